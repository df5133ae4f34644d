/*
 * Declares the client-side JAX-RPC service for the Actuate SOAP port at two endpoints, SSL and
 * plain, each with an address getter and stub getters for its default address or a given URL.
 */
package com.obvivio.schemas.actuate11.wsdl;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface ActuateAPI extends Service {
    public String getActuateSoapSSLPortAddress();
    public ActuateSoapPort getActuateSoapSSLPort() throws ServiceException;
    public ActuateSoapPort getActuateSoapSSLPort(URL portAddress) throws ServiceException;
    public String getActuateSoapPortAddress();
    public ActuateSoapPort getActuateSoapPort() throws ServiceException;
    public ActuateSoapPort getActuateSoapPort(URL portAddress) throws ServiceException;
}
