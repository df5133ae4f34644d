/*
 * Maps a "Construct" element: an "inlineable" attribute plus a "FlatValues" list whose items are
 * FlatColumn elements. register binds both fields to their XML names, so reading fills them in.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.schema.QName;

public class XMLEuConstruct extends XMLComplexType
{
  protected static final String CONSTRUCT_ELEMENT_TAGNAME = "Construct";
  
  private static final String INLINEABLE_ATTRIBUTE_TAGNAME = "inlineable";
  
  private XMLString inlineable = new XMLString();
  
  /**
   * Items of this list are built as XMLFlatColumn and matched by its FlatColumn tag.
   */
  private XMLElementArray flatValues = new XMLFlatValues("FlatValues", 
          XMLFlatColumn.class, new QName(XMLFlatColumn.FLATCOLUMN_ELEMENT_TAGNAME));
  
  public XMLElementArray getFlatValues()
  {
    return flatValues;
  }
  

  @Override
  protected void register()
  {
    // Names come from constants here and in XMLFlatValues, so renaming a constant changes what XML
    // is read.
    registerAttribute(INLINEABLE_ATTRIBUTE_TAGNAME, inlineable, true);
    registerArray(XMLFlatValues.FLATVALUES_ELEMENT_TAGNAME, flatValues, true);
  }

  @Override
  public String getTypeName()
  {
    return XMLEuConstruct.CONSTRUCT_ELEMENT_TAGNAME;
  }

}
