/*
 * Axis service locator that hands out PrivateSoapBindingStub instances for a single port whose
 * local name, PrivateSoapPort, is what getPort, getPorts and setEndpointAddress match on. Every
 * stub is built from the current address string and gets the current WSDD service name as its port
 * name. getPrivateSoapPort() parses the address and delegates to the URL overload, which returns
 * null on an AxisFault. getPort builds its stub directly and wraps any failure as
 * ServiceException.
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
 * Axis client service that builds stubs for the PrivateSoapPort port. The endpoint address and service
 * name are read each time a stub is made, so the setters affect only stubs created afterwards.
 */
public class PrivateAPILocator extends Service implements PrivateAPI {
    
    public PrivateAPILocator() {
    }
    
    /**
     * Passes the Axis engine configuration up to Service; the port address still starts at the
     * default.
     */
    public PrivateAPILocator(EngineConfiguration config) {
        super(config);
    }
    
    /**
     * Lets Service load the WSDL at wsdlLoc for service sName, yet stubs made here still use the
     * address field below, not an address from the WSDL.
     */
    public PrivateAPILocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }
    
    /**
     * Default address used until setEndpointAddress or the matching setter replaces it.
     */
    private String PrivateSoapPort_address = "http://localhost:8000";
    
    public String getPrivateSoapPortAddress() {
        return PrivateSoapPort_address;
    }
    
    /**
     * Port name given to each new stub through setPortName.
     */
    private String PrivateSoapPortWSDDServiceName = "PrivateSoapPort";
    
    public String getPrivateSoapPortWSDDServiceName() {
        return PrivateSoapPortWSDDServiceName;
    }
    
    public void setPrivateSoapPortWSDDServiceName(String name) {
        PrivateSoapPortWSDDServiceName = name;
    }
    
    /**
     * The address needs a scheme URL knows. With the value localhost:8000, URL reads localhost as
     * the protocol and throws MalformedURLException, which surfaces as ServiceException. The
     * result can still be null, through the URL overload.
     */
    public PrivateSoapPort getPrivateSoapPort() throws ServiceException {
        URL endpoint;
        try {
            endpoint = new URL(PrivateSoapPort_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getPrivateSoapPort(endpoint);
    }
    
    public PrivateSoapPort getPrivateSoapPort(URL portAddress) throws ServiceException {
        try {
            // An AxisFault while building the stub yields null instead of an exception.
            PrivateSoapBindingStub _stub = new PrivateSoapBindingStub(portAddress, this);
            _stub.setPortName(getPrivateSoapPortWSDDServiceName());
            return _stub;
        } catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }
    
    /**
     * Nothing is checked here, so a malformed address fails only when a stub is next requested.
     */
    public void setPrivateSoapPortEndpointAddress(String address) {
        PrivateSoapPort_address = address;
    }
    
    /**
     * Any subtype of PrivateSoapPort is accepted. Unlike getPrivateSoapPort(URL), an AxisFault
     * from the stub constructor becomes ServiceException, not null. The same happens to a bad
     * address, or to the NullPointerException that isAssignableFrom raises for a null class,
     * because all of them are caught as Throwable.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            if (PrivateSoapPort.class.isAssignableFrom(serviceEndpointInterface)) {
                PrivateSoapBindingStub _stub = new PrivateSoapBindingStub(new URL(PrivateSoapPort_address), this);
                _stub.setPortName(getPrivateSoapPortWSDDServiceName());
                return _stub;
            }
        } catch (Throwable t) {
            throw new ServiceException(t);
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }
    
    /**
     * A null name falls back to lookup by interface. The exact name PrivateSoapPort takes the
     * getPrivateSoapPort path, so it can return null on an AxisFault.
     */
    public java.rmi.Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        if ("PrivateSoapPort".equals(inputPortName)) {
            return getPrivateSoapPort();
        } else  {
            // Any other name gets the interface's stub relabelled with the given QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }
    
    /**
     * A fresh QName is built on each call, in the same namespace as the port QName in getPorts.
     */
    public QName getServiceName() {
        return new QName("http://schemas.obvivio.com/actuate11/wsdl", "PrivateAPI");
    }
    
    private HashSet ports = null;
    
    /**
     * The set is created on the first call and reused afterwards, holding the one port QName.
     */
    public Iterator getPorts() {
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("http://schemas.obvivio.com/actuate11/wsdl", "PrivateSoapPort"));
        }
        return ports.iterator();
    }
    
    public void setEndpointAddress(String portName, String address) throws ServiceException {
        // Matching is exact and case sensitive, and a null name also reaches the exception branch
        // because equals(null) is false.
        if ("PrivateSoapPort".equals(portName)) {
            setPrivateSoapPortEndpointAddress(address);
        } else {
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }
    
    public void setEndpointAddress(QName portName, String address) throws ServiceException {
        // Only the local part is matched, so the namespace of portName is ignored.
        setEndpointAddress(portName.getLocalPart(), address);
    }
    
}
