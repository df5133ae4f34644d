package com.obvivio.common.xml.schema;

import org.w3c.dom.DocumentFragment;

/**
 * One documentation (type 0) or appinfo (type 1) entry of an annotation; its content is a
 * fragment of the schema's internal document.
 */
public class AnnotationItem
{
	public static final String LANG_EN = "en";

	final String source;
	final int type;
	final DocumentFragment content;
	String language;

	public AnnotationItem( XMLSchema schema, String source, int type, DocumentFragment content )
	{
		this.source = source;
		this.type = type;
		this.content = content;
	}

	public void setLanguage( String language )
	{
		this.language = language;
	}
}
