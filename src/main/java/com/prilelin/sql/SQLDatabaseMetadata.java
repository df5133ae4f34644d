package com.prilelin.sql;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.obvivio.schemas.actuate11.ArrayOfCatalog;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.DomainManager;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.XMLSchemaDomain;
import com.prilelin.typesystem.domains.XMLSchemaToNimbleMapper;
import com.prilelin.typesystem.domains.userdefined.SQLDataSourceMap;

import java.io.IOException;
import java.util.Map;

/**
 * SQLDatabaseMetadata extends the interface and behavior of
 * SQLMetadata with a few methods that fetch table and stored procedure
 * information directly from the database through JDBC.
 */
public final class SQLDatabaseMetadata
	extends SQLMetadata
	implements XMLSerializable
{
	//
	// instance members
	//

	private final String dbType;
	
	private final SQLJDBCHelper jdbcHelper; ///< helper for non-simulation mode or live mode

	//
	// metadata instance members
	//
	private IDomainMapper toXMLSchemaMapper;

	private SQLDataSourceMap.NimbleToSQLDataSourceMapper fromNimbleMapper;

	private SQLHelper domainHelper;
	
	private Domain sourceDomain;

	//
	// metadata methods
	//

	public SQLDatabaseMetadata( String dbType ) // simulation mode
	{
		// A null database type is rejected here, before initDomain looks it up. Only this
		// constructor makes the check.
		this.dbType = dbType;
		this.jdbcHelper = null;
		if( dbType == null )
			throw new IllegalStateException( "database type missing" );
		initDomain( );
	}

	public SQLDatabaseMetadata( String dbType,
								Map cnparams )	// live mode
		throws LocalizedException
	{
		this.dbType = dbType;
		// A non-null jdbcHelper marks live mode. The methods below use it to decide whether they
		// may reach the database.
		this.jdbcHelper = new SQLJDBCHelper( dbType, cnparams );
		initDomain( );
	}

	public SQLDatabaseMetadata( InputStreamEx in )
		throws IOException
	{
		// The read order must mirror write(): superclass state first, then dbType. Changing one
		// without the other breaks the stream.
		super( in );
		this.dbType = in.readString( );
		// A deserialized instance has no connection, so it always behaves in simulation mode.
		this.jdbcHelper = null;
		initDomain( );
	}
	
	public int getType( )
	{
		return 0;
	}
	
	/**
	 * Resolves the source domain, its mappers to and from other domains, and the SQL helper, all
	 * from dbType. A lookup failure is turned into an unchecked exception that keeps only the
	 * message. A missing domain, XML Schema mapper or helper also fails construction.
	 */
	public void initDomain( )
	{
		try
		{
			this.sourceDomain = DomainManager.getDomain( this.dbType );
			this.toXMLSchemaMapper = DomainManager
				.getDomainMapper( DomainManager.getDomain( dbType ),
								  XMLSchemaDomain.DOMAIN );
			// The cast fails with ClassCastException if the mapper registered for this pair is of
			// another type.
			this.fromNimbleMapper =
				( SQLDataSourceMap.NimbleToSQLDataSourceMapper )
				DomainManager
				.getDomainMapper( NimbleDomain.DOMAIN, DomainManager.getDomain( dbType ) );
			this.domainHelper = SQLManager.getHelper( this.dbType );
		}
		catch( LocalizedException lex )
		{
			throw new IllegalStateException( lex.getMessage( ) );
		}
		if( this.sourceDomain == null
			|| this.toXMLSchemaMapper == null
			|| this.domainHelper == null )
			throw new IllegalStateException
				("Invalid database type ["+dbType+']' );
	}

	//
	// type mapping / conversions methods
	//

	public int getJDBCTypeCode( DataType sqlDT )
	{
		return this.domainHelper.getJDBCType( sqlDT );
	}

	public DataType getColumnType( String type,
								   Integer size,
								   Integer decimalDigits )
	{
		return this.domainHelper.getColumnType( type, size, decimalDigits );
	}

	public DataType getXMLSchemaDataType( SQLColumn column )
	{
		// This is a two-step conversion: first to a type of the source domain, then to XML Schema.
		// A null from either step ends in an IllegalStateException rather than a null result.
		DataType dataType = this.domainHelper.getColumnType( column );
		if( dataType == null )
		{
			throw new IllegalStateException
				( "Failed to convert a RDBColumn instance to a DataType instance.\n"
				  + "RDB Column type is "+column.getTypeName( )
				  + " and database type is " + this.sourceDomain.getName( ) + '.' );
		}
		dataType = this.toXMLSchemaMapper.mapDataType( dataType ); 
		if( dataType == null )
		{
			throw new IllegalStateException
				( "Type conversion failed while attempting to convert "
				  + column.getTypeName( )
				  + " from "
				  + this.sourceDomain.getName( )
				  + " to XML Schema domain" );
		}
		return dataType;
	}

	public DataType convertXMLSchemaDataType( DataType xmlDT )
	{
		// This is the reverse path: XML Schema to the Nimble domain, then to the closest type of
		// the source domain. Booleans are refused outright when the helper reports no boolean
		// column support, whatever the closest match would be.
		DataType nimbleDT = XMLSchemaToNimbleMapper.MAPPER.mapDataType( xmlDT );
		// this check is mainly for access
		// if we can handle a column type, that's the check that should
		// be be done instead of checking for supported XML Schema column
		// types like we do here
		if( xmlDT == XMLSchemaDomain.DT_BOOLEAN
			&& !this.domainHelper.supportsBooleanColumns( ) )
		{
			throw new IllegalStateException
				( "cannot map type "+xmlDT+" in domain "+this.sourceDomain );
		}
		DataType result = this.fromNimbleMapper.getClosestMatchDataType( nimbleDT );
		if( result == null )
		{
			throw new IllegalStateException
				( "cannot map type "+xmlDT+" into domain "+this.sourceDomain );
		}
		return result;
	}

	//
	// SQLMetadata methods
	//

	public SQLMetadata newInstance( )
	{
		// The copy carries only dbType. It has no connection and none of this instance's collected
		// objects.
		return new SQLDatabaseMetadata( this.dbType );
	}

	//
	// DatabaseMetadata methods
	//

	public String getDatabaseType( )
	{
		return this.dbType;
	}

	/**
	 * If the database metadata instance has live connection
	 * parameters, the given table will be filled out with the
	 * appropriate table metadata (columns, PK, foreign keys, etc.)
	 * from the live connection. Otherwise, the given table metadata
	 * is returned unmodified as there is no live connection readily
	 * available.
	 */
	public SQLTable getTableInfoFromSource( SQLTable t )
		throws LocalizedException
	{
		// Without a connection the table comes back unchanged. A table that already has columns is
		// also not fetched again.
		if( this.jdbcHelper == null )
			return t;
		if( t.getColumnCount( ) > 0 )
			return t; // columns already filled in
		// getCatalog and getSchema must not return null here. An empty catalog or schema is passed
		// on as null, not as an empty string.
		String catalog = t.getCatalog( ).length( ) == 0 ? null : t.getCatalog( );
		String schema = t.getSchema( ).length( ) == 0 ? null : t.getSchema( );
		String table = t.getName( );
		this.jdbcHelper.getTableInfo( catalog, schema, table, t );
		return t;
	}

	/**
	 * Same basic purpose as getTableInfoFromSource(t), but just
	 * fetches the objects in the metadata source without actually
	 * fetching the detailed metadata.
	 */
	public ArrayOfCatalog
		getTablesFromSource( String catalogName,
							 String schemaPattern,
							 String tablePattern,
							 SQLTableBase.Type type )
		throws LocalizedException
	{
		// Unlike getTableInfoFromSource, these lookups need live mode and throw without it. The
		// helper adds the found objects to this metadata, and they are then read back filtered by
		// type.
		if( this.jdbcHelper == null )
			throw new IllegalStateException( "JDBC HELPER is null" );
		this.jdbcHelper.getTables
			( catalogName, schemaPattern, tablePattern, this, type );
		return this.getSQLObjects( type );
	}
	
	public ArrayOfCatalog
		getProceduresFromSource( String catalogName,
								 String schemaPattern,
								 String procPattern )
		throws LocalizedException
	{
		if( this.jdbcHelper == null )
			throw new IllegalStateException( "JDBC HELPER is null" );
		this.jdbcHelper.getStoredProcedures
			( catalogName, schemaPattern, procPattern, this );
		return this.getSQLObjects( SQLTableBase.Type.STORED_PROC );
	}

	public SQLTable createComputedTable( String name, String sql, String[] key )
		throws LocalizedException
	{
		// Callers must handle null, which is what simulation mode always returns.
		if( this.jdbcHelper == null )
			return null; // not supported in simulation mode
		else
			return this.jdbcHelper.createComputedTable( name, sql, key );
	}
	
	//
	// write, XMLSerializable methods
	//

	public void write( OutputStreamEx out ) throws IOException
	{
		// This order must match the stream constructor.
		super.write( out );
		out.writeString( this.dbType );
	}

	public void xmlSerialize( XMLSerializer out )
	{
		out.startElement( "DatabaseSQLMetadata" );
		out.addAttribute( "dbType", this.dbType );
		super.xmlSerializeContents( out );
		out.endElement( );
	}

	public String toString( )
	{
		return XMLUtil.indentingToString( this );
	}
	
	/**
	 * Joins the name parts with '.' without quoting, e.g. {"cat", "sch", "emp"} gives
	 * "cat.sch.emp". An empty array gives "".
	 */
	private static String toString( String[] qname )
	{
		StringBuffer buf = new StringBuffer( );
		for( int i = 0; i < qname.length; ++i )
		{
			if( i > 0 )
				buf.append( '.' );
			buf.append( qname[i] );
		}
		return buf.toString( );
	}
	
}
