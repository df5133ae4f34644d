/*
 * Builds dialect-specific SQL text, both DDL and simple row statements, from table metadata;
 * subclasses supply the abstract pieces such as schema creation, existence queries, the IF/THEN
 * wrapper, variables, stored procedures and renames. createTables and createTable assemble a DDL
 * object in a fixed order: table definition, then primary key, foreign keys and indexes, each
 * statement followed by a batch delimiter. Table, column and key names pass through getIdentifier,
 * and string values pass through escapeLiteral; subclasses can override both. Each sp_ method only
 * delegates to the method of the same name without the prefix. The fields hold defaults that
 * subclasses may reassign: the name pool settings, the batch delimiter and the comment markers
 * handed to every DDL.
 */
package com.prilelin.metadata.ddl;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.StringPool;
import com.obvivio.config.IConfigNode;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLForeignKey;
import com.prilelin.sql.SQLIndex;
import com.prilelin.sql.SQLMetadata;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.sql.Types;
import java.util.Iterator;
import java.util.List;

public abstract class DDLStatements {
	/**
	 * nameRange, nameExclude and nameLength are read only by getNamePool, which passes them to
	 * each new StringPool.
	 */
	protected int		nameRange = 11;	
	protected String	nameExclude = "!\"#$%&'()*+,-./:;<=>?@[\\]^`{|}~ ";
	protected int		nameLength = 128;
	/**
	 * Used only by createBatchFileDDL; createDDL builds its DDL without a delimiter.
	 */
	protected String	batchDelimiter = "GO";

	/**
	 * These three comment markers are passed to both DDL constructors, so both kinds of DDL share
	 * them.
	 */
	protected String	inPrefix = "--";
	protected String	mlOpen = "/*";
	protected String	mlClose = "*/";

	// CONSTRUCTOR
	protected DDLStatements() {
	}

	/**
	 * Empty hook; a dialect can override it to read its settings from the configuration node.
	 */
	public void setConfig(IConfigNode config) {
	}
	
	public int getNameRange() {
		return nameRange;
	}

	public String getNameExclude() {
		return this.nameExclude;
	}

	public int getNameLength() {
		return this.nameLength;
	}
	
	public String getBatchDelimiter() {
		return this.batchDelimiter;
	}
	
	/**
	 * Each call builds a new pool from the current field values, so callers never share one pool.
	 */
	public StringPool getNamePool() {
		return new StringPool(nameRange, nameExclude, nameLength);
	}

	public DDL createDDL() {
		return new DDL(inPrefix, mlOpen, mlClose);
	}
	
	/**
	 * Differs from createDDL only in also passing batchDelimiter to the DDL constructor.
	 */
	public DDL createBatchFileDDL() {
		return new DDL(batchDelimiter, inPrefix, mlOpen, mlClose);
	}
	
	public abstract DDL createSchema(String schemaName);
	
	/**
	 * With an empty array, DDLUtil.replaceVariables loops zero times and returns the SQL
	 * unchanged.
	 */
	public DDLVariableBinding[] getDefaultCreateSchemaBindings() {
		return new DDLVariableBinding[0];
	}
	
	// NOTE: search schema returns a SQL statement
	public abstract String searchSchemas();

	public abstract DDL dropSchemaIfExists(String schemaName, boolean cascade);

	/**
	 * Lists every TABLE entry through sqlmd.getTables(null, null, ...) and resolves each name
	 * array with getTableInfo. Each table's full DDL is appended in the order the names are
	 * returned.
	 */
	public DDL createTables(SQLMetadata sqlmd) throws LocalizedException {
		DDL template = createDDL();
		String[][] tableNames = sqlmd.getTables(null, null, SQLTableBase.Type.TABLE);
		for (int i = 0; i < tableNames.length; i++) {
			SQLTable table = sqlmd.getTableInfo(tableNames[i]);
			template.addDDL(createTable(table, sqlmd) );
		}
		return template;
	}

	/**
	 * Same as the metadata-driven overload, but it uses the given array in its own order and does
	 * no lookup.
	 */
	public DDL createTables(SQLTable[] tables, SQLMetadata sqlmd) throws LocalizedException {
		DDL template = createDDL();
		for (int i = 0; i < tables.length; i++ ) {
			SQLTable table = tables[i];
			template.addDDL(createTable(table, sqlmd) );
		}
		return template;
	}

	/**
	 * Column definitions carry no keys, so the primary key and foreign keys are added afterwards
	 * as ALTER TABLE statements, with the indexes last. Fragments that produce nothing are
	 * skipped, so a table with no keys or indexes yields only its definition and one delimiter.
	 */
	public DDL createTable(SQLTable table, SQLMetadata sqlmd) throws LocalizedException {
		 
		DDL template = createDDL();
		
		template.addStatement(createTableDefinition(table));
		template.addBatchDelimiter();
		
		String pkey = createPrimaryKey(table);
		// createPrimaryKey returns an empty string when the table has no key columns; this test
		// stops an empty statement from being added.
		if (!pkey.equals("")) {
			template.addStatement(pkey);
			template.addBatchDelimiter();
		}
		
		DDL fkeys = createForeignKeys(table, sqlmd);
		if (fkeys.numberOfStatements() > 0) {
			template.addDDL(fkeys);
		}
		
		DDL indexes = createTableIndexes(table);
		if (indexes.numberOfStatements() > 0) {
			template.addDDL(indexes);
		}
		
		return template;
	}

	public String sp_createTableDefinition(SQLTable table) {
		return createTableDefinition(table);
	}
	
	/**
	 * Output starts with a newline. If the table has no columns, no parenthesised list is added
	 * and the result is just "CREATE TABLE" plus the name. Example: schema S, table T, column A
	 * INTEGER of size 0 not nullable and column B VARCHAR of size 10 nullable gives "CREATE TABLE
	 * "S"."T" (", then "  "A" INTEGER NOT NULL," and "  "B" VARCHAR(10) NULL", then ")" on its own
	 * line.
	 */
	public String createTableDefinition(SQLTable table) {
		StringBuffer result = new StringBuffer();
		
		result.append('\n');
		result.append("CREATE TABLE ");
		result.append(composeTableName(table.getName(), table.getSchema()));
		if (table.getColumnCount() != 0) {
			result.append(" (\n");
			
			int cols = 0;
			Iterator it = table.getColumns().iterator();
			while (it.hasNext()) {
				// A comma and newline go before every column except the first, so no trailing
				// separator is left.
				if (cols != 0) {
					result.append(",\n");
				}
				result.append("  ");
				SQLColumn column = (SQLColumn)it.next();
				result.append(createTableColumnDefinition(column));
				cols++;
			}
			
			result.append("\n)");
		}
		
		return result.toString();
	}

	/**
	 * A non-null DBColumnDecl replaces the type name, size and scale entirely. Otherwise size and
	 * scale are added only when the checks allow it. Example: NUMERIC with size 10 and 2 decimal
	 * digits gives NUMERIC(10, 2); VARCHAR with size 0 gives plain VARCHAR.
	 */
	protected void appendColumnNameandType(SQLColumn column, StringBuffer result) {
		result.append(getIdentifier(column.getName()));
		result.append(" ");
		if (column.getDBColumnDecl() != null) {
			result.append(column.getDBColumnDecl());
		} else {
			result.append(column.getTypeName());
			if (columnHasSize(column)) {
				result.append("(");
				result.append(column.getSize());
				if (columnHasScale(column)) {
					result.append(", ");
					result.append(column.getDecimalDigits());
				}
				result.append(")");
			}
		}
	}
	
	/**
	 * Nullability is written out in both cases, so the result never depends on the database's
	 * default; UNIQUE follows it when set.
	 */
	public String createTableColumnDefinition(SQLColumn column) {
		StringBuffer result = new StringBuffer();
		appendColumnNameandType(column, result);
		if (column.isNullable()) {
			result.append(" NULL");
		} else {
			result.append(" NOT NULL");
		}
		if (column.isUnique()) {
			result.append(" UNIQUE");
		}
		return result.toString();
	}

	/**
	 * A size of zero or less means the type name is written with no parentheses.
	 */
	public boolean columnHasSize(SQLColumn column) {
		return column.getSize() > 0;
	}

	/**
	 * Only consulted after columnHasSize is true. Only these five JDBC type codes get a scale; for
	 * every other type the decimal digits are ignored.
	 */
	public boolean columnHasScale(SQLColumn column) {
		int typeId = column.getTypeCode();
		switch (typeId) {
		case Types.DECIMAL: 
		case Types.REAL: 
		case Types.FLOAT: 
		case Types.DOUBLE: 
		case Types.NUMERIC: 
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Adds one statement and one delimiter per index. With no indexes the DDL holds no statements,
	 * and createTable then skips it.
	 */
	public DDL createTableIndexes(SQLTable table) {
		DDL template = createDDL();
		
		List indexes = table.getIndexes();
		Iterator it = indexes.iterator();
		while (it.hasNext()) {
			SQLIndex index = (SQLIndex)it.next();
			template.addStatement(createTableIndex(table, index));
			template.addBatchDelimiter();
		}
		
		return template;
	}

	public String sp_createTableIndex(SQLTable table, SQLIndex index) {
		return createTableIndex(table, index);
	}
	
	/**
	 * The index name is qualified with the table's schema through composeIndexName. Example: a
	 * unique index IX on S.T over A and B gives CREATE UNIQUE INDEX "S"."IX" ON "S"."T" ("A",
	 * "B").
	 */
	public String createTableIndex(SQLTable table, SQLIndex index) {
		StringBuffer result = new StringBuffer();
		result.append("CREATE");
		if (index.isUnique()) {
			result.append(" UNIQUE");
		}
		result.append(" INDEX ");
	
		result.append(composeIndexName(index.getName(), table.getSchema()));
		result.append(" ON ");
		result.append(composeTableName(table.getName(), table.getSchema()));
		
		result.append(" (");
		int cols = 0;
		Iterator ic = index.getColumns().iterator();
		while(ic.hasNext()) {
			if (cols != 0) {
				result.append(", ");
			}
			result.append(getIdentifier((String)ic.next()));
			cols++;
		}
		result.append(")");
		
		return result.toString();
	}

	public String sp_createPrimaryKey(SQLTable table) {
		return createPrimaryKey(table);
	}
	
	/**
	 * Returns an empty string for a null or empty key list; createTable relies on this to skip the
	 * statement.
	 */
	public String createPrimaryKey(SQLTable table) {
		StringBuffer result = new StringBuffer();
		
		List pkey = table.getPrimaryKey();
		if (pkey != null && pkey.size() > 0) {
			result.append("ALTER TABLE ");
			result.append(composeTableName(table.getName(), table.getSchema()));
			result.append(" ADD PRIMARY KEY (");
				
			int keys = 0;
			Iterator it = pkey.iterator();
			while (it.hasNext()) {
				if (keys != 0) {
					result.append(", ");
				}
				String keyName = (String)it.next();
				result.append(getIdentifier(keyName));
				keys++;
			}
			result.append(")");
		}
		return result.toString();
	}

	/**
	 * Builds one ALTER TABLE statement, followed by a delimiter, for each foreign key in the
	 * table's list order.
	 */
	public DDL createForeignKeys(SQLTable table, SQLMetadata sqlmd) throws LocalizedException {
		DDL template = createDDL();
		
		List fkeys = table.getForeignKeys();
		Iterator it = fkeys.iterator();
		while (it.hasNext()) {
			SQLForeignKey fkey = (SQLForeignKey)it.next();
			template.addStatement(createForeignKey(table, fkey, sqlmd));
			template.addBatchDelimiter();
		}

		return template;
	}	
	
	public String sp_createForeignKey(SQLTable table, SQLForeignKey fkey, SQLMetadata sqlmd) throws LocalizedException {
		return createForeignKey(table, fkey, sqlmd);
	}
	
	/**
	 * The referenced column list is not taken from the foreign key itself. It is the referenced
	 * table's primary key, looked up through sqlmd, so columns pair by position with the foreign
	 * key columns. The lookup can throw LocalizedException.
	 */
	public String createForeignKey(SQLTable table, SQLForeignKey fkey, SQLMetadata sqlmd) throws LocalizedException {
		StringBuffer result = new StringBuffer();
		result.append("ALTER TABLE ");
		result.append(composeTableName(table.getName(), table.getSchema()));
		result.append(" ADD CONSTRAINT ");
		result.append(getIdentifier(fkey.getName()));
		result.append(" FOREIGN KEY ");
		result.append("(");

		int fcols = 0;
		Iterator ic = fkey.getColumns().iterator();
		while(ic.hasNext()) {
			if (fcols != 0) {
				result.append(", ");
			}
			result.append(getIdentifier((String)ic.next()));
			fcols++;
		}
		result.append(")");
		
		result.append(" REFERENCES ");
		result.append(composeTableName(
				fkey.getReferencedTable(), 
				fkey.getReferencedSchema()));
		
		result.append(" (");
		// Catalog, schema and table from the foreign key identify the referenced table; the
		// catalog is used only for this lookup and not in the emitted name.
		SQLTable ptable = sqlmd.getTableInfo(
				fkey.getReferencedCatalog(), 
				fkey.getReferencedSchema(), 
				fkey.getReferencedTable());
		
		int pcols = 0;
		Iterator ic1 = ptable.getPrimaryKey().iterator();
		while(ic1.hasNext()) {
			if (pcols != 0) {
				result.append(", ");
			}
			result.append(getIdentifier((String)ic1.next()));
			pcols++;
		}
		result.append(")");
		
		return result.toString();
	}

	public String sp_changeTableSchema(String name, String srcOwner, String destOwner) {
		return changeTableSchema(name, srcOwner, destOwner);
	}

	/**
	 * The default throws IllegalStateException, so sp_changeTableSchema also throws unless a
	 * subclass overrides this method.
	 */
	public String changeTableSchema(String name, String srcOwner, String destOwner) {
		throw new IllegalStateException("change table schema not implemented for database type");
	}
	
	public String sp_renameTable(String schema, String srcName, String destName) {
		return renameTable(schema, srcName, destName);
	}

	public abstract String renameTable(String schema, String srcName, String destName) ;
	
	/**
	 * No WHERE clause, so the statement removes every row of the table.
	 */
	public String deleteFromTable(String name, String owner) {
		return "DELETE FROM " + composeTableName(name, owner);
	}

	/**
	 * Column names and values are paired by position; the two array lengths are not compared. Each
	 * value is written as an inline literal through appendLiteralValue.
	 */
	public String insertIntoTable(String name, String owner, String[] columnNames, Object[] values) {
		StringBuffer stmt = new StringBuffer("INSERT INTO " + composeTableName(name, owner));
		
		stmt.append("\n (");
		for ( int i = 0; i < columnNames.length; i++ ) {
			String columnName = columnNames[i];
			appendColumnName(stmt, columnName);
			if ( i < columnNames.length - 1) {
				stmt.append(", ");
			}
		}
		stmt.append(")");
		
		stmt.append("\n VALUES (");
		for ( int i = 0; i < values.length; i++ ) {
			appendLiteralValue(stmt, values[ i ]);
			if ( i < values.length - 1) {
				stmt.append(", ");
			}
		}
		stmt.append(")");

		return stmt.toString();
	}

	private void appendColumnName(StringBuffer stmt, String columnName) {
		stmt.append(getIdentifier(columnName));
	}

	/**
	 * Strings are quoted and escaped. Any other value goes through StringBuffer.append(Object),
	 * which writes its toString text, or the word null for a null reference.
	 */
	public void appendLiteralValue(StringBuffer stmt, 
			Object value) {
		if ( value instanceof String ) {
			stmt.append("'");
			stmt.append(escapeLiteral((String)value));
			stmt.append("'");
		} else {
			stmt.append(value);
		}
	}

	/**
	 * aggrFunctionName is inserted as given, unquoted, e.g. MAX gives SELECT MAX("C") and then the
	 * FROM line.
	 */
	public String selectAggrOfColumn(
			String name, 
			String owner, 
			String aggrFunctionName, 
			String columnName) {

		StringBuffer stmt = new StringBuffer("SELECT ");
		
		stmt.append(aggrFunctionName);
		stmt.append("(");
		appendColumnName(stmt, columnName);
		stmt.append(")");
		
		stmt.append("\nFROM " + composeTableName(name, owner));
		
		return stmt.toString();
	}

	/**
	 * comparisonOp is placed as given between spaces; the condition value is a String, so it is
	 * always written as a quoted literal.
	 */
	public String selectMatchingRowsFromTable(
			String name, 
			String owner, 
			String[] columnsToSelect,
			String conditionColumn, 
			String conditionValue, 
			String comparisonOp) {
		
		StringBuffer stmt = new StringBuffer("SELECT ");
		
		for ( int i = 0; i < columnsToSelect.length; i++ ) {
			String columnName = columnsToSelect[i];
			appendColumnName(stmt, columnName);
			if ( i < columnsToSelect.length - 1) {
				stmt.append(", ");
			}
		}
		stmt.append("\nFROM " + composeTableName(name, owner));
		
		stmt.append("\n WHERE ");
		appendColumnName(stmt, conditionColumn);
		stmt.append(" " + comparisonOp + " ");
		appendLiteralValue(stmt, conditionValue);
		
		return stmt.toString();
	}
	
	/**
	 * Same as the single-condition form, with a second column/operator/value condition joined by
	 * AND.
	 */
	public String selectMatchingRowsFromTable(
			String name, 
			String owner, 
			String[] columnsToSelect,
			String conditionColumn1, 
			String conditionValue1, 
			String comparisonOp1,
			String conditionColumn2, 
			String conditionValue2, 
			String comparisonOp2) {
		
		StringBuffer stmt = new StringBuffer("SELECT ");
		
		for ( int i = 0; i < columnsToSelect.length; i++ ) {
			String columnName = columnsToSelect[i];
			appendColumnName(stmt, columnName);
			if ( i < columnsToSelect.length - 1) {
				stmt.append(", ");
			}
		}
		stmt.append("\nFROM " + composeTableName(name, owner));
		
		stmt.append("\n WHERE ");
		appendColumnName(stmt, conditionColumn1);
		stmt.append(" " + comparisonOp1 + " ");
		appendLiteralValue(stmt, conditionValue1);
		stmt.append("\n AND ");
		appendColumnName(stmt, conditionColumn2);
		stmt.append(" " + comparisonOp2 + " ");
		appendLiteralValue(stmt, conditionValue2);

		return stmt.toString();
	}

	/**
	 * Both the SET and the WHERE parts use equality, with both values written as inline literals.
	 */
	public String updateRows(
			String name, 
			String owner, 
			String updateColumn, 
			Object updateValue, 
			String conditionColumn, 
			Object conditionValue) {
		
		StringBuffer stmt = new StringBuffer("UPDATE " + composeTableName(name, owner));
		
		stmt.append("\n SET ");
		appendColumnName(stmt, updateColumn);
		stmt.append(" = ");
		appendLiteralValue(stmt, updateValue);
		
		stmt.append("\n WHERE ");
		appendColumnName(stmt, conditionColumn);
		stmt.append(" = ");
		appendLiteralValue(stmt, conditionValue);
		
		return stmt.toString();
	}
	
	public String deleteRows(
			String name, 
			String owner, 
			String conditionColumn, 
			Object conditionValue) {
		
		StringBuffer stmt = new StringBuffer("DELETE FROM " + composeTableName(name, owner));
		
		stmt.append("\n WHERE ");
		appendColumnName(stmt, conditionColumn);
		stmt.append(" = ");
		appendLiteralValue(stmt, conditionValue);
			
		return stmt.toString();
	}

	public String sp_dropTableIfExists(String name, String owner) {
		return this.dropTableIfExists(name, owner);
	}
	
	/**
	 * Wraps the DROP TABLE statement in the dialect's ifThen, with an EXISTS test over the
	 * dialect's table lookup query.
	 */
	public String dropTableIfExists(String name, String owner) {
		return this.ifThen(
				"EXISTS (" +
					this.selectTables(name, owner)	+ 
				")", 
				this.dropTable(name, owner) );
	}
	
	public abstract String ifThen(String condition, String trueStmt);

	public abstract String selectTables(String name, String owner);

	public String sp_dropTable( String name, String owner ) {
		return this.dropTable( name, owner );
	}
	
	public String dropTable( String name, String owner ) {
		return "DROP TABLE " + composeTableName( name, owner );
	}

	public abstract StoredProcedure createStoredProcedure( String name, String owner );

	public String sp_dropStoredProcedureIfExists( String name, String owner ) {
		return this.dropStoredProcedureIfExists( name, owner );
	}
	
	public String dropStoredProcedureIfExists( String name, String owner ) {
		return this.ifThen(
				"EXISTS (" +
					this.selectProcedures( name, owner ) + 
				")", 
				this.dropStoredProcedure( name, owner ) );
	}
	
	public abstract String selectProcedures( String name, String owner );

	public String sp_dropStoredProcedure( String name, String owner ) {
		return this.dropStoredProcedure( name, owner );
	}
	
	public String dropStoredProcedure( String name, String owner ) {
		return "DROP PROCEDURE " + composeProcedureName( name, owner );
	}

	public String composeProcedureName( String name, String owner ) {
		return this.composeTableName( name, owner );
	}

	/**
	 * With a null owner the name is returned raw and unquoted; with an owner both parts are
	 * quoted. Example: ("T", null) gives T, while ("T", "S") gives "S"."T".
	 */
	public String composeTableName( String name, String owner ) {
		if (owner != null) {
			return getIdentifier(owner) + "." + getIdentifier(name);
		} else {
			return name;
		}
	}

	/**
	 * Same qualification rule as table names, applied to index names.
	 */
	public String composeIndexName( String name, String owner ) {
		if (owner != null) {
			return getIdentifier(owner) + "." + getIdentifier(name);
		} else {
			return name;
		}
	}

	public abstract String setVar( String name, String value );

	public abstract String var( String name );

	/**
	 * Same EXISTS guard as dropStoredProcedureIfExists, wrapped around an EXEC statement instead
	 * of a drop.
	 */
	public String execProcedureIfExists( String name, String owner ) {
		return this.ifThen( 
				"EXISTS (" + 
					this.selectProcedures( name, owner ) + 
				")", 
				this.execProcedure( name, owner ) );
	}
	
	public String sp_execProcedure( String name, String owner ) {
		return this.execProcedure(name, owner);
	}
	
	public String execProcedure( String name, String owner ) {
		return "EXEC " + composeProcedureName(name, owner);
	}
	
	/**
	 * An empty statement gives an empty result instead of an empty EXEC. Otherwise the text is
	 * embedded as a quoted literal, e.g. SELECT 'x' becomes EXEC 'SELECT ''x'''.
	 */
	public String execDynamic( String stmt ) {
		if (stmt.equals("")) {
			return "";
		} else {
			return "EXEC '" + escapeLiteral(stmt) + "'";
		}
	}

	// Escape existing single quotes
	public String escapeLiteral(String value) {
		// Each single quote is written twice and every other character is copied, e.g. it's
		// becomes it''s.
		StringBuffer buffer = new StringBuffer();
		int size = value.length();
		for (int j = 0; j < size; j++) {
			char nxtC = value.charAt(j);
			if (nxtC == '\'') {
				buffer.append('\'');
			}
			buffer.append(nxtC);
		}
		return buffer.toString();
	}
	
	/**
	 * Wraps the name in double quotes and doubles any double quote inside it, e.g. a"b becomes
	 * "a""b"; the replaceAll pattern and replacement hold no regex special characters.
	 */
	protected String getIdentifier(String name) {
		return "\"" + name.replaceAll("\"", "\"\"") + "\"";
	}
}
