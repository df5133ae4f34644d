/*
 * Localized compiler exception whose message arguments can be prefixed with source position
 * details. When setErrorState has supplied a state, getArgs returns line, column, offending line
 * and error pointer in slots 0 to 3 and shifts the caller's arguments up by four. Without a state,
 * the arguments pass through unchanged.
 */
package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;

import java.util.Locale;

/**
 * Exception class whose message is located in a resource bundle
 * and formatted with arguments.
 */
public class CompilerException extends LocalizedException
{
	private IErrorState errorState;
    
    public CompilerException( String errorCode )
    {
    	super( errorCode );
    }    
    
    public CompilerException( String errorCode, String arg )
    {
    	super( errorCode, arg );
    }    
    
    public CompilerException( String errorCode, String arg0 , String arg1 )
    {
    	super( errorCode, arg0, arg1 );
    }    

    public CompilerException( String errorCode, String[] args )
    {
    	super( errorCode, args );
    }    
	
	
	// prepends line, column, offending line and error pointer when an error state is set
	private String[] addCompilerArgs(String[] args)
	{
	    if (errorState==null)
			return args;

		// Example: args {"x"} becomes {line, column, offending line, pointer, "x"} with length 5,
		// so the caller's arguments start at index 4 in the formatted message.
		String[] ret = new String[args.length + 4];
		ret[0] = String.valueOf(errorState.getLineNumber());
		ret[1] = String.valueOf(errorState.getColumnNumber());
		ret[2] = errorState.getOffendingLine();
		ret[3] = errorState.getPointerToError();

		for (int i=0; i<args.length; i++)
		{
			ret[4+i] = args[i];
		}
		return ret;
	}
	

	public String[] getArgs()
	{
		return getArgs( null );
	}
    
	public String[] getArgs(Locale locale)
    {
    	String[] args = super.getArgs(locale);
    	return addCompilerArgs( args );
    }    
	
	public void setErrorState(IErrorState e)
	{
	    errorState = e;
	}
    
    /**
     * This accessor and the two after it read errorState directly, so setErrorState must have been
     * called with a state first.
     */
    public int getLineNumber() 
    { 
        return errorState.getLineNumber(); 
    }
    
    public int getColumnNumber() 
    { 
        return errorState.getColumnNumber(); 
    }
    
    public String getOffendingLine()
    {
        return errorState.getOffendingLine();
    }
    
}
