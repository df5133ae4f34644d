/*
 * Sets up record-matcher DDL generation on DB2 statements.
 */
package com.prilelin.metadata.ddl;

import java.io.File;

public class DB2MatcherGenerator extends RecordMatcherDDLGenerator
{
   public DB2MatcherGenerator()
   {
      // The no-argument form passes the dbtype "DB2" and a null template path.
      this( "DB2", null );
   }

   public DB2MatcherGenerator(String dbtype, File templatePath)
   {
      super( new DB2Statements(), dbtype, templatePath );
   }
}
