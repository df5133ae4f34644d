/*
 * Builds indented XML text in one growing buffer as calls arrive. A stack of open element names
 * gives both the indent depth and the name for each closing tag. The openElement flag marks a
 * start tag whose '>' is not yet written, so attributes can still be appended to it. The next
 * child, text, comment or CDATA writes that '>', while endElement either self-closes the tag or
 * writes a closing tag. Calls must nest, and attributes only fit right after startElement.
 */
package com.prilelin.nie.compiler.qp;

import java.util.Stack;

/**
 * This class takes XML serializer calls and immediately creates the
 * serialized XML as a string, and toString returns it.
 * StartElement, AddAttribute, and EndElement must match as normal.
 * 
 */
public final class FastSerializer {

	private static final String NEWLINE = System.getProperty("line.separator");

	private static final String INDENT = "   ";

	/**
	 * Raw stack of element names whose size is the current nesting depth; endElement on an empty
	 * stack throws EmptyStackException from pop.
	 */
	private Stack elements = new Stack();
	private StringBuffer data;
	/**
	 * True from startElement until something closes that start tag; addAttribute relies on it
	 * without checking.
	 */
	private boolean openElement = false;
	/**
	 * Written before the indentation on every indented line; replaced by setLiteralLinePrefix.
	 */
	private String lineIndent = "";
	private boolean forLogging = false;
	
	public FastSerializer() {
		data = new StringBuffer(16384);
	}
	
	public FastSerializer(int size) {
		data = new StringBuffer(size);
	}
	
	public FastSerializer(boolean forLogging) {
		this();
		this.forLogging = forLogging;
	}
	
	boolean isForLogging() {
		return forLogging;
	}

	/**
	 * Appends raw text with no escaping or indent, and does not look at openElement, so a pending
	 * start tag is left unclosed.
	 */
	public void addMetaData(String text) {
		data.append(text);
		data.append(NEWLINE);
	}
	
	public void startElement(String name, boolean b) {
		startElement(name);
	}
	
	public void startElement(String name) {
		// The parent's start tag is finished here, so no attribute can be added to the parent once
		// a child has begun.
		if (openElement) {
			data.append(">");
			data.append(NEWLINE);
		}
		
		data.append(lineIndent);
		
		// Indent is counted before the push, so with <a> open a child <b> gets one INDENT.
		for (int i = 0; i < elements.size(); i++)
			data.append(INDENT);
		data.append("<");
		data.append(name);
		elements.push(name);
		openElement = true;
	}

	public void addComment(String comment) {
		if (openElement) {
			data.append(">");
			data.append(NEWLINE);
		}
		// Text written after this point is content, so a later addAttribute would not land inside
		// a tag.
		openElement = false;
		
		data.append(lineIndent);
		for (int i = 0; i < elements.size(); i++)
			data.append(INDENT);
		data.append("<!-- ");
		data.append(comment);
		data.append(" -->");
		data.append(NEWLINE);
	}
	
	/**
	 * A null value produces an empty quoted value, e.g. name=''.
	 */
	public void addAttribute(String name, String value) {
		data.append(' ');
		data.append(name);
		data.append("='");
		if (value != null) {
			appendEscapedAttrValue(value);
		}
		data.append('\'');
	}
	
	/**
	 * Numbers and booleans are appended without escaping, as their text has no special characters.
	 */
	public void addAttribute(String name, int value) {
		data.append(' ');
		data.append(name);
		data.append("='");
		data.append(value);
		data.append('\'');
	}
	
	public void addAttribute(String name, boolean value) {
		data.append(' ');
		data.append(name);
		data.append("='");
		data.append(value);
		data.append('\'');
	}
	
	public void addText(String text) {
		if (openElement) {
			openElement = false;
			data.append(">");
			data.append(NEWLINE);
	    }
		data.append(lineIndent);
	    for (int i = 0; i < elements.size(); i++)
	      data.append(INDENT);
	    appendEscapedText(text);
	    data.append(NEWLINE);


	}
	
	public void addUnescapedText(String text) {
		 if (openElement) {
		      openElement = false;
		      data.append(">");
		      data.append(NEWLINE);
		    }
		    data.append(lineIndent);
		    for (int i = 0; i < elements.size(); i++)
		      data.append(INDENT);
		    
		    data.append(text);
		    data.append(NEWLINE);
	}
	
	/**
	 * Only '&' and '<' are escaped; '>' and quotes pass through. "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private void appendEscapedText(String text) {
		int start = 0;
		int len = text.length();

		for (int i = 0; i < len; i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '&':
				data.append(text.substring(start, i));
				start = i + 1;
				data.append("&amp;");
				break;
			case '<':
				data.append(text.substring(start, i));
				start = i + 1;
				data.append("&lt;");
				break;
			}
		}

		// Copies the tail after the last escaped character; if nothing was escaped, this copies
		// the whole string.
		data.append(text.substring(start, text.length()));
	}
	
	/**
	 * Values are single-quoted, so '\'' must be escaped. '\n' becomes "&#10;" so XML
	 * attribute-value normalization does not turn it into a space.
	 */
	private void appendEscapedAttrValue(String text) {
		int start = 0;
		int len = text.length();

		for (int i = 0; i < len; i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '&':
				data.append(text.substring(start, i));
				start = i + 1;
				data.append("&amp;");
				break;
			case '\'':
				data.append(text.substring(start, i));
				start = i + 1;
				data.append("&apos;");
				break;
			case '<':
				data.append(text.substring(start, i));
				start = i + 1;
				data.append("&lt;");
				break;
			case '\n':
				data.append(text.substring(start, i));
				start = i + 1;
				data.append("&#10;");
				break;
			}
		}

		data.append(text.substring(start, text.length()));
	}

	public void addCDATA(String text) {
	    if (openElement) {
	      openElement = false;
	      data.append(">");
	      data.append(NEWLINE);
	    }
	    data.append(lineIndent);
	    for (int i = 0; i < elements.size(); i++)
	      data.append(INDENT);
	    data.append("<![CDATA[");
	    data.append(NEWLINE);
	    data.append(text);
	    // Puts ]]> on its own line without doubling a newline the text already ends with.
	    if(!text.endsWith(NEWLINE)) data.append(NEWLINE);
	    data.append(lineIndent);
	    for (int i = 0; i < elements.size(); i++)
	      data.append(INDENT);
	    data.append("]]>");
	    data.append(NEWLINE);
	}

	public void endElement() {
		// Popping first makes the closing tag use the parent depth, so it lines up with its start
		// tag.
		String tagname = (String) elements.pop();
		// Nothing was written inside, so the element self-closes, e.g. <a x='1'/>.
		if (openElement) {
			openElement = false;
			data.append("/>");
			data.append(NEWLINE);
		} else {
			data.append(lineIndent);
			for (int i = 0; i < elements.size(); i++)
				data.append(INDENT);
			data.append("</");
			data.append(tagname);
			data.append(">");
			data.append(NEWLINE);
		}
	}
	
	/**
	 * Gives the prefix and indent the next line at the current depth would get, without changing
	 * the buffer.
	 */
	public String getProlog() {
		StringBuffer ret = new StringBuffer();
	    ret.append(lineIndent);
	    for (int i = 0; i < elements.size(); i++) {
	      ret.append(INDENT);
	    }
	    return ret.toString();
	  }
	
	public void setLiteralLinePrefix(String prefix) {
	    lineIndent = prefix;
	}
	
	public String toString() {
		// Returns everything written so far, including a start tag still missing its '>' if one is
		// pending.
		return data.toString();
	}
}
