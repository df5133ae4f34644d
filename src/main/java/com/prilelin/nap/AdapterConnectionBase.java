package com.prilelin.nap;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.ParamDefinition;
import com.prilelin.nap.host.IAdapterHost;
import com.prilelin.nap.query.ParsedQuery;

import java.util.Map;

/**
 * Base class with helper functionality for implementing IAdapterConnection.
 */
public
abstract class AdapterConnectionBase implements IAdapterConnection
{

/**
 * Keeps the host and the adapter map for subclasses. The parsed query is set only by executeQuery.
 */
public
AdapterConnectionBase
(IAdapterHost host,Map adaptermap)
	{
	m_host = host;
	m_map = adaptermap;
	}

protected
IAdapterHost
getAdapterHost
()
	{
	return m_host;
	}

protected
Map
getMap
()
	{
	return m_map;
	}

protected
ParsedQuery
getParsedQuery
()
	{
	return m_pq;
	}


public
abstract
ParamDefinition[]
getSetupParams
() throws LocalizedException;

public
abstract
NAPMetadata
getMetadata
(Map setupParams) throws LocalizedException;


/**
 * destroy and hibernate do nothing here; subclasses that hold resources override them.
 */
public
void
destroy
()
	{
	}

public
void
hibernate
()
	{
	}

public
void
executeQuery
(String queryxml,String paramsjdbc) throws Exception
	{
	// The query is registered with the host after parameter substitution and before runQuery.
	m_pq = new ParsedQuery(queryxml);

	if (paramsjdbc != null) {
		m_pq.substituteParams(paramsjdbc);
		}
	
	m_host.registerQuery(m_pq);
		
	runQuery();
	}
	
/**
 * Execute a query previously passed to executeQuery() again,
 * substituting the given parameters.
 * 
 * @param paramsjdbc the parameter values to substitute, or null
 * @throws Exception 
 */
public
void
executeQueryParams
(String paramsjdbc) throws Exception
	{
	// Must follow an executeQuery call, which sets m_pq. With null, the query runs again with the
	// values m_pq already holds.
	if (paramsjdbc != null) {
		m_pq.substituteParams(paramsjdbc);
		}
	runQuery();
	}
	

// implemented by subclasses; runs the current parsed query.
protected
abstract
void
runQuery() throws Exception;


public
void
cancel
()
	{
	// for now, implementation is optional
	}



private IAdapterHost m_host;
private Map m_map;
private ParsedQuery m_pq;

}
