package com.prilelin.ccs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.schemas.actuate11.*;
import com.obvivio.schemas.actuate11.wsdl.ACSSoapBindingStub;
import com.obvivio.schemas.actuate11.wsdl.ActuateSoapBindingStub;
import com.obvivio.server.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.prilelin.metadata.CachePhysicalStoreDefinition;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.ServerSecurityLibrary;

import stubs.repository.RepositoryServer;

/** The caching service started as its main does, with the repository stand-in, called over its SOAP port. */
class CachingServiceTest
{
	@TempDir
	static Path home;
	static ACSSoapBindingStub acs;
	static String output;
	static String authId;

	@BeforeAll
	static void start() throws Exception
	{
		int repositoryPort = freePort(), soapPort = freePort();
		Path etc = Files.createDirectories(home.resolve("etc"));
		try (java.util.stream.Stream<Path> files = Files.walk(Paths.get("etc"))) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = etc.resolve(Paths.get("etc").relativize(f).toString());
				if (Files.isDirectory(f))
					Files.createDirectories(to);
				else
					Files.copy(f, to);
			}
		}
		replace(etc.resolve("intsrvrconfig.xml"), "<Entry name=\"SOAPPort\">8011<", "<Entry name=\"SOAPPort\">" + soapPort + "<");
		replace(etc.resolve("intsrvrconfig.xml"), "127.0.0.1:8000", "127.0.0.1:" + repositoryPort);
		replace(etc.resolve("intsrvrconfig.xml"), "<Entry name=\"LogDirectory\">log<", "<Entry name=\"LogDirectory\">" + home.resolve("log") + "<");
		replace(etc.resolve("cachesrvrconfig.xml"), "file://data/repository", "file://" + home.resolve("repository"));
		Path settings = home.resolve("repository.properties");
		Files.write(settings, ("port=" + repositoryPort + "\nusers=" + Paths.get("stubs/repository-server/users.txt").toAbsolutePath()
				+ "\ndirectory=" + home.resolve("repository-server") + "\naisServiceURI=http://127.0.0.1:1\n").getBytes("UTF-8"));
		RepositoryServer.main(new String[] {settings.toString()});
		System.setProperty(Util.SERVER_HOME_PROPERTY, home.toString());
		System.setProperty("derby.stream.error.file", home.resolve("derby.log").toString());

		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			Server.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		output = buffer.toString("UTF-8");

		URL repository = new URL("http://127.0.0.1:" + repositoryPort);
		ActuateSoapBindingStub login = new ActuateSoapBindingStub(repository, null);
		Login request = new Login();
		request.setUser("Administrator");
		request.setPassword("admin");
		request.setDomain("DEFAULT");
		authId = login.login(request).getAuthId();
		acs = new ACSSoapBindingStub(new URL("http://127.0.0.1:" + soapPort), null);
		acs.setHeader(null, "AuthId", authId);
	}

	static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static void replace(Path file, String from, String to) throws Exception
	{
		String text = new String(Files.readAllBytes(file), "UTF-8");
		assertTrue(text.contains(from), from);
		Files.write(file, text.replace(from, to).getBytes("UTF-8"));
	}

	static ArrayOfPropertyValue properties(String... nameValues)
	{
		PropertyValue[] values = new PropertyValue[nameValues.length / 2];
		for (int i = 0; i < values.length; i++) {
			values[i] = new PropertyValue();
			values[i].setName(nameValues[2 * i]);
			values[i].setValue(nameValues[2 * i + 1]);
		}
		ArrayOfPropertyValue array = new ArrayOfPropertyValue();
		array.setPropertyValue(values);
		return array;
	}

	@Test
	void startsAndReportsReady()
	{
		assertTrue(output.contains("Caching Service"), output);
		assertTrue(output.trim().endsWith("Ready."), output);
	}

	@Test
	void databaseConnectionTypesAndParameters() throws Exception
	{
		GetDatabaseConnectionTypesResponse types = acs.getDatabaseConnectionTypes(new GetDatabaseConnectionTypes());
		assertArrayEquals(new String[] {"Derby"}, types.getDatabaseTypes().getString());
		GetDatabaseConnectionParameters request = new GetDatabaseConnectionParameters();
		request.setDatabaseType("Derby");
		PropertyValue[] params = acs.getDatabaseConnectionParameters(request).getParameters().getPropertyValue();
		assertEquals("Database", params[0].getName());
		assertEquals(3, params.length);

		request.setDatabaseType("NoSuchDatabase");
		assertThrows(RemoteException.class, () -> acs.getDatabaseConnectionParameters(request));
	}

	/** A managed Derby connection is created, read, listed, tested, updated and deleted. */
	@Test
	void managedConnectionLifeCycle() throws Exception
	{
		String database = home.resolve("cachedb").toString();
		try (java.sql.Connection derby = DriverManager.getConnection("jdbc:derby:" + database + ";create=true", "app", "app")) {
			derby.createStatement().execute("CREATE TABLE ORDERS (ID INT)");
		}
		CreateDatabaseConnection create = new CreateDatabaseConnection();
		create.setFileName("/cache.dcd");
		create.setDatabaseType("Derby");
		create.setConnectionParameters(properties("Database", database, "UserName", "app", "Password", "app"));
		CreateDatabaseConnectionResponse created = acs.createDatabaseConnection(create);
		assertNull(created.getWarnings(), () -> Arrays.toString(created.getWarnings().getString()));

		GetDatabaseConnectionDefinition read = new GetDatabaseConnectionDefinition();
		read.setFileName("/cache.dcd");
		GetDatabaseConnectionDefinitionResponse definition = acs.getDatabaseConnectionDefinition(read);
		assertEquals("Derby", definition.getDatabaseType());

		GetIOCacheCatalogs catalogs = new GetIOCacheCatalogs();
		catalogs.setFileName("/cache.dcd");
		assertArrayEquals(new String[] {""}, acs.getIOCacheCatalogs(catalogs).getCatalogs().getString(), "Derby's one catalog has no name");
		GetIOCacheSchemas schemas = new GetIOCacheSchemas();
		schemas.setFileName("/cache.dcd");
		List<String> schemaNames = Arrays.asList(acs.getIOCacheSchemas(schemas).getSchemas().getString());
		assertTrue(schemaNames.contains("APP"), schemaNames.toString());
		GetIOCacheTables tables = new GetIOCacheTables();
		tables.setFileName("/cache.dcd");
		tables.setSchema("APP");
		tables.setTableType("TABLE");
		assertArrayEquals(new String[] {"ORDERS"}, acs.getIOCacheTables(tables).getTables().getString());

		UpdateDatabaseConnection update = new UpdateDatabaseConnection();
		update.setFileName("/cache.dcd");
		update.setConnectionParameters(properties("Database", home.resolve("missing").toString(), "UserName", "app", "Password", "app"));
		UpdateDatabaseConnectionResponse updated = acs.updateDatabaseConnection(update);
		assertTrue(updated.getWarnings().getString().length > 0, "a database that does not exist gives a warning");

		DeleteDatabaseConnection delete = new DeleteDatabaseConnection();
		delete.setFileName("/cache.dcd");
		acs.deleteDatabaseConnection(delete);
		assertThrows(RemoteException.class, () -> acs.getDatabaseConnectionDefinition(read));
	}

	/** A cache connection, as the designer publishes it, is tested by making and dropping a table in its schema. */
	@Test
	void testCacheConnection() throws Exception
	{
		publishCacheConnection("/cacheconnection.dcd", home.resolve("cachetestdb") + ";create=true");
		TestIOCacheConnection test = new TestIOCacheConnection();
		test.setFileName("/cacheconnection.dcd");
		assertNotNull(acs.testIOCacheConnection(test));
		GetIOCacheTables tables = new GetIOCacheTables();
		tables.setFileName("/cacheconnection.dcd");
		tables.setSchema("APP");
		assertNull(acs.getIOCacheTables(tables).getTables().getString(), "the test table is dropped again");

		publishCacheConnection("/missing.dcd", home.resolve("missingdb").toString());
		test.setFileName("/missing.dcd");
		RemoteException e = assertThrows(RemoteException.class, () -> acs.testIOCacheConnection(test));
		assertTrue(e.getMessage().contains("missingdb"), e.getMessage());
	}

	static void publishCacheConnection(String name, String database) throws Exception
	{
		CachePhysicalStoreDefinition cps = new CachePhysicalStoreDefinition();
		cps.setObjectName(ObjectName.createName(name));
		cps.setObjectType(ObjectType.PHYSICAL_STORE);
		cps.setProperties(new HashMap());
		cps.setReferencedObjects(Collections.EMPTY_SET);
		cps.setSubType("SQL");
		cps.setDatabaseType("Derby");
		Map<String, String> params = new HashMap<String, String>();
		params.put("Database", database);
		params.put("UserName", "app");
		params.put("Password", "app");
		cps.setConnectionParams(params);
		cps.setCatalog("");
		cps.setSchema("APP");
		ISecurityToken token = ServerSecurityLibrary.getSecurityLibrary().loginAuthID(authId);
		Server.getServer().getMetadata().write(cps, true, new RepositoryContext(token, false));
	}
}
