/*
 * Holds a list of strings as one array, described to Axis as repeated String elements of the
 * service namespace whose content is plain XML Schema string.
 */
package com.obvivio.aisprivate;

/**
 * Wrapper of a string list.
 */
public class ArrayOfString  implements java.io.Serializable {
    private java.lang.String[] string;

    public ArrayOfString() {
    }

    /**
     * Returns the stored array itself, so a caller that edits it changes this object.
     */
    public java.lang.String[] getString() {
        return string;
    }

    public void setString(java.lang.String[] string) {
        this.string = string;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfString.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfString"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("string");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "String"));
        // The element name is in the service namespace but its type is the standard xsd:string, so
        // each entry is read and written as an ordinary java.lang.String.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
