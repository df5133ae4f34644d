package com.obvivio.istudio.iod.model;

/**
 * Anything that yields rows: maps, information objects and caches.
 */
public interface ISource extends INamedObject
{
	default ListOfColumns getColumns()
	{
		return (ListOfColumns) eGet(eClass().getEStructuralFeature("columns"));
	}

	default void setColumns(ListOfColumns value)
	{
		eSet(eClass().getEStructuralFeature("columns"), value);
	}
}
