/*
 * The function counterpart of the remote data source definition; it keeps the inherited
 * getSignature binding and adds the remote function and physical store names.
 */
package com.prilelin.sdk.nie.nwp;

import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.IN2NFunctionDefinition;

public final class N2NFunctionDefinition extends FunctionDefinition implements IN2NFunctionDefinition
{
  ObjectName	remoteFunction;
  ObjectName	physicalStore;

  public N2NFunctionDefinition()
  { ;
  }

  public ObjectName getRemoteFunction()
  {
    return remoteFunction;
  }

  public ObjectName getPhysicalStore()
  {
    return physicalStore;
  }

}
