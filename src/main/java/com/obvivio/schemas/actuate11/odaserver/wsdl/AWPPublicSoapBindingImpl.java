/*
 * Gives a remote client handle-based access to the ODA driver. iConnectionOpen returns a
 * connection handle. iStatementExecute runs a query on that handle and returns a result handle
 * with the column names and types. iStreamedResultSetNext is then called with the result handle
 * until it answers with no data, and iConnectionClose afterwards closes the connection. The
 * handles live in static maps, so every instance and every request thread sees the same sessions,
 * and driver failures reach the client as RemoteExceptions carrying the driver's message.
 */
package com.obvivio.schemas.actuate11.odaserver.wsdl;

import com.obvivio.ais.oda.Connection;
import com.obvivio.ais.oda.ConnectionFactory;
import com.obvivio.ais.oda.ODAParameterMetaData;
import com.obvivio.ais.oda.ResultSet;
import com.obvivio.ais.oda.Statement;
import com.obvivio.oda.IResultSetMetaData;
import com.obvivio.oda.OdaException;
import com.obvivio.schemas.actuate11.PropertyValue;
import com.obvivio.schemas.actuate11.odaserver.*;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements every operation of AWPPublicSoapPort. Each signature must match the interface
 * exactly, so an operation added there must be added here too, or this class will not compile.
 * The operations run the in-house ODA driver (com.obvivio.ais.oda): connections and executed
 * statements are kept between calls under the handles handed to the client, and a result is
 * streamed back in chunks of its binary XML rows.
 */
public class AWPPublicSoapBindingImpl implements com.obvivio.schemas.actuate11.odaserver.wsdl.AWPPublicSoapPort{
    /**
     * Bytes read per iStreamedResultSetNext call: 65536, which is 64 KiB, so one response carries
     * at most this many bytes.
     */
    private static final int CHUNK_SIZE = 65536;
    /**
     * Open connections keyed by the UUID string that iConnectionOpen returns; an entry is removed
     * only after iConnectionClose closes it without error. ConcurrentHashMap is used because
     * concurrent SOAP requests share these static maps.
     */
    private static final Map<String, Connection> connections = new ConcurrentHashMap<String, Connection>();
    /**
     * Executed statements, keyed by the same UUID as their result set in resultSets;
     * iStatementExecute adds both entries together, and iStreamedResultSetNext removes both
     * together when the stream ends or a read fails.
     */
    private static final Map<String, Statement> statements = new ConcurrentHashMap<String, Statement>();
    /**
     * Result sets still being streamed by iStreamedResultSetNext; the key is shared with
     * statements.
     */
    private static final Map<String, ResultSet> resultSets = new ConcurrentHashMap<String, ResultSet>();

    /**
     * Opens a driver connection from the given name/value properties and registers it under a
     * fresh random UUID, which the client must pass to later calls; if the open fails, nothing is
     * registered.
     */
    public com.obvivio.schemas.actuate11.odaserver.IConnectionOpenResponse iConnectionOpen(com.obvivio.schemas.actuate11.odaserver.IConnectionOpen parameters) throws java.rmi.RemoteException {
        Connection connection = open(parameters.getConnectionProperties());
        String handle = UUID.randomUUID().toString();
        connections.put(handle, connection);
        IConnectionOpenResponse response = new IConnectionOpenResponse();
        response.setConnectionHandle(handle);
        return response;
    }

    /**
     * The connection is closed before its handle is removed, so when close throws, the handle
     * stays registered; an unknown or null handle fails in connection() before anything is closed.
     */
    public com.obvivio.schemas.actuate11.odaserver.IConnectionCloseResponse iConnectionClose(com.obvivio.schemas.actuate11.odaserver.IConnectionClose parameters) throws java.rmi.RemoteException {
        try {
            connection(parameters.getConnectionHandle()).close();
            connections.remove(parameters.getConnectionHandle());
        } catch (OdaException e) {
            throw new java.rmi.RemoteException(e.getMessage(), e);
        }
        return new IConnectionCloseResponse();
    }

    /**
     * Binds the parameters by name, each value given as text and converted to the parameter's
     * type, then executes and keeps the result until it is read to its end.
     */
    public com.obvivio.schemas.actuate11.odaserver.IStatementExecuteResponse iStatementExecute(com.obvivio.schemas.actuate11.odaserver.IStatementExecute parameters) throws java.rmi.RemoteException {
        Statement statement = null;
        try {
            // The statement variable is set before the first driver call that can fail, so the
            // catch blocks can close it; a RemoteException from an unknown handle passes straight
            // out, because neither catch takes it.
            statement = (Statement) connection(parameters.getConnectionHandle()).createStatement(null);
            statement.prepare(parameters.getQueryText());
            PropertyValue[] params = parameters.getParameters();
            // A null parameter array binds nothing, and the query runs as prepared.
            for (int i = 0; params != null && i < params.length; i++) {
                String name = params[i].getName();
                String value = params[i].getValue();
                int id = statement.findInParameter(name);
                // A parameter with dynamic filter expression text is bound as the raw string
                // whatever its declared type, even when the value is null; only the other
                // parameters get setNull or a typed value.
                if (((ODAParameterMetaData) statement.getParameterMetaData()).getDynFltrExprText(id) != null)
                    statement.setString(id, value);
                else if (value == null)
                    statement.setNull(id);
                else switch (statement.getParameterType(id)) {
                    // Text is parsed by JDBC type: Integer.parseInt accepts "42" but rejects
                    // "42.0", and its NumberFormatException is caught below as a RuntimeException.
                    case Types.INTEGER: statement.setInt(id, Integer.parseInt(value)); break;
                    case Types.DOUBLE: statement.setDouble(id, Double.parseDouble(value)); break;
                    case Types.DECIMAL: statement.setBigDecimal(id, new BigDecimal(value)); break;
                    // Timestamp.valueOf needs the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...];
                    // a date without a time throws IllegalArgumentException, which the
                    // RuntimeException catch turns into a RemoteException.
                    case Types.TIMESTAMP: statement.setTimestamp(id, Timestamp.valueOf(value)); break;
                    // Any other type is bound as the original text.
                    default: statement.setString(id, value);
                }
            }
            ResultSet resultSet = (ResultSet) statement.executeQuery();
            IResultSetMetaData metaData = statement.getMetaData();
            String[] names = new String[metaData.getColumnCount()];
            int[] types = new int[names.length];
            // ODA column positions start at 1 and the arrays at 0: with three columns, positions
            // 1, 2 and 3 fill names[0], names[1] and names[2], and the same for types.
            for (int i = 0; i < names.length; i++) {
                names[i] = metaData.getColumnName(i + 1);
                types[i] = metaData.getColumnType(i + 1);
            }
            // Registration happens only after execution and metadata reading succeed, so a failed
            // call leaves no entry; the statement and its result share one key, which the client
            // gets back as the result set handle.
            String handle = UUID.randomUUID().toString();
            statements.put(handle, statement);
            resultSets.put(handle, resultSet);
            IStatementExecuteResponse response = new IStatementExecuteResponse();
            response.setResultSetHandle(handle);
            response.setColumnNames(names);
            response.setColumnTypes(types);
            return response;
        } catch (OdaException e) {
            // On failure the statement is closed before the driver's message is returned; close()
            // swallows its own error, so that error cannot replace this one.
            if (statement != null)
                close(statement);
            throw new java.rmi.RemoteException(e.getMessage(), e);
        } catch (RuntimeException e) {
            if (statement != null)
                close(statement);
            // toString is used rather than getMessage so the text keeps the exception class, as in
            // java.lang.NumberFormatException: For input string: "abc", since some runtime
            // exceptions carry a null message.
            throw new java.rmi.RemoteException(e.toString(), e);
        }
    }

    /**
     * Returns the next chunk of the result's binary XML stream; at the end the data is null and
     * the statement is closed, so its handle is no longer valid.
     */
    public com.obvivio.schemas.actuate11.odaserver.IStreamedResultSetNextResponse iStreamedResultSetNext(com.obvivio.schemas.actuate11.odaserver.IStreamedResultSetNext parameters) throws java.rmi.RemoteException {
        String handle = parameters.getResultSetHandle();
        // ConcurrentHashMap.get throws NullPointerException on a null key, so a null handle is
        // tested first and reported like any unknown handle.
        ResultSet resultSet = handle == null ? null : resultSets.get(handle);
        if (resultSet == null)
            throw new java.rmi.RemoteException("Unknown result set handle: " + handle);
        IStreamedResultSetNextResponse response = new IStreamedResultSetNextResponse();
        try {
            // A fresh buffer is made on each call; the code treats a count of 0 or more as data
            // and a negative count as the end of the stream.
            byte[] buffer = new byte[CHUNK_SIZE];
            int n = resultSet.read(buffer);
            if (n >= 0) {
                // Only the bytes read are sent: a read of 1000 bytes returns a 1000-byte array,
                // not the whole buffer, and a count of 0 sends an empty array without ending the
                // stream.
                response.setData(java.util.Arrays.copyOf(buffer, n));
                return response;
            }
        } catch (OdaException e) {
            // A read failure also ends the stream: both entries are dropped and the statement is
            // closed before the error goes back, so the handle is gone.
            resultSets.remove(handle);
            close(statements.remove(handle));
            throw new java.rmi.RemoteException(e.getMessage(), e);
        }
        // End of stream: the response goes back with its data unset, that is null.
        resultSets.remove(handle);
        close(statements.remove(handle));
        return response;
    }

    /**
     * Checks that the properties open a connection and closes that connection at once, without
     * registering a handle; an OdaException from close becomes a RemoteException here, while
     * open() converts its own.
     */
    public com.obvivio.schemas.actuate11.odaserver.IConnectionTestResponse iConnectionTest(com.obvivio.schemas.actuate11.odaserver.IConnectionTest parameters) throws java.rmi.RemoteException {
        try {
            open(parameters.getConnectionProperties()).close();
        } catch (OdaException e) {
            throw new java.rmi.RemoteException(e.getMessage(), e);
        }
        return new IConnectionTestResponse();
    }

    /**
     * Builds java.util.Properties from the name/value pairs; a repeated name keeps its last value,
     * and Properties rejects a null name or value with a NullPointerException. Each call takes a
     * new connection from a new factory and opens it with these properties.
     */
    private static Connection open(PropertyValue[] properties) throws java.rmi.RemoteException {
        Properties props = new Properties();
        for (int i = 0; properties != null && i < properties.length; i++)
            props.setProperty(properties[i].getName(), properties[i].getValue());
        try {
            Connection connection = (Connection) new ConnectionFactory().getConnection(null);
            connection.open(props);
            return connection;
        } catch (OdaException e) {
            throw new java.rmi.RemoteException(e.getMessage(), e);
        }
    }

    /**
     * Looks up a registered connection, testing for a null handle before get, which on a
     * ConcurrentHashMap would throw.
     */
    private static Connection connection(String handle) throws java.rmi.RemoteException {
        Connection connection = handle == null ? null : connections.get(handle);
        if (connection == null)
            throw new java.rmi.RemoteException("Unknown connection handle: " + handle);
        return connection;
    }

    /**
     * Closes a statement during cleanup and ignores its OdaException, so the client sees the
     * caller's own result or error.
     */
    private static void close(Statement statement) {
        try {
            statement.close();
        } catch (OdaException e) {
            // the statement's own close logs the failure
        }
    }
}
