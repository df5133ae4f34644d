/*
 * Reports the progress of a profiled query as a count of rows processed and a completion flag, in
 * a bean that Apache Axis can serialize over SOAP. Callers set the two properties independently.
 * The static block registers each property's XML element name and schema type, and Axis looks that
 * mapping up through getTypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * Progress of a profiled query: rows processed and whether it is complete.
 */
public class ProfileStatus  implements java.io.Serializable {
    /**
     * Reads 0 until set. The setter does no range check, so a negative count is stored as given.
     */
    private long rowsProcessed;

    /**
     * Reads false until set, so a freshly built instance reports the query as not complete.
     */
    private boolean complete;

    public ProfileStatus() {
    }

    public long getRowsProcessed() {
        return rowsProcessed;
    }

    public void setRowsProcessed(long rowsProcessed) {
        this.rowsProcessed = rowsProcessed;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ProfileStatus.class, true);

    static {
        // Registers RowsProcessed as xsd:long and Complete as xsd:boolean. Neither gets minOccurs
        // 0, so neither element is marked optional. Each setFieldName string must equal the Java
        // property name, or Axis cannot bind the element to the field.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ProfileStatus"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("rowsProcessed");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "RowsProcessed"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("complete");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Complete"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
