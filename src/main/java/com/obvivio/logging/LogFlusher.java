package com.obvivio.logging;

import java.io.IOException;

/**
 * A daemon thread that flushes one IFlushable at a fixed interval until shut down.
 */
public class LogFlusher extends Thread
{
	/**
	 * Something that buffers log output and can be told to write it out.
	 */
	public interface IFlushable
	{
		public void flush() throws IOException;
	}

	private static final long FLUSH_INTERVAL = 10000;

	private final IFlushable flushable;
	private volatile boolean running = true;

	public LogFlusher(IFlushable flushable)
	{
		super("LogFlusher");
		this.flushable = flushable;
		setDaemon(true);
		start();
	}

	public void run()
	{
		while (running) {
			try {
				sleep(FLUSH_INTERVAL);
			}
			catch (InterruptedException e) {
			}
			if (!running)
				break;
			try {
				flushable.flush();
			}
			catch (IOException e) {
				// The flushable reports its own failures; the next interval tries again.
			}
		}
	}

	public void shutDown()
	{
		running = false;
		interrupt();
	}
}
