package com.prilelin.ccs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.schemas.actuate11.CreateIOCache;
import com.obvivio.schemas.actuate11.OSICancelJob;
import com.obvivio.schemas.actuate11.OSIGetJobStatus;
import com.obvivio.schemas.actuate11.OSIGetJobStatusResponse;
import com.obvivio.schemas.actuate11.OSISubmitJob;
import com.obvivio.schemas.actuate11.wsdl.ACSSoapBindingStub;
import com.obvivio.util.SoapUtil;
import com.prilelin.ccs.batch.WorkflowTransaction;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.nie.compiler.QueryCompiler;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.sdk.scripting.ScriptingEngineTest;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.ServerSecurityLibrary;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.RemoteException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/**
 * Batch refresh jobs of caches, set up as README.md says: the repository stand-in, the integration service (in a class
 * loader of its own, as its own process would have) and the caching service, with the shipped configuration's metadata
 * entries; the caches published by the scripting engine, activated and refreshed on the caching service's SOAP port; the
 * rows queried from Derby sources through the integration service and loaded into a Derby cache database.
 */
class BatchRefreshTest
{
	@TempDir
	static Path dir;
	static String authId;
	static ACSSoapBindingStub acs;

	@BeforeAll
	static void services() throws Exception
	{
		int soapPort = RepositoryStandIn.freePort();
		RepositoryStandIn standIn = RepositoryStandIn.service(dir, "<Entry name=\"SOAPPort\">8011<", "<Entry name=\"SOAPPort\">" + soapPort + "<",
			"<Entry name=\"LogDirectory\">log<", "<Entry name=\"LogDirectory\">" + dir.resolve("log") + "<")
			.copy("etc/cachesrvr.wsdd", "etc/cachesrvrconfig.xml", "etc/intsrvrosgi.config.ini");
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
		standIn.setAISServiceURI(standIn.nwp());
		Server.main(new String[0]);

		authId = CachingServiceStart.login(new URL(SoapUtil.getDispatchURL()));
		acs = CachingServiceStart.acs(soapPort, authId);

		// the integration service gets the connections and table maps that it queries, but for the source of RETURNS
		StringBuilder service = new StringBuilder(), repository = new StringBuilder("<DefineDCD><Name>cache.dcd</Name><Type>Derby</Type>"
			+ "<ConnectionParam key='Database' value='" + dir.resolve("cachedb") + ";create=true'/><IsCacheConnection>true</IsCacheConnection>"
			+ "<ServerProperty key='Catalog' value=''/><ServerProperty key='Schema' value='APP'/></DefineDCD>");
		source("orders", "(1, 10.50), (2, 20.00), (3, 7.25)", service, repository);
		source("returns", "(1, 5.00)", service, repository);
		source("lines", "(1, 1.00)", service, repository);
		publish(standIn.nwp(), "<Script>" + service + repository + "</Script>");
	}

	/**
	 * An activated cache of a Derby table is refreshed twice as a job: the rows are queried through
	 * the integration service and loaded into a load table, which replaces the cache table; each
	 * job's status reads completed, and the job is released once read so.
	 */
	@Test
	void refreshJob() throws Exception
	{
		activate("orders", "ORDERS_CACHE");
		for (int run = 0; run < 2; run++) {
			int job = submit(acs, "/orders.icd");
			assertEquals(WorkflowTransaction.COMPLETED, waitFor(acs, job).getState(),
				() -> String.valueOf(Server.getServer().getJobTable().removeNotice(job).getError()));
			assertEquals(0, status(acs, job).getState(), "a finished job is released");
			Connection con = Server.getServer().createConnection(token(), false);
			try {
				assertNotNull(con.getCacheDataSourceDefinition(ObjectName.createName("/orders.icd")).getProperty("lastUpdate"));
			} finally {
				con.close();
			}
		}
		// a query of the source now reads the cache, but a refresh query still reads the source, through a derived table too
		RepositoryContext context = new RepositoryContext(token(), false);
		QueryInfo query = new QueryInfo("SELECT o.ID FROM (SELECT ID FROM \"/orders.sma\") o", QueryLanguage.SQL);
		assertTrue(QueryCompiler.compile(query, Server.getServer().getMetadata(), context).getPhysicalProgram(false).contains("ORDERS_CACHE"));
		query.setIsCacheUpdateQuery(true);
		assertFalse(QueryCompiler.compile(query, Server.getServer().getMetadata(), context).getPhysicalProgram(false).contains("ORDERS_CACHE"));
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
	 * A refresh whose query fails (its table map was not deployed to the integration service) ends aborted,
	 * with its error kept for the job and the cache's load lock released; a cache that is not
	 * activated is not refreshed at all.
	 */
	@Test
	void failedRefresh() throws Exception
	{
		activate("returns", "RETURNS_CACHE");
		Connection con = Server.getServer().createConnection(token(), false);
		try {
			ObjectName name = ObjectName.createName("/returns.icd");
			int job = submit(acs, "/returns.icd");
			assertEquals(WorkflowTransaction.ABORTED, waitFor(acs, job).getState());
			assertEquals("repository.NotFound", Server.getServer().getJobTable().removeNotice(job).getError().getMessageKey());
			assertEquals("false", con.getCacheDataSourceDefinition(name).getProperty("isLocked"));
			assertNull(con.getCacheDataSourceDefinition(name).getProperty("lastUpdate"));

			con.deleteCache(name, false);
			RemoteException e = assertThrows(RemoteException.class, () -> submit(acs, "/returns.icd"));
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
		activate("lines", "LINES_CACHE");
		int job = submit(acs, "/lines.icd");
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
		assertEquals(WorkflowTransaction.COMPLETED, status(acs, job).getState(), "the refused cancel left the job as it ended");
		assertNotNull(acs.oSICancelJob(cancel));
		assertEquals(0, status(acs, job).getState());
	}

	static ISecurityToken token() throws Exception
	{
		return ServerSecurityLibrary.getSecurityLibrary().loginAuthID(authId);
	}

	static int submit(ACSSoapBindingStub acs, String cache) throws Exception
	{
		OSISubmitJob request = new OSISubmitJob();
		request.setFileName(cache);
		request.setVolume("DEFAULT");
		return acs.oSISubmitJob(request).getJobId();
	}

	static OSIGetJobStatusResponse status(ACSSoapBindingStub acs, int job) throws Exception
	{
		OSIGetJobStatus request = new OSIGetJobStatus();
		request.setJobId(job);
		return acs.oSIGetJobStatus(request);
	}

	static OSIGetJobStatusResponse waitFor(ACSSoapBindingStub acs, int job) throws Exception
	{
		OSIGetJobStatusResponse status = status(acs, job);
		for (int i = 0; i < 600 && status.getState() == WorkflowTransaction.RUNNING; i++) {
			Thread.sleep(100);
			status = status(acs, job);
		}
		return status;
	}

	/**
	 * A Derby table NAME(ID, AMOUNT) with the rows; the statements that publish its connection /NAME.dcd and table map
	 * /NAME.sma to the integration service (service, whose map of RETURNS is left out), and to the repository server with
	 * the cache /NAME.icd of the map in cache.dcd (repository).
	 */
	static void source(String name, String rows, StringBuilder service, StringBuilder repository) throws Exception
	{
		String db = dir.resolve(name + "db").toString();
		try (java.sql.Connection derby = DriverManager.getConnection("jdbc:derby:" + db + ";create=true")) {
			derby.createStatement().execute("CREATE TABLE " + name + " (ID INT PRIMARY KEY, AMOUNT DECIMAL(10,2))");
			derby.createStatement().execute("INSERT INTO " + name + " VALUES " + rows);
		}
		// the integration service opens the database with its own Derby
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:derby:" + db + ";shutdown=true"));
		String dcd = "<Type>Derby</Type><ConnectionParam key='Database' value='" + db + "'/>", table = "<Table>APP." + name.toUpperCase() + "</Table>";
		service.append("<DefinePhysicalStore><Name>/" + name + ".dcd</Name>" + dcd + "</DefinePhysicalStore>");
		if (!name.equals("returns"))
			service.append("<DefineSQLDataSource><Name>/" + name + ".sma</Name><PhysicalStore>/" + name + ".dcd</PhysicalStore>" + table + "</DefineSQLDataSource>");
		repository.append("<DefineDCD><Name>" + name + ".dcd</Name>" + dcd + "</DefineDCD><DefineSMA><Name>" + name + ".sma</Name><Connection>" + name
			+ ".dcd</Connection>" + table + "</DefineSMA><DefineCache><Name>" + name + ".icd</Name><Table>" + name.toUpperCase() + "_CACHE</Table><Source>"
			+ name + ".sma</Source><Connection>cache.dcd</Connection><PrimaryKeyColumn name='ID'/></DefineCache>");
	}

	/** Runs the script with the scripting engine in its own JVM (it ends through System.exit), as the designer does; it must succeed. */
	static void publish(String nwp, String script) throws Exception
	{
		Path work = Files.createDirectories(dir.resolve("design"));
		Files.writeString(work.resolve("design.xml"), script);
		ScriptingEngineTest.run(dir.resolve("home"), work, 0, "-script", "design.xml", "-server", nwp,
			"-idapi", SoapUtil.getDispatchURL(), "-domain", "DEFAULT", "-username", "Administrator", "-password", "admin");
	}

	/** The published cache /NAME.icd created and activated in TABLE on the port. */
	static void activate(String name, String table) throws Exception
	{
		CreateIOCache create = new CreateIOCache();
		create.setFileName("/" + name + ".icd");
		create.setProperties(CachingServiceTest.properties("tableName", table, "cacheState", "ACTIVATED"));
		acs.createIOCache(create);
	}
}
