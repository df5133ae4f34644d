/*
 * Cache DDL generator for Oracle, using OracleStatements with varchar2 strings and NUMBER(9)
 * integers.
 */
package com.prilelin.metadata.ddl;

public class OracleCacheGenerator extends CacheDDLGenerator
{
	public OracleCacheGenerator()
	{
		super( new OracleStatements() );
		
	}
	
	@Override
	protected String getStrTypeName()
	{
		return "varchar2";
	}
	
	@Override
	protected String getIntType()
	{
		return "NUMBER(9)";
	}
}
