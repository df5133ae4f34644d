/*
 * Declares the statement life cycle: prepare takes the command text, the typed setters bind input
 * parameters by name or by id, and executeQuery returns an IResultSet whose columns getMetaData
 * describes. A row limit, string properties and a SortSpec can also be set, and close ends the
 * statement.
 */
package com.obvivio.oda;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A query statement: prepared once, given its input parameters, then executed.
 */
public interface IStatement
{
	void prepare( String command ) throws OdaException;

	void setProperty( String name, String value ) throws OdaException;

	void close( ) throws OdaException;

	void setMaxRows( int maxRows ) throws OdaException;

	int getMaxRows( ) throws OdaException;

	IResultSetMetaData getMetaData( ) throws OdaException;

	IResultSet executeQuery( ) throws OdaException;

	void setInt( String parameterName, int value ) throws OdaException;

	void setInt( int parameterId, int value ) throws OdaException;

	void setDouble( String parameterName, double value ) throws OdaException;

	void setDouble( int parameterId, double value ) throws OdaException;

	void setBigDecimal( String parameterName, BigDecimal value ) throws OdaException;

	void setBigDecimal( int parameterId, BigDecimal value ) throws OdaException;

	void setString( String parameterName, String value ) throws OdaException;

	void setString( int parameterId, String value ) throws OdaException;

	void setDate( String parameterName, Date value ) throws OdaException;

	void setDate( int parameterId, Date value ) throws OdaException;

	void setTime( String parameterName, Time value ) throws OdaException;

	void setTime( int parameterId, Time value ) throws OdaException;

	void setTimestamp( String parameterName, Timestamp value ) throws OdaException;

	void setTimestamp( int parameterId, Timestamp value ) throws OdaException;

	/**
	 * Maps a parameter name to the id used by the id form of the setters.
	 */
	int findInParameter( String parameterName ) throws OdaException;

	IParameterMetaData getParameterMetaData( ) throws OdaException;

	/**
	 * Clears the input values bound by the setters.
	 */
	void clearInParameters( ) throws OdaException;

	/**
	 * Takes a SortSpec of sort keys under a sort mode; getSortSpec reads it back.
	 */
	void setSortSpec( SortSpec spec ) throws OdaException;

	SortSpec getSortSpec( ) throws OdaException;
}
