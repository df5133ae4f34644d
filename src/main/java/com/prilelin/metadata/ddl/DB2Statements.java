/*
 * Builds DB2-flavoured SQL text for the DDL layer: schema creation and cascading schema drops,
 * catalog lookups against the syscat views, column definitions, table renames and dynamic-SQL
 * wrappers. Most methods return plain strings. The schema methods instead fill a DDL from
 * createDDL, ending each statement with the '@' batch delimiter and flattening newlines to spaces.
 * Names compared with catalog columns are upper-cased through normalize. The sp_ methods pass
 * generated DDL text through execDynamic.
 */
package com.prilelin.metadata.ddl;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLForeignKey;
import com.prilelin.sql.SQLMetadata;
import com.prilelin.sql.SQLTable;

public class DB2Statements extends DDLStatements
{
  public DB2Statements()
  {
    // '@' rather than ';' separates batches because the procedure body written by
    // dropSchemaIfExists contains semicolons of its own.
    batchDelimiter = "@";
    // no multiline comment markers, so comments are written as inline comments
    mlClose = null;
    mlOpen = null;
    nameRange = 9; 
    nameLength = 18;
  }
                       
  public DDL createDDL()
  {
    DDL template = super.createDDL();
    // The newline-to-space replacement happens when each statement is added, so it must be set
    // before any content; the multi-line procedure in dropSchemaIfExists therefore reaches the
    // database as a single line, while addMultilineComment text keeps its newlines because that
    // path never substitutes.
    template.setEndLineSubst(" ");
    return template;
  }

  public DDL createSchema(String schema)
  {
    DDL template = createDDL();
    template.addMultilineComment("Create New Schema : " + schema);
    template.addStatement("CREATE SCHEMA " + schema);
    template.addBatchDelimiter();
    return template;
  }

  public String searchSchemas()
  {
    // No filter is applied, so every schema listed in the catalog is returned.
    return "SELECT schemaname FROM syscat.schemata";
  }

  public DDL dropSchemaIfExists(String schema, boolean cascade)
  {
    DDL template = createDDL();
    // With cascade, a temporary db2clean procedure is created in the schema, called, then dropped,
    // each step followed by '@'. Inside it, foreign keys go first so no table is still referenced
    // when dropped, and its own name DB2CLEAN is skipped in the procedure loop because it is the
    // routine running. Catalog comparisons use the normalized schema, while the built DROP texts
    // splice in the schema as given.
    if (cascade)
    {
      // Temporary procedure that drops the foreign keys, tables, procedures and functions of the schema
      template.addStatement(
        "CREATE PROCEDURE " + schema + ".db2clean ()\n" +
        "BEGIN\n" +
        " DECLARE dstmt varchar(255);\n" +
        " FOR cur1 AS SELECT tabname, constname FROM syscat.references WHERE tabschema = '" + normalize(schema) + "'\n" +
        " DO\n" +
        "  SET dstmt = 'ALTER TABLE ' || '" + schema + "' || '.' || tabname || ' DROP FOREIGN KEY ' || constname;\n" +
        "  EXECUTE IMMEDIATE dstmt;\n" +
        " END FOR;\n" +
        " FOR cur1 AS SELECT tabname FROM syscat.tables WHERE type = 'T' and tabschema = '" + normalize(schema) + "'\n" + 
        " DO\n" + 
        "  SET dstmt = 'DROP TABLE ' || '" + schema + "' || '.' || tabname;\n" +
        "  EXECUTE IMMEDIATE dstmt;\n" +
        " END FOR;\n" +
        " FOR cur1 AS SELECT routinename FROM syscat.routines WHERE routinetype = 'P' and\n" +
        "                                                           routineschema = '" + normalize(schema) + "' and\n" +
        "                                                           routinename != 'DB2CLEAN'\n" +
        " DO\n" +
        "  SET dstmt = 'DROP PROCEDURE ' || '" + schema + "' || '.' || routinename;\n" +
        "  EXECUTE IMMEDIATE dstmt;\n" +
        " END FOR;\n" +
        " FOR cur1 AS SELECT routinename FROM syscat.routines WHERE routinetype = 'F' and routineschema = '" + normalize(schema) + "'\n" +
        " DO\n" +
        "  SET dstmt = 'DROP FUNCTION ' || '" + schema + "' || '.' || routinename;\n" +
        "  EXECUTE IMMEDIATE dstmt;\n" +
        " END FOR;\n" +
        " END\n"
       );       
      template.addBatchDelimiter();
      template.addStatement(execProcedure("db2clean", schema));
      template.addBatchDelimiter();
      template.addStatement(dropStoredProcedure("db2clean", schema));
      template.addBatchDelimiter();
    }
    // RESTRICT makes DB2 refuse to drop a schema that still holds objects, so without cascade this
    // fails on a non-empty schema.
    template.addStatement("DROP SCHEMA " + schema + " RESTRICT");
    template.addBatchDelimiter();
    return template;
  }
  
  public String ifThen(String condition, String statement)
  {
    // For example, ifThen("x > 0", "SET y = 1") gives "IF (x > 0) THEN SET y = 1; END IF".
    return "IF (" + condition + ") THEN " + statement + "; END IF";
  }

  public String selectSequences(String name, String schema)
  {
    // A null name or schema removes that filter; name "seq1" with a null schema yields WHERE
    // seqname = 'SEQ1'.
    if (name == null)
    {
      if (schema == null)
        return "SELECT seqname FROM syscat.sequences";
      return "SELECT seqname FROM syscat.sequences WHERE seqschema = '" + normalize(schema) + "'";
    }
    
    if (schema == null)
      return "SELECT seqname FROM syscat.sequences WHERE seqname = '" + normalize(name) + "'";
      
    return "SELECT seqname FROM syscat.sequences WHERE seqname = '" + normalize(name) + "' and seqschema = '" + normalize(schema) + "'";
  }

  public String createTableColumnDefinition(SQLColumn column)
  {
    StringBuffer result = new StringBuffer();
    appendColumnNameandType(column, result);
                            
    // For a non-nullable, unique column this yields the name and type followed by " NOT NULL
    // UNIQUE"; no default clause is ever added.
    if (!column.isNullable())
    {
      result.append(" NOT NULL");
    }
    
    if (column.isUnique())
      result.append(" UNIQUE");

    return result.toString();
  }

  public String sp_renameTable(String schema, String srcName, String destName)
  {
    return execDynamic(renameTable(schema, srcName, destName));
  }

  public String renameTable(String schema, String srcName, String destName)
  {
    // Only the source is schema-qualified; DB2 takes the new name without a schema, and the table
    // stays in its schema.
    return "RENAME TABLE " + composeTableName(srcName, schema) + " TO " + getIdentifier(destName);
  }

  public String selectTables(String name, String schema)
  {
    // Same null-as-no-filter scheme as selectSequences, restricted to rows whose type is 'T'.
    if (name == null)
    {
      if (schema == null)
        return "SELECT tabname FROM syscat.tables WHERE type = 'T'";
      return "SELECT tabname FROM syscat.tables WHERE type = 'T' and tabschema = '" + normalize(schema) + "'";
    }
    
    if (schema == null)
      return "SELECT tabname FROM syscat.tables WHERE type = 'T' and tabname = '" + normalize(name) + "'";
      
    return "SELECT tabname FROM syscat.tables WHERE type = 'T' and tabname = '" + normalize(name) + "' and tabschema = '" + normalize(schema) + "'";
  }
  
  public String sp_createPrimaryKey(SQLTable table)
  {
    return execDynamic(createPrimaryKey(table));
  }
 
  public String sp_createForeignKey(SQLTable table, SQLForeignKey fkey, SQLMetadata sqlmd) throws LocalizedException
  {
    return execDynamic(createForeignKey(table, fkey, sqlmd));
  }

  public StoredProcedure createStoredProcedure(String name, String owner)
  {
    return new DB2StoredProcedure(this, name, owner);
  }

  public String selectProcedures(String name, String schema)
  {
    // Same scheme again, restricted to routines of type 'P'.
    if (name == null)
    {
      if (schema == null)
        return "SELECT routinename FROM syscat.routines WHERE routinetype = 'P'";
      return "SELECT routinename FROM syscat.routines WHERE routinetype = 'P' and routineschema = '" + normalize(schema) + "'";
    }

    if (schema == null)
      return "SELECT routinename FROM syscat.routines WHERE routinetype = 'P' and routinename = '" + normalize(name) + "'";

    return "SELECT routinename FROM syscat.routines WHERE routinetype = 'P' and routinename = '" + normalize(name) + "' and routineschema = '" + normalize(schema) + "'";
  }

  public String execProcedure(String name, String owner)
  {
    return "CALL " + composeProcedureName(name, owner);
  }
  
  public String execDynamic(String stmt)
  {
    // Empty input yields empty output instead of an empty dynamic block; a null statement throws
    // NullPointerException here.
    if (stmt.equals(""))
      return "";
            
    // The VARCHAR size is the length of the unescaped text, e.g. "DROP TABLE S.T" gives
    // VARCHAR(14) DEFAULT 'DROP TABLE S.T'; EXECUTE IMMEDIATE dsql; END.
    return "BEGIN DECLARE dsql VARCHAR(" + String.valueOf(stmt.length()) + ") DEFAULT " +
               "'" + escapeLiteral(stmt) + "'; " +
               "EXECUTE IMMEDIATE dsql; " +
           "END";
  }

  public String setVar(String var, String expression)
  {
    return "SET " + var + " = " + expression;
  }
 
  public String var(String var)
  {
    // Variable references need no prefix here, so the name is returned unchanged.
    return var;
  }

  protected String normalize(String name)
  {
    // Catalog comparisons use the upper-case form; toUpperCase without an argument follows the
    // default locale.
    return name.toUpperCase();
  }
  
}
