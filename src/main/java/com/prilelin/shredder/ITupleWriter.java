package com.prilelin.shredder;

import com.prilelin.sql.SQLTable;

/**
 * The tuple writer interface allows the binding stores that it writes
 * (or caches) into the physical tables represented by the binding stores.
 */
public interface ITupleWriter
{
	/**
	 * Cancel the ongoing parse session.
	 */
	public void cancel();
	
	/**
	 * Open (or do anything necessary) before opening binding stores to
	 * indicate in the next parse session.
	 * @throws Exception
	 */
	public void open() throws Exception;
	
	/**
	 * Prepare to open the specified table.
	 * @param table
	 * @throws Exception
	 */
	public void openTable(SQLTable table) throws Exception;
	
	/**
	 * Write a tuple.
	 * @param table
	 * @param values
	 * @throws Exception
	 */
	public void writeTuple(String table, Object[] values) throws Exception;
	
	/**
	 * Close a table in preparation of opening a different table.
	 * @param table
	 * @throws Exception
	 */
	public void closeTable(String table) throws Exception;
	
	/**
	 * Close (or do anything necessary) after close the binding stores to
	 * indicate the parse session is ended.
	 * @throws Exception
	 */
	public void close() throws Exception;
	
	/**
	 * Set the (optional) shredder trace mechanism for the tuple writer.
	 * @param trace
	 */
	public void setTrace(ShredderTrace trace);			
}
