/*
 * Lists, as a table, the NAP setup parameter definitions of the physical store named by the
 * required -ps argument. After the argument and connection checks, the metadata operations return
 * the definitions. Each definition is flattened into one row of five strings matching HEADER, and
 * the inherited printTable writes them between blank lines.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.ParamDefinition;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.util.Iterator;
import java.util.Map;

/**
 * Gets the NAP setup parameter definitions of a physical store.
 * 
 */
public final class GetNAPSetupParams extends AbstractOperation
{
	
	/**
	 * Column titles; each row built in execute must supply its cells in this same order.
	 */
	private static String[] HEADER = new String[]{ "NAME",
												   "TYPE",
												   "ALLOWED VALUES",
												   "DEFAULT",
												   "DISPLAY TEXT" };
	  
	/**
	 * Holds one entry per HEADER column and is passed to printTable along with it.
	 */
	private static int[] ALIGNMENT = new int[]{ 1, 1, 1, 1, 1 };

	public static void main( String[] args )
    {
		System.exit( new GetNAPSetupParams().execute( args ) );
    }
	
	public void execute( IContainer container, Map args ) throws LocalizedException
	{
		// Check that all arguments are valid
		
		String ps = null;
		
		Iterator itr = args.entrySet().iterator();
    	
        while( itr.hasNext() )
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	String key = (String)entry.getKey();
        	String value = (String)entry.getValue();
        	
        	// Matched case-insensitively, and an unknown key is echoed in the error as typed.
        	if( key.equalsIgnoreCase("ps") )
        		ps = value;
        	else
        	{
        		String code = "sdk.commandline.UnknownArgument";
        		throw new LocalizedException( code, "-" + key );
        	}
        }

		if( ps == null )
		{
    		String code = "sdk.commandline.MissingArgument";
    		throw new LocalizedException( code, "-ps" );	
		}
		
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
		// The store name is parsed into an ObjectName before the lookup.
		ParamDefinition[] params = md.getNAPSetupParams( ObjectName.createName( ps ) );
		
		// Write out the parameter definitions
		
		String[][] table = new String[ params.length ][];
		
		for( int i = 0; i < table.length; i++ )
		{
			ParamDefinition param = params[i];
			// Allowed values collapse into one cell through the inherited toString helper, and an
			// empty result array gives a zero-row table.
			table[i] = new String[]{ param.getName(), param.getType().getName(), toString( param.getAllowedValues() ), param.getDefaultValue(), param.getDisplayText() };
		}
		
		out.println();
		
		printTable( HEADER, ALIGNMENT, table, true );

		out.println();
	}
	
}
