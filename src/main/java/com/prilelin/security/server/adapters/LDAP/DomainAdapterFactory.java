package com.prilelin.security.server.adapters.LDAP;

import com.obvivio.config.IConfigNode;
import com.prilelin.security.server.adapters.IDomainAdapter;
import com.prilelin.security.server.adapters.IDomainAdapterFactory;

/**
 * Creates LDAPDomain adapters. The settings node under the domain name may give any of the LDAP
 * properties below; "provider" (host[:port] of the directory) defaults to the domain name without
 * its " Domain" suffix.
 */
public class DomainAdapterFactory implements IDomainAdapterFactory
{
    private static final String[] SETTINGS = {
        IDomainAdapter.XML_DISPLAYNAME, IDomainAdapter.XML_PROVIDER, IDomainAdapter.XML_AUTHMETHOD,
        IDomainAdapter.XML_SEARCHBASE, IDomainAdapter.XML_AUTH_DN, IDomainAdapter.XML_AUTH_PW,
        IDomainAdapter.XML_CONTEXT_FACTORY, IDomainAdapter.XML_USERFILTER, IDomainAdapter.XML_GROUPFILTER,
        IDomainAdapter.XML_GROUPMEMBER_ATTR, IDomainAdapter.XML_USERID_ATTR, IDomainAdapter.XML_GROUPID_ATTR,
        IDomainAdapter.XML_PROTOCOL };

    IConfigNode settings;

    public DomainAdapterFactory()
    {
    }
    
    public void initialize(IConfigNode settings)
    {
        this.settings = settings;
    }
    
    public IDomainAdapter createAdapter(String domainName)
    {
        LDAPDomain da = new LDAPDomain();

    	// see if domainName can be stripped of 'Domain'
    	String provider = domainName;
		if (domainName.endsWith(" Domain") || domainName.endsWith(" DOMAIN"))
		{
			// remove ' domain'
			provider = domainName.substring(0, domainName.length() - " domain".length());
		}

		// check for addition settings; an empty value keeps the default
		if (null != this.settings)
		{
			IConfigNode nAdapter = this.settings.getChildNode(domainName);
			if (null != nAdapter)
			{
				for (int i = 0; i < SETTINGS.length; i++)
				{
					String value = nAdapter.getValueAsString(SETTINGS[i]);
					if ((value != null) && (value.length() > 0))
					{
						da.setProperty(SETTINGS[i], value);
					}
				}
			}
		}

		// displayName
		if (null == da.getProperty("displayName"))
		{
		    da.setProperty("displayName", domainName);
		}

		// provider: the directory host, by default the domain name itself
		if (null == da.getProperty("provider"))
		{
		    da.setProperty("provider", provider);
		}
        return da;
    }        
}
