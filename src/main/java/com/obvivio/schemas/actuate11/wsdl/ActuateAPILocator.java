/*
 * Builds client stubs for the Actuate SOAP service on the Axis client Service. Two ports, SSL and
 * plain, each keep a mutable endpoint address and port name in fields. The no-argument getters
 * parse the current address and pass it to the URL getters, which create an ActuateSoapBindingStub
 * tied to this service and give it the port name. The getPort overloads pick a stub by interface
 * or by port QName, and setEndpointAddress routes a port name to the matching address setter. An
 * address must be set before the stub it should affect is requested.
 */
package com.obvivio.schemas.actuate11.wsdl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;

public class ActuateAPILocator extends Service implements ActuateAPI {
    
    public ActuateAPILocator() {
    }
    
    public ActuateAPILocator(EngineConfiguration config) {
        super(config);
    }
    
    public ActuateAPILocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }
    
    /**
     * Default SSL address, read each time a stub is made without an explicit URL;
     * setActuateSoapSSLPortEndpointAddress replaces it.
     */
    private String ActuateSoapSSLPort_address = "https://localhost:8001";
    
    public String getActuateSoapSSLPortAddress() {
        return ActuateSoapSSLPort_address;
    }
    
    /**
     * Given to every SSL stub as its port name. Changing it does not change which names
     * setEndpointAddress and getPort(QName, Class) match, since those compare fixed strings.
     */
    private String ActuateSoapSSLPortWSDDServiceName = "ActuateSoapSSLPort";
    
    public String getActuateSoapSSLPortWSDDServiceName() {
        return ActuateSoapSSLPortWSDDServiceName;
    }
    
    public void setActuateSoapSSLPortWSDDServiceName(String name) {
        ActuateSoapSSLPortWSDDServiceName = name;
    }
    
    public ActuateSoapPort getActuateSoapSSLPort() throws ServiceException {
        URL endpoint;
        try {
            // A malformed address becomes a ServiceException before any stub is built.
            endpoint = new URL(ActuateSoapSSLPort_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getActuateSoapSSLPort(endpoint);
    }
    
    public ActuateSoapPort getActuateSoapSSLPort(URL portAddress) throws ServiceException {
        try {
            // An AxisFault while building the stub yields null instead of an exception, so callers
            // must check for null.
            ActuateSoapBindingStub _stub = new ActuateSoapBindingStub(portAddress, this);
            _stub.setPortName(getActuateSoapSSLPortWSDDServiceName());
            return _stub;
        } catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }
    
    public void setActuateSoapSSLPortEndpointAddress(String address) {
        ActuateSoapSSLPort_address = address;
    }
    
    /**
     * Default plain address, used the same way as the SSL one.
     */
    private String ActuateSoapPort_address = "http://localhost:8000";
    
    public String getActuateSoapPortAddress() {
        return ActuateSoapPort_address;
    }
    
    private String ActuateSoapPortWSDDServiceName = "ActuateSoapPort";
    
    public String getActuateSoapPortWSDDServiceName() {
        return ActuateSoapPortWSDDServiceName;
    }
    
    public void setActuateSoapPortWSDDServiceName(String name) {
        ActuateSoapPortWSDDServiceName = name;
    }
    
    public ActuateSoapPort getActuateSoapPort() throws ServiceException {
        URL endpoint;
        try {
            endpoint = new URL(ActuateSoapPort_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getActuateSoapPort(endpoint);
    }
    
    public ActuateSoapPort getActuateSoapPort(URL portAddress) throws ServiceException {
        try {
            ActuateSoapBindingStub _stub = new ActuateSoapBindingStub(portAddress, this);
            _stub.setPortName(getActuateSoapPortWSDDServiceName());
            return _stub;
        } catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }
    
    public void setActuateSoapPortEndpointAddress(String address) {
        ActuateSoapPort_address = address;
    }
    
    
    @SuppressWarnings({"unused"})
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // Any interface assignable to ActuateSoapPort gets a stub on the SSL address with the
            // SSL port name.
            if (ActuateSoapPort.class.isAssignableFrom(serviceEndpointInterface)) {
                ActuateSoapBindingStub _stub = new ActuateSoapBindingStub(new URL(ActuateSoapSSLPort_address), this);
                _stub.setPortName(getActuateSoapSSLPortWSDDServiceName());
                return _stub;
            }
            if (ActuateSoapPort.class.isAssignableFrom(serviceEndpointInterface)) {
                ActuateSoapBindingStub _stub = new ActuateSoapBindingStub(new URL(ActuateSoapPort_address), this);
                _stub.setPortName(getActuateSoapPortWSDDServiceName());
                return _stub;
            }
        } catch (Throwable t) {
            // Every failure, a malformed address or a null interface included, comes out as a
            // ServiceException wrapping the cause.
            throw new ServiceException(t);
        }
        // Reached when the interface is not assignable to ActuateSoapPort.
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }
    
    /**
     * For the given interface, get the stub implementation. If this service has no port for the given interface, then
     * ServiceException is thrown.
     */
    @SuppressWarnings({"unused"})
    public java.rmi.Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        // A null port name falls back to the lookup by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the namespace of the given QName is ignored.
        if ("ActuateSoapSSLPort".equals(inputPortName)) {
            return getActuateSoapSSLPort();
        } else if ("ActuateSoapPort".equals(inputPortName)) {
            return getActuateSoapPort();
        } else  {
            // Any other name gets the stub found by interface, cast to an Axis client Stub so it
            // can take the given QName as its port name.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }
    
    public QName getServiceName() {
        // Same namespace as the QNames listed by getPorts.
        return new QName("http://schemas.obvivio.com/actuate11/wsdl", "ActuateAPI");
    }
    
    private HashSet ports = null;
    
    public Iterator getPorts() {
        // Built on the first call and reused afterwards.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("http://schemas.obvivio.com/actuate11/wsdl", "ActuateSoapSSLPort"));
            ports.add(new QName("http://schemas.obvivio.com/actuate11/wsdl", "ActuateSoapPort"));
        }
        return ports.iterator();
    }
    
    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(String portName, String address) throws ServiceException {
        // Any other name, null included, throws a ServiceException with the name appended.
        if ("ActuateSoapSSLPort".equals(portName)) {
            setActuateSoapSSLPortEndpointAddress(address);
        } else if ("ActuateSoapPort".equals(portName)) {
            setActuateSoapPortEndpointAddress(address);
        } else {
            // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }
    
    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(QName portName, String address) throws ServiceException {
        // Only the local part is used, as in getPort(QName, Class).
        setEndpointAddress(portName.getLocalPart(), address);
    }
    
}
