/*
 * Writes a byte stream as segments: a SUCCESS byte before the first data, then segments that each
 * hold a 4-byte length and its data, and an int -1 as the end marker on close. Small writes are
 * gathered in one buffer whose first four bytes are kept for the header, so each buffered segment
 * goes out in a single write call. Writes larger than the buffer flush it and go out as their own
 * segment. close and abort both end the stream, after which write and flush throw.
 */
package com.prilelin.net;

import com.obvivio.common.io.OutputStreamEx;

import java.io.IOException;
import java.io.OutputStream;

public final class SegByteOutputStream extends OutputStream {
    /**
     * Includes the 4-byte header, so one buffered segment carries at most 1456 data bytes.
     */
    private static final int BUFFER_SIZE = 1460;
    private static final int HEADER_SIZE = 4;

    private OutputStreamEx out;

    private final byte[] buffer = new byte[BUFFER_SIZE];
    /**
     * offset is the next free buffer position and length is the header plus the buffered bytes;
     * they change together and stay equal.
     */
    private int offset = HEADER_SIZE;
    private int length = HEADER_SIZE;
    /**
     * Tells whether the leading SUCCESS byte has been sent; abort relies on it to decide whether
     * to send the end marker.
     */
    private boolean written = false;

    public SegByteOutputStream(OutputStreamEx out) {
        this.out = out;
    }

    public void write(final byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    public void write(final byte[] bytes, final int off, final int len) throws IOException {
        validate();

        if (!written) { // first write executed - output segmented message type
            out.writeByte(MessageDispatcher.MSG_RESULT_SUCCESS);
            written = true;
        }

        // A 2000-byte write flushes what is buffered, then sends the int 2000 and the bytes
        // directly. A write of exactly 1460 bytes takes the loop instead: 1456 bytes go out as one
        // segment and 4 stay buffered.
        if (len > BUFFER_SIZE) {
            // flush current output
            flush();

            // write length directly to the stream
            out.writeInt(len);
            out.write(bytes, off, len);
        }
        else {
            int offset = off;
            int length = len;

            while (length > 0) {
                int count = Math.min((BUFFER_SIZE - this.offset), length);

                System.arraycopy(bytes, offset, buffer, this.offset, count);

                this.offset += count;
                this.length += count;

                offset += count;
                length -= count;

                if (this.offset == BUFFER_SIZE) {
                    flush();
                }
            }
        }
    }

    public void write(final int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    public void flush() throws IOException {
        validate();

        // With nothing buffered, no segment is written, so flush never sends an empty segment.
        if (length > HEADER_SIZE) {
            // the first HEADER_SIZE bytes of the buffer carry the segment length
            int len = length - HEADER_SIZE;
            // Big-endian: a length of 300 gives 0x00 0x00 0x01 0x2C.
            buffer[0] = (byte) ((len >>> 24) & 0xFF);
            buffer[1] = (byte) ((len >>> 16) & 0xFF);
            buffer[2] = (byte) ((len >>> 8) & 0xFF);
            buffer[3] = (byte) (len & 0xFF);

            // The underlying stream is not flushed here, so segments can sit in it until close
            // calls out.flush.
            out.write(buffer, 0, length);
            offset = HEADER_SIZE;
            length = HEADER_SIZE;
        }
    }

    /**
     * A stream with no data still sends the SUCCESS byte and the -1; a second close does nothing
     * because out is null.
     */
    public void close() throws IOException {
        if (out != null) {
            // write out any leftovers and the end-of-stream marker
            if (!written) { // nothing written yet - output segmented message type
                out.writeByte(MessageDispatcher.MSG_RESULT_SUCCESS);
                written = true;
            }
            flush();
            out.writeInt(-1);
            out.flush();

            out = null;
        }
    }

    /**
     * Buffered bytes are discarded, not flushed; the -1 goes out only if the SUCCESS byte already
     * did.
     */
    public void abort() throws IOException {
        if (written) { // don't send anything if no messages have been written
            out.writeInt(-1);
            out.flush();
        }

        out = null;
    }

    protected void validate() throws IOException {
        if (out == null) {
            throw new IOException("Cannot write to a closed stream.");
        }
    }
}
