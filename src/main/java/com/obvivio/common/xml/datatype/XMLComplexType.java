/*
 * Binds an element's attributes, body text and child elements to value objects that a subclass
 * names in register(). getRegistry builds the registry on first use by calling register(), which
 * fills it in call order. deserialize rebuilds the registry, then reads attributes, the body and
 * the child elements, and throws when a required one is missing. writeContent walks the same
 * registry in the same order, so registration order is also output order. Arrays registered here
 * get this object as owner, so their inner item classes can be created inside it.
 */
package com.obvivio.common.xml.datatype;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A type read from an element. Subclasses bind their attributes, body, child elements and arrays
 * to fields in register(); the use flag is 0 (or false) for required and 1 (or true) for optional.
 */
public abstract class XMLComplexType extends XMLDataType
{
	/**
	 * Filled by register() when the object is deserialized.
	 */
	protected XMLTypeRegistry registry;

	protected abstract void register( );

	protected void registerAttribute( String name, XMLDataType attribute, int use )
	{
		// Like every register method here, this needs registry to exist, which holds when it runs
		// from register() called by getRegistry.
		registry.attrInfoList.add( new XMLTypeRegistry.TypeInfo( name, attribute, use, false ) );
	}

	protected void registerAttribute( String name, XMLDataType attribute, boolean optional )
	{
		registerAttribute( name, attribute, optional ? 1 : 0 );
	}

	protected void registerBody( XMLDataType body, int use )
	{
		registry.body = new XMLTypeRegistry.TypeInfo( null, body, use, false );
	}

	protected void registerChildElement( String name, XMLDataType child, int use )
	{
		registry.getElemInfoList( ).add( new XMLTypeRegistry.TypeInfo( name, child, use, false ) );
	}

	protected void registerChildElement( String name, XMLDataType child, boolean optional )
	{
		registerChildElement( name, child, optional ? 1 : 0 );
	}

	protected void registerArray( String name, XMLElementArray array, int use )
	{
		// Lets the array create item classes that are inner classes of this type, with this object
		// as their enclosing instance.
		array.owner = this;
		registry.getElemInfoList( ).add( new XMLTypeRegistry.TypeInfo( name, array, use, true ) );
	}

	protected void registerArray( String name, XMLElementArray array, boolean optional )
	{
		registerArray( name, array, optional ? 1 : 0 );
	}

	/**
	 * The object now registered under the child element name; inheritance may have replaced the
	 * one held in a field.
	 */
	protected XMLDataType getRegisteredChildElement( String name )
	{
		XMLTypeRegistry.TypeInfo info = getRegistry( ).getElemInfo( name );
		// Builds the registry first if needed, so this also works before any deserialize; it
		// returns null for a name that was never registered.
		return info == null ? null : info.getObj( );
	}

	private XMLTypeRegistry getRegistry( )
	{
		if ( registry == null )
		{
			// The registry is assigned before register() runs so the register calls inside it find
			// a registry to add to.
			registry = new XMLTypeRegistry( );
			register( );
		}
		return registry;
	}

	public void deserialize( Element source ) throws LocalizedException
	{
		// Records the source and element and marks this value set; as a complex type it is not
		// given the element's text.
		super.deserialize( source );
		// Drops the registry from any earlier call so register() runs again and binds the objects
		// its fields hold now.
		registry = null;
		XMLTypeRegistry reg = getRegistry( );
		for ( int i = 0; i < reg.attrInfoList.size( ); i++ )
		{
			XMLTypeRegistry.TypeInfo info = (XMLTypeRegistry.TypeInfo) reg.attrInfoList.get( i );
			// A present attribute is parsed even when optional; its text goes to the bound
			// object's setValueAsString, which may throw on bad text.
			if ( source.hasAttribute( info.getName( ) ) )
				info.getObj( ).setValueAsString( source.getAttribute( info.getName( ) ) );
			else if ( info.getUse( ) == 0 )
				throw new LocalizedException( "xml.datatype.MissingAttribute", info.getName( ),
						source.getTagName( ), getSource( ) );
		}
		if ( reg.body != null )
		{
			String text = source.getTextContent( );
			// getTextContent also takes text from descendants, so child elements with text count
			// as a body; only an element with no text at all counts as missing.
			if ( text.length( ) > 0 )
				reg.body.getObj( ).setValueAsString( text );
			else if ( reg.body.getUse( ) == 0 )
				throw new LocalizedException( "xml.datatype.MissingBody", source.getTagName( ), getSource( ) );
		}
		List elems = reg.getElemInfoList( );
		for ( int i = 0; i < elems.size( ); i++ )
		{
			XMLTypeRegistry.TypeInfo info = (XMLTypeRegistry.TypeInfo) elems.get( i );
			// Matches by local name only and takes the first such child, so a second element of
			// the same name is never read.
			Element child = getChildElement( source, info.getName( ) );
			if ( child != null )
				info.getObj( ).deserialize( child );
			else if ( info.getUse( ) == 0 )
				throw new LocalizedException( "xml.datatype.MissingElement", info.getName( ),
						source.getTagName( ), getSource( ) );
		}
	}

	void writeContent( XMLSerializer out )
	{
		XMLTypeRegistry reg = getRegistry( );
		for ( int i = 0; i < reg.attrInfoList.size( ); i++ )
		{
			XMLTypeRegistry.TypeInfo info = (XMLTypeRegistry.TypeInfo) reg.attrInfoList.get( i );
			if ( info.getObj( ).isSet( ) )
				out.addAttribute( info.getName( ), info.getObj( ).getValueAsString( ) );
		}
		if ( reg.body != null && reg.body.getObj( ).isSet( ) )
			out.addText( reg.body.getObj( ).getValueAsString( ) );
		List elems = reg.getElemInfoList( );
		for ( int i = 0; i < elems.size( ); i++ )
		{
			XMLTypeRegistry.TypeInfo info = (XMLTypeRegistry.TypeInfo) elems.get( i );
			XMLDataType obj = info.getObj( );
			// An array is written when it holds items even if it was never read, for example when
			// its items were inserted by code.
			if ( obj.isSet( ) || ( obj instanceof XMLElementArray && ( (XMLElementArray) obj ).getNumItems( ) > 0 ) )
			{
				out.startElement( info.getName( ) );
				obj.writeContent( out );
				out.endElement( );
			}
		}
	}

	static String localName( Node node )
	{
		// getLocalName is null for nodes built without namespace support, so the full node name,
		// prefix included, is used then.
		return node.getLocalName( ) != null ? node.getLocalName( ) : node.getNodeName( );
	}

	private static Element getChildElement( Element parent, String name )
	{
		for ( Node n = parent.getFirstChild( ); n != null; n = n.getNextSibling( ) )
			if ( n.getNodeType( ) == Node.ELEMENT_NODE && localName( n ).equals( name ) )
				return (Element) n;
		return null;
	}
}
