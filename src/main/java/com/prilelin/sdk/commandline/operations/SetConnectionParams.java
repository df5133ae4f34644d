/*
 * Sets the connection parameters of a named physical store. The store name comes from -ps, and
 * every -cn:<name> argument adds one name/value pair to a map. That map is passed to the store's
 * definition, fetched through the metadata operations.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IDefinition;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.nie.IPhysicalStoreDefinition;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Command line application that specifies the connection parameters for a PhysicalStore.
 */
public final class SetConnectionParams extends AbstractOperation
{
    /**
     * Standalone entry point; the exit status comes from the inherited string-array execute.
     */
    public static void main(String[] args)
    {
        System.exit(new SetConnectionParams().execute(args));
    }
    
    @Override
    public void execute(IContainer container, final Map args)
        throws LocalizedException
    {
        String   ps = null;
        Map cnparams = new HashMap();
        
        for(Iterator itr = args.entrySet().iterator(); itr.hasNext();)
        {
            Entry entry = (Entry) itr.next();
            // Keys are lowercased for matching; cn: names keep their case, so -cn:UserName=x
            // reaches the store as "UserName" with value "x".
            String key  = ((String) entry.getKey()).toLowerCase();
            String value  = (String) entry.getValue();
            
            if (key.equals("ps"))
            {
            	ps = value;
            }
            else if (key.startsWith("cn:"))
            {
            	// substring(3) drops the "cn:" prefix. With no -cn: arguments, an empty map is
            	// still passed.
            	cnparams.put(((String) entry.getKey()).substring(3), value);
            }
            else
            {
                String code = "sdk.commandline.UnknownArgument";
                throw new LocalizedException(code, "-" + key);
            }
        }
        
        // -ps is the only required argument; the map of -cn: parameters may be empty.
        if (ps == null)
        {
            String code = "sdk.commandline.MissingArgument";
            throw new LocalizedException(code, "-ps");
        }
        
        IConnection cn = (IConnection) container.getConnection();
        IMetadataOperations md = cn.getMetadataOperations();
        // The definition found for the name must be a physical store. Any other kind of definition
        // is refused with PhysicalStoreExpected, naming the given store.
        IDefinition def = md.getDefinition(ObjectName.createName(ps));
        
        if (def instanceof IPhysicalStoreDefinition)
        {
            ((IPhysicalStoreDefinition) def).setConnectionParams(cnparams);
        }
        else
        {
            String code = "metadata.PhysicalStoreExpected";
            throw new LocalizedException(code, ps);
        }
    }
}
