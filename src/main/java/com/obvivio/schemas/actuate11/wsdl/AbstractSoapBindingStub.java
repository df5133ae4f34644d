/*
 * Builds Axis client stubs whose operations are found by reflection instead of being written out
 * one by one. The constructor scans the port type's public one-argument instance methods, records
 * a document/literal OperationDesc under each method name, and walks the request and response
 * classes to gather every application bean they reach. createCall copies the stub's cached
 * settings onto a fresh Call and, when firstCall() reports the first call, registers an enum or
 * bean serializer for each gathered class. invoke looks up the OperationDesc by name, sends the
 * one request object over SOAP 1.1 and converts the reply to the recorded return class.
 */
package com.obvivio.schemas.actuate11.wsdl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * Base of the document/literal Axis client stubs. The operations and type mappings are read by
 * reflection from the public methods that the port type (the port interface, or the stub class
 * itself) declares: each takes one request bean and returns one response bean, both named by
 * their class, and every bean reachable from them through its fields is mapped by the XML type of
 * its Axis TypeDesc, or by its class name when it has none.
 */
public abstract class AbstractSoapBindingStub extends org.apache.axis.client.Stub {
    /**
     * Namespace of every element QName, and of the XML type of any class without an Axis TypeDesc.
     */
    private final String namespace;
    /**
     * Keyed by Java method name, and invoke looks operations up by the same string. If two
     * declared methods share a name, the later one in getDeclaredMethods order replaces the
     * earlier, and that order is not fixed.
     */
    private final Map<String, OperationDesc> operations = new HashMap<String, OperationDesc>();
    /**
     * Insertion-ordered and free of duplicates; add returning false is what stops collect from
     * walking a class twice or looping on a bean that refers to itself.
     */
    private final Set<Class<?>> beans = new LinkedHashSet<Class<?>>();

    protected AbstractSoapBindingStub(Class<?> portType, String namespace, URL endpointURL,
            javax.xml.rpc.Service service) throws AxisFault {
        this.namespace = namespace;
        if (service == null) {
            // A null service gets a fresh Axis Service, so the stub can be built from an endpoint
            // alone.
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
        // Only stored here; invoke refuses to run while this is null.
        super.cachedEndpoint = endpointURL;
        for (Method m : portType.getDeclaredMethods()) {
            // Only public instance methods with exactly one parameter become operations; a static
            // or two-argument method is skipped without error.
            if (!Modifier.isPublic(m.getModifiers()) || Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1) {
                continue;
            }
            Class<?> in = m.getParameterTypes()[0];
            Class<?> out = m.getReturnType();
            OperationDesc oper = new OperationDesc();
            oper.setName(m.getName());
            // The request part is an element named by the parameter's simple class name, so a
            // Login argument gives the element Login in the stub's namespace, typed by xmlType.
            oper.addParameter(new ParameterDesc(new QName(namespace, in.getSimpleName()), ParameterDesc.IN,
                    xmlType(in), in, false, false));
            oper.setReturnType(xmlType(out));
            oper.setReturnClass(out);
            // The reply element is named the same way, so a LoginResponse return gives
            // LoginResponse.
            oper.setReturnQName(new QName(namespace, out.getSimpleName()));
            oper.setStyle(Style.DOCUMENT);
            oper.setUse(Use.LITERAL);
            operations.put(m.getName(), oper);
            // Both beans are walked so that nested types also get mappings in createCall.
            collect(in);
            collect(out);
        }
    }

    private QName xmlType(Class<?> cls) {
        TypeDesc td = TypeDesc.getTypeDescForClass(cls);
        // Without a TypeDesc, or with one that has no XML type, falls back to the simple class
        // name in the stub's namespace, so Login becomes the type Login there.
        return td != null && td.getXmlType() != null ? td.getXmlType() : new QName(namespace, cls.getSimpleName());
    }

    // Library classes (strings, numbers, dates, Axis types, ...) use the default Axis mappings.
    private void collect(Class<?> cls) {
        // Arrays are mapped through their element class, so Foo[][] reduces to Foo.
        while (cls.isArray()) {
            cls = cls.getComponentType();
        }
        String name = cls.getName();
        // Primitives and classes in java., javax. or org. packages keep the default Axis mappings;
        // beans.add also rejects a class already seen, which ends recursion on cycles before any
        // field is visited.
        if (cls.isPrimitive() || name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("org.")
                || !beans.add(cls)) {
            return;
        }
        if (cls.getSuperclass() != null) {
            // Superclass fields are serialized too, so the parent bean needs its own mapping.
            collect(cls.getSuperclass());
        }
        for (Field f : cls.getDeclaredFields()) {
            // Static fields such as enum constants are not followed, and only declared field types
            // are walked, so a subclass assigned to a field at run time is not collected.
            if (!Modifier.isStatic(f.getModifiers())) {
                collect(f.getType());
            }
        }
    }

    protected Call createCall() throws java.rmi.RemoteException {
        try {
            Call _call = super._createCall();
            // Each cached stub setting is copied only when it was set; otherwise the Call keeps
            // its own default.
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Properties set on the stub, such as HTTP-Request-Headers, are copied to every call.
            Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // Locking the stub lets only one thread at a time run firstCall() and the registration
            // loop.
            synchronized (this) {
                if (firstCall()) {
                    _call.setEncodingStyle(null);
                    // Later calls skip this loop, so they rely on the mappings registered here
                    // staying in place.
                    for (Class<?> cls : beans) {
                        // Axis enumerations are the beans that convert from a string.
                        if (hasFromString(cls)) {
                            _call.registerTypeMapping(cls, xmlType(cls), EnumSerializerFactory.class, EnumDeserializerFactory.class, false);
                        } else {
                            _call.registerTypeMapping(cls, xmlType(cls), BeanSerializerFactory.class, BeanDeserializerFactory.class, false);
                        }
                    }
                }
            }
            return _call;
        } catch (Throwable _t) {
            // Any failure, including one raised while registering mappings, reaches the caller as
            // an AxisFault wrapping the cause.
            throw new AxisFault("Failure trying to get the Call object", _t);
        }
    }

    private static boolean hasFromString(Class<?> cls) {
        try {
            // getMethod finds only public methods, inherited ones included; a class whose
            // fromString(String) is an instance method is still mapped as a plain bean.
            return Modifier.isStatic(cls.getMethod("fromString", String.class).getModifiers());
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Sends the request of the named operation with the stub's headers and attachments, and
     * returns its response converted to the operation's return class.
     */
    protected Object invoke(String operationName, Object request) throws java.rmi.RemoteException {
        // Fails before any Call is built when no endpoint was given.
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        // The name must match a port method name exactly, including case, for example oDBOTunnel.
        OperationDesc oper = operations.get(operationName);
        Call _call = createCall();
        _call.setOperation(oper);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        // Null encoding style, no xsi:type attributes and no multi-ref hrefs keep the body as
        // plain literal XML.
        _call.setEncodingStyle(null);
        _call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        // The operation QName has an empty namespace; the body element itself comes from the
        // OperationDesc.
        _call.setOperationName(new QName("", operationName));
        // Headers and attachments set on the stub go out with the request, and reply attachments
        // are extracted afterwards so the stub can hand them back.
        setRequestHeaders(_call);
        setAttachments(_call);
        Object _resp = _call.invoke(new Object[] {request});
        // A RemoteException that comes back as a value is thrown rather than returned.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException) _resp;
        }
        extractAttachments(_call);
        // Converts to the class recorded from the port method's return type, which the caller then
        // casts.
        return JavaUtils.convert(_resp, oper.getReturnClass());
    }
}
