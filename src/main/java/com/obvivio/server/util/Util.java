package com.obvivio.server.util;

import com.obvivio.common.net.NetUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

/**
 * Where the server lives and who it is. The server home is the directory named by the system
 * property obvivio.server.home, or the working directory; under it are etc/ (configuration),
 * data/ (data home), lib/ (jars) and osgi/ (OSGi working files). The server's name and address
 * are this machine's.
 */
public final class Util
{
	public static final String SERVER_HOME_PROPERTY = "obvivio.server.home";

	/**
	 * A standalone server has one template.
	 */
	private static final String TEMPLATE_NAME = "default";

	private Util()
	{
	}

	public static String getActuateServerHome()
	{
		return new File(System.getProperty(SERVER_HOME_PROPERTY, System.getProperty("user.dir"))).getAbsolutePath();
	}

	public static String getConfigPath()
	{
		return getActuateServerHome() + File.separator + "etc";
	}

	public static String getActuateDataHome()
	{
		return getActuateServerHome() + File.separator + "data";
	}

	public static String getActuateJarPath()
	{
		return getActuateServerHome() + File.separator + "lib";
	}

	/**
	 * Where the OSGi framework's own files are installed.
	 */
	public static String getActuateOsgiPlatformDirectory()
	{
		return getActuateJarPath() + File.separator + "osgi";
	}

	/**
	 * Where each server run keeps its OSGi configuration and workspace folders.
	 */
	public static String getActuateOsgiWorkingDirectory()
	{
		return getActuateServerHome() + File.separator + "osgi";
	}

	public static String getTemplateName()
	{
		return TEMPLATE_NAME;
	}

	public static String getServerName()
	{
		try {
			return NetUtils.getLocalHostName();
		}
		catch (UnknownHostException e) {
			return "localhost";
		}
	}

	public static String getServerIPAddress()
	{
		try {
			return InetAddress.getLocalHost().getHostAddress();
		}
		catch (UnknownHostException e) {
			return "127.0.0.1";
		}
	}

	public static long getProcessID()
	{
		return ProcessHandle.current().pid();
	}

	/**
	 * A name that no other call returns, for temporary files and folders.
	 */
	public static String getUniqueName()
	{
		return UUID.randomUUID().toString();
	}
}
