/*
 * Read-only view of a cache definition. Its index constraints, physical store name and store
 * schema are package fields filled by other package code. Both setters throw
 * UnsupportedOperationException, so location and constraints cannot be changed through this class.
 * Schema reading is inherited from DataSourceDefinition.
 */
package com.prilelin.sdk.nie.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.ICacheDefinition;
import com.prilelin.sdk.nie.IndexConstraint;

public final class CacheDefinition extends DataSourceDefinition implements ICacheDefinition
{
  IndexConstraint[]	constraints;
  ObjectName	psname;
  String			schema;

  public CacheDefinition()
  { }

  public ObjectName getPhysicalStore() throws LocalizedException
  {
    return psname;
  }

  public String getPhysicalStoreSchema() throws LocalizedException
  {
    return schema;
  }

  public void setLocation(String store, String schema) throws LocalizedException
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the held array itself, not a copy.
   */
  public IndexConstraint[] getIndexConstraints() throws LocalizedException
  {
    return constraints;
  }

  public void setIndexConstraints(IndexConstraint[] indexConstraints) throws LocalizedException
  {
    throw new UnsupportedOperationException();
  }
}
