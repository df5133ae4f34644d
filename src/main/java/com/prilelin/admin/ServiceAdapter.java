package com.prilelin.admin;

import com.prilelin.repository.ObjectName;
import com.prilelin.security.ISecurityToken;

/**
 * Interface ServiceAdapter is defined inorder to allow the com.prilelin.development 
 * (call it core ADE) be packaged independently of the agent. the agent can choose
 * to implement thie api's defined in this interface. Thsi approach allows HeartbeatThread in
 * ADE namely for reading information declired by 'Agent', without creating any linkages 
 * with the rest of the agent classes. 
 */

public interface ServiceAdapter {
	
	/** 
	 * this api is issued on reception of a PMD_Invalidate event.
	 * 
	 * @param objectName list of objectnames to invalidate.
	 * @param secToken security token
	 */
	public void invalidate(ObjectName[] objectName, ISecurityToken secToken);
	
	/**
	 * issue a abort signal to the agent. 
	 */ 
	public void abort();
	
	/**
	 * just to get an idea of the process name on the OS 
	 * for external process to locate the process.
     * (Eg. shutting down broken servers).
	 */
	public String getUniqueId();
	
	/**
	 * we need to expose the name the service needs to window display. A 
	 * silly thing we have to maintain cross platform display info
	 * on Unix also 
	 */
	public String getServerName();

}
