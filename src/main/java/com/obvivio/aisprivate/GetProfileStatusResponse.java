/*
 * Response bean holding a single ProfileStatus object under the ProfileStatus element. The static
 * TypeDesc binds that element to the profileStatus property so that Axis can serialize the reply.
 */
package com.obvivio.aisprivate;

/**
 * The progress of a profiled query.
 */
public class GetProfileStatusResponse  implements java.io.Serializable {
    private com.obvivio.aisprivate.ProfileStatus profileStatus;

    public GetProfileStatusResponse() {
    }

    public com.obvivio.aisprivate.ProfileStatus getProfileStatus() {
        return profileStatus;
    }

    public void setProfileStatus(com.obvivio.aisprivate.ProfileStatus profileStatus) {
        this.profileStatus = profileStatus;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProfileStatusResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetProfileStatusResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The lowercase field name profileStatus matches getProfileStatus and setProfileStatus.
        // The element name and its XML type are both the capitalized ProfileStatus.
        elemField.setFieldName("profileStatus");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ProfileStatus"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ProfileStatus"));
        // The element is optional. A reply without it leaves profileStatus null, so callers should
        // check for null before reading the status.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
