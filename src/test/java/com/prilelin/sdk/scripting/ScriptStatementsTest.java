package com.prilelin.sdk.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilelin.common.QueryLanguage;
import com.prilelin.nie.server.Server;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.nie.IN2NDataSourceDefinition;
import com.prilelin.sdk.nie.IN2NFunctionDefinition;
import com.prilelin.sdk.nie.INAPDataSourceDefinition;
import com.prilelin.sdk.nie.INAPFunctionDefinition;
import com.prilelin.sdk.nie.IPhysicalStoreDefinition;
import com.prilelin.sdk.nie.IQueryFunctionDefinition;
import com.prilelin.sdk.nie.ISQLDataSourceDefinition;
import com.prilelin.sdk.nie.IViewDefinition;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/**
 * A script of every statement, run by the scripting engine as its user runs it: the metadata
 * statements against the integration service over nie:nwp, the design-file statements against the
 * repository stand-in with -idapi.
 */
class ScriptStatementsTest
{
	@TempDir
	static Path dir;

	static RepositoryStandIn standIn;
	static String nwp;

	@BeforeAll
	static void service() throws Exception
	{
		standIn = RepositoryStandIn.service(dir).copy("etc/intsrvrosgi.config.ini");
		new Server();
		nwp = standIn.nwp();
	}

	@Test
	void metadataStatementsOverNWP() throws Exception
	{
		// The table lives in this JVM's memory, where the Server from setup also runs, so the
		// stores that name memory:scripted in the script point at this same database.
		try (Connection db = DriverManager.getConnection("jdbc:derby:memory:scripted;create=true"); Statement st = db.createStatement()) {
			st.execute("CREATE TABLE PEOPLE (ID INT, NAME VARCHAR(20))");
			// Maps a SQL procedure onto Thread.sleep, giving the StoredProcedure store and the NAP
			// function below a procedure named PAUSE.
			st.execute("CREATE PROCEDURE PAUSE(IN MS BIGINT) PARAMETER STYLE JAVA LANGUAGE JAVA NO SQL EXTERNAL NAME 'java.lang.Thread.sleep'");
		}
		// The XML data and its schema are written to the temporary directory, and their paths are
		// put into the script.
		Path xml = Files.writeString(dir.resolve("people.xml"), "<people><person><id>1</id><name>Ann</name></person></people>");
		Path xsd = Files.writeString(dir.resolve("people.xsd"), "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
			+ "<xsd:element name=\"person\"><xsd:complexType><xsd:sequence><xsd:element name=\"id\" type=\"xsd:int\"/>"
			+ "<xsd:element name=\"name\" type=\"xsd:string\"/></xsd:sequence></xsd:complexType></xsd:element></xsd:schema>");
		// formatted fills the three %s in order: the XML file path, the schema path, then the nwp
		// address for the partner store, so the N2N objects point back at this same service. The
		// &amp; is an XML escape, so the auth value read is a single ampersand.
		Path script = Files.writeString(dir.resolve("define.xml"), """
			<Script>
			<CreateFolder><Name>/scripted</Name></CreateFolder>
			<DefinePhysicalStore><Name>/scripted/shop</Name><Type>Derby</Type><Description>the shop</Description>
			  <ConnectionParam key='Database' value='memory:scripted'/></DefinePhysicalStore>
			<DefineSQLDataSource><Name>/scripted/people</Name><PhysicalStore>/scripted/shop</PhysicalStore><Table>APP.PEOPLE</Table>
			</DefineSQLDataSource>
			<DefineView><Name>/scripted/names</Name><Query><Language>SQL</Language><Text><![CDATA[
			    SELECT NAME FROM "/scripted/people"
			  ]]></Text></Query></DefineView>
			<DefineQueryFunction><Name>/scripted/ids</Name><Query><Language>SQL</Language><Text><![CDATA[
			    SELECT ID FROM "/scripted/people"
			  ]]></Text></Query></DefineQueryFunction>
			<DefinePhysicalStore><Name>/scripted/xmlps</Name><Type>XML</Type><ConnectionParam key='file' value='%s'/></DefinePhysicalStore>
			<DefineNAPDataSource><Name>/scripted/xmlpeople</Name><PhysicalStore>/scripted/xmlps</PhysicalStore>
			  <SetupParam key='schema' fileName='%s'/></DefineNAPDataSource>
			<DefinePhysicalStore><Name>/scripted/procs</Name><Type>StoredProcedure</Type>
			  <ConnectionParam key='dbtype' value='Derby'/><ConnectionParam key='Database' value='memory:scripted'/></DefinePhysicalStore>
			<DefineNAPFunction><Name>/scripted/pause</Name><PhysicalStore>/scripted/procs</PhysicalStore>
			  <SetupParam key='procname' value='PAUSE'/><SetupParam key='Database' value='memory:scripted'/></DefineNAPFunction>
			<DefinePhysicalStore><Name>/scripted/partner</Name><Type>N2N</Type><ConnectionParam key='server' value='%s'/>
			  <ConnectionParam key='auth' value='Encrypted Username &amp; Password'/><ConnectionParam key='domain' value='Sales Volume'/>
			  <ConnectionParam key='username' value='bob'/><ConnectionParam key='password' value='bob123'/></DefinePhysicalStore>
			<DefineN2NDataSource><Name>/scripted/remotepeople</Name><PhysicalStore>/scripted/partner</PhysicalStore>
			  <RemoteDataSource>/scripted/people</RemoteDataSource></DefineN2NDataSource>
			<DefineN2NFunction><Name>/scripted/remoteids</Name><PhysicalStore>/scripted/partner</PhysicalStore>
			  <RemoteFunction>/scripted/ids</RemoteFunction></DefineN2NFunction>
			</Script>
			""".formatted(xml, xsd, nwp));
		// The engine runs with dir as its working directory and must exit with 0. The progress
		// line for the last statement shows that the script got through to its end.
		String out = ScriptingEngineTest.run(dir.resolve("home"), dir, 0, "-script", script.toString(), "-server", nwp, "-domain", "Sales Volume",
			"-username", "bob", "-password", "bob123");
		assertTrue(out.contains("Defining N2N Function /scripted/remoteids ..."), out);

		// A new connection reads each definition back. Each cast fails if a statement created the
		// wrong kind of object, and each name check follows one reference the script set.
		IConnection cn = (IConnection) ConnectionFactory.connect(nwp, "Sales Volume", "bob", "bob123");
		IMetadataOperations md = cn.getMetadataOperations();
		assertTrue(md.exists(ObjectName.createName("/scripted")));
		IPhysicalStoreDefinition shop = (IPhysicalStoreDefinition) md.getDefinition(name("shop"));
		assertEquals("Derby", shop.getDatabaseType());
		assertEquals("the shop", shop.getDescription());
		assertEquals("/scripted/shop", ((ISQLDataSourceDefinition) md.getDefinition(name("people"))).getPhysicalStore().getQualifiedName());
		IViewDefinition view = (IViewDefinition) md.getDefinition(name("names"));
		// Trimmed because the CDATA section keeps the newlines and indentation around the query.
		assertEquals("SELECT NAME FROM \"/scripted/people\"", view.getQueryText().trim());
		assertEquals(QueryLanguage.SQL, view.getQueryLanguage());
		assertEquals("SELECT ID FROM \"/scripted/people\"", ((IQueryFunctionDefinition) md.getDefinition(name("ids"))).getQueryText().trim());
		assertEquals("/scripted/xmlps", ((INAPDataSourceDefinition) md.getDefinition(name("xmlpeople"))).getPhysicalStore().getQualifiedName());
		assertEquals("/scripted/procs", ((INAPFunctionDefinition) md.getDefinition(name("pause"))).getPhysicalStore().getQualifiedName());
		assertEquals("/scripted/people", ((IN2NDataSourceDefinition) md.getDefinition(name("remotepeople"))).getRemoteDataSource().getQualifiedName());
		assertEquals("/scripted/ids", ((IN2NFunctionDefinition) md.getDefinition(name("remoteids"))).getRemoteFunction().getQualifiedName());
		cn.close();
	}

	@Test
	void designFileStatementsWithIdapi() throws Exception
	{
		// A working directory of its own, which InstallFile's relative From path, notes.txt, is
		// resolved against.
		Path work = Files.createDirectories(dir.resolve("design"));
		Files.writeString(work.resolve("notes.txt"), "read me");
		// the shop's table, its connection as deployed to the service, and the service as the repository's AIS service
		try (Connection db = DriverManager.getConnection("jdbc:derby:memory:shopdb;create=true"); Statement st = db.createStatement()) {
			st.execute("CREATE TABLE PEOPLE (ID INT, NAME VARCHAR(20))");
		}
		// The store is defined over nwp before the script runs, pointing at the shopdb table
		// created just above.
		IConnection cn = (IConnection) ConnectionFactory.connect(nwp, "Sales Volume", "bob", "bob123");
		cn.getMetadataOperations().createFolder(ObjectName.createName("/Shop"));
		cn.getMetadataOperations().definePhysicalStore(false, ObjectName.createName("/Shop/shop.dcd"), null, null, "Derby", null,
			Map.of("Database", "memory:shopdb"));
		cn.close();
		standIn.setAISServiceURI(nwp);
		// Names here carry no leading slash and end up under the volume's files tree.
		// Shop/cache.dcd is a cache connection with server properties, and the two DefineCacheDCD
		// statements differ only in the admin login, which plain.dcd lacks.
		Files.writeString(work.resolve("design.xml"), """
			<Script>
			<DefineDCD><Name>Shop/shop.dcd</Name><Type>Derby</Type><Description>the shop</Description>
			  <ProxyUserName>shop</ProxyUserName><ProxyPassword>s3cret</ProxyPassword><ConnectionParam key='Database' value='memory:shopdb'/></DefineDCD>
			<DefineDCD><Name>Shop/cache.dcd</Name><Type>Derby</Type><ConnectionParam key='Database' value='cachedb'/>
			  <IsCacheConnection>true</IsCacheConnection><ServerProperty key='Catalog' value=''/><ServerProperty key='Schema' value='ICD'/></DefineDCD>
			<DefineCacheDCD><Name>Shop/managed.dcd</Name><Type>Derby</Type><ProxyUserName>cacher</ProxyUserName><ProxyPassword>c4che</ProxyPassword>
			  <ProxyAdminUserName>dba</ProxyAdminUserName><ProxyAdminPassword>dba123</ProxyAdminPassword>
			  <ConnectionParam key='Database' value='cachedb'/></DefineCacheDCD>
			<DefineCacheDCD><Name>Shop/plain.dcd</Name><Type>Derby</Type><ProxyUserName>cacher</ProxyUserName><ProxyPassword>c4che</ProxyPassword>
			  <ConnectionParam key='Database' value='cachedb'/></DefineCacheDCD>
			<DefineSMA><Name>Shop/people.sma</Name><Connection>Shop/shop.dcd</Connection><Table>APP.PEOPLE</Table><Cardinality>2</Cardinality>
			  <Column><Name>NAME</Name><DistinctValuesCount>5</DistinctValuesCount></Column></DefineSMA>
			<DefineIOB><Name>Shop/names.iob</Name><Query><![CDATA[SELECT NAME FROM "people.sma"]]></Query></DefineIOB>
			<DefineEPR><Name>Shop/pause/PAUSE.epr</Name><Connection>Shop/shop.dcd</Connection><ProcedureName>PAUSE</ProcedureName>
			  <SQLStatement>CALL APP.PAUSE(?)</SQLStatement><ParamValues><ParamValue><DataType>Integer</DataType>
			  <IsInParameter>true</IsInParameter><Value>10</Value></ParamValue></ParamValues></DefineEPR>
			<DefineCache><Name>Shop/customers.icd</Name><Table>CUSTOMERS_CACHE</Table><Source>Shop/people.sma</Source>
			  <Connection>Shop/cache.dcd</Connection><PrimaryKeyColumn name='ID'/></DefineCache>
			<InstallFile><Description>notes</Description><From>notes.txt</From><To>Shop/notes.txt</To></InstallFile>
			<SubmitJob><Name>Shop/people.sma</Name><Timeout>10</Timeout></SubmitJob>
			</Script>
			""");
		String out = ScriptingEngineTest.run(dir.resolve("home"), work, 0, "-script", "design.xml", "-idapi", "http://127.0.0.1:" + standIn.port,
			"-domain", "Sales Volume", "-username", "Administrator", "-password", "admin");
		assertTrue(out.contains("Job completed with status Completed"), out);

		Path shop = standIn.volume.resolve("files/Shop");
		assertEquals("read me", Files.readString(shop.resolve("notes.txt")));
		assertTrue(read(shop, "shop.dcd").contains("<properties key=\"username\" value=\"shop\"/>"));
		String cache = read(shop, "cache.dcd");
		assertTrue(cache.contains("isCacheConnection=\"true\"") && cache.contains("<serverProperties key=\"Schema\" value=\"ICD\"/>"), cache);
		String managed = read(shop, "managed.dcd");
		// plain.dcd, the cache connection with no admin login, is only checked to exist.
		assertTrue(managed.contains("iod:ICCDatabaseConnection") && Files.exists(shop.resolve("plain.dcd")));
		// the cache connection's proxy login, its password stored encrypted
		assertTrue(managed.contains("<properties key=\"username\" value=\"cacher\"/>") && managed.contains("<encryptedProperties>password</encryptedProperties>"), managed);
		String sma = read(shop, "people.sma");
		assertTrue(sma.contains("tableName=\"APP.PEOPLE\" cardinality=\"2\"") && sma.contains("name=\"NAME\" sourceName=\"NAME\"") && sma.contains("distinctValuesCount=\"5\""), sma);
		assertTrue(read(shop, "names.iob").contains("SELECT NAME FROM &quot;people.sma&quot;"), read(shop, "names.iob"));
		String epr = read(shop, "pause/PAUSE.epr");
		assertTrue(epr.contains("procedureName=\"PAUSE\"") && epr.contains("defaultValue=\"10\""), epr);
		// Defining the EPR also leaves ResultSet0.sma beside PAUSE.epr.
		assertTrue(Files.exists(shop.resolve("pause/ResultSet0.sma")));
		String icd = read(shop, "customers.icd");
		// The ID column named as primary key comes out as in key with INTEGER type, and the
		// connection href is relative to the cache file's own folder.
		assertTrue(icd.contains("tableName=\"CUSTOMERS_CACHE\"") && icd.contains("name=\"ID\" sourceName=\"ID\"") && icd.contains("sourceInKey=\"true\" dataType=\"INTEGER\"")
			&& icd.contains("<connection href=\"cache.dcd#/\"/>"), icd);
	}

	/**
	 * Builds the absolute name of an object in the /scripted folder, which the first script
	 * creates.
	 */
	private static ObjectName name(String local) throws Exception
	{
		return ObjectName.createName("/scripted/" + local);
	}

	private static String read(Path folder, String file) throws Exception
	{
		return Files.readString(folder.resolve(file));
	}
}
