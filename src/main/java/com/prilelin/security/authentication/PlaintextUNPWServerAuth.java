package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.ServerSecurityLibrary;
import com.prilelin.security.authorization.BasicSecurityToken;

/**
 * This class is responsible for authenticating a client using a username
 * and password pair sent in plaintext.  A Diffie-Hellman key exchange must be successfully performed
 * first to establish a pre-master secret.
 */

public class PlaintextUNPWServerAuth extends DHServerKeyExchange {

	private final int STATE_CLIENT_AUTHENTICATED = 1001;
	private final int STATE_CLIENT_FAILED = 1002;
	private ServerSecurityLibrary m_auth;
	
	private ISecurityToken m_token = null;
	
	/*
	 * (non-Javadoc)
	 * @see com.prilelin.security.authentication.IAuthenticator#isDone()
	 */
	public boolean isDone() {
		return (STATE_CLIENT_AUTHENTICATED == currentState ||
				STATE_CLIENT_FAILED == currentState) ;
	}
	
	/*
	 * (non-Javadoc) 
	 * @see com.prilelin.security.authentication.IAuthenticator#acceptRound()
	 */
	public byte[] acceptRound( byte[] in ) throws LocalizedException {
	
		// states below 1000 belong to the key exchange
		if( currentState < STATE_BASE ) {
			return super.acceptRound( in );
		}

		switch( currentState ) {
		case STATE_BASE: // initial exchange was finished
			byte[] retval = new byte[1];

			try {
				m_token = authenticate( in );
			} catch( LocalizedException e ) {
				// report the failure to the client
				retval[0] = (byte)0x55;  // ascii 'U'
				currentState = STATE_CLIENT_FAILED;
				return retval;
			} 
			
			// set up state
			retval[0] = (byte)0x54;  // ascii 'T'
			currentState = STATE_CLIENT_AUTHENTICATED;
			return retval;
			
		}
		return null;
	}
	
	// return the new SecurityToken
	public ISecurityToken getToken() throws LocalizedException {
		if( STATE_CLIENT_FAILED == currentState ) {
			throw new LocalizedException( "security.InvalidCredentials");
		}
		if( !(STATE_CLIENT_AUTHENTICATED == currentState )) {
			throw new LocalizedException( "com.prilelin.security.AuthenticateSequence");
		}
		return m_token;
	}
		
	public void setAuthorizationServer(ServerSecurityLibrary auth) {
		m_auth = auth;
	}

	private ISecurityToken authenticate( byte[] in	) throws LocalizedException {
		return login( in );
	}
	
	public BasicSecurityToken login( byte[] credentials ) throws LocalizedException {
		BasicSecurityToken token = null;
		
		Credentials cred = new UsernamePasswordCredentials( credentials );
		
		UsernamePasswordCredentials upc = (UsernamePasswordCredentials)cred;
		token = m_auth.loginUnPw(upc.getUsername(), upc.getPassword(), upc.getDomain());

		return token;
	}
	
}
