package com.obvivio.schemas.actuate11.wsdl;

/**
 * SOAP 1.1 Interface
 */
public interface ActuateSoapPort extends java.rmi.Remote {

	/**
	 * Abort a BIRT server operation.
	 * 
	 * @param CancelRequestInput
	 *            parameters
	 * @return CancelRequestOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.CancelRequestResponse cancelRequest(com.obvivio.schemas.actuate11.CancelRequest parameters) throws java.rmi.RemoteException;

	/**
	 * Abort multiple BIRT server requests.
	 * 
	 * @param CancelRequestsInput
	 *            parameters
	 * @return CancelRequestsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.CancelRequestsResponse cancelRequests(com.obvivio.schemas.actuate11.CancelRequests parameters)
			throws java.rmi.RemoteException;

	/**
	 * getUpdatedObjects operation
	 * 
	 * @param GetUpdatedObjectsInput
	 *            parameters
	 * @return GetUpdatedObjectsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetUpdatedObjectsResponse getUpdatedObjects(com.obvivio.schemas.actuate11.GetUpdatedObjects parameters)
			throws java.rmi.RemoteException;

	/**
	 * getIVUpdatedObjects operation runs on the IV service.
	 * 
	 * @param GetUpdatedObjectsInput
	 *            parameters
	 * @return GetUpdatedObjectsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetUpdatedObjectsResponse getIVUpdatedObjects(com.obvivio.schemas.actuate11.GetUpdatedObjects parameters)
			throws java.rmi.RemoteException;

	/**
	 * getDAUpdatedObjects operation runs on the Factory service.
	 * 
	 * @param GetUpdatedObjectsInput
	 *            parameters
	 * @return GetUpdatedObjectsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetUpdatedObjectsResponse getDAUpdatedObjects(com.obvivio.schemas.actuate11.GetUpdatedObjects parameters)
			throws java.rmi.RemoteException;

	/**
	 * getDashboardUpdatedObjects operation runs on the Dashboard service.
	 * 
	 * @param GetUpdatedObjectsInput
	 *            parameters
	 * @return GetUpdatedObjectsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetUpdatedObjectsResponse getDashboardUpdatedObjects(com.obvivio.schemas.actuate11.GetUpdatedObjects parameters)
			throws java.rmi.RemoteException;

	/**
	 * Authenticate a user with BIRT server.
	 * 
	 * @param LoginInput
	 *            parameters
	 * @return LoginOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.LoginResponse login(com.obvivio.schemas.actuate11.Login parameters) throws java.rmi.RemoteException;

	/**
	 * getSAMLAuthnRequest - Used by Servlet application to construct a SAML
	 * authentication request. The returned response of SAMLAuthnRequest object
	 * entity should be signed by the web application servlet using a private
	 * key so that BIRT service entity can make sure the request is from the
	 * trusted web application servlet. it is proxy entity service running
	 * inside BIRT service entity
	 * 
	 * @param GetSAMLAuthnRequestInput
	 *            parameters
	 * @return GetSAMLAuthnRequestOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetSAMLAuthnRequestResponse getSAMLAuthnRequest(
			com.obvivio.schemas.actuate11.GetSAMLAuthnRequest parameters) throws java.rmi.RemoteException;

	/**
	 * verifyAuthID - Used by BIRT service internally to process and
	 * verify the user ID on the SAML based authentication.
	 * 
	 * @param VerifyAuthIDInput
	 *            parameters
	 * @return VerifyAuthIDOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.VerifyAuthIDResponse verifyAuthID(com.obvivio.schemas.actuate11.VerifyAuthID parameters)
			throws java.rmi.RemoteException;

	/**
	 * getSAMLLogoutRequest - Used by Servlet application to construct a SAML
	 * Logout request. The returned response of getSAMLLogoutRequest object
	 * entity should be signed by the web application servlet using a private
	 * key so that BIRT service entity can make sure the request is from the
	 * trusted web application servlet.
	 * 
	 * @param GetSAMLLogoutRequestInput
	 *            parameters
	 * @return GetSAMLLogoutRequestOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetSAMLLogoutRequestResponse getSAMLLogoutRequest(
			com.obvivio.schemas.actuate11.GetSAMLLogoutRequest parameters) throws java.rmi.RemoteException;

	/**
	 * processSAMLLogoutMessage - Used by web application servlet entity to let
	 * BIRT service entity know user session is terminated.
	 * 
	 * @param ProcessSAMLLogoutMessageInput
	 *            parameters
	 * @return ProcessSAMLLogoutMessageOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.ProcessSAMLLogoutMessageResponse processSAMLLogoutMessage(
			com.obvivio.schemas.actuate11.ProcessSAMLLogoutMessage parameters) throws java.rmi.RemoteException;

	/**
	 * getSPMetadata - Used by Servlet application to retrieve metadata of
	 * Service Provider for configuring SAML security.
	 * 
	 * @param GetSPMetadataInput
	 *            parameters
	 * @return GetSPMetadataOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetSPMetadataResponse getSPMetadata(com.obvivio.schemas.actuate11.GetSPMetadata parameters)
			throws java.rmi.RemoteException;

	/**
	 * Set user extended properties.
	 * 
	 * @param SetUserExtendedPropertiesInput
	 *            parameters
	 * @return SetUserExtendedPropertiesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SetUserExtendedPropertiesResponse setUserExtendedProperties(
			com.obvivio.schemas.actuate11.SetUserExtendedProperties parameters) throws java.rmi.RemoteException;

	/**
	 * Get user extended properties.
	 * 
	 * @param GetUserExtendedPropertiesInput
	 *            parameters
	 * @return GetUserExtendedPropertiesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetUserExtendedPropertiesResponse getUserExtendedProperties(
			com.obvivio.schemas.actuate11.GetUserExtendedProperties parameters) throws java.rmi.RemoteException;

	/**
	 * Set user preference.
	 * 
	 * @param SetUserPreferenceInput
	 *            parameters
	 * @return SetUserPreferenceOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SetUserPreferenceResponse setUserPreference(com.obvivio.schemas.actuate11.SetUserPreference parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get user preference.
	 * 
	 * @param GetUserPreferenceInput
	 *            parameters
	 * @return GetUserPreferenceOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetUserPreferenceResponse getUserPreference(com.obvivio.schemas.actuate11.GetUserPreference parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get capability categories.
	 * 
	 * @param GetCapabilityCategoriesInput
	 *            parameters
	 * @return GetCapabilityCategoriesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetCapabilityCategoriesResponse getCapabilityCategories(
			com.obvivio.schemas.actuate11.GetCapabilityCategories parameters) throws java.rmi.RemoteException;

	/**
	 * Grant capabilities to user group.
	 * 
	 * @param GrantUserGroupCapabilitiesInput
	 *            parameters
	 * @return GrantUserGroupCapabilitiesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GrantUserGroupCapabilitiesResponse grantUserGroupCapabilities(
			com.obvivio.schemas.actuate11.GrantUserGroupCapabilities parameters) throws java.rmi.RemoteException;

	/**
	 * Revoke capabilities from user group.
	 * 
	 * @param RevokeUserGroupCapabilitiesInput
	 *            parameters
	 * @return RevokeUserGroupCapabilitiesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.RevokeUserGroupCapabilitiesResponse revokeUserGroupCapabilities(
			com.obvivio.schemas.actuate11.RevokeUserGroupCapabilities parameters) throws java.rmi.RemoteException;

	/**
	 * Get capabilities.
	 * 
	 * @param GetCapabilitiesInput
	 *            parameters
	 * @return GetCapabilitiesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetCapabilitiesResponse getCapabilities(com.obvivio.schemas.actuate11.GetCapabilities parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get capabilities by category.
	 * 
	 * @param GetCapabilitiesByCategoryInput
	 *            parameters
	 * @return GetCapabilitiesByCategoryOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetCapabilitiesByCategoryResponse getCapabilitiesByCategory(
			com.obvivio.schemas.actuate11.GetCapabilitiesByCategory parameters) throws java.rmi.RemoteException;

	/**
	 * Grant product access to user group.
	 * 
	 * @param GrantUserGroupProductAccessInput
	 *            parameters
	 * @return GrantUserGroupProductAccessOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GrantUserGroupProductAccessResponse grantUserGroupProductAccess(
			com.obvivio.schemas.actuate11.GrantUserGroupProductAccess parameters) throws java.rmi.RemoteException;

	/**
	 * Revokes product access from user group.
	 * 
	 * @param RevokeUserGroupProductAccessInput
	 *            parameters
	 * @return RevokeUserGroupProductAccessOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.RevokeUserGroupProductAccessResponse revokeUserGroupProductAccess(
			com.obvivio.schemas.actuate11.RevokeUserGroupProductAccess parameters) throws java.rmi.RemoteException;

	/**
	 * Get user group product access.
	 * 
	 * @param GetUserGroupProductAccessInput
	 *            parameters
	 * @return GetUserGroupProductAccessOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetUserGroupProductAccessResponse getUserGroupProductAccess(
			com.obvivio.schemas.actuate11.GetUserGroupProductAccess parameters) throws java.rmi.RemoteException;

	/**
	 * Set user group extended properties.
	 * 
	 * @param SetUserGroupExtendedPropertiesInput
	 *            parameters
	 * @return SetUserGroupExtendedPropertiesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SetUserGroupExtendedPropertiesResponse setUserGroupExtendedProperties(
			com.obvivio.schemas.actuate11.SetUserGroupExtendedProperties parameters) throws java.rmi.RemoteException;

	/**
	 * Get user group extended properties.
	 * 
	 * @param GetUserGroupExtendedPropertiesInput
	 *            parameters
	 * @return GetUserGroupExtendedPropertiesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetUserGroupExtendedPropertiesResponse getUserGroupExtendedProperties(
			com.obvivio.schemas.actuate11.GetUserGroupExtendedProperties parameters) throws java.rmi.RemoteException;

	/**
	 * Get the ACL of the specified folder (folder.isAdmin = true to get
	 * channels).
	 * 
	 * @param GetFileACLInput
	 *            parameters
	 * @return GetFileACLOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetFileACLResponse getFileACL(com.obvivio.schemas.actuate11.GetFileACL parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get the JMS channel ACL.
	 * 
	 * @param GetChannelACLInput
	 *            parameters
	 * @return GetChannelACLOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetChannelACLResponse getChannelACL(com.obvivio.schemas.actuate11.GetChannelACL parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get the file creation ACL definition.
	 * 
	 * @param GetFileCreationACLInput
	 *            parameters
	 * @return GetFileCreationACLOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetFileCreationACLResponse getFileCreationACL(com.obvivio.schemas.actuate11.GetFileCreationACL parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get extended properties from connection; if ODA and no DataSource, the
	 * connection properties are the connection definition parameters.
	 * 
	 * @param GetConnectionPropertiesInput
	 *            parameters
	 * @return GetConnectionPropertiesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetConnectionPropertiesResponse getConnectionProperties(
			com.obvivio.schemas.actuate11.GetConnectionProperties parameters) throws java.rmi.RemoteException;

	/**
	 * This operation returns the users for a given property on the product and
	 * the product vendor.
	 * 
	 * @param GetConnectionPropertyAssigneesInput
	 *            parameters
	 * @return GetConnectionPropertyAssigneesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetConnectionPropertyAssigneesResponse getConnectionPropertyAssignees(
			com.obvivio.schemas.actuate11.GetConnectionPropertyAssignees parameters) throws java.rmi.RemoteException;

	/**
	 * Store extended properties into connection.
	 * 
	 * @param SetConnectionPropertiesInput
	 *            parameters
	 * @return SetConnectionPropertiesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SetConnectionPropertiesResponse setConnectionProperties(
			com.obvivio.schemas.actuate11.SetConnectionProperties parameters) throws java.rmi.RemoteException;

	/**
	 * Manage users, groups, files, channels, system.
	 * 
	 * @param AdministrateInput
	 *            parameters
	 * @return AdministrateOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.AdministrateResponse administrate(com.obvivio.schemas.actuate11.Administrate parameters)
			throws java.rmi.RemoteException;

	/**
	 * Retrieves system user information, such as ID, name, and description.
	 * 
	 * @param SelectUsersInput
	 *            parameters
	 * @return SelectUsersOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SelectUsersResponse selectUsers(com.obvivio.schemas.actuate11.SelectUsers parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get user license options.
	 * 
	 * @param GetUserLicenseOptionsInput
	 *            parameters
	 * @return GetUserLicenseOptionsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetUserLicenseOptionsResponse getUserLicenseOptions(
			com.obvivio.schemas.actuate11.GetUserLicenseOptions parameters) throws java.rmi.RemoteException;

	/**
	 * Get user groups.
	 * 
	 * @param SelectGroupsInput
	 *            parameters
	 * @return SelectGroupsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SelectGroupsResponse selectGroups(com.obvivio.schemas.actuate11.SelectGroups parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get user roles.
	 * 
	 * @param SelectRolesInput
	 *            parameters
	 * @return SelectRolesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SelectRolesResponse selectRoles(com.obvivio.schemas.actuate11.SelectRoles parameters)
			throws java.rmi.RemoteException;

	/**
	 * Gets a list of the user groups in the system.
	 * 
	 * @param SelectUserGroupsInput
	 *            parameters
	 * @return SelectUserGroupsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SelectUserGroupsResponse selectUserGroups(com.obvivio.schemas.actuate11.SelectUserGroups parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get a list of JMS channels.
	 * 
	 * @param SelectChannelsInput
	 *            parameters
	 * @return SelectChannelsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SelectChannelsResponse selectChannels(com.obvivio.schemas.actuate11.SelectChannels parameters)
			throws java.rmi.RemoteException;

	/**
	 * Gets the file types. When the client specifies either the hierarchical or
	 * flat flag set to true, it is also possible to include self (the input
	 * parameterZone) in the list.
	 * 
	 * @param SelectFileTypesInput
	 *            parameters
	 * @return SelectFileTypesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SelectFileTypesResponse selectFileTypes(com.obvivio.schemas.actuate11.SelectFileTypes parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get a list of printers on the system where the Encyclopedia volume is
	 * located.
	 * 
	 * @param GetSystemPrintersInput
	 *            parameters
	 * @return GetSystemPrintersOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetSystemPrintersResponse getSystemPrinters(com.obvivio.schemas.actuate11.GetSystemPrinters parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get user printer options.
	 * 
	 * @param GetUserPrinterOptionsInput
	 *            parameters
	 * @return GetUserPrinterOptionsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetUserPrinterOptionsResponse getUserPrinterOptions(com.obvivio.schemas.actuate11.GetUserPrinterOptions parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get volume availability properties.
	 * 
	 * @param GetVolumePropertiesInput
	 *            parameters
	 * @return GetVolumePropertiesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetVolumePropertiesResponse getVolumeProperties(com.obvivio.schemas.actuate11.GetVolumeProperties parameters)
			throws java.rmi.RemoteException;

	/**
	 * Execute volume command.
	 * 
	 * @param ExecuteVolumeCommandInput
	 *            parameters
	 * @return ExecuteVolumeCommandOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.ExecuteVolumeCommandResponse executeVolumeCommand(com.obvivio.schemas.actuate11.ExecuteVolumeCommand parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get the loading status of Actuate resources for a user.
	 * 
	 * @param GetUserLoadingStatusInput
	 *            parameters
	 * @return GetUserLoadingStatusOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetUserLoadingStatusResponse getUserLoadingStatus(com.obvivio.schemas.actuate11.GetUserLoadingStatus parameters)
			throws java.rmi.RemoteException;

	/**
	 * Call OpenSecurity Action
	 * 
	 * @param CallOpenSecurityLibraryInput
	 *            parameters
	 * @return CallOpenSecurityLibraryOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.CallOpenSecurityLibraryResponse callOpenSecurityLibrary(
			com.obvivio.schemas.actuate11.CallOpenSecurityLibrary parameters) throws java.rmi.RemoteException;

	/**
	 * Ping operation
	 * 
	 * @param PingInput
	 *            parameters
	 * @return PingOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.PingResponse ping(com.obvivio.schemas.actuate11.Ping parameters) throws java.rmi.RemoteException;

	/**
	 * Install App on BIRT Online platform. The request implies that App is in
	 * uploaded file in the name of file id specified in request message as
	 * source. This request is defined for internal use on multi-tentant
	 * environment. This request is only runs on BIRT Online system.
	 * 
	 * @param InstallAppInput
	 *            parameters
	 * @return InstallAppOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.InstallAppResponse installApp(com.obvivio.schemas.actuate11.InstallApp parameters)
			throws java.rmi.RemoteException;

	/**
	 * Downloads a file from the file system as a response of HTTP to client.
	 * 
	 * @param DownloadFileInput
	 *            parameters
	 * @return DownloadFileOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.DownloadFileResponse downloadFile(com.obvivio.schemas.actuate11.DownloadFile parameters)
			throws java.rmi.RemoteException;

	/**
	 * Gets an upload file from an HTTP request and uploads the file to the file
	 * system.
	 * 
	 * @param UploadFileInput
	 *            parameters
	 * @return UploadFileOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.UploadFileResponse uploadFile(com.obvivio.schemas.actuate11.UploadFile parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get a list of files and folders from the file system.
	 * 
	 * @param SelectFilesInput
	 *            parameters
	 * @return SelectFilesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SelectFilesResponse selectFiles(com.obvivio.schemas.actuate11.SelectFiles parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get the item of a folder only.
	 * 
	 * @param GetFolderItemsInput
	 *            parameters
	 * @return GetFolderItemsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetFolderItemsResponse getFolderItems(com.obvivio.schemas.actuate11.GetFolderItems parameters)
			throws java.rmi.RemoteException;

	/**
	 * Scan a report(or transient report) for any resource reference.
	 * 
	 * @param CheckReportResourcesInput
	 *            parameters
	 * @return CheckReportResourcesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.CheckReportResourcesResponse checkReportResources(com.obvivio.schemas.actuate11.CheckReportResources parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get file details.
	 * 
	 * @param GetFileDetailsInput
	 *            parameters
	 * @return GetFileDetailsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetFileDetailsResponse getFileDetails(com.obvivio.schemas.actuate11.GetFileDetails parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get the parameter definitions for the given file type.
	 * 
	 * @param GetFileTypeParameterDefinitionsInput
	 *            parameters
	 * @return GetFileTypeParameterDefinitionsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetFileTypeParameterDefinitionsResponse getFileTypeParameterDefinitions(
			com.obvivio.schemas.actuate11.GetFileTypeParameterDefinitions parameters) throws java.rmi.RemoteException;

	/**
	 * Extracts parameter definitions from a file, where file* can be a library
	 * file, such as a document, or a design file, such as a report design or
	 * query definition.
	 * 
	 * @param ExtractParameterDefinitionsFromFileInput
	 *            parameters
	 * @return ExtractParameterDefinitionsFromFileOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.ExtractParameterDefinitionsFromFileResponse extractParameterDefinitionsFromFile(
			com.obvivio.schemas.actuate11.ExtractParameterDefinitionsFromFile parameters) throws java.rmi.RemoteException;

	/**
	 * Exports the parameter definitions, in array form, to a file.
	 * 
	 * @param ExportParameterDefinitionsToFileInput
	 *            parameters
	 * @return ExportParameterDefinitionsToFileOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.ExportParameterDefinitionsToFileResponse exportParameterDefinitionsToFile(
			com.obvivio.schemas.actuate11.ExportParameterDefinitionsToFile parameters) throws java.rmi.RemoteException;

	/**
	 * Gets a list of job notices. The result is a list of objects that describe
	 * job notices.
	 * 
	 * @param SelectJobNoticesInput
	 *            parameters
	 * @return SelectJobNoticesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SelectJobNoticesResponse selectJobNotices(com.obvivio.schemas.actuate11.SelectJobNotices parameters)
			throws java.rmi.RemoteException;

	/**
	 * Gets a list of jobs. The result is a list of objects that describe all
	 * executing, completed, and failed jobs.
	 * 
	 * @param SelectJobsInput
	 *            parameters
	 * @return SelectJobsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SelectJobsResponse selectJobs(com.obvivio.schemas.actuate11.SelectJobs parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get a list of schedules from the job queue.
	 * 
	 * @param SelectJobSchedulesInput
	 *            parameters
	 * @return SelectJobSchedulesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SelectJobSchedulesResponse selectJobSchedules(com.obvivio.schemas.actuate11.SelectJobSchedules parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get job details.
	 * 
	 * @param GetJobDetailsInput
	 *            parameters
	 * @return GetJobDetailsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetJobDetailsResponse getJobDetails(com.obvivio.schemas.actuate11.GetJobDetails parameters)
			throws java.rmi.RemoteException;

	/**
	 * getNoticeJobDetails operation
	 * 
	 * @param GetNoticeJobDetailsInput
	 *            parameters
	 * @return GetNoticeJobDetailsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetNoticeJobDetailsResponse getNoticeJobDetails(com.obvivio.schemas.actuate11.GetNoticeJobDetails parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get information about a query.
	 * 
	 * @param GetQueryInput
	 *            parameters
	 * @return GetQueryOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetQueryResponse getQuery(com.obvivio.schemas.actuate11.GetQuery parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get report parameters. This parameter list includes any parameters
	 * defined in the report design or set through the Parameters options in the
	 * query object.
	 * 
	 * @param GetReportParametersInput
	 *            parameters
	 * @return GetReportParametersOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetReportParametersResponse getReportParameters(com.obvivio.schemas.actuate11.GetReportParameters parameters)
			throws java.rmi.RemoteException;

	/**
	 * Create a parameter values file.
	 * 
	 * @param CreateParameterValuesFileInput
	 *            parameters
	 * @return CreateParameterValuesFileOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.CreateParameterValuesFileResponse createParameterValuesFile(
			com.obvivio.schemas.actuate11.CreateParameterValuesFile parameters) throws java.rmi.RemoteException;

	/**
	 * Create a query definition based on a full or partial query definition.
	 * 
	 * @param CreateQueryInput
	 *            parameters
	 * @return CreateQueryOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.CreateQueryResponse createQuery(com.obvivio.schemas.actuate11.CreateQuery parameters)
			throws java.rmi.RemoteException;

	/**
	 * Create and run a report.
	 * 
	 * @param ExecuteReportInput
	 *            parameters
	 * @return ExecuteReportOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.ExecuteReportResponse executeReport(com.obvivio.schemas.actuate11.ExecuteReport parameters)
			throws java.rmi.RemoteException;

	/**
	 * Schedule a running report and return the synchronized job result.
	 * 
	 * @param waitForExecuteIn
	 *            parameters
	 * @return WaitForExecuteOut output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.WaitForExecuteReportResponse waitForExecuteReport(com.obvivio.schemas.actuate11.WaitForExecuteReport parameters)
			throws java.rmi.RemoteException;

	/**
	 * Cancel a job.
	 * 
	 * @param CancelReportInput
	 *            parameters
	 * @return CancelReportOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.CancelReportResponse cancelReport(com.obvivio.schemas.actuate11.CancelReport parameters)
			throws java.rmi.RemoteException;

	/**
	 * Execute an ad hoc report.
	 * 
	 * @param ExecuteQueryInput
	 *            parameters
	 * @return ExecuteQueryOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.ExecuteQueryResponse executeQuery(com.obvivio.schemas.actuate11.ExecuteQuery parameters)
			throws java.rmi.RemoteException;

	/**
	 * Submits a report or document for printing. The report or document is run
	 * using the specified print options.
	 * 
	 * @param PrintReportInput
	 *            parameters
	 * @return PrintReportOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.PrintReportResponse printReport(com.obvivio.schemas.actuate11.PrintReport parameters)
			throws java.rmi.RemoteException;

	/**
	 * Submits a job. The Encyclopedia volume has a limit on the number of
	 * simultaneously executing jobs for the entire system. If the limit is
	 * reached, the Encyclopedia volume queues each job as it is submitted. If
	 * the number of jobs is below the limit, they run immediately.
	 * 
	 * @param SubmitJobInput
	 *            parameters
	 * @return SubmitJobOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SubmitJobResponse submitJob(com.obvivio.schemas.actuate11.SubmitJob parameters)
			throws java.rmi.RemoteException;

	/**
	 * Cancel an executing or pending job and remove it from the job queue.
	 * 
	 * @param CancelJobInput
	 *            parameters
	 * @return CancelJobOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.CancelJobResponse cancelJob(com.obvivio.schemas.actuate11.CancelJob parameters)
			throws java.rmi.RemoteException;

	/**
	 * Gets information about a virtual report object or report document. Reads
	 * design information from a local or remote report file.
	 * 
	 * @param GetInfoObjectInput
	 *            parameters
	 * @return GetInfoObjectOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetInfoObjectResponse getInfoObject(com.obvivio.schemas.actuate11.GetInfoObject parameters)
			throws java.rmi.RemoteException;

	/**
	 * Opens a report document or design file.
	 * 
	 * @param OpenInfoObjectInput
	 *            parameters
	 * @return OpenInfoObjectOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.OpenInfoObjectResponse openInfoObject(com.obvivio.schemas.actuate11.OpenInfoObject parameters)
			throws java.rmi.RemoteException;

	/**
	 * Close an execution result, such as report document or local data file.
	 * 
	 * @param CloseInfoObjectInput
	 *            parameters
	 * @return CloseInfoObjectOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.CloseInfoObjectResponse closeInfoObject(com.obvivio.schemas.actuate11.CloseInfoObject parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get document file format conversion options.
	 * 
	 * @param GetDocumentConversionOptionsInput
	 *            parameters
	 * @return GetDocumentConversionOptionsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetDocumentConversionOptionsResponse getDocumentConversionOptions(
			com.obvivio.schemas.actuate11.GetDocumentConversionOptions parameters) throws java.rmi.RemoteException;

	/**
	 * saveTransientReport operation
	 * 
	 * @param SaveTransientReportInput
	 *            parameters
	 * @return SaveTransientReportOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SaveTransientReportResponse saveTransientReport(com.obvivio.schemas.actuate11.SaveTransientReport parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get a parameter pick list to list a parameter.
	 * 
	 * @param GetParameterPickListInput
	 *            parameters
	 * @return GetParameterPickListOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetParameterPickListResponse getParameterPickList(com.obvivio.schemas.actuate11.GetParameterPickList parameters)
			throws java.rmi.RemoteException;

	/**
	 * selectJavaReportPage operation
	 * 
	 * @param SelectJavaReportPageInput
	 *            parameters
	 * @return SelectJavaReportPageOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SelectJavaReportPageResponse selectJavaReportPage(
			com.obvivio.schemas.actuate11.SelectJavaReportPage parameters) throws java.rmi.RemoteException;

	/**
	 * getJavaReportEmbededComponent operation
	 * 
	 * @param GetJavaReportEmbededComponentInput
	 *            parameters
	 * @return GetJavaReportEmbededComponentOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetJavaReportEmbededComponentResponse getJavaReportEmbededComponent(
			com.obvivio.schemas.actuate11.GetJavaReportEmbededComponent parameters) throws java.rmi.RemoteException;

	/**
	 * Get information about a page in a report object.
	 * 
	 * @param SelectPageInput
	 *            parameters
	 * @return SelectPageOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SelectPageResponse selectPage(com.obvivio.schemas.actuate11.SelectPage parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get page content; the operation cannot be used to fetch embedded
	 * elements, such as images or other reports.
	 * 
	 * @param GetContentInput
	 *            parameters
	 * @return GetContentOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetContentResponse getContent(com.obvivio.schemas.actuate11.GetContent parameters)
			throws java.rmi.RemoteException;

	/**
	 * GetEmbeddedComponent operation gets an embedded component of a report
	 * document. The document ID is specified in <code>getJobID</code>, and the
	 * component instance is referenced by the URI attribute in
	 * <code>GetEmbeddedComponent</code>.
	 * 
	 * @param GetEmbeddedComponentInput
	 *            parameters
	 * @return GetEmbeddedComponentOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetEmbeddedComponentResponse getEmbeddedComponent(com.obvivio.schemas.actuate11.GetEmbeddedComponent parameters)
			throws java.rmi.RemoteException;

	/**
	 * Fetch dynamic data via a ExecuteLink on the dashboard and then fetch the
	 * dynamic data. It also includes: - Calculated Measure - Tag
	 * 
	 * @param GetDynamicDataInput
	 *            parameters
	 * @return GetDynamicDataOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetDynamicDataResponse getDynamicData(com.obvivio.schemas.actuate11.GetDynamicData parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get the static dashboard data, such as properties and measures.
	 * 
	 * @param GetStaticDataInput
	 *            parameters
	 * @return GetStaticDataOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetStaticDataResponse getStaticData(com.obvivio.schemas.actuate11.GetStaticData parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get a style parameter from a style sheet.
	 * 
	 * @param GetStyleSheetInput
	 *            parameters
	 * @return GetStyleSheetOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetStyleSheetResponse getStyleSheet(com.obvivio.schemas.actuate11.GetStyleSheet parameters)
			throws java.rmi.RemoteException;

	/**
	 * Gets the table of contents for a Java report.
	 * 
	 * @param GetJavaReportTOCInput
	 *            parameters
	 * @return GetJavaReportTOCOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetJavaReportTOCResponse getJavaReportTOC(com.obvivio.schemas.actuate11.GetJavaReportTOC parameters)
			throws java.rmi.RemoteException;

	/**
	 * Gets the table of contents for a single report or report document.
	 * 
	 * @param GetTOCInput
	 *            parameters
	 * @return GetTOCOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetTOCResponse getTOC(com.obvivio.schemas.actuate11.GetTOC parameters)
			throws java.rmi.RemoteException;

	/**
	 * Gets page count for a report object.
	 * 
	 * @param GetPageCountInput
	 *            parameters
	 * @return GetPageCountOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetPageCountResponse getPageCount(com.obvivio.schemas.actuate11.GetPageCount parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get output formats provided by the report engine.
	 * 
	 * @param GetFormatsInput
	 *            parameters
	 * @return GetFormatsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetFormatsResponse getFormats(com.obvivio.schemas.actuate11.GetFormats parameters)
			throws java.rmi.RemoteException;

	/**
	 * Search for specific content in a report document generated from a report
	 * design.
	 * 
	 * @param SearchReportInput
	 *            parameters
	 * @return SearchReportOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SearchReportResponse searchReport(com.obvivio.schemas.actuate11.SearchReport parameters)
			throws java.rmi.RemoteException;

	/**
	 * Returns the custom format name embedded in the report document.
	 * 
	 * @param GetCustomFormatInput
	 *            parameters
	 * @return GetCustomFormatOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetCustomFormatResponse getCustomFormat(com.obvivio.schemas.actuate11.GetCustomFormat parameters)
			throws java.rmi.RemoteException;

	/**
	 * Downloads a transient file as a response of HTTP.
	 * 
	 * @param DownloadTransientFileInput
	 *            parameters
	 * @return DownloadTransientFileOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.DownloadTransientFileResponse downloadTransientFile(com.obvivio.schemas.actuate11.DownloadTransientFile parameters)
			throws java.rmi.RemoteException;

	/**
	 * Fetch data from a virtual report object.
	 * 
	 * @param FetchInfoObjectDataInput
	 *            parameters
	 * @return FetchInfoObjectDataOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.FetchInfoObjectDataResponse fetchInfoObjectData(com.obvivio.schemas.actuate11.FetchInfoObjectData parameters)
			throws java.rmi.RemoteException;

	/**
	 * Use general operation tunnel to call other server side API for unusual
	 * requirements.
	 * 
	 * @param ODBOTunnelInput
	 *            parameters
	 * @return ODBOTunnelOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.ODBOTunnelResponse oDBOTunnel(com.obvivio.schemas.actuate11.ODBOTunnel parameters)
			throws java.rmi.RemoteException;

	/**
	 * Saves the search.
	 * 
	 * @param SaveSearchInput
	 *            parameters
	 * @return SaveSearchOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SaveSearchResponse saveSearch(com.obvivio.schemas.actuate11.SaveSearch parameters)
			throws java.rmi.RemoteException;

	/**
	 * Gets the saved search.
	 * 
	 * @param GetSavedSearchInput
	 *            parameters
	 * @return GetSavedSearchOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetSavedSearchResponse getSavedSearch(com.obvivio.schemas.actuate11.GetSavedSearch parameters)
			throws java.rmi.RemoteException;

	/**
	 * Returns the PageNumber on the document for a given bookmark, field name,
	 * or instanceID.
	 * 
	 * @param GetPageNumberInput
	 *            parameters
	 * @return GetPageNumberOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetPageNumberResponse getPageNumber(com.obvivio.schemas.actuate11.GetPageNumber parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get report meta data, such as property, bookmark, etc.
	 * 
	 * @param GetMetaDataInput
	 *            parameters
	 * @return GetMetaDataOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetMetaDataResponse getMetaData(com.obvivio.schemas.actuate11.GetMetaData parameters)
			throws java.rmi.RemoteException;

	/**
	 * Retrives data from an encyclopedia data object.
	 * 
	 * @param DataExtractionInput
	 *            parameters
	 * @return DataExtractionOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.DataExtractionResponse dataExtraction(com.obvivio.schemas.actuate11.DataExtraction parameters)
			throws java.rmi.RemoteException;

	/**
	 * Retrieves the cube meta data from an encyclopedia data object.
	 * 
	 * @param GetCubeMetaDataInput
	 *            parameters
	 * @return GetCubeMetaDataOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetCubeMetaDataResponse getCubeMetaData(com.obvivio.schemas.actuate11.GetCubeMetaData parameters)
			throws java.rmi.RemoteException;

	/**
	 * Retrives cube data from an encyclopedia data object.
	 * 
	 * @param CubeExtractionInput
	 *            parameters
	 * @return CubeExtractionOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.CubeExtractionResponse cubeExtraction(com.obvivio.schemas.actuate11.CubeExtraction parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get data extraction formats from the report engine.
	 * 
	 * @param GetDataExtractionFormatsInput
	 *            parameters
	 * @return GetDataExtractionFormatsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetDataExtractionFormatsResponse getDataExtractionFormats(
			com.obvivio.schemas.actuate11.GetDataExtractionFormats parameters) throws java.rmi.RemoteException;

	/**
	 * Gets a list of bookmarks from a report or report document.
	 * 
	 * @param GetBookmarksInput
	 *            parameters
	 * @return GetBookmarksOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetBookmarksResponse getBookmarks(com.obvivio.schemas.actuate11.GetBookmarks parameters)
			throws java.rmi.RemoteException;

	/**
	 * getFactoryServiceInfo method is to get information from Factory service.
	 * The request message is defined as anyURI format, that the operation will
	 * search corresponding MBean by name. If the request URI with trailing
	 * wildcard "*", it will return all MBeans.
	 * 
	 * @param GetFactoryServiceInfoInput
	 *            parameters
	 * @return GetFactoryServiceInfoOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetFactoryServiceInfoResponse getFactoryServiceInfo(
			com.obvivio.schemas.actuate11.GetFactoryServiceInfo parameters) throws java.rmi.RemoteException;

	/**
	 * getSyncJobInfo method gets the status of a SubmitJob operation by using
	 * ObjectID, etc. In asycnchronous mode, the system will return the result
	 * file after the job is completed. In some case, like failing to send the
	 * callback, or timeout, the system will return ReportID, ObjectID and even
	 * DocumentID with StatusMessage in SOAP fault. This method's action is to
	 * search out these kind of job status by JobID or by ObjectID/ReportID.
	 * 
	 * The operation uses basically the Job ID to fetch details. After search,
	 * it returns the reportID and status information.
	 * 
	 * @param GetSyncJobInfoInput
	 *            parameters
	 * @return GetSyncJobInfoOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetSyncJobInfoResponse getSyncJobInfo(com.obvivio.schemas.actuate11.GetSyncJobInfo parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get the list of active jobs and jobs in the queue.
	 * 
	 * @param GetFactoryServiceJobsInput
	 *            parameters
	 * @return GetFactoryServiceJobsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetFactoryServiceJobsResponse getFactoryServiceJobs(
			com.obvivio.schemas.actuate11.GetFactoryServiceJobs parameters) throws java.rmi.RemoteException;

	/**
	 * Get a list of available Encyclopedia volumes in the system.
	 * 
	 * @param GetSystemVolumeNamesInput
	 *            parameters
	 * @return GetSystemVolumeNamesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetSystemVolumeNamesResponse getSystemVolumeNames(com.obvivio.schemas.actuate11.GetSystemVolumeNames parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get system information, such as the current user name, operating system
	 * version, and Actuate release code.
	 * 
	 * @param GetSystemInfoInput
	 *            parameters
	 * @return GetSystemInfoOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetSystemInfoResponse getSystemInfo(com.obvivio.schemas.actuate11.GetSystemInfo parameters)
			throws java.rmi.RemoteException;

	/**
	 * Authenticate a service user on BIRT server with restricted capabilities
	 * and access.
	 * 
	 * @param SystemLoginInput
	 *            parameters
	 * @return SystemLoginOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SystemLoginResponse systemLogin(com.obvivio.schemas.actuate11.SystemLogin parameters)
			throws java.rmi.RemoteException;

	/**
	 * Returns the information on Server Clusters defined on this system.
	 * 
	 * @param GetSystemServerListInput
	 *            parameters
	 * @return GetSystemServerListOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetSystemServerListResponse getSystemServerList(com.obvivio.schemas.actuate11.GetSystemServerList parameters)
			throws java.rmi.RemoteException;

	/**
	 * GetSystemMDSInfo operation
	 * 
	 * @param GetSystemMDSInfoInput
	 *            parameters
	 * @return GetSystemMDSInfoOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetSystemMDSInfoResponse getSystemMDSInfo(com.obvivio.schemas.actuate11.GetSystemMDSInfo parameters)
			throws java.rmi.RemoteException;

	/**
	 * Return a list of resource groups.
	 * 
	 * @param GetResourceGroupListInput
	 *            parameters
	 * @return GetResourceGroupListOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetResourceGroupListResponse getResourceGroupList(com.obvivio.schemas.actuate11.GetResourceGroupList parameters)
			throws java.rmi.RemoteException;

	/**
	 * createResourceGroup operation
	 * 
	 * @param createResourceGroupInput
	 *            parameters
	 * @return createResourceGroupOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.CreateResourceGroupResponse createResourceGroup(com.obvivio.schemas.actuate11.CreateResourceGroup parameters)
			throws java.rmi.RemoteException;

	/**
	 * updateResourceGroup operation
	 * 
	 * @param updateResourceGroupInput
	 *            parameters
	 * @return updateResourceGroupOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.UpdateResourceGroupResponse updateResourceGroup(com.obvivio.schemas.actuate11.UpdateResourceGroup parameters)
			throws java.rmi.RemoteException;

	/**
	 * deleteResourceGroup operation
	 * 
	 * @param deleteResourceGroupInput
	 *            parameters
	 * @return deleteResourceGroupOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.DeleteResourceGroupResponse deleteResourceGroup(com.obvivio.schemas.actuate11.DeleteResourceGroup parameters)
			throws java.rmi.RemoteException;

	/**
	 * getResourceGroupInfo operation
	 * 
	 * @param GetResourceGroupInfoInput
	 *            parameters
	 * @return GetResourceGroupInfoOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetResourceGroupInfoResponse getResourceGroupInfo(com.obvivio.schemas.actuate11.GetResourceGroupInfo parameters)
			throws java.rmi.RemoteException;

	/**
	 * Sets resource groups configuration of a specified server node
	 * 
	 * @param SetServerResourceGroupConfigurationInput
	 *            parameters
	 * @return SetServerResourceGroupConfigurationOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.SetServerResourceGroupConfigurationResponse setServerResourceGroupConfiguration(
			com.obvivio.schemas.actuate11.SetServerResourceGroupConfiguration parameters) throws java.rmi.RemoteException;

	/**
	 * Gets resource groups configuration info of a specified server node
	 * 
	 * @param GetServerResourceGroupConfigurationInput
	 *            parameters
	 * @return GetServerResourceGroupConfigurationOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetServerResourceGroupConfigurationResponse getServerResourceGroupConfiguration(
			com.obvivio.schemas.actuate11.GetServerResourceGroupConfiguration parameters) throws java.rmi.RemoteException;

	/**
	 * getAllCounterValues operation
	 * 
	 * @param GetAllCounterValuesInput
	 *            parameters
	 * @return GetAllCounterValuesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetAllCounterValuesResponse getAllCounterValues(com.obvivio.schemas.actuate11.GetAllCounterValues parameters)
			throws java.rmi.RemoteException;

	/**
	 * getAggregateLogFiles operation
	 * 
	 * @param GetAggregateLogFilesInput
	 *            parameters
	 * @return GetAggregateLogFilesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetAggregateLogFilesResponse getAggregateLogFiles(com.obvivio.schemas.actuate11.GetAggregateLogFiles parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get latest part of an aggregate log file currently being used. This
	 * operation returns empty response if the requested log file is not
	 * currently in use. The full content of a log file is split into multiple
	 * parts if it is too large, especially for the current log file.
	 * 
	 * @param GetLatestPartOfAggregateLogFileInput
	 *            parameters
	 * @return GetLatestPartOfAggregateLogFileOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetLatestPartOfAggregateLogFileResponse getLatestPartOfAggregateLogFile(
			com.obvivio.schemas.actuate11.GetLatestPartOfAggregateLogFile parameters) throws java.rmi.RemoteException;

	/**
	 * getCounterValues operation
	 * 
	 * @param GetCounterValuesInput
	 *            parameters
	 * @return GetCounterValuesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetCounterValuesResponse getCounterValues(com.obvivio.schemas.actuate11.GetCounterValues parameters)
			throws java.rmi.RemoteException;

	/**
	 * resetCounters operation
	 * 
	 * @param ResetCountersInput
	 *            parameters
	 * @return ResetCountersOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.ResetCountersResponse resetCounters(com.obvivio.schemas.actuate11.ResetCounters parameters)
			throws java.rmi.RemoteException;

	/**
	 * Get list of database connection types.
	 * 
	 * @param GetDatabaseConnectionTypesInput
	 *            parameters
	 * @return GetDatabaseConnectionTypesOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetDatabaseConnectionTypesResponse getDatabaseConnectionTypes(
			com.obvivio.schemas.actuate11.GetDatabaseConnectionTypes parameters) throws java.rmi.RemoteException;

	/**
	 * getDatabaseConnectionParameters operation
	 * 
	 * @param GetDatabaseConnectionParametersInput
	 *            parameters
	 * @return GetDatabaseConnectionParametersOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetDatabaseConnectionParametersResponse getDatabaseConnectionParameters(
			com.obvivio.schemas.actuate11.GetDatabaseConnectionParameters parameters) throws java.rmi.RemoteException;

	/**
	 * createDatabaseConnection operation
	 * 
	 * @param CreateDatabaseConnectionInput
	 *            parameters
	 * @return CreateDatabaseConnectionOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.CreateDatabaseConnectionResponse createDatabaseConnection(
			com.obvivio.schemas.actuate11.CreateDatabaseConnection parameters) throws java.rmi.RemoteException;

	/**
	 * updateDatabaseConnection operation
	 * 
	 * @param UpdateDatabaseConnectionInput
	 *            parameters
	 * @return UpdateDatabaseConnectionOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.UpdateDatabaseConnectionResponse updateDatabaseConnection(
			com.obvivio.schemas.actuate11.UpdateDatabaseConnection parameters) throws java.rmi.RemoteException;

	/**
	 * deleteDatabaseConnection operation
	 * 
	 * @param DeleteDatabaseConnectionInput
	 *            parameters
	 * @return DeleteDatabaseConnectionOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.DeleteDatabaseConnectionResponse deleteDatabaseConnection(
			com.obvivio.schemas.actuate11.DeleteDatabaseConnection parameters) throws java.rmi.RemoteException;

	/**
	 * getDatabaseConnectionDefinition operation
	 * 
	 * @param GetDatabaseConnectionDefinitionInput
	 *            parameters
	 * @return GetDatabaseConnectionDefinitionOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinitionResponse getDatabaseConnectionDefinition(
			com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinition parameters) throws java.rmi.RemoteException;

	/**
	 * createIOCache operation
	 * 
	 * @param CreateIOCacheInput
	 *            parameters
	 * @return CreateIOCacheOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.CreateIOCacheResponse createIOCache(com.obvivio.schemas.actuate11.CreateIOCache parameters)
			throws java.rmi.RemoteException;

	/**
	 * getIOCacheDefinition operation
	 * 
	 * @param GetIOCacheDefinitionInput
	 *            parameters
	 * @return GetIOCacheDefinitionOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetIOCacheDefinitionResponse getIOCacheDefinition(com.obvivio.schemas.actuate11.GetIOCacheDefinition parameters)
			throws java.rmi.RemoteException;

	/**
	 * updateIOCache operation
	 * 
	 * @param UpdateIOCacheInput
	 *            parameters
	 * @return UpdateIOCacheOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.UpdateIOCacheResponse updateIOCache(com.obvivio.schemas.actuate11.UpdateIOCache parameters)
			throws java.rmi.RemoteException;

	/**
	 * deleteIOCache operation
	 * 
	 * @param DeleteIOCacheInput
	 *            parameters
	 * @return DeleteIOCacheOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.DeleteIOCacheResponse deleteIOCache(com.obvivio.schemas.actuate11.DeleteIOCache parameters)
			throws java.rmi.RemoteException;

	/**
	 * Gets licenses terms.
	 * 
	 * @param GetLicenseTermsInput
	 *            parameters
	 * @return GetLicenseTermsOutput output
	 * @throws java.rmi.RemoteException
	 */
	com.obvivio.schemas.actuate11.GetLicenseTermsResponse getLicenseTerms(com.obvivio.schemas.actuate11.GetLicenseTerms parameters)
			throws java.rmi.RemoteException;
}
