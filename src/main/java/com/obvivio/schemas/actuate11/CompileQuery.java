package com.obvivio.schemas.actuate11;

/**
 * Request of the compileQuery call of AISSoapPort: the SQL text of the query.
 */
public class CompileQuery  implements java.io.Serializable {
    private java.lang.String query;

    public CompileQuery() {
    }

    public java.lang.String getQuery() {
        return query;
    }

    public void setQuery(java.lang.String query) {
        this.query = query;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CompileQuery.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CompileQuery"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
