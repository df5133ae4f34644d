package com.prilelin.common;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

/**
 * Generates unique query ids.
 *
 */
public final class UniqueIdGenerator
{
	private UniqueIdGenerator()
	{
		throw new UnsupportedOperationException( "Not for instantiation" );
	}

	private static final int MAX_HOSTNAME_LENGTH = 100;

	// Builds an id of the form HOSTNAME + "_" + THREAD_ID + "_" + CURRENT_TIME + "_" + RANDOM_LONG,
	// where the random value is seeded from the hash codes of both arguments and the current time.

	public static String getUniqueID(String first, String second)
	{
		String hostName;
		try
		{
			InetAddress address =  InetAddress.getLocalHost();

			hostName = simplifyString(address.getHostName());

			// Limit the length of the host name part.
			if (hostName.length() > MAX_HOSTNAME_LENGTH)
			{
				hostName = hostName.substring(0, MAX_HOSTNAME_LENGTH);
			}

		}
		catch (UnknownHostException e)
		{
			// If the local host cannot be resolved, the current free memory is used as the host
			// part.
			hostName = Long.toString(Runtime.getRuntime().freeMemory());
		}

		Random rand= new Random(first.hashCode() + second.hashCode() + System.currentTimeMillis());

		return hostName + "_" + Thread.currentThread().getId() + "_" + System.currentTimeMillis() + "_" + rand.nextLong();

	}
	
	private static String simplifyString(String str)
	{
		StringBuffer sb = new StringBuffer();

		for (int i=0; i<str.length(); i++)
		{
			char ch = str.charAt(i);
			// If a character is outside the 7bit ASCII printable range, encode its decimal code.
			if (ch < 0x20 || ch > 0x7E)
			{
				// A character outside 0x20 to 0x7E becomes U plus its decimal code, e.g. é becomes
				// U233. All other characters are upper-cased.
				sb.append("U" + (int)ch);
			}

			else //Ensure all output is in ASCII printable range
			{
				sb.append(Character.toUpperCase(ch));
			}
		}

		return sb.toString();
	}
}
