/*
 * Describes the stored-procedure function adapter: its name, its type, the single connection
 * parameter it asks for, and how connections are made. Loading the class registers
 * StoredProcedureDomain under the adapter name, together with the mapper into it, before any
 * connection is opened.
 */
package com.prilelin.nap.adapters.storproc;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.common.ParamDefinition;
import com.prilelin.nap.IAdapter;
import com.prilelin.nap.IAdapterConnection;
import com.prilelin.nap.host.IAdapterHost;
import com.prilelin.typesystem.DomainManager;

import java.util.Map;

public class StoredProcedureAdapter implements IAdapter
{
	protected static final String ADAPTER_NAME = "StoredProcedure";
	protected static final String DBTYPE = "dbtype";
	
	static {
		DomainManager.addDomain(ADAPTER_NAME, StoredProcedureDomain.DOMAIN);
		DomainManager.addMapper(NimbleToStoredProcedureMapper.MAPPER);
	}
	
	@Override
	public String getName()
	{
		return ADAPTER_NAME;
	}

	@Override
	public NAPAdapterType getType()
	{
		return NAPAdapterType.FUNCTION_ADAPTER;
	}

	@Override
	public boolean useInfixExpressions() {
		return true;
	}

	@Override
	public ParamDefinition[] getConnectionParams() {

        // The only connection parameter is the database type, a string with no fixed choices and
        // an empty default.
        ParamDefinition[] ret = new ParamDefinition[1];

        ret[0] = new ParamDefinition(
        		DBTYPE,
            ParamDefinition.Type.STRING,
            new String[0],
            "",
            "Database Type");

        return ret;
    }

	@Override
	public IAdapterConnection connect(IAdapterHost host, Map connectVals) 
		throws LocalizedException
	{
		// Each call builds a new connection from the host and the values supplied for the
		// parameter above.
		return new StoredProcedureAdapterConnection(host, connectVals);
	}

}
