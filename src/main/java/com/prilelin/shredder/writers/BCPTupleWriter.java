/*
 * Loads one table's data file by running the external bcp tool. Rows are written as UTF-16LE text
 * behind an FF FE mark, and date values are reformatted to a space-separated pattern.
 * bulkLoadTable first writes a ".fmt" format file beside the data file, then builds the bcp
 * argument array, traces it with a masked password and runs it. Output on stderr, a "copy in
 * failed" message, or a non-empty ".err" file when maxErrors is zero or below each end in an
 * IllegalStateException.
 */
package com.prilelin.shredder.writers;

import com.obvivio.common.processutil.RuntimeExec;
import com.prilelin.sql.SQLTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

/**
 * A writer that bulk inserts the flushed rows using BCP.
 */
public final class BCPTupleWriter extends AbstractBulkTupleWriter { 
	/**
	 * Passed to bcp through -S, -U and -P; database becomes the first part of the qualified table
	 * name.
	 */
	String server = null, database = null, user = null, password = null;
	
	/**
	 * Creates a writer to bulk insert rows into the given directory.
	 * @param owner The owner of the database type.
	 * @param path The directory where the temporary files with bulk rows is created.
	 */
	public BCPTupleWriter(String server, String database, String user, 
			String password, String owner, String path, int batchSize, int maxErrors) {
		// TAB_DEL matches the tab separator given to bcp with -t and written into the format file.
		super(owner, path, batchSize, maxErrors, TAB_DEL);
		this.server = server;
		this.database = database;
		this.user = user;
		this.password = password;
	}
        
    public String getWriterEncoding() {
    	return "UTF-16LE";
    }

    public String getFormatedDateTime(String value) throws Exception {
    	SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");    	
        // Turns the T-separated input pattern into a space-separated one with milliseconds; input
        // that does not match throws a ParseException, which propagates out of writeTuple.
        StringBuffer sb = new StringBuffer(dt.format(defaultDT.parse(value)));
        return sb.toString().trim();
    }
    
    public String formatEmptyStringTuple() {
    	// A NUL character marks an empty string, while a null field writes nothing at all.
    	return "\0";
    }
  	
	public void addBOM(FileOutputStream writer) throws IOException {
		// These two bytes are the UTF-16LE byte-order mark expected by the "-w" wide-character
		// mode.
		writer.write(0xFF & 0xff);
		writer.write(0xFE & 0xff);
	}
		
	protected void bulkLoadTable(SQLTable table, File file) throws Exception {
		// For example, maxErrors of 10 is passed to bcp as -m 11.
		int maxErrorsBCP = maxErrors + 1;
        String fileName = stripFileExtension( file.getAbsolutePath() );
		File errorFile = new File(fileName + ".err");
		File formatFile = new File(fileName + ".fmt");
		writeFormat(formatFile, table);

    	// The 19 fixed slots run from "bcp" through -P and the password; -b and its value add two
    	// more.
    	int numargs = 19;
	    if (batchSize > 0) numargs += 2;
        String[] cmd = new String[numargs];
        int arg = 0;
        cmd[arg++] = "bcp";
		cmd[arg++] = database + "." + owner + "." + table.getName();
        cmd[arg++] = "in";
        cmd[arg++] = file.getAbsolutePath();
        cmd[arg++] = "-w";
        cmd[arg++] = "-t";
        cmd[arg++] = "\t";
        cmd[arg++] = "-e";
        cmd[arg++] = errorFile.getAbsolutePath();
        cmd[arg++] = "-m"; 
        cmd[arg++] = Integer.toString(maxErrorsBCP);
        if (batchSize > 0) {
            cmd[arg++] = "-b";
            cmd[arg++] = Integer.toString(batchSize);
        }
        cmd[arg++] = "-S";
        cmd[arg++] = server;
        cmd[arg++] = "-U";
        cmd[arg++] = user;
        cmd[arg++] = "-h";
        cmd[arg++] = "TABLOCK";
        cmd[arg++] = "-P";
      
        int passwordLoc = arg++;

        // trace the command with a dummy password, then put the real one back
        cmd[ passwordLoc ] = dummyPassword;
        trace.trace("BCP exec", cmd);
        cmd[ passwordLoc ] = password; 
      
        // run bcp
		StringWriter stdout = new StringWriter(); 
  	    StringWriter stderr = new StringWriter(); 
        RuntimeExec.exec(cmd, null, stdout, stderr );
        // handle any errors
  	    String output = stdout.toString();
  	    trace.trace( "BCP output: " + output );
        // Any stderr text counts as failure, whatever the output says.
        if ( stderr.getBuffer().length() > 0 )
        {
        	throw new IllegalStateException( stderr.toString() );
        }
		if (output.indexOf("BCP copy in failed") != -1 ) {
			trace.trace( "BCP has errors in error file: " + errorFile.getAbsolutePath() );
			throw new IllegalStateException( "BCP copy in failed. Errors are located in error file: " + errorFile.getAbsolutePath() );
		}    	
 
		// Rejected rows are tolerated when maxErrors is above zero; they are only traced.
		if (errorFile.length() > 0){
			trace.trace( "BCP has errors in error file: " + errorFile.getAbsolutePath() );
			if (maxErrors <= 0)
				throw new IllegalStateException("BCP copy in failed. Errors are located in error file: " + errorFile.getAbsolutePath());
		}		
	}
	
	/**
	 * Writes the version, the column count, then one line per column: field number, SQLNCHAR,
	 * prefix and length 0, the quoted terminator, the server column number, name and collation.
	 * With three columns the first two lines end in "\t" and the last one in "\r\n".
	 */
	protected void writeFormat(File file, SQLTable schema) throws IOException {
		FileWriter fw = new FileWriter(file);
		try {
		fw.write("8.0\r\n"); // version
		fw.write(Integer.toString(schema.getColumnCount()));
		fw.write("\r\n");
		for (int i = 0; i < schema.getColumnCount(); i++) {
			fw.write(Integer.toString(i + 1));
			fw.write("\t");
			fw.write("SQLNCHAR\t");
			fw.write("0\t");
			fw.write("0\t");
			fw.write("\"");
			if (i + 1 < schema.getColumnCount()) {
			    fw.write(escapeTerminator(format.fieldTerminator));
			}
			else {
			    fw.write(escapeTerminator(format.rowTerminator));
			}
			fw.write("\"");
			fw.write("\t");
			fw.write(Integer.toString(i + 1));
			fw.write("\t");
			fw.write(schema.getColumn(i).getName());
			fw.write("\t");
			fw.write("SQL_Latin1_General_CP1_CI_AS\r\n");
		}
		} finally {
			fw.close();
		}
	}
	
}
