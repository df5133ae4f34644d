/*
 * Names one column of a cache table index, read and written through EMF reflection by the
 * "columnName" feature key.
 */
package com.obvivio.istudio.iod.model;

import org.eclipse.emf.ecore.EObject;

/**
 * One column of a cache table index.
 */
public interface ICachedSourceIndexConstraintColumn extends EObject
{
	default String getColumnName()
	{
		return (String) eGet(eClass().getEStructuralFeature("columnName"));
	}

	default void setColumnName(String value)
	{
		eSet(eClass().getEStructuralFeature("columnName"), value);
	}
}
