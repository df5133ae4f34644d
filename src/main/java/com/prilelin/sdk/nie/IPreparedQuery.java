/*
 * Handle for a prepared query. Parameters are bound by name through typed setters, and the query
 * then runs to a binary stream, a text stream or a result set. The handle also exposes the
 * signature, execution plan, warnings, query text and metadata, and supports stopping a run and
 * closing.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.prilelin.common.ExecutionPlanFormat;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
*  Represents a compiled query, ready for execution on a datasource
*/

public interface IPreparedQuery
{
	/**
	 * The setters take boxed types so that null can be passed, which SetParam does when no value
	 * is given.
	 */
	public void setParamBoolean(String name, Boolean value) throws LocalizedException;
	public void setParamInteger(String name, Integer value) throws LocalizedException;
	public void setParamDecimal(String name, BigDecimal value) throws LocalizedException;
	public void setParamDouble(String name, Double value) throws LocalizedException;
	public void setParamString(String name, String value) throws LocalizedException;
	public void setParamDateTime(String name, java.util.Date value) throws LocalizedException;
	public void setPropertyMap(Map properties) throws LocalizedException;
	public InputStream executeToBinaryStream() throws LocalizedException;
	/**
	 * Parameter values can also be supplied as a binary input stream instead of through the
	 * setters.
	 */
	public InputStream executeWithBXMLParametersToBinaryStream(InputStream paramData) throws LocalizedException;
	public TextResultStream executeToTextStream() throws LocalizedException;
	/**
	 * This overload lets the caller choose the record and field delimiters of the text output.
	 */
	public TextResultStream executeToTextStream(String recordDelimiter, String fieldDelimiter) throws LocalizedException;
	public ResultSet executeToResultSet() throws LocalizedException;
	public ResultSet executeToResultSet(ResultSet.Type rsType) throws LocalizedException;
	public ISignature getSignature() throws LocalizedException;
	public Reader getExecutionPlan(ExecutionPlanFormat epFormat) throws LocalizedException;
	public LocalizedMessage[] getWarnings() throws LocalizedException;
	public String getQueryText() throws LocalizedException;
	public Map getQueryInfo() throws LocalizedException;
	public PreparedQueryMetadata getQueryMetadata();
	public void close() throws LocalizedException;
	public void stopQueryExecution() throws LocalizedException;
}
