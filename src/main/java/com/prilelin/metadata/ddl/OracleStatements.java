/*
 * Generates Oracle SQL and PL/SQL text for managing schemas, tables, sequences, procedures and
 * functions, returned as strings or DDL templates for callers to assemble and run. Statements that
 * must run inside PL/SQL go through execDynamic, which turns them into EXECUTE IMMEDIATE calls.
 * The "if exists" variants also wrap that call in ignoreException so the named error is swallowed.
 * Schema creation emits $...$ placeholders, and getDefaultCreateSchemaBindings pairs them with the
 * configured defaults, so setConfig should run before those bindings are read. Catalog lookups
 * query ALL_USERS, ALL_TABLES and ALL_OBJECTS with upper-cased names.
 */
package com.prilelin.metadata.ddl;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigNode;
import com.prilelin.sql.SQLForeignKey;
import com.prilelin.sql.SQLIndex;
import com.prilelin.sql.SQLMetadata;
import com.prilelin.sql.SQLTable;

/** Provides the ability to generate Oracle DDL. <br>
  *
  */
public class OracleStatements extends DDLStatements {

  protected final static String ENCRYPTION_PREFIX = "!ENC:";

  public OracleStatements () {
    // Each batch ends with "/" on its own line, which makes SQL*Plus run the preceding PL/SQL
    // block, followed by SHOW ERRORS to report compilation errors.
    batchDelimiter = "/\nSHOW ERRORS";
    nameRange = 9;
    nameLength = 29;
  }
  /**
   * Config keys read by setConfig; the purge key is read as a boolean, the rest as strings.
   */
  public static final String DDL_DEFAULT_SCHEMA_PASSWORD =
      "ddl_default_schema_password";
  public static final String DDL_DEFAULT_SCHEMA_PROFILE =
      "ddl_default_schema_profile";
  public static final String DDL_DEFAULT_SCHEMA_ROLE = "ddl_default_schema_role";
  public static final String DDL_DEFAULT_TABLESPACE = "ddl_default_tablespace";
  public static final String DDL_DEFAULT_TABLESPACE_QUOTA =
      "ddl_default_tablespace_quota";
  public static final String DDL_DEFAULT_TEMPORARY_TABLESPACE =
      "ddl_default_temporary_tablespace";
  public static final String DDL_DEFAULT_TEMPORARY_TABLESPACE_QUOTA =
      "ddl_default_temporary_tablespace_quota";
  public static final String DDL_USE_PURGE_WITH_DROP_TABLE =
      "ddl_use_purge_with_drop_table";

  /**
   * Placeholders written literally into the CREATE USER and GRANT text by createSchema;
   * getDefaultCreateSchemaBindings matches each one to a default value.
   */
  public static final String CREATED_SCHEMA_PASSWORD =
      "$CREATED_SCHEMA_PASSWORD$";
  public static final String CREATED_SCHEMA_PROFILE =
      "$CREATED_SCHEMA_PROFILE$";
  public static final String CREATED_SCHEMA_TABLESPACE =
      "$CREATED_SCHEMA_TABLESPACE$";
  public static final String CREATED_SCHEMA_TABLESPACE_QUOTA =
      "$CREATED_SCHEMA_TABLESPACE_QUOTA$";
  public static final String CREATED_SCHEMA_TEMP_TABLESPACE =
      "$CREATED_SCHEMA_TEMP_TABLESPACE$";
  public static final String CREATED_SCHEMA_TEMP_TABLESPACE_QUOTA =
      "$CREATED_SCHEMA_TEMP_TABLESPACE_QUOTA$";
  public static final String CREATED_SCHEMA_ROLE = "$CREATED_SCHEMA_ROLE$";

  /**
   * Defaults in force before setConfig. setConfig replaces every field here with whatever the
   * config node returns.
   */
  protected String m_defaultSchemaPassword = null;
  protected String m_defaultSchemaProfile = null;
  protected String m_defaultSchemaRole = null;
  protected String m_defaultTablespace = "USERS";
  protected String m_defaultTemporaryTablespace = "TEMP";
  protected String m_defaultTablespaceQuota = "UNLIMITED";
  protected String m_defaultTemporaryTablespaceQuota = "UNLIMITED";
  protected boolean m_usePurgeWithDropTable = false;

  /**
   * RecordMatcherDDLGenerator.setConfig forwards its own node here, so these keys sit beside the
   * generator's keys.
   */
  public void setConfig (IConfigNode config) {
    m_defaultSchemaPassword = config.getValueAsString (DDL_DEFAULT_SCHEMA_PASSWORD);
    m_defaultSchemaRole = config.getValueAsString (DDL_DEFAULT_SCHEMA_ROLE);
    m_defaultSchemaProfile = config.getValueAsString (DDL_DEFAULT_SCHEMA_PROFILE);
    m_defaultTablespace = config.getValueAsString (DDL_DEFAULT_TABLESPACE);
    m_defaultTablespaceQuota = config.getValueAsString (DDL_DEFAULT_TABLESPACE_QUOTA);
    m_defaultTemporaryTablespace = config.getValueAsString (DDL_DEFAULT_TEMPORARY_TABLESPACE);
    m_defaultTemporaryTablespaceQuota = config.getValueAsString (DDL_DEFAULT_TEMPORARY_TABLESPACE_QUOTA);
    m_usePurgeWithDropTable = config.getValueAsBoolean (DDL_USE_PURGE_WITH_DROP_TABLE);
  }

  /**
   * Lists every database user; RecordMatcherDDLGenerator reads column 1 of this query to fill its
   * name pool.
   */
  public String searchSchemas () {
    return "SELECT username from ALL_USERS";
  }

  /**
   * The five dynamic statements run one after another in a single block: CREATE USER with
   * placeholder password, profile, tablespaces and quotas, then the grants, then making all roles
   * default. Any error other than NO_DATA_FOUND leaves the block, so the grants are skipped when
   * CREATE USER fails, for example for an existing user.
   */
  public DDL createSchema (String schema) {
    DDL template = createDDL ();
    template.addMultilineComment ("Create New Schema : " + schema);
    // Each inner statement becomes its own EXECUTE IMMEDIATE, joined with ";\n"; ignoreException
    // supplies the final semicolon and the BEGIN/EXCEPTION/END frame.
    template.addStatement (ignoreException (execDynamic ("CREATE USER " + schema
        + "\n" +
        " IDENTIFIED BY " + CREATED_SCHEMA_PASSWORD + "\n" +
        " PROFILE " + CREATED_SCHEMA_PROFILE + "\n" +
        " DEFAULT TABLESPACE " + CREATED_SCHEMA_TABLESPACE + "\n" +
        " TEMPORARY TABLESPACE " + CREATED_SCHEMA_TEMP_TABLESPACE + "\n" +
        " QUOTA " + CREATED_SCHEMA_TABLESPACE_QUOTA + " ON " + CREATED_SCHEMA_TABLESPACE + "\n" +
        " QUOTA " + CREATED_SCHEMA_TEMP_TABLESPACE_QUOTA + " ON " + CREATED_SCHEMA_TEMP_TABLESPACE
        ) +
        ";\n" +
        execDynamic ("GRANT CREATE TABLE TO " + schema) + ";\n" +
        execDynamic ("GRANT SELECT ON SYS.V_$session TO " + schema) + ";\n" +
        execDynamic ("GRANT " + CREATED_SCHEMA_ROLE + " TO " + schema) + ";\n" +
        execDynamic ("ALTER USER " + schema + " DEFAULT ROLE ALL")
    , "NO_DATA_FOUND"));
    template.addBatchDelimiter ();
    return template;
  }

  /**
   * Values are read from the fields at call time, so the result reflects the last setConfig;
   * password, profile and role have no built-in default and are null until configured.
   */
  public DDLVariableBinding[] getDefaultCreateSchemaBindings () {
    return new DDLVariableBinding[] {
        new DDLVariableBinding (CREATED_SCHEMA_PASSWORD, m_defaultSchemaPassword),
        new DDLVariableBinding (CREATED_SCHEMA_PROFILE, m_defaultSchemaProfile),
        new DDLVariableBinding (CREATED_SCHEMA_TABLESPACE, m_defaultTablespace),
        new DDLVariableBinding (CREATED_SCHEMA_TEMP_TABLESPACE, m_defaultTemporaryTablespace),
        new DDLVariableBinding (CREATED_SCHEMA_TABLESPACE_QUOTA, m_defaultTablespaceQuota),
        new DDLVariableBinding (CREATED_SCHEMA_TEMP_TABLESPACE_QUOTA, m_defaultTemporaryTablespaceQuota),
        new DDLVariableBinding (CREATED_SCHEMA_ROLE, m_defaultSchemaRole)
    };
  }

  /**
   * The DECLARE section binds error code -1918 to user_missing, and ignoreException appends the
   * BEGIN block, so together they form one anonymous block that swallows only that error. Example:
   * ("MATCH1", true) runs DROP USER MATCH1 CASCADE, which also drops the user's objects.
   */
  public DDL dropSchemaIfExists (String schema, boolean cascade) {
    DDL template = createDDL ();
    template.addStatement ("DECLARE\n user_missing EXCEPTION;\n PRAGMA EXCEPTION_INIT (user_missing, -1918);\n" +
        ignoreException (execDynamic ("DROP USER " + schema + (cascade? " CASCADE" : ""))
    , "user_missing"));
    template.addBatchDelimiter ();
    return template;
  }

  /**
   * The sp_ variants return the same statements as EXECUTE IMMEDIATE calls, so they can sit inside
   * a PL/SQL body.
   */
  public String sp_createTableDefinition (SQLTable table) {
    return execDynamic (createTableDefinition (table));
  }

  public String sp_createTableIndex (SQLTable table, SQLIndex index) {
    return execDynamic (createTableIndex (table, index));
  }

  public String sp_createPrimaryKey (SQLTable table) {
    return execDynamic (createPrimaryKey (table));
  }

  public String sp_createForeignKey (SQLTable table, SQLForeignKey fkey, SQLMetadata sqlmd)
      throws LocalizedException {
    return execDynamic (createForeignKey (table, fkey, sqlmd));
  }

  // --------------------------------------------------------------------------
  // Control-of-Flow

  public String ifThen (String condition, String statement) {
    // No semicolon follows END IF; the caller adds it. Example: ("x > 0", "y := 1") gives IF (x >
    // 0) THEN y := 1; END IF.
    return "IF (" + condition + ") \n THEN " + statement + ";\n  END IF";
  }

  // --------------------------------------------------------------------------
  // Sequences

  public String sp_dropSequenceIfExists (String name, String owner) {
    // dropSequenceIfExists already yields a dynamic, exception-guarded block, so it is returned
    // unchanged.
    return dropSequenceIfExists (name, owner);
  }

  public String dropSequenceIfExists (String name, String owner) {
    // OTHERS catches every error, not only a missing sequence, so a drop that fails for any reason
    // is silent.
    return ignoreException (execDynamic (dropSequence (name, owner)), "OTHERS");
  }

  public String selectSequences (String name, String schema) {
    // Builds one of four query shapes depending on which filters are null; normalize upper-cases
    // the non-null ones to match how unquoted names are stored. Example: ("seq_a", "app") gives
    // WHERE object_name = 'SEQ_A' AND owner = 'APP' AND object_type = 'SEQUENCE'.
    if (name == null) {
      if (schema == null) {
        return "SELECT object_name FROM ALL_OBJECTS" +
            " WHERE object_type = 'SEQUENCE'";
      }
      else {
        return "SELECT object_name FROM ALL_OBJECTS" +
            " WHERE owner = '" + normalize (schema) + "'" +
            " AND object_type = 'SEQUENCE'";
      }
    }
    else if (schema == null) {
      return "SELECT object_name FROM ALL_OBJECTS" +
          " WHERE object_name = '" + normalize (name) + "'" +
          " AND object_type = 'SEQUENCE'";
    }
    else {
      return "SELECT object_name FROM ALL_OBJECTS" +
          " WHERE object_name = '" + normalize (name) + "'" +
          " AND owner = '" + normalize (schema) + "'" +
          " AND object_type = 'SEQUENCE'";
    }
  }

  public String composeSequenceName (String name, String owner) {
    // Sequences are schema-qualified the same way as tables.
    return composeTableName (name, owner);
  }

  public String sp_dropSequence (String name, String owner) {
    return execDynamic (dropSequence (name, owner));
  }

  public String dropSequence (String name, String owner) {
    return "DROP SEQUENCE " + composeSequenceName (name, owner);
  }

  public String sp_renameTable (String schema, String srcName, String destName) {
    return execDynamic (renameTable (schema, srcName, destName));
  }

  public String renameTable (String schema, String srcName, String destName) {
    // Only the source name takes the schema; the new name is a bare identifier because Oracle's
    // RENAME TO keeps the table in its current schema.
    return "alter table " + composeTableName (srcName, schema) +
      " rename to " + getIdentifier(destName);
  }

  // --------------------------------------------------------------------------
  // Tables

  public String dropTableIfExists (String name, String owner) {
    // Like the other IfExists drops, swallows every error through OTHERS.
    return ignoreException (execDynamic (dropTable (name, owner)), "OTHERS");
  }

  public String sp_dropTable (String name, String owner) {
    return execDynamic (dropTable (name, owner));
  }

  public String dropTable (String name, String owner) {
    // CASCADE CONSTRAINTS also removes foreign keys in other tables that reference this one, which
    // would otherwise block the drop; PURGE, when configured, bypasses the recycle bin.
    if (m_usePurgeWithDropTable) {
      return "DROP TABLE " + composeTableName (name, owner) + " CASCADE CONSTRAINTS PURGE";
    } else {
      return "DROP TABLE " + composeTableName (name, owner) + " CASCADE CONSTRAINTS";
    }
  }

  public String selectTables (String name, String schema) {
    // Same four-way filter as selectSequences, applied to ALL_TABLES.
    if (name == null) {
      if (schema == null) {
        return "SELECT table_name FROM ALL_TABLES";
      }
      else {
        return "SELECT table_name FROM ALL_TABLES" +
            " WHERE owner = '" + normalize (schema) + "'";
      }
    }
    else if (schema == null) {
      return "SELECT table_name FROM ALL_TABLES" +
          " WHERE table_name = '" + normalize (name) + "'";
    }
    else {
      return "SELECT table_name FROM ALL_TABLES" +
          " WHERE table_name = '" + normalize (name) + "'" +
          " AND owner = '" + normalize (schema) + "'";
    }
  }

  // --------------------------------------------------------------------------
  // Stored Procedures

  public StoredProcedure createStoredProcedure (String name, String owner) {
    // The procedure keeps this instance and builds its DDL through createDDL and the batch
    // delimiter.
    return new OracleStoredProcedure (this, name, owner);
  }

  public String dropStoredProcedureIfExists (String name, String owner) {
    return ignoreException (execDynamic (dropStoredProcedure (name, owner)), "OTHERS");
  }

  public String sp_dropStoredProcedure (String name, String owner) {
    return execDynamic (dropStoredProcedure (name, owner));
  }

  /**
   * Same four-way filter, with object_type 'PROCEDURE'.
   */
  public String selectProcedures (String name, String schema) {
    if (name == null) {
      if (schema == null) {
        return "SELECT object_name FROM ALL_OBJECTS" +
            " WHERE object_type = 'PROCEDURE'";
      }
      else {
        return "SELECT object_name FROM ALL_OBJECTS" +
            " WHERE owner = '" + normalize (schema) + "'" +
            " AND object_type = 'PROCEDURE'";
      }
    }
    else if (schema == null) {
      return "SELECT object_name FROM ALL_OBJECTS" +
          " WHERE object_name = '" + normalize (name) + "'" +
          " AND object_type = 'PROCEDURE'";
    }
    else {
      return "SELECT object_name FROM ALL_OBJECTS" +
          " WHERE object_name = '" + normalize (name) + "'" +
          " AND owner = '" + normalize (schema) + "'" +
          " AND object_type = 'PROCEDURE'";
    }
  }

  // --------------------------------------------------------------------------
  // Function

  public String sp_dropFunctionIfExists (String name, String owner) {
    // Returns the already guarded dynamic block unchanged.
    return dropFunctionIfExists (name, owner);
  }

  public String dropFunctionIfExists (String name, String owner) {
    return ignoreException (execDynamic (dropFunction (name, owner)), "OTHERS");
  }

  /**
   * Same four-way filter, with object_type 'FUNCTION'.
   */
  public String selectFunctions (String name, String schema) {
    if (name == null) {
      if (schema == null) {
        return "SELECT object_name FROM ALL_OBJECTS" +
            " WHERE object_type = 'FUNCTION'";
      }
      else {
        return "SELECT object_name FROM ALL_OBJECTS" +
            " WHERE owner = '" + normalize (schema) + "'" +
            " AND object_type = 'FUNCTION'";
      }
    }
    else if (schema == null) {
      return "SELECT object_name FROM ALL_OBJECTS" +
          " WHERE object_name = '" + normalize (name) + "'" +
          " AND object_type = 'FUNCTION'";
    }
    else {
      return "SELECT object_name FROM ALL_OBJECTS" +
          " WHERE object_name = '" + normalize (name) + "'" +
          " AND owner = '" + normalize (schema) + "'" +
          " AND object_type = 'FUNCTION'";
    }
  }

  public String composeFunctionName (String name, String owner) {
    return composeTableName (name, owner);
  }

  public String sp_dropFunction (String name, String owner) {
    return execDynamic (dropFunction (name, owner));
  }

  public String dropFunction (String name, String owner) {
    return "DROP FUNCTION " + composeFunctionName (name, owner);
  }

  // --------------------------------------------------------------------------
  // Exception Handling

  public String ignoreException (String statement, String exception) {
    // Nests the statement in its own block whose handler does nothing for the named exception, so
    // the surrounding script continues. Example: ("EXECUTE IMMEDIATE 'DROP TABLE T'", "OTHERS")
    // gives BEGIN EXECUTE IMMEDIATE 'DROP TABLE T'; EXCEPTION WHEN OTHERS THEN NULL; END; and the
    // result carries its own closing semicolon.
    return "BEGIN\n " + statement + ";\n EXCEPTION WHEN " + exception + " THEN NULL;\nEND;";
  }

  // --------------------------------------------------------------------------
  // Variable Access & Assignment

  public String setVar (String var, String expression) {
    // PL/SQL assignment with no trailing semicolon.
    return var + " := " + expression;
  }

  public String var (String var) {
    // PL/SQL variables are referenced by bare name, so no prefix is added.
    return var;
  }

  // --------------------------------------------------------------------------
  // Procedure calling

  public String execProcedureIfExists (String name, String owner) {
    // The call sits in a dynamic block, so the procedure name is resolved only at run time; if the
    // procedure is missing, that error, like any other, is swallowed by OTHERS.
    return ignoreException (execDynamic ("BEGIN " + sp_execProcedure (name, owner) + "; END;"), "OTHERS");
  }

  // The procedure is called by its name alone, without EXEC.
  public String sp_execProcedure (String name, String owner) {
    return composeProcedureName (name, owner);
  }

  public String execDynamic (String stmt) {
    // An empty statement yields an empty string rather than an EXECUTE IMMEDIATE of nothing; other
    // text passes through escapeLiteral before being enclosed in single quotes.
    if (stmt.equals ("") )
      return "";
    else
      return "EXECUTE IMMEDIATE '" + escapeLiteral (stmt) + "'";
  }

  protected String normalize (String name) {
    // Upper-cases with the default locale, for comparison with catalog names.
    return name.toUpperCase ();
  }
}
