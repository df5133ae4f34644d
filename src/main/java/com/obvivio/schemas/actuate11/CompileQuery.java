/*
 * Bundles the SQL text and the list of requested plan formats into the CompileQuery element. Both
 * values are optional in the descriptor and are held by plain getters and setters. No equality or
 * serializer methods are defined, so instances compare by identity.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the compileQuery call of AISSoapPort: the SQL text of the query and the names of the
 * execution plan formats (RAW, SIMPLIFIED) to return.
 */
public class CompileQuery  implements java.io.Serializable {
    private java.lang.String query;
    /**
     * Held in the ArrayOfString wrapper rather than a Java array, so the XML element carries that
     * wrapper type; null leaves the element out.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString returnExecutionPlans;

    public CompileQuery() {
    }

    public java.lang.String getQuery() {
        return query;
    }

    public void setQuery(java.lang.String query) {
        this.query = query;
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getReturnExecutionPlans() {
        return returnExecutionPlans;
    }

    public void setReturnExecutionPlans(com.obvivio.schemas.actuate11.ArrayOfString returnExecutionPlans) {
        this.returnExecutionPlans = returnExecutionPlans;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CompileQuery.class);

    static {
        // The query goes out as xsd:string and the plan list as the namespace's ArrayOfString
        // type, both minOccurs 0 and not nillable.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CompileQuery"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("query");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Query"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("returnExecutionPlans");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ReturnExecutionPlans"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
