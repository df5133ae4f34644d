/*
 * Base for expression entities that belong to one domain fixed at construction, with an optional
 * lineage link to another entity that is null until set. Formatting is handed to the domain's
 * format method, and the single data type is derived from the data-type set a subclass supplies.
 */
package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.util.List;
import java.util.Set;

public abstract class AbstractExprEntity implements IExprEntity
{
    protected final Domain domain;
    private IExprEntity ancestor = null;

    protected AbstractExprEntity(Domain domain)
    {
        this.domain = domain;
    }

    public Domain getDomain()
    {
        return domain;
    }

    public int getDataTypeCount()
    {
        return getDataTypes().size();
    }

    public abstract Set getDataTypes();

    /**
     * Requires exactly one type: a set of two throws IllegalStateException with a message ending
     * in 2, and an empty set does the same with 0.
     */
    public DataType getDataType()
    {
        Set types = getDataTypes();
        if (types.size() != 1)
            throw new IllegalStateException(
                    "there is not a single return type; there are "
                            + types.size());

        return (DataType) types.iterator().next();
    }

    public IExprEntity getLineage()
    {
        return ancestor;
    }

    public void setLineage(IExprEntity e)
    {
        ancestor = e;
    }

    /**
     * Entities that can compute a type or evaluate nulls must override this and evaluateNull,
     * because both defaults throw IllegalStateException.
     */
    public DataType calculateType()
    {
        throw new IllegalStateException("Type cannot be calculated for entity "
                + this);
    }

    public FormatNodeList format(Domain.FormatParams formatParams)
    {
        return format(new FormatNodeList(formatParams));
    }

    public FormatNodeList format(FormatNodeList format)
    {
        return domain.format(this, format);
    }

    /**
     * Default selectivity of an entity.
     */
    public float selectivity()
    {
        return 1.0f;
    }

    public ExprEntityReturnTypeSet evaluateNull(List columnList)
    {
        throw new IllegalStateException("Should not reach here!!!" + toString());
    }

    public abstract void xmlSerialize(XMLSerializer out);

    public String toString()
    {
        return XMLUtil.indentingToString(this);
    }
}
