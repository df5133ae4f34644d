/*
 * Reads the rows of a query result from a stream through a BXMLDataDeserializer and exposes them
 * as typed column values by index. Construction takes the statement's metadata and column count to
 * set up the deserializer. next advances the row, and each typed getter fetches through get, which
 * turns deserializer errors into ODA exceptions localized with the connection's locale. Each
 * getter accepts one stored Java class; the date getters accept any java.util.Date. Any other
 * class raises a type-mapping error built from the metadata. close stops a still-running query and
 * drains the stream before closing it.
 */
package com.obvivio.ais.oda;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.BXMLDataDeserializer;
import com.obvivio.oda.IBlob;
import com.obvivio.oda.IClob;
import com.obvivio.oda.IResultSetMetaData;
import com.obvivio.oda.IStreamedResultSet;
import com.obvivio.oda.OdaException;
import com.obvivio.oda.util.logging.Level;

import java.io.DataInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * This class implements the data reading interfaces for a query result set
 * for a prepared statement with the following methods:
 * <ul>
 * <li>retrieve a column value by its index</li>
 * <li>check if the last read value is a null value or not</li>
 * <li>retrieve result set metadata about the run-time result set</li>
 * </ul>
 * Access by column name is not supported.
 */
public class ResultSet implements IStreamedResultSet
{
	private Statement statement = null;

	/**
	 * Reads the result stream value by value. close sets it to null once the stream is closed.
	 */
	private BXMLDataDeserializer deserializer = null;
	private IResultSetMetaData resultSetMetaData = null;

	/**
	 * The column count from the statement's metadata tells the deserializer how many values make
	 * up a row. If the count cannot be read, construction fails.
	 */
	public ResultSet( Statement statement, InputStream resultStream )
	{
		this.statement = statement;

		// The constructor declares no OdaException, so metadata failures are rethrown unchecked here.
		try
		{
			// Metadata comes from the statement, not from the stream. It is also used later to
			// name the column in type-mismatch errors.
			this.resultSetMetaData = statement.getMetaData();
		}
		catch( OdaException oe ){ throw new IllegalStateException( oe ); }

		int columnCount = 0;
		try
		{
			columnCount = resultSetMetaData.getColumnCount();
		}
		catch( OdaException oe ){ throw new IllegalStateException( oe ); }

		// The column count tells the deserializer how many values make up one row.
		deserializer = new BXMLDataDeserializer( new DataInputStream( resultStream ), columnCount );
	}
	
	private boolean isNull( Object o ){ return o == null; }

	/**
	 * Shared by all typed getters. A LocalizedException keeps its message key and is rethrown with
	 * the connection's locale. Any other failure is logged at SEVERE and wrapped in an
	 * OdaException that carries the original cause.
	 */
	private Object get( int index ) throws OdaException
	{
		Object o = null;
		try
		{
			o = deserializer.get( index );
		}
		catch( LocalizedException le )
		{
			throw new LocalizedODAException( le, statement.getConnection().getLocale() );
		}
		catch( Exception ex )
		{
			Util.log( Level.SEVERE_LEVEL, ex );
			throw Util.createOdaExceptionWithCause( ex );
		}
	
		return o;
	}
	
	@Override
	public IResultSetMetaData getMetaData( ) throws OdaException
	{
		return resultSetMetaData;
	}

	@Override
	public void close() throws OdaException
	{
		try
		{
			if( deserializer != null )
			{
				try
				{
				// When data remains, the query is first asked to stop. The remaining data is then
				// drained, so everything already sent is consumed before the stream is closed.
				if( !deserializer.isExhausted() )
				{
					// Stop the query
					statement.getPreparedQuery().stopQueryExecution();
				
					// Gobble all the rows already being sent
					final long gobbledRowsOrBytes = deserializer.exhaust();
				
					if( gobbledRowsOrBytes > 0 )
					{
						Util.log( Level.INFO_LEVEL, "ResultSet.close() - result set exhausted by gobbling rows or bytes = "
							+ gobbledRowsOrBytes );
					}
				}
				}
				finally
				{
				// Close the stream
				deserializer.close();
				// Clearing the field makes a later close skip straight to the final log message.
				deserializer = null;
				}
			}
		}
		catch( LocalizedException le )
		{
			throw new LocalizedODAException( le, statement.getConnection().getLocale() );
		}
		catch( Exception ex )
		{
			Util.log( Level.SEVERE_LEVEL, ex );
			throw Util.createOdaExceptionWithCause( ex );
		}
		if( Util.canLog( Level.INFO_LEVEL ) )
		{
			Util.log( Level.INFO_LEVEL, "ResultSet.close()- result set closed" );
		}
	} //end close

	public void setFetchSize( long maxRows ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}
	
	@Override
	public void setMaxRows( int maxRows ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}

	public int read( byte[] buffer ) throws OdaException
	{
		int bytesRead = 0;
		try
		{
			// Returns the count reported by the deserializer for this buffer. Errors are
			// translated the same way as in get.
			bytesRead = deserializer.read( buffer );
		}
		catch( LocalizedException le )
		{
			throw new LocalizedODAException( le, statement.getConnection().getLocale() );
		}
		catch( Exception ex )
		{
			Util.log( Level.SEVERE_LEVEL, ex );
			throw Util.createOdaExceptionWithCause( ex );
		}
		
		return bytesRead;
	}

	@Override
	public boolean next() throws OdaException
	{
		try
		{
			// The result tells whether the deserializer moved to another row; failures are
			// translated as in get.
			return deserializer.next();
		}
		catch( LocalizedException le )
		{
			throw new LocalizedODAException( le, statement.getConnection().getLocale() );
		}
		catch( Exception ex )
		{
			Util.log( Level.SEVERE_LEVEL, ex );
			throw Util.createOdaExceptionWithCause( ex );
		}
	}

	@Override
	public int getRow() throws OdaException
	{
		// The row number comes straight from the deserializer.
		return deserializer.getRow();
	}

	@Override
	public String getString( int index ) throws OdaException
	{
		Object o = get( index );

		if( isNull( o ) )
		{
			return null;
		}
		
		if( o instanceof String )
		{
			return( String ) o;
		}

		// getClass().toString() yields text such as "class java.lang.Integer", which becomes the
		// value-type argument of the error.
		LocalizedException le = createDataTypeCastException( index, "java.lang.String", o.getClass().toString() );
		throw new LocalizedODAException( le, statement.getConnection().getLocale() );
	}

	@Override
	public String getString( String columnName ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}

	@Override
	public int getInt( int index ) throws OdaException
	{
		Object o = get( index );

		if( isNull( o ) )
		{
			// A null value reads as 0, so callers must check wasNull to tell it apart from a
			// stored zero.
			return 0;
		}
		
		// Only an Integer is accepted. A Long or BigDecimal in this column raises the type-mapping
		// error instead of being narrowed.
		if(o instanceof Integer)
		{
			return (( Integer ) o).intValue();
		}

		LocalizedException le = createDataTypeCastException( index, "int", o.getClass().toString() );
		throw new LocalizedODAException( le, statement.getConnection().getLocale() );
	}

	@Override
	public int getInt( String columnName ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}

	@Override
	public double getDouble( int index ) throws OdaException
	{
		Object o = get( index );

		if( isNull( o ) )
		{
			// As with getInt, null reads as 0 and only a Double is accepted, so a Float or
			// BigDecimal value raises the type-mapping error.
			return 0;
		}
		
		if( o instanceof Double )
		{
			return (( Double ) o).doubleValue();
		}

		LocalizedException le = createDataTypeCastException( index, "double", o.getClass().toString() );
		throw new LocalizedODAException( le, statement.getConnection().getLocale() );
	}

	@Override
	public double getDouble( String columnName ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}

	@Override
	public Date getDate( int index ) throws OdaException
	{
		Object o = get( index );
		if( isNull( o ) )
		{
			return null;
		}
		
		if( o instanceof java.util.Date )
		{
			// Any java.util.Date, including its SQL subclasses, is rebuilt from its millisecond
			// value. Only that long is carried over into the returned java.sql.Date.
			return new Date(((java.util.Date) o).getTime());
		}
		LocalizedException le = createDataTypeCastException( index, "java.sql.Date", o.getClass().toString() );
		throw new LocalizedODAException( le, statement.getConnection().getLocale() );
	}

	@Override
	public Date getDate( String columnName ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}
	
	@Override
	public Time getTime( int index ) throws OdaException
	{
		Object o = get( index );

		if( isNull( o ) )
		{
			return null;
		}
		
		if( o instanceof java.util.Date )
		{
			// The same millisecond copy is used here, so a stored date-only value comes back as a
			// Time built from the full millisecond count.
			return new Time(((java.util.Date) o).getTime());
		}

		LocalizedException le = createDataTypeCastException( index, "java.sql.Time", o.getClass().toString() );
		throw new LocalizedODAException( le, statement.getConnection().getLocale() );
	}

	@Override
	public Time getTime( String columnName ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}

	@Override
	public Timestamp getTimestamp( int index ) throws OdaException
	{
		Object o = get( index );

		if( isNull( o ) )
		{
			return null;
		}
		if( o instanceof  java.util.Date )
		{
			// Rebuilding from getTime keeps precision only to the millisecond, because finer
			// fractions are not part of that value.
			return new Timestamp(((java.util.Date) o).getTime());
		}

		LocalizedException le = createDataTypeCastException( index, "java.sql.Timestamp", o.getClass().toString() );
		throw new LocalizedODAException( le, statement.getConnection().getLocale() );
	}

	@Override
	public Timestamp getTimestamp( String columnName ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}

	public IBlob getBlob( int index ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}

	public IBlob getBlob( String columnName ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}

	public IClob getClob( int index ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}

	public IClob getClob( String columnName ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}

	@Override
	public boolean wasNull( ) throws OdaException
	{
		// Reports on the value read most recently through the deserializer, which get does not
		// track itself.
		return deserializer.wasNull();
	}

	@Override
	public int findColumn( String columnName ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}

	@Override
	public BigDecimal getBigDecimal( int index )
		throws OdaException
	{
		Object o = get( index );
		if( isNull( o ) )
		{
			return null;
		}
		else if( o instanceof java.math.BigDecimal )
		{
			// The BigDecimal is returned as is, with no rescaling.
			return ( java.math.BigDecimal ) o;
		}

		LocalizedException le = createDataTypeCastException( index, "java.math.BigDecimal", o.getClass().toString() );
		throw new LocalizedODAException( le, statement.getConnection().getLocale() );
	}

	@Override
	public BigDecimal getBigDecimal( String columnName ) throws OdaException
	{
		// We don't support this feature
		throw Util.unsupportedOperation();
	}

	private LocalizedException createDataTypeCastException(
		int index, String retTypeClassName, String valTypeClassName) throws OdaException
	{
		// The metadata lookups use the same index the getter received. If a lookup fails, its
		// OdaException propagates in place of the type-mapping error.
		final String colTypeName = resultSetMetaData.getColumnTypeName( index );
		final String colName = resultSetMetaData.getColumnName( index );

		LocalizedException le = new LocalizedException("com.obvivio.ais.oda.ResultSetTypeMappingNotSupported");
		// The arguments are, in order, the value's class, the requested return type, the column
		// name and the column type name.
		String[] args = { valTypeClassName, retTypeClassName, colName, colTypeName };
		le.setArgs( args );
		return le;
	} 
}
