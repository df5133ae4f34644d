package com.obvivio.istudio.iod.model;

import org.eclipse.emf.ecore.EObject;

/**
 * A reference to a source in another file, with the alias it is known by.
 */
public interface ISourceRef extends EObject
{
	default ISource getSource()
	{
		return (ISource) eGet(eClass().getEStructuralFeature("source"));
	}

	default void setSource(ISource value)
	{
		eSet(eClass().getEStructuralFeature("source"), value);
	}

	default String getAlias()
	{
		return (String) eGet(eClass().getEStructuralFeature("alias"));
	}

	default void setAlias(String value)
	{
		eSet(eClass().getEStructuralFeature("alias"), value);
	}
}
