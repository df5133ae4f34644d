package com.obvivio.schemas.actuate11;

/**
 * Request of the cubeExtraction call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class CubeExtraction  implements java.io.Serializable {

    public CubeExtraction() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CubeExtraction.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CubeExtraction"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
