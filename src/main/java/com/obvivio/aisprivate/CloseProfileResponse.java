/*
 * Reply with no fields. Its type description holds only an XML type name, so the message body is
 * an empty CloseProfileResponse element that only signals the call returned.
 */
package com.obvivio.aisprivate;

/**
 * Empty reply to CloseProfile.
 */
public class CloseProfileResponse  implements java.io.Serializable {
    public CloseProfileResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CloseProfileResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "CloseProfileResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
