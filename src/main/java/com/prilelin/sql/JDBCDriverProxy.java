package com.prilelin.sql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Wraps a JDBC driver loaded by a custom class loader. DriverManager hands out only drivers
 * visible to the caller's class loader, so the wrapper, loaded by the server's own loader, is
 * registered in the driver's place and passes every call on.
 */
public class JDBCDriverProxy implements Driver
{
	private final Driver driver;

	public JDBCDriverProxy(Driver driver)
	{
		this.driver = driver;
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		return driver.connect(url, info);
	}

	public boolean acceptsURL(String url) throws SQLException
	{
		return driver.acceptsURL(url);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		return driver.getPropertyInfo(url, info);
	}

	public int getMajorVersion()
	{
		return driver.getMajorVersion();
	}

	public int getMinorVersion()
	{
		return driver.getMinorVersion();
	}

	public boolean jdbcCompliant()
	{
		return driver.jdbcCompliant();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		return driver.getParentLogger();
	}
}
