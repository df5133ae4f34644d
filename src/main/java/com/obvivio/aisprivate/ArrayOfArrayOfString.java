package com.obvivio.aisprivate;

/**
 * Wrapper of a list of string lists, one list per catalog for the schema and table lookups.
 */
public class ArrayOfArrayOfString  implements java.io.Serializable {
    private com.obvivio.aisprivate.ArrayOfString[] arrayOfString;

    public ArrayOfArrayOfString() {
    }

    public com.obvivio.aisprivate.ArrayOfString[] getArrayOfString() {
        return arrayOfString;
    }

    public void setArrayOfString(com.obvivio.aisprivate.ArrayOfString[] arrayOfString) {
        this.arrayOfString = arrayOfString;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfArrayOfString.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfArrayOfString"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("arrayOfString");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfString"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
