package com.prilelin.nap;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.nie.server.Server;
import com.prilelin.repository.ObjectName;
import com.prilelin.nie.server.nwp.ShellSession;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/**
 * NAP data sources and functions of each adapter of the "NAP Adapters" configuration, defined over
 * nie:nwp and queried through the integration service started in this JVM.
 */
public class NAPAdaptersTest
{
	@TempDir
	static Path dir;

	static RepositoryStandIn standIn;
	static String nwp;

	@BeforeAll
	static void service() throws Exception
	{
		standIn = RepositoryStandIn.service(dir);
		nwp = standIn.nwp();
		new Server();
	}

	/** An N2N program reading a NAP source's root element and its repeated rows of scalar fields. */
	private static String match(String source, String root, String row, String... fields)
	{
		StringBuilder sb = new StringBuilder("<Unit ver='1.0'><Program><LMatch datasource=\"" + source + "\">")
			.append("<Nav name=\"" + root + "\" type=\"root self\" optional=\"false\" hasValue=\"false\" hasTable=\"true\">")
			.append("<Nav name=\"" + row + "\" type=\"child\" optional=\"true\" hasValue=\"false\" hasTable=\"true\">");
		for (int i = 0; i < fields.length; i += 2)
			sb.append("<Nav name=\"" + fields[i] + "\" type=\"child\" optional=\"false\" hasValue=\"true\" dataType=\"" + fields[i + 1]
				+ "\" hasTable=\"false\"/>");
		return sb.append("</Nav></Nav></LMatch></Program></Unit>").toString();
	}

	/** The binary result of an N2N program: nested tables, rows and columns. */
	private static String run(IConnection cn, String program) throws Exception
	{
		return new String(cn.prepareQuery(new QueryInfo(program, QueryLanguage.N2N)).executeToBinaryStream().readAllBytes(),
			StandardCharsets.ISO_8859_1);
	}

	/** The XML file's people as the NAP data source /xmlpeople. */
	private static void definePeople(IMetadataOperations md) throws Exception
	{
		Path file = dir.resolve("people.xml");
		Files.writeString(file, "<people><person><ID>1</ID><NAME>Ann</NAME></person><person><ID>2</ID><NAME>Bob</NAME></person></people>");
		Map cnparams = new HashMap();
		cnparams.put("file", file.toString());
		md.definePhysicalStore(true, ObjectName.createName("/xmlstore"), null, null, "XML", null, cnparams);
		Map setup = new HashMap();
		setup.put("schema", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"people\"><xs:complexType><xs:sequence>"
			+ "<xs:element name=\"person\" minOccurs=\"0\" maxOccurs=\"unbounded\"><xs:complexType><xs:sequence>"
			+ "<xs:element name=\"ID\" type=\"xs:int\"/><xs:element name=\"NAME\" type=\"xs:string\"/></xs:sequence></xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>");
		md.defineNAPDataSource(true, ObjectName.createName("/xmlpeople"), null, null, ObjectName.createName("/xmlstore"), setup);
	}

	/** The program run through the API, and in the command shell as text; SQL over the source is refused. */
	@Test
	void xmlFile() throws Exception
	{
		IConnection cn = (IConnection) ConnectionFactory.connect(nwp, "Sales Volume", "bob", "bob123");
		definePeople(cn.getMetadataOperations());
		String program = match("/xmlpeople", "people", "person", "ID", "integer", "NAME", "string");
		String s = run(cn, program);
		// ID 2 as an integer value
		assertTrue(s.contains("Ann") && s.contains("Bob") && s.contains("\u000e\u0000\u0000\u0000\u0002"), s);
		// an attribute declared by reference to a global attribute keeps the reference and its type once stored
		Map setup = new HashMap();
		setup.put("schema", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:attribute name=\"id\" type=\"xs:int\"/><xs:element name=\"people\">"
			+ "<xs:complexType><xs:sequence><xs:element name=\"person\" minOccurs=\"0\" maxOccurs=\"unbounded\"><xs:complexType><xs:sequence>"
			+ "<xs:element name=\"NAME\" type=\"xs:string\"/></xs:sequence><xs:attribute ref=\"id\"/></xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>");
		cn.getMetadataOperations().defineNAPDataSource(true, ObjectName.createName("/xmlrefpeople"), null, null, ObjectName.createName("/xmlstore"), setup);
		s = run(cn, match("/xmlrefpeople", "people", "person", "NAME", "string"));
		assertTrue(s.contains("Ann") && s.contains("Bob"), s);
		cn.close();

		Files.writeString(dir.resolve("people.n2n"), program);
		s = ShellSession.shell(nwp, "Prepare -query " + dir.resolve("people.n2n") + " -language N2N", "Execute")[1];
		assertTrue(s.contains("<ID>1</ID>") && s.contains("<NAME>Ann</NAME>") && s.contains("<ID>2</ID>") && s.contains("<NAME>Bob</NAME>"), s);

		// SQL doesn't read a NAP source: the compiler's own error at the table
		Files.writeString(dir.resolve("people.sql"), "SELECT ID, NAME FROM \"/xmlpeople\"");
		s = ShellSession.shell(nwp, "Prepare -query " + dir.resolve("people.sql"))[0];
		assertTrue(s.startsWith("\nnie.query.InvalidMetadataObject(1, 22, "), s);
	}

	/** An N2N source of this service over loopback, reading its XML source. */
	@Test
	void serverToServer() throws Exception
	{
		IConnection cn = (IConnection) ConnectionFactory.connect(nwp, "Sales Volume", "bob", "bob123");
		IMetadataOperations md = cn.getMetadataOperations();
		definePeople(md);
		Map n2n = new HashMap();
		n2n.put("server", nwp);
		n2n.put("auth", ConnectionFactory.USERNAME_PASSWORD);
		n2n.put("domain", "Sales Volume");
		n2n.put("username", "bob");
		n2n.put("password", "bob123");
		md.definePhysicalStore(true, ObjectName.createName("/self"), null, null, "N2N", null, n2n);
		md.defineN2NDataSource(true, ObjectName.createName("/n2npeople"), null, null, ObjectName.createName("/self"),
			ObjectName.createName("/xmlpeople"));
		String s = run(cn, match("/n2npeople", "people", "person", "ID", "integer", "NAME", "string"));
		assertTrue(s.contains("Ann") && s.contains("Bob") && s.contains("\u000e\u0000\u0000\u0000\u0002"), s);
		cn.close();
	}

	/** The Derby procedure ANSWER(OUT X INT). */
	public static void answer(int[] x)
	{
		x[0] = 42;
	}

	/** The Derby procedure NOTHING(OUT X INT, OUT T TIMESTAMP), whose T is NULL. */
	public static void nothing(int[] x, java.sql.Timestamp[] t)
	{
		x[0] = 7;
	}

	/** The Derby procedure REFUSE(OUT X INT), which fails with an SQL error. */
	public static void refuse(int[] x) throws java.sql.SQLException
	{
		throw new java.sql.SQLException("no answer today");
	}

	@Test
	void storedProcedure() throws Exception
	{
		try (java.sql.Connection db = DriverManager.getConnection("jdbc:derby:memory:procs;create=true"); Statement st = db.createStatement()) {
			st.execute("CREATE PROCEDURE ANSWER(OUT X INT) PARAMETER STYLE JAVA LANGUAGE JAVA NO SQL EXTERNAL NAME '"
				+ NAPAdaptersTest.class.getName() + ".answer'");
			st.execute("CREATE PROCEDURE NOTHING(OUT X INT, OUT T TIMESTAMP) PARAMETER STYLE JAVA LANGUAGE JAVA NO SQL EXTERNAL NAME '"
				+ NAPAdaptersTest.class.getName() + ".nothing'");
			st.execute("CREATE PROCEDURE REFUSE(OUT X INT) PARAMETER STYLE JAVA LANGUAGE JAVA NO SQL EXTERNAL NAME '"
				+ NAPAdaptersTest.class.getName() + ".refuse'");
		}
		IConnection cn = (IConnection) ConnectionFactory.connect(nwp, "Sales Volume", "bob", "bob123");
		IMetadataOperations md = cn.getMetadataOperations();
		Map cnparams = new HashMap();
		cnparams.put("dbtype", "Derby");
		md.definePhysicalStore(true, ObjectName.createName("/procs"), null, null, "StoredProcedure", null, cnparams);
		Map setup = new HashMap();
		setup.put("procname", "ANSWER");
		setup.put("Database", "memory:procs");
		md.defineNAPFunction(true, ObjectName.createName("/answer"), null, null, ObjectName.createName("/procs"), setup);
		setup.put("procname", "NOTHING");
		md.defineNAPFunction(true, ObjectName.createName("/nothing"), null, null, ObjectName.createName("/procs"), setup);
		setup.put("procname", "REFUSE");
		md.defineNAPFunction(true, ObjectName.createName("/refuse"), null, null, ObjectName.createName("/procs"), setup);
		String s = run(cn, "<Unit ver='1.0'><Program><LMatch datasource=\"/answer\">"
			+ "<Nav name=\"ANSWER\" type=\"root self\" optional=\"false\" hasValue=\"false\" hasTable=\"true\">"
			+ "<Nav name=\"outputs\" type=\"child\" optional=\"false\" hasValue=\"false\" hasTable=\"true\">"
			+ "<Nav name=\"X\" type=\"child\" optional=\"true\" hasValue=\"true\" dataType=\"integer\" hasTable=\"true\"/>"
			+ "</Nav></Nav></LMatch></Program></Unit>");
		assertTrue(s.contains("\u000e\u0000\u0000\u0000\u002a"), s);
		s = run(cn, "<Unit ver='1.0'><Program><LMatch datasource=\"/nothing\">"
			+ "<Nav name=\"NOTHING\" type=\"root self\" optional=\"false\" hasValue=\"false\" hasTable=\"true\">"
			+ "<Nav name=\"outputs\" type=\"child\" optional=\"false\" hasValue=\"false\" hasTable=\"true\">"
			+ "<Nav name=\"X\" type=\"child\" optional=\"true\" hasValue=\"true\" dataType=\"integer\" hasTable=\"true\"/>"
			+ "<Nav name=\"T\" type=\"child\" optional=\"true\" hasValue=\"true\" dataType=\"dateTime\" hasTable=\"true\"/>"
			+ "</Nav></Nav></LMatch></Program></Unit>");
		// X is 7 and the NULL T leaves an empty column; the result then closes T, the row, outputs and
		// the root instead of stopping short
		assertTrue(s.contains("\u000e\u0000\u0000\u0000\u0007") && s.endsWith("\u0004\u0004\u0004\u0004\u0004"), s);
		// the procedure's SQL error reaches the caller instead of an empty result
		Exception e = assertThrows(Exception.class, () -> run(cn, "<Unit ver='1.0'><Program><LMatch datasource=\"/refuse\">"
			+ "<Nav name=\"REFUSE\" type=\"root self\" optional=\"false\" hasValue=\"false\" hasTable=\"true\">"
			+ "<Nav name=\"outputs\" type=\"child\" optional=\"false\" hasValue=\"false\" hasTable=\"true\">"
			+ "<Nav name=\"X\" type=\"child\" optional=\"true\" hasValue=\"true\" dataType=\"integer\" hasTable=\"true\"/>"
			+ "</Nav></Nav></LMatch></Program></Unit>"));
		assertTrue(String.valueOf(e.getMessage()).contains("no answer today"), String.valueOf(e));
		cn.close();
	}

	/**
	 * The repository stand-in's heartbeat over SOAP, a NAP function of the web-service adapter whose
	 * metadata the service makes from the operation's WSDL; the stand-in answers with its process id.
	 */
	@Test
	void webService() throws Exception
	{
		IConnection cn = (IConnection) ConnectionFactory.connect(nwp, "Sales Volume", "bob", "bob123");
		IMetadataOperations md = cn.getMetadataOperations();
		md.definePhysicalStore(true, ObjectName.createName("/ws"), null, null, "WebService", null, new HashMap());
		Map setup = new HashMap();
		setup.put("wsdl", new String(getClass().getResourceAsStream("heartbeat.wsdl").readAllBytes(), StandardCharsets.UTF_8)
			.replace("8000", Integer.toString(standIn.port)));
		setup.put("operationname", "GetHeartbeatRequest");
		md.defineNAPFunction(true, ObjectName.createName("/heartbeat"), null, null, ObjectName.createName("/ws"), setup);
		String s = run(cn, "<Unit ver='1.0'><Program><LMatch datasource=\"/heartbeat\">"
			+ "<Nav name=\"GetHeartbeatRequest\" type=\"root self\" optional=\"false\" hasValue=\"false\" hasTable=\"true\">"
			+ "<Nav name=\"parameters\" type=\"child\" optional=\"false\" hasValue=\"false\" hasTable=\"true\">"
			+ "<Nav name=\"RespondentId\" type=\"child\" optional=\"true\" hasValue=\"true\" dataType=\"string\" hasTable=\"true\"/>"
			+ "</Nav></Nav></LMatch></Program></Unit>");
		// the stand-in runs in this JVM
		assertTrue(s.contains(Long.toString(ProcessHandle.current().pid())), s);
		cn.close();
	}
}
