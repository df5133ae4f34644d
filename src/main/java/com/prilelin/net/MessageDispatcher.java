/*
 * Reads one request per call from a connection and routes it by its leading type byte to connect,
 * disconnect, a service call, a call on an existing connection stub, or an authentication round in
 * ServerAuthenticationDriver. A client first authenticates through that driver to get a session
 * ID; connect then checks the next anti-spoof value for that session and registers a stub, and
 * disconnect removes the stub and releases the session's auth state. The connections map, supplied
 * by the caller, and the hosts map are both keyed by Long session ID and changed only while
 * holding this object's lock. Replies start with MSG_RESULT_SUCCESS or MSG_RESULT_FAIL, and a FAIL
 * byte is followed by the serialized exception.
 */
package com.prilelin.net;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.util.ThreadDomain;
import com.obvivio.common.util.ThreadUserid;
import com.obvivio.logging.Log;
import com.prilelin.security.ISecurityToken;

import java.io.EOFException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class handles the incoming network requests.
 */
public final class MessageDispatcher {
    /**
     * Creates connection stubs in connect and handles MSG_TYPE_DISPATCH_SERVICE requests itself.
     */
    private final AbstractServiceStub service;
    private long counter = 0l;
    /**
     * Shared with whoever passed it in; holds AbstractConnectionStub values, and every access here
     * happens inside synchronized (this).
     */
    private Map connections;
    /**
     * Records the host(nc) value of the connection that opened each session, so disconnect can
     * compare it with the caller's host.
     */
    private final Map hosts = new HashMap();

    /**
     * Values of the first byte of each request, read in dispatch.
     */
    static final int MSG_TYPE_CONNECT = 0x01;
    static final int MSG_TYPE_DISCONNECT = 0x02;
    static final int MSG_TYPE_DISPATCH_SERVICE = 0x03;
    static final int MSG_TYPE_DISPATCH_CONNECTION = 0x04;
    static final int MSG_TYPE_DISPATCH_AUTHENTICATION = 0x05;

    /**
     * First byte of each reply written by this class.
     */
    static final int MSG_RESULT_FAIL = 0x00;
    static final int MSG_RESULT_SUCCESS = 0x01;

    public MessageDispatcher(AbstractServiceStub service, Map connections) {
        this.service = service;
        this.connections = connections;
    }

    /**
     * Request body is the session ID long followed by the anti-spoof long that validateMessage
     * checks. The reply is SUCCESS plus the session ID, or FAIL plus the exception for an unknown
     * session, a wrong anti-spoof value or a failure creating the stub. An IOException is
     * rethrown, so dispatch logs it and returns false.
     */
    private void connect(final INetConnection nc) throws IOException {
        final InputStreamEx in = nc.getInputStream();
        final OutputStreamEx out = nc.getOutputStream();

        AbstractConnectionStub cn = null;

        try {
            // authenticate message
            long sessionID = in.readLong();
            if (!ServerAuthenticationDriver.validateMessage(sessionID, in)) {
                throw new LocalizedException("com.prilelin.security.InvalidMessage");
            }

            // Both lookups throw InvalidSession if the session was released after validateMessage
            // found it.
            ISecurityToken token = ServerAuthenticationDriver.getToken(sessionID);
            cn = service._createCnStub(token);
            // The stub stays bound to this thread while its session key is set; the finally
            // unbinds it on every path where it was created.
            cn.associateThread();
            cn._setSessionKey(ServerAuthenticationDriver.getSessionKey(sessionID));
            // Both maps are written under one lock so disconnect always finds a host for each
            // stub; a repeated connect with the same ID replaces both entries.
            synchronized (this) {
                connections.put(new Long(sessionID), cn);
                hosts.put(new Long(sessionID), host(nc));
            }

            out.writeByte(MessageDispatcher.MSG_RESULT_SUCCESS);
            out.writeLong(sessionID);
        }
        catch (IOException e) {
            throw e;
        }
        catch (Exception e) {
            out.writeByte(MessageDispatcher.MSG_RESULT_FAIL);
            out.writeException(e);
        }
        finally {
            if (cn != null) {
                cn.dissociateThread();
            }
        }
        // Reached after either the SUCCESS or the FAIL reply; an IOException skips it.
        out.flush();
    }

    /**
     * Reads a session ID, removes its stub and host entry, closes the stub, and replies with a
     * lone SUCCESS byte. An ID with no stub still gets SUCCESS, and any auth session under that ID
     * is dropped in the finally.
     */
    private void disconnect(final INetConnection nc) throws IOException {
        final InputStreamEx in = nc.getInputStream();
        final OutputStreamEx out = nc.getOutputStream();

        Long id = null;
        AbstractConnectionStub cn = null;

        try {
            id = new Long(in.readLong());

            synchronized (this) {
                // only the host that made the connection may end it; another keeps it and its auth state
                if (connections.containsKey(id) && !host(nc).equals(hosts.get(id))) {
                    // Nulling id is what keeps the finally block from calling releaseAuthState for
                    // this session.
                    id = null;
                    throw new LocalizedException("net.InvalidConnection");
                }
                // For an ID with no stub, remove returns null and the close step is skipped.
                cn = (AbstractConnectionStub) connections.remove(id);
                hosts.remove(id);
            }

            if (cn != null) {
                // The stub is bound to this thread for close; the finally unbinds it.
                cn.associateThread();
                cn.close();
            }

            out.writeByte(MessageDispatcher.MSG_RESULT_SUCCESS);
        }
        catch (IOException ioe) {
            throw ioe;
        }
        catch (LocalizedException le) {
            out.writeByte(MessageDispatcher.MSG_RESULT_FAIL);
            out.writeException(le);
        }
        catch (Exception e) {
            out.writeByte(MessageDispatcher.MSG_RESULT_FAIL);
            out.writeException(e);
        }
        finally {
            // id is null only if the ID could not be read or the host check failed; otherwise the
            // auth session is released even if close threw.
            if (id != null) {
                ServerAuthenticationDriver.releaseAuthState(id);
            }
            if (cn != null) {
                cn.dissociateThread();
            }
        }
        out.flush();
    }

    /**
     * For a SocketConnection, a peer at address A connecting from port P gives just A rather than
     * getHostAddress's A:P; other connection types use getHostAddress unchanged.
     */
    private static String host(final INetConnection nc) {
        // a socket connection's address also holds the client's port, which differs for each of its sockets
        return nc instanceof SocketConnection ? ((SocketConnection) nc).getSocket().getInetAddress().getHostAddress() : nc.getHostAddress();
    }

    /**
     * Handles exactly one request. Returns true when the request was answered and the connection
     * can carry another; returns false on end of stream, I/O or runtime errors, a failed
     * authentication round, or a type byte that matches no case, since the switch has no default.
     */
    public boolean dispatch(final INetConnection nc) {
        try {
            final InputStreamEx in = nc.getInputStream();
            final OutputStreamEx out = nc.getOutputStream();

            int type = in.readByte();

            switch (type) {
            case MSG_TYPE_CONNECT:
                connect(nc);
                return true;
            case MSG_TYPE_DISCONNECT:
                disconnect(nc);
                return true;
            case MSG_TYPE_DISPATCH_SERVICE:
                service._dispatch(nc);
                return true;
            case MSG_TYPE_DISPATCH_CONNECTION: {
                // The ID is the one connect returned; the stub is then handed the connection to
                // read the rest of the request.
                Long id = new Long(in.readLong());

                AbstractConnectionStub cn;
                synchronized (this) {
                    // Only the lookup holds the lock, so a long stub call does not block connect
                    // or disconnect on other threads.
                    cn = (AbstractConnectionStub) connections.get(id);
                }

                // An unknown ID gets FAIL with net.InvalidConnection, but dispatch still returns
                // true and the connection stays usable.
                if (cn == null) {
                    String code = "net.InvalidConnection";
                    LocalizedException e = new LocalizedException("net.InvalidConnection");
                    out.writeByte(MessageDispatcher.MSG_RESULT_FAIL);
                    out.writeException(e);
                    out.flush();
                }
                else {
                    try {
                        cn.associateThread();
                        cn._dispatch(nc);
                    }
                    finally {
                        cn.dissociateThread();
                    }
                }
                return true;
            }
            case MSG_TYPE_DISPATCH_AUTHENTICATION:
                try {
                    ServerAuthenticationDriver.dispatch(in, out);
                    return true;
                }
                catch (IOException e) {
                    throw e;
                }
                catch (Exception e) {
                    // Unlike the other FAIL replies, this one is also logged, and the method
                    // returns false.
                    out.writeByte(MessageDispatcher.MSG_RESULT_FAIL);
                    Log.errorMessage("UnexpectedException: " + ExceptionUtil.encapsulatedExceptionString(e));
                    out.writeException(e);
                    out.flush();
                    return false;
                }
            }
        }
        catch (EOFException e) {
            // The peer closed the stream, so this is logged at info level only.
            Log.infoMessage("EOFException: " + ExceptionUtil.encapsulatedExceptionString(e));
        }
        catch (IOException e) {
            Log.errorMessage("IOException: " + ExceptionUtil.encapsulatedExceptionString(e));
        }
        catch (RuntimeException e) {
            Log.error("RuntimeException", ExceptionUtil.encapsulatedExceptionString(e));
        }
        catch (OutOfMemoryError e) {
            Log.error("nie.server.OutOfMemoryErrorThrown", ExceptionUtil.encapsulatedExceptionString(e));
            // Out of memory ends the whole process with status -1 once it is logged.
            System.exit(-1);
        }
        finally {
            // Cleared on every exit so per-thread user and domain values do not carry over to the
            // next request handled on this thread.
            ThreadUserid.unset();
            ThreadDomain.unset();
        }
        return false;
    }
}
