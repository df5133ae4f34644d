/*
 * Runs a query on a remote server through the SDK and replays the binary result into the host as
 * tables, rows and typed values. executeQuery opens a fresh connection from the stored connection
 * parameters and prepares the query, then calls executeQueryParams. executeQueryParams binds the
 * parameters, executes the query to a binary stream and hands that stream to marshalResults.
 * marshalResults reads one token at a time and drives startElement and endElement, which share
 * resultStreamState to decide whether an element is a table, a row or a column. executeQueryParams
 * needs the prepared query left by an earlier executeQuery.
 */
package com.prilelin.nap.adapters.n2n;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.UTF8;
import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.ParamDefinition;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.nap.IAdapterConnection;
import com.prilelin.nap.NAPMetadata;
import com.prilelin.nap.host.CancelledException;
import com.prilelin.nap.host.IAdapterHost;
import com.prilelin.nap.host.INimble2NimbleHost;
import com.prilelin.nap.query.PQParam;
import com.prilelin.nap.query.ParsedQuery;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IPreparedQuery;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class Nimble2NimbleAdapterConnection implements IAdapterConnection {

	/**
	 * These are nesting levels of the result stream; startElement and endElement move
	 * resultStreamState between them.
	 */
	private static final int STATE_initial = 0;
	private static final int STATE_table = 1;
	private static final int STATE_row = 2;
	private static final int STATE_column = 3;
	
    private INimble2NimbleHost adapterHost;
    private IPreparedQuery preparedQuery;
    private IConnection connection;
    /**
     * Maps the Short ids read from dictionary entries to their term strings.
     */
    private final HashMap dictionary = new HashMap();
    private Map connectionParams;
    
    /**
     * Holds the current nesting level; it is reset to STATE_initial when the stream ends or an
     * IOException occurs.
     */
    private int resultStreamState = STATE_initial;
    
    public Nimble2NimbleAdapterConnection(IAdapterHost host, Map connectionParams) {
        // The cast throws ClassCastException unless the host is an INimble2NimbleHost.
        this.adapterHost = (INimble2NimbleHost)host;
        this.adapterHost.bypassSchema();
        this.connectionParams = connectionParams;
    }

    public ParamDefinition[] getSetupParams() throws LocalizedException {
    	throw new UnsupportedOperationException();
    }

    public NAPMetadata getMetadata(java.util.Map setupParams) throws LocalizedException {
    	throw new UnsupportedOperationException();
    }

 
    
    /**
     * Reads tokens until the stream returns -1; each token byte decides which payload follows it,
     * so an unknown token consumes only its own byte.
     */
    public void marshalResults(InputStreamEx resultStream) {
        int token;
        try {
	        for ( ; ; ) {
	            token = resultStream.read();
	            switch (token) {
                case -1: // done
                    resultStreamState = STATE_initial;
                    return;
	            case 1: // dictionary entry
	                // A dictionary entry is a short id followed by a UTF-8 string.
	                Short id = new Short(resultStream.readShort());
	                char[] term = UTF8.readString(resultStream);
	                dictionary.put(id, new String(term));
	                break;
	            case 3: // start element
	                // The id must still be read so that the next read starts at the following
	                // token.
	                resultStream.readShort(); // element id is not used
	            	startElement();
	                break;
	            case 4: // end element
	            	endElement();
	                break;
	            case 9: // null value
	            	adapterHost.addNull();
	                break;
	            case 10: // value is true
	            	adapterHost.addBoolean(true);
	                break;
	            case 11: // value is false
	            	adapterHost.addBoolean(false);
	                break;
	            case 12: // integer value as byte
	            	// The byte and short forms are widened to int, so the host sees a single
	            	// integer type.
	            	adapterHost.addInteger(resultStream.readByte());
	                break;
	            case 13: // integer value as short
	            	adapterHost.addInteger(resultStream.readShort());
	                break;
	            case 14: // integer value
	            	adapterHost.addInteger(resultStream.readInt());
	                break;
	            case 16: // float value
	            	adapterHost.addFloat(resultStream.readFloat());
	                break;
	            case 17: // double value
	            	adapterHost.addDouble(resultStream.readDouble());
	                break;
	            case 18: // decimal value
	            	// Decimal and dateTime values arrive as text and are passed on without
	            	// parsing.
	            	adapterHost.addDecimal(new String(UTF8.readString(resultStream)));
	                break;
	            case 19: // dateTime value
                	adapterHost.addDateTime(new String(UTF8.readString(resultStream)));
	                break;
	            case 20: // String value
                	adapterHost.addString(new String(UTF8.readString(resultStream)));
	                break;
	            default: // other tokens are ignored
	                break;
	            }
	        }
		} catch (CancelledException ce) {
            // On cancellation, reading stops without resetting resultStreamState.
            cancel();
        } catch (IOException ioe) { 
            // An IOException, including the illegal-state one from endElement, resets the state
            // and is rethrown unchecked.
            resultStreamState = STATE_initial;
            throw new RuntimeException(ioe);
        }
    }

    /**
     * Splits the string on ';' and each token at its first '=', so "a=b=c" gives key A and value
     * "b=c". A token with no '=' makes substring throw StringIndexOutOfBoundsException. Keys are
     * upper-cased before being written into connectionParams.
     */
    private void parseConnectString(String connectString) {
        StringTokenizer strtok = new StringTokenizer(connectString, ";");
        while(strtok.hasMoreTokens()) {
            String token = strtok.nextToken();
            String key = token.substring(0, token.indexOf("="));
            String value = token.substring(token.indexOf("=") + 1, token.length());
            connectionParams.put(key.toUpperCase(), value);
        }
    }

    
    /**
     * Binds each parsed parameter according to the runtime type of its value; values of any other
     * type are skipped. It needs preparedQuery to be set by executeQuery first.
     */
    private void parameterizeQuery(String paramString) throws Exception {
        if (paramString == null) {
            return;
        }
        List parmList = ParsedQuery.parseParams(paramString);
        Iterator it = parmList.iterator();
        while (it.hasNext()) {
            PQParam parm = (PQParam)it.next();
            if (parm.value instanceof Boolean) {
                preparedQuery.setParamBoolean(parm.paramName, ((Boolean)parm.value).booleanValue());
            } else if (parm.value instanceof Integer) {
                preparedQuery.setParamInteger(parm.paramName, ((Integer)parm.value).intValue());
            } else if (parm.value instanceof BigDecimal) {
                preparedQuery.setParamDecimal(parm.paramName, ((BigDecimal)parm.value));
            } else if (parm.value instanceof Double) {
                preparedQuery.setParamDouble(parm.paramName, ((Double)parm.value).doubleValue());
            } else if (parm.value instanceof String) {
                preparedQuery.setParamString(parm.paramName, (String)parm.value);
            }else if (parm.value instanceof Date) {
                preparedQuery.setParamDateTime(parm.paramName, (Date)parm.value);
            }
        }
    }
    
    /**
     * An end before any table has started is an error. Ending a table sets the state to
     * STATE_column rather than STATE_initial, so the next start wraps to STATE_table and opens
     * another table. Ending a row calls endRow and steps back to STATE_table. Ending a column only
     * steps back to STATE_row.
     */
    private void endElement() throws IOException {
    	if (resultStreamState < STATE_table)
    		throw new IOException("illegal parse state");
    	
    	switch (resultStreamState) {
    	case STATE_table:
            adapterHost.endTable();
            resultStreamState = STATE_column;
            return;
    	case STATE_row:
            adapterHost.endRow();
            break;
    	}
        resultStreamState--;
    }
    
    /**
     * Steps one level deeper and wraps past STATE_column to STATE_table. Trace: start, start,
     * start, value, end, end, end gives startTable, startRow, a column holding the value, endRow,
     * then endTable with state 3. The next start makes the state 4, which wraps to 1 and calls
     * startTable again. Starting a column calls nothing on the host.
     */
    private void startElement() throws IOException {
    	resultStreamState++;
    	if (resultStreamState > STATE_column)
    		resultStreamState = STATE_table;
    	
        switch (resultStreamState) {
        case STATE_table:
            adapterHost.startTable();
            break;
        case STATE_row:
            adapterHost.startRow();
            break;
        }
    }

    public void destroy() {
        try {
            // Any exception is swallowed, including the NullPointerException raised when the first
            // executeQuery runs before any connection exists.
            connection.close();
        } catch(Exception ce) { }
    }

    public void hibernate() {  
    }
    
    public void executeQuery(String query, String paramString) throws Exception {
        // Works on a copy so that removing serverURL and auth leaves the stored map intact; the
        // remaining entries go to ConnectionFactory as extra parameters.
        Map cnparams = new HashMap(connectionParams);
        String server = (String)cnparams.remove("serverURL");
        String auth = (String)cnparams.remove("auth");
        // Closes any earlier connection, so each call opens a new one.
        destroy();
        connection = (IConnection)ConnectionFactory.connect(server, auth, cnparams);
        QueryInfo queryInfo = new QueryInfo(query, QueryLanguage.N2N);
        preparedQuery = connection.prepareQuery(queryInfo);
        executeQueryParams(paramString);
    }
    
    public void executeQueryParams(String paramString) throws Exception {
        parameterizeQuery(paramString);
        System.out.println("Parameterized");
        // The stream is closed in the finally block even when marshalResults throws.
        InputStreamEx resultStream = new InputStreamEx(preparedQuery.executeToBinaryStream());
        try {
            marshalResults(resultStream);
        } finally {
            resultStream.close();
        }
        System.out.println("done");
    }
    
    public void cancel() {
    }
    
}
