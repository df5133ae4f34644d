/*
 * Runs and inspects one server-side prepared query, identified by a numeric id, through a
 * connection proxy. Callers bind named parameters with the typed setters and may supply a property
 * map. Each execute method then sends the id together with the bound parameters and properties,
 * and the text and result-set variants wrap the same binary stream in further readers. Signature,
 * plan, warning, text and info lookups, close and stop forward the id to the proxy. Only the
 * metadata is held locally.
 */
package com.prilelin.sdk.nie.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.prilelin.common.ExecutionPlanFormat;
import com.prilelin.sdk.nie.IPreparedQuery;
import com.prilelin.sdk.nie.ISignature;
import com.prilelin.sdk.nie.PreparedQueryMetadata;
import com.prilelin.sdk.nie.ResultSet;
import com.prilelin.sdk.nie.TextResultStream;
import com.prilelin.sdk.nie.nwp.proxies.ConnectionProxy;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A concrete implementation of IPreparedQuery that decorates a remote
 * PreparedQuery proxy.
 */
public final class PreparedQueryAdapter implements IPreparedQuery {
	/**
	 * Proxy to which each remote operation is forwarded; it is also handed to the signature
	 * returned by getSignature.
	 */
	private final ConnectionProxy cn;
	/**
	 * Server-side handle of the prepared query, passed with every proxy call.
	 */
	private final long id;
	/**
	 * Parameter values keyed by parameter name, with one entry per name, so binding a name again,
	 * even with another type, replaces the earlier value.
	 */
	private final HashMap params;
	/**
	 * Sent with each execution; it starts empty and is replaced, never merged, by setPropertyMap.
	 */
	private Map propertyMap;
	/**
	 * Null when the two-argument constructor is used; getQueryMetadata returns it as is.
	 */
	private final PreparedQueryMetadata pqmd;

	PreparedQueryAdapter(ConnectionProxy cn, long id) {
		this(cn, id, null);
	}

	PreparedQueryAdapter(ConnectionProxy cn, long id, PreparedQueryMetadata pqmd) {
		this.cn = cn;
		this.id = id;
		this.params = new HashMap();
		this.propertyMap = new HashMap();
		this.pqmd = pqmd;
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#setParamBoolean(java.lang.String, java.lang.Boolean)
	 */
	public void setParamBoolean(String param, Boolean value) throws LocalizedException {
		// A null value unbinds the parameter instead of storing null, so the map holds only
		// non-null values; the other typed setters follow the same rule.
		if (value == null) {
			this.params.remove(param);
		} else {
			this.params.put(param, value);
		}
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#setParamInteger(java.lang.String, java.lang.Integer)
	 */
	public void setParamInteger(String param, Integer value) throws LocalizedException {
		if (value == null) {
			this.params.remove(param);
		} else {
			this.params.put(param, value);
		}
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#setParamDecimal(java.lang.String, java.math.BigDecimal)
	 */
	public void setParamDecimal(String param, BigDecimal value) throws LocalizedException {
		if (value == null) {
			this.params.remove(param);
		} else {
			this.params.put(param, value);
		}
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#setParamDouble(java.lang.String, java.lang.Double)
	 */
	public void setParamDouble(String param, Double value) throws LocalizedException {
		if (value == null) {
			this.params.remove(param);
		} else {
			this.params.put(param, value);
		}
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#setParamString(java.lang.String, java.lang.String)
	 */
	public void setParamString(String param, String value) throws LocalizedException {
		if (value == null) {
			this.params.remove(param);
		} else {
			this.params.put(param, value);
		}
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#setParamDateTime(java.lang.String, java.util.Date)
	 */
	public void setParamDateTime(String param, Date value) throws LocalizedException {
		if (value == null) {
			this.params.remove(param);
		} else {
			this.params.put(param, value);
		}
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#setPropertyMap(java.util.Map)
	 */
	public void setPropertyMap(Map propMap) throws LocalizedException {
		// A null map is ignored and the previous map is kept; a non-null map is stored by
		// reference, so later changes the caller makes to it are seen by later executions.
		if (propMap != null) {
			this.propertyMap = propMap;
		}
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#executeToBinaryStream()
	 */
	public InputStream executeToBinaryStream() throws LocalizedException {
		return cn.executePreparedQuery(id, params, propertyMap);
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#executeWithBXMLParametersToBinaryStream(InputStream params)
	 */
	public InputStream executeWithBXMLParametersToBinaryStream(InputStream params) throws LocalizedException {
		// Parameters come only from the given stream; values bound through the typed setters are
		// not sent on this path, though the property map is.
		return cn.executePreparedQueryWithBXMLParameters(id, params, propertyMap);
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#executeToTextStream()
	 */
	public TextResultStream executeToTextStream() throws LocalizedException {
		// Defaults to an indent of four spaces and a line-feed newline.
		return this.executeToTextStream("    ", "\n");
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#executeToTextStream(String, String)
	 */
	public TextResultStream executeToTextStream(String indentString, String newLineString) throws LocalizedException {
		return new TextResultStream(cn.executePreparedQuery(id, params, propertyMap), indentString, newLineString);
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#executeToResultSet()
	 */
	public ResultSet executeToResultSet() throws LocalizedException {
		// Without a type the result set is scrollable; like the typed overload, it reads from the
		// default-formatted text stream.
		return new ResultSet(this.executeToTextStream(), ResultSet.SCROLLABLE);
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#executeToResultSet(ResultSet.Type)
	 */
	public ResultSet executeToResultSet(ResultSet.Type type) throws LocalizedException {
		return new ResultSet(this.executeToTextStream(), type);
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#getSignature()
	 */
	public ISignature getSignature() throws LocalizedException {
		// The proxy returns a signature without a connection or id; both are filled in here so
		// that its getSchema can call back for the schema of this query.
		PreparedSignature sig = cn.getSignature(id);
		sig.cn = cn;
		sig.id = id;
		return sig;
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#getExecutionPlan(ExecutionPlanFormat)
	 */
	public Reader getExecutionPlan(ExecutionPlanFormat format) throws LocalizedException {
		return cn.getExecutionPlan(id, format);
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#getWarnings()
	 */
	public LocalizedMessage[] getWarnings() throws LocalizedException {
		return cn.getWarnings(id);
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#getQueryText()
	 */
	public String getQueryText() throws LocalizedException {
		return cn.getQueryText(id);
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#getQueryInfo()
	 */
	public Map getQueryInfo() throws LocalizedException {
		return cn.getQueryInfo(id);
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#getQueryMetadata()
	 */
	public PreparedQueryMetadata getQueryMetadata() {
		return pqmd;
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#close()
	 */
	public void close() throws LocalizedException {
		cn.closePreparedQuery(id);
	}

	/*
	 * See: com.prilelin.sdk.nie.IPreparedQuery#stopQueryExecution()
	 */
	public void stopQueryExecution() throws LocalizedException {
		cn.stopQueryExecution(id);
	}
}
