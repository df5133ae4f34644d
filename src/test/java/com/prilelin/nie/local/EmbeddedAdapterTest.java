package com.prilelin.nie.local;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.aisprivate.*;
import com.obvivio.istudio.aisprivate.datatypes.PreviewData;
import com.obvivio.istudio.iod.dataintegration.DataIntegrationException;
import com.obvivio.istudio.iod.dataintegration.IDataIntegrationAdapter;
import com.obvivio.server.util.Util;
import com.prilelin.metadata.DefineOperations;
import com.prilelin.repository.IODFormat;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.DriverManager;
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
 * The embedded API of DataIntegrationAdapter, as a design tool calls it in process: SQL and cache
 * metadata of a Derby connection, compile with plans, preview, profile and connection tests over the
 * design files of a project folder.
 */
class EmbeddedAdapterTest
{
	@TempDir
	static Path root;

	static Path project;

	static String dcd;

	static IDataIntegrationAdapter adapter;

	@BeforeAll
	static void startAdapter() throws Exception
	{
		// the adapter loads the engine from lib/ beside the server home's Config folder
		Path home = Files.createDirectories(root.resolve("Config"));
		Files.createDirectories(root.resolve("lib"));
		Files.copy(Paths.get("target/libExecutor.so"), root.resolve("lib/Executor.dll"));
		try (Stream<Path> files = Files.walk(Paths.get("etc")))
		{
			for (Path p : (Iterable<Path>) files::iterator)
				if (Files.isDirectory(p))
					Files.createDirectories(home.resolve(p.toString()));
				else
					Files.copy(p, home.resolve(p.toString()));
		}
		System.setProperty(Util.SERVER_HOME_PROPERTY, home.toString());
		System.setProperty("derby.stream.error.file", root.resolve("derby.log").toString());
		adapter = DataIntegrationAdapter.createInstance();

		String db = root.resolve("sales").toString();
		try (java.sql.Connection c = DriverManager.getConnection("jdbc:derby:" + db + ";create=true");
				java.sql.Statement st = c.createStatement())
		{
			st.execute("CREATE TABLE CUSTOMERS (ID INT PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))");
			st.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann', 'Paris'), (2, 'Bob', 'Rome'), (3, 'Cy', 'Paris')");
		}
		// the project's design files: a Derby connection and a map of its table
		RepositoryClient metadata = new RepositoryClient("file://" + Files.createDirectories(root.resolve("repository")), 1800);
		RepositoryContext context = RepositoryContext.getSystemContext("DEFAULT", "tester", false);
		Map params = new HashMap();
		params.put("Database", db);
		params.put("UserName", "app");
		params.put("Password", "secret");
		DefineOperations.definePhysicalStore(metadata, false, ObjectName.createName("/sales.dcd"), "", null, "Derby", null, params, context);
		DefineOperations.defineSQLDataSource(metadata, false, ObjectName.createName("/customers.sma"), "", null,
				ObjectName.createName("/sales.dcd"), new StringReader("<document><version>3.0</version>"
						+ "<element name=\"row\" table=\"APP.CUSTOMERS\" ckey=\"ID\" arity=\"MULTIPLE\">"
						+ "<element name=\"ID\" arity=\"OPTIONAL\">ID</element><element name=\"NAME\" arity=\"OPTIONAL\">NAME</element>"
						+ "<element name=\"CITY\" arity=\"OPTIONAL\">CITY</element></element></document>"), context);
		project = Files.createDirectories(root.resolve("project"));
		IODFormat iod = new IODFormat();
		for (String n : new String[] { "/sales.dcd", "/customers.sma" })
			try (OutputStream out = Files.newOutputStream(project.resolve(n.substring(1))))
			{
				iod.writeObject(metadata.read(ObjectName.createName(n), context), out);
			}
		// the map names its connection by an absolute design URI, as the reader resolves it
		Path sma = project.resolve("customers.sma");
		Files.writeString(sma, Files.readString(sma).replace("href=\"sales.dcd#/\"", "href=\"iod:/sales.dcd#/\""));
		// metadata calls name the connection file by its full path
		dcd = project.resolve("sales.dcd").toString();
	}

	static List<String> column(ArrayOfArrayOfString rows, int i)
	{
		List<String> values = new ArrayList<String>();
		for (ArrayOfString row : rows.getArrayOfString())
			values.add(row.getString()[i]);
		return values;
	}

	@Test
	void sqlAndCacheMetadataListCatalogsSchemasAndTables() throws Exception
	{
		// Derby's one catalog has no name
		GetSQLCatalogs catalogs = new GetSQLCatalogs();
		catalogs.setConnectionName(dcd);
		assertArrayEquals(new String[] { "" }, adapter.getSQLCatalogs(catalogs).getCatalogNames().getString());
		GetSQLSchemas schemas = new GetSQLSchemas();
		schemas.setConnectionName(dcd);
		assertTrue(column(adapter.getSQLSchemas(schemas).getSchemaList(), 1).containsAll(List.of("APP", "SYS")));
		GetSQLTables tables = new GetSQLTables();
		tables.setConnectionName(dcd);
		tables.setSchema("APP");
		assertArrayEquals(new String[] { "", "APP", "CUSTOMERS" }, adapter.getSQLTables(tables).getTableList().getArrayOfString()[0].getString());

		// the same lists through the cache service's connection
		GetIOCacheCatalogs cacheCatalogs = new GetIOCacheCatalogs();
		cacheCatalogs.setConnectionName(dcd);
		assertArrayEquals(new String[] { "" }, adapter.getIOCacheCatalogs(cacheCatalogs).getCatalogNames().getString());
		GetIOCacheSchemas cacheSchemas = new GetIOCacheSchemas();
		cacheSchemas.setConnectionName(dcd);
		assertEquals(column(adapter.getSQLSchemas(schemas).getSchemaList(), 1), column(adapter.getIOCacheSchemas(cacheSchemas).getSchemaList(), 1));
	}

	@Test
	void compileReturnsColumnsParametersAndPlans() throws Exception
	{
		QueryExecutionPlans plans = new QueryExecutionPlans();
		plans.setExecutionPlanFormat(new ExecutionPlanFormat[] { ExecutionPlanFormat.SIMPLIFIED, ExecutionPlanFormat.RAW });
		CompileQueryResponse compiled = adapter.compileQuery("WITH (city VARCHAR(40)) SELECT ID, NAME FROM \"/customers.sma\" WHERE CITY = :city",
				plans, "/", null, false, project.toString());
		assertArrayEquals(new CompileMessage[0], compiled.getErrorsAndWarnings().getCompileMessage());
		SQLColumn[] columns = compiled.getColumns().getSQLColumn();
		assertEquals("ID:Integer NAME:String", columns[0].getName() + ":" + columns[0].getDataType() + " " + columns[1].getName() + ":" + columns[1].getDataType());
		ParameterDefinition city = compiled.getParameters().getParameterDefinition()[0];
		assertEquals("city:String", city.getName() + ":" + city.getDataType());
		assertArrayEquals(new String[] { "/customers.sma" }, compiled.getDependsOn().getString());
		// the simplified plan in slot 0 holds the SQL sent to Derby; the raw plan is in slot 1
		InputStream[] streams = DataIntegrationAdapter.getInstance().getReturnPlanStreams();
		String simplified = new String(streams[0].readAllBytes(), "UTF-8");
		assertTrue(simplified.contains("FROM \"APP\".\"CUSTOMERS\"") && simplified.contains("\"CITY\" = CAST (? AS VARCHAR(40))"), simplified);
		assertTrue(streams[1].readAllBytes().length > 0);

		// a query on a source that doesn't exist comes back as one error
		compiled = adapter.compileQuery("SELECT ID FROM \"/none.sma\"", null, "/", null, false, project.toString());
		assertEquals(1, compiled.getErrorsAndWarnings().getCompileMessage()[0].getSeverity());
	}

	@Test
	void previewBindsParameter() throws Exception
	{
		PreviewQuery preview = new PreviewQuery();
		preview.setQuery("WITH (city VARCHAR(40)) SELECT ID, NAME FROM \"/customers.sma\" WHERE CITY = :city ORDER BY ID");
		preview.setWorkingDirectoryName("/");
		preview.setNumRows(10);
		PreviewData data = adapter.previewQuery(preview, 2, project.toString(), new Object[] { "Paris" });
		assertEquals("[[1, Ann], [3, Cy]]", Arrays.deepToString(data.getRows().toArray()));
	}

	@Test
	void profileReportsRowsAndStatistics() throws Exception
	{
		ProfileQuery profile = new ProfileQuery();
		profile.setQuery("SELECT ID FROM \"/customers.sma\"");
		profile.setWorkingDirectoryName("/");
		profile.setNumRows(10);
		long id = adapter.profileQuery(profile, null, project.toString()).getValue();
		GetProfileStatus status = new GetProfileStatus();
		status.setProfileID(id);
		ProfileStatus done = adapter.getProfileStatus(status).getProfileStatus();
		assertEquals(3, done.getRowsProcessed());
		assertTrue(done.isComplete());
		GetProfileInfo info = new GetProfileInfo();
		info.setProfileID(id);
		GetProfileInfoResponse stats = adapter.getProfileInfo(info);
		assertEquals("Compile Time", stats.getMetricList().getMetric()[0].getDisplayName());
		assertEquals("Execution Time", stats.getMetricList().getMetric()[1].getDisplayName());
		assertEquals(1, stats.getOperatorStatList().getOperatorStat().length);
		CloseProfile close = new CloseProfile();
		close.setProfileID(id);
		adapter.closeProfile(close);
		assertThrows(DataIntegrationException.class, () -> adapter.getProfileStatus(status));
	}

	@Test
	void connectionTestPassesOrFails() throws Exception
	{
		TestConnection test = new TestConnection();
		test.setConnectionName(dcd);
		adapter.testConnection(test);
		test.setConnectionName(project.resolve("none.dcd").toString());
		assertThrows(DataIntegrationException.class, () -> adapter.testConnection(test));
	}
}
