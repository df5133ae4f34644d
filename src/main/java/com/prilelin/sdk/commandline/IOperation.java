package com.prilelin.sdk.commandline;

import com.obvivio.common.localization.LocalizedException;

import java.util.Map;

/**
 * Represents a physical operation command.
 */

public interface IOperation
{
	/**
	 * Retrieves the name of this operation. By default, the name is retrieved
	 * from the class name by omitting the Java package name.
	 */

	public String getName();

	/**
	 * Executes this command using the given map of arguments.
	 *
	 * @param container a container for this operation
	 * @param args the map of arguments
	 */

	public void execute(
	  IContainer container,
	  Map args)
	  throws LocalizedException;
}
