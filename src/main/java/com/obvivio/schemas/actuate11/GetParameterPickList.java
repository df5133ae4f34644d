package com.obvivio.schemas.actuate11;

/**
 * Request of the getParameterPickList call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetParameterPickList  implements java.io.Serializable {

    public GetParameterPickList() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetParameterPickList.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetParameterPickList"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
