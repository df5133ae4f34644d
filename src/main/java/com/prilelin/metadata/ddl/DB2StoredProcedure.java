/*
 * Writes the DB2 CREATE PROCEDURE header for a StoredProcedure built by
 * DB2Statements.createStoredProcedure, listing the arguments one per line.
 */
package com.prilelin.metadata.ddl;

import java.util.Iterator;

public class DB2StoredProcedure extends StoredProcedure
{
  DB2StoredProcedure(DDLStatements statements, String name, String owner)
  {
    super(statements, name, owner);
  }

  protected void writeHeader(StringBuffer header)
  {
    header.append("CREATE PROCEDURE ");
    header.append(owner);
    header.append(".");
    header.append(name);
    header.append('\n');
    // Arguments o and b (OUT, VARCHAR(10)) give "  (a INTEGER,\n   OUT b VARCHAR(10))"; with no
    // arguments the list is "  ()".
    header.append("  (");
    
    int i = 0;
    Iterator it = args.iterator();
    while (it.hasNext())
    {
      StoredProcedure.Argument arg = (StoredProcedure.Argument)it.next();
      if (i > 0)
        header.append(",\n   ");
      writeArgument(arg, header);
      ++i;
    }

    header.append(")\n");
  }

  protected void writeArgument(StoredProcedure.Argument arg, StringBuffer result)
  {
    // Only output arguments get a mode keyword.
    if (arg.isOutput)
      result.append("OUT ");
    result.append(arg.name);
    result.append(' ');
    result.append(arg.type);
  }

}
