/*
 * Username/password credentials whose byte form is the superclass encoding passed through
 * SymmetricCryptoUtil: encrypted by getEncoded and decrypted by the byte-array constructor before
 * parsing.
 */
package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.cryptoUtil.SymmetricCryptoUtil;

import java.io.IOException;

import java.util.Base64;

public class EncryptedUsernamePasswordCredentials 
	extends UsernamePasswordCredentials 
{	

	public EncryptedUsernamePasswordCredentials(String username, String password, String domain) {
		super(username, password, domain);
	}

    public EncryptedUsernamePasswordCredentials(String username, String password) {
        super (username, password);
    }

	public EncryptedUsernamePasswordCredentials(byte [] encryptedCredentials)
		throws LocalizedException 
	{
		super(SymmetricCryptoUtil.decrypt(encryptedCredentials));
	}

	public EncryptedUsernamePasswordCredentials(String encryptedCredentials) 
		throws LocalizedException, IOException 
	{
		// The MIME Base64 decoder ignores line breaks and other non-alphabet characters, so
		// wrapped text decodes too.
		this(Base64.getMimeDecoder().decode(encryptedCredentials));
	}

	public byte [] getEncoded() 
		throws LocalizedException 
	{
		return SymmetricCryptoUtil.encrypt(super.getEncoded());
	}
	
	public int getType() {
		// Reports ENCRYPTED_USERNAME_PASSWORD (5) so receivers can tell this form apart.
		return Credentials.ENCRYPTED_USERNAME_PASSWORD;
	}


}
