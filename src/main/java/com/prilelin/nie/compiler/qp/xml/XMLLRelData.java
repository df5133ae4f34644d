/*
 * Maps an "LRelData" extract operator: seven text attributes for target columns, counts, a data
 * source name and cardinality. It also holds an Out child, a Parameters child and a Schema list of
 * Column items. register binds each field to its XML name. XMLExtractOperators builds this class
 * for LRelData elements and keys it by the name from getTypeName.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.schema.QName;

public class XMLLRelData extends XMLExtractOperator
{
  public static final String LRELDATA_ELEMENT_TAGNAME = "LRelData";
  private static final String TARGETINPUTCOLUMN_ATTRIBUTE_TAGNAME = "targetInputColumn";
  /**
   * A local constant whose text matches XMLInOut's "id"; it is bound to this element's own id
   * field.
   */
  private static final String ID_ATTRIBUTE_TAGNAME = "id";
  private static final String TARGETOUTPUTCOLUMN_ATTRIBUTE_TAGNAME = "targetOutputColumn";
  private static final String NUMOUTPUTS_ATTRIBUTE_TAGNAME = "numOutputs";
  private static final String DATASOURCENAME_ATTRIBUTE_TAGNAME = "dataSourceName";
  private static final String NUMINPUTS_ATTRIBUTE_TAGNAME = "numInputs";
  private static final String CARDINALITY_ATTRIBUTE_TAGNAME = "cardinality";

  private XMLString targetInputColumn = new XMLString();
  private XMLString id = new XMLString();
  private XMLString targetOutputColumn = new XMLString();
  /**
   * Counts are stored as text, so numOutputs, numInputs and cardinality come back unparsed from
   * their getters.
   */
  private XMLString numOutputs = new XMLString();
  private XMLString dataSourceName = new XMLString();
  private XMLString numInputs = new XMLString();
  private XMLString cardinality = new XMLString();
  
  private XMLOut out = new XMLOut();
  private XMLEuParameters parameters = new XMLEuParameters();
  /**
   * A second Schema list placed directly on this element, separate from the one inside parameters.
   */
  private XMLElementArray schema = new XMLEuSchema("Schema", XMLQpColumn.class, new QName(XMLQpColumn.COLUMN_ELEMENT_TAGNAME));

  public String getTargetInputColumn()
  {
    return targetInputColumn.getValue();
  }
  public String getId()
  {
    return id.getValue();
  }
  public String getTargetOutputColumn()
  {
    return targetOutputColumn.getValue();
  }
  public String getNumOutputs()
  {
    return numOutputs.getValue();
  }
  public String getDataSourceName()
  {
    return dataSourceName.getValue();
  }
  public String getNumInputs()
  {
    return numInputs.getValue();
  }
  public String getCardinality()
  {
    return cardinality.getValue();
  }

  public XMLOut getOut()
  {
    return out;
  }
  public XMLEuParameters getParameters()
  {
    return parameters;
  }
  public XMLElementArray getSchema()
  {
    return schema;
  }
  /**
   * Seven attributes are registered first, then the Out and Parameters children, then the Schema
   * list. Each child uses the tag constant of its own class, so its name is defined in one place.
   */
  @Override
  protected void register()
  {
    registerAttribute(TARGETINPUTCOLUMN_ATTRIBUTE_TAGNAME, targetInputColumn, true);
    registerAttribute(ID_ATTRIBUTE_TAGNAME, id, true);
    registerAttribute(TARGETOUTPUTCOLUMN_ATTRIBUTE_TAGNAME, targetOutputColumn, true);
    registerAttribute(NUMOUTPUTS_ATTRIBUTE_TAGNAME, numOutputs, true);
    registerAttribute(DATASOURCENAME_ATTRIBUTE_TAGNAME, dataSourceName, true);
    registerAttribute(NUMINPUTS_ATTRIBUTE_TAGNAME, numInputs, true);
    registerAttribute(CARDINALITY_ATTRIBUTE_TAGNAME, cardinality, true);
    registerChildElement(XMLOut.OUT_ELEMENT_TAGNAME, out, true);
    registerChildElement(XMLEuParameters.EUPARAMETERS_ELEMENT_TAGNAME, parameters, true);
    registerArray(XMLEuSchema.SCHEMA_ELEMENT_TAGNAME, schema, true);
  }
  @Override
  public String getTypeName()
  {
    // This name is also the key that XMLExtractOperators.getKeys gives each LRelData item.
    return LRELDATA_ELEMENT_TAGNAME;
  }
}
