/*
 * Prints the text of a prepared query between blank lines. The query is found by a numeric -id
 * through the connection or, when no id is given, taken from the pquery property in the container.
 * The connection is checked for IConnection before either lookup.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IPreparedQuery;

import java.util.Iterator;
import java.util.Map;

/**
 * Gets the query text of a prepared query.
 * 
 */
public final class GetQueryText extends AbstractOperation
{
	  
	public static void main( String[] args )
    {
		System.exit( new GetQueryText().execute( args ) );
    }
	
	public void execute( IContainer container, Map args ) throws LocalizedException
	{
		// Check that all arguments are valid
			
		String id = null;
		
		Iterator itr = args.entrySet().iterator();
    	
        while( itr.hasNext() )
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	String key = (String)entry.getKey();
        	String val = (String)entry.getValue();
        	
        	// This is the only accepted key, matched case-insensitively, and it is optional.
        	if( key.equalsIgnoreCase("id") )
        		id = val;
        	else
        	{
        		String code = "sdk.commandline.UnknownArgument";
        		throw new LocalizedException( code, "-" + key );
        	}
        }
        
		// Get the connection from the container
		
		Object obj = container.getConnection();
		
		if( !(obj instanceof IConnection) )
		{
    		String code = "sdk.commandline.NIEConnectionRequired";
    		throw new LocalizedException( code );	
		}
		
		IConnection cn = (IConnection)container.getConnection();
		IPreparedQuery pquery;
		
		if( id == null )
		{
			// No prepared query ID was given. Check if one was prepared in this shell session.
			
			pquery = (IPreparedQuery)container.getProperty( "pquery" );
			
			// With no ID and no stored query there is nothing to show, so the operation stops with
			// NothingPrepared.
			if( pquery == null )
			{
	    		String code = "sdk.commandline.NothingPrepared";
	    		throw new LocalizedException( code );						
			}
		}
		else
		{
			long qid;
			
			try
			{
				// Text such as 1e3 is not a plain long, so it fails here and is reported with
				// InvalidQueryID.
				qid = Long.parseLong( id );
			}
			catch( NumberFormatException ex )
			{
	    		String code = "sdk.commandline.InvalidQueryID";
	    		throw new LocalizedException( code, id );									
			}
			
			pquery = cn.getPreparedQuery( qid );			
		}
		
		// Now get the query text
		
		String query = pquery.getQueryText();
		out.println();
		out.println( query );
		out.println();
	}
	
}
