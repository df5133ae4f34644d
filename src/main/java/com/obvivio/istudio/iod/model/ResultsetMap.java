package com.obvivio.istudio.iod.model;

import org.eclipse.emf.ecore.EObject;

/**
 * Binds a result set of an external procedure, by name or index, to the map describing it.
 */
public interface ResultsetMap extends EObject
{
	default IRelationalMap getResultsetMap()
	{
		return (IRelationalMap) eGet(eClass().getEStructuralFeature("resultsetMap"));
	}

	default void setResultsetMap(IRelationalMap value)
	{
		eSet(eClass().getEStructuralFeature("resultsetMap"), value);
	}

	default String getResultsetName()
	{
		return (String) eGet(eClass().getEStructuralFeature("resultsetName"));
	}

	default void setResultsetName(String value)
	{
		eSet(eClass().getEStructuralFeature("resultsetName"), value);
	}

	default int getResultsetIndex()
	{
		return (Integer) eGet(eClass().getEStructuralFeature("resultsetIndex"));
	}

	default void setResultsetIndex(int value)
	{
		eSet(eClass().getEStructuralFeature("resultsetIndex"), value);
	}
}
