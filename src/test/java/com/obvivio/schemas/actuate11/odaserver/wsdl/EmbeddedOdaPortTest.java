package com.obvivio.schemas.actuate11.odaserver.wsdl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvivio.ais.oda.Connection;
import com.obvivio.ais.oda.ConnectionFactory;
import com.obvivio.common.xml.serialization.BXMLDataDeserializer;
import com.obvivio.config.impl.ConfigDB;
import com.obvivio.config.impl.ConfigObserver;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.data.oda.ais.Driver;
import com.obvivio.oda.IResultSet;
import com.obvivio.oda.IStatement;
import com.obvivio.schemas.actuate11.PropertyValue;
import com.obvivio.schemas.actuate11.odaserver.*;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.prilelin.common.ServerNotifier;
import com.prilelin.metadata.DefineOperations;
import com.prilelin.nie.local.DataIntegrationAdapter;
import com.prilelin.repository.IODFormat;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.spec.ExpressionArguments;
import org.eclipse.datatools.connectivity.oda.spec.ExpressionVariable;
import org.eclipse.datatools.connectivity.oda.spec.result.ColumnIdentifier;
import org.eclipse.datatools.connectivity.oda.spec.result.filter.CustomExpression;
import org.eclipse.datatools.connectivity.oda.spec.util.ExpressionFactory;
import org.eclipse.datatools.connectivity.oda.util.manifest.ManifestExplorer;
import org.eclipse.datatools.connectivity.oda.spec.result.ResultProjection;
import org.eclipse.datatools.connectivity.oda.spec.result.SortSpecification;
import org.eclipse.datatools.connectivity.oda.spec.util.QuerySpecificationHelper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The in-house ODA driver in embedded mode (the integration service run in process by
 * DataIntegrationAdapter, reading design files of a project folder) over a Derby source, used
 * directly and through the remote ODA port's operations.
 */
class EmbeddedOdaPortTest
{
	@TempDir
	static Path root;

	static Path project;

	@BeforeAll
	static void startEmbeddedService() throws Exception
	{
		// the adapter loads the engine from lib/ beside the server home's Config folder
		Path home = Files.createDirectories(root.resolve("Config"));
		Files.createDirectories(root.resolve("lib"));
		Files.copy(Paths.get("target/libExecutor.so"), root.resolve("lib/Executor.dll"));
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
			st.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann', 'Paris'), (2, 'Bob', 'Rome'), (3, 'Cy', 'Paris')");
		}

		// the design files of the project: a Derby connection and a map of its table, defined as
		// the service defines them and written in the design form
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

		DataIntegrationAdapter.createInstance();
	}

	static PropertyValue property(String name, String value)
	{
		PropertyValue p = new PropertyValue();
		p.setName(name);
		p.setValue(value);
		return p;
	}

	static PropertyValue[] embedded()
	{
		return new PropertyValue[] { property("UsingLocalIOs", "True"), property("RuntimeResourcePath", project.toString()) };
	}

	@Test
	void qbeFilterValuesBecomePredicates() throws Exception
	{
		Properties props = new Properties();
		props.setProperty("UsingLocalIOs", "True");
		props.setProperty("RuntimeResourcePath", project.toString());
		Connection connection = (Connection) new ConnectionFactory().getConnection("ais");
		connection.open(props);
		IStatement statement = connection.createStatement(null);
		statement.prepare("SELECT NAME FROM \"/customers.sma\" WHERE :?city(CITY, varchar) AND :?id(ID, integer) ORDER BY NAME");
		assertEquals(2, statement.getParameterMetaData().getParameterCount());
		statement.setString("city", "Paris");
		statement.setString("id", ">1");
		List<String> names = new ArrayList<String>();
		IResultSet rs = statement.executeQuery();
		while (rs.next())
			names.add(rs.getString(1));
		assertEquals(List.of("Cy"), names);
		statement.close();

		// an empty value leaves its filter out
		statement.prepare("SELECT NAME FROM \"/customers.sma\" WHERE :?city(CITY, varchar) ORDER BY NAME");
		statement.setString("city", "");
		names.clear();
		rs = statement.executeQuery();
		while (rs.next())
			names.add(rs.getString(1));
		assertEquals(List.of("Ann", "Bob", "Cy"), names);
		statement.close();
		connection.close();
	}

	@Test
	void remotePortOpensExecutesStreamsAndCloses() throws Exception
	{
		AWPPublicSoapBindingImpl port = new AWPPublicSoapBindingImpl();
		IConnectionTest test = new IConnectionTest();
		test.setConnectionProperties(embedded());
		port.iConnectionTest(test);

		IConnectionOpen open = new IConnectionOpen();
		open.setConnectionProperties(embedded());
		String handle = port.iConnectionOpen(open).getConnectionHandle();

		IStatementExecute execute = new IStatementExecute();
		execute.setConnectionHandle(handle);
		execute.setQueryText("SELECT ID, NAME FROM \"/customers.sma\" WHERE :?city(CITY, varchar) ORDER BY ID");
		execute.setParameters(new PropertyValue[] { property("city", "Paris") });
		IStatementExecuteResponse executed = port.iStatementExecute(execute);
		assertArrayEquals(new String[] { "ID", "NAME" }, executed.getColumnNames());
		assertArrayEquals(new int[] { java.sql.Types.INTEGER, java.sql.Types.VARCHAR }, executed.getColumnTypes());

		// the chunks joined are the result's binary XML rows
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		IStreamedResultSetNext next = new IStreamedResultSetNext();
		next.setResultSetHandle(executed.getResultSetHandle());
		for (byte[] chunk; (chunk = port.iStreamedResultSetNext(next).getData()) != null;)
			rows.write(chunk);
		BXMLDataDeserializer in = new BXMLDataDeserializer(new DataInputStream(new ByteArrayInputStream(rows.toByteArray())), 2);
		List<String> names = new ArrayList<String>();
		while (in.next())
			names.add(in.get(1) + ":" + in.get(2));
		assertEquals(List.of("1:Ann", "3:Cy"), names);
		// a finished result is released
		assertThrows(RemoteException.class, () -> port.iStreamedResultSetNext(next));

		IConnectionClose close = new IConnectionClose();
		close.setConnectionHandle(handle);
		port.iConnectionClose(close);
		assertThrows(RemoteException.class, () -> port.iConnectionClose(close));
		assertThrows(RemoteException.class, () -> port.iStatementExecute(execute));

		// a connection that can't be made fails the test operation
		test.setConnectionProperties(new PropertyValue[] { property("UsingLocalIOs", "False") });
		assertThrows(RemoteException.class, () -> port.iConnectionTest(test));
	}
	@Test
	void reportFilterAndAggregateBecomeWhereAndGroupBy() throws Exception
	{
		// the driver's dynamic result set extension (plugin.xml), registered as the report engine's platform does
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		URL dtp = new URL("jar:" + ManifestExplorer.class.getProtectionDomain().getCodeSource().getLocation() + "!/plugin.xml");
		try (InputStream in = dtp.openStream())
		{
			registry.addContribution(in, ContributorFactorySimple.createContributor("org.eclipse.datatools.connectivity.oda"), false,
					"org.eclipse.datatools.connectivity.oda", null, token);
		}
		try (InputStream in = Files.newInputStream(Paths.get("src/main/resources/plugin.xml")))
		{
			registry.addContribution(in, ContributorFactorySimple.createContributor("com.obvivio.data.oda.ais"), false,
					"com.obvivio.data.oda.ais", null, token);
		}
		String extension = "com.obvivio.data.oda.ais.dynamicResultSetExtension";

		Properties props = new Properties();
		props.setProperty("UsingLocalIOs", "True");
		props.setProperty("RuntimeResourcePath", project.toString());
		IConnection connection = new Driver().getConnection("com.obvivio.ais.oda");
		connection.open(props);
		IQuery query = connection.newQuery("com.obvivio.data.oda.ais.aisDataSet");

		QuerySpecificationHelper helper = new QuerySpecificationHelper((String) null);
		CustomExpression filter = ExpressionFactory.createCustomExpression(extension, "1002",
				new ExpressionVariable("ID"), new ExpressionArguments().addValue(1));
		ResultProjection projection = helper.createResultProjection();
		projection.setProjection(new ColumnIdentifier("ID"), ExpressionFactory.createCustomAggregate(extension, "COUNT", new ExpressionVariable("ID")));
		projection.hideResultColumn(new ColumnIdentifier("NAME"));
		SortSpecification sort = helper.createSortSpecification();
		sort.addSortKey(new ColumnIdentifier("CITY"), SortSpecification.ORDERING_ASC);
		query.setSpecification(helper.createQuerySpecification(filter, projection, sort));
		query.prepare("SELECT ID, NAME, CITY FROM \"/customers.sma\"");
		assertEquals("SELECT COUNT(\"ID\") AS \"ID\", \"CITY\"\nFROM (SELECT ID, NAME, CITY FROM \"/customers.sma\")\n"
				+ "WHERE  \"ID\" > 1 \nGROUP BY \"CITY\"\nORDER BY \"CITY\" ASC\n", query.getEffectiveQueryText());
		List<String> rows = new ArrayList<String>();
		org.eclipse.datatools.connectivity.oda.IResultSet rs = query.executeQuery();
		while (rs.next())
			rows.add(rs.getInt(1) + ":" + rs.getString(2));
		assertEquals(List.of("1:Paris", "1:Rome"), rows);
		query.close();

		// a filter on a column the query doesn't have is refused at prepare
		query = connection.newQuery("com.obvivio.data.oda.ais.aisDataSet");
		query.setSpecification(helper.createQuerySpecification(ExpressionFactory.createCustomExpression(extension, "1001",
				new ExpressionVariable("PHONE"), new ExpressionArguments().addValue("1")), null, null));
		IQuery unknown = query;
		assertThrows(OdaException.class, () -> unknown.prepare("SELECT ID, NAME FROM \"/customers.sma\""));
		connection.close();
	}
}
