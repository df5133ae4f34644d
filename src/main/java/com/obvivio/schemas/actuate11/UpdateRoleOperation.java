/*
 * Holds one role-update request as a serializable bean: a Role value plus eighteen ArrayOfString
 * lists, nine keyed ByName and nine keyed ById. Callers fill it through the all-argument
 * constructor or the setters. Apache Axis converts it to and from XML using the static TypeDesc
 * built in the static block, through the BeanSerializer and BeanDeserializer returned by the two
 * static factory methods. equals and hashCode cover all nineteen fields, and each keeps a
 * synchronized per-instance flag that stops endless recursion when called again on the same
 * object. Any field may be null.
 */
package com.obvivio.schemas.actuate11;

import java.io.Serializable;

/**
 * Serializable covers the nineteen instance fields and the two guard fields; the static typeDesc
 * belongs to the class, so it is never part of an instance's serialized state.
 */
public class UpdateRoleOperation  implements Serializable {
    /**
     * The one field typed Role rather than ArrayOfString; it is carried as the SetAttributes
     * element, and null is allowed and compares equal only to another null.
     */
    private Role setAttributes;

    /**
     * The ByName group starts here: three users lists, then add, remove and set lists for child
     * roles, then the same three for parent roles. Each field is listed by hand in the
     * constructor, equals, hashCode and the static block, so adding or renaming one means editing
     * all four.
     */
    private ArrayOfString assignedToUsersByName;

    private ArrayOfString droppedFromUsersByName;

    private ArrayOfString setBearingUsersByName;

    private ArrayOfString addChildRolesByName;

    private ArrayOfString removeChildRolesByName;

    private ArrayOfString setChildRolesByName;

    private ArrayOfString addParentRolesByName;

    private ArrayOfString removeParentRolesByName;

    private ArrayOfString setParentRolesByName;

    /**
     * The ById group begins here, with the same prefixes in the same order as the ByName group;
     * both groups share the type ArrayOfString, so the compiler cannot catch a ByName value stored
     * where a ById one belongs.
     */
    private ArrayOfString assignedToUsersById;

    private ArrayOfString droppedFromUsersById;

    private ArrayOfString setBearingUsersById;

    private ArrayOfString addChildRolesById;

    private ArrayOfString removeChildRolesById;

    private ArrayOfString setChildRolesById;

    private ArrayOfString addParentRolesById;

    private ArrayOfString removeParentRolesById;

    private ArrayOfString setParentRolesById;

    /**
     * Leaves all nineteen fields null; Axis's BeanDeserializer needs a public no-argument
     * constructor so it can create the object before calling a setter for each element it reads.
     */
    public UpdateRoleOperation() {
    }

    /**
     * Takes the fields in declaration order. All eighteen list parameters share one type, so
     * swapping two of them, for example passing an add list where a remove list belongs, still
     * compiles and only shows up in the XML that is sent.
     */
    public UpdateRoleOperation(
           Role setAttributes,
           ArrayOfString assignedToUsersByName,
           ArrayOfString droppedFromUsersByName,
           ArrayOfString setBearingUsersByName,
           ArrayOfString addChildRolesByName,
           ArrayOfString removeChildRolesByName,
           ArrayOfString setChildRolesByName,
           ArrayOfString addParentRolesByName,
           ArrayOfString removeParentRolesByName,
           ArrayOfString setParentRolesByName,
           ArrayOfString assignedToUsersById,
           ArrayOfString droppedFromUsersById,
           ArrayOfString setBearingUsersById,
           ArrayOfString addChildRolesById,
           ArrayOfString removeChildRolesById,
           ArrayOfString setChildRolesById,
           ArrayOfString addParentRolesById,
           ArrayOfString removeParentRolesById,
           ArrayOfString setParentRolesById) {
           // References are stored as given, not copied, so later changes to a passed Role or
           // ArrayOfString are seen by this object and by its equals and hashCode results.
           this.setAttributes = setAttributes;
           this.assignedToUsersByName = assignedToUsersByName;
           this.droppedFromUsersByName = droppedFromUsersByName;
           this.setBearingUsersByName = setBearingUsersByName;
           this.addChildRolesByName = addChildRolesByName;
           this.removeChildRolesByName = removeChildRolesByName;
           this.setChildRolesByName = setChildRolesByName;
           this.addParentRolesByName = addParentRolesByName;
           this.removeParentRolesByName = removeParentRolesByName;
           this.setParentRolesByName = setParentRolesByName;
           this.assignedToUsersById = assignedToUsersById;
           this.droppedFromUsersById = droppedFromUsersById;
           this.setBearingUsersById = setBearingUsersById;
           this.addChildRolesById = addChildRolesById;
           this.removeChildRolesById = removeChildRolesById;
           this.setChildRolesById = setChildRolesById;
           this.addParentRolesById = addParentRolesById;
           this.removeParentRolesById = removeParentRolesById;
           this.setParentRolesById = setParentRolesById;
    }


    /**
     * Gets the setAttributes value for this UpdateRoleOperation.
     * 
     * @return setAttributes
     */
    public Role getSetAttributes() {
        // The getters and setters make up the bean properties Axis reflects on; getSetAttributes
        // and setSetAttributes give the property name setAttributes, which must match the field
        // name given to the first ElementDesc in the static block.
        return setAttributes;
    }


    /**
     * Sets the setAttributes value for this UpdateRoleOperation.
     * 
     * @param setAttributes
     */
    public void setSetAttributes(Role setAttributes) {
        // Replaces the stored reference without copying; null is allowed because the static block
        // declares SetAttributes optional (minOccurs 0) and not nillable.
        this.setAttributes = setAttributes;
    }


    /**
     * Gets the assignedToUsersByName value for this UpdateRoleOperation.
     * 
     * @return assignedToUsersByName
     */
    public ArrayOfString getAssignedToUsersByName() {
        return assignedToUsersByName;
    }


    /**
     * Sets the assignedToUsersByName value for this UpdateRoleOperation.
     * 
     * @param assignedToUsersByName
     */
    public void setAssignedToUsersByName(ArrayOfString assignedToUsersByName) {
        // Like every setter here, it replaces the whole list reference; nothing merges the new
        // value with a list already held.
        this.assignedToUsersByName = assignedToUsersByName;
    }


    /**
     * Gets the droppedFromUsersByName value for this UpdateRoleOperation.
     * 
     * @return droppedFromUsersByName
     */
    public ArrayOfString getDroppedFromUsersByName() {
        return droppedFromUsersByName;
    }


    /**
     * Sets the droppedFromUsersByName value for this UpdateRoleOperation.
     * 
     * @param droppedFromUsersByName
     */
    public void setDroppedFromUsersByName(ArrayOfString droppedFromUsersByName) {
        this.droppedFromUsersByName = droppedFromUsersByName;
    }


    /**
     * Gets the setBearingUsersByName value for this UpdateRoleOperation.
     * 
     * @return setBearingUsersByName
     */
    public ArrayOfString getSetBearingUsersByName() {
        return setBearingUsersByName;
    }


    /**
     * Sets the setBearingUsersByName value for this UpdateRoleOperation.
     * 
     * @param setBearingUsersByName
     */
    public void setSetBearingUsersByName(ArrayOfString setBearingUsersByName) {
        this.setBearingUsersByName = setBearingUsersByName;
    }


    /**
     * Gets the addChildRolesByName value for this UpdateRoleOperation.
     * 
     * @return addChildRolesByName
     */
    public ArrayOfString getAddChildRolesByName() {
        return addChildRolesByName;
    }


    /**
     * Sets the addChildRolesByName value for this UpdateRoleOperation.
     * 
     * @param addChildRolesByName
     */
    public void setAddChildRolesByName(ArrayOfString addChildRolesByName) {
        this.addChildRolesByName = addChildRolesByName;
    }


    /**
     * Gets the removeChildRolesByName value for this UpdateRoleOperation.
     * 
     * @return removeChildRolesByName
     */
    public ArrayOfString getRemoveChildRolesByName() {
        return removeChildRolesByName;
    }


    /**
     * Sets the removeChildRolesByName value for this UpdateRoleOperation.
     * 
     * @param removeChildRolesByName
     */
    public void setRemoveChildRolesByName(ArrayOfString removeChildRolesByName) {
        this.removeChildRolesByName = removeChildRolesByName;
    }


    /**
     * Gets the setChildRolesByName value for this UpdateRoleOperation.
     * 
     * @return setChildRolesByName
     */
    public ArrayOfString getSetChildRolesByName() {
        return setChildRolesByName;
    }


    /**
     * Sets the setChildRolesByName value for this UpdateRoleOperation.
     * 
     * @param setChildRolesByName
     */
    public void setSetChildRolesByName(ArrayOfString setChildRolesByName) {
        this.setChildRolesByName = setChildRolesByName;
    }


    /**
     * Gets the addParentRolesByName value for this UpdateRoleOperation.
     * 
     * @return addParentRolesByName
     */
    public ArrayOfString getAddParentRolesByName() {
        return addParentRolesByName;
    }


    /**
     * Sets the addParentRolesByName value for this UpdateRoleOperation.
     * 
     * @param addParentRolesByName
     */
    public void setAddParentRolesByName(ArrayOfString addParentRolesByName) {
        this.addParentRolesByName = addParentRolesByName;
    }


    /**
     * Gets the removeParentRolesByName value for this UpdateRoleOperation.
     * 
     * @return removeParentRolesByName
     */
    public ArrayOfString getRemoveParentRolesByName() {
        return removeParentRolesByName;
    }


    /**
     * Sets the removeParentRolesByName value for this UpdateRoleOperation.
     * 
     * @param removeParentRolesByName
     */
    public void setRemoveParentRolesByName(ArrayOfString removeParentRolesByName) {
        this.removeParentRolesByName = removeParentRolesByName;
    }


    /**
     * Gets the setParentRolesByName value for this UpdateRoleOperation.
     * 
     * @return setParentRolesByName
     */
    public ArrayOfString getSetParentRolesByName() {
        return setParentRolesByName;
    }


    /**
     * Sets the setParentRolesByName value for this UpdateRoleOperation.
     * 
     * @param setParentRolesByName
     */
    public void setSetParentRolesByName(ArrayOfString setParentRolesByName) {
        this.setParentRolesByName = setParentRolesByName;
    }


    /**
     * Gets the assignedToUsersById value for this UpdateRoleOperation.
     * 
     * @return assignedToUsersById
     */
    public ArrayOfString getAssignedToUsersById() {
        return assignedToUsersById;
    }


    /**
     * Sets the assignedToUsersById value for this UpdateRoleOperation.
     * 
     * @param assignedToUsersById
     */
    public void setAssignedToUsersById(ArrayOfString assignedToUsersById) {
        // The ById setters mirror the ByName ones field for field; the two groups are independent,
        // and nothing in this class checks that only one of a ByName and ById pair is set.
        this.assignedToUsersById = assignedToUsersById;
    }


    /**
     * Gets the droppedFromUsersById value for this UpdateRoleOperation.
     * 
     * @return droppedFromUsersById
     */
    public ArrayOfString getDroppedFromUsersById() {
        return droppedFromUsersById;
    }


    /**
     * Sets the droppedFromUsersById value for this UpdateRoleOperation.
     * 
     * @param droppedFromUsersById
     */
    public void setDroppedFromUsersById(ArrayOfString droppedFromUsersById) {
        this.droppedFromUsersById = droppedFromUsersById;
    }


    /**
     * Gets the setBearingUsersById value for this UpdateRoleOperation.
     * 
     * @return setBearingUsersById
     */
    public ArrayOfString getSetBearingUsersById() {
        return setBearingUsersById;
    }


    /**
     * Sets the setBearingUsersById value for this UpdateRoleOperation.
     * 
     * @param setBearingUsersById
     */
    public void setSetBearingUsersById(ArrayOfString setBearingUsersById) {
        this.setBearingUsersById = setBearingUsersById;
    }


    /**
     * Gets the addChildRolesById value for this UpdateRoleOperation.
     * 
     * @return addChildRolesById
     */
    public ArrayOfString getAddChildRolesById() {
        return addChildRolesById;
    }


    /**
     * Sets the addChildRolesById value for this UpdateRoleOperation.
     * 
     * @param addChildRolesById
     */
    public void setAddChildRolesById(ArrayOfString addChildRolesById) {
        this.addChildRolesById = addChildRolesById;
    }


    /**
     * Gets the removeChildRolesById value for this UpdateRoleOperation.
     * 
     * @return removeChildRolesById
     */
    public ArrayOfString getRemoveChildRolesById() {
        return removeChildRolesById;
    }


    /**
     * Sets the removeChildRolesById value for this UpdateRoleOperation.
     * 
     * @param removeChildRolesById
     */
    public void setRemoveChildRolesById(ArrayOfString removeChildRolesById) {
        this.removeChildRolesById = removeChildRolesById;
    }


    /**
     * Gets the setChildRolesById value for this UpdateRoleOperation.
     * 
     * @return setChildRolesById
     */
    public ArrayOfString getSetChildRolesById() {
        return setChildRolesById;
    }


    /**
     * Sets the setChildRolesById value for this UpdateRoleOperation.
     * 
     * @param setChildRolesById
     */
    public void setSetChildRolesById(ArrayOfString setChildRolesById) {
        this.setChildRolesById = setChildRolesById;
    }


    /**
     * Gets the addParentRolesById value for this UpdateRoleOperation.
     * 
     * @return addParentRolesById
     */
    public ArrayOfString getAddParentRolesById() {
        return addParentRolesById;
    }


    /**
     * Sets the addParentRolesById value for this UpdateRoleOperation.
     * 
     * @param addParentRolesById
     */
    public void setAddParentRolesById(ArrayOfString addParentRolesById) {
        this.addParentRolesById = addParentRolesById;
    }


    /**
     * Gets the removeParentRolesById value for this UpdateRoleOperation.
     * 
     * @return removeParentRolesById
     */
    public ArrayOfString getRemoveParentRolesById() {
        return removeParentRolesById;
    }


    /**
     * Sets the removeParentRolesById value for this UpdateRoleOperation.
     * 
     * @param removeParentRolesById
     */
    public void setRemoveParentRolesById(ArrayOfString removeParentRolesById) {
        this.removeParentRolesById = removeParentRolesById;
    }


    /**
     * Gets the setParentRolesById value for this UpdateRoleOperation.
     * 
     * @return setParentRolesById
     */
    public ArrayOfString getSetParentRolesById() {
        return setParentRolesById;
    }


    /**
     * Sets the setParentRolesById value for this UpdateRoleOperation.
     * 
     * @param setParentRolesById
     */
    public void setSetParentRolesById(ArrayOfString setParentRolesById) {
        // Last property in declaration order; it is also the last field compared in equals, the
        // last summed in hashCode and the last described in the static block.
        this.setParentRolesById = setParentRolesById;
    }

    /**
     * Holds the object being compared while equals runs, so a nested call on this instance,
     * reached when compared values refer back to it, can end early instead of recursing without
     * end; it is reset to null before a normal return.
     */
    private Object __equalsCalc = null;
    /**
     * synchronized makes the guard field belong to one call at a time: another thread waits, while
     * the same thread re-entering gets through because Java monitors are reentrant.
     */
    public synchronized boolean equals(Object obj) {
        // A null argument also fails this instanceof test, so null returns false here; an instance
        // of a subclass passes.
        if (!(obj instanceof UpdateRoleOperation)) return false;
        // The cast cannot fail because of the instanceof test just above.
        UpdateRoleOperation other = (UpdateRoleOperation) obj;
        if (obj == null) return false;
        // Identity is checked before the guard, so comparing an object with itself returns true
        // even during a nested call.
        if (this == obj) return true;
        // A nested call while a comparison is already running: it returns true only if the same
        // object is being compared again, and false for any other object, without looking at any
        // field.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before the field checks start so that a nested call reaching this instance finds it;
        // if any field's equals throws, the reset below does not run and the field keeps this
        // value.
        __equalsCalc = obj;
        boolean _equals;
        // Each field pair matches when both are null, or when this side is non-null and its equals
        // accepts the other's value; the chain stops at the first mismatch. Example:
        // this.setAttributes null and the other's non-null gives false at once, and no later field
        // is checked.
        _equals = true && 
            ((this.setAttributes==null && other.getSetAttributes()==null) || 
             (this.setAttributes!=null &&
              this.setAttributes.equals(other.getSetAttributes()))) &&
            ((this.assignedToUsersByName==null && other.getAssignedToUsersByName()==null) || 
             (this.assignedToUsersByName!=null &&
              this.assignedToUsersByName.equals(other.getAssignedToUsersByName()))) &&
            ((this.droppedFromUsersByName==null && other.getDroppedFromUsersByName()==null) || 
             (this.droppedFromUsersByName!=null &&
              this.droppedFromUsersByName.equals(other.getDroppedFromUsersByName()))) &&
            ((this.setBearingUsersByName==null && other.getSetBearingUsersByName()==null) || 
             (this.setBearingUsersByName!=null &&
              this.setBearingUsersByName.equals(other.getSetBearingUsersByName()))) &&
            ((this.addChildRolesByName==null && other.getAddChildRolesByName()==null) || 
             (this.addChildRolesByName!=null &&
              this.addChildRolesByName.equals(other.getAddChildRolesByName()))) &&
            ((this.removeChildRolesByName==null && other.getRemoveChildRolesByName()==null) || 
             (this.removeChildRolesByName!=null &&
              this.removeChildRolesByName.equals(other.getRemoveChildRolesByName()))) &&
            ((this.setChildRolesByName==null && other.getSetChildRolesByName()==null) || 
             (this.setChildRolesByName!=null &&
              this.setChildRolesByName.equals(other.getSetChildRolesByName()))) &&
            ((this.addParentRolesByName==null && other.getAddParentRolesByName()==null) || 
             (this.addParentRolesByName!=null &&
              this.addParentRolesByName.equals(other.getAddParentRolesByName()))) &&
            ((this.removeParentRolesByName==null && other.getRemoveParentRolesByName()==null) || 
             (this.removeParentRolesByName!=null &&
              this.removeParentRolesByName.equals(other.getRemoveParentRolesByName()))) &&
            ((this.setParentRolesByName==null && other.getSetParentRolesByName()==null) || 
             (this.setParentRolesByName!=null &&
              this.setParentRolesByName.equals(other.getSetParentRolesByName()))) &&
            ((this.assignedToUsersById==null && other.getAssignedToUsersById()==null) || 
             (this.assignedToUsersById!=null &&
              this.assignedToUsersById.equals(other.getAssignedToUsersById()))) &&
            ((this.droppedFromUsersById==null && other.getDroppedFromUsersById()==null) || 
             (this.droppedFromUsersById!=null &&
              this.droppedFromUsersById.equals(other.getDroppedFromUsersById()))) &&
            ((this.setBearingUsersById==null && other.getSetBearingUsersById()==null) || 
             (this.setBearingUsersById!=null &&
              this.setBearingUsersById.equals(other.getSetBearingUsersById()))) &&
            ((this.addChildRolesById==null && other.getAddChildRolesById()==null) || 
             (this.addChildRolesById!=null &&
              this.addChildRolesById.equals(other.getAddChildRolesById()))) &&
            ((this.removeChildRolesById==null && other.getRemoveChildRolesById()==null) || 
             (this.removeChildRolesById!=null &&
              this.removeChildRolesById.equals(other.getRemoveChildRolesById()))) &&
            ((this.setChildRolesById==null && other.getSetChildRolesById()==null) || 
             (this.setChildRolesById!=null &&
              this.setChildRolesById.equals(other.getSetChildRolesById()))) &&
            ((this.addParentRolesById==null && other.getAddParentRolesById()==null) || 
             (this.addParentRolesById!=null &&
              this.addParentRolesById.equals(other.getAddParentRolesById()))) &&
            ((this.removeParentRolesById==null && other.getRemoveParentRolesById()==null) || 
             (this.removeParentRolesById!=null &&
              this.removeParentRolesById.equals(other.getRemoveParentRolesById()))) &&
            ((this.setParentRolesById==null && other.getSetParentRolesById()==null) || 
             (this.setParentRolesById!=null &&
              this.setParentRolesById.equals(other.getSetParentRolesById())));
        // Cleared so the next top-level comparison performs the full field check again.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Re-entry flag for hashCode, working like __equalsCalc does for equals but as a plain
     * boolean.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A nested call on this instance while its hash is being computed contributes 0 instead of
        // recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null field; null fields add nothing. With
        // every field null the result is 1; with only setAttributes set to a Role whose hash is 41
        // it is 42. Plain addition ignores which field holds a value, so two objects holding the
        // same two lists in swapped fields hash alike though equals tells them apart; int overflow
        // wraps around silently.
        int _hashCode = 1;
        // Stays consistent with equals because both use the same nineteen fields with the same
        // null handling, provided Role and ArrayOfString keep their own equals and hashCode
        // consistent.
        if (getSetAttributes() != null) {
            _hashCode += getSetAttributes().hashCode();
        }
        if (getAssignedToUsersByName() != null) {
            _hashCode += getAssignedToUsersByName().hashCode();
        }
        if (getDroppedFromUsersByName() != null) {
            _hashCode += getDroppedFromUsersByName().hashCode();
        }
        if (getSetBearingUsersByName() != null) {
            _hashCode += getSetBearingUsersByName().hashCode();
        }
        if (getAddChildRolesByName() != null) {
            _hashCode += getAddChildRolesByName().hashCode();
        }
        if (getRemoveChildRolesByName() != null) {
            _hashCode += getRemoveChildRolesByName().hashCode();
        }
        if (getSetChildRolesByName() != null) {
            _hashCode += getSetChildRolesByName().hashCode();
        }
        if (getAddParentRolesByName() != null) {
            _hashCode += getAddParentRolesByName().hashCode();
        }
        if (getRemoveParentRolesByName() != null) {
            _hashCode += getRemoveParentRolesByName().hashCode();
        }
        if (getSetParentRolesByName() != null) {
            _hashCode += getSetParentRolesByName().hashCode();
        }
        if (getAssignedToUsersById() != null) {
            _hashCode += getAssignedToUsersById().hashCode();
        }
        if (getDroppedFromUsersById() != null) {
            _hashCode += getDroppedFromUsersById().hashCode();
        }
        if (getSetBearingUsersById() != null) {
            _hashCode += getSetBearingUsersById().hashCode();
        }
        if (getAddChildRolesById() != null) {
            _hashCode += getAddChildRolesById().hashCode();
        }
        if (getRemoveChildRolesById() != null) {
            _hashCode += getRemoveChildRolesById().hashCode();
        }
        if (getSetChildRolesById() != null) {
            _hashCode += getSetChildRolesById().hashCode();
        }
        if (getAddParentRolesById() != null) {
            _hashCode += getAddParentRolesById().hashCode();
        }
        if (getRemoveParentRolesById() != null) {
            _hashCode += getRemoveParentRolesById().hashCode();
        }
        if (getSetParentRolesById() != null) {
            _hashCode += getSetParentRolesById().hashCode();
        }
        // Cleared on normal return; if a field's hashCode throws, the flag stays true and later
        // calls on this instance return 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateRoleOperation.class, true);

    static {
        // Binds this class to the XML type UpdateRoleOperation in the schema namespace; the same
        // namespace URI is repeated for every element name and element type below, so a namespace
        // change must touch each occurrence.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateRoleOperation"));
        // One ElementDesc per property, created fresh each time and reassigned to the same local
        // variable; each maps the Java property name to an element name that is the same word with
        // a capital first letter, together with its XML type.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The field name must match the bean property name derived from the accessors, here
        // setAttributes from getSetAttributes and setSetAttributes, or Axis cannot bind the
        // element to the property.
        elemField.setFieldName("setAttributes");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetAttributes"));
        // The only element typed Role; all eighteen that follow are typed ArrayOfString.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Role"));
        // minOccurs 0 lets the element be absent, and nillable false rules out an explicit nil;
        // together they let a null field stand for an absent element, and an absent element leaves
        // the field null after the no-argument constructor.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Descriptors are added in the same order as the fields are declared and the constructor
        // takes them.
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("assignedToUsersByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AssignedToUsersByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("droppedFromUsersByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DroppedFromUsersByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setBearingUsersByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetBearingUsersByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addChildRolesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddChildRolesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeChildRolesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveChildRolesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setChildRolesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetChildRolesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addParentRolesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddParentRolesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeParentRolesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveParentRolesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setParentRolesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetParentRolesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The ById group starts here, with the same prefixes, XML type and occurrence settings as
        // the ByName group above.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("assignedToUsersById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AssignedToUsersById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("droppedFromUsersById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DroppedFromUsersById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setBearingUsersById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetBearingUsersById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addChildRolesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddChildRolesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeChildRolesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveChildRolesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setChildRolesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetChildRolesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addParentRolesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddParentRolesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeParentRolesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveParentRolesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setParentRolesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetParentRolesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Last of nineteen descriptors; a new property needs its own block here as well as a
        // field, accessors and entries in equals and hashCode.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the one static instance filled by the static block, not a copy, so any change
        // made through it is seen by every serializer and deserializer this class hands out.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Axis looks these static factories up on the bean class; mechType is not used, and each
        // call builds a new BeanSerializer that writes the properties described in the shared
        // typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Mirrors getSerializer: a new BeanDeserializer per call, which creates the object through
        // the no-argument constructor and fills it through the setters named by typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
