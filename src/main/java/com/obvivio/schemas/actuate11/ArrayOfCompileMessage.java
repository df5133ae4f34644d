/*
 * Java bean for the actuate11 ArrayOfCompileMessage type, holding a CompileMessage array that maps
 * to repeated CompileMessage elements. It has only whole-array accessors and no equals or hashCode
 * overrides, so two instances are equal only when they are the same object. Its typeDesc holds the
 * single unbounded element mapping.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for the errors and warnings of a query compile.
 */
public class ArrayOfCompileMessage  implements java.io.Serializable {
    /**
     * Null when the compile produced no CompileMessage elements.
     */
    private com.obvivio.schemas.actuate11.CompileMessage[] compileMessage;

    public ArrayOfCompileMessage() {
    }

    public com.obvivio.schemas.actuate11.CompileMessage[] getCompileMessage() {
        return compileMessage;
    }

    /**
     * Stores the given array reference as passed.
     */
    public void setCompileMessage(com.obvivio.schemas.actuate11.CompileMessage[] compileMessage) {
        this.compileMessage = compileMessage;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfCompileMessage.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfCompileMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("compileMessage");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CompileMessage"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CompileMessage"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Unbounded, so any number of CompileMessage elements map into this one array.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
