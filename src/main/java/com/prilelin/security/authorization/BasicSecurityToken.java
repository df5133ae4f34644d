package com.prilelin.security.authorization;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.authentication.IFullName;
import com.prilelin.security.server.adapters.IDomainAdapter;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Basic implementation of the ISecurityToken interface.
 * <P>
 * This implementation supports group membership.
 * 
 *
 */

public final class BasicSecurityToken implements ISecurityToken
{

   /**
    * Sentinel names. A holder whose domain and user both match skips the group lookup, so its
    * memberships hold only the holder itself.
    */
   private static final String TrustedIODClientDomain = "$$$TRUSTED_IODCLIENT_DOMAIN$$$";
   private static final String TrustedIODClientUser = "$$$TRUSTED_IODCLIENT_USER$$$";

   /**
    * Construct an empty security token.
    */
   public BasicSecurityToken()

   {
      // Holder and authId stay null and no memberships are present.
      date = new java.util.Date();
   }

   /**
    * Construct a security token for the given user, loading the user's group
    * memberships from the domain adapter unless the user is the trusted IOD
    * client.
    *
    * @param da the domain adapter used to look up group memberships
    * @param user the user holding the token
    * @param authId the authentication id for this token
    */
   public BasicSecurityToken( IDomainAdapter da, IFullName user, String authId ) throws LocalizedException
   {
      holder = user.toString();
      // The holder string is the first membership, so hasAdministrativeRole also matches the
      // user's own name.
      groups.add( holder );
      
      if( ( user.getDomain().equals( TrustedIODClientDomain ) && user.getUser().equals( TrustedIODClientUser ) ) == false )
      {
          loadUser( da, user );
      }

      this.authId = authId;
      date = new java.util.Date();
   }

   /**
    * Construct a copy of a security token, with its holder, memberships and date, that carries
    * the given authentication id.
    *
    * @param token the security token to copy
    * @param authId the authentication id for this token
    */
   public BasicSecurityToken( BasicSecurityToken token, String authId )
   {
      holder = token.holder;
      groups.addAll( token.groups );
      this.authId = authId;
      date = token.date;
   }

   //  Load groups for user
   private void loadUser( IDomainAdapter da, IFullName userName ) throws LocalizedException
   {
      IFullName groupName;
      try
      {
         // Preferred path, where the adapter returns every group in one call. Entries are appended
         // directly, so duplicates from the adapter are kept.
         for( Iterator groups = da.findAllGroupsForUser( userName.getUser() ); 
              groups.hasNext(); ) 
         {
            groupName = (IFullName)groups.next();
            this.groups.add( groupName.toString() );
         }
      }
      catch( UnsupportedOperationException e )
      {
         // Fallback for adapters without findAllGroupsForUser. It takes the direct groups and
         // walks up through the parent groups. addGroup skips anything already added before the
         // exception was thrown.
         // Adapters without group lookups (LDAP, sample) leave the user in no group.
         Iterator iter;
         try { iter = da.groupsContainingUser( userName.getUser() ); }
         catch( UnsupportedOperationException none ) { return; }
         for( ; iter.hasNext(); ) 
         {
            groupName = (IFullName)iter.next();
            addGroup( groupName.toString() );
            loadGroup( da, groupName );
         }
      }
   }
   
   // Load membership for group (recursive)
   private void loadGroup( IDomainAdapter da, IFullName groupName ) throws LocalizedException
   {
      IFullName parentGroupName;
      // A parent group that is already a membership is not walked again, so cycles in the
      // parent-group graph end and shared ancestors are visited once.
      for( Iterator iter = da.groupsContainingGroup( groupName.getGroup() ); 
           iter.hasNext(); ) 
      {
         parentGroupName = (IFullName)iter.next();
         if( groups.contains( parentGroupName.toString() ) )
            continue;
         addGroup( parentGroupName.toString() );
         loadGroup( da, parentGroupName );
      }
   }

   /**
    * Get the "holder" of the security token.
    *
    * @see com.prilelin.security.ISecurityToken#getHolder()
    */
   public String getHolder()
   {
      return holder;
   }

   /**
    * Add the named group to the list o fmemberships maintained by the security
    * token.
    *
    * @param group The group to add.
    */
   protected void addGroup( String group )
   {
      // Keeps memberships unique, using a linear contains on the Vector.
      if( groups.contains( group ) == false )
         groups.addElement( group );
   }

   /**
    * Get the list of groups to which the user belongs
    * 
    * @see com.prilelin.security.ISecurityToken#getMemberships()
    */
   public Collection getMemberships()
   {
      // Read-only view. It reflects groups added later but cannot be used to modify them.
      return Collections.unmodifiableCollection( groups );
   }

   /**
    * Determine whether two BasicSecurityTokens.
    * 
    * @param obj the target BasicSecurityToken object .
    * @return boolean indicating whether the objects are deemed to be equal.
    */
   public boolean equals( Object obj )
   {
      if( obj instanceof ISecurityToken )
      {
         return ( toString().equals( obj.toString() ) );
      }
      else
      {
         return false;
      }
   }
   
   /**
    * @see com.prilelin.security.ISecurityToken#getDate()
    */
   public Date getDate()
   {
      // Date is mutable, so a clone is returned to keep callers from changing the stored creation
      // time.
      return (Date)date.clone();
   }

   /**
    * Determine if BasicSecurityToken hasAdministrativeRole. The AdministrativeRole check
    * does a case insensitive check of the memberships Collection.
    * 
    * @param adminRoleName the target AdministrativeRole
    * @return boolean indicating whether the Administrative role exists.
    */
   public boolean hasAdministrativeRole( String adminRoleName )
   {
      Collection roles = getMemberships();
      String roleName = null;
      for( Iterator iter = roles.iterator(); iter.hasNext(); )
      {
         roleName = (String)iter.next();
         // Case-insensitive match, for example "Administrator" matches "administrator".
         if( roleName.equalsIgnoreCase( adminRoleName ) )
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Returns the authentication id assigned to this security token.
    * 
    * @return String id for token.
    */
   public String getAuthId()
   {
      return authId;
   }


   /**
    * Sets the authentication id for this security token.
    * 
    * @param authId authentication id for this security token.
    */
   public void setAuthId( String authId )
   {
      this.authId = authId;
   }

   // ------------------------------------------------------------------------

   // Storage
   private Vector groups = new Vector();
   private String holder;
   private final Date date;
   private String authId = null;
}
