package com.obvivio.istudio.iod.model;

/**
 * A connection to a cache database, with the administrative login used to create its tables.
 */
public interface ICCDatabaseConnection extends IRelationalConnection
{
	default String getProxyAdminUserName()
	{
		return (String) eGet(eClass().getEStructuralFeature("proxyAdminUserName"));
	}

	default void setProxyAdminUserName(String value)
	{
		eSet(eClass().getEStructuralFeature("proxyAdminUserName"), value);
	}

	default String getProxyAdminPassword()
	{
		return (String) eGet(eClass().getEStructuralFeature("proxyAdminPassword"));
	}

	default void setProxyAdminPassword(String value)
	{
		eSet(eClass().getEStructuralFeature("proxyAdminPassword"), value);
	}
}
