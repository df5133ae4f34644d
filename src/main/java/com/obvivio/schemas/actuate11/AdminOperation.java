/*
 * Holds one administrative request as a bean of 31 optional parts: a Transaction plus thirty
 * operation objects named for user, group, channel, role, user group, file type, folder, file,
 * job, volume and security cache changes, each kept as a plain reference. Callers fill it through
 * the all-argument constructor or the setters, and nothing here checks how many parts are set at
 * once. equals and hashCode walk all 31 parts in field order, using per-instance flags so that a
 * chain of objects leading back to this one ends instead of recursing without limit. The static
 * TypeDesc is built once when the class loads. It tells the Apache Axis BeanSerializer and
 * BeanDeserializer, handed out by getSerializer and getDeserializer, how each property maps to an
 * optional element in the schema namespace.
 */
package com.obvivio.schemas.actuate11;

/**
 * Java serialization of an instance writes every non-static field, including the two guard fields
 * used by equals and hashCode and whatever part objects are referenced, while the static typeDesc
 * is not written with it.
 */
public class AdminOperation  implements java.io.Serializable {
    /**
     * Starts null like every field below. A null part is allowed and matches the minOccurs 0
     * setting that the static block gives to its element.
     */
    private com.obvivio.schemas.actuate11.Transaction transaction;

    /**
     * The field order here is repeated in the constructor parameters, the assignments, the equals
     * chain, the hashCode sums and the static block. A new part must be added to all of these, or
     * it will be skipped by comparison, hashing or the XML mapping.
     */
    private com.obvivio.schemas.actuate11.CreateUser createUser;

    private com.obvivio.schemas.actuate11.DeleteUser deleteUser;

    private com.obvivio.schemas.actuate11.UndeleteUser undeleteUser;

    private com.obvivio.schemas.actuate11.UpdateUser updateUser;

    /**
     * Group parts follow the user parts. As with every field, each has its own distinct type, and
     * a setter only replaces this one reference.
     */
    private com.obvivio.schemas.actuate11.CreateGroup createGroup;

    private com.obvivio.schemas.actuate11.DeleteGroup deleteGroup;

    private com.obvivio.schemas.actuate11.UpdateGroup updateGroup;

    /**
     * Channel parts, kept only as references; this class never reads inside them except through
     * their own equals and hashCode.
     */
    private com.obvivio.schemas.actuate11.CreateChannel createChannel;

    private com.obvivio.schemas.actuate11.DeleteChannel deleteChannel;

    private com.obvivio.schemas.actuate11.UpdateChannel updateChannel;

    /**
     * Role parts; like the others they may all be null at once, which gives an operation with no
     * parts that still hashes to 1.
     */
    private com.obvivio.schemas.actuate11.CreateRole createRole;

    private com.obvivio.schemas.actuate11.DeleteRole deleteRole;

    private com.obvivio.schemas.actuate11.UpdateRole updateRole;

    /**
     * User-group parts, distinct from both the user parts and the group parts above, each with its
     * own element in the static block.
     */
    private com.obvivio.schemas.actuate11.CreateUserGroup createUserGroup;

    private com.obvivio.schemas.actuate11.DeleteUserGroup deleteUserGroup;

    private com.obvivio.schemas.actuate11.UpdateUserGroup updateUserGroup;

    /**
     * File-type parts; the create, delete and update trio here has the same shape as the user,
     * group, channel, role and user-group trios.
     */
    private com.obvivio.schemas.actuate11.CreateFileType createFileType;

    private com.obvivio.schemas.actuate11.DeleteFileType deleteFileType;

    private com.obvivio.schemas.actuate11.UpdateFileType updateFileType;

    /**
     * File and folder parts: one create entry for folders, then delete, move, copy and update
     * entries for files.
     */
    private com.obvivio.schemas.actuate11.CreateFolder createFolder;

    private com.obvivio.schemas.actuate11.DeleteFile deleteFile;

    private com.obvivio.schemas.actuate11.MoveFile moveFile;

    private com.obvivio.schemas.actuate11.CopyFile copyFile;

    private com.obvivio.schemas.actuate11.UpdateFile updateFile;

    /**
     * Job parts: a delete, a notices delete, and a delete and an update for the schedule.
     */
    private com.obvivio.schemas.actuate11.DeleteJob deleteJob;

    private com.obvivio.schemas.actuate11.DeleteJobNotices deleteJobNotices;

    private com.obvivio.schemas.actuate11.DeleteJobSchedule deleteJobSchedule;

    private com.obvivio.schemas.actuate11.UpdateJobSchedule updateJobSchedule;

    /**
     * Volume-property update part; unlike most groups it has no create or delete partner among the
     * fields.
     */
    private com.obvivio.schemas.actuate11.UpdateVolumeProperties updateVolumeProperties;

    /**
     * Last field in the order; it is the last constructor parameter, the last equals term, the
     * last hashCode term and the last element description.
     */
    private com.obvivio.schemas.actuate11.UpdateOpenSecurityCache updateOpenSecurityCache;

    /**
     * Leaves all 31 parts null. The Axis BeanDeserializer needs a public no-argument constructor
     * to create an instance before it fills the properties through the setters.
     */
    public AdminOperation() {
    }

    /**
     * Takes the 31 parts by position, in field order. Because every parameter has a different
     * type, an argument in the wrong slot fails to compile, and any argument may be null.
     * References are stored as given, so later changes the caller makes to those objects are seen
     * through this instance.
     */
    public AdminOperation(
           com.obvivio.schemas.actuate11.Transaction transaction,
           com.obvivio.schemas.actuate11.CreateUser createUser,
           com.obvivio.schemas.actuate11.DeleteUser deleteUser,
           com.obvivio.schemas.actuate11.UndeleteUser undeleteUser,
           com.obvivio.schemas.actuate11.UpdateUser updateUser,
           com.obvivio.schemas.actuate11.CreateGroup createGroup,
           com.obvivio.schemas.actuate11.DeleteGroup deleteGroup,
           com.obvivio.schemas.actuate11.UpdateGroup updateGroup,
           com.obvivio.schemas.actuate11.CreateChannel createChannel,
           com.obvivio.schemas.actuate11.DeleteChannel deleteChannel,
           com.obvivio.schemas.actuate11.UpdateChannel updateChannel,
           com.obvivio.schemas.actuate11.CreateRole createRole,
           com.obvivio.schemas.actuate11.DeleteRole deleteRole,
           com.obvivio.schemas.actuate11.UpdateRole updateRole,
           com.obvivio.schemas.actuate11.CreateUserGroup createUserGroup,
           com.obvivio.schemas.actuate11.DeleteUserGroup deleteUserGroup,
           com.obvivio.schemas.actuate11.UpdateUserGroup updateUserGroup,
           com.obvivio.schemas.actuate11.CreateFileType createFileType,
           com.obvivio.schemas.actuate11.DeleteFileType deleteFileType,
           com.obvivio.schemas.actuate11.UpdateFileType updateFileType,
           com.obvivio.schemas.actuate11.CreateFolder createFolder,
           com.obvivio.schemas.actuate11.DeleteFile deleteFile,
           com.obvivio.schemas.actuate11.MoveFile moveFile,
           com.obvivio.schemas.actuate11.CopyFile copyFile,
           com.obvivio.schemas.actuate11.UpdateFile updateFile,
           com.obvivio.schemas.actuate11.DeleteJob deleteJob,
           com.obvivio.schemas.actuate11.DeleteJobNotices deleteJobNotices,
           com.obvivio.schemas.actuate11.DeleteJobSchedule deleteJobSchedule,
           com.obvivio.schemas.actuate11.UpdateJobSchedule updateJobSchedule,
           com.obvivio.schemas.actuate11.UpdateVolumeProperties updateVolumeProperties,
           com.obvivio.schemas.actuate11.UpdateOpenSecurityCache updateOpenSecurityCache) {
           // Each parameter goes into the field of the same name; a null argument just leaves that
           // part absent.
           this.transaction = transaction;
           this.createUser = createUser;
           this.deleteUser = deleteUser;
           this.undeleteUser = undeleteUser;
           this.updateUser = updateUser;
           this.createGroup = createGroup;
           this.deleteGroup = deleteGroup;
           this.updateGroup = updateGroup;
           this.createChannel = createChannel;
           this.deleteChannel = deleteChannel;
           this.updateChannel = updateChannel;
           this.createRole = createRole;
           this.deleteRole = deleteRole;
           this.updateRole = updateRole;
           this.createUserGroup = createUserGroup;
           this.deleteUserGroup = deleteUserGroup;
           this.updateUserGroup = updateUserGroup;
           this.createFileType = createFileType;
           this.deleteFileType = deleteFileType;
           this.updateFileType = updateFileType;
           this.createFolder = createFolder;
           this.deleteFile = deleteFile;
           this.moveFile = moveFile;
           this.copyFile = copyFile;
           this.updateFile = updateFile;
           this.deleteJob = deleteJob;
           this.deleteJobNotices = deleteJobNotices;
           this.deleteJobSchedule = deleteJobSchedule;
           this.updateJobSchedule = updateJobSchedule;
           this.updateVolumeProperties = updateVolumeProperties;
           this.updateOpenSecurityCache = updateOpenSecurityCache;
    }


    /**
     * Gets the transaction value for this AdminOperation.
     * 
     * @return transaction
     */
    public com.obvivio.schemas.actuate11.Transaction getTransaction() {
        // Returns the stored reference itself, not a copy. Changing the returned object changes
        // this operation, and also the results of its equals and hashCode.
        return transaction;
    }


    /**
     * Sets the transaction value for this AdminOperation.
     * 
     * @param transaction
     */
    public void setTransaction(com.obvivio.schemas.actuate11.Transaction transaction) {
        // Accepts null, which clears the part. No check ties this part to any other part, so a
        // Transaction can be set with or without operations.
        this.transaction = transaction;
    }


    /**
     * Gets the createUser value for this AdminOperation.
     * 
     * @return createUser
     */
    public com.obvivio.schemas.actuate11.CreateUser getCreateUser() {
        // equals reads the other object's parts through these getters, and hashCode reads this
        // object's parts through them as well. A subclass that overrides a getter therefore
        // changes both results.
        return createUser;
    }


    /**
     * Sets the createUser value for this AdminOperation.
     * 
     * @param createUser
     */
    public void setCreateUser(com.obvivio.schemas.actuate11.CreateUser createUser) {
        // The BeanDeserializer fills this property through this setter when the matching element
        // arrives, because the static block names the field createUser.
        this.createUser = createUser;
    }


    /**
     * Gets the deleteUser value for this AdminOperation.
     * 
     * @return deleteUser
     */
    public com.obvivio.schemas.actuate11.DeleteUser getDeleteUser() {
        // Any reference stored here, including null, is compared directly by equals; no value is
        // normalised on the way in.
        return deleteUser;
    }


    /**
     * Sets the deleteUser value for this AdminOperation.
     * 
     * @param deleteUser
     */
    public void setDeleteUser(com.obvivio.schemas.actuate11.DeleteUser deleteUser) {
        this.deleteUser = deleteUser;
    }


    /**
     * Gets the undeleteUser value for this AdminOperation.
     * 
     * @return undeleteUser
     */
    public com.obvivio.schemas.actuate11.UndeleteUser getUndeleteUser() {
        // Null unless set; like the other parts, it is left unset by the no-argument constructor.
        return undeleteUser;
    }


    /**
     * Sets the undeleteUser value for this AdminOperation.
     * 
     * @param undeleteUser
     */
    public void setUndeleteUser(com.obvivio.schemas.actuate11.UndeleteUser undeleteUser) {
        this.undeleteUser = undeleteUser;
    }


    /**
     * Gets the updateUser value for this AdminOperation.
     * 
     * @return updateUser
     */
    public com.obvivio.schemas.actuate11.UpdateUser getUpdateUser() {
        return updateUser;
    }


    /**
     * Sets the updateUser value for this AdminOperation.
     * 
     * @param updateUser
     */
    public void setUpdateUser(com.obvivio.schemas.actuate11.UpdateUser updateUser) {
        this.updateUser = updateUser;
    }


    /**
     * Gets the createGroup value for this AdminOperation.
     * 
     * @return createGroup
     */
    public com.obvivio.schemas.actuate11.CreateGroup getCreateGroup() {
        return createGroup;
    }


    /**
     * Sets the createGroup value for this AdminOperation.
     * 
     * @param createGroup
     */
    public void setCreateGroup(com.obvivio.schemas.actuate11.CreateGroup createGroup) {
        this.createGroup = createGroup;
    }


    /**
     * Gets the deleteGroup value for this AdminOperation.
     * 
     * @return deleteGroup
     */
    public com.obvivio.schemas.actuate11.DeleteGroup getDeleteGroup() {
        return deleteGroup;
    }


    /**
     * Sets the deleteGroup value for this AdminOperation.
     * 
     * @param deleteGroup
     */
    public void setDeleteGroup(com.obvivio.schemas.actuate11.DeleteGroup deleteGroup) {
        this.deleteGroup = deleteGroup;
    }


    /**
     * Gets the updateGroup value for this AdminOperation.
     * 
     * @return updateGroup
     */
    public com.obvivio.schemas.actuate11.UpdateGroup getUpdateGroup() {
        // Like every getter, it does no lazy creation; callers must handle a null result for parts
        // that were never set.
        return updateGroup;
    }


    /**
     * Sets the updateGroup value for this AdminOperation.
     * 
     * @param updateGroup
     */
    public void setUpdateGroup(com.obvivio.schemas.actuate11.UpdateGroup updateGroup) {
        this.updateGroup = updateGroup;
    }


    /**
     * Gets the createChannel value for this AdminOperation.
     * 
     * @return createChannel
     */
    public com.obvivio.schemas.actuate11.CreateChannel getCreateChannel() {
        return createChannel;
    }


    /**
     * Sets the createChannel value for this AdminOperation.
     * 
     * @param createChannel
     */
    public void setCreateChannel(com.obvivio.schemas.actuate11.CreateChannel createChannel) {
        this.createChannel = createChannel;
    }


    /**
     * Gets the deleteChannel value for this AdminOperation.
     * 
     * @return deleteChannel
     */
    public com.obvivio.schemas.actuate11.DeleteChannel getDeleteChannel() {
        return deleteChannel;
    }


    /**
     * Sets the deleteChannel value for this AdminOperation.
     * 
     * @param deleteChannel
     */
    public void setDeleteChannel(com.obvivio.schemas.actuate11.DeleteChannel deleteChannel) {
        this.deleteChannel = deleteChannel;
    }


    /**
     * Gets the updateChannel value for this AdminOperation.
     * 
     * @return updateChannel
     */
    public com.obvivio.schemas.actuate11.UpdateChannel getUpdateChannel() {
        return updateChannel;
    }


    /**
     * Sets the updateChannel value for this AdminOperation.
     * 
     * @param updateChannel
     */
    public void setUpdateChannel(com.obvivio.schemas.actuate11.UpdateChannel updateChannel) {
        this.updateChannel = updateChannel;
    }


    /**
     * Gets the createRole value for this AdminOperation.
     * 
     * @return createRole
     */
    public com.obvivio.schemas.actuate11.CreateRole getCreateRole() {
        return createRole;
    }


    /**
     * Sets the createRole value for this AdminOperation.
     * 
     * @param createRole
     */
    public void setCreateRole(com.obvivio.schemas.actuate11.CreateRole createRole) {
        this.createRole = createRole;
    }


    /**
     * Gets the deleteRole value for this AdminOperation.
     * 
     * @return deleteRole
     */
    public com.obvivio.schemas.actuate11.DeleteRole getDeleteRole() {
        return deleteRole;
    }


    /**
     * Sets the deleteRole value for this AdminOperation.
     * 
     * @param deleteRole
     */
    public void setDeleteRole(com.obvivio.schemas.actuate11.DeleteRole deleteRole) {
        this.deleteRole = deleteRole;
    }


    /**
     * Gets the updateRole value for this AdminOperation.
     * 
     * @return updateRole
     */
    public com.obvivio.schemas.actuate11.UpdateRole getUpdateRole() {
        return updateRole;
    }


    /**
     * Sets the updateRole value for this AdminOperation.
     * 
     * @param updateRole
     */
    public void setUpdateRole(com.obvivio.schemas.actuate11.UpdateRole updateRole) {
        this.updateRole = updateRole;
    }


    /**
     * Gets the createUserGroup value for this AdminOperation.
     * 
     * @return createUserGroup
     */
    public com.obvivio.schemas.actuate11.CreateUserGroup getCreateUserGroup() {
        return createUserGroup;
    }


    /**
     * Sets the createUserGroup value for this AdminOperation.
     * 
     * @param createUserGroup
     */
    public void setCreateUserGroup(com.obvivio.schemas.actuate11.CreateUserGroup createUserGroup) {
        this.createUserGroup = createUserGroup;
    }


    /**
     * Gets the deleteUserGroup value for this AdminOperation.
     * 
     * @return deleteUserGroup
     */
    public com.obvivio.schemas.actuate11.DeleteUserGroup getDeleteUserGroup() {
        return deleteUserGroup;
    }


    /**
     * Sets the deleteUserGroup value for this AdminOperation.
     * 
     * @param deleteUserGroup
     */
    public void setDeleteUserGroup(com.obvivio.schemas.actuate11.DeleteUserGroup deleteUserGroup) {
        this.deleteUserGroup = deleteUserGroup;
    }


    /**
     * Gets the updateUserGroup value for this AdminOperation.
     * 
     * @return updateUserGroup
     */
    public com.obvivio.schemas.actuate11.UpdateUserGroup getUpdateUserGroup() {
        return updateUserGroup;
    }


    /**
     * Sets the updateUserGroup value for this AdminOperation.
     * 
     * @param updateUserGroup
     */
    public void setUpdateUserGroup(com.obvivio.schemas.actuate11.UpdateUserGroup updateUserGroup) {
        this.updateUserGroup = updateUserGroup;
    }


    /**
     * Gets the createFileType value for this AdminOperation.
     * 
     * @return createFileType
     */
    public com.obvivio.schemas.actuate11.CreateFileType getCreateFileType() {
        return createFileType;
    }


    /**
     * Sets the createFileType value for this AdminOperation.
     * 
     * @param createFileType
     */
    public void setCreateFileType(com.obvivio.schemas.actuate11.CreateFileType createFileType) {
        this.createFileType = createFileType;
    }


    /**
     * Gets the deleteFileType value for this AdminOperation.
     * 
     * @return deleteFileType
     */
    public com.obvivio.schemas.actuate11.DeleteFileType getDeleteFileType() {
        return deleteFileType;
    }


    /**
     * Sets the deleteFileType value for this AdminOperation.
     * 
     * @param deleteFileType
     */
    public void setDeleteFileType(com.obvivio.schemas.actuate11.DeleteFileType deleteFileType) {
        this.deleteFileType = deleteFileType;
    }


    /**
     * Gets the updateFileType value for this AdminOperation.
     * 
     * @return updateFileType
     */
    public com.obvivio.schemas.actuate11.UpdateFileType getUpdateFileType() {
        return updateFileType;
    }


    /**
     * Sets the updateFileType value for this AdminOperation.
     * 
     * @param updateFileType
     */
    public void setUpdateFileType(com.obvivio.schemas.actuate11.UpdateFileType updateFileType) {
        this.updateFileType = updateFileType;
    }


    /**
     * Gets the createFolder value for this AdminOperation.
     * 
     * @return createFolder
     */
    public com.obvivio.schemas.actuate11.CreateFolder getCreateFolder() {
        // Folder creation is the only create entry in the file group. File deletes, moves, copies
        // and updates each have their own getter and setter below.
        return createFolder;
    }


    /**
     * Sets the createFolder value for this AdminOperation.
     * 
     * @param createFolder
     */
    public void setCreateFolder(com.obvivio.schemas.actuate11.CreateFolder createFolder) {
        this.createFolder = createFolder;
    }


    /**
     * Gets the deleteFile value for this AdminOperation.
     * 
     * @return deleteFile
     */
    public com.obvivio.schemas.actuate11.DeleteFile getDeleteFile() {
        return deleteFile;
    }


    /**
     * Sets the deleteFile value for this AdminOperation.
     * 
     * @param deleteFile
     */
    public void setDeleteFile(com.obvivio.schemas.actuate11.DeleteFile deleteFile) {
        this.deleteFile = deleteFile;
    }


    /**
     * Gets the moveFile value for this AdminOperation.
     * 
     * @return moveFile
     */
    public com.obvivio.schemas.actuate11.MoveFile getMoveFile() {
        return moveFile;
    }


    /**
     * Sets the moveFile value for this AdminOperation.
     * 
     * @param moveFile
     */
    public void setMoveFile(com.obvivio.schemas.actuate11.MoveFile moveFile) {
        this.moveFile = moveFile;
    }


    /**
     * Gets the copyFile value for this AdminOperation.
     * 
     * @return copyFile
     */
    public com.obvivio.schemas.actuate11.CopyFile getCopyFile() {
        return copyFile;
    }


    /**
     * Sets the copyFile value for this AdminOperation.
     * 
     * @param copyFile
     */
    public void setCopyFile(com.obvivio.schemas.actuate11.CopyFile copyFile) {
        this.copyFile = copyFile;
    }


    /**
     * Gets the updateFile value for this AdminOperation.
     * 
     * @return updateFile
     */
    public com.obvivio.schemas.actuate11.UpdateFile getUpdateFile() {
        return updateFile;
    }


    /**
     * Sets the updateFile value for this AdminOperation.
     * 
     * @param updateFile
     */
    public void setUpdateFile(com.obvivio.schemas.actuate11.UpdateFile updateFile) {
        this.updateFile = updateFile;
    }


    /**
     * Gets the deleteJob value for this AdminOperation.
     * 
     * @return deleteJob
     */
    public com.obvivio.schemas.actuate11.DeleteJob getDeleteJob() {
        // Job parts are compared and hashed in the same order they are declared: the job, then
        // notices, then the two schedule entries.
        return deleteJob;
    }


    /**
     * Sets the deleteJob value for this AdminOperation.
     * 
     * @param deleteJob
     */
    public void setDeleteJob(com.obvivio.schemas.actuate11.DeleteJob deleteJob) {
        this.deleteJob = deleteJob;
    }


    /**
     * Gets the deleteJobNotices value for this AdminOperation.
     * 
     * @return deleteJobNotices
     */
    public com.obvivio.schemas.actuate11.DeleteJobNotices getDeleteJobNotices() {
        return deleteJobNotices;
    }


    /**
     * Sets the deleteJobNotices value for this AdminOperation.
     * 
     * @param deleteJobNotices
     */
    public void setDeleteJobNotices(com.obvivio.schemas.actuate11.DeleteJobNotices deleteJobNotices) {
        this.deleteJobNotices = deleteJobNotices;
    }


    /**
     * Gets the deleteJobSchedule value for this AdminOperation.
     * 
     * @return deleteJobSchedule
     */
    public com.obvivio.schemas.actuate11.DeleteJobSchedule getDeleteJobSchedule() {
        return deleteJobSchedule;
    }


    /**
     * Sets the deleteJobSchedule value for this AdminOperation.
     * 
     * @param deleteJobSchedule
     */
    public void setDeleteJobSchedule(com.obvivio.schemas.actuate11.DeleteJobSchedule deleteJobSchedule) {
        this.deleteJobSchedule = deleteJobSchedule;
    }


    /**
     * Gets the updateJobSchedule value for this AdminOperation.
     * 
     * @return updateJobSchedule
     */
    public com.obvivio.schemas.actuate11.UpdateJobSchedule getUpdateJobSchedule() {
        return updateJobSchedule;
    }


    /**
     * Sets the updateJobSchedule value for this AdminOperation.
     * 
     * @param updateJobSchedule
     */
    public void setUpdateJobSchedule(com.obvivio.schemas.actuate11.UpdateJobSchedule updateJobSchedule) {
        this.updateJobSchedule = updateJobSchedule;
    }


    /**
     * Gets the updateVolumeProperties value for this AdminOperation.
     * 
     * @return updateVolumeProperties
     */
    public com.obvivio.schemas.actuate11.UpdateVolumeProperties getUpdateVolumeProperties() {
        return updateVolumeProperties;
    }


    /**
     * Sets the updateVolumeProperties value for this AdminOperation.
     * 
     * @param updateVolumeProperties
     */
    public void setUpdateVolumeProperties(com.obvivio.schemas.actuate11.UpdateVolumeProperties updateVolumeProperties) {
        this.updateVolumeProperties = updateVolumeProperties;
    }


    /**
     * Gets the updateOpenSecurityCache value for this AdminOperation.
     * 
     * @return updateOpenSecurityCache
     */
    public com.obvivio.schemas.actuate11.UpdateOpenSecurityCache getUpdateOpenSecurityCache() {
        // Last getter in field order. hashCode calls it on every run, because no hash value is
        // cached.
        return updateOpenSecurityCache;
    }


    /**
     * Sets the updateOpenSecurityCache value for this AdminOperation.
     * 
     * @param updateOpenSecurityCache
     */
    public void setUpdateOpenSecurityCache(com.obvivio.schemas.actuate11.UpdateOpenSecurityCache updateOpenSecurityCache) {
        // Storing a part here changes the result of later hashCode calls, so an instance used as a
        // key in a hash-based collection must not have parts changed while it is stored there.
        this.updateOpenSecurityCache = updateOpenSecurityCache;
    }

    /**
     * Holds the object that equals is comparing against while a comparison runs on this instance,
     * and null at other times. It is per instance and read and written only inside the
     * synchronized equals.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Compares part by part. Two parts match when both are null, or when this side's part is
     * non-null and equals the other's. The method is synchronized on this instance, so concurrent
     * equals calls on the same object take turns with the guard field.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // null and objects of any other class return false here, so the cast on the next line
        // cannot fail; a subclass instance passes this test.
        if (!(obj instanceof AdminOperation)) return false;
        AdminOperation other = (AdminOperation) obj;
        if (obj == null) return false;
        // The same reference is equal without walking any parts.
        if (this == obj) return true;
        // This is a re-entry check. If comparing a part leads back into this instance's equals
        // while a comparison is already running, the nested call answers by identity with the
        // recorded object. For example, if a's Transaction refers back to a and b's refers to b,
        // comparing a with b reaches a.equals(b) again, and that call returns true because b is
        // the recorded object.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Recorded before any part is compared, so nested calls reached through the parts can see
        // it.
        __equalsCalc = obj;
        boolean _equals;
        // The && chain stops at the first part that does not match, so the equals methods of later
        // parts are not called. A non-null part on this side is compared using its own equals.
        // When this side is non-null and the other side is null, the result depends on how that
        // part type's equals treats a null argument.
        _equals = true && 
            ((this.transaction==null && other.getTransaction()==null) || 
             (this.transaction!=null &&
              this.transaction.equals(other.getTransaction()))) &&
            ((this.createUser==null && other.getCreateUser()==null) || 
             (this.createUser!=null &&
              this.createUser.equals(other.getCreateUser()))) &&
            ((this.deleteUser==null && other.getDeleteUser()==null) || 
             (this.deleteUser!=null &&
              this.deleteUser.equals(other.getDeleteUser()))) &&
            ((this.undeleteUser==null && other.getUndeleteUser()==null) || 
             (this.undeleteUser!=null &&
              this.undeleteUser.equals(other.getUndeleteUser()))) &&
            ((this.updateUser==null && other.getUpdateUser()==null) || 
             (this.updateUser!=null &&
              this.updateUser.equals(other.getUpdateUser()))) &&
            ((this.createGroup==null && other.getCreateGroup()==null) || 
             (this.createGroup!=null &&
              this.createGroup.equals(other.getCreateGroup()))) &&
            ((this.deleteGroup==null && other.getDeleteGroup()==null) || 
             (this.deleteGroup!=null &&
              this.deleteGroup.equals(other.getDeleteGroup()))) &&
            ((this.updateGroup==null && other.getUpdateGroup()==null) || 
             (this.updateGroup!=null &&
              this.updateGroup.equals(other.getUpdateGroup()))) &&
            ((this.createChannel==null && other.getCreateChannel()==null) || 
             (this.createChannel!=null &&
              this.createChannel.equals(other.getCreateChannel()))) &&
            ((this.deleteChannel==null && other.getDeleteChannel()==null) || 
             (this.deleteChannel!=null &&
              this.deleteChannel.equals(other.getDeleteChannel()))) &&
            ((this.updateChannel==null && other.getUpdateChannel()==null) || 
             (this.updateChannel!=null &&
              this.updateChannel.equals(other.getUpdateChannel()))) &&
            ((this.createRole==null && other.getCreateRole()==null) || 
             (this.createRole!=null &&
              this.createRole.equals(other.getCreateRole()))) &&
            ((this.deleteRole==null && other.getDeleteRole()==null) || 
             (this.deleteRole!=null &&
              this.deleteRole.equals(other.getDeleteRole()))) &&
            ((this.updateRole==null && other.getUpdateRole()==null) || 
             (this.updateRole!=null &&
              this.updateRole.equals(other.getUpdateRole()))) &&
            ((this.createUserGroup==null && other.getCreateUserGroup()==null) || 
             (this.createUserGroup!=null &&
              this.createUserGroup.equals(other.getCreateUserGroup()))) &&
            ((this.deleteUserGroup==null && other.getDeleteUserGroup()==null) || 
             (this.deleteUserGroup!=null &&
              this.deleteUserGroup.equals(other.getDeleteUserGroup()))) &&
            ((this.updateUserGroup==null && other.getUpdateUserGroup()==null) || 
             (this.updateUserGroup!=null &&
              this.updateUserGroup.equals(other.getUpdateUserGroup()))) &&
            ((this.createFileType==null && other.getCreateFileType()==null) || 
             (this.createFileType!=null &&
              this.createFileType.equals(other.getCreateFileType()))) &&
            ((this.deleteFileType==null && other.getDeleteFileType()==null) || 
             (this.deleteFileType!=null &&
              this.deleteFileType.equals(other.getDeleteFileType()))) &&
            ((this.updateFileType==null && other.getUpdateFileType()==null) || 
             (this.updateFileType!=null &&
              this.updateFileType.equals(other.getUpdateFileType()))) &&
            ((this.createFolder==null && other.getCreateFolder()==null) || 
             (this.createFolder!=null &&
              this.createFolder.equals(other.getCreateFolder()))) &&
            ((this.deleteFile==null && other.getDeleteFile()==null) || 
             (this.deleteFile!=null &&
              this.deleteFile.equals(other.getDeleteFile()))) &&
            ((this.moveFile==null && other.getMoveFile()==null) || 
             (this.moveFile!=null &&
              this.moveFile.equals(other.getMoveFile()))) &&
            ((this.copyFile==null && other.getCopyFile()==null) || 
             (this.copyFile!=null &&
              this.copyFile.equals(other.getCopyFile()))) &&
            ((this.updateFile==null && other.getUpdateFile()==null) || 
             (this.updateFile!=null &&
              this.updateFile.equals(other.getUpdateFile()))) &&
            ((this.deleteJob==null && other.getDeleteJob()==null) || 
             (this.deleteJob!=null &&
              this.deleteJob.equals(other.getDeleteJob()))) &&
            ((this.deleteJobNotices==null && other.getDeleteJobNotices()==null) || 
             (this.deleteJobNotices!=null &&
              this.deleteJobNotices.equals(other.getDeleteJobNotices()))) &&
            ((this.deleteJobSchedule==null && other.getDeleteJobSchedule()==null) || 
             (this.deleteJobSchedule!=null &&
              this.deleteJobSchedule.equals(other.getDeleteJobSchedule()))) &&
            ((this.updateJobSchedule==null && other.getUpdateJobSchedule()==null) || 
             (this.updateJobSchedule!=null &&
              this.updateJobSchedule.equals(other.getUpdateJobSchedule()))) &&
            ((this.updateVolumeProperties==null && other.getUpdateVolumeProperties()==null) || 
             (this.updateVolumeProperties!=null &&
              this.updateVolumeProperties.equals(other.getUpdateVolumeProperties()))) &&
            ((this.updateOpenSecurityCache==null && other.getUpdateOpenSecurityCache()==null) || 
             (this.updateOpenSecurityCache!=null &&
              this.updateOpenSecurityCache.equals(other.getUpdateOpenSecurityCache())));
        // Cleared after the chain, so the next, unrelated comparison on this instance walks the
        // parts again instead of taking the identity shortcut.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance. A nested call that reaches this object
     * again sees the flag and returns 0.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Adds the hash codes of the non-null parts to a start value of 1. An instance with every part
     * null hashes to 1, and one with only two parts whose hashes are 5 and 7 gives 1+5+7 = 13. A
     * sum past Integer.MAX_VALUE wraps around, as int addition does. Equal instances get equal
     * hashes as long as each part type's equals and hashCode agree with each other.
     */
    public synchronized int hashCode() {
        // Nested call during this instance's own hash. Returning 0 cuts the cycle, and the outer
        // call still adds every other part.
        if (__hashCodeCalc) {
            return 0;
        }
        // Set before any part's hashCode runs, so a cycle through a part is caught on the first
        // return to this object.
        __hashCodeCalc = true;
        int _hashCode = 1;
        // Each part is fetched through its getter twice, once to test for null and once to hash
        // it. A null part adds nothing, so a null part and a part whose hash is 0 give the same
        // total.
        if (getTransaction() != null) {
            _hashCode += getTransaction().hashCode();
        }
        if (getCreateUser() != null) {
            _hashCode += getCreateUser().hashCode();
        }
        if (getDeleteUser() != null) {
            _hashCode += getDeleteUser().hashCode();
        }
        if (getUndeleteUser() != null) {
            _hashCode += getUndeleteUser().hashCode();
        }
        if (getUpdateUser() != null) {
            _hashCode += getUpdateUser().hashCode();
        }
        if (getCreateGroup() != null) {
            _hashCode += getCreateGroup().hashCode();
        }
        if (getDeleteGroup() != null) {
            _hashCode += getDeleteGroup().hashCode();
        }
        if (getUpdateGroup() != null) {
            _hashCode += getUpdateGroup().hashCode();
        }
        if (getCreateChannel() != null) {
            _hashCode += getCreateChannel().hashCode();
        }
        if (getDeleteChannel() != null) {
            _hashCode += getDeleteChannel().hashCode();
        }
        if (getUpdateChannel() != null) {
            _hashCode += getUpdateChannel().hashCode();
        }
        if (getCreateRole() != null) {
            _hashCode += getCreateRole().hashCode();
        }
        if (getDeleteRole() != null) {
            _hashCode += getDeleteRole().hashCode();
        }
        if (getUpdateRole() != null) {
            _hashCode += getUpdateRole().hashCode();
        }
        if (getCreateUserGroup() != null) {
            _hashCode += getCreateUserGroup().hashCode();
        }
        if (getDeleteUserGroup() != null) {
            _hashCode += getDeleteUserGroup().hashCode();
        }
        if (getUpdateUserGroup() != null) {
            _hashCode += getUpdateUserGroup().hashCode();
        }
        if (getCreateFileType() != null) {
            _hashCode += getCreateFileType().hashCode();
        }
        if (getDeleteFileType() != null) {
            _hashCode += getDeleteFileType().hashCode();
        }
        if (getUpdateFileType() != null) {
            _hashCode += getUpdateFileType().hashCode();
        }
        if (getCreateFolder() != null) {
            _hashCode += getCreateFolder().hashCode();
        }
        if (getDeleteFile() != null) {
            _hashCode += getDeleteFile().hashCode();
        }
        if (getMoveFile() != null) {
            _hashCode += getMoveFile().hashCode();
        }
        if (getCopyFile() != null) {
            _hashCode += getCopyFile().hashCode();
        }
        if (getUpdateFile() != null) {
            _hashCode += getUpdateFile().hashCode();
        }
        if (getDeleteJob() != null) {
            _hashCode += getDeleteJob().hashCode();
        }
        if (getDeleteJobNotices() != null) {
            _hashCode += getDeleteJobNotices().hashCode();
        }
        if (getDeleteJobSchedule() != null) {
            _hashCode += getDeleteJobSchedule().hashCode();
        }
        if (getUpdateJobSchedule() != null) {
            _hashCode += getUpdateJobSchedule().hashCode();
        }
        if (getUpdateVolumeProperties() != null) {
            _hashCode += getUpdateVolumeProperties().hashCode();
        }
        if (getUpdateOpenSecurityCache() != null) {
            _hashCode += getUpdateOpenSecurityCache().hashCode();
        }
        // Reset so the next call computes again from the current parts; no result is kept.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AdminOperation.class, true);

    static {
        // XML type of the whole bean: local name AdminOperation in the namespace string shared by
        // every QName in this block. The static block runs once when the class loads, before
        // getTypeDesc, getSerializer or getDeserializer can hand typeDesc out.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AdminOperation"));
        // One ElementDesc is created per field, and the local variable is reused. Each description
        // is complete before addFieldDesc takes it, and a new one is made right after, so no
        // description is changed once it has been added.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The field name must match the JavaBeans property name taken from getTransaction and
        // setTransaction, with a lower-case first letter, or Axis cannot link the element to the
        // property.
        elemField.setFieldName("transaction");
        // The element name and the type name are both the capitalised field name, as they are for
        // every field in this block.
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Transaction"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Transaction"));
        // minOccurs 0 lets the element be absent from a message; the deserializer then leaves the
        // field null.
        elemField.setMinOccurs(0);
        // Not nillable, so the element is not declared to carry a nil marker; a null part is
        // represented by leaving the element out.
        elemField.setNillable(false);
        // Axis orders bean elements by the order in which field descriptions are added, so this
        // call order is the element order in the XML.
        typeDesc.addFieldDesc(elemField);
        // From here on, each seven-line block repeats the Transaction pattern for the next field
        // in field order. A new part needs a block placed to match its position in the class.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("createUser");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateUser"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateUser"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deleteUser");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteUser"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteUser"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("undeleteUser");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UndeleteUser"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UndeleteUser"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateUser");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateUser"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateUser"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("createGroup");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateGroup"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateGroup"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // Same optional, non-nillable mapping; deleteGroup sits between createGroup and
        // updateGroup here, as it does among the fields.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deleteGroup");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteGroup"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteGroup"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateGroup");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateGroup"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateGroup"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("createChannel");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateChannel"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateChannel"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deleteChannel");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteChannel"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteChannel"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateChannel");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateChannel"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateChannel"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("createRole");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateRole"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateRole"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deleteRole");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteRole"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteRole"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateRole");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateRole"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateRole"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("createUserGroup");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateUserGroup"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateUserGroup"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deleteUserGroup");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteUserGroup"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteUserGroup"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateUserGroup");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateUserGroup"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateUserGroup"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("createFileType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateFileType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateFileType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deleteFileType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteFileType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteFileType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateFileType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateFileType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateFileType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The file group starts here with the folder entry; its element order must stay aligned
        // with the field order used by equals and hashCode.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("createFolder");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateFolder"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateFolder"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deleteFile");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteFile"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteFile"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("moveFile");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "MoveFile"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "MoveFile"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("copyFile");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CopyFile"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CopyFile"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateFile");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateFile"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateFile"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // Job descriptions follow in the same order as the job fields: job, notices, then the two
        // schedule entries.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deleteJob");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteJob"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteJob"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deleteJobNotices");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteJobNotices"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteJobNotices"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deleteJobSchedule");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteJobSchedule"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteJobSchedule"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateJobSchedule");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateJobSchedule"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateJobSchedule"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateVolumeProperties");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateVolumeProperties"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateVolumeProperties"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // Last description. It closes the element order for the bean, matching the last field, the
        // last constructor parameter and the last equals and hashCode terms.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateOpenSecurityCache");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateOpenSecurityCache"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateOpenSecurityCache"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared static instance itself. Changes a caller makes to it affect every
        // serializer and deserializer that this class builds afterwards.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new BeanSerializer on each call. The Java and XML types come from the caller,
        // while the mapping of properties to elements comes from the static typeDesc.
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
        // Counterpart of getSerializer. The BeanDeserializer creates an instance through the
        // no-argument constructor, fills the properties for the elements it finds, and leaves
        // parts with no element null.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
