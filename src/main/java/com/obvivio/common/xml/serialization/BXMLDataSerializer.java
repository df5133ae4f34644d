package com.obvivio.common.xml.serialization;

import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.util.DateUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Writes query parameter values as binary XML, in the token form that
 * com.prilelin.shredder.BinaryXMLShredder documents: a "Params" element holding one "Param"
 * element per parameter, in order, each with one typed value token. For example, the single value
 * Integer 5 is 02 "Params" 02 "Param" 0E 00000005 04 04, each string being an int byte count
 * followed by UTF-8.
 */
public class BXMLDataSerializer
{
	private Object[] params;

	/**
	 * For use with setParams.
	 */
	public BXMLDataSerializer( )
	{
		this( 0 );
	}

	/**
	 * All parameters start as null.
	 */
	public BXMLDataSerializer( int paramCount )
	{
		params = new Object[paramCount];
	}

	/**
	 * Sets the parameter at a 1-based position.
	 */
	public void setParam( int position, Object value )
	{
		params[position - 1] = value;
	}

	/**
	 * Replaces all parameters with a copy of the array.
	 */
	public void setParams( Object[] values )
	{
		params = values.clone( );
	}

	public ByteArrayInputStream serializeParams( ) throws IOException
	{
		return new ByteArrayInputStream( serializeParamsAsByteArray( ) );
	}

	public byte[] serializeParamsAsByteArray( ) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream( );
		OutputStreamEx out = new OutputStreamEx( bytes );
		out.write( 0x02 );
		out.writeString( "Params" );
		for ( int i = 0; i < params.length; i++ )
		{
			out.write( 0x02 );
			out.writeString( "Param" );
			writeValue( out, params[i] );
			out.write( 0x04 );
		}
		out.write( 0x04 );
		out.flush( );
		return bytes.toByteArray( );
	}

	/**
	 * Null is 0x09; Boolean 0x0A/0x0B; Byte, Short, Integer, Long, Float and Double 0x0C to 0x11
	 * with their big-endian bytes; BigDecimal 0x12 and Date 0x13 (XML Schema format) as strings;
	 * anything else 0x14 with its string form.
	 */
	private static void writeValue( OutputStreamEx out, Object value ) throws IOException
	{
		if ( value == null )
			out.write( 0x09 );
		else if ( value instanceof Boolean )
			out.write( ( (Boolean) value ).booleanValue( ) ? 0x0A : 0x0B );
		else if ( value instanceof Byte )
		{
			out.write( 0x0C );
			out.writeByte( ( (Byte) value ).byteValue( ) );
		}
		else if ( value instanceof Short )
		{
			out.write( 0x0D );
			out.writeShort( ( (Short) value ).shortValue( ) );
		}
		else if ( value instanceof Integer )
		{
			out.write( 0x0E );
			out.writeInt( ( (Integer) value ).intValue( ) );
		}
		else if ( value instanceof Long )
		{
			out.write( 0x0F );
			out.writeLong( ( (Long) value ).longValue( ) );
		}
		else if ( value instanceof Float )
		{
			out.write( 0x10 );
			out.writeFloat( ( (Float) value ).floatValue( ) );
		}
		else if ( value instanceof Double )
		{
			out.write( 0x11 );
			out.writeDouble( ( (Double) value ).doubleValue( ) );
		}
		else if ( value instanceof BigDecimal )
		{
			out.write( 0x12 );
			out.writeString( value.toString( ) );
		}
		else if ( value instanceof Date )
		{
			out.write( 0x13 );
			out.writeString( DateUtil.formatXML_SCHEMA_FORMAT( (Date) value ) );
		}
		else
		{
			out.write( 0x14 );
			out.writeString( value.toString( ) );
		}
	}
}
