/*
 * Record matcher DDL generator for Oracle; the no-argument form uses the dbtype "Oracle" and no
 * template file.
 */
package com.prilelin.metadata.ddl;

import java.io.File;

public class OracleMatcherGenerator extends RecordMatcherDDLGenerator
{
	public OracleMatcherGenerator()
	{
		this( "Oracle", null );
	}

	public OracleMatcherGenerator( String dbtype, File templateFile )
	{
		super( new OracleStatements(), dbtype, templateFile );
	}
}
