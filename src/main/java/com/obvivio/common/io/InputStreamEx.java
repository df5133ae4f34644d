package com.obvivio.common.io;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.HashTree;
import com.obvivio.common.util.Tree;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The reading half of the binary network protocol and repository format: reads back
 * what OutputStreamEx writes.
 */
public class InputStreamEx extends DataInputStream
{
	public InputStreamEx( InputStream in )
	{
		super( in );
	}

	public String readString( ) throws IOException
	{
		char[] chars = UTF8.readString( this );
		return chars == null ? null : new String( chars );
	}

	public Date readDate( ) throws IOException
	{
		return readBoolean( ) ? new Date( readLong( ) ) : null;
	}

	public Map readMap( ) throws IOException
	{
		int n = readInt( );
		if ( n < 0 )
			return null;
		Map map = new HashMap( );
		for ( int i = 0; i < n; i++ )
		{
			String key = readString( );
			map.put( key, readValue( ) );
		}
		return map;
	}

	private Object readValue( ) throws IOException
	{
		int tag = readByte( );
		switch ( tag )
		{
			case OutputStreamEx.NULL :
				return null;
			case OutputStreamEx.STRING :
				return readString( );
			case OutputStreamEx.BOOLEAN :
				return Boolean.valueOf( readBoolean( ) );
			case OutputStreamEx.INTEGER :
				return Integer.valueOf( readInt( ) );
			case OutputStreamEx.DOUBLE :
				return Double.valueOf( readDouble( ) );
			case OutputStreamEx.DECIMAL :
				return new BigDecimal( readString( ) );
			case OutputStreamEx.DATE :
				return new Date( readLong( ) );
			default :
				throw new IOException( "Invalid value type: " + tag );
		}
	}

	/**
	 * Reads an exception written by OutputStreamEx.writeException.
	 */
	public LocalizedException readException( ) throws IOException
	{
		String key = readString( );
		String[] args = new String[readInt( )];
		for ( int i = 0; i < args.length; i++ )
			args[i] = readString( );
		return new LocalizedException( key, (Object[]) args );
	}

	/**
	 * Reads a Tree: the entry count, then for each entry the key path (a count of
	 * strings, then the strings) and a value tagged as in a map.
	 */
	public Tree readTree( ) throws IOException
	{
		Tree tree = new HashTree( );
		for ( int n = readInt( ); n > 0; n-- )
		{
			String[] key = new String[readInt( )];
			for ( int i = 0; i < key.length; i++ )
				key[i] = readString( );
			tree.put( key, readValue( ) );
		}
		return tree;
	}
}
