package com.obvivio.common.xml.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Creates JAXP DOM parsers, either validating against the document's DTD or not. They are
 * namespace-aware, as XMLSchema reads schema elements by local name; node names keep their prefixes.
 */
public final class ParserFactory
{
	private ParserFactory( )
	{
	}

	public static IDOMParser createDOMParserValidating( )
	{
		return new JAXPParser( true );
	}

	public static IDOMParser createDOMParserNonValidating( )
	{
		return new JAXPParser( false );
	}

	/**
	 * Warnings are ignored; errors and fatal errors are recorded as "line L, column C: message".
	 * Parses are synchronized, since one parser may be shared.
	 */
	private static final class JAXPParser implements IDOMParser, ErrorHandler
	{
		private final DocumentBuilder builder;

		private final List errors = new ArrayList( );

		JAXPParser( boolean validating )
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance( );
			factory.setValidating( validating );
			factory.setNamespaceAware( true );
			try
			{
				factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
				factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
				builder = factory.newDocumentBuilder( );
			}
			catch ( ParserConfigurationException e )
			{
				throw new IllegalStateException( e );
			}
			builder.setErrorHandler( this );
		}

		public synchronized Document parse( Reader reader )
		{
			errors.clear( );
			try
			{
				return builder.parse( new InputSource( reader ) );
			}
			catch ( SAXParseException e )
			{
				// already recorded by fatalError
				return null;
			}
			catch ( SAXException | IOException e )
			{
				errors.add( e.getMessage( ) );
				return null;
			}
		}

		public synchronized List getErrors( )
		{
			return new ArrayList( errors );
		}

		public synchronized String getErrorString( )
		{
			return String.join( "\n", errors );
		}

		public void warning( SAXParseException e )
		{
		}

		public void error( SAXParseException e )
		{
			errors.add( "line " + e.getLineNumber( ) + ", column " + e.getColumnNumber( ) + ": " + e.getMessage( ) );
		}

		public void fatalError( SAXParseException e ) throws SAXException
		{
			error( e );
			throw e;
		}
	}
}
