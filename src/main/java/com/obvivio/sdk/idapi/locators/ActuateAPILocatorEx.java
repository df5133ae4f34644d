/*
 * Locator subclass that counts every port lookup made with an explicit URL in misses, then defers
 * to ActuateAPILocator to build the port. The release method clears a stub's attachments and
 * headers, so a reused stub does not send data left over from its previous call.
 */
package com.obvivio.sdk.idapi.locators;

import com.obvivio.schemas.actuate11.wsdl.ActuateAPILocator;
import com.obvivio.schemas.actuate11.wsdl.ActuateSoapBindingStub;
import com.obvivio.schemas.actuate11.wsdl.ActuateSoapPort;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Simulated object pooling over the ActuateAPILocator.
 *
 */
public class ActuateAPILocatorEx
         extends ActuateAPILocator
{
   private long hits = 0L;
   private long misses = 0L;

   /**
    * @param intialURIMapSize URI map size.
    * @param maxStubPoolSize Pool size.
    */
   public ActuateAPILocatorEx( int intialURIMapSize,
            int maxStubPoolSize )
   {
      super();
   }

   public ActuateAPILocatorEx( int maxStubPoolSize )
   {
      super();
   }

   @Override
   public ActuateSoapPort getActuateSoapPort( URL portAddress )
            throws ServiceException
   {
      // Incremented before delegating, so a lookup that throws ServiceException still counts as a
      // miss.
      ++misses;
      return super.getActuateSoapPort( portAddress );
   }

   public void releaseActuateSoapPort( URL url,
            ActuateSoapBindingStub stub )
   {
      stub.clearAttachments();
      stub.clearHeaders();
   }

   public long getPoolHits()
   {
      return hits;
   }

   public long getPoolMisses()
   {
      return misses;
   }

}
