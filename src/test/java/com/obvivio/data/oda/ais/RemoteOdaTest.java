package com.obvivio.data.oda.ais;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvivio.common.xml.serialization.BXMLDataDeserializer;
import com.obvivio.schemas.actuate11.PropertyValue;
import com.obvivio.schemas.actuate11.odaserver.*;
import com.obvivio.schemas.actuate11.odaserver.wsdl.AWPPublicSoapPort;
import com.obvivio.schemas.actuate11.wsdl.AbstractSoapBindingStub;
import com.prilelin.metadata.mapping.DeclRDBMapper;
import com.prilelin.nie.server.Server;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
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

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.spec.ExpressionArguments;
import org.eclipse.datatools.connectivity.oda.spec.ExpressionVariable;
import org.eclipse.datatools.connectivity.oda.spec.result.ColumnIdentifier;
import org.eclipse.datatools.connectivity.oda.spec.result.ResultProjection;
import org.eclipse.datatools.connectivity.oda.spec.result.SortSpecification;
import org.eclipse.datatools.connectivity.oda.spec.result.filter.AndExpression;
import org.eclipse.datatools.connectivity.oda.spec.result.filter.NotExpression;
import org.eclipse.datatools.connectivity.oda.spec.util.ExpressionFactory;
import org.eclipse.datatools.connectivity.oda.spec.util.QuerySpecificationHelper;
import org.eclipse.datatools.connectivity.oda.util.manifest.ManifestExplorer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/**
 * The ODA driver and the remote ODA port (AWPPublicSoapPort, called over SOAP) against an
 * integration service running in this JVM, whose connections go to it over nie:nwp.
 */
class RemoteOdaTest
{
	static final String EXTENSION = "com.obvivio.data.oda.ais.dynamicResultSetExtension";

	@TempDir
	static Path dir;

	static String nwp;
	static int soapPort;

	@BeforeAll
	static void service() throws Exception
	{
		soapPort = RepositoryStandIn.freePort();
		// SOAP2 on, on a free port, with the SOAP ports' deployment
		nwp = RepositoryStandIn.service(dir, "<Node name=\"SOAP2\">\n\t\t\t<Entry name=\"Enabled\">false", "<Node name=\"SOAP2\">\n\t\t\t<Entry name=\"Enabled\">true",
			"<Entry name=\"SOAPPort\">8010<", "<Entry name=\"SOAPPort\">" + soapPort + "<", ">log<", ">" + dir.resolve("log") + "<")
			.copy("etc/intsrvr.wsdd").nwp();
		new Server();

		try (java.sql.Connection db = DriverManager.getConnection("jdbc:derby:memory:remoteoda;create=true");
				java.sql.Statement st = db.createStatement()) {
			st.execute("CREATE TABLE CUSTOMERS (ID INT PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))");
			st.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann', 'Paris'), (2, 'Bob', 'Rome'), (3, 'Cy', 'Paris'), (4, 'Di', 'Oslo')");
		}
		com.prilelin.sdk.nie.IConnection cn = (com.prilelin.sdk.nie.IConnection) ConnectionFactory.connect(nwp, "Sales Volume", "bob", "bob123");
		IMetadataOperations md = cn.getMetadataOperations();
		Map params = new HashMap();
		params.put("Database", "memory:remoteoda");
		ObjectName store = ObjectName.createName("/sales.dcd");
		md.definePhysicalStore(true, store, null, null, "Derby", null, params);
		md.defineSQLDataSource(true, ObjectName.createName("/customers.sma"), null, null, store,
			new StringReader(DeclRDBMapper.createSimpleRXM(md.getSQLTableInfo(store, "APP.CUSTOMERS"))));
		cn.close();

		// the driver's dynamic result set extension (plugin.xml), registered as the report engine's platform does
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		try (InputStream in = new URL("jar:" + ManifestExplorer.class.getProtectionDomain().getCodeSource().getLocation() + "!/plugin.xml").openStream()) {
			registry.addContribution(in, ContributorFactorySimple.createContributor("org.eclipse.datatools.connectivity.oda"), false,
				"org.eclipse.datatools.connectivity.oda", null, token);
		}
		try (InputStream in = Files.newInputStream(Paths.get("src/main/resources/plugin.xml"))) {
			registry.addContribution(in, ContributorFactorySimple.createContributor("com.obvivio.data.oda.ais"), false,
				"com.obvivio.data.oda.ais", null, token);
		}
	}

	static PropertyValue property(String name, String value)
	{
		PropertyValue p = new PropertyValue();
		p.setName(name);
		p.setValue(value);
		return p;
	}

	/** The connection properties of a report design that names the service by its nie:nwp URI. */
	static Properties server(String password)
	{
		Properties props = new Properties();
		props.setProperty("ServerUri", nwp);
		props.setProperty("Volume", "Sales Volume");
		props.setProperty("UserName", "bob");
		props.setProperty("Password", password);
		return props;
	}

	static List<String> rows(IResultSet rs) throws Exception
	{
		List<String> rows = new ArrayList<String>();
		while (rs.next())
			rows.add(rs.getInt(1) + ":" + rs.getString(2));
		return rows;
	}

	@Test
	void driverOverNwpWithParameterAndSpec() throws Exception
	{
		IConnection connection = new Driver().getConnection("com.obvivio.ais.oda");
		connection.open(server("bob123"));
		IQuery query = connection.newQuery("com.obvivio.data.oda.ais.aisDataSet");
		QuerySpecificationHelper helper = new QuerySpecificationHelper((String) null);
		ResultProjection projection = helper.createResultProjection();
		projection.setProjection(new ColumnIdentifier("ID"), ExpressionFactory.createCustomAggregate(EXTENSION, "COUNT", new ExpressionVariable("ID")));
		projection.hideResultColumn(new ColumnIdentifier("NAME"));
		SortSpecification sort = helper.createSortSpecification();
		sort.addSortKey(new ColumnIdentifier("CITY"), SortSpecification.ORDERING_DESC);
		query.setSpecification(helper.createQuerySpecification(ExpressionFactory.createCustomExpression(EXTENSION, "1002",
			new ExpressionVariable("ID"), new ExpressionArguments().addValue(1)), projection, sort));
		query.prepare("WITH (minId INTEGER) SELECT ID, NAME, CITY FROM \"/customers.sma\" WHERE ID >= :minId");
		query.setInt("minId", 3);
		assertEquals(List.of("1:Paris", "1:Oslo"), rows(query.executeQuery()));
		query.close();
		connection.close();

		// wrong credentials are refused by the service
		assertThrows(org.eclipse.datatools.connectivity.oda.OdaException.class,
			() -> new Driver().getConnection("com.obvivio.ais.oda").open(server("wrong")));
	}

	@Test
	void qbeFilterWithSpec() throws Exception
	{
		IConnection connection = new Driver().getConnection("com.obvivio.ais.oda");
		connection.open(server("bob123"));
		IQuery query = connection.newQuery("com.obvivio.data.oda.ais.aisDataSet");
		QuerySpecificationHelper helper = new QuerySpecificationHelper((String) null);
		SortSpecification sort = helper.createSortSpecification();
		sort.addSortKey(new ColumnIdentifier("NAME"), SortSpecification.ORDERING_DESC);
		query.setSpecification(helper.createQuerySpecification(null, null, sort));
		query.prepare("SELECT ID, NAME FROM \"/customers.sma\" WHERE :?city(CITY, varchar)");
		query.setString("city", "Paris");
		assertEquals(List.of("3:Cy", "1:Ann"), rows(query.executeQuery()));
		query.close();
		connection.close();
	}

	@Test
	void negatedOptionalFilterLeftEmpty() throws Exception
	{
		IConnection connection = new Driver().getConnection("com.obvivio.ais.oda");
		connection.open(server("bob123"));
		IQuery query = connection.newQuery("com.obvivio.data.oda.ais.aisDataSet");
		// NOT (ID > ?) with the optional value left empty: no condition, every row
		QuerySpecificationHelper helper = new QuerySpecificationHelper((String) null);
		query.setSpecification(helper.createQuerySpecification(new NotExpression(new AndExpression().add(
			ExpressionFactory.createCustomExpression(EXTENSION, "1002", new ExpressionVariable("ID"), new ExpressionArguments()))), null, null));
		query.prepare("SELECT ID, NAME FROM \"/customers.sma\"");
		assertEquals(4, rows(query.executeQuery()).size());
		query.close();
		connection.close();
	}

	/** Axis client of the remote ODA port, as a report server calls it. */
	static class AWPStub extends AbstractSoapBindingStub implements AWPPublicSoapPort
	{
		AWPStub(URL url) throws Exception
		{
			super(AWPPublicSoapPort.class, "http://schemas.obvivio.com/actuate11/odaserver", url, null);
		}

		public IConnectionOpenResponse iConnectionOpen(IConnectionOpen p) throws RemoteException { return (IConnectionOpenResponse) invoke("iConnectionOpen", p); }
		public IConnectionCloseResponse iConnectionClose(IConnectionClose p) throws RemoteException { return (IConnectionCloseResponse) invoke("iConnectionClose", p); }
		public IStatementExecuteResponse iStatementExecute(IStatementExecute p) throws RemoteException { return (IStatementExecuteResponse) invoke("iStatementExecute", p); }
		public IStreamedResultSetNextResponse iStreamedResultSetNext(IStreamedResultSetNext p) throws RemoteException { return (IStreamedResultSetNextResponse) invoke("iStreamedResultSetNext", p); }
		public IConnectionTestResponse iConnectionTest(IConnectionTest p) throws RemoteException { return (IConnectionTestResponse) invoke("iConnectionTest", p); }
	}

	@Test
	void remotePortOverSoap() throws Exception
	{
		AWPPublicSoapPort port = new AWPStub(new URL("http://127.0.0.1:" + soapPort + "/services/AWPPublicSoapPort"));
		PropertyValue[] props = { property("ServerUri", nwp), property("Volume", "Sales Volume"), property("UserName", "bob"),
			property("Password", "bob123") };
		IConnectionTest test = new IConnectionTest();
		test.setConnectionProperties(props);
		port.iConnectionTest(test);

		IConnectionOpen open = new IConnectionOpen();
		open.setConnectionProperties(props);
		String handle = port.iConnectionOpen(open).getConnectionHandle();
		IStatementExecute execute = new IStatementExecute();
		execute.setConnectionHandle(handle);
		execute.setQueryText("WITH (minId INTEGER) SELECT ID, NAME FROM \"/customers.sma\" WHERE ID >= :minId ORDER BY ID");
		execute.setParameters(new PropertyValue[] { property("minId", "3") });
		IStatementExecuteResponse executed = port.iStatementExecute(execute);
		assertArrayEquals(new String[] { "ID", "NAME" }, executed.getColumnNames());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		IStreamedResultSetNext next = new IStreamedResultSetNext();
		next.setResultSetHandle(executed.getResultSetHandle());
		for (byte[] chunk; (chunk = port.iStreamedResultSetNext(next).getData()) != null;)
			bytes.write(chunk);
		BXMLDataDeserializer in = new BXMLDataDeserializer(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 2);
		List<String> rows = new ArrayList<String>();
		while (in.next())
			rows.add(in.get(1) + ":" + in.get(2));
		assertEquals(List.of("3:Cy", "4:Di"), rows);

		IConnectionClose close = new IConnectionClose();
		close.setConnectionHandle(handle);
		port.iConnectionClose(close);
		// a closed handle and wrong credentials come back as faults
		assertThrows(RemoteException.class, () -> port.iConnectionClose(close));
		props[3] = property("Password", "wrong");
		assertThrows(RemoteException.class, () -> port.iConnectionTest(test));
	}
}
