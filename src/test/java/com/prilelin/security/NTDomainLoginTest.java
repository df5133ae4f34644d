package com.prilelin.security;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.authorization.BasicSecurityToken;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A login and role lookup through the NT adapter over the sign-in stand-in (stubs/ntdomain). */
class NTDomainLoginTest
{
	@TempDir
	Path dir;

	@Test
	void ntStandInAcceptsListedUsersWithTheirGroups() throws Exception
	{
		ServerSecurityLibrary lib = SecurityLibraries.library(dir, "NT", "");
		BasicSecurityToken token = lib.loginUnPw("alice", "wonder", "CORP Domain");
		assertTrue(token.getHolder().contains("alice"), token.getHolder());
		assertTrue(token.getMemberships().toString().contains("Admins"), token.getMemberships().toString());
		assertThrows(LocalizedException.class, () -> lib.loginUnPw("alice", "Wonder", "CORP Domain"));
		assertThrows(LocalizedException.class, () -> lib.loginUnPw("mallory", "wonder", "CORP Domain"));
	}
}
