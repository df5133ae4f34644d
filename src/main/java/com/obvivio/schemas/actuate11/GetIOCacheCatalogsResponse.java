/*
 * Carries one optional ArrayOfString property, catalogs, as a serializable bean, and keeps a
 * static Axis TypeDesc that maps the Java field catalogs to the XML element Catalogs so Axis can
 * read and write the bean through its getter and setter.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of getIOCacheCatalogs: the catalogs of the cache database.
 */
public class GetIOCacheCatalogsResponse  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.ArrayOfString catalogs;

    /**
     * Axis needs this no-argument constructor to build the bean before it calls setCatalogs while
     * reading a reply.
     */
    public GetIOCacheCatalogsResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(com.obvivio.schemas.actuate11.ArrayOfString catalogs) {
        this.catalogs = catalogs;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheCatalogsResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheCatalogsResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalogs");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Catalogs"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        // With minOccurs 0, a null catalogs field leaves the Catalogs element out of the message.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
