/*
 * Starts the integration service in this JVM with only its HTTPS adapter enabled. Before that,
 * keytool makes a self-signed key pair and a trust store holding its certificate, and both are
 * installed as the JVM-wide JSSE key and trust stores. One test runs the client API over the
 * resulting nie:https URL against an in-memory Derby table. The other starts a second JVM, which
 * never sees those properties, and expects the TLS handshake to fail certificate path validation.
 */
package com.prilelin.nie.server.https;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.metadata.mapping.DeclRDBMapper;
import com.prilelin.nie.server.Server;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.nie.ResultSet;

import java.io.StringReader;
import java.nio.file.Path;
import java.nio.file.Paths;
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
 * The integration service started in this JVM with its HTTPS protocol adapter, keyed by a self-signed
 * certificate made for the run, reached over nie:https by a client that trusts the certificate
 * and by one that does not.
 */
class HttpsServiceTest
{
	@TempDir
	static Path dir;

	/**
	 * Set once by service() before any test runs; both tests connect to it.
	 */
	static String https;

	@BeforeAll
	static void service() throws Exception
	{
		int httpsPort = RepositoryStandIn.freePort();
		String keys = dir.resolve("keys.p12").toString(), trust = dir.resolve("trust.p12").toString(), cert = dir.resolve("nie.cer").toString();
		keytool("-genkeypair", "-alias", "nie", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
			"-keystore", keys, "-storetype", "PKCS12", "-storepass", "secret");
		// Exporting the certificate and importing it into a separate store gives a trust store
		// that holds the public certificate only.
		keytool("-exportcert", "-alias", "nie", "-keystore", keys, "-storepass", "secret", "-file", cert);
		keytool("-importcert", "-noprompt", "-alias", "nie", "-file", cert, "-keystore", trust, "-storetype", "PKCS12", "-storepass", "secret");
		// JSSE's default SSL context reads these properties when it is first created, so they must
		// be set before the Server and any client build it; both sides in this JVM then share the
		// same keys and trust.
		System.setProperty("javax.net.ssl.keyStore", keys);
		System.setProperty("javax.net.ssl.keyStorePassword", "secret");
		System.setProperty("javax.net.ssl.trustStore", trust);
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		// only HTTPS is enabled
		RepositoryStandIn.service(dir, "<Entry name=\"Enabled\">true", "<Entry name=\"Enabled\">false",
			"<Entry name=\"Enabled\">false</Entry>\n\t\t\t<Entry name=\"Port\">8014<", "<Entry name=\"Enabled\">true</Entry>\n\t\t\t<Entry name=\"Port\">" + httpsPort + "<");
		new Server();
		https = "nie:https://127.0.0.1:" + httpsPort;
	}

	/**
	 * Runs the JDK's own keytool with the given arguments and fails the setup on a nonzero exit,
	 * with keytool's output as the message.
	 */
	private static void keytool(String... args) throws Exception
	{
		String[] cmd = new String[args.length + 1];
		cmd[0] = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// All output is drained before waitFor so the child cannot block on a full pipe; stderr is
		// merged in so errors show too.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
	}

	@Test
	void clientApiOverHttps() throws Exception
	{
		// Derby's in-memory database lives in this JVM, so the service started here finds it under
		// the name memory:httpstest given below.
		try (Connection db = DriverManager.getConnection("jdbc:derby:memory:httpstest;create=true"); Statement st = db.createStatement()) {
			st.execute("CREATE TABLE PEOPLE (ID INT, NAME VARCHAR(20))");
			st.execute("INSERT INTO PEOPLE VALUES (1, 'Ann'), (2, 'Bob')");
		}
		IConnection cn = (IConnection) ConnectionFactory.connect(https, "Sales Volume", "bob", "bob123");
		IMetadataOperations md = cn.getMetadataOperations();
		Map cnparams = new HashMap();
		cnparams.put("Database", "memory:httpstest");
		ObjectName ps = ObjectName.createName("/people");
		md.definePhysicalStore(true, ps, null, null, "Derby", null, cnparams);
		// The simple mapping is generated from the table's column info as read back through the
		// service.
		String rxm = DeclRDBMapper.createSimpleRXM(md.getSQLTableInfo(ps, "APP.PEOPLE"));
		md.defineSQLDataSource(true, ObjectName.createName("/peopleds"), null, null, ps, new StringReader(rxm));
		ResultSet rs = cn.prepareQuery(new QueryInfo("SELECT ID, NAME FROM \"/peopleds\" WHERE ID > 1", QueryLanguage.SQL)).executeToResultSet();
		// Only ID 2 passes the filter: one row, then no more.
		assertTrue(rs.next());
		assertTrue(rs.getChunk().contains("<NAME>Bob</NAME>"), rs.getChunk());
		assertFalse(rs.next());
		cn.close();
	}

	@Test
	void untrustingClientIsRefused() throws Exception
	{
		// the standalone ping in a JVM of its own, with the default trust store only
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
			System.getProperty("java.class.path"), "com.prilelin.sdk.commandline.operations.Ping", "-server", https)
			.redirectErrorStream(true).start();
		String s = new String(p.getInputStream().readAllBytes());
		// The child JVM got no javax.net.ssl properties, so it validates against the default trust
		// store, which lacks the self-signed certificate; the ping must exit nonzero and report a
		// PKIX path failure.
		assertTrue(p.waitFor() != 0, s);
		assertFalse(s.contains("ping succeeded"), s);
		assertTrue(s.contains("PKIX"), s);
	}
}
