/*
 * Axis client service that hands out AISSoapBindingStub instances for the single AISSoapPort port
 * of the AISAPI service. The typed getter and the generic getPort methods build a new stub on each
 * call, pass this locator in as its service and label it with the current port name; getPort first
 * checks the requested interface or port name.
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

/**
 * Axis client service that builds stubs for the AISSoapPort port. The endpoint address and service
 * name are read each time a stub is made, so the setters affect only stubs created afterwards.
 */
public class AISAPILocator extends Service implements AISAPI {
    
    public AISAPILocator() {
    }
    
    public AISAPILocator(EngineConfiguration config) {
        super(config);
    }
    
    public AISAPILocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }
    
    /**
     * Default address used until setEndpointAddress or the matching setter replaces it.
     */
    private String AISSoapPort_address = "http://localhost:8000";
    
    public String getAISSoapPortAddress() {
        return AISSoapPort_address;
    }
    
    /**
     * Port name set on each new stub; changing it does not alter the endpoint address.
     */
    private String AISSoapPortWSDDServiceName = "AISSoapPort";
    
    public String getAISSoapPortWSDDServiceName() {
        return AISSoapPortWSDDServiceName;
    }
    
    public void setAISSoapPortWSDDServiceName(String name) {
        AISSoapPortWSDDServiceName = name;
    }
    
    public AISSoapPort getAISSoapPort() throws ServiceException {
        URL endpoint;
        try {
            // A malformed address, for example "abc", which has no protocol, surfaces as a
            // ServiceException wrapping the MalformedURLException.
            endpoint = new URL(AISSoapPort_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getAISSoapPort(endpoint);
    }
    
    public AISSoapPort getAISSoapPort(URL portAddress) throws ServiceException {
        try {
            // An AxisFault while building the stub yields null instead of an exception.
            AISSoapBindingStub _stub = new AISSoapBindingStub(portAddress, this);
            // The name is read when the stub is built, so a later setAISSoapPortWSDDServiceName
            // leaves this stub's port name as it was.
            _stub.setPortName(getAISSoapPortWSDDServiceName());
            return _stub;
        } catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }
    
    public void setAISSoapPortEndpointAddress(String address) {
        AISSoapPort_address = address;
    }
    
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // True when the given class is AISSoapPort or a subtype of it; a null class makes
            // isAssignableFrom throw NullPointerException, which the catch below turns into a
            // ServiceException.
            if (AISSoapPort.class.isAssignableFrom(serviceEndpointInterface)) {
                AISSoapBindingStub _stub = new AISSoapBindingStub(new URL(AISSoapPort_address), this);
                _stub.setPortName(getAISSoapPortWSDDServiceName());
                return _stub;
            }
        } catch (Throwable t) {
            // Catches everything thrown in the try, including a malformed address or an AxisFault
            // from the stub constructor, so unlike getAISSoapPort(URL) this path never returns
            // null.
            throw new ServiceException(t);
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }
    
    public java.rmi.Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, case-sensitively; a matching name returns the typed
        // stub and the interface argument is not consulted.
        if ("AISSoapPort".equals(inputPortName)) {
            return getAISSoapPort();
        } else  {
            // Any other name gets the interface's stub relabelled with the given QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }
    
    public QName getServiceName() {
        // A new QName is built on each call; separate results compare equal with equals.
        return new QName("http://schemas.obvivio.com/actuate11/wsdl", "AISAPI");
    }
    
    private HashSet ports = null;
    
    public Iterator getPorts() {
        // The set is built on the first call and reused afterwards, always holding the one
        // AISSoapPort QName.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("http://schemas.obvivio.com/actuate11/wsdl", "AISSoapPort"));
        }
        return ports.iterator();
    }
    
    public void setEndpointAddress(String portName, String address) throws ServiceException {
        // Exact, case-sensitive match: "aissoapport" is rejected with a ServiceException and the
        // stored address stays unchanged.
        if ("AISSoapPort".equals(portName)) {
            setAISSoapPortEndpointAddress(address);
        } else {
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }
    
    public void setEndpointAddress(QName portName, String address) throws ServiceException {
        // Only the local part is matched, so the namespace of portName is ignored.
        setEndpointAddress(portName.getLocalPart(), address);
    }
    
}
