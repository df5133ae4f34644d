/*
 * Implements IStorageManager on top of a remote file repository reached through two SOAP stubs.
 * The admin stub handles searches, folder listing, ACLs, deletes, folder creation and reference
 * updates. The private stub handles physical file paths, file creation and registration, custom
 * file properties and server time. Each method that calls the server first clears and refills the
 * stub's headers from the RepositoryContext, then builds a request, sends it, and wraps most
 * remote failures in a LocalizedException with code "repository.IOException". Object contents are
 * never sent over SOAP: reads and writes ask the server for a physical path and stream the bytes
 * through the shared IStorageFormat while holding its lock, and convertFile turns each returned
 * File into a CatalogEntry with several extra server calls.
 */
package com.prilelin.repository;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.istudio.iod.model.ISource;
import com.obvivio.logging.Log;
import com.obvivio.schemas.actuate11.AdminOperation;
import com.obvivio.schemas.actuate11.Administrate;
import com.obvivio.schemas.actuate11.ArrayOfPermission;
import com.obvivio.schemas.actuate11.ArrayOfPropertyValue;
import com.obvivio.schemas.actuate11.ArrayOfString;
import com.obvivio.schemas.actuate11.CreateFileRequest;
import com.obvivio.schemas.actuate11.CreateFileResponse;
import com.obvivio.schemas.actuate11.CreateFolder;
import com.obvivio.schemas.actuate11.DeleteFile;
import com.obvivio.schemas.actuate11.File;
import com.obvivio.schemas.actuate11.FileSearch;
import com.obvivio.schemas.actuate11.GetConnectionProperties;
import com.obvivio.schemas.actuate11.GetConnectionPropertiesResponse;
import com.obvivio.schemas.actuate11.GetEEServerTime;
import com.obvivio.schemas.actuate11.GetEEServerTimeResponse;
import com.obvivio.schemas.actuate11.GetEIIFileProperties;
import com.obvivio.schemas.actuate11.GetEIIFilePropertiesResponse;
import com.obvivio.schemas.actuate11.GetFileACL;
import com.obvivio.schemas.actuate11.GetFileACLResponse;
import com.obvivio.schemas.actuate11.GetFolderItems;
import com.obvivio.schemas.actuate11.GetFolderItemsResponse;
import com.obvivio.schemas.actuate11.GetPhysicalFilePathRequest;
import com.obvivio.schemas.actuate11.GetPhysicalFilePathResponse;
import com.obvivio.schemas.actuate11.NewFile;
import com.obvivio.schemas.actuate11.Permission;
import com.obvivio.schemas.actuate11.PropertyValue;
import com.obvivio.schemas.actuate11.RegisterFile;
import com.obvivio.schemas.actuate11.RegisterFileResponse;
import com.obvivio.schemas.actuate11.SelectFiles;
import com.obvivio.schemas.actuate11.SelectFilesResponse;
import com.obvivio.schemas.actuate11.SetEIIFileProperties;
import com.obvivio.schemas.actuate11.UpdateFile;
import com.obvivio.schemas.actuate11.UpdateFileOperation;
import com.obvivio.schemas.actuate11.UpdateFileOperationGroup;
import com.obvivio.schemas.actuate11.wsdl.ActuateSoapBindingStub;
import com.obvivio.schemas.actuate11.wsdl.PrivateSoapBindingStub;
import com.obvivio.server.util.Authentication;
import com.obvivio.util.SoapUtil;
import com.prilelin.security.authentication.FullName;
import com.prilelin.security.authorization.SystemSecurityToken;
import com.prilelin.security.authorization.TranslatedRoleNames;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.axis.client.Stub;
import org.apache.axis.types.UnsignedInt;

/**
 * This class is responsible for communicating with Encyclopedia.
 */
public final class EncyclopediaStorageManager implements IStorageManager {

	/**
	 * Maps the server's FileType codes to ObjectType; convertFile treats any code missing here,
	 * including a null code, as ObjectType.FOLDER.
	 */
	private final static Map    typeMap = new HashMap();

	static {
		// Encyclopedia only supports a subset of all our type.
		typeMap.put("DCD", ObjectType.PHYSICAL_STORE);
		typeMap.put("XRD", ObjectType.RECORD_MATCHER);
		typeMap.put("ICD", ObjectType.CACHE_DATA_SOURCE);
		typeMap.put("SMA", ObjectType.MAP);
		typeMap.put("IOB", ObjectType.INFO_OBJECT);

	}

	/**
	 * Serializer shared by every read and write; each use is wrapped in synchronized on this
	 * object, so concurrent parses and writes through one manager run one at a time while their
	 * SOAP calls still overlap.
	 */
	private final IStorageFormat format;

	/**
	 * Page size put into every FileSearch that list sends, both for the first page and for each
	 * follow-up page fetched by handle.
	 */
	private Integer             fetchSize;

	/*
	 * Connects an EncyclopediaStorageManager to its storage format.
	 */
	public EncyclopediaStorageManager(String uri, IStorageFormat format) {
		this.format = format;
	}

	/**
	 * Returns an ActuateSoapBindingStub for the admin end point.
	 */
	private ActuateSoapBindingStub getActuateStub() throws LocalizedException {
		// Each method fetches its stub here and then calls resetHeader on it before sending
		// anything, so the request carries the identity of the current context.
		return SoapUtil.getActuateSoapBindingStub();
	}
	
	/**
	 * Returns a PrivateSoapBindingStub for the private end point.
	 */
	private PrivateSoapBindingStub getPrivateStub() throws LocalizedException {
		return SoapUtil.getPrivateSoapBindingStub();
	}

	/**
	 * Sets the SOAP headers of the given stub with the values from context.
	 *
	 */
	private void resetHeader(final RepositoryContext context, Stub stub) {
		// Headers are cleared first so that no AuthId or TargetVolume left from an earlier call
		// stays on the stub alongside the new values.
		stub.clearHeaders();

		FullName name = context.getFullName();

		Authentication a = new Authentication();
		// The AuthId is derived from the context's user and domain, and the same domain is sent as
		// TargetVolume, so each request runs against the volume named by the caller's domain;
		// Locale is always en_US whatever the context says.
		String authId = a.create(name.getUser(),name.getDomain());

		stub.setHeader(null, "Locale", "en_US");
		stub.setHeader(null, "AuthId", authId);
		stub.setHeader(null, "TargetVolume", name.getDomain());
	}

	/**
	 * Looks up by id when the name has one, otherwise by its slash-prefixed qualified name; a name
	 * with neither throws IllegalStateException before any request is sent.
	 */
	public boolean exists(ObjectName name, RepositoryContext context) throws LocalizedException {
		ActuateSoapBindingStub actuate = this.getActuateStub();
		this.resetHeader(context, actuate);
		
		try {
			SelectFiles select = new SelectFiles();

			if (name.hasId()) {
				select.setId(name.getId());

			} else if (name.hasQualifiedName()) {
				// Look up by name
				select.setName(convertObjectName(name));

			} else {
				throw new IllegalStateException();
			}

			// Set latest version
			select.setLatestVersionOnly(Boolean.TRUE);

			// Set the result definition to retrieve only the ID
			ArrayOfString resultDef = new ArrayOfString();
			// Only the ID column is requested, because the answer depends only on whether any row
			// comes back.
			resultDef.setString(new String[]{"ID"});
			select.setResultDef(resultDef);

			SelectFilesResponse sr = actuate.selectFiles(select);
			// True only when at least one latest-version file matched; a null response or an empty
			// list yields false rather than a NotFound error.
			return (sr != null && sr.getItemList() != null &&
				sr.getItemList().getFile() != null && sr.getItemList().getFile().length > 0);

		} catch (RemoteException e) {
			String code = "repository.IOException";
			throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		}
	}

	/**
	 * Uses the same id-then-name lookup as exists, but asks for the seven columns that convertFile
	 * reads, and throws "repository.NotFound" with the qualified name when nothing matches.
	 */
	public CatalogEntry info(ObjectName name, RepositoryContext context) throws LocalizedException {
		ActuateSoapBindingStub actuate = this.getActuateStub();
		this.resetHeader(context, actuate);

		try {
			SelectFiles select = new SelectFiles();

			if (name.hasId()) {
				select.setId(name.getId());

			} else if (name.hasQualifiedName()) {
				// Look up by name
				select.setName(convertObjectName(name));

			} else {
				throw new IllegalStateException();
			}

			// Limit to the latest version
			select.setLatestVersionOnly(Boolean.TRUE);

			// Set the result definition to retrieve only the properties we want
			ArrayOfString resultDef = new ArrayOfString();
			resultDef.setString(new String[]{"Name", "Id", "FileType", "Owner",
			        					"Description", "TimeStamp", "UserPermissions"});
			select.setResultDef(resultDef);

			// Query Encyclopedia
			SelectFilesResponse sr = actuate.selectFiles(select);

			if (sr.getItemList() == null ||
				sr.getItemList().getFile() == null || sr.getItemList().getFile().length == 0) {
				String code = "repository.NotFound";
				throw new LocalizedException(code, name.getQualifiedName());
			}

			// Create a CatalogEntry from the first item in the list.
			File f = sr.getItemList().getFile(0);
			// Only the first match is used, and the path is null, so the entry name is the File's
			// Name alone: a returned Name of "/maps/a.sma" becomes ObjectName "maps/a.sma"
			// carrying the file's id.
			return this.convertFile(null, f, context.getDomain(), context, actuate);

		}  catch (RemoteException e) {
			String code = "repository.IOException";
			throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		} 
	}

	/**
	 * Gathers every latest-version item in the folder across all pages into one Vector, then
	 * converts each to a CatalogEntry; an empty folder yields an empty array rather than null.
	 */
	public CatalogEntry[] list(ObjectName path, ObjectType type, RepositoryContext context) throws LocalizedException {
		ActuateSoapBindingStub actuate = this.getActuateStub();
		this.resetHeader(context, actuate);

		Vector files = new Vector();

		try {
			// Set the request
			GetFolderItems getItems = new GetFolderItems();
			// Kept in its slash-prefixed form because convertFile joins it to each item's Name,
			// e.g. "/reports" and "x.dcd" give "/reports/x.dcd", which becomes ObjectName
			// "reports/x.dcd".
			String pathName = convertObjectName(path);
			getItems.setFolderName(pathName);

			// Set latest version
			getItems.setLatestVersionOnly(Boolean.TRUE);

			// Set the result definition to retrieve only the properties we want
			ArrayOfString resultDef = new ArrayOfString();
			resultDef.setString(new String[]{"Name", "Id", "FileType", "Owner",
					"Description", "TimeStamp", "UserPermissions"});
			getItems.setResultDef(resultDef);

			// Set the fetch size
			FileSearch search = new FileSearch();
			search.setFetchSize(this.fetchSize);
			getItems.setSearch(search);

			GetFolderItemsResponse response = actuate.getFolderItems(getItems);
			// Follow-up pages are requested only when the first page holds at least one item;
			// ensureCapacity is just a size hint and does not change which items are kept.
			if (response.getItemList() != null && response.getItemList().getFile().length > 0) {
				// Check the total count
				if (response.getTotalCount() != null)
					files.ensureCapacity(files.size() + response.getTotalCount().intValue());

				// Add the current items
				for (int i = 0; i < response.getItemList().getFile().length; ++i)
					files.add(response.getItemList().getFile(i));

				// A fresh FileSearch replaces the first one, and the same object then gets each
				// new fetch handle in turn before the request is sent again.
				if (response.getFetchHandle() != null) {
					search = new FileSearch();
					search.setFetchSize(this.fetchSize);
					getItems.setSearch(search);

					// Loops until the server stops returning a fetch handle; pages that come back
					// empty are skipped but do not end the loop while a handle is still present.
					while (response.getFetchHandle() != null) {
						search.setFetchHandle(response.getFetchHandle());
						response = actuate.getFolderItems(getItems);

						// Check the total count
						if (response.getTotalCount() != null)
							files.ensureCapacity(files.size() + response.getTotalCount().intValue());

						if (response.getItemList() == null || response.getItemList().getFile().length <= 0)
							continue;

						// Add the current items
						for (int i = 0; i < response.getItemList().getFile().length; ++i)
							files.add(response.getItemList().getFile(i));
					}
				}
			}

			// Create a CatalogEntry for each item in the list.
			CatalogEntry[] result = new CatalogEntry[files.size()];
			// Each conversion makes three or four more server calls (ACL, two dependency searches,
			// and properties when the type declares any), so listing cost grows with the item
			// count.
			for (int i = 0; i < result.length; ++i)
				result[i] = this.convertFile(pathName, (File)files.elementAt(i),
						context.getDomain(), context, actuate);

			return result;
		
		} catch (RemoteException e) {
			String code = "repository.IOException";
			throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		}
	}

	/**
	 * Metadata comes from client.info, and the bytes come from a local file at the physical path
	 * the private stub reports, so that path must be readable from this JVM's file system.
	 */
	public IRepositoryObject readObject(ObjectName name, RepositoryClient client,
										RepositoryContext context) throws LocalizedException {
		PrivateSoapBindingStub internal = this.getPrivateStub();
		this.resetHeader(context, internal);

		IRepositoryObject obj = null;

		try {
			CatalogEntry entry = client.info(name, context);
			
			GetPhysicalFilePathRequest getfile = new GetPhysicalFilePathRequest();
			// The entry's ObjectName carries the server id from convertName(name, id), so the path
			// lookup works by id even when the caller supplied only a qualified name.
			getfile.setFileID(entry.getObjectName().getId());
			
			GetPhysicalFilePathResponse filepath = internal.getPhysicalFilePath(getfile);
			
			String physicalFileName = filepath.getPhysicalFileName();

			java.io.File    physicalFile = new java.io.File(physicalFileName);			
			FileInputStream             fin = new FileInputStream(physicalFile);

			StorageContext storageContext = new StorageContext(client, context);
			// The stream is closed in finally, even when the format fails to parse or a setter
			// throws.
			try {

				// Parsing holds the lock on the shared format; the metadata copying below runs
				// after the lock is released.
				synchronized (this.format) {
					obj = this.format.readObject(entry.getObjectName(), fin, storageContext);
				}
				// Catalog metadata overwrites whatever the format parsed for domain, name,
				// description, timestamp, permissions, references and properties.
				obj.setDomain(context.getDomain());

				obj.setObjectName(entry.getObjectName());

				// A type the format set itself is kept; only a null type is filled in from the
				// entry's typeMap lookup.
				if (obj.getObjectType() == null)
					obj.setObjectType(entry.getObjectType());

				obj.setDescription(entry.getDescription());

				obj.setLastModified(entry.getLastModified());
				obj.setPermissions(entry.getPermissions());
				obj.setReferencedObjects(entry.getReferencedObjects());
				obj.setProperties(entry.getProperties());

			} finally {
				fin.close();
			}

		} catch (IOException e) {
			String code = "repository.IOException";
			throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		}

		return obj;
	}

	/**
	 * Order of steps: createFile returns a handle and a physical path, the bytes are written
	 * there, registerFile publishes the file under that handle, and then references and properties
	 * are set using the id that registration returns, so those two steps can only come last.
	 */
	public void writeObject(IRepositoryObject object,
							boolean overwrite,
							RepositoryContext context) throws LocalizedException {
		PrivateSoapBindingStub internal = this.getPrivateStub();
		this.resetHeader(context, internal);

		try {
			CreateFileRequest createFile = new CreateFileRequest();

			createFile.setFileName(this.convertObjectName(object.getObjectName()));
			CreateFileResponse created = internal.createFile(createFile);
			
			String absolutePath = created.getPhysicalFilePath();
			java.io.File   file = new java.io.File(absolutePath);
			
			FileOutputStream out = new FileOutputStream(file);
			
			try {
				// Synchronized should just be on the write to disk.  This
				//  should be ok. 
				synchronized (this.format) {
					// The lock covers only the serialization to disk; the SOAP calls before and
					// after it run unlocked.
					this.format.writeObject(object, out);
				}
	
			} finally {
				out.close();
			}
			
			RegisterFile regReq = new RegisterFile();
			regReq.setFileHandle(created.getFileHandle());
			
			NewFile newFile = new NewFile();
			
			newFile.setName(this.convertObjectName(object.getObjectName()));
			newFile.setDescription(object.getDescription());
			// Limits the registered file to a single stored version.
			newFile.setMaxVersions(new UnsignedInt (1));
			newFile.setDescription(object.getDescription());
			
			//When we create the connections we also set default security
			String fileName = this.convertObjectName(object.getObjectName());
			// Only this exact path, compared without regard to case, gets an ACL in the request.
			// For example, qualified name "/$$$Connections/cacheconnection.dcd" converts to
			// "//$$$Connections/cacheconnection.dcd" and matches; every other file is registered
			// without an ACL.
			if (fileName.equalsIgnoreCase("//$$$Connections/cacheconnection.dcd"))
			{
				ArrayOfPermission ACL = new ArrayOfPermission();
				Permission  permission[] = new Permission[1];
				
				TranslatedRoleNames roles = new TranslatedRoleNames();
				String allRoleName = roles.getAllRole(context.getDomain());
				
				Permission execPerm = new Permission();
				execPerm.setRoleName(allRoleName);
				// Grants the domain's all-users role "ER"; when read back, grantInternalPermission
				// maps this to the internal rights R and E.
				execPerm.setAccessRight("ER");
				
				permission[0] = execPerm;
				
				ACL.setPermission(permission);
				
				newFile.setACL(ACL);
			}
			
			regReq.setNewFile(newFile);
			
			ArrayOfString copy = new ArrayOfString();
			// Asks registration to carry the ArchiveRules of the file's latest existing version
			// over to the new one.
			copy.setString(new String[] {"ArchiveRules"});
			regReq.setCopyFromLatestVersion(copy);
			
			RegisterFileResponse regResponse = internal.registerFile(regReq);
			
			String id = regResponse.getFileId();
			ObjectName fileObjectName = ObjectName.createId(id);
			
			// Skipped when the set is empty, so an object without references leads to no
			// UpdateFile request.
			if(!object.getReferencedObjects().isEmpty())
				this.setObjectReferences(fileObjectName, object.getReferencedObjects(),
											context);
			
			// Properties are written only when the object's type declares property names, and they
			// are sent as visible (isInternalOnly false).
			if(! object.getObjectType().getPropertyNames().isEmpty())
				this.setObjectProperties(fileObjectName, object.getProperties(),
											context, false);
		} catch (RemoteException e) {
			String code = "repository.IOException";
			throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		}catch (IOException e) {
			String code = "repository.IOException";
			throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		}
	}

	/**
	 * Sends one DeleteFile admin operation addressed by the slash-prefixed qualified name; an id
	 * on the name is not used.
	 */
	public void delete(final ObjectName name, final RepositoryContext context) throws LocalizedException {
		ActuateSoapBindingStub actuate = this.getActuateStub();
		this.resetHeader(context, actuate);

		DeleteFile dfile = new DeleteFile();
		dfile.setName(this.convertObjectName(name));
		
		AdminOperation aop = new AdminOperation();
		aop.setDeleteFile(dfile);
		
		Administrate admin = new Administrate();
		admin.setAdminOperation(new AdminOperation[]{aop});

		try {
			actuate.administrate(admin);
		} catch (RemoteException e) {
			String code = "repository.IOException";
			throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		} 
	}
	
	/**
	 * Throws the unchecked UnsupportedOperationException, not LocalizedException, so callers
	 * catching only the checked type will not see it.
	 */
	public void rename(final ObjectName src, final ObjectName dest, final boolean overwrite,
                       final RepositoryContext context) throws LocalizedException {
		throw new UnsupportedOperationException();
	}
	
	public void copy(final ObjectName src, final ObjectName dest, final boolean overwrite,
                     final RepositoryContext context) throws LocalizedException {
		throw new UnsupportedOperationException();
	}
	
	public void createFolder(final ObjectName name, final RepositoryContext context) throws LocalizedException {
		ActuateSoapBindingStub actuate = this.getActuateStub();
		this.resetHeader(context, actuate);

		CreateFolder cfolder = new CreateFolder();
		cfolder.setFolderName(this.convertObjectName(name));
		// Asks the server to ignore a duplicate, so requesting a folder that already exists is not
		// reported as a failure.
		cfolder.setIgnoreDup(Boolean.TRUE);
		
		AdminOperation aop = new AdminOperation();
		aop.setCreateFolder(cfolder);
		
		Administrate admin = new Administrate();
		admin.setAdminOperation(new AdminOperation[]{aop});

		try {
			actuate.administrate(admin);
		} catch (RemoteException e) {
			String code = "repository.IOException";
			throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		}
	}

	
	/**
	 * For example, "reports/a.dcd" becomes "/reports/a.dcd"; the convertName methods below undo
	 * this.
	 */
	protected static String convertObjectName(ObjectName name) {
		// Encyclopedia required the qualified name prefixed with /.
		return "/" + name.getQualifiedName();
	}

	protected static ObjectName convertName(String name) throws LocalizedException {
		// Strips at most one leading slash: "/reports/a.dcd" gives "reports/a.dcd", "//x" gives
		// "/x", and a name without a slash passes through unchanged.
		if (name.startsWith("/"))
			return ObjectName.createName(name.substring(1));
		
		return ObjectName.createName(name);
	}

	protected static ObjectName convertName(String name, String id) throws LocalizedException {
		if (name.startsWith("/"))
			return ObjectName.createName(name.substring(1), id);
			
		return ObjectName.createName(name, id);
	}
 
	/**
	 * Builds a CatalogEntry from one File by combining its own columns with separate server
	 * queries for its ACL, its two sets of dependent files and, when the type declares any, its
	 * custom properties.
	 */
	protected CatalogEntry convertFile(final String path, final File file, final String domain,
                                       final RepositoryContext context, final ActuateSoapBindingStub actuate)
		throws LocalizedException, RemoteException {

		// With a path, the name is path plus "/" plus the file's Name; without one, the Name is
		// used as returned.
		String fullName;
		if (path != null)
			fullName = path + "/" + file.getName();
		else
			fullName = file.getName();

		// Convert the name and type, and any other static properties
		ObjectName name = convertName(fullName, file.getId());
		
		ObjectType type;
		if (this.typeMap.containsKey(file.getFileType())) {
			type = (ObjectType) this.typeMap.get(file.getFileType());
		} else {
			type = ObjectType.FOLDER;	
		}
		
		String owner = file.getOwner();
		String description = file.getDescription();
		// Converts the server's Calendar timestamp to a Date for the entry.
		Date lastModified = file.getTimeStamp().getTime();
		
		// Uses the admin stub passed in, whose headers the caller has already set.
		PermissionCollection permissions = readPermissions(file.getId(), domain, actuate);
		
		// Query Encyclopedia for any owned references
		Set referenced = new HashSet();
		SelectFiles select = new SelectFiles();

		// Set the result definition to retrieve only the properties we want
		ArrayOfString resultDef = new ArrayOfString();
		resultDef.setString(new String[]{"Name"});
		select.setResultDef(resultDef);

		FileSearch search = new FileSearch();
		// Files found with this id as DependentFileId make up the referenced set.
		search.setDependentFileId(file.getId());
		select.setSearch(search);

		// Limit the results to the latest version
		select.setLatestVersionOnly(Boolean.TRUE);

		// Query Encyclopedia
		SelectFilesResponse sr = actuate.selectFiles(select);

		// Convert all the results to references
		if (sr.getItemList() != null) {
			File[] files = sr.getItemList().getFile();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; ++i)
					referenced.add(convertName(files[i].getName()));
			}
		}
		
		// Query Encyclopedia for any referring references
		Set referring = new HashSet();
		SelectFiles referringSelect = new SelectFiles();

		// Set the result definition to retrieve only the properties we want
		ArrayOfString referringResultDef = new ArrayOfString();
		referringResultDef.setString(new String[]{"Name"});
		referringSelect.setResultDef(referringResultDef);

		FileSearch referringSearch = new FileSearch();
		// Files found with this id as RequiredFileId make up the referring set, the mirror of the
		// search above.
		referringSearch.setRequiredFileId(file.getId());
		referringSelect.setSearch(referringSearch);

		// Limit the results to the latest version
		referringSelect.setLatestVersionOnly(Boolean.TRUE);

		// Query Encyclopedia
		SelectFilesResponse referringResponse = actuate.selectFiles(referringSelect);

		// Convert all the results to references
		if (referringResponse.getItemList() != null) {
			File[] files = referringResponse.getItemList().getFile();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; ++i)
					referring.add(convertName(files[i].getName()));
			}
		}

		
		// Read the properties
		Map properties = null;
		// Property names are copied into an array in the collection's iteration order; types that
		// declare none get an empty map, so the entry's properties are never null.
		if (!type.getPropertyNames().isEmpty()) {
			String[] names = new String[type.getPropertyNames().size()];
			int i = 0;
			for (Iterator it = type.getPropertyNames().iterator(); it.hasNext();)
				names[i++] = (String) it.next();

			// The search result File carries an Id, so the properties are requested by id.
			properties = this.getObjectProperties(file, names, context);
		} else
			properties = new HashMap();

		return new CatalogEntry(name, type, owner, description, lastModified, 
			referenced, referring, properties, permissions);
	}

	public Object getObjectProperty(ObjectName objName, String propName,
			RepositoryContext context) throws LocalizedException {
		Map properties = this.getObjectProperties(objName, new String[]{propName}, context);
		// Returns null when the server sent no value for the name, because Map.get finds no key.
		return properties.get(propName);
	}
	
	/**
	 * Wraps the name in a bare File holding either the id, which is preferred, or the qualified
	 * name as given, and throws IllegalStateException when the name has neither.
	 */
	public Map getObjectProperties(final ObjectName objName, final String[] names,
                                   final RepositoryContext context) throws LocalizedException {
		File file = new File();
		if (objName.hasId()) {
			file.setId(objName.getId());

		} else if (objName.hasQualifiedName()) {
			// Look up by name
			file.setName(objName.getQualifiedName());

		} else {
			throw new IllegalStateException();
		}

		return this.getObjectProperties(file, names, context);
	}
	
	/**
	 * Prefers a non-empty id over a non-empty name and sends one request for all the given names;
	 * each returned name and value goes into the map, so names the server omits are absent and a
	 * later duplicate overwrites an earlier one.
	 */
	private Map getObjectProperties(File file, final String[] names,
                                    final RepositoryContext context)
		throws LocalizedException {
		// This private stub is fetched and given its headers here, separately from any admin stub
		// the caller already holds.
		PrivateSoapBindingStub internal = this.getPrivateStub();
		this.resetHeader(context, internal);

		GetEIIFilePropertiesResponse response = null;
		Map                          properties = new HashMap();

		// Setup the property request
		GetEIIFileProperties props = new GetEIIFileProperties();

		// Set the file
		if (file.getId() != null && file.getId().length() > 0)
			props.setFileId(file.getId());
		else if (file.getName() != null && file.getName().length() > 0)
			props.setFileName(file.getName());
		else
			throw new IllegalStateException();

		// Set the property names
		props.setPropertyNames(new ArrayOfString());
		props.getPropertyNames().setString(names);

		try {
			// Query Encyclopedia
			response = internal.getEIIFileProperties(props);
		} catch (RemoteException e) {
            String code = "repository.IOException";
            throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		}

		// A response without properties yields an empty map, not null.
		if (response.getProperties() != null) {
			PropertyValue[] values =
				response.getProperties().getPropertyValue();
			for (int i = 0; i < values.length; ++i)
				properties.put(values[i].getName(), values[i].getValue());
		}
		return properties;
	}
	
	/**
	 * Converts the file's ACL into a PermissionCollection; each grantee key is the string form of
	 * a FullName built from the domain, the role name and the user name.
	 */
	private PermissionCollection readPermissions(String id, final String domain, ActuateSoapBindingStub actuate)
		throws LocalizedException {

		GetFileACL request = new GetFileACL();
		request.setFileId(id);
		
		GetFileACLResponse response;
		try {
			response = actuate.getFileACL(request);
			
			// A total count of zero returns an empty collection before the ACL array is read.
			if (0 == response.getTotalCount().intValue()) {
				//The object has no external permissions so just set the empty set of permissions
				return new PermissionCollection();
			}
			
			PermissionCollection internalList = new PermissionCollection();

			Permission [] externalPermissions = response.getACL().getPermission();
			
			//for each existing external permission grant the internal equivalent
			for (int i = 0; i < externalPermissions.length ; i++) {
				// Get current external permission
				Permission curExternalPermission = externalPermissions[i];
	
				FullName entityFullName = new FullName(domain, 
						curExternalPermission.getRoleName(), 
						curExternalPermission.getUserName());
			
				// The result is reassigned because grantPermission returns the collection to
				// continue with; the returned value must replace the old one.
				internalList = grantInternalPermission(entityFullName.toString(),
						internalList, curExternalPermission.getAccessRight());
			}
		
			return internalList;
		} catch (RemoteException e) {
            String code = "repository.IOException";
            throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
        }
	}
	
	/**
	 * Checks each of the seven letters G, R, W, E, D, V and T and grants each one found as the
	 * same single-letter right; other letters are ignored and order does not matter, so "ER" and
	 * "RE" both grant R and E.
	 */
	private PermissionCollection grantInternalPermission(
			String user,
			PermissionCollection internal,
			String permission) {
		if (-1 != permission.indexOf('G')) {
			internal = internal.grantPermission(user, "G");
		}
		
		if (-1 != permission.indexOf('R')) {
			internal = internal.grantPermission(user, "R");
		}
		
		if (-1 != permission.indexOf('W')) {
			internal = internal.grantPermission(user, "W");
		}
		
		if (-1 != permission.indexOf('E')) {
			internal = internal.grantPermission(user, "E");
		}
		
		if (-1 != permission.indexOf('D')) {
			internal = internal.grantPermission(user, "D");
		}
		
		if (-1 != permission.indexOf('V')) 
		{
			internal = internal.grantPermission(user, "V");
		}
		
		if (-1 != permission.indexOf('T')) 
		{
			internal = internal.grantPermission(user, "T");
		}
		
		return internal;
	}

	/**
	 * Fetches the effective connection properties of the file named by its qualified name, as
	 * given without a leading slash, and returns them as a name-to-value map.
	 */
	public Map getMappedConnectionParams(ObjectName name,
			RepositoryContext context) throws LocalizedException {
		
		GetConnectionProperties request = new GetConnectionProperties();
		FullName fullName = context.getFullName();
		Map propMap = new HashMap();
		
		ActuateSoapBindingStub actuate = this.getActuateStub();
		this.resetHeader(context, actuate);

		request.setFileName(name.getQualifiedName());
		request.setEffective(new Boolean(true));
		
		// A system token supplies its own user name; any other token falls back to the user in the
		// context's FullName.
		if (context.getToken() instanceof SystemSecurityToken) {
			SystemSecurityToken token = (SystemSecurityToken) context.getToken();
			request.setUserName(token.getUser());
		}
		else {
			request.setUserName(fullName.getUser());
		}

		try {
			GetConnectionPropertiesResponse response = actuate.getConnectionProperties(request);
			// No properties in the response is reported as "nie.repository.ConnectionProperties"
			// rather than as an empty map.
			if (response.getConnectionProperties() == null) {
				throw new LocalizedException("nie.repository.ConnectionProperties",
						name.getQualifiedName());
			}
			
			PropertyValue[] propArray = response.getConnectionProperties().getPropertyValue();

			for (int i = 0; i < propArray.length ; i++ ) {
				propMap.put( propArray[i].getName(), propArray[i].getValue());
			}
			return propMap;	
			
		} catch (RemoteException e) {
			String code = "repository.IOException";
			throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		} 
	}

	
	/**
	 * Replaces nothing locally; it sends every entry of the map as a name and value pair in one
	 * request, addressed by id when present, otherwise by qualified name.
	 */
	public void setObjectProperties(final ObjectName name, final Map properties,
            final RepositoryContext context, final boolean isInternalOnly)
		throws LocalizedException {

		try {
			PrivateSoapBindingStub internal = this.getPrivateStub();
			this.resetHeader(context, internal);

			// An empty map returns here after the header reset, so no request is sent.
			if (properties.isEmpty())
				return;
		
			// Setup the properties request
			SetEIIFileProperties setProps = new SetEIIFileProperties();

			if (name.hasId()) {
				setProps.setFileId(name.getId());
			} else if (name.hasQualifiedName()) {
				setProps.setFileName(name.getQualifiedName());
			} else {
				throw new IllegalStateException();
			}
			
			setProps.setInternalOnly(isInternalOnly);
			
			Set  entrySet = properties.entrySet();
			PropertyValue[] values = new PropertyValue[entrySet.size()];
			int                          i = 0;
			
			for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
				Map.Entry pair = (Map.Entry)it.next();
				values[i] = new PropertyValue();
				values[i].setName((String) pair.getKey());
				// Keys and values are cast to String, so a non-String entry throws
				// ClassCastException before the request is built.
				values[i].setValue((String)pair.getValue());
				i++;
			}
			
			// Set the property values
			setProps.setProperties(new ArrayOfPropertyValue());
			setProps.getProperties().setPropertyValue(values);
			
			internal.setEIIFileProperties(setProps);
			
		} catch (RemoteException e) {
			String code = "repository.IOException";
			throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		}
	}

	/**
	 * Wraps a single pair in a map and passes it on with the same isInternalOnly flag.
	 */
	public void setObjectProperty(ObjectName name, String key, String value, RepositoryContext context,
			boolean isInternalOnly)	throws LocalizedException {
		HashMap values = new HashMap();
		values.put(key, value);
		
		this.setObjectProperties(name, values, context, isInternalOnly);
	}

	/**
	 * Sends one UpdateFile admin operation that sets the file's required files, by name, to the
	 * slash-prefixed names of every reference in the set.
	 */
	public void setObjectReferences(ObjectName name, Set references, RepositoryContext context)
		throws LocalizedException {

		try {
			ActuateSoapBindingStub actuate = this.getActuateStub();
			this.resetHeader(context, actuate);
			
			UpdateFile uf = new UpdateFile();
			if (name.hasId())
				uf.setId(name.getId());
			else if (name.hasQualifiedName())
				uf.setName(name.getQualifiedName());
			else
				throw new IllegalStateException();
			
			UpdateFileOperationGroup ufg = new UpdateFileOperationGroup();
			
			UpdateFileOperation ufo = new UpdateFileOperation();
			ArrayOfString required = new ArrayOfString();
			// The array is sized to the set first and then filled slot by slot in iteration order;
			// an empty set sends an empty list.
			required.setString(new String[references.size()]);
			int i = 0;
			
			for(Iterator it = references.iterator(); it.hasNext(); ) {
				ObjectName req = (ObjectName) it.next();
				required.setString(i, this.convertObjectName(req));
				i++;
			}
			
			ufo.setSetRequiredFilesByName(required);
			ufg.setUpdateFileOperation(new UpdateFileOperation[] {ufo});
			uf.setUpdateFileOperationGroup(ufg);
			
			AdminOperation aop = new AdminOperation();
			aop.setUpdateFile(uf);
			
			Administrate admin = new Administrate();
			admin.setAdminOperation(new AdminOperation[]{aop});

			actuate.administrate(admin);
			
		} catch (RemoteException e) {
			String code = "repository.IOException";
			throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		}
	}

	/**
	 * Follows the same path lookup as readObject but uses this manager's own info, and returns the
	 * format's raw source without copying any catalog metadata onto it.
	 */
	public ISource getRawSource(ObjectName name, RepositoryContext context)
			throws LocalizedException {
		PrivateSoapBindingStub internal = this.getPrivateStub();
		this.resetHeader(context, internal);

		try {
			CatalogEntry entry = this.info(name, context);
			
			GetPhysicalFilePathRequest getfile = new GetPhysicalFilePathRequest();
			getfile.setFileID(entry.getObjectName().getId());
			
			GetPhysicalFilePathResponse filepath = internal.getPhysicalFilePath(getfile);
			
			String physicalFileName = filepath.getPhysicalFileName();

			java.io.File    physicalFile = new java.io.File(physicalFileName);			
			FileInputStream             fin = new FileInputStream(physicalFile);
			ISource source = null;
			try {
				synchronized (this.format) {
					// The caller's name is passed to the format as given, not the id-bearing name
					// from the entry.
					source = this.format.readRawSource(name, fin);
				}
				
			} finally {
				fin.close();
			}
			
			return source;
			
		} catch (IOException e) {
			String code = "repository.IOException";
			throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
		}
	}

	/**
	 * Returns the server's clock when it is available.
	 */
	public Date getTimestamp(RepositoryContext context)
			throws LocalizedException {
		PrivateSoapBindingStub internal = this.getPrivateStub();
		this.resetHeader(context, internal);
		
		GetEEServerTime request = new GetEEServerTime();
		
		try {
			GetEEServerTimeResponse response = internal.getEEServerTime(request);
			if (response.getServerTime() != null) {
				return response.getServerTime().getTime();
			}
		} catch (IOException e) {
			Log.error("repository.IOException", e);
		}
		
		// Reached when the server returns no time or the call fails; in both cases the local JVM
		// time is returned instead.
		return new Date();
	}
}
