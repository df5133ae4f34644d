/*
 * A list type for "FlatValues" elements that adds a "tableColumn" attribute to the items the base
 * array reads.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLBasicArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.schema.QName;

public class XMLFlatValues extends XMLBasicArray
{

  protected static final String FLATVALUES_ELEMENT_TAGNAME = "FlatValues";

  private static final String TABLECOLUMN_ATTRIBUTE_TAGNAME = "tableColumn";

  /**
   * Public, unlike the constructors of XMLEuSchema and XMLOperands, so code outside the package
   * may create one.
   */
  public XMLFlatValues(String typeName, Class itemClass, QName tagName)
  {
    super(typeName, itemClass, tagName);
  }

  private XMLString tableColumn = new XMLString();
   
  @Override
  public void register()
  {
    registerAttribute(TABLECOLUMN_ATTRIBUTE_TAGNAME, tableColumn, false);
  }
  
  /**
   * Returns the tableColumn text as read, unparsed.
   */
  public String getTableColumn()
  {
      return tableColumn.getValue();
  }
}
