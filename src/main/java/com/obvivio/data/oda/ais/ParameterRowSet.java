package com.obvivio.data.oda.ais;

import com.obvivio.oda.IRowSet;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.eclipse.datatools.connectivity.oda.IParameterRowSet;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Wraps a com.obvivio.oda.IRowSet and implements DTP's IParameterRowSet.
 */

class ParameterRowSet extends ResultSet implements IParameterRowSet
{

	/**
	 * The COM layer object.
	 */
	private final IRowSet m_comRowSet;

	/**
	 * Constructor.
	 * @param comRowSet The COM layer object we work with.  Cannot be null.
	 */
	ParameterRowSet( IRowSet comRowSet )
	{
		// The same COM row set goes to the ResultSet base class, so reads and navigation there and
		// writes here act on one object and one current row.
		super( comRowSet );
		// Java requires super() first, so the null check can only come after it, and it runs only
		// when assertions are enabled.
		assert( comRowSet!=null );
		m_comRowSet = comRowSet;
	}

		/** 
		 * Constructor without a wrapped row set.
		 */
		ParameterRowSet(  ) 
		{
		// The field is final, so an instance built this way keeps a null row set and
		// getComRowSet() always returns null for it.
		super( null );
		m_comRowSet = null;
		}

	/**
	 * Every delegating method reaches the COM row set through this accessor, which returns the
	 * field unchanged.
	 */
	private IRowSet getComRowSet(  ) 
	{
			return m_comRowSet;
		}

	//------- Positional methods ------------------------------------------------------------

	/** 
	 * Move to a specific row.
	 * @param row The row to move to.
	 * @return TRUE if the row could be navigated to, or FALSE if not.
	 * @throws OdaException There is an error inside this method.
	 */
	public boolean absolute( int row ) throws OdaException
	{
		String context = "absolute";
		try
		{
			// Each COM-layer com.obvivio.oda.OdaException is wrapped in OdaAdapterException, so
			// callers of this class only ever see DTP's OdaException type.
			return getComRowSet().absolute( row );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Move to the previous row.
	 * @return TRUE if the move was successful, or FALSE if not.
	 * @throws OdaException There is an error inside this method.
	 */
	public boolean previous() throws OdaException
	{
		String context = "previous";
		try
		{
			// Moving before the first row is reported by the COM layer's return value, not by an
			// exception.
			return getComRowSet().previous();
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Adds an empty row to the set.
	 * After calling this method, call the IParameterRowSet method for setting the value of the appropriate data type, for each column you want to explicitly set, on this new row. 
	 * @return The index of the new row.
	 * @throws OdaException There is an error inside this method.
	 */
	public int add() throws OdaException
	{
		String context = "add";
		try
		{
			// The returned index comes from the COM layer. The setters below act on the current
			// row, so columns of the new row are filled by calling them after this.
			return getComRowSet().add();
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	//------- Removal or traversal-oriented methods ------------------------------------------------------------

	/**
	 * Removes all rows from this set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void clear() throws OdaException
	{
		try
		{
			// Empties the COM row set itself; there is no local row cache to reset.
			getComRowSet().clear();
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Determines if this row set contains any rows.
	 * @return true if this row set is empty; otherwise, return false
	 * @throws OdaException There is an error inside this method.
	 */
	public boolean isEmpty() throws OdaException
	{
		String context = "isEmpty";
		try
		{
			// Both isEmpty and size are answered by the COM layer, so they reflect rows added
			// through add() on the same object.
			return getComRowSet().isEmpty();
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Gets the total number of rows contained in this row set.
	 * @return The number of rows in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public int size() throws OdaException
	{
		String context = "size";
		try
		{
			return getComRowSet().size();
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	//------- Data-setting methods ------------------------------------------------------------

	/** 
	 * Sets an integer value in the current row of this row set.
	 * @param index The ordinal position of a column from left to right in a row of this row set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setInt( int index, int parValue ) throws OdaException    
	{ 
		try
		{
			// The boolean setters call this method and treat any exception from it as "column does
			// not take integers" before trying strings.
			getComRowSet().setInt( index, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets an integer value in the current row of this row set.
	 * @param name A valid column name in this set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setInt( String name, int parValue ) throws OdaException 
	{
		try
		{
			// Name-based form; a name the COM row set does not know surfaces as an OdaException.
			getComRowSet().setInt( name, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/** 
	 * Sets a double value in the current row of this row set.
	 * @param index The ordinal position of a column from left to right in a row of this row set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setDouble( int index, double parValue ) throws OdaException 
	{
		try
		{
			getComRowSet().setDouble( index, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets a double value in the current row of this row set.
	 * @param name A valid column name in this set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setDouble( String name, double parValue ) throws OdaException 
	{
		try
		{
			getComRowSet().setDouble( name, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets a BigDecimal value in the current row of this row set.
	 * @param index The ordinal position of a column from left to right in a row of this row set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setBigDecimal( int index, BigDecimal parValue ) throws OdaException 
	{
		try
		{
			getComRowSet().setBigDecimal( index, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets a BigDecimal value in the current row of this row set.
	 * @param name A valid column name in this set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setBigDecimal( String name, BigDecimal parValue ) throws OdaException 
	{
		try
		{
			getComRowSet().setBigDecimal( name, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/** 
	 * Sets a String value in the current row of this row set.
	 * @param index The ordinal position of a column from left to right in a row of this row set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setString( int index, String parValue ) throws OdaException 
	{
		try
		{
			getComRowSet().setString( index, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/** 
	 * Sets a String value in the current row of this row set.
	 * @param name A valid column name in this set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setString( String name, String parValue ) throws OdaException     
	{ 
		try
		{
			getComRowSet().setString( name, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets a date value in the current row of this row set.
	 * @param index The ordinal position of a column from left to right in a row of this row set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setDate( int index, Date parValue ) throws OdaException {
		try
		{
			getComRowSet().setDate( index, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets a date value in the current row of this row set.
	 * @param name A valid column name in this set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setDate( String name, Date parValue ) throws OdaException {
		try
		{
			getComRowSet().setDate( name, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/** 
	 * Sets a time value in the current row of this row set.
	 * @param index The ordinal position of a column from left to right in a row of this row set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setTime( int index, Time parValue ) throws OdaException  {
		try
		{
			getComRowSet().setTime( index, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets a time value in the current row of this row set.
	 * @param name A valid column name in this set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setTime( String name, Time parValue ) throws OdaException  
	{
		try
		{
			getComRowSet().setTime( name, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/** 
	 * Sets a time stamp value in the current row of this row set.
	 * @param index The ordinal position of a column from left to right in a row of this row set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setTimestamp( int index, Timestamp parValue ) throws OdaException 
	{
		try
		{
			getComRowSet().setTimestamp( index, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/** 
	 * Sets a time stamp in the current row of this row set.
	 * @param name A valid column name in this set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setTimestamp( String name, Timestamp parValue ) throws OdaException 
	{
		try
		{
			getComRowSet().setTimestamp( name, parValue );
		}
		catch( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Sets a boolean value in the current row of this row set.
	 * @param index The ordinal position of a column from left to right in a row of this row set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setBoolean( int index, boolean parValue ) throws OdaException  
	{
		// Try as an integer value
		if ( trySetBooleanAsInt( index, null, parValue ) )
		 	return;

		// Try as a string value
		if ( trySetBooleanAsString( index, null, parValue ) )
		 	return;

		// Neither as integer nor as string is supported
		throw new UnsupportedOperationException( "IParameterRowSet.setBoolean( int columnIndex, boolean value )" ); //$NON-NLS-1$
	}
	
	/**
	 * Sets a boolean value in the current row of this row set.
	 * @param name A valid column name in this set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setBoolean( String name, boolean parValue ) throws OdaException 
	{
		// Try as an integer value
		if ( trySetBooleanAsInt( 0, name, parValue ) )
		 	return;

		// Try as a string value
		if ( trySetBooleanAsString( 0, name, parValue ) )
		 	return;

		// Neither as integer nor as string is supported
		throw new UnsupportedOperationException( "IParameterRowSet.setBoolean( String columnName, boolean value )" ); //$NON-NLS-1$
	}
	
	/*
	 * Tries to set a boolean value in a row of this row set as an integer.
	 * The boolean value true is set as the integer 1, whereas false is set as 0.
	 * @return true if the value was successfully set using the API to set integers on a row set; false otherwise.
	 */
	private boolean trySetBooleanAsInt( int index, String name, boolean parValue )
	{
		// Example: true is stored as 1 and false as 0.
		int intValue = ( parValue ? 1 : 0 );
		try {
			// A non-null name selects the name-based setter and the index is ignored; the
			// name-based setBoolean passes 0 for it.
			if ( name != null )
				setInt( name, intValue );
			else
				setInt( index, intValue );
		} catch( Exception ex ) {
			return false;
		}
		// Reached only when setInt returned normally, so a column that accepts integers never gets
		// the string form.
		return true;
	}
		
	/*
	 * Tries to set a boolean value in a row of this row set as a string, using 
	 * Boolean.toString( boolValue ), which returns "true" or "false".
	 * @return true if the value was successfully set using the API to set Strings on a row set; false otherwise.
	 */
	private boolean trySetBooleanAsString( int index, String name, boolean parValue )
	{
		// This is only tried after the integer attempt failed. Example: true becomes the text
		// "true".
		String stringValue = Boolean.toString( parValue );
		try {
			if ( name != null )
				setString( name, stringValue );
			else
				setString( index, stringValue );
		} catch( Exception ex ) {
			// A failure here makes the public setBoolean throw UnsupportedOperationException
			// rather than an OdaException.
			return false;
		}
		return true;
	}
		
	/**
	 * Not supported.
	 * @param index The ordinal position of a column from left to right in a row of this row set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setObject( int index, Object parValue ) throws OdaException 
	{
		String methodName = "setObject( " + index + ", Object )";
		String unsupportedDriverMethod = "IParameterRowSet.setObject( int, Object )";
		// Always throws; the value is never passed to the COM row set.
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported.
	 * @param name A valid column name in this set.
	 * @param parValue A non-null value to set in this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setObject( String name, Object parValue ) throws OdaException 
	{

		String methodName = "setObject( " + name + ", Object )";
		String unsupportedDriverMethod = "IParameterRowSet.setObject( String, Object )";
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported.
	 * @param index The ordinal position of a column from left to right in a row of this row set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setNull( int index ) throws OdaException 
	{ 
		// Always throws here, whereas Query.setNull forwards null parameters to the AIS statement.
		throw new UnsupportedOperationException(); 
	}

	/**
	 * Not supported.
	 * @param name A valid column name in this set.
	 * @throws OdaException There is an error inside this method.
	 */
	public void setNull( String name ) throws OdaException  
	{ 
		// Same as the index form: a column cannot be set to null through this class.
		throw new UnsupportedOperationException(); 
	}

}
