package com.prilelin.security.server.adapters;

import com.obvivio.config.IConfigNode;

/**
 * Interface of actuate domain adapter factory
 *
 */
public interface IDomainAdapterFactory
{
	/**
	 * Receives the factory's configuration node. createAdapter then selects an adapter by domain
	 * name.
	 */
	public void initialize(IConfigNode configNode);

  public IDomainAdapter createAdapter(String domainName);
}
