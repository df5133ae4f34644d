/*
 * Keeps connection secrets encrypted only in the file: doSave encrypts them in the model just
 * before writing and puts the plain text back afterwards, and doLoad decrypts them once the
 * contents are read. crypt walks every object of the resource and, for each connection, changes
 * the proxy password, the admin password of an ICCDatabaseConnection and each property or private
 * property value whose key the connection reports as encrypted, recording a Runnable that reverts
 * each change.
 */
package com.obvivio.istudio.iod.serialization;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.istudio.iod.model.ICCDatabaseConnection;
import com.obvivio.istudio.iod.model.IRelationalConnection;
import com.prilelin.security.cryptoUtil.SymmetricCryptoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * XMI resources that keep connection secrets encrypted in the file: the proxy and admin
 * passwords and the values of the properties a connection marks as encrypted. The objects in
 * memory always hold plain text; a save encrypts the values only while it writes.
 */
public class EncryptingXMIResourceFactoryImpl extends XMIResourceFactoryImpl
{
	public Resource createResource(URI uri)
	{
		return new EncryptingXMIResource(uri);
	}

	static class EncryptingXMIResource extends XMIResourceImpl
	{
		EncryptingXMIResource(URI uri)
		{
			super(uri);
		}

		public void doSave(OutputStream output, Map<?, ?> options) throws IOException
		{
			// Filled by crypt with one undo per changed value; the finally block runs them even
			// when encryption or writing fails, so values changed before a failure return to plain
			// text.
			List<Runnable> restore = new ArrayList<Runnable>();
			try
			{
				crypt(true, restore);
				super.doSave(output, options);
			}
			finally
			{
				for (Runnable r : restore)
					r.run();
			}
		}

		public void doLoad(InputStream input, Map<?, ?> options) throws IOException
		{
			super.doLoad(input, options);
			// Nothing needs undoing after a load, so the list is thrown away; a value that fails
			// to decrypt throws IOException and leaves the values before it decrypted.
			crypt(false, new ArrayList<Runnable>());
		}

		// Replaces each secret by its encrypted (or decrypted) form; restore receives the undo.
		private void crypt(boolean encrypt, List<Runnable> restore) throws IOException
		{
			for (Iterator<EObject> it = getAllContents(); it.hasNext();)
			{
				EObject o = it.next();
				if (!(o instanceof IRelationalConnection))
					continue;
				final IRelationalConnection c = (IRelationalConnection) o;
				final String password = c.getProxyPassword();
				// Null values are skipped, so an unset password stays unset and gets no undo.
				if (password != null)
				{
					c.setProxyPassword(crypt(encrypt, password));
					restore.add(() -> c.setProxyPassword(password));
				}
				if (c instanceof ICCDatabaseConnection)
				{
					final ICCDatabaseConnection cc = (ICCDatabaseConnection) c;
					final String admin = cc.getProxyAdminPassword();
					if (admin != null)
					{
						cc.setProxyAdminPassword(crypt(encrypt, admin));
						restore.add(() -> cc.setProxyAdminPassword(admin));
					}
				}
				crypt(encrypt, c, c.getProperties(), restore);
				crypt(encrypt, c, c.getPrivateProperties(), restore);
			}
		}

		private void crypt(boolean encrypt, IRelationalConnection c, EMap<String, String> props, List<Runnable> restore)
			throws IOException
		{
			// Only entries with a non-null value and a key the connection reports as encrypted
			// change; the rest are written as they are.
			for (final Map.Entry<String, String> e : props)
			{
				final String value = e.getValue();
				if (value != null && c.isEncryptedProperty(e.getKey()))
				{
					e.setValue(crypt(encrypt, value));
					restore.add(() -> e.setValue(value));
				}
			}
		}

		private String crypt(boolean encrypt, String value) throws IOException
		{
			try
			{
				return encrypt ? SymmetricCryptoUtil.encrypt(value) : SymmetricCryptoUtil.decrypt(value);
			}
			catch (LocalizedException e)
			{
				// Wraps the checked LocalizedException so doSave and doLoad can report it as the
				// IOException their signatures allow.
				throw new IOException(e.getMessage(), e);
			}
		}
	}
}
