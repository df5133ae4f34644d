/*
 * Carries a set of request operations for a SOAP exchange as thirty independent, optional object
 * references, one per XML child element. The slots cover users, groups, channels, roles, user
 * groups, file types, files and folders, jobs, volume properties and a security cache. Callers
 * fill it through the all-argument constructor or the setters, and the class never checks how many
 * slots are set or whether they fit together. equals and hashCode walk every slot, using
 * per-instance guard fields under synchronization to stop endless recursion through cyclic object
 * graphs. A static Apache Axis TypeDesc, built once at class load, maps each slot to an optional
 * element, and the static factories hand that metadata to Axis bean serializers and deserializers.
 */
package com.obvivio.schemas.actuate11;

public class TransactionOperation  implements java.io.Serializable {
    /**
     * Every slot below follows the same rule: a null reference means the element is absent and a
     * non-null one means it is present. Any combination is accepted, from no slot set to all
     * thirty at once, and nothing orders them or picks one over another.
     */
    private com.obvivio.schemas.actuate11.CreateUser createUser;

    private com.obvivio.schemas.actuate11.DeleteUser deleteUser;

    /**
     * Kept apart from deleteUser, so one instance may hold both an undelete and a delete request
     * at the same time; this class does not reject or reconcile that pairing.
     */
    private com.obvivio.schemas.actuate11.UndeleteUser undeleteUser;

    private com.obvivio.schemas.actuate11.UpdateUser updateUser;

    private com.obvivio.schemas.actuate11.CreateGroup createGroup;

    private com.obvivio.schemas.actuate11.DeleteGroup deleteGroup;

    private com.obvivio.schemas.actuate11.UpdateGroup updateGroup;

    private com.obvivio.schemas.actuate11.CreateChannel createChannel;

    private com.obvivio.schemas.actuate11.DeleteChannel deleteChannel;

    private com.obvivio.schemas.actuate11.UpdateChannel updateChannel;

    private com.obvivio.schemas.actuate11.CreateRole createRole;

    private com.obvivio.schemas.actuate11.DeleteRole deleteRole;

    private com.obvivio.schemas.actuate11.UpdateRole updateRole;

    private com.obvivio.schemas.actuate11.CreateUserGroup createUserGroup;

    private com.obvivio.schemas.actuate11.DeleteUserGroup deleteUserGroup;

    private com.obvivio.schemas.actuate11.UpdateUserGroup updateUserGroup;

    private com.obvivio.schemas.actuate11.CreateFileType createFileType;

    private com.obvivio.schemas.actuate11.DeleteFileType deleteFileType;

    private com.obvivio.schemas.actuate11.UpdateFileType updateFileType;

    /**
     * The folder and file slots are independent of each other, so deleteFile, moveFile, copyFile
     * and updateFile may all be set together; equals and hashCode treat each one separately.
     */
    private com.obvivio.schemas.actuate11.CreateFolder createFolder;

    private com.obvivio.schemas.actuate11.DeleteFile deleteFile;

    private com.obvivio.schemas.actuate11.MoveFile moveFile;

    private com.obvivio.schemas.actuate11.CopyFile copyFile;

    private com.obvivio.schemas.actuate11.UpdateFile updateFile;

    private com.obvivio.schemas.actuate11.DeleteJob deleteJob;

    private com.obvivio.schemas.actuate11.DeleteJobNotices deleteJobNotices;

    private com.obvivio.schemas.actuate11.DeleteJobSchedule deleteJobSchedule;

    private com.obvivio.schemas.actuate11.UpdateJobSchedule updateJobSchedule;

    private com.obvivio.schemas.actuate11.UpdateVolumeProperties updateVolumeProperties;

    /**
     * Last of the thirty slots. Adding or removing an operation means changing seven places
     * together: this field, a constructor parameter and its assignment, the getter and setter, a
     * term in equals, a term in hashCode, and an ElementDesc block in the static initializer.
     * Leaving out the ElementDesc block keeps the property out of the type metadata that the
     * serializer and deserializer are built from.
     */
    private com.obvivio.schemas.actuate11.UpdateOpenSecurityCache updateOpenSecurityCache;

    /**
     * Leaves every slot null. Axis bean deserialization needs a public no-argument constructor so
     * it can create the instance first and then fill each element through its setter, so removing
     * this constructor would break reading the type from XML. An instance built here equals one
     * built by the full constructor with thirty nulls, and its hashCode is 1.
     */
    public TransactionOperation() {
    }

    /**
     * Takes one argument per slot in field declaration order. Every parameter has a distinct type,
     * so an object passed in the wrong position fails to compile. A literal null in the wrong
     * position still compiles and leaves the intended slot empty while the other slot stays null
     * as well.
     */
    public TransactionOperation(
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
           // References are stored as passed, with no copy and no null check. Later changes to a
           // passed object therefore show up through this instance and in its equals and hashCode
           // results.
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
     * Gets the createUser value for this TransactionOperation.
     * 
     * @return createUser
     */
    public com.obvivio.schemas.actuate11.CreateUser getCreateUser() {
        // Getters return the stored reference directly. hashCode reads every slot through these
        // getters, and equals reads the other object's slots through them while reading this
        // object's fields directly. A subclass that overrides a getter therefore changes hashing
        // and the other side of a comparison, but not this side.
        return createUser;
    }


    /**
     * Sets the createUser value for this TransactionOperation.
     * 
     * @param createUser
     */
    public void setCreateUser(com.obvivio.schemas.actuate11.CreateUser createUser) {
        // Accepts null, which clears the slot. A cleared slot then adds nothing to hashCode and,
        // because the element is declared optional and not nillable, is meant to be left out of
        // the XML.
        this.createUser = createUser;
    }


    /**
     * Gets the deleteUser value for this TransactionOperation.
     * 
     * @return deleteUser
     */
    public com.obvivio.schemas.actuate11.DeleteUser getDeleteUser() {
        return deleteUser;
    }


    /**
     * Sets the deleteUser value for this TransactionOperation.
     * 
     * @param deleteUser
     */
    public void setDeleteUser(com.obvivio.schemas.actuate11.DeleteUser deleteUser) {
        // Setters are not synchronized, unlike equals and hashCode, so a setter on another thread
        // does not wait for a comparison or hash in progress on this instance. Callers that share
        // an instance across threads must coordinate writes themselves.
        this.deleteUser = deleteUser;
    }


    /**
     * Gets the undeleteUser value for this TransactionOperation.
     * 
     * @return undeleteUser
     */
    public com.obvivio.schemas.actuate11.UndeleteUser getUndeleteUser() {
        return undeleteUser;
    }


    /**
     * Sets the undeleteUser value for this TransactionOperation.
     * 
     * @param undeleteUser
     */
    public void setUndeleteUser(com.obvivio.schemas.actuate11.UndeleteUser undeleteUser) {
        this.undeleteUser = undeleteUser;
    }


    /**
     * Gets the updateUser value for this TransactionOperation.
     * 
     * @return updateUser
     */
    public com.obvivio.schemas.actuate11.UpdateUser getUpdateUser() {
        return updateUser;
    }


    /**
     * Sets the updateUser value for this TransactionOperation.
     * 
     * @param updateUser
     */
    public void setUpdateUser(com.obvivio.schemas.actuate11.UpdateUser updateUser) {
        this.updateUser = updateUser;
    }


    /**
     * Gets the createGroup value for this TransactionOperation.
     * 
     * @return createGroup
     */
    public com.obvivio.schemas.actuate11.CreateGroup getCreateGroup() {
        return createGroup;
    }


    /**
     * Sets the createGroup value for this TransactionOperation.
     * 
     * @param createGroup
     */
    public void setCreateGroup(com.obvivio.schemas.actuate11.CreateGroup createGroup) {
        this.createGroup = createGroup;
    }


    /**
     * Gets the deleteGroup value for this TransactionOperation.
     * 
     * @return deleteGroup
     */
    public com.obvivio.schemas.actuate11.DeleteGroup getDeleteGroup() {
        return deleteGroup;
    }


    /**
     * Sets the deleteGroup value for this TransactionOperation.
     * 
     * @param deleteGroup
     */
    public void setDeleteGroup(com.obvivio.schemas.actuate11.DeleteGroup deleteGroup) {
        this.deleteGroup = deleteGroup;
    }


    /**
     * Gets the updateGroup value for this TransactionOperation.
     * 
     * @return updateGroup
     */
    public com.obvivio.schemas.actuate11.UpdateGroup getUpdateGroup() {
        return updateGroup;
    }


    /**
     * Sets the updateGroup value for this TransactionOperation.
     * 
     * @param updateGroup
     */
    public void setUpdateGroup(com.obvivio.schemas.actuate11.UpdateGroup updateGroup) {
        this.updateGroup = updateGroup;
    }


    /**
     * Gets the createChannel value for this TransactionOperation.
     * 
     * @return createChannel
     */
    public com.obvivio.schemas.actuate11.CreateChannel getCreateChannel() {
        return createChannel;
    }


    /**
     * Sets the createChannel value for this TransactionOperation.
     * 
     * @param createChannel
     */
    public void setCreateChannel(com.obvivio.schemas.actuate11.CreateChannel createChannel) {
        this.createChannel = createChannel;
    }


    /**
     * Gets the deleteChannel value for this TransactionOperation.
     * 
     * @return deleteChannel
     */
    public com.obvivio.schemas.actuate11.DeleteChannel getDeleteChannel() {
        return deleteChannel;
    }


    /**
     * Sets the deleteChannel value for this TransactionOperation.
     * 
     * @param deleteChannel
     */
    public void setDeleteChannel(com.obvivio.schemas.actuate11.DeleteChannel deleteChannel) {
        this.deleteChannel = deleteChannel;
    }


    /**
     * Gets the updateChannel value for this TransactionOperation.
     * 
     * @return updateChannel
     */
    public com.obvivio.schemas.actuate11.UpdateChannel getUpdateChannel() {
        return updateChannel;
    }


    /**
     * Sets the updateChannel value for this TransactionOperation.
     * 
     * @param updateChannel
     */
    public void setUpdateChannel(com.obvivio.schemas.actuate11.UpdateChannel updateChannel) {
        this.updateChannel = updateChannel;
    }


    /**
     * Gets the createRole value for this TransactionOperation.
     * 
     * @return createRole
     */
    public com.obvivio.schemas.actuate11.CreateRole getCreateRole() {
        return createRole;
    }


    /**
     * Sets the createRole value for this TransactionOperation.
     * 
     * @param createRole
     */
    public void setCreateRole(com.obvivio.schemas.actuate11.CreateRole createRole) {
        this.createRole = createRole;
    }


    /**
     * Gets the deleteRole value for this TransactionOperation.
     * 
     * @return deleteRole
     */
    public com.obvivio.schemas.actuate11.DeleteRole getDeleteRole() {
        return deleteRole;
    }


    /**
     * Sets the deleteRole value for this TransactionOperation.
     * 
     * @param deleteRole
     */
    public void setDeleteRole(com.obvivio.schemas.actuate11.DeleteRole deleteRole) {
        this.deleteRole = deleteRole;
    }


    /**
     * Gets the updateRole value for this TransactionOperation.
     * 
     * @return updateRole
     */
    public com.obvivio.schemas.actuate11.UpdateRole getUpdateRole() {
        return updateRole;
    }


    /**
     * Sets the updateRole value for this TransactionOperation.
     * 
     * @param updateRole
     */
    public void setUpdateRole(com.obvivio.schemas.actuate11.UpdateRole updateRole) {
        this.updateRole = updateRole;
    }


    /**
     * Gets the createUserGroup value for this TransactionOperation.
     * 
     * @return createUserGroup
     */
    public com.obvivio.schemas.actuate11.CreateUserGroup getCreateUserGroup() {
        return createUserGroup;
    }


    /**
     * Sets the createUserGroup value for this TransactionOperation.
     * 
     * @param createUserGroup
     */
    public void setCreateUserGroup(com.obvivio.schemas.actuate11.CreateUserGroup createUserGroup) {
        this.createUserGroup = createUserGroup;
    }


    /**
     * Gets the deleteUserGroup value for this TransactionOperation.
     * 
     * @return deleteUserGroup
     */
    public com.obvivio.schemas.actuate11.DeleteUserGroup getDeleteUserGroup() {
        return deleteUserGroup;
    }


    /**
     * Sets the deleteUserGroup value for this TransactionOperation.
     * 
     * @param deleteUserGroup
     */
    public void setDeleteUserGroup(com.obvivio.schemas.actuate11.DeleteUserGroup deleteUserGroup) {
        this.deleteUserGroup = deleteUserGroup;
    }


    /**
     * Gets the updateUserGroup value for this TransactionOperation.
     * 
     * @return updateUserGroup
     */
    public com.obvivio.schemas.actuate11.UpdateUserGroup getUpdateUserGroup() {
        return updateUserGroup;
    }


    /**
     * Sets the updateUserGroup value for this TransactionOperation.
     * 
     * @param updateUserGroup
     */
    public void setUpdateUserGroup(com.obvivio.schemas.actuate11.UpdateUserGroup updateUserGroup) {
        this.updateUserGroup = updateUserGroup;
    }


    /**
     * Gets the createFileType value for this TransactionOperation.
     * 
     * @return createFileType
     */
    public com.obvivio.schemas.actuate11.CreateFileType getCreateFileType() {
        return createFileType;
    }


    /**
     * Sets the createFileType value for this TransactionOperation.
     * 
     * @param createFileType
     */
    public void setCreateFileType(com.obvivio.schemas.actuate11.CreateFileType createFileType) {
        this.createFileType = createFileType;
    }


    /**
     * Gets the deleteFileType value for this TransactionOperation.
     * 
     * @return deleteFileType
     */
    public com.obvivio.schemas.actuate11.DeleteFileType getDeleteFileType() {
        return deleteFileType;
    }


    /**
     * Sets the deleteFileType value for this TransactionOperation.
     * 
     * @param deleteFileType
     */
    public void setDeleteFileType(com.obvivio.schemas.actuate11.DeleteFileType deleteFileType) {
        this.deleteFileType = deleteFileType;
    }


    /**
     * Gets the updateFileType value for this TransactionOperation.
     * 
     * @return updateFileType
     */
    public com.obvivio.schemas.actuate11.UpdateFileType getUpdateFileType() {
        return updateFileType;
    }


    /**
     * Sets the updateFileType value for this TransactionOperation.
     * 
     * @param updateFileType
     */
    public void setUpdateFileType(com.obvivio.schemas.actuate11.UpdateFileType updateFileType) {
        this.updateFileType = updateFileType;
    }


    /**
     * Gets the createFolder value for this TransactionOperation.
     * 
     * @return createFolder
     */
    public com.obvivio.schemas.actuate11.CreateFolder getCreateFolder() {
        return createFolder;
    }


    /**
     * Sets the createFolder value for this TransactionOperation.
     * 
     * @param createFolder
     */
    public void setCreateFolder(com.obvivio.schemas.actuate11.CreateFolder createFolder) {
        this.createFolder = createFolder;
    }


    /**
     * Gets the deleteFile value for this TransactionOperation.
     * 
     * @return deleteFile
     */
    public com.obvivio.schemas.actuate11.DeleteFile getDeleteFile() {
        return deleteFile;
    }


    /**
     * Sets the deleteFile value for this TransactionOperation.
     * 
     * @param deleteFile
     */
    public void setDeleteFile(com.obvivio.schemas.actuate11.DeleteFile deleteFile) {
        this.deleteFile = deleteFile;
    }


    /**
     * Gets the moveFile value for this TransactionOperation.
     * 
     * @return moveFile
     */
    public com.obvivio.schemas.actuate11.MoveFile getMoveFile() {
        return moveFile;
    }


    /**
     * Sets the moveFile value for this TransactionOperation.
     * 
     * @param moveFile
     */
    public void setMoveFile(com.obvivio.schemas.actuate11.MoveFile moveFile) {
        this.moveFile = moveFile;
    }


    /**
     * Gets the copyFile value for this TransactionOperation.
     * 
     * @return copyFile
     */
    public com.obvivio.schemas.actuate11.CopyFile getCopyFile() {
        return copyFile;
    }


    /**
     * Sets the copyFile value for this TransactionOperation.
     * 
     * @param copyFile
     */
    public void setCopyFile(com.obvivio.schemas.actuate11.CopyFile copyFile) {
        this.copyFile = copyFile;
    }


    /**
     * Gets the updateFile value for this TransactionOperation.
     * 
     * @return updateFile
     */
    public com.obvivio.schemas.actuate11.UpdateFile getUpdateFile() {
        return updateFile;
    }


    /**
     * Sets the updateFile value for this TransactionOperation.
     * 
     * @param updateFile
     */
    public void setUpdateFile(com.obvivio.schemas.actuate11.UpdateFile updateFile) {
        this.updateFile = updateFile;
    }


    /**
     * Gets the deleteJob value for this TransactionOperation.
     * 
     * @return deleteJob
     */
    public com.obvivio.schemas.actuate11.DeleteJob getDeleteJob() {
        return deleteJob;
    }


    /**
     * Sets the deleteJob value for this TransactionOperation.
     * 
     * @param deleteJob
     */
    public void setDeleteJob(com.obvivio.schemas.actuate11.DeleteJob deleteJob) {
        this.deleteJob = deleteJob;
    }


    /**
     * Gets the deleteJobNotices value for this TransactionOperation.
     * 
     * @return deleteJobNotices
     */
    public com.obvivio.schemas.actuate11.DeleteJobNotices getDeleteJobNotices() {
        return deleteJobNotices;
    }


    /**
     * Sets the deleteJobNotices value for this TransactionOperation.
     * 
     * @param deleteJobNotices
     */
    public void setDeleteJobNotices(com.obvivio.schemas.actuate11.DeleteJobNotices deleteJobNotices) {
        this.deleteJobNotices = deleteJobNotices;
    }


    /**
     * Gets the deleteJobSchedule value for this TransactionOperation.
     * 
     * @return deleteJobSchedule
     */
    public com.obvivio.schemas.actuate11.DeleteJobSchedule getDeleteJobSchedule() {
        return deleteJobSchedule;
    }


    /**
     * Sets the deleteJobSchedule value for this TransactionOperation.
     * 
     * @param deleteJobSchedule
     */
    public void setDeleteJobSchedule(com.obvivio.schemas.actuate11.DeleteJobSchedule deleteJobSchedule) {
        this.deleteJobSchedule = deleteJobSchedule;
    }


    /**
     * Gets the updateJobSchedule value for this TransactionOperation.
     * 
     * @return updateJobSchedule
     */
    public com.obvivio.schemas.actuate11.UpdateJobSchedule getUpdateJobSchedule() {
        return updateJobSchedule;
    }


    /**
     * Sets the updateJobSchedule value for this TransactionOperation.
     * 
     * @param updateJobSchedule
     */
    public void setUpdateJobSchedule(com.obvivio.schemas.actuate11.UpdateJobSchedule updateJobSchedule) {
        this.updateJobSchedule = updateJobSchedule;
    }


    /**
     * Gets the updateVolumeProperties value for this TransactionOperation.
     * 
     * @return updateVolumeProperties
     */
    public com.obvivio.schemas.actuate11.UpdateVolumeProperties getUpdateVolumeProperties() {
        return updateVolumeProperties;
    }


    /**
     * Sets the updateVolumeProperties value for this TransactionOperation.
     * 
     * @param updateVolumeProperties
     */
    public void setUpdateVolumeProperties(com.obvivio.schemas.actuate11.UpdateVolumeProperties updateVolumeProperties) {
        this.updateVolumeProperties = updateVolumeProperties;
    }


    /**
     * Gets the updateOpenSecurityCache value for this TransactionOperation.
     * 
     * @return updateOpenSecurityCache
     */
    public com.obvivio.schemas.actuate11.UpdateOpenSecurityCache getUpdateOpenSecurityCache() {
        return updateOpenSecurityCache;
    }


    /**
     * Sets the updateOpenSecurityCache value for this TransactionOperation.
     * 
     * @param updateOpenSecurityCache
     */
    public void setUpdateOpenSecurityCache(com.obvivio.schemas.actuate11.UpdateOpenSecurityCache updateOpenSecurityCache) {
        this.updateOpenSecurityCache = updateOpenSecurityCache;
    }

    /**
     * Holds the object this instance is currently being compared with, or null when no equals call
     * is running on it. This is per-instance state shared across calls, and it is read and written
     * only inside the synchronized equals.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Locks on this instance for the whole comparison, so another thread's equals call on the same
     * instance cannot see the guard field half way through a walk.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // instanceof is false for null and for unrelated types, so both return false here.
        // Subclass instances pass and are compared slot by slot like the base type.
        if (!(obj instanceof TransactionOperation)) return false;
        TransactionOperation other = (TransactionOperation) obj;
        if (obj == null) return false;
        // An object compared with itself is equal without walking any slots or touching the guard.
        if (this == obj) return true;
        // A non-null guard means this call re-entered equals on the same instance while an outer
        // comparison was still walking slots, for example through a nested operation object whose
        // equals leads back here. Instead of recursing forever, it answers true only for the very
        // object of the outer comparison. Worked case: during a.equals(b), a nested call
        // a.equals(b) returns true at once, while a nested a.equals(c) returns false. The outer
        // call still decides the final answer.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before any slot is compared, so that any re-entry from a nested equals call reaches
        // the guard check above instead of starting a second walk.
        __equalsCalc = obj;
        boolean _equals;
        // Each slot is equal when both sides are null, or when this side is non-null and its
        // equals accepts the other side's value. Worked case: this.createUser null and the other's
        // createUser non-null makes both alternatives false, so the whole expression is false and
        // && stops before any later slot. When this side is non-null and the other is null, the
        // result rests on that field type's equals with a null argument. Slots are checked in
        // declaration order.
        _equals = true && 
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
        // Cleared after the walk so the next call on this instance compares slots afresh instead
        // of taking the re-entry branch.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance. Like the equals guard, it cuts
     * recursion through cyclic references back to this object.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Synchronized on the instance, the same lock equals uses, so two threads hashing the same
     * instance do not share one in-progress flag.
     */
    public synchronized int hashCode() {
        // A re-entrant call during computation contributes 0 instead of recursing. Worked case: if
        // a's deleteJob computes its own hash by calling a.hashCode(), the inner call returns 0,
        // and the outer sum adds deleteJob's hash as computed with that 0.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null slot, in int arithmetic that wraps on
        // overflow without error. Worked case: only createUser with hash 10 and deleteJob with
        // hash 5 set gives 1 + 10 + 5 = 16, and all slots null gives 1. Because it is a plain sum,
        // slot order does not affect the result. Two instances equal under equals get the same
        // value as long as each slot type's hashCode agrees with its equals.
        int _hashCode = 1;
        // Null slots are skipped because calling hashCode on null would throw
        // NullPointerException. Leaving them out of the sum gives the same total as adding 0 for
        // them.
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
        // Reset after the sum so later calls compute normally; without it every following call on
        // this instance would return 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TransactionOperation.class, true);

    static {
        // Sets the schema type this class is bound to, with local name TransactionOperation in the
        // namespace shown. Axis uses this name to match the class to the XML type in either
        // direction.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TransactionOperation"));
        // Each block that follows describes one slot, in the same order as the fields. fieldName
        // must match the Java property reachable through the getter and setter. xmlName is the
        // element name written on the wire, and xmlType is that element's schema type. Here
        // element and type share the capitalised slot name.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("createUser");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateUser"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateUser"));
        // minOccurs 0 makes the element optional, matching the nullable slot on the Java side.
        elemField.setMinOccurs(0);
        // Not nillable: an empty slot is expected to be omitted rather than written as an explicit
        // nil element.
        elemField.setNillable(false);
        // Registers the description with the class metadata. A slot whose block is missing would
        // be unknown to that metadata, and the bean serializer and deserializer built from it
        // would not map that slot.
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is created for every field rather than changing the one just
        // registered; each following block repeats this step before setting its own names.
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
        elemField = new org.apache.axis.description.ElementDesc();
        // The folder and file descriptors use the property names createFolder, deleteFile,
        // moveFile, copyFile and updateFile. These must stay identical to the accessor names
        // (setCreateFolder and so on) for the deserializer to find where to store each element.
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
        // The job descriptors follow the same naming rule. deleteJob, deleteJobNotices,
        // deleteJobSchedule and updateJobSchedule each map to their own element and to the
        // matching setter and getter.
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
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateOpenSecurityCache");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateOpenSecurityCache"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateOpenSecurityCache"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // After this call the metadata lists thirty elements, one per slot. Static initialization
        // finishes before any static method of the class runs, so getTypeDesc, getSerializer and
        // getDeserializer always see the complete list.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single shared static instance, not a copy. A change a caller makes to it
        // affects every serializer and deserializer built afterwards by this class.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new BeanSerializer on every call from the caller's Java class and XML type plus
        // this class's metadata; mechType is not used.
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
        // Builds a new BeanDeserializer the same way, again ignoring mechType. Rebuilding an
        // instance from XML relies on the public no-argument constructor and on the setters named
        // by each fieldName in the metadata.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
