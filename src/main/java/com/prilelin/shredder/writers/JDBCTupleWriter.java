package com.prilelin.shredder.writers;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.prilelin.ccs.BaseConnection;
import com.prilelin.shredder.ITupleWriter;
import com.prilelin.shredder.ShredderTrace;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLTable;

import java.math.BigDecimal;
import java.sql.DataTruncation;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * This class implements ITupleWriter interface. It is used to write tuples into a database 
 * using JDBC. It builds INSERT statements as SQL text to insert tuples. It can set batch size that is 
 * used to commit tuples every so often.
 */
public final class JDBCTupleWriter implements ITupleWriter {
	public static final int BATCH_NEVER_COMMIT = -1;
	public static final int BATCH_COMMIT_ON_CLOSE = 0;
	public static final int BATCH_AUTOCOMMIT = 1;

	public static final int COL_TYPE_TIMESTAMP = 1;
	public static final int COL_TYPE_VARCHAR = 2;
	public static final int COL_TYPE_INT = 3;
	public static final int COL_TYPE_DOUBLE = 4;
	public static final int COL_TYPE_BOOLEAN = 5;
	public static final int COL_TYPE_DECIMAL = 6;

	final BaseConnection conx;
	String schema = null;
	int batchSize = 50;
	int maxErrors = 10;
	boolean flush = false;
	boolean truncate = true;
	
	Map tableMap = new HashMap();
	Map statementMap = new HashMap();
	Map schemaMap = new HashMap();
	Map colTypeMap = new HashMap();
	BaseConnection.Statement writeStatement = null;
	
	int tuplesReceived = 0;
	int errors = 0;
	ShredderTrace trace = null;
	SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	SimpleDateFormat dt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	GregorianCalendar cal = new GregorianCalendar();

	public JDBCTupleWriter(BaseConnection conx, String schema, int batchSize, int maxErrors, boolean flush, boolean truncate) {
		this.conx = conx;
		this.schema = schema;
		this.batchSize = batchSize;
		this.maxErrors = maxErrors;
		this.flush = flush;
		this.truncate = truncate;
	}

	/**
	 * Set trace log file. Error messages are written to this file
	 * 
	 * @param trace file
	 */
	public void setTrace(ShredderTrace trace){
		this.trace = trace;
	}

	/**
	 * Cancel the pending request.
	 */
	public void cancel(){
		try {
			if (writeStatement != null){
				writeStatement.cancel();
			}
			synchronized (this) {
				if (writeStatement != null){
					writeStatement.close();
				}
				conx.rollback();
			}
		} catch (Exception e){
			if (trace != null){
				trace.trace(e);
			}
		}
	}
	
	/**
	 * Create the statement used to insert tuples and reset the table state.
	 */
	public synchronized void open() throws LocalizedException {
		writeStatement = conx.createStatement();
		schemaMap.clear();
		statementMap.clear();
		tuplesReceived = 0;
	}

	/**
	 * Close statements used to write.
	 */
	public synchronized void close() throws LocalizedException {
		writeStatement.close();
		if (batchSize == BATCH_COMMIT_ON_CLOSE || batchSize > 1){
			conx.commit();
		}
		if (trace != null){
			trace.trace("..."+tuplesReceived+" tuples written");
		}
	}
	/**
	 * It is called when start processing the table, it creates
	 * a statement to write tuples to a table
	 * @param table table to which tuples will be written
	 */
    public synchronized void openTable(SQLTable table) throws Exception {
        
        if (statementMap.get(table.getName()) != null){
        	return;
        }
        String sql = null;
		
		if (flush == true){
			BaseConnection.Statement clear = conx.createStatement();
			sql = "DELETE FROM " + schema + "." + table.getName() + "";
			try {
				clear.execute(sql);
			} finally {
				clear.close();
			}
		}
        
        InsertStatement insert = new InsertStatement(schema, table);

        statementMap.put(table.getName(), insert);
        schemaMap.put(table.getName(), table);
        
        int colTypes[] = new int[table.getColumnCount()];

        for (int i = 0; i < table.getColumnCount(); i++){
        	String colType = table.getColumn(i).getTypeName();
        	if (colType.equalsIgnoreCase("timestamp") == true){
        		colTypes[i] = COL_TYPE_TIMESTAMP;
        	}
        	else if (colType.equalsIgnoreCase("varchar") == true){
        		colTypes[i] = COL_TYPE_VARCHAR;
        	}
        	else if (colType.equalsIgnoreCase("integer") == true){
        		colTypes[i] = COL_TYPE_INT;
        	}
        	else if (colType.equalsIgnoreCase("double") == true){
        		colTypes[i] = COL_TYPE_DOUBLE;
        	}
        	else if (colType.equalsIgnoreCase("boolean") == true){
        		colTypes[i] = COL_TYPE_BOOLEAN;
        	}
        	else if (colType.equalsIgnoreCase("decimal") == true){
        		colTypes[i] = COL_TYPE_DECIMAL;
        	}
        }
        colTypeMap.put(table.getName(), colTypes);
    }
    
    public Object[] processOracleTuple(Object[] tuple, String tableName) throws Exception {
    	Object[] rTuple = new Object[tuple.length];
    	SQLTable table = (SQLTable) schemaMap.get(tableName);
    	int colType[] = (int[]) colTypeMap.get(tableName);
    	
    	for (int i = 0; i < tuple.length; i++){
    		if (tuple[i] != null){
        		if (colType[i] == COL_TYPE_TIMESTAMP ){
        			String value = tuple[i].toString().trim();
        			// Input String value = '2002-01-31T18:22:00.000'
        			cal.setTime(dt1.parse(value));
        			// Output String timestamp'2002-01-31 18:22:00.000'
        			rTuple[i] = "timestamp'" + dt2.format(dt1.parse(value)) + "'";
        		}
        		else{
        			rTuple[i] = tuple[i];
        		}
    		}
    	}
    	return rTuple;
    }

    /**
     * Convert from Nimble datetime representation to 'yyyy-MM-dd HH:mm:ss.SSS' text.
     * 
     * @param tuple attributes of the tuple
     * @param tableName name of the table
     * 
     */
    public Object[] processDB2Tuple(Object[] tuple, String tableName) throws Exception {
    	Object[] rTuple = new Object[tuple.length];
    	SQLTable table = (SQLTable) schemaMap.get(tableName);
    	int colType[] = (int[]) colTypeMap.get(tableName);
    	
    	for (int i = 0; i < tuple.length; i++){
    		if (tuple[i] != null){
        		if (colType[i] == COL_TYPE_TIMESTAMP ){
        			String value = tuple[i].toString().trim();
        			// Input String value = '2002-01-31T18:22:00.000'
        			cal.setTime(dt1.parse(value));
        			// Output dt2 String '2002-01-31 18:22:00.000'
        			rTuple[i] = dt2.format(dt1.parse(value));
        		}
        		else{
        			rTuple[i] = tuple[i];
        		}
    		}
    	}
    	return rTuple;
    }


    /**
     * Write a tuple to output table. If error occurs, trace it.
     * Also count the tuple written so that every so many tuples are committed.
     * 
     * @param tableName   name of the table
     * @param tuple values of the tuple, in specified order
     */
    public synchronized void writeTuple(String tableName, Object[] tuple) throws Exception{
        tuplesReceived++;

        InsertStatement insert = (InsertStatement) statementMap.get(tableName);
		String statement; 
        if (conx.isDb2() == true){
        	statement = insert.createStatement(processDB2Tuple(tuple, tableName));
        }
        else if (conx.isOracle() == true){
        	statement = insert.createStatement(processOracleTuple(tuple, tableName));
        }
        else{
        	statement = insert.createStatement(tuple);
        }

        try {
        	executeWriteStatement(statement);
        	if (batchSize > 1 && (tuplesReceived % batchSize) == 0){
        		conx.commit();
        		if (trace != null){
        			trace.trace("..."+tuplesReceived+" tuples written");
        		}
        	}
        }
        catch(BaseConnection.LocalizedSQLException e){
        	if (trace != null){
        		trace.trace("SQLState: "+e.getSQLException().getSQLState());
        		trace.trace("Vendor error code: "+e.getSQLException().getErrorCode());
        		trace.trace(statement);
        	}
        	errors++;
        	if(maxErrors < 0 || errors <= maxErrors){
            	if (trace != null){
            		trace.trace(ExceptionUtil.encapsulatedExceptionString(e));
            	}
        	}
        	else{
        		if (trace != null){
            		trace.trace("max errors exceeded");
            	}
        		throw e;
        	}
        }
    }

    private void executeWriteStatement(String statement) throws LocalizedException {

    	try {
    		writeStatement.execute(statement);
    	}
    	catch (BaseConnection.LocalizedSQLException e) {
			if (e.getSQLException() instanceof DataTruncation == false) {
				throw e;
			} else {
				if (truncate == false) {
					throw e;
				} else {
					if (trace != null) {
						trace.trace(e);
					}
				}
			}
		}
	}

	/**
	 * table is closed, forget its statement and schema
	 * @param tableName name of the table
	 */
    public synchronized void closeTable(String tableName) throws Exception{
        schemaMap.remove(tableName);
        statementMap.remove(tableName);
    }
	
    /**
     * This class is used to create a String for Insert statement
     * Depending on table structure, insert statement is created with
     * this string, column names and tuple values
     */
	public final class InsertStatement {
		boolean[] quoteColumns;
		boolean[] isStringColumn;
		StringBuffer buffer;
		int length = 0;
		int numCols = 0;
		
		/* Create insert statement for a table */
	    InsertStatement(String ownerName, SQLTable table) {
	    	quoteColumns = new boolean[table.getColumnCount()];
	    	isStringColumn = new boolean[table.getColumnCount()];
	        buffer = new StringBuffer(1000);
	        buffer.append("INSERT INTO \"" + ownerName + "\".\"" + table.getName() + "\" (");
	        for (int i = 0; i < table.getColumnCount(); i++) {
	        	SQLColumn column = table.getColumn(i);
	        	if (i > 0) {
	        		buffer.append(", ");
	        	}
	        	
	        	buffer.append("\"" + column.getName() + "\"");
	            switch (column.getTypeCode()) {
	            case Types.BIT:
	            case Types.TINYINT:
	            case Types.BIGINT:
	            case Types.NUMERIC:
	            case Types.DECIMAL:
	            case Types.INTEGER:
	            case Types.SMALLINT:
	            case Types.FLOAT:
	            case Types.REAL:
	            case Types.DOUBLE:
	            	quoteColumns[i] = false;
	            	isStringColumn[i] = false;
	            	break;

	            case Types.TIMESTAMP:
	            	/*  Oracle values already arrive as quoted timestamp literals,
	            	 *  so they are neither quoted nor escaped again.
	            	 */
	            	if(conx.isOracle() == true){
	            		quoteColumns[i] = false;
	            		isStringColumn[i] = true;
	            		break;
	            	}
	            	quoteColumns[i] = true;
	            	isStringColumn[i] = false;
	            	break;

	            default:
	            	quoteColumns[i] = true;
	            	isStringColumn[i] = false;
	            	break;
	            }
	        }
	        buffer.append(") VALUES ( ");
	        length = buffer.length();
	        numCols = table.getColumnCount();
	    }
	    

	    /**
	     * For each tuple, create an insert statement.
	     */
	    protected String createStatement(Object[] tuple) {
	        buffer.setLength(length);
	        for (int i = 0; i < tuple.length; i++) {
	        	if (i != 0) {
	        		buffer.append(",");
	        	}
	            
	        	if (tuple[i] == null) {
	                 buffer.append("null");
	                 continue;
	            }
	        	
	        	String nxtTuple = tuple[i].toString();
	        	boolean quote = quoteColumns[i] || !isLiteral(nxtTuple, isStringColumn[i]);
	            if (quote){
	            	if (conx.isMSSQLServer() == true){
	            		buffer.append("N");
	            	}
	                buffer.append("'");
	            }
	            int size = nxtTuple.length();
	            for (int j = 0; j < size; j++) {
	                char nxtC = nxtTuple.charAt(j);
	                buffer.append(nxtC);
	                /* If the doc contains a single quote, escape it
	                 * with another single quote
	                 */
	                if((nxtC == '\'') && quote){
	                	buffer.append('\'');
	                }
	            }
	            if (quote){
	                buffer.append("'");
	            }
	        }
	        buffer.append(")");
	        return buffer.toString();
	    }

	    private boolean isLiteral(String value, boolean timestampLiteral) {
	    	if (timestampLiteral) {
	    		return value.length() > 11 && value.startsWith("timestamp'")
	    				&& value.indexOf('\'', 10) == value.length() - 1;
	    	}
	    	String v = value.trim();
	    	if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) {
	    		return true;
	    	}
	    	try {
	    		new BigDecimal(v);
	    		return true;
	    	} catch (NumberFormatException e) {
	    		return false;
	    	}
	    }
	}

}
