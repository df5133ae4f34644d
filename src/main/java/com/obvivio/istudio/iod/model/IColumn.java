package com.obvivio.istudio.iod.model;

/**
 * A column of a source; only output columns reach the result.
 */
public interface IColumn extends INamedObject
{
	default String getName()
	{
		return (String) eGet(eClass().getEStructuralFeature("name"));
	}

	default void setName(String value)
	{
		eSet(eClass().getEStructuralFeature("name"), value);
	}

	default boolean isOutputColumn()
	{
		return (Boolean) eGet(eClass().getEStructuralFeature("outputColumn"));
	}

	default void setOutputColumn(boolean value)
	{
		eSet(eClass().getEStructuralFeature("outputColumn"), value);
	}
}
