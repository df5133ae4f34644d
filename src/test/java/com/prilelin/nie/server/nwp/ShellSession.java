package com.prilelin.nie.server.nwp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;

/** The service tests' client programs: a Java main in a JVM of its own, the command shell driven through its pipes, an operation alone. */
public final class ShellSession
{
	static Process java(String main, String... args) throws Exception
	{
		String[] cmd = new String[] { Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-Djava.library.path=target", "-cp", System.getProperty("java.class.path"), main };
		cmd = Arrays.copyOf(cmd, cmd.length + args.length);
		System.arraycopy(args, 0, cmd, 5, args.length);
		return new ProcessBuilder(cmd).redirectErrorStream(true).start();
	}

	/** Reads the process's output up to and including marker. */
	static String until(InputStream in, String marker) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		while (sb.indexOf(marker) < 0) {
			int c = in.read();
			if (c == -1)
				break;
			sb.append((char) c);
		}
		return sb.toString();
	}

	private static void send(OutputStream out, String line) throws Exception
	{
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Runs the commands in one shell session connected to server as bob; returns what each printed. */
	public static String[] shell(String server, String... cmds) throws Exception
	{
		Process p = java("com.prilelin.sdk.commandline.Shell");
		InputStream in = p.getInputStream();
		OutputStream out = p.getOutputStream();
		until(in, "[> ");
		for (String s : new String[] { "connect", server, "Sales Volume", "bob" })
			send(out, s);
		until(in, "Password: ");
		// the password is read by nimble_util from the terminal, only once the prompt is out
		send(out, "bob123");
		until(in, "[> ");
		String[] res = new String[cmds.length];
		for (int i = 0; i < cmds.length; i++) {
			send(out, cmds[i]);
			res[i] = until(in, "[> ");
		}
		send(out, "exit");
		assertEquals(0, p.waitFor());
		return res;
	}

	/** Runs an operation alone against server, logged in as bob, and returns its output; the exit code must be code. */
	static String standalone(String server, int code, String op, String... args) throws Exception
	{
		String[] login = { "-server", server, "-d", "Sales Volume", "-u", "bob", "-p", "bob123" };
		String[] all = Arrays.copyOf(login, login.length + args.length);
		System.arraycopy(args, 0, all, login.length, args.length);
		Process p = java("com.prilelin.sdk.commandline.operations." + op, all);
		String s = new String(p.getInputStream().readAllBytes());
		assertEquals(code, p.waitFor(), s);
		return s;
	}
}
