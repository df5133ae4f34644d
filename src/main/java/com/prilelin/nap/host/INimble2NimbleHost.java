package com.prilelin.nap.host;

/**
 * Interface:   INimble2NimbleHost
 * Purpose:
 *		Interface for Adapters to access Hosts thru.  AdapterHost has
 *		an implementation of this interface, whereas other (aggregator)
 *		hosts like FactoredHost need not.
 */
public interface INimble2NimbleHost extends IAdapterHost {
	/**
	 * Writes a null marker into the current leaf.
	 */
	public void addNull()
		throws CancelledException;

	/**
	 * After this call, add calls skip the leaf and context checks.
	 */
	public void bypassSchema();

	/**
	 * Each startTable needs a matching endTable, because endTable restores the sibling index that
	 * startTable saved.
	 */
	public void startTable();
	public void endTable();

	// since I can't pass tables up, I need to be able
	// to do an event-based fixed arity thing.  
	// Since arities are (intentionally) only respected
	// when parsing, I need a way to signal 1's.
	// Easy to signal 2's already.
	
	public void startRow();	// with this I can handle an arity of 1 with tree-view,
	public void endRow();	// or a 1 with multiple parents cuz ends can be noops
							// once
}
