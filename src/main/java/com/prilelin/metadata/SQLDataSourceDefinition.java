package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.repository.ObjectName;
import com.prilelin.sql.SQLDatabaseMetadata;
import com.prilelin.sql.SQLMetadata;

import java.io.IOException;

/**
 * Defines schema of a SQL datasource.
 */

public class SQLDataSourceDefinition extends DataSourceDefinition implements ISQLDefinition {

	/**
	 * physicalStore is written to the binary and XML forms, database sqlMetadata to the binary
	 * form only, for the compiler. eprDefinition is held in memory only.
	 */
	protected ObjectName physicalStore;
	protected SQLMetadata sqlMetadata;
	protected ExternalProcedureDefinition eprDefinition;

	public SQLDataSourceDefinition() {
		physicalStore = null;
	}

	/**
	 * Reads the physical store name after the superclass state, mirroring write. A malformed name
	 * becomes an IOException with the message only.
	 */
	public SQLDataSourceDefinition(InputStreamEx in) throws IOException {
		super(in);
		try {
			physicalStore = ObjectName.createName(in.readString());
			if (in.readBoolean()) sqlMetadata = new SQLDatabaseMetadata(in);
		} catch (LocalizedException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Gets the name of the physical store that this snippet relates to.
	 * 
	 * @return The name of the underlying physical store
	 */
	public ObjectName getPhysicalStore() {
		return physicalStore;
	}

	/**
	 * Sets the name of the physical store that this snippet relates to.
	 * 
	 * @param physicalStore
	 *            The name of the underlying physical store
	 */
	public void setPhysicalStore(ObjectName physicalStore) {
		this.physicalStore = physicalStore;
	}

	/**
	 * Get the SQL metadata associated with this data source. This metadata is
	 * used to generate external procedure definitions for the data source when
	 * it is serialized into a domain xml file.
	 * 
	 * @return The SQL metadata
	 */
	public SQLMetadata getSQLMetadata() {
		return sqlMetadata;
	}

	/**
	 * Sets the SQL metadata associated with this data source. This metadata is
	 * used to generate external procedure definitions for the data source when
	 * it is serialized into a domain xml file.
	 * 
	 * @param sqlMetadata
	 *            The SQL metadata to set
	 */
	public void setSQLMetadata(SQLMetadata sqlMetadata) {
		this.sqlMetadata = sqlMetadata;
	}

	/**
	 * If the SQL metadata is set for this data source, the data source will
	 * have a corresponding set of {@link ExternalProcedureDefinition}
	 * associated with it - this method gets the current set so that
	 * {@link ExternalProcedureDefinition} objects can be customized
	 * 
	 * @return The external procedure definitions associated with this data
	 *         source
	 */
	public ExternalProcedureDefinition getEprDefinition() {
		return eprDefinition;
	}

	/**
	 * After {@link ExternalProcedureDefinition} objects have been generated
	 * based on the data source's SQL metadata, they can be customized, and then
	 * updated in this data source definition
	 * 
	 * @param definition
	 *            The updated associated external procedure definition
	 */
	public void setEprDefinition(ExternalProcedureDefinition definition) {
		this.eprDefinition = definition;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// SERIALIZATION
	// ///////////////////////////////////////////////////////////////////////////
	public void write(OutputStreamEx out) throws IOException {
		super.write(out);
		// physicalStore must be set before writing, because the no-arg constructor leaves it null.
		out.writeString(physicalStore.getQualifiedName());
		out.writeBoolean(sqlMetadata instanceof SQLDatabaseMetadata);
		if (sqlMetadata instanceof SQLDatabaseMetadata) sqlMetadata.write(out);
	}

	/**
	 * Emits the superclass content and the PhysicalStore element without an enclosing element.
	 * Wrapping is left to the caller, as xmlSerialize does.
	 */
	protected void _xmlSerialize(XMLSerializer out) {
		// Calls super.xmlSerialize directly. Calling this.xmlSerialize here would loop back into
		// _xmlSerialize.
		super.xmlSerialize(out);
		out.startElement("PhysicalStore");
		out.addText(physicalStore.getQualifiedName());
		out.endElement();
	}

	public void xmlSerialize(XMLSerializer out) {
		out.startElement("SQLDataSourceDefinition");
		_xmlSerialize(out);
		out.endElement();
	}
}
