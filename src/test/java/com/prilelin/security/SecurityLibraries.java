/*
 * Builds a ServerSecurityLibrary for a test from a configuration file written into the given
 * directory. The adapter type and its settings fragment are spliced into an IntegrationService,
 * SecurityLibrary and AdapterFactory tree with fixed caching values. That file is loaded as a
 * ConfigDB, installed as the global configuration, and the library is constructed over it.
 */
package com.prilelin.security;

import com.obvivio.config.impl.ConfigDB;
import com.obvivio.config.impl.ConfigUtil;

import java.nio.file.Files;
import java.nio.file.Path;

/** The security library of one test JVM, over a configuration with one adapter type. */
final class SecurityLibraries
{
	/**
	 * settings is inserted without escaping, so it must already be well-formed XML content for the
	 * Settings node.
	 */
	static ServerSecurityLibrary library(Path dir, String adapterType, String settings) throws Exception
	{
		// The file is named after the adapter type, so a second call with the same type in the
		// same directory overwrites the first file.
		Path file = dir.resolve(adapterType + ".xml");
		Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Node name=\"IntegrationService\">"
				+ "<Node name=\"SecurityLibrary\"><Node name=\"AdapterFactory\">"
				+ "<Entry name=\"AdapterType\">" + adapterType + "</Entry><Node name=\"Settings\">" + settings + "</Node>"
				+ "<Node name=\"Caching\"><Entry name=\"MaxEntries\">16</Entry><Entry name=\"Timeout\">60</Entry></Node>"
				+ "</Node></Node></Node>").getBytes("UTF-8"));
		ConfigDB db = new ConfigDB(file.toString());
		ConfigUtil.setConfigDB(db);
		return new ServerSecurityLibrary(db, false, false);
	}
}
