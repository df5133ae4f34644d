/*
 * Records the cycle state of a schema component as one of four constants, together with an
 * optional QName reference, and writes both as a CycleBlock XML element whose indented form
 * toString returns.
 */
package com.prilelin.metadata.schemafactory;

import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

public class CycleBlock implements XMLSerializable {

    static final int NO_CYCLE = 0;
    static final int CYCLE = 1;
    static final int CYCLE_WITH_REF = 2;
    static final int NORMALIZE = 3;

    private int state;
    private QName ref;

    final String EMPTY_STRING = "";

    public CycleBlock() {
        this.state = CycleBlock.NO_CYCLE;
        this.ref = null;
    }

    /**
     * Stores the state as given, without the range check setState applies; the reference starts
     * null.
     */
    public CycleBlock(int state) {
        this.state = state;
        this.ref = null;
    }

    public void setRef(QName ref) {
        this.ref = ref;
    }

    public QName getRef() {
        return ref;
    }

    /**
     * Accepts only the four constants 0 to 3; anything else throws IllegalArgumentException and
     * keeps the old state.
     */
    public void setState(int state) {
        if (state == CycleBlock.NO_CYCLE ||
                state == CycleBlock.CYCLE ||
                state == CycleBlock.CYCLE_WITH_REF ||
                state == CycleBlock.NORMALIZE)
            this.state = state;
        else
            throw new IllegalArgumentException("Attempting to set state to invalid value");
    }

    public int getState() {
        return this.state;
    }

    /**
     * True for CYCLE and CYCLE_WITH_REF only; NO_CYCLE and NORMALIZE both count as no cycle.
     */
    public boolean isCycle() {
        if (this.state == CycleBlock.CYCLE || this.state == CycleBlock.CYCLE_WITH_REF)
            return true;
        return false;
    }

    /**
     * Depends only on whether a non-null reference has been stored, not on the state.
     */
    public boolean isRefCreated() {
        return (this.ref == null) ? false : true;
    }

    /**
     * The state is written as its number, and a missing reference as *.
     */
    public void xmlSerialize(XMLSerializer ctx) {
        ctx.startElement("CycleBlock");
        ctx.addAttribute("state", String.valueOf(this.state));
        ctx.addAttribute("Ref", (this.ref == null) ? "*" : this.ref.getQualifiedName());
        ctx.endElement();
    }

    @Override
    public String toString() {
        return XMLUtil.indentingToString(this);
    }

}
