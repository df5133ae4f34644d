/*
 * Defines a cache of a source view held in a cache database, and derives its relational table
 * layout on demand. The private init method reads the cache physical store and the source
 * definition from the repository. It then asks a database-specific CacheDDLGenerator for a
 * one-table mapping of the view's schema and renames that table's columns. Next it applies primary
 * keys, indexes and the incremental update column, and stores the result as the mapping.
 * getMapping, getSchema, getIncrementalUpdateColumn and getReferencedObjects each run init when
 * their state is still missing. The static isUsable helpers judge from catalog entry properties
 * whether a built cache may serve a query.
 */
package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.DateUtil;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.logging.Log;
import com.prilelin.ccs.batch.WorkflowParameters;
import com.prilelin.metadata.ddl.CacheDDLGenerator;
import com.prilelin.metadata.mapping.IndexConstraint;
import com.prilelin.metadata.mapping.IndexField;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.nie.compiler.CompileDetails;
import com.prilelin.repository.CatalogEntry;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLDatabaseMetadata;
import com.prilelin.sql.SQLIndex;
import com.prilelin.sql.SQLMetadata;
import com.prilelin.sql.SQLTable;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CacheDataSourceDefinition extends SQLDataSourceDefinition
{
	/**
	 * Keys of the catalog entry properties that isUsable and getTableName read.
	 */
	public static final String PROP_LAST_UPDATE = "lastUpdate";
	public static final String PROP_STATE = "cacheState";
	public static final String PROP_UNIQUE_ID = "uniqueID";
	public static final String PROP_TABLE_NAME  = "tableName";
	public static final String PROP_DROP_CACHE_TABLE_ON_DELETE = "dropCacheTableOnDelete";
	public static final String PROP_IS_LOCKED = "isLocked";
	public static final String PROP_LOCK_REQUEST_ID = "lockRequestID";
	

	public static final String STATE_DEFAULT     = "DEFAULT";
	public static final String STATE_ACTIVATED   = "ACTIVATED";
	public static final String STATE_DEACTIVATED = "DEACTIVATED";

	/**
	 * Unmodifiable, so adding to or removing from it throws UnsupportedOperationException; it
	 * holds the seven PROP_ keys.
	 */
	public static final Set propertyNames;

	static
	{
		Set names = new HashSet();
		names.add( PROP_STATE );
		names.add( PROP_LAST_UPDATE );
		names.add( PROP_UNIQUE_ID );
		names.add( PROP_DROP_CACHE_TABLE_ON_DELETE );
		names.add( PROP_TABLE_NAME );
		names.add( PROP_IS_LOCKED );
		names.add( PROP_LOCK_REQUEST_ID );

		propertyNames = Collections.unmodifiableSet( names );
	}

	public static Set getPropertyNames( )
	{
		return propertyNames;
	}

	/**
	 * Missing or empty lastUpdate text, or text that fails XML-schema date parsing, leaves the
	 * date null, which makes the cache unusable. A missing isLocked property gives
	 * Boolean.valueOf(null), which is false, so the entry counts as unlocked.
	 */
	public static boolean isUsable( CatalogEntry cache, Date lastViewUpdate )
	{
		String cacheState = cache.getProperty( PROP_STATE );
		String updateString = cache.getProperty( PROP_LAST_UPDATE );
		boolean isLocked = Boolean.valueOf( cache.getProperty( PROP_IS_LOCKED ) ).booleanValue();
		Date lastUpdate = null;
		if ( (updateString != null) && (updateString.length( ) > 0) )
		{
			try
			{
				lastUpdate = DateUtil.parseXML_SCHEMA_FORMAT( updateString );
			}
			catch ( ParseException ignore )
			{
			}
		}
		return isUsable( cacheState, isLocked, lastUpdate, lastViewUpdate );
	}

	/**
	 * Only an unlocked cache whose state is ACTIVATED, in any letter case, can be usable, and then
	 * only when both dates are known and the cache was built strictly later. For example, a cache
	 * built at 10:05 for a view changed at 10:00 is usable, but equal timestamps are not.
	 */
	public static boolean isUsable( String cacheState, boolean isLocked, Date lastCacheUpdate, Date lastViewUpdate )
	{
		if ( (null == cacheState) || isLocked )
		{
			return false;
		}
		else if ( STATE_ACTIVATED.equalsIgnoreCase( cacheState ) )
		{
			// Cache is OK, as long as the cache build is more recent than the
			// view
			return (null != lastCacheUpdate) && (null != lastViewUpdate) && lastCacheUpdate.after( lastViewUpdate );
		}

		// DEFAULT or DEACTIVATED
		return false;
	}

	/**
	 * Comparison ignores case, so "activated" is valid; a null value throws NullPointerException.
	 */
	public static boolean validState( String value )
	{
		return value.equalsIgnoreCase( STATE_DEFAULT ) || 
			   value.equalsIgnoreCase( STATE_ACTIVATED ) ||
			   value.equalsIgnoreCase( STATE_DEACTIVATED );
	}

	/**
	 * Name of the source whose data this cache holds; init requires it to be non-null.
	 */
	private ObjectName cachedView = null;
	/**
	 * Stays null until init copies it from the generator.
	 */
	private String shadowTablePrefix = null;
	private String defaultTableName = null;
	/**
	 * Lazily filled by getTableName and then never recomputed.
	 */
	private String tableName = null;
	private IndexConstraint[] indexConstraints = null;
	private WorkflowParameters defaults = null;
	private RepositoryContext context;
	/**
	 * Null means init has not completed yet; the accessors use that to decide whether to run init.
	 */
	protected XML_RDB_Map mapping = null;
	private String[] primaryKey = null;
	/**
	 * Resolved by init from incrementalUpdateColumnName unless the setter supplied it first.
	 */
	private SQLColumn incrementalUpdateColumn = null;
	private String incrementalUpdateColumnName;
	private boolean updateColumnIsFilter = false;
	private ObjectName incrementalUpdateSource = null;
	private String userDDLStatements = null;
	/**
	 * Optional table definition that init compares, column by column, with the mapped table.
	 */
	private SQLTable icdTable;
	private String[] columnNames;

	// -------------------------------------------------- C O N S T R U C T O R S
	//----------------------------------------------------------------------------

	public CacheDataSourceDefinition( )
	{
		super( );
	}
	
	/**
	 * Same as the constructor below, plus a table that init later validates the generated mapping
	 * against.
	 */
	public CacheDataSourceDefinition( ObjectName cacheDatabaseConnectionName, 
									  ObjectName sourceName,
									  String defaultTableName, 
									  String[] columnNames,
									  IndexConstraint[] indexes, 
									  String[] primaryKey,
									  String incrementalUpdateColumnName, 
									  boolean updateColumnIsFilter,
									  ObjectName incrementalUpdateSourceName, 
									  String userDDLStatements, 
									  SQLTable icdTable,
									  RepositoryContext context )
	{
		this( cacheDatabaseConnectionName, sourceName, defaultTableName, columnNames, indexes, primaryKey, incrementalUpdateColumnName,
			  updateColumnIsFilter, incrementalUpdateSourceName, userDDLStatements, context );

		this.icdTable = icdTable;
	}

	/**
	 * Records the configuration only; nothing is resolved until init, which the first lazy
	 * accessor triggers because mapping starts as null.
	 */
	public CacheDataSourceDefinition( ObjectName cacheDatabaseConnectionName, ObjectName sourceName, String defaultTableName, 
									  String[] columnNames, IndexConstraint[] indexes, String[] primaryKey,
									  String incrementalUpdateColumnName, boolean updateColumnIsFilter,
									  ObjectName incrementalUpdateSourceName, String userDDLStatements, RepositoryContext context )
	{
		super( );
		
		setObjectType( ObjectType.CACHE_DATA_SOURCE );
		setPhysicalStore( cacheDatabaseConnectionName );
		
		this.cachedView = sourceName;
		this.defaultTableName = defaultTableName;
		this.columnNames = columnNames;
		this.indexConstraints = indexes;
		this.primaryKey = primaryKey;
		this.incrementalUpdateColumnName = incrementalUpdateColumnName;
		this.updateColumnIsFilter = updateColumnIsFilter;
		this.incrementalUpdateSource = incrementalUpdateSourceName;
		this.userDDLStatements = userDDLStatements;
		this.context = context;
		this.defaults = null;
		this.mapping = null;
	}

	/**
	 * Fields are read in the order write emits its first part: the superclass data, the cached
	 * view's qualified name, a flag byte whose 0 means no default parameters, then the mapping. A
	 * mapping read here means the lazy accessors do not run init.
	 */
	public CacheDataSourceDefinition( InputStreamEx in ) throws IOException
	{
		super( in );
		
		try
		{
			this.cachedView = ObjectName.createName( in.readString( ) );
			this.defaults = (0 == in.readByte()) ? null : 
										new WorkflowParameters( in );
			this.mapping = new XML_RDB_Map( in );
		}
		catch ( LocalizedException e )
		{
			throw( new IOException( e.getMessage( ) ) );
		}
	}

	// --------------------------------------------- P U B L I C M E T H O D S
	// ----------------------------------------------------------------------------

	public ObjectName getCachedView( )
	{
		return cachedView;
	}

	public String getDefaultTableName( )
	{
		return defaultTableName;
	}

	/**
	 * A non-blank tableName property wins, otherwise the default table name is used, otherwise "".
	 * For example, a property of "  " trims to empty, so the default name is taken. The result is
	 * cached, so later property changes are not seen.
	 */
	public String getTableName( )
	{
		if (tableName == null) {
			String tblNameFP = getProperty (this.PROP_TABLE_NAME);
			if (tblNameFP != null && !tblNameFP.trim (). equals ("")) {
				tableName = tblNameFP;
			} else {
				tableName = getDefaultTableName ();
			}			
			if ( null == tableName )
			{
				tableName = "";
			}
		}
				
		return tableName;
	}

	public String getShadowTablePrefix( )
	{
		return shadowTablePrefix;
	}

	public IndexConstraint[] getIndexConstraints( )
	{
		return indexConstraints;
	}

	public String[] getPrimaryKey( ) 
	{
		return primaryKey;
	}
	
	/**
	 * Setting this before init makes init keep this column instead of looking one up by name.
	 */
	public void setIncrementalUpdateColumn( final SQLColumn incrCol )
	{
		this.incrementalUpdateColumn = incrCol;
	}

	/**
	 * Triggers init when no mapping exists, logging and rethrowing its failure. It can still
	 * return null when no incremental column name was configured.
	 */
	public SQLColumn getIncrementalUpdateColumn() throws LocalizedException {
		if (null == mapping) {
			// init was not called. Do now.
			try {
				init ();
			} catch (LocalizedException e) {
				Log.error(e.getMessage(), e.getArgs());
				throw e;
			}			
		}
		
		return this.incrementalUpdateColumn;
	}

	public boolean isUpdateColumnIsFilter( )
	{
		return updateColumnIsFilter;
	}
	
	public ObjectName getIncrementalUpdatesSource( )
	{
		return incrementalUpdateSource;
	}

	public String getUserDDLStatements( )
	{
		return userDDLStatements;
	}

	public void setUserDDLStatements( String userDDLStatements )
	{
		this.userDDLStatements = userDDLStatements;
	}

	public WorkflowParameters getDefaultUpdateParameters( )
	{
		return defaults;
	}

	/**
	 * Merges into any existing parameters through setAll instead of replacing them, starting from
	 * an empty set when none exist.
	 */
	public void setDefaultUpdateParameters( WorkflowParameters parameters )
	{
		if ( defaults == null )
		{
			defaults = new WorkflowParameters( );
		}

		defaults.setAll( parameters );
	}

	public void removeDefaultUpdateParameters( )
	{
		defaults = null;
	}

	// ----------------------------------- O V E R R I D E D I P M E T H O D S
	// -----------------------------------------------------------------

	public void write( OutputStreamEx out ) throws IOException
	{
		// Requires a non-null mapping, which comes either from init or from the stream
		// constructor.
		super.write( out );
		out.writeString( cachedView.getQualifiedName( ) );
		if ( defaults == null )
		{
			out.writeByte( (byte) 0 );
		}
		else
		{
			out.writeByte( (byte) 1 );
			defaults.write( out );
		}
		mapping.write( out );

		if ( incrementalUpdateColumn != null )
		{
			out.writeString( incrementalUpdateColumn.getName( ) );
		}
		out.writeBoolean( updateColumnIsFilter );
		// A missing incremental source is written as a null string so the slot is always present.
		if ( incrementalUpdateSource != null )
		{
			out.writeString( incrementalUpdateSource.getQualifiedName( ) );
		}
		else
		{
			out.writeString( null );
		}

		out.writeString( userDDLStatements );
	}

	public void xmlSerialize( XMLSerializer out )
	{
		// PrimaryTables is always written empty, and the ShadowTables prefix is null until init
		// has run.
		out.startElement( "CacheDataSourceDefinition" );
		super._xmlSerialize( out );

		out.startElement( "CachedView" );
		out.addText( cachedView.getQualifiedName( ) );
		out.endElement( );

		out.startElement( "PrimaryTables" );
		out.endElement( );

		out.startElement( "ShadowTables" );
		out.addAttribute( "prefix", shadowTablePrefix );
		out.endElement( );

		mapping.xmlSerialize( out );

		out.startElement( "IncrementalUpdates" );
		if ( incrementalUpdateColumn != null )
		{
			out.addAttribute( "incrementalUpdateColumn", incrementalUpdateColumn.getName( ) );
		}

		out.addAttribute( "updateColumnIsFilter", updateColumnIsFilter );
		if ( incrementalUpdateSource == null )
		{
			out.addAttribute( "incrementalUpdateSource", null );
		}
		else
		{
			out.addAttribute( "incrementalUpdateSource", incrementalUpdateSource.getQualifiedName( ) );
		}
		out.endElement( );

		out.startElement( "userDDLStatements" );
		out.addText( userDDLStatements );
		out.endElement( );

		out.endElement( );
	}

	// --------------- I N T E R F A C E 'N O D E P E N D E N C I E S R E M O T
	// E' M E T H O D S
	//-----------------------------------------------------------------------------------------------

    public Set getReferencedObjects( )
    {
        // Runs init when nothing is known yet; on failure the error is logged and an empty set is
        // stored, so init is not retried here.
        if (null == referenced) {
        	// need these in order to determine dependencies.
    		try {
    			init ();	
    		} catch (LocalizedException e) {
    			Log.error(e.getMessage(), e.getArgs());
    			referenced = Collections.EMPTY_SET;
    		}
        }
        
        return referenced;
    }

	/**
	 * Metadata set on the superclass takes precedence; otherwise it comes from the mapping, which
	 * may trigger init.
	 */
	public SQLMetadata getSQLMetadata( )
	{
		if ( super.getSQLMetadata( ) != null )
			return super.getSQLMetadata( );
		else
			return getMapping().getSQLMetadata();
	}

	/**
	 * On init failure a placeholder map over "UNKNOWN" database metadata is stored, so callers get
	 * a non-null map and later calls do not retry init.
	 */
	public XML_RDB_Map getMapping( )
	{
		if (null == mapping) {
			// init was not called. Do now.
			try {
				init ();
			} catch (LocalizedException e) {
				Log.error(e.getMessage(), e.getArgs());
				mapping = new XML_RDB_Map (new SQLDatabaseMetadata("UNKNOWN"));
			}			
		}
		return mapping;
	}
	
	/**
	 * The details argument is not used; init supplies the schema from the source view when none is
	 * set.
	 */
	public XMLSchema getSchema( CompileDetails details ) throws LocalizedException
	{
		if (null == schema) {
			// init was not called. Do now.
			try {
				init ();
			} catch (LocalizedException e) {
				Log.error(e.getMessage(), e.getArgs());
				throw e;
			}			
		}
		
		return schema;
	}
	
	private void init() throws LocalizedException {
		
		// The stored repository context drives every repository read below.
		CompileDetails details = new CompileDetails( this.context );
		RepositoryContext context = details.getRepositoryContext( );
		
		if (getPhysicalStore() == null) {
			throw new IllegalStateException("The cache physical store defintion is null for Cache Definition");
		}
		CachePhysicalStoreDefinition cps = getCachePhysicalStoreDefinition( getPhysicalStore(), context );
		String dbType = cps.getDatabaseType();

		if (cachedView == null) {
			throw new IllegalStateException("The source name is null for Cache Definition");
		}		
		DataSourceDefinition sourcedef = getDataSourceDefinition( cachedView, context );
		XMLSchema viewSchema = sourcedef.getSchema( details );
		// An existing schema is kept, so only the first init adopts the view's schema.
		if (null == this.schema) {
			this.schema = viewSchema;
		}
		boolean isSourceIOBTextualQuery = false;
		// Textual-query views make every mapped column nullable during the table validation below.
		if (sourcedef instanceof ViewDefinition) {
			isSourceIOBTextualQuery = ((ViewDefinition)sourcedef).isTextualQuery();
		}
		
		// The generator picked by database type supplies both the standard map and the shadow
		// table prefix.
		CacheDDLGenerator generator = CacheDDLGenerator.getGenerator( dbType );

		String tableName = getTableName();
	    if ((tableName == null) || tableName.length() <= 0)
			throw new IllegalStateException("The cache table name is empty or null");
	    
		// The map is built from the view schema, the cache store's schema name and the table name,
		// and is expected to contain exactly one table.
		XML_RDB_Map map = generator.createStandardMap(dbType, viewSchema, Collections.EMPTY_LIST, cps.getSchema(), new ArrayList(), getTableName());
		SQLTable mappedTable = map.getSQLMetadata().getOnlyTable();
		if (mappedTable == null)
			throw new IllegalStateException("Mapping seems to be corrupted, mapped table is null");
		// Renaming is positional, so the counts must match; for example, a view with 5 columns and
		// 4 given names fails here.
		if (mappedTable.getColumnCount() != this.columnNames.length) 
			throw new IllegalStateException("Number of column names specified " + columnNames.length +", is not equal to the number of columns in the source schema " + mappedTable.getColumnCount());
		mappedTable.renameColumns(this.columnNames);
		// Runs after renaming so both tables are compared with the final column layout.
		if (this.icdTable != null) 
			validateTablesAreEquivalent(mappedTable, this.icdTable, this.cachedView.getLocalName(), this.name.getQualifiedName(),isSourceIOBTextualQuery);
		
		this.shadowTablePrefix = generator.getShadowTablePrefix();
		
		// add mapped primary key
		if (this.primaryKey != null) {
			for (int i=0; i < this.primaryKey.length; i++) {
	    		String pkey = this.primaryKey[i];
	    		if (pkey != null) {
	    			// check if pkey is a valid column in the map
					if (mappedTable.getColumn(pkey) == null) 
						throw new IllegalStateException("Primary Key \"" + pkey + "\" doesn't match any columns in the table");
	    			mappedTable.addPrimaryKeyColumn(pkey);
					// make primary key columns not nullable
					mappedTable.getColumn(pkey).setNullable(false);
	    		}
			}
		}

		// add mapped indexes
		if (this.indexConstraints != null) {
			// Each index field's XPath is used as a column name; null ones are skipped, and an
			// index with no remaining columns is not added.
			for (int i=0; i < this.indexConstraints.length; i++) {	    			
				IndexConstraint idxCon = this.indexConstraints[i];
	    		SQLIndex index = new SQLIndex(idxCon.getName(), false);
	    		List colList = idxCon.getFields();
				
	    		Iterator it = colList.iterator();
	    		it = idxCon.getFields().iterator();
	    		while (it.hasNext()) {
	    			IndexField field = (IndexField)it.next();
	    			String colName = field.getXPath();
	    			if (colName == null) continue;
	    			// check if colName is a valid column in the map
					if (mappedTable.getColumn(colName) == null) 
						throw new IllegalStateException("Index column \"" + colName + "\" in \"" + idxCon.getName() + "\" doesn't match any columns in the table");
					index.addColumn (colName);
	    		}
	    		if (index.getColumnCount() > 0)
	    			mappedTable.addIndex(index);
			}
		}
		
		// map incremental update column if any
		if ((this.incrementalUpdateColumnName != null) && (this.incrementalUpdateColumn == null)) {
			this.incrementalUpdateColumn = mappedTable.getColumn(this.incrementalUpdateColumnName);

			this.incrementalUpdateColumn = mappedTable.getColumn(this.incrementalUpdateColumnName);
			if (this.incrementalUpdateColumn == null)
				throw new IllegalStateException("No corresponding source column for the incremental Column : " + this.incrementalUpdateColumnName);

			if (!this.updateColumnIsFilter && this.incrementalUpdateSource == null) {
				this.incrementalUpdateColumn = null;
				throw new IllegalStateException("UpdateColumnIsFilter is set to false and IncrementalUpdateSource is not specified");
			}
		}
		// Assigned last, so any exception above leaves mapping null and the next lazy accessor
		// retries init.
		this.mapping = map;
	}



	/**
	 * The object must be a PHYSICAL_STORE of this class and must name both a catalog and a schema,
	 * since the generated map needs the schema.
	 */
	private CachePhysicalStoreDefinition getCachePhysicalStoreDefinition( ObjectName file, RepositoryContext context ) throws LocalizedException
	{
		try
		{
			IRepositoryObject repObject = repository.read( file, true, context );
			if ( (repObject.getObjectType( ) != ObjectType.PHYSICAL_STORE) || (!(repObject instanceof CachePhysicalStoreDefinition)) )
			{
				String code = "metadata.CachePhysicalStoreDefinitionExpected";
				String qname = file.getQualifiedName( );
				throw new LocalizedException( "metadata.CachePhysicalStoreDefinitionExpected", qname );
			}

			CachePhysicalStoreDefinition cacheDS = (CachePhysicalStoreDefinition) repObject;
			if (cacheDS.getCatalog() == null)
				throw new IllegalStateException("Catalog name is not specified in cache connection definition file: " + file.getQualifiedName());

			if (cacheDS.getSchema() == null)
				throw new IllegalStateException("Schema name is not specified in cache connection definition file: " + file.getQualifiedName());
			
			return cacheDS;
		}
		catch ( Throwable e )
		{
			throw( e );
		}
	}

	/**
	 * Anything that is not a SOURCE-type DataSourceDefinition is rejected; a function gets its own
	 * message code so users learn that functions cannot be cached.
	 */
	private DataSourceDefinition getDataSourceDefinition( ObjectName file, RepositoryContext context ) throws LocalizedException
	{
		try
		{
			IRepositoryObject sourceObject = repository.read( file, true, context );
			ObjectType viewType = sourceObject.getObjectType( );

			if ( !viewType.isSubTypeOf( ObjectType.SOURCE ) || (!(sourceObject instanceof DataSourceDefinition)) )
			{
				String code;
				if ( sourceObject instanceof FunctionDefinition )
					code = "metadata.CreateCacheForFunction";
				else
					code = "metadata.DataSourceExpected";

				String qname = file.getQualifiedName( );
				throw new LocalizedException( code, qname );
			}

			return (DataSourceDefinition) sourceObject;
		}
		catch ( Throwable e )
		{
			throw ( e );
		}
	}

	/**
	 * Columns are paired by position and must share SQL type codes. The mapped column's
	 * nullability is then overwritten with the textual-query rule or with the cache definition's
	 * value; for example, a non-nullable column in the cache definition makes the mapped column
	 * non-nullable.
	 */
	private void validateTablesAreEquivalent(SQLTable mappedTable,
			SQLTable icdTable, String sourceName, String icdName,
			boolean isSourceIOBTextualQuery) {
		List/*SQLColumn*/ mappedColumns = mappedTable.getColumns();
		List/*SQLColumn*/ icdColumns 	= icdTable.getColumns();
		
		if (mappedColumns.size() != icdColumns.size()) 
			throw new IllegalStateException("Source (" + sourceName + ") is not in sync with cache defintion (" + icdName + ")");

		Iterator iter1 = mappedColumns.iterator();
		Iterator iter  = icdColumns.iterator();
		for (; iter.hasNext();) {
			SQLColumn cacheCol  = (SQLColumn) iter.next();
			SQLColumn sourceCol = (SQLColumn) iter1.next();
			if (  cacheCol.getTypeCode() != sourceCol.getTypeCode() ) {
				throw new IllegalStateException("Source (" + sourceName + ") is not in sync with cache defintion (" + icdName + ")");
			}
			// textual query sources always get nullable columns; otherwise
			// nullability follows the cache definition
			if (isSourceIOBTextualQuery) {
				sourceCol.setNullable(true);
			} else {
				sourceCol.setNullable(cacheCol.isNullable());
			}
		}
		
	}
	
}
