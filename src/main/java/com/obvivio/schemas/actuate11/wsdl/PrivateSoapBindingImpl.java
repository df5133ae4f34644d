/*
 * Server-side implementation of the private SOAP port contract, with a body for each of the
 * fourteen operations declared by PrivateSoapPort, and every body returns null without reading its
 * argument. Each operation takes exactly one request object from the actuate11 schema package and
 * returns its paired response object. The class keeps no fields, so instances share no state and
 * calls need no particular order.
 */
package com.obvivio.schemas.actuate11.wsdl;

public class PrivateSoapBindingImpl implements com.obvivio.schemas.actuate11.wsdl.PrivateSoapPort{
    /**
     * The throws clause repeats the interface declaration; an implementing method may drop it but
     * may not widen it, so no checked exception beyond RemoteException can be added here.
     */
    public com.obvivio.schemas.actuate11.GetPhysicalFilePathResponse getPhysicalFilePath(com.obvivio.schemas.actuate11.GetPhysicalFilePathRequest parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.CreateFileResponse createFile(com.obvivio.schemas.actuate11.CreateFileRequest parameters) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * The argument type here is RegisterFile rather than a Request class; the signature must match
     * PrivateSoapPort exactly, or this method would overload the interface method instead of
     * implementing it.
     */
    public com.obvivio.schemas.actuate11.RegisterFileResponse registerFile(com.obvivio.schemas.actuate11.RegisterFile parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.UnregisterFileResponse unregisterFile(com.obvivio.schemas.actuate11.UnregisterFileRequest parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.LogErrorResponse logError(com.obvivio.schemas.actuate11.LogErrorRequest parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.LogUsageResponse logUsage(com.obvivio.schemas.actuate11.LogUsageRequest parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.InvalidateCacheResponse invalidateCache(com.obvivio.schemas.actuate11.InvalidateCacheRequest parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.InvalidateSecurityCacheResponse invalidateSecurityCache(com.obvivio.schemas.actuate11.InvalidateSecurityCacheRequest parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.GetHeartbeatResponse getHeartbeat(com.obvivio.schemas.actuate11.GetHeartbeatRequest parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.GetBFMKeysResponse getBFMKeys(com.obvivio.schemas.actuate11.GetBFMKeysRequest parameters) throws java.rmi.RemoteException {
        return null;
    }

    /**
     * The four operations from here down use argument classes without a Request suffix and name
     * the parameter after its type; parameter names play no part in overriding, so either form
     * satisfies the interface.
     */
    public com.obvivio.schemas.actuate11.GetEIIFilePropertiesResponse getEIIFileProperties(com.obvivio.schemas.actuate11.GetEIIFileProperties getEIIFileProperties) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.SetEIIFilePropertiesResponse setEIIFileProperties(com.obvivio.schemas.actuate11.SetEIIFileProperties setEIIFileProperties) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.GetUserExpandedRoleListResponse getUserExpandedRoleList(com.obvivio.schemas.actuate11.GetUserExpandedRoleList getUserExpandedRoleList) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.GetEEServerTimeResponse getEEServerTime(com.obvivio.schemas.actuate11.GetEEServerTime getEEServerTime) throws java.rmi.RemoteException {
        return null;
    }

}
