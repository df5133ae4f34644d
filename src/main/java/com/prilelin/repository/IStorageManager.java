/*
 * Backend contract for a repository. It covers catalog queries, reading and writing objects,
 * updating properties and references, and namespace operations such as delete, rename, copy and
 * folder creation. Every call takes a RepositoryContext and reports failure as a
 * LocalizedException. IODClientStorageManager is one implementation, serving objects from files.
 */
package com.prilelin.repository;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.istudio.iod.model.ISource;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public interface IStorageManager {
		
	public boolean 			exists(ObjectName name, RepositoryContext context) 
		throws LocalizedException;
	
	public CatalogEntry 	info(ObjectName name, RepositoryContext context) 
		throws LocalizedException;
	
	public CatalogEntry[] 	list(ObjectName name, ObjectType type, RepositoryContext context) 
		throws LocalizedException;
	
	/**
	 * The client lets an implementation call back into the repository; IODClientStorageManager
	 * uses it to fetch the CatalogEntry whose metadata it copies onto the parsed object.
	 */
	public IRepositoryObject readObject(ObjectName name, RepositoryClient client, RepositoryContext context) 
		throws LocalizedException;
	
	public void 			writeObject(IRepositoryObject object, boolean force, RepositoryContext context) 
		throws LocalizedException;
	
	public Object 			getObjectProperty(ObjectName name, String key, RepositoryContext context) 
		throws LocalizedException;
	
	public Map 				getObjectProperties(ObjectName name, String[] keys, RepositoryContext context) 
		throws LocalizedException;
	
	public void 			setObjectProperty(ObjectName name, String key, String value, 
			RepositoryContext context, boolean internal) 
		throws LocalizedException;
	
	public void 			setObjectReferences(ObjectName name, Set references, RepositoryContext context) 
		throws LocalizedException;
	
	public void 			setObjectProperties(ObjectName name, Map properties, RepositoryContext context, boolean internal) 
		throws LocalizedException;
	
	public void 			delete(ObjectName name, RepositoryContext context) 
		throws LocalizedException;
	
	public void 			rename(ObjectName prev, ObjectName curr, boolean overwrite, RepositoryContext context) 
		throws LocalizedException;
	
	public void 			copy(ObjectName prev, ObjectName curr, boolean overwrite, RepositoryContext context) 
		throws LocalizedException;
	
	public void 			createFolder(ObjectName name, RepositoryContext context) 
		throws LocalizedException;
	
	/**
	 * IODClientStorageManager answers with the map most recently stored by setObjectProperties for
	 * the same normalized path, and throws when none exists.
	 */
	public Map getMappedConnectionParams(ObjectName name, RepositoryContext context)
		throws LocalizedException;
	
	public ISource getRawSource(ObjectName name, RepositoryContext context)
		throws LocalizedException;
	
	public Date getTimestamp(RepositoryContext context)
			throws LocalizedException;
}
