/*
 * Gives the Axis servlet its name and context, both taken from the state that ProtocolAdapter
 * holds in static fields. As an admin service adapter, it can shut the server down and invalidate
 * cached schema and metadata.
 */
package com.prilelin.nie.server.soap2;

import com.obvivio.webserver.NimbleServletConfig;
import com.prilelin.admin.ServiceAdapter;
import com.prilelin.nie.server.Server;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ISecurityToken;

import java.util.List;

import javax.servlet.ServletContext;

public class IEServletConfig extends NimbleServletConfig implements ServiceAdapter {

	@Override
	public String getServletName() {
		return IEAxisServlet.class.getName();
	}

	@Override
	public ServletContext getServletContext() {
		return ProtocolAdapter.getServletContext();
	}

	@Override
	public void abort() {
		Server server = ProtocolAdapter.getServer();
	    server.shutdown();
	}

	public String getUniqueId() {
		return ProtocolAdapter.getServer().getUniqueID();
	}

	@Override
	public String getServerName() {
		return "AIS";
	}

	public void invalidate(ObjectName[] names, ISecurityToken token) 
	{
		Server server = ProtocolAdapter.getServer();
		RepositoryContext context = new RepositoryContext(token,true);
		// The schema cache is invalidated first because it returns the list that metadata
		// invalidation needs later; the execution plan cache is cleared between the two.
		List list = server.invalidateCompilerSchemaCache(context.getDomain(),names);
		server.getExecutionPlanCache().clear(context);
		server.getMetadata().invalidate(list,context);
	}
}
