package com.prilelin.metadata.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.config.impl.ConfigHelper;
import com.obvivio.config.impl.ConfigUtil;
import com.prilelin.metadata.CachePhysicalStoreDefinition;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ServerSecurityLibrary;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/** A cache connection kept as the design model in an iserver:// repository is read back as a cache connection. */
class CachedSourceBridgeTest
{
	@TempDir
	Path dir;

	@Test
	void cacheConnectionRoundTrips() throws Exception
	{
		RepositoryStandIn standIn = new RepositoryStandIn(dir, "<Entry name=\"Location\">file://data/repository<", "<Entry name=\"Location\">iserver://<");
		RepositoryStandIn.fetchKeys();
		standIn.copy("etc"); // the rest of the server's etc/ (database types) beside the stand-in's configuration
		ServerSecurityLibrary lib = new ServerSecurityLibrary(ConfigUtil.getConfigDB(), false, true);
		RepositoryClient repository = new RepositoryClient(ConfigHelper.getValueAsString("Metadata/Location"), 1800);
		RepositoryContext admin = new RepositoryContext(lib.loginUnPw("Administrator", "admin", "Sales Volume"), false);

		ObjectName name = ObjectName.createName("/Sales/cache.dcd");
		CachePhysicalStoreDefinition cps = new CachePhysicalStoreDefinition();
		cps.setObjectName(name);
		cps.setObjectType(ObjectType.PHYSICAL_STORE);
		cps.setReferencedObjects(Collections.EMPTY_SET);
		cps.setSubType("SQL");
		cps.setDatabaseType("Derby");
		cps.setCatalog("");
		cps.setSchema("ICD");
		Map cnparams = new HashMap();
		cnparams.put("Database", dir.resolve("cachedb").toString());
		cps.setConnectionParams(cnparams);
		repository.write(cps, false, admin);

		IRepositoryObject back = repository.read(name, false, admin);
		assertTrue(back instanceof CachePhysicalStoreDefinition, back.getClass().getName());
		assertEquals("", ((CachePhysicalStoreDefinition) back).getCatalog());
		assertEquals("ICD", ((CachePhysicalStoreDefinition) back).getSchema());
		assertEquals("Derby", ((CachePhysicalStoreDefinition) back).getDatabaseType());
		assertTrue(Files.readString(standIn.volume.resolve("files/Sales/cache.dcd")).contains("isCacheConnection=\"true\""));
	}
}
