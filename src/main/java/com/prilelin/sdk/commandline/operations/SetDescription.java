/*
 * Sets the description of the repository object named by -name. The object's definition is fetched
 * through the metadata operations of the container's IConnection.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IDefinition;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class SetDescription extends AbstractOperation
{
    /**
     * Standalone entry point; the exit status comes from the inherited string-array execute.
     */
    public static void main(String[] args)
    {
        System.exit(new SetDescription().execute(args));
    }
    
    @Override
    public void execute(IContainer container, final Map args)
        throws LocalizedException
    {
        String   name = null;
        String   desc = null;

        for(Iterator itr = args.entrySet().iterator(); itr.hasNext();)
        {
            Entry entry = (Entry) itr.next();
            // Keys are lowercased before matching, so -Description and -description are treated
            // the same.
            String key  = ((String) entry.getKey()).toLowerCase();
            String value  = (String) entry.getValue();
            
            if (key.equals("name"))
            {
             	name = value;
            }
            else if (key.equals("description"))
            {
             	desc = value;
            }
            else
            {
                String code = "sdk.commandline.UnknownArgument";
                throw new LocalizedException(code, "-" + key);
            }
        }
        
        // Only -name is required.
        if (name == null)
        {
            String code = "sdk.commandline.MissingArgument";
            throw new LocalizedException(code, "-name");
        }
        
        IConnection cn = (IConnection) container.getConnection();
        IMetadataOperations md = cn.getMetadataOperations();
        IDefinition def = md.getDefinition(ObjectName.createName(name));
        // Without -description, desc is still null here and is passed to setDescription as is.
        def.setDescription(desc);
    }
}
