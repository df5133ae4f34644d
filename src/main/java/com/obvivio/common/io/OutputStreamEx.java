package com.obvivio.common.io;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedIOException;
import com.obvivio.common.util.ExceptionUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * The writing half of the binary network protocol and repository format: big-endian
 * numbers as DataOutputStream writes them, plus strings, dates, maps and exceptions
 * in the forms that InputStreamEx reads back.
 */
public class OutputStreamEx extends DataOutputStream
{
	// Type tags of the map values.
	static final int NULL = 0;
	static final int STRING = 1;
	static final int BOOLEAN = 2;
	static final int INTEGER = 3;
	static final int DOUBLE = 4;
	static final int DECIMAL = 5;
	static final int DATE = 6;

	public OutputStreamEx( OutputStream out )
	{
		super( out );
	}

	/**
	 * Writes an int count of UTF-8 bytes, -1 for null, then the bytes.
	 */
	public void writeString( String s ) throws IOException
	{
		if ( s == null )
		{
			writeInt( -1 );
			return;
		}
		byte[] bytes = s.getBytes( StandardCharsets.UTF_8 );
		writeInt( bytes.length );
		write( bytes );
	}

	/**
	 * Writes each char as two bytes, to be read back with readChar.
	 */
	public void writeChars( char[] chars, int off, int len ) throws IOException
	{
		for ( int i = off; i < off + len; i++ )
			writeChar( chars[i] );
	}

	/**
	 * Writes a presence flag, then the time in milliseconds.
	 */
	public void writeDate( Date date ) throws IOException
	{
		writeBoolean( date != null );
		if ( date != null )
			writeLong( date.getTime( ) );
	}

	/**
	 * Writes the entry count (-1 for null), then each String key and tagged value.
	 * Values may be String, Boolean, Integer, Double, BigDecimal, Date or null.
	 */
	public void writeMap( Map map ) throws IOException
	{
		if ( map == null )
		{
			writeInt( -1 );
			return;
		}
		writeInt( map.size( ) );
		for ( Iterator itr = map.entrySet( ).iterator( ); itr.hasNext( ); )
		{
			Map.Entry entry = (Map.Entry) itr.next( );
			writeString( (String) entry.getKey( ) );
			writeValue( entry.getValue( ) );
		}
	}

	private void writeValue( Object value ) throws IOException
	{
		if ( value == null )
			writeByte( NULL );
		else if ( value instanceof String )
		{
			writeByte( STRING );
			writeString( (String) value );
		}
		else if ( value instanceof Boolean )
		{
			writeByte( BOOLEAN );
			writeBoolean( ( (Boolean) value ).booleanValue( ) );
		}
		else if ( value instanceof Integer )
		{
			writeByte( INTEGER );
			writeInt( ( (Integer) value ).intValue( ) );
		}
		else if ( value instanceof Double )
		{
			writeByte( DOUBLE );
			writeDouble( ( (Double) value ).doubleValue( ) );
		}
		else if ( value instanceof BigDecimal )
		{
			writeByte( DECIMAL );
			writeString( value.toString( ) );
		}
		else if ( value instanceof Date )
		{
			writeByte( DATE );
			writeLong( ( (Date) value ).getTime( ) );
		}
		else
			throw new IOException( "Cannot write a value of " + value.getClass( ).getName( ) );
	}

	/**
	 * Writes an exception as a message key and its arguments. An exception that has
	 * no key is sent as "UnexpectedException" with its stack trace.
	 */
	public void writeException( Exception e ) throws IOException
	{
		String key;
		String[] args;
		if ( e instanceof LocalizedException )
		{
			key = ( (LocalizedException) e ).getMessageKey( );
			args = ( (LocalizedException) e ).getArgs( );
		}
		else if ( e instanceof LocalizedIOException )
		{
			key = ( (LocalizedIOException) e ).getMessageKey( );
			args = ( (LocalizedIOException) e ).getArgs( );
		}
		else
		{
			key = "UnexpectedException";
			args = new String[] { ExceptionUtil.getStackTrace( e ) };
		}
		writeString( key );
		writeInt( args.length );
		for ( int i = 0; i < args.length; i++ )
			writeString( args[i] );
	}
}
