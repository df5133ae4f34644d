package com.obvivio.aisprivate;

/**
 * Wrapper of a list of parameter definitions.
 */
public class ArrayOfParameterDefinition  implements java.io.Serializable {
    private com.obvivio.aisprivate.ParameterDefinition[] parameterDefinition;

    public ArrayOfParameterDefinition() {
    }

    public com.obvivio.aisprivate.ParameterDefinition[] getParameterDefinition() {
        return parameterDefinition;
    }

    public void setParameterDefinition(com.obvivio.aisprivate.ParameterDefinition[] parameterDefinition) {
        this.parameterDefinition = parameterDefinition;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfParameterDefinition.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfParameterDefinition"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameterDefinition");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ParameterDefinition"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ParameterDefinition"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
