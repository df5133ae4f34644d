package com.obvivio.schemas.actuate11.wsdl;

/**
 * Implements every ACSSoapPort operation. Signatures here must track the port interface exactly,
 * so any change there has to be repeated here before the class compiles.
 */
public class ACSSoapBindingImpl implements com.obvivio.schemas.actuate11.wsdl.ACSSoapPort {
    /**
     * Database connection operations begin here. The create, update, delete and definition methods
     * further down take their own distinct request types; no parameter class is shared between
     * operations.
     */
    public com.obvivio.schemas.actuate11.GetDatabaseConnectionTypesResponse getDatabaseConnectionTypes(com.obvivio.schemas.actuate11.GetDatabaseConnectionTypes parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.GetDatabaseConnectionParametersResponse getDatabaseConnectionParameters(com.obvivio.schemas.actuate11.GetDatabaseConnectionParameters parameters) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Catalog, schema and table lookups each have their own request class. Swapping one for
     * another changes the signature and breaks the override.
     */
    public com.obvivio.schemas.actuate11.GetIOCacheCatalogsResponse getIOCacheCatalogs(com.obvivio.schemas.actuate11.GetIOCacheCatalogs parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.GetIOCacheSchemasResponse getIOCacheSchemas(com.obvivio.schemas.actuate11.GetIOCacheSchemas parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.GetIOCacheTablesResponse getIOCacheTables(com.obvivio.schemas.actuate11.GetIOCacheTables parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.CreateDatabaseConnectionResponse createDatabaseConnection(com.obvivio.schemas.actuate11.CreateDatabaseConnection parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.UpdateDatabaseConnectionResponse updateDatabaseConnection(com.obvivio.schemas.actuate11.UpdateDatabaseConnection parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.DeleteDatabaseConnectionResponse deleteDatabaseConnection(com.obvivio.schemas.actuate11.DeleteDatabaseConnection parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinitionResponse getDatabaseConnectionDefinition(com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinition parameters) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * IO cache lifecycle operations run from create through delete. Each keeps the request and
     * response classes the port declares.
     */
    public com.obvivio.schemas.actuate11.CreateIOCacheResponse createIOCache(com.obvivio.schemas.actuate11.CreateIOCache parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.GetIOCacheDefinitionResponse getIOCacheDefinition(com.obvivio.schemas.actuate11.GetIOCacheDefinition parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.TestIOCacheConnectionResponse testIOCacheConnection(com.obvivio.schemas.actuate11.TestIOCacheConnection parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.CompileIOCacheResponse compileIOCache(com.obvivio.schemas.actuate11.CompileIOCache parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.CleanIOCacheResponse cleanIOCache(com.obvivio.schemas.actuate11.CleanIOCache parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.UpdateIOCacheResponse updateIOCache(com.obvivio.schemas.actuate11.UpdateIOCache parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.DeleteIOCacheResponse deleteIOCache(com.obvivio.schemas.actuate11.DeleteIOCache parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.ListMatchersResponse listMatchers(com.obvivio.schemas.actuate11.ListMatchers parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.GetMatcherDetailsResponse getMatcherDetails(com.obvivio.schemas.actuate11.GetMatcherDetails parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.CreateRecordMatcherResponse createRecordMatcher(com.obvivio.schemas.actuate11.CreateRecordMatcher parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.DeleteRecordMatcherResponse deleteRecordMatcher(com.obvivio.schemas.actuate11.DeleteRecordMatcher parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.GetRecordMatcherDefinitionResponse getRecordMatcherDefinition(com.obvivio.schemas.actuate11.GetRecordMatcherDefinition parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.UpdateRecordMatcherResponse updateRecordMatcher(com.obvivio.schemas.actuate11.UpdateRecordMatcher parameters) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * invalidateCache, deleteIOCacheEntries, invalidateSecurityCache and getHeartbeat take types
     * ending in Request, unlike their response types. Keep these parameter types exactly as the
     * port declares them.
     */
    public com.obvivio.schemas.actuate11.InvalidateCacheResponse invalidateCache(com.obvivio.schemas.actuate11.InvalidateCacheRequest parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.DeleteIOCacheEntriesResponse deleteIOCacheEntries(com.obvivio.schemas.actuate11.DeleteIOCacheEntriesRequest parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.InvalidateSecurityCacheResponse invalidateSecurityCache(com.obvivio.schemas.actuate11.InvalidateSecurityCacheRequest parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.GetHeartbeatResponse getHeartbeat(com.obvivio.schemas.actuate11.GetHeartbeatRequest parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.PingResponse ping(com.obvivio.schemas.actuate11.Ping parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.GetReportParametersProxyResponse getReportParametersProxy(com.obvivio.schemas.actuate11.GetReportParametersProxy parameters) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * Each OSI method name must match the port character for character. Renaming one here alone
     * leaves the port method unimplemented, and the class will not compile.
     */
    public com.obvivio.schemas.actuate11.OSISubmitJobResponse oSISubmitJob(com.obvivio.schemas.actuate11.OSISubmitJob parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.OSIGetJobStatusResponse oSIGetJobStatus(com.obvivio.schemas.actuate11.OSIGetJobStatus parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.OSICancelJobResponse oSICancelJob(com.obvivio.schemas.actuate11.OSICancelJob parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.OSISubmitExecResponse oSISubmitExec(com.obvivio.schemas.actuate11.OSISubmitExec parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.OSIGetCapabilitiesResponse oSIGetCapabilities(com.obvivio.schemas.actuate11.OSIGetCapabilities parameters) throws java.rmi.RemoteException {
        return null;
    }
}
