package com.prilelin.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.config.impl.ConfigDB;
import com.obvivio.config.impl.ConfigHelper;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;

import com.prilelin.metadata.mapping.DeclRDBMapper;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.metadata.schemafactory.SchemaFactory;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.sql.SQLManager;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefineSQLDataSourceTest
{
	@TempDir
	Path home;

	/**
	 * A Derby physical store and a data source over one of its tables, written to a file repository and read back;
	 * a store that cannot connect, an unknown store type and a data source over a non-SQL store.
	 */
	@Test
	void physicalStoreAndDataSourceRoundTrip() throws Exception
	{
		// the server's etc/, with the repository under the temporary home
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
		Path configFile = home.resolve("etc/intsrvrconfig.xml");
		String xml = new String(Files.readAllBytes(configFile), "UTF-8");
		Files.write(configFile, xml.replace("file://data/repository", "file://" + home.resolve("repository")).getBytes("UTF-8"));
		Files.createDirectories(home.resolve("repository"));
		System.setProperty(Util.SERVER_HOME_PROPERTY, home.toString());

		// as the service points Derby's log into its log directory
		System.setProperty("derby.stream.error.file", home.resolve("derby.log").toString());
		String db = home.resolve("shop").toString();
		try (Connection c = DriverManager.getConnection("jdbc:derby:" + db + ";create=true");
				Statement s = c.createStatement())
		{
			s.execute("CREATE TABLE CUSTOMERS (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40))");
			s.execute("CREATE TABLE ORDERS (ID INTEGER NOT NULL PRIMARY KEY, TOTAL DECIMAL(9,2))");
		}

		// as the integration service sets up its configuration and repository
		ServerConfig.initializeServerConfigUtil();
		ConfigDB config = new ConfigDB(Util.getConfigPath() + "/intsrvrconfig.xml");
		ConfigUtil.setConfigDB(config);
		RepositoryClient repository = new RepositoryClient(ConfigHelper.getValueAsString("Metadata/Location"),
				config.getValueAsInteger("Resource Management/Repository Cache Timeout"));
		RepositoryContext context = RepositoryContext.getSystemContext("default", true);

		ObjectName storeName = ObjectName.createName("/Shop");
		Map cnparams = new HashMap();
		cnparams.put("Database", db);
		assertNull(DefineOperations.definePhysicalStore(repository, false, storeName, "the shop", null, "Derby", null,
				cnparams, context));

		String rxm = "<document><version>3.0</version>"
				+ "<element name=\"customer\" table=\"APP.CUSTOMERS\" ckey=\"ID\" arity=\"MULTIPLE\">"
				+ "<element name=\"id\">ID</element><element name=\"name\" arity=\"OPTIONAL\">NAME</element>"
				+ "</element></document>";
		ObjectName dsName = ObjectName.createName("/Customers");
		DefineOperations.defineSQLDataSource(repository, false, dsName, "customers", null, storeName,
				new StringReader(rxm), context);

		PhysicalStoreDefinition ps = (PhysicalStoreDefinition) repository.read(storeName, false, context);
		assertEquals(ObjectType.PHYSICAL_STORE, ps.getObjectType());
		assertEquals("SQL", ps.getSubType());
		assertEquals("Derby", ps.getDatabaseType());
		assertEquals("the shop", ps.getDescription());
		assertEquals(db, ps.getMappedConnectionParams(context).get("Database"));

		SQLDataSourceDefinition ds = (SQLDataSourceDefinition) repository.read(dsName, false, context);
		assertEquals(ObjectType.MAP, ds.getObjectType());
		assertEquals(storeName.getQualifiedName(), ds.getPhysicalStore().getQualifiedName());
		String schema = ds.getSchema().toString();
		assertTrue(schema.contains("customer") && schema.contains("name"), schema);
		assertTrue(!schema.contains("ORDERS") && !schema.contains("TOTAL"), schema);
		assertEquals(schema, new XMLSchema(schema).toString());
		XML_RDB_Map map = DeclRDBMapper.createCustomMap(SQLManager.getMetadata("Derby", cnparams, null, null, null, null),
				new StringReader(rxm));
		assertEquals(new SchemaFactory(map).convertMapToXMLSchema(false).toString(), schema);

		// an element may take its rows from a computed table that the map declares
		String computed = "<document><version>3.0</version><computedtable name=\"BIG\" key=\"ID\">SELECT ID, TOTAL FROM APP.ORDERS"
				+ " WHERE TOTAL &gt; 10</computedtable><element name=\"order\" table=\"BIG\" ckey=\"ID\" arity=\"MULTIPLE\">"
				+ "<element name=\"total\">TOTAL</element></element></document>";
		DefineOperations.defineSQLDataSource(repository, false, ObjectName.createName("/BigOrders"), null, null, storeName,
				new StringReader(computed), context);
		schema = ((SQLDataSourceDefinition) repository.read(ObjectName.createName("/BigOrders"), false, context)).getSchema().toString();
		assertTrue(schema.contains("order") && schema.contains("total"), schema);

		// a store that cannot connect is still written, with the failure as a warning
		cnparams.put("Database", home.resolve("missing").toString());
		assertNotNull(DefineOperations.definePhysicalStore(repository, false, ObjectName.createName("/Missing"), null, null,
				"Derby", null, cnparams, context));
		assertTrue(repository.exists(ObjectName.createName("/Missing"), context));
		LocalizedException e = assertThrows(LocalizedException.class, () -> DefineOperations.definePhysicalStore(
				repository, false, ObjectName.createName("/Other"), null, null, "NoSuchType", null, cnparams, context));
		assertEquals("metadata.UnknownPhysicalStoreType", e.getMessageKey());
		e = assertThrows(LocalizedException.class, () -> DefineOperations.defineSQLDataSource(repository, false,
				ObjectName.createName("/Again"), null, null, dsName, new StringReader(rxm), context));
		assertEquals("metadata.SQLPhysicalStoreExpected", e.getMessageKey());
	}
}
