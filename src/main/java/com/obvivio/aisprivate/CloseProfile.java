/*
 * Request message carrying only the long id of the profile to close, described to Axis as a single
 * ProfileID element of type xsd:long.
 */
package com.obvivio.aisprivate;

/**
 * Request to stop and close a profiled query, named by its profile id.
 */
public class CloseProfile  implements java.io.Serializable {
    /**
     * A primitive, so it cannot be null. If the setter is never called, the value 0 is sent rather
     * than no value.
     */
    private long profileID;

    public CloseProfile() {
    }

    public long getProfileID() {
        return profileID;
    }

    public void setProfileID(long profileID) {
        this.profileID = profileID;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CloseProfile.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "CloseProfile"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("profileID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ProfileID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        // Unlike string fields elsewhere, no setMinOccurs(0) is applied here, so ProfileID is not
        // marked optional.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
