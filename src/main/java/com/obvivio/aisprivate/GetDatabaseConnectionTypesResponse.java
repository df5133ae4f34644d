/*
 * Response bean returning the connection type names as an ArrayOfString under the List element.
 * The static TypeDesc binds that element to the list property so that Axis can build and read the
 * reply.
 */
package com.obvivio.aisprivate;

/**
 * The names of the database connection types.
 */
public class GetDatabaseConnectionTypesResponse  implements java.io.Serializable {
    private com.obvivio.aisprivate.ArrayOfString list;

    public GetDatabaseConnectionTypesResponse() {
    }

    public com.obvivio.aisprivate.ArrayOfString getList() {
        return list;
    }

    public void setList(com.obvivio.aisprivate.ArrayOfString list) {
        this.list = list;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDatabaseConnectionTypesResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetDatabaseConnectionTypesResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The lowercase field name list must match the getList and setList property. The XML
        // element is capitalized List.
        elemField.setFieldName("list");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "List"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfString"));
        // minOccurs 0 allows the element to be absent. In that case getList returns null, so
        // callers should handle null as well as an empty array.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
