/*
 * A serializable bean that carries four request values between Java and the actuate11 XML schema:
 * a file name, a database type, a configuration key and a list of connection parameters. Callers
 * fill it through the setters, and Apache Axis reads and writes it through the same getters and
 * setters. Axis is guided by the static TypeDesc, which pairs each Java property with a qualified
 * XML element. The object has no logic or checks of its own, so every field starts null and stays
 * null until it is set or until its element arrives in a message.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of updateDatabaseConnection: the managed connection file and its new database type, configuration key and connection parameters; an absent type or parameter list keeps the stored one.
 */
public class UpdateDatabaseConnection  implements java.io.Serializable {
    /**
     * Maps to the FileName element. The field stays null after deserialization when that element
     * is absent, since minOccurs is 0.
     */
    private java.lang.String fileName;

    private java.lang.String databaseType;

    private java.lang.String configKey;

    /**
     * Maps to ConnectionParameters of schema type ArrayOfPropertyValue. The setter stores the
     * given reference and the getter returns that same reference, so changes made through it show
     * up in this object.
     */
    private com.obvivio.schemas.actuate11.ArrayOfPropertyValue connectionParameters;

    public UpdateDatabaseConnection() {
    }

    public java.lang.String getFileName() {
        return fileName;
    }

    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
    }

    public java.lang.String getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(java.lang.String databaseType) {
        this.databaseType = databaseType;
    }

    public java.lang.String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(java.lang.String configKey) {
        this.configKey = configKey;
    }

    public com.obvivio.schemas.actuate11.ArrayOfPropertyValue getConnectionParameters() {
        return connectionParameters;
    }

    public void setConnectionParameters(com.obvivio.schemas.actuate11.ArrayOfPropertyValue connectionParameters) {
        this.connectionParameters = connectionParameters;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateDatabaseConnection.class, true);

    static {
        // Runs once at class load. It runs after the typeDesc initializer above because static
        // initializers run in text order, so moving it above that declaration would leave typeDesc
        // null here.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateDatabaseConnection"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        // The field name links to the bean accessors: fileName resolves through getFileName and
        // setFileName, and is written as the qualified element FileName.
        elemField.setFieldName("fileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // With minOccurs 0 and nillable false, the schema lets this element be left out but does
        // not allow it to appear as nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("databaseType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DatabaseType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("configKey");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ConfigKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionParameters");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ConnectionParameters"));
        // This element is typed by the actuate11 schema itself, not by XML Schema like the three
        // string elements above.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPropertyValue"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Returns the single static descriptor, so every caller gets the same instance for all objects
     * of this class.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
