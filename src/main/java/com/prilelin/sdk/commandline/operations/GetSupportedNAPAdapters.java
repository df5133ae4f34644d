/*
 * Lists the supported NAP adapter types, one per line, optionally limited to function adapters
 * with -fn or to data source adapters with -ds. An NIE connection is required.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.util.Iterator;
import java.util.Map;

public final class GetSupportedNAPAdapters extends AbstractOperation
{
	public static void main(String[] args)
	{
		System.exit(new GetSupportedNAPAdapters().execute(args));
	}

	public void execute(IContainer container, Map args)	throws LocalizedException
	{
		// Validate arguments
		
		boolean fn = false;
		boolean ds = false;
		Iterator itr = args.entrySet().iterator();
		
		while (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
		
			// Keys are compared case-sensitively here, so -FN is reported as an unknown argument.
			// Option values are ignored; the mere presence of an option sets its flag.
			if (key.equals("fn"))
			{
				fn = true;
			}
			else if (key.equals("ds"))
			{
				ds = true;
			}
			else
			{
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-" + key);
			}
		}
		
		// Check connection
		
		if (!(container.getConnection() instanceof IConnection))
		{
			String code = "sdk.commandline.NIEConnectionRequired";
			throw new LocalizedException(code);
		}
		
		// Determine type
		
		NAPAdapterType filter = null;
		
		// Giving both flags or neither leaves the filter null. Only -fn alone selects
		// FUNCTION_ADAPTER, and only -ds alone selects DATA_SOURCE_ADAPTER.
		if ((fn && ds) || (!fn && !ds))
		{
			filter = null;
		}
		else if (fn)
		{
			filter = NAPAdapterType.FUNCTION_ADAPTER;
		}
		else if (ds)
		{
			filter = NAPAdapterType.DATA_SOURCE_ADAPTER;
		}

		IConnection cn = (IConnection) container.getConnection();
		
		// Request supported adapter types
		
		IMetadataOperations md = cn.getMetadataOperations();
		String[] types = md.getSupportedNAPAdapters(filter);
		
		// Display result

		out.println();
		for (int i = 0; i < types.length; i++)
			out.println(types[i]);
		out.println();
	}
}
