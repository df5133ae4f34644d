/*
 * Seeds an in-memory Derby table ITEMS with IDs 1 to 5 and names a to e, defines the physical
 * store /pqstore and the SQL data source /items over NWP, and writes two query files into the temp
 * dir. One of those files takes an integer parameter minId. Every test runs against this shared
 * data. The tests cover the shell's prepared-query commands in one piped session and as standalone
 * processes, result pagers and result sets over both NWP and HTTP, and a command given both a
 * stored query id and a query file. They also cover binary-XML parameters mixed with ordinary
 * bindings, and a parameter declared with a length.
 */
package com.prilelin.nie.server.nwp;

import static com.prilelin.nie.server.nwp.ShellSession.shell;
import static com.prilelin.nie.server.nwp.ShellSession.standalone;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.BXMLDataSerializer;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.metadata.mapping.DeclRDBMapper;
import com.prilelin.nie.server.Server;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.IConnectionBase;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.commandline.operations.GetExecutionPlan;
import com.prilelin.sdk.commandline.operations.GetSignature;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.nie.IPreparedQuery;
import com.prilelin.sdk.nie.ResultPager;
import com.prilelin.sdk.nie.ResultSet;
import com.prilelin.sdk.nie.TextResultStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/**
 * Prepared queries over a Derby SQL data source through the integration service's NWP and HTTP
 * protocol adapters: the shell's prepared-query operations, the client API's result sets and pager.
 */
class PreparedQueryOperationsTest
{
	@TempDir
	static Path dir;

	static String nwp;
	static String http;

	@BeforeAll
	static void service() throws Exception
	{
		RepositoryStandIn standIn = RepositoryStandIn.service(dir);
		new Server();
		nwp = standIn.nwp();
		http = standIn.http();
		// The table is created and filled before /items is defined, because the mapping below is
		// built from its column info.
		try (Connection db = DriverManager.getConnection("jdbc:derby:memory:pqtest;create=true"); Statement st = db.createStatement()) {
			st.execute("CREATE TABLE ITEMS (ID INT, NAME VARCHAR(20))");
			st.execute("INSERT INTO ITEMS VALUES (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd'), (5, 'e')");
		}
		IConnection cn = (IConnection) ConnectionFactory.connect(nwp, "Sales Volume", "bob", "bob123");
		IMetadataOperations md = cn.getMetadataOperations();
		Map cnparams = new HashMap();
		cnparams.put("Database", "memory:pqtest");
		ObjectName ps = ObjectName.createName("/pqstore");
		md.definePhysicalStore(true, ps, null, null, "Derby", null, cnparams);
		md.defineSQLDataSource(true, ObjectName.createName("/items"), null, null, ps,
			new StringReader(DeclRDBMapper.createSimpleRXM(md.getSQLTableInfo(ps, "APP.ITEMS"))));
		// Only the defining connection is closed; the definitions stay in the repository for the
		// tests.
		cn.close();
		// minId is declared INTEGER in the WITH clause, which the signature and the type-mismatch
		// check below rest on.
		Files.writeString(dir.resolve("above.sql"), "WITH (minId INTEGER) SELECT ID, NAME FROM \"/items\" WHERE ID > :minId");
		Files.writeString(dir.resolve("all.sql"), "SELECT ID FROM \"/items\"");
	}

	/**
	 * Drains a page or result Reader into a String; transferTo reads to the end and leaves closing
	 * to the caller.
	 */
	private static String read(Reader r) throws Exception
	{
		StringWriter w = new StringWriter();
		r.transferTo(w);
		return w.toString();
	}

	@Test
	void shellPreparedQuerySession() throws Exception
	{
		// Each res[i] is the output of cmds[i]; Execute and the other bare commands refer to the
		// query prepared before them in the session.
		String[] cmds = { "Prepare -query " + dir.resolve("above.sql"), "SetParam -name minId -type integer -value 3", "Execute",
			"GetSignature", "GetExecutionPlan -format RAW", "GetQueryText", "GetQueryInfo", "ListPreparedQueries",
			"SetParam -name minId -type string -value x", "Execute", "ProfileQuery -query " + dir.resolve("all.sql") + " -runs 2",
			"Prepare -query " + dir.resolve("all.sql") + " -transform CSV_WITH_HEADER", "Execute", "ClosePreparedQuery", "ClosePreparedQuery -all", "ListPreparedQueries", "Execute" };
		String[] res = shell(nwp, cmds);
		// With minId = 3 only IDs 4 and 5 come back, which is also why GetQueryInfo below reports
		// two rows retrieved.
		assertTrue(res[2].contains("<ID>4</ID>") && res[2].contains("<ID>5</ID>") && !res[2].contains("<ID>3</ID>"), res[2]);
		assertTrue(res[3].contains("[ xsd:int $minId ] -> returnType") && res[3].contains("<xsd:schema"), res[3]);
		// The plan shows minId bound as a JDBC ? cast to INTEGER rather than written into the SQL.
		assertTrue(res[4].contains("WHERE \"APP\".\"ITEMS\".\"ID\" > CAST (? AS INTEGER)"), res[4]);
		assertTrue(res[5].contains("WITH (minId INTEGER) SELECT"), res[5]);
		assertTrue(res[6].contains("nie.statnames.QUERYROWSRETRIEVED=2") && res[6].contains("nie.statnames.OperatorCounters=[{"), res[6]);
		assertTrue(res[7].contains("Sales Volume\\bob") && res[7].contains("Total Queries: 1"), res[7]);
		// res[8] binds minId as a string, so the execution at res[9] fails with a type mismatch
		// against the declared integer.
		assertTrue(res[9].contains("query.ParamTypeMismatch(minId, integer)"), res[9]);
		assertTrue(res[10].contains("Total Text Size:        139 chars") && res[10].contains("RUN   TIME TO FIRST"), res[10]);
		// The CSV_WITH_HEADER transform gives a header line ID, then one line per row, 1 through
		// 5.
		assertTrue(res[12].contains("ID\n1\n2\n3\n4\n5\n"), res[12]);
		// ClosePreparedQuery closes the current query and -all the rest, so none remain and the
		// final Execute has nothing to run.
		assertTrue(res[15].contains("Total Queries: 0"), res[15]);
		assertTrue(res[16].contains("sdk.commandline.NothingPrepared"), res[16]);

		// Each standalone call runs as a process of its own; here the plan for all.sql is written
		// to plan.xml.
		String s = standalone(nwp, 0, "GetExecutionPlan", "-query", dir.resolve("all.sql").toString(), "-file", dir.resolve("plan.xml").toString());
		assertTrue(Files.readString(dir.resolve("plan.xml")).contains("<SQL id=\"0\" physicalStore=\"/pqstore\""), s);
		assertTrue(standalone(nwp, 0, "GetSignature", "-query", dir.resolve("all.sql").toString()).contains("[ no params ] -> returnType"));
		// a CSV result is text only, an HTML one puts a style attribute on each cell
		assertTrue(standalone(nwp, 0, "GetSignature", "-query", dir.resolve("all.sql").toString(), "-transform", "CSV").contains("[ no params ] -> xsd:string"));
		s = standalone(nwp, 0, "GetSignature", "-query", dir.resolve("all.sql").toString(), "-transform", "HTML");
		assertTrue(s.contains("<xsd:attribute name=\"style\" type=\"xsd:string\" use=\"required\""), s);
		assertTrue(standalone(nwp, 0, "ListPreparedQueries").contains("Total Queries: 0"));
		// 999 names no prepared query, so GetQueryText reports it invalid.
		assertTrue(standalone(nwp, 255, "GetQueryText", "-id", "999").contains("nie.InvalidQueryID(999)"));
	}

	@Test
	void resultPagerAndResultSetsOverNWPAndHTTP() throws Exception
	{
		// The same sequence runs over both adapters; each assertion message names the URL that
		// failed.
		for (String url : new String[] { nwp, http }) {
			IConnection cn = (IConnection) ConnectionFactory.connect(url, "Sales Volume", "bob", "bob123");
			IPreparedQuery q = cn.prepareQuery(new QueryInfo("SELECT ID FROM \"/items\"", QueryLanguage.SQL));
			// Pages of 2 over 5 rows: pages 1 and 2 hold two rows each, page 3 the last row, and
			// getNextPage then returns null, which ends the loop.
			ResultPager pager = new ResultPager(q.executeToResultSet(), 2);
			StringBuilder pages = new StringBuilder();
			for (Reader r = pager.getNextPage(); r != null; r = pager.getNextPage())
				pages.append(pager.getLastPageNumber()).append(':').append(read(r).replaceAll("\\s|<row>|</row>|</ID>", "")).append(' ');
			assertEquals("1:<ID>1<ID>2 2:<ID>3<ID>4 3:<ID>5 ", pages.toString(), url);
			assertFalse(pager.hasNextPage());
			// back from the short last page to the full page before it
			assertTrue(read(pager.getPreviousPage()).replaceAll("\\s", "").equals("<row><ID>3</ID></row><row><ID>4</ID></row>"), url);
			assertEquals(2, pager.getLastPageNumber());
			pager.close();
			// A disconnected result set holds all rows, so its size and a jump to the last row
			// both work.
			ResultSet rs = q.executeToResultSet(ResultSet.DISCONNECTED);
			assertEquals(5, rs.size());
			assertTrue(rs.last());
			assertTrue(rs.getChunk().contains("<ID>5</ID>"), rs.getChunk());
			// A forward-only pager can only page ahead; the first page read here holds IDs 1 and
			// 2.
			ResultPager forward = new ResultPager(q.executeToResultSet(ResultSet.FORWARD_ONLY), 2);
			forward.getNextPage();
			// asking twice whether a page follows reads no row past the next one
			assertTrue(forward.hasNextPage() && forward.hasNextPage(), url);
			assertEquals("<ID>3<ID>4", read(forward.getNextPage()).replaceAll("\\s|<row>|</row>|</ID>", ""), url);
			// Paging back needs a scrollable result set, so the forward-only one refuses.
			assertEquals("sdk.nie.ResultSetIsForwardOnly",
				assertThrows(LocalizedException.class, () -> forward.getPreviousPage()).getMessageKey());
			forward.close();
			q.close();
			cn.close();
		}
	}

	@Test
	void storedQueryGivenByIdBesideAQueryFile() throws Exception
	{
		IConnection cn = (IConnection) ConnectionFactory.connect(nwp, "Sales Volume", "bob", "bob123");
		IPreparedQuery q = cn.prepareQuery(new QueryInfo("SELECT NAME FROM \"/items\"", QueryLanguage.SQL));
		// A minimal container hands the commands the client connection and ignores properties,
		// which is enough for GetSignature and GetExecutionPlan to run outside a shell.
		IContainer shell = new IContainer() {
			public IConnectionBase getConnection() { return cn; }
			public void setProperty(String name, Object value) {}
			public Object getProperty(String name) { return null; }
		};
		// The id is that of q, the only query prepared on cn.
		Map args = new HashMap(Map.of("id", String.valueOf(cn.listPreparedQueries()[0]), "query", dir.resolve("all.sql").toString()));
		// -id picks the stored query; the -query file read beside it is not prepared, so the stored query stays open
		new GetSignature().execute(shell, args);
		new GetExecutionPlan().execute(shell, args);
		// q keeps its own text, not that of all.sql.
		assertEquals("SELECT NAME FROM \"/items\"", q.getQueryText());
		cn.close();
	}

	@Test
	void bxmlParametersAfterPlainExecution() throws Exception
	{
		IConnection cn = (IConnection) ConnectionFactory.connect(nwp, "Sales Volume", "bob", "bob123");
		IPreparedQuery q = cn.prepareQuery(new QueryInfo("WITH (minId INTEGER) SELECT ID, NAME FROM \"/items\" WHERE ID > :minId",
			QueryLanguage.SQL));
		q.setParamInteger("minId", Integer.valueOf(3));
		// minId = 3 leaves IDs 4 and 5.
		assertEquals(2, q.executeToResultSet(ResultSet.DISCONNECTED).size());
		// the second execution of the query reuses its context; the parameters now come as binary XML
		BXMLDataSerializer bxml = new BXMLDataSerializer(1);
		bxml.setParam(1, Integer.valueOf(1));
		// The binary stream is wrapped as text and read into a disconnected set so its rows can be
		// counted.
		ResultSet rs = new ResultSet(new TextResultStream(q.executeWithBXMLParametersToBinaryStream(bxml.serializeParams()), "", ""),
			ResultSet.DISCONNECTED);
		assertEquals(4, rs.size());
		assertTrue(rs.first());
		// The first row of ID > 1 is ID 2, name b.
		assertEquals("<row><ID>2</ID><NAME>b</NAME></row>", rs.getChunk());
		rs = q.executeToResultSet(ResultSet.DISCONNECTED);
		// This plain execution still uses minId = 3 from setParamInteger, so the binary parameters
		// did not replace the stored binding.
		assertEquals(2, rs.size());
		// a parameter stream that cannot be read fails that execution only, not the later ones
		InputStream unreadable = new InputStream() {
			// read() always throws, so the parameters can never be read.
			public int read() throws IOException { throw new IOException("unreadable"); }
		};
		assertThrows(LocalizedException.class, () -> q.executeWithBXMLParametersToBinaryStream(unreadable));
		assertEquals(2, q.executeToResultSet(ResultSet.DISCONNECTED).size());
		cn.close();
	}

	@Test
	void parameterWithFacets() throws Exception
	{
		// a declared VARCHAR(20) is the string type with a length: bound as a string all the same
		IConnection cn = (IConnection) ConnectionFactory.connect(nwp, "Sales Volume", "bob", "bob123");
		IPreparedQuery q = cn.prepareQuery(new QueryInfo("WITH (n VARCHAR(20)) SELECT ID FROM \"/items\" WHERE NAME = :n",
			QueryLanguage.SQL));
		q.setParamString("n", "c");
		ResultSet rs = q.executeToResultSet(ResultSet.DISCONNECTED);
		assertTrue(rs.first());
		// Only the row named c matches, and its ID is 3.
		assertEquals("<row><ID>3</ID></row>", rs.getChunk().replaceAll("\\s", ""));
		assertEquals(1, rs.size());
		cn.close();
	}
}
