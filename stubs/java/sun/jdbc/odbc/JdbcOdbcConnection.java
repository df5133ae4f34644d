package sun.jdbc.odbc;

import java.sql.Connection;

/**
 * Stand-in for the connection type of the JDBC-ODBC bridge, which left the JDK in Java 8. It only
 * names the licence calls that sql/SQLManager makes on a bridge connection; without the bridge's
 * driver class SQLManager reports sql.FailedToLoadODBCBridge before it gets one.
 */
public interface JdbcOdbcConnection extends Connection
{
	void setLicenseFile( String file );

	void setLicensePassword( String password );
}
