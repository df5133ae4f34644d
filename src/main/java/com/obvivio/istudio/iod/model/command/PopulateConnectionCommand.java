/*
 * Builds a compound of set commands that fill a connection from a parameter holder. Nothing
 * changes until the compound is executed, and undo reverts each set in reverse order. The holder's
 * values are read in the constructor, so changing the holder afterwards has no effect on the
 * command.
 */
package com.obvivio.istudio.iod.model.command;

import com.obvivio.istudio.iod.model.DataAccessType;
import com.obvivio.istudio.iod.model.IRelationalConnection;
import com.obvivio.istudio.iod.model.SecurityPolicy;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Fills a new ODBC connection: database type, security policy, cache flag and proxy login. The
 * base URI is where the connection file will live; it may be null.
 */
public class PopulateConnectionCommand extends CompoundCommand
{
	/**
	 * The values for a new connection, with the server it is defined on.
	 */
	public static class PopulateConnectionParams
	{
		private String proxyUserName;
		private String proxyPassword;
		private String proxyDomain;
		private String databaseType;
		private String serverURL;
		/**
		 * Defaults to the proxy policy, so a holder whose policy was never set still produces a
		 * policy set command.
		 */
		private SecurityPolicy securityPolicy = SecurityPolicy.PROXY_LITERAL;
		private boolean cacheConnection;

		public void setProxyUserName(String proxyUserName) { this.proxyUserName = proxyUserName; }
		public void setProxyPassword(String proxyPassword) { this.proxyPassword = proxyPassword; }
		public void setProxyDomain(String proxyDomain) { this.proxyDomain = proxyDomain; }
		public void setDatabaseType(String databaseType) { this.databaseType = databaseType; }
		public void setServerURL(String serverURL) { this.serverURL = serverURL; }
		public void setSecurityPolicy(SecurityPolicy securityPolicy) { this.securityPolicy = securityPolicy; }
		public void setCacheConnection(boolean cacheConnection) { this.cacheConnection = cacheConnection; }
	}

	/**
	 * The data access type is always set to ODBC. The boolean cache flag is boxed and therefore
	 * always set, while null strings are left out.
	 */
	public PopulateConnectionCommand(EditingDomain domain, IRelationalConnection cxn, URI baseURI,
		PopulateConnectionParams params)
	{
		set(domain, cxn, "dataAccessType", DataAccessType.ODBC_LITERAL);
		set(domain, cxn, "databaseType", params.databaseType);
		set(domain, cxn, "securityPolicy", params.securityPolicy);
		set(domain, cxn, "isCacheConnection", params.cacheConnection);
		set(domain, cxn, "proxyUserName", params.proxyUserName);
		set(domain, cxn, "proxyPassword", params.proxyPassword);
	}

	private void set(EditingDomain domain, IRelationalConnection cxn, String feature, Object value)
	{
		// Skipping null leaves the feature's current value in place instead of clearing it.
		if (value != null)
			append(new SetCommand(domain, cxn, cxn.eClass().getEStructuralFeature(feature), value));
	}
}
