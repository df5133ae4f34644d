package com.obvivio.common.xml.serialization;

import com.obvivio.common.io.UTF8;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.DateUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;

/**
 * Reads rows of values from a binary XML stream, in the token form that
 * com.prilelin.shredder.BinaryXMLShredder documents. Elements, attributes, comments and 0xFE
 * markers are skipped; every value token (0x07, 0x09 to 0x14) is the next column, and each
 * columnCount values make a row. Values come back as Boolean, Integer (0x0C to 0x0E), Long, Double
 * (0x10, 0x11), BigDecimal, java.util.Date or String, and null for 0x09.
 */
public class BXMLDataDeserializer
{
	private final DataInputStream in;

	private final int columnCount;

	private Object[] row;

	private int rowNumber = 0;

	private boolean exhausted = false;

	private boolean wasNull = false;

	public BXMLDataDeserializer( InputStream in, int columnCount )
	{
		this.in = in instanceof DataInputStream ? (DataInputStream) in : new DataInputStream( in );
		this.columnCount = columnCount;
	}

	/**
	 * Reads the next row; false once the stream has ended. A stream that ends inside a row fails
	 * with bxml.IncompleteRow.
	 */
	public boolean next( ) throws IOException, LocalizedException
	{
		row = null;
		if ( exhausted )
			return false;
		Object[] values = new Object[columnCount];
		int n = 0;
		do
		{
			int token = in.read( );
			switch ( token )
			{
				case -1 :
					exhausted = true;
					if ( n > 0 )
						throw new LocalizedException( "bxml.IncompleteRow", String.valueOf( n ), String.valueOf( columnCount ) );
					return false;
				case 0x01 :
					in.readShort( );
					UTF8.skipString( in );
					break;
				case 0x02 :
				case 0x08 :
					UTF8.skipString( in );
					break;
				case 0x03 :
					in.readShort( );
					break;
				case 0x04 :
				case 0xFE :
					break;
				case 0x05 :
					UTF8.skipString( in );
					readValue( in.readByte( ) );
					break;
				case 0x06 :
					in.readShort( );
					readValue( in.readByte( ) );
					break;
				case 0x07 :
					values[n++] = new String( UTF8.readString( in ) );
					break;
				default :
					values[n++] = readValue( token );
			}
		}
		while ( n < columnCount );
		row = values;
		rowNumber++;
		return true;
	}

	private Object readValue( int type ) throws IOException, LocalizedException
	{
		switch ( type )
		{
			case 0x09 :
				return null;
			case 0x0A :
				return Boolean.TRUE;
			case 0x0B :
				return Boolean.FALSE;
			case 0x0C :
				return Integer.valueOf( in.readByte( ) );
			case 0x0D :
				return Integer.valueOf( in.readShort( ) );
			case 0x0E :
				return Integer.valueOf( in.readInt( ) );
			case 0x0F :
				return Long.valueOf( in.readLong( ) );
			case 0x10 :
				return Double.valueOf( in.readFloat( ) );
			case 0x11 :
				return Double.valueOf( in.readDouble( ) );
			case 0x12 :
				return new BigDecimal( new String( UTF8.readString( in ) ) );
			case 0x13 :
				String text = new String( UTF8.readString( in ) );
				try
				{
					return DateUtil.parseXML_SCHEMA_FORMAT( text );
				}
				catch ( ParseException e )
				{
					throw new LocalizedException( "bxml.InvalidDateTime", text );
				}
			case 0x14 :
				return new String( UTF8.readString( in ) );
			default :
				throw new LocalizedException( "bxml.InvalidToken", String.valueOf( type ) );
		}
	}

	/**
	 * The value of a 1-based column of the current row.
	 */
	public Object get( int index ) throws LocalizedException
	{
		if ( row == null )
			throw new LocalizedException( "bxml.NoCurrentRow" );
		if ( index < 1 || index > columnCount )
			throw new LocalizedException( "bxml.InvalidColumnIndex", String.valueOf( index ) );
		Object value = row[index - 1];
		wasNull = value == null;
		return value;
	}

	/**
	 * The values of the current row, or null when there is none.
	 */
	public Object[] getRowValues( )
	{
		return row;
	}

	/**
	 * The 1-based number of the last row read, 0 before the first.
	 */
	public int getRow( )
	{
		return rowNumber;
	}

	/**
	 * Whether the last value taken with get was null.
	 */
	public boolean wasNull( )
	{
		return wasNull;
	}

	public boolean isExhausted( )
	{
		return exhausted;
	}

	/**
	 * Reads and drops the rest of the stream, returning the number of bytes dropped.
	 */
	public long exhaust( ) throws IOException
	{
		long count = 0;
		byte[] buffer = new byte[8192];
		for ( int n = in.read( buffer ); n != -1; n = in.read( buffer ) )
			count += n;
		exhausted = true;
		row = null;
		return count;
	}

	/**
	 * Reads raw bytes of the stream from where row reading stopped; -1 at the end. LocalizedException
	 * is declared for the callers that catch it.
	 */
	public int read( byte[] buffer ) throws IOException, LocalizedException
	{
		int n = in.read( buffer );
		if ( n == -1 )
			exhausted = true;
		return n;
	}

	public void close( ) throws IOException
	{
		in.close( );
	}
}
