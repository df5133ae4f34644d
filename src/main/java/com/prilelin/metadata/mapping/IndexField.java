/*
 * Wraps the single XPath string of one index field. bindElement reads it from the element's xpath
 * attribute and xmlSerialize writes it back as a field element with that attribute, both using the
 * names IndexConstraint defines; equality and hashing depend only on the path.
 */
package com.prilelin.metadata.mapping;

import com.obvivio.common.xml.serialization.XMLBindable;
import com.obvivio.common.xml.serialization.XMLBinder;
import com.obvivio.common.xml.serialization.XMLBindingException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import org.w3c.dom.Element;

/** Represents a field in an index constraint */
public final class IndexField implements XMLBindable, XMLSerializable
{
  String xpath = "";

  public IndexField() { }
  public IndexField (String xpath)
  {
    this.xpath = xpath;
  }
  public String getXPath() { return xpath; }
  public void setXPath (String  xpath) {
    this.xpath = xpath;
  }

  @Override
  public void bindElement(XMLBinder binder, Element root) throws XMLBindingException
  {
    // A missing xpath attribute yields an empty string under DOM rules, not null.
    xpath = root.getAttribute (IndexConstraint.XML_XPATH.getQualifiedName());
  }
  @Override
  public void xmlSerialize(XMLSerializer serializer)
  {
    serializer.startElement (IndexConstraint.XML_FIELD);
    serializer.addAttribute (IndexConstraint.XML_XPATH, xpath);
    serializer.endElement();
  }

  @Override
  public String toString()
  {
    return XMLUtil.indentingToString (this);
  }
  @Override
  public boolean equals( Object obj )
  {
    if( obj == null  ) return false;
    if( !(obj instanceof IndexField ) ) return false;
    IndexField b = (IndexField) obj;
    // Two null paths are equal, matching the zero hash used for null.
    if( xpath == null) return b.xpath == null;
    return xpath.equals (b.xpath);
  }
  @Override
  public int hashCode()
  {
    return xpath == null ? 0 : xpath.hashCode();
  }
}
