package com.prilelin.security.server.adapters;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.authentication.IFullName;
import com.prilelin.security.authorization.BasicSecurityToken;

import java.util.Iterator;

/**
 * Interfaces on a Domain Adapter
 *
 */
public interface IDomainAdapter
{
	/**
	 * Interface fields are implicitly public static final. These String constants are inlined into
	 * every class that uses them, so changing a value requires recompiling those classes. The
	 * values are the literal names compared at run time, so code that already relies on an old
	 * spelling stops matching.
	 */
	public static final String XML_DISPLAYNAME    	= "displayName";
	public static final String XML_PROVIDER 				= "provider";
	public static final String XML_AUTHMETHOD   	  = "authMethod";
	public static final String XML_SEARCHBASE   	  = "searchBase";
	public static final String XML_AUTH_DN      	  = "dn";
	public static final String XML_AUTH_PW     	    = "pw";
	public static final String XML_AUTH_UN 	      	= "un";
	public static final String XML_AUTH_CREDS    	  = "credentials";
	public static final String XML_CONTEXT_FACTORY 	= "ctxFactory";
	public static final String XML_USERFILTER       = "userFilter";
	public static final String XML_GROUPFILTER      = "groupFilter";
	public static final String XML_GROUPMEMBER_ATTR = "groupMemberAttr";
	public static final String XML_USERID_ATTR      = "userIDAttr";
	public static final String XML_PROTOCOL         = "protocol";
	public static final String XML_GROUPID_ATTR     = "groupIDAttr";
	public static final String XML_PROVIDER_URI     = "providerURI";
	
	/**
	 * Returns the name of the implementer
	 */
	public String getName();
	
	/**
	 * Returns the domain of the implementer
	 */
	public String getDomain();
	
	/**
	 * Returns the description of the implementer
	 */
	public String getDescription();

	/**
	 * Returns a BasicSecurityToken for the given name
	 */
  public BasicSecurityToken getSecurityToken(IFullName name, String authId) throws LocalizedException;
  
  /**
  * Check to see if the password given is valid for the user - similar to Unix 'su' function
  */
  public boolean checkPassword(IFullName name, String password) throws LocalizedException;

  /**
	* Set a domain adaptor specific property
	*/	
	public void setProperty(String name, Object value);
	
	/**
	 * Return the value of domain adaptor specific property
	 */
	public Object getProperty(String name);
	
	/**
	 * Return an IFullName for a user name
	 */
	public IFullName findUser(String username) throws LocalizedException;

	/**
	 * Return an Iterator of all groups the user is a member of
	 */
	public Iterator findAllGroupsForUser(String userName) throws LocalizedException, UnsupportedOperationException;

	/**
	 * Return an Iterator of IFullGroup that the user is a member of
	 */
	public Iterator groupsContainingUser(String userName) throws LocalizedException;

	/**
	 * Return an Iterator of IFullGroup that the group is a member of
	 */
	public Iterator groupsContainingGroup(String groupname) throws LocalizedException;

	/**
	 * Return an IFullName for a group name
	 */
	public IFullName findGroup(String groupname) throws LocalizedException;

	/**
	 * Run the domain adapter and pull back all users and groups for caching and debugging
	 * Return true if successful
	 */
	public boolean verify() throws LocalizedException;	
}
