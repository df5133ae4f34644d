/*
 * Declares the client-side JAX-RPC service for the private SOAP port: its default address, and
 * stubs at that address or at a given URL.
 */
package com.obvivio.schemas.actuate11.wsdl;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface PrivateAPI extends Service {
    public String getPrivateSoapPortAddress();
    public PrivateSoapPort getPrivateSoapPort() throws ServiceException;
    public PrivateSoapPort getPrivateSoapPort(URL portAddress) throws ServiceException;
}
