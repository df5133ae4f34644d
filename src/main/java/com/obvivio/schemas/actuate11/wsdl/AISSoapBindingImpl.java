/*
 * Serves each AISSoapPort call by turning the request bean into calls on the integration server
 * and packing the answer into a response bean. Most operations pass a lambda to call. call reads
 * the AuthId header and cache flag from the current Axis message, logs in and opens a connection.
 * It hands the lambda that connection and its MetadataOperations, then closes the connection
 * whatever happens. Inside the lambdas, names become ObjectName values, SQL text becomes a flat
 * prepared query, and results leave through SQLTableConverter, ParameterConverter and
 * compileMessages. Any exception from login or a lambda leaves as a LocalizedAxisFault named after
 * the operation, and since the class has no fields, calls share nothing.
 */
package com.obvivio.schemas.actuate11.wsdl;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.schemas.actuate11.ArrayOfCompileMessage;
import com.obvivio.schemas.actuate11.ArrayOfParameterDefinition;
import com.obvivio.schemas.actuate11.ArrayOfSQLColumn;
import com.obvivio.schemas.actuate11.ArrayOfString;
import com.obvivio.schemas.actuate11.CloseProfile;
import com.obvivio.schemas.actuate11.CloseProfileResponse;
import com.obvivio.schemas.actuate11.CloseSQLTableData;
import com.obvivio.schemas.actuate11.CloseSQLTableDataResponse;
import com.obvivio.schemas.actuate11.CompileMessage;
import com.obvivio.schemas.actuate11.CompileQuery;
import com.obvivio.schemas.actuate11.CompileQueryResponse;
import com.obvivio.schemas.actuate11.DeleteIOCacheEntriesRequest;
import com.obvivio.schemas.actuate11.DeleteIOCacheEntriesResponse;
import com.obvivio.schemas.actuate11.EndSession;
import com.obvivio.schemas.actuate11.EndSessionResponse;
import com.obvivio.schemas.actuate11.FetchSQLTableData;
import com.obvivio.schemas.actuate11.FetchSQLTableDataResponse;
import com.obvivio.schemas.actuate11.GetAISDataSourceDefinition;
import com.obvivio.schemas.actuate11.GetAISDataSourceDefinitionResponse;
import com.obvivio.schemas.actuate11.GetAISServiceURI;
import com.obvivio.schemas.actuate11.GetAISServiceURIResponse;
import com.obvivio.schemas.actuate11.GetConnectionParams;
import com.obvivio.schemas.actuate11.GetConnectionParamsResponse;
import com.obvivio.schemas.actuate11.GetHeartbeatRequest;
import com.obvivio.schemas.actuate11.GetHeartbeatResponse;
import com.obvivio.schemas.actuate11.GetNativeTypes;
import com.obvivio.schemas.actuate11.GetNativeTypesResponse;
import com.obvivio.schemas.actuate11.GetProcedureInfo;
import com.obvivio.schemas.actuate11.GetProcedureInfoResponse;
import com.obvivio.schemas.actuate11.GetProcedureParameters;
import com.obvivio.schemas.actuate11.GetProcedureParametersResponse;
import com.obvivio.schemas.actuate11.GetProfileInfo;
import com.obvivio.schemas.actuate11.GetProfileInfoResponse;
import com.obvivio.schemas.actuate11.GetProfileStatus;
import com.obvivio.schemas.actuate11.GetProfileStatusResponse;
import com.obvivio.schemas.actuate11.GetSQLCatalogs;
import com.obvivio.schemas.actuate11.GetSQLCatalogsResponse;
import com.obvivio.schemas.actuate11.GetSQLQueryInfo;
import com.obvivio.schemas.actuate11.GetSQLQueryInfoResponse;
import com.obvivio.schemas.actuate11.GetSQLSchemas;
import com.obvivio.schemas.actuate11.GetSQLSchemasResponse;
import com.obvivio.schemas.actuate11.GetSQLTableInfo;
import com.obvivio.schemas.actuate11.GetSQLTableInfoResponse;
import com.obvivio.schemas.actuate11.GetSQLTables;
import com.obvivio.schemas.actuate11.GetSQLTablesEx;
import com.obvivio.schemas.actuate11.GetSQLTablesExResponse;
import com.obvivio.schemas.actuate11.GetSQLTablesResponse;
import com.obvivio.schemas.actuate11.GetStoredProcedures;
import com.obvivio.schemas.actuate11.GetStoredProceduresResponse;
import com.obvivio.schemas.actuate11.GetSupportedDatabases;
import com.obvivio.schemas.actuate11.GetSupportedDatabasesEx;
import com.obvivio.schemas.actuate11.GetSupportedDatabasesExResponse;
import com.obvivio.schemas.actuate11.GetSupportedDatabasesResponse;
import com.obvivio.schemas.actuate11.InvalidateCacheRequest;
import com.obvivio.schemas.actuate11.InvalidateCacheResponse;
import com.obvivio.schemas.actuate11.InvalidateSecurityCacheRequest;
import com.obvivio.schemas.actuate11.InvalidateSecurityCacheResponse;
import com.obvivio.schemas.actuate11.OpenSQLTableData;
import com.obvivio.schemas.actuate11.OpenSQLTableDataResponse;
import com.obvivio.schemas.actuate11.Ping;
import com.obvivio.schemas.actuate11.PingResponse;
import com.obvivio.schemas.actuate11.PreviewQuery;
import com.obvivio.schemas.actuate11.PreviewQueryResponse;
import com.obvivio.schemas.actuate11.ProfileQuery;
import com.obvivio.schemas.actuate11.ProfileQueryResponse;
import com.obvivio.schemas.actuate11.SQLProcPattern;
import com.obvivio.schemas.actuate11.StartSession;
import com.obvivio.schemas.actuate11.StartSessionResponse;
import com.obvivio.schemas.actuate11.TestConnection;
import com.obvivio.schemas.actuate11.TestConnectionResponse;
import com.obvivio.webserver.AxisUtil;
import com.prilelin.common.ExecutionPlanFormat;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.logging.LocalizedAxisFault;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.nie.server.Connection;
import com.prilelin.nie.server.MetadataOperations;
import com.prilelin.nie.server.PreparedQuery;
import com.prilelin.nie.server.Server;
import com.prilelin.nie.local.LocalResultSink;
import com.prilelin.nie.local.NimbleToSOAPConverter;
import com.prilelin.nie.server.soap2.IEServletConfig;
import com.prilelin.nie.server.soap2.ParameterConverter;
import com.prilelin.nie.server.soap2.ProtocolAdapter;
import com.prilelin.nie.server.soap2.SQLTableConverter;
import com.prilelin.repository.CatalogEntry;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.PreparedQueryMetadata;
import com.prilelin.security.ISecurityToken;
import com.prilelin.sql.SQLProcedureMetadata;
import com.prilelin.sql.SQLQueryMetadata;
import com.prilelin.sql.SQLQueryResult;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;

/**
 * Server-side implementation of every AISSoapPort operation. The session, browsing, stored-procedure,
 * native-query, definition, compile, preview and cache invalidation operations run on a connection of
 * the integration service for the user of the request's AuthId header; the heartbeat answers without
 * a login; the others still ignore their request and return null. Adding an operation to AISSoapPort
 * means adding a method here, or this class no longer compiles.
 */
public class AISSoapBindingImpl implements AISSoapPort {

    /**
     * This class keeps no session state: each call logs in through its own AuthId header.
     */
    public EndSessionResponse endSession(EndSession request) throws java.rmi.RemoteException {
        // Answers without going through call, so no login is checked and a missing or rejected
        // AuthId still gets an empty response.
        return new EndSessionResponse();
    }

    /**
     * Only checks the AuthId header's login.
     */
    public StartSessionResponse startSession(StartSession request) throws java.rmi.RemoteException {
        // The lambda does nothing and its null is discarded; reaching the return proves login and
        // connection creation succeeded, otherwise the caller gets a StartSession fault.
        call("StartSession", (cn, ops) -> null);
        return new StartSessionResponse();
    }

    public GetAISServiceURIResponse getAISServiceURI(GetAISServiceURI request) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Runs the query with the request's binary XML parameters (none when absent) and returns at
     * most numRows rows.
     */
    public PreviewQueryResponse previewQuery(PreviewQuery request) throws java.rmi.RemoteException {
        return call("PreviewQuery", (cn, ops) -> {
            // Set on the connection context before the query is prepared, so preparation sees the
            // request's directory; a missing directory name stores null.
            cn.getContext().setWorkingDirectory(
                    request.getWorkingDirectoryName() == null ? null : ObjectName.createName(request.getWorkingDirectoryName()));
            // Prepares the SQL text flat and looks the prepared query up again by its id; from
            // here on the query must be closed, which the finally below does.
            PreparedQuery query = cn.getPreparedQuery(cn.prepareQueryFlat(new QueryInfo(request.getQuery(), QueryLanguage.SQL)).getQueryID());
            try {
                Map<String, Object> properties = new HashMap<String, Object>();
                // numRows goes through an int cast into the FetchLimit property, which is handed
                // to execution together with the parameters.
                properties.put("FetchLimit", (int) request.getNumRows());
                byte[] params = request.getParameters();
                ByteArrayOutputStream rows = new ByteArrayOutputStream();
                // With no parameters an empty stream is sent and the last argument is true,
                // marking them as absent. Rows are written into the in-memory buffer through
                // LocalResultSink, and the AuthId comes from the connection's own token.
                query.executeWithBXMLParameters(new ByteArrayInputStream(params == null ? new byte[0] : params),
                        new LocalResultSink(rows), properties, false, cn.getContext().getToken().getAuthId(), params == null);
                PreviewQueryResponse r = new PreviewQueryResponse();
                // The response data is the sink's bytes exactly as written, with no further
                // conversion.
                r.setData(rows.toByteArray());
                return r;
            } finally {
                // Runs before call closes the connection, and also when execution throws, so the
                // prepared query never outlives this operation.
                query.close();
            }
        });
    }

    public ProfileQueryResponse profileQuery(ProfileQuery request) throws java.rmi.RemoteException {
        return null;
    }

    public GetProfileStatusResponse getProfileStatus(GetProfileStatus request) throws java.rmi.RemoteException {
        return null;
    }

    public GetProfileInfoResponse getProfileInfo(GetProfileInfo request) throws java.rmi.RemoteException {
        return null;
    }

    public CloseProfileResponse closeProfile(CloseProfile request) throws java.rmi.RemoteException {
        return null;
    }

    public GetSupportedDatabasesResponse getSupportedDatabases(GetSupportedDatabases request) throws java.rmi.RemoteException {
        // No field of the request is read; the list comes straight from the metadata operations.
        return call("GetSupportedDatabases", (cn, ops) -> {
            GetSupportedDatabasesResponse r = new GetSupportedDatabasesResponse();
            r.setDatabaseList(ops.getSupportedDatabases());
            return r;
        });
    }

    public GetSupportedDatabasesExResponse getSupportedDatabasesEx(GetSupportedDatabasesEx request) throws java.rmi.RemoteException {
        return call("GetSupportedDatabasesEx", (cn, ops) -> {
            GetSupportedDatabasesExResponse r = new GetSupportedDatabasesExResponse();
            r.setDatabaseListEx(ops.getSupportedDatabasesEx());
            return r;
        });
    }

    public GetConnectionParamsResponse getConnectionParams(GetConnectionParams request) throws java.rmi.RemoteException {
        return call("GetConnectionParams", (cn, ops) -> {
            GetConnectionParamsResponse r = new GetConnectionParamsResponse();
            ArrayOfParameterDefinition defs = new ArrayOfParameterDefinition();
            // Passes null as the database type, unlike getSQLQueryInfo, which passes the store's
            // type.
            defs.setParameterDefinition(ParameterConverter.saponify(ops.getConnectionParams(request.getType()), null));
            r.setParameterDefinitions(defs);
            return r;
        });
    }

    public TestConnectionResponse testConnection(TestConnection request) throws java.rmi.RemoteException {
        return call("TestConnection", (cn, ops) -> {
            // Success is simply returning; anything thrown by testConnection becomes a
            // TestConnection fault through call.
            ops.testConnection(ObjectName.createName(request.getConnectionName()));
            return new TestConnectionResponse();
        });
    }

    public GetSQLCatalogsResponse getSQLCatalogs(GetSQLCatalogs request) throws java.rmi.RemoteException {
        return call("GetSQLCatalogs", (cn, ops) -> {
            ArrayOfString names = new ArrayOfString();
            names.setString(ops.getSQLCatalogs(ObjectName.createName(request.getConnectionName())));
            GetSQLCatalogsResponse r = new GetSQLCatalogsResponse();
            r.setCatalogNames(names);
            return r;
        });
    }

    public GetSQLSchemasResponse getSQLSchemas(GetSQLSchemas request) throws java.rmi.RemoteException {
        return call("GetSQLSchemas", (cn, ops) -> {
            // each row is {catalog, schema}
            String[][] rows = ops.getSQLSchemas(ObjectName.createName(request.getConnectionName()), request.getCatalog());
            ArrayOfString names = new ArrayOfString();
            // Sized to the row count and filled with each row's second column, so
            // {{"c","s1"},{"c","s2"}} yields ["s1","s2"]; no rows yields an empty array.
            names.setString(new String[rows.length]);
            for (int i = 0; i < rows.length; i++)
                names.setString(i, rows[i][1]);
            GetSQLSchemasResponse r = new GetSQLSchemasResponse();
            r.setSchemaNames(names);
            return r;
        });
    }

    public GetNativeTypesResponse getNativeTypes(GetNativeTypes request) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Runs the call statement with the request's parameter values and describes the result sets it
     * returns.
     */
    public GetProcedureInfoResponse getProcedureInfo(GetProcedureInfo request) throws java.rmi.RemoteException {
        return call("GetProcedureInfo", (cn, ops) -> {
            // The cast throws when the name resolves to some other kind of definition, and that
            // reaches the caller as a fault.
            PhysicalStoreDefinition def = (PhysicalStoreDefinition) ops.getDefinition(ObjectName.createName(request.getConnectionName()));
            SQLQueryResult result = ops.getProcedureInfo(def, request.getSQLStatement(), request.getParamValues());
            SQLProcedureMetadata md = (SQLProcedureMetadata) result.getMetadata();
            // No metadata means zero result sets, so the loop never touches md; a procedure with 2
            // result sets yields 2 column arrays, in index order.
            ArrayOfSQLColumn[] resultSets = new ArrayOfSQLColumn[md == null ? 0 : md.getResultSetCount()];
            for (int i = 0; i < resultSets.length; i++)
                resultSets[i] = SQLTableConverter.convertColumnsToSOAP(md.getResultSet(i), def.getDatabaseType());
            GetProcedureInfoResponse r = new GetProcedureInfoResponse();
            r.setResultSets(resultSets);
            // Messages are converted twice: first into the private AIS beans, then by
            // compileMessages into the actuate11 beans this response holds.
            r.setErrorsAndWarnings(compileMessages(NimbleToSOAPConverter.soapifySQLQueryResultErrorsAndWarnings(result)));
            return r;
        });
    }

    public GetStoredProceduresResponse getStoredProcedures(GetStoredProcedures request) throws java.rmi.RemoteException {
        return call("GetStoredProcedures", (cn, ops) -> {
            // without a pattern, every filter is null
            SQLProcPattern p = request.getSQLProcPattern() == null ? new SQLProcPattern() : request.getSQLProcPattern();
            GetStoredProceduresResponse r = new GetStoredProceduresResponse();
            // Catalog name, schema pattern and procedure pattern go through as given, nulls
            // included.
            r.setCatalogs(ops.getStoredProcedures(ObjectName.createName(request.getConnectionName()), p.getCatalogName(),
                    p.getSchemaPattern(), p.getProcPattern()));
            return r;
        });
    }

    public GetProcedureParametersResponse getProcedureParameters(GetProcedureParameters request) throws java.rmi.RemoteException {
        // The metadata operations already return the response bean, so it goes back unchanged.
        return call("GetProcedureParameters",
                (cn, ops) -> ops.getProcedureParameters(ObjectName.createName(request.getConnectionName()), request.getProcedureName()));
    }

    public GetSQLTablesExResponse getSQLTablesEx(GetSQLTablesEx request) throws java.rmi.RemoteException {
        return null;
    }

    public GetSQLTablesResponse getSQLTables(GetSQLTables request) throws java.rmi.RemoteException {
        return call("GetSQLTables", (cn, ops) -> {
            GetSQLTablesResponse r = new GetSQLTablesResponse();
            // The fourth filter is always null. The type string is mapped to a table type only
            // when present, so a missing type leaves that filter null too.
            r.setCatalogs(ops.getSQLTables(ObjectName.createName(request.getConnectionName()), request.getCatalog(),
                    request.getSchema(), null, request.getType() == null ? null : SQLTableBase.Type.getEnumItem(request.getType())));
            return r;
        });
    }

    public GetSQLTableInfoResponse getSQLTableInfo(GetSQLTableInfo request) throws java.rmi.RemoteException {
        return call("GetSQLTableInfo", (cn, ops) -> {
            ObjectName store = ObjectName.createName(request.getConnectionName());
            SQLTable table = ops.getSQLTableInfo(store, request.getTable());
            // The definition is read after the table info and used only for the database type that
            // the conversion needs.
            return SQLTableConverter.convertToSOAP(table, ((PhysicalStoreDefinition) ops.getDefinition(store)).getDatabaseType());
        });
    }

    public GetSQLQueryInfoResponse getSQLQueryInfo(GetSQLQueryInfo request) throws java.rmi.RemoteException {
        return call("GetSQLQueryInfo", (cn, ops) -> {
            ObjectName store = ObjectName.createName(request.getConnectionName());
            SQLQueryResult result = ops.getSQLQueryInfo(store, request.getNativeQuery());
            // Read before the metadata check because both the column and the parameter conversion
            // use it.
            String databaseType = ((PhysicalStoreDefinition) ops.getDefinition(store)).getDatabaseType();
            GetSQLQueryInfoResponse r = new GetSQLQueryInfoResponse();
            SQLQueryMetadata md = (SQLQueryMetadata) result.getMetadata();
            // columns and parameters only when there is metadata
            if (md != null) {
                r.setColumns(SQLTableConverter.convertColumnsToSOAP(md.getColumns(), databaseType));
                ArrayOfParameterDefinition params = new ArrayOfParameterDefinition();
                params.setParameterDefinition(ParameterConverter.saponify(md.getParams(), databaseType));
                r.setParameters(params);
            }
            // Messages and the optimizable flag are set even when metadata is absent, so a result
            // without metadata still carries them.
            r.setErrorsAndWarnings(compileMessages(NimbleToSOAPConverter.soapifySQLQueryResultErrorsAndWarnings(result)));
            r.setIsQueryOptimizable(result.isQueryOptimizable());
            return r;
        });
    }

    public OpenSQLTableDataResponse openSQLTableData(OpenSQLTableData request) throws java.rmi.RemoteException {
        return null;
    }

    public FetchSQLTableDataResponse fetchSQLTableData(FetchSQLTableData request) throws java.rmi.RemoteException {
        return null;
    }

    public CloseSQLTableDataResponse closeSQLTableData(CloseSQLTableData request) throws java.rmi.RemoteException {
        return null;
    }

    public CompileQueryResponse compileQuery(CompileQuery request) throws java.rmi.RemoteException {
        return call("CompileQuery", (cn, ops) -> {
            // Columns and parameters come from the preparation metadata, while dependencies and
            // plans come from the prepared query fetched by the same id.
            PreparedQueryMetadata md = cn.prepareQueryFlat(new QueryInfo(request.getQuery(), QueryLanguage.SQL));
            PreparedQuery query = cn.getPreparedQuery(md.getQueryID());
            try {
                CompileQueryResponse r = new CompileQueryResponse();
                r.setColumns(SQLTableConverter.convertColumnsArrayToSOAP(md.getColumns()));
                ArrayOfParameterDefinition params = new ArrayOfParameterDefinition();
                // As in getConnectionParams, the database type passed is null.
                params.setParameterDefinition(ParameterConverter.saponify(md.getParams(), null));
                r.setParameters(params);
                ArrayOfString dependsOn = new ArrayOfString();
                dependsOn.setString(query.getDirectDependencies());
                r.setDependsOn(dependsOn);
                // each plan read before the query is closed
                if (request.getReturnExecutionPlans() != null && request.getReturnExecutionPlans().getString() != null) {
                    // Each requested format name is mapped to an ExecutionPlanFormat and its plan
                    // written to a fresh StringWriter. Plan i answers format i, so ["X","Y"]
                    // yields two plans in that order; with no list, or a list with no strings, no
                    // plans are set.
                    String[] formats = request.getReturnExecutionPlans().getString();
                    ArrayOfString plans = new ArrayOfString();
                    plans.setString(new String[formats.length]);
                    for (int i = 0; i < formats.length; i++) {
                        StringWriter plan = new StringWriter();
                        query.getExecutionPlan(ExecutionPlanFormat.getEnumItem(formats[i]), plan);
                        plans.setString(i, plan.toString());
                    }
                    r.setExecutionPlans(plans);
                }
                return r;
            } finally {
                query.close();
            }
        });
    }

    public GetAISDataSourceDefinitionResponse getAISDataSourceDefinition(GetAISDataSourceDefinition request) throws java.rmi.RemoteException {
        return call("GetAISDataSourceDefinition", (cn, ops) -> {
            // The response is filled from the catalog entry: its object type as text and its
            // description.
            CatalogEntry entry = ops.info(ObjectName.createName(request.getDataSource()));
            GetAISDataSourceDefinitionResponse r = new GetAISDataSourceDefinitionResponse();
            r.setType(entry.getObjectType().toString());
            r.setDescription(entry.getDescription());
            return r;
        });
    }

    /**
     * Drops the compiler schemas and cached metadata entries of the request's sources and of what
     * depends on them (none when absent), and the plan cache of the caller's volume.
     */
    public InvalidateCacheResponse invalidateCache(InvalidateCacheRequest request) throws java.rmi.RemoteException {
        return call("InvalidateCache", (cn, ops) -> {
            String[] mdids = request.getMdids() == null ? null : request.getMdids().getString();
            // A missing list gives a zero-length array, and each id becomes an ObjectName at the
            // same index.
            ObjectName[] names = new ObjectName[mdids == null ? 0 : mdids.length];
            for (int i = 0; i < names.length; i++)
                names[i] = ObjectName.createName(mdids[i]);
            // A new IEServletConfig performs the invalidation with the connection's token, so it
            // acts for the logged-in user.
            new IEServletConfig().invalidate(names, cn.getContext().getToken());
            return new InvalidateCacheResponse();
        });
    }

    /**
     * Returns null: the integration service keeps no cache tables.
     */
    public DeleteIOCacheEntriesResponse deleteIOCacheEntries(DeleteIOCacheEntriesRequest request) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Drops the security library's domain adapter of the caller's volume; the next login creates it
     * again.
     */
    public InvalidateSecurityCacheResponse invalidateSecurityCache(InvalidateSecurityCacheRequest request) throws java.rmi.RemoteException {
        return call("InvalidateSecurityCache", (cn, ops) -> {
            // The domain comes from the connection opened for this caller's AuthId.
            ProtocolAdapter.getServer().getSecurityLibrary().invalidateCache(cn.getDomain());
            return new InvalidateSecurityCacheResponse();
        });
    }

    /**
     * Answers the integration service's unique id without a login.
     */
    public GetHeartbeatResponse getHeartbeat(GetHeartbeatRequest request) throws java.rmi.RemoteException {
        GetHeartbeatResponse r = new GetHeartbeatResponse();
        // Because call is bypassed, an exception from getServer or getUniqueID is not wrapped into
        // a LocalizedAxisFault.
        r.setRespondentId(ProtocolAdapter.getServer().getUniqueID());
        return r;
    }

    public PingResponse ping(Ping request) throws java.rmi.RemoteException {
        // Returns an empty response without logging in or touching the server.
        return new PingResponse();
    }

    /**
     * The same messages as actuate11 beans.
     */
    private static ArrayOfCompileMessage compileMessages(com.obvivio.aisprivate.ArrayOfCompileMessage from) {
        // Copies error, severity, line and column of each message into a new bean at the same
        // index; zero messages give an empty array.
        com.obvivio.aisprivate.CompileMessage[] msgs = from.getCompileMessage();
        CompileMessage[] to = new CompileMessage[msgs.length];
        for (int i = 0; i < msgs.length; i++) {
            to[i] = new CompileMessage();
            to[i].setError(msgs[i].getError());
            to[i].setSeverity(msgs[i].getSeverity());
            to[i].setLine(msgs[i].getLine());
            to[i].setColumn(msgs[i].getColumn());
        }
        ArrayOfCompileMessage r = new ArrayOfCompileMessage();
        r.setCompileMessage(to);
        return r;
    }

    /**
     * Lets each lambda throw any checked exception; call turns every one of them into a fault.
     */
    private interface Operation<T> {
        T run(Connection cn, MetadataOperations ops) throws Exception;
    }

    /**
     * Runs the operation on a connection of the user named by the request's AuthId header, closed
     * afterwards; a failed login or operation reaches the caller as a fault with its message.
     */
    private static <T> T call(String operation, Operation<T> op) throws AxisFault {
        // Taken from Axis's current message, which is bound to the thread serving this request, so
        // call must run on that thread.
        MessageContext mc = MessageContext.getCurrentContext();
        Connection cn = null;
        try {
            Server server = ProtocolAdapter.getServer();
            // The AuthId header is turned into a security token; a rejected login throws here,
            // before any connection exists.
            ISecurityToken token = server.getSecurityLibrary().loginAuthID(AxisUtil.getAuthID(mc));
            // The message's cache setting is passed to the new connection.
            cn = server.createConnection(token, AxisUtil.getUseCache(mc));
            // The MetadataOperations come from the same connection, so both arguments share its
            // login and context.
            return op.run(cn, cn.getMetadataOperations());
        } catch (Exception e) {
            // Every exception is wrapped here with the operation name, an AxisFault raised inside
            // the lambda included.
            throw new LocalizedAxisFault(operation, e);
        } finally {
            // cn stays null when login or connection creation failed, so there is nothing to
            // close. Only LocalizedException from close is swallowed; any other exception from
            // close propagates out of the finally.
            try {
                if (cn != null)
                    cn.close();
            } catch (LocalizedException e) {
                // the result stands
            }
        }
    }

}
