/*
 * Copies one metadata repository object to a new name through the connection's metadata
 * operations. Both names are taken from -src and -target and checked for presence before the
 * connection type is checked. Only after that are they turned into ObjectName values for the copy.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.util.Iterator;
import java.util.Map;

public final class CopyMetadataObject extends AbstractOperation
{
	public static void main(String[] args)
	{
		System.exit(new CopyMetadataObject().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException
	{
		String src = null;
		String target = null;
        for (Iterator itr = args.entrySet().iterator();itr.hasNext();)
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	String key = (String)entry.getKey();
        	String value = (String)entry.getValue();
			// Keys match in any letter case. An unknown key aborts before later entries are read,
			// so the error names the first bad key the map yields.
			if (key.equalsIgnoreCase("src"))
			{
				src = value;
			}
			else if (key.equalsIgnoreCase("target"))
			{
				target = value;
			}
			else
			{
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code,"-" + key);			
			}
        }
		// -src is checked before -target, so when both are missing only -src is reported.
		if (src == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code,"-src");			
		}
		if (target == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code,"-target");			
		}
        // Checked after the arguments, so a bad command line is reported even when the connection
        // is of another kind.
        if (!(container.getConnection() instanceof IConnection))
        {
        	String code = "sdk.commandline.NIEConnectionRequired";
        	throw new LocalizedException(code);
        }
		IConnection cn = (IConnection)container.getConnection();
		IMetadataOperations md = cn.getMetadataOperations();
		md.copy(ObjectName.createName(src),ObjectName.createName(target));
	}
}
