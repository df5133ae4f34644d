/*
 * Gives a query object typed access to four features: its text, an integer editing mode, a flag
 * telling whether the logical plan is stored, and the plan itself. Each is read or written through
 * eGet and eSet on the feature of that name in the object's own EClass.
 */
package com.obvivio.istudio.iod.model;

import org.eclipse.emf.ecore.EObject;

/**
 * A query text with its editing mode and, optionally, its stored logical plan.
 */
public interface IQuery extends EObject
{
	default String getQuery()
	{
		return (String) eGet(eClass().getEStructuralFeature("query"));
	}

	default void setQuery(String value)
	{
		eSet(eClass().getEStructuralFeature("query"), value);
	}

	default int getEditingMode()
	{
		return (Integer) eGet(eClass().getEStructuralFeature("editingMode"));
	}

	default void setEditingMode(int value)
	{
		eSet(eClass().getEStructuralFeature("editingMode"), value);
	}

	/**
	 * The flag is kept apart from the plan reference, so setting either one leaves the other
	 * unchanged.
	 */
	default boolean isLogicalQueryPlanStored()
	{
		return (Boolean) eGet(eClass().getEStructuralFeature("logicalQueryPlanStored"));
	}

	default void setLogicalQueryPlanStored(boolean value)
	{
		eSet(eClass().getEStructuralFeature("logicalQueryPlanStored"), value);
	}

	default ILogicalQueryPlan getLogicalQueryPlan()
	{
		return (ILogicalQueryPlan) eGet(eClass().getEStructuralFeature("logicalQueryPlan"));
	}

	default void setLogicalQueryPlan(ILogicalQueryPlan value)
	{
		eSet(eClass().getEStructuralFeature("logicalQueryPlan"), value);
	}
}
