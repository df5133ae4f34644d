/*
 * Gives typed access to a cached source's attributes through EMF reflection. Each accessor looks
 * up a feature by its string name on eClass() and reads or writes it with eGet or eSet. The
 * list-valued features, primaryKey and indexConstraints, have no setters and are changed through
 * the returned list.
 */
package com.obvivio.istudio.iod.model;

import org.eclipse.emf.common.util.EList;

/**
 * A cached source (ICD): a source copied into a table of a cache connection, with its keys, indexes and incremental update settings.
 */
public interface ICachedSource extends ISource
{
	default String getTableName()
	{
		return (String) eGet(eClass().getEStructuralFeature("tableName"));
	}

	default void setTableName(String value)
	{
		eSet(eClass().getEStructuralFeature("tableName"), value);
	}

	/**
	 * The copied source and the incremental updates source are two separate ISourceRef features.
	 * Setting one leaves the other unchanged.
	 */
	default ISourceRef getSource()
	{
		return (ISourceRef) eGet(eClass().getEStructuralFeature("source"));
	}

	default void setSource(ISourceRef value)
	{
		eSet(eClass().getEStructuralFeature("source"), value);
	}

	default IRelationalConnection getConnection()
	{
		return (IRelationalConnection) eGet(eClass().getEStructuralFeature("connection"));
	}

	default void setConnection(IRelationalConnection value)
	{
		eSet(eClass().getEStructuralFeature("connection"), value);
	}

	/**
	 * Holds column names as plain strings, so nothing here checks that they name columns of the
	 * source.
	 */
	@SuppressWarnings("unchecked")
	default EList<String> getPrimaryKey()
	{
		return (EList<String>) eGet(eClass().getEStructuralFeature("primaryKey"));
	}

	@SuppressWarnings("unchecked")
	default EList<ICachedSourceIndexConstraint> getIndexConstraints()
	{
		return (EList<ICachedSourceIndexConstraint>) eGet(eClass().getEStructuralFeature("indexConstraints"));
	}

	default String getIncrementalUpdateColumn()
	{
		return (String) eGet(eClass().getEStructuralFeature("incrementalUpdateColumn"));
	}

	default void setIncrementalUpdateColumn(String value)
	{
		eSet(eClass().getEStructuralFeature("incrementalUpdateColumn"), value);
	}

	/**
	 * The stored Boolean is unboxed on return, so a null feature value would throw
	 * NullPointerException here rather than give false.
	 */
	default boolean isUpdateColumnIsFilter()
	{
		return (Boolean) eGet(eClass().getEStructuralFeature("updateColumnIsFilter"));
	}

	/**
	 * The boolean is boxed to Boolean before eSet stores it.
	 */
	default void setUpdateColumnIsFilter(boolean value)
	{
		eSet(eClass().getEStructuralFeature("updateColumnIsFilter"), value);
	}

	default ISourceRef getIncrementalUpdatesSource()
	{
		return (ISourceRef) eGet(eClass().getEStructuralFeature("incrementalUpdatesSource"));
	}

	default void setIncrementalUpdatesSource(ISourceRef value)
	{
		eSet(eClass().getEStructuralFeature("incrementalUpdatesSource"), value);
	}

	/**
	 * The DDL statements are kept as one string, and these accessors neither parse nor split it.
	 */
	default String getUserDDLStatements()
	{
		return (String) eGet(eClass().getEStructuralFeature("userDDLStatements"));
	}

	default void setUserDDLStatements(String value)
	{
		eSet(eClass().getEStructuralFeature("userDDLStatements"), value);
	}
}
