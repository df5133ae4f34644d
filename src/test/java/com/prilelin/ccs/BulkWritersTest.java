/*
 * Drives the three bulk-load tuple writers against one caching service, started once with
 * temporary files kept and the bulk-load path moved under the test's own directory. Each test
 * feeds the same three-column table and two rows through load, which expects closeTable to fail
 * because no loader program is installed. folder then picks out the single new folder the writer
 * left and marks it done, so tests may run in any order. The data, format, control and script
 * files are compared byte for byte, and the first trace entry is checked for the command with its
 * password masked.
 */
package com.prilelin.ccs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilelin.shredder.ITupleWriter;
import com.prilelin.shredder.ShredderTrace;
import com.prilelin.shredder.writers.BCPTupleWriter;
import com.prilelin.shredder.writers.CLPTupleWriter;
import com.prilelin.shredder.writers.SQLLoaderTupleWriter;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


/**
 * The writers of a cache load that hand the rows to a database's own loader (bcp, SQL*Loader, the DB2 command line
 * processor), fed as the shredder feeds them, in a running caching service that keeps the temporary files. The
 * loaders are not on this machine, so each load ends at the command; the data, format, control and script files and
 * the traced command are checked.
 */
class BulkWritersTest
{
	@TempDir
	static Path home;
	/**
	 * The first row has embedded double quotes, to check each writer's escaping, and a timestamp
	 * containing T. The second row has an empty name and a null timestamp, so each writer's
	 * encoding of empty and null can be told apart.
	 */
	static final Object[][] ROWS = {{1, "Ann \"A\"", "2002-01-31T18:22:00.000"}, {2, "", null}};

	@BeforeAll
	static void start() throws Exception
	{
		CachingServiceStart start = new CachingServiceStart(home);
		Path etc = start.etc;
		// Always keeps each writer's folder after its load fails, so the files can still be read;
		// tableAfterLoad switches this off only for itself.
		CachingServiceStart.replace(etc.resolve("intsrvrconfig.xml"), "<Entry name=\"KeepTempFiles\">false<", "<Entry name=\"KeepTempFiles\">Always<");
		CachingServiceStart.replace(etc.resolve("intsrvrconfig.xml"), "<Entry name=\"BulkLoadPath\">data/bulkload<", "<Entry name=\"BulkLoadPath\">" + home.resolve("bulkload") + "<");
		start.start();
		// The directory is created after start, so the writers' parent folder exists whatever the
		// service does at startup.
		Files.createDirectories(home.resolve("bulkload"));
	}

	/** Records what a writer traces, as the job's transaction would. */
	static class Trace implements ShredderTrace
	{
		/**
		 * Entries are of mixed types: exceptions, strings, and for the array form a List, so a
		 * traced command can be compared with Arrays.asList.
		 */
		final List<Object> lines = new ArrayList<Object>();

		public void trace(Exception e) { lines.add(e); }
		public void trace(String message) { lines.add(message); }
		public void trace(String message, Object arg) { lines.add(message + arg); }
		/**
		 * The arguments are copied into a new list, so a later change to the caller's array does
		 * not alter what was recorded.
		 */
		public void trace(String message, Object[] args) { lines.add(new ArrayList<Object>(Arrays.asList(args))); }
	}

	/** Feeds ORDERS (ID INTEGER, NAME VARCHAR(20), PLACED TIMESTAMP) through the writer; returns the failure of the load. */
	static Exception load(ITupleWriter writer, Trace trace) throws Exception
	{
		SQLTable table = new SQLTable("", "APP", "ORDERS", SQLTableBase.Type.TABLE);
		table.addColumn(new SQLColumn("ID", "INTEGER", Types.INTEGER, 10, 0, false));
		table.addColumn(new SQLColumn("NAME", "VARCHAR", Types.VARCHAR, 20, 0, true));
		table.addColumn(new SQLColumn("PLACED", "TIMESTAMP", Types.TIMESTAMP, 26, 6, true));
		// The trace is set before open, so anything the writer traces while opening is captured
		// too.
		writer.setTrace(trace);
		writer.open();
		writer.openTable(table);
		for (Object[] row : ROWS)
			writer.writeTuple("ORDERS", row);
		// closeTable is where the loader is run. With no loader present it must throw, and the
		// caught exception is returned for the caller to inspect.
		return assertThrows(Exception.class, () -> writer.closeTable("ORDERS"));
	}

	/** The one folder of files that a writer made under the bulk-load path. */
	static Path folder() throws Exception
	{
		try (Stream<Path> dirs = Files.list(home.resolve("bulkload/cachesrvr"))) {
			// Every folder already handled carries a done marker, so only the one left by the
			// current test remains; zero or several matches fail the count check.
			Path[] found = dirs.filter(d -> !Files.exists(d.resolve("done"))).toArray(Path[]::new);
			assertEquals(1, found.length);
			Files.createFile(found[0].resolve("done"));
			return found[0];
		}
	}

	static String text(Path file, String encoding) throws Exception
	{
		return new String(Files.readAllBytes(file), encoding);
	}

	@Test
	void bcp() throws Exception
	{
		Trace trace = new Trace();
		Exception e = load(new BCPTupleWriter("dbhost", "sales", "sa", "secret", "dbo", Server.getServer().getClientBulkLoadPath(), 100, 10), trace);
		assertTrue(e instanceof IOException && e.getMessage().contains("\"bcp\""), e.toString());
		Path dir = folder();
		// UTF-16LE with a leading BOM, tab separated and CRLF ended. The empty name becomes a NUL
		// character while the null timestamp becomes nothing, and the T in the timestamp becomes a
		// space.
		assertEquals("\uFEFF1\tAnn \"A\"\t2002-01-31 18:22:00.000\r\n2\t\0\t\r\n", text(dir.resolve("ORDERS.dat"), "UTF-16LE"));
		assertTrue(text(dir.resolve("ORDERS.fmt"), "UTF-8").startsWith("8.0\r\n3\r\n1\tSQLNCHAR\t0\t0\t\"\\t\"\t1\tID\tSQL_Latin1_General_CP1_CI_AS\r\n"));
		// The writer was given 100 and 10: -b carries 100 and -m carries 11, one more than the
		// error limit. The password reaches the trace only as xxxxxxxx.
		assertEquals(Arrays.asList("bcp", "sales.dbo.ORDERS", "in", dir.resolve("ORDERS.dat").toString(), "-w", "-t", "\t",
				"-e", dir.resolve("ORDERS.err").toString(), "-m", "11", "-b", "100", "-S", "dbhost", "-U", "sa", "-h", "TABLOCK", "-P", "xxxxxxxx"),
				trace.lines.get(0), "the password stays out of the trace");
	}

	/** Without kept files a load deletes the writer's folder; a table opened after it gets the folder back. */
	@Test
	void tableAfterLoad() throws Exception
	{
		// The static setting is shared with the other tests on the same server, so it is restored
		// in finally even if an assertion fails.
		String keep = Server.s_keepTempFiles;
		Server.s_keepTempFiles = "Never";
		try {
			BCPTupleWriter writer = new BCPTupleWriter("dbhost", "sales", "sa", "secret", "dbo", Server.getServer().getClientBulkLoadPath(), 100, 10);
			load(writer, new Trace());
			// A table with no columns is enough here; reaching the bcp command again shows the
			// writer's folder was recreated after the first load deleted it.
			writer.openTable(new SQLTable("", "APP", "LINES", SQLTableBase.Type.TABLE));
			Exception e = assertThrows(Exception.class, () -> writer.closeTable("LINES"));
			assertTrue(e instanceof IOException && e.getMessage().contains("\"bcp\""), e.toString());
		} finally {
			Server.s_keepTempFiles = keep;
		}
	}

	@Test
	void sqlLoader() throws Exception
	{
		Trace trace = new Trace();
		Exception e = load(new SQLLoaderTupleWriter("orcl", "scott", "tiger", Server.getServer().getClientBulkLoadPath(), "SCOTT", 100, 10), trace);
		assertTrue(e.getMessage().contains("sqlldr: not found"), e.toString());
		Path dir = folder();
		// Every value is quoted, with inner quotes doubled; the null timestamp leaves nothing
		// after the last comma, and TRAILING NULLCOLS in the control file accepts that.
		assertEquals("\uFEFF\"1\",\"Ann \"\"A\"\"\",\"2002-01-31 18:22:00.000\"\r\n\"2\",\"\",\r\n", text(dir.resolve("ORDERS.dat"), "UTF-16LE"));
		String control = text(dir.resolve("ORDERS.cnt"), "UTF-8");
		assertTrue(control.contains(" INFILE '" + dir.resolve("ORDERS.dat") + "'\n BADFILE '" + dir.resolve("ORDERS.err") + "'\n APPEND\n"
				+ " INTO TABLE \"SCOTT\".\"ORDERS\"\n FIELDS TERMINATED BY \",\" OPTIONALLY ENCLOSED BY '\"'\nTRAILING NULLCOLS\n"
				+ " (\n   \"ID\",\n   \"NAME\" CHAR(20),\n   \"PLACED\" timestamp \"yyyy-mm-dd hh24:mi:ss.ff\"\n )\n"), control);
		Path script = dir.resolve("ORDERS.sh");
		assertTrue(Files.isExecutable(script));
		// ROWS and ERRORS take the writer's 100 and 10. The password appears only as the
		// ${myPassword} variable, never written into the script.
		assertTrue(text(script, "UTF-8").contains("sqlldr CONTROL='" + dir.resolve("ORDERS.cnt") + "' ERRORS=10 LOG='" + dir.resolve("ORDERS.log")
				+ "' ROWS=100 USERID=scott/${myPassword}@orcl\n"), text(script, "UTF-8"));
		assertEquals(Arrays.asList(script.toString(), "xxxxxxxx"), trace.lines.get(0));
	}

	@Test
	void db2Clp() throws Exception
	{
		Trace trace = new Trace();
		Map<String, String> cninfo = new HashMap<String, String>();
		cninfo.put("database", "SALES");
		cninfo.put("username", "db2inst1");
		cninfo.put("password", "secret");
		cninfo.put("server", "dbhost");
		cninfo.put("port", "50000");
		Exception e = load(new CLPTupleWriter(cninfo, Server.getServer().getClientBulkLoadPath(), "DB2INST1", 100, 10), trace);
		assertTrue(e.getMessage().contains("db2: not found"), e.toString());
		Path dir = folder();
		// Plain UTF-8 without a BOM; only strings are quoted, and the timestamp keeps its T with
		// six fraction digits to match the TIMESTAMPFORMAT of the script.
		assertEquals("1,\"Ann \"\"A\"\"\",2002-01-31T18:22:00.000000\r\n2,\"\",\r\n", text(dir.resolve("ORDERS.dat"), "UTF-8"));
		assertEquals("LOAD CLIENT FROM \"" + dir.resolve("ORDERS.dat") + "\" OF DEL MODIFIED BY CODEPAGE=1208  chardel\"\" coldel, decpt."
				+ " TIMESTAMPFORMAT=\"YYYY-MM-DD\\THH:MM:SS.UUUUUU\" MESSAGES \"" + dir.resolve("ORDERS.log") + "\" INSERT  INTO \"DB2INST1\".\"ORDERS\""
				+ " COPY NO INDEXING MODE AUTOSELECT\n", text(dir.resolve("ORDERS.clp"), "UTF-8"));
		Path script = dir.resolve("ORDERS.dat_acdb2load.sh");
		String[] lines = text(script, "UTF-8").split("\n");
		// The node and database alias names are checked only by pattern, three and five word
		// characters after their prefixes, so exact values are not fixed.
		assertTrue(lines[4].matches("db2 CATALOG TCPIP NODE NODE\\w{3} REMOTE dbhost SERVER 50000"), lines[4]);
		assertTrue(lines[5].matches("db2 CATALOG DATABASE SALES AS DB\\w{5} AT NODE NODE\\w{3}"), lines[5]);
		assertTrue(lines[6].matches("db2 CONNECT TO DB\\w{5} USER db2inst1 USING \\$\\{myPassword\\}"), lines[6]);
		assertEquals("db2 -f " + dir.resolve("ORDERS.clp"), lines[7]);
		// The command was traced in array form, so the entry is the copied List: the script path
		// and the masked password.
		assertArrayEquals(new Object[] {script.toString(), "xxxxxxxx"}, ((List<?>) trace.lines.get(0)).toArray());
	}
}
