/*
 * Sets up feed DDL generation with DB2 statements and the given template path.
 */
package com.prilelin.metadata.ddl;

import java.io.File;

public final class DB2FeedGenerator extends FeedDDLGenerator
{
   public DB2FeedGenerator(File templatePath)
   {
      super(templatePath,new DB2Statements() );
   }
}
