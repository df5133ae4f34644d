/*
 * Maps a "FlatColumn" element: "actuateSQLName" and "name" attributes plus a "Value" list of
 * Column items. XMLEuConstruct lists these under FlatValues.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.schema.QName;

public class XMLFlatColumn extends XMLComplexType
{
  protected static final String FLATCOLUMN_ELEMENT_TAGNAME = "FlatColumn";
  private static final String ACTUATESQLNAME_ATTRIBIUTE_TAGNAME = "actuateSQLName";
  private static final String NAME_ATTRILBUTE_TAGNAME = "name";

  /**
   * Filled from the "actuateSQLName" attribute, so the field and getter names differ from the XML
   * name.
   */
  private XMLString actuateSQLColumn = new XMLString();
  private XMLString name = new XMLString();
  
  /**
   * Value items are built as XMLQpColumn and matched by its Column tag.
   */
  private XMLElementArray value = new XMLValue("Value",
          XMLQpColumn.class, new QName(XMLQpColumn.COLUMN_ELEMENT_TAGNAME));

  public String getActuateSQLColumn()
  {
    return actuateSQLColumn.getValue();
  }
  
  public String getName()
  {
    return name.getValue();
  }

  @Override
  protected void register()
  {
    registerAttribute(ACTUATESQLNAME_ATTRIBIUTE_TAGNAME, actuateSQLColumn, true);
    registerAttribute(NAME_ATTRILBUTE_TAGNAME, name, true);
    // Registered under the same literal name the list was created with above.
    registerArray("Value", value, true);
  }

  @Override
  public String getTypeName()
  {
    return FLATCOLUMN_ELEMENT_TAGNAME;
  }

}
