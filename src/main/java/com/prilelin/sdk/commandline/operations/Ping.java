/*
 * Checks that a server can be reached. The server comes from -server or, failing that, from the
 * container's "server" property, and is passed to ConnectionFactory.ping. Unlike most operations
 * here, it needs no open connection.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class Ping extends AbstractOperation
{
    /**
     * Standalone entry point; the exit status comes from the inherited string-array execute.
     */
    public static void main(String[] args)
    {
        System.exit(new Ping().execute(args));
    }
    
    @Override
    public void execute(IContainer container, final Map args)
        throws LocalizedException
    {
        String server     = null;
        boolean verbose = false;

        for(Iterator itr = args.entrySet().iterator(); itr.hasNext();)
        {
            Entry entry  = (Entry) itr.next();
            // The key is lowercased once, so plain equals does a case-insensitive match. -verbose
            // is accepted and recorded but not used further by this method.
            String key   = ((String) entry.getKey()).toLowerCase();
            String value = (String) entry.getValue();
            
            if (key.equals("server"))
            {
             	server = value;
            }
            else if (key.equals("verbose"))
            {
             	verbose  = true;
            }
            else
            {
                String code = "sdk.commandline.UnknownArgument";
                throw new LocalizedException(code, "-" + key);
            }
        }
        
        // An explicit -server argument takes precedence over the container's "server" property.
        if (server == null)
            server = (String) container.getProperty("server");
        if (server == null)
        {
            String code = "sdk.commandline.MissingArgument";
            throw new LocalizedException(code, "-server");
        }
        
        ConnectionFactory.ping(server);
        // The success line is printed only if ping returns normally.
        out.println("ping succeeded");
    }
}
