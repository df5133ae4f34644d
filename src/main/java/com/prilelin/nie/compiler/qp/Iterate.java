package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.util.server.DebugUtil;
import com.prilelin.nie.compiler.QueryCompiler;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * for each tuple from specified column execute the body
 */
public final class Iterate extends IConstructStep implements IConstructTarget {

    /**
     * Column iterated over.
     */
    private Column column;

    public Iterate(ExecutionUnit containingExecutionUnit, Column column, StepList body) {

        // Step type 3 with exactly one sub-list, the body. A null body becomes an empty step list
        // of the containing unit.
        super(containingExecutionUnit, ITERATE_STEP, new StepList[]{body == null ? new StepList(containingExecutionUnit) : body});

        // A null column is rejected, but only after the superclass constructor has run.
        if (column == null) {
            throw new IllegalArgumentException("iteration column cannot be missing");
        }

        this.column = column;

        this.attachUses();
    }

    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        if (column == null) {
            throw new IllegalArgumentException("iteration column cannot be missing");
        }
        // The old column must drop this user before the field changes, or it would keep a stale
        // use.
        this.detachUses();
        this.column = column;
        this.attachUses();
    }

    public void replaceColumnUses(Map m) {

        // The superclass remaps its own column uses first, then this step remaps the iterated
        // column if the map has a replacement.
        super.replaceColumnUses(m);
        Column newCol = (Column) m.get(this.column);
        if (newCol != null) {
            this.column.removeUser(this);
            this.column = newCol;
            newCol.addUser(this);
        }
    }

    public void replaceColumnUse(Column orig, Column replacement) {
        // Matches by identity. Any other column is ignored.
        if (orig == this.column) {
            this.column.removeUser(this);
            this.column = replacement;
            replacement.addUser(this);
        }
    }

    public Set getColumnUses(Set results) {
        super.getColumnUses(results);
        results.add(this.column);
        return results;
    }

    protected void attachUses() {
        this.column.addUser(this);
    }

    protected boolean hasUsesSet() {
        return this.column.hasUser(this);
    }

    protected void detachUses() {
        this.column.removeUser(this);
    }

    public boolean usesColumn(Column column) {
        return column == this.column;
    }

    public StepList getBody() {
        return this.subLists[0];
    }

    public void setBody(StepList body) {
        // Replaces the body without touching column uses.
        this.subLists[0] = body;
    }

    /**
     * Replace this iterate step with its body in the containing execution unit
     */
    public void spliceOut() {
        // Searches from the containing unit's top-level step list. If the step is not found,
        // nothing changes.
        StepList cp = this.getContainingExecutionUnit().cp;
        spliceOut(cp, this);
    }

    /**
     * helper method that splices out the given iterate from the given step list
     * @param stepList step list to process
     * @param iterate  iterate object to be removed
     * @return true if successful
     */
    private static boolean spliceOut(StepList stepList, Iterate iterate) {
        // First pass: a direct entry of this list is replaced in place by the iterate's body.
        for (int i = 0, len = stepList.size(); i < len; i++) {
            if (stepList.get(i) == iterate) {
                stepList.set(i, iterate.getBody());
                return true;
            }
        }

        // Second pass: descends depth-first into every sub-list of every step and stops at the
        // first successful splice.
        for (int i = 0, len1 = stepList.size(); i < len1; i++) {
            IConstructStep step = stepList.get(i);
            for (int j = 0, len2 = step.getNumStepLists(); j < len2; j++) {
                if (spliceOut(step.getStepList(j), iterate)) {
                    return true;
                }

            }
        }

        return false;
    }

    public void sanity(List targetAddrs) {

        if (targetAddrs.isEmpty()) {
            throw new IllegalStateException("Cannot have an iterate step when the "
                                            + "extract program is empty.\n" + this);
        }

        List iterates = this.getContainingExecutionUnit().cp.getTopLevelIterates();
        QueryProgram qp = this.getContainingExecutionUnit().getQueryProgram();
        /*
         * A nested iteration must be over a column in the schema of one of the
         * target addresses in scope, or over a parameter of the execution unit.
         * A top level iteration must be over the innermost target address.
         */

        if (!iterates.contains(this)) {

            // Below compilation state 5, every target address in scope is searched. From state 5
            // on, only the innermost one is searched. For example, with 3 addresses the search
            // covers indices 0 to 2, or only index 2.
            int i = (qp.getCompilationState() < QueryCompiler.SUBTREE_EXPANSION) ? 0 : targetAddrs.size() - 1;

            boolean foundColumn = false;

            for (int len = targetAddrs.size(); i < len; i++) {

                Column targetAddr = (Column) targetAddrs.get(i);
                Schema targetSchema = targetAddr.getSchema();

                if (targetSchema.contains(this.column, false)) {
                    foundColumn = true;
                    break;
                }
            }
            // As a fallback, the column may be a parameter of the execution unit.
            if (!foundColumn && !this.getContainingExecutionUnit().getParams().contains(this.column, true)) {
                throw new IllegalStateException("Iteration " + this + " is over column '" + column + "' which is not in "
                                                + "scope of the current schema\n"
                                                + ((Column) targetAddrs.get(targetAddrs.size() - 1)).getSchema());
            }

        } else if (targetAddrs.get(targetAddrs.size() - 1) != this.column) {

            // A top-level iteration must be over the very same column object as the last target
            // address.
            throw new IllegalStateException("Root iteration " + this + " is over column '" + column
                                            + "' which is not same as the LEP root output column '"
                                            + targetAddrs.get(targetAddrs.size() - 1) + "'");
        }

        // Check the iteration body just like any other part of the execution
        // unit.  The iterated column is appended to the end of the target
        // addresses while the body is checked, and removed afterwards.
        targetAddrs.add(this.column);
        super.sanity(targetAddrs);
        // The list is restored only when the body check returns normally.
        targetAddrs.remove(targetAddrs.size() - 1);
    }

    public String name() {
        return "Iterate";
    }

    public void close() {
        // Releases the use on the iterated column.
        this.detachUses();
    }

    /**
     * clone the Step List of the Iterate.
     * 
     * @param eu
     *            container
     * @param columnMap
     *            column map to consider
     * @return a cloned Step List
     */

    public IConstructStep clone(ExecutionUnit eu, Map columnMap) {

        // The column map must already hold a clone of the iterated column.
        Column cloneColumn = (Column) columnMap.get(this.column);

        DebugUtil.nassert(cloneColumn, "did not find cloned counterpart of column [" + this.column + "]");

        // The body is cloned with the same map, so nested steps refer to the cloned columns too.
        StepList cloneStepList = this.getBody().clone(eu, columnMap);

        return new Iterate(eu, cloneColumn, cloneStepList);
    }

    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement("Iterate");
        // Only the column name is written, not its identity.
        serializer.addAttribute("column", column.getName());
        serializer.startElement("Body");
        this.subLists[0].xmlSerialize(serializer);
        serializer.endElement();
        serializer.endElement();
    }
}
