package com.obvivio.common.localization;

import java.util.Locale;

/**
 * A message identified by a message key and its arguments. No message text
 * is kept for the keys, so the text is the key followed by its arguments.
 */
public class LocalizedMessage
{
	private String messageKey;
	private String[] args;

	public LocalizedMessage( String messageKey, Object... args )
	{
		this.messageKey = messageKey;
		setArgs( args );
	}

	public String getMessageKey( )
	{
		return messageKey;
	}

	public String[] getArgs( )
	{
		return args;
	}

	public void setArgs( Object[] args )
	{
		this.args = MessageFormatter.toStrings( args );
	}

	public String getLocalizedMessage( )
	{
		return getMessage( Locale.getDefault( ) );
	}

	public String getMessage( )
	{
		return getLocalizedMessage( );
	}

	public String getMessage( Locale locale )
	{
		return MessageFormatter.format( messageKey, args );
	}

	public String toString( )
	{
		return getLocalizedMessage( );
	}
}
