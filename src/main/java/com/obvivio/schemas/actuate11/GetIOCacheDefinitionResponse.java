/*
 * Carries five optional properties as a serializable bean: three strings and two wrapper arrays,
 * each described as an element in the actuate11 namespace by a static Axis TypeDesc. The static
 * block runs once when the class loads and registers the elements in the order
 * cacheDatabaseConnection, dataSource, tableName, primaryKey, properties. getTypeDesc hands that
 * shared descriptor to Axis, which uses it with the getters and setters to read and write the
 * bean. Every field starts null and stays null until its setter is called.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of getIOCacheDefinition: from the definition ccs.Connection.getCacheDataSourceDefinition reads, its cache database connection, cached source, table name, primary key and cache properties (cacheState, uniqueID, tableName, ...).
 */
public class GetIOCacheDefinitionResponse  implements java.io.Serializable {
    private java.lang.String cacheDatabaseConnection;

    private java.lang.String dataSource;

    private java.lang.String tableName;

    private com.obvivio.schemas.actuate11.ArrayOfString primaryKey;

    private com.obvivio.schemas.actuate11.ArrayOfPropertyValue properties;

    /**
     * Axis calls this no-argument constructor and then the setters one by one as it reads the
     * elements, so a bean may end up with only some fields set.
     */
    public GetIOCacheDefinitionResponse() {
    }

    public java.lang.String getCacheDatabaseConnection() {
        return cacheDatabaseConnection;
    }

    public void setCacheDatabaseConnection(java.lang.String cacheDatabaseConnection) {
        this.cacheDatabaseConnection = cacheDatabaseConnection;
    }

    public java.lang.String getDataSource() {
        return dataSource;
    }

    public void setDataSource(java.lang.String dataSource) {
        this.dataSource = dataSource;
    }

    public java.lang.String getTableName() {
        return tableName;
    }

    public void setTableName(java.lang.String tableName) {
        this.tableName = tableName;
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(com.obvivio.schemas.actuate11.ArrayOfString primaryKey) {
        this.primaryKey = primaryKey;
    }

    public com.obvivio.schemas.actuate11.ArrayOfPropertyValue getProperties() {
        return properties;
    }

    public void setProperties(com.obvivio.schemas.actuate11.ArrayOfPropertyValue properties) {
        this.properties = properties;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheDefinitionResponse.class, true);

    static {
        // This QName names the bean's XML type, and every element QName below shares its
        // namespace, so a change of namespace has to be made in all of them.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheDefinitionResponse"));
        org.apache.axis.description.ElementDesc elemField;
        // A new ElementDesc is created for each element and added before the variable is
        // reassigned; moving a setter past the next reassignment would apply it to the following
        // element instead.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("cacheDatabaseConnection");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CacheDatabaseConnection"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataSource");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataSource"));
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
        elemField.setFieldName("primaryKey");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PrimaryKey"));
        // Unlike the three string elements above, PrimaryKey and Properties use complex types of
        // the actuate11 namespace, not XML Schema types.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("properties");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Properties"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPropertyValue"));
        // Each element here has minOccurs 0 and is not nillable, so any field left null is omitted
        // from the message instead of being sent as a nil element.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
