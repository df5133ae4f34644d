/*
 * Describes one database type as a machine name, a display name and two boolean flags, held as
 * plain bean properties with no logic. Axis maps the two names to optional string elements and the
 * two flags to boolean elements not marked optional, in that order.
 */
package com.obvivio.aisprivate;

/**
 * A supported database type with its display name and flags.
 */
public class DatabaseInfoType  implements java.io.Serializable {
    /**
     * Separate from displayName: nothing here derives one from the other, so whoever builds the
     * object must fill in both.
     */
    private java.lang.String name;

    private java.lang.String displayName;

    /**
     * Primitive flag, false unless set, so a new object reads as not disabled.
     */
    private boolean disabled;

    /**
     * Also false by default. The getter and setter follow the is/set bean naming for booleans,
     * which Axis relies on to find the property.
     */
    private boolean passthroughCredentialsSupported;

    public DatabaseInfoType() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(java.lang.String displayName) {
        this.displayName = displayName;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isPassthroughCredentialsSupported() {
        return passthroughCredentialsSupported;
    }

    public void setPassthroughCredentialsSupported(boolean passthroughCredentialsSupported) {
        this.passthroughCredentialsSupported = passthroughCredentialsSupported;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DatabaseInfoType.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DatabaseInfoType"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets Name be absent from a message, leaving the field null after reading.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("displayName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DisplayName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("disabled");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Disabled"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        // Boolean elements are written without setMinOccurs(0), matching the primitive fields,
        // which always have a value.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("passthroughCredentialsSupported");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "PassthroughCredentialsSupported"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
