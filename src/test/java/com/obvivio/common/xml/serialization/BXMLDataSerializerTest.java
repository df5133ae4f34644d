package com.obvivio.common.xml.serialization;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.DateUtil;
import com.obvivio.common.xml.schema.XMLSchema;
import com.prilelin.metadata.mapping.StandardXMLSchemaMapper;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.shredder.BinaryXMLShredder;
import com.prilelin.shredder.ITupleWriter;
import com.prilelin.shredder.ShredderTrace;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class BXMLDataSerializerTest
{
	private static final Date PLACED = new Date( 1700000000250L );

	/** One parameter of every type the serializer writes, in order. */
	private static BXMLDataSerializer params( )
	{
		Object[] values = { "Zürich 東京", null, Integer.valueOf( 42 ), new BigDecimal( "-1234.50" ),
				Double.valueOf( 2.5 ), Boolean.TRUE, PLACED, Long.valueOf( 9000000000L ), Short.valueOf( (short) -7 ),
				Byte.valueOf( (byte) 3 ), Float.valueOf( 0.5f ) };
		BXMLDataSerializer serializer = new BXMLDataSerializer( values.length );
		for ( int i = 0; i < values.length; i++ )
			serializer.setParam( i + 1, values[i] );
		return serializer;
	}

	/**
	 * The cache update's load: a map made from the row schema for the cache table, the binary
	 * shredder opened on a tuple writer, then the stream shredded. The Params element has no rule
	 * and passes its Param rows through.
	 */
	@Test
	void shredderWritesOneTuplePerParam( ) throws Exception
	{
		XMLSchema schema = new XMLSchema( "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema'>"
				+ "<xsd:element name='Param' type='xsd:string' nillable='true'/></xsd:schema>" );
		StandardXMLSchemaMapper mapper = new StandardXMLSchemaMapper( "Derby" );
		mapper.setTableName( "PARAMS" );
		XML_RDB_Map map = mapper.mapSchema( schema, new ArrayList( ), new ArrayList( ) );

		List<String> calls = new ArrayList<>( );
		BinaryXMLShredder shredder = new BinaryXMLShredder( map, null );
		ITupleWriter writer = new ITupleWriter( )
		{
			public void cancel( ) {}
			public void open( ) { calls.add( "open" ); }
			public void openTable( SQLTable table ) { calls.add( "openTable " + table.getName( ) ); }
			public void writeTuple( String table, Object[] values ) { calls.add( table + " " + Arrays.toString( values ) ); }
			public void closeTable( String table ) { calls.add( "closeTable " + table ); }
			public void close( ) { calls.add( "close" ); }
			public void setTrace( ShredderTrace trace ) {}
		};
		shredder.open( writer, null );
		shredder.shred( params( ).serializeParams( ) );
		shredder.close( );

		assertEquals( Arrays.asList( "open", "openTable PARAMS", "PARAMS [Zürich 東京]", "PARAMS [null]", "PARAMS [42]",
				"PARAMS [-1234.50]", "PARAMS [2.5]", "PARAMS [true]",
				"PARAMS [" + DateUtil.formatXML_SCHEMA_FORMAT( PLACED ) + "]", "PARAMS [9000000000]", "PARAMS [-7]",
				"PARAMS [3]", "PARAMS [0.5]", "closeTable PARAMS", "close" ), calls );

		// The Params element mapped to one row of DOC, kept by the root context and holding its
		// ordinal, with its Param rows as before: that row is written at close, before DOC closes.
		SQLTable doc = new SQLTable( "", "", "DOC", SQLTableBase.Type.TABLE );
		doc.addColumn( new SQLColumn( "ORD", "INTEGER", Types.INTEGER, 10, 0, true ) );
		map.addJoinRow( "", "", "singular", "element", "Params", "c9", doc, new ArrayList( ), new ArrayList( ) );
		map.addInfoRow( "ordinal", "c9", "Params", doc, new ArrayList( ), doc.getColumn( 0 ) );
		map.addJoinRow( "c9", "Params", "multiple", "element", "Param", "c1", map.getSQLMetadata( ).getTableInfo( "PARAMS" ),
				new ArrayList( ), new ArrayList( ) );
		calls.clear( );
		shredder = new BinaryXMLShredder( map, null );
		shredder.open( writer, null );
		shredder.shred( params( ).serializeParams( ) );
		shredder.close( );
		assertTrue( calls.contains( "PARAMS [0.5]" ) && calls.indexOf( "DOC [1]" ) >= 0
				&& calls.indexOf( "DOC [1]" ) < calls.indexOf( "closeTable DOC" ), calls.toString( ) );
	}

	/** The stream read back as one row; read as rows of twelve it ends inside the first row. */
	@Test
	void deserializerReadsTheParamsAsOneRow( ) throws Exception
	{
		byte[] bytes = params( ).serializeParamsAsByteArray( );
		BXMLDataDeserializer in = new BXMLDataDeserializer( new ByteArrayInputStream( bytes ), 11 );
		assertTrue( in.next( ) );
		assertArrayEquals( new Object[] { "Zürich 東京", null, 42, new BigDecimal( "-1234.50" ), 2.5, Boolean.TRUE, PLACED,
				9000000000L, -7, 3, 0.5 }, in.getRowValues( ) );
		in.get( 2 );
		assertTrue( in.wasNull( ) );
		assertFalse( in.next( ) );

		BXMLDataDeserializer cut = new BXMLDataDeserializer( new ByteArrayInputStream( bytes ), 12 );
		LocalizedException e = assertThrows( LocalizedException.class, cut::next );
		assertEquals( "bxml.IncompleteRow", e.getMessageKey( ) );
	}
}
