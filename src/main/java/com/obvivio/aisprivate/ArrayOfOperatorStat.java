package com.obvivio.aisprivate;

/**
 * Wrapper of the per-operator statistics of a query profile.
 */
public class ArrayOfOperatorStat  implements java.io.Serializable {
    private com.obvivio.aisprivate.OperatorStat[] operatorStat;

    public ArrayOfOperatorStat() {
    }

    public ArrayOfOperatorStat(
           com.obvivio.aisprivate.OperatorStat[] operatorStat) {
           this.operatorStat = operatorStat;
    }

    public com.obvivio.aisprivate.OperatorStat[] getOperatorStat() {
        return operatorStat;
    }

    public void setOperatorStat(com.obvivio.aisprivate.OperatorStat[] operatorStat) {
        this.operatorStat = operatorStat;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfOperatorStat.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfOperatorStat"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("operatorStat");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "OperatorStat"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "OperatorStat"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
