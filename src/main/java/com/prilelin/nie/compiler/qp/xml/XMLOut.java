/*
 * The "Out" variant of XMLInOut, sharing its id and operand attributes; XMLLRelData holds one.
 */
package com.prilelin.nie.compiler.qp.xml;

public class XMLOut extends XMLInOut
{
  protected static final String OUT_ELEMENT_TAGNAME = "Out";
  @Override
  public String getTypeName()
  {
    return OUT_ELEMENT_TAGNAME;
  }

}
