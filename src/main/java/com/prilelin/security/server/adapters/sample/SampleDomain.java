/*
 * Implements a domain adapter for a single account, with names and credentials taken from the
 * properties map when set and from built-in constants otherwise. checkPassword tries the password
 * cached for that full name first, then the configured or built-in user and password, and stores
 * the password in the adapter cache on a match. Security tokens come from the same cache, which is
 * given this adapter. Group membership queries throw UnsupportedOperationException, and findUser
 * and findGroup build names without any lookup.
 */
package com.prilelin.security.server.adapters.sample;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.authentication.FullName;
import com.prilelin.security.authentication.IFullName;
import com.prilelin.security.authorization.BasicSecurityToken;
import com.prilelin.security.server.adapters.DomainAdapterCache;
import com.prilelin.security.server.adapters.IDomainAdapter;
import com.prilelin.security.server.adapters.IDomainAdapterCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SampleDomain implements IDomainAdapter
{
  /**
   * Filled through setProperty; the keys read here are displayName, provider, un and pw, and each
   * absent key falls back to a constant.
   */
  private Map props = new HashMap();
  /**
   * A new cache is created with each adapter and backs both checkPassword and getSecurityToken.
   */
  private IDomainAdapterCache daCache = new DomainAdapterCache();
  private static final boolean DEBUG = true;
  private static final String BUILT_IN_USER = "acme";
  private static final String BUILT_IN_PASSWORD = "acme";
  private static final String DISPLAY_NAME = "Acme Domain";
  private static final String DOMAIN_DESCRIPTION = "A Sample Domain";
  private static final String USER_DESCRIPTION = "Account for running sample queries";
  private static final String USER_REALNAME = "Sample User";
  
  public String getName()
  {
    Object name = getProperty("displayName");
    if (name!=null)
      return name.toString();
    else
      return DISPLAY_NAME;
  }  

  /**
   * Falls back to the display-name constant rather than to the displayName property, so getDomain
   * and getName differ when only displayName is set.
   */
  public String getDomain()
  {
    Object name = getProperty("provider");
    if (name!=null)
      return name.toString();
    else
      return DISPLAY_NAME;
  }  
  
  public String getDescription()
  {
    return DOMAIN_DESCRIPTION;
  }
  
  public boolean checkPassword(IFullName fullName, String password)
  {
    // A cached password that does not match is not a failure; the check falls through to the
    // configured credentials.
    String cachedPw = daCache.getPassword(fullName);  
    if (cachedPw!=null && cachedPw.equals(password))
      return true;
  	  			
    Object un = getProperty("un");  
    Object pw = getProperty("pw");
    
    String name = un!=null?un.toString():BUILT_IN_USER;
    String pass = pw!=null?pw.toString():BUILT_IN_PASSWORD;
    
    // The user name is compared ignoring case and the password exactly, e.g. user ACME matches un
    // acme; a null user or password never matches.
    if (name.equalsIgnoreCase(fullName.getUser()) && pass.equals(password))
    {
      // Only a successful check fills the cache, so a later call with the same name and password
      // returns at the first test.
      daCache.addPassword(fullName, password);  		
      return true;
    }
    else
      return false;
  }

  public BasicSecurityToken getSecurityToken(IFullName name, String authId) throws LocalizedException
  {
  	return daCache.getSecurityToken(this,name,authId);
  }
  
  public void setProperty(String key, Object value)
  {
  	props.put(key,value);
  }
  
  public Object getProperty(String key)
  {
  	return props.get(key);
  }
  
  public Iterator groupsContainingUser(String userName)
  {
    throw new UnsupportedOperationException();     
  }
  
  public Iterator groupsContainingGroup(String groupName)
  {
    throw new UnsupportedOperationException();     
  }
  
  /**
   * Any username is accepted and placed under this adapter's name; findGroup uses the middle slot
   * for the group instead.
   */
  public IFullName findUser(String username)
  {
    return new FullName(getName(),null,username);
  }
  
  public IFullName findGroup(String groupname)
  {
    return new FullName(getName(),groupname,null);
  }
  
  /**
   * @see IDomainAdapter#verify()
   */
  public boolean verify()
  {
    return true;
  }
  
  /**
   * @see IDomainAdapter#findAllGroupsForUser(String)
   */
  public Iterator findAllGroupsForUser(String username) throws UnsupportedOperationException
  {
     throw new UnsupportedOperationException();
  }
}
