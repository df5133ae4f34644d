/*
 * Builds NTDomain adapters on demand. initialize stores an optional configuration tree.
 * createAdapter turns each domain name into an adapter: it derives the provider from the name,
 * takes a display name from that name's configuration node or falls back to the name, and stores
 * both as adapter properties.
 */
package com.prilelin.security.server.adapters.NT;

import com.obvivio.config.IConfigNode;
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
        NTDomain da = new NTDomain();

    	// see if domainName can be stripped of 'Domain'
    	String provider = domainName;
		// Example: "Sales Domain" has 12 characters; cutting the 7 of " domain" gives "Sales".
		// Both accepted suffixes are 7 characters long, so the cut is exact, but a lowercase "
		// domain" suffix is not stripped.
		if (domainName.endsWith(" Domain") || domainName.endsWith(" DOMAIN"))
		{
			// remove 'domain'
			provider = domainName.substring(0, domainName.length() - " domain".length());
		}

		// check for addition settings
		if (null != this.settings)
		{
			// The child node is looked up by the full, unstripped domain name.
			IConfigNode nAdapter = this.settings.getChildNode(domainName);
			if (null != nAdapter)
			{
				String displayName = nAdapter.getValueAsString("displayName");
				if ((displayName != null) && (displayName.length() > 0))
				{
					da.setProperty("displayName", displayName);
				}
			}
		}

		// displayName
		if (null == da.getProperty("displayName"))
		{
		    // This fallback covers both a missing and an empty configured value, so the adapter's
		    // getName returns the domain name instead of null.
		    da.setProperty("displayName", domainName);
		}

		// provider/domain is also the same
		da.setProperty("provider", provider);
        // The stripped provider set above is what NTDomain.getDomain returns and passes to its
        // native calls.
        return da;
    }        
}
