/*
 * Carries a request to run a query for preview as an Axis-serialized JavaBean of the XML type
 * PreviewQuery: the query text, a working directory name, three row-window numbers and a prefix.
 * The three numbers are primitive longs, so they are 0 until set and are sent in every request,
 * while the three strings may be null and be left out. Callers fill it through the setters before
 * it is sent. The static type description maps each property to an element of the aisprivate
 * namespace.
 */
package com.obvivio.aisprivate;

/**
 * Request to run a query for preview: the query, its working directory and the row window.
 */
public class PreviewQuery  implements java.io.Serializable {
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
     * Also 0 until set and sent as given; nothing here relates it to numRows or to countLimit.
     */
    private long startIndex;

    /**
     * May be null, and its element is optional, so a null prefix may be left out of the request.
     */
    private java.lang.String prefix;

    /**
     * Sent as a long in every request, 0 when never set; its meaning is left to the receiving
     * side.
     */
    private long countLimit;

    /**
     * Axis creates the bean through this constructor and then fills it through the setters.
     */
    public PreviewQuery() {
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

    public long getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public java.lang.String getPrefix() {
        return prefix;
    }

    public void setPrefix(java.lang.String prefix) {
        this.prefix = prefix;
    }

    public long getCountLimit() {
        return countLimit;
    }

    public void setCountLimit(long countLimit) {
        this.countLimit = countLimit;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(PreviewQuery.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "PreviewQuery"));
        // Each property gets its own ElementDesc, added in the order of the fields above.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("query");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Query"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets the Query element be missing; WorkingDirectoryName and Prefix are set
        // up the same way.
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
        // The three long elements do not call setMinOccurs(0), so they keep the default of 1,
        // matching their primitive fields, which always have a value.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("startIndex");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "StartIndex"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("prefix");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Prefix"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("countLimit");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "CountLimit"));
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
