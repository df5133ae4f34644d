/*
 * Serves the caching-service SOAP operations by turning each generated request object into calls
 * on a com.prilelin.ccs Connection and packing the results into response objects. Most operations
 * pass a lambda to call(), which runs it on a connection opened for that request and closes the
 * connection afterwards, even when the lambda throws. invalidateCache and invalidateSecurityCache
 * log in without opening a connection, ping reaches the server directly, and getHeartbeat needs
 * neither. LocalizedExceptions become RemoteExceptions through ExceptionUtil, and the static
 * helpers at the end convert between the SOAP array wrappers and server types.
 */
package com.obvivio.schemas.actuate11.wsdl;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.schemas.actuate11.ArrayOfPropertyValue;
import com.obvivio.schemas.actuate11.ArrayOfString;
import com.obvivio.schemas.actuate11.CleanIOCacheResponse;
import com.obvivio.schemas.actuate11.CompileIOCacheResponse;
import com.obvivio.schemas.actuate11.CreateDatabaseConnectionResponse;
import com.obvivio.schemas.actuate11.CreateIOCacheResponse;
import com.obvivio.schemas.actuate11.CreateRecordMatcherResponse;
import com.obvivio.schemas.actuate11.DeleteDatabaseConnectionResponse;
import com.obvivio.schemas.actuate11.DeleteIOCacheEntriesResponse;
import com.obvivio.schemas.actuate11.DeleteIOCacheResponse;
import com.obvivio.schemas.actuate11.DeleteRecordMatcherResponse;
import com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinitionResponse;
import com.obvivio.schemas.actuate11.GetDatabaseConnectionParametersResponse;
import com.obvivio.schemas.actuate11.GetDatabaseConnectionTypesResponse;
import com.obvivio.schemas.actuate11.GetIOCacheCatalogsResponse;
import com.obvivio.schemas.actuate11.GetIOCacheDefinitionResponse;
import com.obvivio.schemas.actuate11.GetIOCacheSchemasResponse;
import com.obvivio.schemas.actuate11.GetHeartbeatResponse;
import com.obvivio.schemas.actuate11.GetIOCacheTablesResponse;
import com.obvivio.schemas.actuate11.GetMatcherDetailsResponse;
import com.obvivio.schemas.actuate11.GetRecordMatcherDefinitionResponse;
import com.obvivio.schemas.actuate11.GetReportParametersProxyResponse;
import com.obvivio.schemas.actuate11.InvalidateCacheResponse;
import com.obvivio.schemas.actuate11.InvalidateSecurityCacheResponse;
import com.obvivio.schemas.actuate11.ListMatchersResponse;
import com.obvivio.schemas.actuate11.OSICancelJobResponse;
import com.obvivio.schemas.actuate11.OSIGetJobStatusResponse;
import com.obvivio.schemas.actuate11.OSISubmitJobResponse;
import com.obvivio.schemas.actuate11.PingResponse;
import com.obvivio.schemas.actuate11.PropertyValue;
import com.obvivio.schemas.actuate11.TestIOCacheConnectionResponse;
import com.obvivio.schemas.actuate11.UpdateDatabaseConnectionResponse;
import com.obvivio.schemas.actuate11.UpdateIOCacheResponse;
import com.obvivio.schemas.actuate11.UpdateRecordMatcherResponse;
import com.obvivio.webserver.AxisUtil;
import com.prilelin.ccs.Server;
import com.prilelin.ccs.batch.WorkflowParameters;
import com.prilelin.ccs.batch.WorkflowTransactionSignature;
import com.prilelin.ccs.batch.WorkflowTransactionStatus;
import com.prilelin.ccs.matcher.MatcherInfo;
import com.prilelin.ccs.matcher.RecordMatcherColumnMap;
import com.prilelin.ccs.soap.ACSServiceAdapter;
import com.prilelin.common.ParamDefinition;
import com.prilelin.metadata.CacheDataSourceDefinition;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.metadata.RecordMatcherDefinition;
import com.prilelin.metadata.mapping.IndexConstraint;
import com.prilelin.nie.server.soap2.SQLTableConverter;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.ServerSecurityLibrary;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.MessageContext;

/**
 * Has no fields: each request builds its own login token and connection, so nothing is kept
 * between calls.
 */
public class ACSSoapBindingImpl implements com.obvivio.schemas.actuate11.wsdl.ACSSoapPort {
    /**
     * Wraps the connection's type names in an ArrayOfString unchanged.
     */
    public com.obvivio.schemas.actuate11.GetDatabaseConnectionTypesResponse getDatabaseConnectionTypes(com.obvivio.schemas.actuate11.GetDatabaseConnectionTypes parameters) throws java.rmi.RemoteException {
        return call(con -> {
            GetDatabaseConnectionTypesResponse res = new GetDatabaseConnectionTypesResponse();
            res.setDatabaseTypes(strings(con.getDatabaseConnectionTypes()));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.GetDatabaseConnectionParametersResponse getDatabaseConnectionParameters(com.obvivio.schemas.actuate11.GetDatabaseConnectionParameters parameters) throws java.rmi.RemoteException {
        return call(con -> {
            // Produces one PropertyValue per ParamDefinition, in the same order, carrying the
            // parameter's name and default value.
            ParamDefinition[] defs = con.getConnectionParameters(parameters.getDatabaseType());
            PropertyValue[] values = new PropertyValue[defs.length];
            for (int i = 0; i < defs.length; i++) {
                values[i] = property(defs[i].getName(), defs[i].getDefaultValue());
            }
            GetDatabaseConnectionParametersResponse res = new GetDatabaseConnectionParametersResponse();
            res.setParameters(properties(values));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.GetIOCacheCatalogsResponse getIOCacheCatalogs(com.obvivio.schemas.actuate11.GetIOCacheCatalogs parameters) throws java.rmi.RemoteException {
        return call(con -> {
            GetIOCacheCatalogsResponse res = new GetIOCacheCatalogsResponse();
            res.setCatalogs(strings(con.getCacheCatalogs(ObjectName.createName(parameters.getFileName()))));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.GetIOCacheSchemasResponse getIOCacheSchemas(com.obvivio.schemas.actuate11.GetIOCacheSchemas parameters) throws java.rmi.RemoteException {
        return call(con -> {
            // Only the last field of each schema row is sent; see lastColumn for the rule.
            String[][] rows = con.getCacheSchemas(ObjectName.createName(parameters.getFileName()), parameters.getCatalog());
            GetIOCacheSchemasResponse res = new GetIOCacheSchemasResponse();
            res.setSchemas(strings(lastColumn(rows)));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.GetIOCacheTablesResponse getIOCacheTables(com.obvivio.schemas.actuate11.GetIOCacheTables parameters) throws java.rmi.RemoteException {
        return call(con -> {
            // A null table type is passed on as null instead of being looked up with getEnumItem.
            SQLTableBase.Type type = parameters.getTableType() == null ? null : SQLTableBase.Type.getEnumItem(parameters.getTableType());
            String[][] rows = con.getCacheTables(ObjectName.createName(parameters.getFileName()), parameters.getCatalog(),
                    parameters.getSchema(), type);
            GetIOCacheTablesResponse res = new GetIOCacheTablesResponse();
            res.setTables(strings(lastColumn(rows)));
            return res;
        });
    }

    /**
     * Stores a managed connection under the given file name from its database type, config key and
     * parameters.
     */
    public com.obvivio.schemas.actuate11.CreateDatabaseConnectionResponse createDatabaseConnection(com.obvivio.schemas.actuate11.CreateDatabaseConnection parameters) throws java.rmi.RemoteException {
        return call(con -> {
            // The connection parameters become a name-to-value map, or null when none were sent,
            // and the returned warnings go back as localized text.
            LocalizedMessage[] warnings = con.createManagedConnection(ObjectName.createName(parameters.getFileName()),
                    parameters.getDatabaseType(), parameters.getConfigKey(), toMap(parameters.getConnectionParameters()));
            CreateDatabaseConnectionResponse res = new CreateDatabaseConnectionResponse();
            res.setWarnings(toStrings(warnings));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.UpdateDatabaseConnectionResponse updateDatabaseConnection(com.obvivio.schemas.actuate11.UpdateDatabaseConnection parameters) throws java.rmi.RemoteException {
        return call(con -> {
            // Uses the same conversion as createDatabaseConnection but calls
            // updateManagedConnection.
            LocalizedMessage[] warnings = con.updateManagedConnection(ObjectName.createName(parameters.getFileName()),
                    parameters.getDatabaseType(), parameters.getConfigKey(), toMap(parameters.getConnectionParameters()));
            UpdateDatabaseConnectionResponse res = new UpdateDatabaseConnectionResponse();
            res.setWarnings(toStrings(warnings));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.DeleteDatabaseConnectionResponse deleteDatabaseConnection(com.obvivio.schemas.actuate11.DeleteDatabaseConnection parameters) throws java.rmi.RemoteException {
        return call(con -> {
            con.deleteConnection(ObjectName.createName(parameters.getFileName()));
            return new DeleteDatabaseConnectionResponse();
        });
    }

    /**
     * Reads a stored connection back as its type, config key and unmapped parameters.
     */
    public com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinitionResponse getDatabaseConnectionDefinition(com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinition parameters) throws java.rmi.RemoteException {
        return call(con -> {
            PhysicalStoreDefinition ps = con.getPhysicalStoreDefinition(ObjectName.createName(parameters.getFileName()));
            List<PropertyValue> values = new ArrayList<PropertyValue>();
            // Each value goes through String.valueOf(Object), so a null value reaches the client
            // as the text "null" and any other object as its toString; the order follows the map's
            // iteration.
            for (Object e : ps.getUnmappedConnectionParams().entrySet()) {
                values.add(property((String) ((Map.Entry) e).getKey(), String.valueOf(((Map.Entry) e).getValue())));
            }
            GetDatabaseConnectionDefinitionResponse res = new GetDatabaseConnectionDefinitionResponse();
            res.setDatabaseType(ps.getDatabaseType());
            res.setConfigKey(ps.getConfigKey());
            res.setConnectionParameters(properties(values.toArray(new PropertyValue[values.size()])));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.CreateIOCacheResponse createIOCache(com.obvivio.schemas.actuate11.CreateIOCache parameters) throws java.rmi.RemoteException {
        return call(con -> {
            CreateIOCacheResponse res = new CreateIOCacheResponse();
            // Creating and updating a cache both call updateCache with the client's properties and
            // return the file id it gives.
            res.setFileId(con.updateCache(ObjectName.createName(parameters.getFileName()), parameters.getProperties()));
            return res;
        });
    }

    /**
     * Reads a cache definition: the qualified names of its physical store and cached view, its
     * table name, its primary key columns and its properties.
     */
    public com.obvivio.schemas.actuate11.GetIOCacheDefinitionResponse getIOCacheDefinition(com.obvivio.schemas.actuate11.GetIOCacheDefinition parameters) throws java.rmi.RemoteException {
        return call(con -> {
            CacheDataSourceDefinition def = con.getCacheDataSourceDefinition(ObjectName.createName(parameters.getFileName()));
            List<PropertyValue> values = new ArrayList<PropertyValue>();
            for (Object e : def.getProperties().entrySet()) {
                // Values are converted with String.valueOf, as in getDatabaseConnectionDefinition.
                values.add(property((String) ((Map.Entry) e).getKey(), String.valueOf(((Map.Entry) e).getValue())));
            }
            GetIOCacheDefinitionResponse res = new GetIOCacheDefinitionResponse();
            res.setCacheDatabaseConnection(def.getPhysicalStore().getQualifiedName());
            res.setDataSource(def.getCachedView().getQualifiedName());
            res.setTableName(def.getTableName());
            res.setPrimaryKey(strings(def.getPrimaryKey()));
            res.setProperties(properties(values.toArray(new PropertyValue[values.size()])));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.TestIOCacheConnectionResponse testIOCacheConnection(com.obvivio.schemas.actuate11.TestIOCacheConnection parameters) throws java.rmi.RemoteException {
        return call(con -> {
            con.testCacheConnection(ObjectName.createName(parameters.getFileName()));
            return new TestIOCacheConnectionResponse();
        });
    }

    public com.obvivio.schemas.actuate11.CompileIOCacheResponse compileIOCache(com.obvivio.schemas.actuate11.CompileIOCache parameters) throws java.rmi.RemoteException {
        return call(con -> {
            ObjectName store = ObjectName.createName(parameters.getCacheDatabaseConnectionName());
            // Missing column or key lists become empty arrays through texts(), no index
            // constraints are passed, and a missing incremental update source stays null instead
            // of going through createName.
            SQLTable table = con.compileCache(store, ObjectName.createName(parameters.getSourceName()),
                    parameters.getSuggestedTableName(), texts(parameters.getColumnNames()), new IndexConstraint[0],
                    texts(parameters.getPrimaryKey()), parameters.getIncrementalUpdateColumn(), parameters.isUpdateColumnIsFilter(),
                    parameters.getIncrementalUpdateSourceName() == null ? null : ObjectName.createName(parameters.getIncrementalUpdateSourceName()),
                    parameters.getUserDDLStatements());
            // The SOAP form of the table depends on the database type in the store's cache
            // physical store definition, which is read on the same connection before call() closes
            // it.
            return new CompileIOCacheResponse(SQLTableConverter.convertTableToSOAP(table,
                    con.getCachePhysicalStoreDefinition(store).getDatabaseType()));
        });
    }

    /**
     * Cleaning resets the cache to DEFAULT: every cache list entry of its path in the volume is
     * uninstalled with its tables, and its references are dropped.
     */
    public com.obvivio.schemas.actuate11.CleanIOCacheResponse cleanIOCache(com.obvivio.schemas.actuate11.CleanIOCache parameters) throws java.rmi.RemoteException {
        return call(con -> {
            // A single cacheState property is passed, so cleaning shares updateCache with create
            // and update, and the returned file id is not used.
            con.updateCache(ObjectName.createName(parameters.getFileName()), properties(new PropertyValue[] {property("cacheState", "DEFAULT")}));
            return new CleanIOCacheResponse();
        });
    }

    public com.obvivio.schemas.actuate11.UpdateIOCacheResponse updateIOCache(com.obvivio.schemas.actuate11.UpdateIOCache parameters) throws java.rmi.RemoteException {
        return call(con -> {
            UpdateIOCacheResponse res = new UpdateIOCacheResponse();
            res.setFileId(con.updateCache(ObjectName.createName(parameters.getFileName()), parameters.getProperties()));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.DeleteIOCacheResponse deleteIOCache(com.obvivio.schemas.actuate11.DeleteIOCache parameters) throws java.rmi.RemoteException {
        return call(con -> {
            con.deleteCache(ObjectName.createName(parameters.getFileName()), parameters.isRemoveDDL());
            return new DeleteIOCacheResponse();
        });
    }

    public com.obvivio.schemas.actuate11.ListMatchersResponse listMatchers(com.obvivio.schemas.actuate11.ListMatchers parameters) throws java.rmi.RemoteException {
        return call(con -> {
            ListMatchersResponse res = new ListMatchersResponse();
            res.setMatchers(strings(con.listMatchers()));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.GetMatcherDetailsResponse getMatcherDetails(com.obvivio.schemas.actuate11.GetMatcherDetails parameters) throws java.rmi.RemoteException {
        return call(con -> {
            // Only each column's name is sent, in the order getColumns() returns them.
            MatcherInfo info = con.getMatcherInfo(parameters.getMatcher());
            String[] columns = new String[info.getColumns().length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = info.getColumns()[i].getName();
            }
            GetMatcherDetailsResponse res = new GetMatcherDetailsResponse();
            res.setSubjectTableName(info.getSubjectTableName());
            res.setColumns(strings(columns));
            // The transaction types are copied into a String array for the response.
            res.setTransactionTypes(strings((String[]) info.getTransactionTypes().toArray(new String[0])));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.CreateRecordMatcherResponse createRecordMatcher(com.obvivio.schemas.actuate11.CreateRecordMatcher parameters) throws java.rmi.RemoteException {
        return call(con -> {
            CreateRecordMatcherResponse res = new CreateRecordMatcherResponse();
            // The xrd file is passed as given, the physical store name goes through
            // ObjectName.createName, the matcher fields become RecordMatcherColumnMaps and the
            // source files become ObjectNames.
            res.setFileId(con.createRecordMatcher(parameters.getXrdFile(), parameters.getMatcher(),
                    columnMaps(parameters.getMatcherFields()), names(parameters.getSourceFiles()),
                    ObjectName.createName(parameters.getPsName())));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.DeleteRecordMatcherResponse deleteRecordMatcher(com.obvivio.schemas.actuate11.DeleteRecordMatcher parameters) throws java.rmi.RemoteException {
        return call(con -> {
            con.deleteRecordMatcher(ObjectName.createName(parameters.getFileName()), parameters.isRemoveDDL());
            return new DeleteRecordMatcherResponse();
        });
    }

    /**
     * Reads a record matcher back in the form createRecordMatcher takes: fields as name/value
     * pairs and data sources as qualified names.
     */
    public com.obvivio.schemas.actuate11.GetRecordMatcherDefinitionResponse getRecordMatcherDefinition(com.obvivio.schemas.actuate11.GetRecordMatcherDefinition parameters) throws java.rmi.RemoteException {
        return call(con -> {
            RecordMatcherDefinition def = con.getRecordMatcherDefinition(ObjectName.createName(parameters.getFileName()));
            List<PropertyValue> fields = new ArrayList<PropertyValue>();
            for (Object e : def.getMatcherFields().entrySet()) {
                // Field values are cast to String, unlike the String.valueOf used for the other
                // maps, so each value must already be a String.
                fields.add(property((String) ((Map.Entry) e).getKey(), (String) ((Map.Entry) e).getValue()));
            }
            List<String> sources = new ArrayList<String>();
            for (Object source : def.getDataSources()) {
                // Each data source must be an ObjectName and is sent as its qualified name.
                sources.add(((ObjectName) source).getQualifiedName());
            }
            GetRecordMatcherDefinitionResponse res = new GetRecordMatcherDefinitionResponse();
            res.setMatcher(def.getMatcher());
            res.setMatcherFields(properties(fields.toArray(new PropertyValue[fields.size()])));
            res.setDataSources(strings(sources.toArray(new String[sources.size()])));
            res.setTargetPhysicalStore(def.getTargetPhysicalStore().getQualifiedName());
            res.setPrimarySchema(def.getPrimarySchema());
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.UpdateRecordMatcherResponse updateRecordMatcher(com.obvivio.schemas.actuate11.UpdateRecordMatcher parameters) throws java.rmi.RemoteException {
        return call(con -> {
            UpdateRecordMatcherResponse res = new UpdateRecordMatcherResponse();
            res.setFileId(con.updateRecordMatcher(ObjectName.createName(parameters.getFileName()),
                    parameters.getMatcherFields() == null ? null : columnMaps(parameters.getMatcherFields()),
                    parameters.getSourceFiles() == null ? null : names(parameters.getSourceFiles())));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.InvalidateCacheResponse invalidateCache(com.obvivio.schemas.actuate11.InvalidateCacheRequest parameters) throws java.rmi.RemoteException {
        try {
            // Runs outside call(): the adapter gets the login token directly, and no
            // caching-service connection is opened.
            new ACSServiceAdapter().invalidate(names(parameters.getMdids()), token());
            return new InvalidateCacheResponse();
        } catch (LocalizedException e) {
            throw ExceptionUtil.getRemoteException(e);
        }
    }

    public com.obvivio.schemas.actuate11.DeleteIOCacheEntriesResponse deleteIOCacheEntries(com.obvivio.schemas.actuate11.DeleteIOCacheEntriesRequest parameters) throws java.rmi.RemoteException {
        return call(con -> {
            DeleteIOCacheEntriesResponse res = new DeleteIOCacheEntriesResponse();
            // The file and table names go as plain strings, and only the dcd object name is turned
            // into an ObjectName.
            res.setDeleted(con.deleteCacheEntry(parameters.getFileName(), parameters.getTableName(),
                    ObjectName.createName(parameters.getDcdObjectName()), parameters.getUniqueID(), parameters.isRmCacheTable(),
                    parameters.isLogStats()));
            return res;
        });
    }

    /**
     * Drops the security library's domain adapter of the caller's volume; the next login creates it
     * again.
     */
    public com.obvivio.schemas.actuate11.InvalidateSecurityCacheResponse invalidateSecurityCache(com.obvivio.schemas.actuate11.InvalidateSecurityCacheRequest parameters) throws java.rmi.RemoteException {
        try {
            // The domain comes from a RepositoryContext built on the caller's login token.
            ServerSecurityLibrary.getSecurityLibrary().invalidateCache(new RepositoryContext(token(), true).getDomain());
            return new InvalidateSecurityCacheResponse();
        } catch (LocalizedException e) {
            throw ExceptionUtil.getRemoteException(e);
        }
    }

    public com.obvivio.schemas.actuate11.GetHeartbeatResponse getHeartbeat(com.obvivio.schemas.actuate11.GetHeartbeatRequest parameters) throws java.rmi.RemoteException {
        GetHeartbeatResponse res = new GetHeartbeatResponse();
        // Needs no login or connection: it only reports the server's unique id and never reads the
        // AuthId header.
        res.setRespondentId(Server.getUniqueId());
        return res;
    }

    public com.obvivio.schemas.actuate11.PingResponse ping(com.obvivio.schemas.actuate11.Ping parameters) throws java.rmi.RemoteException {
        try {
            // Reaches the server directly, without a login or connection.
            Server.getServer().ping();
            return new PingResponse();
        } catch (LocalizedException e) {
            throw ExceptionUtil.getRemoteException(e);
        }
    }

    /**
     * The parameters of the file's update job, as oSISubmitJob takes them, with their default values.
     * A cache database of a type with no update signature gives none.
     */
    public com.obvivio.schemas.actuate11.GetReportParametersProxyResponse getReportParametersProxy(com.obvivio.schemas.actuate11.GetReportParametersProxy parameters) throws java.rmi.RemoteException {
        return call(con -> {
            WorkflowTransactionSignature signature = con.getSignature(ObjectName.createName(parameters.getFileName()));
            // A null signature gives an empty array, and the loop then never dereferences it.
            PropertyValue[] values = new PropertyValue[signature == null ? 0 : signature.getParamCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = property(signature.getParam(i).getName(), signature.getParam(i).getDefaultValue());
            }
            GetReportParametersProxyResponse res = new GetReportParametersProxyResponse();
            res.setParameters(properties(values));
            return res;
        });
    }

    /**
     * Copies the request's parameters into WorkflowParameters and starts the file's job, returning
     * the job id from startJob.
     */
    public com.obvivio.schemas.actuate11.OSISubmitJobResponse oSISubmitJob(com.obvivio.schemas.actuate11.OSISubmitJob parameters) throws java.rmi.RemoteException {
        return call(con -> {
            WorkflowParameters params = new WorkflowParameters();
            // Each parameter value is cast to String; when no parameters were sent, toMap returns
            // null and WorkflowParameters stays empty.
            Map values = toMap(parameters.getParameters());
            if (values != null) {
                for (Object e : values.entrySet()) {
                    params.setParameter((String) ((Map.Entry) e).getKey(), (String) ((Map.Entry) e).getValue());
                }
            }
            OSISubmitJobResponse res = new OSISubmitJobResponse();
            res.setJobId(con.startJob(ObjectName.createName(parameters.getFileName()), parameters.getVolume(), params,
                    parameters.getRequestID(), parameters.getServerRequestID()));
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.OSIGetJobStatusResponse oSIGetJobStatus(com.obvivio.schemas.actuate11.OSIGetJobStatus parameters) throws java.rmi.RemoteException {
        return call(con -> {
            WorkflowTransactionStatus status = con.getJobStatus(parameters.getJobId());
            OSIGetJobStatusResponse res = new OSIGetJobStatusResponse();
            // When getJobStatus returns null, the response goes back with state, return value and
            // annotation unset.
            if (status != null) {
                res.setState(status.getState());
                res.setReturnValue(status.getReturnValue());
                res.setAnnotation(status.getAnnotation());
            }
            return res;
        });
    }

    public com.obvivio.schemas.actuate11.OSICancelJobResponse oSICancelJob(com.obvivio.schemas.actuate11.OSICancelJob parameters) throws java.rmi.RemoteException {
        return call(con -> {
            con.cancelJob(parameters.getJobId());
            return new OSICancelJobResponse();
        });
    }

    public com.obvivio.schemas.actuate11.OSISubmitExecResponse oSISubmitExec(com.obvivio.schemas.actuate11.OSISubmitExec parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.OSIGetCapabilitiesResponse oSIGetCapabilities(com.obvivio.schemas.actuate11.OSIGetCapabilities parameters) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Lets the operation lambdas throw the checked LocalizedException, which call() then converts.
     */
    private interface Operation<T> {
        T run(com.prilelin.ccs.Connection con) throws LocalizedException;
    }

    /**
     * Runs the operation on a caching-service connection for the user of the request's AuthId
     * header, with the cache use of its UseCache header; its errors go back as SOAP faults.
     */
    private static <T> T call(Operation<T> operation) throws java.rmi.RemoteException {
        com.prilelin.ccs.Connection con = null;
        try {
            // con stays null when connect() throws, and the finally block checks for that before
            // closing.
            con = connect();
            return operation.run(con);
        } catch (LocalizedException e) {
            // Only LocalizedException is converted; runtime exceptions pass out unchanged,
            // although the finally block still closes the connection.
            throw ExceptionUtil.getRemoteException(e);
        } finally {
            if (con != null) {
                con.close();
            }
        }
    }

    /**
     * A caching-service connection for the user of the request's AuthId header, with the cache use
     * of its UseCache header.
     */
    private static com.prilelin.ccs.Connection connect() throws LocalizedException {
        // MessageContext.getCurrentContext() is bound to the Axis request thread, so connect() and
        // token() work only while a SOAP request is being handled.
        return Server.getServer().createConnection(token(), AxisUtil.getUseCache(MessageContext.getCurrentContext()));
    }

    /**
     * Logs in with the request's AuthId on every call and keeps no token, so each operation logs
     * in once per request.
     */
    private static ISecurityToken token() throws LocalizedException {
        return ServerSecurityLibrary.getSecurityLibrary().loginAuthID(AxisUtil.getAuthID(MessageContext.getCurrentContext()));
    }

    /**
     * Turns name/value pairs into a HashMap; a repeated name keeps its last value, and a missing
     * array gives null rather than an empty map.
     */
    private static Map toMap(ArrayOfPropertyValue values) {
        if (values == null || values.getPropertyValue() == null) {
            return null;
        }
        Map map = new HashMap();
        for (PropertyValue v : values.getPropertyValue()) {
            map.put(v.getName(), v.getValue());
        }
        return map;
    }

    /**
     * Sends each warning's localized text; a null warning array stays null.
     */
    private static ArrayOfString toStrings(LocalizedMessage[] messages) {
        if (messages == null) {
            return null;
        }
        String[] texts = new String[messages.length];
        for (int i = 0; i < messages.length; i++) {
            texts[i] = messages[i].getLocalizedMessage();
        }
        return strings(texts);
    }

    /**
     * Wraps the array as it is, so a null array gives an ArrayOfString with null content.
     */
    private static ArrayOfString strings(String[] texts) {
        ArrayOfString array = new ArrayOfString();
        array.setString(texts);
        return array;
    }

    private static PropertyValue property(String name, String value) {
        PropertyValue v = new PropertyValue();
        v.setName(name);
        v.setValue(value);
        return v;
    }

    private static ArrayOfPropertyValue properties(PropertyValue[] values) {
        ArrayOfPropertyValue array = new ArrayOfPropertyValue();
        array.setPropertyValue(values);
        return array;
    }

    /**
     * A missing wrapper or missing content becomes an empty array, so callers can loop without
     * null checks.
     */
    private static String[] texts(ArrayOfString array) {
        return array == null || array.getString() == null ? new String[0] : array.getString();
    }

    /**
     * Converts each text in order with ObjectName.createName; a missing list gives an empty array.
     */
    private static ObjectName[] names(ArrayOfString array) throws LocalizedException {
        String[] texts = texts(array);
        ObjectName[] names = new ObjectName[texts.length];
        for (int i = 0; i < texts.length; i++) {
            names[i] = ObjectName.createName(texts[i]);
        }
        return names;
    }

    /**
     * Pairs each property's name and value into a RecordMatcherColumnMap; a missing list gives an
     * empty array.
     */
    private static RecordMatcherColumnMap[] columnMaps(ArrayOfPropertyValue values) {
        PropertyValue[] fields = values == null || values.getPropertyValue() == null ? new PropertyValue[0] : values.getPropertyValue();
        RecordMatcherColumnMap[] maps = new RecordMatcherColumnMap[fields.length];
        for (int i = 0; i < fields.length; i++) {
            maps[i] = new RecordMatcherColumnMap(fields[i].getName(), fields[i].getValue());
        }
        return maps;
    }

    /**
     * Keeps the last field of each row, so rows {a, b} and {c, d, e} give {b, e}; each row needs
     * at least one field, since an empty row makes the index -1 and throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] lastColumn(String[][] rows) {
        String[] names = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            names[i] = rows[i][rows[i].length - 1];
        }
        return names;
    }
}
