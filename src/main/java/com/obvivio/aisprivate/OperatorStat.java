/*
 * Holds the metrics of one operator of a profiled query as an Axis-serialized JavaBean of the XML
 * type OperatorStat. Two strings identify the operator, and its measurements sit in an
 * ArrayOfMetric wrapper whose items are Metric beans. Axis fills and reads it through the getters
 * and setters, guided by the static type description.
 */
package com.obvivio.aisprivate;

/**
 * The metrics of one operator of a profiled query, named by execution unit and operator id.
 */
public class OperatorStat  implements java.io.Serializable {
    /**
     * The getter getEUID gives the bean property the name EUID unchanged, because
     * java.beans.Introspector leaves a name alone when its first two letters are capitals; the
     * field name EUID below relies on that.
     */
    private java.lang.String EUID;

    /**
     * Follows the same naming rule as EUID, so the bean property is OPID.
     */
    private java.lang.String OPID;

    /**
     * The setter stores the given wrapper and the getter returns the same reference, so changes
     * made through one holder are seen by the other.
     */
    private com.obvivio.aisprivate.ArrayOfMetric metricList;

    public OperatorStat() {
    }

    public java.lang.String getEUID() {
        return EUID;
    }

    public void setEUID(java.lang.String EUID) {
        this.EUID = EUID;
    }

    public java.lang.String getOPID() {
        return OPID;
    }

    public void setOPID(java.lang.String OPID) {
        this.OPID = OPID;
    }

    public com.obvivio.aisprivate.ArrayOfMetric getMetricList() {
        return metricList;
    }

    public void setMetricList(com.obvivio.aisprivate.ArrayOfMetric metricList) {
        this.metricList = metricList;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OperatorStat.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "OperatorStat"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Must match the bean property name exactly, case included, or Axis cannot tie the EUID
        // element to getEUID and setEUID.
        elemField.setFieldName("EUID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "EUID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("OPID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "OPID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("metricList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "MetricList"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfMetric"));
        // All three elements are optional; an OperatorStat may arrive without identifiers or
        // without metrics.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
