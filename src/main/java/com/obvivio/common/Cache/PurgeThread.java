package com.obvivio.common.Cache;

import com.obvivio.common.util.ExceptionUtil;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thread that scheduled to delete expired records.
 */
public class PurgeThread extends Thread {

    /** The logger */
    private static Logger log = Logger.getLogger(PurgeThread.class.getName());

    /** flag set when the instance is shutting down */
    private volatile boolean shutdown = false;

    /** Reference to the LRUCache instance */
    private ICache cache;

    /** Object used to make delays between expiry checks */
    private final Object waitingObject = new Object();

    /** Time to sleep between runs to delete records */
    private int expiryThreadSleepInterval;

    private int logCounter = 0;

    private int LOG_COUNT = 30;

    /**
     * The {@link ICacheEvent} queue
     */
    protected ConcurrentLinkedQueue<ICacheEvent> cacheEventQueue;

    /**
     * Constructor. Starts up the thread.
     * 
     * @param cache
     *            The cache to purge
     * @param expiryThreadSleepInterval
     *            The time in milliseconds between purge runs
     */
    public PurgeThread(LRUCache cache, int expiryThreadSleepInterval) {
        this.cache = cache;
        this.expiryThreadSleepInterval = expiryThreadSleepInterval;
        this.cacheEventQueue = new ConcurrentLinkedQueue<ICacheEvent>();
        // The thread starts inside the constructor, so the loop may already be running when the
        // constructor returns.
        this.start();
    }

    /**
     * Stops the thread.
     */
    public void shutdown() {
        shutdown = true;
        synchronized (waitingObject) {
            waitingObject.notify();
        }
    }

    /**
     * Loop continuously; deleting expired records from the Map
     */
    @Override
    public void run() {
        // The first purge runs only after one full interval. An interval of zero or less never
        // waits at all.
        long delay = expiryThreadSleepInterval;

        // Go around this loop
        // until told to stop
        while (!shutdown) {

            // If we have anything left to do then delay (if not interrupted)
            if (delay > 0) {
                // Delay for the configured amount of time
                synchronized (waitingObject) {
                    // Checking the flag while holding the lock closes a gap: if shutdown()
                    // notified before this thread began waiting, the wake-up would be lost and the
                    // thread would sleep the full delay.
                    if (shutdown) {
                        return;
                    }

                    try {
                        waitingObject.wait(delay);
                    } catch (InterruptedException e) {
                        // semi-OK
                    }
                }
            }

            try {
                // The counter counts 0 to 30 before it resets, so statistics are logged on every
                // 31st pass.
                if (logCounter == LOG_COUNT) {
                    if (log.isLoggable(Level.FINE)) {
                        log.fine(cache.getName() + " : \t" + "Hit Count: " + cache.getCacheHitCount() + "\t"
                                + "Miss Count: " + cache.getCacheMissCount() + "\t" + "Cache size: " + cache.getSize());
                    }
                    logCounter = 0;
                } else {
                    logCounter++;
                }

                // Record time so that we don't have to sleep so much
                // if this is taking a while.
                long purgeStart = System.currentTimeMillis();

                cache.purge();

                long purgeEnd = System.currentTimeMillis();
                // The purge time is subtracted so that runs start about one interval apart. For
                // example, a 1000 ms interval with a 300 ms purge gives a 700 ms wait. A purge
                // longer than the interval makes delay zero or negative, so the next pass starts
                // without waiting.
                delay = expiryThreadSleepInterval - (purgeEnd - purgeStart);

            } catch (Exception e) {
                // A failed purge is only logged and the loop keeps running. The delay keeps its
                // previous value.
                log.severe(e.getClass().getName()+" " + e.getLocalizedMessage() + "\n\r");
                log.severe(ExceptionUtil.getStackTrace(e));
            }
        }
    }
}
