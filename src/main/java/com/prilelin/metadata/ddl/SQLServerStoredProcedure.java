/*
 * Writes each stored-procedure parameter in SQL Server form for StoredProcedure.writeHeader, which
 * calls it once per argument.
 */
package com.prilelin.metadata.ddl;

/**
 * StoredProcedure builder for use in SQLServerStatements.
 */
public class SQLServerStoredProcedure extends StoredProcedure {

    SQLServerStoredProcedure(DDLStatements statements, String name, String owner) {
        super(statements, name, owner);
    }

    protected void writeArgument(StoredProcedure.Argument arg, StringBuffer buffer) {
        // Example: name id, type int and isOutput true give "@id int output".
        buffer.append('@');
        buffer.append(arg.name);
        buffer.append(' ');
        buffer.append(arg.type);
        if(arg.isOutput) {
            buffer.append(" output");
        }
    }
}
