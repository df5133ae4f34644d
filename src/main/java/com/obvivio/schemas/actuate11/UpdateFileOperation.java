/*
 * Carries one set of requested changes for a file as a plain bean that Apache Axis converts to and
 * from an XML element of the schema type UpdateFileOperation. Every field starts null and is
 * filled either by the full constructor or by the individual setters; each element is declared
 * optional (minOccurs 0) and not nillable. The static TypeDesc built in the static block maps each
 * Java property to its XML element name and XML type, and the serializer and deserializer
 * factories at the end hand that same descriptor to Axis's bean serializer and deserializer.
 * equals and hashCode work field by field over all twenty fields, and each uses a per-instance
 * flag to stop endless recursion if the object graph loops back to the instance being compared or
 * hashed.
 */
package com.obvivio.schemas.actuate11;

/**
 * Implementing Serializable lets instances pass through Java object streams as well as XML, but
 * writeObject only succeeds when every non-null field's runtime type is itself serializable.
 */
public class UpdateFileOperation  implements java.io.Serializable {
    /**
     * New attribute values for the file, typed as the schema's File type and sent as the
     * SetAttributes element; null leaves the element out of the TypeDesc-driven output.
     */
    private com.obvivio.schemas.actuate11.File setAttributes;

    /**
     * The twelve ArrayOfString fields that follow come in six add/remove/set triples: dependent or
     * required files, each keyed either by name or by id. Axis treats them all the same way, so
     * only the element name tells them apart.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString addDependentFilesByName;

    private com.obvivio.schemas.actuate11.ArrayOfString removeDependentFilesByName;

    private com.obvivio.schemas.actuate11.ArrayOfString setDependentFilesByName;

    private com.obvivio.schemas.actuate11.ArrayOfString addRequiredFilesByName;

    private com.obvivio.schemas.actuate11.ArrayOfString removeRequiredFilesByName;

    private com.obvivio.schemas.actuate11.ArrayOfString setRequiredFilesByName;

    /**
     * The by-id triples share the ArrayOfString type with the by-name triples, so the compiler
     * cannot catch a list of ids assigned to a by-name field or the reverse.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString addDependentFilesById;

    private com.obvivio.schemas.actuate11.ArrayOfString removeDependentFilesById;

    private com.obvivio.schemas.actuate11.ArrayOfString setDependentFilesById;

    private com.obvivio.schemas.actuate11.ArrayOfString addRequiredFilesById;

    private com.obvivio.schemas.actuate11.ArrayOfString removeRequiredFilesById;

    private com.obvivio.schemas.actuate11.ArrayOfString setRequiredFilesById;

    /**
     * Three permission lists sent as GrantPermissions, RevokePermissions and SetPermissions; they
     * hold ArrayOfPermission values, not strings.
     */
    private com.obvivio.schemas.actuate11.ArrayOfPermission grantPermissions;

    private com.obvivio.schemas.actuate11.ArrayOfPermission revokePermissions;

    private com.obvivio.schemas.actuate11.ArrayOfPermission setPermissions;

    /**
     * Three archive-rule lists of type ArrayOfArchiveRule, following the same add/remove/set
     * pattern as the file lists.
     */
    private com.obvivio.schemas.actuate11.ArrayOfArchiveRule addArchiveRules;

    private com.obvivio.schemas.actuate11.ArrayOfArchiveRule removeArchiveRules;

    private com.obvivio.schemas.actuate11.ArrayOfArchiveRule setArchiveRules;

    /**
     * The only field of type ArrayOfParameterDefinition, and the last entry registered in the
     * TypeDesc.
     */
    private com.obvivio.schemas.actuate11.ArrayOfParameterDefinition setParameterDefinitions;

    /**
     * Leaves every field null. Axis's BeanDeserializer creates the object through this constructor
     * and then fills in each element it reads through the matching setter, so this constructor has
     * to stay public and take no arguments.
     */
    public UpdateFileOperation() {
    }

    /**
     * Arguments follow the field declaration order exactly. Twelve neighbouring parameters share
     * the type ArrayOfString, so swapping two of them still compiles and quietly sends a list
     * under the wrong element.
     */
    public UpdateFileOperation(
           com.obvivio.schemas.actuate11.File setAttributes,
           com.obvivio.schemas.actuate11.ArrayOfString addDependentFilesByName,
           com.obvivio.schemas.actuate11.ArrayOfString removeDependentFilesByName,
           com.obvivio.schemas.actuate11.ArrayOfString setDependentFilesByName,
           com.obvivio.schemas.actuate11.ArrayOfString addRequiredFilesByName,
           com.obvivio.schemas.actuate11.ArrayOfString removeRequiredFilesByName,
           com.obvivio.schemas.actuate11.ArrayOfString setRequiredFilesByName,
           com.obvivio.schemas.actuate11.ArrayOfString addDependentFilesById,
           com.obvivio.schemas.actuate11.ArrayOfString removeDependentFilesById,
           com.obvivio.schemas.actuate11.ArrayOfString setDependentFilesById,
           com.obvivio.schemas.actuate11.ArrayOfString addRequiredFilesById,
           com.obvivio.schemas.actuate11.ArrayOfString removeRequiredFilesById,
           com.obvivio.schemas.actuate11.ArrayOfString setRequiredFilesById,
           com.obvivio.schemas.actuate11.ArrayOfPermission grantPermissions,
           com.obvivio.schemas.actuate11.ArrayOfPermission revokePermissions,
           com.obvivio.schemas.actuate11.ArrayOfPermission setPermissions,
           com.obvivio.schemas.actuate11.ArrayOfArchiveRule addArchiveRules,
           com.obvivio.schemas.actuate11.ArrayOfArchiveRule removeArchiveRules,
           com.obvivio.schemas.actuate11.ArrayOfArchiveRule setArchiveRules,
           com.obvivio.schemas.actuate11.ArrayOfParameterDefinition setParameterDefinitions) {
           // Each argument is stored as the reference passed in, so a caller that changes one of
           // those array objects later also changes this operation.
           this.setAttributes = setAttributes;
           this.addDependentFilesByName = addDependentFilesByName;
           this.removeDependentFilesByName = removeDependentFilesByName;
           this.setDependentFilesByName = setDependentFilesByName;
           this.addRequiredFilesByName = addRequiredFilesByName;
           this.removeRequiredFilesByName = removeRequiredFilesByName;
           this.setRequiredFilesByName = setRequiredFilesByName;
           this.addDependentFilesById = addDependentFilesById;
           this.removeDependentFilesById = removeDependentFilesById;
           this.setDependentFilesById = setDependentFilesById;
           this.addRequiredFilesById = addRequiredFilesById;
           this.removeRequiredFilesById = removeRequiredFilesById;
           this.setRequiredFilesById = setRequiredFilesById;
           this.grantPermissions = grantPermissions;
           this.revokePermissions = revokePermissions;
           this.setPermissions = setPermissions;
           this.addArchiveRules = addArchiveRules;
           this.removeArchiveRules = removeArchiveRules;
           this.setArchiveRules = setArchiveRules;
           this.setParameterDefinitions = setParameterDefinitions;
    }


    /**
     * Gets the setAttributes value for this UpdateFileOperation.
     * 
     * @return setAttributes
     */
    public com.obvivio.schemas.actuate11.File getSetAttributes() {
        // Returns the stored reference itself. equals reads the other instance through getters
        // like this one, and hashCode reads its own fields through them, so overriding a getter in
        // a subclass changes how comparison and hashing see that field.
        return setAttributes;
    }


    /**
     * Sets the setAttributes value for this UpdateFileOperation.
     * 
     * @param setAttributes
     */
    public void setSetAttributes(com.obvivio.schemas.actuate11.File setAttributes) {
        // Accepts any value, including null. Null puts the field back into the unset state that
        // the no-argument constructor gives.
        this.setAttributes = setAttributes;
    }


    /**
     * Gets the addDependentFilesByName value for this UpdateFileOperation.
     * 
     * @return addDependentFilesByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getAddDependentFilesByName() {
        return addDependentFilesByName;
    }


    /**
     * Sets the addDependentFilesByName value for this UpdateFileOperation.
     * 
     * @param addDependentFilesByName
     */
    public void setAddDependentFilesByName(com.obvivio.schemas.actuate11.ArrayOfString addDependentFilesByName) {
        // Replaces the whole ArrayOfString reference rather than merging entries into an existing
        // list, so adding names means building the full list before calling this.
        this.addDependentFilesByName = addDependentFilesByName;
    }


    /**
     * Gets the removeDependentFilesByName value for this UpdateFileOperation.
     * 
     * @return removeDependentFilesByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getRemoveDependentFilesByName() {
        return removeDependentFilesByName;
    }


    /**
     * Sets the removeDependentFilesByName value for this UpdateFileOperation.
     * 
     * @param removeDependentFilesByName
     */
    public void setRemoveDependentFilesByName(com.obvivio.schemas.actuate11.ArrayOfString removeDependentFilesByName) {
        this.removeDependentFilesByName = removeDependentFilesByName;
    }


    /**
     * Gets the setDependentFilesByName value for this UpdateFileOperation.
     * 
     * @return setDependentFilesByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getSetDependentFilesByName() {
        return setDependentFilesByName;
    }


    /**
     * Sets the setDependentFilesByName value for this UpdateFileOperation.
     * 
     * @param setDependentFilesByName
     */
    public void setSetDependentFilesByName(com.obvivio.schemas.actuate11.ArrayOfString setDependentFilesByName) {
        // Like every setter here, this one is not synchronized while equals and hashCode are, so a
        // call on another thread can change the field in the middle of a comparison.
        this.setDependentFilesByName = setDependentFilesByName;
    }


    /**
     * Gets the addRequiredFilesByName value for this UpdateFileOperation.
     * 
     * @return addRequiredFilesByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getAddRequiredFilesByName() {
        return addRequiredFilesByName;
    }


    /**
     * Sets the addRequiredFilesByName value for this UpdateFileOperation.
     * 
     * @param addRequiredFilesByName
     */
    public void setAddRequiredFilesByName(com.obvivio.schemas.actuate11.ArrayOfString addRequiredFilesByName) {
        this.addRequiredFilesByName = addRequiredFilesByName;
    }


    /**
     * Gets the removeRequiredFilesByName value for this UpdateFileOperation.
     * 
     * @return removeRequiredFilesByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getRemoveRequiredFilesByName() {
        return removeRequiredFilesByName;
    }


    /**
     * Sets the removeRequiredFilesByName value for this UpdateFileOperation.
     * 
     * @param removeRequiredFilesByName
     */
    public void setRemoveRequiredFilesByName(com.obvivio.schemas.actuate11.ArrayOfString removeRequiredFilesByName) {
        this.removeRequiredFilesByName = removeRequiredFilesByName;
    }


    /**
     * Gets the setRequiredFilesByName value for this UpdateFileOperation.
     * 
     * @return setRequiredFilesByName
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getSetRequiredFilesByName() {
        return setRequiredFilesByName;
    }


    /**
     * Sets the setRequiredFilesByName value for this UpdateFileOperation.
     * 
     * @param setRequiredFilesByName
     */
    public void setSetRequiredFilesByName(com.obvivio.schemas.actuate11.ArrayOfString setRequiredFilesByName) {
        this.setRequiredFilesByName = setRequiredFilesByName;
    }


    /**
     * Gets the addDependentFilesById value for this UpdateFileOperation.
     * 
     * @return addDependentFilesById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getAddDependentFilesById() {
        return addDependentFilesById;
    }


    /**
     * Sets the addDependentFilesById value for this UpdateFileOperation.
     * 
     * @param addDependentFilesById
     */
    public void setAddDependentFilesById(com.obvivio.schemas.actuate11.ArrayOfString addDependentFilesById) {
        // Used by the deserializer for the AddDependentFilesById element, matched through the
        // property name addDependentFilesById in the TypeDesc.
        this.addDependentFilesById = addDependentFilesById;
    }


    /**
     * Gets the removeDependentFilesById value for this UpdateFileOperation.
     * 
     * @return removeDependentFilesById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getRemoveDependentFilesById() {
        return removeDependentFilesById;
    }


    /**
     * Sets the removeDependentFilesById value for this UpdateFileOperation.
     * 
     * @param removeDependentFilesById
     */
    public void setRemoveDependentFilesById(com.obvivio.schemas.actuate11.ArrayOfString removeDependentFilesById) {
        this.removeDependentFilesById = removeDependentFilesById;
    }


    /**
     * Gets the setDependentFilesById value for this UpdateFileOperation.
     * 
     * @return setDependentFilesById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getSetDependentFilesById() {
        return setDependentFilesById;
    }


    /**
     * Sets the setDependentFilesById value for this UpdateFileOperation.
     * 
     * @param setDependentFilesById
     */
    public void setSetDependentFilesById(com.obvivio.schemas.actuate11.ArrayOfString setDependentFilesById) {
        // Only the reference is stored; there is no validation of the id strings or of overlap
        // with the add and remove lists.
        this.setDependentFilesById = setDependentFilesById;
    }


    /**
     * Gets the addRequiredFilesById value for this UpdateFileOperation.
     * 
     * @return addRequiredFilesById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getAddRequiredFilesById() {
        return addRequiredFilesById;
    }


    /**
     * Sets the addRequiredFilesById value for this UpdateFileOperation.
     * 
     * @param addRequiredFilesById
     */
    public void setAddRequiredFilesById(com.obvivio.schemas.actuate11.ArrayOfString addRequiredFilesById) {
        this.addRequiredFilesById = addRequiredFilesById;
    }


    /**
     * Gets the removeRequiredFilesById value for this UpdateFileOperation.
     * 
     * @return removeRequiredFilesById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getRemoveRequiredFilesById() {
        return removeRequiredFilesById;
    }


    /**
     * Sets the removeRequiredFilesById value for this UpdateFileOperation.
     * 
     * @param removeRequiredFilesById
     */
    public void setRemoveRequiredFilesById(com.obvivio.schemas.actuate11.ArrayOfString removeRequiredFilesById) {
        this.removeRequiredFilesById = removeRequiredFilesById;
    }


    /**
     * Gets the setRequiredFilesById value for this UpdateFileOperation.
     * 
     * @return setRequiredFilesById
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getSetRequiredFilesById() {
        return setRequiredFilesById;
    }


    /**
     * Sets the setRequiredFilesById value for this UpdateFileOperation.
     * 
     * @param setRequiredFilesById
     */
    public void setSetRequiredFilesById(com.obvivio.schemas.actuate11.ArrayOfString setRequiredFilesById) {
        this.setRequiredFilesById = setRequiredFilesById;
    }


    /**
     * Gets the grantPermissions value for this UpdateFileOperation.
     * 
     * @return grantPermissions
     */
    public com.obvivio.schemas.actuate11.ArrayOfPermission getGrantPermissions() {
        return grantPermissions;
    }


    /**
     * Sets the grantPermissions value for this UpdateFileOperation.
     * 
     * @param grantPermissions
     */
    public void setGrantPermissions(com.obvivio.schemas.actuate11.ArrayOfPermission grantPermissions) {
        // Holds the permissions to grant. Whether and how the receiving side combines them with
        // RevokePermissions or SetPermissions is not decided by anything in this class.
        this.grantPermissions = grantPermissions;
    }


    /**
     * Gets the revokePermissions value for this UpdateFileOperation.
     * 
     * @return revokePermissions
     */
    public com.obvivio.schemas.actuate11.ArrayOfPermission getRevokePermissions() {
        return revokePermissions;
    }


    /**
     * Sets the revokePermissions value for this UpdateFileOperation.
     * 
     * @param revokePermissions
     */
    public void setRevokePermissions(com.obvivio.schemas.actuate11.ArrayOfPermission revokePermissions) {
        this.revokePermissions = revokePermissions;
    }


    /**
     * Gets the setPermissions value for this UpdateFileOperation.
     * 
     * @return setPermissions
     */
    public com.obvivio.schemas.actuate11.ArrayOfPermission getSetPermissions() {
        return setPermissions;
    }


    /**
     * Sets the setPermissions value for this UpdateFileOperation.
     * 
     * @param setPermissions
     */
    public void setSetPermissions(com.obvivio.schemas.actuate11.ArrayOfPermission setPermissions) {
        // A null argument sends no SetPermissions element, which is different from sending an
        // empty ArrayOfPermission object.
        this.setPermissions = setPermissions;
    }


    /**
     * Gets the addArchiveRules value for this UpdateFileOperation.
     * 
     * @return addArchiveRules
     */
    public com.obvivio.schemas.actuate11.ArrayOfArchiveRule getAddArchiveRules() {
        return addArchiveRules;
    }


    /**
     * Sets the addArchiveRules value for this UpdateFileOperation.
     * 
     * @param addArchiveRules
     */
    public void setAddArchiveRules(com.obvivio.schemas.actuate11.ArrayOfArchiveRule addArchiveRules) {
        // Stores the archive-rule list to add. The setter name, minus its set prefix, must match
        // the fieldName registered in the TypeDesc for Axis to call it.
        this.addArchiveRules = addArchiveRules;
    }


    /**
     * Gets the removeArchiveRules value for this UpdateFileOperation.
     * 
     * @return removeArchiveRules
     */
    public com.obvivio.schemas.actuate11.ArrayOfArchiveRule getRemoveArchiveRules() {
        return removeArchiveRules;
    }


    /**
     * Sets the removeArchiveRules value for this UpdateFileOperation.
     * 
     * @param removeArchiveRules
     */
    public void setRemoveArchiveRules(com.obvivio.schemas.actuate11.ArrayOfArchiveRule removeArchiveRules) {
        this.removeArchiveRules = removeArchiveRules;
    }


    /**
     * Gets the setArchiveRules value for this UpdateFileOperation.
     * 
     * @return setArchiveRules
     */
    public com.obvivio.schemas.actuate11.ArrayOfArchiveRule getSetArchiveRules() {
        return setArchiveRules;
    }


    /**
     * Sets the setArchiveRules value for this UpdateFileOperation.
     * 
     * @param setArchiveRules
     */
    public void setSetArchiveRules(com.obvivio.schemas.actuate11.ArrayOfArchiveRule setArchiveRules) {
        // Replaces the setArchiveRules reference. The doubled "Set" in the method name comes from
        // the property name setArchiveRules plus the bean setter prefix.
        this.setArchiveRules = setArchiveRules;
    }


    /**
     * Gets the setParameterDefinitions value for this UpdateFileOperation.
     * 
     * @return setParameterDefinitions
     */
    public com.obvivio.schemas.actuate11.ArrayOfParameterDefinition getSetParameterDefinitions() {
        // Returns the parameter definitions. This is the last property that equals compares and
        // hashCode adds in.
        return setParameterDefinitions;
    }


    /**
     * Sets the setParameterDefinitions value for this UpdateFileOperation.
     * 
     * @param setParameterDefinitions
     */
    public void setSetParameterDefinitions(com.obvivio.schemas.actuate11.ArrayOfParameterDefinition setParameterDefinitions) {
        // Assigns the last of the twenty properties; its setter pair completes the set that
        // BeanDeserializer can fill.
        this.setParameterDefinitions = setParameterDefinitions;
    }

    /**
     * Holds the object this instance is being compared against while equals is running, and null
     * otherwise. That lets a re-entrant call on the same instance return at once instead of
     * recursing.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * synchronized so that two threads comparing the same instance cannot overwrite each other's
     * __equalsCalc guard value.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // instanceof is false for null and for unrelated types, so both return false here before
        // any cast. Instances of subclasses pass this test.
        if (!(obj instanceof UpdateFileOperation)) return false;
        UpdateFileOperation other = (UpdateFileOperation) obj;
        if (obj == null) return false;
        // Comparing an instance with itself returns true without touching the guard or any field.
        if (this == obj) return true;
        // A set guard means this instance is already partway through a comparison further up the
        // call stack, for example through a field whose equals leads back here. The answer then
        // becomes plain identity with the pending object: if a.equals(b) loops back to
        // a.equals(b), the inner call returns true; a nested a.equals(c) returns false.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The guard has to be set before any field is compared; otherwise a cycle through the
        // fields would recurse until the stack overflows.
        __equalsCalc = obj;
        boolean _equals;
        // Each of the twenty terms counts a field pair as equal when both values are null, or when
        // this instance's value is non-null and its equals accepts the other's value. If this
        // value is null and the other's is not, the term is false. The && chain stops at the first
        // false term, so later fields are never compared.
        _equals = true && 
            ((this.setAttributes==null && other.getSetAttributes()==null) || 
             (this.setAttributes!=null &&
              this.setAttributes.equals(other.getSetAttributes()))) &&
            ((this.addDependentFilesByName==null && other.getAddDependentFilesByName()==null) || 
             (this.addDependentFilesByName!=null &&
              this.addDependentFilesByName.equals(other.getAddDependentFilesByName()))) &&
            ((this.removeDependentFilesByName==null && other.getRemoveDependentFilesByName()==null) || 
             (this.removeDependentFilesByName!=null &&
              this.removeDependentFilesByName.equals(other.getRemoveDependentFilesByName()))) &&
            ((this.setDependentFilesByName==null && other.getSetDependentFilesByName()==null) || 
             (this.setDependentFilesByName!=null &&
              this.setDependentFilesByName.equals(other.getSetDependentFilesByName()))) &&
            ((this.addRequiredFilesByName==null && other.getAddRequiredFilesByName()==null) || 
             (this.addRequiredFilesByName!=null &&
              this.addRequiredFilesByName.equals(other.getAddRequiredFilesByName()))) &&
            ((this.removeRequiredFilesByName==null && other.getRemoveRequiredFilesByName()==null) || 
             (this.removeRequiredFilesByName!=null &&
              this.removeRequiredFilesByName.equals(other.getRemoveRequiredFilesByName()))) &&
            ((this.setRequiredFilesByName==null && other.getSetRequiredFilesByName()==null) || 
             (this.setRequiredFilesByName!=null &&
              this.setRequiredFilesByName.equals(other.getSetRequiredFilesByName()))) &&
            ((this.addDependentFilesById==null && other.getAddDependentFilesById()==null) || 
             (this.addDependentFilesById!=null &&
              this.addDependentFilesById.equals(other.getAddDependentFilesById()))) &&
            ((this.removeDependentFilesById==null && other.getRemoveDependentFilesById()==null) || 
             (this.removeDependentFilesById!=null &&
              this.removeDependentFilesById.equals(other.getRemoveDependentFilesById()))) &&
            ((this.setDependentFilesById==null && other.getSetDependentFilesById()==null) || 
             (this.setDependentFilesById!=null &&
              this.setDependentFilesById.equals(other.getSetDependentFilesById()))) &&
            ((this.addRequiredFilesById==null && other.getAddRequiredFilesById()==null) || 
             (this.addRequiredFilesById!=null &&
              this.addRequiredFilesById.equals(other.getAddRequiredFilesById()))) &&
            ((this.removeRequiredFilesById==null && other.getRemoveRequiredFilesById()==null) || 
             (this.removeRequiredFilesById!=null &&
              this.removeRequiredFilesById.equals(other.getRemoveRequiredFilesById()))) &&
            ((this.setRequiredFilesById==null && other.getSetRequiredFilesById()==null) || 
             (this.setRequiredFilesById!=null &&
              this.setRequiredFilesById.equals(other.getSetRequiredFilesById()))) &&
            ((this.grantPermissions==null && other.getGrantPermissions()==null) || 
             (this.grantPermissions!=null &&
              this.grantPermissions.equals(other.getGrantPermissions()))) &&
            ((this.revokePermissions==null && other.getRevokePermissions()==null) || 
             (this.revokePermissions!=null &&
              this.revokePermissions.equals(other.getRevokePermissions()))) &&
            ((this.setPermissions==null && other.getSetPermissions()==null) || 
             (this.setPermissions!=null &&
              this.setPermissions.equals(other.getSetPermissions()))) &&
            ((this.addArchiveRules==null && other.getAddArchiveRules()==null) || 
             (this.addArchiveRules!=null &&
              this.addArchiveRules.equals(other.getAddArchiveRules()))) &&
            ((this.removeArchiveRules==null && other.getRemoveArchiveRules()==null) || 
             (this.removeArchiveRules!=null &&
              this.removeArchiveRules.equals(other.getRemoveArchiveRules()))) &&
            ((this.setArchiveRules==null && other.getSetArchiveRules()==null) || 
             (this.setArchiveRules!=null &&
              this.setArchiveRules.equals(other.getSetArchiveRules()))) &&
            ((this.setParameterDefinitions==null && other.getSetParameterDefinitions()==null) || 
             (this.setParameterDefinitions!=null &&
              this.setParameterDefinitions.equals(other.getSetParameterDefinitions())));
        // Clearing the guard lets the next call do a full comparison. If a field's equals throws,
        // this line is skipped and the guard keeps the pending object, so later calls on this
        // instance answer by identity against it.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance; it serves the same purpose against
     * cycles as __equalsCalc does for equals.
     */
    private boolean __hashCodeCalc = false;
    /**
     * synchronized so the flag belongs to a single running call per instance. A second thread
     * waits instead of seeing the flag set and getting 0.
     */
    public synchronized int hashCode() {
        // A re-entrant call, reached when a field's hashCode leads back to this instance, returns
        // 0, so the cycle adds nothing rather than recursing forever.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null field, so a fresh instance with every
        // field null hashes to 1. Because plain addition ignores order, two fields swapping values
        // gives the same result: hashes 5 and 7 give 1 + 5 + 7 = 13 in either position. Sums past
        // Integer.MAX_VALUE wrap around silently under int arithmetic.
        int _hashCode = 1;
        // Null fields are skipped, which matches equals treating two nulls as equal: two instances
        // with the same null pattern and equal non-null fields get the same sum.
        if (getSetAttributes() != null) {
            _hashCode += getSetAttributes().hashCode();
        }
        if (getAddDependentFilesByName() != null) {
            _hashCode += getAddDependentFilesByName().hashCode();
        }
        if (getRemoveDependentFilesByName() != null) {
            _hashCode += getRemoveDependentFilesByName().hashCode();
        }
        if (getSetDependentFilesByName() != null) {
            _hashCode += getSetDependentFilesByName().hashCode();
        }
        if (getAddRequiredFilesByName() != null) {
            _hashCode += getAddRequiredFilesByName().hashCode();
        }
        if (getRemoveRequiredFilesByName() != null) {
            _hashCode += getRemoveRequiredFilesByName().hashCode();
        }
        if (getSetRequiredFilesByName() != null) {
            _hashCode += getSetRequiredFilesByName().hashCode();
        }
        if (getAddDependentFilesById() != null) {
            _hashCode += getAddDependentFilesById().hashCode();
        }
        if (getRemoveDependentFilesById() != null) {
            _hashCode += getRemoveDependentFilesById().hashCode();
        }
        if (getSetDependentFilesById() != null) {
            _hashCode += getSetDependentFilesById().hashCode();
        }
        if (getAddRequiredFilesById() != null) {
            _hashCode += getAddRequiredFilesById().hashCode();
        }
        if (getRemoveRequiredFilesById() != null) {
            _hashCode += getRemoveRequiredFilesById().hashCode();
        }
        if (getSetRequiredFilesById() != null) {
            _hashCode += getSetRequiredFilesById().hashCode();
        }
        if (getGrantPermissions() != null) {
            _hashCode += getGrantPermissions().hashCode();
        }
        if (getRevokePermissions() != null) {
            _hashCode += getRevokePermissions().hashCode();
        }
        if (getSetPermissions() != null) {
            _hashCode += getSetPermissions().hashCode();
        }
        if (getAddArchiveRules() != null) {
            _hashCode += getAddArchiveRules().hashCode();
        }
        if (getRemoveArchiveRules() != null) {
            _hashCode += getRemoveArchiveRules().hashCode();
        }
        if (getSetArchiveRules() != null) {
            _hashCode += getSetArchiveRules().hashCode();
        }
        if (getSetParameterDefinitions() != null) {
            _hashCode += getSetParameterDefinitions().hashCode();
        }
        // Resetting the flag lets later calls compute the full hash again. If a field's hashCode
        // throws, the flag stays true and later calls on this instance return 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateFileOperation.class, true);

    static {
        // Names the XML schema type that this whole class maps to, using the namespace shared by
        // every element registered below.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateFileOperation"));
        // One ElementDesc object per property, with the same variable reassigned for each.
        // setFieldName must match the Java bean property exactly (setAttributes maps to
        // getSetAttributes and setSetAttributes), and the XML name is the same word with a capital
        // first letter.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setAttributes");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetAttributes"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "File"));
        // minOccurs 0 marks the element as optional, and nillable false declares no xsi:nil form.
        // Every element in this block uses the same two settings.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Registers the element with the descriptor; a property never added here is not mapped to
        // any XML element by this TypeDesc.
        typeDesc.addFieldDesc(elemField);
        // The same six steps repeat for every remaining property; only the Java field name, the
        // XML element name and the XML type change.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addDependentFilesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddDependentFilesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeDependentFilesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveDependentFilesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setDependentFilesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetDependentFilesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addRequiredFilesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddRequiredFilesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeRequiredFilesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveRequiredFilesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setRequiredFilesByName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetRequiredFilesByName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The by-id group starts here. It is registered with the same ArrayOfString XML type as
        // the by-name group, so only the element names tell the two apart on the wire.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addDependentFilesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddDependentFilesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeDependentFilesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveDependentFilesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setDependentFilesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetDependentFilesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addRequiredFilesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddRequiredFilesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeRequiredFilesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveRequiredFilesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setRequiredFilesById");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetRequiredFilesById"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The permission group switches the XML type to ArrayOfPermission, matching the Java type
        // of the three permission fields.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("grantPermissions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GrantPermissions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPermission"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("revokePermissions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RevokePermissions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPermission"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setPermissions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetPermissions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPermission"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The archive-rule group uses the ArrayOfArchiveRule XML type for its add, remove and set
        // elements.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addArchiveRules");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AddArchiveRules"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfArchiveRule"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeArchiveRules");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveArchiveRules"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfArchiveRule"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setArchiveRules");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetArchiveRules"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfArchiveRule"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The final registration maps the one ArrayOfParameterDefinition field. A property added
        // to the class needs a matching block here, as well as updates to the constructor, equals
        // and hashCode.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("setParameterDefinitions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetParameterDefinitions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfParameterDefinition"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single static descriptor shared by every instance rather than a copy, so any
        // change a caller makes to it affects how all instances are serialized.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new BeanSerializer on every call from the Java type and XML type Axis passes
        // in, together with the static descriptor. The mechType argument is not used.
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
        // Builds a new BeanDeserializer tied to the same descriptor; it depends on the public
        // no-argument constructor and on the setters whose names match the registered field names.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
