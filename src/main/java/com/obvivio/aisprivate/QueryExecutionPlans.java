/*
 * Holds the list of execution plan formats requested when a query is compiled, in an Apache Axis
 * SOAP bean. The plain getter and setter expose the whole array, and the indexed getter reads one
 * entry. The static block registers the array as a repeatable XML element.
 */
package com.obvivio.aisprivate;

/**
 * The execution plan formats requested when compiling a query.
 */
public class QueryExecutionPlans  implements java.io.Serializable {
    /**
     * Null until set. The array is stored by reference, so later changes the caller makes to it
     * show up here.
     */
    private com.obvivio.aisprivate.ExecutionPlanFormat[] executionPlanFormat;

    public QueryExecutionPlans() {
    }

    public com.obvivio.aisprivate.ExecutionPlanFormat[] getExecutionPlanFormat() {
        return executionPlanFormat;
    }

    public void setExecutionPlanFormat(com.obvivio.aisprivate.ExecutionPlanFormat[] executionPlanFormat) {
        this.executionPlanFormat = executionPlanFormat;
    }

    /**
     * Reads straight from the array. It throws NullPointerException if no array was set, and
     * ArrayIndexOutOfBoundsException if i is outside 0 to length minus 1.
     */
    public com.obvivio.aisprivate.ExecutionPlanFormat getExecutionPlanFormat(int i) {
        return this.executionPlanFormat[i];
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(QueryExecutionPlans.class, true);

    static {
        // minOccurs 0 with unbounded maxOccurs lets the ExecutionPlanFormat element appear any
        // number of times, including none.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "QueryExecutionPlans"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("executionPlanFormat");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ExecutionPlanFormat"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ExecutionPlanFormat"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
