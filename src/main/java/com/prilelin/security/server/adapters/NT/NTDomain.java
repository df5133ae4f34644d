package com.prilelin.security.server.adapters.NT;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.authentication.FullName;
import com.prilelin.security.authentication.IFullName;
import com.prilelin.security.authorization.BasicSecurityToken;
import com.prilelin.security.server.adapters.DomainAdapterCache;
import com.prilelin.security.server.adapters.IDomainAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * NT Domain, using JNI
 */
public final class NTDomain implements IDomainAdapter
{
    private Map/*<String,Object>*/ props = new HashMap/*<String,Object>*/();
    /**
     * One cache per instance, unlike the static cache shared by LDAPDomain.
     */
    private DomainAdapterCache daCache = new DomainAdapterCache();

    static
    {
	    // Runs once when the class loads. If the library cannot be found, class initialisation
	    // fails with UnsatisfiedLinkError and no NTDomain can be created.
	    System.loadLibrary("NTDomain");
    }

    private static final boolean DEBUG     = true;
    private static final boolean BUILT_IN  = false;
    private static final String  BUILT_IN_USER = "builtin_user",
                                 BUILT_IN_PASSWORD = "<built-in-password>",
                                 BUILT_IN_GROUP = "Built-in";

    /**
     * Implemented in the native NTDomain library.
     */
    private native String[] groupsContainingUser(String userName, String domain);
    /**
     * The native calls take the provider from getDomain() as the domain, not the display name.
     */
    private native boolean checkPassword(String userName, String password, String domain);
	private native boolean verify(String domain);
	
    /**
     * Name of this Domain
     * @return the name of this domain
     */
    public String getName()
    {
        if (props.containsKey("displayName"))
            return (String)props.get("displayName");
        return null;
    }

    /**
     * Domain
     * @return the domain of this domain
     */
    public String getDomain()
    {
        if (props.containsKey("provider"))
            return (String)props.get("provider");
        return null;
    }

    /**
     * Description
     * @return the description of this domain
     */
    public String getDescription()
    {
        return "NT Domain Adapter";
    }

    /**
     * Method verifies if password is provided correctly for user
     *
     * @param fullName this should uniquely identify user in this domain
     * @param password plain text password
     *
     * @return false if the user is not recognized or the
     * password is not matching
     */
    public boolean checkPassword(IFullName fullName, String password)
    {
        // No cache lookup here, so every call reaches the native check.
        return checkPassword(fullName.getUser(), password, getDomain());
    }

    /**
     * Method retrieves the BasicSecurityToken for the user
     *
     * @return SecurityToken created to encapsulate user security information.
     *
     * @throws LocalizedException if problem encountered while creating the
     * security token
     *
    */
    public BasicSecurityToken getSecurityToken(IFullName name, String authId) throws LocalizedException
    {
        return daCache.getSecurityToken(this, name, authId);
    }

    public void setProperty(String key, Object value)
    {
        props.put(key, value);
    }

    public Object getProperty(String key)
    {
        return props.get(key);
    }

    public IFullName findUser(String username)
    {
        // No lookup is done; the name is returned as given, qualified only by the display name.
        return new FullName(getName(), null, username);
    }

    public Iterator groupsContainingUser(String userName)
    {
        // The native call may return null, which yields an empty iterator.
        String[] groups = groupsContainingUser(userName, getDomain());

        List ret = new ArrayList();
        if (null != groups)
        {
            for(int i = 0; i < groups.length; i++)
            {
                ret.add(new FullName(getName(), groups[i], null));
            }
        }

        // The list is unmodifiable, so remove() on this iterator throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(ret).iterator();
    }

    public Iterator groupsContainingGroup(String groupName)
    {
        List ret = new ArrayList();
        // Nested groups are not resolved, so this is always empty.
        return Collections.unmodifiableList(ret).iterator();
    }

    public IFullName findGroup(String groupname)
    {
        return new FullName(getName(), groupname, null);
    }

	public boolean verify()
	{
		// The result comes entirely from the native check against the provider.
		return verify(getDomain());
	}

	/* (non-Javadoc)
	 * @see com.prilelin.security.server.adapters.IDomainAdapter#findAllGroupsForUser(java.lang.String)
	 */
	public Iterator findAllGroupsForUser(String username)
			throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException();
	}
}
