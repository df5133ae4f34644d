package com.obvivio.aisprivate;

/**
 * Wrapper of the stored procedures of a schema.
 */
public class ArrayOfProcDescription  implements java.io.Serializable {
    private com.obvivio.aisprivate.ProcDescription[] procDescription;

    public ArrayOfProcDescription() {
    }

    public com.obvivio.aisprivate.ProcDescription[] getProcDescription() {
        return procDescription;
    }

    public void setProcDescription(com.obvivio.aisprivate.ProcDescription[] procDescription) {
        this.procDescription = procDescription;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfProcDescription.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfProcDescription"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("procDescription");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ProcDescription"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ProcDescription"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
