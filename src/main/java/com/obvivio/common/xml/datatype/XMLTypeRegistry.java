/*
 * Holds the records an XMLComplexType registers: one TypeInfo per attribute, one for the body, and
 * one per child element or array. Lookups walk the lists by exact name and return null when
 * nothing matches.
 */
package com.obvivio.common.xml.datatype;

import java.util.ArrayList;
import java.util.List;

/**
 * What an XMLComplexType registered: its attributes, its body and its child elements and arrays,
 * in registration order.
 */
public class XMLTypeRegistry
{
	public static class TypeInfo
	{
		private final String name;
		private XMLDataType obj;
		private final int use;
		private final boolean array;

		TypeInfo( String name, XMLDataType obj, int use, boolean array )
		{
			this.name = name;
			this.obj = obj;
			this.use = use;
			this.array = array;
		}

		String getName( )
		{
			return name;
		}

		public XMLDataType getObj( )
		{
			return obj;
		}

		public void setObj( XMLDataType obj )
		{
			this.obj = obj;
		}

		/**
		 * 0 when the item is required, 1 when it is optional.
		 */
		public int getUse( )
		{
			return use;
		}

		public boolean isArray( )
		{
			return array;
		}
	}

	/**
	 * Package code reaches this list directly. The element list is only reached through
	 * getElemInfoList, which returns the live list, so anything added there is found by
	 * getElemInfoList's callers and by getElemInfo.
	 */
	final List attrInfoList = new ArrayList( );
	private final List elemInfoList = new ArrayList( );
	/**
	 * Null until code in the package assigns it.
	 */
	TypeInfo body;

	public List getElemInfoList( )
	{
		return elemInfoList;
	}

	/**
	 * This is a linear scan, so when two entries share a name, the one registered first is
	 * returned.
	 */
	TypeInfo getElemInfo( String name )
	{
		for ( int i = 0; i < elemInfoList.size( ); i++ )
		{
			TypeInfo info = (TypeInfo) elemInfoList.get( i );
			if ( info.getName( ).equals( name ) )
				return info;
		}
		return null;
	}

	TypeInfo getAttrInfo( String name )
	{
		for ( int i = 0; i < attrInfoList.size( ); i++ )
		{
			TypeInfo info = (TypeInfo) attrInfoList.get( i );
			if ( info.getName( ).equals( name ) )
				return info;
		}
		return null;
	}
}
