/*
 * Keeps a single process-wide security library that logs users in through per-domain adapters.
 * Adapters are created on demand from the SecurityLibrary/AdapterFactory configuration node by a
 * factory class chosen by adapter type. They are cached under a trimmed, lower-cased domain key
 * only after a login succeeds. Construction must finish before getSecurityLibrary returns anything
 * other than null. It also marks the default-users node as initialized and initializes the
 * authenticator factory and authentication methods with the new instance.
 */
package com.prilelin.security;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigEntry;
import com.obvivio.config.IConfigNode;
import com.obvivio.logging.Log;
import com.obvivio.server.connhandle.ConnectionHandle;
import com.prilelin.security.authentication.AuthenticationMethods;
import com.prilelin.security.authentication.IFullName;
import com.prilelin.security.authentication.ServerAuthenticatorFactory;
import com.prilelin.security.authorization.BasicSecurityToken;
import com.prilelin.security.server.adapters.IDomainAdapter;
import com.prilelin.security.server.adapters.IDomainAdapterFactory;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * This library is one of the components that make up the server's security model.
 * It keeps one domain adapter per domain, created through the configured adapter
 * factory, and uses them to log users in.
 */
public class ServerSecurityLibrary
{
  /**
   * Orders adapter keys by their string form, ignoring case, so keys differing only in case map to
   * the same adapter.
   */
  class AdapterNameComparator implements Comparator
   {
     @Override
     public int compare( Object a, Object b ) {
           return a.toString().compareToIgnoreCase( b.toString() );
     }
   }

  /**
   * Factories cached by adapter type string and filled by getAdapterFactory; it is reached only
   * from the synchronized createAdapter.
   */
  private Map factoryMap = new HashMap();

  public static final QName XML_SECURITYLIBRARY = new  QName( "SecurityLibrary" );
  public static final QName XML_ADAPTERFACTORY = new QName( "AdapterFactory" );
  public static final QName XML_ADAPTERTYPE = new QName( "AdapterType" );
  public static final QName XML_ADAPTERSETTINGS = new QName( "Settings" );
  public static final QName XML_USERS =  new QName( "Default users" );
  public static final QName XML_FULLNAME= new QName( "fullName" );
  public static final QName XML_MEMBERSHIP = new QName( "membership" );
  public static final QName XML_GRANT = new QName( "grant" );
  public static final QName XML_ADMINSERVER = new QName( "Admin Server" );
  public static final QName XML_ADMINSERVERPORT = new QName( "Admin Server Port" );
  public static final String XML_AUTHSERVER = "AuthServer";
  public static final String XML_VERSION = "version";
  public static final String XML_INITIALIZED = "initialized";
  public static final QName  TYPE_NT = new QName( "NT" );
  public static final QName  TYPE_ACTUATE = new QName( "ACTUATE" );
  public static final QName  TYPE_LDAP = new QName( "LDAP" );
  public static final QName  TYPE_SAMPLE = new QName( "SAMPLE" );

//****************************************************************************
private static final boolean DEBUG = true;
private static final boolean BUILT_IN = false;

/**
 * Domain adapters keyed by the trimmed, lower-cased domain name that the login methods compute.
 */
private Map adapters = new TreeMap( new AdapterNameComparator( ) );

private String machineName;

private IConfigDB config;

private boolean modeDetailed;

private boolean initialize = false;

private long refreshInterval = 604800000; // 1 week

//****************************************************************************


private static ServerSecurityLibrary library = null;

/**
 * Steps run in order: store the settings, refuse a second instance, and write the default-users
 * flag. If that write throws, the static instance stays unset. Only then is this registered and
 * the authentication components initialized.
 */
public ServerSecurityLibrary( IConfigDB config, boolean modeDetailed, boolean initialize )
  throws LocalizedException
{
  this.config = config;
  this.modeDetailed = modeDetailed;
  this.initialize = initialize;

  // Any earlier successful construction makes every later one fail.
  if( null != library )
    throw new LocalizedException( "com.prilelin.security.AlreadyInitialized" );

   setDefaultPermissions();

  library = this;

   ServerAuthenticatorFactory.initialize( this );
   AuthenticationMethods.initialize( this );
}//end ServerSecurityLibrary

/**
 * Returns null until a constructor has completed.
 */
public static ServerSecurityLibrary getSecurityLibrary()
{
  return library;
}//end getSecurityLibrary


protected synchronized IDomainAdapter findAdapter( String domain )
{
  return( ( IDomainAdapter ) adapters.get( domain ) );
}//end findAdapter

protected synchronized void addAdapter(  String domain, IDomainAdapter adapter )
{
  adapters.put( domain, adapter );
}//end addAdapter

protected synchronized void dropAdapter( String domain )
{

  if( domain != null )
  {
    adapters.remove( domain );
  }//fi
}//end dropAdapter

/**
 * Returns a new adapter for the domain only if it passes verify(), otherwise null. It throws when
 * the SecurityLibrary node is missing. The adapter is not cached here; the login methods add it
 * only after the user is accepted.
 */
protected synchronized IDomainAdapter createAdapter( String domain )
  throws LocalizedException
{
  IDomainAdapterFactory factory = null;
  IDomainAdapter da = null;
  IConfigNode factoryNode = null;
  IConfigNode secNode = config.root().getChildNode( XML_SECURITYLIBRARY.getQualifiedName() );

  if( null != secNode )
  {
    factoryNode = secNode.getChildNode( XML_ADAPTERFACTORY.getQualifiedName() );
    // The AdapterType value selects both the cached factory entry and the factory class to load.
    String type = factoryNode.getValueAsString(  XML_ADAPTERTYPE.getQualifiedName() );
    factory = getAdapterFactory( type, factoryNode );
    da = factory.createAdapter( domain );
    if( da.verify() == true )
    {//success
        return da;
    }//fi
  }//fi
  else
  {
    System.out.println( "Provisional Adapter Create" );
    throw new LocalizedException( "config.InvalidSecurityConfig",
                                   XML_SECURITYLIBRARY.getQualifiedName() );
  }//esle
  return null;
}//end createAdapter

/**
 * Loads the factory class by naming convention, e.g. type "LDAP" gives
 * com.prilelin.security.server.adapters.LDAP.DomainAdapterFactory, and initializes it with the
 * Settings child node. Any exception in loading, instantiating or initializing becomes
 * UnknownAdapter. The factory is cached only on success, so a failing type is retried on the next
 * call.
 */
private IDomainAdapterFactory getAdapterFactory( String type, IConfigNode factoryNode )
  throws LocalizedException
{
  IDomainAdapterFactory factory = (IDomainAdapterFactory)factoryMap.get( type );

  if( null == factory )
  {
    try
    {
      Class factoryClass = Class.forName( "com.prilelin.security.server.adapters." + type
                                         + ".DomainAdapterFactory" );
      IConfigNode settingsNode = factoryNode.getChildNode( XML_ADAPTERSETTINGS.getQualifiedName() );
        factory = (IDomainAdapterFactory)factoryClass.newInstance();
        factory.initialize( settingsNode );

        factoryMap.put( type, factory );
    }//end try
    catch( Exception e )
    {
      throw new LocalizedException( "com.prilelin.authorization.UnknownAdapter", type );
    }//end catch
  }//fi

  return factory;
}//end getAdapterFactory

/**
 * Ensures SecurityLibrary has a "Default users" node holding an "initialized" entry set to true,
 * creating the node and entry when absent.
 */
protected void setDefaultPermissions()
  throws LocalizedException
{
  IConfigNode secNode = config.root().getChildNode( XML_SECURITYLIBRARY.getQualifiedName() );

   if( null != secNode )
   {
      IConfigNode defUsers = secNode.getChildNode( XML_USERS.getQualifiedName() );
      if( null == defUsers )
        defUsers = secNode.addChildNode( XML_USERS.getQualifiedName() );

      IConfigEntry entry = defUsers.getChildEntry( XML_INITIALIZED );
      if( entry != null )
        entry.setValue( true );
      else
      {
        entry = defUsers.addChildEntry(  XML_INITIALIZED );
        entry.setValue( true );
      }//esle
   }//fi
   else
   {
     System.out.println( "Default Permissions" );
     throw new LocalizedException( "config.InvalidSecurityConfig",
                                   XML_SECURITYLIBRARY.getQualifiedName() );

   }//esle
}//end setDefaultPermissions


/**
 * The cache key is the trimmed, lower-cased domain, while createAdapter receives the domain as
 * given. A null domain fails at trim.
 */
public   BasicSecurityToken loginUnPw( String username, String password, String domain )
  throws LocalizedException
  {

    boolean provisional = false;
    String dm = domain.trim().toLowerCase();

    IDomainAdapter da = findAdapter( dm );    //trimmed, lower case
    if( null == da )
    {
      da = createAdapter( domain );
      if( null ==  da )
      {
        Log.warn("com.prilelin.authorizationFailed", username);
        throw new LocalizedException( "com.prilelin.authentication.InvalidCredentials", username );
      }//fi

      // Marks the adapter as new so it is cached only after the password check passes; failed
      // logins leave the cache unchanged.
      provisional = true;
    }//fi

    //this can throw an exception
    IFullName name = da.findUser( username );
    if( true == da.checkPassword( name, password ) )
    {
      if( true == provisional )
        addAdapter( dm, da );
      // Password logins get a token with a null auth id.
      return da.getSecurityToken( name, null );
    }//fi
    else
    {
      Log.warn("com.prilelin.authorizationFailed", name.getUser(), name.getDomain());
      throw new LocalizedException( "com.prilelin.authentication.InvalidCredentials", name.getUser(), domain );
    }//end else
  }//end loginUnPw

  /**
   * The auth id is a serialized connection handle, optionally followed by a volume, e.g.
   * "H$$$$$$Sales". When the handle has no Domain, the volume becomes the domain ("sales" as key)
   * and is written back into the handle. Unlike loginUnPw, no password is checked; the user only
   * has to be found.
   */
  public ISecurityToken loginAuthID(  String authId )
    throws LocalizedException
  {
      boolean provisional = false;
      if( null == authId )
        throw new LocalizedException( "com.prilelin.authentication.InvalidCredentials" );

      //get the domain & user
      String[] aIdAndVolume;
      // the auth id may carry the volume after a $$$$$$ separator
      aIdAndVolume = authId.split( "\\Q$$$$$$\\E" );

      ConnectionHandle handle = new ConnectionHandle();
      //serialized connection handle at index 0
      handle.deserialize( aIdAndVolume[ 0 ] );
      String userName = handle.get( "User" );
      String domain = handle.get( "Domain" );
      // A domain must come from either the handle or the volume part.
      if( domain == null && aIdAndVolume.length < 2 )
        throw new LocalizedException( "com.prilelin.authentication.InvalidCredentials", userName );

      // without a domain in the handle, the volume is used as the domain
      String dm;
      dm = domain == null ? aIdAndVolume[ 1 ].trim().toLowerCase() : domain.trim().toLowerCase();
      // The re-serialized handle becomes the token's auth id; when Domain was missing it is
      // re-serialized after the insert so the auth id carries the domain.
      String altAuthId = handle.serialize();

      if( domain == null )
      {
        handle.insertKeyAndValue( "Domain", dm );
        altAuthId = handle.serialize();
        // createAdapter gets the untrimmed volume text, while the cache key uses the trimmed,
        // lower-cased form.
        domain = aIdAndVolume[ 1 ];
      }//fi

      IDomainAdapter da = findAdapter( dm ); //trimmed, lower case
      if( null == da )
      {
        da = createAdapter( domain );
        if( null ==  da )
        {
          Log.warn("com.prilelin.authorizationFailed", userName, domain);
          throw new LocalizedException( "com.prilelin.authentication.InvalidCredentials", userName, domain );
        }//fi

        provisional = true;
      }//fi

      IFullName name = da.findUser( userName );
      if( null != name )
      {

        if( true == provisional )
          addAdapter( dm , da );

        //this can throw an exception...
        return da.getSecurityToken( name, altAuthId );
      }//fi
      else
      {
        Log.warn("com.prilelin.authorizationFailed", userName, domain);
        throw new LocalizedException( "com.prilelin.authentication.InvalidCredentials", userName, domain );
      }//end else
  }//end loginAuthID

  /**
   * Drops the cached adapter under the same normalized key the logins use, so the next login
   * builds a fresh adapter through the factory.
   */
  public void invalidateCache( String domain )
  {
    dropAdapter( domain.trim().toLowerCase() );
  }//end invalidateCache

/**
 * Always logs at debug level; detailed mode also echoes the text to standard error.
 */
public void trace( String info )
{
  Log.debug( "com.prilelin.security.Debug", info );
  if( modeDetailed )//trace level is detailed
  {
    System.err.println( info );
  }//fi
}//end trace

}//end class
