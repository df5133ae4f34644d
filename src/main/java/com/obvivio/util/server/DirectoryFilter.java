package com.obvivio.util.server;

import java.io.File;
import java.io.FileFilter;

/**
 * A FileFilter to filter out only directories.
 *
 * @see FileFilter
 */
public class DirectoryFilter
	implements FileFilter
{
	/**
	 * The filter holds no state, so this one instance can serve every caller.
	 */
	public static final DirectoryFilter FILTER = new DirectoryFilter();

	/**
	 * Return true if the pathname is a directory.
	 *
	 * @param pathname The path name to test.
	 */
	public boolean accept( File pathname )
	{
		return pathname.isDirectory();
	}
}
