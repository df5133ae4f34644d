package com.obvivio.schemas.actuate11.odaserver.wsdl;

/**
 * Implements every operation of AWPPublicSoapPort. Each signature must match the interface
 * exactly, so an operation added there must be added here too, or this class will not compile.
 */
public class AWPPublicSoapBindingImpl implements com.obvivio.schemas.actuate11.odaserver.wsdl.AWPPublicSoapPort{
    /**
     * An override may leave out the RemoteException clause, but it can never declare checked
     * exceptions broader than the port does.
     */
    public com.obvivio.schemas.actuate11.odaserver.IConnectionOpenResponse iConnectionOpen(com.obvivio.schemas.actuate11.odaserver.IConnectionOpen parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.odaserver.IConnectionCloseResponse iConnectionClose(com.obvivio.schemas.actuate11.odaserver.IConnectionClose parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.odaserver.IStatementExecuteResponse iStatementExecute(com.obvivio.schemas.actuate11.odaserver.IStatementExecute parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.odaserver.IStreamedResultSetNextResponse iStreamedResultSetNext(com.obvivio.schemas.actuate11.odaserver.IStreamedResultSetNext parameters) throws java.rmi.RemoteException {
        return null;
    }

    public com.obvivio.schemas.actuate11.odaserver.IConnectionTestResponse iConnectionTest(com.obvivio.schemas.actuate11.odaserver.IConnectionTest parameters) throws java.rmi.RemoteException {
        return null;
    }
}
