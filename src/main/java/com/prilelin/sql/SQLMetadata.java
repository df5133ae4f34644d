package com.prilelin.sql;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.obvivio.schemas.actuate11.ArrayOfCatalog;
import com.obvivio.schemas.actuate11.ArrayOfProcDescription;
import com.obvivio.schemas.actuate11.ArrayOfSchema;
import com.obvivio.schemas.actuate11.ArrayOfTable;
import com.obvivio.schemas.actuate11.Catalog;
import com.obvivio.schemas.actuate11.ProcDescription;
import com.obvivio.schemas.actuate11.Schema;
import com.obvivio.schemas.actuate11.Table;
import com.prilelin.typesystem.DataType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base class for all kinds of SQL metadata. It contains the available
 * catalogs, schemas, tables and stored procedures.
 */
public abstract class SQLMetadata
	implements XMLSerializable
{
	public static final int TYPE_DATABASE = 0;
	public static final int TYPE_ODA = 1;
	public static final String SQLObjectTYPE_TABLE = "TABLE";
	public static final String SQLObjectTYPE_STORED_PROCEDURE = "STORED_PROCEDURE";
	
	public abstract int getType();
	public abstract SQLTable getTableInfoFromSource( SQLTable t ) throws LocalizedException;
	public abstract DataType getXMLSchemaDataType( SQLColumn column );
	public abstract DataType convertXMLSchemaDataType( DataType xmlDataType );
	public abstract SQLMetadata newInstance();
	
	// catalog -> schema -> object type -> object name -> object
	private Map catalogs = new TreeMap();
	
	
	public SQLMetadata()
	{
	}
	
	
	/**
	 * Creates metadata from a stream of serialized tables.
	 * @param in the stream to read.
	 * @throws IOException if an IO error occurs while reading.
	 */
	public SQLMetadata( InputStreamEx in )
		throws IOException
	{
		// The stream holds a count followed by that many tables. Each entry is read as a SQLTable,
		// matching what write() emits.
		final int n = in.readInt();
		for( int i = 0; i < n; ++i )
			addSQLObjectToCatalog( new SQLTable( in ) );
	}
	
	
	/**
	 * Gets the schemas in a catalog that matches a certain pattern.
	 * @param catalog the catalog to search for schemas. If it is null, 
	 * search all catalogs.
	 * @param schemaPattern prefix of the schema name. 
	 * If it is null, search all schemas.
	 * @return a list with the name of the matched schemas.
	 * @throws LocalizedException
	 */
	public String[][] getSchemas( String catalog, String schemaPattern ) throws LocalizedException
	{
		
		// A null catalog searches every catalog. A single catalog is wrapped in a one-entry map so
		// that the same loop serves both cases. An unknown catalog gives an empty array.
		final Map matches;
		if( catalog == null )
		{
			matches = catalogs;
		}
		else
		{
			final Map temp = (Map)catalogs.get( catalog );
			if( temp == null )
				return new String[0][];
			matches = Collections.singletonMap( catalog, temp );
		}
		
		List list = new ArrayList();
		for( Iterator itr1 = matches.entrySet().iterator(); itr1.hasNext(); )
		{
			final Map.Entry entry = (Map.Entry)itr1.next();
			final String c = (String)entry.getKey();
			final Map schemaMap = (Map)entry.getValue();
			for( Iterator itr2 = schemaMap.keySet().iterator(); itr2.hasNext(); )
			{
				final String schemaName = (String)itr2.next();
				// The schema pattern is a case-sensitive prefix: "SAL" matches "SALES" but not
				// "sales".
				if( schemaPattern != null && !schemaName.startsWith( schemaPattern ) )
					continue;
				
				list.add( new String[]{ c, schemaName } );	
			}

		}
		String[][] res = new String[list.size()][];
		for( int i = 0, n = list.size(); i < n; ++i )
			res[i] = (String[])list.get( i );
		
		return res;
	}

	

	/**
	 * Gets the tables in a catalog or schema.
	 * @param catalog the catalog to search for tables. If it is null, 
	 * search all catalogs.
	 * @param schema schema the schema to search for tables. If it is null, 
	 * search all schemas.
	 * @param type specify one type of SQL objects to return. If it is null,
	 * search all SQL objects.
	 * @return a list with the qualified name of the matched tables.
	 */
	public String[][] getTables( String catalog, String schema, SQLTableBase.Type type )
	{		
		// Narrows level by level through catalog, schema and object type; a null key keeps every
		// entry at its level. Only TABLE objects are looked at, so stored procedures are never
		// returned here.
		Collection matches = search( catalogs, catalog );
		matches = search( matches, schema );
		matches = search( matches, SQLObjectTYPE_TABLE );
		
		ArrayList list = new ArrayList();
		for( Iterator itr1 = matches.iterator(); itr1.hasNext(); )
		{			
			for( Iterator itr2 = ((Map)itr1.next()).values().iterator(); itr2.hasNext(); )
			{
				SQLTable t = (SQLTable)itr2.next();
				if( type != null && type != t.getType() )
					continue;
				final String c = t.getCatalog();
				final String s = t.getSchema();
				final String n = t.getName();
				list.add( new String[] { c, s, n } );	
			}
		}

		String[][] res = new String[list.size()][];
		for( int i = 0; i < res.length; ++i )
			res[i] = (String[])list.get( i );
		return res;
	}
	
	
	/**
	 * Gets the table info in this metadata if it is the only table, 
	 * ignoring catalog/schema.
	 * @return a SQLTable
	 * @throws UnsupportedOperationException if there are no tables or more than one
	 * @throws LocalizedException if the table info cannot be obtained
	 */	
	public SQLTable getOnlyTable() throws LocalizedException
	{
		String[][] tables = getTables( null, null, null );
		if( tables.length == 0 )
			throw new UnsupportedOperationException( "No tables in metadata." );
		if( tables.length > 1 )
			throw new UnsupportedOperationException( "Multiple tables in metadata unexpected." );
		// Goes through getTableInfo, so the subclass's getTableInfoFromSource decides what is
		// returned.
		return getTableInfo( tables[0] );
	}
	 
	/**
	 * An empty key matches any pattern. A null or empty pattern matches only an empty key. The
	 * first matching key in the map's iteration order wins; returns null if none matches.
	 */
	private Map findSchemaPattern( String schemaPattern, Map schemaPatternMap)
	{
		String searchPattern = schemaPattern;		
		if( schemaPattern == null )
			searchPattern = "";
		
		for( Iterator iterator = schemaPatternMap.keySet().iterator();
			 iterator.hasNext(); )
		{
			String pattern = (String) iterator.next();
			
			if ( pattern.equals( "" ) ||
				(!searchPattern.equals( "" ) && 
			     pattern.startsWith( searchPattern )) )
			{
				return (Map) schemaPatternMap.get( pattern );
			}					
		}
		
		return null;
	}
	
	/**
	 * Converts the catalogs/schemas/objects to a metadata object.
	 * @param type of SQL objects required for metadata
	 * @return cache items of given SQL type in metadata object
	 * @throws LocalizedException
	 */	
	public ArrayOfCatalog getSQLObjects( SQLTableBase.Type type ) throws LocalizedException
	{
		// Builds catalog -> schema -> tables/procedures. Catalogs with no schemas are dropped. A
		// schema is kept even when none of its objects match the type.
		Iterator catalogIterator = catalogs.keySet().iterator();
		List catalogList = new LinkedList();
		
		while( catalogIterator.hasNext() )
		{
			String catalogName = (String) catalogIterator.next();			
			Map schemaMap = (Map) catalogs.get( catalogName );
			Iterator schemaIterator = schemaMap.keySet().iterator();
			List schemaList = new LinkedList();
						
			while( schemaIterator.hasNext() )
			{
				String schemaName = (String)schemaIterator.next();
				Map objectTypeMap = (Map) schemaMap.get( schemaName );
				Schema thisSchema = new Schema();
				thisSchema.setName( schemaName );
					
				Iterator objectTypeIterator = objectTypeMap.keySet().iterator();
					
				while( objectTypeIterator.hasNext() )
				{
					String objectType = (String) objectTypeIterator.next();
					Map objectMap = (Map) objectTypeMap.get( objectType );

					// Empty object maps are skipped before the type check.
					if( objectMap.size() == 0 ) continue;
						
					// addSQLObjectToCatalog only ever files objects under these two types.
					if( !objectType.equals( SQLObjectTYPE_STORED_PROCEDURE ) && 
						!objectType.equals( SQLObjectTYPE_TABLE ) )
					{
						throw new IllegalStateException( 
									"Unknown Object Type : " + objectType );
					}
						
					// Procedures are included only when STORED_PROC is requested. A null type
					// yields tables and views only.
					if( objectType.equals( SQLObjectTYPE_STORED_PROCEDURE ) && 
						type == SQLTableBase.Type.STORED_PROC )
					{
						Iterator spIterator = objectMap.keySet().iterator();
						ArrayOfProcDescription procDesc = new ArrayOfProcDescription();
						thisSchema.setProcedureList( procDesc );
						procDesc.setProcDescription(
								new ProcDescription[ objectMap.size() ] );
						
						int spCounter = 0;
						while( spIterator.hasNext() )
						{												  
							SQLStoredProcedure spProc = (SQLStoredProcedure) objectMap.get(
										 							spIterator.next() );
							ProcDescription thisSP = new ProcDescription();
							thisSP.setName( spProc.getName() );
							thisSP.setRemarks( spProc.getRemark() );
							procDesc.setProcDescription( spCounter, thisSP );
							++spCounter;
						}
					}
						
					if( objectType.equals( SQLObjectTYPE_TABLE ) && 
						(type == null || 
						 type == SQLTableBase.Type.TABLE || 
					     type == SQLTableBase.Type.VIEW) )
					{
						Iterator tableIterator = objectMap.keySet().iterator();
						ArrayOfTable tableArray = new ArrayOfTable();
						thisSchema.setTables( tableArray );
						// Two passes: the first counts the matching tables so the array is sized
						// exactly, the second fills it. For example, 5 tables and 2 views with
						// type VIEW give an array of 2.
						int tblCounter = 0;
							
						while( tableIterator.hasNext() )
						{
							SQLTable tbl = (SQLTable) objectMap.get( 
												tableIterator.next() );
							if( type != null && 
								type != tbl.getType() ) continue;
							++tblCounter;
						}
							
						// Moves on to the next object type. The schema keeps an ArrayOfTable with
						// no table array set.
						if( tblCounter == 0 ) continue;
						tableArray.setTable( new Table[ tblCounter ] );
						tblCounter = 0;
						tableIterator = objectMap.keySet().iterator();
							
						while( tableIterator.hasNext() )
						{
							SQLTable tbl = (SQLTable) objectMap.get( 
												tableIterator.next() );
								
							if( type != null && 
								type != tbl.getType() ) continue;
									  
							Table thisTbl = new Table();
							thisTbl.setName( tbl.getName() );
							thisTbl.setType( tbl.getType().getName() );
							tableArray.setTable( tblCounter, thisTbl );
							++tblCounter;
						}
					}
				}
				schemaList.add( thisSchema );
			}
			if( schemaList.size() == 0 ) continue;
			Catalog thisCatalog = new Catalog();
			thisCatalog.setName( catalogName );
			ArrayOfSchema schemaArray = new ArrayOfSchema();
			schemaArray.setSchema( new Schema[ schemaList.size() ] );
				
			for( int i=0; i < schemaList.size(); ++i )
			{
				schemaArray.setSchema( i, (Schema) schemaList.get( i ) );
			}
			thisCatalog.setSchemas( schemaArray );
			catalogList.add( thisCatalog );
		}
		ArrayOfCatalog catalogArray = new ArrayOfCatalog();
		catalogArray.setCatalog( new Catalog[ catalogList.size() ] );
		
		for( int i=0; i < catalogList.size(); ++i )
		{
			catalogArray.setCatalog( i, (Catalog) catalogList.get( i ) );
		} 
		
		return( catalogArray );
	}
	
	/**
	 * Gets the table info for a given qualified name.
	 * @param qname a table name, potentially qualified with the catalog
	 * and schema.
	 * @return the matching table, or null if none matches
	 * @throws LocalizedException
	 */
	public SQLTable getTableInfo( String qname ) throws LocalizedException
	{		
		return getTableInfo( SQLObject.parseQualifiedName( qname ) );
	}
	
	
	/**
	 * Gets the table info for a given qualified name.
	 * @param qname a table name, potentially qualified with the catalog
	 * and schema; must have between one and three parts.
	 * @return the matching table, or null if none matches
	 * @throws LocalizedException
	 */
	public SQLTable getTableInfo( String[] qname ) throws LocalizedException
	{		
		// Parts are read from the right. {"c","s","t"} gives catalog c, schema s, table t.
		// {"s","t"} gives schema s with any catalog. {"t"} searches all catalogs and schemas.
		final int length = qname.length;
		if( length < 1 || length > 3 )
		{
			String code = "sql.InvalidTableName";
			throw new LocalizedException( 
					"sql.InvalidTableName",
					toString( qname ) );
		}
		
		final String catalog = length > 2 ? qname[0] : null;
		final String schema = length > 1 ? qname[ length - 2 ] : null;
		final String table = qname[ length - 1 ];
		return getTableInfo( catalog, schema, table );
	}

	
	public SQLTable getTableInfo( String searchCatalog, String searchSchema, String searchTable )
		throws LocalizedException
	{		
		// Returns null when nothing matches. Otherwise the subclass supplies the full table
		// details.
		final SQLTable t = findSQLTable( searchCatalog, searchSchema, searchTable );
		if( t == null )
			return null;
				
		return getTableInfoFromSource( t );
	}
	
		
	private SQLTable findSQLTable( String searchCatalog, String searchSchema, String searchTable )
		throws LocalizedException
	{
		// A null catalog or schema matches every entry at that level. For example, table "T" in
		// schemas "A" and "B" with a null schema is ambiguous and throws sql.AmbiguousTableName,
		// naming the search and the first two matches.
		Collection matches = search( catalogs, searchCatalog );
		matches = search( matches, searchSchema );
		matches = search( matches, SQLObjectTYPE_TABLE );
		matches = search( matches, searchTable );
		
		if( matches.isEmpty() )
			return null;
		
		SQLTable t = null; 
		for( Iterator itr = matches.iterator(); itr.hasNext(); )
		{
			final SQLTable temp = (SQLTable)itr.next();
			if( temp == null )
				continue;
			
			if( t == null )
			{
				t = temp;
			}
			else
			{
				String code = "sql.AmbiguousTableName";
				String name = toString( searchCatalog, searchSchema, searchTable );
				String name1 = t.getQualifiedName();
				String name2 = temp.getQualifiedName();
				throw new LocalizedException( "sql.AmbiguousTableName", name, name1, name2 );
			}
		}
		
		return t;
	}
	
		
	/**
	 * Files the object under catalog/schema/type/name, creating each level on first use. Only
	 * tables and stored procedures are accepted; anything else throws IllegalStateException.
	 */
	public void addSQLObjectToCatalog ( SQLObject object )
	{
		String objectType = null;
		
		if( object instanceof SQLTable )
		{
			objectType = SQLObjectTYPE_TABLE;
		}
		else if ( object instanceof SQLStoredProcedure )
		{
			objectType = SQLObjectTYPE_STORED_PROCEDURE;
		}
		else
		{
			throw new IllegalStateException( "Unkown SQL Object : " + object );
		}
		
		Map schemas = (Map)catalogs.get( object.getCatalog() );
		if( schemas == null )
		{
			schemas = new TreeMap();
			catalogs.put( object.getCatalog(), schemas );
		}
		
		Map objectTypeMap = (Map)schemas.get( object.getSchema() );
		if( objectTypeMap == null )
		{
			objectTypeMap = new TreeMap();
			schemas.put( object.getSchema(), objectTypeMap );
		}
		
		Map objectMap = (Map)objectTypeMap.get( objectType );
		if( objectMap == null )
		{
			objectMap = new TreeMap();
			objectTypeMap.put( objectType, objectMap );
		}
		// The first object added under a name wins; later ones with the same name are ignored
		// without error.
		if( !objectMap.containsKey( object.getName() ) )
		{
			objectMap.put( object.getName(), object );
		}
	}
			
	
	/**
	 * Writes the table metadata to a stream.
	 * @param out the stream to write to.
	 * @throws IOException if an IO error occurs while writing.
	 */
	public void write( OutputStreamEx out ) throws IOException
	{
		// Four searches flatten catalogs -> schemas -> TABLE type -> tables. The total count is
		// written first so the stream constructor knows how many tables to read.
		final Collection matches1 = search( catalogs, null );
		final Collection matches2 = search( matches1, null );
		final Collection matches3 = search( matches2, SQLObjectTYPE_TABLE );
		final Collection matches4 = search( matches3, null );
		out.writeInt( matches4.size() );
		for( Iterator itr = matches4.iterator(); itr.hasNext(); )
			((SQLTable)itr.next()).write( out );
	}

	
	/**
	 * Serialize this object as XML.
	 */
	public void xmlSerializeContents( XMLSerializer out )
	{
		// Same flattening as write(), but over every type: objects come out sorted by catalog, schema,
		// type and name.
		final Collection matches1 = search( catalogs, null );
		final Collection matches2 = search( matches1, null );
		final Collection matches3 = search( matches2, null );
		final Collection matches4 = search( matches3, null );
		for( Iterator itr = matches4.iterator(); itr.hasNext(); )
			((SQLObject)itr.next()).xmlSerialize( out );
	}
	
	
	public String toString()
	{
		return XMLUtil.indentingToString( this );
	}
		
	
	/**
	 * Joins parts with dots for error messages: {"c","s","t"} -> "c.s.t".
	 */
	private static String toString( String[] qname )
	{
		StringBuffer buf = new StringBuffer();
		for( int i = 0; i < qname.length; ++i )
		{
			if( i > 0 )
				buf.append( '.' );
			buf.append( qname[i] );
		}
		return buf.toString();
	}
	
	
	/**
	 * A null or empty catalog or schema is left out: (null, "s", "t") -> "s.t".
	 */
	private static String toString( String catalog, String schema, String table )
	{
		StringBuffer buf = new StringBuffer();
		if( catalog != null && catalog.length() > 0 )
		{
			buf.append( catalog );
			buf.append( '.' );
		}
		if( schema != null && schema.length() > 0 )
		{
			buf.append( schema );
			buf.append( '.' );
		}
		buf.append( table );
		return buf.toString();
	}
	
	
	/**
	 * Applies the key to each map in turn and concatenates the results in source order.
	 */
	private static Collection search( Collection sources, String key )
	{
		List list = new ArrayList();
		
		for( Iterator itr = sources.iterator(); itr.hasNext(); )
			list.addAll( search( (Map)itr.next(), key ) );
		
		return list;
	}

	
	/**
	 * A null key selects all values. A missing key gives an empty list; otherwise the result is a
	 * one-element collection.
	 */
	private static Collection search( Map source, String key )
	{
		if( key == null || key == "" )
			return source.values();
		Object res = source.get( key );
		if( res == null )
			return Collections.EMPTY_LIST;
		return Collections.singleton( res );
	}

}
