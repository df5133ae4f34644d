package com.obvivio.istudio.iod.model;

import org.eclipse.emf.ecore.EObject;

/**
 * A serialized logical query plan kept with a query, as bytes.
 */
public interface ILogicalQueryPlan extends EObject
{
	default byte[] getLogicalQueryPlan()
	{
		return (byte[]) eGet(eClass().getEStructuralFeature("logicalQueryPlan"));
	}

	default void setLogicalQueryPlan(byte[] value)
	{
		eSet(eClass().getEStructuralFeature("logicalQueryPlan"), value);
	}
}
