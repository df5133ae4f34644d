/*
 * Gives a relational map typed access to its connection, table name, native flag and native query,
 * cardinality, optimizable flag, parameter list and external procedure. Each goes through eGet or
 * eSet on the feature of that name in the object's own EClass, and the map's columns come from the
 * inherited source accessors. Setting one of table, native query or procedure does not clear the
 * others, so callers decide which one the map draws from.
 */
package com.obvivio.istudio.iod.model;

/**
 * A relational map (SMA) over a table, a native query or an external procedure result set.
 */
public interface IRelationalMap extends ISource
{
	default IRelationalConnection getConnection()
	{
		return (IRelationalConnection) eGet(eClass().getEStructuralFeature("connection"));
	}

	default void setConnection(IRelationalConnection value)
	{
		eSet(eClass().getEStructuralFeature("connection"), value);
	}

	default String getTableName()
	{
		return (String) eGet(eClass().getEStructuralFeature("tableName"));
	}

	default void setTableName(String value)
	{
		eSet(eClass().getEStructuralFeature("tableName"), value);
	}

	/**
	 * PopulateRelationalMapCommand sets this flag to true together with nativeQuery for SQL maps;
	 * table maps leave it untouched.
	 */
	default boolean isNative()
	{
		return (Boolean) eGet(eClass().getEStructuralFeature("native"));
	}

	default void setNative(boolean value)
	{
		eSet(eClass().getEStructuralFeature("native"), value);
	}

	default String getNativeQuery()
	{
		return (String) eGet(eClass().getEStructuralFeature("nativeQuery"));
	}

	default void setNativeQuery(String value)
	{
		eSet(eClass().getEStructuralFeature("nativeQuery"), value);
	}

	default int getCardinality()
	{
		return (Integer) eGet(eClass().getEStructuralFeature("cardinality"));
	}

	default void setCardinality(int value)
	{
		eSet(eClass().getEStructuralFeature("cardinality"), value);
	}

	default boolean isIsOptimizable()
	{
		return (Boolean) eGet(eClass().getEStructuralFeature("isOptimizable"));
	}

	default void setIsOptimizable(boolean value)
	{
		eSet(eClass().getEStructuralFeature("isOptimizable"), value);
	}

	default ListOfParameters getParameters()
	{
		return (ListOfParameters) eGet(eClass().getEStructuralFeature("parameters"));
	}

	default void setParameters(ListOfParameters value)
	{
		eSet(eClass().getEStructuralFeature("parameters"), value);
	}

	default ExternalProcedureObject getExternalProcedure()
	{
		return (ExternalProcedureObject) eGet(eClass().getEStructuralFeature("externalProcedure"));
	}

	default void setExternalProcedure(ExternalProcedureObject value)
	{
		eSet(eClass().getEStructuralFeature("externalProcedure"), value);
	}
}
