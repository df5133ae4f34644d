package com.prilelin.security.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.schemas.actuate11.Login;
import com.obvivio.util.SoapUtil;
import com.prilelin.nie.server.Server;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.security.ServerSecurityLibrary;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/**
 * Logs in to the integration service over nie:nwp with each authentication method the SDK names,
 * by username and password or by a repository AuthId, and with a wrong password or AuthId.
 */
class AuthenticationMethodsTest
{
	@TempDir
	static Path dir;

	static String nwp;

	@BeforeAll
	static void service() throws Exception
	{
		RepositoryStandIn standIn = RepositoryStandIn.service(dir);
		// The instance is discarded; the test relies only on what its construction does.
		new Server();
		nwp = standIn.nwp();
	}

	private static void login(String method, String key, String value) throws Exception
	{
		// The domain and username are the same for every method; only the secret's key and value
		// vary.
		Map credentials = new HashMap();
		credentials.put("domain", "Sales Volume");
		credentials.put("username", "bob");
		credentials.put(key, value);
		// Closing right away keeps repeated logins from leaving connections open.
		ConnectionFactory.connect(nwp, method, credentials).close();
	}

	@Test
	void usernameAndPassword() throws Exception
	{
		for (String m : new String[] { ConnectionFactory.USERNAME_PASSWORD, ConnectionFactory.PLAINTEXT,
			ConnectionFactory.PK_USERNAME_PASSWORD }) {
			login(m, "password", "bob123");
			// The method name is passed as the assertion message, so a failure names the method
			// that broke.
			assertEquals("security.InvalidCredentials",
				assertThrows(LocalizedException.class, () -> login(m, "password", "wrong"), m).getMessageKey(), m);
		}
	}

	@Test
	void authId() throws Exception
	{
		Login l = new Login();
		l.setUser("bob");
		l.setPassword("bob123");
		l.setDomain("Sales Volume");
		String authId = SoapUtil.getActuateSoapBindingStub().login(l).getAuthId();
		for (String m : new String[] { ConnectionFactory.AUTH_ID, ConnectionFactory.PLAIN_AUTH_ID, ConnectionFactory.PK_AUTH_ID }) {
			login(m, "authId", authId);
			assertEquals("security.InvalidCredentials",
				assertThrows(LocalizedException.class, () -> login(m, "authId", "not-a-handle"), m).getMessageKey(), m);
		}
		// the AuthId of a login without a domain, with no volume after it
		l.setDomain(null);
		// Same user and password as before, but with the domain cleared.
		String noDomain = SoapUtil.getActuateSoapBindingStub().login(l).getAuthId();
		// This key differs from the security.InvalidCredentials key that the connect failures
		// above report.
		assertEquals("com.prilelin.authentication.InvalidCredentials", assertThrows(LocalizedException.class,
			() -> ServerSecurityLibrary.getSecurityLibrary().loginAuthID(noDomain)).getMessageKey());
	}
}
