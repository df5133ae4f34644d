package com.prilelin.nie.compiler.qp;

/**
 Helper for walking a join tree: finding nesting and optional joins and
 iterating over the joins of a sub tree.
*/
public interface IJoinTreeUtil
{
	/**
	 If this join sub tree has nesting joins
	 */
	public boolean hasNestingJoins();

	/**
	 Says if the given sub-tree has any nesting joins
	 */
	public boolean hasNestingJoins(com.prilelin.nie.compiler.qp.IExtractOperator op);

	/**
	 Initialize a search through the join tree to return nesting joins
	 */
	public com.prilelin.nie.compiler.qp.IJoinOperator getFirstNestingJoin();

	/**
	 Walk the join tree, returning nested joins
	 The use of this method should be preceded by a call to getFirstNestingJoin()
	 */
	public com.prilelin.nie.compiler.qp.IJoinOperator getNextNestingJoin();

	public int getNumNestingJoins();

	/**
	 * Restarts the nesting-join walk begun by getFirstNestingJoin.
	 */
	public void resetNestingJoinIndex();

	public boolean hasOptionalJoins();

	/**
	 * Builds the join list that getFirstJoin and getNextJoin walk, taken from the sub tree at op.
	 */
	public void makeJoinList(com.prilelin.nie.compiler.qp.IExtractOperator op);

	public com.prilelin.nie.compiler.qp.IJoinOperator getFirstJoin();

	public com.prilelin.nie.compiler.qp.IJoinOperator getNextJoin();

	public void resetJoinList();

	public boolean isCardinalityAvailable();

}
