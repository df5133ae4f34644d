/*
 * Gives SQL table classes a shared XML form, with toString rendering the full indented XML.
 */
package com.prilelin.nie.compiler.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

/**
 * Common methods for SQL table classes
 * 
 */
public abstract class SQLAbstractTable implements ISQLAbstractTable {
    /**
     * A table with an identifier is written as an SQLAbstractTable element carrying only tableId;
     * a table without one is serialized in full in place.
     */
    public void xmlSerializeRef(XMLSerializer serializer) {
        ISQLAbstractTable thisTable = this;
        if (thisTable.getTableIdentifier() != null) {
            serializer.startElement("SQLAbstractTable"); 
            serializer.addAttribute("tableId", thisTable.getTableIdentifier()); 
            serializer.endElement();
        } else {
            thisTable.xmlSerialize(serializer);
        }
    }

    @Override
    public String toString() {
        return XMLUtil.indentingToString(this);
    }
}
