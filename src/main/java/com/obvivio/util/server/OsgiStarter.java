package com.obvivio.util.server;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.osgi.EclipseOsgiFramework;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.util.FileUtil;
import com.obvivio.server.util.Util;

import java.io.File;

public class OsgiStarter
{
	// name of the OSGi configuration file
	final static String osgiConfigFileName = "intsrvrosgi.config.ini";

	/**
	 * Starts OSGi framework. <br>
	 * The method carries out the following steps:
	 * <ul>
	 * <li> clean previous OSGi working folder.
	 * <li> create OSGi working folder if necessary.
	 * <li> create folder 'configuration' and 'workspace' if necessary.
	 * <li> copy the configuration file (intsrvrosgi.config.ini) from the config
	 * path to the OSGi configuration folder.
	 * <li> start the OSGi framework.
	 * </ul>
	 * 
	 * @param serverName
	 *            the name of the server
	 * @throws LocalizedException
	 *            if the configuration file cannot be copied
	 */
	public static void startOsgi ( String serverName ) throws LocalizedException
	{
		// clean previous OSGi working folder
		cleanOSGiWorkingFolder( serverName );
		
		// OSGi working folder
		String osgiWorkingFolder = com.obvivio.server.util.Util.getActuateOsgiWorkingDirectory( );
		
		// create OSGi working folder if necessary
		File osgiDir = new File( osgiWorkingFolder );
		// The clean step above may have removed this folder; mkdir creates only the last level and
		// its result is not checked.
		if ( !osgiDir.exists() )
		{
			osgiDir.mkdir( );
		}
		
		// The name of the folder for OSGi configuration files
		long pid = com.obvivio.server.util.Util.getProcessID();
		// Server name plus process id, e.g. "configuration.srv1.4242", gives each run its own
		// folders; the clean step matches on the server name, so it removes those of earlier runs.
		String configFolerName = "configuration." + serverName + "." + pid;
		
		// The name of the folder for OSGi workspace
		String workspaceFolderName = "workspace." + serverName + "." + pid;
		
		// create 'configuration' and 'workspace' folders
		File configDir = new File( osgiWorkingFolder, configFolerName );
		if ( !configDir.exists() )
		{
			configDir.mkdir( );
		}
		File workspaceDir = new File( osgiWorkingFolder, workspaceFolderName );
		if ( !workspaceDir.exists() )
		{
			workspaceDir.mkdir( );
		}
		
		// copy configuration file to the configuration folder for OSGi
		File configFile1 = new File( Util.getConfigPath( ), osgiConfigFileName );
		// The copy always lands under the fixed name config.ini in this run's configuration
		// folder.
		File configFile2 = new File( configDir.getAbsolutePath( ), "config.ini" );
		try
		{
			FileUtil.copyFile( configFile1, configFile2 );
		}
		catch ( Exception e )
		{
			// The detail is the cause's stack trace when there is one, else the exception's
			// localized message.
			throw new LocalizedException( "osgi.frwk.Error", e.getCause() != null ? ExceptionUtil.getStackTrace( e.getCause( ) ) : e
						.getLocalizedMessage( ) );
		}
		// start the OSGi framework
		EclipseOsgiFramework.getInstance( ).startup( com.obvivio.server.util.Util.getActuateOsgiPlatformDirectory( ),
					osgiWorkingFolder,
					configFolerName,
					workspaceFolderName );
	}
	
	/**
	 * Cleans OSGi working folder by deleting the configuration and workspace
	 * folders under the OSGi working folder that belong to the server name, then
	 * tries to delete the working folder itself.
	 */
	public static void cleanOSGiWorkingFolder( String serverName )
	{
		// get OSGi working folder
		String osgiWorkingFolder = com.obvivio.server.util.Util.getActuateOsgiWorkingDirectory( );
		File dir = new File( osgiWorkingFolder );
		
		// Get all the files under the OSGi working folder
		String[] subDirs = dir.list( );
		// list returns null when the folder is missing or not a directory, leaving nothing to
		// clean.
		if ( subDirs == null )
		{
			return;
		}
		
		// delete all the files and folders belonging to this server name
		for ( int i = 0; i < subDirs.length; i++ )
		{
			// Only the configuration and workspace folders of this exact server name are removed.
			if ( isServerEntry( subDirs[i], serverName ) )
			{
				File fileOrDir = new File( dir, subDirs[i] );
				if ( fileOrDir.isFile( ) )
				{
					fileOrDir.delete( );
				}
				else
				{
					FileUtil.removeDirectory( fileOrDir );
					fileOrDir.delete( ); // finally remove the folder itself
				}
			}
		}
		// Deleting a directory succeeds only when it is empty, so the folder stays while other
		// servers' entries remain.
		dir.delete( );
	}

	private static boolean isServerEntry( String name, String serverName )
	{
		String[] prefixes = { "configuration.", "workspace." };
		for ( String prefix : prefixes )
		{
			String start = prefix + serverName + ".";
			if ( name.startsWith( start ) )
			{
				try
				{
					Long.parseLong( name.substring( start.length( ) ) );
					return true;
				}
				catch ( NumberFormatException e )
				{
					// not a process id, so the entry belongs to another server name
				}
			}
		}
		return false;
	}
}
