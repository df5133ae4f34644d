/*
 * Keeps a two-way table between Nimble type names and JDBC type constants, filled once in a static
 * initializer. Forward lookups return the full JdbcDataTypeConstants, while reverse lookups return
 * only the Nimble name, or null for an unregistered code.
 */
package com.prilelin.metadata.typemapping;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public final class JdbcNimbleMap
{
	static {
		// arguments: JDBC type, length, precision, scale, radix
		typeMap.put("boolean", new JdbcDataTypeConstants(Types.BOOLEAN, 1, 1, 0, 2));
		typeMap.put("integer", new JdbcDataTypeConstants(Types.INTEGER, 10, 4, 0, 10));
		typeMap.put("decimal", new JdbcDataTypeConstants(Types.DECIMAL, 102, 100, 20, 10));
		typeMap.put("float", new JdbcDataTypeConstants(Types.DOUBLE, 15, 8, 0, 2));
		typeMap.put("string", new JdbcDataTypeConstants(Types.VARCHAR, 0, 0, 0, 2));
		typeMap.put("datetime", new JdbcDataTypeConstants(Types.TIMESTAMP, 23, 20, 3, 2));

	}

	static JdbcDataTypeConstants nimbleToJdbcTypeConvert(String typeName)
	{
		return typeMap.get(typeName);
	}

	public static String jdbcToNimbleTypeConvert(int jdbcDataType)
	{
		return typeMap.get(jdbcDataType);
	}

	/**
	 * Each put writes both maps, so reverse lookup relies on no two registered names sharing a
	 * JDBC code; a repeated code would overwrite the earlier name.
	 */
	private static class typeMap
	{
		static Map nimbleToJdbc = new HashMap();
		static Map jdbcToNimble = new HashMap();
		
		private static void put(String nimbleType, JdbcDataTypeConstants jdbcType)
		{
			nimbleToJdbc.put(nimbleType, jdbcType);
			jdbcToNimble.put(new Integer(jdbcType.getDataType()), nimbleType);
		}
		
		private static JdbcDataTypeConstants get(String nimbleTypeName)
		{
			return (JdbcDataTypeConstants) nimbleToJdbc.get(nimbleTypeName);
		}
		
		/**
		 * For example, Types.DECIMAL is boxed and finds "decimal".
		 */
		static String get(int jdbcDataType)
		{
			return (String) jdbcToNimble.get(new Integer(jdbcDataType));
		}
	}

}
