/*
 * Holds a set of optional changes for one user as a JavaBean that Apache Axis converts to and from
 * XML. It has one User value and thirty-one list fields of strings, permissions or printer
 * options, and each field has a getter and setter pair. A static TypeDesc, built once when the
 * class loads, maps every property to an element in one schema namespace with minOccurs 0 and
 * nillable false. The static getSerializer and getDeserializer pass that same TypeDesc to the Axis
 * bean serializer and deserializer. equals and hashCode cover all thirty-two fields and are
 * synchronized; each uses an instance flag so that a cycle leading back to the same object ends
 * instead of recursing.
 */
package com.obvivio.schemas.actuate11;

/**
 * Update operations that can be performed.
 */
public class UpdateUserOperation  implements java.io.Serializable {
    /**
     * The only field of type User. Null means no value: equals then matches it only against
     * another null, and hashCode skips it.
     */
    private User setAttributes;

    /**
     * The first of twenty-four ArrayOfString fields, which come in ...ByName and ...ById forms.
     * Each starts as null and is filled by the full constructor, by its setter, or by the
     * deserializer through that setter.
     */
    private ArrayOfString addToGroupsByName;

    private ArrayOfString removeFromGroupsByName;

    private ArrayOfString setGroupMembershipsByName;

    private ArrayOfString assignRolesByName;

    private ArrayOfString dropRolesByName;

    private ArrayOfString setRolesByName;

    private ArrayOfString assignUserGroupsByName;

    private ArrayOfString dropUserGroupsByName;

    private ArrayOfString setUserGroupsByName;

    private ArrayOfString subscribeToChannelsByName;

    private ArrayOfString unsubscribeFromChannelsByName;

    private ArrayOfString setChannelSubscriptionByName;

    /**
     * The twelve ...ById fields repeat the sequence of the twelve ...ByName fields above, one for
     * one, with the same type.
     */
    private ArrayOfString addToGroupsById;

    private ArrayOfString removeFromGroupsById;

    private ArrayOfString setGroupMembershipsById;

    private ArrayOfString assignRolesById;

    private ArrayOfString dropRolesById;

    private ArrayOfString setRolesById;

    private ArrayOfString assignUserGroupsById;

    private ArrayOfString dropUserGroupsById;

    private ArrayOfString setUserGroupsById;

    private ArrayOfString subscribeToChannelsById;

    /**
     * Spelled with a lowercase b, unlike the other ...ById fields. The getter, setter, constructor
     * parameter, descriptor field name and XML element all use this spelling, so renaming only
     * some of them breaks the link between property and descriptor.
     */
    private ArrayOfString unsubscribeFromChannelsbyId;

    private ArrayOfString setChannelSubscriptionById;

    /**
     * The three ArrayOfPermission fields, in add, remove and set order.
     */
    private ArrayOfPermission addFileCreationPermissions;

    private ArrayOfPermission removeFileCreationPermissions;

    private ArrayOfPermission setFileCreationPermissions;

    /**
     * The only field of type ArrayOfPrinterOptions.
     */
    private ArrayOfPrinterOptions setPrinterOptions;

    /**
     * The last three fields are ArrayOfString again, declared in set, add, remove order, the
     * reverse of the permission fields' add, remove, set order.
     */
    private ArrayOfString setLicenseOptions;

    private ArrayOfString addLicenseOptions;

    private ArrayOfString removeLicenseOptions;

    /**
     * Leaves all thirty-two fields null. Axis bean deserialization needs this public no-argument
     * constructor to create the object before it calls the setters for the elements it reads.
     */
    public UpdateUserOperation() {
    }

    /**
     * Assigns each argument to the field of the same name without checks, and any argument may be
     * null. Most parameters share the type ArrayOfString, so two arguments given in the wrong
     * order still compile and fill the wrong fields. The parameter order is the order of the field
     * declarations.
     */
    public UpdateUserOperation(
           User setAttributes,
           ArrayOfString addToGroupsByName,
           ArrayOfString removeFromGroupsByName,
           ArrayOfString setGroupMembershipsByName,
           ArrayOfString assignRolesByName,
           ArrayOfString dropRolesByName,
           ArrayOfString setRolesByName,
           ArrayOfString assignUserGroupsByName,
           ArrayOfString dropUserGroupsByName,
           ArrayOfString setUserGroupsByName,
           ArrayOfString subscribeToChannelsByName,
           ArrayOfString unsubscribeFromChannelsByName,
           ArrayOfString setChannelSubscriptionByName,
           ArrayOfString addToGroupsById,
           ArrayOfString removeFromGroupsById,
           ArrayOfString setGroupMembershipsById,
           ArrayOfString assignRolesById,
           ArrayOfString dropRolesById,
           ArrayOfString setRolesById,
           ArrayOfString assignUserGroupsById,
           ArrayOfString dropUserGroupsById,
           ArrayOfString setUserGroupsById,
           ArrayOfString subscribeToChannelsById,
           ArrayOfString unsubscribeFromChannelsbyId,
           ArrayOfString setChannelSubscriptionById,
           ArrayOfPermission addFileCreationPermissions,
           ArrayOfPermission removeFileCreationPermissions,
           ArrayOfPermission setFileCreationPermissions,
           ArrayOfPrinterOptions setPrinterOptions,
           ArrayOfString setLicenseOptions,
           ArrayOfString addLicenseOptions,
           ArrayOfString removeLicenseOptions) {
           // References are stored as passed, not copied, so afterwards the caller and this object
           // share the same User and list instances.
           this.setAttributes = setAttributes;
           this.addToGroupsByName = addToGroupsByName;
           this.removeFromGroupsByName = removeFromGroupsByName;
           this.setGroupMembershipsByName = setGroupMembershipsByName;
           this.assignRolesByName = assignRolesByName;
           this.dropRolesByName = dropRolesByName;
           this.setRolesByName = setRolesByName;
           this.assignUserGroupsByName = assignUserGroupsByName;
           this.dropUserGroupsByName = dropUserGroupsByName;
           this.setUserGroupsByName = setUserGroupsByName;
           this.subscribeToChannelsByName = subscribeToChannelsByName;
           this.unsubscribeFromChannelsByName = unsubscribeFromChannelsByName;
           this.setChannelSubscriptionByName = setChannelSubscriptionByName;
           // The ...ById assignments follow in the same sequence as the ...ByName block above.
           this.addToGroupsById = addToGroupsById;
           this.removeFromGroupsById = removeFromGroupsById;
           this.setGroupMembershipsById = setGroupMembershipsById;
           this.assignRolesById = assignRolesById;
           this.dropRolesById = dropRolesById;
           this.setRolesById = setRolesById;
           this.assignUserGroupsById = assignUserGroupsById;
           this.dropUserGroupsById = dropUserGroupsById;
           this.setUserGroupsById = setUserGroupsById;
           this.subscribeToChannelsById = subscribeToChannelsById;
           // Parameter and field both keep the lowercase b spelling, so this assignment matches by
           // name.
           this.unsubscribeFromChannelsbyId = unsubscribeFromChannelsbyId;
           this.setChannelSubscriptionById = setChannelSubscriptionById;
           // The three permission lists are stored here, followed by the printer options and the
           // three license lists.
           this.addFileCreationPermissions = addFileCreationPermissions;
           this.removeFileCreationPermissions = removeFileCreationPermissions;
           this.setFileCreationPermissions = setFileCreationPermissions;
           this.setPrinterOptions = setPrinterOptions;
           // All thirty-two fields are assigned; a field added later must also be assigned here,
           // or this constructor leaves it null.
           this.setLicenseOptions = setLicenseOptions;
           this.addLicenseOptions = addLicenseOptions;
           this.removeLicenseOptions = removeLicenseOptions;
    }


    /**
     * Gets the setAttributes value for this UpdateUserOperation.
     * 
     * @return setAttributes
     */
    public User getSetAttributes() {
        // Returns the stored reference itself. Changes made through it show up in this object and
        // in later equals and hashCode results. Returns null if the property was never set.
        return setAttributes;
    }


    /**
     * Sets the setAttributes value for this UpdateUserOperation.
     * 
     * @param setAttributes
     */
    public void setSetAttributes(User setAttributes) {
        // Accepts null, which clears the property. No check or copy is made, so the caller goes on
        // sharing the passed User with this object.
        this.setAttributes = setAttributes;
    }


    /**
     * Gets the addToGroupsByName value for this UpdateUserOperation.
     * 
     * @return addToGroupsByName
     */
    public ArrayOfString getAddToGroupsByName() {
        // Written as the AddToGroupsByName element through the descriptor registered for
        // addToGroupsByName in the static block.
        return addToGroupsByName;
    }


    /**
     * Sets the addToGroupsByName value for this UpdateUserOperation.
     * 
     * @param addToGroupsByName
     */
    public void setAddToGroupsByName(ArrayOfString addToGroupsByName) {
        // Replaces any earlier list rather than merging with it. equals compares the new list
        // using ArrayOfString's own equals.
        this.addToGroupsByName = addToGroupsByName;
    }


    /**
     * Gets the removeFromGroupsByName value for this UpdateUserOperation.
     * 
     * @return removeFromGroupsByName
     */
    public ArrayOfString getRemoveFromGroupsByName() {
        // equals calls this getter on the other object, while it reads this object's own field
        // directly.
        return removeFromGroupsByName;
    }


    /**
     * Sets the removeFromGroupsByName value for this UpdateUserOperation.
     * 
     * @param removeFromGroupsByName
     */
    public void setRemoveFromGroupsByName(ArrayOfString removeFromGroupsByName) {
        // A null value fits this property's descriptor, which declares minOccurs 0.
        this.removeFromGroupsByName = removeFromGroupsByName;
    }


    /**
     * Gets the setGroupMembershipsByName value for this UpdateUserOperation.
     * 
     * @return setGroupMembershipsByName
     */
    public ArrayOfString getSetGroupMembershipsByName() {
        // The getter name gives the bean property its name, setGroupMembershipsByName, and the
        // descriptor's field name must equal that name.
        return setGroupMembershipsByName;
    }


    /**
     * Sets the setGroupMembershipsByName value for this UpdateUserOperation.
     * 
     * @param setGroupMembershipsByName
     */
    public void setSetGroupMembershipsByName(ArrayOfString setGroupMembershipsByName) {
        // The deserializer calls this with the parsed list when the element is present. When the
        // element is absent, the field keeps its default null.
        this.setGroupMembershipsByName = setGroupMembershipsByName;
    }


    /**
     * Gets the assignRolesByName value for this UpdateUserOperation.
     * 
     * @return assignRolesByName
     */
    public ArrayOfString getAssignRolesByName() {
        // Returns the same ArrayOfString instance until a setter replaces it. It is the fifth term
        // that hashCode adds.
        return assignRolesByName;
    }


    /**
     * Sets the assignRolesByName value for this UpdateUserOperation.
     * 
     * @param assignRolesByName
     */
    public void setAssignRolesByName(ArrayOfString assignRolesByName) {
        // Makes no defensive copy, so later changes to the passed list are visible through this
        // object.
        this.assignRolesByName = assignRolesByName;
    }


    /**
     * Gets the dropRolesByName value for this UpdateUserOperation.
     * 
     * @return dropRolesByName
     */
    public ArrayOfString getDropRolesByName() {
        // The && chain in equals follows declaration order, so this value is compared only after
        // every clause before it has matched.
        return dropRolesByName;
    }


    /**
     * Sets the dropRolesByName value for this UpdateUserOperation.
     * 
     * @param dropRolesByName
     */
    public void setDropRolesByName(ArrayOfString dropRolesByName) {
        // Overwrites the field; equal lists passed to two objects keep those objects equal in this
        // property.
        this.dropRolesByName = dropRolesByName;
    }


    /**
     * Gets the setRolesByName value for this UpdateUserOperation.
     * 
     * @return setRolesByName
     */
    public ArrayOfString getSetRolesByName() {
        // The doubled Set in setSetRolesByName comes from a property whose own name begins with
        // set. The getter here is the plain get form of that name.
        return setRolesByName;
    }


    /**
     * Sets the setRolesByName value for this UpdateUserOperation.
     * 
     * @param setRolesByName
     */
    public void setSetRolesByName(ArrayOfString setRolesByName) {
        // This is the JavaBeans setter for the property setRolesByName, and Axis finds it by that
        // derived name. Renaming it leaves the SetRolesByName element with no writable property.
        this.setRolesByName = setRolesByName;
    }


    /**
     * Gets the assignUserGroupsByName value for this UpdateUserOperation.
     * 
     * @return assignUserGroupsByName
     */
    public ArrayOfString getAssignUserGroupsByName() {
        // Read through this getter by hashCode, unlike equals, which reads the field directly on
        // this side.
        return assignUserGroupsByName;
    }


    /**
     * Sets the assignUserGroupsByName value for this UpdateUserOperation.
     * 
     * @param assignUserGroupsByName
     */
    public void setAssignUserGroupsByName(ArrayOfString assignUserGroupsByName) {
        // Stores the argument as given. A null here and a null in the other object count as equal
        // in equals.
        this.assignUserGroupsByName = assignUserGroupsByName;
    }


    /**
     * Gets the dropUserGroupsByName value for this UpdateUserOperation.
     * 
     * @return dropUserGroupsByName
     */
    public ArrayOfString getDropUserGroupsByName() {
        // Returns null when the DropUserGroupsByName element was absent during deserialization.
        return dropUserGroupsByName;
    }


    /**
     * Sets the dropUserGroupsByName value for this UpdateUserOperation.
     * 
     * @param dropUserGroupsByName
     */
    public void setDropUserGroupsByName(ArrayOfString dropUserGroupsByName) {
        // Replaces the reference only. The old list is no longer held by this object, but it is
        // not changed.
        this.dropUserGroupsByName = dropUserGroupsByName;
    }


    /**
     * Gets the setUserGroupsByName value for this UpdateUserOperation.
     * 
     * @return setUserGroupsByName
     */
    public ArrayOfString getSetUserGroupsByName() {
        // The tenth term in the hashCode sum when non-null.
        return setUserGroupsByName;
    }


    /**
     * Sets the setUserGroupsByName value for this UpdateUserOperation.
     * 
     * @param setUserGroupsByName
     */
    public void setSetUserGroupsByName(ArrayOfString setUserGroupsByName) {
        // Called by the deserializer for the SetUserGroupsByName element, matched through the
        // descriptor's field name.
        this.setUserGroupsByName = setUserGroupsByName;
    }


    /**
     * Gets the subscribeToChannelsByName value for this UpdateUserOperation.
     * 
     * @return subscribeToChannelsByName
     */
    public ArrayOfString getSubscribeToChannelsByName() {
        // The getter and setter pair here makes subscribeToChannelsByName a readable and writable
        // bean property, which Axis needs for both directions.
        return subscribeToChannelsByName;
    }


    /**
     * Sets the subscribeToChannelsByName value for this UpdateUserOperation.
     * 
     * @param subscribeToChannelsByName
     */
    public void setSubscribeToChannelsByName(ArrayOfString subscribeToChannelsByName) {
        // Takes any ArrayOfString, including null, with no check on its contents.
        this.subscribeToChannelsByName = subscribeToChannelsByName;
    }


    /**
     * Gets the unsubscribeFromChannelsByName value for this UpdateUserOperation.
     * 
     * @return unsubscribeFromChannelsByName
     */
    public ArrayOfString getUnsubscribeFromChannelsByName() {
        // Compared against the other object's value from this same getter, so an override in a
        // subclass would change what equals sees on that side.
        return unsubscribeFromChannelsByName;
    }


    /**
     * Sets the unsubscribeFromChannelsByName value for this UpdateUserOperation.
     * 
     * @param unsubscribeFromChannelsByName
     */
    public void setUnsubscribeFromChannelsByName(ArrayOfString unsubscribeFromChannelsByName) {
        // A null value here and a non-null value on the other object make equals return false.
        this.unsubscribeFromChannelsByName = unsubscribeFromChannelsByName;
    }


    /**
     * Gets the setChannelSubscriptionByName value for this UpdateUserOperation.
     * 
     * @return setChannelSubscriptionByName
     */
    public ArrayOfString getSetChannelSubscriptionByName() {
        // The last of the twelve ...ByName properties. The ...ById properties that follow mirror
        // them one for one.
        return setChannelSubscriptionByName;
    }


    /**
     * Sets the setChannelSubscriptionByName value for this UpdateUserOperation.
     * 
     * @param setChannelSubscriptionByName
     */
    public void setSetChannelSubscriptionByName(ArrayOfString setChannelSubscriptionByName) {
        // Stores the reference; the list is shared, not copied.
        this.setChannelSubscriptionByName = setChannelSubscriptionByName;
    }


    /**
     * Gets the addToGroupsById value for this UpdateUserOperation.
     * 
     * @return addToGroupsById
     */
    public ArrayOfString getAddToGroupsById() {
        // First of the ...ById accessors. It uses the same ArrayOfString type as its ...ByName
        // counterpart, addToGroupsByName.
        return addToGroupsById;
    }


    /**
     * Sets the addToGroupsById value for this UpdateUserOperation.
     * 
     * @param addToGroupsById
     */
    public void setAddToGroupsById(ArrayOfString addToGroupsById) {
        // Independent of addToGroupsByName: both may be set, both null, or either one alone, and
        // nothing here checks them against each other.
        this.addToGroupsById = addToGroupsById;
    }


    /**
     * Gets the removeFromGroupsById value for this UpdateUserOperation.
     * 
     * @return removeFromGroupsById
     */
    public ArrayOfString getRemoveFromGroupsById() {
        // Returns null unless the constructor, this setter, or the deserializer has supplied a
        // list.
        return removeFromGroupsById;
    }


    /**
     * Sets the removeFromGroupsById value for this UpdateUserOperation.
     * 
     * @param removeFromGroupsById
     */
    public void setRemoveFromGroupsById(ArrayOfString removeFromGroupsById) {
        // Stores the list with no validation of its entries.
        this.removeFromGroupsById = removeFromGroupsById;
    }


    /**
     * Gets the setGroupMembershipsById value for this UpdateUserOperation.
     * 
     * @return setGroupMembershipsById
     */
    public ArrayOfString getSetGroupMembershipsById() {
        // Maps to the SetGroupMembershipsById element through its descriptor.
        return setGroupMembershipsById;
    }


    /**
     * Sets the setGroupMembershipsById value for this UpdateUserOperation.
     * 
     * @param setGroupMembershipsById
     */
    public void setSetGroupMembershipsById(ArrayOfString setGroupMembershipsById) {
        // The bean property name derived from setSetGroupMembershipsById is
        // setGroupMembershipsById, which is the descriptor's field name.
        this.setGroupMembershipsById = setGroupMembershipsById;
    }


    /**
     * Gets the assignRolesById value for this UpdateUserOperation.
     * 
     * @return assignRolesById
     */
    public ArrayOfString getAssignRolesById() {
        // The seventeenth term in the hashCode sum when non-null.
        return assignRolesById;
    }


    /**
     * Sets the assignRolesById value for this UpdateUserOperation.
     * 
     * @param assignRolesById
     */
    public void setAssignRolesById(ArrayOfString assignRolesById) {
        // Replacing the list changes both equals and hashCode results for this object from then
        // on.
        this.assignRolesById = assignRolesById;
    }


    /**
     * Gets the dropRolesById value for this UpdateUserOperation.
     * 
     * @return dropRolesById
     */
    public ArrayOfString getDropRolesById() {
        // Returns the shared reference; callers that change it change this object.
        return dropRolesById;
    }


    /**
     * Sets the dropRolesById value for this UpdateUserOperation.
     * 
     * @param dropRolesById
     */
    public void setDropRolesById(ArrayOfString dropRolesById) {
        // Null is allowed and fits the descriptor's minOccurs 0.
        this.dropRolesById = dropRolesById;
    }


    /**
     * Gets the setRolesById value for this UpdateUserOperation.
     * 
     * @return setRolesById
     */
    public ArrayOfString getSetRolesById() {
        // Read by hashCode through this getter and by equals through the field.
        return setRolesById;
    }


    /**
     * Sets the setRolesById value for this UpdateUserOperation.
     * 
     * @param setRolesById
     */
    public void setSetRolesById(ArrayOfString setRolesById) {
        // Same doubled Set naming as setSetRolesByName: the property name is setRolesById.
        this.setRolesById = setRolesById;
    }


    /**
     * Gets the assignUserGroupsById value for this UpdateUserOperation.
     * 
     * @return assignUserGroupsById
     */
    public ArrayOfString getAssignUserGroupsById() {
        // Returns the list set last, or null if none was set.
        return assignUserGroupsById;
    }


    /**
     * Sets the assignUserGroupsById value for this UpdateUserOperation.
     * 
     * @param assignUserGroupsById
     */
    public void setAssignUserGroupsById(ArrayOfString assignUserGroupsById) {
        // Assignment only; no copy or merge.
        this.assignUserGroupsById = assignUserGroupsById;
    }


    /**
     * Gets the dropUserGroupsById value for this UpdateUserOperation.
     * 
     * @return dropUserGroupsById
     */
    public ArrayOfString getDropUserGroupsById() {
        // Maps to the DropUserGroupsById element.
        return dropUserGroupsById;
    }


    /**
     * Sets the dropUserGroupsById value for this UpdateUserOperation.
     * 
     * @param dropUserGroupsById
     */
    public void setDropUserGroupsById(ArrayOfString dropUserGroupsById) {
        // Accepts null, which leaves this element's descriptor free to omit it.
        this.dropUserGroupsById = dropUserGroupsById;
    }


    /**
     * Gets the setUserGroupsById value for this UpdateUserOperation.
     * 
     * @return setUserGroupsById
     */
    public ArrayOfString getSetUserGroupsById() {
        // The property setUserGroupsById, derived from this getter, must match its descriptor's
        // field name.
        return setUserGroupsById;
    }


    /**
     * Sets the setUserGroupsById value for this UpdateUserOperation.
     * 
     * @param setUserGroupsById
     */
    public void setSetUserGroupsById(ArrayOfString setUserGroupsById) {
        // Overwrites the previous reference.
        this.setUserGroupsById = setUserGroupsById;
    }


    /**
     * Gets the subscribeToChannelsById value for this UpdateUserOperation.
     * 
     * @return subscribeToChannelsById
     */
    public ArrayOfString getSubscribeToChannelsById() {
        // Maps to the SubscribeToChannelsById element through its descriptor.
        return subscribeToChannelsById;
    }


    /**
     * Sets the subscribeToChannelsById value for this UpdateUserOperation.
     * 
     * @param subscribeToChannelsById
     */
    public void setSubscribeToChannelsById(ArrayOfString subscribeToChannelsById) {
        // Stores the argument as given.
        this.subscribeToChannelsById = subscribeToChannelsById;
    }


    /**
     * Gets the unsubscribeFromChannelsbyId value for this UpdateUserOperation.
     * 
     * @return unsubscribeFromChannelsbyId
     */
    public ArrayOfString getUnsubscribeFromChannelsbyId() {
        // Keeps the lowercase b from the field. The JavaBeans property derived from this getter is
        // unsubscribeFromChannelsbyId, which is also the descriptor's field name.
        return unsubscribeFromChannelsbyId;
    }


    /**
     * Sets the unsubscribeFromChannelsbyId value for this UpdateUserOperation.
     * 
     * @param unsubscribeFromChannelsbyId
     */
    public void setUnsubscribeFromChannelsbyId(ArrayOfString unsubscribeFromChannelsbyId) {
        // The setter name must keep the same spelling as the getter, or introspection no longer
        // pairs them into one writable property.
        this.unsubscribeFromChannelsbyId = unsubscribeFromChannelsbyId;
    }


    /**
     * Gets the setChannelSubscriptionById value for this UpdateUserOperation.
     * 
     * @return setChannelSubscriptionById
     */
    public ArrayOfString getSetChannelSubscriptionById() {
        // The last of the ...ById properties.
        return setChannelSubscriptionById;
    }


    /**
     * Sets the setChannelSubscriptionById value for this UpdateUserOperation.
     * 
     * @param setChannelSubscriptionById
     */
    public void setSetChannelSubscriptionById(ArrayOfString setChannelSubscriptionById) {
        // Stores the reference; null is allowed.
        this.setChannelSubscriptionById = setChannelSubscriptionById;
    }


    /**
     * Gets the addFileCreationPermissions value for this UpdateUserOperation.
     * 
     * @return addFileCreationPermissions
     */
    public ArrayOfPermission getAddFileCreationPermissions() {
        // First of the ArrayOfPermission accessors, with descriptor XML type ArrayOfPermission.
        return addFileCreationPermissions;
    }


    /**
     * Sets the addFileCreationPermissions value for this UpdateUserOperation.
     * 
     * @param addFileCreationPermissions
     */
    public void setAddFileCreationPermissions(ArrayOfPermission addFileCreationPermissions) {
        // Equal permission lists compare through ArrayOfPermission's own equals in equals.
        this.addFileCreationPermissions = addFileCreationPermissions;
    }


    /**
     * Gets the removeFileCreationPermissions value for this UpdateUserOperation.
     * 
     * @return removeFileCreationPermissions
     */
    public ArrayOfPermission getRemoveFileCreationPermissions() {
        // Returns the list set last, or null.
        return removeFileCreationPermissions;
    }


    /**
     * Sets the removeFileCreationPermissions value for this UpdateUserOperation.
     * 
     * @param removeFileCreationPermissions
     */
    public void setRemoveFileCreationPermissions(ArrayOfPermission removeFileCreationPermissions) {
        // Assignment only; the caller keeps sharing the list.
        this.removeFileCreationPermissions = removeFileCreationPermissions;
    }


    /**
     * Gets the setFileCreationPermissions value for this UpdateUserOperation.
     * 
     * @return setFileCreationPermissions
     */
    public ArrayOfPermission getSetFileCreationPermissions() {
        // Maps to the SetFileCreationPermissions element.
        return setFileCreationPermissions;
    }


    /**
     * Sets the setFileCreationPermissions value for this UpdateUserOperation.
     * 
     * @param setFileCreationPermissions
     */
    public void setSetFileCreationPermissions(ArrayOfPermission setFileCreationPermissions) {
        // Overwrites the field without checks.
        this.setFileCreationPermissions = setFileCreationPermissions;
    }


    /**
     * Gets the setPrinterOptions value for this UpdateUserOperation.
     * 
     * @return setPrinterOptions
     */
    public ArrayOfPrinterOptions getSetPrinterOptions() {
        // The only accessor of type ArrayOfPrinterOptions; its descriptor uses XML type
        // ArrayOfPrinterOptions.
        return setPrinterOptions;
    }


    /**
     * Sets the setPrinterOptions value for this UpdateUserOperation.
     * 
     * @param setPrinterOptions
     */
    public void setSetPrinterOptions(ArrayOfPrinterOptions setPrinterOptions) {
        // Accepts null; the element is optional in the metadata.
        this.setPrinterOptions = setPrinterOptions;
    }


    /**
     * Gets the setLicenseOptions value for this UpdateUserOperation.
     * 
     * @return setLicenseOptions
     */
    public ArrayOfString getSetLicenseOptions() {
        // First of the three license-option properties, typed ArrayOfString.
        return setLicenseOptions;
    }


    /**
     * Sets the setLicenseOptions value for this UpdateUserOperation.
     * 
     * @param setLicenseOptions
     */
    public void setSetLicenseOptions(ArrayOfString setLicenseOptions) {
        // Stores the reference as given.
        this.setLicenseOptions = setLicenseOptions;
    }


    /**
     * Gets the addLicenseOptions value for this UpdateUserOperation.
     * 
     * @return addLicenseOptions
     */
    public ArrayOfString getAddLicenseOptions() {
        // Maps to the AddLicenseOptions element.
        return addLicenseOptions;
    }


    /**
     * Sets the addLicenseOptions value for this UpdateUserOperation.
     * 
     * @param addLicenseOptions
     */
    public void setAddLicenseOptions(ArrayOfString addLicenseOptions) {
        // Overwrites any earlier value.
        this.addLicenseOptions = addLicenseOptions;
    }


    /**
     * Gets the removeLicenseOptions value for this UpdateUserOperation.
     * 
     * @return removeLicenseOptions
     */
    public ArrayOfString getRemoveLicenseOptions() {
        // The last property in field order, and the last clause in equals and last term in
        // hashCode.
        return removeLicenseOptions;
    }


    /**
     * Sets the removeLicenseOptions value for this UpdateUserOperation.
     * 
     * @param removeLicenseOptions
     */
    public void setRemoveLicenseOptions(ArrayOfString removeLicenseOptions) {
        // Stores the argument. A property added after this one needs its own field, accessors,
        // constructor parameter, equals clause, hashCode term and descriptor.
        this.removeLicenseOptions = removeLicenseOptions;
    }

    /**
     * Holds the object this instance is being compared against, or null when no comparison is
     * running. The state belongs to this instance and is shared by every call to equals on it.
     */
    private java.lang.Object __equalsCalc = null;
    @Override
    public synchronized boolean equals(java.lang.Object obj) {
        // Null fails this instanceof test and so returns false here. Instances of subclasses pass
        // the test.
        if (!(obj instanceof UpdateUserOperation)) return false;
        UpdateUserOperation other = (UpdateUserOperation) obj;
        if (obj == null) return false;
        // Identity returns true before any field is read, so comparing an object with itself never
        // touches __equalsCalc.
        if (this == obj) return true;
        // A non-null marker means this call re-entered while an outer comparison on this object is
        // still running, for example when a field's equals leads back here. The answer is then
        // reference identity with the object under comparison, which ends the cycle. Example:
        // while a.equals(b) runs, a nested a.equals(b) returns true and a nested a.equals(c)
        // returns false.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before any field is compared so that nested calls see it. Because the method is
        // synchronized on this object, another thread waits rather than reading the marker, while
        // the same thread can re-enter.
        __equalsCalc = obj;
        boolean _equals;
        // Each clause accepts a pair when both sides are null, or when this side is non-null and
        // its equals accepts the other value; one null and one non-null makes the result false. &&
        // stops at the first mismatch in declaration order. Example: if only addToGroupsByName
        // differs, the setAttributes clause passes, the second clause fails, and the remaining
        // thirty clauses are not evaluated.
        _equals = true &&
            ((setAttributes==null && other.getSetAttributes()==null) ||
             (setAttributes!=null &&
              setAttributes.equals(other.getSetAttributes()))) &&
            ((addToGroupsByName==null && other.getAddToGroupsByName()==null) ||
             (addToGroupsByName!=null &&
              addToGroupsByName.equals(other.getAddToGroupsByName()))) &&
            ((removeFromGroupsByName==null && other.getRemoveFromGroupsByName()==null) ||
             (removeFromGroupsByName!=null &&
              removeFromGroupsByName.equals(other.getRemoveFromGroupsByName()))) &&
            ((setGroupMembershipsByName==null && other.getSetGroupMembershipsByName()==null) ||
             (setGroupMembershipsByName!=null &&
              setGroupMembershipsByName.equals(other.getSetGroupMembershipsByName()))) &&
            ((assignRolesByName==null && other.getAssignRolesByName()==null) ||
             (assignRolesByName!=null &&
              assignRolesByName.equals(other.getAssignRolesByName()))) &&
            ((dropRolesByName==null && other.getDropRolesByName()==null) ||
             (dropRolesByName!=null &&
              dropRolesByName.equals(other.getDropRolesByName()))) &&
            ((setRolesByName==null && other.getSetRolesByName()==null) ||
             (setRolesByName!=null &&
              setRolesByName.equals(other.getSetRolesByName()))) &&
            ((assignUserGroupsByName==null && other.getAssignUserGroupsByName()==null) ||
             (assignUserGroupsByName!=null &&
              assignUserGroupsByName.equals(other.getAssignUserGroupsByName()))) &&
            ((dropUserGroupsByName==null && other.getDropUserGroupsByName()==null) ||
             (dropUserGroupsByName!=null &&
              dropUserGroupsByName.equals(other.getDropUserGroupsByName()))) &&
            ((setUserGroupsByName==null && other.getSetUserGroupsByName()==null) ||
             (setUserGroupsByName!=null &&
              setUserGroupsByName.equals(other.getSetUserGroupsByName()))) &&
            ((subscribeToChannelsByName==null && other.getSubscribeToChannelsByName()==null) ||
             (subscribeToChannelsByName!=null &&
              subscribeToChannelsByName.equals(other.getSubscribeToChannelsByName()))) &&
            ((unsubscribeFromChannelsByName==null && other.getUnsubscribeFromChannelsByName()==null) ||
             (unsubscribeFromChannelsByName!=null &&
              unsubscribeFromChannelsByName.equals(other.getUnsubscribeFromChannelsByName()))) &&
            ((setChannelSubscriptionByName==null && other.getSetChannelSubscriptionByName()==null) ||
             (setChannelSubscriptionByName!=null &&
              setChannelSubscriptionByName.equals(other.getSetChannelSubscriptionByName()))) &&
            ((addToGroupsById==null && other.getAddToGroupsById()==null) ||
             (addToGroupsById!=null &&
              addToGroupsById.equals(other.getAddToGroupsById()))) &&
            ((removeFromGroupsById==null && other.getRemoveFromGroupsById()==null) ||
             (removeFromGroupsById!=null &&
              removeFromGroupsById.equals(other.getRemoveFromGroupsById()))) &&
            ((setGroupMembershipsById==null && other.getSetGroupMembershipsById()==null) ||
             (setGroupMembershipsById!=null &&
              setGroupMembershipsById.equals(other.getSetGroupMembershipsById()))) &&
            ((assignRolesById==null && other.getAssignRolesById()==null) ||
             (assignRolesById!=null &&
              assignRolesById.equals(other.getAssignRolesById()))) &&
            ((dropRolesById==null && other.getDropRolesById()==null) ||
             (dropRolesById!=null &&
              dropRolesById.equals(other.getDropRolesById()))) &&
            ((setRolesById==null && other.getSetRolesById()==null) ||
             (setRolesById!=null &&
              setRolesById.equals(other.getSetRolesById()))) &&
            ((assignUserGroupsById==null && other.getAssignUserGroupsById()==null) ||
             (assignUserGroupsById!=null &&
              assignUserGroupsById.equals(other.getAssignUserGroupsById()))) &&
            ((dropUserGroupsById==null && other.getDropUserGroupsById()==null) ||
             (dropUserGroupsById!=null &&
              dropUserGroupsById.equals(other.getDropUserGroupsById()))) &&
            ((setUserGroupsById==null && other.getSetUserGroupsById()==null) ||
             (setUserGroupsById!=null &&
              setUserGroupsById.equals(other.getSetUserGroupsById()))) &&
            ((subscribeToChannelsById==null && other.getSubscribeToChannelsById()==null) ||
             (subscribeToChannelsById!=null &&
              subscribeToChannelsById.equals(other.getSubscribeToChannelsById()))) &&
            ((unsubscribeFromChannelsbyId==null && other.getUnsubscribeFromChannelsbyId()==null) ||
             (unsubscribeFromChannelsbyId!=null &&
              unsubscribeFromChannelsbyId.equals(other.getUnsubscribeFromChannelsbyId()))) &&
            ((setChannelSubscriptionById==null && other.getSetChannelSubscriptionById()==null) ||
             (setChannelSubscriptionById!=null &&
              setChannelSubscriptionById.equals(other.getSetChannelSubscriptionById()))) &&
            ((addFileCreationPermissions==null && other.getAddFileCreationPermissions()==null) ||
             (addFileCreationPermissions!=null &&
              addFileCreationPermissions.equals(other.getAddFileCreationPermissions()))) &&
            ((removeFileCreationPermissions==null && other.getRemoveFileCreationPermissions()==null) ||
             (removeFileCreationPermissions!=null &&
              removeFileCreationPermissions.equals(other.getRemoveFileCreationPermissions()))) &&
            ((setFileCreationPermissions==null && other.getSetFileCreationPermissions()==null) ||
             (setFileCreationPermissions!=null &&
              setFileCreationPermissions.equals(other.getSetFileCreationPermissions()))) &&
            ((setPrinterOptions==null && other.getSetPrinterOptions()==null) ||
             (setPrinterOptions!=null &&
              setPrinterOptions.equals(other.getSetPrinterOptions()))) &&
            ((setLicenseOptions==null && other.getSetLicenseOptions()==null) ||
             (setLicenseOptions!=null &&
              setLicenseOptions.equals(other.getSetLicenseOptions()))) &&
            ((addLicenseOptions==null && other.getAddLicenseOptions()==null) ||
             (addLicenseOptions!=null &&
              addLicenseOptions.equals(other.getAddLicenseOptions()))) &&
            ((removeLicenseOptions==null && other.getRemoveLicenseOptions()==null) ||
             (removeLicenseOptions!=null &&
              removeLicenseOptions.equals(other.getRemoveLicenseOptions())));
        // Cleared so the next top-level comparison on this object does the full field check
        // instead of the identity shortcut.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True while hashCode runs on this object, so a re-entrant call through a field's hashCode can
     * be detected.
     */
    private boolean __hashCodeCalc = false;
    @Override
    public synchronized int hashCode() {
        // A re-entrant call contributes 0 instead of recursing, and the outer call still finishes
        // its own sum.
        if (__hashCodeCalc) {
            return 0;
        }
        // Set before any field's hashCode is called, so a cycle back here hits the check above.
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null field; null fields add nothing. With
        // every field null the result is 1. With only addToGroupsByName set, to a list hashing to
        // 7, the result is 1 + 7 = 8. The int sum wraps on overflow without error.
        int _hashCode = 1;
        // Objects that equals accepts hold equal values or nulls in every field, so their sums
        // agree whenever the field types' equals and hashCode agree.
        if (getSetAttributes() != null) {
            _hashCode += getSetAttributes().hashCode();
        }
        if (getAddToGroupsByName() != null) {
            _hashCode += getAddToGroupsByName().hashCode();
        }
        if (getRemoveFromGroupsByName() != null) {
            _hashCode += getRemoveFromGroupsByName().hashCode();
        }
        if (getSetGroupMembershipsByName() != null) {
            _hashCode += getSetGroupMembershipsByName().hashCode();
        }
        if (getAssignRolesByName() != null) {
            _hashCode += getAssignRolesByName().hashCode();
        }
        if (getDropRolesByName() != null) {
            _hashCode += getDropRolesByName().hashCode();
        }
        if (getSetRolesByName() != null) {
            _hashCode += getSetRolesByName().hashCode();
        }
        if (getAssignUserGroupsByName() != null) {
            _hashCode += getAssignUserGroupsByName().hashCode();
        }
        if (getDropUserGroupsByName() != null) {
            _hashCode += getDropUserGroupsByName().hashCode();
        }
        if (getSetUserGroupsByName() != null) {
            _hashCode += getSetUserGroupsByName().hashCode();
        }
        if (getSubscribeToChannelsByName() != null) {
            _hashCode += getSubscribeToChannelsByName().hashCode();
        }
        if (getUnsubscribeFromChannelsByName() != null) {
            _hashCode += getUnsubscribeFromChannelsByName().hashCode();
        }
        if (getSetChannelSubscriptionByName() != null) {
            _hashCode += getSetChannelSubscriptionByName().hashCode();
        }
        // Addition does not depend on order, so the same list stored in addToGroupsByName or in
        // addToGroupsById adds the same amount. equals still tells such objects apart.
        if (getAddToGroupsById() != null) {
            _hashCode += getAddToGroupsById().hashCode();
        }
        if (getRemoveFromGroupsById() != null) {
            _hashCode += getRemoveFromGroupsById().hashCode();
        }
        if (getSetGroupMembershipsById() != null) {
            _hashCode += getSetGroupMembershipsById().hashCode();
        }
        if (getAssignRolesById() != null) {
            _hashCode += getAssignRolesById().hashCode();
        }
        if (getDropRolesById() != null) {
            _hashCode += getDropRolesById().hashCode();
        }
        if (getSetRolesById() != null) {
            _hashCode += getSetRolesById().hashCode();
        }
        if (getAssignUserGroupsById() != null) {
            _hashCode += getAssignUserGroupsById().hashCode();
        }
        if (getDropUserGroupsById() != null) {
            _hashCode += getDropUserGroupsById().hashCode();
        }
        if (getSetUserGroupsById() != null) {
            _hashCode += getSetUserGroupsById().hashCode();
        }
        if (getSubscribeToChannelsById() != null) {
            _hashCode += getSubscribeToChannelsById().hashCode();
        }
        // Uses the lowercase b getter, matching the field.
        if (getUnsubscribeFromChannelsbyId() != null) {
            _hashCode += getUnsubscribeFromChannelsbyId().hashCode();
        }
        if (getSetChannelSubscriptionById() != null) {
            _hashCode += getSetChannelSubscriptionById().hashCode();
        }
        if (getAddFileCreationPermissions() != null) {
            _hashCode += getAddFileCreationPermissions().hashCode();
        }
        if (getRemoveFileCreationPermissions() != null) {
            _hashCode += getRemoveFileCreationPermissions().hashCode();
        }
        if (getSetFileCreationPermissions() != null) {
            _hashCode += getSetFileCreationPermissions().hashCode();
        }
        if (getSetPrinterOptions() != null) {
            _hashCode += getSetPrinterOptions().hashCode();
        }
        if (getSetLicenseOptions() != null) {
            _hashCode += getSetLicenseOptions().hashCode();
        }
        if (getAddLicenseOptions() != null) {
            _hashCode += getAddLicenseOptions().hashCode();
        }
        if (getRemoveLicenseOptions() != null) {
            _hashCode += getRemoveLicenseOptions().hashCode();
        }
        // Cleared before returning. Nothing is cached, so each call recomputes and reflects any
        // setter changes made since.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateUserOperation.class, true);

    static {
        // Runs once at class initialisation, before getTypeDesc, getSerializer or getDeserializer
        // can hand out typeDesc. It names the XML type UpdateUserOperation in the namespace that
        // every element below also uses.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateUserOperation"));
        // Each property gets its own ElementDesc, registered with addFieldDesc. The variable is
        // then pointed at a new instance, so each registered descriptor keeps its own settings.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The field name must equal the bean property name derived from the accessors:
        // getSetAttributes and setSetAttributes give setAttributes. The XML element is the
        // capitalised SetAttributes.
        elemField.setFieldName("setAttributes");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetAttributes"));
        // Only this first element has XML type User; the rest use ArrayOfString, ArrayOfPermission
        // or ArrayOfPrinterOptions.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "User"));
        // minOccurs 0 makes the element optional, which fits a null property. nillable false
        // declares that no nil form is expected. Every descriptor in this block uses this same
        // pair of settings.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Descriptors are added in field declaration order. Each one follows the same pattern:
        // field name, XML name, XML type, minOccurs, nillable, then registration.
        typeDesc.addFieldDesc(elemField);
        // A new ElementDesc is needed before each property. Reusing the previous object would
        // change a descriptor that is already registered.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addToGroupsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddToGroupsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeFromGroupsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveFromGroupsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setGroupMembershipsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetGroupMembershipsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("assignRolesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AssignRolesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dropRolesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DropRolesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setRolesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetRolesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("assignUserGroupsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AssignUserGroupsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dropUserGroupsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DropUserGroupsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setUserGroupsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetUserGroupsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("subscribeToChannelsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SubscribeToChannelsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("unsubscribeFromChannelsByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UnsubscribeFromChannelsByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setChannelSubscriptionByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetChannelSubscriptionByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The ...ById descriptors start here, in the same sequence and with the same ArrayOfString
        // type as the ...ByName ones above.
        elemField.setFieldName("addToGroupsById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddToGroupsById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeFromGroupsById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveFromGroupsById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setGroupMembershipsById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetGroupMembershipsById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("assignRolesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AssignRolesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dropRolesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DropRolesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setRolesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetRolesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("assignUserGroupsById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AssignUserGroupsById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dropUserGroupsById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DropUserGroupsById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setUserGroupsById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetUserGroupsById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("subscribeToChannelsById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SubscribeToChannelsById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The lowercase b in both the field name and the XML name matches the accessors
        // getUnsubscribeFromChannelsbyId and setUnsubscribeFromChannelsbyId. Writing ById here
        // would leave this descriptor without a matching property.
        elemField.setFieldName("unsubscribeFromChannelsbyId");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UnsubscribeFromChannelsbyId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setChannelSubscriptionById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetChannelSubscriptionById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The three permission descriptors use XML type ArrayOfPermission.
        elemField.setFieldName("addFileCreationPermissions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddFileCreationPermissions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPermission"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeFileCreationPermissions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveFileCreationPermissions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPermission"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setFileCreationPermissions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetFileCreationPermissions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPermission"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The only descriptor with XML type ArrayOfPrinterOptions.
        elemField.setFieldName("setPrinterOptions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetPrinterOptions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPrinterOptions"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The three license-option descriptors return to ArrayOfString.
        elemField.setFieldName("setLicenseOptions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetLicenseOptions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addLicenseOptions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddLicenseOptions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeLicenseOptions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveLicenseOptions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // The last registration; typeDesc now describes all thirty-two properties.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     * 
     * @return typeDesc
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared static instance built in the static block, the same one that
        // getSerializer and getDeserializer pass along.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     * 
     * @param mechType
     * @param _javaType
     * @param _xmlType
     * 
     * @return serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not used. Each call builds a new BeanSerializer from the caller's Java class
        // and XML type together with this class's typeDesc, which supplies the element names and
        // types for the properties.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     * 
     * @param mechType
     * @param _javaType
     * @param _xmlType
     * 
     * @return deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Follows the same pattern as getSerializer: mechType is unused and each call builds a new
        // BeanDeserializer. It creates the bean through the public no-argument constructor and
        // fills properties through their setters, matching incoming elements by the XML names in
        // typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
