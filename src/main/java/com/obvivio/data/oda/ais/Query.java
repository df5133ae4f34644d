package com.obvivio.data.oda.ais;

import com.obvivio.ais.oda.Statement;
import com.obvivio.data.oda.ais.helper.QueryModel;
import com.obvivio.oda.IStatement;
import com.prilelin.net.AbstractServiceProxy;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;

import org.eclipse.datatools.connectivity.oda.IParameterMetaData;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.SortSpec;
import org.eclipse.datatools.connectivity.oda.spec.QuerySpecification;

/**
 * Wraps a com.obvivio.oda.Statement and implements DTP's IQuery.
 */
public class Query implements IQuery
{

	/**
	 * The wrapped COM layer statement.
	 */
	private final IStatement m_comStatement;

	/**
	 * The effective query text of the most recent prepare.
	 */
	private String m_preparedText;
	
	/**
	 * DTP sets in a specific SpecificationQuery object via setSpecification.  It records changes to GUI for query build/edit.
	 */
	private QuerySpecification m_querySpec;
	
	/**
	 * Constructor without a wrapped statement.
	 */
	Query(  ) {
		m_comStatement = null;
	}
	
	/**
	 * Constructs a <code>Query</code> object, which is a wrapper around a corresponding COM statement object 
	 * provided by the AIS ODA runtime layer.
	 * <p>Query hands off get/set/execute method calls to the com statement object.</p>
	 * @param comStatement The com statement object that this object wraps.
	 * Cannot be null.
	 * @exception OdaException There is an error inside this method.
	 */
	Query( IStatement comStatement ) 
		throws OdaException
	{
		assert( comStatement!=null );
		m_comStatement = comStatement;
	}

	// --------------------------------------- Start of IQuery implementation -------------------------------------

	/**
	 * Saves a query and prepares it on the wrapped statement.
	 * Push down query changes recorded in our m_querySpec.
	 * @param preparedQueryText of query to execute.
	 * @throws OdaException There is an error inside this method.
	 */
	public void prepare( String preparedQueryText )
		throws OdaException 
	{
		try
		{			
			m_preparedText = null;
			// The raw text is kept even when it is null or blank, so getEffectiveQueryText returns
			// the caller's text whenever no specification applies.
			m_preparedText = preparedQueryText;
			// Null or whitespace-only text is never prepared on the statement, but a stored
			// specification is still applied below using that same text.
			if (preparedQueryText != null && !preparedQueryText.trim().equals("")) //$NON-NLS-1$
			{
				m_comStatement.prepare( preparedQueryText );
			}
			
			// A specification only takes effect if setSpecification was called before this
			// prepare. Setting it later has no effect until the next prepare.
			if ( m_querySpec != null )
			{
				// The model is built from the caller's raw text, not from any earlier effective
				// text. Each prepare therefore applies the specification once to the original
				// query.
				QueryModel queryModel = new QueryModel( preparedQueryText, m_comStatement );
				if ( queryModel.addQuerySpec( m_querySpec ) )
				{
					// If the specification changed nothing, addQuerySpec returns false and the raw
					// text stays the effective text.
					m_preparedText = queryModel.getEffectiveQueryText();
					
					// Push down query modifications to the AIS ODA driver
					m_comStatement.prepare( m_preparedText );
				}
			}
		}
		catch( com.obvivio.oda.OdaException e )
		{
			// COM-layer errors from either prepare call reach the caller as a DTP OdaException.
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets context-specific information for this query.
	 * @param context an application context that is supplied by external runtime tool
	 * @throws OdaException There is an error inside this method.
	 */
	public void setAppContext( Object context ) 
		throws OdaException 
	{
		//DO NOTHING IN AIS ODA DRIVER
	}
	
	/**
	 * Sets a driver-specific statement property, named by the specified name and value.
	 * This is a string-based alternate pass-through means to set a property for the corresponding com statement object.
	 * @param name name of statement property
	 * @param value value of statement property
	 * @throws OdaException There is an error inside this method.
	 */
	public void setProperty( String name, String value )
		throws OdaException
	{
		try
		{
			m_comStatement.setProperty( name, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Clears the prepared text and closes the wrapped statement.
	 * @throws OdaException There is an error inside this method.
	 */
	public void close() 
		throws OdaException
	{
		try
		{
			// Cleared before closing, so getEffectiveQueryText returns null even if close throws.
			m_preparedText = null;
			m_comStatement.close();
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets the maximum # of rows specified by a query, beyond which all additional rows are dropped.  
	 * @param max Maximum # of rows for a query.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setMaxRows( int max ) 
		throws OdaException    
	{ 
		try
		{
			m_comStatement.setMaxRows( max );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Gets the maximum # of rows of the wrapped statement.
	 * @return The maximum # of rows.
	 * @throws OdaException There is an error inside this method. 
	 */
	public int getMaxRows() 
		throws OdaException    
	{
		String context = "getMaxRows";
		try
		{
			return m_comStatement.getMaxRows();
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Gets the metadata of the result set of this query.
	 * @return A IResultSetMetaData, or null if the statement provides none.
	 * @throws OdaException There is an error inside this method.
	 */
	public IResultSetMetaData getMetaData() 
		throws OdaException    
	{ 
		String context = "getMetaData";
		try
		{
			com.obvivio.oda.IResultSetMetaData comMetaData = m_comStatement.getMetaData();
	
			// A statement without metadata yields null rather than an empty wrapper.
			if ( comMetaData==null )
			return null;
			
			return new ResultSetMetaData( comMetaData );
		}
		catch( UnsupportedOperationException e )
		{
			// Only getMetaData turns an UnsupportedOperationException from the statement into an
			// OdaException. The other methods let it pass through.
			throw new OdaAdapterException( e );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Executes the query.
	 * @return An IResultSet.  Provides access to result set metadata, and acts as a raw cursor for navigating results and getting column values.  Can be null.
	 * @throws OdaException There is an error inside this method. 
	 */
	public IResultSet executeQuery() 
		throws OdaException  
	{ 
		String context = "executeQuery";
		try
		{						
			com.obvivio.oda.IResultSet comResultSet = m_comStatement.executeQuery();
			if ( comResultSet==null )
				return null;

			// Wrapped as a plain ResultSet; ParameterRowSet is the writable subclass used for
			// parameter rows.
			return new ResultSet( comResultSet );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Closes the statement and destroys the service proxy, ignoring any errors.
	 * @throws OdaException There is an error inside this method.
	 * @throws UnsupportedOperationException The operation is not supported.
	 */
	public void cancel() 
		throws OdaException, UnsupportedOperationException
	{		
		try
		{
			// Any exception from close is swallowed so that the proxy teardown below is always
			// attempted.
			m_comStatement.close();
		} catch (Exception e) {
		}
		try
		{
			// This is a static call, so it is not tied to this statement. Only an IOException is
			// ignored here; other exceptions propagate to the caller.
			AbstractServiceProxy.destroy();
		} catch (IOException e) {
		}
	}

	/**
	 * Sets a value (an integer) for a specific named IN parameter in this statement.
	 * @param name name of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setInt( String name, int value )
		throws OdaException
	{
		try
		{
			m_comStatement.setInt( name, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
		
	/**
	 * Sets a value (an integer) for a specific unnamed IN parameter in this statement.
	 * @param parameterId ordinal position of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setInt( int parameterId, int value )
		throws OdaException
	{
		try
		{
			m_comStatement.setInt( parameterId, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets a value (a double-precision floating-point number) for a specific named IN parameter in this statement.
	 * @param name name of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setDouble( String name, double value )
		throws OdaException 
	{
		try
		{
			m_comStatement.setDouble( name, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
		
	/**
	 * Sets a value (a double-precision floating-point number) for a specific unnamed IN parameter in this statement.
	 * @param parameterId ordinal position of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setDouble( int parameterId, double value )
		throws OdaException
	{
		try
		{
			m_comStatement.setDouble( parameterId, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets a value (a java.math.BigDecimal) for a specific named IN parameter in this statement.
	 * @param name name of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setBigDecimal( String name, BigDecimal value )
		throws OdaException 
	{
		try
		{
			m_comStatement.setBigDecimal( name, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
		
	/**
	 * Sets a value (a java.math.BigDecimal) for a specific unnamed IN parameter in this statement.
	 * @param parameterId ordinal position of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setBigDecimal( int parameterId, BigDecimal value )
		throws OdaException
	{
		try
		{
			m_comStatement.setBigDecimal( parameterId, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets a value (a java.string) for a specific named IN parameter in this statement.
	 * @param name name of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setString( String name, String value ) 
		throws OdaException
	{
		try
		{
			m_comStatement.setString( name, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
		
	/**
	 * Sets a value (a java.string) for a specific unnamed IN parameter in this statement.
	 * @param parameterId ordinal position of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setString( int parameterId, String value )
		throws OdaException
	{
		try
		{
			m_comStatement.setString( parameterId, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets a value (a java.sql.Date) for a specific named IN parameter in this statement.
	 * @param name name of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setDate( String name, Date value )
		throws OdaException
	{
		try
		{
			m_comStatement.setDate( name, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
		
	/**
	 * Sets a value (a java.sql.Date) for a specific unnamed IN parameter in this statement.
	 * @param parameterId ordinal position of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setDate( int parameterId, Date value )
		throws OdaException
	{
		try
		{
			m_comStatement.setDate( parameterId, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets a value (a java.sql.Time) for a specific named IN parameter in this statement.
	 * @param name name of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setTime( String name, Time value )
		throws OdaException
	{
		try
		{
			m_comStatement.setTime( name, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
		
	/**
	 * Sets a value (a java.sql.Time) for a specific unnamed IN parameter in this statement.
	 * @param parameterId ordinal position of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setTime( int parameterId, Time value )
		throws OdaException
	{
		try
		{
			m_comStatement.setTime( parameterId, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets a value (a java.sql.Timestamp) for a specific named IN parameter in this statement.
	 * @param name name of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setTimestamp( String name, Timestamp value )
		throws OdaException
	{
		try
		{
			m_comStatement.setTimestamp( name, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
		
	/**
	 * Sets a value (a java.sql.Timestamp) for a specific unnamed IN parameter in this statement.
	 * @param parameterId ordinal position of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setTimestamp( int parameterId,  Timestamp value )
		throws OdaException
	{
		try
		{
			m_comStatement.setTimestamp( parameterId, value );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
	
	/**
	 * Sets a value (a boolean) for a specific named IN parameter in this statement.
	 * @param name name of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setBoolean( String name, boolean value ) 
		throws OdaException
	{
		// Try as an integer value
		if ( trySetBooleanAsInt( 0, name, value ) )
		 	return;

		// Try as a string value
		if ( trySetBooleanAsString( 0, name, value ) )
		 	return;

		// Neither as integer nor as string is supported
		throw new UnsupportedOperationException( "IQuery.setBoolean( String parameterName, boolean value )" ); //$NON-NLS-1$
	}
		
	/**
	 * Sets a value (a boolean) for a specific unnamed IN parameter in this statement.
	 * @param parameterId ordinal position of the parameter
	 * @param value value of the parameter
	 * @throws OdaException There is an error inside this method.
	 */
	public void setBoolean( int parameterId, boolean value )
		throws OdaException
	{
		// Try as an integer value
		if ( trySetBooleanAsInt( parameterId, null, value ) )
		 	return;

		// Try as a string value
		if ( trySetBooleanAsString( parameterId, null, value ) )
		 	return;

		// Neither as integer nor as string is supported
		throw new UnsupportedOperationException( "IQuery.setBoolean( int parameterId, boolean value )" ); //$NON-NLS-1$
	}
		
	/**
	 * Attempts to set a value for a specific named IN parameter in this statement.  Not supported.
	 * @param parameterName The name of the query parameter.
	 * @param value The parameter value.
	 * @throws UnsupportedOperationException Always thrown.
	 */
	public void setObject( String parameterName, Object value ) 
		throws OdaException
	{
		String methodName = "setObject( " + parameterName + ", Object )";
		String unsupportedDriverMethod = "IQuery.setObject( String, Object )";
		// The message joins the caller-facing signature and the unsupported interface method, for
		// example "setObject( p1, Object ) IQuery.setObject( String, Object )".
		throw new UnsupportedOperationException( methodName + " " + unsupportedDriverMethod ); //$NON-NLS-1$
	}
		
	/**
	 * Attempts to set a value for a specific unnamed IN parameter in this statement.  Not supported.
	 * @param parameterId The identifier of the query parameter.
	 * @param value The parameter value.
	 * @throws UnsupportedOperationException Always thrown.
	 */
	public void setObject( int parameterId, Object value )
		throws OdaException
	{
		String methodName = "setObject( " + parameterId + ", Object )";
		String unsupportedDriverMethod = "IQuery.setObject( int, Object )";
		throw new UnsupportedOperationException( methodName + " " + unsupportedDriverMethod ); //$NON-NLS-1$
	}
	
	/*
	 * Tries to set a boolean value for an IN parameter in this statement as an integer.
	 * The boolean value true is set as the integer 1, whereas false is set as 0.
	 * @return true if the parameter was successfully set using the API to set integer parameters; false otherwise.
	 */
	private boolean trySetBooleanAsInt( int parameterId, String parameterName, boolean boolValue )
	{
		// Example: true is sent as 1 and false as 0. The setInt used is this class's own, which
		// wraps COM errors.
		int intValue = ( boolValue ? 1 : 0 );
		try {
			// A non-null name selects the named parameter and the id is ignored; the named
			// setBoolean passes 0 for it.
			if ( parameterName != null )
				setInt( parameterName, intValue );
			else
				setInt( parameterId, intValue );
		} catch( Exception ex ) {
			return false;
		}
		return true;
	}

	/*
	 * Tries to set a boolean value for an IN parameter as a string, using 
	 * Boolean.toString( boolValue ), which returns "true" or "false".
	 * @return true if the parameter was successfully set using the API to set String parameters; false otherwise.
	 */
	private boolean trySetBooleanAsString( int parameterId, String parameterName, boolean boolValue )
	{
		// This is reached only after the integer attempt failed, so a parameter accepting integers
		// always receives 1 or 0.
		String stringValue = Boolean.toString( boolValue );
		try {
			if ( parameterName != null )
				setString( parameterName, stringValue );
			else
				setString( parameterId, stringValue );
		} catch( Exception ex ) {
			return false;
		}
		return true;
	}

	/*
	 * Sets the specified named parameter to null through the AIS ODA statement.
	 */
	public void setNull( String parameterName ) 
		throws OdaException
	{		
		try
		{
			// Null values need the concrete AIS Statement because IStatement has no setNull. Any
			// other implementation, or a null statement from the no-argument constructor, fails
			// the instanceof test. That error is raised as a COM exception so the catch below
			// turns it into an OdaException.
			if ( ! ( m_comStatement instanceof Statement) )
				throw new com.obvivio.oda.OdaException( "Not a valid AIS ODA Statement" ); //$NON-NLS-1$						
	
			((Statement) m_comStatement).setNull( parameterName );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
	
	/**
	 * Sets the specified unnamed parameter to null through the AIS ODA statement.
	 */
	public void setNull( int parameterId )
		throws OdaException
	{
		try
		{
			// Same rule as the named form: only the concrete AIS Statement accepts null
			// parameters.
			if ( ! ( m_comStatement instanceof Statement) )
				throw new com.obvivio.oda.OdaException( "Not a valid AIS ODA Statement" ); //$NON-NLS-1$						
	
			((Statement) m_comStatement).setNull( parameterId );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Gets the identifier of the named parameter in this query from the wrapped statement.
	 * @param name name of parameter defined in this query's prepared query text.
	 * @returns corresponding parameter identifier, which may differ from the parameter's name.
	 * @throws OdaException There is an error inside this method.  
	 */
	public int findInParameter( String name )
		throws OdaException
	{
		String context = "findInParameter";
		try
		{
			// The returned id may differ from the parameter's name and is what the id-based
			// setters expect.
			return m_comStatement.findInParameter( name );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
	
	/**
	 * Gets the metadata of this query's parameters.
	 * @return The corresponding parameter metadata object,
	 * or null if the statement provides none.
	 * @throws OdaException There is an error inside this method.
	 * @see IParameterMetaData
	 */
	public IParameterMetaData getParameterMetaData() 
		throws OdaException  
	{ 		
		String context = "getParameterMetaData";
		try
		{	
			com.obvivio.oda.IParameterMetaData comMetaData = null;
			comMetaData = m_comStatement.getParameterMetaData();

			// A statement with no parameter metadata yields null rather than an empty wrapper.
			if ( comMetaData==null )
				return null;
		
			return new ParameterMetaData( comMetaData );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Clears the current parameter values of the wrapped statement.
	 * Throws UnsupportedOperationException if the statement does not implement it.
	 */
	public void clearInParameters() 
		throws OdaException
	{	
		String context = "clearInParameters";
		try
		{
			m_comStatement.clearInParameters();
		}
		catch (AbstractMethodError err) {
			String exceptionContext = "Query.clearInParameters()";
			String driverMethodContext = "IStatement.clearInParameters()";
			throw new UnsupportedOperationException( exceptionContext + " " + driverMethodContext );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
		
	/**
	 * Sets the sort order of the rows in the query's result set when the result set is obtained via a subsequent call to {@link #executeQuery()}.
	 * @param sortBy The column sort specification.
	 */
	public void setSortSpec( SortSpec sortBy )
		throws OdaException
	{
		try
		{
			// A null SortSpec converts to null and is passed through to the statement as is.
			m_comStatement.setSortSpec( dtpToComSortSpec( sortBy ) );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Obtains the current sort specification of this query.
	 * @return The current sort specification, or null if the statement has none.
	 */
	public SortSpec getSortSpec()
		throws OdaException
	{
		String context = "getSortSpec";
		try
		{
			// A statement with no sort specification returns null, and the conversion keeps it
			// null.
			return comToDtpSortSpec( m_comStatement.getSortSpec() );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
	
	
	/**
	 * Stores the query specification; it is applied on the next call to prepare().
	 */
	public void setSpecification( QuerySpecification querySpec )
		throws OdaException, UnsupportedOperationException
	{ 
		// Only stored, with no validation; it is applied by the next prepare, and null stops it
		// from being applied.
		m_querySpec = querySpec;
	}
	
	/**
	 * Gets the QuerySpecification that may have been set via a previous call to 
	 * setSpecification().
	 * @return the QuerySpecification set earlier, or null if none was set.
	 */
	public QuerySpecification getSpecification()
	{
		return m_querySpec;
	}
		
	/**
	 * Gets the effective query text of this query, just before it is prepared for 
	 * execution against the data source.
	 * @return the query text just before it is prepared.
	 */
	public String getEffectiveQueryText()
	{
		// Null before the first prepare and after close. Otherwise it is the raw text, or the text
		// modified by the query specification.
		return m_preparedText;
	}

	/*
	 * Returns the query info map of the wrapped AIS ODA statement.
	 */
	public Map getQueryInfo() 
		throws OdaException
	{
		try
		{	
			// The cast assumes the concrete AIS Statement. Unlike setNull there is no instanceof
			// check, so another implementation raises ClassCastException, which is not caught
			// here.
			return ((Statement) m_comStatement).getQueryInfo();		
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
		
	//------------------------------------- End of IQuery implementation ---------------------------------------
		
	/*
	 * Converts a com-layer SortSpec to a DTP SortSpec. 
	 */
	SortSpec comToDtpSortSpec( com.obvivio.oda.SortSpec comSortSpec )
	{
		String context = "comToDtpSortSpec";

		if ( comSortSpec==null )
			return null;
		
		// The sort mode is copied first, so the returned spec keeps the mode even when it has no
		// keys.
		SortSpec dtpSortSpec = new SortSpec( comSortSpec.getSortMode() );
		
		int numComSortKeys = comSortSpec.getSortKeyCount();
		
		// Sort keys are numbered from 1. Example: with 2 keys, indexes 1 and 2 are copied in
		// order; with 0 keys the loop body never runs.
		for ( int i = 1 ; i <= numComSortKeys ; i++ )
			dtpSortSpec.addSortKey( comSortSpec.getSortColumn( i ), comSortSpec.getSortOrder( i ) );
			
		return dtpSortSpec;					
	}
	
	/*
	 * Converts a DTP SortSpec to a com-layer SortSpec. 
	 */
	com.obvivio.oda.SortSpec dtpToComSortSpec( SortSpec dtpSortSpec )
	{
		String context = "dtpToComSortSpec";

		if ( dtpSortSpec == null )
			return null;
		
		com.obvivio.oda.SortSpec comSortSpec = new com.obvivio.oda.SortSpec( dtpSortSpec.getSortMode() );
		
		int numDtpSortKeys = dtpSortSpec.getSortKeyCount();
		
		// Same 1-based numbering as comToDtpSortSpec, so a round trip keeps key order, column and
		// order unchanged.
		for ( int i = 1 ; i <= numDtpSortKeys ; i++ )
			comSortSpec.addSortKey( dtpSortSpec.getSortColumn( i ), dtpSortSpec.getSortOrder( i ) );
							
		return comSortSpec;
	}
}
