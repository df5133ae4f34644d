package com.prilelin.metadata.ddl;

import java.util.Iterator;

/** Provides the ability to create an oracle stored procedure. <br>
  *
  */
public class OracleStoredProcedure extends StoredProcedure {

  OracleStoredProcedure (DDLStatements statements, String name, String owner) {
    super (statements, name, owner);
  }

  // ---------------------------------------------------------------------------
  // Create (or recreate) a complete stored procedure.
  // The header and a BEGIN/END body, each body statement ending in ';', are
  // wrapped in a single template statement followed by the batch delimiter.

  public DDL getDDL () {
    DDL create = statements.createDDL ();
    StringBuffer header = new StringBuffer ();
    writeHeader (header);
    create.addStatement (header.toString ());
    create.addStatement ("BEGIN");
    for (Iterator it = body.iterator (); it.hasNext ();) {
      String stmt = (String) it.next ();
      stmt = stmt.trim ();
      if (!stmt.equals ("") && !stmt.endsWith (";"))
        stmt = stmt + ";";
      create.addStatement (stmt);
    }
    create.addStatement ("END;");
    DDL template = statements.createDDL ();
    template.addStatement (create.toString ());
    template.addBatchDelimiter ();
    return template;
  }

  /**
   * Produces "name type", or "name  OUT type" for outputs.
   */
  protected void writeArgument (Argument arg, StringBuffer result) {
    result.append (arg.name);
    result.append (' ');
    if (arg.isOutput ) {
      result.append (" OUT ");
    }
    result.append (arg.type);
  }
}
