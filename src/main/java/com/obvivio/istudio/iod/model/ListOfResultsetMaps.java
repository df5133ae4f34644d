package com.obvivio.istudio.iod.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The result set maps of an external procedure.
 */
public interface ListOfResultsetMaps extends EObject
{
	@SuppressWarnings("unchecked")
	default EList<ResultsetMap> getResultsetMap()
	{
		return (EList<ResultsetMap>) eGet(eClass().getEStructuralFeature("resultsetMap"));
	}
}
