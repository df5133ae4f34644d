package com.prilelin.sdk.nie;

/**
*  Represents a user within the current authorization model
*/

public interface IUser extends IEntity
{
	/**
	 * Holds free-form string pairs per user. Setting declares no exception.
	 */
	public void setValue(String name, String value);
	public String getValue(String name);
}
