package com.obvivio.common.localization;

/**
 * Formats a message key with its arguments. No message catalogue is kept:
 * the text is the key, followed by the arguments in parentheses.
 */
public class MessageFormatter
{
	public static String format( String messageKey, Object... args )
	{
		String[] strings = toStrings( args );
		if ( strings.length == 0 )
			return messageKey;
		return messageKey + "(" + String.join( ", ", strings ) + ")";
	}

	static String[] toStrings( Object[] args )
	{
		if ( args == null )
			return new String[0];
		String[] strings = new String[args.length];
		for ( int i = 0; i < args.length; i++ )
			strings[i] = args[i] == null ? null : args[i].toString( );
		return strings;
	}
}
