/*
 * Server half of the same Diffie-Hellman exchange, done in one round: it reads the client's value,
 * replies with g^y mod n using the client class's constants, and keeps the low 64 bits of X^y mod
 * n as the session key.
 */
package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.random.SecurePseudoRandom;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * This is the class to determine the DH session key between the server and client.
 *
 */

public abstract class DHServerKeyExchange implements IServerAuthenticator {

    protected int currentState;
	private long sessionKey;
	private BigInteger input;
	
	public DHServerKeyExchange(){
		
		currentState = 0;
		sessionKey = 0L;
	}
	
	protected static final int STATE_BASE = 1000;

	
	/**
	 * Unlike the client side, no state check is made here: before the first round this returns 0.
	 */
	public long getSessionKey() {
		return sessionKey;
	}

	public byte[] acceptRound(byte[] in) throws LocalizedException
	{
	    byte[] retval;  // To hold return values
	    BigInteger bigX;  // Our input from I1
	    switch(currentState) {
	    case 0:
		//        I am the server

		Random r = null;
		try{
			r = SecurePseudoRandom.getInstance("SHA1");
		} catch (NoSuchAlgorithmException e) {
		    throw new LocalizedException("com.prilelin.security.CryptoProviderFailed",e.getMessage());
		}

		// in is read as a signed big-endian two's-complement number, the format
		// BigInteger.toByteArray produced on the client.
		bigX = new BigInteger(in);
		BigInteger y = new BigInteger(256, r);
		BigInteger g = new BigInteger(DHClientKeyExchange.stringG);
		BigInteger n = new BigInteger(DHClientKeyExchange.stringN);
		BigInteger bigY = g;
		bigY = bigY.modPow(y, n);
		sessionKey = bigX.modPow(y, n).longValue();
		currentState = STATE_BASE;
		retval = bigY.toByteArray();
		return retval;

	    default:
		break;
	    }
	    return null;
	}
	
}
