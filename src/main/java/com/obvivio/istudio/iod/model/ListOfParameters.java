package com.obvivio.istudio.iod.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The ordered parameters of a query, map or external procedure.
 */
public interface ListOfParameters extends EObject
{
	@SuppressWarnings("unchecked")
	default EList<IParameter> getParameters()
	{
		return (EList<IParameter>) eGet(eClass().getEStructuralFeature("parameters"));
	}
}
