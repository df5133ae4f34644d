/*
 * Base for catalog object definitions. Its name, type, description and properties are filled by
 * other code. cn must be attached before any setter is used;
 * MetadataOperationsAdapter.getDefinition does this. Each setter first sends the change to the
 * server, then updates the local copy under the object's lock, so a failing remote call leaves
 * local state untouched.
 */
package com.prilelin.sdk.nie.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.sdk.nie.IDefinition;
import com.prilelin.sdk.nie.nwp.proxies.ConnectionProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class Definition implements IDefinition
{
  ConnectionProxy	cn;
  ObjectName	name;
  ObjectType	type;
  String		description;
  Map			properties;

  public Definition()
  { ;
  }

  public ObjectName	getObjectName()
  {
    return name;
  }

  public ObjectType	getObjectType()
  {
    return type;
  }

  synchronized public String getDescription()
  {
    return description;
  }

  synchronized public void setDescription(String description) throws LocalizedException
  {
    cn.setDescription(name, description);
    this.description = description;
  }

  synchronized public Map getProperties()
  {
    return properties;
  }

  synchronized public void setProperties(Map properties) throws LocalizedException
  {
    cn.setProperties(name, properties);
    // Stores a private copy wrapped as unmodifiable, so later changes to the caller's map do not
    // affect this object, and holders of getProperties cannot change it.
    this.properties = new HashMap(properties);
    this.properties = Collections.unmodifiableMap(this.properties);
  }

  synchronized public void setProperty(String property, String value) throws LocalizedException
  {
    cn.setProperty(name, property, value);
    // The held map is unmodifiable, so it is copied into a new HashMap before the put and then
    // wrapped again; calling put on it directly would throw.
    this.properties = new HashMap(this.properties);
    this.properties.put(property, value);
    this.properties = Collections.unmodifiableMap(this.properties);
  }

}
