/*
 * Prints the statistics tree of an NIE connection; the operation accepts no arguments.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.Tree;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;

import java.util.Iterator;
import java.util.Map;

public final class GetStats extends AbstractOperation
{
	public static void main(String[] args)
	{
		System.exit(new GetStats().execute(args));
	}

	public void execute(IContainer container, Map args)	throws LocalizedException
	{
		// Validate arguments
		
		Iterator itr = args.entrySet().iterator();
		// Any argument at all is rejected, and only the first key in iteration order is named in
		// the error.
		if (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			
			String code = "sdk.commandline.UnknownArgument";
			throw new LocalizedException(code, "-" + key);
		}
		
		// Check connection
		
		if (!(container.getConnection() instanceof IConnection))
		{
			String code = "sdk.commandline.NIEConnectionRequired";
			throw new LocalizedException(code);
		}
		IConnection cn = (IConnection) container.getConnection();
		
		// Request statistics
		
		Tree stats = cn.getStats();
		
		out.println();
		// The output is whatever Tree.toString produces, preceded by a blank line, with no blank
		// line after it.
		out.println(stats.toString());
	}
}
