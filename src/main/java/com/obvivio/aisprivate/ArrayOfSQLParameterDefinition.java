/*
 * Wraps an array of SQLParameterDefinition values for transport. Unlike the other ArrayOf wrappers
 * beside it, it also offers a constructor that takes the array directly. The static Axis
 * description maps the array to repeated SQLParameterDefinition elements.
 */
package com.obvivio.aisprivate;

/**
 * Wrapper of the parameters of a stored procedure.
 */
public class ArrayOfSQLParameterDefinition  implements java.io.Serializable {
    private com.obvivio.aisprivate.SQLParameterDefinition[] SQLParameterDefinition;

    public ArrayOfSQLParameterDefinition() {
    }

    /**
     * Stores the given array as is, without copying. Passing null gives the same state as the
     * no-argument constructor.
     */
    public ArrayOfSQLParameterDefinition(
           com.obvivio.aisprivate.SQLParameterDefinition[] SQLParameterDefinition) {
           this.SQLParameterDefinition = SQLParameterDefinition;
    }

    public com.obvivio.aisprivate.SQLParameterDefinition[] getSQLParameterDefinition() {
        return SQLParameterDefinition;
    }

    public void setSQLParameterDefinition(com.obvivio.aisprivate.SQLParameterDefinition[] SQLParameterDefinition) {
        this.SQLParameterDefinition = SQLParameterDefinition;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfSQLParameterDefinition.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfSQLParameterDefinition"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("SQLParameterDefinition");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLParameterDefinition"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLParameterDefinition"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Unbounded maxOccurs marks the field as a repeated element rather than a single nested
        // one.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
