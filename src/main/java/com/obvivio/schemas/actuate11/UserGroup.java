package com.obvivio.schemas.actuate11;

/**
 * Slot type of UpdateUserGroupOperation. No code here fills or reads it, so it carries no
 * elements.
 */
public class UserGroup  implements java.io.Serializable {

    public UserGroup() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UserGroup.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UserGroup"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
