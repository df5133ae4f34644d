/*
 * Prints a full report of one metadata definition named by the required -name argument. execute
 * checks the arguments, requires the container's connection to be an IConnection, fetches the
 * definition through its metadata operations, then writes the common header, description and
 * properties. A final section is chosen by the definition's runtime type: physical stores add
 * connection details, data sources add subtype details followed by their schema, and functions add
 * subtype details followed by their signature and optional schema. All output goes to the
 * inherited out stream, with blank lines between sections.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IDataSourceDefinition;
import com.prilelin.sdk.nie.IDefinition;
import com.prilelin.sdk.nie.IFunctionDefinition;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.nie.IN2NDataSourceDefinition;
import com.prilelin.sdk.nie.IN2NFunctionDefinition;
import com.prilelin.sdk.nie.INAPDataSourceDefinition;
import com.prilelin.sdk.nie.INAPFunctionDefinition;
import com.prilelin.sdk.nie.IPhysicalStoreDefinition;
import com.prilelin.sdk.nie.IQueryFunctionDefinition;
import com.prilelin.sdk.nie.ISQLDataSourceDefinition;
import com.prilelin.sdk.nie.ISignature;
import com.prilelin.sdk.nie.IViewDefinition;

import java.io.Reader;
import java.util.Iterator;
import java.util.Map;

/**
 * Gets a metadata definition object.
 * 
 */
public final class GetDefinition extends AbstractOperation
{
	  
	/**
	 * Runs the inherited string-array execute and hands its int result to System.exit as the
	 * process status.
	 */
	public static void main( String[] args )
    {
		System.exit( new GetDefinition().execute( args ) );
    }
	
	public void execute( IContainer container, Map args ) throws LocalizedException
	{
		// Check that all arguments are valid
		
		String name = null;
		
		Iterator itr = args.entrySet().iterator();
    	
        while( itr.hasNext() )
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	// Keys are lowercased before matching, so -Name and -NAME both set the name, and an
        	// error message shows the key in lowercase.
        	String key = ((String)entry.getKey()).toLowerCase();
        	String value = (String)entry.getValue();
        	
        	if( key.equals("name") )
        		name = value;
        	else
        	{
        		// Any key other than name stops the whole operation here, before the missing-name
        		// check runs.
        		String code = "sdk.commandline.UnknownArgument";
        		throw new LocalizedException( code, "-" + key );
        	}
        }
		
		// Reached only once every key was accepted, so an empty argument map ends here.
		if( name == null )
		{
    		String code = "sdk.commandline.MissingArgument";
    		throw new LocalizedException( code, "-name" );	
		}
		
		// Get the connection from the container
		
		Object obj = container.getConnection();
		
		// A null connection also fails this instanceof test, so it is reported with the same
		// localized error.
		if( !(obj instanceof IConnection) )
		{
    		String code = "sdk.commandline.NIEConnectionRequired";
    		throw new LocalizedException( code );	
		}
		
		IConnection cn = (IConnection)container.getConnection();
		
		// Get the metadata operations component
		
		IMetadataOperations md = cn.getMetadataOperations();
		// The raw name string is parsed by ObjectName.createName, and every later line of output
		// reads from the definition returned here.
		IDefinition definition = md.getDefinition( ObjectName.createName( name ) );
		
		out.println();
		
		out.print( "NAME: " );
		out.println( definition.getObjectName().getQualifiedName() );
		out.print( "TYPE: " );
		out.println( definition.getObjectType().getQualifiedName() );
		out.println();
		
		// Write the description
		
		String desc = definition.getDescription();

		// Whitespace-only descriptions are skipped too: "  " trims to the empty string, so neither
		// the DESC line nor its trailing blank line is written.
		if( desc != null && !desc.trim().equals("") )
		{
			out.print( "DESC: " );
			out.println( desc );
			out.println();
		}		
		
		// Write the standard properties to standard out
		
		Map props = definition.getProperties();
		
		// An empty property map prints nothing, not even a separating blank line.
		if( props.size() > 0 )
		{
			Iterator itr1 = props.entrySet().iterator();
			
	        while( itr1.hasNext() )
	        {
	        	Map.Entry entry = (Map.Entry)itr1.next();
	        	out.print( (String)entry.getKey() );
	        	out.print( " = " );
	        	// Keys and values are cast to String, so a property entry holding any other type
	        	// throws ClassCastException.
	        	out.println( (String)entry.getValue() );
	        }
	        
	        if( definition.getProperties().size() > 0 )
	        	out.println();
		}
		
		// Write out the type-specific information
				
		if( definition instanceof IPhysicalStoreDefinition )
		{
			// This branch is tested first, so a definition that is both a physical store and a
			// data source or function is reported only as a physical store.
			IPhysicalStoreDefinition ps = (IPhysicalStoreDefinition)definition;
			
			// Write the connection information
			
			out.println( ps.getConnectionString() );
			// The connection string is followed by a blank line and then one key = value line per
			// connection parameter.
			out.println();
			
			// Write the connection parameters to standard out
			
			Iterator itr1 = ps.getConnectionParams().entrySet().iterator();
			
	        while( itr1.hasNext() )
	        {
	        	Map.Entry entry = (Map.Entry)itr1.next();
	        	out.print( (String)entry.getKey() );
	        	out.print( " = " );
	        	out.println( (String)entry.getValue() );
	        }
		}
		else if( definition instanceof IDataSourceDefinition )
		{
			// The four subtypes are tested in order and the first match wins; a data source that
			// matches none of them still gets the blank line and schema below.
			if( definition instanceof ISQLDataSourceDefinition )
			{
				ISQLDataSourceDefinition ds = (ISQLDataSourceDefinition)definition;
				
				// Write the physical store name
				
				out.print( "PHYSICAL STORE: " );
				out.println( ds.getPhysicalStore() );
			}
			else if( definition instanceof INAPDataSourceDefinition )
			{
				INAPDataSourceDefinition ds = (INAPDataSourceDefinition)definition;
				
				// Write the physical store name
				
				out.print( "PHYSICAL STORE: " );
				out.println( ds.getPhysicalStore() );
				
				// Write the runtime parameters to standard out
				
				Map params = ds.getRuntimeParams();
				
				// Runtime parameters follow a blank line, each prefixed with RUNTIME PARAM:, while
				// an empty map adds nothing at all.
				if( params.size() > 0 )
				{
					out.println();
				
					Iterator itr1 = params.entrySet().iterator();
	
			        while( itr1.hasNext() )
			        {
			        	Map.Entry entry = (Map.Entry)itr1.next();
			        	out.print( "RUNTIME PARAM: " );
			        	out.print( (String)entry.getKey() );
			        	out.print( " = " );
			        	out.println( (String)entry.getValue() );
			        }
				}
			}
			else if( definition instanceof IN2NDataSourceDefinition )
			{
				IN2NDataSourceDefinition ds = (IN2NDataSourceDefinition)definition;
				
				// Write the physical store name
				
				out.print( "PHYSICAL STORE: " );
				out.println( ds.getPhysicalStore() );
				
				// Write the name of the remote data source to standard out
				
				out.print( "REMOTE DATA SOURCE: " );
				out.println( ds.getRemoteDataSource() );
			}
			else if( definition instanceof IViewDefinition )
			{
				// Reached only for views that are also IDataSourceDefinition instances, since this
				// test sits inside that branch.
				IViewDefinition view = (IViewDefinition)definition;
				
				// Write the language name
				
				out.print( "LANGUAGE: " );
				out.println( view.getQueryLanguage().getName() );
				out.println();
				
				// Write the query text to standard out
				
				out.println( view.getQueryText() );
				
			}
	
			// Written for every data source, whether or not a subtype matched, to separate the
			// subtype details from the schema.
			out.println();
			
			// Write the schema to standard out
			
			IDataSourceDefinition ds = (IDataSourceDefinition)definition;
			writeToStandardOut( ds.getSchema() );			
		}
		else if( definition instanceof IFunctionDefinition )
		{
			// As with data sources, at most one subtype section is written before the signature
			// output that every function shares.
			if( definition instanceof IQueryFunctionDefinition )
			{
				IQueryFunctionDefinition fn = (IQueryFunctionDefinition)definition;
				
				// Write the language name
				out.print( "LANGUAGE: " );
				out.println( fn.getQueryLanguage().getName() );
				out.println();
				
				// Write the query text to standard out
				
				out.println( fn.getQueryText() );
			}
			else if( definition instanceof INAPFunctionDefinition )
			{
				INAPFunctionDefinition fn = (INAPFunctionDefinition)definition;
				
				// Write the physical store name
				
				out.print( "PHYSICAL STORE: " );
				out.println( fn.getPhysicalStore() );
				
				// Write the runtime parameters to standard out
				
				Map params = fn.getRuntimeParams();
				
				if( params.size() > 0 )
				{
					out.println();
				
					Iterator itr1 = params.entrySet().iterator();
	
			        while( itr1.hasNext() )
			        {
			        	Map.Entry entry = (Map.Entry)itr1.next();
			        	out.print( "RUNTIME PARAM: " );
			        	out.print( (String)entry.getKey() );
			        	out.print( " = " );
			        	out.println( (String)entry.getValue() );
			        }
				}
			}
			else if( definition instanceof IN2NFunctionDefinition )
			{
				IN2NFunctionDefinition fn = (IN2NFunctionDefinition)definition;
				
				// Write the physical store name
				
				out.print( "PHYSICAL STORE: " );
				out.println( fn.getPhysicalStore() );
				
				// Write the name of the remote function to standard out
				
				out.print( "REMOTE FUNCTION: " );
				out.println( fn.getRemoteFunction() );
			}
	
			out.println();
			
			IFunctionDefinition fn = (IFunctionDefinition)definition;

			// Write the signature to standard out
			
			ISignature sig = fn.getSignature();
			
			// The whole signature is printed on one line through its toString form.
			out.print( "SIGNATURE: " );
			out.println( sig.toString() );
			
			// Write the schema to standard out
			
			Reader schema = sig.getSchema();
			
			// The schema and its leading blank line appear only when the signature returns a
			// non-null schema reader.
			if( schema != null )
			{
				out.println();
				writeToStandardOut( sig.getSchema() );			
			}
		}
		
		// Every report, whatever the definition type, ends with one blank line.
		out.println();
	}
	
}
