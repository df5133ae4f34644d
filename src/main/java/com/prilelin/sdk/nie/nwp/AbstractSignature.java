/*
 * Base for signature views. Subclasses fill the package-visible params, returnType, cn and
 * schemaExists fields, and the getters read them directly, so params must be set before
 * getParamCount or toString is called. toString renders parameters as type, cardinality symbol and
 * $name, for example "[ T1c $a, T2c $b ] -> R", where c stands for each cardinality's symbol.
 */
package com.prilelin.sdk.nie.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.nie.ISignature;
import com.prilelin.sdk.nie.SigParam;
import com.prilelin.sdk.nie.nwp.proxies.ConnectionProxy;

import java.io.Reader;

public abstract class AbstractSignature implements ISignature
{
  SigParam[] params;
  String returnType;

  ConnectionProxy cn;
  boolean	schemaExists;

  public int getParamCount()
  {
    return params.length;
  }

  public SigParam getParam(int index)
  {
    // An index outside 0 to getParamCount()-1 throws ArrayIndexOutOfBoundsException.
    return params[index];
  }

  public String getReturnType()
  {
    return returnType;
  }

  // the common code for getting signature schema is in subclasses
  public abstract Reader	getSchema() throws LocalizedException;

  public String toString()
  {
    StringBuffer buf = new StringBuffer();

	// An empty parameter array renders as "[ no params ] -> R" instead of empty brackets.
	if(params.length == 0)
      buf.append("[ no params ]");
    else
    {
      buf.append("[ ");
      for(int i = 0, n = params.length; i < n; i++)
  	  {
        final SigParam param = params[i];
        if(i > 0)
          buf.append(", ");
        buf.append(param.getType());
        buf.append(param.getCardinality().getSymbol());
        buf.append(" $");
        buf.append(param.getName());
      }
      buf.append(" ]");
    }
    buf.append(" -> ");
    buf.append(returnType);

    return buf.toString();
  }

}
