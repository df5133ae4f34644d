/*
 * IOException whose key and arguments live in a LocalizedMessage. getMessage returns that
 * message's text, which is the key plus the arguments in parentheses.
 */
package com.obvivio.common.localization;

import java.io.IOException;

/**
 * An IOException identified by a message key and its arguments.
 */
public class LocalizedIOException extends IOException
{
	private LocalizedMessage message;

	public LocalizedIOException( String messageKey, Object... args )
	{
		super( messageKey );
		message = new LocalizedMessage( messageKey, args );
	}

	public String getMessageKey( )
	{
		return message.getMessageKey( );
	}

	public String[] getArgs( )
	{
		return message.getArgs( );
	}

	public String getMessage( )
	{
		return message.getLocalizedMessage( );
	}
}
