package com.prilelin.sdk.nie;

import java.util.Iterator;

/**
*  Represents a privilege within the current authorization model
*/

public interface IPrivilege
{
	public String getName();
	/**
	 * The holders come back as a raw Iterator.
	 */
	public Iterator getHolders();
}
