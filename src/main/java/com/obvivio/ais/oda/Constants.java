/*
 * Holds the property keys that Connection reads from the Properties given to open, the accepted
 * flag spellings, the logger name and the default locale.
 */
package com.obvivio.ais.oda;

import java.util.Locale;

public interface Constants {
	/**
	 * ConnectionFactory creates the logger under this name only if none exists yet.
	 */
	public static final String loggerName = "com.obvivio.ais.oda";
	
	public static final String propUsingLocalIOs = "UsingLocalIOs";
	public static final String propIsLocalProjectPath = "ProjectPath";
	public static final String propServerURI = "ServerUri";
	public static final String propLocalServerURI = "LocalServerUri";
	/**
	 * The value under this key serves as the domain, sent as the TargetVolume header and in the
	 * login.
	 */
	public static final String propDomain = "Volume";
	public static final String propUsername = "UserName";
	public static final String propPassword = "Password";
	public static final String propUseLoggedInUserCredentialsOnServer = "UseLoggedInUserCredentialsOnServer";
	public static final String propServerAuthId = "ServerAuthId";
	public static final String propLocale = "AppRuntimeLocale";
	public static final String propResourcePath = "RuntimeResourcePath";
	
	public static final String PROPERTY_VAL_TRUE = "true";		//$NON-NLS-1$
	public static final String PROPERTY_VAL_FALSE = "false";	//$NON-NLS-1$
	public static final String PROPERTY_VAL_YES = "yes";		//$NON-NLS-1$
	public static final String PROPERTY_VAL_NO = "no";			//$NON-NLS-1$
	/**
	 * Connection treats yes, true or 1, compared ignoring case, as a true
	 * UseLoggedInUserCredentialsOnServer.
	 */
	public static final String PROPERTY_VAL_ONE = "1";			//$NON-NLS-1$
	public static final String PROPERTY_VAL_ZERO = "0";			//$NON-NLS-1$
	/**
	 * Read once when the interface is initialized, so a later Locale.setDefault does not change
	 * it.
	 */
	public static final Locale defaultLocale = Locale.getDefault();
	
	public static final String propServerRequestId 				= "ServerRequestId";
	public static final String propAISFetchLimit 				= "FetchLimit";
	public static final String propAISStartIndex 				= "StartIndex";
	public static final String propAISCountLimit 				= "CountLimit";
	public static final String propIsTotalRowsRequired		= "IsTotalRowsRequired";
}
