/*
 * Supplies random bytes to the SecureRandom framework from one source chosen once, at class load:
 * the native library, an operating-system random device, or a Java SecureRandom. The static fields
 * are shared by every instance, and each engine method checks them in the same order: Java
 * generator first, then device stream, then the native method. Seed generation draws from the same
 * source, and supplied seeds are ignored.
 */
package com.prilelin.security.random;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Implementation of a Platform triggered cryptographic random generator.
 */
public class NativeSecureRandom extends SecureRandomSpi
{
	private static DataInputStream c_fInput = null;
	private static SecureRandom c_javaRandom = null;
	
	static
	{
		try
		{
			System.loadLibrary("NativeSecureRandom");
		}
		catch (Throwable t)
		{
			final String[] devices = {"/dev/urandom", "/dev/random"};
			for (int i = 0; i < devices.length; i++)
			{
				try 
		      {
		      	File candidateFile = new File(devices[i]);
		     		// Device nodes are neither regular files nor directories, so only such an
		     		// entry is opened, and the first one that opens stops the loop.
		     		if ((!candidateFile.isFile()) && (!candidateFile.isDirectory()))
		     		{
		     			c_fInput = new DataInputStream(new FileInputStream(devices[i]));
		     			break;
		     		}
		      }
		      catch (Exception e)
		      {}
			}
			
			if (c_fInput == null)
			{
				try
				{
					if ("AIX".equals(System.getProperty("os.name")))
					{
						c_javaRandom = SecureRandom.getInstance("IBMSecureRandom");
						c_javaRandom.setSeed(System.currentTimeMillis());
					}
					else
						c_javaRandom = SecureRandom.getInstance("SHA1PRNG");
				} catch (NoSuchAlgorithmException nsae) {
					throw new RuntimeException("Cannot get SecureRandom implementation: " + nsae.getMessage());
				}
			}	
		}
	}
	

	protected byte[] engineGenerateSeed(int numBytes)
	{
		if (c_javaRandom != null)
		{
			synchronized (c_javaRandom)
			{
				return c_javaRandom.generateSeed(numBytes);
			}
		}
		else
		{
			final byte[] bytes = new byte[numBytes];
			this.engineNextBytes(bytes);
			return bytes;
		}
	}
	
	protected void engineNextBytes(byte[] bytes)
	{
		if (c_javaRandom != null)
			c_javaRandom.nextBytes(bytes);
		else if (c_fInput != null)
		{
			// Reads on the shared stream are serialized so that concurrent callers each get a
			// whole, unbroken block.
			synchronized (c_fInput)
			{
				try
				{
					c_fInput.readFully(bytes);
				}
				catch (Exception e)
				{
					throw new RuntimeException("Could not read from /dev/urandom: " + e.toString());
				}
			}
		}
		else
			nextBytes(bytes);
	}

	protected void engineSetSeed( byte[] bytes )
	{
		
	}

	private native void nextBytes(byte[] bytes);
}
