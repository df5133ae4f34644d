/*
 * Declares the remote operations a SOAP client uses to reach the ODA driver through handles; each
 * takes and returns one generated message object and fails with RemoteException, and
 * AWPPublicSoapBindingImpl carries them out on the server.
 */
package com.obvivio.schemas.actuate11.odaserver.wsdl;

public interface AWPPublicSoapPort extends java.rmi.Remote {
    public com.obvivio.schemas.actuate11.odaserver.IConnectionOpenResponse iConnectionOpen(com.obvivio.schemas.actuate11.odaserver.IConnectionOpen parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.odaserver.IConnectionCloseResponse iConnectionClose(com.obvivio.schemas.actuate11.odaserver.IConnectionClose parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.odaserver.IStatementExecuteResponse iStatementExecute(com.obvivio.schemas.actuate11.odaserver.IStatementExecute parameters) throws java.rmi.RemoteException;
    /**
     * Called repeatedly with one result set handle; in AWPPublicSoapBindingImpl a response with
     * null data marks the end, and the handle is then no longer valid.
     */
    public com.obvivio.schemas.actuate11.odaserver.IStreamedResultSetNextResponse iStreamedResultSetNext(com.obvivio.schemas.actuate11.odaserver.IStreamedResultSetNext parameters) throws java.rmi.RemoteException;
    public com.obvivio.schemas.actuate11.odaserver.IConnectionTestResponse iConnectionTest(com.obvivio.schemas.actuate11.odaserver.IConnectionTest parameters) throws java.rmi.RemoteException;
}
