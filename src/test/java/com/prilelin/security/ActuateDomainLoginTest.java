package com.prilelin.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.server.util.Authentication;
import com.prilelin.security.authorization.BasicSecurityToken;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/** A login and role lookup through the actuate adapter (the configuration's own) against the repository stand-in. */
class ActuateDomainLoginTest
{
	@TempDir
	Path dir;

	@Test
	void repositoryUsersLogInWithTheirExpandedRoles() throws Exception
	{
		new RepositoryStandIn(dir);
		RepositoryStandIn.fetchKeys();
		ServerSecurityLibrary lib = new ServerSecurityLibrary(ConfigUtil.getConfigDB(), false, true);

		BasicSecurityToken token = lib.loginUnPw("alice", "alice123", "Sales Volume");
		assertTrue(token.getHolder().contains("alice"), token.getHolder());
		String roles = token.getMemberships().toString();
		assertTrue(roles.contains("analysts") && roles.contains("all") && !roles.contains("administrator"), roles);
		// a later login of alice by an AuthId gives the id to a token of its own, not to this one
		assertNotNull(lib.loginAuthID(new Authentication().create("alice", "Sales Volume")).getAuthId());
		assertNull(token.getAuthId());
		String refused = "com.prilelin.authentication.InvalidCredentials";
		assertEquals(refused, assertThrows(LocalizedException.class, () -> lib.loginUnPw("alice", "bob123", "Sales Volume")).getMessageKey());
		assertEquals(refused, assertThrows(LocalizedException.class, () -> lib.loginUnPw("mallory", "alice123", "Sales Volume")).getMessageKey());
	}
}
