package com.prilelin.security.server.adapters.LDAP;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.logging.Log;
import com.prilelin.security.authentication.FullName;
import com.prilelin.security.authentication.IFullName;
import com.prilelin.security.authorization.BasicSecurityToken;
import com.prilelin.security.server.adapters.DomainAdapterCache;
import com.prilelin.security.server.adapters.IDomainAdapter;
import com.prilelin.security.server.adapters.IDomainAdapterCache;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * LDAP Domain.
 */
public final class LDAPDomain implements IDomainAdapter
{
    private Map/*<String,Object>*/ props = new HashMap/*<String,Object>*/();
    private static final boolean DEBUG = false;
    /**
     * Static, so every LDAPDomain instance shares one password and token cache; entries are looked
     * up by full name only.
     */
    private static final IDomainAdapterCache daCache = new DomainAdapterCache();

    /**
     * Defaults only. setProperty can replace any of them, because both context builders read props
     * on every call. "searchBase" and "provider" have no default and must be set.
     */
    public LDAPDomain()
    {
        props.put("authMethod", "simple");
        props.put("ctxFactory", "com.sun.jndi.ldap.LdapCtxFactory");
        props.put("userFilter", "(objectclass=organizationalperson");
        props.put("groupFilter", "(objectclass=groupofuniquenames)");
        props.put("groupMemberAttr", "uniquemember");
        props.put("userIDAttr", "uid");
        props.put("groupIDAttr", "cn");
    }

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
        return "LDAP Domain Adapter";
    }

    /**
     * Method verifies if password is provided correctly for user
     *
     * @param fullName this should uniquely identify user in this domain
     * @param password plain text password
     *
     * @return false if the directory rejected the credentials
     */
    public boolean checkPassword(IFullName fullName, String password)
    {
        // an LDAP bind without a password is an unauthenticated bind,
        // which does not verify the user
        if ((password == null) || (password.length() == 0))
            return false;

        // check in local cache, if password has been checked before
        // for this domain
        String cachedPw = daCache.getPassword(fullName);
        // A cache hit returns true without contacting the directory. A password is only added
        // after a successful bind.
        if ((cachedPw != null) && (cachedPw.equals(password)))
            return true;

        try
        {
            // getUser() is used as the bind principal, so it must be a name the directory accepts,
            // such as the DN built by findUser.
            DirContext ctx = authenticate(fullName.getUser(), password);
            // The context is opened only to prove the bind, so it is closed at once.
            ctx.close();

            // cache the password
            daCache.addPassword(fullName,password);
            return true;
        }
        catch (NamingException n)
        {
            // Any NamingException, including an unreachable server, gives false rather than an
            // exception.
            Log.error("com.prilelin.security.NamingException", n.getMessage());
            return false;
        }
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

    /**
     * Not supported by this domain.
     *
     * @param userName name of the user
     *
     * @throws UnsupportedOperationException always
     */
    public Iterator groupsContainingUser(String userName)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported by this domain.
     *
     * @param groupName name of the group
     *
     * @throws UnsupportedOperationException always
     */
    public Iterator groupsContainingGroup(String groupName)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Method searches the whole LDAP subtree below the searchBase setting
     * for an entry whose user ID attribute matches the given name.
     *
     * @param username name of user to search for
     * @return a Name object for the found entry, or for the plain
     * username if no entry was found
     * @throws RuntimeException LDAP directory query failed
     */
    public IFullName findUser(String username)
    {
        try
        {
            DirContext context = getDefaultContext();
            SearchControls constraints = new SearchControls();
            // Searches every level below searchBase and stops at the first hit. When IDs are
            // duplicated, whichever entry the server returns first wins.
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setCountLimit(1);

            StringBuffer buf = new StringBuffer();
            // The filter has the form "attr=value". For example, user "j*doe" gives "uid=j\2adoe",
            // so the name matches literally instead of as a wildcard.
            buf.append((String)props.get("userIDAttr")).append("=").append(escapeFilterValue(username));

            NamingEnumeration results;
            try
            {
                results = context.search((String)props.get("searchBase"), buf.toString(), constraints);
            }
            finally
            {
                context.close();
            }
            // A user that is not found is not an error; the plain username comes back in the user
            // part.
            if ((results != null) && (results.hasMoreElements()))
            {
                SearchResult sr = (SearchResult)results.nextElement();
                // sr.getName() is relative to searchBase, so compact appends the base to form the
                // full DN.
                String dn = compact(sr.getName(), (String)props.get("searchBase"));
                return new FullName(getName(), null, dn);
            }
            else
                return new FullName(getName(), null, username);
        }
        catch (NamingException n)
        {
            Log.error("com.prilelin.security.NamingException", n.getMessage());
            // Directory failures surface as unchecked exceptions here, while checkPassword turns
            // them into false.
            throw new RuntimeException(n.getMessage());
        }
    }

    /**
     * Method searches the whole LDAP subtree below the searchBase setting
     * for an entry whose group ID attribute matches the given name.
     *
     * @param groupname name of group to search for
     * @return a Name object for the found entry, or for the plain
     * groupname if no entry was found
     * @throws RuntimeException LDAP directory query failed
     */
    public IFullName findGroup(String groupname)
    {
        try
        {
            DirContext context = getDefaultContext();
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setCountLimit(1);

            StringBuffer buf = new StringBuffer();
            buf.append((String)props.get("groupIDAttr")).append("=").append(escapeFilterValue(groupname));

            NamingEnumeration results;
            try
            {
                results = context.search((String)props.get("searchBase"), buf.toString(), constraints);
            }
            finally
            {
                context.close();
            }
            if ((results != null) && (results.hasMoreElements()))
            {
                SearchResult sr = (SearchResult)results.nextElement();
                String dn = compact(sr.getName(), (String)props.get("searchBase"));
                // The same as findUser, but the DN goes in the group part and the user part is
                // null.
                return new FullName(getName(), dn, null);
            }
            else
                return new FullName(getName(), groupname, null);
        }
        catch (NamingException n)
        {
            Log.error("com.prilelin.security.NamingException", n.getMessage());
            throw new RuntimeException(n.getMessage());
        }
    }

    /**
     * Escape the characters that have a special meaning in an LDAP
     * search filter value.
     */
    private static String escapeFilterValue(String value)
    {
        // A null value passes through unchanged.
        if (value == null)
            return null;

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Each special character becomes a backslash plus two hex digits. The backslash itself
            // must be escaped too, or input already containing "\2a" would be read as an escape.
            // For example, "a(b)" becomes "a\28b\29".
            switch (c)
            {
                case '\\': buf.append("\\5c"); break;
                case '*':  buf.append("\\2a"); break;
                case '(':  buf.append("\\28"); break;
                case ')':  buf.append("\\29"); break;
                case '\0': buf.append("\\00"); break;
                default:   buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Set a property for this resource.
     *
     * @param key The key
     * @param value the value
     */
    public void setProperty(String key, Object value)
    {
        props.put(key, value);
    }

    /**
     * Get a property for this resource
     *
     * @param key The key
     * @return value the value
     */
    public Object getProperty(String key)
    {
        return props.get(key);
    }

    /**
     * Creates the search (directory lookup) context used by the
     * find methods, using the configured credentials if any.
     */
     protected DirContext getDefaultContext() throws NamingException
     {
        // Checked before connecting, because both find methods pass searchBase straight to
        // search().
        if (!props.containsKey("searchBase"))
            throw new NamingException("Parameter not defined: searchBase");

        Hashtable env = new Hashtable();
        env.put("java.naming.factory.initial", (String)props.get("ctxFactory"));
        env.put("java.naming.provider.url", "ldap://" + (String)props.get("provider"));
        env.put("java.naming.security.authentication", (String)props.get("authMethod"));

        // Only set when configured, so otherwise the JNDI default applies.
        if (props.containsKey("protocol"))
            env.put("java.naming.security.protocol", (String)props.get("protocol"));

        // Configure a 'credential' ?
        if (props.containsKey("dn"))
        {
            // Without a "dn" setting the search context carries no principal. "pw" is only read
            // alongside "dn".
            env.put("java.naming.security.principal", (String)props.get("dn"));
            env.put("java.naming.security.credentials", (String)props.get("pw"));
        }

        return new InitialDirContext(env);
     }

    /**
     * Binds to the directory with the given principal and password.
     */
    protected DirContext authenticate(String dn, String pw) throws NamingException
    {
        // Built fresh on each call with the same factory, URL and method as getDefaultContext, but
        // with the caller's principal and password in place of the configured ones.
        Hashtable env = new Hashtable();
        env.put("java.naming.factory.initial", (String)props.get("ctxFactory"));
        env.put("java.naming.provider.url", "ldap://" + (String)props.get("provider"));
        env.put("java.naming.security.authentication", (String)props.get("authMethod"));

        env.put("java.naming.security.principal", dn);
        if(props.containsKey("protocol"))
        {
        	env.put("java.naming.security.protocol", (String)props.get("protocol"));
        }

        // A null pw leaves the credentials unset.
        if (null!=pw)
            env.put("java.naming.security.credentials", pw);

        // Creating the context performs the bind, so rejected credentials surface here as a
        // NamingException.
        return new InitialDirContext(env);
    }

    /**
     * Make compact form of a fully qualified LDAP user name.
     */
    protected String compact(String name, String searchBase)
    {
        // Remove quotes, handle escaped/quoted "/" character in name
        StringTokenizer tokenizer = new StringTokenizer(name.replace('"',' '), "/");
        // Step one turns quotes into spaces and every "/" into "\/". For example, "ou=a/b" in
        // quotes becomes " ou=a\/b "; step two trims the spaces.
        StringBuffer buf = new StringBuffer();
        while (tokenizer.hasMoreTokens())
        {
            buf.append(tokenizer.nextToken());
            if (tokenizer.hasMoreTokens())
                buf.append("\\/");
        }

        // Parse the LDAP name as comma separated
        tokenizer = new StringTokenizer(((buf.length() > 0) ? buf.toString() : name), ",");
        // If step one produced nothing (an empty name, or only "/"), the raw name is split
        // instead. Each comma part is trimmed, so "uid=jdoe, ou=People" with base "dc=x" gives
        // "uid=jdoe,ou=People,dc=x".
        buf = new StringBuffer();
        while (tokenizer.hasMoreTokens())
        {
            buf.append(tokenizer.nextToken().trim());
            if (tokenizer.hasMoreTokens())
                buf.append(",");
        }

        // append search base
        if (searchBase != null)
            buf.append(",").append(searchBase);

        return buf.toString();
    }

    /**
     * Always reports success without contacting the directory.
     */
    public boolean verify()
    {
        return true;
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
