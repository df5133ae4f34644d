package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.ccs.batch.WorkflowParameters;
import com.prilelin.repository.AbstractRepositoryObject;
import com.prilelin.repository.ObjectName;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *
 * Defines a record matcher function, which executes a matching strategy for a
 * given domain entity, for a given physical schema.
 * 
 */
public final class RecordMatcherDefinition extends AbstractRepositoryObject {

	private boolean enabled;
	private String matcher;
	/**
	 * Maps column name to element name. xmlSerialize casts both keys and values to String.
	 */
	private Map matcherFields; 
	private Set dataSources;
	private ObjectName targetPhysicalStore;
	private String primarySchema;
	private String primaryTablePrefix;
	private String shadowSchema;
	private String shadowTablePrefix;
	/**
	 * Maps transaction type to the WorkflowParameters owned by this definition.
	 */
	private Map defaults;

	/**
	 * Collections start empty, never null, so write and xmlSerialize can iterate them.
	 * targetPhysicalStore stays null until set, and write requires it.
	 */
	public RecordMatcherDefinition() {
		enabled = false;
		matcher = null;
		matcherFields = new HashMap();
		dataSources = new HashSet();
		targetPhysicalStore = null;
		primarySchema = null;
		primaryTablePrefix = null;
		shadowSchema = null;
		shadowTablePrefix = null;
		defaults = new HashMap();
	}

	/**
	 * Reads in exactly the order write emits: enabled, matcher, field map, source count and names,
	 * target store, the four schema and prefix strings, then the defaults count followed by key
	 * and parameter pairs. Both sides must change together.
	 */
	public RecordMatcherDefinition(InputStreamEx in) throws IOException {
		super(in);
		try {
			enabled = in.readBoolean();
			matcher = in.readString();
			matcherFields = in.readMap();
			// This constructor does not run the no-arg one, so the collections are created here.
			// Names are rebuilt from their qualified strings.
			dataSources = new HashSet();
			int nSources = in.readInt();
			for (int i = 0; i < nSources; i++) {
				dataSources.add(ObjectName.createName(in.readString()));
			}
			targetPhysicalStore =  ObjectName.createName(in.readString());
			primarySchema = in.readString();
			primaryTablePrefix = in.readString();
			shadowSchema = in.readString();
			shadowTablePrefix = in.readString();
			defaults = new HashMap();
			int nDefaults = in.readInt();
			for (int i = 0; i < nDefaults; i++) {
				String key = in.readString();
				WorkflowParameters wp = new WorkflowParameters(in);
				defaults.put(key, wp);
			}
		} catch (LocalizedException e) {
			// A malformed name or unreadable parameters surface as an IOException with the message
			// only.
			throw new IOException(e.getMessage());
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// GETTERS
	// ///////////////////////////////////////////////////////////////////////////

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Get the name of the matching strategy function for this record matching
	 * definition.
	 * 
	 * @return The matching strategy function name
	 */
	public String getMatcher() {
		return matcher;
	}

	/**
	 * Set the matching strategy function for this record matching definition.
	 * 
	 * @param name
	 *            The name of the matching strategy function
	 */
	public void setMatcher(String name) {
		// Changing the matcher also clears the field mappings and every default transaction
		// parameter. Set those after the matcher, not before.
		matcher = name;
		matcherFields.clear();
		defaults.clear();
	}

	/**
	 * Get a read-only map of column->element mappings which describe the set of
	 * fields to be matched, and their equivalent columns in the physical store.
	 * 
	 * @return The mapping from column names to elements
	 */
	public Map getMatcherFields() {
		// The view is read-only but backed by the current map. setMatcher's clear shows through
		// it, while setMatcherFields swaps in a new map that an earlier view never sees.
		return Collections.unmodifiableMap(matcherFields);
	}

	/**
	 * Set the mapping from column names to elements which describe the set of
	 * fields to be matched, and their equivalent columns in the physical store.
	 * 
	 * @param fields
	 *            The mapping from column names to element names
	 */
	public void setMatcherFields(Map fields) {
		// null is treated as empty. A non-null map is copied, so later changes by the caller do
		// not reach this definition.
		if (fields == null) {
			matcherFields = new HashMap();
		} else {
			matcherFields = new HashMap(fields);
		}
	}

	/**
	 * Get a read-only set of the names of the data sources used by this
	 * matcher.
	 * 
	 * @return The set of data source {@link ObjectName}s
	 */
	public Set getDataSources() {
		return Collections.unmodifiableSet(dataSources);
	}

	/**
	 * Set the names of the data sources used by this matcher.
	 * 
	 * @param dataSources
	 *            The set of data source {@link ObjectName}s
	 */
	public void setDataSources(Set dataSources) {
		// null is treated as empty. A non-null set is copied, so the caller keeps ownership of its
		// own set.
		if (dataSources == null) {
			this.dataSources = new HashSet();
		} else {
			this.dataSources = new HashSet(dataSources);
		}
	}

	/**
	 * Get the name of the physical store being matched by this matcher
	 * 
	 * @return The name of the physical store being matched by this matcher
	 */
	public ObjectName getTargetPhysicalStore() {
		return targetPhysicalStore;
	}

	/**
	 * Set the name of the physical store being matched by this matcher
	 * 
	 * @param targetPhysicalStore
	 *            The name of the physical store
	 */
	public void setTargetPhysicalStore(ObjectName targetPhysicalStore) {
		this.targetPhysicalStore = targetPhysicalStore;
	}

	/**
	 * Get the primary schema which should be matched by this matcher
	 * definition.
	 * 
	 * @return The name of the primary schema
	 */
	public String getPrimarySchema() {
		return primarySchema;
	}

	/**
	 * Set the primary schema in the target database - this is the schema which
	 * should be matched, and the results written back into.
	 * 
	 * @param schema
	 *            The name of the primary schema to be matched/updated
	 */
	public void setPrimarySchema(String schema) {
		primarySchema = schema;
	}

	/**
	 * Get a prefix which should be prepended to the names of all matched tables
	 * in the primary schema.
	 * 
	 * @return The prefix
	 */
	public String getPrimaryTablePrefix() {
		return primaryTablePrefix;
	}

	/**
	 * Set a prefix which should be prepended to the names of all matched tables
	 * in the primary schema. Can be the empty string.
	 * 
	 * @param prefix
	 *            The prefix to use
	 */
	public void setPrimaryTablePrefix(String prefix) {
		primaryTablePrefix = prefix;
	}

	/**
	 * Get the shadow schema which is used by this matcher definition; if
	 * <code>null</code>, no shadow schema is used.
	 * 
	 * @return The shadow schema in use, or <code>null</code> if none
	 */
	public String getShadowSchema() {
		return shadowSchema;
	}

	/**
	 * Set the shadow schema to be used by this matcher definition; if
	 * <code>null</code>, no shadow schema is used.
	 * 
	 * @param schema
	 *            The shadow schema to use
	 */
	public void setShadowSchema(String schema) {
		shadowSchema = schema;
	}

	/**
	 * Get a prefix which should be prepended to the names of all matched tables
	 * in the shadow schema.
	 * 
	 * @return The prefix
	 */
	public String getShadowTablePrefix() {
		return shadowTablePrefix;
	}

	/**
	 * Set a prefix which should be prepended to the names of all matched tables
	 * in the shadow schema. Can be the empty string.
	 * 
	 * @param prefix
	 *            The prefix to use
	 */
	public void setShadowTablePrefix(String prefix) {
		shadowTablePrefix = prefix;
	}

	/**
	 * Get the {@link WorkflowParameters} for the specified type of a
	 * transaction.
	 * 
	 * @param type
	 *            The transaction type
	 * @return The default transaction parameters from this record matching
	 *         definition for the specified transaction type
	 */
	public WorkflowParameters getDefaultTransactionParameters(String type) {
		return (WorkflowParameters) defaults.get(type);
	}

	/**
	 * Set the {@link WorkflowParameters} for the specified type of transaction.
	 * If this record matching definition already has parameter values defined
	 * for the given type, this method updates the current values with the
	 * values contained in the input {@link WorkflowParameters}.
	 * 
	 * @param type
	 *            The transaction type
	 * @param parameters
	 *            The default transaction parameters for this type
	 */
	public void setDefaultTransactionParameters(String type, WorkflowParameters parameters) {
		// Merges into an existing entry rather than replacing it. The first call for a type starts
		// from a fresh WorkflowParameters, so the caller's instance is never stored.
		WorkflowParameters wp = (WorkflowParameters) defaults.get(type);
		if (wp == null) {
			wp = new WorkflowParameters();
			defaults.put(type, wp);
		}
		wp.setAll(parameters);
	}

	/**
	 * Removes the {@link WorkflowParameters} for the specified type of
	 * transaction.
	 * 
	 * @param type
	 *            The transaction type
	 */
	public void removeDefaultTransactionParameters(String type) {
		// Removing a type that has no entry does nothing.
		defaults.remove(type);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// SERIALIZATION
	// ///////////////////////////////////////////////////////////////////////////

	public void write(OutputStreamEx out) throws IOException {
		super.write(out);
		out.writeBoolean(enabled);
		out.writeString(matcher);
		out.writeMap(matcherFields);
		out.writeInt(dataSources.size());
		Iterator it = dataSources.iterator();
		while (it.hasNext()) {
			out.writeString(((ObjectName) it.next()).getQualifiedName());
		}
		// targetPhysicalStore must be set before writing, since its qualified name is taken here.
		out.writeString(targetPhysicalStore.getQualifiedName());

		// Serialize the rest.
		out.writeString(primarySchema);
		out.writeString(primaryTablePrefix);
		out.writeString(shadowSchema);
		out.writeString(shadowTablePrefix);
		// Writes the count first, then key and parameter pairs, which is the layout the stream
		// constructor reads back.
		out.writeInt(defaults.keySet().size());
		Iterator it1 = defaults.keySet().iterator();
		while (it1.hasNext()) {
			String key = (String) it1.next();
			WorkflowParameters wp = (WorkflowParameters) defaults.get(key);
			out.writeString(key);
			wp.write(out);
		}
	}

	/**
	 * Write a summary of this record matcher to the specified stream in XML
	 * format
	 * 
	 * @param out
	 */
	public void xmlSerialize(XMLSerializer out) {
		// The XML form is laid out differently from the binary form. Schema settings sit under
		// TargetPhysicalStore, and field mappings sit under Matcher.
		out.startElement("RecordMatcher");
		super.xmlSerialize(out);

		// Output enabled flag
		out.startElement("Enabled");
		out.addText(String.valueOf(enabled));
		out.endElement();

		// Data sources and target physical store
		Iterator itr = dataSources.iterator();
		while (itr.hasNext()) {
			out.startElement("DataSource");
			out.addText(((ObjectName) itr.next()).getQualifiedName());
			out.endElement();
		}
		out.startElement("TargetPhysicalStore");
		out.startElement("Name");
		out.addText(targetPhysicalStore.getQualifiedName());
		out.endElement();
		out.startElement("Primary");
		out.addAttribute("schema", primarySchema);
		out.addAttribute("tablePrefix", primaryTablePrefix);
		out.endElement();
		out.startElement("Shadow");
		out.addAttribute("schema", shadowSchema);
		out.addAttribute("tablePrefix", shadowTablePrefix);
		out.endElement();
		out.endElement();
		out.startElement("Matcher");
		out.startElement("Name");
		out.addText(matcher);
		out.endElement();
		Iterator itr1 = matcherFields.entrySet().iterator();
		while (itr1.hasNext()) {
			Map.Entry entry = (Map.Entry) itr1.next();
			out.startElement("Field");
			out.addAttribute("column", (String) entry.getKey());
			out.addAttribute("element", (String) entry.getValue());
			out.endElement();
		}
		out.endElement();

		// Defaults.
		Iterator itr2 = defaults.entrySet().iterator();
		while (itr2.hasNext()) {
			Map.Entry entry = (Map.Entry) itr2.next();
			out.startElement("DefaultTransactionParameters");
			out.addAttribute("type", (String) entry.getKey());
			((WorkflowParameters) entry.getValue()).xmlSerialize(out);
			out.endElement();
		}

		out.endElement();
	}

}
