package com.prilelin.security.cryptoUtil;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.authentication.AuthIdCredentials;
import com.prilelin.security.authentication.Credentials;
import com.prilelin.security.authentication.EncryptedUsernamePasswordCredentials;
import com.prilelin.security.authentication.UsernamePasswordCredentials;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import java.util.Base64;

/**
 * This class uses Blowfish symmetric encryption to encrypt and decrypt
 * Credentials Objects. A 64 bit long value acts as the seed for the key.
 * Blowfish is used here in Electronic Codebook mode, meaning that the same
 * block of text will always result in the same cipher text, so the same
 * username and password always end up as the same cipher text. The size of the
 * data being encrypted is written as an int prefix ahead of the encrypted
 * blocks. The message that is being transmitted must still be secured through
 * some other means, e.g. SSL.
 */

public class BlowfishCryptoUtil {

	private static boolean DEBUG = true;

	private BlowfishCryptoUtil() {
	}

	/**
	 * Encrypts a Credentials object using a Blowfish symmetric key and returns
	 * the object encrypted using that key.
	 * 
	 * @param creds
	 *            the credentials object that is to be encrypted.
	 * @param key
	 *            the blowfish key used to encrypt the Credentials object.
	 * @return a byte array that contains the credentials type encoded as a
	 *         prefix followed by a Blowfish encrypted buffer that contains the
	 *         encrypted bytes.
	 * @throws LocalizedException
	 *             if there is an error encrypting the Credentials object.
	 */
	public static byte[] encryptCredentials(Credentials creds, long key) throws LocalizedException {
		return encryptCredentials(creds.getEncoded(), creds.getType(), key);
	}

	/**
	 * Decrypts a buffer using a Blowfish symmetric key and returns the unencrypted bytes.
	 * 
	 * @param encryptedBytes
	 *            the encrypted byte array.
	 * @param key
	 *            the blowfish key used to encrypt the bytes.
	 * @return the decrypted bytes.
	 * @throws LocalizedException
	 *             if there is an error decrypting the bytes.
	 */
	public static byte[] decryptBytes(byte[] encryptedBytes, long key) throws LocalizedException {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(encryptedBytes));			
			BlowfishECB crypt = BlowfishECB.newInstance(key);
			int length = in.readInt();
			byte[] outBytes = new byte[length];
			long block = 0;

			for (int i = 0; i < outBytes.length; i++) {
				if (i % 8 == 0) {				
					block = in.readLong();
					block = crypt.decryptBlock(block);
				}

				outBytes[i] = (byte)(block >> 56);	
				block <<= 8;
			}

			return outBytes;
		} catch (Exception e) {
			throw new LocalizedException("com.prilelin.security.CryptoProviderFailed", e.getMessage());
		}		
	}

	/**
	 * Internal version that encrypts the given credentialBytes and type passed
	 * in under the Blowfish key derived from the seed.
	 * 
	 * @param credentialBytes
	 *            the Credentials instance bytes that are to be encrypted.
	 * @param type
	 *            the type of an encrypted credentials instance.
	 * @param seed
	 *            the seed of the Blowfish key that will be used for
	 *            encryption. The same seed is required for decryption.
	 * @return a byte array in the DataInputStream format that contains a type,
	 *         the length and the encrypted version of the credentials.
	 * @throws LocalizedException
	 *             if there is a problem encrypting the credentials.
	 */
	protected static byte[] encryptCredentials(byte[] credentialBytes, int type, long seed) throws LocalizedException {

		try {
			BlowfishECB key = BlowfishECB.newInstance(seed);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(credentialBytes.length + 7 + 4 + 1);
			DataOutputStream output = new DataOutputStream(baos);

			output.writeByte((byte)type);	
			output.writeInt(credentialBytes.length);

			long sum = 0;

			// Pack 8 bytes per block, zero-padding the last block.
			for (int i = 0; i < credentialBytes.length; i++) {
				sum = (sum << 8) + (credentialBytes[i] & 0xFF);
				if ((i % 8 == 7) || (i == credentialBytes.length - 1)) {
					while ((i % 8) != 7) {
						sum <<= 8;
						i++;
					}

					output.writeLong(key.encryptBlock(sum));
					sum = 0;
				}
			}

			output.flush();
			return baos.toByteArray();
		} catch (IOException ioe) {
			throw new LocalizedException("com.prilelin.security.ByeArrayOutputStreamException", ioe.getMessage());
		}
	}

	/**
	 * Given a username, password, and domain, returns the appropriate encrypted
	 * byte array via the encryptCredentials method, after constructing a
	 * UsernamePasswordCredentials object.
	 * 
	 * @param username
	 *            the username
	 * @param password
	 *            the password.
	 * @param domain
	 *            the domain name of the user credentials.
	 * @param key
	 *            the Blowfish key that is to be used to encrypt the object.
	 * @return a byte array that contains a type, an encrypted version of the
	 *         credentials culled from the supplied key.
	 * @throws LocalizedException
	 *             if there is an error encrypting the Credentials.
	 */
	public static byte[] encryptUsernamePasswordCredentials(String username, String password, String domain, long key) throws LocalizedException {
		Credentials creds = new UsernamePasswordCredentials(username, password, domain);
		return encryptCredentials(creds, key);
	}

	/**
	 * Takes a type and buffer encrypted with the encryptCredentials method,
	 * decrypts the buffer and returns a Credentials object.
	 * 
	 * @param encryptedCreds
	 *            the type byte and encrypted bytes retrieved from
	 *            encryptCredentials method.
	 * @param key
	 *            the Blowfish symmetric key that is used to decrypt the
	 *            Credentials object.
	 * @return the decrypted Credentials object.
	 * @throws LocalizedException
	 *             if there is a problem decrypting and deserializing the bytes
	 *             or decrypting the credentials.
	 */
	public static Credentials decryptCredentials(byte[] encryptedCreds, long key) throws LocalizedException {
		try {
			int type = encryptedCreds[0];
			byte[] encryptedKeyBytes = new byte[encryptedCreds.length - 1];

			for (int i = 0; i < encryptedKeyBytes.length; i++) {
				encryptedKeyBytes[i] = encryptedCreds[i + 1];
			}

			byte[] encodedCredentials  = decryptBytes(encryptedKeyBytes, key);

			// Now depending on the type, construct the correct credential
			// object and return it.

			if (type == Credentials.USERNAME_PASSWORD) {
				return new UsernamePasswordCredentials(encodedCredentials);
			} else if (type == Credentials.ENCRYPTED_USERNAME_PASSWORD) {
				return new EncryptedUsernamePasswordCredentials(encodedCredentials);
			} else if (type == Credentials.AUTH_ID) {
				return new AuthIdCredentials(encodedCredentials);
			} else {
				throw new LocalizedException("com.prilelin.security.CouldNotDecodeCredentials");
			}
		} catch (Exception e) {
			throw new LocalizedException("com.prilelin.security.CouldNotDecodeCredentials", e.getMessage());
		} catch (OutOfMemoryError e) {
			// Invalid encoded credentials can yield a huge length prefix.
			throw new LocalizedException("com.prilelin.security.CouldNotDecodeCredentials");
		}
	}

	/**
	 * Given a username, password, and domain, returns the appropriate encrypted
	 * byte array via the encryptCredentials method, after constructing a
	 * UsernamePasswordCredentials object.
	 * 
	 * @param username
	 *            the username
	 * @param password
	 *            the password.
	 * @param domain
	 *            the domain name of the user credentials.
	 * @param key
	 *            the Blowfish key that is to be used to encrypt the object.
	 * @return a byte array that contains a type, an encrypted version of the
	 *         credentials culled from the supplied key.
	 * @throws LocalizedException
	 *             if there is an error encrypting the Credentials.
	 */
	public static byte[] generateEncryptedCredentials(String username, String password,
			String domain, long key) throws LocalizedException {

		UsernamePasswordCredentials creds;

		creds = new UsernamePasswordCredentials(username, password, domain);

		return encryptCredentials(creds, key);
	}

	/**
	 * Encrypts an existing UsernamePasswordCredentials encoding as the
	 * encrypted username/password credentials type.
	 * 
	 * @param encodedCredentials
	 *            a BASE64Encoded UsernamePasswordCredentials object.
	 * @param key
	 *            the Blowfish key that is to be used to encrypt the Credentials
	 *            object.
	 * @return a byte array that contains a type, an encrypted version of the
	 *         credentials culled from the supplied key.
	 * @throws LocalizedException
	 *             if there is an error encrypting the Credentials.
	 */
	public static byte[] generateEncryptedUsernamePasswordCredentials(String encodedCredentials, long key)
	throws LocalizedException {
		Base64.Decoder decoder = Base64.getMimeDecoder();

		try {
			byte[] decodedCreds;

			decodedCreds = decoder.decode(encodedCredentials);

			return encryptCredentials(decodedCreds, 5, key);
		} catch (IllegalArgumentException e) {
			throw new LocalizedException("com.prilelin.security.CannotDecodeCredentials", e.getMessage());
		}
	}
}
