package com.prilelin.security.random;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Interface and static factories for pseudo random number generators. Applications should
 * use an implementation of <code>SecurePseudoRandom</code> to generate PRN values.  The methods
 * included in this template match the methods defined in <code>java.util.Random</code>
 * with the addition of <code>getInstance</code> static factories to select the algorithm
 * to use.
 */
public abstract class SecurePseudoRandom extends Random
{
	/**
	 * The default implementation, same as <code>getInstance("SHA1")</code>.
	 */
	static public SecurePseudoRandom getInstance()
    throws NoSuchAlgorithmException
	{
		return getInstance(SHA1);
	}
	
	/**
	 * Get an instance using the named algorithm.  Permitted values include
	 * "SHA1".
	 */
	static public SecurePseudoRandom getInstance(String alg)
	    throws NoSuchAlgorithmException
	{
		if (alg.equals(SHA1))
			return new MacSHA1Random();
		else
			throw new NoSuchAlgorithmException(alg);
	}

	final static boolean DEBUG = false;
	final static String SHA1 = "SHA1";

	// Constructor

	/**
	 * Constructor is protected so you have to use <code>getInstance</code>
	 * to get a SecurePseudoRandom object.
	 */
	protected SecurePseudoRandom()
	{
		super();
	}

	// SHA1-based generator
	
	static Random rdm = new SecureRandom();
	/**
	 * Chains HMAC-SHA1 outputs: each digest is the MAC of the previous one. Only the first ten
	 * bytes of each 20-byte digest are handed out.
	 */
	static class MacSHA1Random extends SecurePseudoRandom
	{
		Mac mac;
		long key;
		/**
		 * Starts past the usable range so the first next() computes a digest before reading.
		 */
		int bpos = 100; // force digest calculation
		private byte[] current;
		static String alg;
		static Provider provider;
	
		static final String[] aliases = { "HmacSHA1", "HMACwithSHA1", "HMACSHA1" };
		/**
		 * Tried in order, each paired with the alias at the same index in aliases. Both arrays
		 * must stay aligned and of equal length.
		 */
		static final String[] providerNames = {
			"com.sun.crypto.provider.SunJCE",
			"com.ibm.crypto.provider.IBMJCE",
			"org.bouncycastle.jce.provider.BouncyCastleProvider"
		};
		
		/**
		 * The first provider that loads and can init a MAC with a 5-byte test key supplies alg and
		 * provider for every instance. If none succeeds, alg stays null.
		 */
		static // find provider and create first mac object
		{
			for (int i=0; i<providerNames.length; i++)
			{
				try {
					provider = (Provider) Class.forName(providerNames[i]).newInstance();
					Mac mac = Mac.getInstance(aliases[i],provider); // try it
					// see if it can run
					mac.init(new SecretKeySpec(new byte[5], aliases[i]));
					alg = aliases[i];
					break;
				} catch (Exception e) {
				}
			}
		}
		
		/** This method replaces the current digest with a new one based on
		* the same key and the digest, seeding first if there is no digest yet.
		*/
		protected void nextDigest()
		{
			// Without a prior setSeed, both the key and the starting block come from the shared
			// SecureRandom, so the sequence cannot be reproduced.
			if (current == null) {
				byte[] raw = new byte[20];
				rdm.nextBytes(raw);
				try {
					mac.init(new SecretKeySpec(raw, alg));
				} catch (Exception e) {
					System.err.println("PANIC: bad seed");
					e.printStackTrace(); // panic
				}
				current = new byte[20];
				rdm.nextBytes(current);
			}
			current = mac.doFinal(current);
		}

		public void setSeed(long seed)
		{
			// Random's constructor calls setSeed before mac is assigned, so that call has to be
			// skipped.
			if (mac == null) return; // called during init of super constructor
			// set the key maybe this should be random
			byte[] raw = new byte[5];
			// The key is the low five seed bytes, least significant first. Seed 0x0102030405 gives
			// key 05 04 03 02 01.
			for (int i=0; i<raw.length; i++) {
				raw[i] = (byte)(seed & 0xffL);
				seed /= 256L;
			}
			SecretKeySpec key = new SecretKeySpec(raw, alg);
			try {
				mac.init(key);
			} catch (Exception e) {
				System.err.println("PANIC: bad seed");
				e.printStackTrace(); // panic
			}
			
			// generate first digest as one packet of 20 bytes
			// change to reflect seed byte by byte - salt is 3 mod 20
			// and copies itself
			
			byte salt[] = new byte[3];
			// For a non-negative seed, the remaining bits 40..63 become the three salt bytes.
			for (int i=0; i<3; i++) {
				salt[i] = (byte)(seed & 0xffL);
				seed /= 256L;
			}
			
			current = new byte[20];
			// The salt repeats as s0 s1 s2 s0 s1 s2 ... s0 s1, because 20 = 6*3+2.
			for (int i=0; i<current.length; i++) {
				current[i] = salt[i%3];
			}
		
			// The salted block is MACed once before use, so equal seeds give equal sequences.
			// Resetting bpos makes output start at that digest's first byte.
			nextDigest();
			bpos = 0;
		}

		/**
		* This method creates the Mac for the algorithm and provider found at class load.
		*/
		public MacSHA1Random()
			throws NoSuchAlgorithmException
		{
			super(); // does setSeed()
		
			// not null for later
			mac = Mac.getInstance(alg, provider);
		}

		/** Generate the next several bits of message
		*/
		protected int next(int bits)
		{
			int ret = 0; // an int has at least 32 bits
			int mask = bits < 32 ? (1 << bits) - 1 : -1;
			while (bits > 0) {
				// next(32) takes four bytes, so a fresh digest is needed after every ten bytes
				// consumed across calls.
				if (bpos >= 10) { // only the first 10 digest bytes are used
					nextDigest();
					bpos = 0;
				}
				int cbits = bits >= 8 ? 8 : bits;
				if (bits >= 8) { // copy a byte
					ret = (ret << 8) + current[bpos];
				} else {
					// For partial bits the top bits of the byte are used. With cbits=3, the byte
					// is shifted right by 5.
					ret = (ret << cbits) + (current[bpos] >> (8-cbits));
				}
				bits -= cbits;
				bpos ++;
			}
		
			// Signed bytes give a negative sum; only the asked bits are kept, so next(31) is not
			// negative, while next(32), and so nextLong on the wire, stays as it was.
			return ret & mask;
		}
	}

	/**
	 * This should normally be overridded as there is an algorithm using
	 * SHA1 for the other implementation.
	 */
	protected abstract int next(int bits);
	
	public long nextLong()
	{
		return super.nextLong(); // next(64) == ((long)next(32)) << 32 + next(32);
	}

	/**
	 * To run, SecurePseudoRandom <seed>
	 */
	static public void main(String[] args) throws Exception
	{

		// With no argument, lists each provider's Mac entries and exits with status 1, so the
		// timings run only when a seed is given.
		if (args.length == 0)
		{
			for (int i=0; i<MacSHA1Random.providerNames.length; i++)
			{
				Provider p;
				try {
					p = (Provider) Class.forName(MacSHA1Random.providerNames[i]).newInstance();
				} catch (Exception e) {
					System.err.println("Failed to load provider "+MacSHA1Random.providerNames[i]);
					continue;
				}
				System.out.println("PROVIDER"+MacSHA1Random.providerNames[i]);
				Iterator it = p.keySet().iterator();
				while (it.hasNext()) {
					String name = (String)it.next();
					if (name.startsWith("Mac")) {
						System.out.println(name);
					}
				}
			}
			System.exit(1);
		} else {
			// The same seed prints the same three values on every run.
			long arg = Long.parseLong(args[0]);
			SecurePseudoRandom rand = SecurePseudoRandom.getInstance(SHA1);
			rand.setSeed(arg);
			for (int i=0; i<3; i++) {
				System.out.println(""+rand.nextLong());
			}
		}

		// timings
		long start = System.currentTimeMillis();
		SecurePseudoRandom rand = SecurePseudoRandom.getInstance(SHA1);
		rand.nextLong();
		long end = System.currentTimeMillis();
		System.out.println("initialization took "+(end-start));
		start = System.currentTimeMillis();
		for (int i=0; i<10000; i++) {
			rand.nextLong();
		}
		end = System.currentTimeMillis();
		System.out.println("10000 longs in "+(end-start));

		start = System.currentTimeMillis();
		SecureRandom srand = SecureRandom.getInstance("SHA1PRNG");
		srand.nextLong();
		end = System.currentTimeMillis();
		System.out.println("SHA1PRNG init took "+(end-start));
		start = System.currentTimeMillis();
		for (int i=0; i<10000; i++) {
			srand.nextLong();
		}
		end = System.currentTimeMillis();
		System.out.println("10000 longs in "+(end-start));
	}	
}
