/*
 * Prepares a query read from a file, or a named function, on an IConnection, with an optional
 * result transform. The new prepared query replaces any earlier one stored in the container's
 * "pquery" property. The class has no main, so it runs only through a container that holds that
 * property across commands.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.common.Transform;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IPreparedQuery;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Command Line client prepares a query or function and keeps it in the
 * container's "pquery" property, closing any previously prepared one.
 */
public final class Prepare extends AbstractOperation
{
    /**
     * When both -query and -function are given, the query wins and the function name is ignored.
     */
    @Override
    public void execute(IContainer container, final Map args)
        throws LocalizedException
    {
        String qfile    = null;
        String query    = null;
        String language = null;
        String function = null;
        String transform = null;
       
        for(Iterator itr = args.entrySet().iterator(); itr.hasNext();)
        {
            Entry entry = (Entry) itr.next();
            String key  = (String) entry.getKey();
            String val  = (String) entry.getValue();
            
            if (key.equalsIgnoreCase("query"))
            {
            	qfile = val;
            	// The query file is read while the arguments are parsed, so an unreadable file
            	// fails before any connection check.
            	query = readFromFile(qfile);
            }
            else if (key.equalsIgnoreCase("language"))
            {
            	language = val;
            }
            else if (key.equalsIgnoreCase("function"))
            {
            	function = val;
            }
            else if (key.equalsIgnoreCase("transform"))
            {
            	transform = val;
            }
            else
            {
                String code = "sdk.commandline.UnknownArgument";
                throw new LocalizedException(code, "-" + key);
            }
        }
        
        // Having neither a query nor a function is reported as a missing -query.
        if (query == null && function == null)
        {
        	String code = "sdk.commandline.MissingArgument";
            throw new LocalizedException(code, "-query");
        }
        
        Transform tr;
        
        // With no -transform given, Transform.NONE is used.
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
            IPreparedQuery pquery = (IPreparedQuery) container.getProperty("pquery");
            
            // The old prepared query is closed and the property cleared before the new one is
            // prepared. If preparing then fails, the property is left null rather than pointing at
            // a closed query. Errors from close are swallowed so that they cannot block the
            // replacement.
            if (pquery != null)
            {
            	try
            	{
            		if (pquery != null)
            		{
            	       pquery.close();
            		}
            	}
            	catch (LocalizedException e)
            	{
            	}
                pquery = null;
                container.setProperty("pquery", null);
            }
            
            if (query == null)
            {
            	pquery = cn.prepareFunction(ObjectName.createName(function), tr);
            }
            else
            {
                QueryLanguage lang;
                
                if (language == null)
                {
                    // The language can be inferred only from a file name ending in lowercase
                    // ".sql"; for example, "q.sql" gives SQL, while "q.txt" without -language
                    // throws MissingArgument for -language.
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
                
            	QueryInfo queryInfo = new QueryInfo(query, lang);
                pquery = cn.prepareQuery(queryInfo, tr);
            }

            // The container keeps ownership of the prepared query; a later Prepare closes it.
            container.setProperty("pquery", pquery);
        }
        else
        {
            String code = "sdk.commandline.NIEConnectionRequired";
            throw new LocalizedException(code);
        }
    }
}
