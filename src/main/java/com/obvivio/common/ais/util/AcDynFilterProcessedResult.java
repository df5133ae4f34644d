package com.obvivio.common.ais.util;

import java.util.List;

/**
 * A statement with its dynamic filter declarations taken out: m_stmtNoFilter holds a :?name
 * marker where each declaration stood, m_stmtNoFilterWithDummyExpr holds the always-true (1=1)
 * there so the statement can be prepared before any filter value is known, and m_filterList holds
 * the AcDynFilter of each declaration in text order.
 */
public class AcDynFilterProcessedResult
{
	public String m_stmtNoFilter;
	public String m_stmtNoFilterWithDummyExpr;
	public List m_filterList;

	AcDynFilterProcessedResult( String stmtNoFilter, String stmtNoFilterWithDummyExpr, List filterList )
	{
		m_stmtNoFilter = stmtNoFilter;
		m_stmtNoFilterWithDummyExpr = stmtNoFilterWithDummyExpr;
		m_filterList = filterList;
	}

	public int getNumFilters( )
	{
		return m_filterList.size( );
	}
}
