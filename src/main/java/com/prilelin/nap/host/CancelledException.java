package com.prilelin.nap.host;

/**
 * Class:     CancelledException
 * Purpose:		if the client side doesn't want any more data for 
 *				any reason (it was all it wanted, it was bored, 
 *				there was an error, etc...) this exception is thrown.
 */
public class CancelledException extends Exception 
{ 
	/**
	 * Thrown by host calls after cancel or destroy. run() catches it and writes nothing more.
	 */
	public CancelledException() 
	{ super(); } 
}
