/*
 * Defines a SQL data source over a physical store by passing command-line options to the metadata
 * operations of the container's connection. Argument keys are lowercased before matching, so -Name
 * and -name are the same option, and any key starting with "prop:" goes into a properties map. The
 * mapping reader comes from the -rxm file. When there is no -rxm but -table is given, the reader
 * is built instead from that table's info in the physical store. A finally block closes whatever
 * reader was opened, including when parsing fails after -rxm.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.metadata.mapping.DeclRDBMapper;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sql.SQLTable;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DefineSQLDataSource extends AbstractOperation {
	
	/**
	 * Runs the operation standalone and passes the int returned by the inherited execute(String[])
	 * to System.exit as the exit status.
	 */
	public static void main(String[] args) {
		System.exit(new DefineSQLDataSource().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException {

		boolean overwrite = false;
		String name = null;
		String desc = null;
		Map properties = new HashMap();
		String ps = null;
		String table = null;
		Reader rxm = null;

		try {
		Iterator itr = args.entrySet().iterator();
		while (itr.hasNext()) {

			Map.Entry entry = (Map.Entry) itr.next();
			// Because the key is lowercased here, property names are stored lowercased too:
			// -prop:MaxRows becomes the entry "maxrows", after substring(5) strips the
			// five-character "prop:" prefix.
			String key = ((String) entry.getKey()).toLowerCase();
			String value = (String) entry.getValue();

			// The mere presence of -overwrite sets the flag, whatever value it carries.
			if (key.equals("overwrite"))
				overwrite = true;
			else if (key.equals("name"))
				name = value;
			else if (key.equals("description"))
				desc = value;
			else if (key.equals("ps"))
				ps = value;
			else if (key.equals("table"))
				table = value;
			else if (key.equals("rxm")) {
				String fileName = value;
				try {
					// The file is opened while arguments are still being parsed, so a later
					// unknown argument throws with the reader open; the finally block below closes
					// it.
					rxm = new FileReader(fileName);
				}
				catch (FileNotFoundException e) {
					String code = "sdk.FileNotFound";
					// The working directory is included because a relative file name is resolved
					// against user.dir.
					throw new LocalizedException(code, fileName, System.getProperty("user.dir"));
				}
			}
			else if (key.startsWith("prop:"))
				properties.put(key.substring(5), value);

			else {
				String code = "sdk.commandline.UnknownArgument";
				// The key is reported in its lowercased form with a dash, so -Foo appears as -foo.
				throw new LocalizedException(code, "-" + key);
			}
		}

		if (name == null) {
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-" + "name");
		}
		if (ps == null) {
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-" + "ps");
		}

		// Create a data source based on a physical store table/view

		IConnection cn = (IConnection) container.getConnection();
		IMetadataOperations md = cn.getMetadataOperations();

		// An explicit -rxm takes precedence over -table; with neither, rxm stays null and null is
		// passed to defineSQLDataSource.
		if ((rxm == null) && (table != null)) {
			SQLTable t = md.getSQLTableInfo(ObjectName.createName(ps), table);
			rxm = new StringReader(DeclRDBMapper.createSimpleRXM(t));
		}

		md.defineSQLDataSource(overwrite, ObjectName.createName(name), desc, properties, ObjectName.createName(ps), rxm);
		}
		finally {
		// The reader is closed only after defineSQLDataSource has finished, because that call reads
		// from it.
		if (rxm != null)
			try {
				rxm.close();
			}
			catch (IOException ignore) {
			}
		}
	}
}
