/*
 * Lets SDK code run a prepared query on an in-process server connection. The adapter keeps the
 * connection, the query ID, a map of parameter values filled by the setParam methods, and a
 * property map. Every execute or inspection method looks the server query up by ID and calls it.
 * Execution writes the whole result into an in-memory buffer through a LocalResultSink, and the
 * text and ResultSet forms are built on that binary stream.
 */
package com.prilelin.sdk.nie.local;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.prilelin.common.ExecutionPlanFormat;
import com.prilelin.nie.local.LocalResultSink;
import com.prilelin.nie.server.Connection;
import com.prilelin.sdk.nie.IPreparedQuery;
import com.prilelin.sdk.nie.ISignature;
import com.prilelin.sdk.nie.PreparedQueryMetadata;
import com.prilelin.sdk.nie.ResultSet;
import com.prilelin.sdk.nie.TextResultStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Client-side class that manages NIE Server prepared queries.
 *
 */
final public class PreparedQueryAdapter implements IPreparedQuery
{
	private final Connection cn;
	private final long id;
	/**
	 * Maps parameter names to values. The setParam methods only add or remove entries, so values
	 * stay in place across executions until they are changed.
	 */
	private final HashMap params;
	/**
	 * Starts as an empty map and is replaced, not copied, by setPropertyMap.
	 */
	private Map propertyMap;
	
	// The pqmd instance is set by ConnectionAdapter#prepareQueryFlat and ConnectionAdapter#prepareFunctionFlat
	private final PreparedQueryMetadata pqmd;
	
	/**
	 * Used when no metadata is available, which leaves getQueryMetadata returning null.
	 */
	PreparedQueryAdapter( Connection cn, long id ) {
		this(cn, id, null);
	}
	
	PreparedQueryAdapter( Connection cn, long id, PreparedQueryMetadata pqmd ) {
		this.cn = cn;
		this.id = id;
		this.params = new HashMap();
		this.propertyMap = new HashMap();
		this.pqmd = pqmd;
	}

	public void setParamBoolean(String param, Boolean value)
		throws LocalizedException {
		// In every setParam method a null value removes the parameter instead of storing null, so
		// the next execution runs as if it had never been set.
		if( value == null )
			params.remove(param);
		else
			params.put(param, value);
	}

	public void setParamInteger(String param, Integer value)
		throws LocalizedException {
		if( value == null )
			params.remove(param);
		else
			params.put(param, value);
	}
	
	public void setParamDecimal(String param, BigDecimal value)
		throws LocalizedException {
		if( value == null )
			params.remove(param);
		else
			params.put(param, value);
	}

	public void setParamDouble(String param, Double value)
		throws LocalizedException {
		if( value == null )
			params.remove(param);
		else
			params.put(param, value);
	}

	public void setParamString(String param, String value)
		throws LocalizedException {
		if( value == null )
			params.remove(param);
		else
			params.put(param, value);
	}

	public void setParamDateTime(String param, Date value)
		throws LocalizedException {
		if( value == null )
			params.remove(param);
		else
			params.put(param, value);
	}

	public void setPropertyMap(Map propMap) throws LocalizedException {
		// A null map is ignored, which keeps the previous property map rather than clearing it.
		if (propMap != null)
		{
			propertyMap = propMap;
		}
	}

	public InputStream executeToBinaryStream()
		throws LocalizedException {
		// The whole result is buffered in memory before the stream is returned, so a large result
		// takes memory equal to its encoded size.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		LocalResultSink sink = new LocalResultSink(baos);
		cn.getPreparedQuery( id ).execute( params, propertyMap, sink, false, null, false );
		return new ByteArrayInputStream(baos.toByteArray());
	}

	public InputStream executeWithBXMLParametersToBinaryStream(InputStream params)
	throws LocalizedException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		LocalResultSink sink = new LocalResultSink(baos);
		// The stream argument shadows the params field, so values set with the setParam methods
		// are not passed on this path; only the BXML stream and the property map reach the server.
		cn.getPreparedQuery( id ).executeWithBXMLParameters( params, sink, propertyMap, false, null, false );
		return new ByteArrayInputStream(baos.toByteArray());
	}
	
	public TextResultStream executeToTextStream()
		throws LocalizedException {
		// The defaults are four spaces per indent level and a single line feed per line.
		return executeToTextStream("    ", "\n");
	}

	public TextResultStream executeToTextStream(String indentString, String newLineString)
		throws LocalizedException {
		return new TextResultStream(executeToBinaryStream(), indentString, newLineString);
	}

	public ResultSet executeToResultSet() throws LocalizedException {
		// Runs the query again through executeToTextStream and uses ResultSet.SCROLLABLE as the
		// default type.
		return new ResultSet( executeToTextStream(), ResultSet.SCROLLABLE );
	}
	
	public ResultSet executeToResultSet( ResultSet.Type type )
		throws LocalizedException {
		return new ResultSet( executeToTextStream(), type );
	}

	public ISignature getSignature()
		throws LocalizedException {
		return new PreparedSignature(cn.getPreparedQuery( id ).getSignature());
	}
	
	public Reader getExecutionPlan(ExecutionPlanFormat format)
		throws LocalizedException {
		StringWriter sw = new StringWriter();
		// The plan is written into a StringWriter and then replayed as a Reader, so the full plan
		// is held in memory.
		cn.getPreparedQuery( id ).getExecutionPlan( format, sw );
		return new StringReader(sw.toString());
	}
	
	public LocalizedMessage[] getWarnings()
		throws LocalizedException {
		return cn.getPreparedQuery( id ).getWarnings();
	}

	public String getQueryText()
		throws LocalizedException {
		return cn.getPreparedQuery( id ).getQueryText();
	}
	
	public Map getQueryInfo()
		throws LocalizedException {
		return cn.getPreparedQuery( id ).getQueryInfo();
	}

	/**
	 * Returns the {@link PreparedQueryMetadata} instance.
	 * If the instance exists, it is only set by
	 * {@link ConnectionAdapter#prepareQueryFlat(com.prilelin.common.QueryInfo)} or
	 * {@link ConnectionAdapter#prepareFunctionFlat(com.prilelin.repository.ObjectName)}.
	 *
	 * @return The {@link PreparedQueryMetadata} instance or null if is not set.
	 */
	public PreparedQueryMetadata getQueryMetadata() {
		return pqmd;
	}
	
	public void close()
		throws LocalizedException {
		// Closes the server-side query found by ID.
		cn.getPreparedQuery( id ).close();
	}
	
	   public void stopQueryExecution()
	            throws LocalizedException {
	       // Like the other calls, this is forwarded to the server query looked up by ID.
	       cn.getPreparedQuery( id ).stopQueryExecution();
	   }

}
