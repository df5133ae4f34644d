/*
 * Reports fixed, hard-coded facts about the driver and its ODA API version for a Connection, with
 * 0 for the connection and statement limits.
 */
package com.obvivio.ais.oda;

import com.obvivio.oda.IConnection;
import com.obvivio.oda.IConnectionMetaData;
import com.obvivio.oda.OdaException;

public class ConnectionMetaData implements IConnectionMetaData {
	private Connection connection;

	/**
	 * Connection.getMetaData builds a new instance on each call; this object only keeps the
	 * reference for getConnection.
	 */
	public ConnectionMetaData(Connection connection) {
		this.connection = connection;
	}

	public IConnection getConnection() throws OdaException {
		return connection;
	}

	/**
	 * The major and minor numbers here match the 1.0 string returned by getDriverVersion.
	 */
	public int getDriverMajorVersion() {
		return 1;
	}

	public int getDriverMinorVersion() {
		return 0;
	}

	public String getDriverName() throws OdaException {
		return "AcAISDriver";
	}

	public String getDriverVersion() throws OdaException {
		return "1.0";
	}

	public int getMaxConnections() throws OdaException {
		// return 0 for unlimited or too many to count
		return 0;
	}

	public int getMaxStatements() throws OdaException {
		// return 0 for unlimited or too many to count
		return 0;
	}

	public int getOdaMajorVersion() throws OdaException {
		return 1;
	}

	public int getOdaMinorVersion() throws OdaException {
		return 2;
	}

	public int getSortMode() throws OdaException {
		return 0;
	}
}
