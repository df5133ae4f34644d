package com.prilelin.security;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.localization.LocalizedException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A login through the LDAP adapter against a real directory. */
class LDAPDomainLoginTest
{
	@TempDir
	Path dir;

	@Test
	void ldapDomainBindsAsTheDirectoryUser() throws Exception
	{
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:3890");
		env.put(Context.SECURITY_PRINCIPAL, "cn=admin,dc=example,dc=com");
		env.put(Context.SECURITY_CREDENTIALS, "secret");
		DirContext root = new InitialDirContext(env);
		// Parents are added before children, since each entry's parent must exist when it is
		// created.
		add(root, "dc=example,dc=com", new String[] {"dcObject", "organization"}, "dc", "example", "o", "Example");
		add(root, "ou=People,dc=example,dc=com", new String[] {"organizationalUnit"}, "ou", "People");
		add(root, "uid=jdoe,ou=People,dc=example,dc=com", new String[] {"inetOrgPerson"},
				"uid", "jdoe", "cn", "John Doe", "sn", "Doe", "userPassword", "jdoepw");
		root.close();

		ServerSecurityLibrary lib = SecurityLibraries.library(dir, "LDAP", "<Node name=\"Directory Domain\">"
				+ "<Entry name=\"provider\">127.0.0.1:3890</Entry><Entry name=\"searchBase\">dc=example,dc=com</Entry></Node>");
		assertTrue(lib.loginUnPw("jdoe", "jdoepw", "Directory Domain").getHolder().contains("jdoe"));
		assertThrows(LocalizedException.class, () -> lib.loginUnPw("jdoe", "nope", "Directory Domain"));
		assertThrows(LocalizedException.class, () -> lib.loginUnPw("nobody", "jdoepw", "Directory Domain"));
	}

	private static void add(DirContext ctx, String dn, String[] objectClasses, String... pairs) throws Exception
	{
		// true makes attribute names case-insensitive.
		BasicAttributes attrs = new BasicAttributes(true);
		BasicAttribute classes = new BasicAttribute("objectClass");
		for (String c : objectClasses)
			classes.add(c);
		attrs.put(classes);
		// Items are read two at a time as name, then value; a trailing odd item is ignored.
		for (int i = 0; i + 1 < pairs.length; i += 2)
			attrs.put(pairs[i], pairs[i + 1]);
		try
		{
			// An entry that is already there is left as it stands, so reruns against the same
			// directory still pass.
			ctx.createSubcontext(dn, attrs);
		}
		catch (NameAlreadyBoundException again)
		{
		}
	}
}
