package com.prilelin.nie.compiler.qp.connection;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.repository.ObjectName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents an ODA connection.
 */
public class ODAConnection extends QPConnection {
  private final String dataSourceName;
  private final String dataSetType;
  /**
   * This holds the caller's own list, with no copy made, and xmlSerialize does not write the
   * driver paths.
   */
  private List driverPaths;
  /**
   * Both property lists keep insertion order and allow duplicate names. The getters return these
   * live lists, so a caller's edits change this connection and what it serializes.
   */
  private List dataSourceProperties = new ArrayList();
  private List dataSetProperties = new ArrayList();

  /**
   * @param psname physical store from which this connection was obtained
   * @param dataSourceName name of the data source connected to
   * @param dataSetType type of the dataset being read
   * @param driverPaths list of JAR files containing classes required to retrieve data.
   * @throws LocalizedException
   */
  public ODAConnection(ObjectName psname, String dataSourceName, String dataSetType, List driverPaths) throws LocalizedException {
    super(psname);
    this.dataSourceName = dataSourceName;
    this.dataSetType = dataSetType;
    this.driverPaths = driverPaths;
  }

  /**
   * Adds a data set property to this ODAConnection.
   * @param property property to add
   */
  public void addDataSetProperty(ODAProperty property) {
    dataSetProperties.add(property);
  }

  /**
   * Adds an ODA datasource property
   * @param property property to add
   */
  public void addDataSourceProperty(ODAProperty property) {
    dataSourceProperties.add(property);
  }
  
  /**
   * Adds an unmasked ODA datasource property
   * @param name name of property
   * @param value value of property
   */
  public void addDataSourceProperty(String name, String value) {
    dataSourceProperties.add(new SimpleODAProperty(name,value));
  }

  /**
   * @return name of the data source connnected to
   */
  public String getDataSourceName() {
    return dataSourceName;
  }

  /**
   * @return type of ODA dataset being read
   */
  public String getDataSetType() {
    return dataSetType;
  }

  /**
   * @return list of JAR files containing classes required to retrieve data.
   */
  public List getDriverPaths() {
    return driverPaths;
  }

  /**
   * @return list of data source properties, as name-value ODAProperty instances.
   */
  public List getDataSourceProperties() {
    return dataSourceProperties;
  }

  /**
   * @return list of data set properties, as name-value ODAProperty instances.
   */
  public List getDataSetProperties() {
    return dataSetProperties;
  }

  /**
   * Returns a data source property by name.
   * 
   * @param name A data source property name.
   * 
   * @return Returns the data source property corresponding to name.
   */
  public ODAProperty getDataSourceProperty(String name) {
    // This is a linear scan that returns the first name match, or null if there is none. With
    // duplicate names, later entries are never found, and every stored property needs a non-null
    // name or this throws.
    for(Iterator iter = dataSourceProperties.iterator( ); iter.hasNext( ); ) {
      ODAProperty prop = (ODAProperty)iter.next( );

      if(prop.getName().equals(name)) {
        return prop;
      }
    }

    return null;
  }

  /* (non-Javadoc)
   * @see com.obvivio.common.xml.serialization.XMLSerializable#xmlSerialize(com.obvivio.common.xml.serialization.XMLSerializer)
   */
  @Override
  public void xmlSerialize(XMLSerializer serializer) {
    // The output is an ODAConnection element with three attributes, followed by
    // DataSourceProperties and then DataSetProperties. Each wrapper is written even when its list
    // is empty and holds one Property element per entry, in list order.
    serializer.startElement("ODAConnection");

      // The physical store must be non-null here, or serialization throws a NullPointerException.
      serializer.addAttribute("physicalStore",getPhysicalStore().getQualifiedName());
      serializer.addAttribute("dataSourceName",dataSourceName);
      serializer.addAttribute("dataSetType",dataSetType);

      serializer.startElement("DataSourceProperties");

        for(Iterator it = dataSourceProperties.iterator(); it.hasNext(); ) {
          ODAProperty prop = (ODAProperty)it.next();
          
          prop.xmlSerialize(serializer);
        }

      // Each startElement must be paired with exactly one endElement. A missing or extra one
      // shifts the nesting of everything written after it.
      serializer.endElement();

      serializer.startElement("DataSetProperties");

      for(Iterator it = dataSetProperties.iterator(); it.hasNext(); ) {
        ODAProperty prop = (ODAProperty)it.next();
        
        prop.xmlSerialize(serializer);
     }

      serializer.endElement();

    serializer.endElement();
  }

  /**
   * Because properties serialize only their masked values, this string is safe to log in the sense
   * that it never shows real property values.
   */
  @Override
  public String toString() { return XMLUtil.indentingToString(this); }
}
