/*
 * A function signature that fetches its schema from the server only when asked, through cn, using
 * the function name. FunctionDefinition.getSignature sets both cn and the name; when schemaExists
 * is false it returns null without any remote call.
 */
package com.prilelin.sdk.nie.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;

import java.io.Reader;

public final class FunctionSignature extends AbstractSignature
{
  ObjectName function;

  public FunctionSignature()
  { ;
  }

  public Reader  getSchema() throws LocalizedException
  {
    if(schemaExists)
      return cn.getSchema(function);
    else
      return null;
  }

}
