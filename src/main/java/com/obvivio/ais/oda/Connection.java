package com.obvivio.ais.oda;

import com.obvivio.common.localization.LocalUtil;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.oda.IConnection;
import com.obvivio.oda.IConnectionMetaData;
import com.obvivio.oda.IDataSourceMetaData;
import com.obvivio.oda.IStatement;
import com.obvivio.oda.OdaException;
import com.obvivio.oda.util.logging.Level;
import com.obvivio.schemas.actuate11.GetAISServiceURI;
import com.obvivio.schemas.actuate11.GetAISServiceURIResponse;
import com.obvivio.schemas.actuate11.Login;
import com.obvivio.schemas.actuate11.LoginResponse;
import com.obvivio.schemas.actuate11.wsdl.AISSoapBindingStub;
import com.obvivio.schemas.actuate11.wsdl.ActuateSoapBindingStub;
import com.prilelin.repository.ObjectName;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.rpc.ServiceException;

/**
 * Connection to the Actuate Integration Service.
 */
public class Connection implements IConnection {
	/**
	 * Null until open succeeds and again after close. isOpened reports exactly this.
	 */
	private com.prilelin.sdk.nie.IConnection nimbleConnection;
	private Locale locale = null;
	private Properties connectionProperties = null;
	
	/**
	 * connectionProperties must not be null, because locale setup and connect read from it without
	 * a check. Connect failures are logged and rethrown as OdaException.
	 */
	public void open( Properties connectionProperties ) throws OdaException
	{
		this.connectionProperties = connectionProperties;
		
		//Print connection properties to log
		if ( Util.canLog(Level.CONFIG_LEVEL) )
		{
			Util.log(Level.CONFIG_LEVEL, "Connection.open() - connection properties: " );
			if ( connectionProperties != null && connectionProperties.entrySet() != null )
			{
				Iterator iter = connectionProperties.entrySet().iterator();
				while ( iter.hasNext() )
				{
					Map.Entry prop = (Map.Entry) iter.next();
					String propName = (String) prop.getKey();
					
					// Credentials are masked whatever the casing of their key. Every other
					// property is logged as is.
					if ( propName.equalsIgnoreCase( "Password" ) 
							|| propName.equalsIgnoreCase( "ServerAuthId" ) 
							)
					{
						Util.log(Level.CONFIG_LEVEL, propName + "=****" );
					}
					else
					{
						Util.log(Level.CONFIG_LEVEL, prop.toString() );
					}
				}
			}
		}
		
		// The locale must be known before connecting: it goes into the login request header and
		// into localized errors.
		initLocale();
		if ( Util.canLog(Level.CONFIG_LEVEL) )
			Util.log(Level.CONFIG_LEVEL, "Connection.open() - locale set to: " 
					+ this.locale.toString() );
		
		try
		{
			this.nimbleConnection = connect();
		}
		catch (LocalizedException le)
		{
			Util.log(Level.SEVERE_LEVEL, le);
			throw new LocalizedODAException(le, getLocale());
		}
		catch (Exception ex)
		{
			Util.log(Level.SEVERE_LEVEL, ex);
			throw Util.createOdaExceptionWithCause( ex );
		}

		if ( Util.canLog(Level.INFO_LEVEL) )
			Util.log(Level.INFO_LEVEL, "Connection.open()- connection opened to the Actuate Integration Service");
	}

	/**
	 * A locale set before open takes precedence over the AppRuntimeLocale property.
	 */
	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}
	
	public void close() throws OdaException
	{
		try 
		{
			if ( this.nimbleConnection != null )
			{
				this.nimbleConnection.close();
				// Cleared only after a successful close. If close throws, the connection still
				// counts as open.
				this.nimbleConnection = null;
			}	
		}		
		catch(LocalizedException le)
		{
			Util.log(Level.SEVERE_LEVEL, le);
			throw new LocalizedODAException(le, getLocale());
		}

		if ( Util.canLog(Level.INFO_LEVEL) )
			Util.log(Level.INFO_LEVEL, "Connection.close()- connection closed to the Actuate Integration Service");
	}

	public boolean isOpened() throws OdaException
	{
		if ( this.nimbleConnection != null )
			return true;
		else
			return false;			
	}

	public IConnectionMetaData getMetaData() throws OdaException
	{
		return new ConnectionMetaData(this);
	}

	public IDataSourceMetaData getMetaData(String dataSourceType) throws OdaException
	{
		return new DataSourceMetaData(this);
	}

	public IStatement createStatement(String dataSourceType) throws OdaException
	{
		return new Statement(this);
	}

	public void commit() throws OdaException
	{
		Util.unsupportedOperation();
	}

	public void rollback() throws OdaException
	{
		Util.unsupportedOperation();
	}
	
	com.prilelin.sdk.nie.IConnection getNimbleConnection() 
	{
		return this.nimbleConnection;
	}
	
	public Locale getLocale() { return locale; }
	
	public Properties getConnectionProperties() { return connectionProperties; }

	public String getConnectionProperty(String propertyName)
	{
		return (String) this.connectionProperties.get(propertyName);
	}

	private void initLocale()
	{
		if ( locale != null )
			return;
		else
		{
			// A missing or empty property falls back to the JVM default locale, which was captured
			// once when Constants was initialized.
			String localeString = (String) connectionProperties.get(Constants.propLocale);
			if ( ( localeString == null ) || ( localeString.equals("") ) )
				locale = Constants.defaultLocale;
			else
				locale = LocalUtil.createLocale(localeString);
		}
	}

	private com.prilelin.sdk.nie.IConnection connect() throws Exception {
		String usingLocalIOs = (String) connectionProperties
				.get(Constants.propUsingLocalIOs);

		try {
			// Embedded mode is tried first. Any Throwable, or a null connection, falls through to
			// the server connection below.
			if ("True".equalsIgnoreCase(usingLocalIOs)) {
				String resourcePath = (String) connectionProperties
						.get(Constants.propResourcePath);
				com.prilelin.sdk.nie.IConnection conn = (com.prilelin.sdk.nie.IConnection) com.prilelin.sdk.ConnectionFactory
						.connectEmbeddedMode(resourcePath);
				if (conn != null)
					return conn;
			}
		} catch (Throwable t) {
			// and this is the fallback code path for any exceptions..
		}

		com.prilelin.sdk.nie.IConnection connection = populateServerSideConnection();

		// when using local IOs, set the CWD to the runtime resource path
		if ("True".equalsIgnoreCase(usingLocalIOs)) {
			connection.setCurrentWorkingDirectory(ObjectName
					.createName((String) connectionProperties
							.get(Constants.propResourcePath)));
		}
		return connection;
	}

	/**
	 * Picks the authentication route in this order. First, the logged-in user's auth id against
	 * LocalServerUri. Next, an explicit volume and user name, logging in at ServerUri or else
	 * LocalServerUri. Otherwise, the supplied ServerAuthId against LocalServerUri. Every route
	 * needs a non-empty auth id.
	 */
	private com.prilelin.sdk.nie.IConnection populateServerSideConnection() throws LocalizedException, ServiceException, RemoteException 
	{
		String serverUri = (String) connectionProperties
				.get(Constants.propServerURI);
		String localServerUri = (String) connectionProperties
				.get(Constants.propLocalServerURI);
		
		// Either URI is enough at this point. Which one is used depends on the route below.
		if ( !isConnectionPropertySet(serverUri) && !isConnectionPropertySet(localServerUri) )
		{
			throw new LocalizedException("com.obvivio.ais.oda.ConnectionNoServerUri");
		}
		
		String domain = (String) connectionProperties
				.get(Constants.propDomain);
		String username = (String) connectionProperties
				.get(Constants.propUsername);
		String password = (String) connectionProperties
				.get(Constants.propPassword);
		//serverAuthId can hold the authId of the logged in user on the iServer
		String serverAuthId = (String) connectionProperties
				.get(Constants.propServerAuthId);
		String useLoggedInUserCredentialsOnServer = (String) connectionProperties
				.get(Constants.propUseLoggedInUserCredentialsOnServer);

		Map credentials = new HashMap();
		String svcMethod = null;
		String aisUri = null;

		try 
		{
			AISSoapBindingStub aisStub = null;
			ActuateSoapBindingStub iServerStub = null;
			LoginResponse loginResp = null;
			URL referalUrl = null;

			/*
			 *Logic to decide which way we are going to use to make the connection
			 */

			/*
			 * if useLoggedInUserCredentialsOnServer is true and 
			 * serverAuthId has valid authId of the logged in user, then use logged 
			 * in user credentials from the authId for connection
			 */
			if ( 
					isUseLoggedInUserCredentialsSet(useLoggedInUserCredentialsOnServer)
					&& 
					isServerAuthIdSet(serverAuthId)
				)
			{
				if ( Util.canLog(Level.INFO_LEVEL) )
					Util.log(Level.INFO_LEVEL, "Logged in user credentials will be used to connect to iServer");
				
				//We need to connect to the host on which iServer is running to create a session
				//is refers us to AIS instance. 
				referalUrl = new URL(localServerUri);
			}
			else
			{
				//If logged in user credentials are not to be used for authentication, then there
				//are two possibilities
				//1. Either LocalServerUri has been passed, that means we are connecting through
				// local iServer.
				//2. Domain, Username and Password have been passed that we are going to use for
				// for authenticating to iServer either on local or on remote system. This option
				// takes precedence over option #1
				
				if ( areExplicitCredentialsSet(domain, username) )
				{
					referalUrl = isConnectionPropertySet(serverUri) ? new URL(serverUri) : new URL(localServerUri);
					
					if ( Util.canLog(Level.INFO_LEVEL) )
						Util.log(Level.INFO_LEVEL, "User credentials specified in report design file" +
								" will be used to connect to iServer");
	
					//Connect to iServer 
					iServerStub = (ActuateSoapBindingStub) ConnectionFactory.actuateAPILocatorEx.getActuateSoapPort(referalUrl);
					try {
					iServerStub.setHeader(null, "Locale", locale.toString());
					iServerStub.setHeader(null, "TargetVolume", domain);
					
					Login login = new Login();
					login.setUser(username);
					// The password is optional. A null one is simply not set on the request.
					if ( password != null )
						login.setPassword(password);
					login.setDomain(domain);
	
					loginResp = iServerStub.login(login);
	
					//Retreive the serverAuthId so that we do not have to log in again
					serverAuthId = loginResp.getAuthId();
	
					//Release the stub created 
					} finally {
					ConnectionFactory.actuateAPILocatorEx.releaseActuateSoapPort(referalUrl, iServerStub);
					}
	
				}
				else
				{
					referalUrl = new URL(localServerUri);
				}
			}

			// This also catches a login that returned no auth id.
			if ( !isServerAuthIdSet(serverAuthId) )
				throw new LocalizedException("com.obvivio.ais.oda.ConnectionInvalidServerAuthId");

			aisStub = (AISSoapBindingStub) ConnectionFactory.aisAPILocatorEx.getAISSoapPort( referalUrl );
			try {
			aisStub.setHeader("", "AuthId", serverAuthId);
			aisStub.setHeader("", "TargetVolume", domain);


			/*
			 * Retry loading aisUri once if grabAisUri() fails with a
			 * NullPointerException the first time.
			 */
			try
			{
				aisUri = grabAisUri(aisStub);
			}
			catch (NullPointerException npe)
			{
				// An interrupted pause is ignored. A second NullPointerException propagates to the
				// caller.
				try {Thread.sleep(500);} catch(Throwable t){}
			
				aisUri = grabAisUri(aisStub);				
			}
			
			} finally {
			ConnectionFactory.aisAPILocatorEx.releaseAISSoapPort( referalUrl, aisStub );
			}

			if ( Util.canLog(Level.INFO_LEVEL) )
				Util.log(Level.INFO_LEVEL, "AIS connection referred to: " + aisUri);

			//Append the domain to serverAuthId using the auth id special pattern
			serverAuthId = serverAuthId + "$$$$$$" + domain;
			
			// For example, auth id "a1" on volume "V" becomes "a1$$$$$$V". A null volume appends
			// the text "null".
			credentials.put("authId", serverAuthId);

			svcMethod = "Plain AuthID";
		}
		catch(MalformedURLException mue)
		{
			//E.g. https://server.example/aisservice/services/AIS
			aisUri = serverUri;
			
			if ( Util.canLog(Level.INFO_LEVEL) )
				Util.log(Level.INFO_LEVEL, "AIS connection referred to: " + aisUri);

			// Reached when a referral URI cannot be parsed. The service is then reached at
			// ServerUri directly, with the raw volume, user name and password instead of an auth
			// id.
			credentials.put("domain", domain);
			credentials.put("username", username);
			credentials.put("password", password);

			svcMethod = "Encrypted Username & Password";
		}

		// Connect to AIS
		return (com.prilelin.sdk.nie.IConnection) com.prilelin.sdk.ConnectionFactory.connect(aisUri, svcMethod, credentials );
	}
	
	private String grabAisUri( AISSoapBindingStub aisStub ) throws RemoteException
	{
		// get the AIS service URI

		GetAISServiceURI aisReq = new GetAISServiceURI();
		// A null response raises the NullPointerException that the caller retries once.
		GetAISServiceURIResponse uriResp = aisStub.getAISServiceURI( aisReq );

		return uriResp.getAISServiceURI();
		
	}
	

	/**
	 * Accepts "yes", "true" or "1" in any letter case. Anything else, including null, means no.
	 */
	private boolean isUseLoggedInUserCredentialsSet(String useLoggedInUserCredentialsOnServer)
	{
		if ( useLoggedInUserCredentialsOnServer == null )
			return false;

		if (	useLoggedInUserCredentialsOnServer.equalsIgnoreCase(Constants.PROPERTY_VAL_YES) || 
				useLoggedInUserCredentialsOnServer.equalsIgnoreCase(Constants.PROPERTY_VAL_TRUE) || 
				useLoggedInUserCredentialsOnServer.equalsIgnoreCase(Constants.PROPERTY_VAL_ONE) 
			)
			return true;
		else
			return false;
	}

	private boolean isServerAuthIdSet(String serverAuthId)
	{
		if ( (serverAuthId == null ) || ( serverAuthId.equals("") ) )
			return false;
		else
			return true;
	}
	
	/**
	 * Both volume and user name must be non-empty. The password is not checked.
	 */
	private boolean areExplicitCredentialsSet(String domain, String username)
	{
		if ( 
				( domain == null || domain.equals("") ) ||
				( username == null || username.equals("") )
			)
			return false;
		else
			return true;
	}

	private boolean isConnectionPropertySet(String propVal)
	{
		if ( propVal != null && propVal.length() > 0 )
			return true;
		else
			return false;
	}


}
