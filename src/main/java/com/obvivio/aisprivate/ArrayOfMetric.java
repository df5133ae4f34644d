package com.obvivio.aisprivate;

/**
 * Wrapper of the metrics of a query profile or of one operator.
 */
public class ArrayOfMetric  implements java.io.Serializable {
    private com.obvivio.aisprivate.Metric[] metric;

    public ArrayOfMetric() {
    }

    public ArrayOfMetric(
           com.obvivio.aisprivate.Metric[] metric) {
           this.metric = metric;
    }

    public com.obvivio.aisprivate.Metric[] getMetric() {
        return metric;
    }

    public void setMetric(com.obvivio.aisprivate.Metric[] metric) {
        this.metric = metric;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfMetric.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfMetric"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("metric");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Metric"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Metric"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
