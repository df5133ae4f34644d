/*
 * Maps a "function" element described by four text attributes: name, domain, paramTypes and
 * returnType. XMLExpression holds one as its nested function child.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLString;

public class XMLFunction extends XMLComplexType
{

  protected static final String FUNCTION_ELEMENT_TAGNAME = "function";

  private static final String NAME_ATTRIBUTE_TAGNAME = "name";
  private static final String DOMAIN_ATTRIBUTE_TAGNAME = "domain";
  private static final String PARAMTYPES_ATTRIBUTE_TAGNAME = "paramTypes";
  private static final String RETURNTYPE_ATTRIBUTE_TAGNAME = "returnType";

  private XMLString name = new XMLString();
  private XMLString domain = new XMLString();
  /**
   * Parameter types arrive as one string; any splitting into separate types is left to the caller.
   */
  private XMLString paramTypes = new XMLString();
  private XMLString returnType = new XMLString();

  public String getName()
  {
    return name.getValue();
  }

  public String getDomain()
  {
    return domain.getValue();
  }

  public String getParamTypes()
  {
    return paramTypes.getValue();
  }

  public String getReturnType()
  {
    return returnType.getValue();
  }

  @Override
  protected void register()
  {
    // All four attributes are registered with the flag true, and each getter returns the text
    // bound here.
    registerAttribute(NAME_ATTRIBUTE_TAGNAME, name, true);
    registerAttribute(DOMAIN_ATTRIBUTE_TAGNAME, domain, true);
    registerAttribute(PARAMTYPES_ATTRIBUTE_TAGNAME, paramTypes, true);
    registerAttribute(RETURNTYPE_ATTRIBUTE_TAGNAME, returnType, true);
  }

  @Override
  public String getTypeName()
  {
    return FUNCTION_ELEMENT_TAGNAME;
  }

}
