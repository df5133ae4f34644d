package com.obvivio.common.xml.serialization;

/**
 * An object that writes itself as XML through an {@link XMLSerializer}.
 */
public interface XMLSerializable
{
	public void xmlSerialize( XMLSerializer serializer );
}
