package stubs.repository;

import com.obvivio.config.impl.ConfigDB;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.prilelin.nie.server.Server;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import sun.reflect.ReflectionFactory;

/**
 * The repository stand-in for a test, started in this JVM on a free loopback port under a class
 * loader of its own (so it keeps its keys apart, as its own process would), and a server home in
 * the test's directory whose etc/intsrvrconfig.xml, a copy of the project's, names that port.
 */
public final class RepositoryStandIn
{
	/** The stand-in's volume directory, where it keeps files, usage.log and error.log. */
	public final Path volume;

	/** The stand-in's loopback port. */
	public final int port;

	/** The integration service's NWP and HTTP ports, in a home that service made. */
	public int nwpPort, httpPort;

	private final ClassLoader loader;
	private final Path home;

	/**
	 * Starts the stand-in and makes the server home, replacing each edits[i] of the configuration by
	 * edits[i + 1]; the configuration is then the process's, as the services load it.
	 */
	public RepositoryStandIn(Path dir, String... edits) throws Exception
	{
		port = freePort();
		volume = dir.resolve("volume");
		Path settings = dir.resolve("repository.properties");
		Files.write(settings, List.of("port=" + port, "users=" + Paths.get("stubs/repository-server/users.txt").toAbsolutePath(),
			"directory=" + volume, "aisServiceURI=http://127.0.0.1:" + port));
		List<URL> urls = new ArrayList<URL>();
		for (String p : System.getProperty("java.class.path").split(File.pathSeparator))
			urls.add(new File(p).toURI().toURL());
		loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		ClassLoader own = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader); // inherited by its threads, where Axis loads the services
		try {
			loader.loadClass(RepositoryServer.class.getName()).getMethod("main", String[].class)
				.invoke(null, (Object) new String[] { settings.toString() });
		}
		finally {
			Thread.currentThread().setContextClassLoader(own);
		}

		String xml = new String(Files.readAllBytes(Paths.get("etc/intsrvrconfig.xml")), "UTF-8")
			.replace("http://127.0.0.1:8000", "http://127.0.0.1:" + port)
			.replace("<Entry name=\"ServerSOAPPort\">8000<", "<Entry name=\"ServerSOAPPort\">" + port + "<");
		for (int i = 0; i + 1 < edits.length; i += 2)
			xml = xml.replace(edits[i], edits[i + 1]);
		// a protocol left on its fixed port is off, so the test never meets another program there
		xml = xml.replaceAll("true(</Entry>\\s*<Entry name=\"Port\">801[234]<)", "false$1");
		home = dir.resolve("home");
		Files.createDirectories(home.resolve("etc"));
		Files.write(home.resolve("etc/intsrvrconfig.xml"), xml.getBytes("UTF-8"));
		System.setProperty(Util.SERVER_HOME_PROPERTY, home.toString());
		ServerConfig.initializeServerConfigUtil();
		ConfigUtil.setConfigDB(new ConfigDB(Util.getConfigPath() + "/intsrvrconfig.xml"));
	}

	/**
	 * Starts the stand-in and makes a home for the integration service in this JVM: its repository in dir, SOAP2 off,
	 * NWP and HTTP on free ports, then edits; with the Derby database type and its SQL mappings copied in.
	 */
	public static RepositoryStandIn service(Path dir, String... edits) throws Exception
	{
		int nwp = freePort(), http = freePort();
		List<String> all = new ArrayList<String>(List.of("file://data/repository", "file://" + dir.resolve("repository"),
			"<Node name=\"SOAP2\">\n\t\t\t<Entry name=\"Enabled\">true", "<Node name=\"SOAP2\">\n\t\t\t<Entry name=\"Enabled\">false",
			"<Entry name=\"Port\">8012<", "<Entry name=\"Port\">" + nwp + "<", "<Entry name=\"Port\">8013<", "<Entry name=\"Port\">" + http + "<"));
		all.addAll(List.of(edits));
		RepositoryStandIn s = new RepositoryStandIn(dir, all.toArray(new String[0]));
		s.nwpPort = nwp;
		s.httpPort = http;
		return s.copy("etc/data_integration", "etc/intsrvrsources.xml");
	}

	/** Copies the project's files and directories (etc/...) into the home, but for those it has. */
	public RepositoryStandIn copy(String... files) throws Exception
	{
		for (String name : files)
			for (Path f : Files.walk(Paths.get(name)).toArray(Path[]::new))
				if (!Files.exists(home.resolve(f)))
					Files.copy(f, home.resolve(f));
		return this;
	}

	public String nwp()
	{
		return "nie:nwp://127.0.0.1:" + nwpPort;
	}

	public String http()
	{
		return "nie:http://127.0.0.1:" + httpPort;
	}

	public static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/** Points the stand-in's getAISServiceURI at the service under test. */
	public void setAISServiceURI(String uri) throws Exception
	{
		Field field = loader.loadClass(RepositoryServer.class.getName()).getDeclaredField("aisServiceURI");
		field.setAccessible(true);
		field.set(null, uri);
	}

	/** The integration service object, without its start (which needs the native Executor). */
	public static Server service() throws Exception
	{
		return (Server) ReflectionFactory.getReflectionFactory()
			.newConstructorForSerialization(Server.class, Object.class.getDeclaredConstructor()).newInstance();
	}

	/** Fetches the connection-handle key as the service does when it starts: Server.initializeBlowfish. */
	public static void fetchKeys() throws Exception
	{
		Method initializeBlowfish = Server.class.getDeclaredMethod("initializeBlowfish");
		initializeBlowfish.setAccessible(true);
		initializeBlowfish.invoke(service());
	}
}
