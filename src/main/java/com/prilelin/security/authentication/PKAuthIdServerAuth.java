/*
 * Server side of the auth-id login: after answering the Diffie-Hellman round it returns the RSA
 * public key when asked, decrypts the client's credentials with the matching private key, logs the
 * id in through the ServerSecurityLibrary and replies 'T' or 'U'. The key pair is static and
 * created lazily, so all instances share one pair. setAuthorizationServer must be called before
 * the credentials round, because login goes through m_auth.
 */
package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.ServerSecurityLibrary;
import com.prilelin.security.authorization.BasicSecurityToken;
import com.prilelin.security.cryptoUtil.AsymmetricCryptoUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;

public class PKAuthIdServerAuth 
	extends DHServerKeyExchange
{	
    
    private final int STATE_PK_SENT = STATE_BASE+1;
    private final int STATE_CLIENT_AUTHENTICATED = STATE_BASE+2;    
    private final int STATE_CLIENT_FAILED = STATE_BASE+3;    


    
    private ServerSecurityLibrary m_auth;
	private static KeyPair keyPair=null;
    private static byte[] encodedPublic=null;
    
    private ISecurityToken m_token = null;
    
    
    public boolean isDone() {

        return (STATE_CLIENT_AUTHENTICATED == currentState) ||
        (STATE_CLIENT_FAILED == currentState);
    }
    
    public byte[] acceptRound(byte[] in)   
    	throws LocalizedException 
    {
        // The Diffie-Hellman round's reply is returned directly and the state becomes STATE_BASE,
        // ready for the client's key request.
        if ( currentState < STATE_BASE )          {
            return super.acceptRound(in);
        } 
        
        byte [] retval;
        switch(currentState) {
            
            
        // The content of this request is not inspected; any input in this state gets the public
        // key.
        case STATE_BASE:  // Request from client to get the public key
            // Get the public key
            retval = getPublicKey();
            currentState = STATE_PK_SENT;
            return retval;
            
        case STATE_PK_SENT:
            // Get the encrypted credentials
            
            retval = new byte[1];
            // Only a LocalizedException counts as a rejected login and yields 'U'; other
            // exceptions propagate out of acceptRound.
            try {
                m_token = authenticate(in);
            } catch (LocalizedException e) {
                retval[0] = 'U';
                currentState = STATE_CLIENT_FAILED;

                return retval;
            }
            retval[0] = 'T';
            currentState = STATE_CLIENT_AUTHENTICATED;
            return retval;
            
        default:
	  return null;
        }

    }
    
    public ISecurityToken getToken() 
		throws LocalizedException 
	{
		
		// A failed login is reported as invalid credentials, distinct from calling before the
		// exchange ends.
		if (STATE_CLIENT_FAILED == currentState) {

			throw new LocalizedException("security.InvalidCredentials");
		}

		if(STATE_CLIENT_AUTHENTICATED != currentState) {

		    throw new LocalizedException("com.prilelin.security.AuthenticateSequence");
		}

		return m_token;
	}
    
    // Pass in a link to the server authorization administration
    public void setAuthorizationServer(ServerSecurityLibrary auth) {
        
        m_auth = auth;
    }


	private ISecurityToken authenticate(byte[] credentials) 
	throws LocalizedException 
	{
	
		return loginCrypto(credentials);
	}
	
	/*  Get public key
	 * 
	 */
	private static synchronized byte[] getPublicKey() throws LocalizedException {
		
		// Both this and generatePublicKey lock the class, so concurrent first calls build one key
		// pair; the encoded bytes are then cached, and the same array goes to every caller.
		if (null==keyPair)
			generatePublicKey();
		
		if (null==encodedPublic)
			encodedPublic=keyPair.getPublic().getEncoded();
		
		return encodedPublic;
	}
	
	/* Generate the pair of private and public keys
	 */
	private static synchronized void generatePublicKey()  throws LocalizedException {
		
		try{
			// Creates 2048-bit RSA keys from the SunRsaSign provider; any failure, such as that
			// provider being absent, becomes the crypto-provider error.
			KeyPairGenerator generator=KeyPairGenerator.getInstance("RSA","SunRsaSign");
			generator.initialize(2048);
			keyPair=generator.generateKeyPair();
		} catch(Exception e) {
		    throw new LocalizedException("com.prilelin.security.CryptoProviderFailed");
		}
		
		
	}
	


    
    /**
     * login using PKI 
     * 
     * @param credentials
     * @return the security token of the authenticated user
     * @throws LocalizedException
     */
    public BasicSecurityToken loginCrypto(byte[] credentials) 
    throws LocalizedException {
    	                
		// keyPair is set by getPublicKey in the earlier round, so this path depends on that round
		// having run.
		PrivateKey privateKey=keyPair.getPrivate();
		
		
        BasicSecurityToken token = null;
        
        Credentials cred = AsymmetricCryptoUtil.decryptCredentials(credentials, privateKey);
    
        
        // Only auth-id credentials are accepted; any other type fails with its numeric type code
        // in the message.
        switch (cred.getType()) {
 
        case Credentials.AUTH_ID:

			AuthIdCredentials ac = (AuthIdCredentials)cred;
			token = (BasicSecurityToken)m_auth.loginAuthID(
					ac.getAuthId());
			break;

        default:
                throw new LocalizedException("com.prilelin.security.InvalidCredentialType", String.valueOf(cred.getType()) );        
        }
        
        return token;
    } 

}
