package com.prilelin.sql;

import com.obvivio.common.io.InputStreamEx;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * lightweight representation of a database table.
 * 
 */
public final class SQLTable extends SQLTableBase {
	
	/**
	 * map to track the columns by name.
	 */
	private final Map columnMap;
	
	/**
	 * Constructs a table.
	 * 
	 * @param catalog  name of the catalog
	 * @param schema  name of the schema
	 * @param name  name of this table
	 * @param type  type of table
	 */
	public SQLTable(String catalog, String schema, String name, Type type){
		this(catalog, schema, name, type, (String) null);
	}
	
	/**
	 * Constructs a table.
	 * 
	 * @param catalog  name of the catalog
	 * @param schema  name of the schema
	 * @param name  name of this table
	 * @param type  type of table
	 * @param sql  SQL of the table
	 */
	public SQLTable(String catalog, String schema, String name, Type type, String sql){
		this(catalog, schema, name, type, sql, 0);
	}
	
	/**
	 * Constructs a table.
	 * 
	 * @param catalog  name of the catalog
	 * @param schema  name of the schema
	 * @param name  name of this table
	 * @param type  type of table
	 * @param sql  SQL of the table
	 * @param cardinality number of rows in a table.
	 */
	public SQLTable(String catalog, String schema, String name, Type type, String sql, int cardinality){
		this(catalog, schema, name, type, sql, cardinality,
			new SQLColumn[0], new String[0], new SQLForeignKey[0], new SQLIndex[0]);
	}
	
	/**
	 * Constructs a table.
	 * 
	 * @param catalog
	 * @param schema
	 * @param name
	 * @param type
	 * @param sql
	 * @param cardinality
	 * @param columns
	 * @param pkey
	 * @param fkeys
	 * @param indexes  indexes associated with the table
	 */
	public SQLTable(String catalog, String schema, String name, Type type,
                        String sql, int cardinality, SQLColumn[] columns,
                        String[] pkey, SQLForeignKey[] fkeys, SQLIndex[] indexes){
		
		// A name repeated in columns keeps only its last column in the map. Unlike addColumn, no
		// exception is thrown.
		super(catalog, schema, name, type, sql, cardinality, columns, pkey, fkeys, indexes);
		
		this.columnMap = new HashMap();
		for (int i = 0, n = columns.length; i < n; i++){
			SQLColumn col = columns[i];
			this.columnMap.put(col.getName(), col);
		}
	}
	
	/**
	 * Constructs a table from an input stream.
	 * 
	 * @param in  input stream
	 * @throws IOException  if error occurs reading from <code>in</code>.
	 */
	public SQLTable(InputStreamEx in) throws IOException{
		// The map is rebuilt from the columns the base class read.
		super(in);
		this.columnMap = new HashMap();
		for (Iterator it = columnList.iterator(); it.hasNext(); ){
			SQLColumn col = (SQLColumn) it.next();
			this.columnMap.put(col.getName(), col);
		}
	}
	
	/**
	 * Returns a copy of this table having the given fully qualified name. These names
	 * may be specified or <code>null</code> if they are to have the same name as this
	 * table.
	 * 
	 * @param catalog  catalog name
	 * @param schema  schema name
	 * @param name  (simple) table name
	 * @return  copy of this table having the specified name
	 */
	public SQLTable copyTable(String catalog, String schema, String name){
		
		SQLTable dup = new SQLTable(
			(catalog == null ? this.catalog : catalog),
			(schema == null ? this.schema : schema),
			(name == null ? this.name : name),
			this.type, this.sql, this.cardinality);
		
		// copy the columns
		for (Iterator it = this.columnList.iterator(); it.hasNext(); ){
			SQLColumn column = (SQLColumn) it.next();
			dup.addColumn(column);
		}
		
		// copy the primary key
		for (Iterator it = this.primaryKey.iterator(); it.hasNext(); ){
			String pkName = (String) it.next();
			dup.addPrimaryKeyColumn(pkName);
		}
		
		// copy the indexes
		for (Iterator it = this.getIndexes().iterator(); it.hasNext(); ){
			dup.addIndex((SQLIndex) it.next());
		}
		
		// return the dupe
		return dup;
	}
	
	/**
	 * Returns the index of the given column in the list of columns.
	 * 
	 * @param name  name of the column to find
	 */
	public int getColumnPosition(String name){
		SQLColumn col = this.getColumn(name);
		return this.columnList.indexOf(col);
	}
	
	/**
	 * Gets the column whose name is the given name.
	 * 
	 * @param name  name of the column to obtain.
	 * @return the column having the name.
	 */
	public SQLColumn getColumn(String name){
		return (SQLColumn)this.columnMap.get(name);
	}
	
	/**
	 * Gets the column whose ASQL name is the given name.
	 * 
	 * @param asqlName  ASQL name  of the column to obtain.
	 * @return the column having the name.
	 */
	public SQLColumn getColumnByASQLName(String asqlName){
		for (int i = 0; i < this.columnList.size(); i++){
			SQLColumn column = (SQLColumn)this.columnList.get(i);
			if (column.getActuateSQLName().equalsIgnoreCase(asqlName)){
				return column;	
			}
		}
		
		return null;
	}
	
	/**
	 * Overrides to keep map up to date.
	 * @throws IllegalArgumentException  if column with same name
	 * 	is already included.
	 */
	public void addColumn(SQLColumn column){
		if (this.columnMap.containsKey(column.getName())){
			throw new IllegalArgumentException();
		}
		super.addColumn(column);
		this.columnMap.put(column.getName(), column);
	}
	
	/**
	 * Renames the columns according to the given list. Overrides to keep the map up to date.
	 * 
	 * @param columnNames  new column names
	 */
	public void renameColumns(String[] columnNames){
		super.renameColumns(columnNames);
		this.columnMap.clear();
		for (int i = 0; i < this.columnList.size(); ++i){
			SQLColumn column = this.getColumn(i);
			this.columnMap.put(column.getName(), column);
		}
	}
}
