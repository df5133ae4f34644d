/*
 * Hashes credentials by digesting their encoded bytes with one shared SHA MessageDigest and
 * returning the digest as MIME Base64 text. The digest is created lazily on first use under
 * c_lock. Each update and digest pair runs under the digest's own monitor so concurrent calls
 * don't mix bytes.
 */
package com.prilelin.security.cryptoUtil;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.authentication.Credentials;
import com.prilelin.security.authentication.UsernamePasswordCredentials;

import java.security.MessageDigest;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.util.Base64;

public class MessageDigestUtil {
    private static final String ALGORITHM = "SHA";
    private static MessageDigest c_md;
    private static Object c_lock = new Object();

    static {
        try {
            // A failure to register the provider is only printed, so class loading still succeeds.
            Security.addProvider(new BouncyCastleProvider());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static synchronized void init() throws LocalizedException {
        try {
            c_md = MessageDigest.getInstance(ALGORITHM);
        } catch (Exception e) {
            throw new LocalizedException("com.prilelin.security.CryptoProviderFailed");
        }
    }

    public static String hashCredentials(Credentials creds) throws LocalizedException {
        synchronized (c_lock) {
            // The null check under c_lock means only the first caller creates the digest, and
            // later callers reuse it.
            if (c_md == null) {
                init();
            }
        }
        synchronized (c_md) {
            c_md.update(creds.getEncoded());
            // digest() also resets the MessageDigest, so the next call starts from an empty state.
            return Base64.getMimeEncoder().encodeToString(c_md.digest());
        }
    }

    public static String hashUsernamePasswordCredentials(String username, String password, String domain)
    throws LocalizedException {
        return hashCredentials(new UsernamePasswordCredentials(username, password, domain));
    }
}
