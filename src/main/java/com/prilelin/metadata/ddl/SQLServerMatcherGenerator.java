/*
 * Record-matching generator on SQL Server statements; bindGenerator uses its no-argument
 * constructor, which passes type SQLServer and no template file.
 */
package com.prilelin.metadata.ddl;

import java.io.File;

public class SQLServerMatcherGenerator extends RecordMatcherDDLGenerator {

  public SQLServerMatcherGenerator () {
    this ("SQLServer", null);
  }

  public SQLServerMatcherGenerator (String dbtype, File templFile) {
    super (new SQLServerStatements (), dbtype, templFile);
  }

}
