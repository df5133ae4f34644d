/*
 * Writes each table's rows as text into a temporary ".dat" file inside a per-process working
 * folder, then hands each finished file to the subclass's bulkLoadTable. The folder path is chosen
 * in the constructor and created by open or openWriter. The three maps keyed by table name hold
 * the open state between calls, so the order is openTable, then writeTuple for each row, then
 * closeTable. Subclasses supply the byte encoding, the byte-order mark, date reformatting, the
 * empty-string marker and the load step. closeTable removes the whole folder according to the
 * server's keep-temp-files setting.
 */
package com.prilelin.shredder.writers;

import com.obvivio.common.processutil.RuntimeExec;
import com.obvivio.server.util.Util;
import com.prilelin.ccs.Server;
import com.prilelin.shredder.ITupleWriter;
import com.prilelin.shredder.ShredderTrace;
import com.prilelin.sql.SQLTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

abstract class AbstractBulkTupleWriter implements ITupleWriter {
	protected String owner;
	protected File path;
	protected int batchSize = 0;
	protected int maxErrors = 10;
	protected Format format = null;
	/**
	 * TAB_DEL passes (char)0 where CSV_DEL passes a double quote; writeTuple wraps values in
	 * format.fieldDelimiter only when it is above zero.
	 */
	public static Format TAB_DEL = new Format("oem", "char", (char)0, "\t", "\r\n");
	public static Format CSV_DEL = new Format("oem", "char", '\"', ",", "\r\n");
	/**
	 * An entry in tableWriters marks a table as open; tableFiles and tableSchemas hold that
	 * table's data file and its column layout.
	 */
	protected Map tableFiles = new HashMap();
	protected Map tableWriters = new HashMap();
	protected Map tableSchemas = new HashMap();
	protected ShredderTrace trace = null;
    /**
     * Used by subclasses in trace output in place of the real password.
     */
    public static String dummyPassword = "xxxxxxxx";
    protected String cacheTemp = "cachesrvr";
    /**
     * Read once when the class loads; IsWindows and IsHPUX match substrings of it.
     */
    public static String osName = System.getProperty("os.name");
    GregorianCalendar cal = new GregorianCalendar();
    /**
     * Pattern that subclasses parse incoming date values with before reformatting them.
     */
    SimpleDateFormat defaultDT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

	public abstract void addBOM(FileOutputStream writer) throws IOException;
    public abstract String getWriterEncoding();
	public abstract String getFormatedDateTime(String value) throws Exception;
	public abstract String formatEmptyStringTuple();
			
	public AbstractBulkTupleWriter(String owner, String path, int batchSize, int maxErrors, Format format) {
		this.owner = owner;
		this.batchSize = batchSize;
		this.maxErrors = maxErrors;
		this.format = format;
	    // Only the name is worked out here; the folder itself is created later by open or
	    // openWriter.
	    String uniquePath = createUniqueFolder(path);
	    this.path = new File(uniquePath);
	}
	
	/**
	 * For example "Orders" gives "Orders.dat"; stripFileExtension on the absolute path takes the
	 * ".dat" off again.
	 */
	public String getTableFileName(String tableName) {
		return tableName + ".dat";
	}
	
	public String escapeWindowsCmdString( String text )
	{
	      if ( text == null )
	      {
	         return text;
	      }
	      // In a Windows batch script "%%" yields a literal percent, so "50%" becomes "50%%".
	      return text.replace( "%", "%%" );
	}	
	
	public String stripFileExtension( String fileName ) 
	{
	      if ( fileName == null )
	      {
	         return fileName;
	      }
	      
	      String fName = fileName;
	      int idxLoc = fName.lastIndexOf( "." );
	      // A dot at index 0, as in ".profile", is not treated as an extension; "out/t.dat"
	      // becomes "out/t".
	      if ( idxLoc > 0 )
	      {
	         return fName.substring( 0, idxLoc );
	      }
	      return fileName;
	}

	/**
	 * Returns true at the first line containing the text; a missing or unreadable file gives false
	 * rather than an exception.
	 */
	public boolean fileGrep( String fileName, String strToSearch )
	{
		boolean bFound = false;
	    try
	    {
	      BufferedReader in = 
	         new BufferedReader(new FileReader( fileName )); 	      	
	  	  String line ;
	  	  while(( line = in.readLine() ) != null )
	  	  {
	         if ( line.indexOf( strToSearch ) >= 0)
	         {
	        	 bFound = true;
	        	 break;
	         }
	  	  }  	      	  	
	  	  in.close();
	      return bFound;
	    }
	    catch(Exception e)
	    {
	      return false;
	    }		
	}
	
	/**
	 * Has effect only off Windows; the command's output is captured and then ignored.
	 */
	public void chmodShellScript( String scriptName ) throws IOException
	{
	   if ( !IsWindows() )
	   {
	      String cmdChmod = "chmod 755 " + scriptName;
		  StringWriter stdout = new StringWriter(); 
	  	  StringWriter stderr = new StringWriter(); 
	  	  RuntimeExec.exec( cmdChmod, null, stdout, stderr );		
	   }
	}	

	/**
	 * Generated scripts receive the password as their first argument and store it in myPassword;
	 * the caller must close the returned writer.
	 */
	public PrintWriter openDefaultCmdScriptWriter( String scriptName ) throws IOException
	{
	   PrintWriter fw = new PrintWriter( new FileWriter( scriptName ) );
	   if ( IsWindows() )
	   {
	      fw.println( "set myPassword=%1" );
	   }
	   else
	   {
	      fw.println( "#!/bin/sh" );
	      if ( IsHPUX() )
	      {
	         fw.println( "export LD_PRELOAD=" );
	      }
		  fw.println( "export myPassword" );
		  fw.println( "myPassword=$1" );
	   }
	   fw.println( "" );
	   return fw;
	}
	
	public boolean IsHPUX()
	{
		if ( osName.indexOf( "HP-UX" ) >= 0 )
			return true;
		else
			return false;
	}	
	
	public boolean IsWindows()
	{
		if ( osName.indexOf( "Windows" ) >= 0 )
			return true;
		else
			return false;
	}

	/**
	 * For example "HOME" gives "%HOME%" on Windows and "${HOME}" elsewhere.
	 */
	public String getEnvVarSyntax( String envVarName )
	{
		if ( IsWindows() )
		{
			return "%" + envVarName + "%";
		}
		else
		{
			return "${" + envVarName + "}";
		}
	}

	/**
	 * The setting is matched ignoring case; null or any unrecognised value means the files are
	 * deleted, and "OnlyForFailedJobs" keeps them only when bJobFailed is true.
	 */
	public boolean keepTempFiles( boolean bJobFailed )
	{
	   String keepTemp = Server.getServer( ).keepTempFiles( );
	   if ( keepTemp == null )
	   {
		   return false;
	   }			
	   if ( keepTemp.compareToIgnoreCase("Always") == 0 )
	   {
	      return true;	
	   }
	   if ( keepTemp.compareToIgnoreCase("Never") == 0 )
	   {
		  return false;
	   }
	   if ( keepTemp.compareToIgnoreCase("OnlyForFailedJobs") == 0 )
	   {
		  if ( bJobFailed )
		  {
			  return true;	 
		  }
	   }
	   return false;
	}
	
	/**
	 * False for null, empty, missing paths and paths that name a regular file.
	 */
	public boolean isDirExist( String path )
	{
        if ( path == null )
        {
        	return false;
        }
        if ( path.length( ) == 0 )
        {
        	return false;
        }
        File uniquePath = new File( path );
        if ( uniquePath.exists() && uniquePath.isDirectory() )
        {
        	return true;
        }    	
        return false;		
	}
	
	/**
	 * Removes children depth-first so each folder is empty when it is deleted; the result is that
	 * of deleting path itself, which is false if it never existed.
	 */
	public boolean deleteDir( File path )
	{
        if ( path.exists( ) ) 
        {
           File[] files = path.listFiles( );
           for( int i = 0; i < files.length; i++ ) 
           {
               if ( files[i].isDirectory( ) ) 
               {
                  deleteDir( files[i] );
               }
               else 
               {
                  files[i].delete( );
               }
           }
        }
        return path.delete( );		      
	}
	
	/**
	 * Falls back to the server home's tmp folder when the given one doesn't exist, then builds
	 * <base>/cachesrvr/<template>.<pid>.<unique>.
	 */
	public String createUniqueFolder( String path )
	{
		if ( !isDirExist( path ) )
		{
			path = Util.getActuateServerHome( ) + "/tmp"; 
		}
		path += "/" + cacheTemp;
		String server_template_name = Util.getTemplateName();
		long processID = Util.getProcessID();
		String uniqueName = Util.getUniqueName();
		String tempPath = path + "/" + server_template_name + "." + processID;
		String uniquePath = tempPath + "." + uniqueName;
		if ( !isDirExist( uniquePath ) )
		{
			 return uniquePath;
		}
		int count = 0;
		// The test-then-increment runs the body exactly 100 times (count 0 to 99); if every
		// candidate exists, the last one is returned.
		while (  count++ < 100 )
		{
			uniquePath = tempPath + "." + Util.getUniqueName();
			if ( !isDirExist( uniquePath ) )
			{
				 return uniquePath;
			}
		}		
		return uniquePath;
	}
	
	public void setTrace(ShredderTrace trace) {
		this.trace = trace;
	}

	public void cancel() {
	}
	
    public void open() {
    	path.mkdirs();
    }

    public void close() throws Exception {
    }
    
    /**
     * openWriter returns null for a table that is already open, and that is turned into an
     * exception; the schema put runs first, so a repeated call still replaces the stored schema.
     */
    public void openTable(SQLTable table) throws Exception {
    	tableSchemas.put(table.getName(), table);
    	FileOutputStream writer = openWriter(table.getName());
    	if (writer == null) {
    		throw new Exception(table + " already open");
    	}
    }

    /**
     * Column i of the table schema must describe tuple[i], because the type lookup indexes the
     * schema by field position.
     */
    public void writeTuple(String tableName, Object[] tuple) throws Exception {
    	// flush the row to the file
    	FileOutputStream writer = (FileOutputStream)tableWriters.get(tableName);
    	SQLTable table = (SQLTable)tableSchemas.get(tableName);
    	if (writer == null) {
    		throw new Exception(tableName + " has no writer");
    	}
    	StringBuffer buffer = new StringBuffer();
    	for (int i = 0; i < tuple.length; i++) {
	    	// A separator goes before every field but the first, so three fields give two
	    	// separators and a null field leaves nothing between them.
	    	if (i > 0) buffer.append(format.fieldTerminator);
    		if (tuple[i] != null) {
    			String value = tuple[i].toString();
    			if (value.length() == 0) {
    				// The subclass marker lets the loader tell an empty string apart from a null,
    				// which writes nothing.
    				buffer.append(formatEmptyStringTuple());
    			}
    			else {
    				String colType = table.getColumn(i).getTypeName();
    				if ((colType.equalsIgnoreCase("datetime"))
    					|| (colType.equalsIgnoreCase("timestamp"))) {
    					String dt = getFormatedDateTime(value);
    					if (dt != null) {
    						value = dt;
    					}
    				}
    				if (format.fieldDelimiter > 0) {
	    				buffer.append(format.fieldDelimiter);
			        	int len = value.length();
	    				for (int j = 0; j < len; j++) {
	    					char c = value.charAt(j);
	    					// The delimiter is doubled inside a value, so with a double-quote
	    					// delimiter the text a"b is written as "a""b".
	    					if (c == format.fieldDelimiter)
	    						buffer.append(c);
	    					buffer.append(c);
	    				}
			        	buffer.append(format.fieldDelimiter);
    				}
    				else {
    					buffer.append(value);
    				}
    			}
    		}
    	}
    	buffer.append(format.rowTerminator);
	    // Flushing after each row keeps the file complete up to the last written row.
	    writer.write(buffer.toString().getBytes(getWriterEncoding()));
	    writer.flush();
    }

    public void closeTable(String tableName) throws Exception {
    	File file = closeWriter(tableName);
    	// A table that was never opened, or is already closed, is silently ignored.
    	if (file == null) return;
    	SQLTable table = (SQLTable)tableSchemas.get(tableName);
    	tableSchemas.remove(tableName);
    	try {
    		bulkLoadTable(table, file);
    	}
    	catch (Exception ex) {
    		// On a failed load the whole shared folder is removed unless files are kept for failed
    		// jobs, and the error is still rethrown.
    		if ( !keepTempFiles( true ) )
    		{
    			deleteDir( path );
    		}
    		throw ex;
    	}
		// The folder holds every table's file, so it is removed only after the last open table has
		// been closed.
		if ( !keepTempFiles( false ) && tableWriters.isEmpty() )
		{
			deleteDir( path );
		}
    }
    
    protected FileOutputStream openWriter(String tableName) throws IOException {
    	if (tableWriters.get(tableName) != null) return null;
		path.mkdirs();
		File file = new File(path, getTableFileName(tableName));
		FileOutputStream writer = new FileOutputStream(file);
		// The mark goes in before any row, so it occupies the first bytes of the file.
		addBOM(writer);
		tableFiles.put(tableName, file);
		tableWriters.put(tableName, writer);
		return writer;
    }

    protected File closeWriter(String tableName) throws IOException {
    	File file = (File)tableFiles.get(tableName);
    	FileOutputStream writer = (FileOutputStream)tableWriters.get(tableName);
    	if (writer == null) return null;
    	// The map entries are removed before closing, so the table counts as closed even if flush
    	// or close throws.
    	tableFiles.remove(tableName);
    	tableWriters.remove(tableName);
    	writer.flush();
    	writer.close();
    	return file;
    }

    protected void readErrorLogFile( File logFile, String startReadPattern, StringBuffer sb ) throws FileNotFoundException, IOException 
    {
        BufferedReader reader = null;

        try 
        {
              reader = new BufferedReader( new FileReader( logFile ) );
              String line = new String();
              
              // With a pattern, lines are skipped up to the first one containing it and copying
              // starts there; if no line matches, the reader is already at the end and nothing is
              // appended.
              if ( startReadPattern.length( ) > 0 )
              {
                  // skip until the pattern is matched
                  while ( ( line = reader.readLine() ) != null ) 
                  {
  					  if ( line.indexOf( startReadPattern ) >= 0 )
  					  {
  						  sb.append(line + "\n");
                          break;
  					  }
                  }            	  
              }
              while ( ( line = reader.readLine() ) != null ) 
              {
                 sb.append(line + "\n");
              }
        } 
        finally 
        {
           if ( reader != null ) 
           {
              reader.close();
           }
        }
    }
	
    abstract void bulkLoadTable( SQLTable table, File file) throws Exception;

	/**
	 * Turns control characters into their backslash spelling, so "\r\n" becomes the four
	 * characters \r\n; other terminators pass through unchanged.
	 */
	protected String escapeTerminator(String terminator) {
		if (terminator.equals("\t")) return "\\t";
		if (terminator.equals("\n")) return "\\n";
		if (terminator.equals("\r\n")) return "\\r\\n";
		return terminator;
	}
	
}
