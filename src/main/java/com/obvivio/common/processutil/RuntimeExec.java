package com.obvivio.common.processutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Runs an external command to its end, copying its standard output and error to writers.
 */
public final class RuntimeExec
{
	private RuntimeExec()
	{
	}

	public static int exec(String command, String[] envp, Writer stdout, Writer stderr) throws IOException
	{
		return waitFor(Runtime.getRuntime().exec(command, envp), stdout, stderr);
	}

	public static int exec(String[] command, String[] envp, Writer stdout, Writer stderr) throws IOException
	{
		return waitFor(Runtime.getRuntime().exec(command, envp), stdout, stderr);
	}

	/**
	 * Returns the exit code of the process.
	 */
	private static int waitFor(Process p, Writer stdout, Writer stderr) throws IOException
	{
		p.getOutputStream().close();
		Thread err = copier(p.getErrorStream(), stderr);
		Thread out = copier(p.getInputStream(), stdout);
		try {
			int rc = p.waitFor();
			err.join();
			out.join();
			return rc;
		}
		catch (InterruptedException e) {
			p.destroy();
			throw new InterruptedIOException("interrupted while waiting for the command");
		}
	}

	private static Thread copier(final InputStream in, final Writer to)
	{
		Thread t = new Thread("RuntimeExec") {
			public void run()
			{
				try (Reader r = new InputStreamReader(in)) {
					char[] buf = new char[4096];
					for (int n; (n = r.read(buf)) > 0;) {
						synchronized (to) {
							to.write(buf, 0, n);
						}
					}
				}
				catch (IOException e) {
					// The process has gone; what was read is kept.
				}
			}
		};
		t.start();
		return t;
	}
}
