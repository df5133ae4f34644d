/*
 * Bean for a DeleteIOCacheEntriesRequest SOAP element that groups four string properties with two
 * boolean flags. The static block registers one optional, non-nillable element descriptor per
 * property, in declaration order. Axis reads that descriptor through getTypeDesc to map the bean
 * to and from XML. Callers set the properties they need and leave the rest null or false.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of deleteIOCacheEntries: the arguments of ccs.Connection.deleteCacheEntry, the cache database connection by its file name.
 */
public class DeleteIOCacheEntriesRequest  implements java.io.Serializable {
    /**
     * Sent as FileName; the class itself does not check that it is set, so a null value simply
     * drops the element from the message.
     */
    private java.lang.String fileName;

    private java.lang.String tableName;

    private java.lang.String dcdObjectName;

    /**
     * Sent as UniqueID; like the other strings it is stored exactly as given, with no trimming or
     * validation.
     */
    private java.lang.String uniqueID;

    /**
     * Like logStats, this is a primitive that defaults to false. A request that omits RmCacheTable
     * therefore holds the same value as one that sends false, and there is no unset state.
     */
    private boolean rmCacheTable;

    private boolean logStats;

    public DeleteIOCacheEntriesRequest() {
    }

    public java.lang.String getFileName() {
        return fileName;
    }

    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
    }

    public java.lang.String getTableName() {
        return tableName;
    }

    public void setTableName(java.lang.String tableName) {
        this.tableName = tableName;
    }

    public java.lang.String getDcdObjectName() {
        return dcdObjectName;
    }

    public void setDcdObjectName(java.lang.String dcdObjectName) {
        this.dcdObjectName = dcdObjectName;
    }

    public java.lang.String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(java.lang.String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public boolean isRmCacheTable() {
        return rmCacheTable;
    }

    public void setRmCacheTable(boolean rmCacheTable) {
        this.rmCacheTable = rmCacheTable;
    }

    public boolean isLogStats() {
        return logStats;
    }

    public void setLogStats(boolean logStats) {
        this.logStats = logStats;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteIOCacheEntriesRequest.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteIOCacheEntriesRequest"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        // Each string property gets the same shape, minOccurs 0 and not nillable, so a null value
        // can only be expressed by leaving its element out.
        elemField.setFieldName("fileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("tableName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TableName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dcdObjectName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DcdObjectName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("uniqueID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UniqueID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The two boolean elements come last. Their XML names capitalise the Java property names,
        // as RmCacheTable for rmCacheTable. setFieldName must match the bean property name
        // exactly, or Axis cannot bind the element to the getter and setter.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("rmCacheTable");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RmCacheTable"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("logStats");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogStats"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Returns the static descriptor built once at class load; every caller shares that one
     * instance.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
