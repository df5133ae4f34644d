/*
 * Merges the database names supported by the cache and record-matcher generators into one array
 * without duplicates; its order follows HashSet iteration and is not defined.
 */
package com.prilelin.metadata.ddl;

import java.util.HashSet;
import java.util.Iterator;

public class DDLManager
{
  private DDLManager()
  {
  }

  public static String[] getSupportedDatabases()
  {
    HashSet allowedSet = new HashSet();
    allowedSet.addAll(CacheDDLGenerator.getSupportedDatabases());
    allowedSet.addAll(RecordMatcherDDLGenerator.getSupportedDatabases());
    
    String allowedTypes[] = new String[allowedSet.size()];
    int i = 0;
    
    Iterator it = allowedSet.iterator();
    while (it.hasNext())
    {
      allowedTypes[i] = (String)it.next();
      ++i;
    }
    
    return allowedTypes; 
  }
}
