/*
 * Extends a forward result set into an editable set of rows: absolute and previous move the cursor
 * to a given row or back, while add, clear, isEmpty and size manage the rows. Each setter pairs
 * with a getter of IResultSet, by index or by name, for the same seven value types: int, double,
 * BigDecimal, String, Date, Time and Timestamp.
 */
package com.obvivio.oda;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A result set whose rows can be positioned, added and written, as used for row set parameters.
 */
public interface IRowSet extends IResultSet
{
	boolean absolute( int row ) throws OdaException;

	boolean previous( ) throws OdaException;

	int add( ) throws OdaException;

	void clear( ) throws OdaException;

	boolean isEmpty( ) throws OdaException;

	int size( ) throws OdaException;

	void setInt( int index, int value ) throws OdaException;

	void setInt( String name, int value ) throws OdaException;

	void setDouble( int index, double value ) throws OdaException;

	void setDouble( String name, double value ) throws OdaException;

	void setBigDecimal( int index, BigDecimal value ) throws OdaException;

	void setBigDecimal( String name, BigDecimal value ) throws OdaException;

	void setString( int index, String value ) throws OdaException;

	void setString( String name, String value ) throws OdaException;

	void setDate( int index, Date value ) throws OdaException;

	void setDate( String name, Date value ) throws OdaException;

	void setTime( int index, Time value ) throws OdaException;

	void setTime( String name, Time value ) throws OdaException;

	void setTimestamp( int index, Timestamp value ) throws OdaException;

	void setTimestamp( String name, Timestamp value ) throws OdaException;
}
