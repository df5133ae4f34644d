/*
 * Builds SOAP client stubs for the Actuate and private services, both pointed at one dispatch URL.
 * getDispatchURL resolves that URL once, either from a tunnel setting or from the current server
 * template's address and SOAP port, and caches it in a static field shared by all callers. Each
 * stub getter creates a fresh locator, fetches a port for that URL and, if setServiceName has
 * stored a name, adds it as an HTTP request header. setServiceName must therefore run before
 * creating the stubs that should carry the header. Failures are logged and rethrown as
 * LocalizedException.
 */
package com.obvivio.util;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.logging.Log;
import com.obvivio.schemas.actuate11.wsdl.ActuateAPILocator;
import com.obvivio.schemas.actuate11.wsdl.ActuateSoapBindingStub;
import com.obvivio.schemas.actuate11.wsdl.PrivateAPILocator;
import com.obvivio.schemas.actuate11.wsdl.PrivateSoapBindingStub;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Private SOAP handler.
 *
 */
public final class SoapUtil
{
   /**
    * Cached dispatch URL; once it is non-null it is returned unchanged, so configuration changes
    * made after the first call are not picked up.
    */
   private static String s_iServerURLString = null;
   /**
    * While this is null, newly created stubs get no service-name header.
    */
   private static String s_serviceName = null;
   private static String HTTP_HEADER_SERVICE_NAME = "iServerComponent";

   public static String getDispatchURL()
   {
      if ( s_iServerURLString == null )
      {
         // tunnel override?
         if ( ConfigUtil.getConfigDB().getValueAsBoolean(
                  "Deployment/TunnelPortEnabled" ) )
         {
            // When the tunnel flag is on, the configured URL takes precedence; if that value is
            // null, the template-based URL below is built instead and stored in the cache.
            s_iServerURLString = ConfigUtil.getConfigDB().getValueAsString(
                     "Deployment/iServer URL" );

            if ( null != s_iServerURLString )
            {
               System.out.println( "Redirecting iServer URI to "
                        + s_iServerURLString );

               return s_iServerURLString;
            }
         }

         // use server's current server template
         String server_template = Util.getTemplateName();

         // get server's IP address;
         String serverAddress = Util.getServerIPAddress();

         // get server's port
         Long serverPort = ServerConfig.getInstance().getTemplateConfig(
                  server_template ).getLong( "ServerSOAPPort" );

         // build url
         s_iServerURLString = "http://" + serverAddress + ':' + serverPort;

         System.out.println( "Opening iServer URI " + s_iServerURLString );
      }

      return s_iServerURLString;
   }

   /**
    * Return the dispatch server URL as a URL.
    *
    * @return URL
    * @throws LocalizedException Thrown if the URL is mal-formed.
    */
   public static URL getDispatchURLAsURL()
            throws LocalizedException
   {
      URL url = null;

      try
      {
         url = new URL( getDispatchURL() );
      }
      catch ( MalformedURLException muex )
      {
         // The error is logged and rethrown under this code, so callers only have to handle
         // LocalizedException.
         final String code = "sdk.MalformedServiceAddress";
         final String message = ExceptionUtil
                  .encapsulatedExceptionString( muex );

         Log.error( code, message );

         throw new LocalizedException( code, message );
      }

      return url;
   }

   private SoapUtil()
   {
      // Do nothing
   }

   /**
    * @return PrivateSoapBindingStub
    * @throws LocalizedException Thrown on server connection failure.
    */
   public static PrivateSoapBindingStub getPrivateSoapBindingStub()
            throws LocalizedException
   {
      try
      {
         // A new locator is created on each call, so stubs are neither pooled nor shared between
         // callers.
         PrivateAPILocator locator = new PrivateAPILocator();

         PrivateSoapBindingStub stub = (PrivateSoapBindingStub) locator
                  .getPrivateSoapPort( new URL( getDispatchURL() ) );

         if ( s_serviceName != null )
         {
            Hashtable httpHeaders = (Hashtable) stub
                     ._getProperty( "HTTP-Request-Headers" );

            // The stub may not have a header table yet; one is created and stored on the stub so
            // that the put below is kept.
            if ( httpHeaders == null )
            {
               httpHeaders = new Hashtable();
               stub._setProperty( "HTTP-Request-Headers", httpHeaders );
            }

            // The name is copied into this stub's table at creation time, so a later
            // setServiceName call does not change stubs that already exist.
            httpHeaders.put( HTTP_HEADER_SERVICE_NAME, s_serviceName );
         }

         return stub;
      }
      catch ( Exception e )
      {
         // Any failure is reported under this one code, including a bad URL or a port that is not
         // a PrivateSoapBindingStub.
         final String code = "nie.system.ServerConnectFailure";
         final String message = ExceptionUtil
                  .encapsulatedExceptionString( e );

         Log.error( code, message );

         throw new LocalizedException( code, message );
      }
   }

   /**
    * @return ActuateSoapBindingStub
    * @throws LocalizedException Thrown on server connection failure.
    */
   public static ActuateSoapBindingStub getActuateSoapBindingStub()
            throws LocalizedException
   {
      try
      {
         // Follows the same steps as getPrivateSoapBindingStub, but against the Actuate service
         // locator.
         ActuateAPILocator locator = new ActuateAPILocator();

         ActuateSoapBindingStub stub = (ActuateSoapBindingStub) locator
                  .getActuateSoapPort( new URL( getDispatchURL() ) );

         if ( s_serviceName != null )
         {
            Hashtable httpHeaders = (Hashtable) stub
                     ._getProperty( "HTTP-Request-Headers" );

            if ( httpHeaders == null )
            {
               httpHeaders = new Hashtable();
               stub._setProperty( "HTTP-Request-Headers", httpHeaders );
            }

            httpHeaders.put( HTTP_HEADER_SERVICE_NAME, s_serviceName );
         }

         return stub;
      }
      catch ( Exception e )
      {
         final String code = "nie.system.ServerConnectFailure";
         final String message = ExceptionUtil
                  .encapsulatedExceptionString( e );

         Log.error( code, message );

         throw new LocalizedException( code, message );
      }
   }

   public static void setServiceName( String service )
            throws LocalizedException
   {
      // Passing null stops the header from being added to stubs created afterwards.
      s_serviceName = service;
   }
}
