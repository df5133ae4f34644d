/*
 * The function form of the physical-store-plus-parameters definition; the runtime map is returned
 * as held, and getSignature is inherited.
 */
package com.prilelin.sdk.nie.nwp;

import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.INAPFunctionDefinition;

import java.util.Map;

public final class NAPFunctionDefinition extends FunctionDefinition implements INAPFunctionDefinition
{
  ObjectName	psname;
  Map			params;

  public NAPFunctionDefinition()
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
