/*
 * Base for scripting operations that act on a server reached by URL with a domain, user and
 * password, leaving execute to subclasses. The uploadFile helpers build an UploadFile request
 * holding a NewFile description and an attachment, then send it through the SOAP port of a
 * ServerControl taken from a pool. The local file is attached to the control under a content ID,
 * and the attachment is cleared and the control released after the call whether it succeeded or
 * not. A malformed URL and a remote failure both surface as LocalizedException UnexpectedException
 * carrying the original message.
 */
package com.prilelin.sdk.scripting;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.istudio.shared.server.ServerControl;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.UploadFile;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import org.w3c.dom.Element;

abstract public class AbstractIDAPIOperation extends AbstractOperation
    implements IIDAPIOperation
{
    public AbstractIDAPIOperation( String name, String syntax )
    {
        super( name, syntax );
    }

    /**
     * Subclasses read their parameters from element and use the server coordinates for the remote
     * calls.
     */
    abstract public void execute( String serverURL, String domain, String user, String password,
                                  Element element )
        throws LocalizedException;

    protected static void uploadFile( String path, String descr, String serverURL,
                                      String domain, String user, String password )
        throws LocalizedException
    {
        // The local path doubles as the file name on the server.
        uploadFile( path, path, descr, serverURL, domain, user, password );
    }

    /**
     * Uploads the local file at path under the server file name name.
     */
    protected static void uploadFile( String path, String name, String descr, String serverURL,
                                      String domain, String user, String password )
        throws LocalizedException
    {
        try {
            // The ServerControl comes from a pool keyed by URL and credentials and is released at
            // the end of the upload, whether or not it succeeds.
            ServerControl serverControl = ServerControl.getFromPool( new URL( serverURL ), user,
                                                                     password, domain );

            UploadFile upload = new UploadFile();
            NewFile newFile = new NewFile();
            newFile.setName( name );
            newFile.setDescription( descr );
            // Asks the server not to replace an existing file of that name and to keep at most one
            // version.
            newFile.setReplaceExisting( Boolean.FALSE );
            newFile.setMaxVersions( new Long( 1 ) );

            Attachment attachment = new Attachment();
            // The same content ID string is passed to setFileAttachment below; the two are kept
            // identical, which ties the attachment content to the file at path.
            attachment.setContentId( "File contents 01234567890" );

            upload.setNewFile( newFile );
            upload.setContent( attachment );

            try {
                serverControl.setFileAttachment( path, "File contents 01234567890" );
                serverControl.getSoapPort().uploadFile( upload );
            }
            finally {
                // clearAttachment runs before release so the control goes back to the pool without
                // this file attached.
                serverControl.clearAttachment();
                ServerControl.release( serverControl );
            }
        }
        catch( MalformedURLException e ) {
            throw new LocalizedException( "UnexpectedException", e.getMessage( ) );
        }
        catch( RemoteException e ) {
            throw new LocalizedException( "UnexpectedException", e.getMessage( ) );
        }
    }
}
