package com.prilelin.nie.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.util.Tree;
import com.obvivio.common.xml.serialization.BXMLDataSerializer;
import com.obvivio.schemas.actuate11.ArrayOfString;
import com.obvivio.schemas.actuate11.CompileMessage;
import com.obvivio.schemas.actuate11.DataType;
import com.obvivio.schemas.actuate11.CompileQuery;
import com.obvivio.schemas.actuate11.CompileQueryResponse;
import com.obvivio.schemas.actuate11.GetAISDataSourceDefinition;
import com.obvivio.schemas.actuate11.GetProcedureInfo;
import com.obvivio.schemas.actuate11.GetProcedureParameters;
import com.obvivio.schemas.actuate11.GetProcedureParametersResponse;
import com.obvivio.schemas.actuate11.GetSQLQueryInfo;
import com.obvivio.schemas.actuate11.GetSQLQueryInfoResponse;
import com.obvivio.schemas.actuate11.GetStoredProcedures;
import com.obvivio.schemas.actuate11.GetConnectionParams;
import com.obvivio.schemas.actuate11.GetHeartbeatRequest;
import com.obvivio.schemas.actuate11.GetSQLCatalogs;
import com.obvivio.schemas.actuate11.GetSQLSchemas;
import com.obvivio.schemas.actuate11.GetSQLTableInfo;
import com.obvivio.schemas.actuate11.GetSQLTables;
import com.obvivio.schemas.actuate11.GetSQLTablesResponse;
import com.obvivio.schemas.actuate11.GetSupportedDatabases;
import com.obvivio.schemas.actuate11.InvalidateCacheRequest;
import com.obvivio.schemas.actuate11.InvalidateSecurityCacheRequest;
import com.obvivio.schemas.actuate11.Login;
import com.obvivio.schemas.actuate11.ParamValue;
import com.obvivio.schemas.actuate11.ParameterDefinition;
import com.obvivio.schemas.actuate11.PreviewQuery;
import com.obvivio.schemas.actuate11.SQLProcPattern;
import com.obvivio.schemas.actuate11.Schema;
import com.obvivio.schemas.actuate11.StartSession;
import com.obvivio.schemas.actuate11.TestConnection;
import com.obvivio.schemas.actuate11.wsdl.AISSoapBindingStub;
import com.obvivio.schemas.actuate11.wsdl.ActuateAPILocator;
import com.obvivio.schemas.actuate11.wsdl.ActuateSoapBindingStub;
import com.obvivio.server.util.Util;
import com.prilelin.logging.LogConstants;
import com.prilelin.nie.local.AISToIODSchemaConverter;
import com.prilelin.nie.server.soap2.ProtocolAdapter;
import com.prilelin.repository.CatalogEntry;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.ResultSet;
import com.prilelin.sdk.nie.TextResultStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/**
 * The integration service started as main starts it, in this JVM with a server home of its own, and
 * called through its SOAP port with the client stub as a logged-in repository user.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerSoapTest
{
	@TempDir
	static Path dir;

	static Server server;
	static AISSoapBindingStub ais;
	static String authId;
	static String output;
	static int port;

	@BeforeAll
	static void start() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		new RepositoryStandIn(dir, "<Entry name=\"SOAPPort\">8010<", "<Entry name=\"SOAPPort\">" + port + "<",
			"file://data/repository", "file://" + dir.resolve("repository"), ">log<", ">" + dir.resolve("log") + "<");
		try (DirectoryStream<Path> etc = Files.newDirectoryStream(Paths.get("etc"))) {
			for (Path p : etc)
				if (!p.getFileName().toString().equals("intsrvrconfig.xml"))
					copy(p, Paths.get(Util.getConfigPath()).resolve(p.getFileName()));
		}
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Server.main(new String[0]);
		}
		finally {
			System.setOut(out);
		}
		output = buf.toString();
		server = ProtocolAdapter.getServer();

		ActuateSoapBindingStub repository = (ActuateSoapBindingStub) new ActuateAPILocator().getActuateSoapPort(
			new URL(server.config.getValueAsString("Deployment/iServer URL")));
		Login login = new Login();
		login.setUser("Administrator");
		login.setPassword("admin");
		login.setDomain("Sales Volume");
		ais = new AISSoapBindingStub(new URL("http://127.0.0.1:" + port), null);
		authId = repository.login(login).getAuthId();
		ais.setHeader("http://schemas.obvivio.com/actuate11", "AuthId", authId);

		try (java.sql.Connection cn = DriverManager.getConnection("jdbc:derby:" + dir.resolve("db") + ";create=true");
				Statement st = cn.createStatement()) {
			st.execute("CREATE TABLE APP.PEOPLE (ID INT PRIMARY KEY, NAME VARCHAR(20))");
			st.execute("CREATE PROCEDURE APP.NAMES_AFTER(IN X INT) LANGUAGE JAVA PARAMETER STYLE JAVA READS SQL DATA"
				+ " DYNAMIC RESULT SETS 1 EXTERNAL NAME '" + Procedures.class.getName() + ".namesAfter'");
		}
	}

	public static class Procedures
	{
		public static void namesAfter(int x, java.sql.ResultSet[] rs) throws SQLException
		{
			PreparedStatement ps = DriverManager.getConnection("jdbc:default:connection")
				.prepareStatement("SELECT NAME FROM APP.PEOPLE WHERE ID > ?");
			ps.setInt(1, x);
			rs[0] = ps.executeQuery();
		}
	}

	static void copy(Path from, Path to) throws Exception
	{
		if (Files.isDirectory(from)) {
			Files.createDirectories(to);
			try (DirectoryStream<Path> d = Files.newDirectoryStream(from)) {
				for (Path p : d)
					copy(p, to.resolve(p.getFileName()));
			}
		}
		else
			Files.copy(from, to);
	}

	static Connection connect() throws Exception
	{
		return server.createConnection(server.getSecurityLibrary().loginUnPw("Administrator", "admin", "Sales Volume"), true);
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void stopsThroughItsShutdownPath() throws Exception
	{
		server.shutdown();
		// the embedded Derby engine is stopped, and with it its driver
		assertThrows(SQLException.class, () -> DriverManager.getDriver("jdbc:derby:"));
	}

	@Test
	void startsReadyWithStatsAndConfiguration() throws Exception
	{
		assertTrue(output.contains("Enabling soap") && output.contains("Ready."), output);
		Connection cn = connect();
		Tree stats = cn.getStats();
		assertEquals(Server.APPINFO_MACHINE, stats.get(new String[] { "Integration Service", "Server Name" }));
		Map<String, String> params = new HashMap<String, String>();
		params.put("Resource Management/Cursor Timeout", "45");
		cn.setConfigParams(params);
		assertEquals("45", cn.getConfig().getValueAsString("Resource Management/Cursor Timeout"));
		cn.close();
	}

	@Test
	void definesAStoreAndADataSourceAndBrowsesThemOverSoap() throws Exception
	{
		Connection cn = connect();
		MetadataOperations ops = cn.getMetadataOperations();
		Map<String, String> cnparams = new HashMap<String, String>();
		cnparams.put("Database", dir.resolve("db").toString());
		ops.definePhysicalStore(false, ObjectName.createName("/PeopleStore"), "people", null, "Derby", null, cnparams);
		ops.defineSQLDataSource(false, ObjectName.createName("/People"), "people source", null, ObjectName.createName("/PeopleStore"),
			new StringReader("<document><version>3.0</version><element name=\"row\" table=\"APP.PEOPLE\" ckey=\"ID\" arity=\"MULTIPLE\">"
				+ "<element name=\"ID\" arity=\"OPTIONAL\">ID</element><element name=\"NAME\" arity=\"OPTIONAL\">NAME</element></element></document>"));
		CatalogEntry[] entries = ops.list(ObjectName.createName("/"), null);
		assertEquals(2, entries.length, Arrays.toString(entries));
		cn.close();

		assertTrue(Arrays.stream(ais.getSupportedDatabases(new GetSupportedDatabases()).getDatabaseList())
			.anyMatch(t -> t.getName().equals("Derby")));
		GetConnectionParams gcp = new GetConnectionParams();
		gcp.setType("Derby");
		ParameterDefinition[] defs = ais.getConnectionParams(gcp).getParameterDefinitions().getParameterDefinition();
		assertEquals("Database", defs[0].getName());
		// a service that gives its parameters a control type: the client reads the type as sent
		com.sun.net.httpserver.HttpServer other = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		byte[] answer = ("<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\"><Body><GetConnectionParamsResponse xmlns=\"http://schemas.obvivio.com/actuate11\">"
			+ "<ParameterDefinitions><ParameterDefinition><ControlType>SomeControl</ControlType><DataType>String</DataType><Name>Database</Name></ParameterDefinition>"
			+ "</ParameterDefinitions></GetConnectionParamsResponse></Body></Envelope>").getBytes("UTF-8");
		other.createContext("/", x -> { x.getRequestBody().readAllBytes(); x.getResponseHeaders().add("Content-Type", "text/xml");
			x.sendResponseHeaders(200, answer.length); x.getResponseBody().write(answer); x.close(); });
		other.start();
		ParameterDefinition[] typed = new AISSoapBindingStub(new URL("http://127.0.0.1:" + other.getAddress().getPort()), null)
			.getConnectionParams(gcp).getParameterDefinitions().getParameterDefinition();
		other.stop(0);
		assertEquals("SomeControl", typed[0].getControlType().getValue());
		assertEquals("SomeControl", AISToIODSchemaConverter.convertParameterDefinitions(typed)[0].getControlType().getValue());
		ais.startSession(new StartSession());
		TestConnection tc = new TestConnection();
		tc.setConnectionName("/PeopleStore");
		ais.testConnection(tc);
		GetSQLCatalogs gc = new GetSQLCatalogs();
		gc.setConnectionName("/PeopleStore");
		ais.getSQLCatalogs(gc);
		GetSQLSchemas gs = new GetSQLSchemas();
		gs.setConnectionName("/PeopleStore");
		assertTrue(Arrays.asList(ais.getSQLSchemas(gs).getSchemaNames().getString()).contains("APP"));
		GetSQLTables gt = new GetSQLTables();
		gt.setConnectionName("/PeopleStore");
		gt.setSchema("APP");
		gt.setType("TABLE");
		GetSQLTablesResponse tables = ais.getSQLTables(gt);
		assertEquals("PEOPLE", tables.getCatalogs().getCatalog()[0].getSchemas().getSchema()[0].getTables().getTable()[0].getName());
		GetSQLTableInfo gti = new GetSQLTableInfo();
		gti.setConnectionName("/PeopleStore");
		gti.setTable("APP.PEOPLE");
		assertEquals("ID", ais.getSQLTableInfo(gti).getPrimaryKey().getString()[0]);
		GetAISDataSourceDefinition gd = new GetAISDataSourceDefinition();
		gd.setDataSource("/People");
		assertEquals("people source", ais.getAISDataSourceDefinition(gd).getDescription());
		gd.setDataSource("/PeopleStore");
		assertEquals("people", ais.getAISDataSourceDefinition(gd).getDescription());

		CompileQuery cq = new CompileQuery();
		cq.setQuery("SELECT ID, NAME FROM \"/People\"");
		CompileQueryResponse compiled = ais.compileQuery(cq);
		assertEquals("NAME", compiled.getColumns().getSQLColumn()[1].getName());
		assertEquals("[/People]", Arrays.toString(compiled.getDependsOn().getString()));
	}

	@Test
	void aBadLoginIsRefused() throws Exception
	{
		String refused = String.valueOf(LogConstants.getActuateErrorID("com.prilelin.authentication.InvalidCredentials"));
		AISSoapBindingStub stranger = new AISSoapBindingStub(new URL("http://127.0.0.1:" + port), null);
		AxisFault f = assertThrows(AxisFault.class, () -> stranger.startSession(new StartSession()));
		assertEquals(refused, f.lookupFaultDetail(new QName("", "ErrorCode")).getTextContent(), f.dumpToString());
		stranger.setHeader("http://schemas.obvivio.com/actuate11", "AuthId", "not-a-handle");
		f = assertThrows(AxisFault.class, () -> stranger.getSupportedDatabases(new GetSupportedDatabases()));
		assertTrue(f.dumpToString().contains("GetSupportedDatabases"), f.dumpToString());
	}

	@Test
	@Order(Integer.MAX_VALUE - 1)
	void answersARequestWrittenWithTheSchemasElementNames() throws Exception
	{
		String ns = "http://schemas.obvivio.com/actuate11";
		HttpRequest post = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/services/AISSoapPort"))
			.header("Content-Type", "text/xml; charset=utf-8").header("SOAPAction", "\"\"")
			.POST(HttpRequest.BodyPublishers.ofString("<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<Header><AuthId xmlns=\"" + ns + "\">" + authId + "</AuthId></Header><Body><GetSQLTables xmlns=\"" + ns + "\">"
				+ "<ConnectionName>/PeopleStore</ConnectionName><Schema>APP</Schema><Type>TABLE</Type></GetSQLTables></Body></Envelope>"))
			.build();
		String answer = HttpClient.newHttpClient().send(post, HttpResponse.BodyHandlers.ofString()).body();
		assertTrue(answer.contains("<Catalogs><Catalog><Name></Name><Schemas><Schema><Name>APP</Name><Tables><Table><Name>PEOPLE</Name>"), answer);
	}

	@Test
	@Order(Integer.MAX_VALUE - 1)
	void readsAChunkedRequest() throws Exception
	{
		String ns = "http://schemas.obvivio.com/actuate11";
		String body = "<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\"><Header><AuthId xmlns=\"" + ns + "\">" + authId
			+ "</AuthId></Header><Body><GetSQLTables xmlns=\"" + ns + "\"><ConnectionName>/PeopleStore</ConnectionName>"
			+ "<Schema>APP</Schema><Type>TABLE</Type></GetSQLTables></Body></Envelope>";
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			s.getOutputStream().write(("POST /services/AISSoapPort HTTP/1.1\r\nHost: 127.0.0.1:" + port + "\r\nContent-Type: text/xml\r\n"
				+ "SOAPAction: \"\"\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(body.length()) + "\r\n" + body
				+ "\r\n0\r\n\r\n").getBytes("US-ASCII"));
			String answer = new String(s.getInputStream().readAllBytes(), "UTF-8");
			assertTrue(answer.contains("<Name>PEOPLE</Name>"), answer);
		}
	}

	@Test
	@Order(Integer.MAX_VALUE - 1)
	void findsStoredProceduresAndReadsNativeQueriesOverSoap() throws Exception
	{
		GetStoredProcedures gsp = new GetStoredProcedures();
		gsp.setConnectionName("/PeopleStore");
		SQLProcPattern pattern = new SQLProcPattern();
		pattern.setSchemaPattern("APP");
		gsp.setSQLProcPattern(pattern);
		Schema app = ais.getStoredProcedures(gsp).getCatalogs().getCatalog()[0].getSchemas().getSchema()[0];
		assertEquals("NAMES_AFTER", app.getProcedureList().getProcDescription()[0].getName());
		GetProcedureParameters gpp = new GetProcedureParameters();
		gpp.setConnectionName("/PeopleStore");
		gpp.setProcedureName("APP.NAMES_AFTER");
		GetProcedureParametersResponse proc = ais.getProcedureParameters(gpp);
		assertEquals("X", proc.getParameters().getSQLParameterDefinition()[0].getName(), proc.getODBCCallSyntax());
		GetProcedureInfo gpi = new GetProcedureInfo();
		gpi.setConnectionName("/PeopleStore");
		gpi.setSQLStatement("{call APP.NAMES_AFTER(?)}");
		ParamValue x = new ParamValue();
		x.setIsInParameter(true);
		x.setDataType(DataType.Integer);
		x.setValue("0");
		gpi.setParamValues(new ParamValue[] { x });
		assertEquals("NAME", ais.getProcedureInfo(gpi).getResultSets()[0].getSQLColumn()[0].getName());
		x.setValue("one");
		assertThrows(AxisFault.class, () -> ais.getProcedureInfo(gpi));

		GetSQLQueryInfo gqi = new GetSQLQueryInfo();
		gqi.setConnectionName("/PeopleStore");
		gqi.setNativeQuery("SELECT ID, NAME FROM APP.PEOPLE WHERE ID = ?");
		GetSQLQueryInfoResponse info = ais.getSQLQueryInfo(gqi);
		assertEquals("NAME", info.getColumns().getSQLColumn()[1].getName());
		assertEquals(1, info.getParameters().getParameterDefinition().length);
		gqi.setNativeQuery("SELECT NOSUCH FROM APP.PEOPLE");
		CompileMessage error = ais.getSQLQueryInfo(gqi).getErrorsAndWarnings().getCompileMessage()[0];
		assertEquals(1, error.getSeverity());
		assertTrue(error.getError().contains("NOSUCH"), error.getError());
	}

	@Test
	@Order(Integer.MAX_VALUE - 1)
	void compilesAndPreviewsAQueryWithAParameterOverSoap() throws Exception
	{
		try (java.sql.Connection cn = DriverManager.getConnection("jdbc:derby:" + dir.resolve("db"));
				Statement st = cn.createStatement()) {
			st.execute("INSERT INTO APP.PEOPLE VALUES (1, 'Ann'), (2, 'Bob')");
		}
		String query = "WITH (minId INTEGER) SELECT ID, NAME FROM \"/People\" WHERE ID > :minId";
		CompileQuery cq = new CompileQuery();
		cq.setQuery(query);
		ArrayOfString formats = new ArrayOfString();
		formats.setString(new String[] { "SIMPLIFIED" });
		cq.setReturnExecutionPlans(formats);
		CompileQueryResponse compiled = ais.compileQuery(cq);
		assertEquals("minId", compiled.getParameters().getParameterDefinition()[0].getName());
		String plan = compiled.getExecutionPlans().getString()[0];
		assertTrue(plan.contains("physicalStore=\"/PeopleStore\" dbTypeName=\"Derby\""), plan);

		PreviewQuery pq = new PreviewQuery();
		pq.setQuery(query);
		pq.setNumRows(10);
		BXMLDataSerializer bxml = new BXMLDataSerializer(1);
		bxml.setParam(1, Integer.valueOf(1));
		pq.setParameters(bxml.serializeParamsAsByteArray());
		ResultSet rs = new ResultSet(new TextResultStream(new ByteArrayInputStream(ais.previewQuery(pq).getData()), "", ""),
			ResultSet.DISCONNECTED);
		assertEquals(1, rs.size());
		assertTrue(rs.first());
		assertEquals("<row><ID>2</ID><NAME>Bob</NAME></row>", rs.getChunk());
		pq.setQuery("SELECT NOSUCH FROM \"/People\"");
		AxisFault f = assertThrows(AxisFault.class, () -> ais.previewQuery(pq));
		assertTrue(f.dumpToString().contains("NOSUCH"), f.dumpToString());
	}

	@Test
	@Order(Integer.MAX_VALUE - 1)
	void answersItsHeartbeatAndInvalidatesItsCachesOverSoap() throws Exception
	{
		assertEquals(server.getUniqueID(), ais.getHeartbeat(new GetHeartbeatRequest()).getRespondentId());
		InvalidateCacheRequest ic = new InvalidateCacheRequest();
		ArrayOfString names = new ArrayOfString();
		names.setString(new String[] { "/People" });
		ic.setMdids(names);
		assertNotNull(ais.invalidateCache(ic));
		assertNotNull(ais.invalidateSecurityCache(new InvalidateSecurityCacheRequest()));
		// with its schemas and the volume's security adapter dropped, the source still compiles for the same AuthId
		CompileQuery cq = new CompileQuery();
		cq.setQuery("SELECT NAME FROM \"/People\"");
		assertEquals("NAME", ais.compileQuery(cq).getColumns().getSQLColumn()[0].getName());
	}
}
