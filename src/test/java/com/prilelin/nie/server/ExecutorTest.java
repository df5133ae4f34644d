package com.prilelin.nie.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.BXMLDataSerializer;
import com.prilelin.nie.local.LocalResultSink;
import com.prilelin.oda.ODAManager;
import com.prilelin.sdk.nie.ResultSet;
import com.prilelin.sdk.nie.TextResultStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Queries prepared by a connection of the integration service (QueryCompilationTest's sources over
 * embedded Derby) and executed through Executor and the query-engine stand-in (stubs/executor);
 * the rows are read back with the SDK's decoder.
 */
class ExecutorTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void defineSources() throws Exception
	{
		QueryCompilationTest.home = home;
		QueryCompilationTest.defineSources();
		try (java.sql.Connection c = DriverManager.getConnection("jdbc:derby:" + home.resolve("sales"));
				Statement st = c.createStatement()) {
			st.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann', 'Paris'), (2, 'Bob & Co', NULL), (3, NULL, 'Rome')");
		}
		System.loadLibrary("Executor");
	}

	static ResultSet decode(ByteArrayOutputStream bytes) throws LocalizedException
	{
		return new ResultSet(new TextResultStream(new ByteArrayInputStream(bytes.toByteArray()), "", ""),
				ResultSet.DISCONNECTED);
	}

	@Test
	void preparedQueryRunsWithBoundParameterAndRowsDecode() throws Exception
	{
		PreparedQuery q = QueryCompilationTest.prepare("WITH (minId INTEGER) SELECT ID, NAME FROM \"/customers\" WHERE ID > :minId");
		Map params = new HashMap();
		params.put("minId", Integer.valueOf(1));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		q.execute(params, new LocalResultSink(bytes), "auth", false);
		ResultSet rs = decode(bytes);
		assertEquals(2, rs.size());
		assertTrue(rs.first());
		assertEquals("<row><ID>2</ID><NAME>Bob &amp; Co</NAME></row>", rs.getChunk());
		assertTrue(rs.next());
		assertEquals("<row><ID>3</ID><NAME/></row>", rs.getChunk());
		assertEquals("2", q.getQueryInfo().get("nie.statnames.QUERYROWSRETRIEVED"));
		q.close();

		// the same query with the parameter in binary XML and a fetch limit of one row
		q = QueryCompilationTest.prepare("WITH (minId INTEGER) SELECT ID, NAME FROM \"/customers\" WHERE ID > :minId");
		bytes.reset();
		Map properties = new HashMap();
		properties.put("FetchLimit", Integer.valueOf(1));
		BXMLDataSerializer bxml = new BXMLDataSerializer(1);
		bxml.setParam(1, Integer.valueOf(0));
		assertEquals(1, q.executeWithBXMLParameters(bxml.serializeParams(), new LocalResultSink(bytes), properties, false, "auth", false));
		rs = decode(bytes);
		assertEquals(1, rs.size());
		assertTrue(rs.first());
		assertEquals("<row><ID>1</ID><NAME>Ann</NAME></row>", rs.getChunk());
		q.close();

		// a sink whose stream fails (a full disk) fails the execution instead of losing the rows
		PreparedQuery failing = QueryCompilationTest.prepare("SELECT NAME FROM \"/customers\"");
		assertThrows(LocalizedException.class, () -> failing.execute(new HashMap(), new LocalResultSink(new java.io.OutputStream() {
			public void write(int b) throws java.io.IOException { throw new java.io.IOException("No space left on device"); }
		}), "auth", false));
		failing.close();
	}

	@Test
	void otherPlansAndBadConnectionsFail() throws Exception
	{
		String plan = QueryCompilationTest.plan(QueryCompilationTest.prepare("SELECT NAME FROM \"/customers\""),
				com.prilelin.common.ExecutionPlanFormat.RAW);
		long handle = Executor.prepareQuery(plan.replace(home.resolve("sales").toString(), home.resolve("none").toString()), null, 0);
		LocalizedException[] posted = new LocalizedException[1];
		IResultSink sink = new IResultSink() {
			public void writeResultBuffer(ByteBuffer buffer, int length) { }
			public void endOfResults() { }
			public void postException(LocalizedException e) { posted[0] = e; }
			public void destroy() { }
		};
		assertThrows(LocalizedException.class, () -> Executor.executePreparedQuery(handle, "user", new Object[0], sink,
				ByteBuffer.allocateDirect(64), 64, false, "Standard", true));
		assertNotNull(posted[0]);
		Executor.destroyPreparedQuery(handle);

		PreparedQuery union = QueryCompilationTest.prepare("SELECT NAME FROM \"/customers\" UNION ALL SELECT NAME FROM \"/oldcustomers\"");
		LocalizedException e = assertThrows(LocalizedException.class,
				() -> union.execute(new HashMap(), new LocalResultSink(new ByteArrayOutputStream()), "auth", false));
		assertTrue(e.getLocalizedMessage().contains("cannot run"), e.getLocalizedMessage());

		Map props = new HashMap();
		props.put("odaDriverClass", "org.apache.derby.jdbc.EmbeddedDriver");
		props.put("odaURL", "jdbc:derby:" + home.resolve("sales"));
		ODAManager.testConnection("org.eclipse.birt.report.data.oda.jdbc", props);
		props.put("odaURL", "jdbc:derby:" + home.resolve("none"));
		assertThrows(LocalizedException.class, () -> ODAManager.testConnection("org.eclipse.birt.report.data.oda.jdbc", props));
	}
}
