package com.prilelin.nap.host;

/**
 * Interface:   IExecAdapterHost
 * Purpose: sent by adapter manager to an adaptor-host.
 */
public interface IExecAdapterHost  
{
	// called from client side to get next packet.
	public byte[] getNext();

	// called from client when connection no longer needed
	public void destroy();

	// called immediately after a query has ended
	public void hibernate();

	// called immediately before a query begins
	public boolean executeQuery(String qry, String params);

	// called from client when data is no longer wanted
	public void cancel();
}
