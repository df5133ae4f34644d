/*
 * Prints only the description of the metadata definition named by the required -name argument,
 * framed by blank lines. Arguments are checked first; then the container's connection is cast to
 * IConnection, and its metadata operations look the definition up by the parsed ObjectName.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.util.Iterator;
import java.util.Map;

/**
 * Gets the description of a metadata definition object.
 * 
 */
public final class GetDescription extends AbstractOperation
{
	  
	public static void main( String[] args )
    {
		System.exit( new GetDescription().execute( args ) );
    }
	
	public void execute( IContainer container, Map args ) throws LocalizedException
	{
		// Check that all arguments are valid
		
		String name = null;
		
		Iterator itr = args.entrySet().iterator();
    	
        while( itr.hasNext() )
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	// Keys are lowercased before comparing, so any capitalization of name is accepted.
        	String key = ((String)entry.getKey()).toLowerCase();
        	String value = (String)entry.getValue();
        	
        	if( key.equals("name") )
        		name = value;
        	else
        	{
        		String code = "sdk.commandline.UnknownArgument";
        		// Any other key stops the operation here, before the missing-name check.
        		throw new LocalizedException( code, "-" + key );
        	}
        }
		
		if( name == null )
		{
    		String code = "sdk.commandline.MissingArgument";
    		throw new LocalizedException( code, "-name" );	
		}
		
		// Get the connection from the container
		
		IConnection cn = (IConnection)container.getConnection();
		
		// Get the metadata operations component and write out the description
		
		IMetadataOperations md = cn.getMetadataOperations();
		// The definition is looked up only to read its description.
		String description = md.getDefinition( ObjectName.createName( name ) ).getDescription();
		
		out.println();
		out.println( description );
		out.println();
	}
	
}
