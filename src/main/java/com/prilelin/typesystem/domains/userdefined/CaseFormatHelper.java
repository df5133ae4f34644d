/*
 * Supplies the CASE, WHEN, THEN, ELSE and END keyword strings for SQL CASE output. Each one is
 * taken from the data source's conditional-function mapping instead of being fixed text.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.domains.SQLCaseStatement;

public class CaseFormatHelper extends SQLCaseStatement.BaseFormatHelper
{
	private final SQLDataSourceMap map;
	private final XMLDSMappings.XMLCondFuncMapper condFuncMapper;

	public CaseFormatHelper(SQLDataSourceMap map, Function casefn,
		XMLDSMappings.XMLCondFuncMapper condFuncMapper)
	{
		// The base helper is given the SQL domain of the data source map together with the CASE
		// function.
		super(map.getSQLDomain(), casefn);
		this.map = map;
		this.condFuncMapper = condFuncMapper;
	}

	@Override
	public String getCaseWhenString()
	{
		return condFuncMapper.getCaseWhenString();
	}

	@Override
	public String getElseString()
	{
		return condFuncMapper.getElseString();
	}

	@Override
	public String getEndString()
	{
		return condFuncMapper.getEndString();
	}

	@Override
	public String getThenString()
	{
		return condFuncMapper.getThenString();
	}

	@Override
	public String getWhenString()
	{
		return condFuncMapper.getWhenString();
	}
}
