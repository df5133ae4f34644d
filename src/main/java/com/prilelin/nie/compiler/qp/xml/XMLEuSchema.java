/*
 * A list type for "Schema" elements that adds a "numColumns" attribute to the items the base array
 * reads.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLBasicArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.schema.QName;

public class XMLEuSchema extends XMLBasicArray
{

  protected static final String SCHEMA_ELEMENT_TAGNAME = "Schema";

  private static final String NUMCOLUMNS_ATTRIBUTE_TAGNAME = "numColumns";

  /**
   * Package-private, so only classes in this package, such as XMLEuParameters and XMLLRelData,
   * create schemas.
   */
  XMLEuSchema(String typeName, Class itemClass, QName tagName)
  {
    super(typeName, itemClass, tagName);
  }

  private XMLString numColumns = new XMLString();

  @Override
  public void register()
  {
    registerAttribute(NUMCOLUMNS_ATTRIBUTE_TAGNAME, numColumns, false);
  }

  /**
   * Returns the attribute text unparsed; callers convert it to a number themselves.
   */
  public String getNumColumns()
  {
    return numColumns.getValue();
  }
}
