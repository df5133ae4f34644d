/*
 * Prints or saves the execution plan of a prepared query. The query comes from a numeric -id
 * looked up on the connection, or else from a -query file that is read and prepared here with an
 * optional language and transform, or else from the pquery property left in the container. The
 * plan is fetched in the -format given, defaulting to SIMPLIFIED, and goes to standard output or
 * to the -file path. Only a query prepared by this operation is closed afterwards.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.ExecutionPlanFormat;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.common.Transform;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IPreparedQuery;

import java.io.Reader;
import java.util.Iterator;
import java.util.Map;

/**
 * Gets the execution plan from a prepared query.
 * 
 */
public final class GetExecutionPlan extends AbstractOperation
{
	  
	public static void main( String[] args )
    {
		System.exit( new GetExecutionPlan().execute( args ) );
    }
	
	public void execute( IContainer container, Map args ) throws LocalizedException
	{
		// Check that all arguments are valid
		
		String id = null;
		String qfile = null;
		String query = null;
		String language = null;
		String transform = null;
		String format = null;
		String file = null;
		
		Iterator itr = args.entrySet().iterator();
    	
        while( itr.hasNext() )
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	String key = (String)entry.getKey();
        	String val = (String)entry.getValue();
        	
        	if( key.equalsIgnoreCase("id") )
        		id = val;
        	else if( key.equalsIgnoreCase("query") )
        	{
        		qfile = val;
        		// The file is read as soon as its key is seen, so a bad path fails during parsing
        		// even when -id is also given and would take precedence.
        		query = readFromFile( qfile );
        	}
        	else if( key.equalsIgnoreCase("language") )
        		language = val;
        	else if( key.equalsIgnoreCase("transform") )
        		transform = val;
        	else if( key.equalsIgnoreCase("format") )
        		format = val;
        	else if( key.equalsIgnoreCase("file") )
        		file = val;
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
		
		// -id outranks -query: with -id 42 -query q.sql, the file is still read, but query 42 is
		// used and is not closed.
		if( id != null )
		{
			// A prepared query ID was given, get the prepared query
			
			long qid;
			
			try
			{
				// Values outside the long range, such as twenty nines, also throw
				// NumberFormatException and are reported as an invalid query ID.
				qid = Long.parseLong( id );
			}
			catch( NumberFormatException ex )
			{
	    		String code = "sdk.commandline.InvalidQueryID";
	    		throw new LocalizedException( code, id );									
			}
			
			pquery = cn.getPreparedQuery( qid );
		}
		else if( query != null )
		{
			// A query was given, prepare it
			
			QueryLanguage lang;
			
			// qfile is always set when query is, because both come from the same -query argument.
			if( language == null )
			{
				// The suffix test is case-sensitive, so q.sql defaults to SQL while q.SQL without
				// -language fails with a missing-argument error.
				if( qfile.endsWith(".sql") )
					lang = QueryLanguage.SQL;
				else
				{
					String code = "sdk.commandline.MissingArgument";
					throw new LocalizedException( code, "-language" );									
				}				
			}
			else
				lang = QueryLanguage.getEnumItem( language );
			
			Transform tr;
			
			if( transform == null )
				tr = Transform.NONE;
			else
				tr = Transform.getEnumItem( transform );
			
			QueryInfo queryInfo = new QueryInfo( query, lang );
			pquery = cn.prepareQuery( queryInfo, tr );
		}
		else
		{
			// No prepared query or query text was given, check for one in the container
			
			pquery = (IPreparedQuery)container.getProperty( "pquery" );
			
			if( pquery == null ) 
			{
	    		String code = "sdk.commandline.NothingPrepared";
	    		throw new LocalizedException( code );						
			}
		}
		
		// Now get the execution plan
		
		try
		{
		// The try begins once pquery is set, so a failure in the format lookup or plan output
		// still reaches the closing step below.
		ExecutionPlanFormat fm;
		
		if( format == null )
			fm = ExecutionPlanFormat.SIMPLIFIED;
		else
			fm = ExecutionPlanFormat.getEnumItem( format );
		
		Reader plan = pquery.getExecutionPlan( fm );
		
		// Standard output gets the plan framed by blank lines, while a file receives the plan
		// alone.
		if( file == null )
		{
			out.println();
			writeToStandardOut( plan );
			out.println();
		}
		else
			writeToFile( plan, file );
		}
		finally
		{
			// This matches exactly the branch that called prepareQuery, so queries fetched by ID
			// or taken from the container are left open.
			if( id == null && query != null )
				pquery.close();
		}
	}
	
}
