/*
 * Response bean returning an ArrayOfParameterDefinition under the List element. Axis uses the
 * static TypeDesc to bind that element to the list property.
 */
package com.obvivio.aisprivate;

/**
 * The parameter definitions of a database connection type.
 */
public class GetDatabaseConnectionParametersResponse  implements java.io.Serializable {
    private com.obvivio.aisprivate.ArrayOfParameterDefinition list;

    public GetDatabaseConnectionParametersResponse() {
    }

    public com.obvivio.aisprivate.ArrayOfParameterDefinition getList() {
        return list;
    }

    public void setList(com.obvivio.aisprivate.ArrayOfParameterDefinition list) {
        this.list = list;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDatabaseConnectionParametersResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetDatabaseConnectionParametersResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The Java property list and the XML element List differ only in case. Axis matches this
        // string to getList and setList, so renaming one of them means changing this string and
        // the accessors together.
        elemField.setFieldName("list");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "List"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfParameterDefinition"));
        // List is optional. A missing element leaves list null rather than an empty array.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
