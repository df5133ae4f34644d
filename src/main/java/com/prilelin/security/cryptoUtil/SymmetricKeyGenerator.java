package com.prilelin.security.cryptoUtil;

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
 * Generates the key file: a random salt followed by a random symmetric key
 * encrypted with a password-based cipher.
 */
public class SymmetricKeyGenerator {

    private static final String FILENAME = "shared-info.bin";

    /*
       The following is the algorithm to encrypt the symmetric key.  This
       is NOT the same as the algorithm used to encrypt data
    */

    private static final String ALGORITHM = "PBEWithSHAAnd128BitRC4";

    /*
        The following is the "iterations" variable used by the
        password-based key derivation.
    */

    private static final int ITERATIONS = 1024;

    /*
        The password used, together with the salt, to encrypt the SymmetricKey.
    */
    private static final char[] PASSWORD = {'c', 'h', 'a', 'n', 'g', 'e', '-', 'm', 'e'};

    public static byte[] generateKeyAndSalt() throws NoSuchAlgorithmException {
        // Generate a salt.  We will want to store this in the file, and it
        // is used in secure key gen

        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[8];
        random.nextBytes(salt);

        byte[] result=null;

        try {

            // Create the key spec, which is used for secure key gen
            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, ITERATIONS);
            // Create the password spec, which is the seed for secure key gen
            PBEKeySpec pbeKeySpec = new PBEKeySpec(PASSWORD);
            // Generate Key from our PBE into a Secret Key
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            SecretKey pbeKey = keyFactory.generateSecret(pbeKeySpec);

            // Get the PBE cipher, which we will use to ENCRYPT our symmetric key
            Cipher pbeCipher = Cipher.getInstance(ALGORITHM);
            // Initialize the cipher to ENCRYPT using the PBE algorithm
            pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);

            // Get a random set of bytes, which will be the key we use in encryption
            byte[] keyBytes = new byte [16];
            random.nextBytes(keyBytes);

            // Encrypt the key into the array
            byte[] encryptedKeyBytes = pbeCipher.doFinal(keyBytes);

            result = new byte[salt.length + encryptedKeyBytes.length];

            System.arraycopy(salt, 0, result, 0, salt.length);
            System.arraycopy(encryptedKeyBytes, 0, result, salt.length, encryptedKeyBytes.length);

        } catch (InvalidKeySpecException ie) {
            throw new NoSuchAlgorithmException("Failed to create key for: " +  ALGORITHM);
        } catch (NoSuchPaddingException nspe) {
            throw new NoSuchAlgorithmException("Failed to get algorithm: " + ALGORITHM);
        } catch (InvalidKeyException ike) {
            throw new NoSuchAlgorithmException("Failed to get algorithm: " + ALGORITHM);
        } catch (IllegalBlockSizeException ibse) {
            throw new RuntimeException("Illegal block size when encrypting key");
        } catch (InvalidAlgorithmParameterException iae){
            throw new NoSuchAlgorithmException("Failed to get algorithm: " + ALGORITHM);
        } catch (BadPaddingException bpe) {
            throw new RuntimeException("Bad padding when encrypting key");
        }

        return result;
    }

    public static void main(String[] args) throws Exception {
        java.security.Security.addProvider(new BouncyCastleProvider());
        System.out.println("Initializing SecureRandom. This may take a few seconds...");
        SecureRandom random = new SecureRandom();
        byte[] dummyData = new byte[8];
        random.nextBytes(dummyData);
        System.out.println("Initialized SecureRandom.\n");

        byte[] encryptedKeyBytes = SymmetricKeyGenerator.generateKeyAndSalt();

        // Output the fixed key bytes to the correct file
        FileOutputStream output = new FileOutputStream(FILENAME);
        output.write(encryptedKeyBytes);

        // Flush and close

        output.flush();
        output.close();

        System.out.println("Key created and placed in file: \"" + FILENAME + "\"");
    }


}
