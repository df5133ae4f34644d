/*
 * A function definition whose getSignature attaches this definition's name and connection to its
 * stored signature before returning it, so schema lookups target this function.
 */
package com.prilelin.sdk.nie.nwp;

import com.prilelin.sdk.nie.IFunctionDefinition;
import com.prilelin.sdk.nie.ISignature;

public class FunctionDefinition extends Definition implements IFunctionDefinition
{
  FunctionSignature signature;

  public FunctionDefinition ()
  { ;
  }

  public ISignature getSignature()
  {
    signature.function = name;
    signature.cn = cn;
    return signature;
  }
}
