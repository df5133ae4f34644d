package com.obvivio.common.xml.serialization;

import java.io.Writer;

/**
 * A StreamWriter that puts each element and comment on its own line, indented by the given number
 * of spaces per level. Text stays on the line of its element, e.g. "&lt;a&gt;text&lt;/a&gt;".
 */
public class IndentingStreamWriter extends StreamWriter
{
	private final String indent;

	/**
	 * False until the first line is written, so the output does not start with a line break.
	 */
	private boolean started = false;

	public IndentingStreamWriter( Writer writer, int indent )
	{
		super( writer );
		this.indent = " ".repeat( indent );
	}

	protected void newLine( int depth )
	{
		if ( started )
			write( "\n" );
		started = true;
		write( indent.repeat( depth ) );
	}
}
