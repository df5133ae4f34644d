/*
 * Holds the single optional DataSource string of the request as a bean that Axis reads and fills
 * through the static TypeDesc. Since equals and hashCode are not overridden, two instances compare
 * by identity.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the getAISDataSourceDefinition call of AISSoapPort: the repository name of the data
 * source or physical store.
 */
public class GetAISDataSourceDefinition  implements java.io.Serializable {
    private java.lang.String dataSource;

    public GetAISDataSourceDefinition() {
    }

    public java.lang.String getDataSource() {
        return dataSource;
    }

    public void setDataSource(java.lang.String dataSource) {
        this.dataSource = dataSource;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAISDataSourceDefinition.class);

    static {
        // The field name must match the dataSource property so Axis can bind the DataSource
        // element. minOccurs 0 lets the element be left out.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetAISDataSourceDefinition"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataSource");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataSource"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
