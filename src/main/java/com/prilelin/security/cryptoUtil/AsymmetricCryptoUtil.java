package com.prilelin.security.cryptoUtil;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.prilelin.security.authentication.AuthIdCredentials;
import com.prilelin.security.authentication.Credentials;
import com.prilelin.security.authentication.EncryptedUsernamePasswordCredentials;
import com.prilelin.security.authentication.UsernamePasswordCredentials;
import com.prilelin.security.random.NativeRandomProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.util.Base64;

public class AsymmetricCryptoUtil {

	private static final int SYMMETRIC_KEY_LENGTH = 128;
	private static final String SYMMETRIC_ALGORITHM = "Blowfish";
	private static final String SYMMETRIC_MODE_AND_PADDING = "/CBC/PKCS5Padding";
	private static final String ASYMMETRIC_ALGORITHM = "RSA";
	private static final String ASYMMETRIC_MODE_AND_PADDING = "/ECB/PKCS1Padding";
	private static final String PROVIDER = "BC";

	// Shared static Cipher instances; access to them is serialized.

	private static Cipher asymmetricCipher;

	private static Cipher symmetricCipher;

	static {
		try {
			Security.addProvider(new BouncyCastleProvider());
			Security.insertProviderAt(new NativeRandomProvider(), 1);

			asymmetricCipher = Cipher.getInstance(ASYMMETRIC_ALGORITHM + ASYMMETRIC_MODE_AND_PADDING, PROVIDER);
			symmetricCipher = Cipher.getInstance(SYMMETRIC_ALGORITHM + SYMMETRIC_MODE_AND_PADDING, PROVIDER);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private AsymmetricCryptoUtil() {

	}

	/**
	 * Encrypts Credentials using public key encryption and returns a byte array
	 * suitable for decryption using decryptCredentials.
	 * 
	 * @param creds
	 *            the credentials that are to be encrypted.
	 * @param publicKey
	 *            the public key object that will be used for encryption. The
	 *            private key equivalent is required for decryption and should
	 *            remain private.
	 * @return the byte array containing the encrypted Credential object
	 * @throws LocalizedException
	 *             if there is a problem encrypting the credentials
	 */

	public static byte[] encryptCredentials(Credentials creds, PublicKey publicKey) throws LocalizedException {
		return encryptCredentials(creds.getEncoded(), creds.getType(), publicKey);
	}

	/**
	 * Encrypts the byte array parameter using asymmetric encryption and returns
	 * another byte array suitable for decryption using the decryptBytes method.
	 * 
	 * @param bytes
	 *            the byte array that is to be encrypted.
	 * @param key
	 *            the key object that will be used for encryption.
	 * @return the byte array containing the encrypted bytes
	 * @throws LocalizedException
	 *             if there is a problem encrypting the bytes
	 */

	public static byte[] encryptBytes(byte[] bytes, Key key) throws LocalizedException {

		try {
			synchronized (asymmetricCipher) {
				asymmetricCipher.init(Cipher.ENCRYPT_MODE, key);
				return asymmetricCipher.doFinal(bytes);
			}
		} catch (GeneralSecurityException e) {
			throw new LocalizedException("com.prilelin.security.CryptoProviderFailed", e.getMessage());
		}
	}

	/**
	 * Encrypts the given publicKey using a freshly generated symmetric key,
	 * which is itself encrypted with the given private key.
	 * 
	 * @param publicKey
	 *            the public key that is to be encrypted.
	 * @param key
	 *            a private key that will be used to encrypt the symmetric key.
	 *            Its corresponding public key must be given to the
	 *            decryptPublicKey method in order to recover the key.
	 * @return the encrypted symmetric key followed by the IV and the
	 *         encrypted public key.
	 */
	public static byte[] encryptPublicKey(PublicKey publicKey, PrivateKey key) throws LocalizedException {

		try {
			// Generate a symmetric key and encrypt the message with it.
			KeyGenerator kg = KeyGenerator.getInstance(SYMMETRIC_ALGORITHM, PROVIDER);
			kg.init(SYMMETRIC_KEY_LENGTH);
			SecretKey symmetricKey = kg.generateKey();
			// Random IV for CBC mode.
			byte[] ivBytes = new byte[8];
			new SecureRandom().nextBytes(ivBytes);
			IvParameterSpec iv = new IvParameterSpec(ivBytes);
			byte[] encryptedPublicKeyBytes;
			synchronized (symmetricCipher) {
				symmetricCipher.init(Cipher.ENCRYPT_MODE, symmetricKey, iv);
				encryptedPublicKeyBytes = symmetricCipher.doFinal(publicKey.getEncoded());
			}
			byte[] keyBytes = symmetricKey.getEncoded();

			// Encrypt the key with the private key.
			byte[] encryptedKeyBytes;
			synchronized (asymmetricCipher) {
				asymmetricCipher.init(Cipher.ENCRYPT_MODE, key);
				encryptedKeyBytes = asymmetricCipher.doFinal(keyBytes);
			}

			// Write out the encrypted key and encrypted public key.

			ByteArrayOutputStream baos = new ByteArrayOutputStream(
					13 + encryptedPublicKeyBytes.length + encryptedKeyBytes.length);
			DataOutputStream output = new DataOutputStream(baos);

			// Now write out the key bytes.

			output.writeInt(encryptedKeyBytes.length);
			output.write(encryptedKeyBytes);

			// Now write out the IV and the encrypted public key.

			output.writeInt(encryptedPublicKeyBytes.length + ivBytes.length);
			output.write(ivBytes);
			output.write(encryptedPublicKeyBytes);
			output.flush();

			return baos.toByteArray();
		} catch (GeneralSecurityException e) {
			throw new LocalizedException("com.prilelin.security.CryptoProviderFailed",
					ExceptionUtil.encapsulatedExceptionString(e));
		} catch (IOException e) {
			throw new LocalizedException("com.prilelin.security.CouldNotDecodeCredentials", e.getMessage());
		}
	}

	/**
	 * Decrypts the given encrypted public key and returns the unencrypted
	 * publicKey.
	 * 
	 * @param bytes
	 *            a byte array that contains a public key encrypted using the
	 *            encryptPublicKey method.
	 * @param key
	 *            the public key that corresponds to the private key used to
	 *            encrypt the bytes.
	 * 
	 * @return the publicKey object
	 */
	public static PublicKey decryptPublicKey(byte[] bytes, PublicKey key) throws LocalizedException {

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream input = new DataInputStream(bais);

			// Read in the encrypted symmetric key, the IV and the encrypted public key.

			byte[] encryptedSymmetricKeyBytes = new byte[input.readInt()];
			input.read(encryptedSymmetricKeyBytes);
			byte[] ivBytes = new byte[8];
			byte[] encryptedPublicKeyBytes = new byte[input.readInt() - ivBytes.length];
			input.read(ivBytes);
			input.read(encryptedPublicKeyBytes);
			input.close();

			// Decrypt the symmetric key with the public key.

			byte[] keyBytes;
			synchronized (asymmetricCipher) {
				asymmetricCipher.init(Cipher.DECRYPT_MODE, key);
				keyBytes = asymmetricCipher.doFinal(encryptedSymmetricKeyBytes);
			}
			SecretKey symmetricKey = new SecretKeySpec(keyBytes, SYMMETRIC_ALGORITHM);

			// Now decrypt the message.

			byte[] encodedPublicKey;
			synchronized (symmetricCipher) {
				IvParameterSpec iv = new IvParameterSpec(ivBytes);
				symmetricCipher.init(Cipher.DECRYPT_MODE, symmetricKey, iv);
				encodedPublicKey = symmetricCipher.doFinal(encryptedPublicKeyBytes);
			}
			return generatePublic(encodedPublicKey);

		} catch (GeneralSecurityException e) {
			throw new LocalizedException("com.prilelin.security.CouldNotDecodeCredentials",
					ExceptionUtil.encapsulatedExceptionString(e));
		} catch (IOException e) {
			throw new LocalizedException("com.prilelin.security.CouldNotDecodeCredentials",
					ExceptionUtil.encapsulatedExceptionString(e));
		} catch (OutOfMemoryError e) {
			// Invalid input can yield a huge length prefix.
			throw new LocalizedException("com.prilelin.security.CouldNotDecodeCredentials");
		}
	}

	/**
	 * Decrypts the given byte array using the supplied key and returns the
	 * resulting unencrypted bytes.
	 * 
	 * @param encryptedBytes
	 *            the byte array that is to be decrypted.
	 * @param key
	 *            the key that should be used to decrypt the bytes.
	 * @return the byte array containing the decrypted bytes
	 * @throws LocalizedException
	 *             if there is a problem decrypting the bytes
	 */
	public static byte[] decryptBytes(byte[] encryptedBytes, Key key) throws LocalizedException {
		try {
			synchronized (asymmetricCipher) {
				asymmetricCipher.init(Cipher.DECRYPT_MODE, key);
				return asymmetricCipher.doFinal(encryptedBytes);
			}
		} catch (GeneralSecurityException e) {
			throw new LocalizedException("com.prilelin.security.CryptoProviderFailed", e.getMessage());
		}
	}

	/**
	 * Internal version that encrypts the given credentialBytes and type passed
	 * in under the public key supplied.
	 * 
	 * @param credentialBytes
	 *            the Credentials instance bytes that are to be encrypted.
	 * @param type
	 *            the type of an encrypted credentials instance
	 * @param publicKey
	 *            the public key object that will be used for encryption. The
	 *            private key equivalent is required for decryption and should
	 *            remain private.
	 * @return a byte array that contains a type, an encrypted key that is
	 *         protected under the supplied public key, and an encrypted version
	 *         of the credentials encrypted using the protected key.
	 * @throws LocalizedException
	 *             if there is a problem encrypting the credentials
	 */
	protected static byte[] encryptCredentials(byte[] credentialBytes, int type, PublicKey publicKey)
			throws LocalizedException {

		try {
			// Generate a symmetric key and encrypt the message with it.

			KeyGenerator kg = KeyGenerator.getInstance(SYMMETRIC_ALGORITHM, PROVIDER);
			kg.init(SYMMETRIC_KEY_LENGTH);
			SecretKey symmetricKey = kg.generateKey();

			// Random IV for CBC mode.

			byte[] ivBytes = new byte[8];
			new SecureRandom().nextBytes(ivBytes);
			IvParameterSpec iv = new IvParameterSpec(ivBytes);
			byte[] encryptedCredBytes;
			synchronized (symmetricCipher) {
				symmetricCipher.init(Cipher.ENCRYPT_MODE, symmetricKey, iv);
				encryptedCredBytes = symmetricCipher.doFinal(credentialBytes);
			}
			byte[] keyBytes = symmetricKey.getEncoded();

			// Encrypt the key with the public key.

			byte[] encryptedKeyBytes;
			synchronized (asymmetricCipher) {
				asymmetricCipher.init(Cipher.ENCRYPT_MODE, publicKey);
				encryptedKeyBytes = asymmetricCipher.doFinal(keyBytes);
			}

			// Write out the type, the encrypted key and the encrypted
			// credentials.

			ByteArrayOutputStream baos = new ByteArrayOutputStream(
					17 + encryptedCredBytes.length + encryptedKeyBytes.length);
			DataOutputStream output = new DataOutputStream(baos);

			output.writeByte((byte) type);

			// Now write out the key bytes.

			output.writeInt(encryptedKeyBytes.length);
			output.write(encryptedKeyBytes);

			// Now write out the IV and the encrypted credentials.

			output.writeInt(encryptedCredBytes.length + ivBytes.length);
			output.write(ivBytes);
			output.write(encryptedCredBytes);
			output.flush();

			return baos.toByteArray();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			throw new LocalizedException("com.prilelin.security.CryptoProviderFailed", e.getMessage());
		} catch (IOException ioe) {
			throw new LocalizedException("com.prilelin.security.ByeArrayOutputStreamException", ioe.getMessage());
		}
	}

	public static byte[] encryptUsernamePasswordCredentials(String username, String password, String domain,
			byte[] publicKeyBytes) throws LocalizedException {
		Credentials creds = new UsernamePasswordCredentials(username, password, domain);
		return encryptCredentials(creds, generatePublic(publicKeyBytes));
	}

	/**
	 * Takes a credentials encrypted with the encryptCredentials method and the
	 * private key (or an equivalent private key) and returns the recreated
	 * credentials objects.
	 * 
	 * @param encryptedCreds
	 *            the encrypted credentials data retrieved from encryptCredentials
	 *            method.
	 * @param privateKey
	 *            the private key (or an equivalent private key object) that is
	 *            used to decrypt the credentials.
	 * @return the credentials
	 * @throws LocalizedException
	 *             if there is a problem deserializing the bytes or decrypting
	 *             the credentials.
	 */
	public static Credentials decryptCredentials(byte[] encryptedCreds, PrivateKey privateKey)
			throws LocalizedException {

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(encryptedCreds);
			DataInputStream input = new DataInputStream(bais);

			// Read in the type.

			int type = input.readByte();

			// Read in the encrypted key, the IV and the encrypted message.

			byte[] encryptedKeyBytes = new byte[input.readInt()];
			input.read(encryptedKeyBytes);
			byte[] ivBytes = new byte[8];
			byte[] encryptedMessageBytes = new byte[input.readInt() - ivBytes.length];
			input.read(ivBytes);
			input.read(encryptedMessageBytes);
			input.close();

			// Decrypt the symmetric key with the private key.

			byte[] keyBytes;
			synchronized (asymmetricCipher) {
				asymmetricCipher.init(Cipher.DECRYPT_MODE, privateKey);
				keyBytes = asymmetricCipher.doFinal(encryptedKeyBytes);
			}
			SecretKey symmetricKey = new SecretKeySpec(keyBytes, SYMMETRIC_ALGORITHM);

			// Now decrypt the message.

			byte[] encodedCredentials;
			synchronized (symmetricCipher) {
				IvParameterSpec iv = new IvParameterSpec(ivBytes);
				symmetricCipher.init(Cipher.DECRYPT_MODE, symmetricKey, iv);
				encodedCredentials = symmetricCipher.doFinal(encryptedMessageBytes);
			}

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
		} catch (GeneralSecurityException e) {
			throw new LocalizedException("com.prilelin.security.CouldNotDecodeCredentials", e.getMessage());
		} catch (IOException e) {
			throw new LocalizedException("com.prilelin.security.CouldNotDecodeCredentials", e.getMessage());
		} catch (NegativeArraySizeException e) {
			throw new LocalizedException("com.prilelin.security.CouldNotDecodeCredentials");
		} catch (OutOfMemoryError e) {
			// Invalid input can yield a huge length prefix.
			throw new LocalizedException("com.prilelin.security.CouldNotDecodeCredentials");
		}
	}

	public static byte[] generateEncryptedCredentials(String username, String password, String domain,
			PublicKey publicKey) throws LocalizedException {
		UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password, domain);
		return encryptCredentials(creds, publicKey);
	}

	/**
	 * Generates a public key given the byte array that was generated by
	 * getPublic().getEncoded().
	 */
	public static PublicKey generatePublic(byte[] publicKeyBytes) throws LocalizedException {

		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
			KeyFactory keyFactory = null;
			try {
				keyFactory = KeyFactory.getInstance(ASYMMETRIC_ALGORITHM, "SunRsaSign");
			} catch (NoSuchProviderException e) {
				keyFactory = KeyFactory.getInstance(ASYMMETRIC_ALGORITHM, PROVIDER);
			}
			return keyFactory.generatePublic(keySpec);
		} catch (Exception e) {
			throw new LocalizedException("com.prilelin.security.CouldNotGeneratePublicKey", e.getMessage());
		}
	}

	public static byte[] generateEncryptedUsernamePasswordCredentials(String encodedCredentials, PublicKey publicKey)
			throws LocalizedException {
		Base64.Decoder decoder = Base64.getMimeDecoder();
		try {
			byte[] decodedCreds = decoder.decode(encodedCredentials);
			return encryptCredentials(decodedCreds, 5, publicKey);
		} catch (IllegalArgumentException e) {
			throw new LocalizedException("com.prilelin.security.CannotDecodeCredentials", e.getMessage());
		}
	}
}
