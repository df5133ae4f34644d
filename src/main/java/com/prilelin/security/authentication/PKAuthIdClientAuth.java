/*
 * Client side of an auth-id login that follows the Diffie-Hellman exchange: it sends the byte 'B'
 * to request the server's public key, encrypts the auth id with that key, and then reads a
 * one-byte verdict. setCredentials must be called before the public-key round, since that round
 * encrypts m_credentials.
 */
package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.cryptoUtil.AsymmetricCryptoUtil;

import java.security.PublicKey;
import java.util.Map;

public class PKAuthIdClientAuth 
	extends DHClientKeyExchange 
{
    
    private final int STATE_PK_REQUESTED = STATE_BASE+1;
    private final int STATE_CREDENTIALS_SENT = STATE_BASE+2;
    private final int STATE_AUTHENTICATED = STATE_BASE+3;
     
    private PublicKey m_pkey = null;
    private ISecurityToken m_token = null;
    private AuthIdCredentials m_credentials = null;
	
    
	public boolean isDone() {
        return (STATE_AUTHENTICATED == currentState);
    }

    public byte [] acceptRound(byte [] in)
        throws LocalizedException 
    {
        
        // When the inherited exchange finishes in this call it returns null and leaves the state
        // at STATE_BASE, so control falls through and the same call already answers with the 'B'
        // request.
        if ( currentState < STATE_BASE ) {
            byte [] retval = super.acceptRound(in);
            if ( retval != null ) {
                return retval;
            }
        }
        
        byte [] retval;
        switch(currentState) {
            
        case STATE_BASE:
            // Initiate key exchange with server
            retval = new byte[1];
            retval[0] = (byte)'B';
            currentState = STATE_PK_REQUESTED;
            return retval;
            
        case STATE_PK_REQUESTED:
            // Create the credentials and encrypt with received public key.
            m_pkey = AsymmetricCryptoUtil.generatePublic(in);
            retval = AsymmetricCryptoUtil.encryptCredentials(
            	m_credentials, m_pkey);
            currentState = STATE_CREDENTIALS_SENT;
            return retval;
            
        case STATE_CREDENTIALS_SENT:  

            // 'T' means the server accepted the credentials, 'U' means it rejected them, and any
            // other byte is a protocol error.
            if ( in[0] == 'T') {
                currentState = STATE_AUTHENTICATED;
                return null;
            }
            else if ( in[0] == 'U') {
                throw new LocalizedException("security.InvalidCredentials");
            }
            else {
                throw new LocalizedException("com.prilelin.security.Fatal", "Security Protocol Error");
            }
            
        // Once authenticated, further rounds return null and change nothing.
        default:
            
            return null;
        }
    }
	
	public ISecurityToken getToken() 
		throws LocalizedException 	{
		
		if (STATE_AUTHENTICATED != currentState) {

		   throw new LocalizedException("com.prilelin.security.AuthenticateSequence");
		}
	   
		return m_token;
    }

	
	public void setCredentials(Map credentials)
		throws LocalizedException
	{
		// The map must hold the id under the key "authId"; a missing entry fails with the
		// invalid-credentials error.
		final String authId = (String)credentials.get("authId");
		if ( authId == null ) {
		    String code = "security." + "InvalidCredentials";
		    throw new LocalizedException("security.InvalidCredentials");
		}
	   
		m_credentials =  new AuthIdCredentials(authId);
	}
	
}
