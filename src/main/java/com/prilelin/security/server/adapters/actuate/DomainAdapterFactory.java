/*
 * Builds ActuateDomain adapters. initialize keeps an optional configuration tree. createAdapter
 * strips a trailing " Domain" or " DOMAIN" from the name to form the provider. It reads
 * displayName and providerURI from the child node named by the full domain name, and fills any
 * value still missing with a default: the domain name or the SOAP dispatch URL.
 */
package com.prilelin.security.server.adapters.actuate;

import com.obvivio.config.IConfigNode;
import com.obvivio.util.SoapUtil;
import com.prilelin.security.server.adapters.IDomainAdapter;
import com.prilelin.security.server.adapters.IDomainAdapterFactory;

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
        ActuateDomain da = new ActuateDomain();

    	// see if domainName can be stripped of 'Domain'
    	String provider = domainName;
		// Example: "Finance DOMAIN" has 14 characters; dropping the 7 of " domain" leaves
		// "Finance".
		if (domainName.endsWith(" Domain") || domainName.endsWith(" DOMAIN"))
		{
			// remove 'domain'
			provider = domainName.substring(0, domainName.length() - " domain".length());
		}

		// check for addition settings
		if (null != this.settings)
		{
			IConfigNode nAdapter = this.settings.getChildNode(domainName);
			if (null != nAdapter)
			{
				String displayName = nAdapter.getValueAsString("displayName");
				if ((displayName != null) && (displayName.length() > 0))
				{
					da.setProperty("displayName", displayName);
				}

				// Empty strings are skipped like absent ones, so the defaults below still apply.
				String providerURI = nAdapter.getValueAsString("providerURI");
				if ((providerURI != null) && (providerURI.length() > 0))
				{
					da.setProperty("providerURI", providerURI);
				}
			}
		}

		// displayName
		if (null == da.getProperty("displayName"))
		{
		    da.setProperty("displayName", domainName);
		}
        
        // providerURI
        if (null == da.getProperty("providerURI"))
        {
            // Without a configured URI, the adapter takes the dispatch URL that SoapUtil provides.
            da.setProperty("providerURI", SoapUtil.getDispatchURL());        }

		// provider/domain is also the same
		da.setProperty("provider", provider);
        return da;
    }
}
