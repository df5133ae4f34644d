/*
 * Lists, as a five-column table, the connection parameter definitions needed for a data source or
 * for a server and connection method. A -source argument is answered by the open connection's
 * metadata operations. Otherwise the static ConnectionFactory lookup is used with -method and with
 * -server, which falls back to the container's server property. Each definition becomes one row
 * matching HEADER, printed between blank lines.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.ParamDefinition;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.util.Iterator;
import java.util.Map;

/**
 * Gets a list of required parameters for a connection.
 * 
 */
public final class GetRequiredConnectionParams extends AbstractOperation
{
	
	private static String[] HEADER = new String[]{ "NAME",
												   "TYPE",
												   "ALLOWED VALUES",
												   "DEFAULT",
												   "DISPLAY TEXT" };
	  
	/**
	 * One entry per HEADER column, handed to printTable together with it.
	 */
	private static int[] ALIGNMENT = new int[]{ 1, 1, 1, 1, 1 };
	
	public static void main( String[] args )
    {
		System.exit( new GetRequiredConnectionParams().execute( args ) );
    }
	
	public void execute( IContainer container, Map args ) throws LocalizedException
	{
		// Check that all arguments are valid
		
		String source = null;
		String server = null;
		String method = null;
		
		Iterator itr = args.entrySet().iterator();
    	
        while( itr.hasNext() )
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	String key = (String)entry.getKey();
        	String value = (String)entry.getValue();
        	
        	if( key.equalsIgnoreCase("source") )
        		source = value;
        	else if( key.equalsIgnoreCase("server") )
        		server = value;
        	else if( key.equalsIgnoreCase("method") )
        		method = value;
        	else
        	{
        		String code = "sdk.commandline.UnknownArgument";
        		throw new LocalizedException( code, "-" + key );
        	}
        }

        // This fallback runs before the source check, so a stored server is read even when -source
        // makes it unused.
        if( server == null )
        	server = (String)container.getProperty( "server" );

        // Get the parameter definitions for the given source or server/method
        
        ParamDefinition[] params;
        
        // -source takes precedence, so server and method are ignored when it is given, and only
        // this path needs an IConnection in the container.
        if( source != null )
        {
			// Get the connection from the container
			
			Object obj = container.getConnection();
			
			if( !(obj instanceof IConnection) )
			{
	    		String code = "sdk.commandline.NIEConnectionRequired";
	    		throw new LocalizedException( code );	
			}
			
			IConnection cn = (IConnection)container.getConnection();
			
			// Get the metadata operations component
	
			IMetadataOperations md = cn.getMetadataOperations();
	        params = md.getConnectionParams( source );
        }
        else if( server == null )
        {
    		// Server is checked before method, so no arguments and no stored server report -server
    		// first; the ConnectionFactory path needs no connection at all.
    		String code = "sdk.commandline.MissingArgument";
    		throw new LocalizedException( code, "-server" );				
        }
        else if( method == null ) 
        {
    		String code = "sdk.commandline.MissingArgument";
    		throw new LocalizedException( code, "-method" );							
        }
        else
        	params = ConnectionFactory.getConnectionParams( server, method );
		
		// Write out the parameter definitions
			
		String[][] table = new String[ params.length ][];
		
		for( int i = 0; i < table.length; i++ )
		{
			ParamDefinition param = params[i];
			// Each row follows HEADER: name, type name, allowed values as one string, default
			// value and display text.
			table[i] = new String[]{ param.getName(), param.getType().getName(), toString( param.getAllowedValues() ), param.getDefaultValue(), param.getDisplayText() };
		}
		
		out.println();
		
		printTable( HEADER, ALIGNMENT, table, true );

		out.println();
	}
	
}
