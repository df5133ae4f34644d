/*
 * Bean for a DeleteIOCacheEntriesResponse SOAP element with a single deleted flag. Its static Axis
 * descriptor maps the flag to an optional Deleted boolean element.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of deleteIOCacheEntries: whether ccs.Connection.deleteCacheEntry deleted the entry.
 */
public class DeleteIOCacheEntriesResponse  implements java.io.Serializable {
    /**
     * Primitive, so a response without a Deleted element reads as false, the same as an explicit
     * false.
     */
    private boolean deleted;

    public DeleteIOCacheEntriesResponse() {
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteIOCacheEntriesResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteIOCacheEntriesResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        // The field name must match the bean property deleted, which Axis resolves through
        // isDeleted and setDeleted.
        elemField.setFieldName("deleted");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Deleted"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
