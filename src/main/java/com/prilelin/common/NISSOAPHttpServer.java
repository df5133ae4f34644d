/*
 * Supplies the SOAP HTTP server's connection limit, thread pool size and port from the
 * configuration section of the service this instance was built for. Each getter picks the section
 * by comparing the service name, ignoring case, with "IntegrationService" or "CachingService", and
 * throws IllegalStateException for any other name, including null.
 */
package com.prilelin.common;

import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigNode;
import com.obvivio.server.config.IConfigObject;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.obvivio.webserver.DefaultSOAPHttpServer;
import com.obvivio.webserver.IHandlerFactory;

public class NISSOAPHttpServer extends DefaultSOAPHttpServer
{
	private String m_serviceName;
	
	public NISSOAPHttpServer(String serviceName, IConfigDB       configDB,
	                      IConfigNode     configNode,
	                      IHandlerFactory handlerFactory )
        throws Exception
    {
		super(configDB, configNode, handlerFactory);
		// Assigned only after super(...) returns, so it is still null while the superclass
		// constructor runs.
		m_serviceName = serviceName;
    }
	
    protected int getConfigMaxConnections()
    {
        IConfigObject config = null;
        // Util.getTemplateName() runs on every call rather than being cached here.
        if("IntegrationService".equalsIgnoreCase(m_serviceName))
        	config = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getIntegrationService();
        else if("CachingService".equalsIgnoreCase(m_serviceName))
        	config = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getCachingService();
        else
        	throw new IllegalStateException("Unknown Service : " + m_serviceName);
    	return config.getInt("MaxConnections");
    }

    protected int getConfigThreadPoolSize()
    {
    	IConfigObject config = null;
        if("IntegrationService".equalsIgnoreCase(m_serviceName))
        	config = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getIntegrationService();
        else if("CachingService".equalsIgnoreCase(m_serviceName))
        	config = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getCachingService();
        else
        	throw new IllegalStateException("Unknown Service : " + m_serviceName);
    	// The thread pool size is read from the "MaxThreads" key.
    	return config.getInt("MaxThreads");
    }

    protected int getConfigHTTPPort()
    {
    	IConfigObject config = null;
        if("IntegrationService".equalsIgnoreCase(m_serviceName))
        	config = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getIntegrationService();
        else if("CachingService".equalsIgnoreCase(m_serviceName))
        	config = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getCachingService();
        else
        	throw new IllegalStateException("Unknown Service : " + m_serviceName);
    	// The port is held as a long and narrowed with intValue(), so a value above
    	// Integer.MAX_VALUE would wrap.
    	return config.getLong("SOAPPort").intValue();
    }
}
