/*
 * Prints a table of the prepared queries held on an IConnection, showing each query's ID,
 * preparation time and user, followed by a total. The command takes no arguments. Query IDs come
 * from listPreparedQueries, and each one is looked up again to get its info map. A query the
 * server no longer recognises at lookup time is skipped and is not counted.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.StringUtil;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Command line client lists the prepared queries on the connection.
 */
public final class ListPreparedQueries extends AbstractOperation
{
    /**
     * Standalone entry point; the exit status comes from the inherited string-array execute.
     */
    public static void main(String[] args)
    {
        System.exit(new ListPreparedQueries().execute(args));
    }
    
    @Override
    public void execute(IContainer container, final Map args)
        throws LocalizedException
    {
        // Any argument at all is rejected: the first key found throws UnknownArgument naming it.
        for(Iterator itr = args.entrySet().iterator(); itr.hasNext();)
        {
            Entry entry    = (Entry) itr.next();
            String key     = (String) entry.getKey();
            String value   =  (String) entry.getValue();
            
            String code = "sdk.commandline.UnknownArgument";
            throw new LocalizedException(code, "-" + key);
        }
            
        if (container.getConnection() instanceof IConnection)
        {
            IConnection cn = (IConnection) container.getConnection();
            long[] queries = cn.listPreparedQueries();
            
            int count = 0;
            for (int i = 0; i < queries.length ; i ++)
            {
                Map info = null;
                
                // A query can disappear between the listing and this lookup. Only the
                // server.UnknownQuery key is treated that way and skipped; any other
                // LocalizedException is rethrown and ends the command.
                try
                {
                    info = cn.getPreparedQuery(queries[i]).getQueryInfo();
                }
                catch (LocalizedException e)
                {
                	String code = e.getMessageKey();
                	
                	if (code.equals("server.UnknownQuery"))
                	{
                		continue;
                	}
                	else
                	{
                		throw e;
                	}
                }
                
                // The header is printed lazily, when the first query is counted. If every listed
                // query vanished, no header appears and the total is 0. For example, three IDs
                // with one unknown give a total of 2.
                count += 1;
                if (count == 1)
                {
                    out.println();
                    out.println("ID      TIME PREPARED        USER");
                    out.println();
                }
                
                if (info == null)
                {
                    out.println("No info available for queryID = " + queries[i]);
                }
                else
                {
                    // The ID is padded to a width of 6 to fit the header's ID column.
                    out.print(StringUtil.padBack(String.valueOf(queries[i]), 6, " "));
                    out.print("  ");
                    
                    if (info.get("nie.statnames.timePrepared") != null)
                    {
                        // The value under timePrepared is printed through its own string form. An
                        // absent time or user still leaves the two-space separators, so the
                        // columns stay in place.
                        out.print(info.get("nie.statnames.timePrepared"));
                    }
                    
                    out.print("  ");
                    
                    if (info.get("nie.statnames.userid") != null)
                    {
                        out.print((String) info.get("nie.statnames.userid"));
                    }
                    out.println();
                }
            }
            
            out.println();
            out.println("Total Queries: " + count);
            out.println();
        }
        else
        {
            String code = "sdk.commandline.NIEConnectionRequired";
            throw new LocalizedException(code);
        }
    }
}
