package com.prilelin.security.authorization;

import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.schemas.actuate11.ExternalTranslatedRoleNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This class retrieves and caches the translated role names of a particular
 * volume. This will be used to determine if operator and administrator
 * privileges exist.
 * 
 *
 */
public class TranslatedRoleNames
{
   // Weak Cache
   private static Map rolesCache = Collections
      .synchronizedMap( new WeakHashMap() );

   // Reference to be used for non-weak references
   protected class KeyReference
   {
      /**
       * domain is the same String instance used as the rolesCache key. Holding it here keeps the
       * weak map entry alive until this reference is purged.
       */
      public KeyReference( String domain, Date timestamp )
      {
         this.domain = domain;
         this.timestamp = timestamp;
      }

      public boolean equals( Object obj )
      {
         // Compares by domain only and ignores timestamp, so lastIndexOf finds the newest entry
         // for a volume. Any argument that is not a KeyReference throws ClassCastException.
         return domain.equals( ( (KeyReference) obj ).domain );
      }

      public String domain = null;
      public Date timestamp = null;
   }

   // Non-weak references
   private static List keyReferenceList = Collections
      .synchronizedList( new ArrayList() );

   /**
    * Always replaced by the static initializer below.
    */
   private static int CACHE_TIMEOUT = 3600; //in seconds
   private static boolean initPurgeThread = false;
   private static boolean cacheEnabled = true;
   private static boolean cacheValid = true;

   /*
    * Initialize cache timeout
    */
   static
   {
      // Read in seconds and converted to milliseconds, e.g. 3600 → 3,600,000 ms. Zero disables
      // caching. Values above 2,147,483 seconds overflow int.
      CACHE_TIMEOUT = ConfigUtil.getConfigDB().getValueAsInteger(
         "SecurityLibrary/AdapterFactory/Caching/Timeout" );
      CACHE_TIMEOUT = CACHE_TIMEOUT * 1000; // convert from seconds to
                                            // milleseconds
      if( CACHE_TIMEOUT == 0 )
         cacheEnabled = false;
   }

   /**
    * Public constructor that initializes the cache purging thread.
    */
   public TranslatedRoleNames()
   {
      // Only the first constructor call starts the purge thread. The flag is set even when caching
      // is disabled, in which case no thread is ever started.
      if( initPurgeThread == false )
      {
         // Make sure only 1 thread gets in
         synchronized( TranslatedRoleNames.class )
         {
            if( initPurgeThread == true )
               return;
            else
               initPurgeThread = true;
         }
         if( cacheEnabled == false )
            return;

         try
         {
            // Create purge thread
            Thread purgeThread = new Thread( new Runnable() {
               // Scan interval: 1000 × 60 × 5 = 300,000 ms, i.e. five minutes.
               private int milliSecondSleepTime = 1000 * 60 * 5;

               /**
                * This method scans thru the non-weak reference cache list and
                * finds the entries that have been modified more then
                * CACHE_TIMMEOUT ago.
                * <P>
                * These entries are removed from the cache so that next time
                * they are requested they have to be refetched.
                */
               private void examineAndPurgeCache()
               {
                  // A synchronizedList must be locked by hand while iterating it.
                  synchronized( keyReferenceList )
                  {
                     for( Iterator keyReferenceIter = keyReferenceList
                        .iterator(); keyReferenceIter.hasNext(); )
                     {
                        KeyReference keyReference = (KeyReference) keyReferenceIter
                           .next();
                        if( isExpired( keyReference.timestamp ) )
                           keyReferenceIter.remove();
                     }
                  }
               }

               public void run()
               {
                  try
                  {
                     // The loop ends only on an exception, such as an interrupt, after which
                     // nothing is purged again.
                     while( true )
                     {
                        examineAndPurgeCache();
                        Thread.sleep( milliSecondSleepTime );
                     }
                  }
                  catch( Exception e )
                  {
                     System.err
                        .println( "TranslatedRoleNames purge thread threw an exception "
                           + e );
                     e.printStackTrace( System.err );
                  }
               }
            } );
            purgeThread.setPriority( Thread.MIN_PRIORITY );
            // Daemon, so it does not keep the JVM running.
            purgeThread.setDaemon( true );
            purgeThread.start();
         }
         catch( Exception e )
         {
            System.err.println( "TranslatedRoleNames CacheManager.Static Block: "
               + e );
            e.printStackTrace( System.err );
         }
      }
   }

   /**
    * This method determines if CACHE_TIMEOUT milliseconds have expired from the
    * date timestamp.
    * 
    * @param date timestamp reference to determine if it is still in the cache.
    * @return true if the object has expired, false otherwise.
    */
   private boolean isExpired( Date date )
   {
      long currentTime = System.currentTimeMillis();
      long timestamp = date.getTime();

      // Strictly greater: an entry whose age exactly equals the timeout still counts as fresh.
      if( ( currentTime - timestamp ) > CACHE_TIMEOUT )
         return true;
      else
         return false;
   }

   /**
    * Gets the role names associated with the volume.
    * 
    * @param volumeName
    * @return ExternalTranslatedRoleNames object for the volme.
    */
   private ExternalTranslatedRoleNames getTranslatedRoles( String volumeName )
   {
      ExternalTranslatedRoleNames roles = findRolesInCache( volumeName );
      if( roles == null )
      {
         // On a miss, the roles are rebuilt and stored, and caching is turned back on for every
         // volume.
         roles = retrieveRolesFromEncyc( volumeName );
         addRolesToCache( volumeName, roles );
         cacheValid = true;
      }
      return roles;
   }

   /**
    * Finds the role name in cache/ hashtable. If not found return null.
    * 
    * @param volumeName
    * @return ExternalTranslatedRoleNames fro the volume.
    */
   private ExternalTranslatedRoleNames findRolesInCache( String volumeName )
   {
      ExternalTranslatedRoleNames roles = null;
      // Once cacheValid is false, every volume misses until the next store sets it back to true.
      if( cacheEnabled == false || cacheValid == false )
         return roles; // return null
      
      // get cached role names
      roles = (ExternalTranslatedRoleNames) rolesCache.get( volumeName );
      if( roles != null )
      {
         try
         {
            //Check for timeout
            synchronized( keyReferenceList )
            {
               int i = keyReferenceList.lastIndexOf(new KeyReference(volumeName, null));
               if( isExpired(((KeyReference)keyReferenceList.get(i)).timestamp ) == false )
                   return roles;
            }
            
            // One stale entry invalidates the whole cache, so the next lookup refetches and
            // re-adds.
            cacheValid = false; // Ghost entry gone, make sure to do full
                              // synchronized
            return null;
         }
         catch( Exception e )
         {
            cacheValid = false; // Ghost entry gone, make sure to do full
                              // synchronized
         }
      }

      return null;
   }

   /**
    * Returns the default translated role names for the volume.
    * 
    * @param volumeName
    * @return ExternalTranslatedRoleNames for volume.
    */
   private ExternalTranslatedRoleNames retrieveRolesFromEncyc( String volumeName )
   {
      ExternalTranslatedRoleNames roles = null;
      // For now set it to the default
      roles = new ExternalTranslatedRoleNames();
      // Every volume gets the same fixed role names.
      roles.setAdministrator( "administrator" );
      roles.setOperator( "operator" );
      roles.setAll( "all" );
      return roles;
   }

   /**
    * Adds roles to cache/hashtable
    * 
    * @param volumeName
    * @param roles ExternalTranslatedRoleNames to be added to cache against
    *           volumeName.
    */
   private void addRolesToCache( String volumeName, ExternalTranslatedRoleNames roles )
   {
      if( cacheEnabled == false )
         return;

      // A distinct String instance, so the weak key is reachable only through its KeyReference,
      // not through the caller's string.
      String localVolume = new String( volumeName );

      // Each store appends a new KeyReference. Older ones for the same volume remain until the
      // purge thread removes them.
      keyReferenceList.add( new KeyReference( localVolume, new Date() ) );
      rolesCache.remove( localVolume );
      rolesCache.put( localVolume, roles );
   }

   /**
    * Invalidates the shared cache.
    */
   public void invalidateCache()
   {
      // The flag is static, so this invalidates the cache for all instances.
      cacheValid = false;
      keyReferenceList.clear();
      rolesCache.clear();
   }

   /**
    * Returns this volume's all role, if the volume doesn't have one defined
    * return &quot;all&quot;
    * 
    * @param volumeName
    * @return volumes all role.
    */
   public String getAllRole( String volumeName )
   {
      ExternalTranslatedRoleNames roles = getTranslatedRoles( volumeName );
      return roles.getAll();
   }

   /**
    * Returns this volume's administrator role, if the volume doesn't have one
    * defined return &quot;administrator&quot;
    * 
    * @param volumeName
    * @return volumes administrator role.
    */
   public String getAdminRole( String volumeName )
   {
      ExternalTranslatedRoleNames roles = getTranslatedRoles( volumeName );
      return roles.getAdministrator();
   }

   /**
    * Returns this volume's operator role, if the volume doesn't have one
    * defined return &quot;operator&quot;
    * 
    * @param volumeName
    * @return volumes operator role.
    */
   public String getOperatorRole( String volumeName )
   {
      ExternalTranslatedRoleNames roles = getTranslatedRoles( volumeName );
      return roles.getOperator();
   }

}
