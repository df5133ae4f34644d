package com.ddtek.jdbc.extensions;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stand-in for the connection type of a vendor's embedded JDBC drivers, which can't be had here.
 * It only names the unlock call that sql/SQLManager makes on such a connection; no driver on this
 * class path makes one, so SQLManager hands every connection on untouched.
 */
public interface ExtEmbeddedConnection extends Connection
{
	void unlock( String password ) throws SQLException;
}
