package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.ISecurityToken;

import java.util.Map;

/**
 * This class is responsible for populating an AuthIdCredentials that will 
 * be sent in plaintext for a client to authenticate to a server.  
 * A Diffie-Hellman key exchange must be successfully performed
 * first to establish a pre-master secret.
 */

public class PlainAuthIdClientAuth extends DHClientKeyExchange {

	private final int STATE_CREDENTIALS_SENT = 1001;
	private final int STATE_AUTHENTICATED = 1002;
	private AuthIdCredentials m_credentials = null;
	private ISecurityToken m_token = null;
	
	/* (non-Javadoc)
	 * @see com.prilelin.security.authentication.IAuthenticator#isDone()
	 */
	public boolean isDone() {
		return (STATE_AUTHENTICATED == currentState);
	}
	
	/* (non-Javadoc)
	 * @see com.prilelin.security.authentication.IAuthenticator#acceptRound()
	 */
	public byte[] acceptRound( byte[] in ) throws LocalizedException {
		// let the DH handshake happen first
		if( currentState < STATE_BASE ) {
			byte[] retval = super.acceptRound( in );
			if( null != retval ) {
				return retval;
			}
		}
		
		switch( currentState ) {
		case STATE_BASE: // this is the first call after the keys are exchanged
				byte[] retval = m_credentials.getEncoded();
				currentState = STATE_CREDENTIALS_SENT;
				return retval;
		case STATE_CREDENTIALS_SENT:  // we sent our credentials; server is ready for confirmation
				if( in[0] == (byte)0x54 ) {	 // ascii T
					currentState = STATE_AUTHENTICATED;
					return null; // no response needed
				} else if( in[0] == (byte)0x55 ) {	 // ascii U
					throw new LocalizedException( "security.InvalidCredentials");
				} else {
					throw new // invalid protocol response
						LocalizedException("com.prilelin.security.Fatal", "Security Protocol Error");
				}
		}
		return null;
	}

	// return the new SecurityToken
	public ISecurityToken getToken() throws LocalizedException {
		if( !(STATE_AUTHENTICATED == currentState )) {
			throw new LocalizedException( "com.prilelin.security.AuthenticateSequence");
		}
		return m_token;
	}
	
	public void setCredentials( Map credentials ) throws LocalizedException {
		String authId = (String)credentials.get("authId");

		if( authId == null ) { 
			throw new LocalizedException( "security.InvalidCredentials");
		}
		
		m_credentials = new AuthIdCredentials( authId );
	}

}
