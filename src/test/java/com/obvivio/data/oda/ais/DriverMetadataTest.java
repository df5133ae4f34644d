package com.obvivio.data.oda.ais;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.config.impl.ConfigDB;
import com.obvivio.config.impl.ConfigObserver;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.prilelin.common.ServerNotifier;
import com.prilelin.metadata.DefineOperations;
import com.prilelin.nie.local.DataIntegrationAdapter;
import com.prilelin.repository.IODFormat;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;

import java.io.OutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.eclipse.datatools.connectivity.oda.IDataSetMetaData;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ODA driver as a report engine loads it, in embedded mode over a Derby source: connect and
 * read the connection, data set and result set metadata of a query with a parameter.
 */
class DriverMetadataTest
{
	@TempDir
	static Path root;

	@Test
	void connectAndReadMetadata() throws Exception
	{
		// the embedded service's home (etc/ under Config, the engine in lib/) and a project of
		// design files over a Derby table, as in EmbeddedOdaPortTest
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
		ConfigObserver.initConfig("IntegrationService", "intsrvrihub", false, new ServerNotifier());
		ServerConfig.initializeServerConfigUtil();
		ConfigUtil.setConfigDB(new ConfigDB(Util.getConfigPath() + "/intsrvrconfig.xml"));
		ConfigUtil.setLocale(ServerConfig.getInstance().getSystemConfig().getString("DefaultLocale"));
		String db = root.resolve("sales").toString();
		try (java.sql.Connection c = DriverManager.getConnection("jdbc:derby:" + db + ";create=true");
				java.sql.Statement st = c.createStatement())
		{
			st.execute("CREATE TABLE CUSTOMERS (ID INT PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))");
		}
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
		Path project = Files.createDirectories(root.resolve("project"));
		for (String n : new String[] { "/sales.dcd", "/customers.sma" })
			try (OutputStream out = Files.newOutputStream(project.resolve(n.substring(1))))
			{
				new IODFormat().writeObject(metadata.read(ObjectName.createName(n), context), out);
			}
		Path sma = project.resolve("customers.sma");
		Files.writeString(sma, Files.readString(sma).replace("href=\"sales.dcd#/\"", "href=\"iod:/sales.dcd#/\""));
		DataIntegrationAdapter.createInstance();

		// the report engine loads the driver by name and opens it with the embedded properties
		Properties props = new Properties();
		props.setProperty("UsingLocalIOs", "True");
		props.setProperty("RuntimeResourcePath", project.toString());
		org.eclipse.datatools.connectivity.oda.IDriver driver = (org.eclipse.datatools.connectivity.oda.IDriver) Class
				.forName("com.obvivio.data.oda.ais.Driver").getDeclaredConstructor().newInstance();
		Connection connection = (Connection) driver.getConnection(Connection.AIS_DATA_SOURCE_ID);
		connection.open(props);
		assertTrue(connection.isOpen());

		// the connection metadata: no limit on connections or queries
		assertEquals(0, driver.getMaxConnections());
		assertEquals(0, connection.getMaxQueries());
		IDataSetMetaData dataSet = connection.getMetaData(Connection.AIS_DATA_SET_ID);
		assertEquals("AIS", dataSet.getDataSourceProductName());
		assertTrue(dataSet.supportsNamedParameters() && dataSet.supportsInParameters());

		IQuery query = connection.newQuery(Connection.AIS_DATA_SET_ID);
		query.prepare("SELECT ID, NAME FROM \"/customers.sma\" WHERE :?city(CITY, varchar)");
		assertEquals(1, query.getParameterMetaData().getParameterCount());
		IResultSetMetaData columns = query.getMetaData();
		assertEquals(2, columns.getColumnCount());
		assertEquals("ID", columns.getColumnName(1));
		assertEquals(Types.INTEGER, columns.getColumnType(1));
		assertEquals("NAME", columns.getColumnName(2));
		assertEquals(Types.VARCHAR, columns.getColumnType(2));
		query.close();
		connection.close();
		assertTrue(!connection.isOpen());
	}
}
