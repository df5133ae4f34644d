/*
 * A PQElement copy that carries a value: it copies the source element's fields through the super
 * constructor, then stores the value.
 */
package com.prilelin.nap.adapters.webservice;

import com.prilelin.nap.query.PQElement;

public class PQFieldWithValue extends PQElement 
{
	private Object m_value;
	PQFieldWithValue(PQElement elem, Object value)
	{
		super(elem.key, elem.name, elem.parent, elem.type, elem.arity, elem.required, elem.retrieve);
		m_value = value;
	}
	public Object getValue()
	{
		return m_value;
	}
}
