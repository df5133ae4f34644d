/*
 * Carries the caller's security token, a resolved domain and user name, a cache flag and an
 * optional working directory for repository calls. The constructor derives the name from the
 * token's holder, but for a SystemSecurityToken it keeps only the domain and puts the
 * SuperUserName marker in the user part. Static factories build system contexts, and getSubContext
 * copies this context with another working directory.
 */
package com.prilelin.repository;

import com.prilelin.security.ISecurityToken;
import com.prilelin.security.authentication.FullName;
import com.prilelin.security.authorization.SystemSecurityToken;

public class RepositoryContext implements Cloneable {
	
	static final String SuperUserName = "$$$TRUSTED_USER$$$";
	final ISecurityToken token;
	final FullName fn;
	final String userName;
	boolean useCache;
	ObjectName wd = null;
    
    public RepositoryContext(ISecurityToken token, boolean useCache) {
    	this(token, useCache, null);
    }
    
    public RepositoryContext(ISecurityToken token, boolean useCache, ObjectName workingDirectory) {
    	this.token = token;
    	FullName name = new FullName(token.getHolder());
    	if (token instanceof SystemSecurityToken) {
    		fn = new FullName(name.getDomain(), null, SuperUserName);
    	} else {
    		fn = name;
    	}
    	// Derived once as domain, backslash, user; for example domain "corp" and user "alice" give
    	// "corp\alice", and a system token gives the domain followed by the marker string.
    	this.userName = fn.getDomain() + "\\" + fn.getUser();
    	this.useCache = useCache;
    	this.wd = workingDirectory;
    }


    public static RepositoryContext getSystemContext(String domain, boolean useCache) {
    	return new RepositoryContext(new SystemSecurityToken(domain), useCache);
    }

    public static RepositoryContext getSystemContext(String domain, String userName, boolean useCache) {
    	return new RepositoryContext(new SystemSecurityToken(domain, userName), useCache);
    }
    
    public static RepositoryContext getSystemContext(RepositoryContext behalfOfContext) {
    	// Wraps the given context's token in a system token while keeping its cache flag and
    	// working directory.
    	return new RepositoryContext(new SystemSecurityToken(behalfOfContext.getToken()), behalfOfContext.getUseCache(), behalfOfContext.wd);
    }
    
    public RepositoryContext getSubContext(ObjectName workingDirectory) {
    	try {
    		// Object.clone makes a shallow copy, so the token and name objects are shared, while
    		// the cache flag and working directory can then change on each copy independently.
    		RepositoryContext cx = (RepositoryContext)clone();
    		cx.setWorkingDirectory(workingDirectory);
    		return cx;
    	} catch (CloneNotSupportedException e) {
    		return null;
    	}
    }
    
    public boolean getUseCache() { return useCache; }

    public void setUseCache(boolean value) { this.useCache = value; }
    
    public ISecurityToken getToken() { return token; }
    
    public String getUserId() { return fn.getUser(); }
    
    public String getDomain() { return fn.getDomain(); }
    
    public String getUserName() { return userName; }
    
    public FullName getFullName() { return fn; }
    
    public void setWorkingDirectory(ObjectName path) { this.wd = path; }
    
    public ObjectName getWorkingDirectory() { return wd; }
}
