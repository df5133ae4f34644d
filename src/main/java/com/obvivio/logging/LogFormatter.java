package com.obvivio.logging;

import java.text.SimpleDateFormat;

/**
 * Formats a log record as one XML element on one line, e.g.
 * &lt;Record time="..." level="ERROR" process="ais" machine="..." thread="..." user="..." domain="..." id="..."&gt;text&lt;/Record&gt;.
 */
public class LogFormatter
{
	public String format(LogRecord record)
	{
		StringBuilder sb = new StringBuilder("<Record");
		attribute(sb, "time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(record.getTimeStamp()));
		attribute(sb, "level", record.getLevel().toString());
		attribute(sb, "process", record.getProcess());
		attribute(sb, "machine", record.getMachine());
		attribute(sb, "thread", record.getThread());
		attribute(sb, "user", record.getUserid());
		attribute(sb, "domain", record.getDomain());
		attribute(sb, "id", record.getMessageID());
		sb.append('>');
		escape(sb, record.localize());
		return sb.append("</Record>").toString();
	}

	private static void attribute(StringBuilder sb, String name, String value)
	{
		if (value == null)
			return;
		sb.append(' ').append(name).append("=\"");
		escape(sb, value);
		sb.append('"');
	}

	/**
	 * Escapes markup characters, and line breaks so that a record stays on one line.
	 */
	private static void escape(StringBuilder sb, String text)
	{
		if (text == null)
			return;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\n': sb.append("&#10;"); break;
			case '\r': sb.append("&#13;"); break;
			default: sb.append(c);
			}
		}
	}
}
