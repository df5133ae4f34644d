/*
 * Keeps an in-memory tree of catalog entries in nested HashMaps. Each folder is a map whose
 * "@folder" key holds the folder's own CatalogEntry and whose other keys are local names leading
 * to child folder maps or leaf CatalogEntry objects, with the root being the entries map itself.
 * Public methods synchronize on the instance; write and delete also update the referring-object
 * sets of the entries that an entry references. write(OutputStreamEx) saves the tree in pre-order
 * and the stream constructor rebuilds it from the same layout.
 */
package com.prilelin.repository;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Catalog {
	
	/**
	 * Key under which each folder map stores its own entry, kept apart from the children's local
	 * names.
	 */
	private static final String FOLDER_ESCAPE = "@folder";

	private final Map entries;

	public Catalog() throws LocalizedException {
		// The root is a folder entry with an empty name, stored under the escape key of the
		// top-level map.
		CatalogEntry root = new CatalogEntry(ObjectName.createName(""), ObjectType.FOLDER, null, null,
				new Date(), Collections.EMPTY_SET, Collections.EMPTY_SET, // referring
				Collections.EMPTY_MAP,
				null
		);
		entries = new HashMap();
		entries.put(FOLDER_ESCAPE, root);
	}

	public Catalog(InputStreamEx in) throws IOException {
		entries = _deserialize(in);
	}

	public synchronized CatalogEntry[] list(ObjectName path, ObjectType type) throws LocalizedException {
		Object folder = _find(path);
		// A path that resolves to a leaf entry rather than a folder map is rejected.
		if (!(folder instanceof Map)) {
			String code = "repository.FolderExpected";
			throw new LocalizedException(code, path.getQualifiedName());
		}
		ArrayList res = new ArrayList();
		Iterator itr = ((Map) folder).values().iterator();
		while (itr.hasNext()) {
			Object temp = itr.next();
			CatalogEntry entry;
			if (temp instanceof Map) {
				entry = (CatalogEntry) ((Map) temp).get(FOLDER_ESCAPE);
			} else {
				entry = (CatalogEntry) temp;
			}
			// The folder's own entry also sits among the map's values, so it is skipped by
			// comparing its name with the listed path.
			if (!entry.getObjectName().equals(path)) {
				// A null type lists every child; otherwise only children whose type is a subtype
				// of the given one.
				if (type == null || entry.getObjectType().isSubTypeOf(type)) {
					res.add(entry);
				}
			}
		}
		return (CatalogEntry[]) res.toArray(new CatalogEntry[res.size()]);
	}

	/**
	 * Walks the same path as _find, but returns false where _find would throw; a name with no
	 * parts resolves to the root and returns true.
	 */
	public synchronized boolean exists(ObjectName name) throws LocalizedException {
		Object temp = entries;
		Iterator itr = name.getNameParts();
		while (itr.hasNext()) {
			if (!(temp instanceof Map)) {
				return false;
			}
			String stepName = (String) itr.next();
			temp = ((Map) temp).get(stepName);
			if (temp == null) {
				return false;
			}
		}
		return true;
	}

	public synchronized CatalogEntry read(ObjectName name) throws LocalizedException {
		Object temp = _find(name);
		CatalogEntry entry;
		// A folder resolves to its map, so its entry is fetched from the escape key.
		if (temp instanceof Map) {
			entry = (CatalogEntry) ((Map) temp).get(FOLDER_ESCAPE);
		} else {
			entry = (CatalogEntry) temp;
		}
		return entry;
	}

	public synchronized void write(CatalogEntry entry) throws LocalizedException {
		ObjectName name = entry.getObjectName();
		ObjectName fname = name.getFolderName();
		// The parent folder must already exist and be a folder.
		Object folder = _find(fname);
		if (!(folder instanceof Map)) {
			String code = "repository.FolderExpected";
			throw new LocalizedException(code, fname.getQualifiedName());
		}
		// A folder is stored as a fresh map holding only its own entry, so writing over an
		// existing folder drops its children; _updateEntry avoids this for folder entries.
		if (entry.getObjectType() == ObjectType.FOLDER) {
			Map nfolder = new HashMap();
			nfolder.put(FOLDER_ESCAPE, entry);
			((Map) folder).put(name.getLocalName(), nfolder);
		} else {
			((Map) folder).put(name.getLocalName(), entry);
		}
		// Each referenced entry gets this name added to its referring set; a referenced name not
		// in the catalog makes read throw repository.NotFound after this entry has already been
		// stored.
		Iterator itr = entry.getReferencedObjects().iterator();
		while (itr.hasNext()) {
			CatalogEntry ref = read((ObjectName) itr.next());
			Set set = ref.getReferringObjects();
			if (!set.contains(name)) {
				set = new HashSet(set);
				set.add(name);
				ref = ref.derive(null, null, null, null, null, null, set, null, null);
				_updateEntry(ref);
			}
		}
	}

	public synchronized void delete(ObjectName name) throws LocalizedException {
		ObjectName fname = name.getFolderName();
		Object folder = _find(fname);
		if (!(folder instanceof Map)) {
			String code = "repository.NotFound";
			throw new LocalizedException(code, name.getQualifiedName());
		}
		Map map = (Map) folder;
		Object entry = map.get(name.getLocalName());
		if (entry == null) {
			String code = "repository.NotFound";
			throw new LocalizedException(code, name.getQualifiedName());
		}
		// A folder map with more than one key still holds children besides its own entry.
		if ((entry instanceof Map) && (((Map) entry).size() > 1)) {
			String code = "repository.CannotDeleteNonEmptyFolder";
			throw new LocalizedException(code, name.getQualifiedName());
		}
		// Only leaf entries remove themselves from referenced entries' referring sets; referenced
		// entries that can no longer be read are skipped.
		if (entry instanceof CatalogEntry) {
			CatalogEntry catEntry = (CatalogEntry) entry;
			Iterator itr = catEntry.getReferencedObjects().iterator();
			while (itr.hasNext()) {
				try {
					CatalogEntry ref = read((ObjectName) itr.next());
					Set set = ref.getReferringObjects();
					if (set.contains(name)) {
						set = new HashSet(set);
						set.remove(name);
						ref = ref.derive(null, null, null, null, null, null, set, null, null);
						_updateEntry(ref);
					}
				} catch (LocalizedException e) {
					// ignore
				}
			}
		}
		map.remove(name.getLocalName());
	}

	public synchronized void write(OutputStreamEx out) throws IOException {
		_serialize(out, entries);
	}

	/**
	 * Stores an updated entry in place. A folder keeps its existing children.
	 */
	private void _updateEntry(CatalogEntry ref) throws LocalizedException {
		// A folder keeps its map and only its escape entry is replaced, so its children survive.
		Object temp = _find(ref.getObjectName());
		if (temp instanceof Map) {
			((Map) temp).put(FOLDER_ESCAPE, ref);
		} else {
			// A leaf goes through write, which also re-adds ref's name to the referring sets of
			// the objects ref references.
			write(ref);
		}
	}

	/**
	 * Resolves a name part by part from the root map; a null name throws
	 * repository.FolderNotFound, and a missing step or a step through a leaf throws
	 * repository.NotFound.
	 */
	private Object _find(ObjectName name) throws LocalizedException {
		Object temp = entries;
		if (null != name) {
			Iterator itr = name.getNameParts();
			while (itr.hasNext()) {
				if (!(temp instanceof Map)) {
					String code = "repository.NotFound";
					throw new LocalizedException(code, name.getQualifiedName());
				}
				String stepName = (String) itr.next();
				temp = ((Map) temp).get(stepName);
				if (temp == null) {
					String code = "repository.NotFound";
					throw new LocalizedException(code, name.getQualifiedName());
				}
			}
		} else {
			throw new LocalizedException("repository.FolderNotFound", "null");
		}
		return temp;
	}
	
	private static void _serialize(OutputStreamEx out, Map map) throws IOException {
		((CatalogEntry) map.get(FOLDER_ESCAPE)).write(out);
		// The count excludes the escape key: a folder with one subfolder and two leaves has four
		// keys and writes 3.
		out.writeInt(map.size() - 1);
		Iterator itr = map.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			if (!entry.getKey().equals(FOLDER_ESCAPE)) {
				Object temp = entry.getValue();
				if ((temp instanceof Map)) {
					// Each child is preceded by a flag: true for a folder serialized recursively,
					// false for a single leaf entry.
					out.writeBoolean(true);
					_serialize(out, (Map) temp);
				} else {
					out.writeBoolean(false);
					((CatalogEntry) temp).write(out);
				}
			}
		}
	}

	/**
	 * Reads the layout _serialize writes; child keys are not stored, so each child is keyed by the
	 * local name of its entry.
	 */
	private static Map _deserialize(InputStreamEx in) throws IOException {
		Map res = new HashMap();
		res.put(FOLDER_ESCAPE, new CatalogEntry(in));
		int n = in.readInt();
		for (int i = 0; i < n; ++i) {
			if (in.readBoolean()) {
				Map temp = _deserialize(in);
				ObjectName name = ((CatalogEntry) temp.get(FOLDER_ESCAPE)).getObjectName();
				res.put(name.getLocalName(), temp);
			} else {
				CatalogEntry entry = new CatalogEntry(in);
				res.put(entry.getObjectName().getLocalName(), entry);
			}
		}
		return res;
	}

}
