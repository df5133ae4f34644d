package com.prilelin.nie.compiler.sql;

/**
 * A clause has a base table it reads from and an output table used to resolve references.
 */
public interface ISQLClause extends ISQLNode {

    /**
     * get the base table this clause is based on.
     */
    public ISQLMultiRangeTable getBaseTable();

    /**
     * Get the outer refs, local refs, and parameter refs that can be
     * resolved from this clause.
     */
    public ISQLMultiRangeTable getOutputTable();
}
