package com.prilelin.ccs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.schemas.actuate11.ArrayOfPropertyValue;
import com.obvivio.schemas.actuate11.OSICancelJob;
import com.obvivio.schemas.actuate11.OSIGetJobStatus;
import com.obvivio.schemas.actuate11.OSIGetJobStatusResponse;
import com.obvivio.schemas.actuate11.OSISubmitJob;
import com.obvivio.schemas.actuate11.PropertyValue;
import com.obvivio.schemas.actuate11.wsdl.ACSSoapBindingStub;
import com.obvivio.util.SoapUtil;
import com.prilelin.ccs.batch.WorkflowTransaction;
import com.prilelin.metadata.CacheDataSourceDefinition;
import com.prilelin.metadata.CachePhysicalStoreDefinition;
import com.prilelin.metadata.DefineOperations;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.ServerSecurityLibrary;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.RemoteException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/**
 * Batch refresh jobs of caches: the caching service and the integration service started in this JVM,
 * each on a file repository of its own, the cache rows queried from a Derby source through the
 * integration service and loaded into a Derby cache database, the jobs submitted and followed on the
 * caching service's SOAP port.
 */
class BatchRefreshTest
{
	@TempDir
	static Path dir;
	static String authId;
	static String nwp;
	static ACSSoapBindingStub acs;

	@BeforeAll
	static void services() throws Exception
	{
		int soapPort = RepositoryStandIn.freePort();
		int nwpPort = RepositoryStandIn.service(dir, "<Entry name=\"SOAPPort\">8011<", "<Entry name=\"SOAPPort\">" + soapPort + "<",
			"<Entry name=\"LogDirectory\">log<", "<Entry name=\"LogDirectory\">" + dir.resolve("log") + "<")
			.copy("etc/cachesrvr.wsdd").nwpPort;
		Path etc = dir.resolve("home/etc");
		Files.write(etc.resolve("cachesrvrconfig.xml"), new String(Files.readAllBytes(Paths.get("etc/cachesrvrconfig.xml")), "UTF-8")
			.replace("file://data/repository", "file://" + dir.resolve("cacherepository"))
			.replace("<Entry name=\"Integration Service\">DEFAULT<", "<Entry name=\"Integration Service\">nie:nwp://127.0.0.1:" + nwpPort + "<")
			.getBytes("UTF-8"));
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		// the integration service keeps its security library and configuration apart, as its own process would
		List<URL> urls = new ArrayList<URL>();
		for (String p : System.getProperty("java.class.path").split(File.pathSeparator))
			urls.add(new File(p).toURI().toURL());
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		Thread.currentThread().setContextClassLoader(loader);
		try {
			loader.loadClass("com.prilelin.nie.server.Server").getConstructor().newInstance();
		} finally {
			Thread.currentThread().setContextClassLoader(BatchRefreshTest.class.getClassLoader());
		}
		Server.main(new String[0]);
		nwp = "nie:nwp://127.0.0.1:" + nwpPort;

		authId = CachingServiceStart.login(new URL(SoapUtil.getDispatchURL()));
		acs = CachingServiceStart.acs(soapPort, authId);
	}

	/**
	 * An activated cache of a Derby table is refreshed twice as a job: the rows are queried through
	 * the integration service and loaded into a load table, which replaces the cache table; each
	 * job's status reads completed, and the job is released once read so.
	 */
	@Test
	void refreshJob() throws Exception
	{
		source("orders", "(1, 10.50), (2, 20.00), (3, 7.25)", true);
		cache("orders", "ORDERS_CACHE");
		for (int run = 0; run < 2; run++) {
			int job = submit("/orders.icd");
			assertEquals(WorkflowTransaction.COMPLETED, waitFor(job).getState(),
				() -> String.valueOf(Server.getServer().getJobTable().removeNotice(job).getError()));
			assertEquals(0, status(job).getState(), "a finished job is released");
			Connection con = Server.getServer().createConnection(token(), false);
			try {
				assertNotNull(con.getCacheDataSourceDefinition(ObjectName.createName("/orders.icd")).getProperty("lastUpdate"));
			} finally {
				con.close();
			}
		}
		List<String> rows = new ArrayList<String>();
		try (java.sql.Connection derby = DriverManager.getConnection("jdbc:derby:" + dir.resolve("cachedb"), "app", "app");
			ResultSet rs = derby.createStatement().executeQuery("SELECT ID, AMOUNT FROM APP.ORDERS_CACHE ORDER BY ID")) {
			while (rs.next())
				rows.add(rs.getInt(1) + ":" + rs.getBigDecimal(2));
			assertFalse(derby.getMetaData().getTables(null, "APP", "S_ORDERS_CACHE", null).next(), "the load table became the cache table");
		}
		assertEquals(List.of("1:10.50", "2:20.00", "3:7.25"), rows, "the second refresh replaced the rows of the first");
	}

	/**
	 * A refresh whose query fails (its source is unknown to the integration service) ends aborted,
	 * with its error kept for the job and the cache's load lock released; a cache that is not
	 * activated is not refreshed at all.
	 */
	@Test
	void failedRefresh() throws Exception
	{
		source("returns", "(1, 5.00)", false);
		cache("returns", "RETURNS_CACHE");
		Connection con = Server.getServer().createConnection(token(), false);
		try {
			ObjectName name = ObjectName.createName("/returns.icd");
			int job = submit("/returns.icd");
			assertEquals(WorkflowTransaction.ABORTED, waitFor(job).getState());
			assertEquals("repository.NotFound", Server.getServer().getJobTable().removeNotice(job).getError().getMessageKey());
			assertEquals("false", con.getCacheDataSourceDefinition(name).getProperty("isLocked"));
			assertNull(con.getCacheDataSourceDefinition(name).getProperty("lastUpdate"));

			con.deleteCache(name, false);
			RemoteException e = assertThrows(RemoteException.class, () -> submit("/returns.icd"));
			assertTrue(e.getMessage().contains("not Activated"), e.getMessage());
		} finally {
			con.close();
		}
	}

	/**
	 * A job is cancelled by its number through the port: once its refresh has ended, the service
	 * refuses the cancel as not running; once the job is released by its status read, there is
	 * nothing left to cancel and the call does nothing.
	 */
	@Test
	void cancelEndedJob() throws Exception
	{
		source("lines", "(1, 1.00)", true);
		cache("lines", "LINES_CACHE");
		int job = submit("/lines.icd");
		JobTable.JobEntry entry = Server.getServer().getJobTable().get(job);
		Connection con = Server.getServer().createConnection(token(), false);
		try {
			for (int i = 0; i < 600 && con.getCacheUpdateStatus(entry.objectName, entry.wtid).getState() == WorkflowTransaction.RUNNING; i++)
				Thread.sleep(100);
		} finally {
			con.close();
		}
		OSICancelJob cancel = new OSICancelJob();
		cancel.setJobId(job);
		RemoteException e = assertThrows(RemoteException.class, () -> acs.oSICancelJob(cancel));
		assertTrue(e.getMessage().contains(entry.wtid), e.getMessage());
		assertEquals(WorkflowTransaction.COMPLETED, status(job).getState(), "the refused cancel left the job as it ended");
		assertNotNull(acs.oSICancelJob(cancel));
		assertEquals(0, status(job).getState());
	}

	static ISecurityToken token() throws Exception
	{
		return ServerSecurityLibrary.getSecurityLibrary().loginAuthID(authId);
	}

	static int submit(String cache) throws Exception
	{
		OSISubmitJob request = new OSISubmitJob();
		request.setFileName(cache);
		request.setVolume("DEFAULT");
		return acs.oSISubmitJob(request).getJobId();
	}

	static OSIGetJobStatusResponse status(int job) throws Exception
	{
		OSIGetJobStatus request = new OSIGetJobStatus();
		request.setJobId(job);
		return acs.oSIGetJobStatus(request);
	}

	static OSIGetJobStatusResponse waitFor(int job) throws Exception
	{
		OSIGetJobStatusResponse status = status(job);
		for (int i = 0; i < 600 && status.getState() == WorkflowTransaction.RUNNING; i++) {
			Thread.sleep(100);
			status = status(job);
		}
		return status;
	}

	/** A Derby table NAME(ID, AMOUNT) with the rows, its source /NAME.sma in the caching service's repository and, if asked, the integration service's. */
	static void source(String name, String rows, boolean inService) throws Exception
	{
		String db = dir.resolve(name + "db").toString();
		try (java.sql.Connection derby = DriverManager.getConnection("jdbc:derby:" + db + ";create=true", "app", "app")) {
			derby.createStatement().execute("CREATE TABLE " + name + " (ID INT PRIMARY KEY, AMOUNT DECIMAL(10,2))");
			derby.createStatement().execute("INSERT INTO " + name + " VALUES " + rows);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("Database", db);
		params.put("UserName", "app");
		params.put("Password", "app");
		String rxm = "<document><version>3.0</version><element name=\"row\" table=\"APP." + name.toUpperCase() + "\" ckey=\"ID\" arity=\"MULTIPLE\">"
			+ "<element name=\"ID\" arity=\"OPTIONAL\">ID</element><element name=\"AMOUNT\" arity=\"OPTIONAL\">AMOUNT</element></element></document>";
		ObjectName store = ObjectName.createName("/" + name + ".dcd"), source = ObjectName.createName("/" + name + ".sma");
		RepositoryContext context = new RepositoryContext(token(), false);
		RepositoryClient metadata = Server.getServer().getMetadata();
		DefineOperations.definePhysicalStore(metadata, false, store, "", null, "Derby", null, params, context);
		DefineOperations.defineSQLDataSource(metadata, false, source, "", null, store, new StringReader(rxm), context);
		// the integration service opens the database with its own Derby
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:derby:" + db + ";shutdown=true"));
		if (inService) {
			IConnection service = (IConnection) ConnectionFactory.connect(nwp, "DEFAULT", "Administrator", "admin");
			service.getMetadataOperations().definePhysicalStore(true, store, "", null, "Derby", null, params);
			service.getMetadataOperations().defineSQLDataSource(true, source, "", null, store, new StringReader(rxm));
			service.close();
		}
	}

	/** The cache /NAME.icd of /NAME.sma in TABLE of the Derby cache database, published as the designer does and activated. */
	static void cache(String name, String table) throws Exception
	{
		RepositoryContext context = new RepositoryContext(token(), false);
		RepositoryClient metadata = Server.getServer().getMetadata();
		ObjectName store = ObjectName.createName("/cache.dcd");
		if (!metadata.exists(store, context)) {
			CachePhysicalStoreDefinition cps = new CachePhysicalStoreDefinition();
			cps.setObjectName(store);
			cps.setObjectType(ObjectType.PHYSICAL_STORE);
			cps.setProperties(new HashMap());
			cps.setReferencedObjects(Collections.EMPTY_SET);
			cps.setSubType("SQL");
			cps.setDatabaseType("Derby");
			Map<String, String> params = new HashMap<String, String>();
			params.put("Database", dir.resolve("cachedb") + ";create=true");
			params.put("UserName", "app");
			params.put("Password", "app");
			cps.setConnectionParams(params);
			cps.setCatalog("");
			cps.setSchema("APP");
			metadata.write(cps, true, context);
		}
		CacheDataSourceDefinition cache = new CacheDataSourceDefinition(store, ObjectName.createName("/" + name + ".sma"),
			table, new String[] {"ID", "AMOUNT"}, null, new String[] {"ID"}, null, false, null, null, context);
		cache.setObjectName(ObjectName.createName("/" + name + ".icd"));
		cache.setProperties(new HashMap());
		cache.setReferencedObjects(Collections.EMPTY_SET);
		cache.setRepositoryClient(metadata);
		cache.getMapping();
		metadata.write(cache, true, context);
		PropertyValue tableName = new PropertyValue(), state = new PropertyValue();
		tableName.setName("tableName");
		tableName.setValue(table);
		state.setName("cacheState");
		state.setValue("ACTIVATED");
		ArrayOfPropertyValue props = new ArrayOfPropertyValue();
		props.setPropertyValue(new PropertyValue[] {tableName, state});
		Connection con = Server.getServer().createConnection(token(), false);
		try {
			con.updateCache(cache.getObjectName(), props);
		} finally {
			con.close();
		}
	}
}
