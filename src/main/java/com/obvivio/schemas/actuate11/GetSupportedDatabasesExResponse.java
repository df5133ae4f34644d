/*
 * Holds the extended database list reply as an Axis bean over a plain Java array of
 * DatabaseInfoType entries. The static block tells Axis to write that array as one wrapper element
 * with a repeated child per entry.
 */
package com.obvivio.schemas.actuate11;

/**
 * Response of the getSupportedDatabasesEx call of AISSoapPort: the database types, each with
 * whether it is disabled and takes passthrough credentials.
 */
public class GetSupportedDatabasesExResponse  implements java.io.Serializable {
    /**
     * The getter returns this array itself, not a copy, so writing into the returned array changes
     * the response. Null means the DatabaseListEx element was absent.
     */
    private com.obvivio.schemas.actuate11.DatabaseInfoType[] databaseListEx;

    public GetSupportedDatabasesExResponse() {
    }

    public com.obvivio.schemas.actuate11.DatabaseInfoType[] getDatabaseListEx() {
        return databaseListEx;
    }

    public void setDatabaseListEx(com.obvivio.schemas.actuate11.DatabaseInfoType[] databaseListEx) {
        this.databaseListEx = databaseListEx;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSupportedDatabasesExResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSupportedDatabasesExResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("databaseListEx");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DatabaseListEx"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DatabaseInfoType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // The item name makes Axis treat the array as wrapped: each entry becomes a
        // DatabaseInfoType child inside one DatabaseListEx element. For example, two entries give
        // one wrapper with two children.
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DatabaseInfoType"));
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
