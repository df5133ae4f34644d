/*
 * Reads a segmented char stream: each segment is an int count followed by that many chars read one
 * at a time with readChar, and a count of -1 is followed by a status byte, with a serialized
 * exception after FAIL. Unlike the byte reader, one read call returns at most the rest of the
 * current segment, and the next count is read only on the following call. End-of-stream handling
 * and close behave the same as in SegByteInputStream.
 */
package com.prilelin.net;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedIOException;

import java.io.IOException;
import java.io.Reader;

public final class SegCharInputStream extends Reader {
    private boolean closed = false;
    private boolean closeNetConnection;
    private INetConnection nc;
    private InputStreamEx in;
    private NetConnectionPool pool;
    /**
     * Chars left in the current segment; 0 means the next count is still unread.
     */
    private int available;

    public SegCharInputStream(INetConnection nc, NetConnectionPool pool, boolean closeNetConnection) throws IOException {
        this.closeNetConnection = closeNetConnection;
        this.nc = nc;
        this.in = nc.getInputStream();
        this.pool = pool;
        this.available = 0;
    }

    public int read(final char[] cbuf, final int off, final int len) throws IOException {
        if (closed) {
            return - 1;
        }

        // A read that ends exactly at a segment's end returns its count, and the following call
        // reads the next header here.
        if (available == 0) {
            available = in.readInt();

            // End marker: the connection is pooled or, if doneReading throws, closed, and a FAIL
            // status is thrown as a LocalizedIOException.
            if (available == -1) {
                try {
                    if (in.readByte() == MessageDispatcher.MSG_RESULT_FAIL) {
                        LocalizedException e = in.readException();
                        String code = e.getMessageKey();
                        String[] args = e.getArgs();
                        throw new LocalizedIOException(code, args);
                    }
                    return -1;
                }
                finally {
                    if (pool != null) {
                        try {
                            nc.doneReading();
                            pool.put(nc);
                        }
                        catch (IOException ignore) {
                            try {
                                nc.close();
                            }
                            catch (Exception ignoreClose) {}
                        }
                    }
                    closed = true;
                    nc = null;
                    in = null;
                }
            }
        }

        int count = 0;
        final int n = off + len;

        // Stops at the segment end: with 5 chars left and len 100, it returns 5.
        for (int i = off; (i < n) && (available > 0); ++i, ++count, --available) {
            cbuf[i] = in.readChar();
        }

        return count;
    }

    /**
     * When the connection is kept, reading to -1 consumes the end marker and pools the connection;
     * a FAIL status throws from here.
     */
    public void close() throws IOException {
        if (!closed) {
            try {
                if (closeNetConnection) {
                    nc.close();
                }
                else {
                    char[] buf = new char[1024];
                    for (int count = read(buf); count != -1; count = read(buf)) {
                        ;
                    }
                }
            }
            finally {
                closed = true;
                nc = null;
                in = null;
            }
        }
    }
}
