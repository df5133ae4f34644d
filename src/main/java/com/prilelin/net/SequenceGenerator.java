/*
 * Values come from a SHA1 SecurePseudoRandom unless pushBack has queued some, and queued values
 * are handed out oldest first, each only once.
 */
package com.prilelin.net;

import com.prilelin.security.random.SecurePseudoRandom;

import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.Vector;

/**
 * Random long sequence number generator; pushed-back values are handed out first.
 */
public class SequenceGenerator {
    protected final Random _random;
    /**
     * Holds Long values and is guarded by its own lock; getNext reads _random outside that lock.
     */
    protected final Vector _queue = new Vector();

    public SequenceGenerator() throws NoSuchAlgorithmException {
        _random = SecurePseudoRandom.getInstance("SHA1");
    }

    public void setSeed(long seed) {
        _random.setSeed(seed);
    }

    public long getNext() {
        synchronized (_queue) {
            if (0 != _queue.size()) {
                Long val = (Long) _queue.get(0);
                _queue.remove(0);
                return val.longValue();
            }
        }
        return _random.nextLong();
    }

    public void pushBack(long value) {
        Long val = new Long(value);
        synchronized (_queue) {
            _queue.add(val);
        }
    }
}
