/*
 * An exception that keeps its cause in its own field, which is never passed to the superclass.
 * Each printStackTrace overload prints the cause's trace first and then this exception's own
 * trace, both to the same destination.
 */
package com.obvivio.util.server;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exceptions chain arbitrary exceptions without having to wrap them in LocalizedExceptions or similar.
 */
public class ChainedException
	extends Exception
{
	// the exception this one was caused by
	Exception mCauseException = null;

	/**
	 * The message stays null because only the implicit no-argument super constructor runs.
	 */
	public ChainedException( Exception causeException )
	{
		mCauseException = causeException;
	}

	public ChainedException( String msg )
	{
		this( msg, null );
	}

	public ChainedException( String msg, Exception causeException )
	{
		super( msg );
		mCauseException = causeException;
	}

	/**
	 * No cause is set here, so the print overloads output only this trace.
	 */
	public ChainedException()
	{
		super();
	}

    public void printStackTrace( PrintWriter s )
    {
		if ( mCauseException != null )
		{
			mCauseException.printStackTrace( s );
		}

    	super.printStackTrace( s );
    }

    public void printStackTrace( PrintStream s )
    {
		if ( mCauseException != null )
		{
			mCauseException.printStackTrace( s );
		}

   		super.printStackTrace( s );
   	}

    public void printStackTrace()
    {
		if ( mCauseException != null )
		{
			mCauseException.printStackTrace();
		}

   		super.printStackTrace();
    }
}
