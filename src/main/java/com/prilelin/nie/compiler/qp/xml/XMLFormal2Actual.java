/*
 * Maps a "formal2actual" element that registers no attributes or children, so reading one binds no
 * values.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;

public class XMLFormal2Actual extends XMLComplexType
{
  protected final static String FORMAL2ACTUAL_ELEMENT_TAGNAME = "formal2actual";

  @Override
  protected void register()
  {
  }

  @Override
  public String getTypeName()
  {
    return FORMAL2ACTUAL_ELEMENT_TAGNAME;
  }

}
