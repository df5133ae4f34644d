/*
 * Defines a cache relational connection from a DefineCacheDCD XML element, saves it to a resource
 * named after the connection and uploads it. It reuses DefineDCD's populateConnection, but unlike
 * DefineDCD.execute it has no ODA branch. It builds the connection with
 * createICCDatabaseConnection and carries the proxy admin credentials in a local subclass of the
 * named-item parameters. The steps run in a fixed order: read the element, build and populate the
 * connection, add it to the resource, save, then upload.
 */
package com.prilelin.sdk.scripting.idapioperations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.istudio.iod.model.IRelationalConnection;
import com.obvivio.istudio.iod.model.SecurityPolicy;
import com.obvivio.istudio.iod.model.command.PopulateConnectionCommand;
import com.obvivio.istudio.iod.model.impl.ModelFactoryImpl;
import com.prilelin.sdk.scripting.AbstractIODOperation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.resource.Resource;
import org.w3c.dom.Element;

public class DefineCacheDCD extends DefineDCD {

	public DefineCacheDCD() {
		// The second argument is the sample syntax shown for this operation, and execute reads the
		// same element names from it.
		super("DefineCacheDCD",
				"<DefineCacheDCD>\n"
						+ "  <Name>CacheConnection.dcd</Name>\n"
						+ "  <Type>SQL_Server_2000</Type>\n"
						+ "  <!-- The description is optional. -->\n"
						+ "  <Description>\n"
						+ "    Database for maintaining ICD cache state.\n"
						+ "  </Description>\n"

						+ "  <ProxyUserName>username</ProxyUserName>\n"
						+ "  <ProxyPassword>password</ProxyPassword>\n"
						+ "  <ProxyAdminUserName>admininstrative user name</ProxyAdminUserName>"
						+ "  <ProxyAdminPassword>administrative password</ProxyAdminUserName>"
						+ "  <!-- The info necessary to establish connection. Use fileName\n"
						+ "       attribute instead of value to read in contents of a text\n"
						+ "       file. -->\n"
						+ "  <ConnectionParam key='server' value='dbhost.example'/>\n"
						+ "  <ConnectionParam key='port' value='1433'/>\n"
						+ "  <ConnectionParam key='dsn' value='dbhost_1433'/>\n"
						+ "  <ConnectionParam key='database' value='northwind'/>\n"
						+ "</DefineCacheDCD>");
	}
	
	public void execute(String serverURL,
						String domain,
						String user,
						String password,
						Element op)
		throws LocalizedException
	{
        String descr;
        String type;
        String cxnName;
        String displayName;
        String proxyUser;
		String proxyPassword = null;
		String proxyAdminUser;
		String proxyAdminPassword = null;

		// Name is read without the false flag, unlike Description and DisplayName, and it also
		// names the resource that is created and the file that is uploaded.
		cxnName = getText(getElement(op, "Name"));
		System.out.println("Defining Relational Connection " + cxnName + " ...");

		descr = getText(getElement(op, "Description", false), false);

		type = getText(getElement(op, "Type"));

        displayName = 
            getText(getElement(op, "DisplayName", false), false);
        if (displayName == null)
            displayName = getBaseName(cxnName);

		proxyUser = getText(getElement(op, "ProxyUserName"));
		// A missing proxy password becomes an empty string, so the password entry put into
		// parameters holds "" rather than null; the admin password below gets the same fallback.
		proxyPassword = getText(getElement(op, "ProxyPassword"), false);
		if (proxyPassword == null)
		    proxyPassword = "";

		proxyAdminUser = getText(getElement(op, "ProxyAdminUserName", false), false);
		proxyAdminPassword = getText(getElement(op, "ProxyAdminPassword", false), false);
		if (proxyAdminPassword == null)
		    proxyAdminPassword = "";

		// The connection params plus the proxy credentials form the map that populateConnection
		// copies onto the connection as properties after its commands run; for the sample that is
		// server, port, dsn, database, username and password.
		Map parameters = getMap(getElements(op, "ConnectionParam"), "key", "value");
		parameters.put("username", proxyUser);
		parameters.put("password", proxyPassword);

		// Create Connection
		Resource mapResource = createResource(cxnName);

		// The local subclass only adds the two admin credential fields to the display name and
		// description that populateConnection receives as its item parameters.
		class CacheConnectionParams extends AbstractIODOperation.PopulateNamedItemParams{
			String ProxyAdminUserName;
			String ProxyAdminPassword;

			public CacheConnectionParams() {}

			public CacheConnectionParams(String displayName, String description) {
				super(displayName, description);
			}
		}

		IRelationalConnection cxn = new ModelFactoryImpl().createICCDatabaseConnection();
		// Marks the password property as encrypted before populateConnection sets it from the
		// parameters map.
		cxn.setEncryptedProperty("password");
		
		// These hold the caller's login, password and server URL rather than the element's proxy
		// credentials, and they fix the security policy to proxy.
		PopulateConnectionCommand.PopulateConnectionParams params = new PopulateConnectionCommand.PopulateConnectionParams();
		params.setProxyUserName(user);
		params.setProxyPassword(password);
		params.setDatabaseType(type);
		params.setServerURL(serverURL);
		params.setSecurityPolicy(SecurityPolicy.PROXY_LITERAL);

		CacheConnectionParams cacheParams = new CacheConnectionParams(displayName, descr);
		cacheParams.ProxyAdminPassword = proxyAdminPassword;
		cacheParams.ProxyAdminUserName = proxyAdminUser;

        cxn = populateConnection(getDomain(), 
                                 cxn, params, 
			                     cacheParams, 
			                     cxnName, 
			                     type, 
			                     proxyUser, 
			                     proxyPassword, 
			                     parameters);

		// The populated connection must be in the resource contents before save; an IOException
		// becomes a LocalizedException keyed file.io.
		mapResource.getContents().add(cxn);
		try
		{
			mapResource.save(new HashMap());
		}
		catch (IOException ex)
		{
			throw new LocalizedException("file.io", 
				                         ExceptionUtil.encapsulatedExceptionString(ex));
		}

		// The upload is reached only after a successful save.
		uploadFile(cxnName, descr, serverURL, domain, user, password);
	}

}
