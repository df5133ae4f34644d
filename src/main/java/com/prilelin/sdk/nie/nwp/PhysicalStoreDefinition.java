/*
 * A physical store definition exposing database type, subtype, connection string and connection
 * parameters. Connection parameters follow the same update pattern as Definition's setters: the
 * server is updated first, then the local copy, under the object's lock.
 */
package com.prilelin.sdk.nie.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.nie.IPhysicalStoreDefinition;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PhysicalStoreDefinition extends Definition implements IPhysicalStoreDefinition
{
  String	dbtype;
  String	cnstr;
  String	subtype;
  Map		cnparams;
  
  public PhysicalStoreDefinition()
  { ;
  }

  public String getConnectionString()
  {
    return cnstr;
  }

  synchronized public Map getConnectionParams()
  {
    return cnparams;
  }

  /**
   * If cn.setConnectionParams throws, the old map stays. On success, an unmodifiable copy is
   * stored, so the caller's map can change afterwards without affecting this object.
   */
  synchronized public void setConnectionParams(Map cnparams) throws LocalizedException
  {
    cn.setConnectionParams(name, cnparams);
    this.cnparams = new HashMap(cnparams);
    this.cnparams = Collections.unmodifiableMap(this.cnparams);
  }
  
  public String getDatabaseType()
  {
    return dbtype;
  }

  public String getSubtype() {
	return subtype;
}
}
