package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedIOException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Query result which allows for both sequential and random result access.
 * Each result row is returned by {@link ResultSet#getChunk()} as a string.
 */
public final class ResultSet 
{
    /**
     * Typesafe enum. The private constructor limits it to the three constants, which are compared
     * by identity.
     */
    public static final class Type {
        private Type() {}
    }
    /** 
     * Prevents backwards movement, keeps only the last read chunk.
     */
    public static final Type FORWARD_ONLY = new Type();
    /** 
     * Caches chunks as they are read, so backwards movement is allowed.
     */
    public static final Type SCROLLABLE = new Type();
    /** 
     * Reads and caches the whole stream when the result set is created.
     */
    public static final Type DISCONNECTED = new Type();
    
    private final TextResultStream stream;
    private final Type type;
    private boolean readFully = false;
    private boolean isClosed = false;
    /**
     * Null in FORWARD_ONLY mode and after close.
     */
    private ArrayList chunks;
    private String chunk;
    // chunk read before chunk, used in FORWARD_ONLY mode after a read-ahead
    private String prevChunk;
    // total number of chunks read from the stream
    private int size;
    // 1 based
    private int cursor;

    /** 
     * Creates a new result set in {@link #SCROLLABLE} mode.
     */
    public ResultSet(TextResultStream stream) throws LocalizedException {
        this(stream, SCROLLABLE);
    }
        
    /** 
     * Creates a new result set which wraps the supplied result stream in
     * the specified mode.
     */
    public ResultSet(TextResultStream stream, Type type) throws LocalizedException {
        this.stream = stream;
        this.type = type;
        if(type != FORWARD_ONLY)
            chunks = new ArrayList();
        // Reads everything now. readChunk closes the stream at its end before the constructor
        // returns.
        if(type == DISCONNECTED) {
            while(readChunk());
        }
        cursor = 0;
    }

    /**
     * Moves cursor to the first position.
     * @return true if there is a row at the new cursor position, false
     * otherwise (e.g. resultset is empty).
     * @throws LocalizedException
     */
    public boolean first() throws LocalizedException {
        return absolute(1);
    }
    
    /**
     * Moves cursor to the last position.
     * @return true if there is a row at the new cursor position, false
     * otherwise.
     */
    public boolean last() throws LocalizedException {
        // Reads to the end first so that size is final. In FORWARD_ONLY this backwards step
        // throws. When the set is empty, the cursor ends at 0 and the result is false.
        afterLast();
        return absolute(size);
    }
    
    /**
     * Moves cursor to before first position. Does nothing if the cursor
     * is already before first.
     */
    public void beforeFirst() throws LocalizedException {
        // In FORWARD_ONLY this throws unless the cursor is already at 0.
        absolute(0);
    }
    
    /**
     * Moves cursor to after last position, reading the rest of the stream.
     */
    public void afterLast() throws LocalizedException {
        if(isClosed)
            throw new LocalizedException("sdk.nie.ResultSetIsClosed");
        while(readChunk());
        cursor = size + 1;
    }
    
    /**
     * Moves cursor to the next position.
     * @return true if there is a row at the new cursor position, false
     * otherwise.
     */
    public boolean next() throws LocalizedException {
        return relative(1);
    }
    
    /**
     * Moves cursor to the previous position.
     * @return true if there is a row at the new cursor position, false
     * otherwise.
     */
    public boolean previous() throws LocalizedException {
        return relative(-1);
    }
    
    /**
     * Moves cursor to the specified position relative to the current.
     * @return true if there is a row at the new cursor position, false
     * otherwise.
     */
    public boolean relative(int offset) throws LocalizedException {
        return absolute(cursor + offset);
    }
    
    /**
     * Moves cursor to the specified absolute position. 
     * @return true if there is a row at the new cursor position, false
     * otherwise.
     */
    public boolean absolute(int position) throws LocalizedException {
        // Backwards moves use cached chunks, and negative positions clamp to 0. Forward moves read
        // position - size more chunks. If the stream ends first, the cursor stops at size + 1. A
        // move to the same position does nothing.
        if(isClosed)
            throw new LocalizedException("sdk.nie.ResultSetIsClosed");
        // read ahead if necessary
        if(position < cursor) {
            // went backwards
            if(type == FORWARD_ONLY)
                throw new LocalizedException("sdk.nie.ResultSetIsForwardOnly");
            cursor = position < 0 ? 0 : position;
        }
        else if(position > cursor) {
            // went forward, read ahead
            for(int i=size; i < position && readChunk(); i++);
            if(position <= size)
                cursor = position;
            else
                cursor = size + 1;
        }
        // A row exists only at positions 1 through size.
        return cursor >= 1 && cursor <= size;        
    }
    
    /**
     * Returns true if the cursor is before the first position 
     * (there is no records underneath the cursor).
     */
    public boolean isBeforeFirst() throws LocalizedException {
        if(isClosed)
            throw new LocalizedException("sdk.nie.ResultSetIsClosed");
        return cursor < 1;
    }
    
    /**
     * Returns true if the cursor is after the last position 
     * (there is no records underneath the cursor).
     */
    public boolean isAfterLast() throws LocalizedException {
        if(isClosed)
            throw new LocalizedException("sdk.nie.ResultSetIsClosed");
        return cursor > size;
    }
    
    /**
     * Returns true if the cursor is at the first row of data.
     */
    public boolean isFirst() throws LocalizedException {
        if(isClosed)
            throw new LocalizedException("sdk.nie.ResultSetIsClosed");
        return cursor == 1;
    }
    
    /**
     * Returns true if the cursor is at the last row of data.
     */
    public boolean isLast() throws LocalizedException {
        if(isClosed)
            throw new LocalizedException("sdk.nie.ResultSetIsClosed");
        // Reads one chunk ahead when the cursor is on the last read row, which adds to size. The
        // result is true only once the stream is exhausted and the cursor is on its final row.
        if(cursor == size)
            readChunk();
        return readFully && cursor == size;
    }
    
    /**
     * Returns 1-based position of the cursor.
     */
    public int getCursor() throws LocalizedException 
    {
        if(isClosed)
            throw new LocalizedException("sdk.nie.ResultSetIsClosed");
        return cursor;
    }
    
    public int size() throws LocalizedException 
    {
        if(isClosed)
            throw new LocalizedException("sdk.nie.ResultSetIsClosed");
        // -1 until the whole stream has been read, because the total is unknown until then.
        return readFully ? size : -1;
    }

    /**
     * Gets the chunk at the current cursor position. Returns null if the
     * cursor is before the first or after the last row. Since there can be
     * a single chunk only in forward-only mode, this method will always
     * return that chunk in it.
     */
    public String getChunk() throws LocalizedException
    {
        if(isClosed)
            throw new LocalizedException("sdk.nie.ResultSetIsClosed");
        // Returns the chunk at the cursor if one chunk was read ahead, else the most recently read
        // chunk whatever the cursor position, even before the first or after the last row.
        if(type == FORWARD_ONLY)
            return (cursor >= 1 && cursor == size - 1) ? prevChunk : chunk;
        else if(cursor >= 1 && cursor <= size)
            return (String) chunks.get(cursor-1);
        else
            return null;        
    }

    public void close()
    {
        if(isClosed)
            return;
        try {
            // readChunk has already closed the stream if it was read fully. If close throws, the
            // error is dropped and the set stays open, so a later close tries again.
            if(!readFully)
                stream.close();
            chunks = null;
            isClosed = true;
        }
        catch(IOException e) {
            // ignore
        }
    }

    /** returns false if no more rows to read */    
    private boolean readChunk() throws LocalizedException
    {
        // Once the end is seen, the stream is never read again.
        if(readFully)
            return false;
        try {
            String newChunk = stream.readChunk();
            if(newChunk == null) {
                // Set before closing, so that a failing close cannot cause a later read of the
                // stream.
                readFully = true;
                stream.close();
                return false;
            }
            else {
                size++;
                if(type == FORWARD_ONLY) {
                    prevChunk = chunk;
                    chunk = newChunk;
                }
                else {
                    chunks.add(newChunk);
                }
                return true;
            }            
        }
        catch(IOException e) {
            // Expects a LocalizedIOException, and carries over its message key and arguments.
            LocalizedIOException le = (LocalizedIOException) e;
            throw new LocalizedException(le.getMessageKey(), le.getArgs());
        }
    }
}
