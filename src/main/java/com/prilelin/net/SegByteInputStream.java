/*
 * Reads a segmented byte stream from a connection: each segment is an int count followed by that
 * many bytes, and a count of -1 ends the stream and is followed by a status byte, with a
 * serialized exception after a FAIL status. It does not read any result byte that comes before the
 * first segment. At the end of the stream the connection is handed to the pool if one was given.
 * Otherwise close either closes the connection or reads through the remaining segments, so the
 * connection is left positioned just after this stream.
 */
package com.prilelin.net;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedIOException;

import java.io.IOException;
import java.io.InputStream;

public final class SegByteInputStream extends InputStream {
    private boolean closed = false;
    /**
     * When true, close drops the connection instead of reading the rest of the stream.
     */
    private boolean closeNetConnection;
    private INetConnection nc;
    private InputStreamEx in;
    /**
     * May be null; then the connection is neither pooled nor closed when the end marker is read.
     */
    private NetConnectionPool pool;
    /**
     * Bytes left in the current segment: 0 means the next count has not been read yet, and -1
     * means the end marker was read.
     */
    private int available;

    public SegByteInputStream(INetConnection nc, NetConnectionPool pool, boolean closeNetConnection) throws IOException {
        this.closeNetConnection = closeNetConnection;
        this.nc = nc;
        this.in = nc.getInputStream();
        this.pool = pool;
        this.available = 0;
    }

    public int available() {
        // The -1 end-marker state is reported as 0.
        return (available < 0) ? 0 : available;
    }

    public int read() throws IOException {
        byte[] temp = new byte[1];

        int count = read(temp, 0, 1);
        if (count == - 1) {
            return -1;
        }

        int b = temp[0];

        // Converts the signed byte to the 0..255 range, e.g. -1 becomes 255.
        return (b < 0) ? b + 256 : b;
    }

    public int read(final byte[] buf, final int off, final int len) throws IOException {
        if (closed) {
            return -1;
        }

        // Needed on the first call; later counts are normally read as soon as a segment is used
        // up, inside the loop below.
        if (available == 0) {
            available = in.readInt();
        }

        int count = 0;
        int offset = off;
        int length = len;

        // End marker: a FAIL status becomes a LocalizedIOException that carries the sender's
        // message key and args; any other status returns -1.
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
                // Runs after both outcomes, so the stream is marked closed even when the sender
                // reported a failure; if doneReading throws, the connection is closed instead of
                // pooled.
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

        // Copies across segment boundaries. For example, with 3 bytes left and len 10, it copies 3
        // bytes, reads the next count, and takes up to 7 more. If the count read is -1, the loop
        // stops, the bytes copied so far are returned, and the next call handles the end marker.
        while ((available > 0) && ((len - count) > 0)) {
            length = Math.min(available, (len - count));

            in.readFully(buf, offset, length);

            offset += length;
            count += length;
            available -= length;

            if (available == 0) {
                available = in.readInt();
            }
        }

        return count;
    }

    /**
     * Reading to the end consumes the end marker and status byte and pools the connection; a FAIL
     * status throws out of close.
     */
    public void close() throws IOException {
        if (!closed) {
            try {
                if (closeNetConnection) {
                    nc.close();
                }
                else {
                    byte[] buf = new byte[1024];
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
