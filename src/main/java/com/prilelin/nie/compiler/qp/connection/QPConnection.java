/*
 * Base for query connections. It holds the name of the physical store a connection came from, and
 * its toString renders the subclass's xmlSerialize output through XMLUtil.
 */
package com.prilelin.nie.compiler.qp.connection;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.repository.ObjectName;

public abstract class QPConnection implements XMLSerializable  {
  private final ObjectName psname;
  
  /**
   * @param psname physical store from which this connection was obtained
   * @throws LocalizedException
   */
  public QPConnection(ObjectName psname) throws LocalizedException {
    // The constructor only stores the name, but because it declares LocalizedException, every
    // subclass constructor must declare or handle it.
    this.psname = psname;
  }
  
  public ObjectName getPhysicalStore() { return psname; }
  

  @Override
  public String toString() { return XMLUtil.indentingToString(this); }
  
}
