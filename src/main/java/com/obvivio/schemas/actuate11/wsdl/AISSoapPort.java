/*
 * Defines the AIS SOAP port as a remote interface of 32 operations, each taking one request bean
 * and returning one response bean. Each may throw RemoteException, as the RMI Remote contract
 * requires. Every input travels inside the single request bean. AISSoapBindingImpl implements
 * every method, so a signature changed here must change there too.
 */
package com.obvivio.schemas.actuate11.wsdl;

import com.obvivio.schemas.actuate11.CloseProfile;
import com.obvivio.schemas.actuate11.CloseProfileResponse;
import com.obvivio.schemas.actuate11.CloseSQLTableData;
import com.obvivio.schemas.actuate11.CloseSQLTableDataResponse;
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
import com.obvivio.schemas.actuate11.StartSession;
import com.obvivio.schemas.actuate11.StartSessionResponse;
import com.obvivio.schemas.actuate11.TestConnection;
import com.obvivio.schemas.actuate11.TestConnectionResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface AISSoapPort extends Remote {
    /**
     * AISSoapBindingImpl answers with an empty response and checks no login.
     */
    public EndSessionResponse endSession(EndSession parameters) throws RemoteException;
    /**
     * Implemented as a login check only; a failed login comes back as a fault.
     */
    public StartSessionResponse startSession(StartSession parameters) throws RemoteException;
    public GetAISServiceURIResponse getAISServiceURI(GetAISServiceURI parameters) throws RemoteException;
    /**
     * Returns the result rows as bytes, capped by the request's row count.
     */
    public PreviewQueryResponse previewQuery(PreviewQuery parameters) throws RemoteException;
    public ProfileQueryResponse profileQuery(ProfileQuery parameters) throws RemoteException;
    public GetProfileStatusResponse getProfileStatus(GetProfileStatus parameters) throws RemoteException;
    public GetProfileInfoResponse getProfileInfo(GetProfileInfo parameters) throws RemoteException;
    public CloseProfileResponse closeProfile(CloseProfile parameters) throws RemoteException;
    /**
     * AISSoapBindingImpl reads nothing from this request.
     */
    public GetSupportedDatabasesResponse getSupportedDatabases(GetSupportedDatabases parameters) throws RemoteException;
    public GetSupportedDatabasesExResponse getSupportedDatabasesEx(GetSupportedDatabasesEx parameters) throws RemoteException;
    public GetConnectionParamsResponse getConnectionParams(GetConnectionParams parameters) throws RemoteException;
    /**
     * Success is an empty response; any failure is a fault.
     */
    public TestConnectionResponse testConnection(TestConnection parameters) throws RemoteException;
    public GetSQLCatalogsResponse getSQLCatalogs(GetSQLCatalogs parameters) throws RemoteException;
    /**
     * The response lists only schema names, not the catalogs they belong to.
     */
    public GetSQLSchemasResponse getSQLSchemas(GetSQLSchemas parameters) throws RemoteException;
    public GetNativeTypesResponse getNativeTypes(GetNativeTypes parameters) throws RemoteException;
    /**
     * The response holds one column array per result set plus the compile messages.
     */
    public GetProcedureInfoResponse getProcedureInfo(GetProcedureInfo parameters) throws RemoteException;
    /**
     * A missing pattern means no filters.
     */
    public GetStoredProceduresResponse getStoredProcedures(GetStoredProcedures parameters) throws RemoteException;
    /**
     * The response bean is built by the metadata operations themselves.
     */
    public GetProcedureParametersResponse getProcedureParameters(GetProcedureParameters parameters) throws RemoteException;
    public GetSQLTablesExResponse getSQLTablesEx(GetSQLTablesEx parameters) throws RemoteException;
    /**
     * Catalog, schema and an optional type are the filters read from the request.
     */
    public GetSQLTablesResponse getSQLTables(GetSQLTables parameters) throws RemoteException;
    public GetSQLTableInfoResponse getSQLTableInfo(GetSQLTableInfo parameters) throws RemoteException;
    /**
     * Columns and parameters are present only when metadata came back; messages and the
     * optimizable flag are always set.
     */
    public GetSQLQueryInfoResponse getSQLQueryInfo(GetSQLQueryInfo parameters) throws RemoteException;
    public OpenSQLTableDataResponse openSQLTableData(OpenSQLTableData parameters) throws RemoteException;
    public FetchSQLTableDataResponse fetchSQLTableData(FetchSQLTableData parameters) throws RemoteException;
    public CloseSQLTableDataResponse closeSQLTableData(CloseSQLTableData parameters) throws RemoteException;
    /**
     * Execution plans come back only for the formats the request lists.
     */
    public CompileQueryResponse compileQuery(CompileQuery parameters) throws RemoteException;
    /**
     * Returns the entry's object type as text and its description.
     */
    public GetAISDataSourceDefinitionResponse getAISDataSourceDefinition(GetAISDataSourceDefinition parameters) throws RemoteException;
    /**
     * The ids are metadata names, one per string, each resolved with ObjectName.createName.
     */
    public InvalidateCacheResponse invalidateCache(InvalidateCacheRequest parameters) throws RemoteException;
    public DeleteIOCacheEntriesResponse deleteIOCacheEntries(DeleteIOCacheEntriesRequest parameters) throws RemoteException;
    /**
     * Runs through the server's security library for the caller's domain.
     */
    public InvalidateSecurityCacheResponse invalidateSecurityCache(InvalidateSecurityCacheRequest parameters) throws RemoteException;
    /**
     * Along with endSession, ping and the operations answered with null, this needs no AuthId
     * header.
     */
    public GetHeartbeatResponse getHeartbeat(GetHeartbeatRequest parameters) throws RemoteException;
    public PingResponse ping(Ping parameters) throws RemoteException;
}
