package com.prilelin.repository;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.util.FileUtil;
import com.obvivio.istudio.iod.model.ISource;
import com.prilelin.security.authentication.FullName;
import com.prilelin.security.cryptoUtil.SymmetricCryptoUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FileStorageManager implements IStorageManager
{
	/**
	 * Caps the slot files in one numbered directory: file number fid lives in directory fid / 1000
	 * as file fid % 1000, so fid 2047 is file "47" in directory "2".
	 */
	private static final int MAX_FILES_IN_DIR = 1000;

	private final String path;
	/**
	 * One StorageDescriptor per numbered directory, indexed by directory number and rebuilt by
	 * each readCatalogFromDisk.
	 */
	private List descriptors;
	/**
	 * Maps each non-folder ObjectName to its Integer file number; folders never get an entry. It
	 * is persisted after the catalog in the catalog file.
	 */
	private Map nameToFid;
	/**
	 * Replaced wholesale on every reload, which is how failed mutations are rolled back.
	 */
	private Catalog catalog;
	private FileSweeper sweeper;
	private final IStorageFormat format;
	/**
	 * Types whose subtypes are stored encrypted; the constructor adds only PHYSICAL_STORE.
	 */
	private final List encrypted;

	/**
	 * Slot allocation state of one numbered directory.
	 */
	private static final class StorageDescriptor
	{
		/**
		 * Set when allocateStorageFile scans every slot without finding a usable one, so later
		 * scans skip the directory; freeStorageFile does not reset it, but a reload rebuilds
		 * descriptors with it false.
		 */
		public boolean isFull = false;
		/**
		 * True means the slot is assigned to some name in nameToFid.
		 */
		public final boolean[] allocation = new boolean[MAX_FILES_IN_DIR];
	}

	public FileStorageManager(String uri, IStorageFormat format)
			throws LocalizedException
	{
		if (!uri.startsWith("file://")) //$NON-NLS-1$
		{
			String code = "repository.InvalidStorageURI"; //$NON-NLS-1$
			throw new LocalizedException(code, uri);
		}
		this.path = uri
				.substring(7);
		// The catalog and descriptors must exist before the sweeper thread starts, because its
		// first pass reads descriptors.
		readCatalogFromDisk();
		sweeper = new FileSweeper();
		encrypted = new ArrayList();
		encrypted.add(ObjectType.PHYSICAL_STORE);
		this.format = format;
	}
	public synchronized boolean exists(ObjectName name, RepositoryContext context)
			throws LocalizedException
	{
		return catalog.exists(name);
	}
	public synchronized CatalogEntry info(ObjectName name, RepositoryContext context)
			throws LocalizedException
	{
		return catalog.read(name);
	}
	public synchronized CatalogEntry[] list(ObjectName path, ObjectType type, RepositoryContext context)
			throws LocalizedException
	{
		return catalog.list(path, type);
	}
	/**
	 * Folders have no storage file and are rejected. For other objects the file is decrypted when
	 * the type requires it, then parsed by the format.
	 */
	public IRepositoryObject readObject(ObjectName name, RepositoryClient client,
			RepositoryContext context) throws LocalizedException
	{
		IRepositoryObject obj;
		CatalogEntry entry = catalog.read(name);
		if (entry.getObjectType() == ObjectType.FOLDER)
		{
			String code = "repository.ObjectExpected"; //$NON-NLS-1$
			throw new LocalizedException(code, name.getQualifiedName());
		}
		try
		{
			// Looks up the object's file number in nameToFid and maps it to a path inside its
			// numbered directory.
			File file = getStorageFile(entry.getObjectName());
			FileInputStream fin = new FileInputStream(file);
			InputStream in;
			if (needsEncryption(entry.getObjectType()))
				in = SymmetricCryptoUtil.decrypt(fin);
			else
				in = fin;
			StorageContext storageContext = new StorageContext(client, context);
			obj = format.readObject(name, in, storageContext);
			// Fields read from the file are overridden by the catalog entry, so the catalog is the
			// source for name, type, description, timestamp, permissions, references and
			// properties.
			obj.setDomain(context.getDomain());
			obj.setObjectName(entry.getObjectName());
			obj.setObjectType(entry.getObjectType());
			obj.setDescription(entry.getDescription());
			obj.setLastModified(entry.getLastModified());
			obj.setPermissions(entry.getPermissions());
			obj.setReferencedObjects(entry.getReferencedObjects());
			obj.setProperties(entry.getProperties());
			return obj;
		}
		catch (IOException e)
		{
			// IO failures surface as LocalizedException carrying the stack trace as text.
			String code = "UnexpectedException"; //$NON-NLS-1$
			String trace = ExceptionUtil.getStackTrace(e);
			throw new LocalizedException(code, trace);
		}
	}
	/**
	 * Builds a new entry that is owned by the caller's user, dated now and has an empty referring
	 * set. An existing name may be replaced only when overwrite is true and the existing entry is
	 * not a folder. An object may not list itself among its references.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void writeObject(IRepositoryObject object, boolean overwrite,
			RepositoryContext context) throws LocalizedException
	{
		FullName fn = context.getFullName();
		ObjectName name = object.getObjectName();
		ObjectType type = object.getObjectType();
		String owner = fn.getUser();
		String description = object.getDescription();
		Set referenced = object.getReferencedObjects();
		Set referring = Collections.EMPTY_SET;
		Map properties = object.getProperties();
		CatalogEntry entry = new CatalogEntry(name, type, owner, description, new Date(),
				referenced, referring, properties, new PermissionCollection());
		// Stays null for a new name, which sends calculatePermissionCollection into its branch for
		// fresh objects.
		CatalogEntry oldEntry = null;
		if (catalog.exists(name))
		{
			oldEntry = catalog.read(name);
			if (!overwrite)
			{
				String code = "repository.UnableToOverwrite"; //$NON-NLS-1$
				throw new LocalizedException(code, name.getQualifiedName());
			}
			if (oldEntry.getObjectType() == ObjectType.FOLDER)
			{
				String code = "repository.CannotOverwriteFolder"; //$NON-NLS-1$
				throw new LocalizedException(code, name.getQualifiedName());
			}
		}
		// Rejects an object whose reference set contains its own name.
		Iterator itr = entry.getReferencedObjects().iterator();
		while (itr.hasNext())
		{
			if (name.equals(itr.next()))
			{
				String code = "repository.CannotOverwriteReferencedObject"; //$NON-NLS-1$
				throw new LocalizedException(code, name.getQualifiedName());
			}
		}
		// Permissions are computed separately and then substituted through derive; every null
		// argument keeps the entry's existing value.
		PermissionCollection effectivePermissions = calculatePermissionCollection(entry,
				oldEntry, context);
		CatalogEntry computedEntry = entry.derive(null, null, null, null, null, null, null, null,
				effectivePermissions);
		try
		{
			// Overwriting releases the old slot and allocates another, so the object usually gets
			// a new file number; the old file stays on disk until the sweeper deletes it.
			if (oldEntry != null && (oldEntry.getObjectType() != ObjectType.FOLDER))
				freeStorageFile(name);
			allocateStorageFile(name);
			OutputStream out = null;
			try
			{
				File file = getStorageFile(name);
				out = new FileOutputStream(file);
				if (needsEncryption(computedEntry.getObjectType()))
					out = SymmetricCryptoUtil.encrypt(out);
				format.writeObject(object, out);
				// out is cleared after a successful close so the finally block does not close it a
				// second time; on an exception, finally closes whatever stream is open.
				out.close();
				out = null;
			}
			catch (IOException e)
			{
				String code = "UnexpectedException"; //$NON-NLS-1$
				String trace = ExceptionUtil.getStackTrace(e);
				throw new LocalizedException(code, trace);
			}
			finally
			{
				closeQuietly(out);
			}
			// The catalog is updated only after the object file has been fully written.
			catalog.write(computedEntry);
			writeCatalogToDisk();
		}
		catch (LocalizedException e)
		{
			// Reloading discards the in-memory slot changes and the catalog change made above,
			// returning to the last persisted state.
			readCatalogFromDisk();
			throw e;
		}
	}
	/**
	 * Refuses to delete an object that other objects refer to, or a folder that still lists
	 * children. Only non-folders have a slot to free.
	 */
	public synchronized void delete(ObjectName name, RepositoryContext context)
			throws LocalizedException
	{
		CatalogEntry entry = catalog.read(name);
		Set referringObjects = entry.getReferringObjects();
		if (0 != referringObjects.size())
			throw new LocalizedException("repository.CannotDeleteReferenced", name
					.getQualifiedName());
		if (entry.getObjectType() == ObjectType.FOLDER && catalog.list(name, null).length > 0)
		{
			String code = "repository.CannotDeleteNonEmptyFolder"; //$NON-NLS-1$
			throw new LocalizedException(code, name.getQualifiedName());
		}
		try
		{
			if (entry.getObjectType() != ObjectType.FOLDER)
				freeStorageFile(name);
			catalog.delete(name);
			writeCatalogToDisk();
		}
		catch (LocalizedException e)
		{
			readCatalogFromDisk();
			throw e;
		}
	}
	/**
	 * The overwrite flag is not consulted; any existing destination is rejected.
	 */
	public synchronized void rename(ObjectName src, ObjectName dest, boolean overwrite,
			RepositoryContext context) throws LocalizedException
	{
		if (catalog.exists(dest))
		{
			String code = "repository.ObjectAlreadyExists"; //$NON-NLS-1$
			throw new LocalizedException(code, dest.getQualifiedName());
		}
		try
		{
			_rename(src, dest);
			writeCatalogToDisk();
		}
		catch (LocalizedException e)
		{
			readCatalogFromDisk();
			throw e;
		}
	}
	/**
	 * Works recursively: a folder's children are moved to the same local names under dest before
	 * the folder itself, so /a with child /a/x moves /a/x to /b/x first. A non-folder keeps its
	 * file number, so its file is never touched. Each moved entry gets the current time and an
	 * empty set in the slot that copy also clears.
	 */
	@SuppressWarnings("unchecked")
	private void _rename(ObjectName src, ObjectName dest) throws LocalizedException
	{
		CatalogEntry oldEntry = catalog.read(src);
		if (oldEntry.getObjectType() == ObjectType.FOLDER)
		{
			CatalogEntry[] children = catalog.list(src, null);
			int n = children.length;
			for (int i = 0; i < n; i++)
			{
				ObjectName oldChildName = children[i].getObjectName();
				ObjectName newChildName = dest.getChildName(oldChildName.getLocalName());
				_rename(oldChildName, newChildName);
			}
		}
		else
		{
			// Moves the file number from the source name to the destination name.
			nameToFid.put(dest, nameToFid.remove(src));
		}
		CatalogEntry newEntry = oldEntry.derive(dest, null, null, null, new Date(), null,
				Collections.EMPTY_SET, null, null);
		// The source entry is deleted before the renamed entry is written.
		catalog.delete(src);
		catalog.write(newEntry);
	}
	/**
	 * As in rename, an existing destination is rejected whatever overwrite says.
	 */
	public synchronized void copy(ObjectName src, ObjectName dest, boolean overwrite,
			RepositoryContext context) throws LocalizedException
	{
		if (catalog.exists(dest))
		{
			String code = "repository.ObjectAlreadyExists"; //$NON-NLS-1$
			throw new LocalizedException(code, dest.getQualifiedName());
		}
		try
		{
			_copy(src, dest);
			writeCatalogToDisk();
		}
		catch (LocalizedException e)
		{
			readCatalogFromDisk();
			throw e;
		}
	}
	/**
	 * Works recursively like _rename, but it leaves the source entries in place. Each non-folder
	 * gets a fresh slot holding a byte-for-byte copy of its file, so encrypted content is copied
	 * without being decrypted. A folder's children are written to the catalog before the folder's
	 * own entry.
	 */
	@SuppressWarnings("unchecked")
	private void _copy(ObjectName src, ObjectName dest) throws LocalizedException
	{
		CatalogEntry oldEntry = catalog.read(src);
		if (oldEntry.getObjectType() == ObjectType.FOLDER)
		{
			CatalogEntry[] children = catalog.list(src, null);
			int n = children.length;
			for (int i = 0; i < n; i++)
			{
				ObjectName oldChildName = children[i].getObjectName();
				ObjectName newChildName = dest.getChildName(oldChildName.getLocalName());
				_copy(oldChildName, newChildName);
			}
		}
		else
		{
			allocateStorageFile(dest);
			try
			{
				FileUtil.copyFile(getStorageFile(src), getStorageFile(dest));
			}
			catch (IOException e)
			{
				String code = "UnexpectedException"; //$NON-NLS-1$
				String trace = ExceptionUtil.getStackTrace(e);
				throw new LocalizedException(code, trace);
			}
		}
		CatalogEntry newEntry = oldEntry.derive(dest, null, null, null, new Date(), null,
				Collections.EMPTY_SET, null, null);
		catalog.write(newEntry);
	}
	/**
	 * The parent folder must already exist. Folder entries get permissions but no storage slot.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void createFolder(ObjectName name, RepositoryContext context)
			throws LocalizedException
	{
		FullName fn = context.getFullName();
		if (catalog.exists(name))
		{
			String code = "repository.ObjectAlreadyExists"; //$NON-NLS-1$
			throw new LocalizedException(code, name.getQualifiedName());
		}
		if (!catalog.exists(name.getFolderName()))
		{
			String code = "repository.FolderNotFound"; //$NON-NLS-1$
			String qname = name.getFolderName().getQualifiedName();
			throw new LocalizedException(code, qname);
		}
		CatalogEntry entry = new CatalogEntry(name, ObjectType.FOLDER, fn.getUser(), null,
				new Date(), Collections.EMPTY_SET, Collections.EMPTY_SET, Collections.EMPTY_MAP,
				new PermissionCollection());
		PermissionCollection effectivePermissions;
		effectivePermissions = calculatePermissionCollection(entry, null, context);
		CatalogEntry computedEntry = entry.derive(null, null, null, null, null, null, null, null,
				effectivePermissions);
		try
		{
			catalog.write(computedEntry);
			writeCatalogToDisk();
		}
		catch (LocalizedException e)
		{
			readCatalogFromDisk();
			throw e;
		}
	}
	/**
	 * Only sets the sweeper's stop flag; the thread exits after its current sleep and sweep.
	 */
	protected void finalize()
	{
		sweeper.kill();
	}
	/**
	 * Renames the current catalog to catalog.bak, writes and syncs a new catalog, and then deletes
	 * the backup. If the process stops before the backup is deleted, readCatalogFromDisk treats
	 * the backup as the valid copy. The file holds the catalog's own serialization, then a count,
	 * then one qualified-name and file-number pair for each mapped object.
	 */
	private void writeCatalogToDisk() throws LocalizedException
	{
		File cat = new File(path, "catalog"); //$NON-NLS-1$
		File bak = new File(path, "catalog.bak"); //$NON-NLS-1$
		if (cat.exists() && !cat.renameTo(bak))
		{
			String code = "FailedToRenameFile"; //$NON-NLS-1$
			throw new LocalizedException(code, cat.getPath(), bak.getPath());
		}
		FileOutputStream file = null;
		try
		{
			// Creates the root directory if it is missing, so the first write works on a fresh
			// path.
			FileUtil.createDirectory(path);
			file = new FileOutputStream(cat);
			OutputStreamEx out = new OutputStreamEx(new BufferedOutputStream(file));
			catalog.write(out);
			out.writeInt(nameToFid.size());
			Iterator itr = nameToFid.entrySet().iterator();
			while (itr.hasNext())
			{
				Map.Entry entry = (Map.Entry)itr.next();
				ObjectName name = (ObjectName)entry.getKey();
				Integer fid = (Integer)entry.getValue();
				out.writeString(name.getQualifiedName());
				out.writeInt(fid.intValue());
			}
			out.flush();
			// Syncing forces the bytes to disk before the backup is removed, so a catalog without
			// a backup is always a completed write.
			file.getFD().sync();
			file.close();
		}
		catch (IOException e)
		{
			String code = "UnexpectedException"; //$NON-NLS-1$
			String trace = ExceptionUtil.getStackTrace(e);
			throw new LocalizedException(code, trace);
		}
		finally
		{
			closeQuietly(file);
		}
		// The backup is removed only after the new catalog is closed.
		if (bak.exists() && !bak.delete())
		{
			String code = "FailedToDeleteFile"; //$NON-NLS-1$
			throw new LocalizedException(code, bak.getPath());
		}
	}
	/**
	 * Rebuilds descriptors, nameToFid and the catalog from the file. A missing file yields an
	 * empty catalog with no allocations. It runs at construction and after every failed mutation.
	 */
	private void readCatalogFromDisk() throws LocalizedException
	{
		File cat = new File(path, "catalog"); //$NON-NLS-1$
		File bak = new File(path, "catalog.bak"); //$NON-NLS-1$

		// A backup present means the last write did not finish. Any partial catalog is discarded
		// and the backup restored before anything is read.
		if (bak.exists())
		{
			if (cat.exists() && !cat.delete())
			{
				String code = "FailedToDeleteFile"; //$NON-NLS-1$
				throw new LocalizedException(code, cat.getPath());
			}
			if (!bak.renameTo(cat))
			{
				String code = "FailedToRenameFile"; //$NON-NLS-1$
				String bakPath = bak.getPath();
				String catPath = cat.getPath();
				throw new LocalizedException(code, bakPath, catPath);
			}
		}
		// The old lists are replaced before reading begins, so a read failure leaves them empty
		// rather than partly filled.
		descriptors = new ArrayList();
		nameToFid = new HashMap();
		if (cat.exists())
		{
			FileInputStream file = null;
			try
			{
				file = new FileInputStream(cat);
				InputStreamEx in = new InputStreamEx(new BufferedInputStream(file));
				catalog = new Catalog(in);
				int n = in.readInt();
				for (int i = 0; i < n; i++)
				{
					ObjectName name = ObjectName.createName(in.readString());
					int fid = in.readInt();
					// Example: fid 1005 gives folder 1 and slot 5. The loop below pads descriptors
					// with empty ones up to that folder index, so directories with no mapped files
					// still get a descriptor.
					int folder = fid / MAX_FILES_IN_DIR;
					int slot = fid % MAX_FILES_IN_DIR;
					for (int j = descriptors.size(); j <= folder; j++)
						descriptors.add(new StorageDescriptor());
					StorageDescriptor sd = (StorageDescriptor)descriptors.get(folder);
					sd.allocation[slot] = true;
					nameToFid.put(name, new Integer(fid));
				}
				file.close();
			}
			catch (IOException e)
			{
				String code = "UnexpectedException"; //$NON-NLS-1$
				String trace = ExceptionUtil.getStackTrace(e);
				throw new LocalizedException(code, trace);
			}
			finally
			{
				closeQuietly(file);
			}
		}
		else
		{
			catalog = new Catalog();
		}
	}
	/**
	 * Returns true when the type is a subtype of any listed type.
	 */
	private boolean needsEncryption(ObjectType type)
	{
		int n = encrypted.size();
		for (int i = 0; i < n; i++)
		{
			ObjectType t = (ObjectType)encrypted.get(i);
			if (type.isSubTypeOf(t))
				return true;
		}
		return false;
	}
	/**
	 * Ignores a null stream and any close error, so it can run in finally blocks after a normal
	 * close.
	 */
	private static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (IOException e)
		{
		}
	}
	/**
	 * Precondition: the name has no slot yet, otherwise it throws IllegalStateException. First fit
	 * over directories not marked full. A free slot whose file still exists, because the sweeper
	 * has not yet deleted it, is skipped, so a slot is reused only after its old file is gone. If
	 * every directory fails, a new one is appended and its slot 0 taken: with two full descriptors
	 * the result is fid 2000.
	 */
	private void allocateStorageFile(ObjectName name) throws LocalizedException
	{
		if (nameToFid.containsKey(name))
			throw new IllegalStateException();
		int fid = -1;
		int n = descriptors.size();
		for (int i = 0; i < n && fid == -1; i++)
		{
			StorageDescriptor descriptor = (StorageDescriptor)descriptors.get(i);
			if (!descriptor.isFull)
			{
				for (int j = 0; j < MAX_FILES_IN_DIR && fid == -1; j++)
				{
					if (!descriptor.allocation[j])
					{
						fid = i * MAX_FILES_IN_DIR + j;
						// This check also creates the numbered directory as a side effect of
						// getStorageFile.
						if (!getStorageFile(fid).exists())
						{
							descriptor.allocation[j] = true;
						}
						else
						{
							fid = -1;
						}
					}
				}
				// A directory is marked full even if its remaining free slots are blocked only by
				// files that have not yet been swept.
				if (fid == -1)
					descriptor.isFull = true;
			}
		}
		if (fid == -1)
		{
			StorageDescriptor descriptor = new StorageDescriptor();
			descriptors.add(descriptor);
			descriptor.allocation[0] = true;
			fid = (descriptors.size() - 1) * MAX_FILES_IN_DIR;
		}
		nameToFid.put(name, new Integer(fid));
	}
	/**
	 * Clears the mapping and the slot bit only; the file itself is left for the sweeper. The name
	 * must be mapped, otherwise unboxing the null from remove throws NullPointerException.
	 */
	private void freeStorageFile(ObjectName name) throws LocalizedException
	{
		int fid = ((Integer)nameToFid.remove(name)).intValue();
		int folder = fid / MAX_FILES_IN_DIR;
		int file = fid % MAX_FILES_IN_DIR;
		StorageDescriptor descriptor = (StorageDescriptor)descriptors.get(folder);
		descriptor.allocation[file] = false;
	}
	private File getStorageFile(ObjectName name) throws LocalizedException
	{
		int fid = ((Integer)nameToFid.get(name)).intValue();
		return getStorageFile(fid);
	}
	/**
	 * Creates the numbered directory if it is missing, even when the caller only checks whether
	 * the file exists.
	 */
	private File getStorageFile(int fid) throws LocalizedException
	{
		int folder = fid / MAX_FILES_IN_DIR;
		int file = fid % MAX_FILES_IN_DIR;
		File f = new File(path, String.valueOf(folder));
		FileUtil.createDirectory(f);
		f = new File(f, String.valueOf(file));
		return f;
	}
	/**
	 * Computes the permissions of a new or overwritten entry from the old entry's
	 * permissions, the parent folder's permissions and the referenced objects.
	 */
	private PermissionCollection calculatePermissionCollection(CatalogEntry newEntry,
			CatalogEntry oldEntry, RepositoryContext context) throws LocalizedException
	{
		// A token with no holder gets an empty collection, which skips every rule below.
		String userName = context.getToken().getHolder();
		Set newReferences = newEntry.getReferencedObjects();
		PermissionCollection permissions = null;
		if (null == userName)
			return new PermissionCollection();
		// For a new object, or an old entry without permissions, the caller starts with R, W, V, T
		// and D.
		if ((null == oldEntry) || (null == oldEntry.getPermissions()))
		{
			permissions = new PermissionCollection();
			permissions = permissions.grantPermission(userName, "R");
			permissions = permissions.grantPermission(userName, "W");
			permissions = permissions.grantPermission(userName, "V");
			permissions = permissions.grantPermission(userName, "T");
			permissions = permissions.grantPermission(userName, "D");
			ObjectName folderName = newEntry.getObjectName().getFolderName();
			// Top-level object: with no references the caller gets E and G outright. Otherwise,
			// for each referenced object, the caller's direct E and G setting there is copied as
			// an allow or a deny. References whose info lookup fails are skipped silently.
			if (null == folderName || folderName.getQualifiedName().equals(""))
			{
				if (0 == newReferences.size())
				{
					permissions = permissions.grantPermission(userName, "E");
					permissions = permissions.grantPermission(userName, "G");
				}
				Iterator itr = newReferences.iterator();
				while (itr.hasNext())
				{
					try
					{
						PermissionCollection referencedPermissions = info((ObjectName)itr.next(),
								context).getPermissions();
						PermissionType type = referencedPermissions.checkDirectPermission(
								userName, "E");
						if (PermissionType.ALLOW == type)
						{
							permissions = permissions.grantPermission(userName, "E");
						}
						else if (PermissionType.DENY == type)
						{
							permissions = permissions.denyPermission(userName, "E");
						}
						type = referencedPermissions.checkDirectPermission(
								userName, "G");
						if (PermissionType.ALLOW == type)
						{
							permissions = permissions.grantPermission(userName, "G");
						}
						else if (PermissionType.DENY == type)
						{
							permissions = permissions.denyPermission(userName, "G");
						}
					}
					catch (LocalizedException e)
					{						
					}
				}
			}
			else									//folder of repository object
			{
				// Inside a folder: the folder's R, W and D entries are copied for every entity.
				// Each folder entry for G or E grants the caller both when there are no
				// references; otherwise that entity's direct setting for that permission on each
				// reference is copied.
				CatalogEntry folderEntry = info(folderName, context);
				PermissionCollection folderPermissions = folderEntry.getPermissions();
				Iterator pIter = folderPermissions.getPermissions();
				while (pIter.hasNext())
				{
					PermissionCollection.Entry entry = (PermissionCollection.Entry)pIter.next();
					if (entry.getPermission().equals("R") || entry.getPermission().equals("W")
							|| entry.getPermission().equals("D"))
					{
						if (PermissionType.ALLOW == entry.getPermissionType())
							permissions = permissions.grantPermission(entry.getEntityName(), entry.getPermission());
						if (PermissionType.DENY == entry.getPermissionType())
							permissions = permissions.denyPermission(entry.getEntityName(), entry.getPermission());
					}
					if (entry.getPermission().equals("G") || entry.getPermission().equals("E"))
					{
						if (0 == newReferences.size())
						{
							permissions = permissions.grantPermission(userName, "E");
							permissions = permissions.grantPermission(userName, "G");
						}
						Iterator itr = newReferences.iterator();
						while (itr.hasNext())
						{
							try
							{
								PermissionCollection referencedPermissions = info((ObjectName)itr.next(),
										context).getPermissions();
								PermissionType type = referencedPermissions.checkDirectPermission(
										entry.getEntityName(), entry.getPermission());
								if (PermissionType.ALLOW == type)
								{
									permissions = permissions.grantPermission(entry.getEntityName(),
											entry.getPermission());
								}
								else if (PermissionType.DENY == type)
								{
									permissions = permissions.denyPermission(entry.getEntityName(),
											entry.getPermission());
								}
							}
							catch (LocalizedException e)
							{						
							}
						}
					}
				}
			}
		}
		else
		{
			// Overwrite with existing permissions: R, W, T, V and D entries are copied from the
			// old entry. For G and E entries, only references that are new compared with the old
			// entry are consulted. With old {a} and new {a, b}, only b is checked, and old E and G
			// entries are not copied themselves.
			permissions = new PermissionCollection();
			Set oldReferences = oldEntry.getReferencedObjects();
			Set addedReferences = new HashSet(newReferences);
			addedReferences.removeAll(oldReferences);
			Iterator pIter = oldEntry.getPermissions().getPermissions();
			while (pIter.hasNext())
			{
				PermissionCollection.Entry entry = (PermissionCollection.Entry)pIter.next();
				if (entry.getPermission().equals("R") || entry.getPermission().equals("W")
						|| entry.getPermission().equals("T") || entry.getPermission().equals("V") 
						|| entry.getPermission().equals("D"))
				{
					if (PermissionType.ALLOW == entry.getPermissionType())
						permissions = permissions.grantPermission(entry.getEntityName(), entry.getPermission());
					if (PermissionType.DENY == entry.getPermissionType())
						permissions = permissions.denyPermission(entry.getEntityName(), entry.getPermission());
				}
				if (entry.getPermission().equals("G") || entry.getPermission().equals("E"))
				{
					Iterator itr = addedReferences.iterator();
					while (itr.hasNext())
					{
						try
						{
							PermissionCollection referencedPermissions = info((ObjectName)itr.next(),
									context).getPermissions();
							PermissionType type = referencedPermissions.checkDirectPermission(
									entry.getEntityName(), entry.getPermission());
							if (PermissionType.ALLOW == type)
							{
								permissions = permissions.grantPermission(entry.getEntityName(),
										entry.getPermission());
							}
							else if (PermissionType.DENY == type)
							{
								permissions = permissions.denyPermission(entry.getEntityName(),
										entry.getPermission());
							}
						}
						catch (LocalizedException e)
						{						
						}
					}
				}
			}
			// After copying, the caller always receives V.
			permissions = permissions.grantPermission(context.getToken().getHolder(), "V");
		}
		return permissions;
	}

	/**
	 * Daemon thread at minimum priority that starts itself in its constructor. Every ten seconds
	 * it deletes any existing file in an unallocated slot, completing the deletions deferred by
	 * freeStorageFile.
	 */
	private final class FileSweeper extends Thread
	{
		/**
		 * Guarded by the sweeper's own monitor; kill and run both synchronize on it.
		 */
		private boolean stop = false;
		public FileSweeper()
		{
			this.setName("FileSweeper [FileStorageManager]"); //$NON-NLS-1$
			this.setPriority(MIN_PRIORITY);
			this.setDaemon(true);
			this.start();
		}
		public synchronized void kill()
		{
			stop = true;
		}
		public void run()
		{
			boolean st = false;
			while (!st)
			{
				try
				{
					// An interrupt only ends the sleep early; the sweep still runs.
					Thread.sleep(10000);
				}
				catch (InterruptedException e)
				{
				}
				// Holding the manager's lock keeps allocations from changing during the sweep.
				synchronized (FileStorageManager.this)
				{
					int n = descriptors.size();
					for (int i = 0; i < n; i++)
					{
						StorageDescriptor descriptor = (StorageDescriptor)descriptors.get(i);
						for (int j = 0; j < MAX_FILES_IN_DIR; j++)
						{
							if (descriptor.allocation[j] == false)
							{
								try
								{
									int fid = i * MAX_FILES_IN_DIR + j;
									File file = getStorageFile(fid);
									if (file.exists())
										file.delete();
								}
								catch (LocalizedException e)
								{
								}
							}
						}
					}
				}
				// The flag is read after a sweep, so kill takes effect up to one sleep and one
				// sweep later.
				synchronized (this)
				{
					st = stop;
				}
			}
		}
	}
	/**
	 * Returns a new empty map for any input.
	 */
	public Map getMappedConnectionParams(ObjectName name, RepositoryContext context)throws LocalizedException
	{
		return new HashMap();
	}
	/**
	 * Returns true for any input.
	 */
	public boolean isShallowSecurity(ObjectName dsname, RepositoryContext context)
	{
		return true;
	}
	/**
	 * Wraps the single pair in a map and delegates; isInternalOnly and context are only passed
	 * along.
	 */
	public synchronized void setObjectProperty(ObjectName name, String key, String value,RepositoryContext context,boolean isInternalOnly) throws LocalizedException 
	{
		HashMap     values = new HashMap();
		values.put(key, value);
		setObjectProperties(name, values, context,isInternalOnly);
	}
	/**
	 * Copies the existing properties, overlays the given values so matching keys are replaced, and
	 * persists the result. Keys and values are cast to String, so other types throw
	 * ClassCastException. isInternalOnly and context are not consulted.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void setObjectProperties(ObjectName name, Map values, RepositoryContext context,boolean isInternalOnly) throws LocalizedException
	{
		CatalogEntry oldEntry = catalog.read(name);
		Map     newProperties = new HashMap();
		newProperties.putAll(oldEntry.getProperties());
		Set paramSet = values.entrySet();
		Iterator it = paramSet.iterator();
		while (it.hasNext())
		{
			Map.Entry   pair = (Map.Entry)it.next();
			newProperties.put((String) pair.getKey(), (String) pair.getValue());	
		}	
		CatalogEntry computedEntry = oldEntry.derive(null, null, null, null, null,null,null,newProperties,null);
		try
		{
			catalog.write(computedEntry);
			writeCatalogToDisk();
		}
		catch (LocalizedException e)
		{
			readCatalogFromDisk();
			throw e;
		}
	}
	/**
	 * Puts references into the derive slot where _rename and _copy pass an empty set, keeps every
	 * other field, persists, and rolls back by reloading on failure.
	 */
	public synchronized void setObjectReferences(ObjectName name, Set references,RepositoryContext context) throws LocalizedException 
	{
		CatalogEntry oldEntry = catalog.read(name);
		CatalogEntry computedEntry = oldEntry.derive(null, null, null, null, null,null, references,null, null);
		try
		{
			catalog.write(computedEntry);
			writeCatalogToDisk();
		}
		catch (LocalizedException e)
		{
			readCatalogFromDisk();
			throw e;
		}
	}
	/**
	 * Hands the raw file stream to the format without decryption, including for types that
	 * readObject decrypts; folders are rejected.
	 */
	public ISource getRawSource(ObjectName name, RepositoryContext context) throws LocalizedException 
	{
		
		CatalogEntry entry = catalog.read(name);
		if (entry.getObjectType() == ObjectType.FOLDER)
		{
			String code = "repository.ObjectExpected"; //$NON-NLS-1$
			throw new LocalizedException(code, name.getQualifiedName());
		}
		try
		{
			File file = getStorageFile(entry.getObjectName());
			FileInputStream fin = new FileInputStream(file);
			return format.readRawSource(entry.getObjectName(),fin);

		}
		catch (IOException e)
		{
			String code = "UnexpectedException"; //$NON-NLS-1$
			String trace = ExceptionUtil.getStackTrace(e);
			throw new LocalizedException(code, trace);
		}
		
	}
	/**
	 * Returns null for any name and key.
	 */
	public Object getObjectProperty(ObjectName name, String key, RepositoryContext context)
			throws LocalizedException
	{
		return null;
	}
	/**
	 * Only requested keys that are present are copied; missing keys are omitted rather than mapped
	 * to null, and an empty names array gives an empty map.
	 */
	public synchronized Map getObjectProperties(ObjectName name, String[] names, RepositoryContext context)
			throws LocalizedException
	{
		Map all = catalog.read(name).getProperties(), properties = new HashMap();
		for (String key : names)
			if (all.containsKey(key))
				properties.put(key, all.get(key));
		return properties;
	}
	/**
	 * Returns the current time on each call.
	 */
	public Date getTimestamp(RepositoryContext context)
	{
		return new Date();
	}
}
