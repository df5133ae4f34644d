package com.prilelin.nie.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.schemas.actuate11.Login;
import com.obvivio.server.connhandle.ConnectionHandle;
import com.obvivio.util.SoapUtil;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.ServerSecurityLibrary;

import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/** The service's start fetches the repository server's connection-handle key (Server.initializeBlowfish). */
class BlowfishKeyFetchTest
{
	@TempDir
	Path dir;

	@Test
	void repositoryAuthIdsAreReadUnderTheFetchedKey() throws Exception
	{
		new RepositoryStandIn(dir);
		RepositoryStandIn.fetchKeys();
		ServerSecurityLibrary lib = new ServerSecurityLibrary(ConfigUtil.getConfigDB(), false, true);

		// a client logs in at the repository server and brings its AuthId to the service
		Login login = new Login();
		login.setUser("bob");
		login.setPassword("bob123");
		login.setDomain("Sales Volume");
		String authId = SoapUtil.getActuateSoapBindingStub().login(login).getAuthId();
		ISecurityToken token = lib.loginAuthID(authId);
		assertTrue(token.getHolder().contains("bob"), token.getHolder());
		assertTrue(token.getMemberships().toString().contains("developers"), token.getMemberships().toString());

		assertEquals("com.prilelin.authentication.InvalidCredentials",
			assertThrows(LocalizedException.class, () -> lib.loginAuthID("not an id")).getMessageKey());
		// the id with two of its 8-byte blocks swapped is refused, not read as other values
		byte[] b = Base64.getDecoder().decode(authId), swapped = b.clone();
		System.arraycopy(b, 8, swapped, 16, 8);
		System.arraycopy(b, 16, swapped, 8, 8);
		assertThrows(LocalizedException.class, () -> new ConnectionHandle().deserialize(Base64.getEncoder().encodeToString(swapped)));
	}
}
