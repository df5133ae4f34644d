/*
 * Wraps one XPath string, empty by default, with equality decided by that string alone.
 */
package com.prilelin.sdk.nie;

/**
 * POJO for unique constraint field; just wraps an XPath expression 
 */
public final class IndexField 
{
    String xpath = "";
    
    public IndexField() {
    }
    
    public IndexField(String xpath) 
        { this.xpath = xpath; }

    public String getXPath() { return xpath; }
    public void setXPath(String xpath) { this.xpath = xpath; }

    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        if(!(obj instanceof IndexField))
            return false;
        IndexField b = (IndexField) obj;
        // A null path equals only another null path, so new IndexField(null) differs from a
        // default instance.
        if(xpath == null)
            return b.xpath == null;
        return xpath.equals(b.xpath);
    }
}
