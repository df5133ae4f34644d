/*
 * Prints the signature of a prepared query and, when the signature has one, its schema. The query
 * comes from the first available of three sources: a numeric -id naming an existing prepared
 * query, a -query file prepared on the spot with a language and a transform, or a pquery property
 * already stored in the container. Only a query prepared from a file is closed afterwards, in the
 * finally block, because this operation created it.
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
import com.prilelin.sdk.nie.ISignature;

import java.io.Reader;
import java.util.Iterator;
import java.util.Map;

public final class GetSignature extends AbstractOperation
{
	public static void main(String[] args)
	{
		System.exit(new GetSignature().execute(args));
	}

	public void execute(IContainer container, Map args) throws LocalizedException
	{
		// Validate options
		
		String id = null;
		String qfile = null;
		String query = null;
		String language = null;
		String transform = null;
		
		Iterator itr = args.entrySet().iterator();
		
		while (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
		
			if (key.equalsIgnoreCase("id"))
			{				
				id = val;
			}
			else if (key.equalsIgnoreCase("query"))
			{
				qfile = val;
				// The file is read while arguments are parsed, so reading happens before the
				// connection check, even when that check later fails.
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
			else
			{
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-" + key);
			}
		}
		
		// Check connection
		
		if (!(container.getConnection() instanceof IConnection))
		{
			String code = "sdk.commandline.NIEConnectionRequired";
			throw new LocalizedException(code);
		}
		IConnection cn = (IConnection) container.getConnection();
		
		IPreparedQuery pquery;

		// When -id and -query are both given, -id wins and the file text is ignored; the finally
		// block then leaves pquery open.
		if (id != null)
		{
			// Parse ID
			
			long qid;
			
			try
			{
				// A non-numeric id such as 12a is reported as InvalidQueryID rather than escaping
				// as NumberFormatException.
				qid = Long.parseLong(id);
			}
			catch (NumberFormatException e)
			{
				String code = "sdk.commandline.InvalidQueryID";
				throw new LocalizedException(code, id);
			}
			
			pquery = cn.getPreparedQuery(qid);
		}
		else if (query != null)
		{
			// Create an ad hoc query
					
			QueryLanguage lang;
			if (language == null)
			{
				// Without -language, only a .sql suffix is accepted, and the check is
				// case-sensitive: q.sql becomes SQL, while q.SQL or q.txt raise MissingArgument
				// for -language.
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
			
			Transform tr;
			// Leaving out -transform means Transform.NONE.
			if (transform == null)
				tr = Transform.NONE;
			else
				tr = Transform.getEnumItem(transform);
			
			QueryInfo queryInfo = new QueryInfo(query, lang);
			pquery = cn.prepareQuery(queryInfo, tr);
		}
		else
		{
			// Try to get a prepared query from environment
			
			pquery = (IPreparedQuery) container.getProperty("pquery");
			
			if (pquery == null)
			{
				String code = "sdk.commandline.NothingPrepared";
				throw new LocalizedException(code);
			}
		}
	
		// Request a signature
		
		try
		{
		ISignature sig = pquery.getSignature();
		Reader schema = sig.getSchema();
		
		out.println();
		out.println(sig.toString());
		
		if (schema != null)
		{
			out.println();
			writeToStandardOut(schema);
		}
		
		out.println();
		}
		finally
		{
			// Closes only a query prepared here from a file; a query fetched by id or taken from
			// the container property is left open.
			if (id == null && query != null)
				pquery.close();
		}
	}
}
