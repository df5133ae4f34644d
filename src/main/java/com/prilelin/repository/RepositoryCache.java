/*
 * Caches catalog entries and their loaded repository objects by object name. It stores them in a
 * case-insensitive tree of nested maps: folder name parts lead to sub-maps, and each local name
 * leads to a soft reference to a CacheEntry. Each CacheEntry links to the entries it references
 * and to those referring to it, so updating or invalidating one invalidates affected neighbours. A
 * fixed-size clock ring keeps strong references to recently used entries so they survive
 * collection. References the collector clears arrive on a queue that most public calls drain
 * through processQueue before doing their own work.
 */
package com.prilelin.repository;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

public class RepositoryCache {
	public static final int DEFAULT_SAFE_SIZE = 50;
	/**
	 * Given in seconds: 30*60 is 1800 seconds, which is 30 minutes; the constructor turns it into
	 * milliseconds.
	 */
	public static final int DEFAULT_MAX_AGE = 30*60;

	/**
	 * Graph node for one name: a null entry means invalid, and referenced and referring map
	 * neighbour names to their CacheEntry objects.
	 */
	protected class CacheEntry {
		protected ObjectName key;
		protected CatalogEntry entry;
		protected IRepositoryObject object;
		protected TreeMap referenced;
		protected TreeMap referring;
		/**
		 * Absolute expiry time in milliseconds since the epoch; zero marks an entry that is new or
		 * invalidated.
		 */
		protected long expiration;

		CacheEntry(ObjectName key) {
			this.key = key;
			this.entry = null;
			this.object = null;
			this.referenced = new TreeMap();
			this.referring = new TreeMap();
			this.expiration = 0L;
		}

		public ObjectName getKey() {
			return key;
		}

		public CatalogEntry getEntry() {
			return entry;
		}

		public IRepositoryObject getObject() {
			return object;
		}

		public boolean isValid() {
			return null != entry;
		}

		/**
		 * Zero or negative counts as expired, so an entry stays unusable until update sets a real
		 * time.
		 */
		public boolean isExpired() {
			if (expiration <= 0L) {
				return true;
			} else {
				long time = (new Date()).getTime();
				return expiration < time;
			}
		}

		/**
		 * Refreshes expiry to now plus maxAgeMillis, stores the new data, then reconciles links in
		 * four passes. For example, if the old references were {A, B} and the new list is {B, C},
		 * A loses this entry as a referrer and is invalidated. B and C are then linked, with C
		 * created empty through findCacheEntry if absent.
		 */
		public void update(CatalogEntry entry, IRepositoryObject object) {
			this.expiration = (new Date()).getTime() + maxAgeMillis;
			this.key = entry.getObjectName();
			this.entry = entry;
			this.object = object;

			Iterator it;
			CacheEntry ce;

			for (it = referenced.values().iterator(); it.hasNext();) {
				ce = (CacheEntry) it.next();
				if (!entry.getReferencedObjects().contains(ce.key)) {
					ce.referring.remove(this.key);
					ce.invalidate(false);
				}
			}
			referenced.clear();

			for (it = entry.getReferencedObjects().iterator(); it.hasNext();) {
				ObjectName name = (ObjectName) it.next();
				ce = findCacheEntry(name);
				referenced.put(name, ce);

				// A valid neighbour that did not yet list this entry as a referrer holds stale
				// link data, so it is invalidated.
				CacheEntry prev = (CacheEntry) ce.referring.put(key, this);
				if (null == prev && ce.isValid()) {
					ce.invalidate(false);
				}
			}

			for (it = referring.values().iterator(); it.hasNext();) {
				ce = (CacheEntry) it.next();
				if (!entry.getReferringObjects().contains(ce.key)) {
					ce.referenced.remove(this.key);
					ce.invalidate(false);
				}
			}
			referring.clear();

			for (it = entry.getReferringObjects().iterator(); it.hasNext();) {
				ObjectName name = (ObjectName) it.next();
				ce = findCacheEntry(name);
				referring.put(name, ce);

				CacheEntry prev = (CacheEntry) ce.referenced.put(key, this);
				if (null == prev && ce.isValid()) {
					ce.invalidate(false);
				}
			}
		}

		/**
		 * Clears data and expiry, so isValid is false and isExpired is true afterwards. Passing
		 * false to neighbours limits any cascade to one level. Links to neighbours that are
		 * already invalid are dropped.
		 */
		public void invalidate(boolean invalidateNeighbors) {
			this.expiration = 0L;
			this.entry = null;
			this.object = null;

			Iterator it;
			LinkedList remove = new LinkedList();
			CacheEntry ce;

			for(it = this.referenced.values().iterator(); it.hasNext(); ) {
				ce = (CacheEntry)it.next();
				if (ce.isValid()) {
					if (invalidateNeighbors) {
						ce.invalidate(false);
					}
				} else {
					/*
					 * If the referenced object is not valid and no longer
					 * exists, then there's no reason to keep the references
					 */
					remove.add(ce.getKey());
				}
			}
			for(it = remove.iterator(); it.hasNext();) {
				referenced.remove(it.next());
			}

			for(it = referring.values().iterator(); it.hasNext(); ) {
				ce = (CacheEntry)it.next();
				if (ce.isValid()) {
					if (invalidateNeighbors) {
						ce.invalidate(false);
					}
				} else {
					/*
					 * If the referencing object is not valid and no longer
					 * exists, then there's no reason to keep the references
					 */
					remove.add(ce.getKey());
				}
			}
			for(it = remove.iterator(); it.hasNext();) {
				referring.remove(it.next());
			}
		}
	}

	/**
	 * Keeps the name beside the soft reference so the directory slot can still be found after the
	 * referent is cleared. A null key marks a reference already detached from the directory, which
	 * processQueue then skips.
	 */
	protected class KeyedSoftReference extends SoftReference {
		protected ObjectName key;

		public KeyedSoftReference(CacheEntry referent, ReferenceQueue q) {
			super(referent, q);
			key = referent.getKey();
		}

		public void invalidate(boolean invalidateNeighbors) {
			key = null;
			CacheEntry ce = (CacheEntry)(get());
			if (ce != null) {
				ce.invalidate(invalidateNeighbors);
			}
		}

		public ObjectName getKey() {
			return key;
		}
	}

	/**
	 * Clock-style replacement over a fixed ring, keyed by qualified name. A name already present
	 * is marked NEW in place. Otherwise the hand turns NEW slots OLD until it reaches an OLD slot,
	 * whose occupant is evicted. Example: size 3, all NEW, hand at 0: slots 0, 1 and 2 become OLD,
	 * the hand wraps to 0, and slot 0 is reused.
	 */
	protected static class LRU {
		private static final int OLD = 0;
		private static final int NEW = 1;

		private Map positionMap;
		private CacheEntry[] values;
		private int[] status;
		private int currentIndex;

		public LRU(int size) {
			positionMap = new TreeMap();
			values = new CacheEntry[size];
			status = new int[size];
			currentIndex = 0;
		}

		public void clear() {
			int size = status.length;
			positionMap = new HashMap(size);
			values = new CacheEntry[size];
			status = new int[size];
			currentIndex = 0;
		}

		public void put(CacheEntry value) {
			// If it's already in the set, mark it as recently used
			String name = value.getKey().getQualifiedName();
			Integer positionInteger = (Integer)positionMap.get(name);
			if (positionInteger != null) {
				int position = positionInteger.intValue();
				Object result = values[position];
				values[position] = value;
				status[position] = NEW;
				return;
			}

			// Find pos to add object
			while (status[currentIndex] == NEW) {
				// Every slot passed is set OLD, so the sweep ends within one full turn.
				status[currentIndex] = OLD;
				currentIndex++;
				if (currentIndex >= status.length) {
					currentIndex = 0;
				}
			}

			//If there is a value to be removed from the position in the map then remove the position for this name
			if (null != values[currentIndex]) {
				// Eviction only drops the strong reference; the entry stays in the directory until
				// its soft reference is cleared.
				positionMap.remove(values[currentIndex].getKey().getQualifiedName());
			}

			// Add value to map and position
			positionMap.put(name, new Integer(currentIndex));
			values[currentIndex] = value;
			status[currentIndex] = NEW;
		}
	}

	/**
	 * Root of the name tree; values are nested case-insensitive maps or KeyedSoftReference leaves.
	 */
	private Map directory;
	private LRU lru;
	private ReferenceQueue refQueue = new ReferenceQueue();
	private long maxAgeMillis;
	private long requests = 0;
	private long hits = 0;

	public RepositoryCache() {
		this(DEFAULT_SAFE_SIZE, DEFAULT_MAX_AGE);
	}

	public RepositoryCache(int safeSize, int maxAgeSecs) {
		super();
		if (safeSize <= 0) {
			throw new IllegalArgumentException("Size must be > 0");
		}
		directory = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		lru = new LRU(safeSize);
		// Seconds to milliseconds, matching Date.getTime().
		maxAgeMillis = maxAgeSecs * 1000;
	}

	public synchronized void put(CatalogEntry entry, IRepositoryObject object) {
		// Folder-type entries are never cached.
		if (entry.getObjectType().isSubTypeOf(ObjectType.FOLDER)) {
			return;
		}

		processQueue();

		ObjectName key = entry.getObjectName();

		CacheEntry ce = findCacheEntry(key);
		ce.update(entry, object);

		lru.put(ce);
	}

	/**
	 * Every call counts as a request, but only a valid, unexpired entry counts as a hit. A hit
	 * renews the LRU slot but not the expiry.
	 */
	public synchronized CatalogEntry getEntry(ObjectName key) {
		requests++;

		processQueue();

		KeyedSoftReference result = this.getSReference(key);
		if (null == result) {
			return null;
		}

		CacheEntry ce = (CacheEntry)result.get();
		if (null == ce || !ce.isValid() || ce.isExpired()) {
			return null;
		}

		hits++;
		lru.put(ce);
		return ce.getEntry();
	}

	/**
	 * An entry cached with a null object, as put(entry, null) stores, is a miss here even when
	 * getEntry would hit.
	 */
	public synchronized IRepositoryObject getObject(ObjectName key) {
		requests++;

		processQueue();

		KeyedSoftReference result = this.getSReference(key);
		if (null == result) {
			return null;
		}

		CacheEntry ce = (CacheEntry)result.get();
		if (null == ce || !ce.isValid() || ce.isExpired() || null == ce.getObject()) {
			return null;
		}

		hits++;
		lru.put(ce);
		return ce.getObject();
	}

	/**
	 * Removes the name's whole subtree from the directory and invalidates each live entry found,
	 * together with its neighbours. Clearing ref.key first makes processQueue ignore these
	 * references if they are later enqueued.
	 */
	public synchronized void invalidate(ObjectName key) {
		processQueue();

		List references = removeSReference(key);
		if (null != references) {
			for(Iterator it = references.iterator(); it.hasNext();) {
				KeyedSoftReference ref = (KeyedSoftReference)it.next();
				ref.key = null;
				CacheEntry ce = (CacheEntry)ref.get();
				if (ce == null) {
					continue;
				}
				ce.invalidate(true);
			}
		}
	}

	public synchronized void clear() {
		// Emptying the ring first drops the strong references before the queue is drained and the
		// tree discarded.
		lru.clear();
		processQueue();
		directory.clear();
	}

	public synchronized boolean containsEntry(ObjectName key) {
		processQueue();

		SoftReference result = getSReference(key);
		if (null == result) {
			return false;
		}

		CacheEntry entry = (CacheEntry)result.get();

		return (null != entry) && entry.isValid() && !entry.isExpired();
	}

	public synchronized boolean containsObject(ObjectName key) {
		processQueue();

		SoftReference result = getSReference(key);
		if (null == result) {
			return false;
		}

		CacheEntry entry = (CacheEntry)result.get();

		return (null != entry) && entry.isValid() && !entry.isExpired() && entry.getObject() != null;
	}

	/**
	 * A polled reference whose key is still set causes a full invalidate of that name, which also
	 * removes its directory slot.
	 */
	private void processQueue() {
		KeyedSoftReference ref = null;
		while ((ref = (KeyedSoftReference)refQueue.poll()) != null) {
			if (ref.getKey() != null) {
				invalidate(ref.getKey());
			}
		}
	}

	/**
	 * Walks the folder parts, creating sub-maps as needed. A reference found where a folder map is
	 * required is displaced, as is a whole map found at the local name. A live reference at the
	 * local name yields its entry; a cleared one is replaced by a fresh entry. Displaced entries
	 * are invalidated with neighbours only after the tree is updated.
	 */
	private CacheEntry findCacheEntry(ObjectName key) {
		List displaced = new LinkedList();
		ObjectName folderName = key.getFolderName();
		String localName = key.getLocalName();

		Map ldir = directory;
		Map next;
		if (null != folderName) {
			for (Iterator it = folderName.getNameParts(); it.hasNext();) {
				String path = (String)it.next();
				Object item = ldir.get(path);
				if (null == item) {
					next = new TreeMap(String.CASE_INSENSITIVE_ORDER);
					item = next;
					ldir.put(path, item);
				} else if (item instanceof KeyedSoftReference){
					displaced.add(item);
					next = new TreeMap(String.CASE_INSENSITIVE_ORDER);
					item = next;
					ldir.put(path, item);
				}

				next = (Map)item;
				ldir = next ;
			}
		}
		CacheEntry ce = null;
		Object previous = ldir.get(localName);
		if (null != previous) {
			if (previous instanceof Map) {
				displaced.addAll(collectSReferences((Map)previous));
			} else {
				KeyedSoftReference ref = (KeyedSoftReference)previous;
				ce = (CacheEntry)ref.get();
				if (null == ce) {
					// This name now gets a fresh entry, so the cleared reference must not
					// invalidate it when the queue yields it.
					ref.key = null;
				}
			}
		}
		if (null == ce) {
			ce = new CacheEntry(key);
			KeyedSoftReference ref = new KeyedSoftReference(ce, refQueue);
			ldir.put(localName, ref);
		}

		for(Iterator it = displaced.iterator(); it.hasNext();) {
			KeyedSoftReference ref = (KeyedSoftReference)it.next();
			ref.invalidate(true);
		}

		return ce;
	}

	/**
	 * Returns null when a folder part is missing or is not a map, or when the local name holds a
	 * folder map. Liveness of the referent is not checked here.
	 */
	protected KeyedSoftReference getSReference(ObjectName key) {
		Map ldir = directory;
		ObjectName folderName = key.getFolderName();
		if (null != folderName) {
			for (Iterator it = folderName.getNameParts(); it.hasNext();) {
				Object next = ldir.get((String)it.next());
				if (null == next || !(next instanceof Map)) {
					return null;
				}
				ldir = (Map)next;
			}
		}
		if (ldir == null) {
			return null;
		}
		Object entry = ldir.get(key.getLocalName());
		if (null == entry || !(entry instanceof KeyedSoftReference)) {
			return null;
		}
		return (KeyedSoftReference)entry;
	}

	/**
	 * Walks every part of the full name, local name included. Example for a/b/c where c holds a
	 * reference: dirs holds the maps for a and b, and c is removed from b's map. If b's map is now
	 * empty it is removed from a's, then popping a leaves dirs empty and the loop stops.
	 */
	protected List removeSReference(ObjectName key) {
		List references = new LinkedList();
		Stack dirs = new Stack();
		Stack paths = new Stack();
		Map ldir = directory;

		for (Iterator it = key.getNameParts(); it.hasNext();) {
			String path = (String)it.next();
			Object next = ldir.get(path);
			if (null == next) {
				// Short circuit, can't go any farther down
				ldir = null;
				break;
			} else if (next instanceof KeyedSoftReference) {
				// Short circuit, can't go any farther down towards the key
				references.add(next);
				ldir.remove(path);
				ldir = null;
				break;
			} else {
				ldir = (Map)next;
				dirs.push(ldir);
				paths.push(path);
			}
		}
		if (null != ldir) {
			// Collect all references in the remaining directory
			references.addAll(collectSReferences(ldir));
		}
		// Collapse, removing empty directories from the beginning
		if (!dirs.isEmpty()) {
			while (true) {
				Map dir = (Map)dirs.pop();
				String path = (String)paths.pop();

				if (dir.isEmpty() && !dirs.isEmpty()) {
					Map parent = (Map)dirs.peek();
					parent.remove(path);
				} else {
					//Either the dir wasn't empty or we've reached the root level
					break;
				}
			}
		}
		return references;
	}

	/**
	 * Depth-first walk with an explicit stack; it gathers references beneath the map but does not
	 * modify any map.
	 */
	private List collectSReferences(Map ldir) {
		List references = new LinkedList();
		Stack invalidDirectories = new Stack();
		Map idir;
		Object next;
		invalidDirectories.push(ldir);

		while (!invalidDirectories.isEmpty()) {
			idir = (Map)invalidDirectories.pop();
			for (Iterator it = idir.values().iterator(); it.hasNext();) {
				next = it.next();
				if (null == next) {
					break;
				} else if (next instanceof KeyedSoftReference) {
					references.add(next);
				} else {
					invalidDirectories.push(next);
				}
			}
		}
		return references;
	}

	public long getHits() {
		return hits;
	}

	public long getRequests() {
		return requests;
	}
}
