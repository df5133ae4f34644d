/*
 * Common accessors for any repository definition: its name, type, description and property map.
 * Properties can be replaced from a map, as SetProperties does, or set one at a time by name and
 * string value, as SetProperty does.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;

import java.util.Map;

/**
*  Provides base operations for managing data source and function definitions
*/

public interface IDefinition
{
	public ObjectName getObjectName() throws LocalizedException;
	public ObjectType getObjectType() throws LocalizedException;
	public String getDescription() throws LocalizedException;
	public void setDescription(String description) throws LocalizedException;
	public Map getProperties() throws LocalizedException;
	public void setProperties(Map properties) throws LocalizedException;
	public void setProperty(String name, String value) throws LocalizedException;
}
