/*
 * Immutable layout settings for bulk data files: code page, file type, field delimiter, field
 * terminator and row terminator.
 */
package com.prilelin.shredder.writers;

/*package*/class Format {

	final String codePage;
	final String dataFileType;
	final char fieldDelimiter;
	final String fieldTerminator; 
	final String rowTerminator;

	Format( String cp, String dft, char fd, String ft, String rt ) {
		this.codePage = cp;
		this.dataFileType = dft;
		this.fieldDelimiter = fd;
		this.fieldTerminator = ft;
		this.rowTerminator = rt;
	}
}
