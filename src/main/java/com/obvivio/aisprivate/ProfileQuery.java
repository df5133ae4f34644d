/*
 * Carries a request to run a query with profiling as an Axis-serialized JavaBean of the XML type
 * ProfileQuery. It has the query text, the working directory name and the row count that
 * PreviewQuery also carries, but not its start index, prefix or count limit. Callers fill it
 * through the setters, and the static type description maps each property to an element of the
 * aisprivate namespace.
 */
package com.obvivio.aisprivate;

/**
 * Request to run a query with profiling.
 */
public class ProfileQuery  implements java.io.Serializable {
    /**
     * The query text as given; nothing here checks or changes it.
     */
    private java.lang.String query;

    private java.lang.String workingDirectoryName;

    /**
     * A primitive long, so a request built without calling setNumRows sends 0; no range check
     * happens here.
     */
    private long numRows;

    /**
     * Axis creates the bean through this constructor and then calls the setters.
     */
    public ProfileQuery() {
    }

    public java.lang.String getQuery() {
        return query;
    }

    public void setQuery(java.lang.String query) {
        this.query = query;
    }

    public java.lang.String getWorkingDirectoryName() {
        return workingDirectoryName;
    }

    public void setWorkingDirectoryName(java.lang.String workingDirectoryName) {
        this.workingDirectoryName = workingDirectoryName;
    }

    public long getNumRows() {
        return numRows;
    }

    public void setNumRows(long numRows) {
        this.numRows = numRows;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ProfileQuery.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ProfileQuery"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("query");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Query"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets the Query element be missing; WorkingDirectoryName is set up the same
        // way.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workingDirectoryName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "WorkingDirectoryName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("numRows");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "NumRows"));
        // This element does not call setMinOccurs(0), so it keeps the default of 1 and NumRows
        // appears in every request.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Axis finds the element mapping above through this static method.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
