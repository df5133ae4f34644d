package com.obvivio.common.xml.serialization;

/**
 * The context passed down while {@link XMLBindable} objects bind a DOM tree; it carries no state,
 * and callers may also pass null.
 */
public class XMLBinder
{
}
