package com.obvivio.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers: copy, create and remove directories, unzip, and read a whole text file.
 */
public final class FileUtil
{
	private FileUtil( )
	{
	}

	/**
	 * Copies the bytes of src to dest, replacing dest if it exists; dest's parent directory is
	 * created when missing. The last-modified time is copied too.
	 * 
	 * @throws IOException if src cannot be read or dest cannot be written
	 */
	public static void copyFile( File src, File dest ) throws IOException
	{
		File parent = dest.getAbsoluteFile( ).getParentFile( );
		if ( parent != null && !parent.isDirectory( ) && !parent.mkdirs( ) && !parent.isDirectory( ) )
			throw new IOException( "cannot create directory " + parent );
		Files.copy( src.toPath( ), dest.toPath( ), StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.COPY_ATTRIBUTES );
	}

	/**
	 * Creates the directory at path and any missing parents.
	 * 
	 * @return true if it is a directory afterwards
	 */
	public static boolean createDirectory( String path )
	{
		return createDirectory( new File( path ) );
	}

	/**
	 * Creates dir and any missing parents.
	 * 
	 * @return true if dir is a directory afterwards
	 */
	public static boolean createDirectory( File dir )
	{
		return dir.isDirectory( ) || dir.mkdirs( ) || dir.isDirectory( );
	}

	/**
	 * Deletes everything inside dir, recursively, but leaves dir itself. Symbolic links are
	 * deleted, not followed. Entries that cannot be deleted are left in place.
	 * 
	 * @return true if dir is empty afterwards
	 */
	public static boolean removeDirectory( File dir )
	{
		File[] children = dir.listFiles( );
		if ( children == null )
			return false;
		boolean ok = true;
		for ( int i = 0; i < children.length; i++ )
			ok &= delete( children[i] );
		return ok;
	}

	/**
	 * Deletes f, and everything inside it when it is a directory, like rm -rf. A missing f is no
	 * error.
	 * 
	 * @throws IOException if something could not be deleted
	 */
	public static void rmrf( File f ) throws IOException
	{
		if ( !exists( f ) )
			return;
		if ( !delete( f ) )
			throw new IOException( "cannot delete " + f );
	}

	private static boolean exists( File f )
	{
		return f.exists( ) || Files.isSymbolicLink( f.toPath( ) );
	}

	/** Deletes f recursively without following symbolic links. */
	private static boolean delete( File f )
	{
		boolean ok = true;
		if ( f.isDirectory( ) && !Files.isSymbolicLink( f.toPath( ) ) )
			ok = removeDirectory( f );
		return f.delete( ) && ok;
	}

	/**
	 * Extracts the zip or jar file zip into destDir, creating destDir and sub-directories as
	 * needed and replacing files that exist. Entries whose path would leave destDir are refused.
	 * 
	 * @throws IOException if the archive cannot be read, an entry cannot be written or an entry
	 *             path leaves destDir
	 */
	public static void unzip( File zip, File destDir ) throws IOException
	{
		File root = destDir.getCanonicalFile( );
		if ( !createDirectory( root ) )
			throw new IOException( "cannot create directory " + root );
		String rootPath = root.getPath( ) + File.separator;
		ZipFile zf = new ZipFile( zip );
		try
		{
			byte[] buf = new byte[8192];
			for ( Enumeration<? extends ZipEntry> en = zf.entries( ); en.hasMoreElements( ); )
			{
				ZipEntry entry = en.nextElement( );
				File target = new File( root, entry.getName( ) ).getCanonicalFile( );
				if ( !target.getPath( ).startsWith( rootPath ) && !target.equals( root ) )
					throw new IOException( "zip entry outside the target directory: " + entry.getName( ) );
				if ( entry.isDirectory( ) )
				{
					if ( !createDirectory( target ) )
						throw new IOException( "cannot create directory " + target );
					continue;
				}
				File parent = target.getParentFile( );
				if ( !createDirectory( parent ) )
					throw new IOException( "cannot create directory " + parent );
				InputStream in = zf.getInputStream( entry );
				try
				{
					OutputStream out = new FileOutputStream( target );
					try
					{
						int n;
						while ( ( n = in.read( buf ) ) > 0 )
							out.write( buf, 0, n );
					}
					finally
					{
						out.close( );
					}
				}
				finally
				{
					in.close( );
				}
				if ( entry.getTime( ) != -1 )
					target.setLastModified( entry.getTime( ) );
			}
		}
		finally
		{
			zf.close( );
		}
	}

	/**
	 * Reads the whole text file at path. A byte order mark selects UTF-8 or UTF-16 (and is
	 * dropped); otherwise the text is read as UTF-8, or as ISO-8859-1 when it is not valid UTF-8.
	 * 
	 * @return the text, or "" if the file does not exist or cannot be read
	 */
	public static String readText( String path )
	{
		byte[] bytes;
		try
		{
			InputStream in = new FileInputStream( path );
			try
			{
				bytes = in.readAllBytes( );
			}
			finally
			{
				in.close( );
			}
		}
		catch ( IOException e )
		{
			return "";
		}
		return decode( bytes );
	}

	static String decode( byte[] b )
	{
		if ( b.length >= 3 && ( b[0] & 0xFF ) == 0xEF && ( b[1] & 0xFF ) == 0xBB && ( b[2] & 0xFF ) == 0xBF )
			return new String( b, 3, b.length - 3, StandardCharsets.UTF_8 );
		if ( b.length >= 2 && ( b[0] & 0xFF ) == 0xFE && ( b[1] & 0xFF ) == 0xFF )
			return new String( b, 2, b.length - 2, StandardCharsets.UTF_16BE );
		if ( b.length >= 2 && ( b[0] & 0xFF ) == 0xFF && ( b[1] & 0xFF ) == 0xFE )
			return new String( b, 2, b.length - 2, StandardCharsets.UTF_16LE );
		try
		{
			return StandardCharsets.UTF_8.newDecoder( ).onMalformedInput( CodingErrorAction.REPORT )
					.onUnmappableCharacter( CodingErrorAction.REPORT ).decode( ByteBuffer.wrap( b ) )
					.toString( );
		}
		catch ( CharacterCodingException e )
		{
			return new String( b, StandardCharsets.ISO_8859_1 );
		}
	}
}
