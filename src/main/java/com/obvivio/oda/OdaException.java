package com.obvivio.oda;

/**
 * Error of the in-house ODA API. It mirrors the DTP OdaException; this driver sets no SQL state,
 * vendor error code or chained exception, so those read as null, 0 and null.
 */
public class OdaException extends Exception
{
	public OdaException( )
	{
		super( );
	}

	public OdaException( String message )
	{
		super( message );
	}

	public String getSQLState( )
	{
		return null;
	}

	public int getErrorCode( )
	{
		return 0;
	}

	public OdaException getNextException( )
	{
		return null;
	}
}
