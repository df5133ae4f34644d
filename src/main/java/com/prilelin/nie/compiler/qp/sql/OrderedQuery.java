/*
 * Abstract query base with no state of its own: it hands the owning SQLQuery to TableQuery and
 * leaves select-item naming, reordering, padding, counting and subquery eligibility to subclasses.
 */
package com.prilelin.nie.compiler.qp.sql;

import com.prilelin.typesystem.DataType;

import java.util.List;
import java.util.Map;

public abstract class OrderedQuery extends TableQuery
{
    protected OrderedQuery(SQLQuery query)
    {
        super(query);
    }

    public abstract void computeSelectItemNames(List selectItemNames);
    
    public abstract void removeSelectItemNames();
    
    public abstract void changeColumnOrder(Map columnReorderMap);    
    
    /**
     * Only a DataType is given, so a subclass must build the padding item from the type alone.
     */
    public abstract void addSelectItemForPadding(DataType dataType);
    
    public abstract int numSelectItems();
    
    public abstract boolean canBeSubQuery();
}
