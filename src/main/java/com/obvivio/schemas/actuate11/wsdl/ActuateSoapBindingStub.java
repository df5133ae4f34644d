/*
 * Client for the ActuateSoapPort operations. Each public method hands its one request bean to
 * invoke under its own method name and casts the converted reply to the declared response class.
 * The constructor passes ActuateSoapPort.class and the actuate11 namespace string to the base
 * class, which builds the operation table and bean mappings from the methods that interface
 * declares, so every name passed to invoke has to match such a method name exactly. Every call
 * needs an endpoint, and the first call also registers mappings for all request and response beans
 * and the beans nested in them.
 */
package com.obvivio.schemas.actuate11.wsdl;

/**
 * Axis client stub of the server SOAP port (ActuateSoapPort), sending each request as a
 * document/literal message.
 */
public class ActuateSoapBindingStub extends AbstractSoapBindingStub implements ActuateSoapPort {
    /**
     * A null service lets the base class create its own Axis Service; a null endpointURL is
     * accepted here but makes every operation throw NoEndPointException.
     */
    public ActuateSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(ActuateSoapPort.class, "http://schemas.obvivio.com/actuate11", endpointURL, service);
    }

    /**
     * Sends a CancelRequest body element, looked up under the key cancelRequest, and expects a
     * CancelRequestResponse element back.
     */
    public com.obvivio.schemas.actuate11.CancelRequestResponse cancelRequest(com.obvivio.schemas.actuate11.CancelRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CancelRequestResponse) invoke("cancelRequest", parameters);
    }

    /**
     * Differs from cancelRequest only by the trailing s; the key cancelRequests selects the
     * CancelRequests element and its own response class.
     */
    public com.obvivio.schemas.actuate11.CancelRequestsResponse cancelRequests(com.obvivio.schemas.actuate11.CancelRequests parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CancelRequestsResponse) invoke("cancelRequests", parameters);
    }

    /**
     * GetUpdatedObjects and GetUpdatedObjectsResponse are shared with the next three operations,
     * so collect maps these beans once for all four.
     */
    public com.obvivio.schemas.actuate11.GetUpdatedObjectsResponse getUpdatedObjects(com.obvivio.schemas.actuate11.GetUpdatedObjects parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetUpdatedObjectsResponse) invoke("getUpdatedObjects", parameters);
    }

    /**
     * Sends the same request and reply elements as getUpdatedObjects; only the operation name
     * getIVUpdatedObjects tells the two apart.
     */
    public com.obvivio.schemas.actuate11.GetUpdatedObjectsResponse getIVUpdatedObjects(com.obvivio.schemas.actuate11.GetUpdatedObjects parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetUpdatedObjectsResponse) invoke("getIVUpdatedObjects", parameters);
    }

    /**
     * Also sends GetUpdatedObjects; the key getDAUpdatedObjects picks this operation's
     * OperationDesc.
     */
    public com.obvivio.schemas.actuate11.GetUpdatedObjectsResponse getDAUpdatedObjects(com.obvivio.schemas.actuate11.GetUpdatedObjects parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetUpdatedObjectsResponse) invoke("getDAUpdatedObjects", parameters);
    }

    /**
     * The fourth operation over GetUpdatedObjects, looked up as getDashboardUpdatedObjects.
     */
    public com.obvivio.schemas.actuate11.GetUpdatedObjectsResponse getDashboardUpdatedObjects(com.obvivio.schemas.actuate11.GetUpdatedObjects parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetUpdatedObjectsResponse) invoke("getDashboardUpdatedObjects", parameters);
    }

    /**
     * Request element Login and reply element LoginResponse, both named after their classes'
     * simple names.
     */
    public com.obvivio.schemas.actuate11.LoginResponse login(com.obvivio.schemas.actuate11.Login parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.LoginResponse) invoke("login", parameters);
    }

    /**
     * The GetSAMLAuthnRequestResponse reply has already been converted by JavaUtils.convert before
     * this cast.
     */
    public com.obvivio.schemas.actuate11.GetSAMLAuthnRequestResponse getSAMLAuthnRequest(com.obvivio.schemas.actuate11.GetSAMLAuthnRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSAMLAuthnRequestResponse) invoke("getSAMLAuthnRequest", parameters);
    }

    /**
     * The key keeps the capital ID of verifyAuthID so that it matches the declared method name.
     */
    public com.obvivio.schemas.actuate11.VerifyAuthIDResponse verifyAuthID(com.obvivio.schemas.actuate11.VerifyAuthID parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.VerifyAuthIDResponse) invoke("verifyAuthID", parameters);
    }

    /**
     * Sends a GetSAMLLogoutRequest element; headers set on the stub go with it.
     */
    public com.obvivio.schemas.actuate11.GetSAMLLogoutRequestResponse getSAMLLogoutRequest(com.obvivio.schemas.actuate11.GetSAMLLogoutRequest parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSAMLLogoutRequestResponse) invoke("getSAMLLogoutRequest", parameters);
    }

    /**
     * A RemoteException returned by the call is thrown from here instead of reaching the cast.
     */
    public com.obvivio.schemas.actuate11.ProcessSAMLLogoutMessageResponse processSAMLLogoutMessage(com.obvivio.schemas.actuate11.ProcessSAMLLogoutMessage parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.ProcessSAMLLogoutMessageResponse) invoke("processSAMLLogoutMessage", parameters);
    }

    /**
     * The key getSPMetadata keeps the upper-case SP to match the port method.
     */
    public com.obvivio.schemas.actuate11.GetSPMetadataResponse getSPMetadata(com.obvivio.schemas.actuate11.GetSPMetadata parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSPMetadataResponse) invoke("getSPMetadata", parameters);
    }

    /**
     * Sends SetUserExtendedProperties; any beans nested in it were mapped when the stub was built.
     */
    public com.obvivio.schemas.actuate11.SetUserExtendedPropertiesResponse setUserExtendedProperties(com.obvivio.schemas.actuate11.SetUserExtendedProperties parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SetUserExtendedPropertiesResponse) invoke("setUserExtendedProperties", parameters);
    }

    /**
     * The getter counterpart of the previous operation, with its own GetUserExtendedProperties
     * request class.
     */
    public com.obvivio.schemas.actuate11.GetUserExtendedPropertiesResponse getUserExtendedProperties(com.obvivio.schemas.actuate11.GetUserExtendedProperties parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetUserExtendedPropertiesResponse) invoke("getUserExtendedProperties", parameters);
    }

    /**
     * The SetUserPreference element goes out as document/literal without xsi:type attributes.
     */
    public com.obvivio.schemas.actuate11.SetUserPreferenceResponse setUserPreference(com.obvivio.schemas.actuate11.SetUserPreference parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SetUserPreferenceResponse) invoke("setUserPreference", parameters);
    }

    /**
     * The reply element is GetUserPreferenceResponse, read back through the recorded return class.
     */
    public com.obvivio.schemas.actuate11.GetUserPreferenceResponse getUserPreference(com.obvivio.schemas.actuate11.GetUserPreference parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetUserPreferenceResponse) invoke("getUserPreference", parameters);
    }

    /**
     * Throws NoEndPointException before sending anything if the stub has no endpoint.
     */
    public com.obvivio.schemas.actuate11.GetCapabilityCategoriesResponse getCapabilityCategories(com.obvivio.schemas.actuate11.GetCapabilityCategories parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetCapabilityCategoriesResponse) invoke("getCapabilityCategories", parameters);
    }

    /**
     * Sends the GrantUserGroupCapabilities element under the key grantUserGroupCapabilities.
     */
    public com.obvivio.schemas.actuate11.GrantUserGroupCapabilitiesResponse grantUserGroupCapabilities(com.obvivio.schemas.actuate11.GrantUserGroupCapabilities parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GrantUserGroupCapabilitiesResponse) invoke("grantUserGroupCapabilities", parameters);
    }

    /**
     * Mirrors the grant operation with the RevokeUserGroupCapabilities request class.
     */
    public com.obvivio.schemas.actuate11.RevokeUserGroupCapabilitiesResponse revokeUserGroupCapabilities(com.obvivio.schemas.actuate11.RevokeUserGroupCapabilities parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.RevokeUserGroupCapabilitiesResponse) invoke("revokeUserGroupCapabilities", parameters);
    }

    /**
     * Request element GetCapabilities and reply element GetCapabilitiesResponse.
     */
    public com.obvivio.schemas.actuate11.GetCapabilitiesResponse getCapabilities(com.obvivio.schemas.actuate11.GetCapabilities parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetCapabilitiesResponse) invoke("getCapabilities", parameters);
    }

    /**
     * A separate operation from getCapabilities, with its own request class
     * GetCapabilitiesByCategory.
     */
    public com.obvivio.schemas.actuate11.GetCapabilitiesByCategoryResponse getCapabilitiesByCategory(com.obvivio.schemas.actuate11.GetCapabilitiesByCategory parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetCapabilitiesByCategoryResponse) invoke("getCapabilitiesByCategory", parameters);
    }

    /**
     * Sends GrantUserGroupProductAccess; the operation name must match the declared method
     * exactly.
     */
    public com.obvivio.schemas.actuate11.GrantUserGroupProductAccessResponse grantUserGroupProductAccess(com.obvivio.schemas.actuate11.GrantUserGroupProductAccess parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GrantUserGroupProductAccessResponse) invoke("grantUserGroupProductAccess", parameters);
    }

    /**
     * The revoke counterpart, sent as a RevokeUserGroupProductAccess element.
     */
    public com.obvivio.schemas.actuate11.RevokeUserGroupProductAccessResponse revokeUserGroupProductAccess(com.obvivio.schemas.actuate11.RevokeUserGroupProductAccess parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.RevokeUserGroupProductAccessResponse) invoke("revokeUserGroupProductAccess", parameters);
    }

    /**
     * The reply bean GetUserGroupProductAccessResponse is cast after conversion.
     */
    public com.obvivio.schemas.actuate11.GetUserGroupProductAccessResponse getUserGroupProductAccess(com.obvivio.schemas.actuate11.GetUserGroupProductAccess parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetUserGroupProductAccessResponse) invoke("getUserGroupProductAccess", parameters);
    }

    /**
     * Sends SetUserGroupExtendedProperties in the shared namespace.
     */
    public com.obvivio.schemas.actuate11.SetUserGroupExtendedPropertiesResponse setUserGroupExtendedProperties(com.obvivio.schemas.actuate11.SetUserGroupExtendedProperties parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SetUserGroupExtendedPropertiesResponse) invoke("setUserGroupExtendedProperties", parameters);
    }

    /**
     * The GetUserGroupExtendedProperties request gets its reply under the
     * GetUserGroupExtendedPropertiesResponse element.
     */
    public com.obvivio.schemas.actuate11.GetUserGroupExtendedPropertiesResponse getUserGroupExtendedProperties(com.obvivio.schemas.actuate11.GetUserGroupExtendedProperties parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetUserGroupExtendedPropertiesResponse) invoke("getUserGroupExtendedProperties", parameters);
    }

    /**
     * The key getFileACL keeps the upper-case ACL of the declared method.
     */
    public com.obvivio.schemas.actuate11.GetFileACLResponse getFileACL(com.obvivio.schemas.actuate11.GetFileACL parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetFileACLResponse) invoke("getFileACL", parameters);
    }

    /**
     * The key getChannelACL likewise keeps the upper-case ACL.
     */
    public com.obvivio.schemas.actuate11.GetChannelACLResponse getChannelACL(com.obvivio.schemas.actuate11.GetChannelACL parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetChannelACLResponse) invoke("getChannelACL", parameters);
    }

    /**
     * Sends GetFileCreationACL and casts the converted GetFileCreationACLResponse.
     */
    public com.obvivio.schemas.actuate11.GetFileCreationACLResponse getFileCreationACL(com.obvivio.schemas.actuate11.GetFileCreationACL parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetFileCreationACLResponse) invoke("getFileCreationACL", parameters);
    }

    /**
     * Request element GetConnectionProperties, one bean sent as the whole body.
     */
    public com.obvivio.schemas.actuate11.GetConnectionPropertiesResponse getConnectionProperties(com.obvivio.schemas.actuate11.GetConnectionProperties parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetConnectionPropertiesResponse) invoke("getConnectionProperties", parameters);
    }

    /**
     * Sends GetConnectionPropertyAssignees under its own operation key.
     */
    public com.obvivio.schemas.actuate11.GetConnectionPropertyAssigneesResponse getConnectionPropertyAssignees(com.obvivio.schemas.actuate11.GetConnectionPropertyAssignees parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetConnectionPropertyAssigneesResponse) invoke("getConnectionPropertyAssignees", parameters);
    }

    /**
     * The setter counterpart of getConnectionProperties, with the SetConnectionProperties request
     * class.
     */
    public com.obvivio.schemas.actuate11.SetConnectionPropertiesResponse setConnectionProperties(com.obvivio.schemas.actuate11.SetConnectionProperties parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SetConnectionPropertiesResponse) invoke("setConnectionProperties", parameters);
    }

    /**
     * Sends an Administrate element; any bean reachable from its fields was registered on the
     * first call.
     */
    public com.obvivio.schemas.actuate11.AdministrateResponse administrate(com.obvivio.schemas.actuate11.Administrate parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.AdministrateResponse) invoke("administrate", parameters);
    }

    /**
     * Request element SelectUsers and reply element SelectUsersResponse.
     */
    public com.obvivio.schemas.actuate11.SelectUsersResponse selectUsers(com.obvivio.schemas.actuate11.SelectUsers parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SelectUsersResponse) invoke("selectUsers", parameters);
    }

    /**
     * Sends GetUserLicenseOptions under the key getUserLicenseOptions.
     */
    public com.obvivio.schemas.actuate11.GetUserLicenseOptionsResponse getUserLicenseOptions(com.obvivio.schemas.actuate11.GetUserLicenseOptions parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetUserLicenseOptionsResponse) invoke("getUserLicenseOptions", parameters);
    }

    /**
     * Sends SelectGroups; the reply arrives as a SelectGroupsResponse.
     */
    public com.obvivio.schemas.actuate11.SelectGroupsResponse selectGroups(com.obvivio.schemas.actuate11.SelectGroups parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SelectGroupsResponse) invoke("selectGroups", parameters);
    }

    /**
     * Request element SelectRoles, looked up as selectRoles.
     */
    public com.obvivio.schemas.actuate11.SelectRolesResponse selectRoles(com.obvivio.schemas.actuate11.SelectRoles parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SelectRolesResponse) invoke("selectRoles", parameters);
    }

    /**
     * Separate from selectUsers and selectGroups, with its own SelectUserGroups class.
     */
    public com.obvivio.schemas.actuate11.SelectUserGroupsResponse selectUserGroups(com.obvivio.schemas.actuate11.SelectUserGroups parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SelectUserGroupsResponse) invoke("selectUserGroups", parameters);
    }

    /**
     * Sends SelectChannels and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.SelectChannelsResponse selectChannels(com.obvivio.schemas.actuate11.SelectChannels parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SelectChannelsResponse) invoke("selectChannels", parameters);
    }

    /**
     * Request element SelectFileTypes and reply element SelectFileTypesResponse.
     */
    public com.obvivio.schemas.actuate11.SelectFileTypesResponse selectFileTypes(com.obvivio.schemas.actuate11.SelectFileTypes parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SelectFileTypesResponse) invoke("selectFileTypes", parameters);
    }

    /**
     * Sends GetSystemPrinters under the key getSystemPrinters.
     */
    public com.obvivio.schemas.actuate11.GetSystemPrintersResponse getSystemPrinters(com.obvivio.schemas.actuate11.GetSystemPrinters parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSystemPrintersResponse) invoke("getSystemPrinters", parameters);
    }

    /**
     * Sends GetUserPrinterOptions; stub headers go with it.
     */
    public com.obvivio.schemas.actuate11.GetUserPrinterOptionsResponse getUserPrinterOptions(com.obvivio.schemas.actuate11.GetUserPrinterOptions parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetUserPrinterOptionsResponse) invoke("getUserPrinterOptions", parameters);
    }

    /**
     * Request element GetVolumeProperties in the actuate11 namespace.
     */
    public com.obvivio.schemas.actuate11.GetVolumePropertiesResponse getVolumeProperties(com.obvivio.schemas.actuate11.GetVolumeProperties parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetVolumePropertiesResponse) invoke("getVolumeProperties", parameters);
    }

    /**
     * Sends ExecuteVolumeCommand and returns an ExecuteVolumeCommandResponse.
     */
    public com.obvivio.schemas.actuate11.ExecuteVolumeCommandResponse executeVolumeCommand(com.obvivio.schemas.actuate11.ExecuteVolumeCommand parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.ExecuteVolumeCommandResponse) invoke("executeVolumeCommand", parameters);
    }

    /**
     * Sends GetUserLoadingStatus under its own operation key.
     */
    public com.obvivio.schemas.actuate11.GetUserLoadingStatusResponse getUserLoadingStatus(com.obvivio.schemas.actuate11.GetUserLoadingStatus parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetUserLoadingStatusResponse) invoke("getUserLoadingStatus", parameters);
    }

    /**
     * Request element CallOpenSecurityLibrary; the key callOpenSecurityLibrary matches the method
     * name.
     */
    public com.obvivio.schemas.actuate11.CallOpenSecurityLibraryResponse callOpenSecurityLibrary(com.obvivio.schemas.actuate11.CallOpenSecurityLibrary parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CallOpenSecurityLibraryResponse) invoke("callOpenSecurityLibrary", parameters);
    }

    /**
     * Even this operation sends a Ping request bean and needs an endpoint.
     */
    public com.obvivio.schemas.actuate11.PingResponse ping(com.obvivio.schemas.actuate11.Ping parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.PingResponse) invoke("ping", parameters);
    }

    /**
     * Sends an InstallApp element and casts the InstallAppResponse.
     */
    public com.obvivio.schemas.actuate11.InstallAppResponse installApp(com.obvivio.schemas.actuate11.InstallApp parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.InstallAppResponse) invoke("installApp", parameters);
    }

    /**
     * Attachments in the reply are extracted by invoke before the DownloadFileResponse is
     * returned.
     */
    public com.obvivio.schemas.actuate11.DownloadFileResponse downloadFile(com.obvivio.schemas.actuate11.DownloadFile parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.DownloadFileResponse) invoke("downloadFile", parameters);
    }

    /**
     * Attachments added to the stub beforehand are sent along with the UploadFile element.
     */
    public com.obvivio.schemas.actuate11.UploadFileResponse uploadFile(com.obvivio.schemas.actuate11.UploadFile parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.UploadFileResponse) invoke("uploadFile", parameters);
    }

    /**
     * Request element SelectFiles and reply element SelectFilesResponse.
     */
    public com.obvivio.schemas.actuate11.SelectFilesResponse selectFiles(com.obvivio.schemas.actuate11.SelectFiles parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SelectFilesResponse) invoke("selectFiles", parameters);
    }

    /**
     * Sends GetFolderItems under the key getFolderItems.
     */
    public com.obvivio.schemas.actuate11.GetFolderItemsResponse getFolderItems(com.obvivio.schemas.actuate11.GetFolderItems parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetFolderItemsResponse) invoke("getFolderItems", parameters);
    }

    /**
     * Sends CheckReportResources and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.CheckReportResourcesResponse checkReportResources(com.obvivio.schemas.actuate11.CheckReportResources parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CheckReportResourcesResponse) invoke("checkReportResources", parameters);
    }

    /**
     * Request element GetFileDetails, answered by GetFileDetailsResponse.
     */
    public com.obvivio.schemas.actuate11.GetFileDetailsResponse getFileDetails(com.obvivio.schemas.actuate11.GetFileDetails parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetFileDetailsResponse) invoke("getFileDetails", parameters);
    }

    /**
     * Sends GetFileTypeParameterDefinitions under its full method name.
     */
    public com.obvivio.schemas.actuate11.GetFileTypeParameterDefinitionsResponse getFileTypeParameterDefinitions(com.obvivio.schemas.actuate11.GetFileTypeParameterDefinitions parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetFileTypeParameterDefinitionsResponse) invoke("getFileTypeParameterDefinitions", parameters);
    }

    /**
     * Sends ExtractParameterDefinitionsFromFile; any attachments set on the stub travel with it.
     */
    public com.obvivio.schemas.actuate11.ExtractParameterDefinitionsFromFileResponse extractParameterDefinitionsFromFile(com.obvivio.schemas.actuate11.ExtractParameterDefinitionsFromFile parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.ExtractParameterDefinitionsFromFileResponse) invoke("extractParameterDefinitionsFromFile", parameters);
    }

    /**
     * The opposite direction of the previous operation, with its own
     * ExportParameterDefinitionsToFile class.
     */
    public com.obvivio.schemas.actuate11.ExportParameterDefinitionsToFileResponse exportParameterDefinitionsToFile(com.obvivio.schemas.actuate11.ExportParameterDefinitionsToFile parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.ExportParameterDefinitionsToFileResponse) invoke("exportParameterDefinitionsToFile", parameters);
    }

    /**
     * Request element SelectJobNotices, looked up as selectJobNotices.
     */
    public com.obvivio.schemas.actuate11.SelectJobNoticesResponse selectJobNotices(com.obvivio.schemas.actuate11.SelectJobNotices parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SelectJobNoticesResponse) invoke("selectJobNotices", parameters);
    }

    /**
     * Sends SelectJobs and casts the converted SelectJobsResponse.
     */
    public com.obvivio.schemas.actuate11.SelectJobsResponse selectJobs(com.obvivio.schemas.actuate11.SelectJobs parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SelectJobsResponse) invoke("selectJobs", parameters);
    }

    /**
     * Sends SelectJobSchedules under its own operation key.
     */
    public com.obvivio.schemas.actuate11.SelectJobSchedulesResponse selectJobSchedules(com.obvivio.schemas.actuate11.SelectJobSchedules parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SelectJobSchedulesResponse) invoke("selectJobSchedules", parameters);
    }

    /**
     * Request element GetJobDetails and reply element GetJobDetailsResponse.
     */
    public com.obvivio.schemas.actuate11.GetJobDetailsResponse getJobDetails(com.obvivio.schemas.actuate11.GetJobDetails parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetJobDetailsResponse) invoke("getJobDetails", parameters);
    }

    /**
     * A separate operation from getJobDetails, with its own GetNoticeJobDetails request class.
     */
    public com.obvivio.schemas.actuate11.GetNoticeJobDetailsResponse getNoticeJobDetails(com.obvivio.schemas.actuate11.GetNoticeJobDetails parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetNoticeJobDetailsResponse) invoke("getNoticeJobDetails", parameters);
    }

    /**
     * Sends GetQuery; the reply comes back as a GetQueryResponse.
     */
    public com.obvivio.schemas.actuate11.GetQueryResponse getQuery(com.obvivio.schemas.actuate11.GetQuery parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetQueryResponse) invoke("getQuery", parameters);
    }

    /**
     * Request element GetReportParameters in the shared namespace.
     */
    public com.obvivio.schemas.actuate11.GetReportParametersResponse getReportParameters(com.obvivio.schemas.actuate11.GetReportParameters parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetReportParametersResponse) invoke("getReportParameters", parameters);
    }

    /**
     * Sends CreateParameterValuesFile under the key createParameterValuesFile.
     */
    public com.obvivio.schemas.actuate11.CreateParameterValuesFileResponse createParameterValuesFile(com.obvivio.schemas.actuate11.CreateParameterValuesFile parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CreateParameterValuesFileResponse) invoke("createParameterValuesFile", parameters);
    }

    /**
     * Sends CreateQuery and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.CreateQueryResponse createQuery(com.obvivio.schemas.actuate11.CreateQuery parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CreateQueryResponse) invoke("createQuery", parameters);
    }

    /**
     * Request element ExecuteReport and reply element ExecuteReportResponse.
     */
    public com.obvivio.schemas.actuate11.ExecuteReportResponse executeReport(com.obvivio.schemas.actuate11.ExecuteReport parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.ExecuteReportResponse) invoke("executeReport", parameters);
    }

    /**
     * Sends WaitForExecuteReport, keyed by its full method name.
     */
    public com.obvivio.schemas.actuate11.WaitForExecuteReportResponse waitForExecuteReport(com.obvivio.schemas.actuate11.WaitForExecuteReport parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.WaitForExecuteReportResponse) invoke("waitForExecuteReport", parameters);
    }

    /**
     * Sends CancelReport; a RemoteException reply is thrown, not cast.
     */
    public com.obvivio.schemas.actuate11.CancelReportResponse cancelReport(com.obvivio.schemas.actuate11.CancelReport parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CancelReportResponse) invoke("cancelReport", parameters);
    }

    /**
     * Request element ExecuteQuery, looked up as executeQuery.
     */
    public com.obvivio.schemas.actuate11.ExecuteQueryResponse executeQuery(com.obvivio.schemas.actuate11.ExecuteQuery parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.ExecuteQueryResponse) invoke("executeQuery", parameters);
    }

    /**
     * Sends PrintReport and casts the PrintReportResponse.
     */
    public com.obvivio.schemas.actuate11.PrintReportResponse printReport(com.obvivio.schemas.actuate11.PrintReport parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.PrintReportResponse) invoke("printReport", parameters);
    }

    /**
     * Request element SubmitJob and reply element SubmitJobResponse.
     */
    public com.obvivio.schemas.actuate11.SubmitJobResponse submitJob(com.obvivio.schemas.actuate11.SubmitJob parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SubmitJobResponse) invoke("submitJob", parameters);
    }

    /**
     * Sends CancelJob under its own key, distinct from cancelRequest and cancelReport.
     */
    public com.obvivio.schemas.actuate11.CancelJobResponse cancelJob(com.obvivio.schemas.actuate11.CancelJob parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CancelJobResponse) invoke("cancelJob", parameters);
    }

    /**
     * Sends GetInfoObject and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.GetInfoObjectResponse getInfoObject(com.obvivio.schemas.actuate11.GetInfoObject parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetInfoObjectResponse) invoke("getInfoObject", parameters);
    }

    /**
     * Request element OpenInfoObject, looked up as openInfoObject.
     */
    public com.obvivio.schemas.actuate11.OpenInfoObjectResponse openInfoObject(com.obvivio.schemas.actuate11.OpenInfoObject parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.OpenInfoObjectResponse) invoke("openInfoObject", parameters);
    }

    /**
     * Sends CloseInfoObject, paired by name with openInfoObject but mapped on its own.
     */
    public com.obvivio.schemas.actuate11.CloseInfoObjectResponse closeInfoObject(com.obvivio.schemas.actuate11.CloseInfoObject parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CloseInfoObjectResponse) invoke("closeInfoObject", parameters);
    }

    /**
     * Sends GetDocumentConversionOptions under its full method name.
     */
    public com.obvivio.schemas.actuate11.GetDocumentConversionOptionsResponse getDocumentConversionOptions(com.obvivio.schemas.actuate11.GetDocumentConversionOptions parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetDocumentConversionOptionsResponse) invoke("getDocumentConversionOptions", parameters);
    }

    /**
     * Request element SaveTransientReport and reply element SaveTransientReportResponse.
     */
    public com.obvivio.schemas.actuate11.SaveTransientReportResponse saveTransientReport(com.obvivio.schemas.actuate11.SaveTransientReport parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SaveTransientReportResponse) invoke("saveTransientReport", parameters);
    }

    /**
     * Sends GetParameterPickList and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.GetParameterPickListResponse getParameterPickList(com.obvivio.schemas.actuate11.GetParameterPickList parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetParameterPickListResponse) invoke("getParameterPickList", parameters);
    }

    /**
     * Request element SelectJavaReportPage, a separate operation from selectPage.
     */
    public com.obvivio.schemas.actuate11.SelectJavaReportPageResponse selectJavaReportPage(com.obvivio.schemas.actuate11.SelectJavaReportPage parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SelectJavaReportPageResponse) invoke("selectJavaReportPage", parameters);
    }

    /**
     * The key and class names both spell Embeded, and the key has to stay identical to the
     * declared method name.
     */
    public com.obvivio.schemas.actuate11.GetJavaReportEmbededComponentResponse getJavaReportEmbededComponent(com.obvivio.schemas.actuate11.GetJavaReportEmbededComponent parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetJavaReportEmbededComponentResponse) invoke("getJavaReportEmbededComponent", parameters);
    }

    /**
     * Sends SelectPage under the key selectPage.
     */
    public com.obvivio.schemas.actuate11.SelectPageResponse selectPage(com.obvivio.schemas.actuate11.SelectPage parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SelectPageResponse) invoke("selectPage", parameters);
    }

    /**
     * Request element GetContent and reply element GetContentResponse.
     */
    public com.obvivio.schemas.actuate11.GetContentResponse getContent(com.obvivio.schemas.actuate11.GetContent parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetContentResponse) invoke("getContent", parameters);
    }

    /**
     * Spelled Embedded here, unlike getJavaReportEmbededComponent; each key matches its own
     * method.
     */
    public com.obvivio.schemas.actuate11.GetEmbeddedComponentResponse getEmbeddedComponent(com.obvivio.schemas.actuate11.GetEmbeddedComponent parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetEmbeddedComponentResponse) invoke("getEmbeddedComponent", parameters);
    }

    /**
     * Sends GetDynamicData and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.GetDynamicDataResponse getDynamicData(com.obvivio.schemas.actuate11.GetDynamicData parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetDynamicDataResponse) invoke("getDynamicData", parameters);
    }

    /**
     * Request element GetStaticData, looked up as getStaticData.
     */
    public com.obvivio.schemas.actuate11.GetStaticDataResponse getStaticData(com.obvivio.schemas.actuate11.GetStaticData parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetStaticDataResponse) invoke("getStaticData", parameters);
    }

    /**
     * Sends GetStyleSheet under its own operation key.
     */
    public com.obvivio.schemas.actuate11.GetStyleSheetResponse getStyleSheet(com.obvivio.schemas.actuate11.GetStyleSheet parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetStyleSheetResponse) invoke("getStyleSheet", parameters);
    }

    /**
     * The key getJavaReportTOC keeps the upper-case TOC of the declared method.
     */
    public com.obvivio.schemas.actuate11.GetJavaReportTOCResponse getJavaReportTOC(com.obvivio.schemas.actuate11.GetJavaReportTOC parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetJavaReportTOCResponse) invoke("getJavaReportTOC", parameters);
    }

    /**
     * Sends GetTOC, separate from getJavaReportTOC.
     */
    public com.obvivio.schemas.actuate11.GetTOCResponse getTOC(com.obvivio.schemas.actuate11.GetTOC parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetTOCResponse) invoke("getTOC", parameters);
    }

    /**
     * Request element GetPageCount and reply element GetPageCountResponse.
     */
    public com.obvivio.schemas.actuate11.GetPageCountResponse getPageCount(com.obvivio.schemas.actuate11.GetPageCount parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetPageCountResponse) invoke("getPageCount", parameters);
    }

    /**
     * Sends GetFormats and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.GetFormatsResponse getFormats(com.obvivio.schemas.actuate11.GetFormats parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetFormatsResponse) invoke("getFormats", parameters);
    }

    /**
     * Request element SearchReport, looked up as searchReport.
     */
    public com.obvivio.schemas.actuate11.SearchReportResponse searchReport(com.obvivio.schemas.actuate11.SearchReport parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SearchReportResponse) invoke("searchReport", parameters);
    }

    /**
     * Sends GetCustomFormat under its own operation key.
     */
    public com.obvivio.schemas.actuate11.GetCustomFormatResponse getCustomFormat(com.obvivio.schemas.actuate11.GetCustomFormat parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetCustomFormatResponse) invoke("getCustomFormat", parameters);
    }

    /**
     * Reply attachments are extracted by invoke before this DownloadTransientFileResponse is
     * returned.
     */
    public com.obvivio.schemas.actuate11.DownloadTransientFileResponse downloadTransientFile(com.obvivio.schemas.actuate11.DownloadTransientFile parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.DownloadTransientFileResponse) invoke("downloadTransientFile", parameters);
    }

    /**
     * Sends FetchInfoObjectData and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.FetchInfoObjectDataResponse fetchInfoObjectData(com.obvivio.schemas.actuate11.FetchInfoObjectData parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.FetchInfoObjectDataResponse) invoke("fetchInfoObjectData", parameters);
    }

    /**
     * The key starts with a lower-case o as in oDBOTunnel, while the element name comes from the
     * class ODBOTunnel.
     */
    public com.obvivio.schemas.actuate11.ODBOTunnelResponse oDBOTunnel(com.obvivio.schemas.actuate11.ODBOTunnel parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.ODBOTunnelResponse) invoke("oDBOTunnel", parameters);
    }

    /**
     * Request element SaveSearch and reply element SaveSearchResponse.
     */
    public com.obvivio.schemas.actuate11.SaveSearchResponse saveSearch(com.obvivio.schemas.actuate11.SaveSearch parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SaveSearchResponse) invoke("saveSearch", parameters);
    }

    /**
     * Sends GetSavedSearch under the key getSavedSearch.
     */
    public com.obvivio.schemas.actuate11.GetSavedSearchResponse getSavedSearch(com.obvivio.schemas.actuate11.GetSavedSearch parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSavedSearchResponse) invoke("getSavedSearch", parameters);
    }

    /**
     * Request element GetPageNumber, separate from getPageCount.
     */
    public com.obvivio.schemas.actuate11.GetPageNumberResponse getPageNumber(com.obvivio.schemas.actuate11.GetPageNumber parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetPageNumberResponse) invoke("getPageNumber", parameters);
    }

    /**
     * Sends GetMetaData and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.GetMetaDataResponse getMetaData(com.obvivio.schemas.actuate11.GetMetaData parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetMetaDataResponse) invoke("getMetaData", parameters);
    }

    /**
     * Request element DataExtraction and reply element DataExtractionResponse.
     */
    public com.obvivio.schemas.actuate11.DataExtractionResponse dataExtraction(com.obvivio.schemas.actuate11.DataExtraction parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.DataExtractionResponse) invoke("dataExtraction", parameters);
    }

    /**
     * Sends GetCubeMetaData, a separate operation from getMetaData.
     */
    public com.obvivio.schemas.actuate11.GetCubeMetaDataResponse getCubeMetaData(com.obvivio.schemas.actuate11.GetCubeMetaData parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetCubeMetaDataResponse) invoke("getCubeMetaData", parameters);
    }

    /**
     * Request element CubeExtraction, looked up as cubeExtraction.
     */
    public com.obvivio.schemas.actuate11.CubeExtractionResponse cubeExtraction(com.obvivio.schemas.actuate11.CubeExtraction parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CubeExtractionResponse) invoke("cubeExtraction", parameters);
    }

    /**
     * Sends GetDataExtractionFormats under its full method name.
     */
    public com.obvivio.schemas.actuate11.GetDataExtractionFormatsResponse getDataExtractionFormats(com.obvivio.schemas.actuate11.GetDataExtractionFormats parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetDataExtractionFormatsResponse) invoke("getDataExtractionFormats", parameters);
    }

    /**
     * Request element GetBookmarks and reply element GetBookmarksResponse.
     */
    public com.obvivio.schemas.actuate11.GetBookmarksResponse getBookmarks(com.obvivio.schemas.actuate11.GetBookmarks parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetBookmarksResponse) invoke("getBookmarks", parameters);
    }

    /**
     * Sends GetFactoryServiceInfo and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.GetFactoryServiceInfoResponse getFactoryServiceInfo(com.obvivio.schemas.actuate11.GetFactoryServiceInfo parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetFactoryServiceInfoResponse) invoke("getFactoryServiceInfo", parameters);
    }

    /**
     * Request element GetSyncJobInfo, looked up as getSyncJobInfo.
     */
    public com.obvivio.schemas.actuate11.GetSyncJobInfoResponse getSyncJobInfo(com.obvivio.schemas.actuate11.GetSyncJobInfo parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSyncJobInfoResponse) invoke("getSyncJobInfo", parameters);
    }

    /**
     * Sends GetFactoryServiceJobs under its own operation key.
     */
    public com.obvivio.schemas.actuate11.GetFactoryServiceJobsResponse getFactoryServiceJobs(com.obvivio.schemas.actuate11.GetFactoryServiceJobs parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetFactoryServiceJobsResponse) invoke("getFactoryServiceJobs", parameters);
    }

    /**
     * Request element GetSystemVolumeNames and reply element GetSystemVolumeNamesResponse.
     */
    public com.obvivio.schemas.actuate11.GetSystemVolumeNamesResponse getSystemVolumeNames(com.obvivio.schemas.actuate11.GetSystemVolumeNames parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSystemVolumeNamesResponse) invoke("getSystemVolumeNames", parameters);
    }

    /**
     * Sends GetSystemInfo and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.GetSystemInfoResponse getSystemInfo(com.obvivio.schemas.actuate11.GetSystemInfo parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSystemInfoResponse) invoke("getSystemInfo", parameters);
    }

    /**
     * A separate operation from login, with its own SystemLogin request class.
     */
    public com.obvivio.schemas.actuate11.SystemLoginResponse systemLogin(com.obvivio.schemas.actuate11.SystemLogin parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SystemLoginResponse) invoke("systemLogin", parameters);
    }

    /**
     * Sends GetSystemServerList under the key getSystemServerList.
     */
    public com.obvivio.schemas.actuate11.GetSystemServerListResponse getSystemServerList(com.obvivio.schemas.actuate11.GetSystemServerList parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSystemServerListResponse) invoke("getSystemServerList", parameters);
    }

    /**
     * The key getSystemMDSInfo keeps the upper-case MDS of the declared method.
     */
    public com.obvivio.schemas.actuate11.GetSystemMDSInfoResponse getSystemMDSInfo(com.obvivio.schemas.actuate11.GetSystemMDSInfo parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetSystemMDSInfoResponse) invoke("getSystemMDSInfo", parameters);
    }

    /**
     * Request element GetResourceGroupList and reply element GetResourceGroupListResponse.
     */
    public com.obvivio.schemas.actuate11.GetResourceGroupListResponse getResourceGroupList(com.obvivio.schemas.actuate11.GetResourceGroupList parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetResourceGroupListResponse) invoke("getResourceGroupList", parameters);
    }

    /**
     * Sends CreateResourceGroup; headers set on the stub go with it.
     */
    public com.obvivio.schemas.actuate11.CreateResourceGroupResponse createResourceGroup(com.obvivio.schemas.actuate11.CreateResourceGroup parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CreateResourceGroupResponse) invoke("createResourceGroup", parameters);
    }

    /**
     * Sends UpdateResourceGroup under its own key.
     */
    public com.obvivio.schemas.actuate11.UpdateResourceGroupResponse updateResourceGroup(com.obvivio.schemas.actuate11.UpdateResourceGroup parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.UpdateResourceGroupResponse) invoke("updateResourceGroup", parameters);
    }

    /**
     * Request element DeleteResourceGroup, looked up as deleteResourceGroup.
     */
    public com.obvivio.schemas.actuate11.DeleteResourceGroupResponse deleteResourceGroup(com.obvivio.schemas.actuate11.DeleteResourceGroup parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.DeleteResourceGroupResponse) invoke("deleteResourceGroup", parameters);
    }

    /**
     * Sends GetResourceGroupInfo and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.GetResourceGroupInfoResponse getResourceGroupInfo(com.obvivio.schemas.actuate11.GetResourceGroupInfo parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetResourceGroupInfoResponse) invoke("getResourceGroupInfo", parameters);
    }

    /**
     * Sends SetServerResourceGroupConfiguration under its full method name.
     */
    public com.obvivio.schemas.actuate11.SetServerResourceGroupConfigurationResponse setServerResourceGroupConfiguration(com.obvivio.schemas.actuate11.SetServerResourceGroupConfiguration parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.SetServerResourceGroupConfigurationResponse) invoke("setServerResourceGroupConfiguration", parameters);
    }

    /**
     * The getter counterpart of the previous operation, with its own request class.
     */
    public com.obvivio.schemas.actuate11.GetServerResourceGroupConfigurationResponse getServerResourceGroupConfiguration(com.obvivio.schemas.actuate11.GetServerResourceGroupConfiguration parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetServerResourceGroupConfigurationResponse) invoke("getServerResourceGroupConfiguration", parameters);
    }

    /**
     * Request element GetAllCounterValues, separate from getCounterValues.
     */
    public com.obvivio.schemas.actuate11.GetAllCounterValuesResponse getAllCounterValues(com.obvivio.schemas.actuate11.GetAllCounterValues parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetAllCounterValuesResponse) invoke("getAllCounterValues", parameters);
    }

    /**
     * Sends GetAggregateLogFiles and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.GetAggregateLogFilesResponse getAggregateLogFiles(com.obvivio.schemas.actuate11.GetAggregateLogFiles parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetAggregateLogFilesResponse) invoke("getAggregateLogFiles", parameters);
    }

    /**
     * Request element GetLatestPartOfAggregateLogFile, keyed by its full method name.
     */
    public com.obvivio.schemas.actuate11.GetLatestPartOfAggregateLogFileResponse getLatestPartOfAggregateLogFile(com.obvivio.schemas.actuate11.GetLatestPartOfAggregateLogFile parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetLatestPartOfAggregateLogFileResponse) invoke("getLatestPartOfAggregateLogFile", parameters);
    }

    /**
     * Sends GetCounterValues under the key getCounterValues.
     */
    public com.obvivio.schemas.actuate11.GetCounterValuesResponse getCounterValues(com.obvivio.schemas.actuate11.GetCounterValues parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetCounterValuesResponse) invoke("getCounterValues", parameters);
    }

    /**
     * Request element ResetCounters and reply element ResetCountersResponse.
     */
    public com.obvivio.schemas.actuate11.ResetCountersResponse resetCounters(com.obvivio.schemas.actuate11.ResetCounters parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.ResetCountersResponse) invoke("resetCounters", parameters);
    }

    /**
     * Sends GetDatabaseConnectionTypes and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.GetDatabaseConnectionTypesResponse getDatabaseConnectionTypes(com.obvivio.schemas.actuate11.GetDatabaseConnectionTypes parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetDatabaseConnectionTypesResponse) invoke("getDatabaseConnectionTypes", parameters);
    }

    /**
     * Request element GetDatabaseConnectionParameters, looked up under its method name.
     */
    public com.obvivio.schemas.actuate11.GetDatabaseConnectionParametersResponse getDatabaseConnectionParameters(com.obvivio.schemas.actuate11.GetDatabaseConnectionParameters parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetDatabaseConnectionParametersResponse) invoke("getDatabaseConnectionParameters", parameters);
    }

    /**
     * Sends CreateDatabaseConnection; any beans nested in it were registered on the first call.
     */
    public com.obvivio.schemas.actuate11.CreateDatabaseConnectionResponse createDatabaseConnection(com.obvivio.schemas.actuate11.CreateDatabaseConnection parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CreateDatabaseConnectionResponse) invoke("createDatabaseConnection", parameters);
    }

    /**
     * Sends UpdateDatabaseConnection under its own operation key.
     */
    public com.obvivio.schemas.actuate11.UpdateDatabaseConnectionResponse updateDatabaseConnection(com.obvivio.schemas.actuate11.UpdateDatabaseConnection parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.UpdateDatabaseConnectionResponse) invoke("updateDatabaseConnection", parameters);
    }

    /**
     * Request element DeleteDatabaseConnection and reply element DeleteDatabaseConnectionResponse.
     */
    public com.obvivio.schemas.actuate11.DeleteDatabaseConnectionResponse deleteDatabaseConnection(com.obvivio.schemas.actuate11.DeleteDatabaseConnection parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.DeleteDatabaseConnectionResponse) invoke("deleteDatabaseConnection", parameters);
    }

    /**
     * Sends GetDatabaseConnectionDefinition and casts the converted reply.
     */
    public com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinitionResponse getDatabaseConnectionDefinition(com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinition parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetDatabaseConnectionDefinitionResponse) invoke("getDatabaseConnectionDefinition", parameters);
    }

    /**
     * The key createIOCache keeps the upper-case IO of the declared method.
     */
    public com.obvivio.schemas.actuate11.CreateIOCacheResponse createIOCache(com.obvivio.schemas.actuate11.CreateIOCache parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.CreateIOCacheResponse) invoke("createIOCache", parameters);
    }

    /**
     * Sends GetIOCacheDefinition under its full method name.
     */
    public com.obvivio.schemas.actuate11.GetIOCacheDefinitionResponse getIOCacheDefinition(com.obvivio.schemas.actuate11.GetIOCacheDefinition parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetIOCacheDefinitionResponse) invoke("getIOCacheDefinition", parameters);
    }

    /**
     * Request element UpdateIOCache and reply element UpdateIOCacheResponse.
     */
    public com.obvivio.schemas.actuate11.UpdateIOCacheResponse updateIOCache(com.obvivio.schemas.actuate11.UpdateIOCache parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.UpdateIOCacheResponse) invoke("updateIOCache", parameters);
    }

    /**
     * Sends DeleteIOCache, looked up as deleteIOCache.
     */
    public com.obvivio.schemas.actuate11.DeleteIOCacheResponse deleteIOCache(com.obvivio.schemas.actuate11.DeleteIOCache parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.DeleteIOCacheResponse) invoke("deleteIOCache", parameters);
    }

    /**
     * Request element GetLicenseTerms, sent and converted like every other operation in this
     * class.
     */
    public com.obvivio.schemas.actuate11.GetLicenseTermsResponse getLicenseTerms(com.obvivio.schemas.actuate11.GetLicenseTerms parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.actuate11.GetLicenseTermsResponse) invoke("getLicenseTerms", parameters);
    }

}
