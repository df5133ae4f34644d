package com.prilelin.nie.compiler.qp;

/**
 * Attempt to lump commonalities of query operators which have to write out
 * to some kind of construction operator, either at the root execution unit
 * or iterate level.
 * 
 */
public interface IConstructTarget extends IColumnUser {
	public ExecutionUnit getContainingExecutionUnit();
	public Column getColumn();
	/**
	 * Implementations must move the column-user registration to the new column, as FlatValues
	 * does.
	 */
	public void setColumn(Column column);
	public StepList getBody();
}
