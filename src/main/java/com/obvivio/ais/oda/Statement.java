/*
 * Wraps a prepared query for an ODA data source. prepare() takes the dynamic filter expressions
 * out of the command, prepares a placeholder version of the SQL to get column and parameter
 * metadata, and sizes a serializer for the static parameters. The typed setters send each value
 * either into the parameter metadata, for dynamic filters, or into the serializer, for static
 * parameters; dynamic filters always take the first positions. executeQuery() re-prepares the SQL
 * with the real filter values when there are any, sends the serialized parameters and one-shot
 * properties, and wraps the returned stream in a ResultSet. Calls must run in the order prepare,
 * setters, executeQuery, close, and a second execution before close is refused.
 */
package com.obvivio.ais.oda;

import com.obvivio.common.ais.util.AcDynFilter;
import com.obvivio.common.ais.util.AcDynFilterProcessedResult;
import com.obvivio.common.ais.util.AcDynFilterProcessor;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.BXMLDataSerializer;
import com.obvivio.oda.IParameterMetaData;
import com.obvivio.oda.IResultSet;
import com.obvivio.oda.IResultSetMetaData;
import com.obvivio.oda.IStatement;
import com.obvivio.oda.OdaException;
import com.obvivio.oda.SortSpec;
import com.obvivio.oda.util.logging.Level;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.sdk.nie.IPreparedQuery;
import com.prilelin.sdk.nie.PreparedQueryMetadata;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLParamDescriptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Statement implements IStatement
{
	private Connection				odaConnection;
	/**
	 * Row limit sent to the query as the FetchLimit property on every execution; fetch size and
	 * max rows share this one value.
	 */
	private int 					maxRows = 0;
	/**
	 * Prepared query from the connection; it is replaced on every prepare and again in
	 * executeQuery when dynamic filters exist.
	 */
	private IPreparedQuery			nimbleQuery;
	/**
	 * Non-null only between a successful prepare and close; executeQuery treats it as the sign
	 * that the statement is prepared.
	 */
	private PreparedQueryMetadata	nimbleMetadata;
	private ODAResultSetMetaData	resultSetMetadata;
	private ODAParameterMetaData	parameterMetadata;
	private BXMLDataSerializer		serializer;
	private SortSpec				sortSpec;
	/**
	 * Properties for the next execution only: executeQuery adds FetchLimit, hands the map to the
	 * query and then clears it, on success or on failure.
	 */
	private HashMap					propertyMap;
	/**
	 * Null until prepare runs; it then holds the statement texts used for preparing and for
	 * substitution, plus the list of dynamic filters.
	 */
	private AcDynFilterProcessedResult   	dynFilterProcessedResult = null;

	/**
	 * Set by executeQuery and cleared by close; while it is non-null, executeQuery refuses to run
	 * again.
	 */
	private IResultSet  resultSet = null;

	public Statement( Connection connection )

	{
		this.odaConnection = connection;
		propertyMap = new HashMap();
	}

	public void prepare( String command )
		throws OdaException
	{
  		try
		{
			// Earlier state is dropped first, so a failure below leaves nimbleMetadata null and
			// executeQuery then reports the statement as not prepared.
			nimbleMetadata = null;
			resultSetMetadata = null;
			if( nimbleQuery != null )
				nimbleQuery.close();
			nimbleQuery = null;
			if( Util.canLog(Level.INFO_LEVEL))
			{
				Util.log( Level.INFO_LEVEL,
						"Statement.prepare() - " +
						"Preparing query for command: " + command );
			}

			//We need to parse out the dynamic parameter expression first.
			dynFilterProcessedResult = AcDynFilterProcessor.extractParams(command);
			// build and prepare the query
			QueryInfo queryInfo = new QueryInfo(dynFilterProcessedResult.m_stmtNoFilterWithDummyExpr, QueryLanguage.SQL );
			// The version with dummy expressions in place of the filters is prepared, so metadata
			// is available before any filter value is set; executeQuery prepares the real text
			// later.
			nimbleQuery = this.odaConnection.getNimbleConnection().prepareQueryFlat(queryInfo);
			nimbleMetadata =  nimbleQuery.getQueryMetadata();
			// set up the result set metadata
			resultSetMetadata = new ODAResultSetMetaData();
			// One ColumnMetaData is added per result column, in the order the prepared query
			// reports them.
			int arity = nimbleMetadata.getResultArity();
			for( int i = 0; i < arity; i++ )
			{
				SQLColumn nimbleCol = nimbleMetadata.getColumn( i );
				resultSetMetadata.add( new ColumnMetaData( nimbleCol ) );
			}
			//
			//let's set up the parameter metadata: dynamic filters first, then static parameters
			//
			int dynFilterCount = getNumDynFilters();
			int staticParamCount = nimbleMetadata.getParamCount();
			// Parameter metadata lists dynamic filters first and static parameters after them;
			// with 2 filters and 3 static parameters it holds 5 entries, and the 3 static ones
			// follow the 2 filters.
			parameterMetadata = new ODAParameterMetaData( dynFilterCount + staticParamCount, this);

			for( int i = 0; i < dynFilterCount; i++ )
			{
				AcDynFilter param = (AcDynFilter)dynFilterProcessedResult.m_filterList.get(i);
				ODAParameterDescriptor	odaParamDesc = new ODAParameterDescriptor(param.m_name, param.m_exp, param.m_type);
				parameterMetadata.add(odaParamDesc);
			}

			for( int i = 0; i < staticParamCount; i++ )
			{
				SQLParamDescriptor	paramDesc = nimbleMetadata.getParam( i );
				ODAParameterDescriptor	odaParamDesc = new ODAParameterDescriptor(1, paramDesc.getName(), paramDesc.getTypeName(),
																				  paramDesc.getTypeCode(), paramDesc.getSize(), 
																				  paramDesc.getDecimalDigits(), 1 );

				parameterMetadata.add( odaParamDesc);
			}

			// creates the serializer for the parameters.
			serializer = new BXMLDataSerializer( staticParamCount);
		}
		catch ( LocalizedException le )
		{
			Util.log( Level.SEVERE_LEVEL, le );
			// Localized errors keep their message key and are reported in the connection's locale;
			// any other exception becomes a plain OdaException with the original as its cause.
			throw new LocalizedODAException( le, odaConnection.getLocale() );
		}
		catch( Exception e )
		{
			Util.log( Level.SEVERE_LEVEL, e );
			throw Util.createOdaExceptionWithCause( e );
		}
		if( Util.canLog(Level.INFO_LEVEL))
		{
			Util.log( Level.INFO_LEVEL,
					"Statement.prepare() - " +
					"Done preparing query for command: " + command );
		}
	}
	
	public void setProperty( String name, String value )
			throws OdaException
	{
		// The value is kept only until the next executeQuery, which clears the whole map
		// afterwards.
		propertyMap.put(name, value);
		if( Util.canLog( Level.CONFIG_LEVEL ))
		{
			Util.log( Level.CONFIG_LEVEL, "Statement property " + name + " value " + value);
		}
	}
	
	public void setPropertyInfo( Properties info )
			throws OdaException
	{
		Util.unsupportedOperation();
	}

	public void setSortSpec( SortSpec spec ) throws OdaException
	{
		sortSpec = spec;
		// Only sort mode 0 is accepted; any other mode raises a localized sort mode mismatch.
		if( sortSpec.getSortMode() != 0 )
		{
			LocalizedException le = new LocalizedException( "com.obvivio.ais.oda.StatementSortModeMismatch" );
			throw new LocalizedODAException( le, odaConnection.getLocale() );
		}
	}

	public void close() throws OdaException
	{
		// The query ID is read before the metadata is cleared, for the closing log message; -1
		// means the statement was not prepared.
		long queryID = -1;
		if( nimbleMetadata != null )
			queryID = nimbleMetadata.getQueryID();
		
		// clean up metadata atributes
		resultSetMetadata = null;
		nimbleMetadata = null;
		try
		{
			// close the result set
			if( resultSet != null )
			{
				resultSet.close();
				resultSet = null;
			}
		}
		catch(OdaException oe)
		{
			// A failure to close the result set is only logged, so the query below is still
			// closed.
			Util.log( Level.SEVERE_LEVEL, oe );
		}
		
		// close the query
		try
		{
			if( nimbleQuery != null )
			{
				nimbleQuery.close();
				nimbleQuery = null;
			}
		}
		catch( LocalizedException le )
		{
			Util.log( Level.SEVERE_LEVEL, le );
			// A failure to close the query is logged and then reported to the caller in the
			// connection's locale.
			throw new LocalizedODAException( le, odaConnection.getLocale() );
		}
		
		if( Util.canLog( Level.INFO_LEVEL))
		{
			Util.log( Level.INFO_LEVEL, "Statement.close: query id = " + queryID + " closed" );
		}

	}

	public void setFetchSize( long size ) throws OdaException
	{
		// Fetch size and max rows are the same setting here.
		setMaxRows( Math.round(size) );
	}

	public void setMaxRows( int maxRows ) throws OdaException
	{
		this.maxRows = maxRows;
	}
	
	public long getFetchSize( ) throws OdaException
	{
		return this.getMaxRows();
	}

	public int getMaxRows() throws OdaException
	{
		return this.maxRows;
	}

	public IResultSetMetaData getMetaData() throws OdaException
	{
		// Null until prepare succeeds, and null again after close.
		return resultSetMetadata;
	}

	public IResultSetMetaData getMetaData( String command ) throws OdaException
	{
		Util.unsupportedOperation();
		return null;
	}

	public IResultSet executeQuery() throws OdaException
	{
		// nimbleMetadata is set only by a successful prepare and cleared by close, so this check
		// rejects both unprepared and closed statements.
		if( nimbleMetadata == null )
		{
			Util.log( Level.SEVERE_LEVEL, "executeQuery - statement was not prepared" );
			LocalizedException le = new LocalizedException( "com.obvivio.ais.oda.QueryNotPrepared" );
			throw new LocalizedODAException( le, odaConnection.getLocale() );
		}

		// One execution per prepare: resultSet stays set until close clears it.
		if( resultSet != null )
		{
			Util.log( Level.SEVERE_LEVEL, "executeQuery - statement has already been executed" );
			LocalizedException le = new LocalizedException( "com.obvivio.ais.oda.QueryAlreadyExecuted" );
			throw new LocalizedODAException( le, odaConnection.getLocale() );
		}
		
		if( Util.canLog( Level.INFO_LEVEL))
		{
			Util.log( Level.INFO_LEVEL,
					"Statement.executeQuery() - " +
					"Executing query for command" );

		}
		
		try
		{
			// With dynamic filters, the dummy-expression query prepared earlier is not run; the
			// filter values set through setString or setNull are substituted into the filter-free
			// command, and that text is prepared in place of nimbleQuery.
			if (getNumDynFilters() > 0)
			{
				/*
				 *  Substitute the values of the dynamic parameters into the statement
				 *  and prepare the real statement in place of the dummy one.
				 */
				String stmtNoFilterWithRealExpr =
					AcQBE2SQLProcessor.generateQBESubstitutedSQL(dynFilterProcessedResult.m_stmtNoFilter, parameterMetadata);
				
				nimbleQuery.close();
				
				QueryInfo queryInfo =
						new QueryInfo(stmtNoFilterWithRealExpr, QueryLanguage.SQL );
				nimbleQuery = this.odaConnection.getNimbleConnection().prepareQueryFlat(queryInfo);
			}
			
			// Only static parameters go through the serializer; dynamic filter values are already
			// in the SQL text.
			ByteArrayInputStream paramStream = serializer.serializeParams();
			// FetchLimit carries maxRows alongside any properties from setProperty; the map is
			// cleared afterwards, and in both catch blocks, so these properties apply to this
			// execution only.
			propertyMap.put("FetchLimit", new Integer(maxRows));
			nimbleQuery.setPropertyMap(propertyMap);
			InputStream resultStream = nimbleQuery.executeWithBXMLParametersToBinaryStream( paramStream );
			propertyMap.clear();
			if( Util.canLog( Level.INFO_LEVEL))
			{
				Util.log( Level.INFO_LEVEL,
						"Statement.executeQuery() - " +
						"Done executing query" );
			}
			// The ResultSet reads its rows from the binary stream returned by the query.
			resultSet = new ResultSet( this, resultStream);

			return resultSet;
		}
		catch ( LocalizedException le )
		{
			propertyMap.clear();
			Util.log( Level.SEVERE_LEVEL, le );
			throw new LocalizedODAException( le, odaConnection.getLocale() );
		}
		catch ( IOException ioe )
		{
			propertyMap.clear();
			Util.log( Level.SEVERE_LEVEL, ioe );
			throw Util.createOdaExceptionWithCause( ioe );
		}
	}

	public IResultSet executeQuery( String command ) throws OdaException
	{
		throw Util.unsupportedOperation();
	}

	public boolean execute() throws OdaException
	{
		throw Util.unsupportedOperation();
	}

	public boolean execute( String command ) throws OdaException
	{
		throw Util.unsupportedOperation();
	}

	public IResultSet getResultSet() throws OdaException
	{
		throw Util.unsupportedOperation();
	}

	public boolean getMoreResults() throws OdaException
	{
		throw Util.unsupportedOperation();
	}
	
	public void clearInParameters() throws OdaException
	{
		throw Util.unsupportedOperation();
	}

	public void setNull( String parameterName ) throws OdaException
	{
		// Named setters resolve the name to a position through the parameter metadata and then
		// call the positional setter.
		int parameterId = parameterMetadata.position( parameterName );
		setNull( parameterId );
	}

	public void setNull( int parameterId ) throws OdaException
	{
		// A dynamic filter keeps its value as text in the parameter metadata, so null is stored
		// there rather than in the serializer.
		if( this.parameterMetadata.getDynFltrExprText( parameterId ) != null )
		{
			this.parameterMetadata.setDynFltrExprValue( parameterId, null );
			return;
		}
		switch( this.parameterMetadata.getParameterType( parameterId ) )
		{
			default:
				// Any static parameter type accepts null; the serializer slot is the position
				// minus the number of dynamic filters, so with 2 filters position p maps to slot p
				// - 2.
				this.serializer.setParam( parameterId - getNumDynFilters(), null );
				break;
		}
	}

	public void setInt( String parameterName, int value )
			throws OdaException
	{
		int parameterId = parameterMetadata.position( parameterName );
		setInt( parameterId, value );		
	}

	public void setInt( int parameterId, int value )
			throws OdaException
	{
		// Integer values are accepted only for TINYINT, INTEGER, SMALLINT and BOOLEAN parameters
		// and are boxed as Integer; any other type raises a type mismatch.
		switch( this.parameterMetadata.getParameterType( parameterId ) )
		{
			case Types.TINYINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.BOOLEAN:
				this.serializer.setParam( parameterId - getNumDynFilters(), new Integer( value ) );
				break;
			default:
				LocalizedException le = new LocalizedException( "com.obvivio.ais.oda.StatementInputParamTypeMismatch");
				throw new LocalizedODAException( le, odaConnection.getLocale() );
		}
	}

	public void setDouble( String parameterName, double value )
			throws OdaException
	{
		int parameterId = parameterMetadata.position( parameterName );
		setDouble( parameterId, value );
	}

	public void setDouble( int parameterId, double value )
			throws OdaException
	{
		// Only DOUBLE, FLOAT and REAL parameters accept a double, which is boxed as Double.
		switch( this.parameterMetadata.getParameterType( parameterId ) )
		{
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
				this.serializer.setParam( parameterId - getNumDynFilters(), new Double( value ) );
				break;
			default:
				LocalizedException le = new LocalizedException( "com.obvivio.ais.oda.StatementInputParamTypeMismatch");
				throw new LocalizedODAException( le, odaConnection.getLocale() );
		}
	}

	public void setBigDecimal( String parameterName, BigDecimal value )
			throws OdaException
	{
		int parameterId = parameterMetadata.position( parameterName );
		setBigDecimal( parameterId, value );
	}

	public void setBigDecimal( int parameterId, BigDecimal value )
			throws OdaException
	{
		// Only DECIMAL parameters accept a BigDecimal, which is passed to the serializer as it is.
		switch( this.parameterMetadata.getParameterType( parameterId ) )
		{
			case Types.DECIMAL:
				this.serializer.setParam( parameterId - getNumDynFilters(), value );
				break;
			default:
				LocalizedException le = new LocalizedException( "com.obvivio.ais.oda.StatementInputParamTypeMismatch");
				throw new LocalizedODAException( le, odaConnection.getLocale() );
		}
	}

	public void setString( String parameterName, String value )
		throws OdaException
	{
		int parameterId = parameterMetadata.position( parameterName );
		setString( parameterId, value );
	}

	public void setString( int parameterId, String value )
		throws OdaException
	{
		if( Util.canLog( Level.INFO_LEVEL ) )
			Util.log( Level.INFO_LEVEL, "begin setString");
		
		// A dynamic filter accepts any string whatever its declared type, because the text is
		// substituted into the SQL at executeQuery.
		if( this.parameterMetadata.getDynFltrExprText( parameterId ) != null )
		{
			// Dynamic parameter should deal with its own data type as 
			// as string after expression substitution
			this.parameterMetadata.setDynFltrExprValue( parameterId, value );
		}
		else
		{
			// A static parameter accepts a string only if its type is CHAR or VARCHAR.
			switch( this.parameterMetadata.getParameterType( parameterId ) )
			{
				case Types.CHAR:
				case Types.VARCHAR:
					this.serializer.setParam( parameterId - getNumDynFilters(), value );
					break;
				default:
					LocalizedException le = new LocalizedException( "com.obvivio.ais.oda.StatementInputParamTypeMismatch" );
					throw new LocalizedODAException( le, odaConnection.getLocale() );
			}
		}
		
		if( Util.canLog( Level.INFO_LEVEL ) )
			Util.log( Level.INFO_LEVEL, "end setString");
	}

	public void setDate( String parameterName, Date value )
			throws OdaException
	{
		int parameterId = parameterMetadata.position( parameterName );
		setDate( parameterId, value );
	}

	public void setDate( int parameterId, Date value )
			throws OdaException
	{
		// Any of DATE, TIME or TIMESTAMP accepts the value, which is converted to java.util.Date
		// from its millisecond time, so the serializer sees one date type for all three.
		switch( this.parameterMetadata.getParameterType( parameterId ) )
		{
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				this.serializer.setParam( parameterId - getNumDynFilters(), new java.util.Date( value.getTime() ) );
				break;
			default:
				LocalizedException le = new LocalizedException( "com.obvivio.ais.oda.StatementInputParamTypeMismatch");
				throw new LocalizedODAException( le, odaConnection.getLocale() );
		}
	}

	public void setTime( String parameterName, Time value )
			throws OdaException
	{
		int parameterId = parameterMetadata.position( parameterName );
		setTime( parameterId, value );
	}

	public void setTime( int parameterId, Time value )
			throws OdaException
	{
		// Same accepted types and conversion as setDate.
		switch( this.parameterMetadata.getParameterType( parameterId ) )
		{
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				this.serializer.setParam( parameterId - getNumDynFilters(), new java.util.Date( value.getTime() ) );
				break;
			default:
				LocalizedException le = new LocalizedException( "com.obvivio.ais.oda.StatementInputParamTypeMismatch");
				throw new LocalizedODAException( le, odaConnection.getLocale() );
		}
	}

	public void setTimestamp( String parameterName, Timestamp value )
			throws OdaException
	{
		int parameterId = parameterMetadata.position( parameterName );
		setTimestamp( parameterId, value );
	}

	public void setTimestamp( int parameterId, Timestamp value )
			throws OdaException
	{
		// Timestamp.getTime keeps only whole milliseconds, so any part of the nanoseconds below a
		// millisecond is lost in the conversion.
		switch( this.parameterMetadata.getParameterType( parameterId ) )
		{
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				this.serializer.setParam( parameterId - getNumDynFilters(), new java.util.Date( value.getTime() ) );
				break;
			default:
				LocalizedException le = new LocalizedException( "com.obvivio.ais.oda.StatementInputParamTypeMismatch");
				throw new LocalizedODAException( le, odaConnection.getLocale() );
		}
	}

	public int findInParameter( String parameterName ) throws OdaException
	{
		// Returns the position used by the positional setters, where dynamic filters are counted
		// first.
		return parameterMetadata.position( parameterName );
	}

	public int getParameterType( String parameterName )
			throws OdaException
	{
		int parameterId = parameterMetadata.position( parameterName );
		return getParameterType( parameterId );
	}

	public int getParameterType( int parameterId )
			throws OdaException
	{
		return parameterMetadata.getParameterType( parameterId );
	}

	public IParameterMetaData getParameterMetaData() throws OdaException
	{
		return parameterMetadata;
	}

	public SortSpec getSortSpec()
	{
		return sortSpec;
	}
	
    public Connection getConnection()
    {
    	return this.odaConnection;
    }
    
    public int getNumDynFilters()
    {
    	// Zero before the first prepare, when no filter list exists yet.
    	if(dynFilterProcessedResult == null)
    		return 0;
    	return dynFilterProcessedResult.getNumFilters();
    }

   	public IPreparedQuery getPreparedQuery()
   	{
   		return nimbleQuery;
   	}
   	
    public Map getQueryInfo() throws OdaException
    {
    	try
    	{
    		// Delegates to the prepared query; a localized failure is logged and rethrown in the
    		// connection's locale.
    		return nimbleQuery.getQueryInfo();
    	}
    	catch ( LocalizedException le)
    	{
    		Util.log( Level.SEVERE_LEVEL, le );
    		throw new LocalizedODAException( le, odaConnection.getLocale() );
    	}
    }

}
