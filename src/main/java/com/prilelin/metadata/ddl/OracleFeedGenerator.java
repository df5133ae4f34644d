/*
 * Feed DDL generator for Oracle, built from a template path and OracleStatements.
 */
package com.prilelin.metadata.ddl;

import java.io.File;

public final class OracleFeedGenerator extends FeedDDLGenerator
{
	public OracleFeedGenerator( File templatePath )
	{
		super( templatePath, new OracleStatements() );
	}
}
