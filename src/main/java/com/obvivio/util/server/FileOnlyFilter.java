package com.obvivio.util.server;

import java.io.File;
import java.io.FileFilter;

/**
 * A FileFilter to filter out only non-directory files.
 *
 * @see FileFilter
 */
public class FileOnlyFilter
	implements FileFilter
{
	/**
	 * Return true if the pathname is not a directory.
	 *
	 * @param pathname The path name to test.
	 */
	public boolean accept( File pathname )
	{
		// Paths that do not exist are not directories, so they pass too.
		return !pathname.isDirectory();
	}
}
