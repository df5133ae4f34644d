/*
 * Maps a "Parameters" element that holds a single "Schema" list of Column items, reached through
 * getSchema.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.schema.QName;

public class XMLEuParameters extends XMLComplexType
{

  protected static final String EUPARAMETERS_ELEMENT_TAGNAME = "Parameters";

  /**
   * Declared as XMLElementArray but created only as XMLEuSchema in this private field, which keeps
   * the cast in getSchema valid.
   */
  private XMLElementArray schema = new XMLEuSchema("Schema", 
          XMLQpColumn.class, new QName("Column"));

  public XMLEuSchema getSchema()
  {
    return (XMLEuSchema)schema;
  }
  
  @Override
  public void register()
  {
    registerArray(XMLEuSchema.SCHEMA_ELEMENT_TAGNAME, schema,
            true);
  }

  @Override
  public String getTypeName()
  {
    return EUPARAMETERS_ELEMENT_TAGNAME;
  }

}
