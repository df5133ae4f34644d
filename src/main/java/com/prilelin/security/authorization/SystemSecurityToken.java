package com.prilelin.security.authorization;

import com.prilelin.security.ISecurityToken;
import com.prilelin.security.authentication.FullName;

import java.security.PublicKey;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

/**
 * Implemetation of the ISecurityToken interface for use by system applications.
 * <P>
 * This implementation inlcudes minimal support for group memberships.
 * 
 *
 */

public class SystemSecurityToken implements ISecurityToken
{

   /**
    * Construct a security token for system use from an existing security token.
    * 
    * @param behalfOfToken an existing security token from which the system
    *           should be delegated.
    */
   public SystemSecurityToken( ISecurityToken behalfOfToken )
   {
      // Only the holder's domain and user are carried over, parsed back from its string form. The
      // original memberships are not kept, and the date is this token's own creation time.
      FullName user = new FullName( behalfOfToken.getHolder() );
      domain = user.getDomain();
      this.user = user.getUser();
      authId = behalfOfToken.getAuthId();
   }

   /**
    * Construct a security token for system use from a domain. The user name
    * defaults to &quot;superuser&quot;.
    * 
    * @param domain The domain the token is for.
    */
   public SystemSecurityToken( String domain )
   {
      // authId stays null for this constructor and the next one.
      this.domain = domain;
      user = "superuser";
   }

   /**
    * Construct a security token for system use from a domain and user.
    * 
    * @param domain the domain the token is for.
    * @param user The user for whom the token is intended.
    */
   public SystemSecurityToken( String domain, String user )
   {
      this.domain = domain;
      this.user = user;
   }

   /**
    * @see com.prilelin.security.ISecurityToken#getHolder()
    */
   public String getHolder()
   {
      // The holder is rebuilt on each call from domain and user, with null in the middle position.
      return new FullName( domain, null, user ).toString();
   }

   /**
    * @return our user name
    */
   public String getUser()
   {
      return user;
   }

   /**
    * Checks if user holding token has specific privilege
    * 
    * @param privilege name identifier for privilege
    * @return always true
    */
   public boolean checkPrivilege( String privilege )
   {
      // Grants every privilege, whatever name is passed.
      return true;
   }

   /**
    * Currently not supported. Always returns an empty list.
    * 
    * @see com.prilelin.security.ISecurityToken#getMemberships()
    */
   public Collection getMemberships()
   {
      // A new empty list on each call, so nothing a caller adds is shared.
      return new LinkedList();
   }

   public boolean equals( Object securityToken )
   {
      // Any two SystemSecurityTokens compare equal, regardless of domain, user or authId.
      if( securityToken instanceof SystemSecurityToken )
         return true;
      else
         return false;
   }

   public int hashCode()
   {
      // All SystemSecurityTokens compare equal, so they share one hash code.
      return SystemSecurityToken.class.hashCode();
   }

   /**
    * Always returns true.
    */
   public boolean verify( PublicKey publicKey )
   {
      return true;
   }

   /**
    * @see com.prilelin.security.ISecurityToken#getDate()
    */
   public Date getDate()
   {
      // Returns the stored instance, not a copy. Changing it changes this token's creation time.
      return m_date;
   }

   /**
    * Determine if SystemSecurityToken hasAdministrativeRole. This always returns
    * true on SSecurityToken.
    * 
    * @param adminRoleName the target AdministrativeRole
    * @return boolean indicating whether the Administrative role exists.
    */
   public boolean hasAdministrativeRole( String adminRoleName )
   {
      // True for any role name.
      return true;
   }

   /*
    * @see com.prilelin.security.ISecurityToken#getAuthId()
    */
   public String getAuthId()
   {
      return authId;
   }

   // Our domain
   private String domain;

   // Our user
   private String user;
   
   // authentication ID
   private String authId = null;
   
   // creation timestamp
   private Date m_date =  new Date();
}
