/*
 * Minimal ServletContext for the embedded server in which only the attribute table holds state.
 * When it serves as NimbleAxisServlet's context, init reads EngineConfiguration and AuthIdParser
 * from it and stores the Axis engine in it. Almost every other lookup returns null or an empty
 * enumeration, log calls are discarded, and the reported servlet API version is 2.1.
 */
package com.obvivio.webserver;

import com.obvivio.config.impl.ConfigUtil;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public class NimbleServletContext implements ServletContext
{

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getContext(java.lang.String)
	 */
	public ServletContext getContext(String arg0) {
		// Cross-context lookup always gives null.
		return null;
	}

	/**
	 * Hashtable synchronizes each call and rejects null keys and values with NullPointerException,
	 * so setAttribute with a null value throws rather than removing the attribute.
	 */
	Hashtable map = new Hashtable();
	
	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getAttribute(java.lang.String)
	 */
	public Object getAttribute(String arg0) {
		return map.get(arg0);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getAttributeNames()
	 */
	public Enumeration getAttributeNames() {
		// Enumerates the keys of the live table.
		return map.keys();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#setAttribute(java.lang.String, java.lang.Object)
	 */
	public void setAttribute(String arg0, Object arg1) {
		map.put(arg0, arg1);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#removeAttribute(java.lang.String)
	 */
	public void removeAttribute(String arg0) {
		map.remove(arg0);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getMajorVersion()
	 */
	public int getMajorVersion() {
		// Together with getMinorVersion this reports version 2.1.
		return 2;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getMinorVersion()
	 */
	public int getMinorVersion() {
		return 1;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getMimeType(java.lang.String)
	 */
	public String getMimeType(String arg0) {
		// No MIME mapping exists; every name gives null.
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getRealPath(java.lang.String)
	 */
	public String getRealPath(String arg0) {
		// Not implemented but can return real path of config files
		return ConfigUtil.getConfigPath();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getResourceAsStream(java.lang.String)
	 */
	public InputStream getResourceAsStream(String arg0) {
		// Resources are not served, so callers get null.
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getResource(java.lang.String)
	 */
	public URL getResource(String arg0) throws MalformedURLException {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getRequestDispatcher(java.lang.String)
	 */
	public RequestDispatcher getRequestDispatcher(String arg0) {
		// No dispatching is available; both dispatcher lookups return null.
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getNamedDispatcher(java.lang.String)
	 */
	public RequestDispatcher getNamedDispatcher(String arg0) {
		return null;
	}

	public String getServerInfo() {
		return null;
	}

	/**
	 * Messages are discarded.
	 */
	public void log(String arg0) {
	}

	public void log(String arg0, Throwable arg1) {
	}

        public void log(Exception arg0, String arg1) {
                // Reorders the arguments onto the two-argument form, which discards them as well.
                log(arg1, arg0);
        }
	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getServlet(java.lang.String)
	 */
	public Servlet getServlet(String arg0) throws ServletException {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getServlets()
	 */
	public Enumeration getServlets() {
		// Returns null, while getServletNames returns an empty enumeration.
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getServletNames()
	 */
	public Enumeration getServletNames() {
		// A fresh, empty Properties yields an empty enumeration rather than null.
		return new Properties().keys();
                
	}

	public String getInitParameter(String arg0) {
		// No context init parameters exist.
		return null;
	}

	public Enumeration getInitParameterNames() {
		// Empty enumeration, built the same way as in getServletNames.
		return new Properties().propertyNames()
;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getResourcePaths(java.lang.String)
	 */
	public Set getResourcePaths(String arg0) {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getServletContextName()
	 */
	public String getServletContextName() {
		return null;
	}

}
