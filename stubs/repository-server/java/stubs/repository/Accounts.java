package stubs.repository;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Users, passwords, roles and connection properties of the repository stand-in, read from its
 * accounts file (see users.txt for the format).
 */
final class Accounts
{
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Set<String>> userRoles = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> childRoles = new LinkedHashMap<String, Set<String>>();
	/** file name, then user name (or "*"), then property name and value */
	private final Map<String, Map<String, Map<String, String>>> connections = new HashMap<String, Map<String, Map<String, String>>>();

	Accounts(Path file) throws IOException
	{
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String[] w = line.trim().split("\\s+");
			if (w[0].startsWith("#") || w.length < 2)
				continue;
			if (w[0].equals("user") && w.length >= 3) {
				passwords.put(w[1], w[2]);
				userRoles.put(w[1], words(w, 3));
				for (String r : words(w, 3))
					role(r);
			}
			else if (w[0].equals("role")) {
				role(w[1]).addAll(words(w, 2));
				for (String r : words(w, 2))
					role(r);
			}
			else if (w[0].equals("connection") && w.length >= 3) {
				Map<String, String> props = connections.computeIfAbsent(Store.canonical(w[1]), k -> new HashMap<String, Map<String, String>>())
					.computeIfAbsent(w[2], k -> new LinkedHashMap<String, String>());
				for (String nv : words(w, 3))
					props.put(nv.substring(0, Math.max(nv.indexOf('='), 0)), nv.substring(nv.indexOf('=') + 1));
			}
			else
				throw new IOException("Bad line in " + file + ": " + line);
		}
	}

	private static Set<String> words(String[] w, int from)
	{
		Set<String> s = new LinkedHashSet<String>();
		for (int i = from; i < w.length; i++)
			s.add(w[i]);
		return s;
	}

	private Set<String> role(String name)
	{
		return childRoles.computeIfAbsent(name, k -> new LinkedHashSet<String>());
	}

	boolean checkPassword(String user, String password)
	{
		return user != null && passwords.containsKey(user) && passwords.get(user).equals(password == null ? "" : password);
	}

	/** The roles assigned to the user, or those that have the child role, or all roles. */
	List<String> selectRoles(String assignedToUser, String childRole)
	{
		List<String> result = new ArrayList<String>();
		for (Map.Entry<String, Set<String>> e : childRoles.entrySet()) {
			if (assignedToUser != null && !userRoles.getOrDefault(assignedToUser, new TreeSet<String>()).contains(e.getKey()))
				continue;
			if (childRole != null && !e.getValue().contains(childRole))
				continue;
			result.add(e.getKey());
		}
		return result;
	}

	/** The user's roles together with every role that includes one of them, directly or not. */
	Set<String> expandedRoles(String user)
	{
		Set<String> result = new TreeSet<String>(userRoles.getOrDefault(user, new TreeSet<String>()));
		for (boolean grown = true; grown;) {
			grown = false;
			for (Map.Entry<String, Set<String>> e : childRoles.entrySet())
				if (!result.contains(e.getKey()) && e.getValue().stream().anyMatch(result::contains))
					grown = result.add(e.getKey());
		}
		return result;
	}

	/** The connection properties of the file that hold for every user, overridden by the user's own. */
	Map<String, String> connectionProperties(String fileName, String user)
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		Map<String, Map<String, String>> byUser = connections.getOrDefault(Store.canonical(fileName), new HashMap<String, Map<String, String>>());
		result.putAll(byUser.getOrDefault("*", new HashMap<String, String>()));
		if (user != null)
			result.putAll(byUser.getOrDefault(user, new HashMap<String, String>()));
		return result;
	}
}
