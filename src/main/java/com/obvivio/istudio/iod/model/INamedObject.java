/*
 * Gives every named model object a display name, a description and a string property map, each
 * reached through EMF reflection by feature name. The property helpers delegate to that one map,
 * so edits through them and through getProperties are the same edits.
 */
package com.obvivio.istudio.iod.model;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

/**
 * Root of every named model object: display name, description and a string property map.
 */
public interface INamedObject extends EObject
{
	default String getDisplayName()
	{
		return (String) eGet(eClass().getEStructuralFeature("displayName"));
	}

	default void setDisplayName(String value)
	{
		eSet(eClass().getEStructuralFeature("displayName"), value);
	}

	default String getDescription()
	{
		return (String) eGet(eClass().getEStructuralFeature("description"));
	}

	default void setDescription(String value)
	{
		eSet(eClass().getEStructuralFeature("description"), value);
	}

	@SuppressWarnings("unchecked")
	default EMap<String, String> getProperties()
	{
		return (EMap<String, String>) eGet(eClass().getEStructuralFeature("properties"));
	}

	default String getProperty(String key)
	{
		// Like Map.get, this gives null for a key that is absent.
		return getProperties().get(key);
	}

	default void setProperty(String key, String value)
	{
		// Like Map.put, this replaces any value already stored under the key.
		getProperties().put(key, value);
	}
}
