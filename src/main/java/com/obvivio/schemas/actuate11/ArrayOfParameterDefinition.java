/*
 * Java bean for the actuate11 ArrayOfParameterDefinition type, holding a ParameterDefinition array
 * that maps to repeated ParameterDefinition elements. It has only whole-array accessors and no
 * equals or hashCode overrides. Its typeDesc, built with the one-argument TypeDesc constructor,
 * holds one unbounded element mapping.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for a list of parameter definitions, such as the connection parameters of a database
 * type; also the slot type of UpdateFileOperation.
 */
public class ArrayOfParameterDefinition  implements java.io.Serializable {
    /**
     * Null when no ParameterDefinition element is present.
     */
    private com.obvivio.schemas.actuate11.ParameterDefinition[] parameterDefinition;

    public ArrayOfParameterDefinition() {
    }

    public com.obvivio.schemas.actuate11.ParameterDefinition[] getParameterDefinition() {
        return parameterDefinition;
    }

    /**
     * Stores the array reference as given.
     */
    public void setParameterDefinition(com.obvivio.schemas.actuate11.ParameterDefinition[] parameterDefinition) {
        this.parameterDefinition = parameterDefinition;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfParameterDefinition.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfParameterDefinition"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameterDefinition");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ParameterDefinition"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ParameterDefinition"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Unbounded, so every ParameterDefinition element becomes one entry of the array.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
