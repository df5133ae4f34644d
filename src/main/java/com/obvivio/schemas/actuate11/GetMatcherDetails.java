/*
 * Carries one optional string, matcher, as a serializable bean, with a static Axis TypeDesc that
 * maps it to the element Matcher of XML Schema type string.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of getMatcherDetails: the matcher whose ccs.Connection.getMatcherInfo is asked for.
 */
public class GetMatcherDetails  implements java.io.Serializable {
    private java.lang.String matcher;

    public GetMatcherDetails() {
    }

    public java.lang.String getMatcher() {
        return matcher;
    }

    /**
     * Stores the value as given, with no check; a null matcher means the Matcher element is left
     * out of the request.
     */
    public void setMatcher(java.lang.String matcher) {
        this.matcher = matcher;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetMatcherDetails.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetMatcherDetails"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("matcher");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Matcher"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Axis finds the metadata by calling this static method, so it must keep this name and
     * signature.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
