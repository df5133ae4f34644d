/*
 * Starts the scripting engine as a separate Java process and checks its exit code and everything
 * it printed. One test checks the help output, and that a script run without -server exits with 1
 * and names the missing argument. The other points the engine at a loopback port with nothing
 * listening. A transmission error then ends the run, -continueOnFailure carries on past it to an
 * unknown operation, and a truncated script ends the run. run is shared with ScriptStatementsTest.
 */
package com.prilelin.sdk.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scripting engine as its user starts it. Every operation needs a running integration service
 * or repository server, so these runs cover its help and how a failing statement ends a script.
 */
public class ScriptingEngineTest
{
	@TempDir
	Path home;

	@Test
	void helpListsOperationsAndShowsSyntax() throws Exception
	{
		String list = run(home, home, 0, "-help");
		assertTrue(list.contains("CreateFolder") && list.contains("DefineSMA") && list.contains("SubmitJob"), list);
		assertTrue(run(home, home, 0, "-help", "CreateFolder").contains("<CreateFolder>"));
		assertTrue(run(home, home, 1, "-script", "x.xml").contains("sdk.commandline.MissingArgument(-server)"));
	}

	@Test
	void failingStatementStopsTheScriptUnlessContinueOnFailure() throws Exception
	{
		int port;
		// Binding port 0 picks a free loopback port, and closing the socket at once leaves nothing
		// listening there, so the connection fails with a transmission error that names this port.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = s.getLocalPort();
		}
		Path script = home.resolve("script.xml");
		Files.write(script, List.of("<Script>", "<CreateFolder><Name>/Sales</Name></CreateFolder>", "<Publish/>", "</Script>"));
		String[] args = { "-script", script.toString(), "-server", "nie:nwp://127.0.0.1:" + port, "-domain", "Sales Volume",
			"-username", "Administrator" };

		String stopped = run(home, home, 1, args);
		assertTrue(stopped.contains("net.TransmissionError(127.0.0.1, " + port), stopped);
		// Without -continueOnFailure the run stops at the first failure, so the Publish statement
		// is never reached.
		assertFalse(stopped.contains("UnknownOperation"), stopped);

		List<String> more = new ArrayList<String>(Arrays.asList(args));
		more.add("-continueOnFailure");
		// The exit code is 0 even though both statements failed.
		String continued = run(home, home, 0, more.toArray(new String[0]));
		assertTrue(continued.contains("net.TransmissionError") && continued.contains("sdk.scripting.UnknownOperation(Publish)"), continued);

		// a script that is not well-formed ends the run, with the value-less -storeLogicalQP given last
		Files.write(script, List.of("<Script>", "<CreateFolder><Name>/Sales</Name></CreateFolder>"));
		// Overwrites the last argument, -continueOnFailure, with -storeLogicalQP, so the option
		// that takes no value ends the command line.
		more.set(more.size() - 1, "-storeLogicalQP");
		String malformed = run(home, home, 1, more.toArray(new String[0]));
		// The two-line script lacks its closing tag, and the reported position lies past its last
		// line.
		assertTrue(malformed.contains("UnexpectedException(line 3"), malformed);
	}

	// Runs the engine in its own JVM and working directory (it ends through System.exit) and checks its exit code.
	public static String run(Path home, Path cwd, int exitCode, String... args) throws Exception
	{
		// The configuration file is copied into home/etc on every call; REPLACE_EXISTING lets
		// several runs share one home.
		Files.createDirectories(home.resolve("etc"));
		Files.copy(Paths.get("etc/intsrvrosgi.config.ini"), home.resolve("etc/intsrvrosgi.config.ini"), StandardCopyOption.REPLACE_EXISTING);
		List<String> cmd = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-Dobvivio.server.home=" + home, "-cp", System.getProperty("java.class.path"), ScriptingEngine.class.getName()));
		cmd.addAll(Arrays.asList(args));
		// Output goes to home/out.txt rather than a pipe, so the child never waits on a full
		// buffer, and the file is read only after the process ends.
		Process p = new ProcessBuilder(cmd).directory(cwd.toFile()).redirectErrorStream(true).redirectOutput(home.resolve("out.txt").toFile()).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS), "the engine did not end");
		String out = new String(Files.readAllBytes(home.resolve("out.txt")), "UTF-8");
		// The whole output is the failure message, so a wrong exit code shows what the engine
		// printed.
		assertEquals(exitCode, p.exitValue(), out);
		return out;
	}
}
