/*
 * Holds the single optional Matchers element of the listMatchers reply, typed ArrayOfString. The
 * static block tells Axis how the matchers field maps to that element, and getTypeDesc hands that
 * mapping to the framework.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of listMatchers: the names of the installed matcher packages, as ccs.Connection.listMatchers returns them.
 */
public class ListMatchersResponse  implements java.io.Serializable {
    /**
     * Null until setMatchers is called, or until the deserializer finds a Matchers element.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString matchers;

    public ListMatchersResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getMatchers() {
        return matchers;
    }

    public void setMatchers(com.obvivio.schemas.actuate11.ArrayOfString matchers) {
        this.matchers = matchers;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ListMatchersResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ListMatchersResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("matchers");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Matchers"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        // minOccurs 0 lets the reply omit Matchers, and the field then stays null; nillable false
        // means xsi:nil is not declared for it.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
