/*
 * Holds a named constraint as a selector, an ordered list of IndexField entries and a flag for
 * extending the primary key, with value equality over all four.
 */
package com.prilelin.sdk.nie;

import java.util.LinkedList;
import java.util.List;

/**
 * POJO for unique constraints 
 */
public final class IndexConstraint 
{
    String name = null;
    boolean extendsPrimaryKey = false;
    String selector = "";
    /**
     * Holds IndexField objects; addField(String) wraps each path in a new IndexField before adding
     * it.
     */
    List fields = new LinkedList();
    
    public IndexConstraint() {
    }

    public IndexConstraint(String name, 
                           String selector, 
                           String[] fieldPaths, 
                           boolean extendsPrimaryKey) {
        this.name = name;
        this.selector = selector;
        this.extendsPrimaryKey = extendsPrimaryKey;
        // Each path becomes an IndexField in array order; a null array makes fieldPaths.length
        // throw NullPointerException.
        for(int i = 0; i < fieldPaths.length; i++)
            addField(fieldPaths[i]);
    }

    public String getName() { return name; }
    public void setName(String n) { name = n; }
    public boolean extendsPrimaryKey() { return extendsPrimaryKey; }
    public void setExtendsPrimaryKey(boolean value) 
        { extendsPrimaryKey = value; }
    public String getSelector() { return selector; }
    public void setSelector(String value) { selector = value; }
    public List getFields() { return fields; }
    public void addField(IndexField field) { fields.add(field); }
    public void addField(String xpath)
        { fields.add(new IndexField(xpath)); }

    /**
     * Compares name, selector, field list and flag in turn; two null names or two null selectors
     * count as equal.
     */
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        if(!(obj instanceof IndexConstraint))
            return false;
        IndexConstraint b = (IndexConstraint) obj;
        if(name == null && b.name != null)
            return false;
        if(name != null && !name.equals(b.name))
            return false;
        if(selector == null && b.selector != null)
            return false;
        if(selector != null && !selector.equals(b.selector))
            return false;
        if(fields == null && b.fields != null)
            return false;
        // List equality is order-sensitive and uses IndexField.equals, so fields [a, b] against
        // [b, a] make the constraints unequal.
        if(fields != null && !fields.equals(b.fields))
            return false;
        if(extendsPrimaryKey != b.extendsPrimaryKey)
            return false;
        return true;
    }
}
