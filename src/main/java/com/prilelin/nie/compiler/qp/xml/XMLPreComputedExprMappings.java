/*
 * Maps a "PreComputedExprMappings" element that registers no attributes or children, so reading
 * one binds no values.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;

public class XMLPreComputedExprMappings extends XMLComplexType
{

  protected static final String PRECOMPUTEDEXPRMAPPINGS_ELEMENT_TAGNAME = "PreComputedExprMappings";

  public XMLPreComputedExprMappings()
  {
    super();
  }

  @Override
  protected void register()
  {
  }

  @Override
  public String getTypeName()
  {
    return PRECOMPUTEDEXPRMAPPINGS_ELEMENT_TAGNAME;
  }

}
