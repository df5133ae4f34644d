/*
 * Wraps a TCP socket with TCP_NODELAY set, and lazily wraps its streams in buffered InputStreamEx
 * and OutputStreamEx instances that are reused until close. getHostAddress gives "host:port", the
 * key NetConnectionPool files the connection under.
 */
package com.prilelin.net;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * This class implements a tcp/ip based connection.
 */
public final class SocketConnection implements INetConnection {
    private final String hostAddress;
    private final Socket socket;
    private InputStreamEx in;
    private OutputStreamEx out;

    public SocketConnection(String host, int port) throws IOException {
        this.socket = new Socket(host, port);
        this.socket.setTcpNoDelay(true);
        // Uses the host string as given, matching the host + ":" + port key that
        // NetConnectionPool.get looks up.
        this.hostAddress = host + ":" + port;
    }

    public SocketConnection(Socket socket) throws IOException {
        this.socket = socket;
        this.socket.setTcpNoDelay(true);
        // For an accepted socket, this is the remote IP and the remote port.
        this.hostAddress = this.socket.getInetAddress().getHostAddress() + ":" + this.socket.getPort();
    }

    public Socket getSocket() {
        return socket;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public boolean isConnected() {
        return socket.isConnected();
    }

    public void doneReading() throws IOException {
    }

    /**
     * Pushes buffered output to the socket; doneReading has nothing to do because input buffering
     * stays with this object.
     */
    public void doneWriting() throws IOException {
        out.flush();
    }

    /**
     * The same wrapper is returned on each call, so bytes already read ahead into its buffer are
     * not lost between callers.
     */
    public InputStreamEx getInputStream() throws IOException {
        if (in == null) {
            InputStream temp = socket.getInputStream();
            temp = new BufferedInputStream(temp);
            in = new InputStreamEx(temp);
        }
        return in;
    }

    public OutputStreamEx getOutputStream() throws IOException {
        if (out == null) {
            OutputStream temp = socket.getOutputStream();
            temp = new BufferedOutputStream(temp);
            out = new OutputStreamEx(temp);
        }
        return out;
    }

    /**
     * Closing the socket also closes its streams; clearing the fields drops the buffered wrappers.
     */
    public void close() throws IOException {
        socket.close();
        in = null;
        out = null;
    }
}
