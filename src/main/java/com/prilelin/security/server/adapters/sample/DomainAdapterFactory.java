package com.prilelin.security.server.adapters.sample;

import com.obvivio.config.IConfigNode;
import com.prilelin.security.server.adapters.IDomainAdapter;
import com.prilelin.security.server.adapters.IDomainAdapterFactory;

/**
 * Creates SampleDomain adapters. The settings node under the domain name may give "displayName"
 * and the single account as "un" and "pw".
 */
public class DomainAdapterFactory implements IDomainAdapterFactory
{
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
        SampleDomain da = new SampleDomain();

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
				String[] keys = { "displayName", "un", "pw" };
				for (int i = 0; i < keys.length; i++)
				{
					String value = nAdapter.getValueAsString(keys[i]);
					if ((value != null) && (value.length() > 0))
					{
						da.setProperty(keys[i], value);
					}
				}
			}
		}

		// displayName
		if (null == da.getProperty("displayName"))
		{
		    da.setProperty("displayName", domainName);
		}

		// provider/domain is also the same
		da.setProperty("provider", provider);
        return da;
    }
}
