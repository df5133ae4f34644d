/*
 * Contract for an in-memory repository object: its name, domain and type, the catalog metadata
 * also carried by CatalogEntry, string properties, the storage format that handles it, a binary
 * write and a link to the repository client. IODClientStorageManager.readObject fills most of
 * these setters from a catalog entry after the format has parsed the object.
 */
package com.prilelin.repository;

import com.obvivio.common.io.OutputStreamEx;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public interface IRepositoryObject {
	
	public ObjectName getObjectName();
	
	public String 		getDomain();
	public void 		setDomain(String domain);
	
	public void 		setObjectName(ObjectName name);
	
	public ObjectType 	getObjectType();
	public void 		setObjectType(ObjectType type);
		
	public String 	getDescription();
	public void 	setDescription(String description);
	
	public Date 	getLastModified();
	public void 	setLastModified(Date date);
	
	public Set 		getReferencedObjects();
	public void 	setReferencedObjects(Set names);
	public void 	addReferencedObject(ObjectName name);
	public void 	removeReferencedObject(ObjectName name);
	
	public PermissionCollection getPermissions();
	public void 	setPermissions(PermissionCollection collection);
		
	public Map 		getProperties();
	public void 	setProperties(Map values);
	
	public String 	getProperty(String name);
	public void 	setProperty(String name, String value);
	
	public IStorageFormat getStorageFormat();
	
	public void write(OutputStreamEx streamEx) throws IOException;
	
	public RepositoryClient getRepositoryClient();
	public void setRepositoryClient(RepositoryClient client);
}
