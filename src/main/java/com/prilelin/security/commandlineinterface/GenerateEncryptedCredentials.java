/*
 * Command-line tool that wraps a username, password and domain in UsernamePasswordCredentials,
 * encrypts their encoding with SymmetricCryptoUtil and prints the result as MIME Base64 text.
 */
package com.prilelin.security.commandlineinterface;

import com.prilelin.security.authentication.UsernamePasswordCredentials;
import com.prilelin.security.cryptoUtil.SymmetricCryptoUtil;

import java.util.Base64;

public class GenerateEncryptedCredentials {
    private GenerateEncryptedCredentials() {
    }

    public static void main(String[] args) throws Exception {
        // Any argument count other than three prints usage and exits with status 1 before any
        // credentials are built.
        if (args.length != 3) {
            System.err.println("usage: java GenerateEncryptedCredentials username password domain");
            System.exit(1);
        }
        UsernamePasswordCredentials creds = new UsernamePasswordCredentials(args[0], args[1], args[2]);
        byte[] credBytes = creds.getEncoded();
        byte[] encryptedCredBytes = SymmetricCryptoUtil.encrypt(credBytes);
        String credString = Base64.getMimeEncoder().encodeToString(encryptedCredBytes);
        System.out.println(credString);
    }
}
