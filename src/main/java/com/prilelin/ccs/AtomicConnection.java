/*
 * Opens a connection through BaseConnection and switches it at once to manual commit with
 * read-committed isolation, closes it on finalization, and serializes the base Connection element
 * nested inside an AtomicConnection element.
 */
package com.prilelin.ccs;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.Map;

public class AtomicConnection extends BaseConnection
{
  public AtomicConnection(String dbType, Map cnparams) throws LocalizedException
  {
    super(dbType, cnparams);
    enableTransactionMode();
  }

  protected void finalize() throws Throwable
  {
    close();
  }

  /**
   * serialize this connection
   */
  public void xmlSerialize(XMLSerializer out)
  {
      out.startElement("AtomicConnection");
      xmlSerializeConnection(out);
      out.endElement();
  }

}
