package com.prilelin.nie.local;

import com.obvivio.aisprivate.ArrayOfCompileMessage;
import com.obvivio.aisprivate.ArrayOfSQLForeignKey;
import com.obvivio.aisprivate.ArrayOfSQLIndex;
import com.obvivio.aisprivate.ArrayOfString;
import com.obvivio.aisprivate.CompileMessage;
import com.obvivio.aisprivate.GetSQLTableInfoResponse;
import com.obvivio.aisprivate.SQLForeignKey;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.schemas.actuate11.ArrayOfSQLColumn;
import com.obvivio.webserver.AxisUtil;
import com.prilelin.nie.server.soap2.SQLTableConverter;
import com.prilelin.sql.SQLIndex;
import com.prilelin.sql.SQLQueryResult;
import com.prilelin.sql.SQLTable;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.axis.MessageContext;

/**
 * Utility methods converting server-side SQL metadata objects to their SOAP
 * counterparts. convertSQLTableInfoResponse() builds a complete table info
 * response using the other methods of this class: convertStringListToSOAP()
 * converts a Java List of String objects to a SOAP ArrayOfString object,
 * convertForeignKeysToSOAP() converts a Java List of ForeignKey objects to a
 * SOAP ArrayOfSQLForeignKey object and convertIndicesToSOAP() converts a Java
 * List of Index objects to a SOAP ArrayOfSQLIndex object.
 */
public class NimbleToSOAPConverter {

	/**
	 * The method converts a list of SQLIndex objects to a SOAP 
	 * ArrayOfSQLIndex object and returns it.
	 * @param indices
	 * @return SOAP indexes
	 */
	public static ArrayOfSQLIndex convertIndicesToSOAP(List<SQLIndex> indices) {
		// Each input index becomes one SOAP index, in list order. An empty list gives an empty
		// array, not null, and a null list throws NullPointerException.
		ArrayOfSQLIndex response = new ArrayOfSQLIndex();
		com.obvivio.aisprivate.SQLIndex[] array = new com.obvivio.aisprivate.SQLIndex[indices.size()];

		int counter = 0;
		for (Iterator<SQLIndex> i = indices.iterator(); i.hasNext();) {
			SQLIndex index = i.next();
			com.obvivio.aisprivate.SQLIndex soapIndex = new com.obvivio.aisprivate.SQLIndex();
			soapIndex.setName(index.getName());
			soapIndex.setUnique(index.isUnique());
			ArrayOfString columns = new ArrayOfString();
			// Column names are copied by position, so the SOAP index lists its columns in the same
			// order as the source index.
			String[] strings = new String[index.getColumnCount()];

			for (int j = 0; j < index.getColumnCount(); j++)
				strings[j] = index.getColumn(j);

			columns.setString(strings);
			soapIndex.setColumns(columns);
			array[counter] = soapIndex;
			counter++;
		}

		response.setSQLIndex(array);
		return response;
	}

	/**
	 * The method converts a list of SQLForeignKey objects to a SOAP 
	 * ArrayOfSQLForeignKey object and returns it.
	 * @param fkeys
	 * @return SOAP Foreignkeys
	 */
	public static ArrayOfSQLForeignKey convertForeignKeysToSOAP(List<? extends Object> fkeys) {
		ArrayOfSQLForeignKey response = new ArrayOfSQLForeignKey();
		SQLForeignKey[] array = new SQLForeignKey[fkeys.size()];

		int counter = 0;
		for (Iterator<? extends Object> i = fkeys.iterator(); i.hasNext();) {
			// Every element must be a com.prilelin.sql.SQLForeignKey. Any other type throws
			// ClassCastException.
			com.prilelin.sql.SQLForeignKey fKey = (com.prilelin.sql.SQLForeignKey) i.next();
			SQLForeignKey soapFKey = new SQLForeignKey();
			soapFKey.setName(fKey.getName());
			// Table, schema and catalog describe the table the key refers to, not the table that
			// owns the key.
			soapFKey.setTable(fKey.getReferencedTable());
			soapFKey.setSchema(fKey.getReferencedSchema());
			soapFKey.setCatalog(fKey.getReferencedCatalog());
			soapFKey.setColumns(convertStringListToSOAP(fKey.getColumns()));
			array[counter] = soapFKey;
			counter++;
		}

		response.setSQLForeignKey(array);
		return response;
	}

	/**
	 * The method converts Java List of String objects to SOAP ArrayOfString
	 * object and returns ArrayOfString object
	 * @param stringList
	 * @return SOAParray
	 */
	public static ArrayOfString convertStringListToSOAP(List<? extends Object> stringList) {
		ArrayOfString response = new ArrayOfString();
		String[] array = new String[stringList.size()];

		int counter = 0;
		for (Iterator<? extends Object> i = stringList.iterator(); i.hasNext();) {
			// Every element must be a String or null. Null elements are copied as null.
			String curString = (String) i.next();
			array[counter] = curString;
			counter++;
		}

		response.setString(array);
		return response;
	}
	/**
	 * Builds one message array with warnings first (severity 0) and errors after them (severity
	 * 1). For example, 2 warnings and 3 errors give 5 entries, with the errors at positions 2 to
	 * 4. Warnings must be LocalizedMessage instances.
	 */
	public static ArrayOfCompileMessage soapifySQLQueryResultErrorsAndWarnings(SQLQueryResult result) {

		ArrayOfCompileMessage msgArray = new ArrayOfCompileMessage();
		String[] errors = result.getErrors();        
		List<? extends Object> warnings = result.getWarnings();                
		// Warning texts are rendered in the locale of the current Axis request, so this must run
		// inside a SOAP call.
		Locale locale = AxisUtil.getLocale(MessageContext.getCurrentContext());        
		int errCount = errors.length;
		int warnCount = warnings.size();

		CompileMessage[] cmArray = new CompileMessage[errCount+warnCount];        

		for(int i=0; i<warnCount; i++){
			CompileMessage cm = new CompileMessage();
			cm.setSeverity(0);                    
			cm.setError(((LocalizedMessage)warnings.get(i)).getMessage(locale));                    
			cmArray[i] = cm;
		}        

		for(int i=0; i<errCount; i++){
			CompileMessage cm = new CompileMessage();
			cm.setSeverity(1);
			cm.setError(errors[i]);                    
			cmArray[(warnCount + i)] = cm;
		}
		msgArray.setCompileMessage(cmArray);        
		return msgArray;
	}	
	
	public static GetSQLTableInfoResponse convertSQLTableInfoResponse(SQLTable table, String databaseType) throws LocalizedException {
	
		GetSQLTableInfoResponse response = new GetSQLTableInfoResponse();
		response.setCatalog(table.getCatalog());
		response.setName(table.getName());
		response.setSchema(table.getSchema());
		response.setSQLStatement(table.getDefinition());
		response.setTableType(table.getType().getName());
		
		// Columns take two conversion steps, and only the first one uses databaseType.
		ArrayOfSQLColumn colArray = SQLTableConverter.convertColumnsToSOAP(table.getColumns(),databaseType);
		response.setColumns(AISToIODSchemaConverter.convertColumns(colArray));		
		// The primary key goes through SQLTableConverter's string-list conversion, not this
		// class's own.
		response.setPrimaryKey(AISToIODSchemaConverter.convertArrayofString(SQLTableConverter.convertStringListToSOAP(table.getPrimaryKey())));
		response.setIndexes(convertIndicesToSOAP(table.getIndexes()));
		response.setForeignKeys(convertForeignKeysToSOAP(table.getForeignKeys()));
		
		return response;
		
	}
	
	
}
