/*
 * Maps a "Facet" element, a pair of name and value attributes; XMLNimbleDataType reads a list of
 * these.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLString;

public class XMLFacet extends XMLComplexType
{
  private static final String FACET_ELEMENT_TAGNAME = "Facet";
  private static final String NAME_ATTRIBUTE_TAGNAME = "name";
  private static final String VALUE_ATTRIBUTE_TAGNAME = "value";

  private XMLString name = new XMLString();
  private XMLString value = new XMLString();
  
  @Override
  public void register()
  {
    // Both attributes are registered with the flag false, unlike most attributes in this package,
    // which pass true.
    registerAttribute(NAME_ATTRIBUTE_TAGNAME, name, false);
    registerAttribute(VALUE_ATTRIBUTE_TAGNAME, value, false);
  }
  
  public String getValue()
  {
      return value.getValue();
  }
  
  public String getName()
  {
      return name.getValue();
  }
  
  @Override
  public String getTypeName()
  {
    return FACET_ELEMENT_TAGNAME;
  }

}
