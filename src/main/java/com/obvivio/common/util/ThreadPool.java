package com.obvivio.common.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Runs jobs on a bounded set of worker threads. runJob queues the job and returns at once; a new
 * worker is started when no worker is idle and fewer than the maximum exist, otherwise the job
 * waits in the queue (which has no bound) for the next free worker. Workers above the minimum
 * end after they have been idle for a while. A job that throws does not end its worker: the
 * throwable goes to the thread's uncaught exception handler and the worker goes on.
 */
public class ThreadPool
{
	/** How long a worker above the minimum waits for a job before it ends. */
	private static final long IDLE_TIMEOUT_MS = 60000L;

	private final int maxThreads;
	private final int minThreads;
	private final String name;
	private final boolean daemon;
	private final Deque<Runnable> queue = new ArrayDeque<Runnable>( );

	private int threads;
	private int idle;
	private int serial;

	/**
	 * @param maxThreads the most workers that run at once (at least 1)
	 * @param name the pool's name; workers are named "name-1", "name-2", ...
	 * @param minThreads the workers started at once and kept even when idle (capped at
	 *            maxThreads)
	 * @param daemon whether the workers are daemon threads, which do not keep the JVM alive
	 */
	public ThreadPool( int maxThreads, String name, int minThreads, boolean daemon )
	{
		if ( maxThreads < 1 )
			throw new IllegalArgumentException( "maxThreads " + maxThreads );
		this.maxThreads = maxThreads;
		this.minThreads = Math.max( 0, Math.min( minThreads, maxThreads ) );
		this.name = name;
		this.daemon = daemon;
		synchronized ( this )
		{
			for ( int i = 0; i < this.minThreads; i++ )
				startWorker( );
		}
	}

	/**
	 * Queues job to run on a worker thread.
	 */
	public synchronized void runJob( Runnable job )
	{
		if ( job == null )
			throw new NullPointerException( "job" );
		queue.addLast( job );
		if ( idle < queue.size( ) && threads < maxThreads )
			startWorker( );
		else
			notify( );
	}

	private void startWorker( )
	{
		Thread t = new Thread( new Worker( ), name + "-" + ( ++serial ) );
		t.setDaemon( daemon );
		threads++;
		t.start( );
	}

	/**
	 * Returns the next job, or null when the calling worker is to end.
	 */
	private synchronized Runnable take( )
	{
		long deadline = System.currentTimeMillis( ) + IDLE_TIMEOUT_MS;
		while ( queue.isEmpty( ) )
		{
			long wait = deadline - System.currentTimeMillis( );
			if ( wait <= 0 && threads > minThreads )
			{
				threads--;
				return null;
			}
			idle++;
			try
			{
				wait( threads > minThreads ? Math.max( wait, 1 ) : 0 );
			}
			catch ( InterruptedException e )
			{
				// An interrupt only makes the worker look at the queue again.
			}
			finally
			{
				idle--;
			}
			if ( threads <= minThreads )
				deadline = System.currentTimeMillis( ) + IDLE_TIMEOUT_MS;
		}
		return queue.removeFirst( );
	}

	private final class Worker implements Runnable
	{
		public void run( )
		{
			Runnable job;
			while ( ( job = take( ) ) != null )
			{
				try
				{
					job.run( );
				}
				catch ( Throwable t )
				{
					Thread self = Thread.currentThread( );
					self.getUncaughtExceptionHandler( ).uncaughtException( self, t );
				}
				// A job must not leave its interrupt status to the next one.
				Thread.interrupted( );
			}
		}
	}
}
