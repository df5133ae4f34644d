package com.prilelin.ccs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.schemas.actuate11.Login;
import com.obvivio.schemas.actuate11.wsdl.ACSSoapBindingStub;
import com.obvivio.schemas.actuate11.wsdl.ActuateSoapBindingStub;
import com.obvivio.server.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import stubs.repository.RepositoryServer;
import stubs.repository.RepositoryStandIn;

/** The caching service's home in a test's directory, its start as its main does with the repository stand-in, and its SOAP port. */
final class CachingServiceStart
{
	final Path home, etc;
	final int repositoryPort = RepositoryStandIn.freePort(), soapPort = RepositoryStandIn.freePort();

	/** Copies etc/ into the home with the SOAP port, the stand-in's port and the log directory moved; its metadata is the stand-in's volume. */
	CachingServiceStart(Path home) throws Exception
	{
		this.home = home;
		etc = Files.createDirectories(home.resolve("etc"));
		try (Stream<Path> files = Files.walk(Paths.get("etc"))) {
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
	}

	/** Starts the repository stand-in and the caching service's main; returns what the main printed. */
	String start() throws Exception
	{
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
		return buffer.toString("UTF-8");
	}

	static void replace(Path file, String from, String to) throws Exception
	{
		String text = new String(Files.readAllBytes(file), "UTF-8");
		assertTrue(text.contains(from), from);
		Files.write(file, text.replace(from, to).getBytes("UTF-8"));
	}

	/** The AuthId of Administrator's login to the repository at url. */
	static String login(URL repository) throws Exception
	{
		Login request = new Login();
		request.setUser("Administrator");
		request.setPassword("admin");
		request.setDomain("DEFAULT");
		return new ActuateSoapBindingStub(repository, null).login(request).getAuthId();
	}

	/** The caching service's SOAP port on soapPort, called with authId. */
	static ACSSoapBindingStub acs(int soapPort, String authId) throws Exception
	{
		ACSSoapBindingStub acs = new ACSSoapBindingStub(new URL("http://127.0.0.1:" + soapPort), null);
		acs.setHeader(null, "AuthId", authId);
		return acs;
	}
}
