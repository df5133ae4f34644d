/*
 * Maps a "Predicate" element whose whole content is one expression child, read through
 * XMLExpression.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;

public class XMLPredicate extends XMLComplexType
{

  protected static final String PREDICATE_ELEMENT_TAGNAME = "Predicate";

  private XMLExpression expression = new XMLExpression();

  @Override
  protected void register()
  {
    registerChildElement(XMLExpression.EXPRESSION_ELEMENT_TAGNAME, expression,
            true);
  }

  @Override
  public String getTypeName()
  {
    return PREDICATE_ELEMENT_TAGNAME;
  }
}
