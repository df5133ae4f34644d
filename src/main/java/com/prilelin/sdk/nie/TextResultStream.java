/*
 * Splits a decoded input stream into successive text chunks for ResultSet to consume.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.xml.io.BinaryXMLDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plain text result stream.
 */
public final class TextResultStream extends BinaryXMLDecoder
{
    public TextResultStream(InputStream in, String indentString, String newLineString) {
        super(in, indentString, newLineString);
    }
    
    public String readChunk() throws IOException {
        // Decodes into the inherited buffer until end of stream or token 0xFE, returns null when
        // isEndOfStream() is true, and otherwise returns the buffer and clears it so the next
        // chunk starts empty.
        do {
            readIntoBuffer();
        } while(!eos && lastToken != 0xFE);
        if(isEndOfStream())
            return null;
        String res = buffer.toString();
        buffer.delete(0, buffer.length());
        return res;
    }
}
