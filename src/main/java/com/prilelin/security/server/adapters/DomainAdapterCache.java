package com.prilelin.security.server.adapters;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.impl.ConfigUtil;
import com.prilelin.security.authentication.IFullName;
import com.prilelin.security.authorization.BasicSecurityToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Cache memory-resident of IFullName to Token dereferencing
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class DomainAdapterCache implements IDomainAdapterCache
{
		// Stores BasicSecurityToken objects
		private Map tokenCache = Collections.synchronizedMap(new WeakHashMap());
		
		// Stores password keyed by user name
		private Map passwordCache = Collections.synchronizedMap(new WeakHashMap());
		
		/**
		 *  A cache entry key reference
		 */
		protected class KeyReference
		{		
			private String keyRef;
			private Date   timestampRef;
			
			public KeyReference(String key, Date timestamp)
			{
				this.keyRef = key;
				this.timestampRef = timestamp;
			}
			
			public String getKey() { return this.keyRef; }
			public Date getTimestamp() { return this.timestampRef; }
			
			/**
			 * Equality compares only the key, so list lookups find an entry for a user whatever
			 * timestamp the probe carries.
			 */
			public boolean equals(Object o)
			{
				return (this.keyRef.equals(((KeyReference)o).getKey()));
			}
		}
		
		// List of entries, oldest-first
		private List activeTokenEntryList = Collections.synchronizedList(new ArrayList());
		
		// List of entries, oldest-first
		private List activePasswordEntryList = Collections.synchronizedList(new ArrayList());
		
		// Defaults only. The constructor overwrites both from configuration.
		private int MAX_ENTRIES = 4096;
		private int CACHE_TIMEOUT = 3600;
		private boolean cacheEnabled = true;
		
		/** 
		 *  Constructor: obtain cache settings from configuration.
		 */
		@SuppressWarnings({"rawtypes", "synthetic-access"})
		public DomainAdapterCache()
		{
			// Get the cache limits from the configuration database
			MAX_ENTRIES = ConfigUtil.getConfigDB().getValueAsInteger("SecurityLibrary/AdapterFactory/Caching/MaxEntries");
			CACHE_TIMEOUT = ConfigUtil.getConfigDB().getValueAsInteger("SecurityLibrary/AdapterFactory/Caching/Timeout");
			// A configured 3600 seconds becomes 3,600,000 ms, one hour.
			CACHE_TIMEOUT *= 1000; // Convert from seconds to milliseconds
			// Zero in either setting disables caching: no purge thread starts, add calls do
			// nothing, and lookups return null.
			if ( (MAX_ENTRIES == 0) || (CACHE_TIMEOUT == 0)) // Disable the cache
				cacheEnabled = false;
					
			if (!cacheEnabled)
				return;
			
		  try 
			{
				// Run a daemon that ages entries out of cache if they are old
				Thread purgeThread = new Thread(new Runnable()
				{
					// Purges every five minutes, so an expired entry can stay listed that long.
					// Lookups check age themselves.
					private int milliSecondSleepTime = 300000;
					
					// Do the actual cleanout, comparing it to persistent settings
					private void examineAndPurgeCache()
					{
						// Iterating a synchronizedList requires holding the list's own monitor,
						// which is the same lock add and remove use.
						synchronized (activeTokenEntryList)
						{
							Iterator iter = activeTokenEntryList.iterator();
							while (iter.hasNext())
							{
								KeyReference entry = (KeyReference) iter.next();
								if (isExpired(entry.getTimestamp()))
								{
									// Dropping the list entry releases its strong reference to the
									// key string. The weak map entry can then be collected.
									iter.remove();
								}
							}
						}
						synchronized (activePasswordEntryList)
						{
							Iterator iter = activePasswordEntryList.iterator();
							while (iter.hasNext())
							{
								KeyReference entry = (KeyReference) iter.next();
								if (isExpired(entry.getTimestamp()))
								{
									iter.remove();
								}
							}
						}
					}
					
					// Thread interface
		      public void run()
		      {
		      	// Any exception, including an interrupt during sleep, ends the loop, and purging
		      	// stops for good.
		      	try
		      	{	
		       		 for (;;)
		       		 {
		       		 	 examineAndPurgeCache();
		       		 	 Thread.sleep(milliSecondSleepTime);
		       		 }
		      	} 
		      	catch (Exception e)
		      	{
				       System.err.println("ActuateDomainCache purge thread threw an exception " + e);
				       e.printStackTrace(System.err);
		      	}
		     	}
		   });
		   // nice it down
		   purgeThread.setPriority(Thread.MIN_PRIORITY);
		   // Mark as daemon to not prolong JVM exit.
		   purgeThread.setDaemon(true);
		   purgeThread.start();
		  } 
		  catch (Exception e) 
		  {
		     System.err.println("CacheManager.Static Block: " + e);
		     e.printStackTrace(System.err);
		  }
		}		
	
		/**
		 * Is this object entry passed the maximum caching age
		 */
   private boolean isExpired(Date date)
		{
			long currentTime = System.currentTimeMillis();
			long timestamp = date.getTime(); 
			  
			// Expiry is strictly greater than the timeout; an age exactly equal still counts as
			// fresh.
			if ((currentTime - timestamp) > CACHE_TIMEOUT)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
		/**
		 * Add the user password to the cache
		 */
		@SuppressWarnings("synthetic-access")
   public void addPassword(IFullName fullName, String password)
		{
			if (!cacheEnabled)
				return;
			// A fresh String is used as key. The map holds keys weakly, so the password survives
			// only while this list entry references the same object.
			String userName = new String(fullName.toString());
			// Remove the oldest entry when full
			if (activePasswordEntryList.size() >= MAX_ENTRIES)
		  {
		  	// When full, the oldest entry goes, which lets its map entry be collected.
		  	activePasswordEntryList.remove(0);
		  }
			activePasswordEntryList.add(new KeyReference(userName, new Date()));	
			passwordCache.remove(userName);
			passwordCache.put(userName, password);
		}
			
		/**
		 * Retrieve the user password from the cache
		 */
		public String getPassword(IFullName fullName)
		{
			String password = null;
			String username = fullName.toString();
			if (cacheEnabled)
			{
				password = (String)passwordCache.get(username);
		  	if (password != null)
		  	{
		  		try
		  		{
			  		// Returns the newest entry for the user. If it was purged, the index is -1,
			  		// get throws, and the catch turns this into a miss.
			  		synchronized (activePasswordEntryList)
			  		{
			  			int i = activePasswordEntryList.lastIndexOf(new KeyReference(username, new Date()));
			  			KeyReference entry = (KeyReference) activePasswordEntryList.get(i);
			  			if (isExpired(entry.getTimestamp()))
			  				password = null;
			  		}
		  		}
			  	catch (Exception e)
			  	{
			  		password = null;
			  	}
		  	}
			}
			return password;
		}		
		
		/**
		 * Add the user secuity token to the cache
		 */
		@SuppressWarnings("synthetic-access")
   public void addSecurityToken(IFullName fullName, BasicSecurityToken token)
		{
			if (!cacheEnabled)
				return;
			// The token survives in the weak map only while the list entry below holds this same
			// key object.
			String userName = new String(fullName.toString());
			// Remove the oldest entry when full
			if (activeTokenEntryList.size() >= MAX_ENTRIES)
		  {
		  	activeTokenEntryList.remove(0);
		  }
			activeTokenEntryList.add(new KeyReference(userName, new Date()));	
			tokenCache.remove(userName);
			tokenCache.put(userName, token);
		}
		
		/**
		 * Retrieve the security token from the cache
		 */
		private BasicSecurityToken retrieveTokenFromCache(String fullName, String authId)
		{
			BasicSecurityToken token = null;
			token = (BasicSecurityToken)tokenCache.get(fullName);
			if (token == null)
		  {
		  	return null;
		  }
			// Age is taken from the token's own date, not the list timestamp.
			if (isExpired(token.getDate()))
			{
				return null;
			}
			else
			{
			  // The caller gets a copy carrying its authId; the cached instance is left as it is.
		    return new BasicSecurityToken(token, authId);
			}
		}
		
		/**
		 * Get a BasicSecurityToken for a IFullName.
		 * If there is no cache or if the cache is too old (too long) then take a new one.
		 */
		public BasicSecurityToken getSecurityToken(IDomainAdapter da, IFullName fullName, String authId) throws LocalizedException
		{
			String userName = fullName.toString();
			BasicSecurityToken token = null;

			if (cacheEnabled)
				token = retrieveTokenFromCache(userName, authId);
			if (token != null)
			{
		  	return token;
			}
			else
			{
				// if the token is not cached or is too old, build a fresh one
				token = new BasicSecurityToken(da, fullName, authId);
				// Cached only when enabled, since addSecurityToken returns early otherwise.
				addSecurityToken(fullName, token);
				return token;
			}
		}		
}
