/*
 * Maps a "Column" element, the item type used by the Schema, operands and Value lists. It holds
 * eight text attributes, such as name, author, value bounds and a distinct-value count, plus a
 * datatype child. Each getter returns the text as read; values such as minValue or
 * distinctValueCount are left unparsed.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLString;

public class XMLQpColumn extends XMLComplexType
{
  protected static final String COLUMN_ELEMENT_TAGNAME = "Column";
  private static final String AUTHOR_ATTRIBUTE_TAGNAME = "author";
  private static final String UESRS_ATTRIBUTE_TAGNAME = "users";
  private static final String DATATYPE_ATTRIBUTE_TAGNAME = "dataType";
  private static final String ASQLSOURCENAME_ATTRIBUTE_TAGNAME = "asqlSourceName";
  private static final String DISTINCTVALUECOUNT_ATTRIBUTE_TAGNAME = "distinctValueCount";
  private static final String MINVALUE_ATTRIBUTE_TAGNAME = "minValue";
  private static final String AUTHORNAME_ATTRIBUTE_TAGNAME = "authorName";
  private static final String NAME_ATTRIBUTE_TAGNAME = "name";
  private static final String MAXVALUE_ATTRIBUTE_TAGNAME = "maxValue";
  
  private XMLString author = new XMLString();
  private XMLString users = new XMLString();
  private XMLString asqlSourceName = new XMLString();
  private XMLString distinctValueCount = new XMLString();
  private XMLString minValue = new XMLString();
  private XMLString authorName = new XMLString();
  private XMLString name = new XMLString();
  private XMLString maxValue = new XMLString();
  
  /**
   * Read from the nested "datatype" element; getDataType returns this object, not an attribute
   * string.
   */
  private XMLNimbleDataType datatype = new XMLNimbleDataType();
  
  public String getAuthor()
  {
    return author.getValue();
  }
  
  public String getUsers()
  {
    return users.getValue();
  }
  
  public String getAsqlSourceName()
  {
    return asqlSourceName.getValue();
  }
  
  /**
   * Returned as text; parse it before comparing counts numerically.
   */
  public String getDistinctValueCount()
  {
    return distinctValueCount.getValue();
  }
  
  public String getMinValue()
  {
    return minValue.getValue();
  }
  
  public String getAuthorName()
  {
    return authorName.getValue();
  }
  
  public String getName()
  {
    return name.getValue();
  }
  
  public String getMaxValue()
  {
    return maxValue.getValue();
  }
  
  public XMLNimbleDataType getDataType()
  {
    return datatype;
  }

  @Override
  protected void register()
  {
    // The eight attributes are registered with the flag true, and the datatype child below with
    // false.
    registerAttribute(AUTHOR_ATTRIBUTE_TAGNAME, author, true);
    registerAttribute(UESRS_ATTRIBUTE_TAGNAME, users, true);
    registerAttribute(ASQLSOURCENAME_ATTRIBUTE_TAGNAME, asqlSourceName, true);
    registerAttribute(DISTINCTVALUECOUNT_ATTRIBUTE_TAGNAME, distinctValueCount, true);
    registerAttribute(MINVALUE_ATTRIBUTE_TAGNAME, minValue, true);
    registerAttribute(AUTHORNAME_ATTRIBUTE_TAGNAME, authorName, true);
    registerAttribute(NAME_ATTRIBUTE_TAGNAME, name, true);
    registerAttribute(MAXVALUE_ATTRIBUTE_TAGNAME, maxValue, true);
    registerChildElement(XMLNimbleDataType.DATATYPE_ELEMENT_TAGNAME, datatype, false);
  }

  @Override
  public String getTypeName()
  {
    return COLUMN_ELEMENT_TAGNAME;
  }

}
