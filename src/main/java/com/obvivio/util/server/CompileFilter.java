package com.obvivio.util.server;

import java.io.File;
import java.io.FileFilter;

/**
 * A FileFilter to filter out only source files which need to be compiled.
 * The criteria for accepting a file is that there is no object file or the
 * file needs compilation because the source file time is after the last
 * modified time of the object file.
 *
 * @see FileFilter
 */
public class CompileFilter
	implements FileFilter
{
	protected String sourceExtension;

	protected String objectExtension;

	/**
	 * Construct a CompileFilter.
	 *
	 * @param source The source file extention.  It should include the leading
	 * '.' which separates the base name from the extension.
	 * @param object The object file extention.  It should also include the
	 * leading '.'.
	 */
	public CompileFilter( String source, String object )
	{
		sourceExtension = source;
		objectExtension = object;
	}

	/**
	 * Return true if the given source file is to be compiled.
	 * i.e. If its file name ends in the source extention and the last modified
	 * time is after the last modified time of the object file.  Directories
	 * will always return false.
	 *
	 * @param source The source file to test.
	 */
	public boolean accept( File source )
	{
		if ( source.isDirectory() )
		{
			return false;
		}

		String sourceName = source.getPath();
		// The match is on the whole path and is case sensitive; an extension given without its
		// leading '.' would also match names merely ending in those letters.
		if ( !sourceName.endsWith(sourceExtension) )
		{
			return false;
		}

		// Swaps the extensions in place, e.g. "src/Foo.java" with ".java" and ".class" gives
		// "src/Foo.class" beside the source.
		int index = sourceName.length()-sourceExtension.length();
		File object = new File(sourceName.substring(0,index)+objectExtension);
		if ( !object.exists() )
		{
			return true;
		}

		// Equal timestamps count as up to date.
		return source.lastModified() > object.lastModified();
	}
}
