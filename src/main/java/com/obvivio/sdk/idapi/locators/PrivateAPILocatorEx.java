package com.obvivio.sdk.idapi.locators;

import com.obvivio.schemas.actuate11.wsdl.PrivateAPILocator;
import com.obvivio.schemas.actuate11.wsdl.PrivateSoapBindingStub;
import com.obvivio.schemas.actuate11.wsdl.PrivateSoapPort;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Simulated object pooling over the PrivateAPILocator.
 *
 */
public class PrivateAPILocatorEx
         extends PrivateAPILocator
{
   private long hits = 0L;
   private long misses = 0L;

   /**
    * @param initialURIMapSize URI map size.
    * @param maxStubPoolSize Pool size.
    */
   public PrivateAPILocatorEx( int initialURIMapSize,
            int maxStubPoolSize )
   {
      super();
   }

   public PrivateAPILocatorEx( int maxStubPoolSize )
   {
      super();
   }

   /**
    * Override for counting pool misses.
    *
    * @param portAddress Address to talk to.
    * @return PrivateSoapPort
    * @throws javax.xml.rpc.ServiceException
    */
   @Override
   public PrivateSoapPort getPrivateSoapPort( URL portAddress )
            throws ServiceException
   {
      // Nothing is served from a pool, so every lookup passed to the base locator counts as a
      // miss.
      ++misses;
      return super.getPrivateSoapPort( portAddress );
   }

   /**
    * Clears the stub's attachments and headers.
    *
    * @param url URL.
    * @param stub Stub.
    */
   public void release( URL url,
            PrivateSoapBindingStub stub )
   {
      // Clears the attachments and headers first, so a stub handed back does not carry the
      // previous call's state.
      stub.clearAttachments();
      stub.clearHeaders();
   }

   public long getPoolHits()
   {
      return hits;
   }

   /**
    * Equals the number of getPrivateSoapPort calls made on this instance.
    */
   public long getPoolMisses()
   {
      return misses;
   }
}
