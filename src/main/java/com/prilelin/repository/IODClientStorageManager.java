package com.prilelin.repository;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.istudio.iod.model.ISource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IODClientStorageManager implements IStorageManager {
	
	/**
	 * Maps an upper-cased three-letter name suffix to an object type; info falls back to FOLDER
	 * for any suffix not listed here.
	 */
	private static Map<String,ObjectType> typeMap = new HashMap<String,ObjectType>();
	/**
	 * Keyed by normalized file path and wrapped as a synchronized map, because it is static and
	 * may be reached from several managers and threads at once. A later put for the same path
	 * replaces the earlier parameters.
	 */
	private static Map<String, Map> passthroughPropertiesMap;

	static {
		typeMap.put("DCD", ObjectType.PHYSICAL_STORE);
		typeMap.put("XRD", ObjectType.RECORD_MATCHER);
		typeMap.put("ICD", ObjectType.CACHE_DATA_SOURCE);
		typeMap.put("SMA", ObjectType.MAP);
		typeMap.put("IOB", ObjectType.INFO_OBJECT);
		
		passthroughPropertiesMap = Collections.synchronizedMap(new HashMap<String, Map>());
	}

	private static final String IODCLIENT_QUALIFIER = "iodclient://";
	
	private final IStorageFormat format;
	
	private final String path;
	
	public IODClientStorageManager(String uri, IStorageFormat format) throws LocalizedException {
		
		if(uri.startsWith(IODCLIENT_QUALIFIER)==false) {
			String code = "repository.InvalidStorageURI";
			throw new LocalizedException(code,uri);
		}
		
		this.path = uri.substring(IODCLIENT_QUALIFIER.length());
		this.format = format;
	}
	
	@Override
	public boolean exists(ObjectName name, RepositoryContext context)
			throws LocalizedException {
		
		return false;
	}

	@Override
	public CatalogEntry info(ObjectName name, RepositoryContext context) throws LocalizedException {

		// The file path is the base path joined with the name's string form, minus its last three
		// characters, which drops the type suffix. readObject builds the same path, so the two
		// must change together.
		String filelocation = this.path + name;
		filelocation = filelocation.substring(0, filelocation.length() - 3);
		File file = new File(filelocation);			
		
		String qname = name.getQualifiedName();		
		// The type comes from the last three characters of the qualified name, upper-cased, so a
		// name ending in "dcd" maps to PHYSICAL_STORE. A qualified name shorter than three
		// characters makes substring throw.
		String ext = qname.substring(qname.length()-3,qname.length());
		ext = ext.toUpperCase();
		ObjectType type;
		if(typeMap.containsKey(ext)) {
			type = typeMap.get(ext);
		} else {
			type = ObjectType.FOLDER;
		}

		
		String owner = null;
		String description = null;
		// File.lastModified returns 0 for a missing file, so such an entry reports the epoch
		// instead of failing.
		Date lastModified = new Date(file.lastModified());
		// The entry gets empty name sets and empty properties, because the CatalogEntry
		// constructor rejects null collections; owner, description and permissions stay null.
		Set<ObjectName> referring = new HashSet<ObjectName>();
		PermissionCollection permissions = null;
		Set<ObjectName> referenced = new HashSet<ObjectName>();
		Map<String, String> properties = new HashMap<String, String>();
		
		return new CatalogEntry(name, type, owner,
				description, lastModified, referenced, referring, properties, permissions);
	}

	@Override
	public CatalogEntry[] list(ObjectName path, ObjectType type,
			RepositoryContext context) throws LocalizedException {

		return null;
	}

	@Override
	public IRepositoryObject readObject(ObjectName name,
			RepositoryClient client, RepositoryContext context)
			throws LocalizedException {
		
		try {
			// Catalog metadata is fetched through the client before the file is opened, so a
			// failed lookup surfaces before any stream exists.
			CatalogEntry entry = client.info(name, context);
			
			String filelocation = this.path + name;
			filelocation = filelocation.substring(0, filelocation.length() - 3);
			File file = new File(filelocation);
			
			// A missing file throws FileNotFoundException, an IOException, which the catch below
			// turns into a LocalizedException with code repository.IOException.
			FileInputStream fin = new FileInputStream(file);
		
			StorageContext storageContext = new StorageContext(client, context);
			
			IRepositoryObject obj = null;
			try {
				// Calls on one format instance are serialized on that instance, because a format
				// such as IODFormat keeps a shared resource set that concurrent reads would
				// disturb.
				synchronized(format) {
					obj = format.readObject(entry.getObjectName(), fin, storageContext);
				}

				// The catalog entry's metadata overwrites what the format produced, except the
				// object type, which is taken from the entry only when parsing left it null.
				obj.setDomain(context.getDomain());
				obj.setObjectName(entry.getObjectName());
				if(obj.getObjectType()==null) {
					obj.setObjectType(entry.getObjectType());
				}	
				obj.setDescription(entry.getDescription());
				obj.setLastModified(entry.getLastModified());								
				obj.setPermissions(entry.getPermissions());
				obj.setReferencedObjects(entry.getReferencedObjects());
				obj.setProperties(entry.getProperties());
				
			} finally {
				// Closing here releases the file even when parsing or the metadata copy throws.
				fin.close();
			}
			
			return obj;
		
		} catch (IOException e) {
			String code = "repository.IOException";
			throw new LocalizedException(code,ExceptionUtil.encapsulatedExceptionString(e));
		}
	}

	@Override
	public void writeObject(IRepositoryObject object, boolean overwrite,
			RepositoryContext context) throws LocalizedException {
		
		//do not currently support writing objects to an individual files
	}

	@Override
	public Object getObjectProperty(ObjectName name, String key,
			RepositoryContext context) throws LocalizedException {

		return null;
	}

	@Override
	public Map getObjectProperties(ObjectName name, String[] names,
			RepositoryContext context) throws LocalizedException {

		return null;
	}

	@Override
	public void setObjectProperty(ObjectName name, String key, String value,
			RepositoryContext context, boolean isInternalOnly)
			throws LocalizedException {
		
		//do not currently support setting object properties to individual files

	}

	@Override
	public void setObjectReferences(ObjectName name, Set references,
			RepositoryContext context) throws LocalizedException {
		
		//do not currently support setting object references to individual files
	}

	@Override
	public void setObjectProperties(ObjectName name, Map properties,
			RepositoryContext context, boolean isInternalOnly)
			throws LocalizedException {
		
		// Normalizes the key the same way getMappedConnectionParams does: a leading slash is added
		// if missing and each non-overlapping double slash collapses to one. For example, base
		// "data/" with a name whose string form is "x" gives "/data/x".
		String fileName = this.path + name;
		if (!fileName.startsWith("/")) {
			fileName = "/" + fileName;
		}
		fileName = fileName.replaceAll("//", "/");
		passthroughPropertiesMap.put(fileName, properties);
	}

	@Override
	public void delete(ObjectName name, RepositoryContext context)
			throws LocalizedException {
		
		//do not currently support deleting individual files

	}

	@Override
	public void rename(ObjectName src, ObjectName dest, boolean overwrite,
			RepositoryContext context) throws LocalizedException {
		
		//do not currently support renaming individual files

	}

	@Override
	public void copy(ObjectName src, ObjectName dest, boolean overwrite,
			RepositoryContext context) throws LocalizedException {
		
		//do not currently support copying individual files

	}

	@Override
	public void createFolder(ObjectName name, RepositoryContext context)
			throws LocalizedException {
		
		//do not currently support creating folders for individual files

	}

	@Override
	public Map getMappedConnectionParams(ObjectName name,
			RepositoryContext context) throws LocalizedException {
		
		String fileName = this.path + name;
		if (!fileName.startsWith("/")) {
			fileName = "/" + fileName;
		}
		fileName = fileName.replaceAll("//", "/");
		// Returns the parameters stored for the normalized path, and throws a LocalizedException
		// when setObjectProperties has stored none for it.
		if (fileName.length() > 0 && passthroughPropertiesMap.get(fileName)!=null) {
			return passthroughPropertiesMap.get(fileName);
		}
		throw new LocalizedException("nie.PassThroughDcd.NoConnectionPropertiesError");
		
	}

	@Override
	public ISource getRawSource(ObjectName name, RepositoryContext context)
			throws LocalizedException {
		
		return null;
	}

	@Override
	public Date getTimestamp(RepositoryContext context)
			throws LocalizedException {
		
		return null;
	}

}
