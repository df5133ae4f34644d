package stubs.repository;

import com.obvivio.schemas.actuate11.Permission;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.axis.AxisFault;

/**
 * The files and folders of the repository stand-in's one volume. Contents live under
 * DIR/files/NAME, files being written by the services under DIR/incoming/HANDLE until they are
 * registered, and the catalog (ids, owners, descriptions, times, ACLs, required files and
 * properties) and the last id given in DIR/catalog.ser, rewritten after every change. One version of a file is kept:
 * registering a name again replaces it under a new id.
 */
final class Store
{
	static final class Item implements Serializable
	{
		private static final long serialVersionUID = 1L;
		String id;
		String name;
		boolean folder;
		String owner;
		String description;
		long time;
		Permission[] acl;
		TreeSet<String> required = new TreeSet<String>();
		TreeMap<String, String> properties = new TreeMap<String, String>();
	}

	private final Path dir;
	private final Path catalogFile;
	/** items by canonical name */
	private TreeMap<String, Item> items = new TreeMap<String, Item>();
	private long lastId;

	@SuppressWarnings("unchecked")
	Store(Path dir) throws IOException, ClassNotFoundException
	{
		this.dir = dir;
		this.catalogFile = dir.resolve("catalog.ser");
		Files.createDirectories(dir.resolve("files"));
		Files.createDirectories(dir.resolve("incoming"));
		if (Files.exists(catalogFile)) {
			try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(catalogFile))) {
				items = (TreeMap<String, Item>) in.readObject();
				lastId = in.readLong();
			}
		}
	}

	/** A repository name without leading, trailing or doubled slashes, so "//a/b" is "a/b". */
	static String canonical(String name)
	{
		StringBuilder sb = new StringBuilder();
		for (String part : (name == null ? "" : name).split("/")) {
			if (part.isEmpty())
				continue;
			if (part.equals("..") || part.equals("."))
				throw new IllegalArgumentException("Bad file name: " + name);
			sb.append(sb.length() > 0 ? "/" : "").append(part);
		}
		return sb.toString();
	}

	static String parent(String canonicalName)
	{
		int slash = canonicalName.lastIndexOf('/');
		return slash < 0 ? "" : canonicalName.substring(0, slash);
	}

	/** A file of the stand-in's own, such as a log, in the store's directory. */
	Path file(String name)
	{
		return dir.resolve(name);
	}

	Path content(Item item)
	{
		return dir.resolve("files").resolve(item.name).toAbsolutePath();
	}

	synchronized Item byId(String id)
	{
		for (Item i : items.values())
			if (i.id.equals(id))
				return i;
		return null;
	}

	synchronized Item byName(String name)
	{
		return items.get(canonical(name));
	}

	/** The item with the id, or else the one with the name; a fault when there is none. */
	synchronized Item find(String id, String name) throws AxisFault
	{
		Item i = id != null && !id.isEmpty() ? byId(id) : byName(name);
		if (i == null)
			throw new AxisFault("File or folder not found: " + (id != null && !id.isEmpty() ? "id " + id : name));
		return i;
	}

	synchronized List<Item> all()
	{
		return new ArrayList<Item>(items.values());
	}

	/** The items right inside the folder, folders first; "" or "/" is the top folder. */
	synchronized List<Item> children(String folder) throws AxisFault
	{
		String f = canonical(folder);
		if (!f.isEmpty() && (byName(f) == null || !byName(f).folder))
			throw new AxisFault("Folder not found: " + folder);
		List<Item> result = new ArrayList<Item>();
		for (Item i : items.values())
			if (parent(i.name).equals(f) && !i.name.isEmpty())
				result.add(i);
		result.sort(Comparator.comparing((Item i) -> !i.folder).thenComparing(i -> i.name));
		return result;
	}

	/** Creates the folder and any missing folders above it; an existing one is a fault unless ignoreDup. */
	synchronized Item createFolder(String name, String owner, boolean ignoreDup) throws IOException
	{
		String n = canonical(name);
		Item existing = items.get(n);
		if (existing != null) {
			if (!existing.folder || !ignoreDup)
				throw new AxisFault("Already exists: /" + n);
			return existing;
		}
		if (!parent(n).isEmpty())
			createFolder(parent(n), owner, true);
		Item i = newItem(n, owner);
		i.folder = true;
		Files.createDirectories(content(i));
		save();
		return i;
	}

	private Item newItem(String canonicalName, String owner)
	{
		Item i = new Item();
		i.id = Long.toString(++lastId);
		i.name = canonicalName;
		i.owner = owner;
		i.time = System.currentTimeMillis();
		items.put(canonicalName, i);
		return i;
	}

	/** A new handle and the path where the caller writes the file's contents before registering it. */
	synchronized String[] createIncoming() throws IOException
	{
		String handle = UUID.randomUUID().toString();
		Path p = dir.resolve("incoming").resolve(handle).toAbsolutePath();
		Files.createFile(p);
		return new String[] { handle, p.toString() };
	}

	Path incoming(String handle) throws AxisFault
	{
		Path p = dir.resolve("incoming").resolve(handle == null ? "" : handle);
		if (handle == null || handle.contains("/") || !Files.isRegularFile(p))
			throw new AxisFault("Unknown file handle: " + handle);
		return p;
	}

	/** Moves the written contents to the name, replacing a file of that name, and returns the new item. */
	synchronized Item register(Path contents, String name, String description, String owner, Permission[] acl,
		boolean replaceExisting) throws IOException
	{
		String n = canonical(name);
		if (n.isEmpty())
			throw new AxisFault("No file name given");
		Item old = items.get(n);
		if (old != null && (old.folder || !replaceExisting))
			throw new AxisFault("Already exists: /" + n);
		if (!parent(n).isEmpty())
			createFolder(parent(n), owner, true);
		items.remove(n);
		Item i = newItem(n, owner);
		i.description = description;
		i.acl = acl;
		Files.move(contents, content(i), StandardCopyOption.REPLACE_EXISTING);
		save();
		return i;
	}

	Item register(InputStream contents, String name, String description, String owner, boolean replaceExisting)
		throws IOException
	{
		Path p = incoming(createIncoming()[0]);
		Files.copy(contents, p, StandardCopyOption.REPLACE_EXISTING);
		return register(p, name, description, owner, null, replaceExisting);
	}

	/** Deletes the file, or the folder with all that it holds. */
	synchronized void delete(String name) throws IOException
	{
		Item i = find(null, name);
		for (Item d : new ArrayList<Item>(items.values())) {
			if (d == i || d.name.startsWith(i.name + "/")) {
				items.remove(d.name);
				if (!d.folder)
					Files.deleteIfExists(content(d));
			}
		}
		if (i.folder)
			deleteTree(content(i));
		save();
	}

	private static void deleteTree(Path p) throws IOException
	{
		if (Files.isDirectory(p))
			try (java.util.stream.Stream<Path> s = Files.list(p)) {
				for (Path c : (Iterable<Path>) s::iterator)
					deleteTree(c);
			}
		Files.deleteIfExists(p);
	}

	/** Replaces the files that the item requires, by name; each must exist. */
	synchronized void setRequired(Item item, String[] names) throws IOException
	{
		TreeSet<String> required = new TreeSet<String>();
		for (String n : names == null ? new String[0] : names)
			required.add(find(null, n).name);
		item.required = required;
		save();
	}

	synchronized void setProperties(Item item, Map<String, String> properties) throws IOException
	{
		item.properties.putAll(properties);
		save();
	}

	private void save() throws IOException
	{
		Path tmp = catalogFile.resolveSibling("catalog.ser.tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(tmp))) {
			out.writeObject(items);
			out.writeLong(lastId);
		}
		Files.move(tmp, catalogFile, StandardCopyOption.REPLACE_EXISTING);
	}
}
