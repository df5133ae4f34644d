package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.io.IOException;

/**
 * Physical store for a cache, adding catalog and schema names. CacheDataSourceDefinition refuses a
 * store that lacks either one.
 */
public class CachePhysicalStoreDefinition extends PhysicalStoreDefinition
{

	public static final String SERVER_PROP_CATALOG = "Catalog";
	public static final String SERVER_PROP_SCHEMA = "Schema";
	private String catalog = null;
	private String schema = null;


// -------------------------------------------------- 
// C O N S T R U C T O R S
// -------------------------------------------------- 


	public CachePhysicalStoreDefinition( )
	{
		super();
	}


	/**
	 * Catalog and schema follow the base fields, in the same order that write() emits them.
	 */
	public CachePhysicalStoreDefinition( InputStreamEx in ) throws IOException
	{
		super( in );
		this.catalog = in.readString( );
		this.schema = in.readString( );
	}// end method.

// --------------------------------------------
// P U B L I C M E T H O D S
// --------------------------------------------
	
	/**
	 * Get Catalog name.
	 */
	public String getCatalog( )
	{
		return catalog;
	}

	/**
     * Sets Catalog name.
	 * @param catalog
	 */
	public void setCatalog(String catalog)
	{
		this.catalog = catalog;
	}

	/**
	 * Returns the schema name
	 */
	public String getSchema( )
	{
		return schema;
	}

	/**
     * Sets Schema name.
     * @param schema
	 */
	public void setSchema( String schema )
	{
		this.schema = schema;
	}
		
// NODPENDENCY_REMOVE_START
// ------------------------------------------------------	
// ----------- O V E R R I D D E N M E T H O D S --------
// ------------------------------------------------------	
	public void write( OutputStreamEx out ) throws IOException
	{
		// The order must stay catalog then schema, to match the stream constructor.
		super.write( out );
		out.writeString( catalog );
		out.writeString( schema );
	}// end method.


// ---------------------------------------------
// N O D E P E N D E N C I E S M E T H O D S
// ---------------------------------------------

	public void xmlSerialize( XMLSerializer out )
	{
		// Catalog and schema are written as attributes after the base content.
		out.startElement( "CachePhysicalStoreDefinition" );
		super.xmlSerialize( out );
		out.addAttribute( "catalog", catalog );
		out.addAttribute( "schema", schema );
		out.endElement( );
	}// end method.
// NODPENDENCY_REMOVE_END

}// end class.
