/*
 * A leaf operator with no operands whose output is a fixed, non-empty list of parameter columns.
 * The constructor builds its own Schema from those columns. That schema serves as the target
 * schema and as the full set of column uses, and it is rewritten in place when column uses are
 * replaced.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.util.server.DebugUtil;

import java.util.Map;
import java.util.Set;

public final class PParamAsLeaf
    extends IExtractOperator
{
    private final Schema params;

    public PParamAsLeaf(final ExtractProgram pep, final Schema paramSchema)
    {
        super(pep, PPARAM_AS_LEAF, null);
        this.operands = new IExtractOperator[0];
        final int size = paramSchema.size();
        // An empty parameter schema is rejected before any state is built.
        if (size == 0) {
            throw new IllegalArgumentException("argument [paramSchema] cannot be empty " + paramSchema);
        }
        params = new Schema(paramSchema.getAllColumns(false));
        resetInputOutputColumns();
        attachUses();
    }

    public Object clone(final ExtractProgram ep, final Map m)
    {
        traceCloneOperator();
        final Schema newSchema = new Schema(params.getAllColumns(false));
        // The count returned by replace is checked with DebugUtil.nassert before the copy is
        // built.
        final int columnReplaced = newSchema.replace(m);
        DebugUtil.nassert(columnReplaced != newSchema.size(), "No mapping for one or more columns from schema");
        return new PParamAsLeaf(ep, newSchema);
    }

    public Set getColumnUses(final Set results)
    {
        // Only the parameter columns are reported; the superclass is not consulted.
        results.addAll(params.getAllColumns(false));
        return results;
    }

    protected void _replaceColumnUses(final Map m)
    {
        params.replace(m);
        super._replaceColumnUses(m);
    }

    public Schema getTargetSchema()
    {
        return params;
    }

    public void xmlSerialize(final XMLSerializer serializer)
    {
        serializer.startElement(this.name());
        serializer.addAttribute("id", this.getId());

        this.serializeIOColumns(serializer);
        this.serializeEdges(serializer);

        final Schema rootSchema = this.getRootSchema();
        if (rootSchema != null) {
            rootSchema.xmlSerialize(serializer);
        }

        serializer.endElement();
    }

    public String name()
    {
        return "PParamAsLeaf";
    }
}
