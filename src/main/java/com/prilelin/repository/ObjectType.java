/*
 * Keeps an interned tree of repository object types in which each qualified name maps to one
 * shared instance, so isSubTypeOf can compare by identity. Root types live in the static types
 * map, and each type holds its own children map; getObjectType walks this tree and creates any
 * missing levels on the way. A subtype's property names are the union of its parent's and its own,
 * fixed when it is first created. The types map is declared before the constants so that it exists
 * when their initializers call getObjectType.
 */
package com.prilelin.repository;

import com.prilelin.metadata.CacheDataSourceDefinition;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public final class ObjectType implements Comparable
{
	private static final HashMap types = new HashMap();

	public static final ObjectType FOLDER = getObjectType( "Folder" );
	public static final ObjectType PHYSICAL_STORE = getObjectType( "Physical Store" );
	public static final ObjectType SOURCE = getObjectType( "Data Source" );
	public static final ObjectType INFO_OBJECT = SOURCE.getSubType( "Info Object" );
	public static final ObjectType MAP = SOURCE.getSubType( "Map" );
	public static final ObjectType SQL_MAP = SOURCE.getSubType( "SQL Map" );
	/**
	 * Only the first creation of a subtype sets its property names; a later lookup of Data Source
	 * : Cache returns this instance unchanged.
	 */
	public static final ObjectType CACHE_DATA_SOURCE = SOURCE.getSubType( "Cache", CacheDataSourceDefinition.getPropertyNames() );
	public static final ObjectType RECORD_MATCHER = getObjectType( "Record Matcher" );
	
	private final ObjectType parent;
	private final HashMap children = new HashMap();
	private final String qname;
	private final String name;
	private final Set propertyNames;
	
	private ObjectType( ObjectType parent, String name )
	{
		this( parent, name, Collections.EMPTY_SET );
	}
	
	private ObjectType( ObjectType parent, String name, Set propertyNames )
	{
		this.parent = parent;
		this.name = name;
		this.propertyNames = propertyNames;

		// Qualified names join the chain with " : ", e.g. Data Source : Map, which
		// getObjectType(String) can split back into its parts.
		if ( this.parent == null )
			this.qname = name;
		else
			this.qname = this.parent.getQualifiedName() + " : " + name;
	}

	public int compareTo( Object obj )
	{
		ObjectType temp = ( ObjectType ) obj;
		return getQualifiedName().compareTo( temp.getQualifiedName() );
	}
	
	public static ObjectType getObjectType( String name )
	{
		// Splits on colons and trims each part, so "Data Source : Map" and "Data Source:Map" reach
		// the same type; StringTokenizer drops empty segments between adjacent colons.
		StringTokenizer tokens = new StringTokenizer( name, ":" );
		String[] parsed = new String[ tokens.countTokens() ];
		int i = 0;
		while ( tokens.hasMoreTokens() )
		{
			parsed[ i ] = tokens.nextToken().trim();
			++i;
		}
		
		return getObjectType( parsed );
	}
	
	public synchronized static ObjectType getObjectType( String[] name )
	{
		// An empty array, such as the one an empty string produces, has no root and is rejected.
		if ( name.length == 0 )
			throw new IllegalArgumentException();
		
		String root = name[ 0 ];
		ObjectType current = ( ObjectType ) types.get( root );
		if ( current == null )
		{
			current = new ObjectType( null, root );
			types.put( root, current );
		}
		
		int n = name.length;
		for ( int i = 1; i < n; i++ )
			current = current.getSubType( name[ i ] );
			
		return current;
	}

	public String getQualifiedName()
	{
		return this.qname;
	}	
	
	protected String getLocalName()
	{
		return this.name;
	}
	
	public ObjectType getRootType()
	{
		ObjectType current = this;
		while ( current.parent != null )
			current = current.parent;

		return current;
	}
	
	public ObjectType getParentType()
	{
		return this.parent;
	}
	
	private synchronized ObjectType getSubType( String name )
	{
		return getSubType( name, Collections.EMPTY_SET );
	}
	
	/**
	 * Creates the child on first request with an unmodifiable copy of the merged property sets;
	 * later calls return the cached child whatever propertyNames they pass.
	 */
	private synchronized ObjectType getSubType( String name, Set propertyNames )
	{
		ObjectType t = null;
		
		if ( ( name == null ) || ( name.length() == 0 ) )
			throw new IllegalArgumentException();
		else
		{
			t = ( ObjectType ) children.get( name );
			if ( t == null )
			{
				Set newPropertyNames = new HashSet();
				newPropertyNames.addAll( this.propertyNames );
				newPropertyNames.addAll( propertyNames );
					
				t = new ObjectType( this, name, Collections.unmodifiableSet( newPropertyNames ) );
				children.put( name, t );
			}
				
			return t;			
		}
	}
	
	public boolean isSubTypeOf( ObjectType type )
	{
		// Identity check that walks up the parent chain; it works because every type is reached
		// through the registry and so exists only once.
		if ( this == type )
			return true;
		else if ( this.parent == null )
			return false;
		else
			return this.parent.isSubTypeOf( type );
	}
	
	public Set getPropertyNames()
	{
		return this.propertyNames;
	}
	
	public String toString()
	{
		return this.qname;
	}
}
