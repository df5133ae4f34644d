/*
 * Turns a DefineDCD XML element into a relational connection, saves it to a resource named after
 * the connection and uploads it. execute reads the element and then takes one of two paths. On the
 * ODA path, public and private properties are set straight on the connection. On the default path,
 * populateConnection runs the populate and copy commands and then applies the connection
 * parameters. Subclasses reuse populateConnection and can override setAdditionalProperties, which
 * runs after the server properties are set and before either path fills the connection.
 */
package com.prilelin.sdk.scripting.idapioperations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.istudio.iod.model.DataAccessType;
import com.obvivio.istudio.iod.model.IRelationalConnection;
import com.obvivio.istudio.iod.model.ModelFactory;
import com.obvivio.istudio.iod.model.SecurityPolicy;
import com.obvivio.istudio.iod.model.command.CopyStructCommand;
import com.obvivio.istudio.iod.model.command.PopulateConnectionCommand;
import com.obvivio.istudio.iod.model.impl.ModelFactoryImpl;
import com.prilelin.sdk.scripting.AbstractIODOperation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.w3c.dom.Element;

public class DefineDCD extends AbstractIODOperation {

	public DefineDCD() {
		super("DefineDCD",
				"<DefineDCD>\n"
						+ "  <Name>Northwind</Name>\n"
						+ "\t <DataAccessType>ODA or ODBC</DataAccessType>\n"
						+ "  <Type>SQL_Server_7</Type>\n"
						+ "  <!-- The description is optional. -->\n"
						+ "  <Description>\n"
						+ "    Contains order tracking data of a fictional corporation.\n"
						+ "  </Description>\n"

						+ "  <ProxyUserName>username</ProxyUserName>\n"
						+ "  <ProxyPassword>password</ProxyPassword>\n"
						+ "  <!-- The info necessary to establish connection. Use fileName\n"
						+ "       attribute instead of value to read in contents of a text\n"
						+ "       file. -->\n"
						+ "  <ConnectionParam key='server' value='dbhost.example'/>\n"
						+ "  <ConnectionParam key='port' value='1433'/>\n"
						+ "  <ConnectionParam key='dsn' value='dbhost_1433'/>\n"
						+ "  <ConnectionParam key='database' value='northwind'/>\n"
						+ "  <!-- The cache flag must be set to true for a cache DCD.  It is optional otherwise. -->\n"
						+ "  <IsCacheConnection>false</IsCacheConnection>\n"
						+ "  <!-- The catalog and schema properties must be set for a cache DCD -->\n"
						+ "  <ServerProperty key='Catalog' value='catName'/>\n"
						+ "\t <ServerProperty key='Schema' value='schemaName'/>\n"
						+ "</DefineDCD>");
	}

	/**
	 * Lets subclasses such as DefineCacheDCD supply their own operation name and sample syntax.
	 */
	protected DefineDCD(String name, String syntax) {
		super(name, syntax);
	}

    public void execute(String serverURL,
						String domain,
						String user,
						String password,
						Element op)
		throws LocalizedException
	{
			
		String type;
		String cxnName;
		String descr;
        String displayName;
        String proxyUser;
		String proxyPassword;
		Resource mapResource;

		cxnName = getText(getElement(op, "Name"));
		System.out.println("Defining Relational Connection " + cxnName + " ...");

		boolean isODAType = false;

		descr = getText(getElement(op, "Description", false), false);

		String dataAccessType = getText(getElement(op, "DataAccessType", false), false);

		// Only a DataAccessType equal to oda in any case selects the ODA path; ODBC, any other
		// text or an absent element leads to the default path.
		if (dataAccessType != null && dataAccessType.compareToIgnoreCase("oda") == 0)
			isODAType = true;

		type = getText(getElement(op, "Type"));

        displayName = 
            getText(getElement(op, "DisplayName", false), false);
        if (displayName == null)
            displayName = getBaseName(cxnName);

		proxyUser = null;
		proxyPassword = null;
		Map<String, String> publicProps = null;
		Map<String, String> privateProps = null;
		Map<String, String> parameters = null;
		Element[] elems = null;
		// Each path reads only its own elements, so the other path's maps stay null: the ODA
		// branch later uses publicProps and privateProps, and the default path uses parameters and
		// elems.
		if (isODAType)
		{
			publicProps = getMap(getElements(op, "PublicProperty"), "key", "value");
			privateProps = getMap(getElements(op, "PrivateProperty"), "key", "value");
		}
		else
		{
			proxyUser = getText(getElement(op, "ProxyUserName", false), false);
			proxyPassword = getText(getElement(op, "ProxyPassword", false), false);

			elems = getElements(op, "ConnectionParam");
			parameters = getMap(elems, "key", "value");
		}

		// Create Connection
		mapResource = createResource(cxnName);

		// The caller's login, domain and server URL fill the populate parameters, not the
		// element's proxy credentials, and the security policy is fixed to proxy.
		PopulateConnectionCommand.PopulateConnectionParams params = new PopulateConnectionCommand.PopulateConnectionParams();
		params.setProxyUserName(user);
		params.setProxyPassword(password);
		params.setDatabaseType(type);
		params.setProxyDomain(domain);
		params.setServerURL(serverURL);
		params.setSecurityPolicy(SecurityPolicy.PROXY_LITERAL);

        PopulateNamedItemParams iparams =
            new PopulateNamedItemParams(displayName, descr);

        ModelFactory moduleFactory = new ModelFactoryImpl();

		IRelationalConnection cxn =
			moduleFactory.createIRelationalConnection();

		// Proxy credentials, when present, join the parameters map so that populateConnection
		// writes them as the username and password properties; both are null on the ODA path, so
		// parameters is not touched there.
		if (proxyUser != null)
			parameters.put("username", proxyUser);

		if (proxyPassword != null)
			parameters.put("password", proxyPassword);

        // password is always marked encrypted, and ConnectionParam entries can mark more keys
        // below.
        cxn.setEncryptedProperty("password");

		String configKey =
			getText(getElement(op, "ConfigKey", false), false);
		if (configKey != null)
			cxn.setConfigKey(configKey);

		// Connection parameters are only read for the non-ODA case
		if (elems != null)
		{
			for (int i=0; i<elems.length; i++)
			{
				// Only an encrypt attribute equal to true in any case marks that parameter's key
				// as encrypted: key='dsn' with encrypt='TRUE' marks dsn, while encrypt='yes' does
				// nothing.
				String attrib = elems[i].getAttribute("encrypt");
				if (attrib != null)
				{
					if (attrib.equalsIgnoreCase("true"))
						cxn.setEncryptedProperty(elems[i].getAttribute("key"));
				}

			}
		}

		// parseBoolean returns true only for the text true in any case, so an absent element or
		// text such as yes leaves the flag false.
		boolean isCacheConnection = 
			Boolean.parseBoolean(getText(getElement(op, "IsCacheConnection", false), false));

		params.setCacheConnection(isCacheConnection);

		Map<String, String> serverProps = 
			getMap(getElements(op, "ServerProperty"), "key", "value");
			
		String key;
		// The update clause runs after the body has assigned key, so each ServerProperty pair,
		// such as Catalog and Schema, is set on the connection once.
		for (Iterator props = serverProps.keySet().iterator(); 
			 props.hasNext(); cxn.setServerProperty(key, serverProps.get(key)))
		{
			key = (String)props.next();
		}

		// Override point where subclasses can adjust the connection after the server properties
		// are set and before population; it does nothing in this class.
		setAdditionalProperties(cxn);

		if (isODAType)
		{
			// The ODA path sets type, description and display name itself, because
			// populateConnection and its commands are not run here.
			cxn.setDataAccessType(DataAccessType.ODA_LITERAL);
			cxn.setDatabaseType(type);
			cxn.setDescription(descr);
			cxn.setDisplayName(displayName);

			for (Iterator it = publicProps.keySet().iterator(); it.hasNext(); )
			{
			    String key2 = (String)it.next();

			    cxn.setProperty(key2, publicProps.get(key2));
			}

			for (Iterator it = privateProps.keySet().iterator(); it.hasNext(); )
			{
			    String key2 = (String)it.next();

			    cxn.setPrivateProperty(key2, privateProps.get(key2));
			}
		}
		else
		{
			// populateConnection returns the connection it filled, and that connection replaces
			// cxn before it is added to the resource.
			cxn = populateConnection(getDomain(), cxn, params, iparams, cxnName, type, proxyUser, proxyPassword, parameters);
		}

		// Saving needs the connection in the resource contents; an IOException is rethrown as a
		// LocalizedException keyed file.io, and uploadFile runs only after the save succeeds.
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

		uploadFile(cxnName, descr, serverURL, domain, user, password);
	}

	public void setAdditionalProperties(IRelationalConnection cxn)
	{	
	}


	/**
	 * Runs the populate command with the copy-struct command appended as one compound command. It
	 * then writes every parameters entry as a plain property, so those values are set after
	 * anything the commands assigned.
	 */
	protected IRelationalConnection populateConnection(AdapterFactoryEditingDomain emfDomain, 
	        IRelationalConnection cxn,
	        PopulateConnectionCommand.PopulateConnectionParams cxnParams, 
            PopulateNamedItemParams itemParams, 
            String cxnName, 
            String type, 
            String proxyUser,
            String proxyPassword,
            Map<String, String> parameters
	)
	throws LocalizedException
	{
        CompoundCommand cmd = 
            new PopulateConnectionCommand(emfDomain, cxn, null, cxnParams);

        cmd.append(
            new CopyStructCommand(emfDomain, cxn, itemParams));

        // Executing the compound command through the editing domain's command stack applies both
        // commands together, in the order they were appended.
        emfDomain.getCommandStack().execute(cmd);

		Map<String, String> props = parameters;
		
		for (Iterator props1 = props.keySet().iterator(); props1.hasNext();)
		{
			String key2 = (String)props1.next();

			cxn.setProperty(key2, props.get(key2));
		}

		return cxn;
	}

}
