/*
 * Base for data source definitions. It reads a source's schema from the server through the cn
 * proxy, using the object's name, so cn must be attached before getSchema is called.
 */
package com.prilelin.sdk.nie.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.nie.IDataSourceDefinition;

import java.io.Reader;

public abstract class DataSourceDefinition extends Definition implements IDataSourceDefinition
{
  public DataSourceDefinition()
  { ;
  }

  public Reader	getSchema() throws LocalizedException
  {
    return cn.getSchema(name);
  }

}
