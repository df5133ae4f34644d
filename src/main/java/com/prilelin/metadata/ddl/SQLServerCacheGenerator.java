/*
 * Supplies SQL Server string and integer type names to a cache generator built on SQL Server
 * statements.
 */
package com.prilelin.metadata.ddl;

public class SQLServerCacheGenerator extends CacheDDLGenerator {

  public SQLServerCacheGenerator() {
    super (new SQLServerStatements());
  }

  protected String getStrTypeName () {
    return "nvarchar";
  }

  protected String getIntType () {
    return "INT";
  }

}
