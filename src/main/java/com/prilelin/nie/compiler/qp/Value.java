/*
 * A construct step that yields the value of one expression. It caches the set of columns the
 * expression refers to in columnUses and registers itself as a user of each of them. setExprEntity
 * and replaceColumnUses each detach from the old columns, rebuild the cache from the new
 * expression and reattach. replaceColumnUse handles a single column by patching the cached set
 * directly. sanity walks the expression's leaves and requires each column to be an execution-unit
 * parameter, a pre-computed expression, or in the schema of one of the target addresses.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IExprNode;
import com.prilelin.typesystem.Literal;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Value extends IConstructStep 
{
    private IExprEntity exprEntity;
    /** Column objects (actual columns and current/ancestor columns) referred by this
     *  Value step.
     */
    private ArraySet columnUses;


    public Value(ExecutionUnit containingExecutionUnit, IExprEntity exprEntity) {
        // A Value has no child steps, hence the empty step list.
        super(containingExecutionUnit, VALUE_STEP, EMPTY_STEPLIST);
        this.exprEntity = exprEntity;
        // The result is cast to ArraySet because attachUses, detachUses and hasUsesSet walk the
        // cache by index.
        this.columnUses = (ArraySet)Column.getColumnUses(exprEntity);
        attachUses();
    }

    public IExprEntity getExprEntity() {
        return exprEntity;
    }

    public Set getExprEntitiesUsed() {
        // A null expression yields an empty set rather than a set holding null.
        return exprEntity == null ? Collections.emptySet()
                : Collections.singleton((Object) exprEntity);
    }

    public void setExprEntity(IExprEntity exprEntity) {
        // Detaching first, while columnUses still holds the old columns, is what removes this step
        // from their user lists.
        detachUses();
        this.exprEntity = exprEntity;
        this.columnUses = (ArraySet)Column.getColumnUses(exprEntity);
        attachUses();
    }

    public void replaceColumnUse(Column orig, Column replacement) {
        // Does nothing unless orig is among the cached uses; otherwise the expression, the cache
        // and both columns' user lists are updated together.
        if (this.columnUses.contains(orig)) {
            Map m = new HashMap();
            m.put(orig, replacement);
            exprEntity = ExprUtil.replace(exprEntity,m);
            this.columnUses.remove(orig);
            this.columnUses.add(replacement);
            orig.removeUser(this);
            replacement.addUser(this);
        }
    }

    public void replaceColumnUses(Map m) {
        detachUses();
        exprEntity = ExprUtil.replace(exprEntity, m);
        this.columnUses = (ArraySet)Column.getColumnUses(exprEntity);
        attachUses();
    }

    public Set getColumnUses(Set results) {
        results.addAll(columnUses);
        return results;
    }

    /**
     * Attach Step as a user to all the columns we use. 
     */
    protected void attachUses() {
        int len = this.columnUses.size();
        for (int i = 0; i < len; i++) {
            ((Column)this.columnUses.get(i)).addUser(this);
        }
    }

    /**
     * True only if every cached column lists this step as a user; an empty cache gives true.
     */
    protected boolean hasUsesSet() {
        int len = this.columnUses.size();
        for (int i = 0; i < len; i++) {
            if (!((Column)this.columnUses.get(i)).hasUser(this)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Detach Step as a user to all the columns we use.
     */
    protected void detachUses() {
        int len = this.columnUses.size();
        for (int i = 0; i < len; i++) {
            ((Column)this.columnUses.get(i)).removeUser(this);
        }
    }

    public boolean usesColumn(Column column) {
        return columnUses.contains(column);
    }

    public void sanity(List targetAddrs) {
        int depth = targetAddrs.size();

        Schema euParams = this.containingExecutionUnit.getParams();

        Iterator colUses = getScopedUses().iterator();
        colulist: while (colUses.hasNext()) {
            Column c = (Column) colUses.next();
            // Parameters of the execution unit and pre-computed expressions are accepted without
            // looking at any target address.
            if (euParams.contains(c, false) || this.containingExecutionUnit.getPreComputedExprMappings().keySet().contains(c))
                continue colulist;

            // Checks the target address schemas from the last to the first; the first schema that
            // contains c ends the search for that column.
            for (int i = depth - 1; i >= 0; i--) {
                Column targetAddr = (Column) targetAddrs.get(i);
                Schema schema = targetAddr.getSchema();
                if (schema.contains(c, false)) {
                    continue colulist;
                }
            }
            throw new IllegalStateException("Value step " + this + " references column " + c
                                            + " which is not in scope of the root schema.");
        }
    }

    /**
     * Returns the set of columns referred by the leaves of this Value's expression.
     * For a Sequence leaf its table is added, and the Sequence's column, if any,
     * must be in the table's schema.
     */
    private Set getScopedUses() {
        // Unlike columnUses, this set also holds the table of each Sequence leaf, so the table
        // must be in scope as well.
        if (this.exprEntity == null) {
            return Collections.EMPTY_SET;
        }
        Set results = new HashSet();
        Iterator it = ExprUtil.leafIterator(this.exprEntity);
        while (it.hasNext()) {
            IExprEntity leaf = (IExprEntity) it.next();
            if (leaf instanceof Column) {
                results.add(leaf);
                continue;
            }

            if (leaf instanceof Sequence) {
                Sequence seq = (Sequence) leaf;
                results.add(seq.getTable());
                Column scalarColumn = seq.getColumn();
                // The sequence's own column, when present, must belong to its table's schema,
                // otherwise sanity fails here.
                if (scalarColumn != null 
                 && !seq.getTable().getSchema().contains(scalarColumn, false)) {
                    throw new IllegalStateException("Sequence inside value step references out of scope column: " + this);
                }
            }
        }
        return results;
    }


    public String name() { return "Value"; }

    public IConstructStep clone(ExecutionUnit eu, Map columnMap)
    {
        /* We need to do a deep copy of the expr tree and update the Column
         * references appropriately
         */

        IExprEntity cloneExpr;
        // A bare column is looked up in columnMap, a node tree is deep-copied and its columns are
        // rewritten through the map, and a literal is shared as it is.
        if (exprEntity instanceof Column)
        {
            cloneExpr = (IExprEntity)columnMap.get(exprEntity);
        }
        else if (exprEntity instanceof IExprNode)
        {
            cloneExpr = (IExprEntity)((IExprNode)exprEntity).clone();
            ExprUtil.replace(cloneExpr,columnMap);
        }
        else if (exprEntity instanceof Literal)
        {
            cloneExpr = exprEntity;
        }
        else
        {
            throw new IllegalStateException("Don't know how to clone " + exprEntity.getClass());
        }

        // The constructor recomputes columnUses from the cloned expression and registers the new
        // step with those columns.
        return new Value(eu,cloneExpr);
    }

    /**
     * Calculate the types in this value construct step
     */
    public void calculateTypes()
    {
        super.calculateTypes();

        exprEntity.calculateType();
    }

    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement("Value");
        // The object's hash code is written as an identifier, since a Value has no id of its own.
        serializer.addAttribute("obj", hashCode());

        if (exprEntity != null)
            exprEntity.xmlSerialize(serializer);
        else
            serializer.addText("expr is null");
        
        serializer.endElement();
    }

}
