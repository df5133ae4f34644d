package com.obvivio.aisprivate;

/**
 * Wrapper of the compile errors and warnings of a query.
 */
public class ArrayOfCompileMessage  implements java.io.Serializable {
    private com.obvivio.aisprivate.CompileMessage[] compileMessage;

    public ArrayOfCompileMessage() {
    }

    public com.obvivio.aisprivate.CompileMessage[] getCompileMessage() {
        return compileMessage;
    }

    public void setCompileMessage(com.obvivio.aisprivate.CompileMessage[] compileMessage) {
        this.compileMessage = compileMessage;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfCompileMessage.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfCompileMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("compileMessage");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "CompileMessage"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "CompileMessage"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
