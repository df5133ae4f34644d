package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.typesystem.IExprEntity;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for any step within a streamlet or executionunit.
 * Track the connectedness of the execution units.
 */
public abstract class IConstructStep implements XMLSerializable, IColumnUser {
	/**
	 * Shared empty array for steps that contain no step lists.
	 */
	protected static final StepList[] EMPTY_STEPLIST = new StepList[0];
	protected StepList[] subLists;
	protected ExecutionUnit containingExecutionUnit;
	
	/**
	 * One of the *_STEP constants below.
	 */
	protected final int type;

	// Types of construct steps 
	public static final int INVOKE_STEP = 0;
	public static final int ATTRIBUTE_STEP = 1;
	public static final int ELEMENT_STEP = 2;
	public static final int ITERATE_STEP = 3;
	public static final int VALUE_STEP = 4;
	public static final int CONDITIONAL_STEP = 5;
	public static final int CHUNK_MARKER_STEP = 6;
	public static final int COMMENT_STEP = 7;
	public static final int FLAT_VALUES_STEP = 8;

	protected IConstructStep(ExecutionUnit containingExecutionUnit, int type, StepList[] subLists) { 
		this.containingExecutionUnit = containingExecutionUnit;
		this.type = type;
		this.subLists = subLists;
	}

	public int getType() {
		return type;
	}

	public ExecutionUnit getContainingExecutionUnit() {
		return containingExecutionUnit;
	}

	public StepList getStepList(int i) {
		return subLists[i];
	}
	
	
	public int getNumStepLists() {
		return subLists.length;
	}

	/**
	 * Nested step lists are moved to the same execution unit.
	 */
	public void setContainingExecutionUnit(ExecutionUnit containingExecutionUnit) {
		this.containingExecutionUnit = containingExecutionUnit;
		for (int i = 0; i < subLists.length; i++)
			subLists[i].setContainingExecutionUnit(containingExecutionUnit);
	}

	/** By default just propagate to lower streamlets */
	public void replaceColumnUses(Map replacements) {
		for (int i = 0; i < subLists.length; i++)
			subLists[i].replaceColumnUses(replacements);
	}
	
	/**
	 * Default implementation to find all column uses of this operator.
	 * See @IColumnUser
	 */
	public Set getColumnUses(Set results)
	{
		for( int i = 0; i < subLists.length; i++ )
		{
			subLists[i].getColumnUses(results);
		}
		return results;
	}
	
	/**
	 * Default implementation to find all column uses of this operator.
	 * See @IColumnUser
	 */
	public Set getColumnUses() {
		return getColumnUses( new ArraySet(5) );
	}

	/**
	 * See @IColumnUser
	 */
	public Set getSecColumnUses() {
		// Immutable shared set; callers must not add to it.
		return Collections.EMPTY_SET;
	}

	/**
	 * See @IColumnUser
	 */
	public void replaceSecColumnUses( Map replacements ) {
	}

	/**
	 * Hooks are no-ops by default. Steps that register themselves as column users override them;
	 * hasUsesSet then reports whether registration is in place.
	 */
	protected void attachUses() {}
	
	protected boolean hasUsesSet() { return true; }
	
	protected void detachUses() {}
	
	/**
	 * This step's uses are detached first, then those of every nested step list.
	 */
	void detachAllUses() {
		detachUses();
		for (int i = 0; i < subLists.length; i++)
			subLists[i].detachAllUses();
	}
	
	void attachAllUses() {
		attachUses();
		for (int i = 0; i < subLists.length; i++)
			subLists[i].attachAllUses();
	}

	/** By default just propagate to lower streamlets */
	public Set findReachableEUs(Set reached, boolean transitiveSearch) {
		for (int i = 0; i < subLists.length; i++)
			subLists[i].findReachableEUs(reached,transitiveSearch);

		return reached;
	}

	/** By default just propagate to lower streamlets */
	public void sanity(List targetAddrs) {
		for (int i = 0; i < subLists.length; i++)
			subLists[i].sanity(targetAddrs);
	}

	public String toString() {
		return XMLUtil.indentingToString(this);
	}

	/**
	 * CONDITIONAL_STEP, CHUNK_MARKER_STEP and COMMENT_STEP have no case and fall to the error
	 * string.
	 */
	public static String typeToName(int type) {
		switch(type) {
		case INVOKE_STEP: return "invoke";
		case ATTRIBUTE_STEP: return "attribute";
		case ELEMENT_STEP: return "element";
		case ITERATE_STEP: return "iterate";
		case VALUE_STEP: return "value";
		case FLAT_VALUES_STEP: return "flatValues";
		default:
			return "ERROR:unexpected type #" + type;
		}
	}
	
	public void calculateTypes() {
		//
		// For each expression associated with this object,
		// calculate its type. This caches it internally so
		// that the type can be accessed later as required.
		// 
		Set exprs = getExprEntitiesUsed();
		Iterator exprIter = exprs.iterator();
		while( exprIter.hasNext() ) {
			IExprEntity expr = (IExprEntity) exprIter.next();
			expr.calculateType();
		}
		
		//
		// Recursively process all lists of steps contained within this step
		// to calculateTypes for each contained step, and then call
		// recursively on that step.
		//
		for( int i = 0; i < subLists.length; i++ ) {
			StepList stepList = subLists[i];
			Iterator stepIter = stepList.iterator();
			while( stepIter.hasNext() ) {
				IConstructStep step = (IConstructStep) stepIter.next();
				step.calculateTypes();
			}
		}
	}
	
	/**
	 * For general value expressions, return result in set
	 */
	public Set getExprEntitiesUsed() {
		return Collections.EMPTY_SET;
	}
	
	/**
	 * See @IColumnUser
	 */
	public boolean usesColumn(Column column) {
		return false;
	}
	
	/**
	 * See @IColumnUser
	 */
	public void replaceColumnUse(Column orig, Column replacement) { }

	/** Copies this step into the given execution unit, mapping columns through columnMap. */
	public abstract IConstructStep clone(ExecutionUnit eu, Map columnMap);
	
	/**
	 * The id for a construct step is the instance hashcode.
	 * See @IColumnUser.
	 */
    public int getId() {
        // Based on hashCode, so distinct steps are not guaranteed distinct ids.
        return hashCode();
    }

}
