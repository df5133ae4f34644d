/*
 * Keys must be loaded through initialize before encrypt or decrypt runs, otherwise key throws
 * IllegalStateException. encrypt writes IV, ciphertext and tag in that order, and decrypt splits
 * the same layout. Both reach the key through cipher and mac, which call key under the class lock.
 */
package com.obvivio.server.bf;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the Blowfish keys of the process, by type, and encrypts and decrypts with them: a random
 * IV, the data in CBC mode and an HMAC-SHA256 tag over both, which decrypt checks first.
 */
public final class BlowfishManager
{
	/**
	 * Read in key and written in initialize, both synchronized on the class.
	 */
	private static final Map<BlowfishRelated.BlowfishType, SecretKeySpec> keys =
		new EnumMap<BlowfishRelated.BlowfishType, SecretKeySpec>(BlowfishRelated.BlowfishType.class);
	private static final SecureRandom random = new SecureRandom();

	private BlowfishManager()
	{
	}

	/**
	 * Merges into the existing map: a type present in keyMap gets its key replaced, and other
	 * types keep theirs. Key bytes are the UTF-8 encoding of each string.
	 */
	public static synchronized void initialize(Map<BlowfishRelated.BlowfishType, String> keyMap)
	{
		for (Map.Entry<BlowfishRelated.BlowfishType, String> e : keyMap.entrySet())
			keys.put(e.getKey(), new SecretKeySpec(e.getValue().getBytes(StandardCharsets.UTF_8), "Blowfish"));
	}

	public static byte[] encrypt(BlowfishRelated.BlowfishType type, byte[] data) throws GeneralSecurityException
	{
		byte[] iv = new byte[8];
		random.nextBytes(iv);
		byte[] encrypted = cipher(type, Cipher.ENCRYPT_MODE, iv).doFinal(data);
		// copyOf leaves zeros after the IV, which the next two copies fill. For 5 data bytes,
		// padding gives 8 bytes of ciphertext, so the output is 8 + 8 + 32 = 48 bytes.
		byte[] out = Arrays.copyOf(iv, 8 + encrypted.length + 32);
		System.arraycopy(encrypted, 0, out, 8, encrypted.length);
		System.arraycopy(mac(type, out, 8 + encrypted.length), 0, out, 8 + encrypted.length, 32);
		return out;
	}

	public static byte[] decrypt(BlowfishRelated.BlowfishType type, byte[] data) throws GeneralSecurityException
	{
		int n = data.length - 32;
		// For 48 bytes, n is 16: the tag is checked over bytes 0 to 15, then bytes 8 to 15 are
		// decrypted. n below 8 means no room for the IV. isEqual compares in constant time.
		if (n < 8 || !MessageDigest.isEqual(mac(type, data, n), Arrays.copyOfRange(data, n, data.length)))
			throw new GeneralSecurityException("Bad tag");
		return cipher(type, Cipher.DECRYPT_MODE, Arrays.copyOf(data, 8)).doFinal(data, 8, n - 8);
	}

	private static synchronized SecretKeySpec key(BlowfishRelated.BlowfishType type)
	{
		SecretKeySpec key = keys.get(type);
		if (key == null)
			throw new IllegalStateException("No Blowfish key for " + type);
		return key;
	}

	private static Cipher cipher(BlowfishRelated.BlowfishType type, int mode, byte[] iv) throws GeneralSecurityException
	{
		Cipher c = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
		c.init(mode, key(type), new IvParameterSpec(iv));
		return c;
	}

	private static byte[] mac(BlowfishRelated.BlowfishType type, byte[] data, int length) throws GeneralSecurityException
	{
		Mac m = Mac.getInstance("HmacSHA256");
		// The HMAC key is the same bytes as the Blowfish key of that type.
		m.init(new SecretKeySpec(key(type).getEncoded(), "HmacSHA256"));
		m.update(data, 0, length);
		return m.doFinal();
	}
}
