package com.prilelin.ccs.matcher;

/** Encapsulates metadata about a column of a matched table. */
public class RecordMatcherColumn {
	/** The name of the column. */
	final String name;
	/** The type of the column. */
	final String type;
	/** Whether the column is allowed to be null. */
	final boolean isOptional;
	/** Whether the column is a key in the table. */
	final boolean isKey;

	/**
	 * Creates a new instance.
	 * 
	 * @param name
	 *            the name of the column.
	 * @param type
	 *            the type of the column.
	 * @param isOptional
	 *            whether the column is allowed to be null.
	 * @param isKey
	 *            whether the column is a key in the table.
	 */
	public RecordMatcherColumn(String name, String type, boolean isOptional, boolean isKey) {
		// The fields are final and there are no setters, so a column's name, type and flags are
		// fixed once it is built. Note that isOptional comes before isKey.
		this.name = name;
		this.type = type;
		this.isOptional = isOptional;
		this.isKey = isKey;
	}

	/**
	 * Returns whether the column is a key in the table.
	 * 
	 * @return whether the column is a key in the table.
	 */
	public boolean isKey() {
		return isKey;
	}

	/**
	 * Returns whether the column is allowed to be null.
	 * 
	 * @return whether the column is allowed to be null.
	 */
	public boolean isOptional() {
		return isOptional;
	}

	/**
	 * Returns the name of the column.
	 * 
	 * @return the name of the column.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the type of the column.
	 * 
	 * @return the type of the column.
	 */
	public String getType() {
		return type;
	}
}
