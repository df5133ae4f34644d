/*
 * Closes prepared queries held by an IConnection. It closes every query the connection lists, one
 * chosen by numeric id, or the one the container holds under the "pquery" property. Arguments are
 * parsed first and the connection type is checked next. The chosen mode then fetches each
 * IPreparedQuery from the connection or the container and closes it.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IPreparedQuery;

import java.util.Iterator;
import java.util.Map;

public final class ClosePreparedQuery extends AbstractOperation
{
	public static void main(String[] args)
	{
		System.exit(new ClosePreparedQuery().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args)	throws LocalizedException
	{
		String id = null;
		boolean all = false;
        for (Iterator itr = args.entrySet().iterator();itr.hasNext();)
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	String key = (String)entry.getKey();
        	String val = (String)entry.getValue();
			if (key.equalsIgnoreCase("id"))
			{
				id = val;
			}
			else if (key.equalsIgnoreCase("all"))
			{
				// -all takes no value and wins over -id, so when both are given the id is ignored.
				all = true;
			}
			else
			{
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code,"-" + key);			
			}
        }
        if (!(container.getConnection() instanceof IConnection))
        {
        	String code = "sdk.commandline.NIEConnectionRequired";
        	throw new LocalizedException(code);
        }
        IConnection cn = (IConnection)container.getConnection();
        if (all)
        {
        	// The container's "pquery" property is left as it is on this path.
        	long[] queries = cn.listPreparedQueries();
        	for (int i=0;i<queries.length;i++)
        	{
        		IPreparedQuery pq = cn.getPreparedQuery(queries[i]);
        		pq.close();
        	}
        }
        else
        {
        	IPreparedQuery pquery;
        	if (id != null)
        	{
        		long qid;
        		try
        		{
        			// A non-numeric id such as "abc" is reported as InvalidQueryID with the raw
        			// text, not as a NumberFormatException.
        			qid = Long.parseLong(id);
        		}
        		catch (NumberFormatException e)
        		{
        			String code = "sdk.commandline.InvalidQueryID";
        			throw new LocalizedException(code,id);
        		}
        		pquery = cn.getPreparedQuery(qid);
        	}
        	else
        	{
        		// Without -id or -all the container's current query is used, and if none is set
        		// the operation fails with NothingPrepared.
        		pquery = (IPreparedQuery)container.getProperty("pquery");
        		if (pquery == null)
        		{
                	String code = "sdk.commandline.NothingPrepared";
                	throw new LocalizedException(code);
        		}
        	}
    		pquery.close();
    		// Cleared after both the -id path and the default path, even when the id named a query
    		// other than the stored one.
    		container.setProperty("pquery",null);
        }
	}
}
