package com.obvivio.aisprivate;

/**
 * Wrapper of the index constraints requested for a cache table.
 */
public class ArrayOfIOCacheDBIndexConstraint  implements java.io.Serializable {
    private com.obvivio.aisprivate.IOCacheDBIndexConstraint[] IOCacheDBIndexConstraint;

    public ArrayOfIOCacheDBIndexConstraint() {
    }

    public com.obvivio.aisprivate.IOCacheDBIndexConstraint[] getIOCacheDBIndexConstraint() {
        return IOCacheDBIndexConstraint;
    }

    public void setIOCacheDBIndexConstraint(com.obvivio.aisprivate.IOCacheDBIndexConstraint[] IOCacheDBIndexConstraint) {
        this.IOCacheDBIndexConstraint = IOCacheDBIndexConstraint;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfIOCacheDBIndexConstraint.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfIOCacheDBIndexConstraint"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("IOCacheDBIndexConstraint");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "IOCacheDBIndexConstraint"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "IOCacheDBIndexConstraint"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
