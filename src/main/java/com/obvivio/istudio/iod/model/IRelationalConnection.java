/*
 * Gives a database connection typed access to its scalar settings: database type, config key,
 * catalog and schema names, data access type, security policy, proxy login and cache flag. It also
 * exposes three collections: private properties, server properties and the list of keys marked
 * encrypted. Scalar features go through eGet and eSet on features looked up by name. The
 * collections are fetched with eGet and changed in place, since EMF returns the live map or list
 * held by the feature.
 */
package com.obvivio.istudio.iod.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;

/**
 * A database connection (DCD). Public properties are the connection parameters; the keys listed as encrypted are stored encrypted.
 */
public interface IRelationalConnection extends INamedObject
{
	default String getDatabaseType()
	{
		return (String) eGet(eClass().getEStructuralFeature("databaseType"));
	}

	default void setDatabaseType(String value)
	{
		eSet(eClass().getEStructuralFeature("databaseType"), value);
	}

	default String getConfigKey()
	{
		return (String) eGet(eClass().getEStructuralFeature("configKey"));
	}

	default void setConfigKey(String value)
	{
		eSet(eClass().getEStructuralFeature("configKey"), value);
	}

	default String getCatalogName()
	{
		return (String) eGet(eClass().getEStructuralFeature("catalogName"));
	}

	default void setCatalogName(String value)
	{
		eSet(eClass().getEStructuralFeature("catalogName"), value);
	}

	default String getSchemaName()
	{
		return (String) eGet(eClass().getEStructuralFeature("schemaName"));
	}

	default void setSchemaName(String value)
	{
		eSet(eClass().getEStructuralFeature("schemaName"), value);
	}

	default DataAccessType getDataAccessType()
	{
		return (DataAccessType) eGet(eClass().getEStructuralFeature("dataAccessType"));
	}

	default void setDataAccessType(DataAccessType value)
	{
		eSet(eClass().getEStructuralFeature("dataAccessType"), value);
	}

	default SecurityPolicy getSecurityPolicy()
	{
		return (SecurityPolicy) eGet(eClass().getEStructuralFeature("securityPolicy"));
	}

	default void setSecurityPolicy(SecurityPolicy value)
	{
		eSet(eClass().getEStructuralFeature("securityPolicy"), value);
	}

	default String getProxyUserName()
	{
		return (String) eGet(eClass().getEStructuralFeature("proxyUserName"));
	}

	default void setProxyUserName(String value)
	{
		eSet(eClass().getEStructuralFeature("proxyUserName"), value);
	}

	default String getProxyPassword()
	{
		return (String) eGet(eClass().getEStructuralFeature("proxyPassword"));
	}

	default void setProxyPassword(String value)
	{
		eSet(eClass().getEStructuralFeature("proxyPassword"), value);
	}

	default boolean getIsCacheConnection()
	{
		return (Boolean) eGet(eClass().getEStructuralFeature("isCacheConnection"));
	}

	default void setIsCacheConnection(boolean value)
	{
		eSet(eClass().getEStructuralFeature("isCacheConnection"), value);
	}

	@SuppressWarnings("unchecked")
	default EMap<String, String> getPrivateProperties()
	{
		return (EMap<String, String>) eGet(eClass().getEStructuralFeature("privateProperties"));
	}

	/**
	 * Puts the pair into the live private map, replacing any earlier value for the key; no
	 * encryption is applied here even when the key is marked encrypted.
	 */
	default void setPrivateProperty(String key, String value)
	{
		getPrivateProperties().put(key, value);
	}

	/**
	 * Returns null when the key is absent, as EMap.get does.
	 */
	@SuppressWarnings("unchecked")
	default String getServerProperty(String key)
	{
		return ((EMap<String, String>) eGet(eClass().getEStructuralFeature("serverProperties"))).get(key);
	}

	@SuppressWarnings("unchecked")
	default void setServerProperty(String key, String value)
	{
		((EMap<String, String>) eGet(eClass().getEStructuralFeature("serverProperties"))).put(key, value);
	}

	/**
	 * Only reports whether the key is marked; the stored value itself is not looked at.
	 */
	default boolean isEncryptedProperty(String key)
	{
		return ((EList<?>) eGet(eClass().getEStructuralFeature("encryptedProperties"))).contains(key);
	}

	/** Marks the key as encrypted; marking it again changes nothing. */
	@SuppressWarnings("unchecked")
	default void setEncryptedProperty(String key)
	{
		EList<String> keys = (EList<String>) eGet(eClass().getEStructuralFeature("encryptedProperties"));
		// Each key therefore appears at most once in the list, at the cost of a linear scan on
		// every call.
		if (!keys.contains(key))
			keys.add(key);
	}
}
