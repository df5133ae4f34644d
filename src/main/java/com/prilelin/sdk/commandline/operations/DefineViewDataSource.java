/*
 * Defines a view data source whose body is a query read from a file, through the metadata
 * operations of the container's connection. Some keys are matched exactly (overwrite, name,
 * description, prop:) and others ignoring case (query, language). The query language comes from
 * -language. Without -language, SQL is assumed only when the query file name ends in ".sql". A
 * connection that is not an IConnection is rejected before any metadata call.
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

public final class DefineViewDataSource extends AbstractOperation {
	
	public static void main(String[] args) {
		System.exit(new DefineViewDataSource().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException {

		boolean overwrite = false;
		String name = null;
		String desc = null;
		Map properties = new HashMap();
		String qfile = null;
		String query = null;
		String language = null;

		Iterator itr = args.entrySet().iterator();
		while (itr.hasNext()) {

			Map.Entry entry = (Map.Entry) itr.next();
			// Keys are not lowercased here, so property names keep their case: -prop:MaxRows is
			// stored as "MaxRows".
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();

			if (key.equals("overwrite"))
				overwrite = true;
			else if (key.equals("name"))
				name = val;
			else if (key.equals("description"))
				desc = val;
			else if (key.startsWith("prop:"))
				properties.put(key.substring(5), val);

			else if (key.equalsIgnoreCase("query")) {
				// The file is read at once with the inherited readFromFile, and its name is kept
				// in qfile for the extension check further down.
				qfile = val;
				query = readFromFile(qfile);
			}
			else if (key.equalsIgnoreCase("language"))
				language = val;

			else {
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-" + key);
			}
		}

		if (name == null) {
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-" + "name");
		}
		// A non-null query implies -query was given and so qfile is set; this check must stay
		// ahead of qfile.endsWith, which would fail on null.
		if (query == null) {
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-" + "query");
		}

		QueryLanguage lang;
		if (language == null) {
			// The test is case-sensitive: views.sql gives SQL, while views.SQL or views.txt
			// without -language gives a missing-argument error.
			if (!qfile.endsWith(".sql")) {
				String code = "sdk.commandline.MissingArgument";
				throw new LocalizedException(code, "-" + "language");
			}
			lang = QueryLanguage.SQL;
		}
		else
			lang = QueryLanguage.getEnumItem(language);

		if (!(container.getConnection() instanceof IConnection)) {
			String code = "sdk.commandline.NIEConnectionRequired";
			throw new LocalizedException(code);
		}
		IConnection cn = (IConnection) container.getConnection();
		IMetadataOperations md = cn.getMetadataOperations();

		md.defineViewDataSource(overwrite, ObjectName.createName(name), desc, properties, query, lang);
	}
}
