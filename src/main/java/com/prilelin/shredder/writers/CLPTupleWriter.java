/*
 * Writes table rows as delimited text files and bulk-loads each file into a database through the
 * DB2 command line processor. writeTuple appends one encoded line per row to the per-table output
 * stream held by the base class, enclosing varchar fields in the field delimiter and doubling that
 * delimiter inside values. For loading, bulkLoadTable writes a LOAD script beside the data file,
 * then a shell or batch script that catalogs a temporary node and database alias, connects, runs
 * the LOAD script and uncatalogs again. It then executes that script with the password passed as
 * an argument, taking the connection details from the map given to the constructor.
 */
package com.prilelin.shredder.writers;

import com.obvivio.common.net.NetUtils;
import com.obvivio.common.processutil.RuntimeExec;
import com.prilelin.common.UniqueIdGenerator;
import com.prilelin.sql.SQLTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.GregorianCalendar;
import java.util.Map;

public final class CLPTupleWriter extends AbstractBulkTupleWriter {
	
	String database     	= null ;
	String user		   		= null ;
	String password 		= null ;
	String host		   		= null ;
	String port		   		= null ;
	GregorianCalendar cal 	= new GregorianCalendar();
	
	/**
	 * Reads the keys database, username, password, server and port from cninfo; field enclosing
	 * uses CSV_DEL passed to the base class.
	 */
	public CLPTupleWriter(Map cninfo, String path, String owner, int batchSize, int maxErrors ) {
		super(owner, path, batchSize, maxErrors, CSV_DEL);
		this.database     	= (String)cninfo.get("database");
		this.user		   	= (String)cninfo.get("username");
		this.password 		= (String)cninfo.get("password");
		this.host		   	= (String)cninfo.get("server");
		this.port		   	= (String)cninfo.get("port");
	}
	
	public String getWriterEncoding(){
		return "UTF-8";
	}
	
	public String getFormatedDateTime( String value ) throws Exception {
		// re-format with the default date format and pad the fraction with three more digits
		StringBuffer sb = new StringBuffer(defaultDT.format(defaultDT.parse(value)));
		// If the default format yields a three-digit fraction, the three zeros widen it to six
		// digits, the width of UUUUUU in the TIMESTAMPFORMAT that writeScript declares.
		sb.append("000");
		return sb.toString().trim(); 
	}
	
	/**
	 * With a delimiter set this returns two delimiters, an empty enclosed field; with delimiter 0
	 * it returns an empty string.
	 */
	public String formatEmptyStringTuple() {
		StringBuffer buffer = new StringBuffer();		
		if ( this.format.fieldDelimiter > 0 ) {
			buffer.append( this.format.fieldDelimiter );
			buffer.append( this.format.fieldDelimiter );
		}
		return buffer.toString();
	}

	/**
	 * Leaves the stream untouched, so no byte-order mark precedes the UTF-8 data.
	 */
	public void addBOM( FileOutputStream writer ) throws IOException {
		return;
	}

	/**
	 * Builds one line per tuple, with fields joined by fieldTerminator and ending in
	 * rowTerminator, then encodes it as UTF-8 and flushes at once. Tuple position i is matched to
	 * schema column i, so tuples must follow the table's column order.
	 */
	public void writeTuple( String tableName, Object[] tuple ) throws Exception {
		FileOutputStream writer = (FileOutputStream)this.tableWriters.get(tableName);
		SQLTable table = (SQLTable)tableSchemas.get(tableName);
		if ( writer == null ) {
			throw new Exception( tableName + " has no writer" );
		}
		StringBuffer buffer = new StringBuffer();
		for ( int i=0; i< tuple.length; i++ ) {
			if ( i>0 ) {
				buffer.append(this.format.fieldTerminator); 
			}
			// A null value writes nothing between terminators, so it loads as an empty field.
			if( tuple[i] != null ) {
				String colType = table.getColumn(i).getTypeName();
				// Delimiter 0 means no enclosing and no doubling; the value goes out as its plain
				// text.
				if ( this.format.fieldDelimiter > 0 ) { // have an csv data file type
					// Only varchar columns are enclosed; other non-timestamp types are written
					// bare but still have delimiters doubled.
					if(colType.equalsIgnoreCase("varchar")){
						buffer.append(this.format.fieldDelimiter);
					}
					
					String value = tuple[i].toString();
					// Timestamps skip both the doubling loop and the closing delimiter, so they go
					// out unenclosed.
					if ( colType.equalsIgnoreCase("timestamp") ) {
						//changing format as per DB2 syntax then trimmed to remove any trailing spaces.
						String dt = getFormatedDateTime(value);
						buffer.append(dt.trim());
					} else{
						int len = value.length();
						//double any embedded delimiter
						for(int j = 0; j < len; j++) {
							char c = value.charAt(j);
							// Example with delimiter '"': value a"b becomes a""b, and as a varchar
							// "a""b".
							if(c == this.format.fieldDelimiter) {
								buffer.append(c);
							}	
							buffer.append(c);
						}
						if(colType.equalsIgnoreCase("varchar")){
							buffer.append(this.format.fieldDelimiter);
						}
					}
				} else {
					buffer.append(tuple[i].toString());
				}
			}
		}
		buffer.append(this.format.rowTerminator);
		writer.write(buffer.toString().getBytes(getWriterEncoding()));
        writer.flush();
	}

	/**
	 * The script and message log names come from the data file path with its extension stripped,
	 * e.g. data /tmp/T.del gives /tmp/T.clp and /tmp/T.log.
	 */
	protected void bulkLoadTable(SQLTable table, File file) throws Exception {
		String fileName = stripFileExtension(file.getAbsolutePath());
		File scriptFile = new File( fileName + ".clp");
		writeScript( scriptFile, file, table );
	    
		String[] cmd = writeDB2CmdScript(file.getAbsolutePath(), scriptFile.getAbsolutePath());
		StringWriter stdout = new StringWriter();
		StringWriter stderr = new StringWriter();
		final int rval = RuntimeExec.exec( cmd, null, stdout, stderr );
		// Any stderr output fails the load, even when the return code is 0.
		if ( stderr.getBuffer().length() > 0 ) {
			throw new IllegalStateException( stderr.toString() );
		}
		// Return codes 0 and 2 pass; any other code fails and points to the message log.
		if ( rval != 0 && rval != 2 ) {
			throw new IllegalStateException( "CLP returned code " + rval + 
					 						 "Errors are located in error file: " + fileName + ".log" );
		}
	}

	/**
	 * The LOAD modifiers for code page, character and column delimiters, decimal point and
	 * timestamp format must agree with what writeTuple and getFormatedDateTime produce; messages
	 * go to the .log beside the data, and owner and table names are quoted.
	 */
	protected void writeScript( File scriptFile, File infile, SQLTable table ) throws IOException {
		String fileName = stripFileExtension(infile.getAbsolutePath());
	    StringBuffer cmd = new StringBuffer(1024);
	    String logFile = fileName + ".log";
	    cmd.append( "LOAD CLIENT FROM \"" + infile.getAbsolutePath() + "\"" +
					" OF DEL MODIFIED BY " +
		          "CODEPAGE=1208 " + 
				  " chardel\"\"" + 
				  " coldel," +
				  " decpt." +
				  " TIMESTAMPFORMAT=\"YYYY-MM-DD\\THH:MM:SS.UUUUUU\" " +
				  "MESSAGES " +
				  "\"" + logFile + "\"" +
				  " INSERT  INTO " +
				   "\"" + owner + "\"" +
				 "." + "\"" + table.getName() + "\"" +
				 " COPY NO INDEXING MODE AUTOSELECT" );
	    PrintWriter fw = new PrintWriter( new FileWriter(scriptFile) );
	    fw.println( cmd.toString() );
		fw.close();
	}	
	
	/**
	 * Writes the per-load command script, named after the data file plus _acdb2load.bat on Windows
	 * or _acdb2load.sh elsewhere, and makes it executable. The node and database catalog entries
	 * are created and removed within the same script run.
	 */
	protected String writeDB2LoadScript( String absolutePath, String scriptFile ) throws IOException {
		String db2loadFile = null;
		PrintWriter fw = null;
		String encloseQuote = "";
		if(IsWindows()){
			db2loadFile = absolutePath + "_" + "acdb2load.bat";
			fw = openDefaultCmdScriptWriter(db2loadFile);
			encloseQuote = "\"";
		}else{
			db2loadFile = absolutePath + "_" + "acdb2load.sh";
			fw = openDefaultCmdScriptWriter(db2loadFile);
		}
		NetUtils.getLocalHostName();
		// The aliases come from the tail of a generated id: the three characters before its last
		// one for the node, the five before it for the database, so an id ending ABCDEFG gives
		// NODEDEF and DBBCDEF; the id must be at least six characters long.
		String uniqueName = UniqueIdGenerator.getUniqueID(absolutePath, scriptFile);
		String hostName = "NODE" + uniqueName.substring(uniqueName.length() - 4, uniqueName.length() - 1);
		String dbName = "DB" + uniqueName.substring(uniqueName.length() - 6, uniqueName.length() - 1);
		fw.println("db2 CATALOG TCPIP NODE " + hostName + " REMOTE " + host + " SERVER " + port );
		fw.println("db2 CATALOG DATABASE " + this.database + " AS " + dbName + " AT NODE " + hostName );
		fw.println("db2 CONNECT TO " + dbName + " USER " + user + " USING " + getEnvVarSyntax("myPassword"));
		// On Windows the LOAD script path is quoted so paths with spaces reach db2 -f intact.
		fw.println("db2 -f " + encloseQuote + scriptFile + encloseQuote);
		fw.println("db2 UNCATALOG DATABASE " + dbName);
		fw.println("db2 UNCATALOG NODE " + hostName );
		fw.close();
		chmodShellScript(db2loadFile);
		return db2loadFile;
	}
	
	/**
	 * Builds the argument array that bulkLoadTable runs: on Windows the db2cmd wrapper batch, then
	 * the load script, then the password; elsewhere the load script and the password. The wrapper
	 * shortens its first argument to a short path and runs it under db2cmd, passing the second
	 * argument along.
	 */
	protected String[] writeDB2CmdScript( String absolutePath, String scriptFile ) throws IOException {
		String osname = System.getProperty("os.name");
		String db2loadFile = writeDB2LoadScript(absolutePath, scriptFile);
		String cmd[] = null;
		int idx = 0;			
		if ( osname.indexOf("Windows") >= 0 ) {
			String db2cmdFile = absolutePath + "_" + "acdb2cmd.bat";
			PrintWriter fw1 = new PrintWriter( new FileWriter(db2cmdFile) );
			fw1.println("REM The first argument is being converted into it's short file name.");
			fw1.println("REM This is the main script that wraps the db2cmd.");
			fw1.println("REM This script is created to work around a problem where a path contains a blank space.");						
			fw1.println("set mainscript=%~s1");
			fw1.println("db2cmd -c -w -i %mainscript% %2");
			fw1.close();
			cmd = new String[3];
			cmd[idx++] = db2cmdFile;				
		}
		else{ //non-Windows
			cmd = new String[2];
		}
		cmd[idx++] = db2loadFile;
		// passwordLoc is always the last slot: 2 on Windows, 1 elsewhere.
		int passwordLoc = idx++;
		// trace with a dummy password, then put the real one in
		cmd[passwordLoc] = dummyPassword;
		trace.trace( "DB2 exec: ", cmd );
		// The real password has to go back in because this same array is returned and executed.
		cmd[passwordLoc] = password;
		return cmd;
	}
}
