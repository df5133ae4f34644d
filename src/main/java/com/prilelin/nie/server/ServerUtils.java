package com.prilelin.nie.server;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.FileUtil;
import com.obvivio.server.util.Util;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.authentication.FullName;

import java.io.File;
import java.io.IOException;

public final class ServerUtils {


	/**
	 * This is how we're supposed to convert a token holder to a user name...
	 * @param tok the security token
	 * @return domain and user, separated by a backslash
	 */
	public static String getUserName(ISecurityToken tok)
	{
		FullName fn = new FullName(tok.getHolder());
		return fn.getDomain() + "\\" + fn.getUser();
	}


	/**
	 * This is how we're supposed to convert a token holder to a user id...
	 * @param tok the security token
	 * @return the user id
	 */
	public static String getUserid(ISecurityToken tok)
	{
		FullName fn = new FullName(tok.getHolder());
		return fn.getUser();
	}

	/**
	 * This is how we're supposed to convert a token holder to a domain name...
	 * @param tok the security token
	 * @return the domain name
	 */
	public static String getDomain(ISecurityToken tok)
	{
		FullName fn = new FullName(tok.getHolder());
		return fn.getDomain();
	}


	/**
	 * Unpacks <db>.jar from the SampleDatabase folder into tmp/SampleDatabases under the server
	 * home. A null or empty name does nothing.
	 */
	public static void installEmbeddedDerbyDatabase( String db )
	throws LocalizedException
	{

		// If we have a null or empty db name, drop out...
		if (db == null || db.length() <= 0) return;

		String sourceSampleDBPath = Util.getActuateJarPath()+"/SampleDatabase/";
		String srcJarFile  = sourceSampleDBPath+db+".jar";
		File srcDBJar = new File(srcJarFile);

		String destSampleDBPath = Util.getActuateServerHome()+"/tmp/SampleDatabases/";
		File destDir = new File(destSampleDBPath);
		File destDBDir = new File( destSampleDBPath+db );

		// An existing <db> directory is left as it is, so a changed jar is not extracted again
		// until the directory is removed.
		try {
			// If it is already installed, skip the unpacking...
			if ( ! destDBDir.exists() )
				FileUtil.unzip( srcDBJar,destDir );
		} catch (IOException io) {
			throw new LocalizedException( "nie.datasource.UnableToExtractArchiveFile", io, new String[]{srcJarFile});
		}

	}


	/**
	 * Deletes all of tmp/SampleDatabases, so the next installEmbeddedDerbyDatabase call unpacks
	 * its jar afresh.
	 */
	public static void cleanupEmbeddedDerbyDatabases() {

		// Nuke the extracted sample databases directory
		String actuateSampleDBDirectory = Util.getActuateServerHome()+"/tmp/";
		File destDir = new File(actuateSampleDBDirectory+"SampleDatabases/");
		if ( destDir.exists() )
			FileUtil.removeDirectory( destDir );

	}

}
