/*
 * Describes one workflow parameter: its name, a type string from the TYPE_ constants, a
 * cardinality code, help text, allowed choices and an optional default value.
 * WorkflowParameters.fillParams reads getName and getDefaultValue to add defaults for parameters
 * missing from a set.
 */
package com.prilelin.ccs.batch;

public final class WorkflowParameterType {
	
	/**
	 * String-typed parameter.
	 */
	public static final String TYPE_STRING = "string";

	/**
	 * Integer-typed parameter.
	 */
	public static final String TYPE_INTEGER = "integer";
	
	/**
	 * Float-typed parameter.
	 */
	public static final String TYPE_FLOAT = "float";

	/**
	 * Choice-typed parameter.
	 */
	public static final String TYPE_CHOICE = "choice";
	
	/**
	 * Exactly one value required.
	 */
	public static final int EXACTLY_ONE = 1;
	
	/**
	 * Zero or one value required.
	 */
	public static final int ZERO_OR_ONE = 2;
	
	/**
	 * One or more values required.
	 */
	public static final int ONE_OR_MORE = 3;
	
	/**
	 * Zero or more values required.
	 */
	public static final int ZERO_OR_MORE = 4;

	private final String m_name;
	private final String m_type;
	/**
	 * Expected to hold one of the codes 1 to 4 defined above; the constructor stores whatever it
	 * is given without checking that range.
	 */
	private final int m_cardinality;
	private final String m_help;
	private final String[] m_choices;
	private final String m_defaultValue;
	
	public WorkflowParameterType(String name, String type,
			int cardinality, String help, String[] choices,
			String defaultValue) {
		m_name = name;
		m_type = type;
		m_cardinality = cardinality;
		m_help = help;
		// The caller's array is kept as is and handed back by getChoices, not copied.
		m_choices = choices;
		m_defaultValue = defaultValue;
	}

	public String getName() {
		return m_name;
	}

	public String getType() {
		return m_type;
	}

	public int getCardinality() {
		return m_cardinality;
	}

	public String getHelp() {
		return m_help;
	}

	public String[] getChoices() {
		return m_choices;
	}

	/**
	 * A null default means fillParams leaves the parameter absent; otherwise the default becomes
	 * its single value, but only when the name is not already present.
	 */
	public String getDefaultValue() {
		return m_defaultValue;
	}
}
