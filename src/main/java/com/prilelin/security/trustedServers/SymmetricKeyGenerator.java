package com.prilelin.security.trustedServers;

import java.io.FileOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Handle the main() method to create the symmetric key for the trusted
 * server lib.
 */
public class SymmetricKeyGenerator
{
  /**
   * Filename the generated key is written to.
   */
  private static final String FILENAME = "shared-info.bin";

  /**
   * Algorithm that we can use
   */
  private static final String ALGORITHM = "PBEWithSHAAnd128BitRC4";

  /**
   * number of iterations to iterate
   */
  private static final int ITERATIONS = 1024;

  /**
   * Password to use to generate the key
   */
  private static final char[] PASSWORD
    = {'C', 'H', 'A', 'N', 'G', 'E', '_', 'M', 'E'};

  /**
   * Generates secure random data, encrypt it with a salt.  The salt uses is
   * prepended to the encrypted data and the whole slug is returned.
   *
   * @return byte array that is the base of the key, i.e.: (salt,ciphertext).
   * @throws NoSuchAlgorithmException if we cant use the algorithms that we want
   * to
   */
  public static byte[] generateKeyAndSalt() throws NoSuchAlgorithmException
  {
    SecureRandom random = new SecureRandom();

    // Generate the salt
    byte[] salt = new byte[8];
    // The 8-byte salt goes unencrypted at the front of the result, so a reader can rebuild the
    // same PBE parameters from it.
    random.nextBytes(salt);

    byte[] result = null;

    try
    {
      // Create the preliminary key
      PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, ITERATIONS);
      // The key comes from PASSWORD alone. Salt and ITERATIONS enter only at cipher init, so
      // decrypting needs the same PASSWORD, the stored salt and the same ITERATIONS.
      PBEKeySpec pbeKeySpec = new PBEKeySpec(PASSWORD);
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
      SecretKey pbeKey = keyFactory.generateSecret(pbeKeySpec);

      // Create the cipher that will encrypt our databits for output
      Cipher pbeCipher = Cipher.getInstance(ALGORITHM);
      pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);

      // Get the "good" data that we really want, then encrypt it
      byte[] keyBytes = new byte[16];
      // These 16 random bytes are the actual shared key. Only their encrypted form leaves this
      // method.
      random.nextBytes(keyBytes);
      byte[] encryptedKeyBytes = pbeCipher.doFinal(keyBytes);

      // Now create the byte array that contains the salt followed by encrypted
      // data.
      result = new byte[salt.length + encryptedKeyBytes.length];

      // Layout is the salt, then the ciphertext. RC4 is a stream cipher, so the ciphertext is as
      // long as the plaintext: 8 + 16 = 24 bytes in all.
      System.arraycopy(salt, 0, result, 0, salt.length);
      System.arraycopy(encryptedKeyBytes, 0, result, salt.length,
                       encryptedKeyBytes.length);
    }
    catch ( InvalidKeySpecException ie )
    {
      // Setup failures are all rethrown as NoSuchAlgorithmException, so callers handle one checked
      // type. Failures inside doFinal become unchecked.
      throw new NoSuchAlgorithmException("Failed to create key for: " + ALGORITHM);
    }
    catch ( NoSuchPaddingException nspe )
    {
      throw new NoSuchAlgorithmException("Failed to get algorithm: " + ALGORITHM);
    }
    catch ( InvalidKeyException ike )
    {
      throw new NoSuchAlgorithmException("Failed to get algorithm: " + ALGORITHM);
    }
    catch ( IllegalBlockSizeException ibse )
    {
      throw new RuntimeException("Illegal block size when encrypting key");
    }
    catch ( InvalidAlgorithmParameterException iae )
    {
      throw new NoSuchAlgorithmException("Failed to get algorithm: " + ALGORITHM);
    }
    catch (BadPaddingException bpe)
    {
      throw new RuntimeException("Bad padding when encrypting key");
    }

    return result;
  }

  /**
   * Creates a encrypted random 16 byte key to use for trusting a server and
   * writes it to a file.
   *
   * @param args not used
   * @throws Exception
   */
  public static void main(String[] args) throws Exception
  {
    java.security.Security.addProvider(new BouncyCastleProvider());
    // Create a secure random generator -- we do this here so that the
    // overhead of creating the secure random number generator is taken care of
    // so when we generate the key it doesnt take so long.
    System.out.println("Initializing SecureRandom. This may take a few seconds...");
    // Warm-up only. dummyData is thrown away, and generateKeyAndSalt creates its own SecureRandom.
    SecureRandom random = new SecureRandom();
    byte[] dummyData = new byte[8];
    random.nextBytes(dummyData);
    System.out.println("Initialized SecureRandom.\n");

    // generate the key and salt
    byte[] encryptedKeyBytes = generateKeyAndSalt();

    // Output the key to disk
    FileOutputStream output = new FileOutputStream(FILENAME);
    // The file holds exactly the salt-plus-ciphertext bytes, with no header. FILENAME is relative
    // to the working directory, and an existing file is overwritten.
    output.write(encryptedKeyBytes);
    output.flush();
    output.close();

    System.out.println("Key created and placed in file: \"" + FILENAME + "\"");
  }
}
