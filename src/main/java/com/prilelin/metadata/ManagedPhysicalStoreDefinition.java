package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A physical store managed by the cache server. Its stored credentials are those of the database
 * administrator, which the cache server uses to install and drop schemas and tables.
 */
public class ManagedPhysicalStoreDefinition extends PhysicalStoreDefinition
{
	public ManagedPhysicalStoreDefinition()
	{
		super();
	}

	public ManagedPhysicalStoreDefinition(InputStreamEx in) throws IOException
	{
		super(in);
	}

	/**
	 * All defined connection parameters, including the administrator's user id and password,
	 * never translated for the calling user.
	 */
	public Map getAdminConnectionParams()
	{
		return new HashMap(getUnmappedConnectionParams());
	}
}
