package com.obvivio.istudio.iod.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The ordered columns of a source.
 */
public interface ListOfColumns extends EObject
{
	/** Raw, so callers can iterate it as IColumn or as IRelationalColumn. */
	default EList getColumns()
	{
		return (EList) eGet(eClass().getEStructuralFeature("columns"));
	}
}
