package com.prilelin.sdk.nie.nwp;

import com.prilelin.common.QueryLanguage;
import com.prilelin.sdk.nie.IQueryFunctionDefinition;

/**
 * A concrete implementation of IQueryFunctionDefinition holding the values
 * read by ProtocolAdapter.readDefinition.
 */
public final class QueryFunctionDefinition extends FunctionDefinition implements IQueryFunctionDefinition {
	/**
	 * Filled by readDefinition for the function subtype "Query". The language is decoded from an
	 * int code by QueryLanguage.getEnumItem.
	 */
	String queryText;
	QueryLanguage queryLanguage;

	/*
	 * See: com.prilelin.sdk.nie.IQueryFunctionDefinition#getQueryText()
	 */
	public String getQueryText() {
		return queryText;
	}

	/*
	 * See: com.prilelin.sdk.nie.IQueryFunctionDefinition#getQueryLanguage()
	 */
	public QueryLanguage getQueryLanguage() {
		return queryLanguage;
	}
}
