package com.prilelin.nie.compiler.qp;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base for leaf data-source operators: no operands, and input/output columns are reset at
 * construction.
 */
public abstract class PRelData extends IExtractOperator
{
    public PRelData(ExtractProgram containingExtractProgram, int type)
    {
        super(containingExtractProgram, type, null);
        this.operands = new IExtractOperator[0];
        resetInputOutputColumns();
    }

    /**
     * this function returns a boolean indicating whether the column specified
     * can hold null values.
     * 
     * @param c
     *            : the column in question
     * @return : true if the value returned from this column can be null.
     */
    public abstract boolean isNullable(Column c);
    protected abstract void getInputParamColumns(Collection inputParamColumns);

    /**
     * determine whether or not this operator is pulling data from the same data
     * source as another PRelData named on the parameter.
     *
     * @return true if this operator is accessing the same data source as p.
     */
    public abstract boolean isSameDatabase(PRelData p);

    /**
     * Only attributes flagged as input are collected; output parameters are skipped. The target
     * collection decides how duplicates are handled.
     */
    protected void getInputParamColumns(List queryParamAttrs, Collection inputParamColumns)
    {
        final Iterator it = queryParamAttrs.iterator();
        while (it.hasNext()) {
            final QueryParamAttr paramAttr = (QueryParamAttr) it.next();
            if (!paramAttr.isInputParam()) {
                continue;
            }
            final Column c = paramAttr.getQueryParamColumn();
            inputParamColumns.add(c);
        }
    }

    /**
     * Mapped entries are replaced by new QueryParamAttr objects that keep the bind attribute, both
     * flags, the name and the SQL parameter. Unmapped entries are left as they are. The list must
     * support set().
     */
    protected void replaceParamColumns(List queryParamAttrs, Map replaceMap)
    {
        for (int i = 0; i < queryParamAttrs.size(); i++) {
            final QueryParamAttr paramAttr = (QueryParamAttr) queryParamAttrs.get(i);
            final Column replacement = (Column) replaceMap.get(paramAttr.getQueryParamColumn());
            if (replacement != null) {
                final QueryParamAttr newQPAttr = new QueryParamAttr(replacement, paramAttr.getQueryParamBindAttr(),
                                                                    paramAttr.isInputParam(), paramAttr.isOutputParam(),
                                                                    paramAttr.getParamName(), paramAttr.getSQLParam());
                queryParamAttrs.set(i, newQPAttr);
            }
        }
    }
}
