/*
 * Exception carrying a message key and its arguments, turned into strings when set. getMessage and
 * getLocalizedMessage both format them with MessageFormatter into the key followed by the
 * arguments.
 */
package com.obvivio.common.localization;

import java.util.Locale;

/**
 * An exception identified by a message key and its arguments; its message is
 * formatted by MessageFormatter.
 */
public class LocalizedException extends Exception
{
	private String messageKey;
	private String[] args;

	public LocalizedException( String messageKey, Object... args )
	{
		// The superclass message is the bare key, but getMessage is overridden to add the
		// arguments.
		super( messageKey );
		this.messageKey = messageKey;
		setArgs( args );
	}

	public LocalizedException( String messageKey, Throwable cause, String[] args )
	{
		// The cast passes the String array as the varargs array itself instead of wrapping it as a
		// single argument.
		this( messageKey, (Object[]) args );
		initCause( cause );
	}

	public String getMessageKey( )
	{
		return messageKey;
	}

	public String[] getArgs( )
	{
		return getArgs( null );
	}

	public String[] getArgs( Locale locale )
	{
		return args;
	}

	public void setArgs( Object[] args )
	{
		this.args = MessageFormatter.toStrings( args );
	}

	public String getMessage( )
	{
		return getMessage( Locale.getDefault( ) );
	}

	public String getLocalizedMessage( )
	{
		return getMessage( Locale.getDefault( ) );
	}

	public String getMessage( Locale locale )
	{
		return MessageFormatter.format( messageKey, (Object[]) getArgs( locale ) );
	}
}
