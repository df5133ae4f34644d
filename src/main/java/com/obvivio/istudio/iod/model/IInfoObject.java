package com.obvivio.istudio.iod.model;

/**
 * An information object (IOB): a query over other sources, with optional parameters.
 */
public interface IInfoObject extends ISource, IQuery
{
	default ListOfParameters getParameters()
	{
		return (ListOfParameters) eGet(eClass().getEStructuralFeature("parameters"));
	}

	default void setParameters(ListOfParameters value)
	{
		eSet(eClass().getEStructuralFeature("parameters"), value);
	}
}
