/*
 * Extends the log update so that, for the integration service, a changed log setting also
 * refreshes the executor log.
 */
package com.prilelin.common;

import com.prilelin.nie.server.Server;

public final class ServerNotifier extends ServerLogNotifier
{
 	public void run()
 	{
 		super.run();
 	}
 	
	public boolean updateLog()
	{
		boolean isUpdated = super.updateLog();
		
		if(isUpdated && getServiceName().equalsIgnoreCase("IntegrationService"))
		{
			Server.updateExecutorLog();
		}
		return true;
	}
}
