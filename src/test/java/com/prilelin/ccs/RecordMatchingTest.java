package com.prilelin.ccs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvivio.schemas.actuate11.CreateRecordMatcher;
import com.obvivio.schemas.actuate11.DeleteRecordMatcher;
import com.obvivio.schemas.actuate11.GetRecordMatcherDefinition;
import com.obvivio.schemas.actuate11.ListMatchers;
import com.obvivio.schemas.actuate11.OSIGetJobStatusResponse;
import com.obvivio.schemas.actuate11.wsdl.ACSSoapBindingStub;
import com.prilelin.ccs.batch.WorkflowTransaction;
import com.prilelin.metadata.DefineOperations;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ServerSecurityLibrary;

import java.io.StringReader;
import java.net.URL;
import java.rmi.RemoteException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


/**
 * A match job of the caching service with the stand-in matcher package of stubs/matcher, installed from
 * its package file, over a Derby cache database, called on the caching service's SOAP port.
 */
class RecordMatchingTest
{
	@TempDir
	static Path home;
	static String authId;
	static ACSSoapBindingStub acs;

	@BeforeAll
	static void start() throws Exception
	{
		CachingServiceStart start = new CachingServiceStart(home);
		CachingServiceStart.replace(start.etc.resolve("cachesrvrconfig.xml"), "</Node>\n</Node>", "</Node>\n\t<Node name=\"RecordMatching\">\n\t\t<Entry name=\"trace\"/>\n"
				+ "\t\t<Node name=\"matchers\">\n\t\t\t<Entry name=\"internalPath\">" + home.resolve("matchers/installed") + "</Entry>\n"
				+ "\t\t\t<Entry name=\"externalPath\">" + home.resolve("matchers") + "</Entry>\n\t\t</Node>\n\t</Node>\n</Node>");
		buildMatcherPackage(home.resolve("matchers/SimpleMatcher.zip"));
		start.start();
		authId = CachingServiceStart.login(new URL("http://127.0.0.1:" + start.repositoryPort));
		acs = CachingServiceStart.acs(start.soapPort, authId);
	}

	/** The package as its maker ships it: matcher.xml, the Derby template and a jar of the compiled transactor. */
	static void buildMatcherPackage(Path pkg) throws Exception
	{
		Path classes = Files.createDirectories(home.resolve("matcher-classes"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp", "target/classes", "-d", classes.toString(),
				"stubs/matcher/java/stubs/matcher/MatchTransactor.java"));
		Path jar = home.resolve("simplematcher.jar");
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar))) {
			add(zip, "stubs/matcher/MatchTransactor.class", classes.resolve("stubs/matcher/MatchTransactor.class"));
		}
		Files.createDirectories(pkg.getParent());
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(pkg))) {
			add(zip, "matcher.xml", Paths.get("stubs/matcher/matcher.xml"));
			add(zip, "Derby/install.sql", Paths.get("stubs/matcher/Derby/install.sql"));
			add(zip, "simplematcher.jar", jar);
		}
	}

	static void add(ZipOutputStream zip, String name, Path file) throws Exception
	{
		zip.putNextEntry(new ZipEntry(name));
		zip.write(Files.readAllBytes(file));
		zip.closeEntry();
	}

	/**
	 * A record matcher over a Derby source is created in a Derby cache database (its schema, the shared
	 * tables and the matcher's own), a match job groups the records of its subject table, and the matcher
	 * is deleted again.
	 */
	@Test
	void matchJob() throws Exception
	{
		RepositoryContext context = new RepositoryContext(ServerSecurityLibrary.getSecurityLibrary().loginAuthID(authId), false);
		RepositoryClient metadata = Server.getServer().getMetadata();
		String people = home.resolve("peopledb").toString();
		try (java.sql.Connection derby = DriverManager.getConnection("jdbc:derby:" + people + ";create=true", "app", "app")) {
			derby.createStatement().execute("CREATE TABLE PEOPLE (ID INT PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("Database", people);
		params.put("UserName", "app");
		params.put("Password", "app");
		DefineOperations.definePhysicalStore(metadata, false, ObjectName.createName("/people.dcd"), "", null, "Derby", null, params, context);
		DefineOperations.defineSQLDataSource(metadata, false, ObjectName.createName("/people.sma"), "", null, ObjectName.createName("/people.dcd"),
				new StringReader("<document><version>3.0</version><element name=\"row\" table=\"APP.PEOPLE\" ckey=\"ID\" arity=\"MULTIPLE\">"
						+ "<element name=\"ID\" arity=\"OPTIONAL\">ID</element><element name=\"NAME\" arity=\"OPTIONAL\">NAME</element>"
						+ "<element name=\"CITY\" arity=\"OPTIONAL\">CITY</element></element></document>"),
				context);

		// The matcher's statements for Derby list the schemas as Oracle does, from ALL_USERS: the cache database gets that view.
		String matchdb = home.resolve("matchdb").toString();
		try (java.sql.Connection derby = DriverManager.getConnection("jdbc:derby:" + matchdb + ";create=true", "app", "app")) {
			derby.createStatement().execute("CREATE VIEW ALL_USERS (USERNAME) AS SELECT SCHEMANAME FROM SYS.SYSSCHEMAS");
		}
		CachingServiceTest.publishCacheConnection("/matchdb.dcd", matchdb, authId);

		assertEquals(Arrays.asList("SimpleMatcher"), Arrays.asList(acs.listMatchers(new ListMatchers()).getMatchers().getString()));
		CreateRecordMatcher create = new CreateRecordMatcher();
		create.setXrdFile("/people.xrd"); // in the repository server's volume, whose file types come from the extensions
		create.setMatcher("SimpleMatcher");
		create.setMatcherFields(CachingServiceTest.properties("REC_ID", "ID", "NAME", "NAME", "CITY", "CITY"));
		create.setSourceFiles(CachingServiceTest.strings("/people.sma"));
		create.setPsName("/matchdb.dcd");
		acs.createRecordMatcher(create);
		GetRecordMatcherDefinition read = new GetRecordMatcherDefinition();
		read.setFileName("/people.xrd");
		assertEquals("M_people", acs.getRecordMatcherDefinition(read).getPrimarySchema());
		try (java.sql.Connection derby = DriverManager.getConnection("jdbc:derby:" + matchdb, "app", "app")) {
			derby.createStatement().execute("INSERT INTO \"M_people\".\"S_RECORD\" VALUES (1, 'Ann Lee', 'Paris'), (2, ' ann  LEE', 'PARIS'), "
					+ "(3, 'Bob Ray', 'Rome'), (4, 'Ann Lee', 'Rome')");
		}
		Connection con = Server.getServer().createConnection(context.getToken(), false);
		assertEquals("update", con.getSignature(ObjectName.createName("/people.xrd")).getName());
		con.close();

		OSIGetJobStatusResponse status = BatchRefreshTest.waitFor(acs, BatchRefreshTest.submit(acs, "/people.xrd"));
		assertEquals(WorkflowTransaction.COMPLETED, status.getState(), status.getAnnotation());
		assertEquals("3", status.getReturnValue(), "three groups");
		Map<Integer, Integer> groups = new TreeMap<Integer, Integer>();
		try (java.sql.Connection derby = DriverManager.getConnection("jdbc:derby:" + matchdb, "app", "app")) {
			ResultSet rs = derby.createStatement().executeQuery("SELECT REC_ID, GROUP_ID FROM \"M_people\".MATCH_GROUP");
			while (rs.next())
				groups.put(rs.getInt(1), rs.getInt(2));
		}
		assertEquals("{1=1, 2=1, 3=3, 4=4}", groups.toString());

		DeleteRecordMatcher delete = new DeleteRecordMatcher();
		delete.setFileName("/people.xrd");
		acs.deleteRecordMatcher(delete);
		assertThrows(RemoteException.class, () -> acs.getRecordMatcherDefinition(read));
	}
}
