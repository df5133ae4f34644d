/*
 * Runs the integration service in this JVM on a RepositoryStandIn home with NWP and HTTP enabled,
 * and drives it three ways: piped command-shell sessions, standalone operation processes, and the
 * client API. The static server field lets the client-API test write objects straight into the
 * service's metadata with a repository context, then read them back over the wire. That test also
 * hand-crafts NWP traffic: a proxy carrying only a borrowed connection id, a raw request from
 * another loopback address, and a half-closed socket. Each of these is checked to leave the real
 * connection usable.
 */
package com.prilelin.nie.server.nwp;

import static com.prilelin.nie.server.nwp.ShellSession.java;
import static com.prilelin.nie.server.nwp.ShellSession.shell;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.metadata.DefineOperations;
import com.prilelin.metadata.SQLFunctionDefinition;
import com.prilelin.metadata.mapping.DeclRDBMapper;
import com.prilelin.net.AbstractConnectionProxy;
import com.prilelin.net.Dispatcher;
import com.prilelin.nie.server.Server;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.nie.IPhysicalStoreDefinition;
import com.prilelin.sdk.nie.IPreparedQuery;
import com.prilelin.sdk.nie.IRecordMatcherDefinition;
import com.prilelin.sdk.nie.ResultSet;
import com.prilelin.sdk.nie.nwp.proxies.ConnectionProxy;
import com.prilelin.sdk.nie.nwp.proxies.ServiceProxy;
import com.prilelin.security.ServerSecurityLibrary;

import java.io.DataOutputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/**
 * The integration service started in this JVM with its NWP and HTTP protocol adapters, reached by
 * the command shell, the standalone operations and the client API over nie:nwp and nie:http.
 */
class NWPServiceTest
{
	@TempDir
	static Path dir;

	static int nwpPort;
	static String nwp;
	static String http;
	/**
	 * Kept so tests can reach the service's metadata directly, bypassing the client protocol.
	 */
	static Server server;

	@BeforeAll
	static void service() throws Exception
	{
		RepositoryStandIn standIn = RepositoryStandIn.service(dir);
		server = new Server();
		// The bare port is kept beside the URLs for the tests that open proxies and raw sockets by
		// host and port.
		nwpPort = standIn.nwpPort;
		nwp = standIn.nwp();
		http = standIn.http();
	}

	@Test
	void shellSessionOverNWP() throws Exception
	{
		// SHELLT must exist before GetSQLTables runs in the session below.
		try (Connection db = DriverManager.getConnection("jdbc:derby:memory:shell;create=true"); Statement st = db.createStatement()) {
			st.execute("CREATE TABLE SHELLT (ID INT)");
		}
		// shell() returns one output string per command; they are joined here because the checks
		// below only look for each expected text anywhere in the session.
		String s = String.join("", shell(nwp, "Ping -server " + nwp, "GetAppInfo -server " + nwp, "GetAuthenticationMethods -server " + nwp,
			"SetConfigParam -param Logging/Level -value WARN", "GetStats",
			"DefinePhysicalStore -name /shellstore -type Derby -cn:Database memory:shell", "Info -name /shellstore",
			"GetSQLTables -ps /shellstore -schema APP",
			"GetDefinition -name /shellstore", "List -path /", "Info -name /nosuch"));
		assertTrue(s.contains("ping succeeded"), s);
		assertTrue(s.contains("Integration Service                                       [08.00.000.00000]"), s);
		assertTrue(s.contains("Encrypted Username & Password"), s);
		assertTrue(s.contains("Queries Currently Running: 0"), s);
		assertTrue(s.contains("NAME: /shellstore\nTYPE: Physical Store"), s);
		assertTrue(s.contains("Database = memory:shell"), s);
		assertTrue(s.contains("SHELLT"), s);
		assertTrue(s.contains("Physical Store  shellstore"), s);
		assertTrue(s.contains("repository.NotFound(/nosuch)"), s);
	}

	@Test
	void standaloneOperations() throws Exception
	{
		Process p = java("com.prilelin.sdk.commandline.operations.Ping", "-server", http);
		assertEquals(0, p.waitFor());
		assertTrue(new String(p.getInputStream().readAllBytes()).contains("ping succeeded"));

		p = java("com.prilelin.sdk.commandline.operations.List", "-server", nwp, "-d", "Sales Volume", "-u", "alice", "-p", "alice123",
			"-path", "/");
		// Output is read fully before waitFor so the child cannot block on a full pipe; the text
		// becomes the failure message.
		String s = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), s);

		// The same listing with a wrong password must exit nonzero and name the credentials error.
		p = java("com.prilelin.sdk.commandline.operations.List", "-server", nwp, "-d", "Sales Volume", "-u", "alice", "-p", "wrong",
			"-path", "/");
		s = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor() != 0, s);
		assertTrue(s.contains("security.InvalidCredentials"), s);
	}

	@Test
	void clientApiOverNWPAndHTTP() throws Exception
	{
		try (Connection db = DriverManager.getConnection("jdbc:derby:memory:nwptest;create=true"); Statement st = db.createStatement()) {
			st.execute("CREATE TABLE PEOPLE (ID INT, NAME VARCHAR(20))");
			st.execute("INSERT INTO PEOPLE VALUES (1, 'Ann'), (2, 'Bob')");
		}
		IConnection cn = (IConnection) ConnectionFactory.connect(nwp, "Sales Volume", "bob", "bob123");
		IMetadataOperations md = cn.getMetadataOperations();
		Map cnparams = new HashMap();
		cnparams.put("Database", "memory:nwptest");
		ObjectName ps = ObjectName.createName("/people");
		md.definePhysicalStore(true, ps, "the people", null, "Derby", null, cnparams);
		assertTrue(md.exists(ps));
		assertTrue(Arrays.deepToString(md.getSQLSchemas(ps, null)).contains("APP"));
		String tables = Arrays.deepToString(md.getSQLTables(ps, null, "APP", null));
		assertTrue(tables.contains("PEOPLE"), tables);
		String rxm = DeclRDBMapper.createSimpleRXM(md.getSQLTableInfo(ps, "APP.PEOPLE"));
		md.defineSQLDataSource(true, ObjectName.createName("/peopleds"), null, null, ps, new StringReader(rxm));
		// a record matcher's definition reads back
		RepositoryContext ctx = new RepositoryContext(ServerSecurityLibrary.getSecurityLibrary().loginUnPw("bob", "bob123", "Sales Volume"), false);
		DefineOperations.defineRecordMatcher(server.getMetadata(), false, ObjectName.createName("/matcher"), "", null, ps,
			Set.of(ObjectName.createName("/peopleds")), "SimpleMatcher", null, "APP", ctx);
		IRecordMatcherDefinition rm = (IRecordMatcherDefinition) md.getDefinition(ObjectName.createName("/matcher"));
		assertEquals("SimpleMatcher", rm.getMatcher());
		assertEquals(ps, rm.getPhysicalStore());
		// the definition of an object that the reply has no layout for fails alone, and the connection goes on
		SQLFunctionDefinition fn = new SQLFunctionDefinition();
		fn.setObjectName(ObjectName.createName("/sqlfn")); fn.setObjectType(ObjectType.SQL_MAP); fn.setPhysicalStore(ps);
		fn.setProperties(new HashMap()); fn.setReferencedObjects(Set.of());
		// Writing an SQL_MAP-typed function definition straight into the metadata puts an object
		// in the repository that getDefinition must then serialize for the client.
		server.getMetadata().write(fn, false, ctx);
		// assertTimeoutPreemptively runs the call on another thread and fails after 30 seconds, so
		// a reply that never comes fails the test instead of hanging it; the exception it rethrows
		// is what assertThrows checks.
		assertEquals("UnexpectedException", assertThrows(LocalizedException.class,
			() -> assertTimeoutPreemptively(Duration.ofSeconds(30), () -> md.getDefinition(fn.getObjectName()))).getMessageKey());
		// The same connection still answers after the failed call.
		assertTrue(md.exists(ps));
		IPreparedQuery q = cn.prepareQuery(new QueryInfo("SELECT ID, NAME FROM \"/peopleds\" WHERE ID > 1", QueryLanguage.SQL));
		// q is the only query prepared on this connection so far.
		assertEquals(1, cn.listPreparedQueries().length);
		ResultSet rs = q.executeToResultSet();
		assertTrue(rs.next());
		// ID > 1 leaves only the row with ID 2.
		assertTrue(rs.getChunk().contains("<ID>2</ID>"), rs.getChunk());
		assertFalse(rs.next());
		q.close();
		// No ID exceeds 5, so the result set is empty from the start.
		rs = cn.prepareQuery(new QueryInfo("SELECT ID FROM \"/peopleds\" WHERE ID > 5", QueryLanguage.SQL)).executeToResultSet();
		assertFalse(rs.next());
		cn.close();
		// a request on a connection's id without its session key is refused, and the connection goes on
		ConnectionProxy real = (ConnectionProxy) new ServiceProxy("127.0.0.1", nwpPort).connect("Sales Volume", "bob", "bob123");
		// _cnid is private, so reflection reads the real connection's id in order to forge a proxy
		// that holds the id alone.
		Field cnid = AbstractConnectionProxy.class.getDeclaredField("_cnid"); cnid.setAccessible(true);
		ConnectionProxy spoof = new ConnectionProxy("127.0.0.1", nwpPort, cnid.getLong(real));
		assertEquals("com.prilelin.security.InvalidMessage", assertThrows(LocalizedException.class, () -> spoof.getStats()).getMessageKey());
		assertTrue(real.exists(ps));
		// a disconnect of that id from another host is refused, and the connection goes on
		try (Socket other = new Socket("127.0.0.1", nwpPort, InetAddress.getByName("127.0.0.2"), 0)) {
			DataOutputStream out = new DataOutputStream(other.getOutputStream());
			// The byte 2 and the long id are written by hand; the service must answer with a
			// single 0 byte and leave the real connection alive.
			out.writeByte(2);
			out.writeLong(cnid.getLong(real));
			out.flush();
			assertEquals(0, other.getInputStream().read());
		}
		assertTrue(real.exists(ps));
		real.close();
		// a client that ends its side of a connection has the service close it
		try (Socket ended = new Socket("127.0.0.1", nwpPort)) {
			ended.shutdownOutput();
			ended.setSoTimeout(10000);
			assertEquals(-1, ended.getInputStream().read());
		}

		// The physical store defined over NWP reads back over HTTP with its type and description,
		// so both adapters serve the same repository.
		IConnection hc = (IConnection) ConnectionFactory.connect(http, "Sales Volume", "bob", "bob123");
		IPhysicalStoreDefinition def = (IPhysicalStoreDefinition) hc.getMetadataOperations().getDefinition(ps);
		assertEquals("Derby", def.getDatabaseType());
		assertEquals("the people", def.getDescription());
		assertEquals("repository.NotFound",
			assertThrows(LocalizedException.class, () -> hc.getMetadataOperations().info(ObjectName.createName("/nosuch"))).getMessageKey());
		hc.close();
		// a dispatcher that was never enabled stops at once
		assertTimeoutPreemptively(Duration.ofSeconds(30), new Dispatcher(new ServiceStub(server), 0)::disable);
	}
}
