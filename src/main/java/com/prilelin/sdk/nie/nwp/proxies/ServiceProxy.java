/*
 * Client-side proxy that sends four kinds of request to the server at _server and _port over
 * pooled network connections. Each request method gets a connection from _getNetConnection, writes
 * the byte 3 and an int request code plus any arguments, calls doneWriting, and then reads a
 * status byte. A status of 0 means an exception from the server follows, which is read and thrown;
 * any other status is followed by the result. An IOException closes the connection and becomes a
 * LocalizedException with code net.TransmissionError. The finally block calls doneReading and
 * returns the connection to _pool whenever nc is still non-null.
 */
package com.prilelin.sdk.nie.nwp.proxies;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.AppInfo;
import com.prilelin.common.ParamDefinition;
import com.prilelin.net.AbstractConnectionProxy;
import com.prilelin.net.AbstractServiceProxy;
import com.prilelin.net.CommonMarshalling;
import com.prilelin.net.INetConnection;

import java.io.IOException;

public class ServiceProxy extends AbstractServiceProxy
{
    public ServiceProxy( String server, int port )
    {
        super( server, port );
    }
    
    /**
     * Per-connection proxies are ConnectionProxy objects bound to the same server and port plus
     * the given cnid.
     */
    @Override
    protected AbstractConnectionProxy _createCnProxy( String server, int port, long cnid )
    {
        return new ConnectionProxy( server, port, cnid );
    }
    
    /**
     * Sends the method name and reads back an int count followed by that many ParamDefinition
     * records; for example, a count of 2 yields a two-element array and a count of 0 yields an
     * empty one.
     */
    public ParamDefinition[] getConnectionParams( String method )
            throws LocalizedException
    {
        INetConnection nc = null;
        try {
            nc = _getNetConnection( _server, _port );
            OutputStreamEx out = nc.getOutputStream();
            // Set the connection & packet types
            out.writeByte( 3 );
            // The int after the leading byte tells the server which request this is; each method
            // sends a different code, and it must match what the server expects.
            out.writeInt( 1133005553 );
            // Parameters
            out.writeString( method );
            // Ends the request so the response can be read on the same connection.
            nc.doneWriting();
            // Handle a response
            InputStreamEx in = nc.getInputStream();
            // Check for exceptions
            if( in.readByte( ) == 0 ) {
                // Because this is not an IOException, the catch below does not run and the
                // connection still goes back to the pool.
                throw in.readException();
            }
            // Return proper result
            ParamDefinition[] res = new ParamDefinition[in.readInt()];
            for( int i = 0; i < res.length; i++ ) {
                res[i] = CommonMarshalling.readParamDefinition( in );
            }
            return res;
        }
        catch( IOException e ) {
            // A connection that failed mid-exchange is closed; any error from close is ignored so
            // the transmission error is what the caller sees.
            if( nc != null ) {
                try {
                    nc.close();
                }
                catch( IOException e2 ) {}
            }
            // Clearing nc keeps the finally block from calling doneReading and pooling a broken
            // connection.
            nc = null; // Discard this connection
            String code = "net.TransmissionError";
            // The message arguments are the server, the port as text and the underlying
            // IOException message.
            throw new LocalizedException( code, _server, String.valueOf(_port), e.getMessage() );
        }
        finally {
            // Runs on success and also after a server-reported exception, so those connections are
            // reused. If doneReading fails, the connection is closed and left out of the pool.
            if( nc != null ) {
                try {
                    nc.doneReading();
                    _pool.put( nc );
                }
                catch( IOException ex ) {
                    try {
                        nc.close();
                    }
                    catch( IOException e2 ) {}
                }
            }
        }
    }
    
    /**
     * Sends no arguments; the response is an int count followed by that many strings.
     */
    public String[] getAuthenticationMethods()
            throws LocalizedException
    {
        INetConnection nc = null;
        try {
            nc = _getNetConnection( _server, _port );
            OutputStreamEx out = nc.getOutputStream();
            // Connection & packet types
            out.writeByte( 3 );
            out.writeInt( 1026810133 );
            nc.doneWriting();
            // Handle a response
            InputStreamEx in = nc.getInputStream();
            // Check for exceptions
            if( in.readByte() == 0 ) {
                throw in.readException();
            }
            String[] res = new String[in.readInt()];
            for( int i = 0; i < res.length; i++ ) {
                res[i] = in.readString();
            }
            return res;
        }
        catch( IOException e ) {
            if( nc != null ) {
                try {
                    nc.close();
                }
                catch( IOException e2 ) {}
            }
            // As in getConnectionParams, the cleared reference keeps the failed connection out of
            // the pool.
            nc = null; // Discard this connection
            String code = "net.TransmissionError";
            throw new LocalizedException( code, _server, String.valueOf(_port), e.getMessage() );
        }
        finally {
            if( nc != null ) {
                try {
                    nc.doneReading();
                    _pool.put( nc );
                }
                catch( IOException ex ) {
                    try {
                        nc.close();
                    }
                    catch( IOException e2 ) {}
                }
            }
        }
    }
    
    /**
     * The whole success payload is decoded by CommonMarshalling.readAppInfo.
     */
    public AppInfo getAppInfo()
            throws LocalizedException
    {
        INetConnection nc = null;
        try {
            nc = _getNetConnection( _server, _port );
            OutputStreamEx out = nc.getOutputStream();
            // Message type & code
            out.writeByte( 3 );
            out.writeInt( 1151295162 );
            nc.doneWriting();
            // Handle a response
            InputStreamEx in = nc.getInputStream();
            // Check for exceptions
            if( in.readByte() == 0 ) {
                throw in.readException();
            }
            // Return appropriate result
            return CommonMarshalling.readAppInfo( in );
        }
        catch( IOException e ) {
            if( nc != null ) {
                try {
                    nc.close();
                }
                catch( IOException e2 ) {}
            }
            nc = null; // Discard this connection
            String code = "net.TransmissionError";
            throw new LocalizedException( code, _server, String.valueOf(_port), e.getMessage() );
        }
        finally {
            if( nc != null ) {
                try {
                    nc.doneReading();
                    _pool.put( nc );
                }
                catch( IOException ex ) {
                    try {
                        nc.close();
                    }
                    catch( IOException e2 ) {}
                }
            }
        }
    }
    
    /**
     * Sends no arguments and reads no payload; returning normally means the server answered with a
     * nonzero status byte.
     */
    public void ping()
            throws LocalizedException
    {
        INetConnection nc = null;
        try {
            nc = _getNetConnection( _server, _port );
            OutputStreamEx out = nc.getOutputStream();
            // Message type & code
            out.writeByte( 3 );
            out.writeInt( -318929255 );
            nc.doneWriting();
            // Handle a response
            InputStreamEx in = nc.getInputStream();
            // Check for exceptions
            if( in.readByte() == 0 ) {
                throw in.readException();
            }
            // Success means that ping was performed
        }
        catch( IOException e ) {
            if( nc != null ) {
                try {
                    nc.close();
                }
                catch( IOException e2 ) {}
            }
            // As in the other methods, the failed connection is dropped instead of pooled.
            nc = null; // Discard this connection
            String code = "net.TransmissionError";
            throw new LocalizedException( code, _server, String.valueOf(_port), e.getMessage() );
        }
        finally {
            if( nc != null ) {
                try {
                    nc.doneReading();
                    _pool.put( nc );
                }
                catch( IOException ex ) {
                    try {
                        nc.close();
                    }
                    catch( IOException e2 ) {}
                }
            }
        }
    }
}
