/*
 * Holds one optional string that Axis 1 maps to and from a FileName element in the schemas
 * namespace; the static block registers that mapping once, when the class is first loaded.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of getReportParametersProxy: the cache or record matcher file whose job parameters are asked for.
 */
public class GetReportParametersProxy  implements java.io.Serializable {
    private java.lang.String fileName;

    public GetReportParametersProxy() {
    }

    public java.lang.String getFileName() {
        return fileName;
    }

    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetReportParametersProxy.class, true);

    static {
        // Runs after the typeDesc initializer above because static initializers execute in textual
        // order; moving this block higher would dereference a null typeDesc.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetReportParametersProxy"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // With minOccurs 0 and nillable false, a null fileName is omitted from the message instead
        // of being sent as an xsi:nil element.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
