/*
 * Common base for operators kept in an ExtractOperators list; subclasses such as XMLLRelData
 * override the type name it reports.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;

public abstract class XMLExtractOperator extends XMLComplexType
{
  public static final String EXTRACT_OPERATOR_TAGNAME = "ExtractOperator";
  @Override
  public String getTypeName()
  {
    return EXTRACT_OPERATOR_TAGNAME;
  }

}
