/*
 * Declares the JAX-RPC service that reports the ACSSoapPort address and creates a stub for it, at
 * that address or at a given URL.
 */
package com.obvivio.schemas.actuate11.wsdl;

public interface ACSAPI extends javax.xml.rpc.Service {
    public java.lang.String getACSSoapPortAddress();

    public com.obvivio.schemas.actuate11.wsdl.ACSSoapPort getACSSoapPort() throws javax.xml.rpc.ServiceException;

    public com.obvivio.schemas.actuate11.wsdl.ACSSoapPort getACSSoapPort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
