package com.prilelin.nap.query;

public interface IPQElement {

	public IPQElement parent(); 
	
	public int arity();
	
	public String getName();
	
	public boolean isLeaf();
	
	// This assumes the element is an ELEMENT type otherwise child does not
	// matter.
	public IPQElement childAt(int i);

	public String getType();
	
	/**
	 * PQElement returns its key here, which is compared against ELEMKIND, FIELDKIND and ATTRKIND.
	 */
	public int kind();
	
	public boolean retrievable();
	
}
