/*
 * Builds the DDL script for a feed: an XML schema is mapped to relational tables, and then a
 * script is put together with an optional schema, the tables, optional shadow copies, maintenance
 * stored procedures and a shared template file with its placeholders filled in. Dialect-specific
 * SQL text and naming rules come from the DDLStatements object that each subclass passes in.
 * setConfig has to run before mapping or generating, because those methods read the prefixes,
 * lengths and batch-key settings it stores. Generators are kept per database type in a static
 * registry, which is filled once by reflection from the configuration database on the first
 * lookup.
 */
package com.prilelin.metadata.ddl;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.FileUtil;
import com.obvivio.common.util.StringPool;
import com.obvivio.common.util.StringUtil;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigEntry;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.logging.Log;
import com.prilelin.metadata.mapping.StandardXMLSchemaMapper;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.sql.SQLMetadata;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.io.File;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class FeedDDLGenerator
{
	/**
	 * Names given to the generated stored procedures; createFeedMaintenanceProcedures creates each
	 * one inside the primary schema.
	 */
	public static final String SP_TRUNCATE_SHADOW_TABLES = "truncate_shadow_tables";
	public static final String SP_APPEND_SHADOW_TABLES = "append_shadow_tables";
	public static final String SP_DELETE_TO_BATCH = "delete_to_batch";
	
	/**
	 * Dialect source for SQL text, name limits and the name pool; setConfig forwards the same
	 * config node to it.
	 */
	DDLStatements m_ddls = null;
	
	/**
	 * Read in full by getSharedSQLTemplate; getGenerator builds it from the configured template
	 * base directory.
	 */
	File m_templatePath = null;
	
	// mapping config options
	boolean m_createSchemas;
	
	/**
	 * When true, each feed table gets a prefixed copy, plus procedures that truncate those copies
	 * and append them into the feed tables.
	 */
	boolean m_useShadowTables;
	
	int m_defaultStringLength;
	String m_primarySchemaPrefix;
	String m_shadowTablePrefix;
	
	/**
	 * Optional IID column settings; they stay null when the config entry is absent, and getMapper
	 * applies them only if the type is set.
	 */
	String m_iidType = null;
	Integer m_iidSize = null;
	Integer m_iidDecimalDigits = null;
	
	/**
	 * A non-null batch key name adds the batch key to the mapping and produces the delete_to_batch
	 * procedure.
	 */
	String m_batchKeyName = null;
	String m_batchKeyType = null;
	Integer m_batchKeySize = null;
	Integer m_batchKeyDecimalDigits = null;
	
	protected FeedDDLGenerator( File templatePath, DDLStatements statements )
	{
		m_ddls = statements;
		m_templatePath = templatePath;
	}
	
	/**
	 * Required settings are read directly, while optional entries are looked up with getChildEntry
	 * so that absent ones leave their fields null.
	 */
	public void setConfig( IConfigNode config )
	{
		m_createSchemas = config.getValueAsBoolean( "ddl_create_schemas" );
		m_useShadowTables = config.getValueAsBoolean( "ddl_use_shadow_tables" );
		
		m_primarySchemaPrefix = config.getValueAsString( "ddl_primary_schema_prefix" );
		m_shadowTablePrefix = config.getValueAsString( "ddl_shadow_table_prefix" );
		m_defaultStringLength = config.getValueAsInteger( "ddl_default_string_length" );
		
		IConfigEntry ict = config.getChildEntry( "ddl_iid_type" );
		if ( ict != null )
			m_iidType = ict.getValueAsString();
		IConfigEntry icl = config.getChildEntry( "ddl_iid_size" );
		if ( icl != null )
			m_iidSize = new Integer( icl.getValueAsInteger() );
		IConfigEntry icp = config.getChildEntry( "ddl_iid_decimal_digits" );
		if ( icp != null )
			m_iidDecimalDigits = new Integer( icp.getValueAsInteger() );
		
		IConfigEntry bkn = config.getChildEntry( "ddl_batch_key_name" );
		if ( bkn != null )
			m_batchKeyName = bkn.getValueAsString();
		IConfigEntry bkt = config.getChildEntry( "ddl_batch_key_type" );
		if ( bkt != null )
			m_batchKeyType = bkt.getValueAsString();
		IConfigEntry bkl = config.getChildEntry( "ddl_batch_key_size" );
		if ( bkl != null )
			m_batchKeySize = new Integer( bkl.getValueAsInteger() );
		IConfigEntry bks = config.getChildEntry( "ddl_batch_key_decimal_digits" );
		if ( bks != null )
			m_batchKeyDecimalDigits = new Integer( bks.getValueAsInteger() );
			
		m_ddls.setConfig( config );
	}
	
	public String getBatchKeyName()
	{
		return m_batchKeyName;
	}
	
	/**
	 * Collects the schema names returned by the dialect's searchSchemas query into the name pool,
	 * then asks the pool for a name distinct from them, built from the primary prefix plus the
	 * hint.
	 */
	public String createUniqueSchemaName( Connection conx, String hint )
		throws SQLException
	{
		StringPool names = m_ddls.getNamePool();
		Statement stmt = null;
		try
		{
			stmt = conx.createStatement();
			ResultSet rs = stmt.executeQuery( m_ddls.searchSchemas() );
			while ( rs.next() )
			{
				String login = rs.getString( 1 );
				// Null and empty names are skipped so they never enter the pool.
				if ( login != null && login.length() != 0 )
					names.add( login );
			}
		}
		finally 
		{
			if ( stmt != null )
			{
				// Close errors are swallowed so they cannot replace an exception thrown by the
				// query.
				try
				{
					stmt.close();
				}
				catch ( Exception e )
				{
				}
			}
		}

		return names.getDistinct( m_primarySchemaPrefix + hint );
	}
	
	public XML_RDB_Map createFeedMap( XMLSchema schema, List indexes, String dbtype, String primarySchema, List warnings )
		throws LocalizedException
	{
		// The mapper carries the dialect's name limits, the default string length and the IID and
		// batch key settings.
		StandardXMLSchemaMapper mapper = getMapper( dbtype, primarySchema );
		return mapper.mapSchema( schema, indexes, warnings );
	}
	
	/**
	 * Sections are appended in a fixed order: the header, the schema, the tables, the shadow
	 * tables, the procedures and the template, so each object exists before any later statement
	 * refers to it.
	 */
	public String createFeedDDL( XML_RDB_Map map, String primarySchema, List warnings )
		throws LocalizedException
	{
		SQLMetadata primaryDictionary = map.getSQLMetadata();
		
		DDL template = m_ddls.createDDL();
		
		StringBuffer header = new StringBuffer( "Nimble Feed DDL" );
		// Each warning goes on its own line below the header; two warnings give a three-line
		// comment.
		if ( warnings != null && warnings.size() > 0 )
		{
			Iterator it = warnings.iterator();
			while ( it.hasNext() )
				header.append( "\n " + it.next() );
		}
		template.addMultilineComment( header.toString() );
		
		if ( m_createSchemas )
		{
			template.addComment( "Create Feed Schema" );
			template.addDDL( createSchema( primarySchema ) );
		}
		
		// Only entries of type TABLE in the primary schema become feed tables.
		String[][] tableNames = primaryDictionary.getTables( null, primarySchema, SQLTableBase.Type.TABLE );
		
		SQLTable[] primaryTables = new SQLTable[ tableNames.length ];
		for ( int i = 0; i < tableNames.length; i++ )
			primaryTables[ i ] = primaryDictionary.getTableInfo( tableNames[ i ] );
			
		template.addComment( "Create Feed Tables" );
		template.addDDL( m_ddls.createTables( primaryTables, primaryDictionary ) );
		
		if ( m_useShadowTables )
		{
			template.addComment( "Create Shadow Tables" );
			for ( int i = 0; i < primaryTables.length; i++ )
			{
				SQLTable table = primaryTables[ i ];
				// The copy's name is the shadow prefix plus the table name, for example "s_" and
				// "orders" give "s_orders"; each definition is followed by a batch delimiter.
				SQLTable shadow = table.copyTable( null, null, m_shadowTablePrefix + table.getName() );
				template.addStatement( m_ddls.createTableDefinition( shadow ) );
				template.addBatchDelimiter();
			}
		}
		
		template.addComment( "Feed Maintenance Procedures" );
		template.addDDL( createFeedMaintenanceProcedures( primarySchema, primaryTables ) );
		
		template.addComment( "Feed Control" );
		template.addStatement( getSharedSQLTemplate( primarySchema ) );
		
		return template.toString();
	}
	
	public String getSharedSQLTemplate( String primarySchema )
		throws LocalizedException
	{
		// The file is read again on every call, and null or empty text raises a LocalizedException
		// that names the path.
		String template = FileUtil.readText( m_templatePath.getAbsolutePath() );
		if ( template == null || template.length() == 0 )
			throw new LocalizedException( "com.prilelin.feeds.IllegalOperation", "missing or empty template file", m_templatePath.toString() );
		template = StringUtil.replace( template, "$PRIMARY_SCHEMA_OWNER$", primarySchema );
		template = StringUtil.replace( template, "$SHADOW_TABLE_PREFIX$", m_shadowTablePrefix );
		return template;
	}	
	
	public DDL createFeedMaintenanceProcedures( String primarySchema, SQLTable[] primaryTables )
	{
		DDL template = m_ddls.createDDL();
		
		// The append procedure uses INSERT INTO orders SELECT * FROM s_orders, which depends on
		// each shadow table having the same columns in the same order as the table it was copied
		// from.
		if ( m_useShadowTables )
		{
			template.addMultilineComment( "truncate shadow tables" );		
			StoredProcedure sproc = m_ddls.createStoredProcedure( SP_TRUNCATE_SHADOW_TABLES, primarySchema );
			for ( int i = 0; i < primaryTables.length; i++ )
			{
				String name = primaryTables[ i ].getName();
				sproc.addStatement( "TRUNCATE TABLE " + m_shadowTablePrefix + name );
			}
			template.addDDL( sproc.getDDL() );
	
			template.addMultilineComment( "append shadow tables" );		
			StoredProcedure sproc1 = m_ddls.createStoredProcedure( SP_APPEND_SHADOW_TABLES, primarySchema );
			for ( int i = 0; i < primaryTables.length; i++ )
			{
				String name = primaryTables[ i ].getName();
				sproc1.addStatement( "INSERT INTO " + name + " SELECT * FROM " + m_shadowTablePrefix + name );
			}
			template.addDDL( sproc1.getDDL() );
		}
		
		if ( m_batchKeyName != null )
		{
			template.addMultilineComment( "delete all records up to id" );
			StoredProcedure sproc = m_ddls.createStoredProcedure( SP_DELETE_TO_BATCH, primarySchema );
			
			// A single argument "id" of the batch key type; m_ddls.var renders the dialect's
			// reference to it.
			sproc.addArgument( "id", m_batchKeyType, false );
			
			for ( int i = 0; i < primaryTables.length; i++ )
			{
				String name = primaryTables[ i ].getName();
				// Removes the rows whose batch key is at or below id from every feed table, then
				// from feed_batch.
				sproc.addStatement( "DELETE FROM " + m_ddls.composeTableName( name, primarySchema ) + " WHERE " + m_batchKeyName + " <= " + m_ddls.var( "id" ) );
			}

			sproc.addStatement( "DELETE FROM feed_batch WHERE " + m_batchKeyName + " <=" + m_ddls.var( "id" ) );
			
			template.addDDL( sproc.getDDL() );
		}
		
		return template;
	}
	
	public String createUninstallDDL( String primarySchema )
	{
		return m_ddls.dropSchemaIfExists( primarySchema, true ).toString();
	}
	
	protected StandardXMLSchemaMapper getMapper( String dbtype, String schema )
		throws LocalizedException
	{
		StandardXMLSchemaMapper mapper = new StandardXMLSchemaMapper( dbtype );
		
		mapper.setDefaultLength( m_defaultStringLength );
		
		mapper.setUseSchema( schema );
		
		// leave room in table names for the shadow table prefix
		mapper.setNameRange( m_ddls.getNameRange() );						
		// With a dialect limit of 30 and the prefix "s_", mapped names are capped at 28 so that
		// the shadow names still fit.
		mapper.setNameLength( m_ddls.getNameLength() - m_shadowTablePrefix.length() );
		mapper.setNameExclude( m_ddls.getNameExclude() );
		
		if ( m_iidType != null )
			mapper.setIIDType( m_iidType, m_iidSize, m_iidDecimalDigits );
		if ( m_batchKeyName != null )
			mapper.useBatchKey( m_batchKeyName, m_batchKeyType, m_batchKeySize, m_batchKeyDecimalDigits );
			
		return mapper;
	}
	
	public DDLVariableBinding[] getDefaultInstallParameters()
	{
		// Returns an empty array rather than null when schemas are not created.
		if ( m_createSchemas )
			return m_ddls.getDefaultCreateSchemaBindings();
		else
			return new DDLVariableBinding[ 0 ];
	}
	
	public DDL createSchema( String schema )
	{
		return m_ddls.createSchema( schema );
	}

	/**
	 * Maps a database type name to its generator; getGenerator builds it under the class lock the
	 * first time it is called.
	 */
	private static Map s_generators = null;
	
	public static synchronized FeedDDLGenerator getGenerator( String dbtype )
	{
		// The map is built only once, so a configuration node that failed to bind stays missing,
		// and getGenerator returns null for its type as it does for any unknown type.
		if ( s_generators == null )
		{
			Log.info( "Debug.logging", "FeedDDLGeneratorConfig" );
			s_generators = new HashMap();
			
			IConfigDB config = ConfigUtil.getConfigDB();
			String baseTemplateDir = config.getValueAsString( "DDL Generation Parameters/feed_ddl_template_base_dir" );
			IConfigNode gc = config.getChildNode( "DDL Generation Parameters/feed_ddl_generators" );
			if ( gc != null )
			{			
				IConfigNode[] nodes = gc.nodes();
				for ( int i = 0; i < nodes.length; i++ )
				{
					try
					{
						bindGenerator( nodes[ i ], baseTemplateDir );
					}
					catch ( Exception e )
					{
						// The failure is logged per node, so the remaining nodes still get bound.
						Log.error( "Debug.logging", "DDLGeneratorError", nodes[ i ].getName(), e.getMessage() );
					}
				}
			}
		}
		
		return ( FeedDDLGenerator )s_generators.get( dbtype );
	}

	/**
	 * The class must extend FeedDDLGenerator and have a public constructor taking the template File. Otherwise
	 * an exception is thrown and the caller logs it.
	 */
	private static void bindGenerator( IConfigNode node, String baseTemplateDir )
		throws Exception
	{
		// The node's name is the key in the registry, and its ddl_generator value is the class to
		// load.
		String dbtype = node.getName();
		String classname = node.getValueAsString( "ddl_generator" );
		Log.info( "Debug.logging", "FeedDDLGeneratorBinding", dbtype, classname );
		Class genclass = Class.forName( classname );
		if ( FeedDDLGenerator.class.isAssignableFrom( genclass ) == false )
			throw new IllegalStateException( classname + " is not a subclass of FeedDDLGenerator." );
		Constructor con = genclass.getConstructor( new Class[] { File.class } );
		if ( con == null )
			throw new IllegalStateException( classname + " does not have the required constructor." );
		// Every generator receives the same base template directory, and its own node then becomes
		// its config.
		FeedDDLGenerator generator = ( FeedDDLGenerator )con.newInstance( new Object[] { new File( baseTemplateDir ) } );
		generator.setConfig( node );
		s_generators.put( dbtype, generator );	
	}
}
