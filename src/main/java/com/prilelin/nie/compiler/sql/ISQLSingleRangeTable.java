package com.prilelin.nie.compiler.sql;

import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.typesystem.DataType;

/**
 * ISQLSingleRangeTable represents a table that is not
 * a Join Terminal (SQLTableDerived, SQLTableUnion, SQLTableReference).
 */
public interface ISQLSingleRangeTable extends ISQLAbstractTable
{
    /**
     * @return true if the range variable matches the extracted table name.
     */
    public boolean matchesRangeVariable(String rangeVariable);
    
    /**
     * @return true if the range variable matches the extracted table name given 
     * by the SQLColumnRef.
     */
    public boolean matchesRangeVariable(SQLColumnRef columnRef);
    
    public boolean hasRangeVariable();
    
    public boolean isReferenced();
    
    /**
     * Unlike findInTable, this lookup throws only CompilerException, never ColumnRefException.
     */
    public SQLColumnInfo resolveColumnName(SQLColumnRef columnRef) throws CompilerException;
    
    public SQLColumnInfo findInTable(SQLColumnRef columnRef, boolean isAggrContext) throws 
        ISQLAbstractTable.ColumnRefException, CompilerException;

    /**
     * Attempt to resolve the column identified by columnRef and if resolved 
     * to this table, changes the name of the column to the extracted column name
     * and specifies the SQLTable reference for this table.
     * @param columnRef
     * @throws ColumnRefException
     */
    public int resolveInTable(SQLColumnRef columnRef, boolean isAggrContext) throws 
        ISQLAbstractTable.ColumnRefException, CompilerException;

    /**
     * Overload with no aggregate context, no status result and no checked exceptions.
     */
    public void resolveInTable(SQLColumnRef columnRef);

    /**
     * Pairs a table's column name with its SQL type. SQLColumnRef.setAsResolved copies both into
     * the reference. The constructor is protected, so only subclasses and this package create it.
     */
    public static class SQLColumnInfo {
        public String sqlColumnName;
        public DataType sqlType;
        
        protected SQLColumnInfo(String columnName, DataType type) {
            sqlColumnName = columnName;
            sqlType = type;
        }
    }
}
