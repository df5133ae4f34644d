/*
 * Exposes an external procedure's attributes through EMF reflection. Each accessor looks up a
 * structural feature by its string name on eClass() and reads or writes it with eGet or eSet, so
 * these names must match the model's feature names exactly. Each getter casts the stored value,
 * and a value of another type throws ClassCastException.
 */
package com.obvivio.istudio.iod.model;

import org.eclipse.emf.common.util.EMap;

/**
 * An external procedure (EPR): a stored procedure call or an ODA data set, with its parameters and result set maps.
 */
public interface ExternalProcedureObject extends INamedObject
{
	default IRelationalConnection getConnection()
	{
		return (IRelationalConnection) eGet(eClass().getEStructuralFeature("connection"));
	}

	default void setConnection(IRelationalConnection value)
	{
		eSet(eClass().getEStructuralFeature("connection"), value);
	}

	/**
	 * Returns a DataAccessType (ODBC_LITERAL or ODA_LITERAL), not a boolean.
	 */
	default DataAccessType getIsNativeSQLEpr()
	{
		return (DataAccessType) eGet(eClass().getEStructuralFeature("isNativeSQLEpr"));
	}

	default void setIsNativeSQLEpr(DataAccessType value)
	{
		eSet(eClass().getEStructuralFeature("isNativeSQLEpr"), value);
	}

	/**
	 * The feature key is lower camel case, "odbcCallSyntax", although the method name keeps the
	 * capitals.
	 */
	default String getODBCCallSyntax()
	{
		return (String) eGet(eClass().getEStructuralFeature("odbcCallSyntax"));
	}

	default void setODBCCallSyntax(String value)
	{
		eSet(eClass().getEStructuralFeature("odbcCallSyntax"), value);
	}

	default String getProcedureName()
	{
		return (String) eGet(eClass().getEStructuralFeature("procedureName"));
	}

	default void setProcedureName(String value)
	{
		eSet(eClass().getEStructuralFeature("procedureName"), value);
	}

	default String getType()
	{
		return (String) eGet(eClass().getEStructuralFeature("type"));
	}

	default void setType(String value)
	{
		eSet(eClass().getEStructuralFeature("type"), value);
	}

	/**
	 * This map and the properties map from INamedObject are separate features. It has no setter,
	 * so callers change the returned map in place.
	 */
	@SuppressWarnings("unchecked")
	default EMap<String, String> getPrivateProperties()
	{
		return (EMap<String, String>) eGet(eClass().getEStructuralFeature("privateProperties"));
	}

	/**
	 * Parameters and result set maps are each held as one ListOfParameters or ListOfResultsetMaps
	 * object, replaced whole by their setters.
	 */
	default ListOfParameters getEprParameters()
	{
		return (ListOfParameters) eGet(eClass().getEStructuralFeature("eprParameters"));
	}

	default void setEprParameters(ListOfParameters value)
	{
		eSet(eClass().getEStructuralFeature("eprParameters"), value);
	}

	default ListOfResultsetMaps getListOfResultsetMaps()
	{
		return (ListOfResultsetMaps) eGet(eClass().getEStructuralFeature("listOfResultsetMaps"));
	}

	default void setListOfResultsetMaps(ListOfResultsetMaps value)
	{
		eSet(eClass().getEStructuralFeature("listOfResultsetMaps"), value);
	}
}
