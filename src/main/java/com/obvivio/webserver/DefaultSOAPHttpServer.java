package com.obvivio.webserver;

import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigNode;

/**
 * HTTP server of a SOAP protocol. Port, connection limit and thread count are read from the
 * protocol's configuration node (entries SOAPPort, MaxConnections and MaxThreads) unless a
 * subclass takes them from elsewhere.
 */
public class DefaultSOAPHttpServer extends HttpServer
{
	private IConfigNode m_configNode;

	public DefaultSOAPHttpServer(IConfigDB configDB, IConfigNode configNode, IHandlerFactory handlerFactory)
	{
		super(handlerFactory);
		m_configNode = configNode;
	}

	protected int getConfigHTTPPort()
	{
		return m_configNode.getValueAsInteger("SOAPPort");
	}

	protected int getConfigMaxConnections()
	{
		return m_configNode.getValueAsInteger("MaxConnections");
	}

	protected int getConfigThreadPoolSize()
	{
		return m_configNode.getValueAsInteger("MaxThreads");
	}
}
