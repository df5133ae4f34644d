/*
 * Checks permissions on top of an IStorageManager and keeps one RepositoryCache per domain string,
 * created on first use with the configured timeout. Lookups try the domain cache, then fall back
 * to storage and cache the returned catalog entry. Most mutating calls check permissions,
 * invalidate the affected names in the domain cache, and only then call storage. System tokens and
 * holders of the domain's administrative role pass item checks, as do items that are not found.
 */
package com.prilelin.repository;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.istudio.iod.model.ISource;
import com.obvivio.logging.Log;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.authentication.FullName;
import com.prilelin.security.authorization.SystemSecurityToken;
import com.prilelin.security.authorization.TranslatedRoleNames;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RepositoryClient {
	private final IStorageManager storage;
	private final Map caches = new HashMap();
	/**
	 * Seconds; passed to each new cache as its maximum entry age.
	 */
	private final int cacheTimeout;

	public RepositoryClient(String uri, int cacheTimeout) throws LocalizedException {
		this(StorageManagerFactory.getStorageManager(uri), cacheTimeout);
	}

	public RepositoryClient(IStorageManager storage, int cacheTimeout) {
		this.storage = storage;
		this.cacheTimeout = cacheTimeout;
	}

	/**
	 * Each list element is cast to ObjectName, so any other element type throws
	 * ClassCastException.
	 */
	public void invalidate(List names, RepositoryContext context) {
		RepositoryCache cache = getCache(context.getDomain());
		for (int i=0; i<names.size(); i++) {
			cache.invalidate((ObjectName)names.get(i));
			Object arg=(Object)names.get(i).toString();
			Log.debug("repository.invalidate.client.cache", arg);
		}
	}

	/**
	 * Any LocalizedException from the lookup or the check yields false, so a forbidden item and a
	 * failed lookup look the same.
	 */
	public boolean exists(ObjectName name, RepositoryContext context) throws LocalizedException {
		try {
			CatalogEntry entry = getCachedEntry(name, context);
			checkItemPermission(entry, "V", context);
			return true;
		} catch (LocalizedException e) {
			return false;
		}
	}

	public CatalogEntry info(ObjectName name, RepositoryContext context) throws LocalizedException {
		CatalogEntry entry = getCachedEntry(name, context);
		// The entry is returned if either R or E is granted.
		checkAnyItemPermissions(entry, "R", "E", context);
		return entry;
	}

	/**
	 * Only items granting V are returned. Names already cached are left untouched, so an object
	 * cached for them survives.
	 */
	public CatalogEntry[] list(ObjectName path, ObjectType type, RepositoryContext context) throws LocalizedException {
		CatalogEntry[] rawArray = storage.list(path, type, context);

		List outList = new LinkedList();
		for (int i = 0; i < rawArray.length; i++) {
			CatalogEntry item = rawArray[i];
			if (item.getPermissions().checkPermission(context.getToken(), "V")) {
				outList.add(item);
			}
		}

		CatalogEntry[] outArray = new CatalogEntry[outList.size()];
		outList.toArray(outArray);

		RepositoryCache cache = getCache(context.getDomain());
		for (int i = 0; i < outArray.length; i++) {
			if (!cache.containsEntry(outArray[i].getObjectName())) {
				cache.put(outArray[i], null);
			}
		}
		return outArray;
	}

	public IRepositoryObject read(ObjectName name, RepositoryContext context) throws LocalizedException {
		return read(name, true, context);
	}

	/**
	 * With shared false the object cache is neither read nor filled, so each call reads from
	 * storage.
	 */
	public IRepositoryObject read(ObjectName name, boolean shared, RepositoryContext context) throws LocalizedException {
		IRepositoryObject obj = null;
		RepositoryCache cache = getCache(context.getDomain());
		CatalogEntry entry = null;

		// Only look the entry up in the cache when the name is fully qualified
		if (name.hasQualifiedName()) {
			entry = cache.getEntry(name);
		}

		if (entry == null) {
			entry = storage.info(name, context);
			cache.put(entry, null);
		} else if( !context.getUseCache() ) {
			// Make sure cache is current
			CatalogEntry ping = storage.info(name, context);
			if (ping.getLastModified() != entry.getLastModified()) {
				cache.put(ping, null);
			}
			entry = ping;
		}
		checkAnyItemPermissions(entry, "R", "E", context);

		if (shared) {
			// Keyed by the entry's own name, which can differ from a requested name that was not
			// fully qualified.
			obj = cache.getObject(entry.getObjectName());
		}
		if (obj == null) {
			obj = storage.readObject(name, this, context);
			obj.setRepositoryClient(this);

			if (shared) {
				cache.put(entry, obj);
			}
		}

		return obj;
	}

	public ISource getRawSource (ObjectName name, RepositoryContext context) throws LocalizedException {
		return storage.getRawSource(name, context);
	}

	public void write(IRepositoryObject obj, boolean overwrite, RepositoryContext context) throws LocalizedException {
		// A name that does not exist yet passes the W check, so new objects can be written.
		checkItemPermission(obj.getObjectName(), "W", context);
		getCache(context.getDomain()).invalidate(obj.getObjectName());
		storage.writeObject(obj, overwrite, context);
	}

	public Object getObjectProperty(ObjectName name, String key, RepositoryContext context) throws LocalizedException {
		checkItemPermission(name, "R", context);
		// The cached entry is dropped even though this call only reads a property.
		getCache(context.getDomain()).invalidate(name);
		return storage.getObjectProperty(name, key, context);
	}

	public void setObjectProperty(ObjectName name, String key, String value, RepositoryContext context, boolean invalidate, boolean isInternalOnly) throws LocalizedException {
		checkItemPermission(name, "W", context);
		// Callers can pass false to keep the cached entry after a property change.
		if( invalidate ) {
			getCache(context.getDomain()).invalidate(name);
		}
		storage.setObjectProperty(name, key, value, context, isInternalOnly);
	}

	public Object getObjectProperties(ObjectName name, String [] names, RepositoryContext context) throws LocalizedException {
		checkItemPermission(name, "R", context);
		getCache(context.getDomain()).invalidate(name);
		return storage.getObjectProperties(name, names, context);
	}

	public void setObjectProperties(ObjectName name, Map properties, RepositoryContext context, boolean invalidate, boolean isInternalOnly) throws LocalizedException {
		checkItemPermission(name, "W", context);
		if( invalidate ) {
			getCache(context.getDomain()).invalidate(name);
		}
		storage.setObjectProperties(name, properties, context, isInternalOnly);
	}

	public void setObjectReferences(ObjectName name, Set references, RepositoryContext context) throws LocalizedException {
		checkItemPermission(name, "W", context);
		// Both the name and every name it now references are invalidated, since links on both
		// sides change.
		getCache(context.getDomain()).invalidate(name);
		ObjectName referencesObj;
		Iterator iter = references.iterator();
		while( iter.hasNext() ) {
			referencesObj = (ObjectName)iter.next();
			getCache(context.getDomain()).invalidate(referencesObj);
		}
		storage.setObjectReferences(name, references, context);
	}

	public void delete(ObjectName name, RepositoryContext context) throws LocalizedException {
		// This includes permissions checks
		checkItemPermission(name, "D", context);
		getCache(context.getDomain()).invalidate(name);
		storage.delete(name, context);
	}

	public void rename(ObjectName src, ObjectName dest, RepositoryContext context) throws LocalizedException {
		rename(src, dest, false, context);
	}

	/**
	 * Needs R and D on the source and W and R on the destination; a destination that does not
	 * exist yet passes.
	 */
	public void rename(ObjectName src, ObjectName dest, boolean overwrite, RepositoryContext context) throws LocalizedException {
		// Each failed check throws a permission exception
		checkItemPermission(src, "R", context);
		checkItemPermission(src, "D", context);
		checkItemPermission(dest, "W", context);
		checkItemPermission(dest, "R", context);
		RepositoryCache cache = getCache(context.getDomain());
		cache.invalidate(src);
		cache.invalidate(dest);
		storage.rename(src, dest, overwrite, context);
	}

	public void copy(ObjectName src, ObjectName dest, RepositoryContext context) throws LocalizedException {
		copy(src, dest, false, context);
	}

	public void copy(ObjectName src, ObjectName dest, boolean overwrite, RepositoryContext context) throws LocalizedException {
		// Check the source and destination permissions before copying
		checkItemPermission(src, "R", context);
		checkItemPermission(dest, "W", context);
		checkItemPermission(dest, "R", context);
		RepositoryCache cache = getCache(context.getDomain());
		cache.invalidate(src);
		cache.invalidate(dest);
		storage.copy(src, dest, overwrite, context);
	}

	public void createFolder(ObjectName name, RepositoryContext context) throws LocalizedException {
		// Checked on the containing folder, because the new folder itself does not exist yet.
		checkFolderPermission(name, "W", context);
		storage.createFolder(name, context);
	}

	public Map getMappedConnectionParams(ObjectName name, RepositoryContext context) throws LocalizedException {
		// No item permission check here
		return storage.getMappedConnectionParams(name, context);
	}

	public boolean isShallowSecurity(ObjectName dsname, RepositoryContext context) throws LocalizedException {
			CatalogEntry info = getCachedEntry(dsname, context);
			// Only the item's own T grant is checked here, with no system-token or admin bypass.
			return info.getPermissions().checkPermission(context.getToken(), "T");
	}

	public Date getRepositoryTimestamp(RepositoryContext context) throws LocalizedException {
		return storage.getTimestamp(context);
	}

	/**
	 * System tokens and domain administrators pass outright. Otherwise the item is read under the
	 * system context so the lookup itself is not refused, then E or T must be granted. A null name
	 * passes.
	 */
	public void checkExecute(ObjectName name, RepositoryContext context) throws LocalizedException {
		ISecurityToken token = context.getToken();

		FullName userFullName = new FullName(token.getHolder());
		TranslatedRoleNames roles = new TranslatedRoleNames();
		FullName adminGroupFullName = new FullName(userFullName.getDomain(), roles.getAdminRole( context.getDomain() ), null);

		if (!(
			(token instanceof SystemSecurityToken) ||
			token.hasAdministrativeRole(adminGroupFullName.toString())
			)){
			CatalogEntry item = null;
			if (null != name) {
				// Look up the item as system user
				RepositoryContext sysContext = RepositoryContext.getSystemContext(context);
				item = info(name, sysContext);
				if (!(
					item.getPermissions().checkPermission(token, "E") ||
					item.getPermissions().checkPermission(token, "T") )){
					throw new LocalizedException("authorization.NoPerm", name.toString());
				}
			}
		}
	}

	private void checkItemPermission(ObjectName name, String permission, RepositoryContext context) throws LocalizedException {
		// A missing item passes the check; any other failure of the lookup is thrown
		CatalogEntry entry = null;
		try {
			entry = getCachedEntry(name, context);
		} catch (LocalizedException e) {
			if (!"repository.NotFound".equals(e.getMessageKey()) && !"repository.FolderNotFound".equals(e.getMessageKey())) {
				throw e;
			}
		}
		checkItemPermission(entry, permission, context);
	}

	private void checkItemPermission(CatalogEntry item, String permission, RepositoryContext context) throws LocalizedException {
		if (!hasItemPermission(item, permission, context)) {
			// item is never null here, because hasItemPermission returns true for a null item.
			throw new LocalizedException("authorization.NoPerm", item.getObjectName().toString());
		}
	}

	private void checkAnyItemPermissions(CatalogEntry item, String permission1, String permission2, RepositoryContext context) throws LocalizedException {
		// Passes when either permission is granted; hasItemPermission is called at most twice.
		if (!hasItemPermission(item, permission1, context) && !hasItemPermission(item, permission2, context)) {
			throw new LocalizedException("authorization.NoPerm", item.getObjectName().toString());
		}
	}

	public boolean hasItemPermission(ObjectName name, String permission, RepositoryContext context) {
		// A missing item passes the check; any other failure of the lookup fails it
		CatalogEntry entry = null;
		try {
			entry = getCachedEntry(name, context);
		} catch (LocalizedException e) {
			if (!"repository.NotFound".equals(e.getMessageKey()) && !"repository.FolderNotFound".equals(e.getMessageKey())) {
				return false;
			}
		}
		return hasItemPermission(entry, permission, context);
	}

	 private boolean hasItemPermission(CatalogEntry item, String permission, RepositoryContext context) {
                //if item == null then it means the object was not found (it could mean the object is no longer available).
                //So ignore the security check and return true
                ISecurityToken token = context.getToken();
		if ((null == item) || (null==item.getPermissions()) || (token instanceof SystemSecurityToken)){
			return true;
		}
		FullName userFullName = new FullName(token.getHolder());
		TranslatedRoleNames roles = new TranslatedRoleNames();
		// The admin group name combines the holder's own domain with the administrative role
		// translated for the repository domain.
		FullName adminGroupFullName = new FullName(userFullName.getDomain(), roles.getAdminRole( context.getDomain() ), null);

		boolean hasAdminRole = token.hasAdministrativeRole(adminGroupFullName.toString());
		if (!hasAdminRole){
			return item.getPermissions().checkPermission(token, permission);
		}
		return true;
    }

	/**
	 * Uses the entry of the containing folder, with the same not-found handling as item checks.
	 */
	private void checkFolderPermission(ObjectName name, String permission, RepositoryContext context) throws LocalizedException {
		checkItemPermission(name.getFolderName(), permission, context);
	}

	/**
	 * The cache is read only when getUseCache is true, but a storage result is cached either way.
	 * A null from storage is returned without caching.
	 */
	private CatalogEntry getCachedEntry(ObjectName name, RepositoryContext context) throws LocalizedException {
		String domain = context.getDomain();
		CatalogEntry entry = null;

		if( context.getUseCache() ) {
			entry = getCache(domain).getEntry(name);
		}

		if (null == entry) {
			entry = storage.info(name, context);

			if (entry == null) {
				return null;
			}

			getCache(domain).put(entry, null);
		}

		return entry;
	}

	/**
	 * Synchronized on the client so two threads cannot create separate caches for one domain;
	 * caches are never removed.
	 */
	private synchronized RepositoryCache getCache(String domain) {
		RepositoryCache cache = (RepositoryCache)caches.get(domain);
		if (null == cache) {
			cache = new RepositoryCache(RepositoryCache.DEFAULT_SAFE_SIZE, cacheTimeout);
			caches.put(domain, cache);
		}
		return cache;
	}
}
