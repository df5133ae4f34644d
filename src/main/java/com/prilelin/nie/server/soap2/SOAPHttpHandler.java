/*
 * Handler for the SOAP HTTP server that turns each accepted socket into a SOAPRunnable, passing
 * the server held by ProtocolAdapter and the HTTPS flag and port this handler was built with.
 */
package com.prilelin.nie.server.soap2;

import com.obvivio.common.util.ThreadPool;
import com.obvivio.webserver.HttpHandler;
import com.obvivio.webserver.HttpServer;
import com.obvivio.webserver.NISHTTPRunnable;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * See HttpHandler comments for details on usage expectations.
 *
 */
public final class SOAPHttpHandler extends HttpHandler {
    /**
     * Kept here because every runnable created for a request needs these values too.
     */
    private boolean m_isHttps;
    private int m_port;

    public SOAPHttpHandler(ServerSocket serverSocket,
                           String servletClassName, ThreadPool tp, HttpServer nishttp,  boolean isHttps, int port) {
    	super(serverSocket, servletClassName, tp, nishttp, isHttps, port);
    	this.m_isHttps = isHttps;
    	this.m_port = port;
    }

    /**
     * Called for each request received, must implement.
     */
    public NISHTTPRunnable 
            createNISHTTPRunnable(Socket s, String servletClassName) throws Exception {
        return new SOAPRunnable(s, servletClassName, ProtocolAdapter.getServer(), m_isHttps,m_port);
    }

}
