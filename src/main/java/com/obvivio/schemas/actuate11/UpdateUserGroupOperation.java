/*
 * Holds the optional parts of one group update as a SOAP data bean mapped with Apache Axis: a
 * UserGroup value plus twenty-one ArrayOfString lists, arranged as nine "ByName" lists, nine
 * matching "ById" lists and three product-family lists. Callers fill it either through the
 * all-arguments constructor or through the no-argument constructor followed by setters. The static
 * typeDesc links each Java field to an XML element. getSerializer and getDeserializer pass
 * typeDesc to Axis bean (de)serializers, which read and write the fields through the getters and
 * setters. equals and hashCode cover all twenty-two fields and use per-instance guard fields so
 * that a reference cycle does not recurse without end.
 */
package com.obvivio.schemas.actuate11;

/**
 * Implementing java.io.Serializable adds no methods; the XML form comes only from typeDesc and the
 * Axis bean serializers below. Every one of the twenty-two data fields is nullable, and null means
 * the element is simply absent.
 */
public class UpdateUserGroupOperation  implements java.io.Serializable {
    /**
     * This is the only field that is not an ArrayOfString, so equals compares it with
     * UserGroup.equals while every other field uses ArrayOfString.equals.
     */
    private com.obvivio.schemas.actuate11.UserGroup setAttributes;

    /**
     * This is the first of nine lists that carry the "ByName" suffix. Each has a partner with the
     * "ById" suffix starting at assignedToUsersById, and the two groups repeat the same nine
     * prefixes in the same order.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString assignedToUsersByName;

    private com.obvivio.schemas.actuate11.ArrayOfString droppedFromUsersByName;

    /**
     * Like every list field, this stays null until a constructor or setter assigns it. Null and an
     * empty ArrayOfString are different values for equals, which treats two fields as equal only
     * when both are null or when equals on the first returns true.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString setBearingUsersByName;

    /**
     * The add, remove and set variants of the child and parent group lists are separate fields.
     * Nothing in this bean checks them against each other, so a caller may fill any combination.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString addChildUserGroupsByName;

    private com.obvivio.schemas.actuate11.ArrayOfString removeChildUserGroupsByName;

    private com.obvivio.schemas.actuate11.ArrayOfString setChildUserGroupsByName;

    private com.obvivio.schemas.actuate11.ArrayOfString addParentUserGroupsByName;

    private com.obvivio.schemas.actuate11.ArrayOfString removeParentUserGroupsByName;

    private com.obvivio.schemas.actuate11.ArrayOfString setParentUserGroupsByName;

    /**
     * The "ById" group begins here and mirrors the nine "ByName" fields above one for one, both in
     * declaration order and in the typeDesc registration order.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString assignedToUsersById;

    private com.obvivio.schemas.actuate11.ArrayOfString droppedFromUsersById;

    private com.obvivio.schemas.actuate11.ArrayOfString setBearingUsersById;

    private com.obvivio.schemas.actuate11.ArrayOfString addChildUserGroupsById;

    private com.obvivio.schemas.actuate11.ArrayOfString removeChildUserGroupsById;

    private com.obvivio.schemas.actuate11.ArrayOfString setChildUserGroupsById;

    private com.obvivio.schemas.actuate11.ArrayOfString addParentUserGroupsById;

    private com.obvivio.schemas.actuate11.ArrayOfString removeParentUserGroupsById;

    private com.obvivio.schemas.actuate11.ArrayOfString setParentUserGroupsById;

    /**
     * These three product-family lists have no ByName or ById split; they are the last three
     * fields in the constructor, in equals, in hashCode and in typeDesc.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString addProductFamilies;

    private com.obvivio.schemas.actuate11.ArrayOfString removeProductFamilies;

    private com.obvivio.schemas.actuate11.ArrayOfString setProductFamilies;

    /**
     * The Axis BeanDeserializer creates an instance through this constructor and then fills it
     * through the setters. All fields therefore start as null, and any element missing from the
     * XML leaves its field null.
     */
    public UpdateUserGroupOperation() {
    }

    /**
     * All twenty-one list parameters share the type ArrayOfString, so passing two of them in the
     * wrong order still compiles and silently stores each value in the other field. The order here
     * is setAttributes, the nine ByName lists, the nine ById lists, then the three product-family
     * lists.
     */
    public UpdateUserGroupOperation(
           com.obvivio.schemas.actuate11.UserGroup setAttributes,
           com.obvivio.schemas.actuate11.ArrayOfString assignedToUsersByName,
           com.obvivio.schemas.actuate11.ArrayOfString droppedFromUsersByName,
           com.obvivio.schemas.actuate11.ArrayOfString setBearingUsersByName,
           com.obvivio.schemas.actuate11.ArrayOfString addChildUserGroupsByName,
           com.obvivio.schemas.actuate11.ArrayOfString removeChildUserGroupsByName,
           com.obvivio.schemas.actuate11.ArrayOfString setChildUserGroupsByName,
           com.obvivio.schemas.actuate11.ArrayOfString addParentUserGroupsByName,
           com.obvivio.schemas.actuate11.ArrayOfString removeParentUserGroupsByName,
           com.obvivio.schemas.actuate11.ArrayOfString setParentUserGroupsByName,
           com.obvivio.schemas.actuate11.ArrayOfString assignedToUsersById,
           com.obvivio.schemas.actuate11.ArrayOfString droppedFromUsersById,
           com.obvivio.schemas.actuate11.ArrayOfString setBearingUsersById,
           com.obvivio.schemas.actuate11.ArrayOfString addChildUserGroupsById,
           com.obvivio.schemas.actuate11.ArrayOfString removeChildUserGroupsById,
           com.obvivio.schemas.actuate11.ArrayOfString setChildUserGroupsById,
           com.obvivio.schemas.actuate11.ArrayOfString addParentUserGroupsById,
           com.obvivio.schemas.actuate11.ArrayOfString removeParentUserGroupsById,
           com.obvivio.schemas.actuate11.ArrayOfString setParentUserGroupsById,
           com.obvivio.schemas.actuate11.ArrayOfString addProductFamilies,
           com.obvivio.schemas.actuate11.ArrayOfString removeProductFamilies,
           com.obvivio.schemas.actuate11.ArrayOfString setProductFamilies) {
           // The arguments are stored as given with no null checks. A later change made through
           // the caller's own reference to one of these objects is seen by this bean as well.
           this.setAttributes = setAttributes;
           this.assignedToUsersByName = assignedToUsersByName;
           this.droppedFromUsersByName = droppedFromUsersByName;
           this.setBearingUsersByName = setBearingUsersByName;
           this.addChildUserGroupsByName = addChildUserGroupsByName;
           this.removeChildUserGroupsByName = removeChildUserGroupsByName;
           this.setChildUserGroupsByName = setChildUserGroupsByName;
           this.addParentUserGroupsByName = addParentUserGroupsByName;
           this.removeParentUserGroupsByName = removeParentUserGroupsByName;
           this.setParentUserGroupsByName = setParentUserGroupsByName;
           // From here on the same nine prefixes repeat for the ById fields, so each ById
           // parameter must line up with its ById field and not with the ByName field of the same
           // prefix.
           this.assignedToUsersById = assignedToUsersById;
           this.droppedFromUsersById = droppedFromUsersById;
           this.setBearingUsersById = setBearingUsersById;
           this.addChildUserGroupsById = addChildUserGroupsById;
           this.removeChildUserGroupsById = removeChildUserGroupsById;
           this.setChildUserGroupsById = setChildUserGroupsById;
           this.addParentUserGroupsById = addParentUserGroupsById;
           this.removeParentUserGroupsById = removeParentUserGroupsById;
           this.setParentUserGroupsById = setParentUserGroupsById;
           // The product-family arguments close the list, matching the declaration order of the
           // fields.
           this.addProductFamilies = addProductFamilies;
           this.removeProductFamilies = removeProductFamilies;
           this.setProductFamilies = setProductFamilies;
    }


    /**
     * Gets the setAttributes value for this UpdateUserGroupOperation.
     * 
     * @return setAttributes
     */
    public com.obvivio.schemas.actuate11.UserGroup getSetAttributes() {
        // This returns the stored reference itself. equals reads the other instance's fields only
        // through getters like this one, so an override of a getter also changes how comparisons
        // behave.
        return setAttributes;
    }


    /**
     * Sets the setAttributes value for this UpdateUserGroupOperation.
     * 
     * @param setAttributes
     */
    public void setSetAttributes(com.obvivio.schemas.actuate11.UserGroup setAttributes) {
        // Axis calls this setter, like the others, when it deserializes the SetAttributes element.
        // The name has "set" twice because it joins the setter prefix to the field name
        // setAttributes; renaming it breaks the link to the field name given in typeDesc.
        this.setAttributes = setAttributes;
    }


    /**
     * Gets the assignedToUsersByName value for this UpdateUserGroupOperation.
     * 
     * @return assignedToUsersByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getAssignedToUsersByName() {
        // hashCode and equals call this getter on the other object, so its result must stay
        // consistent with the assignedToUsersByName field.
        return assignedToUsersByName;
    }


    /**
     * Sets the assignedToUsersByName value for this UpdateUserGroupOperation.
     * 
     * @param assignedToUsersByName
     */
    public void setAssignedToUsersByName(com.obvivio.schemas.actuate11.ArrayOfString assignedToUsersByName) {
        // Passing null here makes the field absent again. Because typeDesc gives the element
        // minOccurs 0 and nillable false, absence is the only way null can appear in the XML.
        this.assignedToUsersByName = assignedToUsersByName;
    }


    /**
     * Gets the droppedFromUsersByName value for this UpdateUserGroupOperation.
     * 
     * @return droppedFromUsersByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getDroppedFromUsersByName() {
        return droppedFromUsersByName;
    }


    /**
     * Sets the droppedFromUsersByName value for this UpdateUserGroupOperation.
     * 
     * @param droppedFromUsersByName
     */
    public void setDroppedFromUsersByName(com.obvivio.schemas.actuate11.ArrayOfString droppedFromUsersByName) {
        // The setter replaces the reference and does not merge with any earlier list; the same
        // holds for every setter in this bean.
        this.droppedFromUsersByName = droppedFromUsersByName;
    }


    /**
     * Gets the setBearingUsersByName value for this UpdateUserGroupOperation.
     * 
     * @return setBearingUsersByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getSetBearingUsersByName() {
        return setBearingUsersByName;
    }


    /**
     * Sets the setBearingUsersByName value for this UpdateUserGroupOperation.
     * 
     * @param setBearingUsersByName
     */
    public void setSetBearingUsersByName(com.obvivio.schemas.actuate11.ArrayOfString setBearingUsersByName) {
        // As with the other "set..." prefixed fields, the setter name doubles the word because the
        // field name itself begins with "set".
        this.setBearingUsersByName = setBearingUsersByName;
    }


    /**
     * Gets the addChildUserGroupsByName value for this UpdateUserGroupOperation.
     * 
     * @return addChildUserGroupsByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getAddChildUserGroupsByName() {
        return addChildUserGroupsByName;
    }


    /**
     * Sets the addChildUserGroupsByName value for this UpdateUserGroupOperation.
     * 
     * @param addChildUserGroupsByName
     */
    public void setAddChildUserGroupsByName(com.obvivio.schemas.actuate11.ArrayOfString addChildUserGroupsByName) {
        // Each ByName setter is independent of its ById partner (setAddChildUserGroupsById).
        // Assigning one leaves the other unchanged.
        this.addChildUserGroupsByName = addChildUserGroupsByName;
    }


    /**
     * Gets the removeChildUserGroupsByName value for this UpdateUserGroupOperation.
     * 
     * @return removeChildUserGroupsByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getRemoveChildUserGroupsByName() {
        return removeChildUserGroupsByName;
    }


    /**
     * Sets the removeChildUserGroupsByName value for this UpdateUserGroupOperation.
     * 
     * @param removeChildUserGroupsByName
     */
    public void setRemoveChildUserGroupsByName(com.obvivio.schemas.actuate11.ArrayOfString removeChildUserGroupsByName) {
        this.removeChildUserGroupsByName = removeChildUserGroupsByName;
    }


    /**
     * Gets the setChildUserGroupsByName value for this UpdateUserGroupOperation.
     * 
     * @return setChildUserGroupsByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getSetChildUserGroupsByName() {
        return setChildUserGroupsByName;
    }


    /**
     * Sets the setChildUserGroupsByName value for this UpdateUserGroupOperation.
     * 
     * @param setChildUserGroupsByName
     */
    public void setSetChildUserGroupsByName(com.obvivio.schemas.actuate11.ArrayOfString setChildUserGroupsByName) {
        // Axis finds this method through the bean property name setChildUserGroupsByName, which
        // must match the setFieldName string given in the static block.
        this.setChildUserGroupsByName = setChildUserGroupsByName;
    }


    /**
     * Gets the addParentUserGroupsByName value for this UpdateUserGroupOperation.
     * 
     * @return addParentUserGroupsByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getAddParentUserGroupsByName() {
        return addParentUserGroupsByName;
    }


    /**
     * Sets the addParentUserGroupsByName value for this UpdateUserGroupOperation.
     * 
     * @param addParentUserGroupsByName
     */
    public void setAddParentUserGroupsByName(com.obvivio.schemas.actuate11.ArrayOfString addParentUserGroupsByName) {
        this.addParentUserGroupsByName = addParentUserGroupsByName;
    }


    /**
     * Gets the removeParentUserGroupsByName value for this UpdateUserGroupOperation.
     * 
     * @return removeParentUserGroupsByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getRemoveParentUserGroupsByName() {
        return removeParentUserGroupsByName;
    }


    /**
     * Sets the removeParentUserGroupsByName value for this UpdateUserGroupOperation.
     * 
     * @param removeParentUserGroupsByName
     */
    public void setRemoveParentUserGroupsByName(com.obvivio.schemas.actuate11.ArrayOfString removeParentUserGroupsByName) {
        this.removeParentUserGroupsByName = removeParentUserGroupsByName;
    }


    /**
     * Gets the setParentUserGroupsByName value for this UpdateUserGroupOperation.
     * 
     * @return setParentUserGroupsByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getSetParentUserGroupsByName() {
        return setParentUserGroupsByName;
    }


    /**
     * Sets the setParentUserGroupsByName value for this UpdateUserGroupOperation.
     * 
     * @param setParentUserGroupsByName
     */
    public void setSetParentUserGroupsByName(com.obvivio.schemas.actuate11.ArrayOfString setParentUserGroupsByName) {
        // This is the last of the nine ByName setters; the ById setters that follow use the same
        // prefixes in the same order.
        this.setParentUserGroupsByName = setParentUserGroupsByName;
    }


    /**
     * Gets the assignedToUsersById value for this UpdateUserGroupOperation.
     * 
     * @return assignedToUsersById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getAssignedToUsersById() {
        return assignedToUsersById;
    }


    /**
     * Sets the assignedToUsersById value for this UpdateUserGroupOperation.
     * 
     * @param assignedToUsersById
     */
    public void setAssignedToUsersById(com.obvivio.schemas.actuate11.ArrayOfString assignedToUsersById) {
        // This stores the first ById list, the partner of assignedToUsersByName. Equality and
        // hashing treat the two as unrelated fields.
        this.assignedToUsersById = assignedToUsersById;
    }


    /**
     * Gets the droppedFromUsersById value for this UpdateUserGroupOperation.
     * 
     * @return droppedFromUsersById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getDroppedFromUsersById() {
        return droppedFromUsersById;
    }


    /**
     * Sets the droppedFromUsersById value for this UpdateUserGroupOperation.
     * 
     * @param droppedFromUsersById
     */
    public void setDroppedFromUsersById(com.obvivio.schemas.actuate11.ArrayOfString droppedFromUsersById) {
        this.droppedFromUsersById = droppedFromUsersById;
    }


    /**
     * Gets the setBearingUsersById value for this UpdateUserGroupOperation.
     * 
     * @return setBearingUsersById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getSetBearingUsersById() {
        return setBearingUsersById;
    }


    /**
     * Sets the setBearingUsersById value for this UpdateUserGroupOperation.
     * 
     * @param setBearingUsersById
     */
    public void setSetBearingUsersById(com.obvivio.schemas.actuate11.ArrayOfString setBearingUsersById) {
        // As with every setter, nothing here is synchronized even though equals and hashCode are.
        // A write from another thread during a comparison is not blocked by this object's monitor.
        this.setBearingUsersById = setBearingUsersById;
    }


    /**
     * Gets the addChildUserGroupsById value for this UpdateUserGroupOperation.
     * 
     * @return addChildUserGroupsById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getAddChildUserGroupsById() {
        return addChildUserGroupsById;
    }


    /**
     * Sets the addChildUserGroupsById value for this UpdateUserGroupOperation.
     * 
     * @param addChildUserGroupsById
     */
    public void setAddChildUserGroupsById(com.obvivio.schemas.actuate11.ArrayOfString addChildUserGroupsById) {
        this.addChildUserGroupsById = addChildUserGroupsById;
    }


    /**
     * Gets the removeChildUserGroupsById value for this UpdateUserGroupOperation.
     * 
     * @return removeChildUserGroupsById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getRemoveChildUserGroupsById() {
        return removeChildUserGroupsById;
    }


    /**
     * Sets the removeChildUserGroupsById value for this UpdateUserGroupOperation.
     * 
     * @param removeChildUserGroupsById
     */
    public void setRemoveChildUserGroupsById(com.obvivio.schemas.actuate11.ArrayOfString removeChildUserGroupsById) {
        this.removeChildUserGroupsById = removeChildUserGroupsById;
    }


    /**
     * Gets the setChildUserGroupsById value for this UpdateUserGroupOperation.
     * 
     * @return setChildUserGroupsById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getSetChildUserGroupsById() {
        return setChildUserGroupsById;
    }


    /**
     * Sets the setChildUserGroupsById value for this UpdateUserGroupOperation.
     * 
     * @param setChildUserGroupsById
     */
    public void setSetChildUserGroupsById(com.obvivio.schemas.actuate11.ArrayOfString setChildUserGroupsById) {
        // This replaces the ById child-set list; a null value drops the SetChildUserGroupsById
        // element from the XML output.
        this.setChildUserGroupsById = setChildUserGroupsById;
    }


    /**
     * Gets the addParentUserGroupsById value for this UpdateUserGroupOperation.
     * 
     * @return addParentUserGroupsById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getAddParentUserGroupsById() {
        return addParentUserGroupsById;
    }


    /**
     * Sets the addParentUserGroupsById value for this UpdateUserGroupOperation.
     * 
     * @param addParentUserGroupsById
     */
    public void setAddParentUserGroupsById(com.obvivio.schemas.actuate11.ArrayOfString addParentUserGroupsById) {
        this.addParentUserGroupsById = addParentUserGroupsById;
    }


    /**
     * Gets the removeParentUserGroupsById value for this UpdateUserGroupOperation.
     * 
     * @return removeParentUserGroupsById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getRemoveParentUserGroupsById() {
        return removeParentUserGroupsById;
    }


    /**
     * Sets the removeParentUserGroupsById value for this UpdateUserGroupOperation.
     * 
     * @param removeParentUserGroupsById
     */
    public void setRemoveParentUserGroupsById(com.obvivio.schemas.actuate11.ArrayOfString removeParentUserGroupsById) {
        this.removeParentUserGroupsById = removeParentUserGroupsById;
    }


    /**
     * Gets the setParentUserGroupsById value for this UpdateUserGroupOperation.
     * 
     * @return setParentUserGroupsById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getSetParentUserGroupsById() {
        // This getter is the nineteenth of the twenty-two that hashCode calls, in the same order
        // as the fields are declared.
        return setParentUserGroupsById;
    }


    /**
     * Sets the setParentUserGroupsById value for this UpdateUserGroupOperation.
     * 
     * @param setParentUserGroupsById
     */
    public void setSetParentUserGroupsById(com.obvivio.schemas.actuate11.ArrayOfString setParentUserGroupsById) {
        this.setParentUserGroupsById = setParentUserGroupsById;
    }


    /**
     * Gets the addProductFamilies value for this UpdateUserGroupOperation.
     * 
     * @return addProductFamilies
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getAddProductFamilies() {
        return addProductFamilies;
    }


    /**
     * Sets the addProductFamilies value for this UpdateUserGroupOperation.
     * 
     * @param addProductFamilies
     */
    public void setAddProductFamilies(com.obvivio.schemas.actuate11.ArrayOfString addProductFamilies) {
        // The product-family setters take ArrayOfString like the membership lists, so the XML type
        // registered for them in typeDesc is also ArrayOfString.
        this.addProductFamilies = addProductFamilies;
    }


    /**
     * Gets the removeProductFamilies value for this UpdateUserGroupOperation.
     * 
     * @return removeProductFamilies
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getRemoveProductFamilies() {
        return removeProductFamilies;
    }


    /**
     * Sets the removeProductFamilies value for this UpdateUserGroupOperation.
     * 
     * @param removeProductFamilies
     */
    public void setRemoveProductFamilies(com.obvivio.schemas.actuate11.ArrayOfString removeProductFamilies) {
        this.removeProductFamilies = removeProductFamilies;
    }


    /**
     * Gets the setProductFamilies value for this UpdateUserGroupOperation.
     * 
     * @return setProductFamilies
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getSetProductFamilies() {
        return setProductFamilies;
    }


    /**
     * Sets the setProductFamilies value for this UpdateUserGroupOperation.
     * 
     * @param setProductFamilies
     */
    public void setSetProductFamilies(com.obvivio.schemas.actuate11.ArrayOfString setProductFamilies) {
        // The setter for the final field is also the last property Axis registers through
        // typeDesc.
        this.setProductFamilies = setProductFamilies;
    }

    /**
     * This reentrancy marker holds the object currently being compared while equals runs and is
     * reset to null before equals returns normally. It lets a cycle that calls back into this
     * instance's equals with the same argument end at once instead of recursing.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * The method is synchronized, so only one thread compares a given instance at a time. The same
     * thread can still re-enter through a cycle, and the marker handles that case.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // Any non-UpdateUserGroupOperation argument, including null, returns false here, because
        // instanceof is false for null.
        if (!(obj instanceof UpdateUserGroupOperation)) return false;
        UpdateUserGroupOperation other = (UpdateUserGroupOperation) obj;
        if (obj == null) return false;
        // An identical reference is equal without checking any field and without touching the
        // marker.
        if (this == obj) return true;
        // A non-null marker means this call is nested inside a comparison already running on this
        // thread. Example: a.equals(b) sets the marker to b, and a field's equals leads back to
        // a.equals(b); that call returns true because the marker is b. A nested a.equals(c)
        // returns false.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The argument is recorded before the field comparisons so that a nested call can
        // recognise it through the check above.
        __equalsCalc = obj;
        boolean _equals;
        // Each of the twenty-two clauses holds when both values are null, or when this value is
        // non-null and its equals accepts the other's value. The && chain stops at the first
        // mismatch, so later fields' equals methods are not called.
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
            ((this.addChildUserGroupsByName==null && other.getAddChildUserGroupsByName()==null) || 
             (this.addChildUserGroupsByName!=null &&
              this.addChildUserGroupsByName.equals(other.getAddChildUserGroupsByName()))) &&
            ((this.removeChildUserGroupsByName==null && other.getRemoveChildUserGroupsByName()==null) || 
             (this.removeChildUserGroupsByName!=null &&
              this.removeChildUserGroupsByName.equals(other.getRemoveChildUserGroupsByName()))) &&
            ((this.setChildUserGroupsByName==null && other.getSetChildUserGroupsByName()==null) || 
             (this.setChildUserGroupsByName!=null &&
              this.setChildUserGroupsByName.equals(other.getSetChildUserGroupsByName()))) &&
            ((this.addParentUserGroupsByName==null && other.getAddParentUserGroupsByName()==null) || 
             (this.addParentUserGroupsByName!=null &&
              this.addParentUserGroupsByName.equals(other.getAddParentUserGroupsByName()))) &&
            ((this.removeParentUserGroupsByName==null && other.getRemoveParentUserGroupsByName()==null) || 
             (this.removeParentUserGroupsByName!=null &&
              this.removeParentUserGroupsByName.equals(other.getRemoveParentUserGroupsByName()))) &&
            ((this.setParentUserGroupsByName==null && other.getSetParentUserGroupsByName()==null) || 
             (this.setParentUserGroupsByName!=null &&
              this.setParentUserGroupsByName.equals(other.getSetParentUserGroupsByName()))) &&
            ((this.assignedToUsersById==null && other.getAssignedToUsersById()==null) || 
             (this.assignedToUsersById!=null &&
              this.assignedToUsersById.equals(other.getAssignedToUsersById()))) &&
            ((this.droppedFromUsersById==null && other.getDroppedFromUsersById()==null) || 
             (this.droppedFromUsersById!=null &&
              this.droppedFromUsersById.equals(other.getDroppedFromUsersById()))) &&
            ((this.setBearingUsersById==null && other.getSetBearingUsersById()==null) || 
             (this.setBearingUsersById!=null &&
              this.setBearingUsersById.equals(other.getSetBearingUsersById()))) &&
            ((this.addChildUserGroupsById==null && other.getAddChildUserGroupsById()==null) || 
             (this.addChildUserGroupsById!=null &&
              this.addChildUserGroupsById.equals(other.getAddChildUserGroupsById()))) &&
            ((this.removeChildUserGroupsById==null && other.getRemoveChildUserGroupsById()==null) || 
             (this.removeChildUserGroupsById!=null &&
              this.removeChildUserGroupsById.equals(other.getRemoveChildUserGroupsById()))) &&
            ((this.setChildUserGroupsById==null && other.getSetChildUserGroupsById()==null) || 
             (this.setChildUserGroupsById!=null &&
              this.setChildUserGroupsById.equals(other.getSetChildUserGroupsById()))) &&
            ((this.addParentUserGroupsById==null && other.getAddParentUserGroupsById()==null) || 
             (this.addParentUserGroupsById!=null &&
              this.addParentUserGroupsById.equals(other.getAddParentUserGroupsById()))) &&
            ((this.removeParentUserGroupsById==null && other.getRemoveParentUserGroupsById()==null) || 
             (this.removeParentUserGroupsById!=null &&
              this.removeParentUserGroupsById.equals(other.getRemoveParentUserGroupsById()))) &&
            ((this.setParentUserGroupsById==null && other.getSetParentUserGroupsById()==null) || 
             (this.setParentUserGroupsById!=null &&
              this.setParentUserGroupsById.equals(other.getSetParentUserGroupsById()))) &&
            ((this.addProductFamilies==null && other.getAddProductFamilies()==null) || 
             (this.addProductFamilies!=null &&
              this.addProductFamilies.equals(other.getAddProductFamilies()))) &&
            ((this.removeProductFamilies==null && other.getRemoveProductFamilies()==null) || 
             (this.removeProductFamilies!=null &&
              this.removeProductFamilies.equals(other.getRemoveProductFamilies()))) &&
            ((this.setProductFamilies==null && other.getSetProductFamilies()==null) || 
             (this.setProductFamilies!=null &&
              this.setProductFamilies.equals(other.getSetProductFamilies())));
        // The marker is cleared so the next top-level comparison starts fresh. If a field's equals
        // throws, this line is skipped and the marker stays set to the old argument.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * This flag is set while hashCode is running on this instance, so a call that re-enters
     * through a reference cycle can be detected.
     */
    private boolean __hashCodeCalc = false;
    /**
     * The method is synchronized like equals. A nested call on the same instance from the same
     * thread returns 0 at the check below instead of recursing.
     */
    public synchronized int hashCode() {
        // A re-entrant call contributes 0 to the outer sum. Example: if a field's hashCode calls
        // back into this object's hashCode, the inner call adds nothing and the outer call
        // finishes normally.
        if (__hashCodeCalc) {
            return 0;
        }
        // The flag is raised before any field hash is taken, because a field's hashCode is the
        // point where a cycle could lead back here.
        __hashCodeCalc = true;
        // The hash starts at 1 and adds each non-null field's hash, so an instance with every
        // field null hashes to 1. Addition ignores field order, so with setAttributes hashing to
        // 10 and addProductFamilies to 5 the result is 16, the same as when the two values are
        // swapped. Sums that exceed the int range wrap around silently.
        int _hashCode = 1;
        // Null fields are skipped instead of adding a fixed value, which matches equals treating
        // two nulls as equal.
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
        if (getAddChildUserGroupsByName() != null) {
            _hashCode += getAddChildUserGroupsByName().hashCode();
        }
        if (getRemoveChildUserGroupsByName() != null) {
            _hashCode += getRemoveChildUserGroupsByName().hashCode();
        }
        if (getSetChildUserGroupsByName() != null) {
            _hashCode += getSetChildUserGroupsByName().hashCode();
        }
        if (getAddParentUserGroupsByName() != null) {
            _hashCode += getAddParentUserGroupsByName().hashCode();
        }
        if (getRemoveParentUserGroupsByName() != null) {
            _hashCode += getRemoveParentUserGroupsByName().hashCode();
        }
        if (getSetParentUserGroupsByName() != null) {
            _hashCode += getSetParentUserGroupsByName().hashCode();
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
        if (getAddChildUserGroupsById() != null) {
            _hashCode += getAddChildUserGroupsById().hashCode();
        }
        if (getRemoveChildUserGroupsById() != null) {
            _hashCode += getRemoveChildUserGroupsById().hashCode();
        }
        if (getSetChildUserGroupsById() != null) {
            _hashCode += getSetChildUserGroupsById().hashCode();
        }
        if (getAddParentUserGroupsById() != null) {
            _hashCode += getAddParentUserGroupsById().hashCode();
        }
        if (getRemoveParentUserGroupsById() != null) {
            _hashCode += getRemoveParentUserGroupsById().hashCode();
        }
        if (getSetParentUserGroupsById() != null) {
            _hashCode += getSetParentUserGroupsById().hashCode();
        }
        if (getAddProductFamilies() != null) {
            _hashCode += getAddProductFamilies().hashCode();
        }
        if (getRemoveProductFamilies() != null) {
            _hashCode += getRemoveProductFamilies().hashCode();
        }
        if (getSetProductFamilies() != null) {
            _hashCode += getSetProductFamilies().hashCode();
        }
        // The flag is cleared only on normal completion. If a field's hashCode throws, the flag
        // stays true and later calls on this instance return 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateUserGroupOperation.class, true);

    static {
        // This names the XML type of the bean inside the shared namespace used by every element
        // below. It runs once, when the class is initialised, before getTypeDesc, getSerializer or
        // getDeserializer can return anything that uses it.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateUserGroupOperation"));
        // One ElementDesc is built and registered for each of the twenty-two fields. The variable
        // is reassigned for each field, so each descriptor must be added with addFieldDesc before
        // the next new ElementDesc replaces it.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The field name must match the bean property that Axis reaches through getSetAttributes
        // and setSetAttributes. A mismatch would leave the SetAttributes element without a Java
        // property to map to.
        elemField.setFieldName("setAttributes");
        // Each XML element name is the field name with its first letter capitalised, so the Java
        // names and the wire names differ only in case.
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetAttributes"));
        // Only this element uses the UserGroup XML type; the other twenty-one all use
        // ArrayOfString.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UserGroup"));
        // minOccurs 0 lets the element be left out entirely, which is how a null field is
        // represented.
        elemField.setMinOccurs(0);
        // nillable false means the schema allows no explicit nil marker for the element. Omission,
        // allowed by minOccurs 0, remains the only way to express null.
        elemField.setNillable(false);
        // Descriptors are added in the same order as the fields are declared and as the
        // constructor parameters are listed.
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is needed here because the previous one is already registered with
        // typeDesc.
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
        elemField.setFieldName("addChildUserGroupsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddChildUserGroupsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeChildUserGroupsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveChildUserGroupsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setChildUserGroupsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetChildUserGroupsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addParentUserGroupsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddParentUserGroupsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeParentUserGroupsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveParentUserGroupsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setParentUserGroupsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetParentUserGroupsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The ById descriptors start here and repeat the nine ByName registrations with only the
        // name suffix changed.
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
        elemField.setFieldName("addChildUserGroupsById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddChildUserGroupsById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeChildUserGroupsById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveChildUserGroupsById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setChildUserGroupsById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetChildUserGroupsById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addParentUserGroupsById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddParentUserGroupsById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeParentUserGroupsById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveParentUserGroupsById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setParentUserGroupsById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetParentUserGroupsById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The product-family descriptors follow the same pattern, with the ArrayOfString XML type
        // and the same minOccurs and nillable settings.
        elemField.setFieldName("addProductFamilies");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddProductFamilies"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeProductFamilies");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveProductFamilies"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setProductFamilies");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetProductFamilies"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // This last registration completes the twenty-two descriptors, one for each field of the
        // bean.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // The shared static descriptor is returned itself, so any change a caller makes to it
        // affects every later serialization of this class.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Each call builds a new BeanSerializer for the requested Java and XML types. It walks the
        // bean's properties using the field-to-element mapping held in typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Each call builds a new BeanDeserializer. It creates an instance through the no-argument
        // constructor and assigns each incoming element to the field that typeDesc maps to it.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
