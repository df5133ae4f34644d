/*
 * Gives a record matcher typed access to the sources it matches, its matcher name, the database
 * schema it is kept in and its connection. All of them go through eGet and eSet calls on features
 * looked up by name.
 */
package com.obvivio.istudio.iod.model;

import org.eclipse.emf.common.util.EList;

/**
 * A record matcher over several sources, kept in a schema of a target connection.
 */
public interface IRecordMatcher extends INamedObject
{
	/**
	 * There is no setter, so callers change the sources by editing the live list that eGet
	 * returns; the cast to a typed list is unchecked.
	 */
	@SuppressWarnings("unchecked")
	default EList<ISource> getSources()
	{
		return (EList<ISource>) eGet(eClass().getEStructuralFeature("sources"));
	}

	default String getMatcherName()
	{
		return (String) eGet(eClass().getEStructuralFeature("matcherName"));
	}

	default void setMatcherName(String value)
	{
		eSet(eClass().getEStructuralFeature("matcherName"), value);
	}

	default String getDatabaseSchema()
	{
		return (String) eGet(eClass().getEStructuralFeature("databaseSchema"));
	}

	default void setDatabaseSchema(String value)
	{
		eSet(eClass().getEStructuralFeature("databaseSchema"), value);
	}

	default IRelationalConnection getConnection()
	{
		return (IRelationalConnection) eGet(eClass().getEStructuralFeature("connection"));
	}

	default void setConnection(IRelationalConnection value)
	{
		eSet(eClass().getEStructuralFeature("connection"), value);
	}
}
