/*
 * Prints the properties of the metadata definition named by the required -name argument as key =
 * value lines between blank lines. Arguments are validated, the container's connection must be an
 * IConnection, and the definition is fetched through its metadata operations only to read its
 * property map.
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
 * Gets the properties of a metadata definition object.
 * 
 */
public final class GetProperties extends AbstractOperation
{
	  
	public static void main( String[] args )
    {
		System.exit( new GetProperties().execute( args ) );
    }
	
	public void execute( IContainer container, Map args ) throws LocalizedException
	{
		// Check that all arguments are valid
		
		String name = null;
		
		Iterator itr = args.entrySet().iterator();
    	
        while( itr.hasNext() )
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	// Lowercasing the key lets any capitalization of name match.
        	String key = ((String)entry.getKey()).toLowerCase();
        	String value = (String)entry.getValue();
        	
        	if( key.equals("name") )
        		name = value;
        	else
        	{
        		String code = "sdk.commandline.UnknownArgument";
        		throw new LocalizedException( code, "-" + key );
        	}
        }
		
		if( name == null )
		{
    		String code = "sdk.commandline.MissingArgument";
    		throw new LocalizedException( code, "-name" );	
		}
		
		// Get the connection from the container
		
		Object obj = container.getConnection();
		
		// A missing connection fails this test as well, giving the same localized error as a
		// connection of the wrong type.
		if( !(obj instanceof IConnection) )
		{
    		String code = "sdk.commandline.NIEConnectionRequired";
    		throw new LocalizedException( code );	
		}
		
		IConnection cn = (IConnection)container.getConnection();
		
		// Get the metadata operations component and write out the properties
		
		IMetadataOperations md = cn.getMetadataOperations();
		// An empty map still produces the two framing blank lines with nothing between them.
		Map properties = md.getDefinition( ObjectName.createName( name ) ).getProperties();
		
		out.println();
		
		Iterator itr1 = properties.entrySet().iterator();
		
        while( itr1.hasNext() )
        {
        	Map.Entry entry = (Map.Entry)itr1.next();
        	out.print( (String)entry.getKey() );
        	out.print( " = " );
        	// Keys and values are cast to String, so a non-string entry throws ClassCastException.
        	out.println( (String)entry.getValue() );
        }
        
        out.println();
	}
	
}
