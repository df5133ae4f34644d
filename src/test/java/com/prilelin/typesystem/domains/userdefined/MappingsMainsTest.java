/*
 * Exercises the user-defined mapping classes against the mappings.xml found beside this test
 * class. XMLDSMappings' main echoes the file, and SQLDataSourceMap's main prints the Generic_ODBC
 * domain with its datatypes. A map built directly from the parsed file is then asked for a
 * stored-procedure call. Output is captured as in the other driver tests: System.out is swapped
 * and restored, and line separators are normalized to "\n".
 */
package com.prilelin.typesystem.domains.userdefined;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.sql.DatabaseMetaData;
import java.sql.Types;

import com.obvivio.config.impl.ConfigDB;
import com.obvivio.config.impl.ConfigUtil;
import com.prilelin.sql.SQLParamDescriptor;

import org.junit.jupiter.api.Test;

class MappingsMainsTest
{
	/**
	 * Lets the lambdas passed to out throw checked exceptions.
	 */
	interface Main
	{
		void run() throws Exception;
	}

	static String out(Main main) throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try
		{
			main.run();
		}
		finally
		{
			System.setOut(old);
		}
		return buf.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	/**
	 * XMLDSMappings prints the mapping file named by its argument back; SQLDataSourceMap builds the SQL
	 * domain from it, the generic types plus the file's own.
	 */
	@Test
	void mainsReadTheMappingFile() throws Exception
	{
		// One argument array is shared by both mains, so each reads the same file.
		String[] args = { Paths.get(MappingsMainsTest.class.getResource("mappings.xml").toURI()).toString() };
		String out = out(() -> XMLDSMappings.main(args));
		assertTrue(out.startsWith("<DataSourceMappings>\n  <DataSourceMapper>\n    <DataTypeMapper>\n"), out);
		// This MaxSize of 100 reappears below as the VARCHAR datatype's maxLength facet.
		assertTrue(out.contains("<DataType Name=\"VARCHAR\" GenericSQLType=\"VARCHAR\" MaxSize=\"100\"/>"), out);
		assertTrue(out.contains("<FunctionMapping FunctionName=\"SUBSTRING\">SUBSTR ($P0, $P1, $P2)</FunctionMapping>"), out);

		out = out(() -> SQLDataSourceMap.main(args));
		assertTrue(out.startsWith("<domain name=\"Generic_ODBC\">\n"), out);
		assertTrue(out.contains("<datatype name=\"INTEGER\" domain=\"Generic_ODBC\">"), out);
		assertTrue(out.contains("<datatype name=\"SQL_BIGINT\" domain=\"Generic_ODBC\">"), out);
		// The facet order is checked as well: size, decimals, then maxLength with the file's
		// value.
		assertTrue(out.contains("<datatype name=\"VARCHAR\" domain=\"Generic_ODBC\">\n      <Facets>\n"
				+ "         <FacetDefinition name=\"size\" type=\"Required\"/>\n"
				+ "         <FacetDefinition name=\"decimals\" type=\"NotUsed\"/>\n"
				+ "         <FacetDefinition name=\"maxLength\" value=\"100\" type=\"Used\"/>\n"), out);
	}

	/** The file disables OUT parameters, so a procedure's call leaves out its last, OUT, parameter. */
	@Test
	void procedureCallLeavesOutDisabledParameters() throws Exception
	{
		// A new ConfigDB is installed globally before the file is read, replacing any
		// configuration that earlier tests in this JVM set.
		ConfigUtil.setConfigDB(new ConfigDB());
		XMLDSMappings mappings = new XMLDSMappings();
		mappings.readFromFile(Paths.get(MappingsMainsTest.class.getResource("mappings.xml").toURI()).toString());
		SQLDataSourceMap map = new SQLDataSourceMap("test", "Generic_ODBC", mappings.getDataSourceMapper(null));
		// A is an IN parameter and B an OUT one, both INTEGER with precision 10 and scale 0.
		SQLParamDescriptor[] params = {
				new SQLParamDescriptor("A", "INTEGER", Types.INTEGER, 10, 0, false, DatabaseMetaData.procedureColumnIn),
				new SQLParamDescriptor("B", "INTEGER", Types.INTEGER, 10, 0, false, DatabaseMetaData.procedureColumnOut) };
		// Only one placeholder appears, for A; B is dropped from the call.
		assertEquals("{ call P (?) }", map.getSQLHelper().getProcedureCallSyntax("P", params));
	}
}
