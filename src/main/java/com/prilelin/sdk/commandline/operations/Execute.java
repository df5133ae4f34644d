/*
 * Runs the query stored earlier in the container under "pquery" and prints its results as text to
 * standard output, framed by blank lines. It takes no arguments, and unlike the other operations
 * it has no main method of its own.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IPreparedQuery;
import com.prilelin.sdk.nie.TextResultStream;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class Execute extends AbstractOperation {

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException {

		Iterator itr = args.entrySet().iterator();
		// An if is enough here, because any entry at all is an error and only the first one is
		// reported.
		if (itr.hasNext()) {

			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();

			{
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-" + key);
			}
		}

		IPreparedQuery pquery = (IPreparedQuery) container.getProperty("pquery");
		if (pquery == null) {
			// Raised when the container holds no "pquery" property.
			String code = "sdk.commandline.NothingPrepared";
			throw new LocalizedException(code);
		}

		TextResultStream results = pquery.executeToTextStream();

		out.println();
		writeToStandardOut(results);
		out.println();

		// A failure to close is ignored because the results have already been written.
		try {
			results.close();
		}
		catch (IOException ignore) {
		}
	}
}
