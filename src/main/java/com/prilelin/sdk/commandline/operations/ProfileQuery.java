/*
 * Profiles one query on an IConnection and prints its prepare time, timings per run, averages and
 * sizes. The query is prepared once, then executed -runs times as a text stream, which is read
 * chunk by chunk and timed to the first chunk and to the last. After that it is executed once more
 * as a binary stream to measure the binary size. The prepared query is closed in a finally block,
 * so it is released on every path once preparation has succeeded.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.common.Transform;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IPreparedQuery;
import com.prilelin.sdk.nie.TextResultStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Command Line profiles a query to measure the time required to retrieve data and the size
 * of the data returned to the client.
 */
public final class ProfileQuery extends AbstractOperation
{
    /**
     * Column titles for the per-run table; each row built in execute has the same three cells.
     */
    private static String[] MEASUREMENTS_HEADER = 
    {
        "RUN", "TIME TO FIRST", "TIME TO LAST"
    };
    
    /**
     * One alignment code per header column, handed to printTable together with the header.
     */
    private static int[] MEASUREMENTS_ALIGNMENT = 
    {
        2, 2, 2,
    };
    
    public static void main(String[] args)
    {
        System.exit(new ProfileQuery().execute(args));
    }
    
    @Override
    public void execute(IContainer container, final Map args)
        throws LocalizedException
    {
        String qfile    = null;
        String query    = null;
        String language = null;
        String transform = null;
        // The run count defaults to 10. A -runs value that is not an integer is reported under the
        // key "NumberFormatException" with the bad text.
        int    runs       = 10;
        
        for(Iterator itr = args.entrySet().iterator(); itr.hasNext();)
        {
            Entry entry = (Entry) itr.next();
            String key  = (String) entry.getKey();
            String val  = (String) entry.getValue();
            
            if (key.equalsIgnoreCase("query"))
            {
            	qfile = val;
            	query = readFromFile(qfile);
            }
            else if (key.equalsIgnoreCase("language"))
            {
            	language = val;
            }
            else if (key.equalsIgnoreCase("transform"))
            {
            	transform = val;
            }
            else if (key.equalsIgnoreCase("runs"))
            {
            	try
            	{
            		runs = Integer.parseInt(val);
            	}
            	catch (NumberFormatException e)
            	{
            		String code = "NumberFormatException";
            		throw new LocalizedException(code, val);
            	}
            }
            else
            {
                String code = "sdk.commandline.UnknownArgument";
                throw new LocalizedException(code, "-" + key);
            }
        }
        
        if (query == null)
        {
        	String code = "sdk.commandline.MissingArgument";
            throw new LocalizedException(code, "-query");
        }
        
        Transform tr;
        
        if (transform == null)
        {
        	tr = Transform.NONE;
        }
        else
        {
        	tr = Transform.getEnumItem(transform);
        }

        if (container.getConnection() instanceof IConnection)
        {
            IConnection cn = (IConnection) container.getConnection();
            
            QueryLanguage lang;
            
            // As in Prepare, only a query file ending in ".sql" lets -language be left out.
            if (language == null)
            {
                if (qfile.endsWith(".sql"))
                {
                    lang = QueryLanguage.SQL;
                }
                else
                {
                    String code = "sdk.commandline.MissingArgument";
                    throw new LocalizedException(code, "-language");
                }
            }
            else
            {
                lang = QueryLanguage.getEnumItem(language);
            }
            
	        IPreparedQuery pquery;

	        // The prepare time covers building the QueryInfo and the prepareQuery call.
	        long t1 = System.currentTimeMillis();
	
        	QueryInfo queryInfo = new QueryInfo(query, lang);
	        pquery = cn.prepareQuery(queryInfo, tr);

	        // The try opens only after prepareQuery returns, so a failed prepare leaves nothing to
	        // close.
	        try
	        {
	        long t2 = System.currentTimeMillis();

	        long timeToPrepare = t2 - t1;

	        long timeToFirst[] = new long[runs];
	        long timeToLast[] = new long[runs];
	        int sizeOfFirst = 0;
	        int totalSize = 0;
	        
	        for (int i = 0; i < runs ; i ++)
	        {
	            TextResultStream res = null;
	            try
	            {
	                t1 = System.currentTimeMillis();
	                
                    // timeToFirst runs from the start of execution to the first chunk, and
                    // timeToLast runs from the same start until the stream is closed. Both are
                    // stored per run.
                    res = pquery.executeToTextStream();
		            String chunk = res.readChunk();
		      
		            t2 = System.currentTimeMillis();
	                
		            timeToFirst[i] = t2 - t1;
		            
		            // Sizes are counted on the first run only, on the assumption that later runs
		            // return the same data. sizeOfFirst is 0 when there is no chunk at all.
		            if (i == 0)
		            {
		                sizeOfFirst = chunk == null ? 0 : chunk.length();
		            }
		            
		            while (chunk != null)
		            {
		                if (i == 0)
		                {
		                    totalSize += chunk.length();
		                }
		                
		                chunk = res.readChunk();
		            }
		            
		            res.close();
		            
		            t2 = System.currentTimeMillis();
		            
		            timeToLast[i] = t2 - t1;
	            }
	            catch (IOException e)
	            {
	                // An I/O error closes the stream quietly, prints the message and returns
	                // without a summary. The outer finally still closes the prepared query.
	                if (res != null)
	                {
	                    try
	                    {
	                        res.close();
	                    }
	                    catch (Exception ignored)
	                    {
	                    }
	                }
	                out.println();
	                out.println(e.getMessage());
	                out.println();
	                return;
	            }
	        }	        
	        
	        long binTimeToLast = 0;
	        int binTotalSize = 0;
	        // The binary stream is read in 1024-byte blocks. Only the total of the read counts
	        // matters, so a short read does no harm.
	        byte buf[] = new byte[1024];
	        t1 = System.currentTimeMillis();	        

            InputStream bin = pquery.executeToBinaryStream();
            
            // The binary pass runs once and is closed in its own finally; an error here also ends
            // the command without a summary.
            try
            {
            	int count = bin.read(buf);
	        
                while (count != -1)
                {
                	binTotalSize += count;
                	count = bin.read(buf);
                }
            }
            catch (IOException e)
            {
                out.println();
                out.println(e.getMessage());
                out.println();
                return;
            }
            finally
            {
                try
                {
                    bin.close();
                }
                catch (IOException ignored)
                {
                }
            }

	        t2 = System.currentTimeMillis();
	        binTimeToLast = t2 - t1;
	        
	        long avgTimeToFirst = 0;
	        long avgTimeToLast = 0;
	        String[][] table = new String[runs][];
	        
	        // the first run is left out of the averages
	        for (int run = 0; run < runs ; run ++)
	        {
	            // Run 1 is kept in the table but left out of the averages, so warm-up cost does
	            // not skew them. With 10 runs, runs 2 to 10 are summed and divided by 9. With a
	            // single run, the averages stay 0.
	            if (run != 0)
	            {
	                avgTimeToFirst += timeToFirst[run];
	                avgTimeToLast += timeToLast[run];
	            }
	            
	            String[] row = new String[3];
	            
	            row[0] = String.valueOf(run + 1);
	            row[1] = String.valueOf(timeToFirst[run]);
	            row[2] = String.valueOf(timeToLast[run]);
	            
	            table[run] = row;
	        }
	        
	        if (runs > 1)
	        {
	            avgTimeToFirst /= runs - 1;
	            avgTimeToLast /= runs - 1;
	        }
	        // The compression figure is 100 minus the binary-to-text size ratio as a percentage,
	        // truncated to an int. For example, 300 bytes against 1000 chars gives 0.3, so the
	        // result is 70%.
	        float ratio = (float) binTotalSize / (float) totalSize;
	        int   compression = 100 - (int)(ratio * 100);
	        
	        out.println();
	        out.println("Time To Prepare:        " + timeToPrepare + " ms");
	        out.println("Average Time To First:  " + avgTimeToFirst + " ms");
	        out.println("Size Of First:          " + sizeOfFirst + " chars");
	        out.println("Average Time To Last:   " + avgTimeToLast + " ms");
	        out.println("Total Binary Size:      " + binTotalSize + " bytes");
	        out.println("Total Text Size:        " + totalSize + " chars");
	        out.println("Compression Factor:     " + compression + "%");
	        out.println();
	        
	        printTable(MEASUREMENTS_HEADER, MEASUREMENTS_ALIGNMENT, table);
	        out.println();
	        }
	        finally
	        {
	            pquery.close();
	        }
        }
        else
        {
            String code = "sdk.commandline.NIEConnectionRequired";
            throw new LocalizedException(code);
        }
     }
}
