/*
 * Pairs a repository client with the context it should act under, so callers can read objects by
 * name alone. readObject forwards the name together with the stored context to the client's read
 * method.
 */
package com.prilelin.repository;

import com.obvivio.common.localization.LocalizedException;

public class StorageContext {

	private final RepositoryClient repositoryClient;
	private final RepositoryContext repositoryContext;

	public StorageContext(RepositoryClient repositoryClient, RepositoryContext repositoryContext) {
		this.repositoryClient = repositoryClient;
		this.repositoryContext = repositoryContext;
	}
	
	public RepositoryClient getRepositoryClient() {
		return this.repositoryClient;
	}
	
	public RepositoryContext getRepositoryContext() {
		return this.repositoryContext;
	}
	
    public IRepositoryObject readObject(ObjectName name) throws LocalizedException {
    	return this.repositoryClient.read(name, this.repositoryContext);
    }
    
}
