/*
 * A read-only data source definition that records a remote data source name and the physical store
 * used to reach it; other package code sets both fields.
 */
package com.prilelin.sdk.nie.nwp;

import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.IN2NDataSourceDefinition;

public final class N2NDataSourceDefinition extends DataSourceDefinition implements IN2NDataSourceDefinition
{
  ObjectName	remoteDataSource;
  ObjectName	physicalStore;

  public N2NDataSourceDefinition()
  { ;
  }

  public ObjectName getRemoteDataSource()
  {
    return remoteDataSource;
  }

  public ObjectName getPhysicalStore()
  {
    return physicalStore;
  }

}
