package com.obvivio.data.oda.ais;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * This adapter exception wraps the com layer oda exception. It will convert the com oda exception to a BIRT OdaException
 * and log the whole exception.
 */
public class OdaAdapterException  extends OdaException
{

	/**
	 * the package name.
	 */
	private final static String sm_packageName = OdaAdapterException.class.getPackage( ).getName( );

	/**
	 * the logger.
	 */
	private final static Logger sm_logger = Logger.getLogger( OdaAdapterException.sm_packageName );

	/**
	 * The C'tor
	 * @param comException The COM exception.
	 */
	public OdaAdapterException( com.obvivio.oda.OdaException comException )
	{
		// Copies the message, SQL state and error code. The com exception's own cause, not the com
		// exception itself, becomes the cause.
		super( comException.getLocalizedMessage(), comException.getSQLState(), comException.getErrorCode() );
		this.initCause( comException.getCause() );

		StackTraceElement[] trace = comException.getStackTrace();
		if( trace.length > 0 )
		{
			// Only the top frame of the com stack trace is logged, at WARNING.
			StackTraceElement lastCalled = trace[0];
			OdaAdapterException.sm_logger.logp( Level.WARNING, lastCalled.getClassName(),
					lastCalled.getMethodName(), lastCalled.toString() );
		}
		
		// The next-exception chain is converted recursively, and each link is logged as it is
		// built.
		com.obvivio.oda.OdaException nextEx = comException.getNextException();
		if( nextEx != null )
			this.setNextException( new OdaAdapterException( nextEx ) );
	}

	/**
	 * The C'tor
	 * @param message The error message.
	 * @param cause The cause.
	 */
	public OdaAdapterException( String message, Throwable cause )
	{
		super( message );
        OdaAdapterException.sm_logger.log( Level.SEVERE, message );
        this.initCause( cause );
	}

	/**
	 * The C'tor
	 * @param cause The cause.
	 */
	public OdaAdapterException( Throwable cause )
	{
		// No message is set; only the cause is recorded and logged.
		this.initCause( cause );
	}

	/**
	 * The C'tor
	 * @param message The error message.
	 */
	public OdaAdapterException( String message )
	{
		super( message );
		OdaAdapterException.sm_logger.log( Level.SEVERE, message );
	}
	
	/**
	 * Override to trace and log the cause.
	 */
	@Override
    public Throwable initCause( Throwable cause )
    {
        // Every non-null cause is logged at SEVERE, including causes set by the constructors
        // above.
        if( cause != null )
            OdaAdapterException.sm_logger.log( Level.SEVERE, cause.toString() );

        return super.initCause( cause );
    }   
}
