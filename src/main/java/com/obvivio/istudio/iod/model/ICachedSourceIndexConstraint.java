/*
 * Describes one named index of a cache table through EMF reflection. Its columns live in a list
 * feature that has no setter and is edited in place.
 */
package com.obvivio.istudio.iod.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A named index of a cache table.
 */
public interface ICachedSourceIndexConstraint extends EObject
{
	/**
	 * Reads the "name" feature by its string key, which must match the model.
	 */
	default String getName()
	{
		return (String) eGet(eClass().getEStructuralFeature("name"));
	}

	default void setName(String value)
	{
		eSet(eClass().getEStructuralFeature("name"), value);
	}

	@SuppressWarnings("unchecked")
	default EList<ICachedSourceIndexConstraintColumn> getColumns()
	{
		return (EList<ICachedSourceIndexConstraintColumn>) eGet(eClass().getEStructuralFeature("columns"));
	}
}
