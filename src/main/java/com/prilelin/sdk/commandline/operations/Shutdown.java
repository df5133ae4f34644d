/*
 * Asks the server behind the container's connection to shut down and prints a confirmation.
 * execute accepts no arguments: if the map has any entry, its key is reported as UnknownArgument
 * before the connection is used.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.IConnectionBase;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;

import java.util.Iterator;
import java.util.Map;

/**
*  Operation used to shutdown a server
*/

public final class Shutdown extends AbstractOperation
{

	public Shutdown()
	{
	}

	public static void main(String[] args)
	{
		System.exit((new Shutdown()).execute(args));
	}

	public void execute(IContainer container, Map args) throws LocalizedException
	{

		Iterator itr = args.entrySet().iterator();
		if (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			{
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-"+key);
			}
		}

		// Shut down server.

		IConnectionBase cn = container.getConnection();
		// The message is printed after shutdown() returns and only says that shutdown was
		// initiated, framed by blank lines.
		cn.shutdown();
		out.println();
		out.println("Server shutdown initiated.");
		out.println();
	}

}
