package com.prilelin.sdk.nie;

import com.obvivio.common.io.ReaderChain;
import com.obvivio.common.localization.LocalizedException;

import java.io.Reader;
import java.io.StringReader;

/**
 * Provides a sequential API for paginating over the contents of a ResultSet.
 */
public class ResultPager 
{
    private final ResultSet rs;
    private final int pageSize;
    /**
     * Stays 0 until the first page is returned.
     */
    private int lastPageNumber;
    private int lastPageSize;

    /**
     * Creates a new instance.
     * 
     * @param rs source ResultSet
     * @param pageSize desired page size
     */
    public ResultPager(ResultSet rs, int pageSize) 
    {
        this.rs = rs;
        this.pageSize = pageSize;
    }
    
    /** 
     * Returns a reader for the next page from the last implied result page.
     * @return a reader for the next page from the last implied result page
     * or null if no more pages are available
     */
    public final Reader getNextPage() throws LocalizedException
    {
        ReaderChain chain = new ReaderChain();
        int count = 0;
        // pageSize is tested before rs.next(). Once the page is full, no extra row is consumed
        // from the stream.
        for(; count < pageSize && rs.next(); count++) {
            chain.addReader(new StringReader(rs.getChunk()));
        }
        // An empty page leaves the page number and size unchanged.
        if(count == 0)
            return null;
        lastPageNumber++;
        lastPageSize = count;
        return processPage(chain);
    }
    
    /**
     * Returns a reader for the previous page from the last implied result page.
     * @return a reader for the previous page from the last implied result page.
     * @throws LocalizedException
     */
    public final Reader getPreviousPage() throws LocalizedException
    {
        // Needs a result set that can move backwards. FORWARD_ONLY throws on the backwards move.
        if(lastPageNumber <= 1)
            return null;
        // Steps back past the current page and one full page. Example: pageSize 10, page 2 holds
        // rows 11-14, cursor 14. Then 14-4-10 = 0, and the next ten reads return rows 1-10.
        int offset = -1 * lastPageSize - pageSize;
        // A partial last page ends with a failed rs.next(), which leaves the cursor one past the
        // last row. This needs one more step back.
        if(rs.isAfterLast())
            offset--;
        rs.relative(offset);
        ReaderChain chain = new ReaderChain();
        // Every page before the last one returned is full, so exactly pageSize rows are re-read.
        for(int i = 0; i < pageSize; i++) {
            rs.next();
            chain.addReader(new StringReader(rs.getChunk()));
        }
        lastPageNumber--;
        lastPageSize = pageSize;
        return processPage(chain);
    }
    
    /**
     * Provides custom processing of the result pager if required. Default
     * implementation simply returns the supplied reader without modifying it
     * in any way.
     * 
     * @param page source page
     * @return reader with processing applied to it
     * @throws LocalizedException 
     */
    protected Reader processPage(Reader page) throws LocalizedException
        { return page; }
    
    /** 
     * Returns true if implied result page has more results ahead of it. 
     */
    public final boolean hasNextPage() throws LocalizedException {
        // isLast reads one chunk ahead, so this can see whether the stream has ended.
        return !rs.isLast() 
                && !rs.isAfterLast();
    }

    /** 
     * Returns true if we can still get results behind this results page.
     */
    public final boolean hasPreviousPage() throws LocalizedException {
        return lastPageNumber > 1;
    }
    
    /** 
     * Returns the page size that we're currently using.
     */
    public final int getPageSize() {
        return pageSize;
    }

    /** 
     * Returns 1-based ordinal number of the last page we returned. 
     */
    public final int getLastPageNumber() {
        return lastPageNumber;
    }

    /** 
     * Returns partial size of the last page we returned. 
     */
    public final int getLastPageSize() {
        return lastPageSize;
    }
    
    /**
     * Closes underlying resultset.
     */
    public void close() 
        { rs.close(); }
}
