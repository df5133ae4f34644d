package com.prilelin.nie.compiler.qp;

import com.prilelin.typesystem.DataType;

/**
 * This interface collects some of the common methods that are supported by both IConstructStep and IExtractOperator.
 * This lets these two objects be the author of a column value through an outport or a child output column.
 */
public interface IColumnAuthor {
	/**
	 * Simple get method.
	 * @return ExecutionUnit that contains this
	 */
	public ExecutionUnit getExecutionUnit();

	/**
	 * Get the schema associated with a column
	 * @param column
	 * @return schema
	 */
	public Schema getSchema(Column column);
	
	/**
	 * Allows a quick way to distinguish relational data access operators
	 * (i.e. ExtractOperator(filter,sort,...), Flatten) from other operators (e.g. Function, 
	 * Summarize, etc). 
	 * @return true if the operator is a relational data access op like Flatten, filter, etc.
	 */
	public boolean isRelDataAccessOp();
	
	/**
	 * Return the type object for the specified output column
	 * @param col
	 * @return
	 */
	public DataType calculateColumnType( Column col );
	
	/** Unique identifier attached to an operator */
	public int getId();
	
	/** Text name for an operator  e.g. Iterate */
	public String name();
}
