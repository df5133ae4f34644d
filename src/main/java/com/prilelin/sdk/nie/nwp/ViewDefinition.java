package com.prilelin.sdk.nie.nwp;

import com.prilelin.common.QueryLanguage;
import com.prilelin.sdk.nie.IViewDefinition;

/**
 * A concrete implementation of IViewDefinition holding the values read by
 * ProtocolAdapter.readDefinition.
 */
public final class ViewDefinition extends DataSourceDefinition implements IViewDefinition {
	/**
	 * Filled by readDefinition for the info type "View". The language is decoded from an int code
	 * by QueryLanguage.getEnumItem.
	 */
	String queryText;
	QueryLanguage queryLanguage;

	/*
	 * See: com.prilelin.sdk.nie.IViewDefinition#getQueryText()
	 */
	public String getQueryText() {
		return queryText;
	}

	/*
	 * See: com.prilelin.sdk.nie.IViewDefinition#getQueryLanguage()
	 */
	public QueryLanguage getQueryLanguage() {
		return queryLanguage;
	}
}
