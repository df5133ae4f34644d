/*
 * Pairs a stored procedure name with its remarks as an Axis-serialized JavaBean of the XML type
 * ProcDescription. Both are strings that may be null, and both elements are optional in the type
 * description built when the class loads.
 */
package com.obvivio.aisprivate;

/**
 * A stored procedure name with its remarks.
 */
public class ProcDescription  implements java.io.Serializable {
    /**
     * Null until set; no check on its form happens here.
     */
    private java.lang.String name;

    /**
     * Free text that travels with the name; it may be null, and its element may then be left out.
     */
    private java.lang.String remarks;

    /**
     * Axis creates the bean through this constructor and then calls the two setters.
     */
    public ProcDescription() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getRemarks() {
        return remarks;
    }

    public void setRemarks(java.lang.String remarks) {
        this.remarks = remarks;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ProcDescription.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ProcDescription"));
        // The two elements are described in the order name, then remarks.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets Name be missing from the XML, and nillable false keeps it from being
        // marked as xsi:nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("remarks");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Remarks"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Axis finds the element mapping above through this static method.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
