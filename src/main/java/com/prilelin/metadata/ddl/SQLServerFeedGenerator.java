/*
 * Binds the feed DDL generator to SQL Server statements and a template path.
 */
package com.prilelin.metadata.ddl;

import java.io.File;

public final class SQLServerFeedGenerator extends FeedDDLGenerator {

  public SQLServerFeedGenerator (File templatePath) {
    super (templatePath, new SQLServerStatements ());
  }

}
