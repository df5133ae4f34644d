package com.obvivio.common.xml.serialization;

import org.w3c.dom.Element;

/**
 * An object that reads its state from a DOM element, the reverse of {@link XMLSerializable}.
 */
public interface XMLBindable
{
	public void bindElement( XMLBinder binder, Element element ) throws XMLBindingException;
}
