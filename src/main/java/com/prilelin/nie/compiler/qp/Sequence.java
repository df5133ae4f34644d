/*
 * Represents a sequence expression entity over a table column and an optional element column. Its
 * data type is derived from the element column's type through NimbleDomain, or is the void
 * sequence type when there is no column. getDataType caches that type, getDataTypes wraps it in a
 * set, and calculateType recomputes it from the column's calculated type. Equality compares table
 * and column by value.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.AbstractExprEntity;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.Collections;
import java.util.Set;

/**
 * Describes a sequence, and simultaneously serves as its symbol.
 * 
 */
public final class Sequence extends AbstractExprEntity
{
    private final Column table;
    private final Column column;
    /**
     * Cached result of getDataType; null means not yet computed.
     */
    private DataType dataType = null;
    private Set datatypes = null;

    /** 
     * Create a sequence over the given table and column.
     */
    public Sequence(Column table, Column column) 
    {
        super(NimbleDomain.DOMAIN);
        this.table = table;
	this.column = column;
    }
    
    
    public DataType getDataType() 
    {
        if (dataType == null) {
            if (column == null) {
                dataType = NimbleDomain.DT_SEQ_VOID;
            } else {
                DataType dt = column.getDataType();
                dataType = NimbleDomain.getSeqType(dt);
                if (dataType == null) {
                    // A column type with no sequence counterpart fails here instead of caching
                    // null.
                    throw new IllegalStateException("Unknown datatype " + dt);
                }
            }
        }
    	
	    return dataType;
    }


    public Set getDataTypes() 
    {
        if (datatypes == null) {
            // Built on the first call from the type known then, and reused afterwards.
            datatypes = Collections.singleton(getDataType());
        }
        return datatypes;
    }

    
    public Column getTable() 
    {
        return table;
    }


    public Column getColumn() 
    {
	    return column;
    }
    
    
    public DataType calculateType() 
    {
    	if (column != null) {
    	    // With no column, the cached value is returned unchanged; it is still null if
    	    // getDataType was never called.
    	    dataType = NimbleDomain.getSeqType(column.calculateType());
    	}
	    
        return dataType;
    }    
        
    
    public int hashCode() 
    {
	    // Only the table feeds the hash, so sequences over one table with different columns share
	    // a hash, and equals tells them apart.
	    if (table == null) return 0;
	    return table.hashCode();
    }

    
    public boolean equals(Object obj)
    {
    	if (obj == this) return true;
	    // Check value equality
        if (obj instanceof Sequence) {
            Sequence otherSeq = (Sequence)obj;
            // Identical references pass; otherwise both must be non-null and equal, so two null
            // tables count as equal.
            if (otherSeq.table != this.table) {
                if (otherSeq.table == null ||
                    this.table == null) {
                    return false;
                }
                if (!otherSeq.table.equals(this.table)) {
                    return false;
                }
            }
            if (otherSeq.column != this.column) {
                if (otherSeq.column == null ||
                    this.column == null) {
                    return false;
                }
                if (!otherSeq.column.equals(this.column)) {
                    return false;
                }
            }
            return true;
	    }
        return false;
    }
    

    public void xmlSerialize(XMLSerializer out) {
    	out.startElement("Sequence");
        // Calling getDataType here may compute and cache the type, and throws for an unknown
        // column type.
        out.addAttribute("datatype", this.getDataType().getName());
        if (table != null) {
            out.addAttribute("table", table.getName());
        }
        if (this.column != null) {
            out.addAttribute("column", this.column.getName());
        }
	    out.endElement();
    }
    
}
