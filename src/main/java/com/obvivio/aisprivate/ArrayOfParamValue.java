package com.obvivio.aisprivate;

/**
 * Wrapper of the parameter values passed to a stored procedure.
 */
public class ArrayOfParamValue  implements java.io.Serializable {
    private com.obvivio.aisprivate.ParamValue[] paramValue;

    public ArrayOfParamValue() {
    }

    public com.obvivio.aisprivate.ParamValue[] getParamValue() {
        return paramValue;
    }

    public void setParamValue(com.obvivio.aisprivate.ParamValue[] paramValue) {
        this.paramValue = paramValue;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfParamValue.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfParamValue"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("paramValue");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ParamValue"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ParamValue"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
