package com.prilelin.ccs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.schemas.actuate11.*;
import com.obvivio.schemas.actuate11.wsdl.ACSSoapBindingStub;

import java.io.StringReader;
import java.net.URL;
import java.nio.file.Path;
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

import com.prilelin.metadata.CacheDataSourceDefinition;
import com.prilelin.metadata.CachePhysicalStoreDefinition;
import com.prilelin.metadata.DefineOperations;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.ServerSecurityLibrary;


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
		CachingServiceStart start = new CachingServiceStart(home);
		// its caches are written through the metadata API, whose ICD form on the repository server's volume has no table name
		// (the designer's is published in BatchRefreshTest): a file repository of its own
		CachingServiceStart.replace(start.etc.resolve("cachesrvrconfig.xml"), "iserver://127.0.0.1:8000", "file://" + home.resolve("repository"));
		output = start.start();
		authId = CachingServiceStart.login(new URL("http://127.0.0.1:" + start.repositoryPort));
		acs = CachingServiceStart.acs(start.soapPort, authId);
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
		AtomicConnection connection = new AtomicConnection("Derby", Map.of("Database", database, "UserName", "app", "Password", "app"));
		try {
			assertTrue(connection.doesTableExist("", "", "ORDERS"), "an empty schema name finds the table in any schema");
		} finally {
			connection.close();
		}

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
		publishCacheConnection("/cacheconnection.dcd", home.resolve("cachetestdb") + ";create=true", authId);
		TestIOCacheConnection test = new TestIOCacheConnection();
		test.setFileName("/cacheconnection.dcd");
		assertNotNull(acs.testIOCacheConnection(test));
		GetIOCacheTables tables = new GetIOCacheTables();
		tables.setFileName("/cacheconnection.dcd");
		tables.setSchema("APP");
		assertNull(acs.getIOCacheTables(tables).getTables().getString(), "the test table is dropped again");

		publishCacheConnection("/missing.dcd", home.resolve("missingdb").toString(), authId);
		test.setFileName("/missing.dcd");
		RemoteException e = assertThrows(RemoteException.class, () -> acs.testIOCacheConnection(test));
		assertTrue(e.getMessage().contains("missingdb"), e.getMessage());
	}

	/**
	 * A cache of a Derby source in a Derby cache database: compiled (leaving nothing behind),
	 * activated, deactivated, reactivated and deleted with its tables.
	 */
	@Test
	void cacheLifeCycle() throws Exception
	{
		String sales = home.resolve("salesdb").toString();
		try (java.sql.Connection derby = DriverManager.getConnection("jdbc:derby:" + sales + ";create=true", "app", "app")) {
			derby.createStatement().execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, AMOUNT DECIMAL(10,2))");
		}
		String cachedb = home.resolve("ordercachedb") + ";create=true";
		publishCacheConnection("/ordercache.dcd", cachedb, authId);
		RepositoryContext context = new RepositoryContext(ServerSecurityLibrary.getSecurityLibrary().loginAuthID(authId), false);
		RepositoryClient metadata = Server.getServer().getMetadata();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Database", sales);
		params.put("UserName", "app");
		params.put("Password", "app");
		DefineOperations.definePhysicalStore(metadata, false, ObjectName.createName("/sales.dcd"), "", null, "Derby", null, params, context);
		DefineOperations.defineSQLDataSource(metadata, false, ObjectName.createName("/orders.sma"), "", null, ObjectName.createName("/sales.dcd"),
				new StringReader("<document><version>3.0</version><element name=\"row\" table=\"APP.ORDERS\" ckey=\"ID\" arity=\"MULTIPLE\">"
						+ "<element name=\"ID\" arity=\"OPTIONAL\">ID</element><element name=\"AMOUNT\" arity=\"OPTIONAL\">AMOUNT</element></element></document>"),
				context);

		CompileIOCache compile = new CompileIOCache();
		compile.setCacheDatabaseConnectionName("/ordercache.dcd");
		compile.setSourceName("/orders.sma");
		compile.setSuggestedTableName("ORDERS_CACHE");
		compile.setColumnNames(strings("ID", "AMOUNT"));
		compile.setPrimaryKey(strings("ID"));
		SQLColumn[] columns = acs.compileIOCache(compile).getSQLTable().getColumns().getSQLColumn();
		assertEquals(Arrays.asList("ID", "AMOUNT"), Arrays.asList(columns[0].getName(), columns[1].getName()));
		assertEquals(Arrays.asList(), tables("/ordercache.dcd"), "compiling leaves no table behind");

		CacheDataSourceDefinition cache = new CacheDataSourceDefinition(ObjectName.createName("/ordercache.dcd"), ObjectName.createName("/orders.sma"),
				"ORDERS_CACHE", new String[] {"ID", "AMOUNT"}, null, new String[] {"ID"}, null, false, null, null, context);
		cache.setObjectName(ObjectName.createName("/orders.icd"));
		cache.setProperties(new HashMap());
		cache.setReferencedObjects(Collections.EMPTY_SET);
		cache.setRepositoryClient(metadata);
		cache.getMapping();
		metadata.write(cache, true, context);

		CreateIOCache create = new CreateIOCache();
		create.setFileName("/orders.icd");
		create.setProperties(properties("tableName", "ORDERS_CACHE", "cacheState", "ACTIVATED"));
		acs.createIOCache(create);
		assertTrue(tables("/ordercache.dcd").contains("ORDERS_CACHE"), tables("/ordercache.dcd").toString());
		GetIOCacheDefinitionResponse definition = definition("/orders.icd");
		assertEquals("/orders.sma", definition.getDataSource());
		assertEquals("ORDERS_CACHE", definition.getTableName());
		assertEquals("ACTIVATED", state(definition));
		assertThrows(RemoteException.class, () -> acs.createIOCache(create), "an activated cache is not activated again");

		UpdateIOCache update = new UpdateIOCache();
		update.setFileName("/orders.icd");
		update.setProperties(properties("cacheState", "DEACTIVATED"));
		acs.updateIOCache(update);
		assertEquals("DEACTIVATED", state(definition("/orders.icd")));
		assertThrows(RemoteException.class, () -> acs.updateIOCache(update), "only an activated cache is deactivated");
		update.setProperties(properties("cacheState", "ACTIVATED"));
		acs.updateIOCache(update);
		assertEquals("ACTIVATED", state(definition("/orders.icd")));

		DeleteIOCache delete = new DeleteIOCache();
		delete.setFileName("/orders.icd");
		delete.setRemoveDDL(true);
		acs.deleteIOCache(delete);
		assertEquals("DEFAULT", state(definition("/orders.icd")));
		assertFalse(tables("/ordercache.dcd").contains("ORDERS_CACHE"), "the tables are dropped");

		// activated again, its refresh job takes no parameters (only SQL Server, Oracle and DB2 caches have an update signature);
		// cleaning resets it as the delete did, after which it has no job
		acs.createIOCache(create);
		GetReportParametersProxy parameters = new GetReportParametersProxy();
		parameters.setFileName("/orders.icd");
		assertNull(acs.getReportParametersProxy(parameters).getParameters().getPropertyValue());
		CleanIOCache clean = new CleanIOCache();
		clean.setFileName("/orders.icd");
		assertNotNull(acs.cleanIOCache(clean));
		assertEquals("DEFAULT", state(definition("/orders.icd")));
		assertFalse(tables("/ordercache.dcd").contains("ORDERS_CACHE"), "the tables are dropped");
		RemoteException e = assertThrows(RemoteException.class, () -> acs.getReportParametersProxy(parameters));
		assertTrue(e.getMessage().contains("/orders.icd"), e.getMessage());
	}

	/** The security library drops the adapter of the caller's volume; the next call logs in through a new one. */
	@Test
	void invalidateSecurityCache() throws Exception
	{
		assertNotNull(acs.invalidateSecurityCache(new InvalidateSecurityCacheRequest()));
		assertArrayEquals(new String[] {"Derby"}, acs.getDatabaseConnectionTypes(new GetDatabaseConnectionTypes()).getDatabaseTypes().getString());
	}

	static ArrayOfString strings(String... texts)
	{
		ArrayOfString array = new ArrayOfString();
		array.setString(texts);
		return array;
	}

	static List<String> tables(String store) throws Exception
	{
		GetIOCacheTables tables = new GetIOCacheTables();
		tables.setFileName(store);
		tables.setSchema("APP");
		String[] names = acs.getIOCacheTables(tables).getTables().getString();
		return names == null ? Arrays.asList() : Arrays.asList(names);
	}

	static GetIOCacheDefinitionResponse definition(String cache) throws Exception
	{
		GetIOCacheDefinition request = new GetIOCacheDefinition();
		request.setFileName(cache);
		return acs.getIOCacheDefinition(request);
	}

	static String state(GetIOCacheDefinitionResponse definition)
	{
		for (PropertyValue p : definition.getProperties().getPropertyValue())
			if (p.getName().equals("cacheState"))
				return p.getValue();
		return null;
	}

	static void publishCacheConnection(String name, String database, String authId) throws Exception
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
