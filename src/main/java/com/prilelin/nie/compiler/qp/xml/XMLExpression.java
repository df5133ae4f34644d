/*
 * Maps an "expression" element: a "dataType" attribute, one nested "function" element and an
 * "operands" list of Column items. XMLPredicate embeds one of these, so a predicate's content is
 * read through this type.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.schema.QName;

public class XMLExpression extends XMLComplexType
{

  protected static final String EXPRESSION_ELEMENT_TAGNAME = "expression";

  private static final String DATATYPE_ELEMENT_TAGNAME = "dataType";

  private XMLString dataType = new XMLString();

  private XMLFunction function = new XMLFunction();

  /**
   * Operand items are built as XMLQpColumn and matched by its Column tag.
   */
  private XMLElementArray operands = new XMLOperands("operands",
          XMLQpColumn.class, new QName(XMLQpColumn.COLUMN_ELEMENT_TAGNAME));

  public String getDataType()
  {
    return dataType.getValue();
  }

  public XMLFunction getFunction()
  {
    return function;
  }

  public XMLElementArray getOperands()
  {
    return operands;
  }

  @Override
  protected void register()
  {
    // The constant used here holds the attribute name "dataType"; getDataType returns that
    // attribute's text.
    registerAttribute(DATATYPE_ELEMENT_TAGNAME, dataType, true);
    registerChildElement(XMLFunction.FUNCTION_ELEMENT_TAGNAME, function,
            true);
    registerArray(XMLOperands.OPERANDS_ELEMENT_TAGNAME, operands, true);
  }

  @Override
  public String getTypeName()
  {
    return EXPRESSION_ELEMENT_TAGNAME;
  }
}
