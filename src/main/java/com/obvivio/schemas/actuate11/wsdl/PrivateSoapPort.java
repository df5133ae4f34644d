/*
 * Remote contract for the private SOAP service, made of fourteen operations that each take one
 * request object from the actuate11 schema package and return its paired response object. Because
 * the interface extends java.rmi.Remote, every method declares RemoteException, which is how
 * transport or server faults reach callers. PrivateSoapBindingImpl implements it on the serving
 * side, while SoapUtil obtains a client for it through PrivateAPILocator and casts that client to
 * PrivateSoapBindingStub.
 */
package com.obvivio.schemas.actuate11.wsdl;

/**
 * Adding or changing an operation here requires the same change in PrivateSoapBindingImpl, or that
 * class no longer compiles.
 */
public interface  PrivateSoapPort extends java.rmi.Remote {
    public com.obvivio.schemas.actuate11.GetPhysicalFilePathResponse getPhysicalFilePath(com.obvivio.schemas.actuate11.GetPhysicalFilePathRequest parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.CreateFileResponse createFile(com.obvivio.schemas.actuate11.CreateFileRequest parameters) throws java.rmi.RemoteException;
    /**
     * Callers must build a RegisterFile object, not a RegisterFileRequest, for this operation.
     */
    public com.obvivio.schemas.actuate11.RegisterFileResponse registerFile(com.obvivio.schemas.actuate11.RegisterFile parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.UnregisterFileResponse unregisterFile(com.obvivio.schemas.actuate11.UnregisterFileRequest parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.LogErrorResponse logError(com.obvivio.schemas.actuate11.LogErrorRequest parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.LogUsageResponse logUsage(com.obvivio.schemas.actuate11.LogUsageRequest parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.InvalidateCacheResponse invalidateCache(com.obvivio.schemas.actuate11.InvalidateCacheRequest parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.InvalidateSecurityCacheResponse invalidateSecurityCache(com.obvivio.schemas.actuate11.InvalidateSecurityCacheRequest parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.GetHeartbeatResponse getHeartbeat(com.obvivio.schemas.actuate11.GetHeartbeatRequest parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.GetBFMKeysResponse getBFMKeys(com.obvivio.schemas.actuate11.GetBFMKeysRequest parameters) throws java.rmi.RemoteException;
    /**
     * From here on the argument classes carry no Request suffix, and each parameter is named after
     * its type.
     */
    public com.obvivio.schemas.actuate11.GetEIIFilePropertiesResponse getEIIFileProperties(com.obvivio.schemas.actuate11.GetEIIFileProperties getEIIFileProperties) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.SetEIIFilePropertiesResponse setEIIFileProperties(com.obvivio.schemas.actuate11.SetEIIFileProperties setEIIFileProperties) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.GetUserExpandedRoleListResponse getUserExpandedRoleList(com.obvivio.schemas.actuate11.GetUserExpandedRoleList getUserExpandedRoleList) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.GetEEServerTimeResponse getEEServerTime(com.obvivio.schemas.actuate11.GetEEServerTime getEEServerTime) throws java.rmi.RemoteException;
}
