/*
 * Holds a record matcher definition decoded by ProtocolAdapter.readDefinition, which assigns the
 * package-private fields directly. The getters return those values, and every setter throws
 * UnsupportedOperationException, so instances cannot be changed through the interface.
 */
package com.prilelin.sdk.nie.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.IRecordMatcherDefinition;

import java.util.Map;

/**
 * A read-only implementation of IRecordMatcherDefinition holding the values
 * read by ProtocolAdapter.readDefinition.
 */
public final class RecordMatcherDefinition extends Definition implements IRecordMatcherDefinition {
	String matcher;
	/**
	 * Set from the stream as an unmodifiable map, so getMatcherFields returns a map that rejects
	 * changes.
	 */
	Map fields;
	/**
	 * Sized from a count read off the stream; getSources returns this same array rather than a
	 * copy.
	 */
	ObjectName[] sources;
	ObjectName psname;
	/**
	 * Schema string of the physical store, read after the store name.
	 */
	String schema;

	/*
	 * See: com.prilelin.sdk.nie.IRecordMatcherDefinition#getMatcher()
	 */
	public String getMatcher() {
		return matcher;
	}

	/*
	 * See: com.prilelin.sdk.nie.IRecordMatcherDefinition#setMatcher(java.lang.String)
	 */
	public void setMatcher(String matcher) throws LocalizedException {
		// Setting is not supported; the values come only from the stream through readDefinition.
		throw new UnsupportedOperationException();
	}

	/*
	 * See: com.prilelin.sdk.nie.IRecordMatcherDefinition#getPhysicalStore()
	 */
	public ObjectName getPhysicalStore() throws LocalizedException {
		return psname;
	}

	/*
	 * See: com.prilelin.sdk.nie.IRecordMatcherDefinition#getPhysicalStoreSchema()
	 */
	public String getPhysicalStoreSchema() throws LocalizedException {
		return schema;
	}

	/*
	 * See: com.prilelin.sdk.nie.IRecordMatcherDefinition#setLocation(java.lang.String,java.lang.String)
	 */
	public void setLocation(String store, String schema) throws LocalizedException {
		throw new UnsupportedOperationException();
	}

	/*
	 * See: com.prilelin.sdk.nie.IRecordMatcherDefinition#getMatcherFields()
	 */
	public Map getMatcherFields() throws LocalizedException {
		return fields;
	}

	/*
	 * See: com.prilelin.sdk.nie.IRecordMatcherDefinition#setMatcherFields(java.util.Map)
	 */
	public void setMatcherFields(Map fields) throws LocalizedException {
		throw new UnsupportedOperationException();
	}

	/*
	 * See: com.prilelin.sdk.nie.IRecordMatcherDefinition#getSources()
	 */
	public ObjectName[] getSources() throws LocalizedException {
		return sources;
	}

	/*
	 * See: com.prilelin.sdk.nie.IRecordMatcherDefinition#setSources(com.prilelin.repository.ObjectName[])
	 */
	public void setSources(ObjectName[] sources) throws LocalizedException {
		throw new UnsupportedOperationException();
	}
}
