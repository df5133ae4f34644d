/*
 * Wraps a single authentication id as credentials that round-trip through UTF-8 bytes: getEncoded
 * produces the bytes and the byte-array constructor rebuilds the id from them, so both must keep
 * the same charset.
 */
package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;

public class AuthIdCredentials implements Credentials 
{
	
	private String m_authId;
	
	public AuthIdCredentials(String authId) {
		
		// A null id is refused here because equals, hashCode and getEncoded all use m_authId
		// without checking it.
		if (authId == null)
			throw new IllegalArgumentException("AuthId cannot be null");
			
		m_authId = authId;
	}
	
	public AuthIdCredentials(byte [] encodedCredentials)
		throws LocalizedException 
	{
		
		// Any decoding failure, including a null array, is rethrown as the localized
		// could-not-decode error.
		try {
			m_authId = new String(encodedCredentials, "UTF8");
		}
		catch (Exception e) {
			
			throw new LocalizedException("com.prilelin.security.CouldNotDecodeCredentials", e.getMessage());
		}
		catch (OutOfMemoryError e) {
			
			throw new LocalizedException("com.prilelin.security.CouldNotDecodeCredentials", e.getMessage());
		}
		
	}
	
	public byte[] getEncoded()
		throws LocalizedException
	{
	
		try {
			
			return m_authId.getBytes("UTF8");
		}
		catch (Exception e) {
			
			throw new LocalizedException("com.prilelin.security.CouldNotEncodeCredentials", e.getMessage());
		}
	}

	public String getAuthId() {
		return m_authId;
	}
	
	public boolean equals(Object o) {
		
		if (!(o instanceof AuthIdCredentials))
			return false;
		
		AuthIdCredentials other = (AuthIdCredentials)o;
		return m_authId.equals(other.getAuthId());
	}
	
	public int hashCode() {
		
		return m_authId.hashCode();
	}
	
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("AuthId: " + m_authId);
		
		return sb.toString();
	}
	
	
	public int getType()
	{
		return Credentials.AUTH_ID;
	}
	
}
