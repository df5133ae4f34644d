package com.prilelin.nap.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

class ParsedQueryTest
{
	/** Runs main on the heartbeat query sent to that port; what it prints. */
	private static String main(Path dir, String port) throws Exception
	{
		Path query = dir.resolve("heartbeat.xml");
		Files.writeString(query, new String(ParsedQueryTest.class.getResourceAsStream("heartbeat.xml").readAllBytes(),
			StandardCharsets.UTF_8).replace("8000", port));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out, err = System.err;
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			ParsedQuery.main(new String[] { query.toString() });
		}
		finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	/**
	 * main runs a web-service NAP query file through the adapter: against the repository stand-in's
	 * heartbeat it prints nothing; against a closed port it prints the failed call.
	 */
	@Test
	void mainRunsTheQueryFile(@TempDir Path dir) throws Exception
	{
		assertEquals("", main(dir, Integer.toString(new RepositoryStandIn(dir).port)));

		String printed = main(dir, Integer.toString(RepositoryStandIn.freePort()));
		assertTrue(printed.contains("java.net.ConnectException"), printed);
	}
}
