package com.obvivio.util.server;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This semaphore allows multiple readers, or only one
 * writer to have access.
 * All 'get' methods block until a lock can be obtained.
 */
public class ReadWriteSemaphore
{
	/**
	 * One record per reading thread, counting its re-entries; writer is the single write holder or
	 * null.
	 */
	protected List readers = new LinkedList();

	protected LockRecord writer = null;

	protected Queue waiting = new Queue();

	protected class WaitRecord
	{
		protected Runnable thread;
		protected boolean isWriter;
		/**
		 * Each waiter has its own monitor so releaseLock can wake that thread alone.
		 */
		protected Integer monitor = new Integer( 0 );
		protected boolean granted = false;

		public WaitRecord()
		{
		}

		public WaitRecord( Runnable thread, boolean isWriter )
		{
			this.thread = thread;
			this.isWriter = isWriter;
		}
	}

	protected class LockRecord
	{
		protected Runnable thread;
		protected int count = 0;

		public LockRecord()
		{
		}

		public LockRecord( Runnable thread )
		{
			this.thread = thread;
		}

		public LockRecord( Runnable thread, int count )
		{
			this.thread = thread;
			this.count = count;
		}

		/**
		 * Equality and hash use only the thread, so contains(new LockRecord(t)) finds t's record
		 * whatever its count.
		 */
		public boolean equals( Object obj )
		{
			if ( !(obj instanceof LockRecord) )
			{
				return false;
			}

			LockRecord rec = (LockRecord)obj;
			if ( thread == null && rec.thread == null )
			{
				return true;
			}
			else if ( thread == null || rec.thread == null )
			{
				return false;
			}
			else
			{
				return thread.equals( rec.thread );
			}
		}

		public int hashCode()
		{
			if ( thread == null )
			{
				return 0;
			}
			else
			{
				return thread.hashCode();
			}
		}
	}

	public void getReadLock()
	{
		WaitRecord wait = null;
		synchronized ( this )
		{
			Runnable cthr = Thread.currentThread();
			if ( getReadLock( cthr ) )
			{
				return;
			}

			// add to wait queue!!!
			wait =  new WaitRecord( cthr, false );
			waiting.enqueue( wait );
		}
		// Waits outside the semaphore lock; releaseLock grants the lock on this thread's behalf
		// before notifying, so it is held on return.
		synchronized( wait.monitor )
		{
			while ( !wait.granted )
			{
				try
				{
				wait.monitor.wait();
				}
				catch ( InterruptedException e )
				{
				}
			}
		}
	}

	protected boolean getReadLock( Runnable cthr )
	{
		// A writer asking for a read lock just deepens its write count, so one releaseLock still
		// balances it.
		if ( writer != null && writer.thread == cthr )
		{
			++writer.count;
			return true;
		}
		else if ( readers.contains( new LockRecord( cthr ) ) )
		{
			Iterator itr = readers.iterator();
			while ( itr.hasNext() )
			{
				LockRecord rec = (LockRecord)itr.next();
				if ( rec.thread == cthr )
				{
					++rec.count;
					return true;
				}
			}
		}

		// New readers get in only while nobody is queued, so later readers cannot pass a waiting
		// writer.
		if ( waiting.size() <= 0 && writer == null )
		{
			readers.add( new LockRecord( cthr, 1 ) );
			return true;
		}
		
		return false;
	}

	public synchronized boolean hasReadLock()
	{
		return ( readers.contains( new LockRecord( Thread.currentThread() ) ) || hasWriteLock() );
	}

	public void getWriteLock()
	{
		WaitRecord wait = null;
		synchronized ( this )
		{
			Runnable cthr = Thread.currentThread();
			if ( getWriteLock( cthr ) )
			{
				return;
			}

			// add to wait queue!!!
			wait = new WaitRecord( cthr, true );
			waiting.enqueue( wait );
		}
		synchronized (wait.monitor)
		{
			while ( !wait.granted )
			{
				try
				{
					wait.monitor.wait();
				}
				catch ( InterruptedException e )
				{
				}
			}
		}
	}

	protected boolean getWriteLock( Runnable cthr )
	{
		if ( writer != null && writer.thread == cthr )
		{
			++writer.count;
			return true;
		}

		// Upgrading would wait on this thread's own read lock forever, so it fails at once
		// instead.
		if ( readers.contains( new LockRecord( cthr ) ) )
		{
			// can't manage upgradable locks
			throw new IllegalStateException( "Acquiring write lock while holding read lock will cause a deadlock!" );
		}

		if ( waiting.size() <= 0 && writer == null
			&& readers.size() <= 0 )
		{
			writer = new LockRecord( cthr, 1 );
			return true;
		}

		return false;
	}

	public synchronized boolean hasWriteLock()
	{
		return ( writer != null && writer.thread == Thread.currentThread() );
	}

	/**
	 * Ownership is dropped only when the count reaches zero; a thread holding no lock returns
	 * without effect.
	 */
	public synchronized void releaseLock()
	{
		Runnable cthr = Thread.currentThread();

		// only one can be the writer per thread, so optimize.
		if ( writer != null && writer.thread == cthr )
		{
			--writer.count;

			if ( writer.count != 0 )
			{
				return ;
			}

			writer = null;
		}
		else if ( readers.contains( new LockRecord( cthr ) ) )
		{
			Iterator itr = readers.iterator();
			while ( itr.hasNext() )
			{
				// only one of these should ever be removed ...
				LockRecord rec = (LockRecord)itr.next();
				if ( rec.thread == cthr )
				{
					--rec.count;
					if ( rec.count != 0 )
					{
						return ;
					}

					// count is 0, so remove from readers.
					itr.remove();

					// need to break out of look so that the code below gets run
					break;
				}
			}
		}
		else
		{
			// this thread doesn't hold any locks on this semaphore
			return ;
		}

		// if we know there is a wating thread, and someone just
		// released the only lock that thread was waiting on, then release
		// it.
		if ( waiting.size() > 0 )
		{
			// Grants the lock to the head waiter on its behalf and wakes it, then tries the next;
			// a waiter that cannot be granted goes back to the head through cheat, keeping its
			// place.
			WaitRecord rec = (WaitRecord)waiting.dequeue();

			boolean canGrant;
			do
			{
				if ( rec.isWriter )
				{
					canGrant = ( writer == null && readers.size() <= 0 );
					if ( canGrant )
					{
						writer = new LockRecord( rec.thread, 1 );
					}
				}
				else
				{
					canGrant = ( writer == null );
					if ( canGrant )
					{
						readers.add( new LockRecord( rec.thread, 1 ) );
					}
				}

				if ( canGrant )
				{
					synchronized (rec.monitor)
					{
						rec.granted = true;
						rec.monitor.notifyAll();
					}

					if ( waiting.size() > 0 )
					{
						rec = (WaitRecord)waiting.dequeue();
					}
					else
					{
						rec = null;
					}
				}
				else
				{
					waiting.cheat( rec );
					rec = null;
				}

			} while ( rec != null );
		}
	}
}
