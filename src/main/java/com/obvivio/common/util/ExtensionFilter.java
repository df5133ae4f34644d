package com.obvivio.common.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts files (not directories) whose name ends with one of the given extensions, compared
 * without regard to case: new ExtensionFilter(".jar") accepts "a.jar" and "B.JAR".
 */
public class ExtensionFilter implements FileFilter
{
	private final String[] extensions;

	public ExtensionFilter( String extension )
	{
		this( new String[]{extension} );
	}

	/**
	 * @param extensions name endings such as ".jar"; a missing leading dot is added
	 */
	public ExtensionFilter( String[] extensions )
	{
		this.extensions = new String[extensions.length];
		for ( int i = 0; i < extensions.length; i++ )
		{
			String e = extensions[i].toLowerCase( Locale.ROOT );
			this.extensions[i] = e.startsWith( "." ) ? e : "." + e;
		}
	}

	public boolean accept( File file )
	{
		if ( !file.isFile( ) )
			return false;
		String name = file.getName( ).toLowerCase( Locale.ROOT );
		for ( int i = 0; i < extensions.length; i++ )
		{
			if ( name.endsWith( extensions[i] ) )
				return true;
		}
		return false;
	}
}
