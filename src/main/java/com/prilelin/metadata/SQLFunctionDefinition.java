package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.repository.ObjectName;
import com.prilelin.sql.SQLMetadata;

import java.io.IOException;

/**
 *
 * Defines a SQL function in NIE.
 *
 */
public final class SQLFunctionDefinition extends FunctionDefinition implements ISQLDefinition {

    /**
     * Only physicalStore takes part in write and xmlSerialize. The metadata and external procedure
     * definition are not persisted by this class.
     */
    protected ObjectName physicalStore;
    protected SQLMetadata sqlMetadata;
    protected ExternalProcedureDefinition eprDefinition;

    // /////////////////////////////////////////////////////////////////////////////
    // CREATORS
    // /////////////////////////////////////////////////////////////////////////////

    public SQLFunctionDefinition() {
        physicalStore = null;
    }

    /**
     * Reads the store name right after the superclass state, in the order write produces it. A
     * name that cannot be parsed becomes an IOException.
     */
    public SQLFunctionDefinition(InputStreamEx in) throws IOException {
        super(in);
        try {
            physicalStore = ObjectName.createName(in.readString());
        } catch (LocalizedException e) {
            throw new IOException(e.getMessage());
        }
    }

    // /////////////////////////////////////////////////////////////////////////////
    // GETTERS
    // /////////////////////////////////////////////////////////////////////////////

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
     * @param physicalStore The name of the underlying physical store
     */
    public void setPhysicalStore(ObjectName physicalStore) {
        this.physicalStore = physicalStore;
    }

    /**
     * Get the SQL metadata associated with this function.
     * 
     * @return The SQL metadata
     */
    public SQLMetadata getSQLMetadata() {
        return sqlMetadata;
    }

    /**
     * Sets the SQL metadata associated with this function.
     * 
     * @param sqlMetadata The SQL metadata to set
     */
    public void setSQLMetadata(SQLMetadata sqlMetadata) {
        this.sqlMetadata = sqlMetadata;
    }

    /**
     * Gets the {@link ExternalProcedureDefinition} associated with this function so that it can be customized
     * 
     * @return The external procedure definition associated with this function
     */
    public ExternalProcedureDefinition getEprDefinition() {
        return eprDefinition;
    }

    /**
     * Sets the customized {@link ExternalProcedureDefinition} associated with this function
     * 
     * @param definition The updated associated external procedure definition
     */
    public void setEprDefinition(ExternalProcedureDefinition definition) {
        eprDefinition = definition;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // SERIALIZATION
    // /////////////////////////////////////////////////////////////////////////////
    public void write(OutputStreamEx out) throws IOException {
        super.write(out);
        // physicalStore must be non-null here; it is null after the no-arg constructor until
        // setPhysicalStore is called.
        out.writeString(physicalStore.getQualifiedName());
    }

    /**
     * Writes the inherited content plus PhysicalStore but no wrapping element. xmlSerialize
     * supplies the SQLFunctionDefinition element around it.
     */
    protected void _xmlSerialize(XMLSerializer out) {
        // Must be super.xmlSerialize: this.xmlSerialize calls back into _xmlSerialize and would
        // never end.
        super.xmlSerialize(out);
        out.startElement("PhysicalStore");
        out.addText(physicalStore.getQualifiedName());
        out.endElement();
    }

    public void xmlSerialize(XMLSerializer out) {
        out.startElement("SQLFunctionDefinition");
        _xmlSerialize(out);
        out.endElement();
    }

}
