package com.prilelin.shredder.writers;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.ccs.BaseConnection;
import com.prilelin.sql.SQLTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A writer that bulk inserts the flushed rows.
 */
public final class BulkInsertTupleWriter extends AbstractBulkTupleWriter {
    BaseConnection conx = null;
    BaseConnection.Statement load = null;
    
	/**
	 * Creates a writer to bulk insert rows into the given directory.
	 * @param conx The connection to the database.
	 * @param owner The owner of the database type.
	 * @param path The directory where the temporary files with bulk rows is created.
	 */
	public BulkInsertTupleWriter(BaseConnection conx, String owner, String path, int batchSize, int maxErrors) {
		super(owner, path, batchSize, maxErrors, TAB_DEL);
		this.conx = conx;
	}
    
    public String getWriterEncoding() {
    	return "UTF-16LE";
    }

    public String getFormatedDateTime(String value) throws Exception {
    	return null;
    }
    
    public String formatEmptyStringTuple() {
    	return "\0";
    }
	
	public void addBOM(FileOutputStream writer) throws IOException {
		writer.write(0xFF & 0xff);
		writer.write(0xFE & 0xff);
	}
		
	/**
	 * Stops an in-flight load; errors from cancelling are ignored.
	 */
	public void cancel() {
		if (load != null) {
			try {
				load.cancel();
			}
			catch (Exception ex) {
				// ignore errors on cancel
			}
		}
	}
	
	/**
	 * load is kept in a field so cancel() can reach the running statement, and it is closed
	 * whether or not execution succeeds.
	 */
	protected void bulkLoadTable(SQLTable table, File file) throws LocalizedException {
		try {
			String command = generateBulkInsertCommand(table.getName(), file.getAbsolutePath());
			trace.trace("BULK INSERT exec", command);
			load = conx.executeStatement(command);
		}
		finally {
			if (load != null)
				load.close();
		}
	}

	// doubles the given quote so the text stays inside its quoted part
	private static String escapeQuote(String text, String quote) {
		if (text == null) return text;
		return text.replace(quote, quote + quote);
	}

	private String generateBulkInsertCommand(String tableName, String filename) {
        StringBuffer command = new StringBuffer();
        // The owner is bracketed with ] doubled, the table name is double-quoted with " doubled,
        // and the file path is single-quoted with ' doubled, so none of these characters can end
        // the identifier or literal early.
        command.append("BULK INSERT [");
        command.append(escapeQuote(owner, "]"));
        command.append("].");
        command.append("\"");
        command.append(escapeQuote(tableName, "\""));
        command.append("\"");
        command.append(" FROM '"); 
        command.append(escapeQuote(filename, "'"));
        command.append("' WITH ( ");
        if (batchSize > 0) {
            command.append(" BATCHSIZE = ");
            command.append(batchSize);
            command.append(", ");
        }
        command.append(" MAXERRORS = ");
        command.append(maxErrors);
        command.append(", ");
        command.append(" CODEPAGE = '");
        command.append(format.codePage);
        command.append("', ");
        command.append(" DATAFILETYPE = '");
        // widechar matches the UTF-16LE data and byte order mark written by this class.
        command.append("widechar");
        command.append("', ");
        command.append(" FIELDTERMINATOR = '");
        command.append(escapeTerminator(format.fieldTerminator));
        command.append("', ");
        command.append(" ROWTERMINATOR = '");
        // BULK INSERT reads a ROWTERMINATOR of \n as \r\n, so the CRLF rows from writeTuple are
        // declared as \n.
        if (format.rowTerminator.equals("\r\n")) {
            command.append("\\n");
        }
        else {
            command.append(escapeTerminator(format.rowTerminator));
        }
        command.append("', ");
        command.append(" TABLOCK");
        command.append(")");
        return command.toString();
    }
		
}
