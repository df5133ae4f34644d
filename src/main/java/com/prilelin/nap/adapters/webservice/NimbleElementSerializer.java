/*
 * Writes PQElement trees and PQInput values into an Axis SOAP message. serialize rejects any other
 * object. For an input it writes one typed leaf element. For an element it opens a start tag,
 * recurses through serializePQElement into the child elements and then the inputs, and closes the
 * tag. Namespaces come from the field name when it carries one, else from the enclosing QName, and
 * replaceOrAddType rewrites the type attribute for each tag. Whether the MessageContext is encoded
 * decides if element tags carry attributes and if leaf names are namespace-qualified.
 */
package com.prilelin.nap.adapters.webservice;

import com.prilelin.nap.query.PQElement;
import com.prilelin.nap.query.PQInput;

import java.io.IOException;
import java.math.BigDecimal;

import javax.xml.namespace.QName;

import org.apache.axis.MessageContext;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.ser.ElementSerializer;
import org.apache.axis.utils.Messages;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Custom serializer for PQElement and PQInput values.
 */

public class NimbleElementSerializer extends ElementSerializer
{
	public void serialize(QName qname, Attributes attributes, Object obj,
			SerializationContext context) throws IOException 
	{
		// An object is rejected only when it is neither type; null is an instance of neither, so
		// it is rejected with the Axis localized message.
		if ((obj instanceof PQElement) == false &&
			(obj instanceof PQInput) == false)
			throw new IOException(Messages.getMessage("cantSerialize01"));

		boolean isEncoded = isEncoded(context);
				
		if (obj instanceof PQInput) 
		{
			PQInput input = (PQInput)obj;
			serializePQInput(input, context, isEncoded, getNamespace(input.internalName, qname), attributes);
		}
		else if (obj instanceof PQElement)
		{
			PQElement elem = (PQElement) obj;
			boolean encoded = isEncoded(context);
			String my_namespace = getNamespace(elem.name, qname);
			// The type comes from the element's own name, and the prefix of any existing type
			// attribute is kept.
			attributes = replaceOrAddType(attributes, WebServiceAdapterConnection.parseType(elem.name), false);	
			
			if (encoded) {
				context.startElement(qname, attributes);
			}
			else {
				// Literal messages get a bare start tag, but the rewritten attributes are still
				// passed down to children and inputs.
				context.startElement(qname, null);
			}
			serializePQElement(elem, context, qname, attributes, encoded, my_namespace);
			// endElement must come after the children and inputs so that they nest inside this
			// tag.
			context.endElement();
		}
	}
	//two places to get the namespace, here, or the base class. First we try from the field name
	//if not available, get from base class.
	private String getNamespace(String fieldName, QName qname)
	{
		String namespace = WebServiceAdapterConnection.parseNamespace(fieldName);
		if (namespace == null || namespace.equals("")) 
			namespace = qname.getNamespaceURI();
		return namespace;
	}

	private boolean isEncoded(SerializationContext context) {
		MessageContext msgContext = context.getMessageContext();
		boolean isEncoded = false;
		if (msgContext.isEncoded() == true)
			isEncoded = true;

		return isEncoded;
	}
	private void serializePQElement(PQElement elem, SerializationContext context, 
			                        QName qname,    Attributes attributes, 
			                        boolean isEncoded, String namespace) throws IOException
	{
		Attributes my_attrs = attributes;

		// Children are written before inputs, so nested elements precede the leaf values of the
		// same parent. Each child name is qualified with the parent's namespace, and serialize
		// recurses into it.
		for (int i=0; i<elem.children.size(); i++)
		{
			PQElement child = (PQElement) elem.children.get(i);
			QName qName = new QName(namespace, WebServiceAdapterConnection.parseSoapName(child.name));
			serialize(qName, my_attrs, child, context);
		}
		
		for (int i=0; i<elem.inputs.size(); i++)
		{
			PQInput input = (PQInput)elem.inputs.get(i);
			serializePQInput(input, context, isEncoded(context), getNamespace(input.internalName, qname), my_attrs);
		}
	}
	
	private void serializePQInput(PQInput input, SerializationContext context, boolean isEncoded, String namespaceURI, Attributes attrs)
		throws IOException
	{
		Object value = input.value;
		String name = input.internalName;
		serializeObject(value, name, context, isEncoded, namespaceURI, attrs);
	}
	
	private void serializeObject(Object value, String name, SerializationContext context, boolean encoded, String namespaceURI, Attributes attrs)
		throws IOException
	{
		String className = null;
        
        // Only these six types get an XSD name; BigDecimal is written as float. Any other value
        // leaves className null.
        if(value instanceof String)
            className = "string";
        else if (value instanceof Integer)
            className = "int";
        else if (value instanceof Float)
            className = "float";
        else if (value instanceof Double)
            className = "double";
        else if (value instanceof BigDecimal)
            className = "float";
        else if (value instanceof Boolean)
            className = "boolean";

		//Encoded messages use an unqualified element name; literal ones use the namespace.
		QName qname;
		if (encoded)
			qname = new QName("", WebServiceAdapterConnection.parseSoapName(name));
		else
			qname = new QName(namespaceURI, WebServiceAdapterConnection.parseSoapName(name));

		Attributes new_attrs = replaceOrAddType(attrs, className, true);
		
        context.serialize(qname, new_attrs, value);
	}
	
	/**
	 * Builds a new attribute list and leaves the input unchanged. For simple types every attribute
	 * except type is dropped, and type becomes xsd:<className>; it is added as xsi:type if absent.
	 * For complex types all attributes are copied, and type keeps the prefix of its old value:
	 * "tns:Foo" with className "Bar" gives "tns:Bar", and a value without a colon gives plain
	 * "Bar". A null attrs yields an empty list.
	 */
	private Attributes replaceOrAddType(Attributes attrs, String className, boolean isSimpleType)
	{
		AttributesImpl new_attrs = new AttributesImpl();
		boolean hasType = false;
		String uri = null;
		String prefix = "xsd";
		if (attrs != null) {
			for (int i = 0; i < attrs.getLength(); i++) {
				// Matching is by local name only, so a type attribute from any namespace is
				// treated as the type.
				if (attrs.getLocalName(i).equals("type")) {
					hasType = true;
					if (isSimpleType)
						prefix = "xsd";
					else {
						String value = attrs.getValue(i);
						int sep = value.indexOf(":");
						prefix = sep < 0 ? null : value.substring(0, sep);
					}
					new_attrs.addAttribute(attrs.getURI(i), attrs.getLocalName(i), attrs.getQName(i), attrs.getType(i), prefix == null ? className : prefix + ":" + className);
				}
				else {
					if (isSimpleType) {
						//Don't do anything
					}
					else
						new_attrs.addAttribute(attrs.getURI(i), attrs.getLocalName(i), attrs.getQName(i), attrs.getType(i), attrs.getValue(i));
				}
			}
			//Add an xsi:type attribute if none was present.
			if (hasType == false && isSimpleType == true)
				new_attrs.addAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", "xsi:type", "CDATA", prefix + ":" + className);
		}
		return new_attrs;
	}
		
}
