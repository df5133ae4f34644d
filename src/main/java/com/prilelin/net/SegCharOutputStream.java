/*
 * Writes a char stream as segments: a SUCCESS byte before the first data, then segments of an int
 * char count followed by the chars through writeChars, and an int -1 on close. Unlike the byte
 * writer, the buffer holds only data, the header is written separately, and the underlying stream
 * is flushed after every segment. Writes longer than the buffer flush it and go out as their own
 * segment.
 */
package com.prilelin.net;

import com.obvivio.common.io.OutputStreamEx;

import java.io.IOException;
import java.io.Writer;

public final class SegCharOutputStream extends Writer {
    /**
     * Counted in chars, not bytes; the count header is not stored in this buffer.
     */
    private static final int BUFFER_SIZE = 1456;

    private OutputStreamEx out;
    private final char[] buffer = new char[BUFFER_SIZE];
    private int offset = 0;
    private int length = 0;
    private boolean written = false;

    public SegCharOutputStream(OutputStreamEx out) {
        this.out = out;
    }

    public void write(final char[] cbuf, final int off, final int len) throws IOException {
        this.validate();

        if (!written) { // first write executed - output segmented message type
            out.writeByte(MessageDispatcher.MSG_RESULT_SUCCESS);
            written = true;
        }

        // A 2000-char write flushes what is buffered, then sends 2000 and the chars directly. A
        // write of exactly 1456 chars goes through the loop and is sent as one full segment.
        if (len > BUFFER_SIZE) {
            // flush current output
            this.flush();

            // write length directly to the stream
            out.writeInt(len);
            out.writeChars(cbuf, off, len);
            out.flush();
        }
        else {
            int offset = off;
            int length = len;

            while (length > 0) {
                int count = Math.min((BUFFER_SIZE - this.offset), length);

                System.arraycopy(cbuf, offset, buffer, this.offset, count);

                this.offset += count;
                this.length += count;

                offset += count;
                length -= count;

                if (this.offset == BUFFER_SIZE) {
                    this.flush();
                }
            }
        }
    }

    public void flush() throws IOException {
        this.validate();

        // Sends the count, the chars and out.flush together, so each segment reaches the stream at
        // once; an empty buffer sends nothing.
        if (length > 0) {
            out.writeInt(length);
            out.writeChars(buffer, 0, length);
            out.flush();
            offset = 0;
            length = 0;
        }
    }

    public void close() throws IOException {
        if (out != null) {
            // write out any leftovers and the end-of-stream marker
            if (!written) { // nothing written yet - output segmented message type
                out.writeByte(MessageDispatcher.MSG_RESULT_SUCCESS);
                written = true;
            }
            this.flush();
            out.writeInt(-1);
            out.flush();

            out = null;
        }
    }

    /**
     * Buffered chars are discarded; the -1 is sent only if the SUCCESS byte was.
     */
    public void abort() throws IOException {
        if (written) { // don't send anything if no messages have been written
            out.writeInt(-1);
            out.flush();
        }

        out = null;
    }

    private void validate() throws IOException {
        if (out == null) {
            throw new IOException("Cannot write to a closed stream.");
        }
    }
}
