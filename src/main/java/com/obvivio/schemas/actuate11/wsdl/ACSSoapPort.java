/*
 * Declares the remote caching-service operations: database connection definitions, IOCache
 * definitions, record matchers, cache invalidation, health checks and OSI jobs. Each takes one
 * generated request object, returns one response object and reports failures as RemoteException.
 * ACSSoapBindingImpl carries them out, most of them on a connection opened for the calling user in
 * each request.
 */
package com.obvivio.schemas.actuate11.wsdl;

public interface ACSSoapPort extends java.rmi.Remote {
    /**
     * ACSSoapBindingImpl keeps no state between these calls; each one logs in again where it needs
     * a login.
     */
    public com.obvivio.schemas.actuate11.GetDatabaseConnectionTypesResponse getDatabaseConnectionTypes(com.obvivio.schemas.actuate11.GetDatabaseConnectionTypes parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.GetDatabaseConnectionParametersResponse getDatabaseConnectionParameters(com.obvivio.schemas.actuate11.GetDatabaseConnectionParameters parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.GetIOCacheCatalogsResponse getIOCacheCatalogs(com.obvivio.schemas.actuate11.GetIOCacheCatalogs parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.GetIOCacheSchemasResponse getIOCacheSchemas(com.obvivio.schemas.actuate11.GetIOCacheSchemas parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.GetIOCacheTablesResponse getIOCacheTables(com.obvivio.schemas.actuate11.GetIOCacheTables parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.CreateDatabaseConnectionResponse createDatabaseConnection(com.obvivio.schemas.actuate11.CreateDatabaseConnection parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.UpdateDatabaseConnectionResponse updateDatabaseConnection(com.obvivio.schemas.actuate11.UpdateDatabaseConnection parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.DeleteDatabaseConnectionResponse deleteDatabaseConnection(com.obvivio.schemas.actuate11.DeleteDatabaseConnection parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinitionResponse getDatabaseConnectionDefinition(com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinition parameters) throws java.rmi.RemoteException;
    /**
     * In ACSSoapBindingImpl, createIOCache and updateIOCache run the same updateCache call, and
     * both return its file id.
     */
    public com.obvivio.schemas.actuate11.CreateIOCacheResponse createIOCache(com.obvivio.schemas.actuate11.CreateIOCache parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.GetIOCacheDefinitionResponse getIOCacheDefinition(com.obvivio.schemas.actuate11.GetIOCacheDefinition parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.TestIOCacheConnectionResponse testIOCacheConnection(com.obvivio.schemas.actuate11.TestIOCacheConnection parameters) throws java.rmi.RemoteException;
    /**
     * Returns the compiled table converted to SOAP for the cache store's database type.
     */
    public com.obvivio.schemas.actuate11.CompileIOCacheResponse compileIOCache(com.obvivio.schemas.actuate11.CompileIOCache parameters) throws java.rmi.RemoteException;
    /**
     * Implemented as updateCache with only cacheState set to DEFAULT.
     */
    public com.obvivio.schemas.actuate11.CleanIOCacheResponse cleanIOCache(com.obvivio.schemas.actuate11.CleanIOCache parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.UpdateIOCacheResponse updateIOCache(com.obvivio.schemas.actuate11.UpdateIOCache parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.DeleteIOCacheResponse deleteIOCache(com.obvivio.schemas.actuate11.DeleteIOCache parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.ListMatchersResponse listMatchers(com.obvivio.schemas.actuate11.ListMatchers parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.GetMatcherDetailsResponse getMatcherDetails(com.obvivio.schemas.actuate11.GetMatcherDetails parameters) throws java.rmi.RemoteException;
    /**
     * The xrd file is passed as given, while the store and source names are parsed as repository
     * object names.
     */
    public com.obvivio.schemas.actuate11.CreateRecordMatcherResponse createRecordMatcher(com.obvivio.schemas.actuate11.CreateRecordMatcher parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.DeleteRecordMatcherResponse deleteRecordMatcher(com.obvivio.schemas.actuate11.DeleteRecordMatcher parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.GetRecordMatcherDefinitionResponse getRecordMatcherDefinition(com.obvivio.schemas.actuate11.GetRecordMatcherDefinition parameters) throws java.rmi.RemoteException;
    /**
     * Null field or source lists reach the server as null, not as empty arrays.
     */
    public com.obvivio.schemas.actuate11.UpdateRecordMatcherResponse updateRecordMatcher(com.obvivio.schemas.actuate11.UpdateRecordMatcher parameters) throws java.rmi.RemoteException;
    /**
     * Uses a login token but no caching-service connection.
     */
    public com.obvivio.schemas.actuate11.InvalidateCacheResponse invalidateCache(com.obvivio.schemas.actuate11.InvalidateCacheRequest parameters) throws java.rmi.RemoteException;
    /**
     * Takes the file and table names as plain text and only the dcd object name as a repository
     * name.
     */
    public com.obvivio.schemas.actuate11.DeleteIOCacheEntriesResponse deleteIOCacheEntries(com.obvivio.schemas.actuate11.DeleteIOCacheEntriesRequest parameters) throws java.rmi.RemoteException;
    /**
     * Clears the security library's cache for the caller's domain without opening a connection.
     */
    public com.obvivio.schemas.actuate11.InvalidateSecurityCacheResponse invalidateSecurityCache(com.obvivio.schemas.actuate11.InvalidateSecurityCacheRequest parameters) throws java.rmi.RemoteException;
    /**
     * Answers with the server's unique id and reads no AuthId, so it works without a login.
     */
    public com.obvivio.schemas.actuate11.GetHeartbeatResponse getHeartbeat(com.obvivio.schemas.actuate11.GetHeartbeatRequest parameters) throws java.rmi.RemoteException;
    /**
     * Checks the server without logging in.
     */
    public com.obvivio.schemas.actuate11.PingResponse ping(com.obvivio.schemas.actuate11.Ping parameters) throws java.rmi.RemoteException;
    /**
     * Gives an empty parameter list when the file has no job signature.
     */
    public com.obvivio.schemas.actuate11.GetReportParametersProxyResponse getReportParametersProxy(com.obvivio.schemas.actuate11.GetReportParametersProxy parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.OSISubmitJobResponse oSISubmitJob(com.obvivio.schemas.actuate11.OSISubmitJob parameters) throws java.rmi.RemoteException;
    /**
     * When getJobStatus returns null, the response fields stay unset.
     */
    public com.obvivio.schemas.actuate11.OSIGetJobStatusResponse oSIGetJobStatus(com.obvivio.schemas.actuate11.OSIGetJobStatus parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.OSICancelJobResponse oSICancelJob(com.obvivio.schemas.actuate11.OSICancelJob parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.OSISubmitExecResponse oSISubmitExec(com.obvivio.schemas.actuate11.OSISubmitExec parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.OSIGetCapabilitiesResponse oSIGetCapabilities(com.obvivio.schemas.actuate11.OSIGetCapabilities parameters) throws java.rmi.RemoteException;
}
