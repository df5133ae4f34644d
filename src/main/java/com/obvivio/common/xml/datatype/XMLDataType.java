package com.obvivio.common.xml.datatype;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

import org.w3c.dom.Element;

/**
 * Base of the XML data binding: a value that is read from and written to an XML element or
 * attribute. Simple types keep their value as text; XMLComplexType binds attributes and children.
 */
public abstract class XMLDataType implements XMLSerializable
{
	private boolean set = false;
	private String source;
	/**
	 * The element this value was read from.
	 */
	protected Element element;

	public abstract String getTypeName( );

	public boolean isSet( )
	{
		return set;
	}

	protected void set( )
	{
		set = true;
	}

	/**
	 * Name of the document this value was read from.
	 */
	public String getSource( )
	{
		return source;
	}

	/**
	 * Reads the value from an element; simple types take the element's text.
	 */
	public void deserialize( Element source ) throws LocalizedException
	{
		this.source = source.getOwnerDocument( ).getDocumentURI( );
		this.element = source;
		set( );
		if ( !( this instanceof XMLComplexType ) )
			setValueAsString( source.getTextContent( ) );
	}

	/**
	 * Writes the value as an element named by the type name.
	 */
	public void xmlSerialize( XMLSerializer out )
	{
		out.startElement( getTypeName( ) );
		writeContent( out );
		out.endElement( );
	}

	/**
	 * Writes what goes inside the value's element; simple types write their text.
	 */
	void writeContent( XMLSerializer out )
	{
		String text = getValueAsString( );
		if ( text != null )
			out.addText( text );
	}

	public void setValueAsString( String value ) throws LocalizedException
	{
		throw new UnsupportedOperationException( getTypeName( ) + " has no text value" );
	}

	public String getValueAsString( )
	{
		return null;
	}

	Object getValue( )
	{
		return null;
	}

	/**
	 * Creates an item of the given class; a non-static inner class is created inside outer.
	 */
	static XMLDataType newInstance( Class itemClass, Object outer )
	{
		try
		{
			Class declaring = itemClass.getDeclaringClass( );
			if ( declaring != null && !Modifier.isStatic( itemClass.getModifiers( ) ) && declaring.isInstance( outer ) )
			{
				Constructor c = itemClass.getDeclaredConstructor( declaring );
				c.setAccessible( true );
				return (XMLDataType) c.newInstance( outer );
			}
			Constructor c = itemClass.getDeclaredConstructor( );
			c.setAccessible( true );
			return (XMLDataType) c.newInstance( );
		}
		catch ( ReflectiveOperationException e )
		{
			throw new IllegalStateException( "Cannot create " + itemClass.getName( ) + ": " + e );
		}
	}
}
