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

/**
 * Server-side implementation of every AISSoapPort operation. Each method ignores its request and
 * returns null, so a null request is accepted and nothing is thrown even though RemoteException is
 * declared. Adding an operation to AISSoapPort means adding a method here, or this class no longer
 * compiles.
 */
public class AISSoapBindingImpl implements AISSoapPort {

    /**
     * Returns null whether or not a session exists for the request; this class keeps no session
     * state.
     */
    public EndSessionResponse endSession(EndSession request) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * A caller expecting session data in the response gets null and must check before reading it.
     */
    public StartSessionResponse startSession(StartSession request) throws java.rmi.RemoteException {
        return null;
    }

    public GetAISServiceURIResponse getAISServiceURI(GetAISServiceURI request) throws java.rmi.RemoteException {
        return null;
    }

    public PreviewQueryResponse previewQuery(PreviewQuery request) throws java.rmi.RemoteException {
        return null;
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

    /**
     * This and the Ex variant both return null; neither lists any database.
     */
    public GetSupportedDatabasesResponse getSupportedDatabases(GetSupportedDatabases request) throws java.rmi.RemoteException {
        return null;
    }

    public GetSupportedDatabasesExResponse getSupportedDatabasesEx(GetSupportedDatabasesEx request) throws java.rmi.RemoteException {
        return null;
    }

    public GetConnectionParamsResponse getConnectionParams(GetConnectionParams request) throws java.rmi.RemoteException {
        return null;
    }

    public TestConnectionResponse testConnection(TestConnection request) throws java.rmi.RemoteException {
        return null;
    }

    public GetSQLCatalogsResponse getSQLCatalogs(GetSQLCatalogs request) throws java.rmi.RemoteException {
        return null;
    }

    public GetSQLSchemasResponse getSQLSchemas(GetSQLSchemas request) throws java.rmi.RemoteException {
        return null;
    }

    public GetNativeTypesResponse getNativeTypes(GetNativeTypes request) throws java.rmi.RemoteException {
        return null;
    }

    public GetProcedureInfoResponse getProcedureInfo(GetProcedureInfo request) throws java.rmi.RemoteException {
        return null;
    }

    public GetStoredProceduresResponse getStoredProcedures(GetStoredProcedures request) throws java.rmi.RemoteException {
        return null;
    }

    public GetProcedureParametersResponse getProcedureParameters(GetProcedureParameters request) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * The plain and Ex table listings behave the same here: both return null.
     */
    public GetSQLTablesExResponse getSQLTablesEx(GetSQLTablesEx request) throws java.rmi.RemoteException {
        return null;
    }

    public GetSQLTablesResponse getSQLTables(GetSQLTables request) throws java.rmi.RemoteException {
        return null;
    }

    public GetSQLTableInfoResponse getSQLTableInfo(GetSQLTableInfo request) throws java.rmi.RemoteException {
        return null;
    }

    public GetSQLQueryInfoResponse getSQLQueryInfo(GetSQLQueryInfo request) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Open, fetch and close share no state in this class, so they can be called in any order and
     * each returns null.
     */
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
        return null;
    }

    public GetAISDataSourceDefinitionResponse getAISDataSourceDefinition(GetAISDataSourceDefinition request) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * None of the three cache operations clears anything; each returns null with no other effect.
     */
    public InvalidateCacheResponse invalidateCache(InvalidateCacheRequest request) throws java.rmi.RemoteException {
        return null;
    }

    public DeleteIOCacheEntriesResponse deleteIOCacheEntries(DeleteIOCacheEntriesRequest request) throws java.rmi.RemoteException {
        return null;
    }

    public InvalidateSecurityCacheResponse invalidateSecurityCache(InvalidateSecurityCacheRequest request) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Returns null at once, so a caller cannot read heartbeat data from the response.
     */
    public GetHeartbeatResponse getHeartbeat(GetHeartbeatRequest request) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * A null response is the only result, so a caller that treats any return without an exception
     * as reachable will see success.
     */
    public PingResponse ping(Ping request) throws java.rmi.RemoteException {
        return null;
    }

}
