/*
 * Common contract for credentials: a byte encoding plus an integer type code, which receivers
 * switch on before casting to the concrete class.
 */
package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;

public interface Credentials 
{
	static final int USERNAME_PASSWORD = 1;
	static final int ENCRYPTED_USERNAME_PASSWORD = 5;
	static final int AUTH_ID = 6;
	
	public byte[] getEncoded()
		throws LocalizedException;
		
	public int getType();
	
}
