/*
 * Declares a table over several ranges that exposes an outer table and resolves a column
 * reference, with or without an aggregate context, returning an int status or throwing
 * ColumnRefException.
 */
package com.prilelin.nie.compiler.sql;

import com.prilelin.nie.compiler.CompilerException;

public interface ISQLMultiRangeTable  extends ISQLAbstractTable
{
    @Override
    public String getTableIdentifier();
    
    public ISQLMultiRangeTable getOuterTable();

    public int resolveColumnRef(SQLColumnRef columnRef, boolean isAggrContext) throws 
        ISQLAbstractTable.ColumnRefException, CompilerException;

    public int resolveColumnRefLocally(SQLColumnRef columnRef, boolean isAggrContext) throws 
        ISQLAbstractTable.ColumnRefException, CompilerException;
}
