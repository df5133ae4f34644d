package com.obvivio.sdk.idapi.locators;

import com.obvivio.schemas.actuate11.wsdl.AISAPILocator;
import com.obvivio.schemas.actuate11.wsdl.AISSoapBindingStub;
import com.obvivio.schemas.actuate11.wsdl.AISSoapPort;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Simulated object pooling over the AISAPILocator.
 *
 */
public class AISAPILocatorEx extends AISAPILocator
{
   private long hits = 0L;
   private long misses = 0L;

   public AISAPILocatorEx( int initialURIMapSize, int maxStubPoolSize )
   {
      super();
   }

   public AISAPILocatorEx( int maxStubPoolSize )
   {
      super();
   }

   /**
    * Override for counting pool misses.
    *
    * @param portAddress Address to talk to.
    * @return AISSoapPort
    * @throws javax.xml.rpc.ServiceException
    */
   @Override
   public AISSoapPort getAISSoapPort( URL portAddress )
            throws ServiceException
   {
      // Every call counts as a miss because each one is passed straight to the base locator. No
      // pooled port is ever handed out here.
      ++misses;
      return super.getAISSoapPort( portAddress );
   }

   /**
    * Clears the stub's attachments and headers.
    *
    * @param url URL.
    * @param stub Stub.
    */
   public void releaseAISSoapPort( URL url,
            AISSoapBindingStub stub )
   {
      // Clears the per-call attachments and headers so state from one call does not reach the next
      // call on this stub.
      stub.clearAttachments();
      stub.clearHeaders();
   }

   public long getPoolHits()
   {
      return hits;
   }

   /**
    * Equals the number of getAISSoapPort calls made on this instance.
    */
   public long getPoolMisses()
   {
      return misses;
   }

}
