/*
 * Client half of a Diffie-Hellman exchange run as a small state machine: the first acceptRound
 * call sends g^x mod n, and the second turns the server's reply into a 64-bit session key and
 * moves to STATE_BASE, from which subclasses continue their own protocol.
 */
package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.random.SecurePseudoRandom;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * This is the class to acquire the DH session key between the client and server.
 *
 */
public abstract class DHClientKeyExchange implements IClientAuthenticator  
{

    public static final String stringN = "27072267031064963960011590070678761398491256904060665257579014916642974833759";
    public static final String stringG = "1811";
    public static final int STATE_INITIAL = 0;
    public static final int STATE_BASE = 1000;
    public static final int STATE_GET_BIGY = 1;

    protected int currentState;
    private long sessionKey;

    private BigInteger x, g, n;
	
	public DHClientKeyExchange(){
		currentState = STATE_INITIAL;
		sessionKey = 0L;
	}

	public long getSessionKey() throws LocalizedException 
	{	
	    // Any state below STATE_BASE means the exchange has not finished, so no key is available
	    // yet.
	    if ( currentState < STATE_BASE)
		throw new LocalizedException("com.prilelin.security.AuthenticateSequence");
	    return sessionKey;
	}


	public byte[] acceptRound(byte[] in) throws LocalizedException 
	{
	    byte[] retval;
	    BigInteger bigY;
	    BigInteger bigX;
	    switch(currentState) {
		
	    case STATE_INITIAL:
	        //      I am the client
	    	
			Random r = null;
			try {
				r = SecurePseudoRandom.getInstance("SHA1");
				
			}	
			catch (NoSuchAlgorithmException e) {
			    throw new LocalizedException("com.prilelin.security.CryptoProviderFailed", e.getMessage());
			}
    
			// x is a fresh 256-bit random exponent kept for the second round; the input is ignored
			// in this first round.
			x  = new BigInteger(256, r);
			g = new BigInteger(stringG);
			n = new BigInteger(stringN);
			bigX = g;
			bigX = bigX.modPow(x,n);
	
			currentState = STATE_GET_BIGY;
			retval = bigX.toByteArray();
			return retval;

	    case STATE_GET_BIGY:
			bigY = new BigInteger(in);
			// longValue keeps only the low 64 bits of Y^x mod n, matching what the server derives
			// from X^y mod n.
			sessionKey = bigY.modPow(x, n).longValue();
			
			currentState = STATE_BASE;
	
			return null;
		
	    default:
		break;
	    }
	    return null;
	}
	
}
