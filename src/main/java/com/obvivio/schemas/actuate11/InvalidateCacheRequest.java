/*
 * Bean carrying one optional Mdids element, an ArrayOfString, that Axis maps to the mdids field
 * through the static TypeDesc below. It overrides neither equals nor hashCode, so two requests
 * compare by identity.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of invalidateCache: the files whose cached compiler schemas and metadata ccs.soap.ACSServiceAdapter.invalidate
 * and nie.server.soap2.IEServletConfig.invalidate drop.
 */
public class InvalidateCacheRequest  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.ArrayOfString mdids;

    public InvalidateCacheRequest() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getMdids() {
        return mdids;
    }

    public void setMdids(com.obvivio.schemas.actuate11.ArrayOfString mdids) {
        this.mdids = mdids;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(InvalidateCacheRequest.class, true);

    static {
        // The field name must match the mdids property of the getter and setter, or the element is
        // not bound to it.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "InvalidateCacheRequest"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("mdids");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Mdids"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Axis reads this shared descriptor, so it must be filled in the static block before use.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
