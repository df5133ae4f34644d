/*
 * Holds twenty-nine optional values as a serializable bean that Apache Axis can turn into SOAP XML
 * and back, each value being a reference to another type of this package or null. Callers fill an
 * instance through the all-arguments constructor or the setters. The static type descriptor maps
 * each property to an XML element and type. getSerializer and getDeserializer hand that shared
 * descriptor to the Axis bean serializer and deserializer, which move data between the message and
 * these fields through the getters and setters. equals and hashCode visit every property, and each
 * uses a per-instance guard field so that a comparison or hash that loops back to this same object
 * ends instead of recursing.
 */
package com.obvivio.schemas.actuate11;

/**
 * Has no validation or defaults: every property starts as null and keeps whatever reference it is
 * given. Java serialization covers the instance fields, including the two guard fields used by
 * equals and hashCode; the static descriptor is not part of that state.
 */
public class UpdateJobScheduleOperation  implements java.io.Serializable {
    /**
     * Sent as the element SetAttributes of XML type JobProperties; the descriptor marks it
     * optional, so null here means the element can simply be absent from the message.
     */
    private JobProperties setAttributes;

    /**
     * Sent as SetParameters of XML type JobInputDetail, which is a different type from
     * setParameterValues further down even though the names are close; keep the two apart when
     * mapping data.
     */
    private JobInputDetail setParameters;

    /**
     * Sent as SetPrinterOptions of XML type JobPrinterOptions; like every other property it is
     * optional and not nillable in the descriptor.
     */
    private JobPrinterOptions setPrinterOptions;

    /**
     * Sent as SetSchedules of XML type JobSchedule; a single object, not an array wrapper, despite
     * the plural name.
     */
    private JobSchedule setSchedules;

    /**
     * First of nine ArrayOfString properties addressed by name, in add, remove and set triples for
     * user, group and channel; each maps to the same-named capitalised element of XML type
     * ArrayOfString.
     */
    private ArrayOfString addUserNotificationByName;

    /**
     * Same type and same optional mapping as its add and set neighbours; only the field name and
     * the XML element name tell these apart.
     */
    private ArrayOfString removeUserNotificationByName;

    /**
     * Closes the user-by-name triple; the group and channel triples below follow the identical
     * add, remove, set order, which the constructor, equals, hashCode and the descriptor all
     * repeat.
     */
    private ArrayOfString setUserNotificationByName;

    private ArrayOfString addGroupNotificationByName;

    private ArrayOfString removeGroupNotificationByName;

    private ArrayOfString setGroupNotificationByName;

    private ArrayOfString addChannelNotificationByName;

    private ArrayOfString removeChannelNotificationByName;

    private ArrayOfString setChannelNotificationByName;

    /**
     * First of nine ArrayOfString properties addressed by id, mirroring the by-name group above in
     * the same user, group, channel and add, remove, set order; the two groups share a Java type,
     * so the compiler cannot tell a by-name list from a by-id list.
     */
    private ArrayOfString addUserNotificationById;

    private ArrayOfString removeUserNotificationById;

    private ArrayOfString setUserNotificationById;

    private ArrayOfString addGroupNotificationById;

    private ArrayOfString removeGroupNotificationById;

    private ArrayOfString setGroupNotificationById;

    private ArrayOfString addChannelNotificationById;

    private ArrayOfString removeChannelNotificationById;

    private ArrayOfString setChannelNotificationById;

    /**
     * First of three ArrayOfPermission properties in add, remove, set order, sent as
     * AddOutputFilePermissions, RemoveOutputFilePermissions and SetOutputFilePermissions.
     */
    private ArrayOfPermission addOutputFilePermissions;

    private ArrayOfPermission removeOutputFilePermissions;

    private ArrayOfPermission setOutputFilePermissions;

    /**
     * Sent as SetParameterValues of XML type ArrayOfParameterValue; it is separate from
     * setParameters, and equals and hashCode treat the two independently.
     */
    private ArrayOfParameterValue setParameterValues;

    /**
     * Sent as SetQuery of XML type Query.
     */
    private Query setQuery;

    /**
     * Sent as SetOutputFileAccess of XML type FileAccess.
     */
    private FileAccess setOutputFileAccess;

    /**
     * Sent as SetWaitForEvent of XML type Event; the last registered field, so any new property
     * added after it must also be added to the constructor, equals, hashCode and the static block.
     */
    private Event setWaitForEvent;

    /**
     * Leaves all twenty-nine properties null; the Axis bean deserializer needs a public
     * no-argument constructor so it can create the instance first and then fill it through the
     * setters as elements arrive.
     */
    public UpdateJobScheduleOperation() {
    }

    /**
     * Takes all twenty-nine values positionally, in field declaration order, and stores each
     * reference as given without copying or checking for null. Eighteen adjacent parameters share
     * the type ArrayOfString and three share ArrayOfPermission, so swapping two of them compiles
     * without complaint; passing null for any argument is the same as not setting that property.
     */
    public UpdateJobScheduleOperation(
           JobProperties setAttributes,
           JobInputDetail setParameters,
           JobPrinterOptions setPrinterOptions,
           JobSchedule setSchedules,
           ArrayOfString addUserNotificationByName,
           ArrayOfString removeUserNotificationByName,
           ArrayOfString setUserNotificationByName,
           ArrayOfString addGroupNotificationByName,
           ArrayOfString removeGroupNotificationByName,
           ArrayOfString setGroupNotificationByName,
           ArrayOfString addChannelNotificationByName,
           ArrayOfString removeChannelNotificationByName,
           ArrayOfString setChannelNotificationByName,
           ArrayOfString addUserNotificationById,
           ArrayOfString removeUserNotificationById,
           ArrayOfString setUserNotificationById,
           ArrayOfString addGroupNotificationById,
           ArrayOfString removeGroupNotificationById,
           ArrayOfString setGroupNotificationById,
           ArrayOfString addChannelNotificationById,
           ArrayOfString removeChannelNotificationById,
           ArrayOfString setChannelNotificationById,
           ArrayOfPermission addOutputFilePermissions,
           ArrayOfPermission removeOutputFilePermissions,
           ArrayOfPermission setOutputFilePermissions,
           ArrayOfParameterValue setParameterValues,
           Query setQuery,
           FileAccess setOutputFileAccess,
           Event setWaitForEvent) {
           // Each assignment copies only the reference, so an argument changed later by the caller
           // also changes this object, and with it the results of equals and hashCode.
           this.setAttributes = setAttributes;
           this.setParameters = setParameters;
           this.setPrinterOptions = setPrinterOptions;
           this.setSchedules = setSchedules;
           // The eighteen notification lists start here: nine by name, then nine by id from
           // addUserNotificationById on.
           this.addUserNotificationByName = addUserNotificationByName;
           this.removeUserNotificationByName = removeUserNotificationByName;
           this.setUserNotificationByName = setUserNotificationByName;
           this.addGroupNotificationByName = addGroupNotificationByName;
           this.removeGroupNotificationByName = removeGroupNotificationByName;
           this.setGroupNotificationByName = setGroupNotificationByName;
           this.addChannelNotificationByName = addChannelNotificationByName;
           this.removeChannelNotificationByName = removeChannelNotificationByName;
           this.setChannelNotificationByName = setChannelNotificationByName;
           this.addUserNotificationById = addUserNotificationById;
           this.removeUserNotificationById = removeUserNotificationById;
           this.setUserNotificationById = setUserNotificationById;
           this.addGroupNotificationById = addGroupNotificationById;
           this.removeGroupNotificationById = removeGroupNotificationById;
           this.setGroupNotificationById = setGroupNotificationById;
           this.addChannelNotificationById = addChannelNotificationById;
           this.removeChannelNotificationById = removeChannelNotificationById;
           this.setChannelNotificationById = setChannelNotificationById;
           // The three permission lists follow the notification lists, then the four single-valued
           // properties finish the constructor.
           this.addOutputFilePermissions = addOutputFilePermissions;
           this.removeOutputFilePermissions = removeOutputFilePermissions;
           this.setOutputFilePermissions = setOutputFilePermissions;
           this.setParameterValues = setParameterValues;
           this.setQuery = setQuery;
           this.setOutputFileAccess = setOutputFileAccess;
           this.setWaitForEvent = setWaitForEvent;
    }


    /**
     * Gets the setAttributes value for this UpdateJobScheduleOperation.
     * 
     * @return setAttributes
     */
    public JobProperties getSetAttributes() {
        // Getters return the stored reference itself, not a copy. equals reads the other object's
        // properties only through these getters, and hashCode reads this object's properties
        // through them too, so a subclass overriding a getter changes how both behave.
        return setAttributes;
    }


    /**
     * Sets the setAttributes value for this UpdateJobScheduleOperation.
     * 
     * @param setAttributes
     */
    public void setSetAttributes(JobProperties setAttributes) {
        // Stores the reference as given, null included; the Axis bean deserializer fills
        // properties through setters like this one after creating the instance with the
        // no-argument constructor.
        this.setAttributes = setAttributes;
    }


    /**
     * Gets the setParameters value for this UpdateJobScheduleOperation.
     * 
     * @return setParameters
     */
    public JobInputDetail getSetParameters() {
        return setParameters;
    }


    /**
     * Sets the setParameters value for this UpdateJobScheduleOperation.
     * 
     * @param setParameters
     */
    public void setSetParameters(JobInputDetail setParameters) {
        this.setParameters = setParameters;
    }


    /**
     * Gets the setPrinterOptions value for this UpdateJobScheduleOperation.
     * 
     * @return setPrinterOptions
     */
    public JobPrinterOptions getSetPrinterOptions() {
        return setPrinterOptions;
    }


    /**
     * Sets the setPrinterOptions value for this UpdateJobScheduleOperation.
     * 
     * @param setPrinterOptions
     */
    public void setSetPrinterOptions(JobPrinterOptions setPrinterOptions) {
        this.setPrinterOptions = setPrinterOptions;
    }


    /**
     * Gets the setSchedules value for this UpdateJobScheduleOperation.
     * 
     * @return setSchedules
     */
    public JobSchedule getSetSchedules() {
        return setSchedules;
    }


    /**
     * Sets the setSchedules value for this UpdateJobScheduleOperation.
     * 
     * @param setSchedules
     */
    public void setSetSchedules(JobSchedule setSchedules) {
        this.setSchedules = setSchedules;
    }


    /**
     * Gets the addUserNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @return addUserNotificationByName
     */
    public ArrayOfString getAddUserNotificationByName() {
        // Returns the stored reference or null when the property was never set; equals then needs
        // the other side to be null as well for this property to match.
        return addUserNotificationByName;
    }


    /**
     * Sets the addUserNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @param addUserNotificationByName
     */
    public void setAddUserNotificationByName(ArrayOfString addUserNotificationByName) {
        // Replaces the whole reference; nothing here merges the new list with an earlier one.
        this.addUserNotificationByName = addUserNotificationByName;
    }


    /**
     * Gets the removeUserNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @return removeUserNotificationByName
     */
    public ArrayOfString getRemoveUserNotificationByName() {
        return removeUserNotificationByName;
    }


    /**
     * Sets the removeUserNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @param removeUserNotificationByName
     */
    public void setRemoveUserNotificationByName(ArrayOfString removeUserNotificationByName) {
        this.removeUserNotificationByName = removeUserNotificationByName;
    }


    /**
     * Gets the setUserNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @return setUserNotificationByName
     */
    public ArrayOfString getSetUserNotificationByName() {
        return setUserNotificationByName;
    }


    /**
     * Sets the setUserNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @param setUserNotificationByName
     */
    public void setSetUserNotificationByName(ArrayOfString setUserNotificationByName) {
        this.setUserNotificationByName = setUserNotificationByName;
    }


    /**
     * Gets the addGroupNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @return addGroupNotificationByName
     */
    public ArrayOfString getAddGroupNotificationByName() {
        return addGroupNotificationByName;
    }


    /**
     * Sets the addGroupNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @param addGroupNotificationByName
     */
    public void setAddGroupNotificationByName(ArrayOfString addGroupNotificationByName) {
        this.addGroupNotificationByName = addGroupNotificationByName;
    }


    /**
     * Gets the removeGroupNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @return removeGroupNotificationByName
     */
    public ArrayOfString getRemoveGroupNotificationByName() {
        return removeGroupNotificationByName;
    }


    /**
     * Sets the removeGroupNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @param removeGroupNotificationByName
     */
    public void setRemoveGroupNotificationByName(ArrayOfString removeGroupNotificationByName) {
        this.removeGroupNotificationByName = removeGroupNotificationByName;
    }


    /**
     * Gets the setGroupNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @return setGroupNotificationByName
     */
    public ArrayOfString getSetGroupNotificationByName() {
        return setGroupNotificationByName;
    }


    /**
     * Sets the setGroupNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @param setGroupNotificationByName
     */
    public void setSetGroupNotificationByName(ArrayOfString setGroupNotificationByName) {
        this.setGroupNotificationByName = setGroupNotificationByName;
    }


    /**
     * Gets the addChannelNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @return addChannelNotificationByName
     */
    public ArrayOfString getAddChannelNotificationByName() {
        return addChannelNotificationByName;
    }


    /**
     * Sets the addChannelNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @param addChannelNotificationByName
     */
    public void setAddChannelNotificationByName(ArrayOfString addChannelNotificationByName) {
        this.addChannelNotificationByName = addChannelNotificationByName;
    }


    /**
     * Gets the removeChannelNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @return removeChannelNotificationByName
     */
    public ArrayOfString getRemoveChannelNotificationByName() {
        return removeChannelNotificationByName;
    }


    /**
     * Sets the removeChannelNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @param removeChannelNotificationByName
     */
    public void setRemoveChannelNotificationByName(ArrayOfString removeChannelNotificationByName) {
        this.removeChannelNotificationByName = removeChannelNotificationByName;
    }


    /**
     * Gets the setChannelNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @return setChannelNotificationByName
     */
    public ArrayOfString getSetChannelNotificationByName() {
        return setChannelNotificationByName;
    }


    /**
     * Sets the setChannelNotificationByName value for this UpdateJobScheduleOperation.
     * 
     * @param setChannelNotificationByName
     */
    public void setSetChannelNotificationByName(ArrayOfString setChannelNotificationByName) {
        this.setChannelNotificationByName = setChannelNotificationByName;
    }


    /**
     * Gets the addUserNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @return addUserNotificationById
     */
    public ArrayOfString getAddUserNotificationById() {
        // The by-id getters follow the same pattern as the by-name ones; the bean serializer finds
        // each through the property name registered in the static block.
        return addUserNotificationById;
    }


    /**
     * Sets the addUserNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @param addUserNotificationById
     */
    public void setAddUserNotificationById(ArrayOfString addUserNotificationById) {
        this.addUserNotificationById = addUserNotificationById;
    }


    /**
     * Gets the removeUserNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @return removeUserNotificationById
     */
    public ArrayOfString getRemoveUserNotificationById() {
        return removeUserNotificationById;
    }


    /**
     * Sets the removeUserNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @param removeUserNotificationById
     */
    public void setRemoveUserNotificationById(ArrayOfString removeUserNotificationById) {
        this.removeUserNotificationById = removeUserNotificationById;
    }


    /**
     * Gets the setUserNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @return setUserNotificationById
     */
    public ArrayOfString getSetUserNotificationById() {
        return setUserNotificationById;
    }


    /**
     * Sets the setUserNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @param setUserNotificationById
     */
    public void setSetUserNotificationById(ArrayOfString setUserNotificationById) {
        this.setUserNotificationById = setUserNotificationById;
    }


    /**
     * Gets the addGroupNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @return addGroupNotificationById
     */
    public ArrayOfString getAddGroupNotificationById() {
        return addGroupNotificationById;
    }


    /**
     * Sets the addGroupNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @param addGroupNotificationById
     */
    public void setAddGroupNotificationById(ArrayOfString addGroupNotificationById) {
        this.addGroupNotificationById = addGroupNotificationById;
    }


    /**
     * Gets the removeGroupNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @return removeGroupNotificationById
     */
    public ArrayOfString getRemoveGroupNotificationById() {
        return removeGroupNotificationById;
    }


    /**
     * Sets the removeGroupNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @param removeGroupNotificationById
     */
    public void setRemoveGroupNotificationById(ArrayOfString removeGroupNotificationById) {
        this.removeGroupNotificationById = removeGroupNotificationById;
    }


    /**
     * Gets the setGroupNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @return setGroupNotificationById
     */
    public ArrayOfString getSetGroupNotificationById() {
        return setGroupNotificationById;
    }


    /**
     * Sets the setGroupNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @param setGroupNotificationById
     */
    public void setSetGroupNotificationById(ArrayOfString setGroupNotificationById) {
        this.setGroupNotificationById = setGroupNotificationById;
    }


    /**
     * Gets the addChannelNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @return addChannelNotificationById
     */
    public ArrayOfString getAddChannelNotificationById() {
        return addChannelNotificationById;
    }


    /**
     * Sets the addChannelNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @param addChannelNotificationById
     */
    public void setAddChannelNotificationById(ArrayOfString addChannelNotificationById) {
        this.addChannelNotificationById = addChannelNotificationById;
    }


    /**
     * Gets the removeChannelNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @return removeChannelNotificationById
     */
    public ArrayOfString getRemoveChannelNotificationById() {
        return removeChannelNotificationById;
    }


    /**
     * Sets the removeChannelNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @param removeChannelNotificationById
     */
    public void setRemoveChannelNotificationById(ArrayOfString removeChannelNotificationById) {
        this.removeChannelNotificationById = removeChannelNotificationById;
    }


    /**
     * Gets the setChannelNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @return setChannelNotificationById
     */
    public ArrayOfString getSetChannelNotificationById() {
        return setChannelNotificationById;
    }


    /**
     * Sets the setChannelNotificationById value for this UpdateJobScheduleOperation.
     * 
     * @param setChannelNotificationById
     */
    public void setSetChannelNotificationById(ArrayOfString setChannelNotificationById) {
        this.setChannelNotificationById = setChannelNotificationById;
    }


    /**
     * Gets the addOutputFilePermissions value for this UpdateJobScheduleOperation.
     * 
     * @return addOutputFilePermissions
     */
    public ArrayOfPermission getAddOutputFilePermissions() {
        // Returns the ArrayOfPermission reference unchanged, or null when no add list was given.
        return addOutputFilePermissions;
    }


    /**
     * Sets the addOutputFilePermissions value for this UpdateJobScheduleOperation.
     * 
     * @param addOutputFilePermissions
     */
    public void setAddOutputFilePermissions(ArrayOfPermission addOutputFilePermissions) {
        this.addOutputFilePermissions = addOutputFilePermissions;
    }


    /**
     * Gets the removeOutputFilePermissions value for this UpdateJobScheduleOperation.
     * 
     * @return removeOutputFilePermissions
     */
    public ArrayOfPermission getRemoveOutputFilePermissions() {
        return removeOutputFilePermissions;
    }


    /**
     * Sets the removeOutputFilePermissions value for this UpdateJobScheduleOperation.
     * 
     * @param removeOutputFilePermissions
     */
    public void setRemoveOutputFilePermissions(ArrayOfPermission removeOutputFilePermissions) {
        this.removeOutputFilePermissions = removeOutputFilePermissions;
    }


    /**
     * Gets the setOutputFilePermissions value for this UpdateJobScheduleOperation.
     * 
     * @return setOutputFilePermissions
     */
    public ArrayOfPermission getSetOutputFilePermissions() {
        return setOutputFilePermissions;
    }


    /**
     * Sets the setOutputFilePermissions value for this UpdateJobScheduleOperation.
     * 
     * @param setOutputFilePermissions
     */
    public void setSetOutputFilePermissions(ArrayOfPermission setOutputFilePermissions) {
        this.setOutputFilePermissions = setOutputFilePermissions;
    }


    /**
     * Gets the setParameterValues value for this UpdateJobScheduleOperation.
     * 
     * @return setParameterValues
     */
    public ArrayOfParameterValue getSetParameterValues() {
        // Returns the ArrayOfParameterValue reference; equals compares it with the other object's
        // value through that type's own equals.
        return setParameterValues;
    }


    /**
     * Sets the setParameterValues value for this UpdateJobScheduleOperation.
     * 
     * @param setParameterValues
     */
    public void setSetParameterValues(ArrayOfParameterValue setParameterValues) {
        this.setParameterValues = setParameterValues;
    }


    /**
     * Gets the setQuery value for this UpdateJobScheduleOperation.
     * 
     * @return setQuery
     */
    public Query getSetQuery() {
        // Returns the Query reference, which equals and hashCode both pass to Query's own methods
        // when it is not null.
        return setQuery;
    }


    /**
     * Sets the setQuery value for this UpdateJobScheduleOperation.
     * 
     * @param setQuery
     */
    public void setSetQuery(Query setQuery) {
        this.setQuery = setQuery;
    }


    /**
     * Gets the setOutputFileAccess value for this UpdateJobScheduleOperation.
     * 
     * @return setOutputFileAccess
     */
    public FileAccess getSetOutputFileAccess() {
        return setOutputFileAccess;
    }


    /**
     * Sets the setOutputFileAccess value for this UpdateJobScheduleOperation.
     * 
     * @param setOutputFileAccess
     */
    public void setSetOutputFileAccess(FileAccess setOutputFileAccess) {
        this.setOutputFileAccess = setOutputFileAccess;
    }


    /**
     * Gets the setWaitForEvent value for this UpdateJobScheduleOperation.
     * 
     * @return setWaitForEvent
     */
    public Event getSetWaitForEvent() {
        // Returns the Event reference; the final clause of equals and the final addition in
        // hashCode both go through this property.
        return setWaitForEvent;
    }


    /**
     * Sets the setWaitForEvent value for this UpdateJobScheduleOperation.
     * 
     * @param setWaitForEvent
     */
    public void setSetWaitForEvent(Event setWaitForEvent) {
        // Last setter; its property name must stay in step with the fieldName registered for
        // SetWaitForEvent in the static block, because that string is how the descriptor links the
        // Java property to its XML element.
        this.setWaitForEvent = setWaitForEvent;
    }

    /**
     * Records the object this instance is currently being compared against while equals runs, and
     * is null otherwise. It lets a comparison that loops back to this instance through nested
     * fields stop with an identity check instead of recursing again.
     */
    private Object __equalsCalc = null;
    /**
     * Synchronized on this instance, so the guard field is read and written under the same lock
     * for each call; a different instance comparing back to this one takes this lock as well.
     */
    public synchronized boolean equals(Object obj) {
        // The instanceof test rejects null and objects of other classes before the cast, so the
        // cast on the next line cannot fail; a subclass instance passes the test.
        if (!(obj instanceof UpdateJobScheduleOperation)) return false;
        UpdateJobScheduleOperation other = (UpdateJobScheduleOperation) obj;
        if (obj == null) return false;
        // Same reference is equal at once, without touching the guard or any property.
        if (this == obj) return true;
        // A non-null guard means this equals call is nested inside an earlier comparison of this
        // same instance, for example when a property graph leads back here. The nested call then
        // answers true only if obj is the very object already being compared, which ends the
        // cycle.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before any property is compared so that a nested call reaching this instance sees
        // it; it is cleared again only after the full expression below has been evaluated.
        __equalsCalc = obj;
        boolean _equals;
        // Each property matches when both sides are null, or when this side is not null and its
        // equals accepts the other side's value; this side null with the other not null fails. The
        // clauses are joined with && and evaluated in field order, so the first mismatch stops the
        // checks. Example: two instances from the no-argument constructor have every property
        // null, every clause is true, and they are equal.
        _equals = true && 
            ((this.setAttributes==null && other.getSetAttributes()==null) || 
             (this.setAttributes!=null &&
              this.setAttributes.equals(other.getSetAttributes()))) &&
            ((this.setParameters==null && other.getSetParameters()==null) || 
             (this.setParameters!=null &&
              this.setParameters.equals(other.getSetParameters()))) &&
            ((this.setPrinterOptions==null && other.getSetPrinterOptions()==null) || 
             (this.setPrinterOptions!=null &&
              this.setPrinterOptions.equals(other.getSetPrinterOptions()))) &&
            ((this.setSchedules==null && other.getSetSchedules()==null) || 
             (this.setSchedules!=null &&
              this.setSchedules.equals(other.getSetSchedules()))) &&
            ((this.addUserNotificationByName==null && other.getAddUserNotificationByName()==null) || 
             (this.addUserNotificationByName!=null &&
              this.addUserNotificationByName.equals(other.getAddUserNotificationByName()))) &&
            ((this.removeUserNotificationByName==null && other.getRemoveUserNotificationByName()==null) || 
             (this.removeUserNotificationByName!=null &&
              this.removeUserNotificationByName.equals(other.getRemoveUserNotificationByName()))) &&
            ((this.setUserNotificationByName==null && other.getSetUserNotificationByName()==null) || 
             (this.setUserNotificationByName!=null &&
              this.setUserNotificationByName.equals(other.getSetUserNotificationByName()))) &&
            ((this.addGroupNotificationByName==null && other.getAddGroupNotificationByName()==null) || 
             (this.addGroupNotificationByName!=null &&
              this.addGroupNotificationByName.equals(other.getAddGroupNotificationByName()))) &&
            ((this.removeGroupNotificationByName==null && other.getRemoveGroupNotificationByName()==null) || 
             (this.removeGroupNotificationByName!=null &&
              this.removeGroupNotificationByName.equals(other.getRemoveGroupNotificationByName()))) &&
            ((this.setGroupNotificationByName==null && other.getSetGroupNotificationByName()==null) || 
             (this.setGroupNotificationByName!=null &&
              this.setGroupNotificationByName.equals(other.getSetGroupNotificationByName()))) &&
            ((this.addChannelNotificationByName==null && other.getAddChannelNotificationByName()==null) || 
             (this.addChannelNotificationByName!=null &&
              this.addChannelNotificationByName.equals(other.getAddChannelNotificationByName()))) &&
            ((this.removeChannelNotificationByName==null && other.getRemoveChannelNotificationByName()==null) || 
             (this.removeChannelNotificationByName!=null &&
              this.removeChannelNotificationByName.equals(other.getRemoveChannelNotificationByName()))) &&
            ((this.setChannelNotificationByName==null && other.getSetChannelNotificationByName()==null) || 
             (this.setChannelNotificationByName!=null &&
              this.setChannelNotificationByName.equals(other.getSetChannelNotificationByName()))) &&
            ((this.addUserNotificationById==null && other.getAddUserNotificationById()==null) || 
             (this.addUserNotificationById!=null &&
              this.addUserNotificationById.equals(other.getAddUserNotificationById()))) &&
            ((this.removeUserNotificationById==null && other.getRemoveUserNotificationById()==null) || 
             (this.removeUserNotificationById!=null &&
              this.removeUserNotificationById.equals(other.getRemoveUserNotificationById()))) &&
            ((this.setUserNotificationById==null && other.getSetUserNotificationById()==null) || 
             (this.setUserNotificationById!=null &&
              this.setUserNotificationById.equals(other.getSetUserNotificationById()))) &&
            ((this.addGroupNotificationById==null && other.getAddGroupNotificationById()==null) || 
             (this.addGroupNotificationById!=null &&
              this.addGroupNotificationById.equals(other.getAddGroupNotificationById()))) &&
            ((this.removeGroupNotificationById==null && other.getRemoveGroupNotificationById()==null) || 
             (this.removeGroupNotificationById!=null &&
              this.removeGroupNotificationById.equals(other.getRemoveGroupNotificationById()))) &&
            ((this.setGroupNotificationById==null && other.getSetGroupNotificationById()==null) || 
             (this.setGroupNotificationById!=null &&
              this.setGroupNotificationById.equals(other.getSetGroupNotificationById()))) &&
            ((this.addChannelNotificationById==null && other.getAddChannelNotificationById()==null) || 
             (this.addChannelNotificationById!=null &&
              this.addChannelNotificationById.equals(other.getAddChannelNotificationById()))) &&
            ((this.removeChannelNotificationById==null && other.getRemoveChannelNotificationById()==null) || 
             (this.removeChannelNotificationById!=null &&
              this.removeChannelNotificationById.equals(other.getRemoveChannelNotificationById()))) &&
            ((this.setChannelNotificationById==null && other.getSetChannelNotificationById()==null) || 
             (this.setChannelNotificationById!=null &&
              this.setChannelNotificationById.equals(other.getSetChannelNotificationById()))) &&
            ((this.addOutputFilePermissions==null && other.getAddOutputFilePermissions()==null) || 
             (this.addOutputFilePermissions!=null &&
              this.addOutputFilePermissions.equals(other.getAddOutputFilePermissions()))) &&
            ((this.removeOutputFilePermissions==null && other.getRemoveOutputFilePermissions()==null) || 
             (this.removeOutputFilePermissions!=null &&
              this.removeOutputFilePermissions.equals(other.getRemoveOutputFilePermissions()))) &&
            ((this.setOutputFilePermissions==null && other.getSetOutputFilePermissions()==null) || 
             (this.setOutputFilePermissions!=null &&
              this.setOutputFilePermissions.equals(other.getSetOutputFilePermissions()))) &&
            ((this.setParameterValues==null && other.getSetParameterValues()==null) || 
             (this.setParameterValues!=null &&
              this.setParameterValues.equals(other.getSetParameterValues()))) &&
            ((this.setQuery==null && other.getSetQuery()==null) || 
             (this.setQuery!=null &&
              this.setQuery.equals(other.getSetQuery()))) &&
            ((this.setOutputFileAccess==null && other.getSetOutputFileAccess()==null) || 
             (this.setOutputFileAccess!=null &&
              this.setOutputFileAccess.equals(other.getSetOutputFileAccess()))) &&
            ((this.setWaitForEvent==null && other.getSetWaitForEvent()==null) || 
             (this.setWaitForEvent!=null &&
              this.setWaitForEvent.equals(other.getSetWaitForEvent())));
        // Clearing the guard lets the next top-level comparison run in full instead of falling
        // back to the identity check.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance; it lets a hash that loops back here
     * stop instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Synchronized on this instance like equals, so the guard flag is set and cleared under the
     * instance lock for each call.
     */
    public synchronized int hashCode() {
        // A nested call on the same instance returns 0, so this object adds nothing to a hash that
        // reaches it again through its own properties.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null property, so a bean with every property
        // null hashes to 1, matching the case where equals finds two empty beans equal.
        int _hashCode = 1;
        // Every property follows the same rule: skip when null, otherwise add its hashCode.
        // Example: with only setQuery set and its hash 42, the result is 1 + 42 = 43. Addition is
        // order-free, so moving one list from addUserNotificationByName to addUserNotificationById
        // leaves the hash unchanged while equals tells the two apart, and int addition wraps
        // silently on overflow.
        if (getSetAttributes() != null) {
            _hashCode += getSetAttributes().hashCode();
        }
        if (getSetParameters() != null) {
            _hashCode += getSetParameters().hashCode();
        }
        if (getSetPrinterOptions() != null) {
            _hashCode += getSetPrinterOptions().hashCode();
        }
        if (getSetSchedules() != null) {
            _hashCode += getSetSchedules().hashCode();
        }
        if (getAddUserNotificationByName() != null) {
            _hashCode += getAddUserNotificationByName().hashCode();
        }
        if (getRemoveUserNotificationByName() != null) {
            _hashCode += getRemoveUserNotificationByName().hashCode();
        }
        if (getSetUserNotificationByName() != null) {
            _hashCode += getSetUserNotificationByName().hashCode();
        }
        if (getAddGroupNotificationByName() != null) {
            _hashCode += getAddGroupNotificationByName().hashCode();
        }
        if (getRemoveGroupNotificationByName() != null) {
            _hashCode += getRemoveGroupNotificationByName().hashCode();
        }
        if (getSetGroupNotificationByName() != null) {
            _hashCode += getSetGroupNotificationByName().hashCode();
        }
        if (getAddChannelNotificationByName() != null) {
            _hashCode += getAddChannelNotificationByName().hashCode();
        }
        if (getRemoveChannelNotificationByName() != null) {
            _hashCode += getRemoveChannelNotificationByName().hashCode();
        }
        if (getSetChannelNotificationByName() != null) {
            _hashCode += getSetChannelNotificationByName().hashCode();
        }
        if (getAddUserNotificationById() != null) {
            _hashCode += getAddUserNotificationById().hashCode();
        }
        if (getRemoveUserNotificationById() != null) {
            _hashCode += getRemoveUserNotificationById().hashCode();
        }
        if (getSetUserNotificationById() != null) {
            _hashCode += getSetUserNotificationById().hashCode();
        }
        if (getAddGroupNotificationById() != null) {
            _hashCode += getAddGroupNotificationById().hashCode();
        }
        if (getRemoveGroupNotificationById() != null) {
            _hashCode += getRemoveGroupNotificationById().hashCode();
        }
        if (getSetGroupNotificationById() != null) {
            _hashCode += getSetGroupNotificationById().hashCode();
        }
        if (getAddChannelNotificationById() != null) {
            _hashCode += getAddChannelNotificationById().hashCode();
        }
        if (getRemoveChannelNotificationById() != null) {
            _hashCode += getRemoveChannelNotificationById().hashCode();
        }
        if (getSetChannelNotificationById() != null) {
            _hashCode += getSetChannelNotificationById().hashCode();
        }
        if (getAddOutputFilePermissions() != null) {
            _hashCode += getAddOutputFilePermissions().hashCode();
        }
        if (getRemoveOutputFilePermissions() != null) {
            _hashCode += getRemoveOutputFilePermissions().hashCode();
        }
        if (getSetOutputFilePermissions() != null) {
            _hashCode += getSetOutputFilePermissions().hashCode();
        }
        if (getSetParameterValues() != null) {
            _hashCode += getSetParameterValues().hashCode();
        }
        if (getSetQuery() != null) {
            _hashCode += getSetQuery().hashCode();
        }
        if (getSetOutputFileAccess() != null) {
            _hashCode += getSetOutputFileAccess().hashCode();
        }
        if (getSetWaitForEvent() != null) {
            _hashCode += getSetWaitForEvent().hashCode();
        }
        // Reset so the next call computes a full hash instead of returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateJobScheduleOperation.class, true);

    static {
        // Names the XML type this class maps to, within the package's schema namespace shared by
        // all the element and type names below.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateJobScheduleOperation"));
        // One ElementDesc is created per property and reused through the same variable: each block
        // sets the Java field name, the XML element name, its XML type, minOccurs and nillable,
        // then registers it with addFieldDesc.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The fieldName string must equal the bean property name exactly; if it drifts from the
        // getter and setter names, the descriptor no longer describes that property.
        elemField.setFieldName("setAttributes");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetAttributes"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "JobProperties"));
        // minOccurs 0 makes the element optional, so a message without SetAttributes is still
        // valid for this type and leaves the property null when read.
        elemField.setMinOccurs(0);
        // Not nillable, so the element is either present with content or absent; an explicit nil
        // is not what this mapping expects.
        elemField.setNillable(false);
        // Registration order here follows field declaration order; every later block repeats
        // exactly these five calls with only the names and type changing.
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setParameters");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetParameters"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "JobInputDetail"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setPrinterOptions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetPrinterOptions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "JobPrinterOptions"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setSchedules");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetSchedules"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "JobSchedule"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The eighteen notification lists register next, all with XML type ArrayOfString, first
        // the nine by name and then the nine by id.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addUserNotificationByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddUserNotificationByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeUserNotificationByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveUserNotificationByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setUserNotificationByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetUserNotificationByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addGroupNotificationByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddGroupNotificationByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeGroupNotificationByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveGroupNotificationByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setGroupNotificationByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetGroupNotificationByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addChannelNotificationByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddChannelNotificationByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeChannelNotificationByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveChannelNotificationByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setChannelNotificationByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetChannelNotificationByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addUserNotificationById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddUserNotificationById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeUserNotificationById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveUserNotificationById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setUserNotificationById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetUserNotificationById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addGroupNotificationById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddGroupNotificationById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeGroupNotificationById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveGroupNotificationById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setGroupNotificationById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetGroupNotificationById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addChannelNotificationById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddChannelNotificationById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeChannelNotificationById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveChannelNotificationById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setChannelNotificationById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetChannelNotificationById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The three permission lists register with XML type ArrayOfPermission, each still optional
        // and not nillable.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addOutputFilePermissions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddOutputFilePermissions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPermission"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeOutputFilePermissions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveOutputFilePermissions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPermission"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setOutputFilePermissions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetOutputFilePermissions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPermission"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The four single-valued properties close the list, each with its own XML type:
        // ArrayOfParameterValue, Query, FileAccess and Event.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setParameterValues");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetParameterValues"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfParameterValue"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setQuery");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetQuery"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Query"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setOutputFileAccess");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetOutputFileAccess"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileAccess"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // Last registration; a property added to the class needs a matching block here or the
        // descriptor will not describe it.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setWaitForEvent");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetWaitForEvent"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Event"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single static descriptor built once in the static block when the class is
        // initialised; callers share it, so changes made through it affect every later serializer
        // and deserializer this class hands out.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new Axis BeanSerializer on each call from the requested Java and XML types plus
        // the shared descriptor; mechType is accepted but not used in the body.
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
        // Builds a new Axis BeanDeserializer on each call the same way; it creates the bean
        // through the no-argument constructor and fills it from the XML elements listed in the
        // descriptor, and mechType is again not used.
        return 
          new org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
