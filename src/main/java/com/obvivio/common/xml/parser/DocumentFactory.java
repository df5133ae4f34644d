/*
 * Makes a new empty DOM Document from JAXP's default factory, with a new factory for each call.
 */
package com.obvivio.common.xml.parser;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Creates empty DOM documents.
 */
public final class DocumentFactory
{
	private DocumentFactory( )
	{
	}

	public static Document createDocument( )
	{
		try
		{
			return DocumentBuilderFactory.newInstance( ).newDocumentBuilder( ).newDocument( );
		}
		catch ( ParserConfigurationException e )
		{
			// The checked configuration failure is rethrown unchecked, so callers need no catch.
			throw new IllegalStateException( e );
		}
	}
}
