/*
 * A data source definition holding a physical store name and a runtime parameter map; the map is
 * returned as held, not copied.
 */
package com.prilelin.sdk.nie.nwp;

import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.INAPDataSourceDefinition;

import java.util.Map;

public final class NAPDataSourceDefinition extends DataSourceDefinition implements INAPDataSourceDefinition
{
  ObjectName	psname;
  Map			params;

  public NAPDataSourceDefinition()
  { ;
  }

  public ObjectName getPhysicalStore()
  {
    return psname;
  }

  public Map	getRuntimeParams()
  {
    return params;
  }

}
