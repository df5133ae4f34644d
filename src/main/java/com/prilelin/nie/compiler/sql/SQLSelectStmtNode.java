package com.prilelin.nie.compiler.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;

/**
 * Base class for the nodes that make up a SELECT statement, such as its clauses.
 */

public abstract class  SQLSelectStmtNode extends SQLNode {
	private SQLSelect selectStatement;


    /**
     * Associate with the parent SQLSelectStatement.
     *
     * @param select The parent select statement
     */

	public SQLSelectStmtNode(SQLSelect select){
		// The superclass gets the outer query even when this SELECT sits in a subquery.
		// getInnerQuery() below returns the nearest one.
		super(select.getOuterQuery());
		selectStatement = select;
	}

	/**
	 * Get the SELECT statement that contains this node.
	 *
	 * @return The SQLSelect parent.
	 */

	public SQLSelect getSelect(){
		return selectStatement;
	}


	/**
	 * This delegates on every call, so a subquery set later through setSubQuery() is seen.
	 */
	public final ISQLQuery getInnerQuery() {
		return getSelect().getInnerQuery();
	}
	
	/**
     * Serialize an object.
     *
	 * @param serializer The XMLSerializer
	 */

	public void xmlSerializeContents(XMLSerializer serializer){
		super.xmlSerializeContents(serializer);
	}

}
