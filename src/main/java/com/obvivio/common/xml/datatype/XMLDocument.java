/*
 * Reads an XML document from a file into a root data object and writes it back as indented XML.
 * Reading parses the text into a DOM, checks the root element's local name against
 * getRootElementTagName, then creates the root object with createRootObj and has it deserialize
 * itself from the root element. Any read or parse failure becomes a LocalizedException naming the
 * source. toString writes the root element under its qualified name and lets the root object write
 * everything inside.
 */
package com.obvivio.common.xml.datatype;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.serialization.IndentingStreamWriter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * An XML document bound to a root data type: subclasses name the root element and create the root
 * object, which is read from the root element.
 */
public abstract class XMLDocument
{
	/**
	 * Where the document was read from.
	 */
	protected String source;
	protected XMLDataType rootType;

	protected abstract QName getRootElementTagName( );

	protected abstract XMLDataType createRootObj( );

	public String getSource( )
	{
		return source;
	}

	public void readFromFile( String fileName ) throws LocalizedException
	{
		readFromUnicodeFile( fileName, "UTF-8" );
	}

	public void readFromUnicodeFile( String fileName, String encoding ) throws LocalizedException
	{
		// Set before the file is opened so error messages and the parsed document's URI can name
		// the file.
		source = fileName;
		try ( Reader in = new InputStreamReader( new FileInputStream( fileName ), encoding ) )
		{
			read( in );
		}
		catch ( IOException e )
		{
			// Covers a missing file and an unsupported encoding name as well as read errors.
			throw new LocalizedException( "xml.datatype.ReadError", e, new String[] { fileName, e.getMessage( ) } );
		}
	}

	protected void read( Reader in ) throws LocalizedException
	{
		Document doc;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance( );
			factory.setNamespaceAware( true );
			factory.setFeature( XMLConstants.FEATURE_SECURE_PROCESSING, true );
			// External entities, the external DTD and XInclude are turned off, so the parser reads
			// only the text it is given.
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			factory.setXIncludeAware( false );
			doc = factory.newDocumentBuilder( ).parse( new InputSource( in ) );
		}
		catch ( Exception e )
		{
			throw new LocalizedException( "xml.datatype.ParseError", e, new String[] { source, e.getMessage( ) } );
		}
		// XMLDataType.deserialize takes each value's source from the document URI, so setting it
		// here lets every bound value name the file.
		doc.setDocumentURI( source );
		Element root = doc.getDocumentElement( );
		String expected = getRootElementTagName( ).getLocalName( );
		// Only the local name is compared, so a root element with any namespace or prefix is
		// accepted.
		if ( !XMLComplexType.localName( root ).equals( expected ) )
			throw new LocalizedException( "xml.datatype.WrongRootElement", XMLComplexType.localName( root ),
					expected, source );
		// The root object is created only after the root element passed the check.
		rootType = createRootObj( );
		rootType.deserialize( root );
	}

	/**
	 * The document written out as indented XML.
	 */
	public String toString( )
	{
		if ( rootType == null )
			return super.toString( );
		StringWriter out = new StringWriter( );
		IndentingStreamWriter writer = new IndentingStreamWriter( out, 2 );
		writer.startElement( getRootElementTagName( ).getQualifiedName( ) );
		// writeContent is used rather than xmlSerialize so the outer tag is the document's root
		// name, not the root type's name.
		rootType.writeContent( writer );
		writer.endElement( );
		// Flushes the writer before the buffer is read.
		writer.flush( );
		return out.toString( );
	}
}
