package com.prilelin.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.impl.ConfigHelper;
import com.obvivio.config.impl.ConfigUtil;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.security.ServerSecurityLibrary;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/** The service's metadata in an encyc:// repository, the repository server's volume. */
class EncyclopediaRepositoryTest
{
	@TempDir
	Path dir;

	@Test
	void definitionIsStoredListedAndReadBack() throws Exception
	{
		new RepositoryStandIn(dir, "<Entry name=\"Location\">file://data/repository<", "<Entry name=\"Location\">encyc://<");
		RepositoryStandIn.fetchKeys();
		ServerSecurityLibrary lib = new ServerSecurityLibrary(ConfigUtil.getConfigDB(), false, true);
		RepositoryClient repository = new RepositoryClient(ConfigHelper.getValueAsString("Metadata/Location"), 1800);
		RepositoryContext admin = new RepositoryContext(lib.loginUnPw("Administrator", "admin", "Sales Volume"), false);

		// as DefineOperations.definePhysicalStore writes it
		ObjectName name = ObjectName.createName("Sales/orders.dcd");
		PhysicalStoreDefinition ps = new PhysicalStoreDefinition();
		ps.setObjectName(name);
		ps.setObjectType(ObjectType.PHYSICAL_STORE);
		ps.setSubType("N2N");
		ps.setDescription("Order server");
		ps.setReferencedObjects(Collections.EMPTY_SET);
		ps.setDatabaseType("N2N");
		ps.setConnectionParams(Map.of("server", "127.0.0.1:8010", "auth", "basic"));
		repository.write(ps, false, admin);

		CatalogEntry[] listed = repository.list(ObjectName.createName("Sales"), null, admin);
		assertEquals(1, listed.length);
		assertEquals("/Sales/orders.dcd", listed[0].getObjectName().getQualifiedName());
		assertEquals(ObjectType.PHYSICAL_STORE, listed[0].getObjectType());
		assertEquals("Order server", listed[0].getDescription());

		PhysicalStoreDefinition read = (PhysicalStoreDefinition) repository.read(name, false, admin);
		assertEquals("N2N", read.getSubType());
		// The map set before the write must come back with the same two keys and values, compared
		// as unmapped parameters.
		assertEquals(Map.of("server", "127.0.0.1:8010", "auth", "basic"), read.getUnmappedConnectionParams());
		assertEquals("Order server", read.getDescription());

		// a user without a grant on the file does not see it
		RepositoryContext alice = new RepositoryContext(lib.loginUnPw("alice", "alice123", "Sales Volume"), false);
		// Listing still succeeds for the user without a grant; the entry is filtered out, so the
		// count is zero rather than an error.
		assertEquals(0, repository.list(ObjectName.createName("Sales"), null, alice).length);

		// a lookup that fails other than with not-found, as with the volume out of reach, grants nothing
		IStorageManager unreachable = (IStorageManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IStorageManager.class },
			(proxy, method, args) -> { if (method.getName().equals("info")) throw new LocalizedException("repository.IOException", "Connection refused"); return null; });
		RepositoryClient failing = new RepositoryClient(unreachable, 1800);
		assertFalse(failing.hasItemPermission(name, "D", alice));
		assertEquals("repository.IOException", assertThrows(LocalizedException.class, () -> failing.delete(name, alice)).getMessageKey());
	}
}
