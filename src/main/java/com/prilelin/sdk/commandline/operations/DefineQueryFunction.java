/*
 * Defines or replaces a query function in the metadata repository from query text read out of a
 * file. The -query path is read at parse time and is also kept, so that its extension can supply
 * the language when -language is absent. Once name and query are present and the language is
 * settled, the connection must be an IConnection before defineQueryFunction is called.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.QueryLanguage;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DefineQueryFunction extends AbstractOperation
{
	public static void main(String[] args)
	{
		System.exit(new DefineQueryFunction().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException
	{
		boolean overwrite = false;
		String name = null;
		String desc = null;
		Map properties = new HashMap();
		String qfile = null;
		String query = null;
		String language = null;
        for (Iterator itr = args.entrySet().iterator();itr.hasNext();)
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	String key = (String)entry.getKey();
        	String val = (String)entry.getValue();
			// Unlike -query and -language, these keys and the prop: prefix are matched
			// case-sensitively, and prop: names keep their case.
			if (key.equals("overwrite"))
			{
				overwrite = true;
			}
			else if (key.equals("name"))
			{
				name = val;
			}
			else if (key.equals("description"))
			{
				desc = val;
			}
			else if (key.startsWith("prop:"))
			{
				properties.put(key.substring(5),val);
			}
			else if (key.equalsIgnoreCase("query"))
			{
				qfile = val;
				// The path is kept in qfile as well as read, because the language fallback below
				// tests its extension.
				query = readFromFile(qfile);
			}
			else if (key.equalsIgnoreCase("language"))
			{
				language = val;
			}
			else
			{
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code,"-" + key);			
			}
        }
		if (name == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code,"-name");			
		}
		if (query == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code,"-query");			
		}
		QueryLanguage lang;
		if (language == null)
		{
			// qfile is set here, because a non-null query means the -query branch ran. The test is
			// case-sensitive, so report.sql gives SQL, while report.SQL or report.txt fails with a
			// missing -language.
			if (qfile.endsWith(".sql"))
				lang = QueryLanguage.SQL;
			else
			{
				String code = "sdk.commandline.MissingArgument";
				throw new LocalizedException(code,"-language");		
			}
		}
		else
		{
			// An explicit -language overrides the extension, so a .sql file can still be defined
			// in another language.
			lang = QueryLanguage.getEnumItem(language);
		}
        if (!(container.getConnection() instanceof IConnection))
        {
        	String code = "sdk.commandline.NIEConnectionRequired";
        	throw new LocalizedException(code);
        }
        IConnection cn = (IConnection)container.getConnection();
		IMetadataOperations md = cn.getMetadataOperations();
		md.defineQueryFunction(overwrite,ObjectName.createName(name),desc,properties,query,lang);
	}
}
