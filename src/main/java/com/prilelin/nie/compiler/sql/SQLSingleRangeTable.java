package com.prilelin.nie.compiler.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.CompilerException;

/**
 * An implementation of ISQLSingleRangeTable, for a table with a single range variable.
 */

public abstract class SQLSingleRangeTable extends SQLAbstractTable implements ISQLSingleRangeTable {
	
    /**
     * Create a table reference.
     *
     * @param rangeVariable The range variable to identify this table.
     */

	protected SQLSingleRangeTable(String rangeVariable) {
		// Range variables are stored lower-cased; null means the table has no range variable.
		this.rangeVariable = createRangeVariable(rangeVariable);
		isReferenced = false;
	}

	public static String createRangeVariable(String rangeVariable) {
		if(rangeVariable == null) return null;
		return rangeVariable.toLowerCase();
	}

	public static String createTableIdentifier(String rangeVar) {
		if(rangeVar== null) return null;
		// Example: "emp" becomes "[emp]"; null stays null.
		return "[" + rangeVar + "]";
	}

	public String getTableIdentifier() {
		return createTableIdentifier(rangeVariable);
	}

	public boolean matchesRangeVariable(String rangeVar) {
		// Null on either side never matches, and comparison ignores case.
		if(rangeVar == null || rangeVariable == null) return false;
		return rangeVariable.equalsIgnoreCase(rangeVar);
	}

    /**
     * Return true, if the table matches a name (called range variable or correlation variable).
     * A match means that you see a table in terms of an alias, instead of a real name.
     *
     * @param columnRef The column reference to match against.
     * @return true if a range variate matches the table's name/alias.
     */

	public boolean matchesRangeVariable(SQLColumnRef columnRef) {
		return columnRef.matchesRangeVariable(rangeVariable);
	}

    /**
     * Check whether the table has a range variable.
     *
     * @return True if a range variable is set, false otherwise.
     */

	public boolean hasRangeVariable() {
		return rangeVariable != null;
	}

    /**
     * Checks if a column reference has been resolved against this table.
     *
     * @return True if a column reference was resolved in this table.
     */

	public final boolean isReferenced() {
		return isReferenced;
	}

    /**
     * Find a column name in this table.
     *
     * @param columnRef A reference to the desired column
     * @param isAggregate Indicates the member is part of a SQL aggregation.
     * @return The associated info about the column (name, datatype).
     * @throws CompilerException if an ISQLNode compiler error occurs.
     */

	public final ISQLSingleRangeTable.SQLColumnInfo findInTable(SQLColumnRef columnRef, boolean isAggregate)
		throws ISQLAbstractTable.ColumnRefException, CompilerException {
		boolean tableMatches = false;

			// check if we need to match the table name
		if(columnRef.hasRangeVariable()) {
			// A qualifier naming another table returns null, so other tables can still try.
			if(!matchesRangeVariable(columnRef)) return null;
			tableMatches = true; // table match
		}

		// check if the column matches
		ISQLSingleRangeTable.SQLColumnInfo colInfo = resolveColumnName(columnRef);

		// A matching qualifier with an unknown column is a hard -2 error. An unqualified miss just
		// returns null.
		if(colInfo == null) {
			// fail - column doesn't match
			// if table matches, throw a hard error
			if(tableMatches)
				throw new ISQLAbstractTable.ColumnRefException(columnRef, ISQLAbstractTable.ColumnRefException.ERR_MATCHING_TABLE_NO_MATCHING_COLUMN, "Matching table, no matching column.");
			else
				return null;
		}

		// A column found here while isAggregate is set is rejected with -4 rather than returned.
		if(isAggregate) {
			if(!tableMatches && columnRef.hasRangeVariable())
				return null;
			else
				throw new ISQLAbstractTable.ColumnRefException(columnRef, ISQLAbstractTable.ColumnRefException.ERR_MATCHING_TABLE_INVALID_AGGR, "Invalid aggregation.");
		}


		return colInfo;
	}

    /**
     * Resolve a column name in the table.
     *
     * @param columnRef A reference to the desired column
     * @param isAggregate Indicates the member is part of a SQL aggregation.
     * @return 1 if the column was resolved, 0 otherwise.
     * @throws CompilerException if an ISQLNode compiler error occurs.
     */

	public final int resolveInTable(SQLColumnRef columnRef, boolean isAggregate)
		throws ISQLAbstractTable.ColumnRefException, CompilerException {
		ISQLSingleRangeTable.SQLColumnInfo colInfo = findInTable(columnRef, isAggregate);

		if(colInfo != null) {
			// On success, the table is marked referenced and the reference takes this table's
			// lower-cased range variable, which may be null.
			isReferenced = true;
			columnRef.setAsResolved(this, colInfo);
			columnRef.setRangeVariable(rangeVariable);
			return STATUS_RESOLVE_SUCCESS;
		}

		return STATUS_UNRESOLVED;
	}

    /**
     * Resolves a column name in the table.
     *
     * @param columnRef A reference to the desired column
     */      

	public final void resolveInTable(SQLColumnRef columnRef) {
		// This is for references expected to resolve. Any miss or error is turned into an
		// IllegalStateException.
		try {
			if(resolveInTable(columnRef, false) != STATUS_RESOLVE_SUCCESS)
				throw new IllegalStateException("Unrecognized column name " + columnRef.getColumnName());
		}
		catch(ISQLAbstractTable.ColumnRefException crException) {
			throw new IllegalStateException("Unrecognized column name " + columnRef.getColumnName());
		}
		catch(CompilerException compilerException) {
			throw new IllegalStateException("Unexpected exception when resolving:" + columnRef.getColumnName());
		}
	}

    /**
     * Serializes an object.
     * @param serializer The XMLSerializer
     */

	public void xmlSerializeContents(XMLSerializer serializer) {
		serializer.addAttribute("rangeVariable", rangeVariable);
		serializer.addAttribute("isReferenced", isReferenced);
	}

    /**
     * Writes out an SQLSingleRangeTable object in XML format.
     *
     * @return The table's tag in String fomat.
     */

	public String toString() {
		return XMLUtil.indentingToString(this);
	}

	private String rangeVariable;
	private boolean isReferenced;
}
