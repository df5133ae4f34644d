package com.prilelin.ccs.matcher;

/** Encapsulates the mapping between a matcher column and source column. */
public class RecordMatcherColumnMap {
	/** The name of the matcher column. */
	private String matcherColumnName;
	/** The name of the source column. */
	private String sourceColumnName;

	/**
	 * Creates a new instance.
	 * 
	 * @param matcherColumnName
	 *            the name of the matcher column.
	 * @param sourceColumnName
	 *            the name of the source column.
	 */
	public RecordMatcherColumnMap(String matcherColumnName, String sourceColumnName) {
		// Only this constructor sets the two names, and there are no setters, so a mapping never
		// changes after creation.
		this.matcherColumnName = matcherColumnName;
		this.sourceColumnName = sourceColumnName;
	}

	/**
	 * Returns the name of the matcher column.
	 * 
	 * @return the name of the matcher column.
	 */
	public String getMatcherColumnName() {
		return matcherColumnName;
	}

	/**
	 * Returns the name of the source column.
	 * 
	 * @return the name of the source column.
	 */
	public String getSourceColumnName() {
		return sourceColumnName;
	}
}
