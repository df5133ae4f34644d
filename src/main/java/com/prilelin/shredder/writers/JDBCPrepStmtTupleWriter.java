/*
 * Inserts tuples into database tables one row at a time through JDBC prepared statements on a
 * single shared connection. openTable must run for a table before writeTuple names it; it builds a
 * TableConnection holding that table's INSERT statement, kept in a map by table name. writeTuple
 * commits every batchSize tuples counted over all tables, while closeTable and close commit the
 * rest and close statements. cancel instead cancels and closes every statement and rolls back, and
 * failed inserts are traced and tolerated until the error count passes maxErrors.
 */
package com.prilelin.shredder.writers;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.prilelin.ccs.BaseConnection;
import com.prilelin.shredder.ITupleWriter;
import com.prilelin.shredder.ShredderTrace;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLTable;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class JDBCPrepStmtTupleWriter implements ITupleWriter {
	BaseConnection conx = null;
	String schema = null;
	int batchSize = 50;
	int maxErrors = 10; 
	boolean truncate = true; //true to only trace data truncation errors instead of failing
	Map<String, TableConnection> tblConnMap = null;
	int tuplesReceived = 0;
	int errors = 0;
	ShredderTrace trace = null;
	/**
	 * dt1 parses the incoming T-separated date-time text; dt2 rewrites it with a space separator
	 * before it is bound.
	 */
	SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	SimpleDateFormat dt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public JDBCPrepStmtTupleWriter(BaseConnection conx, String schema, 
					               int batchSize, int maxErrors, boolean truncate) {
		super();
		this.conx = conx;
		this.schema = schema;
		this.batchSize = batchSize;
		this.maxErrors = maxErrors;
		this.truncate = truncate;
		this.tblConnMap = new HashMap<String, TableConnection>();
	}

	public void setTrace(ShredderTrace trace) {
		this.trace = trace; 
	}

	/**
	 * Each statement is cancelled before it is closed; a failed cancel is only traced so the close
	 * still runs, and any other failure, including one in rollback, is traced rather than thrown.
	 */
	public void cancel() {
		try {
			if ( tblConnMap != null ) {
				Set keys = tblConnMap.keySet();
				Iterator it = keys.iterator();
				while (it.hasNext()) {
					TableConnection tblCon = tblConnMap.get(it.next());
					if ( tblCon != null ) {
						try {
							tblCon.cancel();   //cancel before close
						}
						catch(Exception e) {
							if ( trace != null ) {
								trace.trace(e);
							}
						}
						tblCon.close();
					}
				}
			}
			conx.rollback();
		} 
		catch(Exception e) {
			if ( trace != null ) {
				trace.trace(e);
			}	
		}			
	}

	public synchronized void open() throws LocalizedException {
		tuplesReceived = 0;
	}

	/**
	 * The commit sits in try so that statements are closed and the map cleared even if it throws;
	 * the commit exception still propagates afterwards.
	 */
	public synchronized void close() throws LocalizedException {
		if ( tblConnMap != null ) {
			try {
				conx.commit();
			}
			finally {
				Set keys = tblConnMap.keySet();
				Iterator it = keys.iterator();
				while (it.hasNext()) {
					TableConnection tblCon = tblConnMap.get(it.next());
					tblCon.close();
				}
				tblConnMap.clear();
			}
		}
		if ( trace != null ) {
			trace.trace( "..." + this.tuplesReceived + " tuples written" );
		}
	}

	/**
	 * Calling this again for a table that is already open keeps the existing statement.
	 */
	public synchronized void openTable(SQLTable table) throws Exception {
		TableConnection tblCon = tblConnMap.get( table.getName() );
		if ( tblCon != null ) {
			return;
		}
		tblCon = new TableConnection( this.schema, table );
		tblConnMap.put( table.getName(), tblCon );
	}

	/**
	 * tuplesReceived counts every tuple across all tables, failed ones included. With batchSize
	 * 50, commits follow the 50th, 100th and later multiples; a batchSize of 1 or less disables
	 * these commits and leaves them to closeTable and close.
	 */
	public synchronized void writeTuple(String tableName, Object[] tuple) throws Exception {
		tuplesReceived = tuplesReceived + 1;
		TableConnection tblCon = tblConnMap.get(tableName);
		try {
			tblCon.insertRow( tuple );
			if ( batchSize > 1 && (tuplesReceived % batchSize) == 0 ) {
				conx.commit();
				if ( trace != null ) {
					trace.trace( "..." + tuplesReceived + " tuples written" );
				}
			}
		}
		catch ( BaseConnection.LocalizedSQLException e ) {
			if ( trace != null ) {
				trace.trace("SQLState: " + e.getSQLException().getSQLState());
				trace.trace("Vendor error code: " + e.getSQLException().getErrorCode());
				trace.trace("The preparedStatement executed is " + tblCon.getStatementText());
			}
			this.errors++;
			// A negative maxErrors tolerates any number of errors; with maxErrors 10 the eleventh
			// failure is rethrown. open does not reset errors, and only LocalizedSQLException is
			// counted here, so other exceptions pass straight out.
			if ( maxErrors >= 0 && errors > maxErrors ) {
				if ( trace != null ) {
					trace.trace("max errors exceeded"); 
				}
				throw e;
			}
			if ( trace != null ) {
				trace.trace( ExceptionUtil.encapsulatedExceptionString(e) );
			}
		}		
	}

	/**
	 * The finally closes and unmaps the table even when the commit fails.
	 */
	public synchronized void closeTable(String tableName) throws Exception {
		TableConnection tblCon = tblConnMap.get(tableName);
		try {
			conx.commit();
		}
		finally {
			tblCon.close();  //close tableconnection
			tblConnMap.remove(tableName);
		}
	}

	public final class TableConnection {

		int[] colTypes = null;
		String pstmt_text = null;
		int numCols = 0;
		BaseConnection.PreparedStatement writeStatement = null;

		/**
		 * Builds an INSERT into "owner"."table" listing every quoted column name and one ?
		 * placeholder per column, and records each column's JDBC type code for binding.
		 */
		TableConnection(String owner, SQLTable table) throws Exception {
			this.numCols = table.getColumnCount();
			this.colTypes = new int[this.numCols];
			StringBuffer buffer = new StringBuffer(1000);
			buffer.append("INSERT INTO " + "\"" + owner + "\"" + "." + 
                          "\"" + table.getName() + "\"" + " (");
			for ( int i=0; i<this.numCols; i++ ) {
				SQLColumn column = table.getColumn(i);
				if ( i > 0 ) {
					buffer.append(", ");
				}
				buffer.append("\"" + column.getName() + "\"");
				this.colTypes[i] = column.getTypeCode(); 
			}
			buffer.append(") VALUES ( ");
			for ( int i=0; i<this.numCols; i++ ) {
				if ( i > 0 ) {
					buffer.append(",");
				}
				buffer.append(" ?");
			}
			buffer.append(")");
			this.pstmt_text = buffer.toString();
			this.writeStatement = conx.createPreparedStatement( this.pstmt_text );
		}

		/**
		 * Tuple position i is bound to parameter i+1 using column i's type code, null values
		 * included.
		 */
		protected void insertRow( Object[] tuple ) throws Exception {
			try {
				for ( int i=0; i< tuple.length; i++ ) {
					int pos = i +1;
					Object value = tuple[i] ;
					int targetSqlType = this.colTypes[i];
					// If the text does not match dt1, parse throws a ParseException, which is not
					// a LocalizedSQLException and so is not counted by writeTuple.
					if ( ( this.colTypes[i] == Types.TIMESTAMP  || 
						   this.colTypes[i] == Types.TIME ||
						   this.colTypes[i] == Types.DATE  ) && value != null ) {
                        // convert the 'T' separated value into yyyy-MM-dd HH:mm:ss.SSS
						value = dt2.format( dt1.parse(value.toString()) );
					}  
					this.writeStatement.setObject( pos, value, targetSqlType );
				}
				this.writeStatement.execute();
			}
			catch ( BaseConnection.LocalizedSQLException e ) {
				String sqlState = e.getSQLException().getSQLState();
				// SQLState 22001 or 01004 marks truncation; with truncate set it is only traced
				// and is not counted as an error, otherwise it is rethrown.
				if ( sqlState != null && ( sqlState.indexOf("22001") >= 0 ||
					 sqlState.indexOf("01004") >= 0 ) ) {
					if ( truncate ) {
						if ( trace != null ) {
							trace.trace(e);
						}							
					}
					else {
						throw e;
					}
				}
				else {
					throw e;
				}
				
			}
		}

		public void executeBatch()  throws LocalizedException {
			if ( this.writeStatement != null ) {
				this.writeStatement.executeBatch();
			}
		}		
		
		public void close()  throws LocalizedException {
			if ( this.writeStatement != null ) {
				this.writeStatement.close();
			}
		}
		
		public void cancel() throws LocalizedException {
			if ( this.writeStatement != null ) {
				this.writeStatement.cancel();
			}
		}
		
		public String getStatementText() {
			return pstmt_text; 
		}
	}
}
