package com.prilelin.nie.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.impl.ConfigDB;
import com.obvivio.config.impl.ConfigObserver;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.prilelin.common.ExecutionPlanFormat;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.common.ServerNotifier;
import com.prilelin.common.Transform;
import com.prilelin.metadata.DefineOperations;
import com.prilelin.nap.NAPAdaptersTest;
import com.prilelin.nie.compiler.qp.LogicalQPSerializer;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Queries prepared by a connection of the integration service over SQL data sources in embedded
 * Derby databases, defined in a file repository as the service defines them.
 */
class QueryCompilationTest
{
	@TempDir
	static Path home;

	static RepositoryClient metadata;
	static Connection connection;

	@BeforeAll
	static void defineSources() throws Exception
	{
		try (Stream<Path> files = Files.walk(Paths.get("etc")))
		{
			for (Path p : (Iterable<Path>) files::iterator)
			{
				Path to = home.resolve(p.toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to);
			}
		}
		// the configuration, as the service's constructor sets it up
		System.setProperty(Util.SERVER_HOME_PROPERTY, home.toString());
		System.setProperty("derby.stream.error.file", home.resolve("derby.log").toString());
		ConfigObserver.initConfig("IntegrationService", "intsrvrihub", false, new ServerNotifier());
		ServerConfig.initializeServerConfigUtil();
		ConfigDB config = new ConfigDB(Util.getConfigPath() + "/intsrvrconfig.xml");
		ConfigUtil.setConfigDB(config);
		ConfigUtil.setLocale(ServerConfig.getInstance().getSystemConfig().getString("DefaultLocale"));

		String sales = createDatabase("sales", "CREATE TABLE CUSTOMERS (ID INT PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))",
				"CREATE TABLE ORDERS (ID INT PRIMARY KEY, CUSTID INT, AMOUNT DECIMAL(10,2))");
		String archive = createDatabase("archive", "CREATE TABLE CUSTOMERS (ID INT PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))");

		metadata = new RepositoryClient("file://" + Files.createDirectories(home.resolve("repository")),
				config.getValueAsInteger("Resource Management/Repository Cache Timeout"));
		RepositoryContext context = RepositoryContext.getSystemContext("DEFAULT", "tester", false);
		ServerApp server = new ServerApp(ServerApp.SERVERMODE.SERVER) {
			{
				terminator = new Terminator();
			}
		};
		connection = new Connection(server, metadata, context);

		definePhysicalStore("/sales", sales, context);
		definePhysicalStore("/archive", archive, context);
		defineSource("/customers", "/sales", "CUSTOMERS", context, "ID", "NAME", "CITY");
		defineSource("/orders", "/sales", "ORDERS", context, "ID", "CUSTID", "AMOUNT");
		defineSource("/oldcustomers", "/archive", "CUSTOMERS", context, "ID", "NAME", "CITY");
		DefineOperations.defineViewDataSource(metadata, false, ObjectName.createName("/bigorders"), "", null,
				"SELECT ID, CUSTID, AMOUNT FROM \"/orders\" WHERE AMOUNT > 100", QueryLanguage.SQL, context);
		DefineOperations.defineQueryFunction(metadata, false, ObjectName.createName("/incity"), "", null,
				"WITH (town VARCHAR(40)) SELECT ID, NAME FROM \"/customers\" WHERE CITY = :town", QueryLanguage.SQL, context);
	}

	static String createDatabase(String name, String... ddl) throws Exception
	{
		String path = home.resolve(name).toString();
		try (java.sql.Connection c = DriverManager.getConnection("jdbc:derby:" + path + ";create=true");
				Statement st = c.createStatement())
		{
			for (String s : ddl)
				st.execute(s);
		}
		return path;
	}

	static void definePhysicalStore(String name, String database, RepositoryContext context) throws Exception
	{
		Map params = new HashMap();
		params.put("Database", database);
		params.put("UserName", "app");
		params.put("Password", "secret");
		DefineOperations.definePhysicalStore(metadata, false, ObjectName.createName(name), "", null, "Derby", null,
				params, context);
	}

	/** A source over one table, its rows mapped by an RDB-to-XML mapping as a client sends it. */
	static void defineSource(String name, String store, String table, RepositoryContext context, String... columns)
			throws Exception
	{
		StringBuilder rxm = new StringBuilder("<document><version>3.0</version><element name=\"row\" table=\"APP.")
				.append(table).append("\" ckey=\"ID\" arity=\"MULTIPLE\">");
		for (String c : columns)
			rxm.append("<element name=\"").append(c).append("\" arity=\"OPTIONAL\">").append(c).append("</element>");
		rxm.append("</element></document>");
		DefineOperations.defineSQLDataSource(metadata, false, ObjectName.createName(name), "", null,
				ObjectName.createName(store), new StringReader(rxm.toString()), context);
	}

	static PreparedQuery prepare(String query) throws LocalizedException
	{
		return connection.prepareQuery(new QueryInfo(query, QueryLanguage.SQL), Transform.NONE);
	}

	static String plan(PreparedQuery q, ExecutionPlanFormat format) throws LocalizedException
	{
		StringWriter out = new StringWriter();
		q.getExecutionPlan(format, out);
		return out.toString();
	}

	/** The text of the SQL statements pushed to the sources, in plan order. */
	static String pushedSQL(PreparedQuery q) throws LocalizedException
	{
		String raw = plan(q, ExecutionPlanFormat.RAW);
		StringBuilder sql = new StringBuilder();
		for (int at = raw.indexOf("<![CDATA["); at >= 0; at = raw.indexOf("<![CDATA[", at + 1))
			sql.append(raw.substring(at + 9, raw.indexOf("]]>", at)).trim().replaceAll("\\s+", " ")).append(";");
		return sql.toString();
	}

	@Test
	void planCarriesConnectionAndPushedSQL() throws Exception
	{
		PreparedQuery q = prepare("SELECT NAME FROM \"/customers\"");
		String raw = plan(q, ExecutionPlanFormat.RAW);
		assertTrue(raw.contains("<Property name='odaDriverClass' value='org.apache.derby.jdbc.EmbeddedDriver'/>"), raw);
		assertTrue(raw.contains("<Property name='odaURL' value='jdbc:derby:" + home.resolve("sales") + "'/>"), raw);
		assertTrue(raw.contains("<Property name='odaUser' value='app'/>"), raw);
		assertEquals("SELECT \"APP\".\"CUSTOMERS\".\"NAME\" FROM \"APP\".\"CUSTOMERS\";", pushedSQL(q));
		assertArrayEquals(new String[] { "/customers" }, q.getDirectDependencies());

		String readable = plan(q, ExecutionPlanFormat.SIMPLIFIED);
		assertTrue(readable.contains("<SQL id=\"0\" physicalStore=\"/sales\" dbTypeName=\"Derby\">"), readable);
		assertTrue(readable.contains("<CreateElement name=\"NAME\">"), readable);

		QueryProgram logical = q.getLogicalQueryProgram();
		String text = logical.getLogicalProgramAsString();
		assertTrue(text.contains("<xs:LRelData dataSourceName=\"/customers\""), text);
		RepositoryContext context = RepositoryContext.getSystemContext("DEFAULT", "tester", false);
		assertEquals(text, LogicalQPSerializer.deSerializeQueryProgram(logical.getLogicalProgram(), metadata, context)
				.getLogicalProgramAsString());
	}

	@Test
	void errorsNameLineAndColumn()
	{
		LocalizedException e = assertThrows(LocalizedException.class, () -> prepare("SELECT NAME,\nFROM \"/customers\""));
		assertEquals("nie.query.SyntaxError", e.getMessageKey());
		assertEquals("2", e.getArgs()[0]);
		assertEquals("1", e.getArgs()[1]);

		e = assertThrows(LocalizedException.class, () -> prepare("SELECT NAME,\n  PHONE FROM \"/customers\""));
		assertEquals("nie.query.UnknownColumn", e.getMessageKey());
		assertEquals("2", e.getArgs()[0]);
		assertEquals("3", e.getArgs()[1]);
		assertEquals("  PHONE FROM \"/customers\"", e.getArgs()[2].stripTrailing());
		assertEquals("  ^", e.getArgs()[3].stripTrailing());
		assertEquals("PHONE", e.getArgs()[4]);
	}

	@Test
	void viewsFunctionsJoinsAndUnionsCompileIntoPushedSQL() throws Exception
	{
		assertEquals("SELECT \"APP\".\"ORDERS\".\"AMOUNT\", \"APP\".\"ORDERS\".\"ID\" FROM \"APP\".\"ORDERS\""
				+ " WHERE \"APP\".\"ORDERS\".\"AMOUNT\" > 100;", pushedSQL(prepare("SELECT ID, AMOUNT FROM \"/bigorders\"")));

		PreparedQuery q = prepare("WITH (t VARCHAR(40)) SELECT NAME FROM \"/incity\"[:t]");
		assertEquals("SELECT \"APP\".\"CUSTOMERS\".\"NAME\" FROM \"APP\".\"CUSTOMERS\""
				+ " WHERE \"APP\".\"CUSTOMERS\".\"CITY\" = CAST (? AS VARCHAR(40));", pushedSQL(q));
		assertTrue(plan(q, ExecutionPlanFormat.RAW).contains("<QueryParam euParamIndex='0' genericSQLType='SQL_VARCHAR' type='string' length='40'/>"));
		// a parameter declared without a length takes the configured DefaultStringLength
		assertTrue(pushedSQL(prepare("WITH (town VARCHAR) SELECT NAME FROM \"/customers\" WHERE CITY = :town"))
				.endsWith(" WHERE \"APP\".\"CUSTOMERS\".\"CITY\" = CAST (? AS VARCHAR(5000));"));

		assertEquals("SELECT \"APP\".\"CUSTOMERS\".\"NAME\", \"APP\".\"ORDERS\".\"AMOUNT\" FROM (\"APP\".\"CUSTOMERS\" INNER JOIN"
				+ " \"APP\".\"ORDERS\" ON \"APP\".\"CUSTOMERS\".\"ID\" = \"APP\".\"ORDERS\".\"CUSTID\" )"
				+ " WHERE \"APP\".\"CUSTOMERS\".\"CITY\" = 'Paris';",
				pushedSQL(prepare("SELECT c.NAME, o.AMOUNT FROM \"/customers\" c JOIN \"/orders\" o ON c.ID = o.CUSTID WHERE c.CITY = 'Paris'")));

		q = prepare("SELECT NAME FROM \"/customers\" UNION ALL SELECT NAME FROM \"/oldcustomers\"");
		String raw = plan(q, ExecutionPlanFormat.RAW);
		assertEquals(2, pushedSQL(q).split(";").length);
		assertTrue(raw.contains("jdbc:derby:" + home.resolve("archive")) && raw.contains("<PBagUnion "), raw);
	}

	/** A view changed after one domain cached it is compiled anew there, though another domain read it since. */
	@Test
	void viewCacheTracksChangesPerDomain() throws Exception
	{
		RepositoryContext context = RepositoryContext.getSystemContext("DEFAULT", "tester", false);
		Connection other = new Connection(new ServerApp(ServerApp.SERVERMODE.SERVER) {
			{
				terminator = new Terminator();
			}
		}, metadata, RepositoryContext.getSystemContext("OTHER", "tester", false));
		QueryInfo query = new QueryInfo("SELECT ID FROM \"/largeorders\"", QueryLanguage.SQL);
		DefineOperations.defineViewDataSource(metadata, false, ObjectName.createName("/largeorders"), "", null,
				"SELECT ID FROM \"/orders\" WHERE AMOUNT > 100", QueryLanguage.SQL, context);
		assertTrue(pushedSQL(connection.prepareQuery(query, Transform.NONE)).endsWith("> 100;"));
		Thread.sleep(1100);
		DefineOperations.defineViewDataSource(metadata, true, ObjectName.createName("/largeorders"), "", null,
				"SELECT ID FROM \"/orders\" WHERE AMOUNT > 500", QueryLanguage.SQL, context);
		assertTrue(pushedSQL(other.prepareQuery(query, Transform.NONE)).endsWith("> 500;"));
		String sql = pushedSQL(connection.prepareQuery(query, Transform.NONE));
		assertTrue(sql.endsWith("> 500;"), sql);
	}

	@Test
	void autoSuggestAddsLikeCondition() throws Exception
	{
		QueryInfo info = connection.modifyQueryForAutoSuggestPreview("Pa",
				new QueryInfo("SELECT ID, CITY FROM \"/customers\" WHERE ID > 3 ORDER BY CITY", QueryLanguage.SQL));
		assertEquals("SELECT ID, CITY FROM \"/customers\" WHERE (  ID > 3 ) AND CITY LIKE 'Pa%'  ORDER BY CITY", info.getQueryText());
		assertTrue(pushedSQL(connection.prepareQuery(info, Transform.NONE)).contains("LIKE 'Pa%'"));
	}

	/** The plan written to the log hides the connection string of a NAP source's store, as it does an ODA password. */
	@Test
	void loggedPlanHidesNAPConnectionString() throws Exception
	{
		try (java.sql.Connection db = DriverManager.getConnection("jdbc:derby:memory:logprocs;create=true");
				Statement st = db.createStatement())
		{
			st.execute("CREATE PROCEDURE ANSWER(OUT X INT) PARAMETER STYLE JAVA LANGUAGE JAVA NO SQL EXTERNAL NAME '"
					+ NAPAdaptersTest.class.getName() + ".answer'");
		}
		RepositoryContext context = RepositoryContext.getSystemContext("DEFAULT", "tester", false);
		Map cnparams = new HashMap();
		cnparams.put("dbtype", "Derby");
		cnparams.put("username", "app");
		cnparams.put("password", "secret");
		DefineOperations.definePhysicalStore(metadata, true, ObjectName.createName("/logprocs"), "", null, "StoredProcedure",
				null, cnparams, context);
		Map setup = new HashMap();
		setup.put("procname", "ANSWER");
		setup.put("Database", "memory:logprocs");
		DefineOperations.defineNAPFunction(metadata, true, ObjectName.createName("/loganswer"), "", null,
				ObjectName.createName("/logprocs"), setup, context);
		PreparedQuery q = connection.prepareQuery(new QueryInfo("<Unit ver='1.0'><Program><LMatch datasource=\"/loganswer\">"
				+ "<Nav name=\"ANSWER\" type=\"root self\" optional=\"false\" hasValue=\"false\" hasTable=\"true\">"
				+ "<Nav name=\"outputs\" type=\"child\" optional=\"false\" hasValue=\"false\" hasTable=\"true\">"
				+ "<Nav name=\"X\" type=\"child\" optional=\"true\" hasValue=\"true\" dataType=\"integer\" hasTable=\"true\"/>"
				+ "</Nav></Nav></LMatch></Program></Unit>", QueryLanguage.N2N), Transform.NONE);
		String logged = q.getQueryProgram().getPhysicalProgram(true);
		assertTrue(logged.contains("connectionString='****'") && !logged.contains("secret"), logged);
		assertTrue(plan(q, ExecutionPlanFormat.RAW).contains("password=secret"));
	}
}
