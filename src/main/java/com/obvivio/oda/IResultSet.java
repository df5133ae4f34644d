/*
 * Declares forward reading of query rows: next advances, and every typed getter exists twice, by
 * column index and by column name. getMetaData describes the columns and setMaxRows takes a row
 * limit.
 */
package com.obvivio.oda;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Rows of a query result, read forward; columns are numbered from 1.
 */
public interface IResultSet
{
	IResultSetMetaData getMetaData( ) throws OdaException;

	void close( ) throws OdaException;

	void setMaxRows( int maxRows ) throws OdaException;

	boolean next( ) throws OdaException;

	int getRow( ) throws OdaException;

	String getString( int index ) throws OdaException;

	String getString( String columnName ) throws OdaException;

	int getInt( int index ) throws OdaException;

	int getInt( String columnName ) throws OdaException;

	double getDouble( int index ) throws OdaException;

	double getDouble( String columnName ) throws OdaException;

	BigDecimal getBigDecimal( int index ) throws OdaException;

	BigDecimal getBigDecimal( String columnName ) throws OdaException;

	Date getDate( int index ) throws OdaException;

	Date getDate( String columnName ) throws OdaException;

	Time getTime( int index ) throws OdaException;

	Time getTime( String columnName ) throws OdaException;

	Timestamp getTimestamp( int index ) throws OdaException;

	Timestamp getTimestamp( String columnName ) throws OdaException;

	boolean wasNull( ) throws OdaException;

	/**
	 * Lets a caller resolve a column name once and then use the index form of the getters.
	 */
	int findColumn( String columnName ) throws OdaException;
}
