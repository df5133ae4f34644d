package com.obvivio.common.xml.parser;

import java.io.Reader;
import java.util.List;

import org.w3c.dom.Document;

/**
 * A DOM parser that collects problems instead of throwing them. Each parse clears the problems of
 * the previous one.
 */
public interface IDOMParser
{
	/**
	 * The parsed document, or null when the text could not be read or is not well-formed.
	 * Validation errors are collected and the document is still returned.
	 */
	public Document parse( Reader reader );

	/**
	 * The problems of the last parse as strings, empty when there were none.
	 */
	public List getErrors( );

	/**
	 * The problems of the last parse, one per line, or "" when there were none.
	 */
	public String getErrorString( );
}
