/*
 * The "In" variant of XMLInOut; it shares the id and operand attributes and changes only its type
 * name.
 */
package com.prilelin.nie.compiler.qp.xml;

public class XMLIn extends XMLInOut
{
  protected static final String IN_ATTRIBUTE_TAGNAME = "In";

  @Override
  public String getTypeName()
  {
    return IN_ATTRIBUTE_TAGNAME;
  }
}
