package com.obvivio.server.bf;

/**
 * Names of the Blowfish keys that the admin server hands out.
 */
public final class BlowfishRelated
{
	public enum BlowfishType
	{
		CONNECTIONHANDLE
	}

	private BlowfishRelated()
	{
	}
}
