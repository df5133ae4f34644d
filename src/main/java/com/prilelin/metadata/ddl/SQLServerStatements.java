/*
 * Builds SQL Server DDL text for creating and dropping logins and database users, for listing
 * tables and procedures through the sysobjects and sysusers catalog tables, for renaming or
 * re-owning tables, and for writing literals and variables. createSchema leaves a password token
 * in its text, and getDefaultCreateSchemaBindings pairs that token with the password read by
 * setConfig, so setConfig must run first or the binding carries null. Multi-step scripts are
 * collected in a DDL object from createDDL, with batch delimiters between steps that must run as
 * separate batches. Stored procedures are assembled by SQLServerStoredProcedure, which uses this
 * object as its statements source.
 */
package com.prilelin.metadata.ddl;

import com.obvivio.config.IConfigNode;

/**
 * SQL Server specific DDL statements.
 */
public class SQLServerStatements extends DDLStatements
{
	/** The string prefix to be used to signify that a given string is encrypted. */
    protected static final String ENCRYPTION_PREFIX = "!ENC:";
    
    /** Key for the default password to be used when creating new users. */
	public static final String DDL_DEFAULT_SCHEMA_PASSWORD = "ddl_default_schema_password";
	
	/** A token variable which will be replaced with the password string, if found. */
	static final String CREATED_SCHEMA_PASSWORD = "$CREATED_SCHEMA_PASSWORD$";
	
    /**
     * Value bound to the CREATED_SCHEMA_PASSWORD token; stays null until setConfig runs.
     */
    protected String m_defaultSchemaPassword = null;

	public void setConfig(IConfigNode config)
	{
		// Replaces any earlier value with whatever the config node returns for the
		// DDL_DEFAULT_SCHEMA_PASSWORD key.
		m_defaultSchemaPassword = config.getValueAsString(DDL_DEFAULT_SCHEMA_PASSWORD);
	}

	public DDL createSchema(String name)
    {
        DDL sql = createDDL();
        sql.addMultilineComment("Create New Schema : " + name);
        // Creates the server login only when sysxlogins has no row with that name; the password
        // stays as the token text until a caller substitutes it through
        // getDefaultCreateSchemaBindings.
        sql.addStatement("IF NOT EXISTS (SELECT name FROM master.dbo.sysxlogins WHERE name='" + name + "') EXEC sp_addlogin " + name + ", '" + CREATED_SCHEMA_PASSWORD + "'");
        // Ending the batch here makes the login exist before the next batch grants database access
        // to it.
        sql.addBatchDelimiter();
        // Maps the login to a user in the current database, skipped when sysusers already holds
        // that name.
        sql.addStatement("IF NOT EXISTS (SELECT name FROM dbo.sysusers WHERE name='" + name + "') EXEC sp_grantdbaccess " + name);
        sql.addBatchDelimiter();
        
        return sql;
    }
    
    /**
     * Binds the password token used in createSchema to m_defaultSchemaPassword, read by setConfig.
     */
    public DDLVariableBinding[] getDefaultCreateSchemaBindings()
    {
        return new DDLVariableBinding[] { new DDLVariableBinding(CREATED_SCHEMA_PASSWORD, m_defaultSchemaPassword) };
    }
    
	public String searchSchemas()
    {
        // Lists server logins, the same names that createSchema creates and dropSchemaIfExists
        // removes.
        return "SELECT name from master.dbo.syslogins";
    }
    
    public DDL dropSchemaIfExists(String name, boolean cascade)
    {
        DDL sql = createDDL();
        
        // With cascade, the user's foreign keys are dropped first, then its tables and procedures,
        // then its functions, so no table drop is blocked by a constraint that references it;
        // without cascade only the user and the login are removed.
        if (cascade)
        {
            // Cursor over foreign-key objects (type 'F') owned by the user, yielding constraint
            // name, owner and object id.
            sql.addStatement("declare key_cursor CURSOR " + " for " +
                "select ob.name, us.name, ob.id " +
                "from dbo.sysobjects as ob, dbo.sysusers as us " +
                "where ob.uid = us.uid and us.name = '" + name + "' " +
                "and ob.type='F'");
        
            sql.addBatchDelimiter();
        
            // Loops until @@FETCH_STATUS is -1 (no more rows) and skips rows reporting -2; for
            // each key it finds the table through sysconstraints and drops the constraint with
            // dynamic SQL.
            sql.addStatement("open key_cursor\n" +
                "declare @user sysname\n" +
                "declare @keyName sysname\n" +
                "declare @tableName sysname\n" +
                "declare @id int\n" +

                "fetch next from key_cursor into @keyName, @user, @id\n" +
                "WHILE (@@FETCH_STATUS <> -1)\n" +
                "BEGIN\n" +
                " IF (@@FETCH_STATUS <> -2)\n" +
                " BEGIN\n" +
                "  select @tableName=name from sysobjects where id=(select id from sysconstraints where constId=@id)\n" +
                "  EXEC ('alter table ' + @user + '.' + @tableName + ' drop constraint ' + @keyName)\n" +
                " END\n" +
                " fetch next from key_cursor into @keyName, @user, @id\n" +
                "END\n" +
                "close key_cursor");
        
            sql.addBatchDelimiter();
        
            // No delimiter follows, so the deallocation and the next cursor declaration run in the
            // same batch.
            sql.addStatement("deallocate key_cursor");
        
            // Walks every object owned by the user along with its type code.
            sql.addStatement("declare objects_cursor CURSOR " + 
                " for " +
                " select ob.name, us.name, ob.type " +
                " from dbo.sysobjects as ob, dbo.sysusers as us " +
                " where ob.uid = us.uid and us.name = '" + name + "'");
        
            sql.addBatchDelimiter();

            // Owner and the char(2) type are trimmed before comparing; only user tables ('U') and
            // procedures ('P') are dropped, other types are left for the next pass or untouched.
            sql.addStatement( "open objects_cursor\n" +
                "declare @object sysname\n" +
                "declare @user sysname\n" +
                "declare @type char(2)\n" +

                "FETCH NEXT FROM objects_cursor INTO @object, @user, @type\n" +
                "WHILE (@@FETCH_STATUS <> -1)\n" +
                "BEGIN\n" +
                " IF (@@FETCH_STATUS <> -2)\n" +
                " BEGIN\n" +
                "  SELECT @user = RTRIM(@user)\n" +
                "  SELECT @type = RTRIM(@type)\n" +
                "  IF (@type = 'U')\n" +
                "  BEGIN\n" +
                "   EXEC ('drop table ' + @user + '.' + @object)\n" +
                "  END\n" +
                "  IF (@type = 'P')\n" +
                "  BEGIN\n" +
                "   EXEC ('drop procedure ' + @user + '.' + @object)\n" +
                "  END\n" +
                " END\n" +
                " FETCH NEXT FROM objects_cursor INTO @object, @user, @type\n" +
                "END\n" +
                "close objects_cursor");
        
            sql.addBatchDelimiter();
        
            sql.addStatement("deallocate objects_cursor");
        
            sql.addBatchDelimiter();
        
            // Repeats the same owner query so functions are dropped in a later pass, after tables
            // and procedures are gone.
            sql.addStatement("declare functions_cursor CURSOR " + 
                " for " +
                " select ob.name, us.name, ob.type " +
                " from dbo.sysobjects as ob, dbo.sysusers as us " +
                " where ob.uid = us.uid and us.name = '" + name + "'");
        
            sql.addBatchDelimiter();

            // Drops scalar ('FN') and table-valued ('TF') functions; any other type code falls
            // through with no action.
            sql.addStatement( "open functions_cursor\n" +
                "declare @object sysname\n" +
                "declare @user sysname\n" +
                "declare @type char(2)\n" +

                "FETCH NEXT FROM functions_cursor INTO @object, @user, @type\n" +
                "WHILE (@@FETCH_STATUS <> -1)\n" +
                "BEGIN\n" +
                " IF (@@FETCH_STATUS <> -2)\n" +
                " BEGIN\n" +
                "  SELECT @user = RTRIM(@user)\n" +
                "  SELECT @type = RTRIM(@type)\n" +
				"  IF (@type = 'FN')\n" +
                "  BEGIN\n" +
                "   EXEC ('drop function ' + @user + '.' + @object)\n" +
                "  END\n" +
				"  IF (@type = 'TF')\n" +
                "  BEGIN\n" +
                "   EXEC ('drop function ' + @user + '.' + @object)\n" +
                "  END\n" +
                " END\n" +
                " FETCH NEXT FROM functions_cursor INTO @object, @user, @type\n" +
                "END\n" +
                "close functions_cursor");
        
            sql.addBatchDelimiter();
        
            sql.addStatement("deallocate functions_cursor");
        
            sql.addBatchDelimiter();
        }

        // Runs whether or not cascade is set, in the reverse order of createSchema: database user
        // first, then login, each guarded by an existence check so an absent name raises no error.
        sql.addStatement("IF EXISTS (SELECT name FROM dbo.sysusers WHERE name='" + name + "') EXEC sp_revokedbaccess " + name);
        sql.addBatchDelimiter();
        sql.addStatement("IF EXISTS (SELECT name FROM master.dbo.sysxlogins WHERE name='" + name + "') EXEC sp_droplogin " + name);
        sql.addBatchDelimiter();
        
        return sql;
    }
    
	public String ifThen(String condition, String block)
	{
		// Example: ifThen("@x > 0", "PRINT 1") gives "IF (@x > 0) PRINT 1"; the block is appended
		// unchanged, so it governs only what SQL Server treats as one statement unless it carries
		// its own BEGIN/END.
		return "IF (" + condition + ") " + block;
    }

	public String renameTable(String schema, String srcName, String destName)
	{
        // The old name is qualified by schema through composeTableName, while the new name is
        // passed bare; both go in as N'' Unicode literals.
        return "exec sp_rename N'" + composeTableName(srcName, schema) +  "', N'" + destName + "'";
	}
	public String changeTableSchema(String name, String srcOwner, String destOwner)
	{
        // Transfers the table, identified by its srcOwner-qualified name, to destOwner with
        // sp_changeobjectowner.
        return "exec sp_changeobjectowner '" + composeTableName(name, srcOwner) + "', '" + destOwner + "'";
	}

    public String selectTables(String name, String schema)
    {
        // A null argument drops that filter: neither given lists all user tables ('U'); a schema
        // joins sysusers on uid to keep that owner's tables; a name adds an exact name match.
        if (name == null)
        {
            if (schema == null)
                return "SELECT name FROM sysobjects WHERE TYPE = 'U'";

            return "SELECT so.name FROM sysobjects as so, sysusers as su WHERE so.type = 'U' AND so.uid = su.uid AND su.name = '" + schema + "'";
        }

        if (schema == null)
            return "SELECT name FROM sysobjects WHERE name = '" + name + "' AND TYPE = 'U'";
        else
            return "SELECT so.name FROM sysobjects as so, sysusers as su WHERE so.name = '" + name + "' AND so.type = 'U' AND so.uid = su.uid AND su.name = '" + schema + "'";
    }
    
    public StoredProcedure createStoredProcedure(String name, String owner)
    {
        // The builder keeps this object, so its getDDL builds through this class's createDDL.
        return new SQLServerStoredProcedure( this, name, owner);
    }

    public String selectProcedures(String name, String schema)
    {
        // Same four-way null handling as selectTables, matching procedure objects ('P') instead of
        // tables.
        if (name == null)
        {
            if (schema == null)
                return "SELECT name FROM sysobjects WHERE TYPE = 'P'";

            return "SELECT so.name FROM sysobjects as so, sysusers as su WHERE so.type = 'P' AND so.uid = su.uid AND su.name = '" + schema + "'";
        }

        if (schema == null)
            return "SELECT name FROM sysobjects WHERE name = '" + name + "' AND TYPE = 'P'";
        else
            return "SELECT so.name FROM sysobjects as so, sysusers as su WHERE so.name = '" + name + "' AND so.type = 'P' AND so.uid = su.uid AND su.name = '" + schema + "'";
    }
    
    public String composeIndexName(String name, String table)
    {
        // The table argument is ignored; index names are emitted unqualified.
        return name;
    }

	public void appendLiteralValue(StringBuffer query, Object value)
	{
		// Strings become Unicode literals after escapeLiteral, e.g. abc appends N'abc'; any other
		// value goes through StringBuffer.append, so a number writes its text and null writes
		// null.
		if (value instanceof String)
		{
			query.append("N'");
			query.append(escapeLiteral((String) value));
			query.append("'");
		}
		else
		{
			query.append(value);
		}
    }
    
    public String setVar(String var, String value) {
        // Example: setVar("count", "5") yields "SET @count = 5"; the value is inserted unquoted,
        // so string values must already be literals.
        return "SET @" + var + " = " + value;
    }
    
    public String var(String var) {
        // Produces the same @-prefixed reference that setVar assigns.
        return "@" + var;
    }
}
