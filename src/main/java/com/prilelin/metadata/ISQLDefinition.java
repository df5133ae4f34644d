package com.prilelin.metadata;

import com.prilelin.repository.ObjectName;
import com.prilelin.sql.SQLMetadata;

/**
 * A data source or function installed in a SQL physical store, as the SQL and ODA compilers see
 * it.
 */
public interface ISQLDefinition
{
	public ObjectName getPhysicalStore();

	public SQLMetadata getSQLMetadata();

	public ExternalProcedureDefinition getEprDefinition();
}
