package com.obvivio.common.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds classes on the class path, and builds class loaders over jar files and directories.
 */
public final class PackageBrowser
{
	private static final String CLASS_SUFFIX = ".class";

	private PackageBrowser( )
	{
	}

	/**
	 * Returns the top-level classes of the named package (not of its sub-packages), sorted by
	 * name. The package is looked up in every directory and jar file that the class loader of
	 * this class knows it from, and in every entry of java.class.path. Classes are loaded without
	 * being initialized. Nested classes, and classes that fail to load, are left out.
	 * 
	 * @param packageName a package name such as "com.prilelin.sdk.commandline.operations"
	 * @return the classes; an empty array if the package has none
	 */
	public static Class<?>[] getClassesInPackage( String packageName )
	{
		ClassLoader loader = PackageBrowser.class.getClassLoader( );
		if ( loader == null )
			loader = ClassLoader.getSystemClassLoader( );
		String path = packageName.replace( '.', '/' );
		Set<String> names = new TreeSet<String>( );

		try
		{
			for ( Enumeration<URL> en = loader.getResources( path ); en.hasMoreElements( ); )
				collect( en.nextElement( ), path, names );
		}
		catch ( IOException e )
		{
			// Fall back to the class path entries alone.
		}
		// A jar without directory entries is not found through getResources.
		String classPath = System.getProperty( "java.class.path", "" );
		String[] entries = classPath.split( File.pathSeparator );
		for ( int i = 0; i < entries.length; i++ )
		{
			if ( entries[i].length( ) == 0 )
				continue;
			File f = new File( entries[i] );
			if ( f.isDirectory( ) )
				collectFromDirectory( new File( f, path ), names );
			else if ( f.isFile( ) )
				collectFromJar( f, path, names );
		}

		List<Class<?>> classes = new ArrayList<Class<?>>( names.size( ) );
		for ( String simple : names )
		{
			try
			{
				classes.add( Class.forName( packageName + "." + simple, false, loader ) );
			}
			catch ( ClassNotFoundException e )
			{
				// listed but not loadable through this loader
			}
			catch ( LinkageError e )
			{
				// a class whose dependencies are missing
			}
		}
		return classes.toArray( new Class<?>[classes.size( )] );
	}

	private static void collect( URL url, String path, Set<String> names )
	{
		try
		{
			if ( "file".equals( url.getProtocol( ) ) )
			{
				collectFromDirectory( new File( url.toURI( ) ), names );
			}
			else if ( "jar".equals( url.getProtocol( ) ) )
			{
				URLConnection c = url.openConnection( );
				if ( c instanceof JarURLConnection )
				{
					c.setUseCaches( false );
					JarFile jar = ( ( JarURLConnection ) c ).getJarFile( );
					try
					{
						collectFromJar( jar, path, names );
					}
					finally
					{
						jar.close( );
					}
				}
			}
		}
		catch ( IOException e )
		{
			// skip this location
		}
		catch ( URISyntaxException e )
		{
			collectFromDirectory( new File( URLDecoder.decode( url.getPath( ), StandardCharsets.UTF_8 ) ), names );
		}
		catch ( IllegalArgumentException e )
		{
			// not a hierarchical file URI
		}
	}

	private static void collectFromDirectory( File dir, Set<String> names )
	{
		String[] files = dir.list( );
		if ( files == null )
			return;
		for ( int i = 0; i < files.length; i++ )
		{
			if ( files[i].endsWith( CLASS_SUFFIX ) && new File( dir, files[i] ).isFile( ) )
				addName( files[i], names );
		}
	}

	private static void collectFromJar( File file, String path, Set<String> names )
	{
		try
		{
			JarFile jar = new JarFile( file );
			try
			{
				collectFromJar( jar, path, names );
			}
			finally
			{
				jar.close( );
			}
		}
		catch ( IOException e )
		{
			// not a readable jar or zip file
		}
	}

	private static void collectFromJar( JarFile jar, String path, Set<String> names )
	{
		String prefix = path + "/";
		for ( Enumeration<JarEntry> en = jar.entries( ); en.hasMoreElements( ); )
		{
			String name = en.nextElement( ).getName( );
			if ( name.startsWith( prefix ) && name.endsWith( CLASS_SUFFIX )
					&& name.indexOf( '/', prefix.length( ) ) < 0 )
				addName( name.substring( prefix.length( ) ), names );
		}
	}

	private static void addName( String fileName, Set<String> names )
	{
		String simple = fileName.substring( 0, fileName.length( ) - CLASS_SUFFIX.length( ) );
		// nested and anonymous classes, and package-info / module-info
		if ( simple.indexOf( '$' ) < 0 && simple.indexOf( '-' ) < 0 )
			names.add( simple );
	}

	/**
	 * Adds to urlList the URL of the file or directory at location and, when location is a
	 * directory, the URLs of the .jar and .zip files directly inside it, in name order. URLs
	 * already in the list are not added again.
	 * 
	 * @param urlList a list of java.net.URL
	 * @param location the path of a jar or zip file or of a directory of classes
	 */
	@SuppressWarnings( {"rawtypes", "unchecked"} )
	public static void convertPathToURL( List urlList, String location )
	{
		File f = new File( location );
		addURL( urlList, f );
		if ( f.isDirectory( ) )
		{
			File[] archives = f.listFiles( new ExtensionFilter( new String[]{".jar", ".zip"} ) );
			if ( archives != null )
			{
				Arrays.sort( archives );
				for ( int i = 0; i < archives.length; i++ )
					addURL( urlList, archives[i] );
			}
		}
	}

	@SuppressWarnings( {"rawtypes", "unchecked"} )
	private static void addURL( List urlList, File f )
	{
		try
		{
			URL url = f.getAbsoluteFile( ).toURI( ).toURL( );
			if ( !urlList.contains( url ) )
				urlList.add( url );
		}
		catch ( MalformedURLException e )
		{
			throw new IllegalArgumentException( "not a usable path: " + f, e );
		}
	}

	/**
	 * Returns a class loader over the given URLs (as filled in by convertPathToURL), whose parent
	 * is the class loader of this class. Elements that are Files or path Strings are taken as
	 * convertPathToURL would take them.
	 */
	@SuppressWarnings( "rawtypes" )
	public static ClassLoader newJarFileLoader( List urlList )
	{
		List<URL> urls = new ArrayList<URL>( urlList.size( ) );
		for ( Object o : urlList )
		{
			if ( o instanceof URL )
			{
				if ( !urls.contains( o ) )
					urls.add( ( URL ) o );
			}
			else if ( o instanceof File )
				addURL( urls, ( File ) o );
			else if ( o != null )
				convertPathToURL( urls, o.toString( ) );
		}
		ClassLoader parent = PackageBrowser.class.getClassLoader( );
		return new URLClassLoader( urls.toArray( new URL[urls.size( )] ), parent );
	}
}
