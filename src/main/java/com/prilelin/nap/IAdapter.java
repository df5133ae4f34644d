package com.prilelin.nap;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.common.ParamDefinition;
import com.prilelin.nap.host.IAdapterHost;

import java.util.Map;

/**
 * Main Nimble Adapter interface; an entry point for managing
 * connections and running queries.
 */
public
interface IAdapter
{

public
String
getName
();


public
NAPAdapterType
getType
();

public
boolean
useInfixExpressions
();


public
ParamDefinition[]
getConnectionParams
();


/**
 * Opens a connection for the given host and parameters. Failures surface as LocalizedException.
 */
IAdapterConnection
connect
(IAdapterHost host,Map connectionparams) throws LocalizedException;

}
