package com.prilelin.net;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * This class represents a cache of connections to different host/port pairs
 * for use by clients.
 *
 * @see INetConnection
 */
public final class NetConnectionPool {
    private static final class Entry {
        public INetConnection nc;
        public long lastUsed;
    }

    private int timeout;
    // map our connections by host:port
    private final HashMap pool = new HashMap();
    // weak, so a connection that was taken out and dropped is not kept; one still in use is closed by destroy
    private final Set<INetConnection> allConnections = Collections.newSetFromMap(new WeakHashMap<INetConnection, Boolean>());
    private Sweeper sweeper;


    public NetConnectionPool() {
        this(600000);
    }

    public NetConnectionPool(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns an INetConnection instance if one exists in the pool that
     * matches the given host and port parameters.
     *
     * @return An already configured INetConnection; null if no connection exists
     * @param   host
     *              the host to connect to
     * @param	port
     *              the port on the host to connect to
     * @see INetConnection
     */
    public final synchronized INetConnection get(String host, int port) throws IOException {
        if (host == null) {
            throw new NullPointerException();
        }

        String hostName = host + ":" + port;
        LinkedList list = (LinkedList) pool.get(hostName);
        if (list == null) {
            list = new LinkedList();
            pool.put(hostName, list);
        }

        do {
            if (list.size() == 0) {
                return null;
            }

            Entry entry = (Entry) list.removeFirst();
            final INetConnection nc = entry.nc;
            if (nc.isConnected()) {
                return nc;
            }
            // connection isn't active, try next one
        }
        while (true);
    }

    /**
     * Adds an INetConnection to the pool. Once added, this may be retrieved
     * using the <tt>get</tt> method
     *
     * @see #get
     * @see INetConnection
     */
    public final synchronized void put(INetConnection nc) {
        if (!nc.isConnected()) {
            // connection is no longer valid. do not add to pool
            return;
        }

        Entry entry = new Entry();
        entry.nc = nc;
        entry.lastUsed = System.currentTimeMillis();

        LinkedList list = (LinkedList) pool.get(entry.nc.getHostAddress());
        if (list == null) {
            list = new LinkedList();
            pool.put(entry.nc.getHostAddress(), list);
        }

        list.addLast(entry);

        allConnections.add(nc);

        // started on first use, and again after destroy
        if (sweeper == null) {
            sweeper = new Sweeper();
            sweeper.setDaemon(true);
            sweeper.start();
        }
    }

    private final class Sweeper extends Thread {
        public void run() {
            do {
                try {
                    Thread.sleep(1000); // cleanup once a second
                }
                catch (InterruptedException e) {
                    // pool destroyed, stop sweeping
                    return;
                }

                long now = System.currentTimeMillis();

                synchronized (NetConnectionPool.this) {
                    Iterator itr = pool.values().iterator();
                    while (itr.hasNext()) {
                        LinkedList list = (LinkedList) itr.next();

                        while (list.size() != 0) {
                            Entry entry = (Entry) list.getFirst();
                            if (entry.lastUsed + timeout < now) {
                                list.removeFirst();
                                allConnections.remove(entry.nc);
                                try {
                                    entry.nc.close();
                                }
                                catch (IOException e) {
                                    // ignore this exception
                                }
                            }
                            else {
                                // this entry hasn't timed out yet, get the next list
                                break;
                            }
                        }
                    }
                }
            }
            while (true);
        }
    }

    public synchronized void destroy() throws IOException {
        if (sweeper != null) {
            sweeper.interrupt();
            sweeper = null;
        }
        for (INetConnection conn : allConnections) {
            try {
                conn.close();
            } catch (Exception e) {
                // We'll keep going
            }
        }
        allConnections.clear();
        pool.clear();
    }

}
