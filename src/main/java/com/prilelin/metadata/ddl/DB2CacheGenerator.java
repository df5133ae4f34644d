/*
 * Binds the cache table DDL generation to DB2 statements, using varchar for strings and integer
 * for whole numbers.
 */
package com.prilelin.metadata.ddl;

public class DB2CacheGenerator extends CacheDDLGenerator
{
   /**
    * The public no-argument constructor is what bindGenerator looks up and calls by reflection.
    */
   public DB2CacheGenerator()
   {
      super(new DB2Statements());
   }
   protected String getStrTypeName()
   {
      return "varchar";
   }
   protected String getIntType()
   {
      return "integer";
   }
}
