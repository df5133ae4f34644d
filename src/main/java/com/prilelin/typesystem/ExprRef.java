/*
 * Expression entity that stands for a reference, by integer address, to a value of one fixed data
 * type; two references match when both type and address match.
 */
package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.Collections;
import java.util.List;
import java.util.Set;

final public class ExprRef extends AbstractExprEntity {
    private final DataType dataType;
    private Set dataTypes = null;
    private final int addr;

    public ExprRef(DataType dataType, int addr) {
        super(dataType.getDomain());
        this.dataType = dataType;
        this.addr = addr;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExprRef)) {
            return false;
        }
        ExprRef ref = (ExprRef) other;
        return dataType.equals(ref.dataType) && (addr == ref.addr);
    }

    /**
     * Equal references share an address, so hashing on the address alone stays consistent with
     * equals.
     */
    public int hashCode() {
        return addr;
    }

    public ExprEntityReturnTypeSet evaluateNull(List columns) {
        // Every call throws, whatever the columns.
        throw new IllegalStateException("Should not reach here!!!!" + toString());
    }

    public Set getDataTypes() {
        // The singleton set is built on the first call and reused afterward.
        if (dataTypes == null) {
            dataTypes = Collections.singleton(dataType);
        }
        return (dataTypes);
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getRefAddr() {
        return addr;
    }

    public void xmlSerialize(XMLSerializer out) {
        // Writes a reference element holding the data type's own serialization, followed by an
        // addr element with the address as its value attribute.
        out.startElement("reference");
        dataType.xmlSerialize(out);
        out.startElement("addr");
        out.addAttribute("value", String.valueOf(addr));
        out.endElement();
        out.endElement();
    }

}
