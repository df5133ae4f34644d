package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.util.CollectionUtil;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * List whose elements are IConstructStep instances.
 *
 */
public class StepList implements XMLSerializable
{
    // ExecutionUnit (to which all the IConstructSteps in this list) belong.
    private ExecutionUnit containingExecutionUnit;

    // list of construct steps.
    private List steps;

    /**
     * [owner] must not be null. No constructor attaches the uses of the steps it is given.
     */
    public StepList(ExecutionUnit owner)
    {
        this.steps = new ArrayList();
        if (owner == null)
            throw new IllegalArgumentException("must have a containing execution unit");
        this.containingExecutionUnit = owner;
    }

    public StepList(ExecutionUnit owner, IConstructStep step)
    {
        this.steps = new ArrayList();
        if (owner == null)
            throw new IllegalArgumentException("must have a containing execution unit");
        this.containingExecutionUnit = owner;
        // [step] is added as given, with no null check.
        this.steps.add(step);
    }

    public StepList(ExecutionUnit owner, IConstructStep step0, IConstructStep step1)
    {
        this.steps = new ArrayList();
        if (owner == null)
            throw new IllegalArgumentException("must have a containing execution unit");
        this.containingExecutionUnit = owner;
        this.steps.add(step0);
        this.steps.add(step1);
    }
    
    /* copy the StepList, but not the IConstructSteps */
    public StepList copy() {
        StepList ret = new StepList(containingExecutionUnit);
        
        for (Iterator itr = this.steps.iterator(); itr.hasNext();) {
            ret.add((IConstructStep) itr.next());
        }
        return ret;
    }
    
    public ExecutionUnit getContainingExecutionUnit() { return this.containingExecutionUnit; }
    /**
     * Pushes the new execution unit down to every step already in the list.
     */
    public void setContainingExecutionUnit(ExecutionUnit containingExecutionUnit) {
        this.containingExecutionUnit = containingExecutionUnit;
        int len = this.steps.size();
        for (int i = 0; i < len; i++) {
            IConstructStep is = (IConstructStep) this.steps.get(i);
            is.setContainingExecutionUnit(containingExecutionUnit);
        }
    }

    /** 
     * Return the [i]th IConstructStep. 
     * @param i the index of the IConstructStep to return.
     * @return the [i]th IConstructStep of this list.
     */
    public IConstructStep get(int i) { return (IConstructStep) steps.get(i); }

    public int indexOf(IConstructStep step) { return steps.indexOf(step); }
    public boolean contains(IConstructStep step) { return steps.contains(step); }

    /**
     * Unlike set(), add() attaches no uses. Removal does detach them.
     */
    public void add(IConstructStep step) {
        steps.add(step);
    }

    public void add(int index, IConstructStep step) {
        steps.add(index, step);
    }

    /** add [stepList] to this StepList. All the IConstructSteps in 
     *  [stepList] will be appended to this StepList.
     *  @param stepList addend
     */
    public void add(StepList stepList) {
        for (Iterator itr = stepList.iterator(); itr.hasNext();) {
            steps.add(itr.next());            
        }
    }

    /** 
     * Add [stepList] to this StepList, staring at [startIndex].
     * @param startIndex start index
     * @param stepList to be added
     */
    public void add(int startIndex, StepList stepList) {
        // Consecutive inserts keep [stepList]'s order. For example, startIndex 2 with [a, b] puts
        // a at 2 and b at 3.
        int insertIndex = startIndex;
        for (Iterator itr = stepList.iterator(); itr.hasNext(); insertIndex++) {
            steps.add(insertIndex, itr.next());
        }
    }

    public void remove(IConstructStep step) {
        // detachAllUses runs whether or not [step] was in the list.
        steps.remove(step);
        step.detachAllUses();
    }

    public void remove(int i) {
        get(i).detachAllUses();
        steps.remove(i);
    }
    
    /** set the [index] step to [step] */
    public void set(int index, IConstructStep step) {
        get(index).detachAllUses();
        steps.set(index, step);
        step.attachAllUses();
    }

    /** set [index] step to [stepList].
     * @param index index of step to replace
     * @param stepList the step list to replace the step at [index]
     */
    public void set(int index, StepList stepList) {
        // detach all the uses of the [index] step
        this.get(index).detachAllUses();
        stepList.attachAllUses();

        // make a new list and assign to this.step.
        List newSteps = new ArrayList(steps.size() + stepList.size());
        // elements before [index]
        for (int i = 0; i < index; i++) { newSteps.add(steps.get(i)); }

        // new elements
        int len = stepList.size();
        for (int i = 0; i < len; i++) { newSteps.add(stepList.get(i)); }
                
        // elements past [index]
        int len1 = this.steps.size();
        for (int i = index+1; i < len1; i++) { newSteps.add(this.steps.get(i)); }
        
        // update step list
        this.steps = newSteps;
    }

    /**get top level iterates
     * @return list of top level iterates in this stepList 
     */
    public List getTopLevelIterates() {
        List iterates = new ArrayList();
        return getTopLevelIterates(iterates);
    }

    /**
     * Recurses only into bodies of type-2 (Element) steps. A type-3 step is collected without
     * looking inside it, so iterates nested below another iterate are not returned.
     */
    public List getTopLevelIterates(List iterates) {
        for (int i = 0; i < this.size(); i++) {
            IConstructStep step = this.get(i);
            switch (step.getType()) {
                case IConstructStep.ELEMENT_STEP :
                    // element: look inside its body
                    Element elem = (Element)step;
                    elem.getBody().getTopLevelIterates(iterates);
                    break;
                case IConstructStep.ITERATE_STEP :
                    // iterate
                    iterates.add(step);
                    break;
                default : /* do nothing */ ;
            }
        }
        return iterates;
    }
    
    /** 
     * Return iterator over the IConstrctSteps in this StepList.
     * @return  Iterator of IConstructSteps in this StepList
     */
    public Iterator iterator() {
        // Wrapped so that removing through the iterator also detaches the removed step's uses.
        return new StepListIterator(steps.iterator());
    }

    public int size() {
        return steps.size();
    }

    public void clear() {
        // Steps are dropped without detaching their uses.
        steps.clear();
    }

    /** update all the Column uses of the underlying NIE element
     *  according to the replacement map, specified as [m].
     *  @param m replacement map
     */
    public void replaceColumnUses(Map m) {
        Iterator stps = steps.iterator();
        while (stps.hasNext()) {
            ((IConstructStep)stps.next()).replaceColumnUses(m);
        }
    }

    public Set getColumnUses(Set results) {
        int len = steps.size();
        for (int i = 0; i < len; i++) {
            ((IConstructStep)steps.get(i)).getColumnUses(results);
        }
        return results;
    }

    public Set getColumnUses() {
        return getColumnUses(new ArraySet(5));
    }
    
    /* called by this.set()... it is safe to access 'steps' in these, since their
     * implementation would be no worse from this.steps than from the StepListIterator
     * which wraps steps.iterator()
     */
    void detachAllUses() {
        int len = this.steps.size();
        for (int i = 0; i < len; i++) {
            IConstructStep s = (IConstructStep) this.steps.get(i);
            s.detachAllUses();
        }
    }
    
    void attachAllUses() {
        int len = this.steps.size();
        for (int i = 0; i < len; i++) {
            IConstructStep s = (IConstructStep) this.steps.get(i);
            s.attachAllUses();
        }
    }
    
    /** return the set of EUs which are referenced by this stepList, either directly (links)
     *  or indirectly (through owned iterates/branches).
     *  @return   the set of EUs referenced by this step list.
     */
    public Set findReachableEUs(Set reached, boolean transitiveSearch) {
        int len = this.steps.size();
        for (int i = 0; i < len; i++) {
            IConstructStep step = (IConstructStep) this.steps.get(i);
            step.findReachableEUs(reached, transitiveSearch); 
        }
        return reached;
    }
    
    /** return the set of columns of [schema] which are NOT being used by any IConstructStep
     *  in this stepList.
     *  @param schema the schema whose columns are checked
     *  @return   the columns of [schema] not used by this StepList.
     */
    public Set getDeadBindings(Schema schema) {
        // Columns of [schema], gathered with the flag set to true, minus every column any step
        // here uses.
        return CollectionUtil.setDifference(schema.getAllColumnsAsSet(true), this.getColumnUses());
    }

    public StepList clone(ExecutionUnit eu, Map columnMap)
    {
        // Each step is cloned against [columnMap] and owned by [eu]. The original steps are left
        // untouched.
        StepList clone = new StepList(eu);
        Iterator steps = iterator();
        while (steps.hasNext())
        {
            IConstructStep step = (IConstructStep)steps.next();
            clone.add(step.clone(eu,columnMap));
        }
        return clone;
    }

    /** check basic well-formedness of the StepList - which is
     *  that each of the steps in the StepList is well-formed.
     */
    public void sanity(List targetAddrs) {
        int len = this.size();
        for (int i = 0; i < len; i++) {
            this.get(i).sanity(targetAddrs);
        }
    }

    public void calculateTypes()
    {
        for(int i = 0; i < this.size(); i++)
        {
            IConstructStep step = (IConstructStep)this.steps.get(i);
            step.calculateTypes();
        }
    }


    public String toString() {
        return XMLUtil.indentingToString(this);
    }

    public void xmlSerialize(XMLSerializer serializer) {
        int len = steps.size();
        for (int i = 0; i < len; i++) {
            ((IConstructStep)steps.get(i)).xmlSerialize(serializer);
        }
    }

    private static class StepListIterator implements Iterator {

        private Iterator it;
        private Object last;

        StepListIterator(Iterator it) {
            this.it = it;
        }
        
        public void remove() {
            // The underlying remove runs first, so a remove without next(), or a second remove,
            // throws before any detach.
            this.it.remove();
            if (this.last != null) {
                ((IConstructStep)this.last).detachAllUses();
            }
        }
        
        public boolean hasNext() {
            return this.it.hasNext();
        }
        
        public Object next() {
            this.last = this.it.next();
            return this.last;
        }
    }
}
