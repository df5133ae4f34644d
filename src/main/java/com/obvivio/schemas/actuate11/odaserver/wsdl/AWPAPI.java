/*
 * Declares the JAX-RPC service that reports the AWPPublicSoapPort binding address and creates a
 * stub for that port, either at that address or at a given URL.
 */
package com.obvivio.schemas.actuate11.odaserver.wsdl;

public interface AWPAPI extends javax.xml.rpc.Service {
    public java.lang.String getAWPPublicSoapBindingAddress();

    public com.obvivio.schemas.actuate11.odaserver.wsdl.AWPPublicSoapPort getAWPPublicSoapBinding() throws javax.xml.rpc.ServiceException;

    public com.obvivio.schemas.actuate11.odaserver.wsdl.AWPPublicSoapPort getAWPPublicSoapBinding(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
