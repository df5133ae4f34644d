package com.obvivio.common.xml.serialization;

/**
 * Thrown when a DOM element cannot be bound to an {@link XMLBindable} object.
 */
public class XMLBindingException extends Exception
{
}
