/*
 * Holds one token of an expression list, tagged by a kind string; each is-method reports the
 * token's role by comparing that tag exactly, case-sensitively.
 */
package com.prilelin.nap.query;

public class PQExprObject {
	
	public String kind;
	public String name;
	public Object value;
	public String dataType;
	
	
	public PQExprObject(String kind, String name, Object value, String dataType) {
		this.kind = kind;
		this.name = name;
		this.value = value;
		this.dataType = dataType;
	}
	
	public boolean isOperator()
	{
		// A null kind throws NullPointerException here and in the other checks.
		return kind.equals("Op");
	}
	
	public boolean isLiteral()
	{
		return kind.equals("Lit");
	}
	
	public boolean isField()
	{
		return kind.equals("Fld");
	}

	public boolean isParameter()
	{
		return kind.equals("pv");
	}

	public boolean isAttribute()
	{
		return kind.equals("Atr");
	}

}
