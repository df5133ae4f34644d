/*
 * Starts the integration service in this JVM with HTTP disabled and runs the shell's metadata,
 * configuration and statistics commands against it over NWP. The commands run first in piped
 * sessions whose outputs are indexed by command, then as standalone processes that see what the
 * sessions left behind. Setup also copies the service home into home2 with its own free NWP port.
 * This lets the shutdown test start a second service process there and stop it through the shell
 * without touching the in-JVM one.
 */
package com.prilelin.nie.server.nwp;

import static com.prilelin.nie.server.nwp.ShellSession.java;
import static com.prilelin.nie.server.nwp.ShellSession.shell;
import static com.prilelin.nie.server.nwp.ShellSession.standalone;
import static com.prilelin.nie.server.nwp.ShellSession.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilelin.nie.server.Server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/**
 * The command shell's metadata and admin operations against the integration service over nie:nwp:
 * in a piped shell session and standalone with -server -d -u -p.
 */
class ShellMetadataOperationsTest
{
	@TempDir
	static Path dir;

	static String nwp;
	/**
	 * The NWP port written into home2's config; the shutdown test's shell connects to it.
	 */
	static int home2Port;

	@BeforeAll
	static void service() throws Exception
	{
		RepositoryStandIn standIn = RepositoryStandIn.service(dir,
			"<Node name=\"HTTP\">\n\t\t\t<Entry name=\"Enabled\">true", "<Node name=\"HTTP\">\n\t\t\t<Entry name=\"Enabled\">false");
		int port = standIn.nwpPort;
		// a second home for a service process of its own, which the shutdown test stops
		Path config = dir.resolve("home/etc/intsrvrconfig.xml");
		String xml = Files.readString(config);
		// Files.walk lists each directory before its contents, and Files.copy of a directory makes
		// an empty one, so the tree is rebuilt in order; copy wraps checked exceptions because
		// forEach cannot throw them.
		Files.walk(dir.resolve("home")).forEach(f -> copy(f, dir.resolve("home2").resolve(dir.resolve("home").relativize(f))));
		home2Port = RepositoryStandIn.freePort();
		// Replacing the NWP port entry gives the second process a free port of its own, so it does
		// not clash with the service started here.
		Files.writeString(dir.resolve("home2/etc/intsrvrconfig.xml"), xml.replace("<Entry name=\"Port\">" + port + "<", "<Entry name=\"Port\">" + home2Port + "<"));
		new Server();
		nwp = standIn.nwp();
		// Table T backs the SQL data source defined in the view test.
		try (Connection db = DriverManager.getConnection("jdbc:derby:memory:md;create=true"); Statement st = db.createStatement()) {
			st.execute("CREATE TABLE T (ID INT)");
		}
	}

	private static void copy(Path from, Path to)
	{
		try {
			Files.copy(from, to);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	void foldersCopyDeleteAndExistence() throws Exception
	{
		// r[i] is the output of the i-th command; an output of just the prompt [> means the
		// command printed nothing.
		String[] r = shell(nwp, "CreateFolder -name /f", "CheckMetadataObjectExistence -name /f",
			"DefinePhysicalStore -name /f/ps -type Derby -cn:Database memory:md", "CopyMetadataObject -src /f/ps -target /f/ps2",
			"CopyMetadataObject -src /f/ps -target /f/ps2", "DeleteMetadataObject -name /f/ps", "CheckMetadataObjectExistence -name /f/ps",
			"DeleteMetadataObject -name /f/ps", "CopyMetadataObject -src /f/ps2");
		assertTrue(r[1].contains("The specified object exists in the metadata repository."), r[1]);
		assertEquals("[> ", r[3]);
		// The second copy to /f/ps2 finds the first copy's result already in place.
		assertTrue(r[4].contains("repository.ObjectAlreadyExists(/f/ps2)"), r[4]);
		assertTrue(r[6].contains("The specified object does not exist in the metadata repository."), r[6]);
		assertTrue(r[7].contains("repository.NotFound(/f/ps)"), r[7]);
		assertTrue(r[8].contains("sdk.commandline.MissingArgument(-target)"), r[8]);
		// The standalone calls see /f/ps2 created in the session, since both talk to the same
		// service.
		assertTrue(standalone(nwp, 0, "CheckMetadataObjectExistence", "-name", "/f/ps2").contains("object exists"));
		standalone(nwp, 0, "DeleteMetadataObject", "-name", "/f/ps2");
		assertTrue(standalone(nwp, 0, "CheckMetadataObjectExistence", "-name", "/f/ps2").contains("does not exist"));
	}

	@Test
	void viewAndQueryFunctionDefinitions() throws Exception
	{
		Path q = dir.resolve("v.sql");
		Files.writeString(q, "SELECT ID FROM \"/md/ds\"");
		Path schema = dir.resolve("v.xsd");
		// The store starts on memory:x, and SetConnectionParams moves it to memory:md, where table
		// T exists, before the SQL data source is defined on it.
		String[] r = shell(nwp, "CreateFolder -name /md", "DefinePhysicalStore -name /md/ps -type Derby -cn:Database memory:x",
			"SetConnectionParams -ps /md/ps -cn:Database memory:md -cn:User app", "GetConnectionParams -ps /md/ps",
			"GetConnectionString -ps /md/ps", "DefineSQLDataSource -name /md/ds -ps /md/ps -table APP.T",
			"DefineViewDataSource -name /md/v -description a_view -prop:color red -query " + q,
			"GetDescription -name /md/v", "GetProperties -name /md/v", "GetDataSourceSchema -ds /md/v -file " + schema,
			"SetDescription -name /md/v -description other", "SetProperty -name /md/v -property size -value big",
			"DefineQueryFunction -name /md/f -query " + q, "GetDataSourceSchema -ds /md/f", "GetConnectionString -ps /md/v",
			"DefineViewDataSource -name /md/v2 -query " + dir.resolve("nosuch.sql"));
		assertTrue(r[3].contains("\nDatabase = memory:md\n") && r[3].contains("\nUser = app\n"), r[3]);
		// The two connection parameters may come out in either order.
		assertTrue(r[4].contains("\nDatabase=memory:md;User=app\n") || r[4].contains("\nUser=app;Database=memory:md\n"), r[4]);
		assertEquals("[> ", r[5]);
		assertEquals("\na_view\n\n[> ", r[7]);
		assertEquals("\ncolor = red\n\n[> ", r[8]);
		assertTrue(Files.readString(schema).contains("<xsd:element name=\"ID\" type=\"xsd:int\""), Files.readString(schema));
		// GetDataSourceSchema on a query function and GetConnectionString on a view are both
		// refused by object type.
		assertTrue(r[13].contains("metadata.DataSourceExpected(/md/f)"), r[13]);
		assertTrue(r[14].contains("metadata.PhysicalStoreExpected(/md/v)"), r[14]);
		assertTrue(r[15].contains("sdk.FileNotFound"), r[15]);

		// SetDescription in the session replaced a_view.
		assertEquals("\nother\n\n", standalone(nwp, 0, "GetDescription", "-name", "/md/v"));
		String props = standalone(nwp, 0, "GetProperties", "-name", "/md/v");
		// SetProperty added size beside color, while SetProperties below replaces the whole set
		// with a alone.
		assertTrue(props.contains("color = red\n") && props.contains("size = big\n"), props);
		standalone(nwp, 0, "SetProperties", "-name", "/md/v", "-prop:a", "1");
		assertEquals("\na = 1\n\n", standalone(nwp, 0, "GetProperties", "-name", "/md/v"));
		// a property name keeps its case
		standalone(nwp, 0, "SetProperties", "-name", "/md/v", "-prop:queryLanguage", "SQL");
		assertEquals("\nqueryLanguage = SQL\n\n", standalone(nwp, 0, "GetProperties", "-name", "/md/v"));
		assertTrue(standalone(nwp, 0, "GetDefinition", "-name", "/md/f").contains("SELECT ID FROM \"/md/ds\""));
		assertTrue(standalone(nwp, 0, "GetDataSourceSchema", "-ds", "/md/ds").contains("<table name=\"T\"/>"));
		assertTrue(standalone(nwp, 255, "SetConnectionParams", "-ps", "/md/v").contains("metadata.PhysicalStoreExpected(/md/v)"));
	}

	@Test
	void configStatsAndSupportedDatabases() throws Exception
	{
		Path q = dir.resolve("q.sql");
		Files.writeString(q, "SELECT 1 FROM \"/nosuch\"");
		String[] r = shell(nwp, "GetConfig -path Protocols/NWP", "GetConfig -path nosuch", "Prepare -query " + q, "GetStats",
			"ResetStats", "GetStats", "ResetStats -all", "GetSupportedDatabases");
		// The expected port is the part of the NWP URL after its last colon.
		assertTrue(r[0].startsWith("\nNWP\n\tEnabled = true\n\tPort = " + nwp.substring(nwp.lastIndexOf(':') + 1) + "\n"), r[0]);
		assertTrue(r[1].contains("config.NodeNotFound(nosuch)"), r[1]);
		// The query against /nosuch was submitted and failed to compile; ResetStats then zeroes
		// both counts.
		assertTrue(r[3].contains("Queries Submitted: 1") && r[3].contains("Queries Failed In Compilation: 1"), r[3]);
		assertTrue(r[5].contains("Queries Submitted: 0") && r[5].contains("Queries Failed In Compilation: 0"), r[5]);
		// ResetStats takes no -all argument.
		assertTrue(r[6].contains("sdk.commandline.UnknownArgument(-all)"), r[6]);
		assertEquals("\n\n[> ", r[7]);
		String config = standalone(nwp, 0, "GetConfig");
		assertTrue(config.startsWith("\nIntegrationService\n\tProtocols\n\t\tSOAP2\n"), config);
		assertTrue(config.contains("\n\tLogging\n\t\tLevel = "), config);
	}

	@Test
	void shutdownThroughTheShell() throws Exception
	{
		Path home = dir.resolve("home2");
		// the JVM takes the home option before the main class
		Process p = java("-Dobvivio.server.home=" + home, "com.prilelin.nie.server.Server");
		try {
			until(p.getInputStream(), "Ready.");
			// GetStats runs first on the new service; r[1] holds the Shutdown reply.
			String[] r = shell("nie:nwp://127.0.0.1:" + home2Port, "GetStats", "Shutdown");
			assertTrue(r[1].contains("Server shutdown initiated."), r[1]);
			// The process must exit on its own within 30 seconds with status 0; destroyForcibly in
			// finally still ends it if it hangs or an assertion fails.
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		}
		finally {
			p.destroyForcibly();
		}
	}
}
