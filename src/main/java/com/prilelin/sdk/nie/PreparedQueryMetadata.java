/*
 * Pairs a query ID with SQLQueryMetadata, forwarding parameter and column lookups to it, and
 * serializes the pair as the ID followed by the metadata. The stream constructor reads back in the
 * same order that write emits.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLParamDescriptor;
import com.prilelin.sql.SQLQueryMetadata;

import java.io.IOException;

/**
 * Query metadata.
 */
public final class PreparedQueryMetadata
{
    private SQLQueryMetadata md;
    private long queryID;
    /**
     * Neither written by write nor read by the stream constructor, so it is false on any instance
     * rebuilt from a stream.
     */
    private boolean usesOptional = false;
    
    public PreparedQueryMetadata(long queryID,
                                 SQLParamDescriptor[] params, 
                                 SQLColumn[] columns) {
        this.queryID = queryID;
        md = new SQLQueryMetadata(params, columns);
    }

    /**
     * Must read the long ID before the metadata to match the layout write produces.
     */
    public PreparedQueryMetadata(InputStreamEx in) throws IOException {
        queryID = in.readLong();
        md = new SQLQueryMetadata(in);
    }
        
    public int getParamCount() 
        { return md.getParamCount(); }
    public SQLParamDescriptor[] getParams()
        { return md.getParams(); }
    public SQLColumn[] getColumns() 
        { return md.getColumns(); }
    public SQLColumn getColumn(int i) {
        return md.getColumn(i);
    }
    public SQLParamDescriptor getParam(int i) {
        return md.getParam(i);
    }
    public long getQueryID() { return queryID; }
    public int getResultArity()
        { return md.getColumnCount(); }

    public void write(OutputStreamEx out) throws IOException {
        out.writeLong(queryID);
        md.write(out);
    }

    public boolean usesOptional() { return usesOptional; }
    public void setUsesOptional(boolean usesOptional) 
        { this.usesOptional = usesOptional; }
}
