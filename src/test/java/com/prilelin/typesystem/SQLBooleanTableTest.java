/*
 * Runs SQLBooleanTable's main in a child JVM, using this JVM's java executable and class path,
 * once for each of the nine operand pairs. Each run's whole output must match: the three table
 * sizes and the AND result. A final run with a single argument must print only the usage line.
 */
package com.prilelin.typesystem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SQLBooleanTableTest
{
	private static String run(String... args) throws Exception
	{
		// A separate process lets the test check the exit code and capture all of main's output,
		// with stderr merged in.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java", "-cp", System.getProperty("java.class.path"), SQLBooleanTable.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// All output is read before waitFor, so a full pipe cannot stall the child.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Even the usage case must exit with 0.
		assertEquals(0, p.waitFor(), out);
		return out;
	}

	/** The driver prints the AND of every pair of FALSE (0), TRUE (1) and UNKNOWN (2) as SQL's truth table has it. */
	@Test
	void mainPrintsTheThreeValuedAnd() throws Exception
	{
		int[][] and = { { 0, 0, 0 }, { 0, 1, 2 }, { 0, 2, 2 } };
		for (int a = 0; a < 3; a++)
			for (int b = 0; b < 3; b++)
			{
				String out = run("" + a, "" + b);
				// The trailing empty string makes the joined text end with a line separator, like
				// the last printed line.
				assertEquals(String.join(System.lineSeparator(), "And Table Length = 9", "Or Table Length = 9",
						"Note Table Length = 3", "ReturnValue = " + and[a][b], ""), out, a + " AND " + b);
			}
		assertEquals("Usage: prog 0 1" + System.lineSeparator(), run("1"));
	}
}
