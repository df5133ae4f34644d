/*
 * Collects a stored procedure's arguments and body statements in the order they are added, then
 * getDDL renders them as one CREATE PROCEDURE statement through the owning DDLStatements'
 * createDDL. writeHeader emits the qualified name and the parenthesised argument list, handing
 * each argument's syntax to a subclass through writeArgument. Arguments and statements should be
 * added before getDDL is called, since each call renders only what the lists hold at that moment.
 */
package com.prilelin.metadata.ddl;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Stored Procedure builder for use in DDLStatements
 */
public abstract class StoredProcedure {

    final DDLStatements statements;
    final String owner;
    final String name;
    final List args = new LinkedList();
    final List body = new LinkedList();

    /**
     * This constructor should only be called from a DDLStatement createStoredProcedure implementation.
     */
    protected StoredProcedure(DDLStatements statements, String name, String owner) {
        this.statements = statements;
        this.name = name;
        this.owner = owner;
    }

    public void addArgument(String name, String type, boolean isOutput) {
        args.add(new Argument(name, type, isOutput));
    }

    public void addStatement(String stmt) {
        body.add(stmt);
    }

    public DDL getDDL() {

        // Header, BEGIN, each body line and END are added as separate statements of one DDL.
        DDL addTemplate = statements.createDDL();
        StringBuffer buffer = new StringBuffer();
        writeHeader(buffer);
        addTemplate.addStatement(buffer.toString());
        addTemplate.addStatement("BEGIN");

        for (Iterator it = body.iterator(); it.hasNext(); ) {
            String stmt = (String) it.next();
            // Each line is trimmed and given a trailing semicolon unless it is blank or already
            // ends with one, e.g. "SELECT 1 " becomes "SELECT 1;".
            stmt = stmt.trim();
            if (!stmt.equals("") && !stmt.endsWith(";")) {
                stmt = stmt + ";";
            }
            addTemplate.addStatement(stmt);
        }
        addTemplate.addStatement("END");

        // The whole procedure is rendered to text and placed as a single statement in a fresh DDL,
        // followed by a batch delimiter so the definition ends its own batch.
        DDL castTemplate = statements.createDDL();
        castTemplate.addStatement(addTemplate.toString());
        castTemplate.addBatchDelimiter();

        return castTemplate;
    }

    protected void writeHeader(StringBuffer buffer) {

        buffer.append("CREATE PROCEDURE ");
        buffer.append(owner);
        buffer.append(".");
        buffer.append(name);
        buffer.append('\n');

        // With no arguments no parentheses are written; otherwise two arguments render as "  (@a
        // int,\n   @b int)\n" in SQL Server form.
        if (args.size() > 0) {
            int i = 0;
            for (Iterator it = args.iterator(); it.hasNext(); ) {
                Argument arg = (Argument) it.next();
                if (i == 0) {
                    buffer.append("  (");
                } else {
                    buffer.append(",\n   ");
                }
                writeArgument(arg, buffer);
                i++;
            }
            buffer.append(")\n");
        }

        buffer.append("AS\n");
    }

    /**
     * Implementation is responsible for writing any type specific argument qualifiers.
     */
    protected abstract void writeArgument(Argument arg, StringBuffer buffer);

    /**
     * Holds one parameter's name, type and output flag for writeArgument; an inner class, so each
     * instance belongs to a StoredProcedure.
     */
    class Argument {

        String name = null;
        String type = null;
        boolean isOutput = false;

        Argument(String name, String type, boolean isOutput) {
            this.name = name;
            this.type = type;
            this.isOutput = isOutput;
        }
    }
}
