/*
 * Fetches the schema of the data source named by -ds and writes it either to standard output or to
 * the file named by -file. Both keys are matched ignoring case, and -ds is required. The
 * connection must be an IConnection, and the definition returned by its metadata operations must
 * be an IDataSourceDefinition. The schema comes back as a Reader, which is handed to the inherited
 * writing helpers.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IDataSourceDefinition;
import com.prilelin.sdk.nie.IDefinition;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.io.Reader;
import java.util.Iterator;
import java.util.Map;

public final class GetDataSourceSchema extends AbstractOperation {
	
	public static void main(String[] args) {
		System.exit(new GetDataSourceSchema().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException {

		String ds = null;
		String file = null;

		Iterator itr = args.entrySet().iterator();
		while (itr.hasNext()) {

			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();

			// Since matching ignores case, if both "ds" and "DS" are present, the one iterated
			// last sets the value.
			if (key.equalsIgnoreCase("ds"))
				ds = value;

			else if (key.equalsIgnoreCase("file"))
				file = value;

			else {
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-" + key);
			}
		}

		if (ds == null) {
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-" + "ds");
		}

		if (!(container.getConnection() instanceof IConnection)) {
			String code = "sdk.commandline.NIEConnectionRequired";
			throw new LocalizedException(code);
		}
		IConnection cn = (IConnection) container.getConnection();
		IMetadataOperations md = cn.getMetadataOperations();

		IDefinition def = md.getDefinition(ObjectName.createName(ds));
		// instanceof is false for null, so a null definition gives the same DataSourceExpected
		// error as a definition of another kind.
		if (!(def instanceof IDataSourceDefinition)) {
			String code = "metadata.DataSourceExpected";
			throw new LocalizedException(code, ds);
		}

		Reader schema = ((IDataSourceDefinition) def).getSchema();

		// Only standard output gets the surrounding blank lines; with -file the schema text is
		// written to the file as is.
		if (file == null) {
			out.println();
			writeToStandardOut(schema);
			out.println();
		}
		else
			writeToFile(schema, file);
	}
}
