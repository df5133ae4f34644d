/*
 * Client proxy for the caching service's SOAP port. Every operation of ACSSoapPort is a single
 * line that hands the operation name and the request bean to the inherited invoke, then casts the
 * returned object to that operation's response type. Whatever marshalling and fault mapping takes
 * place lies in AbstractSoapBindingStub, which the constructor configures once with the port
 * interface and namespace. The stub keeps no fields of its own, so its operations can be called in
 * any order. BatchRefreshTest gets one from CachingServiceStart.acs after a login and reuses it to
 * create caches, submit refresh jobs, poll their status and cancel them.
 */
package com.obvivio.schemas.actuate11.wsdl;

/**
 * Axis client stub of the caching service's SOAP port (ACSSoapPort), sending each request as a
 * document/literal message.
 */
public class ACSSoapBindingStub extends AbstractSoapBindingStub implements ACSSoapPort {
    /**
     * The endpoint and service go straight to the superclass along with the port interface and
     * namespace; an AxisFault from that setup reaches the caller before any operation can be used.
     */
    public ACSSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        // The interface class and the namespace string are all the superclass is given to describe
        // this port; a namespace that differs from the one the service declares would make every
        // call below mismatch.
        super(ACSSoapPort.class, "http://schemas.obvivio.com/actuate11", endpointURL, service);
    }

    /**
     * Each string passed to invoke is spelled exactly like the Java method, so a renamed method
     * must keep its string in step. The cast fails with ClassCastException if invoke returns an
     * object of another type.
     */
    public com.obvivio.schemas.actuate11.GetDatabaseConnectionTypesResponse getDatabaseConnectionTypes(com.obvivio.schemas.actuate11.GetDatabaseConnectionTypes parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetDatabaseConnectionTypesResponse) invoke("getDatabaseConnectionTypes", parameters);
    }

    public com.obvivio.schemas.actuate11.GetDatabaseConnectionParametersResponse getDatabaseConnectionParameters(com.obvivio.schemas.actuate11.GetDatabaseConnectionParameters parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetDatabaseConnectionParametersResponse) invoke("getDatabaseConnectionParameters", parameters);
    }

    /**
     * The getIOCache catalog, schema and table lookups follow the same pattern as the connection
     * calls, one request bean in and one response bean out, with no state carried between them
     * here.
     */
    public com.obvivio.schemas.actuate11.GetIOCacheCatalogsResponse getIOCacheCatalogs(com.obvivio.schemas.actuate11.GetIOCacheCatalogs parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetIOCacheCatalogsResponse) invoke("getIOCacheCatalogs", parameters);
    }

    public com.obvivio.schemas.actuate11.GetIOCacheSchemasResponse getIOCacheSchemas(com.obvivio.schemas.actuate11.GetIOCacheSchemas parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetIOCacheSchemasResponse) invoke("getIOCacheSchemas", parameters);
    }

    public com.obvivio.schemas.actuate11.GetIOCacheTablesResponse getIOCacheTables(com.obvivio.schemas.actuate11.GetIOCacheTables parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetIOCacheTablesResponse) invoke("getIOCacheTables", parameters);
    }

    /**
     * Create, update and delete of database connections are independent calls, and the stub does
     * nothing to order them; any ordering rule lies with the service.
     */
    public com.obvivio.schemas.actuate11.CreateDatabaseConnectionResponse createDatabaseConnection(com.obvivio.schemas.actuate11.CreateDatabaseConnection parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CreateDatabaseConnectionResponse) invoke("createDatabaseConnection", parameters);
    }

    public com.obvivio.schemas.actuate11.UpdateDatabaseConnectionResponse updateDatabaseConnection(com.obvivio.schemas.actuate11.UpdateDatabaseConnection parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.UpdateDatabaseConnectionResponse) invoke("updateDatabaseConnection", parameters);
    }

    public com.obvivio.schemas.actuate11.DeleteDatabaseConnectionResponse deleteDatabaseConnection(com.obvivio.schemas.actuate11.DeleteDatabaseConnection parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.DeleteDatabaseConnectionResponse) invoke("deleteDatabaseConnection", parameters);
    }

    public com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinitionResponse getDatabaseConnectionDefinition(com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinition parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinitionResponse) invoke("getDatabaseConnectionDefinition", parameters);
    }

    /**
     * BatchRefreshTest activates a cache through this call by setting the file name to the cache
     * path and passing the properties tableName and cacheState ACTIVATED; a refresh job can be
     * submitted only after that.
     */
    public com.obvivio.schemas.actuate11.CreateIOCacheResponse createIOCache(com.obvivio.schemas.actuate11.CreateIOCache parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CreateIOCacheResponse) invoke("createIOCache", parameters);
    }

    public com.obvivio.schemas.actuate11.GetIOCacheDefinitionResponse getIOCacheDefinition(com.obvivio.schemas.actuate11.GetIOCacheDefinition parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetIOCacheDefinitionResponse) invoke("getIOCacheDefinition", parameters);
    }

    public com.obvivio.schemas.actuate11.TestIOCacheConnectionResponse testIOCacheConnection(com.obvivio.schemas.actuate11.TestIOCacheConnection parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.TestIOCacheConnectionResponse) invoke("testIOCacheConnection", parameters);
    }

    public com.obvivio.schemas.actuate11.CompileIOCacheResponse compileIOCache(com.obvivio.schemas.actuate11.CompileIOCache parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CompileIOCacheResponse) invoke("compileIOCache", parameters);
    }

    public com.obvivio.schemas.actuate11.CleanIOCacheResponse cleanIOCache(com.obvivio.schemas.actuate11.CleanIOCache parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CleanIOCacheResponse) invoke("cleanIOCache", parameters);
    }

    public com.obvivio.schemas.actuate11.UpdateIOCacheResponse updateIOCache(com.obvivio.schemas.actuate11.UpdateIOCache parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.UpdateIOCacheResponse) invoke("updateIOCache", parameters);
    }

    public com.obvivio.schemas.actuate11.DeleteIOCacheResponse deleteIOCache(com.obvivio.schemas.actuate11.DeleteIOCache parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.DeleteIOCacheResponse) invoke("deleteIOCache", parameters);
    }

    /**
     * The matcher operations share the request and response naming pattern of the cache
     * operations, and each is a single round trip.
     */
    public com.obvivio.schemas.actuate11.ListMatchersResponse listMatchers(com.obvivio.schemas.actuate11.ListMatchers parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.ListMatchersResponse) invoke("listMatchers", parameters);
    }

    public com.obvivio.schemas.actuate11.GetMatcherDetailsResponse getMatcherDetails(com.obvivio.schemas.actuate11.GetMatcherDetails parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetMatcherDetailsResponse) invoke("getMatcherDetails", parameters);
    }

    public com.obvivio.schemas.actuate11.CreateRecordMatcherResponse createRecordMatcher(com.obvivio.schemas.actuate11.CreateRecordMatcher parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CreateRecordMatcherResponse) invoke("createRecordMatcher", parameters);
    }

    public com.obvivio.schemas.actuate11.DeleteRecordMatcherResponse deleteRecordMatcher(com.obvivio.schemas.actuate11.DeleteRecordMatcher parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.DeleteRecordMatcherResponse) invoke("deleteRecordMatcher", parameters);
    }

    public com.obvivio.schemas.actuate11.GetRecordMatcherDefinitionResponse getRecordMatcherDefinition(com.obvivio.schemas.actuate11.GetRecordMatcherDefinition parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetRecordMatcherDefinitionResponse) invoke("getRecordMatcherDefinition", parameters);
    }

    public com.obvivio.schemas.actuate11.UpdateRecordMatcherResponse updateRecordMatcher(com.obvivio.schemas.actuate11.UpdateRecordMatcher parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.UpdateRecordMatcherResponse) invoke("updateRecordMatcher", parameters);
    }

    /**
     * Unlike most operations, the request types of invalidateCache, deleteIOCacheEntries,
     * invalidateSecurityCache and getHeartbeat end in Request, so the parameter type must be taken
     * from the signature rather than from the operation name.
     */
    public com.obvivio.schemas.actuate11.InvalidateCacheResponse invalidateCache(com.obvivio.schemas.actuate11.InvalidateCacheRequest parameters) throws java.rmi.RemoteException {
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

    /**
     * Ping and getHeartbeat carry no session state through the stub; each call is answered on its
     * own.
     */
    public com.obvivio.schemas.actuate11.PingResponse ping(com.obvivio.schemas.actuate11.Ping parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.PingResponse) invoke("ping", parameters);
    }

    public com.obvivio.schemas.actuate11.GetReportParametersProxyResponse getReportParametersProxy(com.obvivio.schemas.actuate11.GetReportParametersProxy parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetReportParametersProxyResponse) invoke("getReportParametersProxy", parameters);
    }

    /**
     * In BatchRefreshTest the request carries the cache path as file name and DEFAULT as volume,
     * and the reply's job id is used by the status and cancel calls; submitting a cache that is
     * not activated throws RemoteException whose message contains "not Activated".
     */
    public com.obvivio.schemas.actuate11.OSISubmitJobResponse oSISubmitJob(com.obvivio.schemas.actuate11.OSISubmitJob parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.OSISubmitJobResponse) invoke("oSISubmitJob", parameters);
    }

    /**
     * The reply's state is compared with WorkflowTransaction constants. Once a status has been
     * read as ended, a further read returns state 0 because the job has been released.
     */
    public com.obvivio.schemas.actuate11.OSIGetJobStatusResponse oSIGetJobStatus(com.obvivio.schemas.actuate11.OSIGetJobStatus parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.OSIGetJobStatusResponse) invoke("oSIGetJobStatus", parameters);
    }

    /**
     * For a job that has ended but not yet been released, this throws RemoteException whose
     * message names the job's workflow transaction id, and the job stays as it ended. After
     * release, the call returns a non-null response and changes nothing.
     */
    public com.obvivio.schemas.actuate11.OSICancelJobResponse oSICancelJob(com.obvivio.schemas.actuate11.OSICancelJob parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.OSICancelJobResponse) invoke("oSICancelJob", parameters);
    }

    public com.obvivio.schemas.actuate11.OSISubmitExecResponse oSISubmitExec(com.obvivio.schemas.actuate11.OSISubmitExec parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.OSISubmitExecResponse) invoke("oSISubmitExec", parameters);
    }

    public com.obvivio.schemas.actuate11.OSIGetCapabilitiesResponse oSIGetCapabilities(com.obvivio.schemas.actuate11.OSIGetCapabilities parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.OSIGetCapabilitiesResponse) invoke("oSIGetCapabilities", parameters);
    }
}
