/*
 * Bulk-loads shredded tables into Oracle through the sqlldr utility, using a data file that the
 * inherited bulk writer produces. For each table, bulkLoadTable derives sibling .err, .log and
 * .cnt paths from the data file, writes a control file that describes that data file, then writes
 * and runs a .bat or .sh script that calls sqlldr. The encoding, byte order mark, empty-string and
 * timestamp formats here must agree with the CHARACTERSET, BYTEORDER, enclosure and timestamp mask
 * written into the control file. The result is judged from stderr output, the error file size and
 * the script's exit code.
 */
package com.prilelin.shredder.writers;

import com.obvivio.common.processutil.RuntimeExec;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLTable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

/**
 * This class implements ITupleWriter interface. It is used to write tuples into an
 * Oracle database using SQLLoader bulk load application.
 *  
 */

public final class SQLLoaderTupleWriter extends AbstractBulkTupleWriter {

	String service = null;
	String user = null;
	String password = null;

    /**
     * The superclass receives the CSV_DEL format, whose fieldTerminator and fieldDelimiter are
     * later copied into the control file.
     */
    public SQLLoaderTupleWriter(String service, String user, String password, String path,
			String owner, int batchSize, int maxErrors) {
    	super(owner, path, batchSize, maxErrors,  AbstractBulkTupleWriter.CSV_DEL);
		this.service = service;
		this.user = user;
		this.password = password;
	}

    /* (non-Javadoc)
	 * @see com.prilelin.shredder.writers.AbstractBulkTupleWriter#getWriterEncoding()
	 */
	public String getWriterEncoding() {
		return "UTF-16LE";
	}
	
	/* (non-Javadoc)
	 * @see com.prilelin.shredder.writers.AbstractBulkTupleWriter#getFormatedDateTime(java.lang.String)
	 */
	public String getFormatedDateTime(String value) throws Exception {
		
		// A new formatter is built on each call, so no formatter state is shared between calls;
		// its pattern matches the timestamp mask written by writeControl.
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		
		// Input String value = '2002-01-31T18:22:00.000'
		// Intermediate String buffer = 'yyyy-MM-dd HH:mm:ss.SSS'
		StringBuffer sb = new StringBuffer(dt.format(defaultDT.parse(value)));
		return sb.toString().trim();
	}

	/* (non-Javadoc)
	 * @see com.prilelin.shredder.writers.AbstractBulkTupleWriter#formatEmptyStringTuple()
	 */
	public String formatEmptyStringTuple() {
		StringBuffer buffer = new StringBuffer();
		// With no delimiter (zero) the result is an empty string; otherwise two delimiters make an
		// empty enclosed field, matching OPTIONALLY ENCLOSED BY in the control file.
		if (format.fieldDelimiter > 0){
			buffer.append(format.fieldDelimiter);
			buffer.append(format.fieldDelimiter);
		}
		return buffer.toString();
	}

	/**
	 * Add byte order mark (BOM) to the beginning of the file.  The BOM for UTF-16LE is (0xFF. 0xFE).
	 * @param writer file where BOM is written
	 * @throws IOException
	 */
	public void addBOM(FileOutputStream writer) throws IOException {
		// Add BOM. Little Endian UTF-16 BOM represented as 0xFF 0xFE
		writer.write(0xFF);
		writer.write(0xFE);
	}
	
	/* (non-Javadoc)
	 * @see com.prilelin.shredder.writers.AbstractBulkTupleWriter#bulkLoadTable(com.prilelin.sql.SQLTable, java.io.File)
	 */
	protected void bulkLoadTable(SQLTable table, File file) throws Exception {

		// The error, log and control files sit beside the data file: for /tmp/t1.dat they are
		// /tmp/t1.err, /tmp/t1.log and /tmp/t1.cnt.
		String fileName = stripFileExtension(file.getAbsolutePath());
		File errorFile = new File(fileName + ".err");
		File logFile = new File(fileName + ".log");
		File controlFile = new File(fileName + ".cnt");
		//
		// Log is produced by sqlldr
		// errorFile is records on edits that failed
		//
		writeControl(controlFile, file, errorFile, table);
		// Create a file to execute sqlldr command
		String[] cmd = writeSQLLoaderCmdScript(controlFile, file, logFile);
		
		StringWriter stdout = new StringWriter();
		StringWriter stderr = new StringWriter();
		
		int rval = RuntimeExec.exec(cmd, null, stdout, stderr);
		
		// Any stderr output fails the load, even when the exit code is zero.
		if (stderr.getBuffer().length() > 0) {
			throw new IllegalStateException(stderr.toString());
		}
		
		// A non-empty error file is fatal only when maxErrors is zero or negative; otherwise it is
		// traced and the exit-code checks below still run.
		if(errorFile.length() > 0){
			trace.trace("SQL*Loader returned code " + rval);
			trace.trace("SQL*Loader has errors in error file: " + errorFile.getAbsolutePath());
			if (maxErrors <= 0){
				throw new IllegalStateException("SQL*Loader returned code " + rval + "\n" +
						"SQL*Loader has errors in error file: " + errorFile.getAbsolutePath());
			}
		}
		
		// Exit code 2 fails the load only when the log reports the error limit was reached; the
		// matching log text is added to the exception, and read failures leave it empty.
		if(rval == 2 && fileGrep(logFile.getAbsolutePath(), "MAXIMUM ERROR COUNT EXCEEDED") == true){
			trace.trace("SQL*Loader Maximum error count exceeded");
			StringBuffer sb = new StringBuffer();
			try {
				readErrorLogFile(logFile, "MAXIMUM ERROR COUNT EXCEEDED", sb);
			} catch (FileNotFoundException fe){
				
			} catch (IOException ioe) {
				
			}
			throw new IllegalStateException("SQL*Loader returned code " + rval + "\n" + sb.toString());
			
		} else if (rval != 0 && rval != 2) {
			// Exit code 2 without that log message is accepted; any code other than 0 or 2 fails.
			throw new IllegalStateException("SQL*Loader returned code " + rval + "\n" +
					"SQL*Loader has errors in error file: " + errorFile.getAbsolutePath());
		}
	}
	
	protected boolean isStringType(SQLColumn col) {

		// Only these five type names count as strings, compared without case; writeControl gives
		// them an explicit CHAR length.
		if (col.getTypeName().equalsIgnoreCase("char")
				|| col.getTypeName().equalsIgnoreCase("nchar")
				|| col.getTypeName().equalsIgnoreCase("varchar2")
				|| col.getTypeName().equalsIgnoreCase("nvarchar2")
				|| col.getTypeName().equalsIgnoreCase("varchar")) {

			return true;
		}
		return false;
	}

	protected void writeControl(File controlFile, File inFile, File errorFile, SQLTable table)
            throws IOException {

        // The control file itself is UTF8, while the CHARACTERSET and BYTEORDER lines describe the
        // data file, which is written as UTF-16LE with the BOM from addBOM.
        PrintStream fw = new PrintStream(controlFile, "UTF8");
        
        fw.println("LOAD DATA");
        fw.println(" CHARACTERSET UTF16");
        fw.println(" BYTEORDER LITTLE");
        fw.print(" INFILE '" + inFile.getAbsolutePath());
        fw.println("'");
        fw.println (" BADFILE '" + errorFile.getAbsolutePath() + "'");
        // APPEND adds rows to whatever the table already holds.
        fw.println(" APPEND");
        fw.println(" INTO TABLE \"" + owner + "\".\"" + table.getName() + "\"");
        
        fw.print (" FIELDS TERMINATED BY \"");
        fw.print(format.fieldTerminator);
        fw.print("\"");
   		fw.print (" OPTIONALLY ENCLOSED BY '");
        fw.print(format.fieldDelimiter);
        fw.println("'");
        fw.println("TRAILING NULLCOLS");
        fw.println(" (");

        for(int i = 0; i<table.getColumnCount();i ++) {
        	if (i>0){
        		fw.println(",");
        	}
        	fw.print("   ");
            fw.print("\"" + table.getColumn(i).getName() + "\"");
            String colType = table.getColumn(i).getTypeName();
            // Timestamp columns get a mask matching getFormatedDateTime; string columns get
            // CHAR(size), so a varchar column of size 40 becomes CHAR(40); other types get no type
            // clause.
            if(colType.equalsIgnoreCase("datetime") || colType.equalsIgnoreCase("timestamp")) {
                fw.print(" timestamp \"");
            	fw.print("yyyy-mm-dd hh24:mi:ss.ff");
            	fw.print("\"");
            	
            } else if(isStringType(table.getColumn(i)) == true) {
            	fw.print(" CHAR(");
            	fw.print(table.getColumn(i).getSize());
            	fw.print(")");
            }
        }
        fw.println();
        fw.println(" )");

        fw.close();
    }

	protected String[] writeSQLLoaderCmdScript(File controlFile, File inFile, 
			File logFile) throws IOException {

		String fileName = stripFileExtension(inFile.getAbsolutePath());

		String sqlLoadFile = null;
		PrintWriter fw = null;
		
		if (IsWindows()) {
			
			sqlLoadFile = fileName + ".bat";
			fw = openDefaultCmdScriptWriter(sqlLoadFile);
			fw.println("set NLS_LANG=.UTF8");
			fw.print("sqlldr");
			// Only the Windows script escapes the control and log paths; the shell script quotes
			// them in single quotes as they are.
			fw.print(" CONTROL='" + escapeWindowsCmdString(controlFile.getAbsolutePath()) + "'");
			fw.print(" ERRORS=" + Integer.toString(maxErrors));
			fw.print(" LOG='" + escapeWindowsCmdString(logFile.getAbsolutePath()) + "'");
			// ROWS is written only for a positive batch size, so zero or negative values leave it
			// out of the command.
			if (batchSize > 0){
				fw.print(" ROWS=" + Integer.toString(batchSize));
			}
			fw.print(" USERID=" + user + "/" + getEnvVarSyntax("myPassword") + "@" + service);
			fw.println("");
			fw.println("exit /B " + getEnvVarSyntax("errorlevel"));
			
		} else {
			
			sqlLoadFile = fileName + ".sh";
			fw = openDefaultCmdScriptWriter(sqlLoadFile);
			fw.println("export NLS_LANG");
			fw.println("NLS_LANG=.UTF8");
			fw.println("export retcode");
			fw.print("sqlldr");
			fw.print(" CONTROL='" + controlFile.getAbsolutePath() + "'");
			fw.print(" ERRORS=" + Integer.toString(maxErrors));
			fw.print(" LOG='" + logFile.getAbsolutePath() +"'");
			if (batchSize > 0){
				fw.print(" ROWS=" + Integer.toString(batchSize));
			}
			fw.print(" USERID=" + user + "/" + getEnvVarSyntax("myPassword") + "@" + service);
			fw.println("");
			fw.println("retcode=`echo $?`");
			fw.println("exit " + getEnvVarSyntax("retcode"));
		}
		fw.close();
		
		chmodShellScript(sqlLoadFile);

		int arg = 0;
		// The command is the script path plus one argument, which holds the password.
		String cmd[] = new String[2];
		cmd[arg++] = sqlLoadFile;
		int passwordLoc = arg++;
		cmd[passwordLoc] = dummyPassword; // placeholder so the real password stays out of the trace

		trace.trace("SQL*Loader exec: ", cmd);
	
		// The real password is put back only after tracing, so the returned array passes it to the
		// script as its second argument.
		cmd[passwordLoc] = password;
		return cmd;
	}
}
