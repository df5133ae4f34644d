package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.IExprEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Step that invokes like a function call, another execution unit.
 */
public final class Invoke extends IConstructStep {

    /**
     * The execution unit that is being invoked.
     */
    public final ExecutionUnit callee;

    /**
     * The arguments to this invocation.
     */
    private final List arguments;

    /**
     * Constructor
     *
     * @param containingExecutionUnit
     * @param calledEU
     *            The execution unit that is being invoked
     * @param args
     *            The arguments to this invocation
     */
    public Invoke(ExecutionUnit containingExecutionUnit, ExecutionUnit calledEU, List args) {

        // Step type 0 with no nested step lists.
        super(containingExecutionUnit, INVOKE_STEP, new StepList[0]);

        this.callee = calledEU;
        // The list is kept, not copied. addArgument and removeArgument change it, so it must be
        // mutable, and every element must be a Column.
        this.arguments = args;

        // Registers this step as a user of every argument so the use links match the argument
        // list.
        this.attachUses();
    }

    protected void attachUses() {
        for (int i = 0, len = this.arguments.size(); i < len; i++) {
            Column ve = (Column) this.arguments.get(i);
            ve.addUser(this);
        }
    }

    protected boolean hasUsesSet() {
        for (int i = 0, len = this.arguments.size(); i < len; i++) {
            Column ve = (Column) this.arguments.get(i);
            // Stops at the first argument lacking this user. An empty argument list counts as
            // fully set.
            if (!ve.hasUser(this))
                return false;
        }
        return true;
    }

    protected void detachUses() {
        for (int i = 0, len = this.arguments.size(); i < len; i++) {
            Column ve = (Column) this.arguments.get(i);
            ve.removeUser(this);
        }
    }

    /**
     * Get the execution unit that is being called.
     */
    public ExecutionUnit getCallee() {
        return this.callee;
    }

    /**
     * Return the number of arguments to the invocation.
     */
    public int size() {
        return this.arguments.size();
    }

    /**
     * Get the argument at the given position
     *
     * @param i
     * @return the argument at the given position
     */
    public Column getArgument(int i) {
        return (Column) this.arguments.get(i);
    }

    /**
     * Add an argument
     * @param arg argument to be added
     */
    public void addArgument(Column arg) {
        this.arguments.add(arg);
        arg.addUser(this);
        if (arg instanceof Column) {
            arg.addUser(this);
        }
    }

    /**
     * Remove an argument
     * @param arg argument to be removed
     */
    public void removeArgument(Column arg) {
        // All uses are detached and then reattached, so the user links match the list after the
        // first equal element is removed.
        detachUses();
        arguments.remove(arg);
        attachUses();
    }

    public void replaceColumnUses(Map m) {
        // Old columns lose this user before replacement. Arguments with no entry in the map are
        // left unchanged.
        detachUses();
        for (int i = 0, len = arguments.size(); i < len; i++) {
            Object arg = arguments.get(i);
            if (m.get(arg) != null) {
                arguments.set(i, m.get(arg));
            }
        }
        attachUses();
    }

    public void replaceColumnUse(Column original, Column replacement) {

        if (replacement == null) {
            throw new IllegalArgumentException("argument [replacement] cann't be null");
        }
        // Only the first occurrence of the original column is replaced. If it is absent, nothing
        // changes.
        int replaceIndex = arguments.indexOf(original);
        if (replaceIndex == -1) {
            return;
        }
        original.removeUser(this);
        this.arguments.set(replaceIndex, replacement);
        replacement.addUser(this);
    }

    /**
     * Adds to and returns the caller's set, so results gather across calls.
     */
    public Set getColumnUses(Set results) {
        super.getColumnUses(results);
        for (int i = 0, len = arguments.size(); i < len; i++) {
            Object arg = arguments.get(i);
            if (arg instanceof Column) {
                results.add(arg);
            }

        }
        return results;
    }

    public boolean usesColumn(Column column) {
        return arguments.contains(column);
    }

    /**
     * Collect the execution unit invoked by this step and, optionally, the
     * execution units reachable from it.
     *
     * @param reached A place to place the found execution units.
     * @param transitiveSearch If true then also search the invoked execution unit.
     */
    public Set findReachableEUs(Set reached, boolean transitiveSearch) {

        reached.add(this.callee);

        // Searches further only when the callee has a step list. The recursive call always
        // searches transitively.
        if (transitiveSearch && this.callee.cp != null) {
            this.callee.cp.findReachableEUs(reached, true);
        }

        return reached;
    }

    public String name() {
        return "Invoke";
    }

    /**
     * create a clone of this call
     *
     * @param eu
     *            container
     * @param columnMap
     *            column map to consider
     * @throws IllegalStateException always, cloning is not supported
     */
    public IConstructStep clone(ExecutionUnit eu, Map columnMap) {
        throw new IllegalStateException("Don't know how to clone invoke step");
    }

    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement("Invoke");
        serializer.addAttribute("calleeId", callee.getId());

        for (int i = 0, len = arguments.size(); i < len; i++) {
            ((IExprEntity) arguments.get(i)).xmlSerialize(serializer);
        }
        serializer.endElement();
    }
}
