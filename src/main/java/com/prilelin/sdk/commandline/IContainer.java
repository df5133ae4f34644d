package com.prilelin.sdk.commandline;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.IConnectionBase;

/**
 * Provides {@link IOperation} objects with a connection and custom
 * properties.
 */

public interface IContainer
{
	/**
	 * Retrieves the current connection.
	 */

	public IConnectionBase getConnection()
	  throws LocalizedException;

	/**
	 * Sets a custom property. A null value removes the property.
	 */

	public void setProperty(
	  String name,
	  Object value);

	/**
	 * Retrieves a custom property that was set previously.
	 */

	public Object getProperty(
	  String name);
}
