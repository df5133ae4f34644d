/*
 * Carries the type and description strings of the answer as a bean that Axis fills through the
 * static TypeDesc, which maps each property to a capitalized XML element. equals and hashCode are
 * not overridden, so instances compare by identity, and no getSerializer or getDeserializer is
 * defined here.
 */
package com.obvivio.schemas.actuate11;

/**
 * Response of the getAISDataSourceDefinition call of AISSoapPort: the object type and description
 * of the definition.
 */
public class GetAISDataSourceDefinitionResponse  implements java.io.Serializable {
    /**
     * Both strings can stay null, because each element is declared with minOccurs 0 and may be
     * absent from the response.
     */
    private java.lang.String type;
    private java.lang.String description;

    public GetAISDataSourceDefinitionResponse() {
    }

    public java.lang.String getType() {
        return type;
    }

    public void setType(java.lang.String type) {
        this.type = type;
    }

    public java.lang.String getDescription() {
        return description;
    }

    public void setDescription(java.lang.String description) {
        this.description = description;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAISDataSourceDefinitionResponse.class);

    static {
        // The typeDesc initializer runs before this block by textual order. Each setFieldName
        // value must match a bean property name, here type and description, for Axis to bind the
        // element.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetAISDataSourceDefinitionResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("type");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Type"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("description");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Description"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
