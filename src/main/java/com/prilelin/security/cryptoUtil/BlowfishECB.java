/*
 * Encrypts and decrypts single 64-bit values with Blowfish under a key given as a long, keeping
 * one initialized cipher for each direction.
 */
package com.prilelin.security.cryptoUtil;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish in ECB mode on single 64-bit blocks, keyed by the eight bytes of a long.
 */
public class BlowfishECB
{
	private Cipher encryptor;
	private Cipher decryptor;

	private BlowfishECB( long key ) throws GeneralSecurityException
	{
		// The key bytes are the long in big-endian order, ByteBuffer's default.
		SecretKeySpec spec = new SecretKeySpec( ByteBuffer.allocate( 8 ).putLong( key ).array( ), "Blowfish" );
		// NoPadding requires each input to doFinal to be exactly one 8-byte block, which crypt
		// supplies.
		encryptor = Cipher.getInstance( "Blowfish/ECB/NoPadding" );
		encryptor.init( Cipher.ENCRYPT_MODE, spec );
		decryptor = Cipher.getInstance( "Blowfish/ECB/NoPadding" );
		decryptor.init( Cipher.DECRYPT_MODE, spec );
	}

	public static BlowfishECB newInstance( long key )
	{
		try
		{
			return new BlowfishECB( key );
		}
		catch ( GeneralSecurityException e )
		{
			// Wraps the checked exception so callers need no throws clause.
			throw new IllegalStateException( e );
		}
	}

	public long encryptBlock( long block )
	{
		return crypt( encryptor, block );
	}

	public long decryptBlock( long block )
	{
		return crypt( decryptor, block );
	}

	private static long crypt( Cipher cipher, long block )
	{
		try
		{
			// The block goes in and comes out as a big-endian long; encrypting and then decrypting
			// with the same key returns the input.
			return ByteBuffer.wrap( cipher.doFinal( ByteBuffer.allocate( 8 ).putLong( block ).array( ) ) ).getLong( );
		}
		catch ( GeneralSecurityException e )
		{
			throw new IllegalStateException( e );
		}
	}
}
