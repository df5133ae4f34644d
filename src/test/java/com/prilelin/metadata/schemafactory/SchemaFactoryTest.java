/*
 * Builds a four-column table, maps it with row elements named "row", and turns the map into a
 * schema with SchemaFactory. It stores that schema in a SQL data source definition, writes the
 * definition to bytes and reads it back from them. It then checks the root element's table and key
 * annotations. Last, it compares a one-line summary per column of name, SQL name, occurrence
 * range, base type and facets.
 */
package com.prilelin.metadata.schemafactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.xml.schema.Facet;
import com.obvivio.common.xml.schema.SchemaElement;
import com.obvivio.common.xml.schema.SimpleTypeRestriction;
import com.obvivio.common.xml.schema.Utils;
import com.obvivio.common.xml.schema.XMLSchema;
import com.prilelin.metadata.SQLDataSourceDefinition;
import com.prilelin.metadata.mapping.MapUtil;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.nie.compiler.CompileDetails;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLDatabaseMetadata;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class SchemaFactoryTest
{
	/**
	 * A table mapped as the metadata bridge maps one (rows named "row"), turned into a schema,
	 * stored in a SQL data source definition and read back from its stream form.
	 */
	@Test
	void tableSchemaSurvivesTheDefinitionStream( ) throws Exception
	{
		SQLTable table = new SQLTable( "", "APP", "ORDERS", SQLTableBase.Type.TABLE );
		// The expected summary pairs the last argument with occurrence: ID, the only column given
		// false, comes back 1..1, while the three given true come back 0..1.
		table.addColumn( new SQLColumn( "ID", "INTEGER", Types.INTEGER, 0, 0, false ) );
		// Length 40 surfaces as the string facet maxLength=40.
		table.addColumn( new SQLColumn( "CUSTOMER", "VARCHAR", Types.VARCHAR, 40, 0, true ) );
		// Precision 10 and scale 2 surface as totalDigits=10 and fractionDigits=2 on a decimal
		// base.
		table.addColumn( new SQLColumn( "AMOUNT", "DECIMAL", Types.DECIMAL, 10, 2, true ) );
		table.addColumn( new SQLColumn( "PLACED", "TIMESTAMP", Types.TIMESTAMP, 0, 0, true ) );
		// Read back below as the column annotation on the row element, whose name must be ID.
		table.addPrimaryKeyColumn( "ID" );
		// The row element's name comes from "row", which is why the only root element is expected
		// to be called row.
		XML_RDB_Map map = MapUtil.simpleMap( new SQLDatabaseMetadata( "Derby" ), table, "row", null );

		SQLDataSourceDefinition ds = new SQLDataSourceDefinition( );
		ds.setObjectName( ObjectName.createName( "/orders" ) );
		ds.setObjectType( ObjectType.MAP );
		ds.setSchema( new SchemaFactory( map ).convertMapToXMLSchema( false ) );
		ds.setPhysicalStore( ObjectName.createName( "/derby" ) );
		ds.setSQLMetadata( map.getSQLMetadata( ) );
		ByteArrayOutputStream bytes = new ByteArrayOutputStream( );
		OutputStreamEx out = new OutputStreamEx( bytes );
		// The definition is written and flushed before toByteArray so any buffered output is in
		// the copy that the reading constructor parses.
		ds.write( out );
		out.flush( );
		XMLSchema schema = new SQLDataSourceDefinition( new InputStreamEx( new ByteArrayInputStream( bytes.toByteArray( ) ) ) )
				.getSchema( (CompileDetails) null );

		assertTrue( schema.isV0Schema( ) );
		List roots = schema.getRootElements( );
		assertEquals( 1, roots.size( ) );
		SchemaElement row = (SchemaElement) roots.get( 0 );
		assertEquals( "row", row.getName( ).getName( ) );
		// next() is called without hasNext(), so the annotation has to be present on the re-read
		// schema for the assertion to be reached.
		Element tableInfo = (Element) row.getAnnotation( ).getElementsFromAppInfoItems( Utils.XML_ANNOTATION_TABLE ).next( );
		assertEquals( "ORDERS", tableInfo.getAttribute( "name" ) );
		Element key = (Element) row.getAnnotation( ).getElementsFromAppInfoItems( Utils.XML_ANNOTATION_COLUMN ).next( );
		assertEquals( "ID", key.getAttribute( "name" ) );

		StringBuilder columns = new StringBuilder( );
		// The summary is compared as one string, so the children must come back in the order the
		// columns were added: ID, CUSTOMER, AMOUNT, PLACED.
		for ( Iterator it = row.getAllowedChildren( ).iterator( ); it.hasNext( ); )
		{
			SchemaElement.EDescriptor d = (SchemaElement.EDescriptor) it.next( );
			SchemaElement col = d.getElement( );
			Element info = (Element) col.getAnnotation( ).getElementsFromAppInfoItems( Utils.XML_ANNOTATION_COLUMN_INFO ).next( );
			columns.append( col.getName( ).getName( ) ).append( ' ' ).append( info.getAttribute( "actuateSQLName" ) )
					.append( ' ' ).append( d.getMinOccurs( ) ).append( ".." ).append( d.getMaxOccurs( ) ).append( ' ' );
			// A null result means the column has a plain type, whose local name is printed (int,
			// dateTime). Otherwise the restriction's base and each of its facets are printed.
			SimpleTypeRestriction restriction = (SimpleTypeRestriction) col.resolveSimpleType( );
			if ( restriction == null )
				columns.append( col.getType( ).getLocalName( ) );
			else
			{
				columns.append( restriction.getBase( ).getLocalName( ) );
				for ( Iterator f = restriction.getFacets( ).iterator( ); f.hasNext( ); )
				{
					Facet facet = (Facet) f.next( );
					// Facet types are ints compared with the codes for the names. Anything that is
					// neither maxLength nor totalDigits is labelled fractionDigits, which fits the
					// three kinds this table produces.
					columns.append( ' ' ).append( facet.getType( ) == Facet.getIntRepresentation( "maxLength" ) ? "maxLength"
							: facet.getType( ) == Facet.getIntRepresentation( "totalDigits" ) ? "totalDigits" : "fractionDigits" )
							.append( '=' ).append( facet.getValue( ) );
				}
			}
			columns.append( '\n' );
		}
		// AMOUNT shows fractionDigits before totalDigits because facets are printed in the
		// restriction's own order, not the order of the column's arguments.
		assertEquals( "ID ID 1..1 int\nCUSTOMER CUSTOMER 0..1 string maxLength=40\n"
				+ "AMOUNT AMOUNT 0..1 decimal fractionDigits=2 totalDigits=10\nPLACED PLACED 0..1 dateTime\n", columns.toString( ) );
	}
}
