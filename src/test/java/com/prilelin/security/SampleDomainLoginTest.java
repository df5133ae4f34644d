/*
 * Checks that the security library refuses to start over a configuration that has only the root
 * node. It then starts one over a generated configuration whose sample adapter settings hold one
 * username and password, and logs in with the right password and with a wrong one.
 */
package com.prilelin.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.impl.ConfigDB;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A login through the sample adapter. */
class SampleDomainLoginTest
{
	/**
	 * JUnit makes a fresh directory for each test, and both the bare and the generated
	 * configuration files are written here.
	 */
	@TempDir
	Path dir;

	@Test
	void sampleDomainAcceptsItsConfiguredUser() throws Exception
	{
		// a start over a configuration without the security node fails, and a later one succeeds
		Path bare = Files.write(dir.resolve("bare.xml"), "<Node name=\"IntegrationService\"/>".getBytes("UTF-8"));
		// The bare file lacks the SecurityLibrary node, so construction must fail with exactly
		// this message key and not with some other exception.
		assertEquals("config.InvalidSecurityConfig", assertThrows(LocalizedException.class,
			() -> new ServerSecurityLibrary(new ConfigDB(bare.toString()), false, false)).getMessageKey());
		// The settings fragment becomes the adapter's Settings node, and the node name "Test
		// Domain" is the domain passed to both logins below.
		ServerSecurityLibrary lib = SecurityLibraries.library(dir, "sample",
				"<Node name=\"Test Domain\"><Entry name=\"un\">alice</Entry><Entry name=\"pw\">s3cret</Entry></Node>");
		// Only containment is checked, so the holder may carry more than the bare user name.
		assertTrue(lib.loginUnPw("alice", "s3cret", "Test Domain").getHolder().contains("alice"));
		// Only the password differs from the successful call, so this failure is due to it.
		assertThrows(LocalizedException.class, () -> lib.loginUnPw("alice", "wrong", "Test Domain"));
	}
}
