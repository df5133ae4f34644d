/*
 * Sets one configuration parameter on the container's connection from the -param and -value
 * arguments.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.IConnectionBase;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class SetConfigParam extends AbstractOperation
{
    /**
     * Standalone entry point; the exit status comes from the inherited string-array execute.
     */
    public static void main(String[] args)
    {
        System.exit(new SetConfigParam().execute(args));
    }

    @Override
    public void execute(IContainer container, final Map args)
        throws LocalizedException
    {
        String param = null;
        String val   = null;
        
        for(Iterator itr = args.entrySet().iterator(); itr.hasNext();)
        {
            Entry entry = (Entry) itr.next();
            // Keys are lowercased before matching; values keep their case.
            String key  = ((String) entry.getKey()).toLowerCase();
            String value  = (String) entry.getValue();
            
            if (key.equals("param"))
            {
             	param = value;
            }
            else if (key.equals("value"))
            {
             	val = value;
            }
            else
            {
                String code = "sdk.commandline.UnknownArgument";
                throw new LocalizedException(code, "-" + key);
            }
        }
        
        // Both arguments are required, and -param is checked first. When both are missing, the
        // error names -param.
        if (param == null)
        {
            String code = "sdk.commandline.MissingArgument";
            throw new LocalizedException(code, "-param");
        }
        
        if (val == null)
        {
            String code = "sdk.commandline.MissingArgument";
            throw new LocalizedException(code, "-value");
        }
            
        // Unlike most operations here, this one works on any IConnectionBase, with no IConnection
        // check.
        IConnectionBase cn = container.getConnection();
        cn.setConfigParam(param, val);
    }
}
