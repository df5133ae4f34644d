/*
 * A plain list type for "operands" elements. It adds only its tag constant and a package-private
 * constructor, which XMLExpression uses.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLBasicArray;
import com.obvivio.common.xml.schema.QName;

public class XMLOperands extends XMLBasicArray
{

  protected static final String OPERANDS_ELEMENT_TAGNAME = "operands";

  XMLOperands(String typeName, Class itemClass, QName tagName)
  {
    super(typeName, itemClass, tagName);
  }

}
