/*
 * Lets Axis obtain NimbleElementSerializer instances; the base factory builds the class passed to
 * super.
 */
package com.prilelin.nap.adapters.webservice;

import org.apache.axis.encoding.ser.BaseSerializerFactory;

public class NimbleElementSerializerFactory extends BaseSerializerFactory  
{
	public NimbleElementSerializerFactory()
	{
		super(NimbleElementSerializer.class);
	}
}
