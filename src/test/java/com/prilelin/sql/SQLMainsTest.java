/*
 * Runs two main methods with System.out captured and checks the printed text. SQLObject's main
 * takes no arguments and prints its own sample names with their parsed parts.
 * SQLDataSourceConfig's main echoes the sources file found beside this test class, and prints a
 * read error for a missing file.
 */
package com.prilelin.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class SQLMainsTest
{
	/**
	 * A local functional interface whose run may throw checked exceptions, which Runnable does not
	 * allow.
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
		// Platform line separators become "\n", so the expected strings hold on any operating
		// system.
		return buf.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	/** The driver splits qualified names at dots outside quotes and quotes the parts that need it. */
	@Test
	void sqlObjectMainParsesAndQuotesNames() throws Exception
	{
		String out = out(() -> SQLObject.main(new String[0]));
		// Each line shows the input name, two tabs, then its parts joined by ", ".
		assertTrue(out.contains("EIITEST.DBO.ACDATATYPES\t\tEIITEST, DBO, ACDATATYPES\n"), out);
		// A leading dot yields an empty first part.
		assertTrue(out.contains(".EIITEST.ACDATATYPES\t\t, EIITEST, ACDATATYPES\n"), out);
		assertTrue(out.contains("SCOTT.\"SAMPLETEST.TIMESTAMPPARAM\"\t\tSCOTT, SAMPLETEST.TIMESTAMPPARAM\n"), out);
		assertTrue(out.contains("EIITEST.\"SAMPLE'S \"\"DATATYPES\"\"\"\t\tEIITEST, SAMPLE'S \"DATATYPES\"\n"), out);
		// An empty middle part leaves two adjacent dots, and quotes inside a quoted part are
		// doubled.
		assertTrue(out.endsWith("Table: MY \"DATATYPES\"\nQualified Name: EIITEST..\"MY \"\"DATATYPES\"\"\"\n"), out);
	}

	/** The driver reads a sources file named by its argument and prints it back; a bad file prints the read error. */
	@Test
	void sqlDataSourceConfigMainEchoesTheSources() throws Exception
	{
		// Going through the URI decodes escapes such as spaces in the resource path.
		String file = Paths.get(SQLMainsTest.class.getResource("sources.xml").toURI()).toString();
		String out = out(() -> SQLDataSourceConfig.main(new String[] { file }));
		assertTrue(out.startsWith("<DataSourceConfig>\n  <ConnectionTypes>\n    <ConnectionType Name=\"DerbyEmbedded\">\n"), out);
		assertTrue(out.contains("<ConnectionString>jdbc:derby:%Database%</ConnectionString>"), out);
		assertTrue(out.contains("<DatabaseType Name=\"Derby\" ConnectionType=\"DerbyEmbedded\" DisplayName=\"Apache Derby\" DataSourceMapping=\"Derby\"/>"), out);
		// Appending ".none" names a file expected not to exist; the error text starts with the key
		// and that path.
		String missing = file + ".none";
		assertTrue(out(() -> SQLDataSourceConfig.main(new String[] { missing }))
				.startsWith("xml.datatype.ReadError(" + missing + ", "));
	}
}
