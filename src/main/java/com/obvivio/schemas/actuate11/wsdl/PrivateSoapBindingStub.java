/*
 * Each method passes its request bean to the inherited invoke, under an operation name spelled
 * like the Java method, and casts the returned Object to the matching response bean. The
 * constructor hands the superclass the PrivateSoapPort interface, the actuate11 namespace, the
 * endpoint URL and the owning service, and lets any AxisFault from it propagate. Because of the
 * casts, a reply of another type raises ClassCastException, which is unchecked and not a
 * RemoteException, so callers catching RemoteException will not see it.
 */
package com.obvivio.schemas.actuate11.wsdl;

/**
 * Axis client stub of the private SOAP port (PrivateSoapPort), sending each request as a
 * document/literal message.
 */
public class PrivateSoapBindingStub extends AbstractSoapBindingStub implements PrivateSoapPort {
    /**
     * The AxisFault declared here is what PrivateAPILocator.getPrivateSoapPort(URL) turns into a
     * null return and getPort turns into ServiceException.
     */
    public PrivateSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(PrivateSoapPort.class, "http://schemas.obvivio.com/actuate11", endpointURL, service);
    }

    /**
     * The operation name is a plain string, so the compiler does not check it: renaming this
     * method leaves the name sent to invoke unchanged, and the reverse also holds.
     */
    public com.obvivio.schemas.actuate11.GetPhysicalFilePathResponse getPhysicalFilePath(com.obvivio.schemas.actuate11.GetPhysicalFilePathRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetPhysicalFilePathResponse) invoke("getPhysicalFilePath", parameters);
    }

    public com.obvivio.schemas.actuate11.CreateFileResponse createFile(com.obvivio.schemas.actuate11.CreateFileRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CreateFileResponse) invoke("createFile", parameters);
    }

    /**
     * Takes the RegisterFile bean rather than a Request-suffixed class, so callers build that
     * type. The cast target still follows the usual Response naming.
     */
    public com.obvivio.schemas.actuate11.RegisterFileResponse registerFile(com.obvivio.schemas.actuate11.RegisterFile parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.RegisterFileResponse) invoke("registerFile", parameters);
    }

    public com.obvivio.schemas.actuate11.UnregisterFileResponse unregisterFile(com.obvivio.schemas.actuate11.UnregisterFileRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.UnregisterFileResponse) invoke("unregisterFile", parameters);
    }

    public com.obvivio.schemas.actuate11.LogErrorResponse logError(com.obvivio.schemas.actuate11.LogErrorRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.LogErrorResponse) invoke("logError", parameters);
    }

    public com.obvivio.schemas.actuate11.LogUsageResponse logUsage(com.obvivio.schemas.actuate11.LogUsageRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.LogUsageResponse) invoke("logUsage", parameters);
    }

    /**
     * The invalidation calls return typed responses like the others, so a caller learns of a
     * failure only from a RemoteException or from the response bean's contents.
     */
    public com.obvivio.schemas.actuate11.InvalidateCacheResponse invalidateCache(com.obvivio.schemas.actuate11.InvalidateCacheRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.InvalidateCacheResponse) invoke("invalidateCache", parameters);
    }

    public com.obvivio.schemas.actuate11.InvalidateSecurityCacheResponse invalidateSecurityCache(com.obvivio.schemas.actuate11.InvalidateSecurityCacheRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.InvalidateSecurityCacheResponse) invoke("invalidateSecurityCache", parameters);
    }

    /**
     * The heartbeat uses the same invoke path as every other operation, with no timeout or retry
     * of its own in this class.
     */
    public com.obvivio.schemas.actuate11.GetHeartbeatResponse getHeartbeat(com.obvivio.schemas.actuate11.GetHeartbeatRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetHeartbeatResponse) invoke("getHeartbeat", parameters);
    }

    public com.obvivio.schemas.actuate11.GetBFMKeysResponse getBFMKeys(com.obvivio.schemas.actuate11.GetBFMKeysRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetBFMKeysResponse) invoke("getBFMKeys", parameters);
    }

    /**
     * Like registerFile, this method and the three below take beans without the Request suffix.
     * Each one's cast still has to name its own Response class, or a mismatch shows up only when a
     * reply arrives.
     */
    public com.obvivio.schemas.actuate11.GetEIIFilePropertiesResponse getEIIFileProperties(com.obvivio.schemas.actuate11.GetEIIFileProperties parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetEIIFilePropertiesResponse) invoke("getEIIFileProperties", parameters);
    }

    public com.obvivio.schemas.actuate11.SetEIIFilePropertiesResponse setEIIFileProperties(com.obvivio.schemas.actuate11.SetEIIFileProperties parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SetEIIFilePropertiesResponse) invoke("setEIIFileProperties", parameters);
    }

    public com.obvivio.schemas.actuate11.GetUserExpandedRoleListResponse getUserExpandedRoleList(com.obvivio.schemas.actuate11.GetUserExpandedRoleList parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetUserExpandedRoleListResponse) invoke("getUserExpandedRoleList", parameters);
    }

    public com.obvivio.schemas.actuate11.GetEEServerTimeResponse getEEServerTime(com.obvivio.schemas.actuate11.GetEEServerTime parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetEEServerTimeResponse) invoke("getEEServerTime", parameters);
    }

}
