/*
 * Serves metadata that reports TYPE_ODA, over the catalog tree kept by the base class, which is
 * filled through addSQLObjectToCatalog or read from a stream. Tables come back exactly as stored,
 * with no trip to a source. Of the type operations, only mapping a column to an XML Schema type is
 * implemented; the others throw IllegalStateException. XML output wraps the base contents in a
 * DatabaseODAMetadata element.
 */
package com.prilelin.sql;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.metadata.typemapping.IODNimbleMap;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.NimbleToXMLSchemaMapper;

import java.io.IOException;

public final class SQLODAMetadata 
	extends SQLMetadata
	implements XMLSerializable
{


	public SQLODAMetadata()
	{
		super();
	}
	
	
	public SQLODAMetadata( InputStreamEx in ) 
		throws IOException 
	{
		super( in );
	}

	public int getType() 
	{
		return TYPE_ODA;
	}
	
	
	public DataType getColumnType( String SQLType, Integer columnSize, Integer decimals )
	{
		throw new IllegalStateException( "Operation not supported" );
	}
	
	
	public DataType getXMLSchemaDataType( SQLColumn column )
	{
		// The column's type name is resolved to an IOD data type and mapped to a Nimble type.
		// Facets are added below only for string and decimal types; any other type is mapped
		// without size facets.
		DataType nimbleDT = IODNimbleMap.IODToNimble( 
				com.obvivio.istudio.iod.model.DataType.get( column.getTypeName() ) );
		int size = column.getSize();
		int decimals = column.getDecimalDigits();
		
		if( nimbleDT.equals( NimbleDomain.DT_STRING ) )
		{
			// A size of zero or less is treated as unknown, so a string column with size 0 gets a
			// length facet of 100.
			if( size <= 0 ) size = 100;
			nimbleDT = NimbleDomain.DOMAIN.getDataType( 
					nimbleDT.getName(), 
					new NimbleDomain.StringFacets( size ) );
		}
		else if ( nimbleDT.equals( NimbleDomain.DT_DECIMAL ) )
		{
			// An unknown decimal size replaces both values, so size 0 with 2 decimals becomes
			// precision 38 and scale 8.
			if( size <= 0 ) { size = 38; decimals = 8; }
			nimbleDT = NimbleDomain.DOMAIN.getDataType( 
					nimbleDT.getName(),
					new NimbleDomain.DecimalFacets( size, decimals ) );
		}
		
		return NimbleToXMLSchemaMapper.MAPPER.mapDataType( nimbleDT );
	}
	
		
	public DataType convertXMLSchemaDataType( DataType xmlDT )
	{
		throw new IllegalStateException( "Operation not supported." );
	}
	
	
	public SQLMetadata newInstance()
	{
		return new SQLODAMetadata();
	}
	
	
	/**
	 * The table is returned unchanged, so getTableInfo hands back the stored object itself.
	 */
	public SQLTable getTableInfoFromSource( SQLTable t ) throws LocalizedException
	{
		return t;
	}
	
	
	public SQLTable createComputedTable( String name, String customSQL, String[] qname )
		throws LocalizedException
	{
		throw new IllegalStateException( "Operation not supported." );
	}

	
	/**
	 * Writes this metadata out to a stream.
	 * @param out the stream to write to.
	 * @throws IOException if an IO error occurs while writing.
	 */
	public void write( OutputStreamEx out ) throws IOException
	{
		super.write( out );
	}
	

	/**
	 * Serialize this object as XML.
	 */
	public void xmlSerialize( XMLSerializer out )
	{
		out.startElement( "DatabaseODAMetadata" );
		super.xmlSerializeContents( out );
		out.endElement();
	}
	

	public String toString()
	{
		return XMLUtil.indentingToString( this );
	}

	
	/**
	 * Joins the parts with dots, so {"c","s","t"} gives "c.s.t".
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

}
