package com.prilelin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents resulting information about a parsed query.
 *
 */
public class QueryInfo
{
   /**
    * @param queryText the query text (with pragmas stripped out) 
    * @param language the language of the query
    */
   public QueryInfo( String queryText, QueryLanguage language)
   {
      this.queryText =queryText;
      this.language = language;
   }
   
   /**
    * Set to true if query references a view
    */
   public void setIsViewQuery(final boolean isViewQuery)
   {
      this.isViewQuery = isViewQuery;
   }
   
   public void addPragma(final String pragmaName,final String pragmaValue)
   {
      pragmas.put(pragmaName,pragmaValue); // override any prior value - last pragma wins
   }
   
   /**
    * @return the query text (with pragmas stripped out)
    */
   public String getQueryText()
   {
      return queryText;
   }
   
   /**
    * @return the language of the query
    */
   public QueryLanguage getQueryLanguage()
   {
      return language;
   }
   
   /**
    * @return the pragmas found (keys are pragma names - values are pragma values)
    */
   public Map getPragmas()
   {
      // Returns the live map, so changes made by the caller show in this object.
      return pragmas;
   }

   /**
    * @return true if the query references a data view
    */
   public boolean isViewQuery()
   {
      return isViewQuery;
   }
   
   /**
    * Set to true if this query causes cache invalidation
    */
   public void setIsCacheUpdateQuery(final boolean isCacheUpdateQuery)
   {
      this.isCacheUpdateQuery = isCacheUpdateQuery;
   }
   
   public boolean isCacheUpdateQuery()
   {
      return isCacheUpdateQuery;
   }
   
   private final String         queryText;
   private final QueryLanguage  language;
   private Map                  pragmas = new HashMap();
   private boolean              isViewQuery = false;
   private boolean              isCacheUpdateQuery = false;
}
