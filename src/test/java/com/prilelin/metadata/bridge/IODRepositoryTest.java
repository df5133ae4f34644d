package com.prilelin.metadata.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.config.impl.ConfigHelper;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.istudio.iod.model.IRelationalMap;
import com.prilelin.metadata.CachePhysicalStoreDefinition;
import com.prilelin.metadata.DefineOperations;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.metadata.SQLDataSourceDefinition;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ServerSecurityLibrary;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/**
 * Metadata kept as the design model (EMF XMI) in an iserver:// repository, the repository server's volume,
 * and read back as it was kept (a cache connection as a cache connection).
 */
class IODRepositoryTest
{
	@TempDir
	static Path dir;

	static RepositoryStandIn standIn;
	static RepositoryClient repository;
	static RepositoryContext admin;

	@BeforeAll
	static void setup() throws Exception
	{
		standIn = new RepositoryStandIn(dir, "<Entry name=\"Location\">file://data/repository<", "<Entry name=\"Location\">iserver://<");
		RepositoryStandIn.fetchKeys();
		standIn.copy("etc"); // the rest of the server's etc/ (database types) beside the stand-in's configuration
		ServerSecurityLibrary lib = new ServerSecurityLibrary(ConfigUtil.getConfigDB(), false, true);
		repository = new RepositoryClient(ConfigHelper.getValueAsString("Metadata/Location"), 1800);
		admin = new RepositoryContext(lib.loginUnPw("Administrator", "admin", "Sales Volume"), false);
	}

	@Test
	void storeAndDataSourceAreKeptAsDesignModelAndReadBack() throws Exception
	{
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		String db = dir.resolve("shop").toString();
		try (Connection c = DriverManager.getConnection("jdbc:derby:" + db + ";create=true", "shop", "s3cret");
				Statement s = c.createStatement())
		{
			s.execute("CREATE TABLE APP.CUSTOMERS (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40))");
		}

		ObjectName storeName = ObjectName.createName("/Sales/shop.dcd");
		Map cnparams = new HashMap();
		cnparams.put("Database", db);
		cnparams.put("username", "shop");
		cnparams.put("password", "s3cret");
		DefineOperations.definePhysicalStore(repository, false, storeName, "the shop", null, "Derby", null, cnparams, admin);
		String rxm = "<document><version>3.0</version>"
				+ "<element name=\"customer\" table=\"APP.CUSTOMERS\" ckey=\"ID\" arity=\"MULTIPLE\">"
				+ "<element name=\"id\">ID</element><element name=\"name\" arity=\"OPTIONAL\">NAME</element>"
				+ "</element></document>";
		ObjectName dsName = ObjectName.createName("/Sales/customers.sma");
		DefineOperations.defineSQLDataSource(repository, false, dsName, "customers", null, storeName, new StringReader(rxm), admin);

		// the volume holds design model files: a relational connection with its password encrypted, a relational map
		String files;
		try (Stream<Path> s = Files.walk(standIn.volume.resolve("files")))
		{
			files = s.filter(Files::isRegularFile).map(p -> {
				try { return new String(Files.readAllBytes(p), "UTF-8"); } catch (Exception e) { throw new RuntimeException(e); }
			}).collect(Collectors.joining("\n"));
		}
		assertTrue(files.contains("IRelationalConnection") && files.contains("IRelationalMap"), files);
		assertFalse(files.contains("s3cret"), files);

		PhysicalStoreDefinition ps = (PhysicalStoreDefinition) repository.read(storeName, false, admin);
		assertEquals(ObjectType.PHYSICAL_STORE, ps.getObjectType());
		assertEquals("SQL", ps.getSubType());
		assertEquals("Derby", ps.getDatabaseType());
		assertEquals(db, ps.getUnmappedConnectionParams().get("Database"));
		assertEquals("s3cret", ps.getUnmappedConnectionParams().get("password"));

		SQLDataSourceDefinition ds = (SQLDataSourceDefinition) repository.read(dsName, false, admin);
		assertEquals(storeName.getQualifiedName(), ds.getPhysicalStore().getQualifiedName());
		assertEquals("APP.CUSTOMERS", ds.getSQLMetadata().getOnlyTable().getQualifiedName());
		String schema = ds.getSchema().toString();
		assertTrue(schema.contains("ID") && schema.contains("NAME"), schema);

		// the map as the design model, its connection resolving to the store's resource
		IRelationalMap map = (IRelationalMap) repository.getRawSource(dsName, admin);
		assertEquals("APP.CUSTOMERS", map.getTableName());
		assertEquals(2, map.getColumns().getColumns().size());
		assertEquals("iod:///Sales/shop.dcd", EcoreUtil.getURI(map.getConnection()).trimFragment().toString());
		// the format's shared set keeps nothing of what it read
		assertNull(map.eResource().getResourceSet());
	}

	@Test
	void cacheConnectionRoundTrips() throws Exception
	{
		ObjectName name = ObjectName.createName("/Sales/cache.dcd");
		CachePhysicalStoreDefinition cps = new CachePhysicalStoreDefinition();
		cps.setObjectName(name);
		cps.setObjectType(ObjectType.PHYSICAL_STORE);
		cps.setReferencedObjects(Collections.EMPTY_SET);
		cps.setSubType("SQL");
		cps.setDatabaseType("Derby");
		cps.setCatalog("");
		cps.setSchema("ICD");
		Map cnparams = new HashMap();
		cnparams.put("Database", dir.resolve("cachedb").toString());
		cps.setConnectionParams(cnparams);
		repository.write(cps, false, admin);

		IRepositoryObject back = repository.read(name, false, admin);
		assertTrue(back instanceof CachePhysicalStoreDefinition, back.getClass().getName());
		assertEquals("", ((CachePhysicalStoreDefinition) back).getCatalog());
		assertEquals("ICD", ((CachePhysicalStoreDefinition) back).getSchema());
		assertEquals("Derby", ((CachePhysicalStoreDefinition) back).getDatabaseType());
		assertTrue(Files.readString(standIn.volume.resolve("files/Sales/cache.dcd")).contains("isCacheConnection=\"true\""));
	}
}
