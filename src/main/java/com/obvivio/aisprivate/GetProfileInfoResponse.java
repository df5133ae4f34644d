/*
 * Response bean with two independent lists, an ArrayOfMetric under MetricList and an
 * ArrayOfOperatorStat under OperatorStatList. The static block describes them in that order, and
 * Axis writes them in the same order. Because both elements are optional, a reply may carry one
 * list, both or neither, and the missing ones stay null.
 */
package com.obvivio.aisprivate;

/**
 * The global metrics and per-operator statistics of a profiled query.
 */
public class GetProfileInfoResponse  implements java.io.Serializable {
    private com.obvivio.aisprivate.ArrayOfMetric metricList;

    private com.obvivio.aisprivate.ArrayOfOperatorStat operatorStatList;

    public GetProfileInfoResponse() {
    }

    public com.obvivio.aisprivate.ArrayOfMetric getMetricList() {
        return metricList;
    }

    public void setMetricList(com.obvivio.aisprivate.ArrayOfMetric metricList) {
        this.metricList = metricList;
    }

    public com.obvivio.aisprivate.ArrayOfOperatorStat getOperatorStatList() {
        return operatorStatList;
    }

    public void setOperatorStatList(com.obvivio.aisprivate.ArrayOfOperatorStat operatorStatList) {
        this.operatorStatList = operatorStatList;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProfileInfoResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetProfileInfoResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The field name metricList must match getMetricList and setMetricList. The XML element is
        // the capitalized MetricList.
        elemField.setFieldName("metricList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "MetricList"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfMetric"));
        // MetricList may be omitted. Callers must treat a null metricList as no metrics.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A new ElementDesc is built for the operator statistics, so the metric description added
        // above is left unchanged.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("operatorStatList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "OperatorStatList"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfOperatorStat"));
        // OperatorStatList is optional on its own, so a reply with metrics but no operator rows
        // leaves operatorStatList null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
