package com.obvivio.common.ais.util;

/**
 * One dynamic filter of a statement: the parameter name that supplies its query-by-example
 * value, the SQL expression the value is applied to, and the data type name of that expression
 * (varchar, timestamp, double, integer or decimal).
 */
public class AcDynFilter
{
	public String m_name;
	public String m_exp;
	public String m_type;

	public AcDynFilter( String name, String exp, String type )
	{
		m_name = name;
		m_exp = exp;
		m_type = type;
	}
}
