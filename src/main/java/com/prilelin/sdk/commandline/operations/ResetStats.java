/*
 * Resets the statistics of an IConnection through resetStats. The command takes no arguments, and
 * any argument given is rejected as unknown.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class ResetStats extends AbstractOperation
{
    /**
     * Standalone entry point; the exit status comes from the inherited string-array execute.
     */
    public static void main(String[] args)
    {
        System.exit(new ResetStats().execute(args));
    }
    
    @Override
    public void execute(IContainer container, final Map args)
        throws LocalizedException
    {
        // The first key found throws UnknownArgument, so the reset runs only when no arguments are
        // given.
        for(Iterator itr = args.entrySet().iterator(); itr.hasNext();)
        {
            Entry entry    = (Entry) itr.next();
            String key     = (String) entry.getKey();
            String value   = (String) entry.getValue();
            
            String code = "sdk.commandline.UnknownArgument";
            throw new LocalizedException(code, "-" + key);
        }
            
        // Any connection that is not an IConnection is refused with NIEConnectionRequired.
        if (container.getConnection() instanceof IConnection)
        {
            IConnection cn = (IConnection) container.getConnection();
            cn.resetStats();
        }
        else
        {
            String code = "sdk.commandline.NIEConnectionRequired";
            throw new LocalizedException(code);
        }
    }
}
