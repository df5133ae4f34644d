package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A simple Credentials
 * implementation that is backed by a username and password.
 * 
 */
public class UsernamePasswordCredentials
   implements Credentials
{
   /**
    * Construct a Credentials with the specified username, password and domain.
    * 
    * @param username the username to use.
    * @param password the password to use.
    * @param domain the domain to use.
    */
   public UsernamePasswordCredentials( String username, String password, String domain )
   {
      // All three fields must be non-null, because getEncoded, equals and the getters use them
      // without further checks.
      if( username == null )
         throw new IllegalArgumentException( "Username cannot be null" );

      if( password == null )
         throw new IllegalArgumentException( "Password cannot be null" );

      if( domain == null )
         throw new IllegalArgumentException( "Domain cannot be null" );

      m_username = username;
      m_password = password;
      m_domain = domain;
   }

   /**
    * Construct a Credentials with the specified username and password and a
    * blank Domain.
    * 
    * @param username the username to use.
    * @param password the password to use.
    */
   public UsernamePasswordCredentials( String username, String password )
   {
      // The blank domain is encoded as a zero-length field, so it round-trips through getEncoded.
      this( username, password, "" );
   }

   /**
    * Construct a Credentials from a serialized byte array as returned from the
    * getEncoded() method.
    * 
    * @param encodedCredentials a byte array as returned by getEncoded.
    */
   public UsernamePasswordCredentials( byte[] encodedCredentials )
      throws LocalizedException
   {
      try
      {
         ByteArrayInputStream inStream = new ByteArrayInputStream(
            encodedCredentials );
         DataInputStream din = new DataInputStream( inStream );

         // Layout read here must match getEncoded: each field is a 4-byte big-endian length
         // followed by that many UTF-8 bytes, in the order username, password, domain. A negative
         // length throws NegativeArraySizeException, which the first catch reports as a decode
         // failure.
         byte[] buffer = new byte[din.readInt()];
         din.readFully( buffer );

         byte[] buffer2 = new byte[din.readInt()];
         din.readFully( buffer2 );

         byte[] buffer3 = new byte[din.readInt()];
         din.readFully( buffer3 );

         m_username = new String( buffer, "UTF8" );
         m_password = new String( buffer2, "UTF8" );
         m_domain = new String( buffer3, "UTF8" );
      }
      catch( Exception e )
      {
         throw new LocalizedException(
            "com.prilelin.security.CouldNotDecodeCredentials", e.getMessage() );
      }
      catch( OutOfMemoryError e )
      {
         // OutOfMemoryError is an Error, not an Exception. It needs its own catch so that an
         // oversized length prefix is also reported as CouldNotDecodeCredentials.
         throw new LocalizedException(
            "com.prilelin.security.CouldNotDecodeCredentials", e.getMessage() );
      }
   }

   /*
    * @return a byte array uniquely encoding this Credentials instance.
    */
   public byte[] getEncoded()
      throws LocalizedException
   {
      try
      {
         byte[] usernameBuf = m_username.getBytes( "UTF8" );
         byte[] passwordBuf = m_password.getBytes( "UTF8" );
         byte[] domainBuf = m_domain.getBytes( "UTF8" );
         // Initial capacity is 12 bytes for the three int length prefixes plus the payload. For
         // example, "bob", "pw", "" gives 12 + 3 + 2 + 0 = 17 bytes.
         ByteArrayOutputStream bout = new ByteArrayOutputStream( 12
            + usernameBuf.length + passwordBuf.length + domainBuf.length );
         DataOutputStream dout = new DataOutputStream( bout );
         dout.writeInt( usernameBuf.length );
         dout.write( usernameBuf );
         dout.writeInt( passwordBuf.length );
         dout.write( passwordBuf );
         dout.writeInt( domainBuf.length );
         dout.write( domainBuf );

         dout.flush();
         dout.close();

         return bout.toByteArray();
      }
      catch( Exception e )
      {
         throw new LocalizedException(
            "com.prilelin.security.CouldNotEncodeCredentials", e.getMessage() );
      }
   }
   
   /**
    * @return the username associated with these Credentials.
    */
   public String getUsername()
   {
      return m_username;
   }

   /**
    * @return the password associated with these Credentials.
    */
   public String getPassword()
   {
      return m_password;
   }

   /**
    * @return the domain for the Credentials.
    */
   public String getDomain()
   {
      return m_domain;
   }

   /**
    * @see java.lang.Object#equals(java.lang.Object)
    */
   public boolean equals( Object other )
   {
      if( !( other instanceof UsernamePasswordCredentials ) )
      {
         return false;
      }

      UsernamePasswordCredentials other2 = (UsernamePasswordCredentials) other;
      // All three fields are compared case-sensitively, and the password is included.
      if( m_username.equals( other2.getUsername() )
         && m_password.equals( other2.getPassword() )
         && m_domain.equals( other2.getDomain() ) )
      {
         return true;
      }
      return false;
   }

   /**
    * @see java.lang.Object#hashCode()
    */
   public int hashCode()
   {
      return ( m_username.hashCode() * 31 + m_password.hashCode() ) * 31 + m_domain.hashCode();
   }

   /**
    * @see java.lang.Object#toString()
    */
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append( "Username: " + m_username );
      // The password is masked, so its value never appears in toString output.
      sb.append( "\nPassword: ********" );
      sb.append( "\nDomain: " + m_domain );
      return sb.toString();
   }

   /**
    * @see com.prilelin.security.authentication.Credentials#getType()
    */
   public int getType()
   {
      return Credentials.USERNAME_PASSWORD;
   }

   private String m_username;
   private String m_password;
   private String m_domain;
}
