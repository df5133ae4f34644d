package com.obvivio.server.bf;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.EnumMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the Blowfish keys of the process, by type, and encrypts and decrypts with them.
 */
public final class BlowfishManager
{
	private static final Map<BlowfishRelated.BlowfishType, SecretKeySpec> keys =
		new EnumMap<BlowfishRelated.BlowfishType, SecretKeySpec>(BlowfishRelated.BlowfishType.class);

	private BlowfishManager()
	{
	}

	public static synchronized void initialize(Map<BlowfishRelated.BlowfishType, String> keyMap)
	{
		for (Map.Entry<BlowfishRelated.BlowfishType, String> e : keyMap.entrySet())
			keys.put(e.getKey(), new SecretKeySpec(e.getValue().getBytes(StandardCharsets.UTF_8), "Blowfish"));
	}

	public static byte[] encrypt(BlowfishRelated.BlowfishType type, byte[] data) throws GeneralSecurityException
	{
		return cipher(type, Cipher.ENCRYPT_MODE).doFinal(data);
	}

	public static byte[] decrypt(BlowfishRelated.BlowfishType type, byte[] data) throws GeneralSecurityException
	{
		return cipher(type, Cipher.DECRYPT_MODE).doFinal(data);
	}

	private static synchronized Cipher cipher(BlowfishRelated.BlowfishType type, int mode) throws GeneralSecurityException
	{
		SecretKeySpec key = keys.get(type);
		if (key == null)
			throw new IllegalStateException("No Blowfish key for " + type);
		Cipher c = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
		c.init(mode, key);
		return c;
	}
}
