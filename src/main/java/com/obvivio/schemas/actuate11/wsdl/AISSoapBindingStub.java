/*
 * Typed client for the AIS SOAP operations: each method passes its operation name and request bean
 * to the inherited invoke and casts the returned object to that operation's response class. The
 * constructor hands the AISSoapPort interface, the actuate11 schema namespace, the endpoint and
 * the owning service to AbstractSoapBindingStub, and this class declares no fields of its own.
 */
package com.obvivio.schemas.actuate11.wsdl;

/**
 * Axis client stub of the AIS SOAP port (AISSoapPort), sending each request as a document/literal
 * message.
 */
public class AISSoapBindingStub extends AbstractSoapBindingStub implements AISSoapPort {
    /**
     * Declares AxisFault, so building a stub can fail before any call is made.
     */
    public AISSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // An AxisFault from the superclass constructor propagates unchanged;
        // AISAPILocator.getAISSoapPort(URL) turns it into a null return, and getPort turns it into
        // a ServiceException.
        super(AISSoapPort.class, "http://schemas.obvivio.com/actuate11", endpointURL, service);
    }

    /**
     * RemoteException is the only checked exception declared, so anything else leaving invoke must
     * be a RemoteException subtype or unchecked to pass through.
     */
    public com.obvivio.schemas.actuate11.EndSessionResponse endSession(com.obvivio.schemas.actuate11.EndSession parameters) throws java.rmi.RemoteException {
        // The operation is picked by the literal string, not by the Java method name; the two
        // match here, and renaming the method leaves the string passed to invoke unchanged.
        return (com.obvivio.schemas.actuate11.EndSessionResponse) invoke("endSession", parameters);
    }

    public com.obvivio.schemas.actuate11.StartSessionResponse startSession(com.obvivio.schemas.actuate11.StartSession parameters) throws java.rmi.RemoteException {
        // If invoke returns an object of another class, the cast throws ClassCastException, an
        // unchecked exception outside the declared RemoteException.
        return (com.obvivio.schemas.actuate11.StartSessionResponse) invoke("startSession", parameters);
    }

    public com.obvivio.schemas.actuate11.GetAISServiceURIResponse getAISServiceURI(com.obvivio.schemas.actuate11.GetAISServiceURI parameters) throws java.rmi.RemoteException {
        // A null result from invoke passes the cast and reaches the caller as null.
        return (com.obvivio.schemas.actuate11.GetAISServiceURIResponse) invoke("getAISServiceURI", parameters);
    }

    public com.obvivio.schemas.actuate11.PreviewQueryResponse previewQuery(com.obvivio.schemas.actuate11.PreviewQuery parameters) throws java.rmi.RemoteException {
        // The parameters bean is handed to invoke as it is, even when null; this method adds no
        // check of its own.
        return (com.obvivio.schemas.actuate11.PreviewQueryResponse) invoke("previewQuery", parameters);
    }

    public com.obvivio.schemas.actuate11.ProfileQueryResponse profileQuery(com.obvivio.schemas.actuate11.ProfileQuery parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.ProfileQueryResponse) invoke("profileQuery", parameters);
    }

    public com.obvivio.schemas.actuate11.GetProfileStatusResponse getProfileStatus(com.obvivio.schemas.actuate11.GetProfileStatus parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetProfileStatusResponse) invoke("getProfileStatus", parameters);
    }

    public com.obvivio.schemas.actuate11.GetProfileInfoResponse getProfileInfo(com.obvivio.schemas.actuate11.GetProfileInfo parameters) throws java.rmi.RemoteException {
        // Each call is independent: this class keeps no fields, so no session or profile state is
        // held here between this call and closeProfile.
        return (com.obvivio.schemas.actuate11.GetProfileInfoResponse) invoke("getProfileInfo", parameters);
    }

    public com.obvivio.schemas.actuate11.CloseProfileResponse closeProfile(com.obvivio.schemas.actuate11.CloseProfile parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CloseProfileResponse) invoke("closeProfile", parameters);
    }

    public com.obvivio.schemas.actuate11.GetSupportedDatabasesResponse getSupportedDatabases(com.obvivio.schemas.actuate11.GetSupportedDatabases parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSupportedDatabasesResponse) invoke("getSupportedDatabases", parameters);
    }

    public com.obvivio.schemas.actuate11.GetSupportedDatabasesExResponse getSupportedDatabasesEx(com.obvivio.schemas.actuate11.GetSupportedDatabasesEx parameters) throws java.rmi.RemoteException {
        // A separate operation with its own request and response classes, not an overload of
        // getSupportedDatabases.
        return (com.obvivio.schemas.actuate11.GetSupportedDatabasesExResponse) invoke("getSupportedDatabasesEx", parameters);
    }

    public com.obvivio.schemas.actuate11.GetConnectionParamsResponse getConnectionParams(com.obvivio.schemas.actuate11.GetConnectionParams parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetConnectionParamsResponse) invoke("getConnectionParams", parameters);
    }

    public com.obvivio.schemas.actuate11.TestConnectionResponse testConnection(com.obvivio.schemas.actuate11.TestConnection parameters) throws java.rmi.RemoteException {
        // Throws only what invoke and the cast throw; this method adds no retry or fallback.
        return (com.obvivio.schemas.actuate11.TestConnectionResponse) invoke("testConnection", parameters);
    }

    public com.obvivio.schemas.actuate11.GetSQLCatalogsResponse getSQLCatalogs(com.obvivio.schemas.actuate11.GetSQLCatalogs parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSQLCatalogsResponse) invoke("getSQLCatalogs", parameters);
    }

    public com.obvivio.schemas.actuate11.GetSQLSchemasResponse getSQLSchemas(com.obvivio.schemas.actuate11.GetSQLSchemas parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSQLSchemasResponse) invoke("getSQLSchemas", parameters);
    }

    public com.obvivio.schemas.actuate11.GetNativeTypesResponse getNativeTypes(com.obvivio.schemas.actuate11.GetNativeTypes parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetNativeTypesResponse) invoke("getNativeTypes", parameters);
    }

    public com.obvivio.schemas.actuate11.GetProcedureInfoResponse getProcedureInfo(com.obvivio.schemas.actuate11.GetProcedureInfo parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetProcedureInfoResponse) invoke("getProcedureInfo", parameters);
    }

    public com.obvivio.schemas.actuate11.GetStoredProceduresResponse getStoredProcedures(com.obvivio.schemas.actuate11.GetStoredProcedures parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetStoredProceduresResponse) invoke("getStoredProcedures", parameters);
    }

    public com.obvivio.schemas.actuate11.GetProcedureParametersResponse getProcedureParameters(com.obvivio.schemas.actuate11.GetProcedureParameters parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetProcedureParametersResponse) invoke("getProcedureParameters", parameters);
    }

    public com.obvivio.schemas.actuate11.GetSQLTablesExResponse getSQLTablesEx(com.obvivio.schemas.actuate11.GetSQLTablesEx parameters) throws java.rmi.RemoteException {
        // Separate operation string and bean pair from getSQLTables below; neither method calls
        // the other.
        return (com.obvivio.schemas.actuate11.GetSQLTablesExResponse) invoke("getSQLTablesEx", parameters);
    }

    public com.obvivio.schemas.actuate11.GetSQLTablesResponse getSQLTables(com.obvivio.schemas.actuate11.GetSQLTables parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSQLTablesResponse) invoke("getSQLTables", parameters);
    }

    public com.obvivio.schemas.actuate11.GetSQLTableInfoResponse getSQLTableInfo(com.obvivio.schemas.actuate11.GetSQLTableInfo parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSQLTableInfoResponse) invoke("getSQLTableInfo", parameters);
    }

    public com.obvivio.schemas.actuate11.GetSQLQueryInfoResponse getSQLQueryInfo(com.obvivio.schemas.actuate11.GetSQLQueryInfo parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSQLQueryInfoResponse) invoke("getSQLQueryInfo", parameters);
    }

    public com.obvivio.schemas.actuate11.OpenSQLTableDataResponse openSQLTableData(com.obvivio.schemas.actuate11.OpenSQLTableData parameters) throws java.rmi.RemoteException {
        // openSQLTableData, fetchSQLTableData and closeSQLTableData are three independent calls;
        // this stub keeps nothing between them, so anything linking them has to travel inside the
        // request and response beans.
        return (com.obvivio.schemas.actuate11.OpenSQLTableDataResponse) invoke("openSQLTableData", parameters);
    }

    public com.obvivio.schemas.actuate11.FetchSQLTableDataResponse fetchSQLTableData(com.obvivio.schemas.actuate11.FetchSQLTableData parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.FetchSQLTableDataResponse) invoke("fetchSQLTableData", parameters);
    }

    public com.obvivio.schemas.actuate11.CloseSQLTableDataResponse closeSQLTableData(com.obvivio.schemas.actuate11.CloseSQLTableData parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CloseSQLTableDataResponse) invoke("closeSQLTableData", parameters);
    }

    public com.obvivio.schemas.actuate11.CompileQueryResponse compileQuery(com.obvivio.schemas.actuate11.CompileQuery parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CompileQueryResponse) invoke("compileQuery", parameters);
    }

    public com.obvivio.schemas.actuate11.GetAISDataSourceDefinitionResponse getAISDataSourceDefinition(com.obvivio.schemas.actuate11.GetAISDataSourceDefinition parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetAISDataSourceDefinitionResponse) invoke("getAISDataSourceDefinition", parameters);
    }

    public com.obvivio.schemas.actuate11.InvalidateCacheResponse invalidateCache(com.obvivio.schemas.actuate11.InvalidateCacheRequest parameters) throws java.rmi.RemoteException {
        // The request class here is InvalidateCacheRequest while the operation string stays
        // invalidateCache; the same split holds for the next three methods.
        return (com.obvivio.schemas.actuate11.InvalidateCacheResponse) invoke("invalidateCache", parameters);
    }

    public com.obvivio.schemas.actuate11.DeleteIOCacheEntriesResponse deleteIOCacheEntries(com.obvivio.schemas.actuate11.DeleteIOCacheEntriesRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.DeleteIOCacheEntriesResponse) invoke("deleteIOCacheEntries", parameters);
    }

    public com.obvivio.schemas.actuate11.InvalidateSecurityCacheResponse invalidateSecurityCache(com.obvivio.schemas.actuate11.InvalidateSecurityCacheRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.InvalidateSecurityCacheResponse) invoke("invalidateSecurityCache", parameters);
    }

    public com.obvivio.schemas.actuate11.GetHeartbeatResponse getHeartbeat(com.obvivio.schemas.actuate11.GetHeartbeatRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetHeartbeatResponse) invoke("getHeartbeat", parameters);
    }

    public com.obvivio.schemas.actuate11.PingResponse ping(com.obvivio.schemas.actuate11.Ping parameters) throws java.rmi.RemoteException {
        // Unlike getHeartbeat, ping takes a request bean whose name has no Request suffix, like
        // most methods above.
        return (com.obvivio.schemas.actuate11.PingResponse) invoke("ping", parameters);
    }

}
