package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.ServerSecurityLibrary;
import com.prilelin.security.authorization.BasicSecurityToken;
import com.prilelin.security.cryptoUtil.AsymmetricCryptoUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;

/**
 * This class is responsible for authenticating a client using a username
 * and password pair encrypted with the server's public key.
 * A Diffie-Hellman key exchange must be successfully performed
 * first to establish a pre-master secret.
 */
public class PKUNPWServerAuth extends DHServerKeyExchange {

	private final int STATE_PK_SENT = 1001;
	private final int STATE_CLIENT_AUTHENTICATED = 1002;
	private final int STATE_CLIENT_FAILED = 1003;
	private ServerSecurityLibrary m_auth;
	static KeyPair keyPair = null;
	static byte[] encodedPublic = null;
	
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

		byte[] retval;
		switch( currentState ) {
		case STATE_BASE: // initial exchange was finished
			
				retval = getPublicKey();

				// set up state
				currentState = STATE_PK_SENT;
				return retval;

		case STATE_PK_SENT:  // server's pubkey was sent

			retval = new byte[1];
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

	private ISecurityToken authenticate( byte[] credentials ) throws LocalizedException  {
		return loginCrypto( credentials );
	}
	
	/*
	 * synchronized so that the shared key pair is generated and encoded only once
	 */
	private static synchronized byte[] getPublicKey() throws LocalizedException {
		if( null == keyPair ) {
			generatePublicKey();
		}
		
		// return the encoding of the public key
		if( null == encodedPublic ) {
			encodedPublic = keyPair.getPublic().getEncoded();
		}
		return encodedPublic;
	}
	
	
	// generates the key pair shared by all instances
	private static synchronized void generatePublicKey() throws LocalizedException {
		// Create the public and private keys
		KeyPairGenerator generator;
		try {
			generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
			generator.initialize( 2048 );
			keyPair = generator.generateKeyPair();
		} catch( Exception e ) {
			throw new LocalizedException( 
					"com.prilelin.security.CryptoProviderFailed" );
		}
	}
	
	public BasicSecurityToken loginCrypto( byte[] credentials ) 
				throws LocalizedException {
		
		PrivateKey privateKey = keyPair.getPrivate();
		BasicSecurityToken token = null;
		
		Credentials cred = AsymmetricCryptoUtil.decryptCredentials( credentials, privateKey );
		
		// can do instanceof or have the Credentials object help us out with this
		switch( cred.getType() ) {
		case Credentials.USERNAME_PASSWORD: // username & password
			UsernamePasswordCredentials upc = (UsernamePasswordCredentials)cred;
			token = m_auth.loginUnPw(upc.getUsername(), upc.getPassword(), upc.getDomain());
			break;
		case Credentials.ENCRYPTED_USERNAME_PASSWORD: // encrypted username & password
				EncryptedUsernamePasswordCredentials eupc = 
					(EncryptedUsernamePasswordCredentials)cred;
				token = m_auth.loginUnPw(eupc.getUsername(), eupc.getPassword(), eupc.getDomain());
			break;
		default:
			throw new LocalizedException( 
					"com.prilelin.security.InvalidCredentialType",
					String.valueOf(cred.getType()));
		}

		return token;
	}
	
}
