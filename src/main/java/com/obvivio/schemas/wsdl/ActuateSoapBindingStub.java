package com.obvivio.schemas.wsdl;

/**
 * Axis client stub of the server SOAP port for the beans of com.obvivio.schemas: file upload, job
 * submission and job details, each sent as a document/literal message.
 */
public class ActuateSoapBindingStub extends com.obvivio.schemas.actuate11.wsdl.AbstractSoapBindingStub {
    public ActuateSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(ActuateSoapBindingStub.class, "http://schemas.obvivio.com/", endpointURL, service);
    }

    public com.obvivio.schemas.UploadFileResponse uploadFile(com.obvivio.schemas.UploadFile parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.UploadFileResponse) invoke("uploadFile", parameters);
    }

    public com.obvivio.schemas.SubmitJobResponse submitJob(com.obvivio.schemas.SubmitJob parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.SubmitJobResponse) invoke("submitJob", parameters);
    }

    public com.obvivio.schemas.GetJobDetailsResponse getJobDetails(com.obvivio.schemas.GetJobDetails parameters) throws java.rmi.RemoteException {
        return (com.obvivio.schemas.GetJobDetailsResponse) invoke("getJobDetails", parameters);
    }

}
