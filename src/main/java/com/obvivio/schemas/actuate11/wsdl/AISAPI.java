/*
 * Declares the JAX-RPC service that reports the AISSoapPort address and creates a stub for it, at
 * that address or at a given URL.
 */
package com.obvivio.schemas.actuate11.wsdl;

public interface AISAPI extends javax.xml.rpc.Service {
    public java.lang.String getAISSoapPortAddress();

    public com.obvivio.schemas.actuate11.wsdl.AISSoapPort getAISSoapPort() throws javax.xml.rpc.ServiceException;

    public com.obvivio.schemas.actuate11.wsdl.AISSoapPort getAISSoapPort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
