/*
 * Encrypts and decrypts byte arrays, strings and streams with Blowfish in CBC mode with PKCS5
 * padding, using a key loaded from a classpath resource. That resource holds an 8-byte salt
 * followed by 16 encrypted key bytes, which init and getKey decrypt with a password-based cipher,
 * the fixed password and 1024 iterations. The byte-array methods share static ciphers and a key
 * that init creates lazily on first use, and put a fresh random 8-byte IV in front of each
 * ciphertext. The string methods wrap them with UTF-8 and MIME Base64, while the stream methods
 * build a new cipher per call from getKey and write or read the IV ahead of the cipher stream.
 */
package com.prilelin.security.cryptoUtil;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.prilelin.security.random.NativeRandomProvider;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.util.Base64;

public class SymmetricCryptoUtil {
    /**
     * Read through the class loader, so it is looked up on the classpath; layout is 8 salt bytes,
     * then 16 encrypted key bytes.
     */
    private static final String FILENAME = "resources/shared-info.bin";
    private static final String ALGORITHM = "Blowfish";
    /**
     * Appended to ALGORITHM to give "Blowfish/CBC/PKCS5Padding"; CBC needs an IV on every init,
     * and Blowfish's 64-bit block is why every IV here is 8 bytes.
     */
    private static final String MODE_AND_PADDING = "/CBC/PKCS5Padding";

    /* This is the algorithm we use to decrypt the KEY (not the algorithm used
       to encrypt the data).
    */
    private static final String PBE_ALGORITHM = "PBEWithSHAAnd128BitRC4";

    /** Number of iterations = 1024 */
    private static final int ITERATIONS = 1024;

    /**
     * The password used, together with the salt stored in the key file,
     * to decrypt the SymmetricKey.
     */
    private static final char[] PASSWORD = {'c', 'h', 'a', 'n', 'g', 'e', '-', 'm', 'e'};

    /**
     * Null until the first encrypt or decrypt runs init; each cipher also serves as its own lock,
     * because a Cipher holds state between init and doFinal.
     */
    private static Cipher c_encryptor;
    private static Cipher c_decryptor;
    private static Key c_key;
    private static Random c_random;
    /**
     * Guards the lazy null check and init, so only one thread loads the key.
     */
    private static Object c_lock = new Object();

    static {
        // Ensure Bouncy Castle is installed
        try{
            // Bouncy Castle supplies the PBE algorithm; inserting NativeRandomProvider at position
            // 1 puts it first in provider preference. Any throwable is printed and swallowed, so
            // class loading still completes and a missing provider only shows up later in
            // getInstance.
            Security.addProvider(new BouncyCastleProvider());
            Security.insertProviderAt(new NativeRandomProvider(), 1);
        }
        catch(java.lang.Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Any exception, including the NullPointerException from reading when getResourceAsStream
     * finds no resource and returns null, is reported as CouldNotLoadSymmetricKey.
     */
    private static synchronized void init() throws LocalizedException{
        synchronized(c_lock){
            try{
                ClassLoader loader = SymmetricCryptoUtil.class.getClassLoader();

                InputStream input = loader.getResourceAsStream(FILENAME);

                byte[] salt = new byte[8];
                byte[] encryptedKey = new byte[16];

                try{
                    // Order must match the file layout: the first 8 bytes are the salt, the next
                    // 16 the encrypted key.
                    input.read(salt);
                    input.read(encryptedKey);
                }
                finally{
                    input.close();
                }

                // Salt and iteration count must equal those used to encrypt the key; since RC4 is
                // a stream cipher, a mismatch yields different key bytes instead of an error.
                PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, ITERATIONS);
                PBEKeySpec pbeKeySpec = new PBEKeySpec(PASSWORD);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(PBE_ALGORITHM);
                SecretKey pbeKey = keyFactory.generateSecret(pbeKeySpec);

                Cipher pbeCipher = Cipher.getInstance(PBE_ALGORITHM);

                pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);

                // RC4 keeps the length, so 16 encrypted bytes become a 16-byte (128-bit) Blowfish
                // key.
                byte[] decryptedKey = pbeCipher.doFinal(encryptedKey);

                c_key = new SecretKeySpec(decryptedKey, ALGORITHM);

                // Two separate instances let encryption and decryption run at the same time
                // without sharing cipher state.
                c_encryptor = Cipher.getInstance(ALGORITHM + MODE_AND_PADDING);
                c_decryptor = Cipher.getInstance(ALGORITHM + MODE_AND_PADDING);

                c_random = new SecureRandom();
            }
            catch(Exception e){
                throw new LocalizedException("com.prilelin.security.CouldNotLoadSymmetricKey");
            }
        }
    }

    /**
     * Output is IV plus padded ciphertext; a 5-byte plaintext pads to one 8-byte block, giving 16
     * bytes, while an 8-byte plaintext pads to 16, giving 24.
     */
    public static byte[] encrypt(byte[] plaintext) throws LocalizedException{
        synchronized(c_lock){
            // init sets both ciphers together, so checking this one is enough.
            if(c_encryptor == null){
                init();
            }
        }
        byte[] result;

        // init and doFinal on the shared cipher must not interleave with another thread's call.
        synchronized(c_encryptor){
            try{
                // A fresh random IV per call makes equal plaintexts encrypt to different outputs.
                byte[] iv = new byte[8];
                c_random.nextBytes(iv);

                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                c_encryptor.init(Cipher.ENCRYPT_MODE, c_key, ivSpec);

                byte[] ciphertext = c_encryptor.doFinal(plaintext);

                // Output layout: IV followed by the ciphertext
                result = new byte[ciphertext.length + iv.length];

                System.arraycopy(iv, 0, result, 0, iv.length);
                System.arraycopy(ciphertext, 0, result, iv.length, ciphertext.length);
            }
            catch(InvalidKeyException ike){
                throw new LocalizedException("com.prilelin.security.CouldNotLoadSymmetricKey");
            }
            catch(InvalidAlgorithmParameterException iape){
                throw new LocalizedException("com.prilelin.security.EncryptionFormatError");
            }
            catch(IllegalBlockSizeException ibse){
                throw new LocalizedException("com.prilelin.security.EncryptionFormatError");
            }
            catch(BadPaddingException bpe){
                throw new LocalizedException("com.prilelin.security.EncryptionFormatError");
            }
        }

        return result;
    }

    /**
     * Expects the IV-prefixed layout from encrypt; a 16-byte input splits into an 8-byte IV and
     * one 8-byte block.
     */
    public static byte[] decrypt(byte[] ciphertext) throws LocalizedException{
        synchronized(c_lock){
            if(c_decryptor == null){
                init();
            }
        }
        byte[] plaintext;

        synchronized(c_decryptor){
            try{
                byte[] iv = new byte[8];
                // The exception thrown here is not one of the caught types below, so it propagates
                // unchanged.
                if(ciphertext.length < iv.length){
                    throw new LocalizedException("com.prilelin.security.EncryptionFormatError");
                }
                byte[] ciphertextNoIV = new byte[ciphertext.length - iv.length];

                System.arraycopy(ciphertext, 0, iv, 0, iv.length);
                System.arraycopy(ciphertext, iv.length, ciphertextNoIV, 0, ciphertextNoIV.length);

                IvParameterSpec ivParam = new IvParameterSpec(iv);

                c_decryptor.init(Cipher.DECRYPT_MODE, c_key, ivParam);

                // A wrong key or damaged data usually surfaces as BadPaddingException, and a
                // length not a multiple of 8 as IllegalBlockSizeException; both map to
                // EncryptionFormatError.
                plaintext = c_decryptor.doFinal(ciphertextNoIV);
            }
            catch(InvalidKeyException ike){
                throw new LocalizedException("com.prilelin.security.CouldNotLoadSymmetricKey");
            }
            catch(InvalidAlgorithmParameterException iape){
                throw new LocalizedException("com.prilelin.security.EncryptionFormatError");
            }
            catch(IllegalBlockSizeException ibse){
                throw new LocalizedException("com.prilelin.security.EncryptionFormatError");
            }
            catch(BadPaddingException bpe){
                throw new LocalizedException("com.prilelin.security.EncryptionFormatError");
            }
        }

        return plaintext;
    }

    /**
     * MIME Base64 breaks its output into lines of 76 characters; the IOException caught is the
     * unsupported-encoding case of getBytes with a charset name.
     */
    public static String encrypt(String input) throws LocalizedException {
        try{
            byte[] inputBytes = input.getBytes("UTF8");
            byte[] cipherBytes = encrypt(inputBytes);
            Base64.Encoder encoder = Base64.getMimeEncoder();
            return encoder.encodeToString(cipherBytes);
        }
        catch(IOException ioe){
            throw new LocalizedException("com.prilelin.security.CouldNotEncrypt");
        }
    }

    /**
     * The MIME decoder skips characters outside the Base64 alphabet, so the line breaks from
     * encrypt are accepted; malformed Base64 raises IllegalArgumentException, which this catch
     * does not handle.
     */
    public static String decrypt(String input) throws LocalizedException {
        try{
            byte[] inputBytes;
            Base64.Decoder decoder = Base64.getMimeDecoder();
            inputBytes = decoder.decode(input);
            byte[] plaintextBytes = decrypt(inputBytes);
            return new String(plaintextBytes, "UTF8");
        }
        catch(IOException ioe){
            throw new LocalizedException("com.prilelin.security.CouldNotDecrypt");
        }
    }

    /**
     * Repeats init's key loading without caching, so every call reads the resource again and
     * returns a new key object.
     */
    public static Key getKey() throws LocalizedException {

        try{
            ClassLoader loader = SymmetricCryptoUtil.class.getClassLoader();

            InputStream input = loader.getResourceAsStream(FILENAME);

            byte[] salt = new byte[8];
            byte[] encryptedKey = new byte[16];

            try{
                input.read(salt);
                input.read(encryptedKey);
            }
            finally{
                input.close();
            }

            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, ITERATIONS);
            PBEKeySpec pbeKeySpec = new PBEKeySpec(PASSWORD);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(PBE_ALGORITHM);
            SecretKey pbeKey = keyFactory.generateSecret(pbeKeySpec);

            Cipher pbeCipher = Cipher.getInstance(PBE_ALGORITHM);

            pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);

            byte[] decryptedKey = pbeCipher.doFinal(encryptedKey);

            return new SecretKeySpec(decryptedKey, ALGORITHM);
        }
        catch(Exception e){
            throw new LocalizedException("com.prilelin.security.CouldNotLoadSymmetricKey");
        }
    }

    /**
     * The IV is written to out before the wrapper is returned; the caller must close the returned
     * stream, whose close writes the final padded block and also closes out.
     */
    public static OutputStream encrypt(OutputStream out) throws LocalizedException,IOException{

        try{
            Random random = new SecureRandom();
            byte[] iv = new byte[8];
            random.nextBytes(iv);

            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            Cipher c = Cipher.getInstance(ALGORITHM+ MODE_AND_PADDING);

            c.init(Cipher.ENCRYPT_MODE,getKey(),ivSpec);

            // The IV is written in the clear ahead of the encrypted stream
            out.write(iv);

            return new CipherOutputStream(out,c);
        }
        catch(Exception e){
            String code = "UnexpectedException";
            String trace = ExceptionUtil.getStackTrace(e);
            // Every failure, including IOException from writing the IV, is wrapped here along with
            // its stack trace text.
            throw new LocalizedException("UnexpectedException", trace);
        }
    }

    public static InputStream decrypt(InputStream in) throws LocalizedException, IOException{
        try{
            // readFully throws EOFException when fewer than 8 bytes are available, and that
            // becomes a LocalizedException below; the DataInputStream is not closed, so in stays
            // open.
            byte[] iv = new byte[8];

            (new DataInputStream(in)).readFully(iv);


            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            Cipher c = Cipher.getInstance(ALGORITHM+ MODE_AND_PADDING);

            c.init(Cipher.DECRYPT_MODE,getKey(),ivSpec);

            // Decrypts the bytes after the IV, so in must come from encrypt(OutputStream) with the
            // same key resource.
            return new CipherInputStream(in,c);
        }
        catch(Exception e){
            String code = "UnexpectedException";
            String trace = ExceptionUtil.getStackTrace(e);
            throw new LocalizedException("UnexpectedException", trace);
        }
    }
}
