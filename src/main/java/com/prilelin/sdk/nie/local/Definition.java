/*
 * Holds a repository object's name, type, description and properties for the client, and writes
 * changes back through the MetadataOperations reference that
 * MetadataOperationsAdapter.getDefinition assigns. Each setter calls the server first and updates
 * the cached field only after that call returns, so a thrown LocalizedException leaves the cached
 * value unchanged.
 */
package com.prilelin.sdk.nie.local;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nie.server.MetadataOperations;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.sdk.nie.IDefinition;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for all NIE definitions that are returned to clients.
 */
abstract public class Definition implements IDefinition
{
	/**
	 * Package-visible so MetadataOperationsAdapter can set it after the server builds the
	 * definition; the setters need it to be set.
	 */
	MetadataOperations cn;
	ObjectName    name;
	ObjectType    type;
	String        description;
	Map           properties;
	
	public ObjectName getObjectName() {
		return name;
	}
	
	public ObjectType getObjectType() {
		return type;
	}

	public synchronized String getDescription() {
		return description;
	}	
	
	public synchronized void setDescription(String description) throws LocalizedException {
		cn.setDescription(name, description);
		this.description = description;
	}	

	public synchronized Map getProperties() {
		return properties;
	}
	
	public synchronized void setProperties(Map properties)
	throws LocalizedException {
		cn.setProperties(name, properties);
		this.properties = new HashMap(properties);
		this.properties = Collections.unmodifiableMap(this.properties );
	}
	
	public synchronized void setProperty(String property, String value)
	throws LocalizedException {
		cn.setProperty(name, property, value);
		// Copies the map before adding because the held map is unmodifiable, then wraps the copy
		// again so the map getProperties returns cannot be modified.
		properties = new HashMap(properties);
		properties.put(property, value);
		properties = Collections.unmodifiableMap(properties );
	}
}
