/*
 * Models a facet as a type and value pair, and also serves as the comparator that orders facets;
 * ContextBlock passes a no-argument instance to its TreeSet.
 */
package com.prilelin.metadata.schemafactory;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.util.Comparator;
import java.util.Objects;

public class FacetObject implements XMLSerializable, Comparator {

    final String EMPTY_STRING = "";

    public String type;
    public String value;

    /**
     * Leaves type and value null; such an instance is meant only for comparing other facets.
     */
    FacetObject() {
    }

    /**
     * Rejects a null or empty type or value with IllegalArgumentException.
     */
    FacetObject(String type, String value) {
        if (type == null || type.equals("")) {
            throw new IllegalArgumentException("type cannot be null or empty");
        }
        if (value == null || value.equals("")) {
            throw new IllegalArgumentException("value cannot be null or empty");
        }
        this.type = type;
        this.value = new String(value);
    }

    public boolean equals(Object o) {
        if ((!Objects.equals(this.type, ((FacetObject) o).type)) ||
                (!this.value.equals(((FacetObject) o).value))) {
            return false;
        }
        return true;
    }

    /**
     * Orders facets by type joined with value: (length, 5) against (maxLength, 10) compares
     * length5 with maxLength10, and l sorting before m gives a negative result.
     */
    public int compare(Object o1, Object o2) {
        FacetObject f1 = (FacetObject) o1;
        FacetObject f2 = (FacetObject) o2;
        String fo1 = f1.type + f1.value;
        String fo2 = f2.type + f2.value;
        return (fo1).compareTo(fo2);
    }

    public void xmlSerialize(XMLSerializer ctx) {
        ctx.startElement("Facet");
        ctx.addAttribute("Value", (this.value == null) ? "*" : this.value);
        // String.valueOf writes a null type as the text null, while a null value is written as *.
        ctx.addAttribute("Type", String.valueOf(this.type));
        ctx.endElement();
    }

    public String toString() {
        return XMLUtil.indentingToString(this);
    }

}
