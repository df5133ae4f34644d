package com.prilelin.metadata.ddl;

import com.obvivio.common.util.StringUtil;
import com.obvivio.logging.Level;
import com.obvivio.logging.Log;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Static helpers for running generated DDL over JDBC.
 */
public final class DDLUtil {

	/**
	 * Method to run the DDL for a schema or table
	 * @param ddl the DDL statement(s) to execute
	 * @param variables any variables that must be bound into the statement before execution
	 * @param conx the DB connection to use for DDL execution
	 * @throws SQLException if the execution fails
	 */
	public static void executeDDL(String ddl, DDLVariableBinding[] variables, Connection conx) throws SQLException {
		DDLParser parser = new DDLParser(ddl);
		Statement stmt = null;
		try {
			stmt = conx.createStatement();
			// nextBatch returns null once the input is exhausted.
			String sql = parser.nextBatch();
			while (sql != null) {
				// Empty batches, such as those between adjacent delimiters, are skipped.
				if (!sql.equals("")) {
					// The guard avoids building the message when debug logging is off. The SQL is
					// logged before variable replacement.
					if (Log.willLog(Level.DEBUG)) {
						Log.debugMessage("Executing DDL: " + sql);
					}
					stmt.executeUpdate(replaceVariables(sql, variables));
				}
				sql = parser.nextBatch();
			}
			stmt.close();
		} finally {
			if (stmt != null) {
				// Closing a Statement that is already closed has no effect in JDBC. Errors here
				// are dropped so they cannot hide an exception from the try block.
				try { stmt.close(); } catch (Exception e) {/* eat it */}
			}
		}
		
	}

	
	/**
	 * Method to bind specified variables into a SQL statement
	 * @param sql the SQL statement
	 * @param variables the variables to bind
	 * @return String the SQL statements with the variable placeholders replaced with provided
	 * values.
	 */
	public static String replaceVariables(String sql, DDLVariableBinding[] variables) {
		if (variables == null)
			return sql;
		String result = sql;
		// Bindings are applied in array order, and each one sees the result of the earlier
		// replacements.
		for (int i = 0; i < variables.length; i++) {
			String var  = variables[i].getName();
			String repl = variables[i].getValue();
			result =  StringUtil.replace(result, var, repl);
		}
		return result;
	}
}
