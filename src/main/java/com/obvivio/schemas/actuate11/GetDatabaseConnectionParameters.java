/*
 * Holds one optional string, databaseType, for a SOAP request. Axis reads and writes it through
 * the getter and setter named in the static TypeDesc, which the class initializer builds once. A
 * null databaseType is simply left out of the message.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of getDatabaseConnectionParameters: the database type whose connection parameters are asked for.
 */
public class GetDatabaseConnectionParameters  implements java.io.Serializable {
    private java.lang.String databaseType;

    public GetDatabaseConnectionParameters() {
    }

    public java.lang.String getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(java.lang.String databaseType) {
        this.databaseType = databaseType;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDatabaseConnectionParameters.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetDatabaseConnectionParameters"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        // This must match the Java property name, and the XML name on the next line must match the
        // element the other side expects. Renaming either side alone breaks the mapping.
        elemField.setFieldName("databaseType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DatabaseType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
