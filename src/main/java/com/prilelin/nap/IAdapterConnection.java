package com.prilelin.nap;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.ParamDefinition;

import java.util.Map;

/**
 * A single adapter connection. executeQuery must run before executeQueryParams, which reuses that
 * query.
 */
public
interface IAdapterConnection
{

public
void
destroy
();


/**
 * Hibernate this connection. During hibernation, the connection may
 * release resources that are not needed for restoring connectivity.
 */
public
void
hibernate
();


/**
 * Execute the specified query against this connection.
 * 
 * @throws Exception 
 */
public
void
executeQuery
(String queryxml,String paramsjdbc) throws Exception;

/**
 * Execute a query previously passed to executeQuery() again,
 * with the given parameters.
 * 
 * @param paramsjdbc the parameter values to substitute
 * @throws Exception 
 */
public
void
executeQueryParams
(String paramsjdbc) throws Exception;


public
void
cancel
();


public
ParamDefinition[]
getSetupParams
() throws LocalizedException;


public
NAPMetadata
getMetadata
(Map setupParams) throws LocalizedException;
}
