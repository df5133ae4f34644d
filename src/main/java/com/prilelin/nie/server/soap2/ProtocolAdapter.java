/*
 * Connects the SOAP endpoint to the server. initialize stores the server and config in static
 * fields and builds the servlet context, the servlet config and an Axis engine configuration read
 * from the server config file. enable then starts an HTTP server that uses this object as its
 * handler factory. Because the state is static, the static getters return null until initialize
 * has run, and other classes in the package read it through them. createHttpHandler supplies a
 * SOAPHttpHandler, whose runnables create an IEAxisServlet for each request.
 */
package com.prilelin.nie.server.soap2;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.util.ThreadPool;
import com.obvivio.config.impl.ConfigDB;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.obvivio.webserver.HttpHandler;
import com.obvivio.webserver.HttpServer;
import com.obvivio.webserver.IHandlerFactory;
import com.obvivio.webserver.NimbleServletContext;
import com.prilelin.common.NISSOAPHttpServer;
import com.prilelin.nie.server.IProtocolAdapter;
import com.prilelin.nie.server.Server;

import java.net.ServerSocket;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.configuration.FileProvider;

public final class ProtocolAdapter implements IHandlerFactory, IProtocolAdapter {
	
	private static Server server;
	private static ConfigDB config;
	private static HttpServer webServer;
	private static ServletContext context;
	private static ServletConfig servletConfig;
	
    public void initialize(Server server, ConfigDB config) throws LocalizedException {
		try {
			ProtocolAdapter.server = server;
			ProtocolAdapter.config = config;
			// Axis: form the complete config path to the wsdd
			context = new NimbleServletContext();
			String filename = Util.getConfigPath() + "/intsrvr.wsdd";
			servletConfig = new IEServletConfig();
			EngineConfiguration econfig = new FileProvider(filename);
			context.setAttribute("EngineConfiguration", econfig);
		}
		catch (Exception e) {
	    	throw new LocalizedException("nie.system.ProtocolError",
	                                      ExceptionUtil.encapsulatedExceptionString(e));
	    }
	}
	
    public void enable() throws LocalizedException {
    	// The port is only printed; the HTTP server is built from the Protocols/SOAP2 config node.
    	int port = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getIntegrationService().getLong("SOAPPort").intValue();
    	System.out.println("Enabling soap, port: " + port);
		try {
			// initialize must run first so that config is set; passing this makes the adapter the
			// handler factory.
			webServer = new NISSOAPHttpServer("IntegrationService", config, config.getChildNode("Protocols/SOAP2"), this);
			webServer.initialize();
			webServer.startUp();
		}
		catch (Exception e) {
    		String code = "nie.system.ProtocolError";
    		throw new LocalizedException(code,ExceptionUtil.encapsulatedExceptionString(e));
    	}
	}
	
	public static Server getServer() { return server; }
	public static ServletContext getServletContext() { return context; }
	public static ServletConfig getServletConfig() { return servletConfig; }

	public HttpHandler createHttpHandler(ServerSocket serverSocket, String servletClassName, ThreadPool tp,
			HttpServer nishttp,  boolean isHttps, int port)
	{
		return new SOAPHttpHandler(serverSocket, servletClassName, tp, nishttp, isHttps, port);
	}

	public String getConfigServletClassName()
	{
		return IEAxisServlet.class.getName();
 	}
	
	public ConfigDB getConfig()
	{
		return config;
	}
}
