/*
 * Named connection property whose value and masked value are supplied by subclasses. Equality and
 * hashing use the name and the unmasked value, while the XML form writes only the masked value.
 */
package com.prilelin.nie.compiler.qp.connection;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

public abstract class ODAProperty implements XMLSerializable  {
  private final String name;
  
  public ODAProperty(String name){
    this.name=name;
  }
  
  public String getName() {
    return name;
  }

  public abstract String getValue();
  
  public abstract String getMaskedValue();

  @Override
  public boolean equals(Object other) {
    if(!(other instanceof ODAProperty)) {
      return false;
    }
    
    ODAProperty otherProp = (ODAProperty)other;
    
    if(!name.equals(otherProp.name)) {
      return false;
    }
    
    // Two null values count as equal; if exactly one side is null, the check below is skipped and
    // the result is false.
    if(getValue() == null && otherProp.getValue() == null) {
      return true;
    }
    
    if(getValue() != null && otherProp.getValue() != null) {
      return getValue().equals(otherProp.getValue());
    }
    
    return false;
  }
  
  @Override
  public int hashCode() {
    String value = getValue();
    // Same fields as equals, so equal properties hash alike; a null name or value adds 0, e.g.
    // name null and value null gives 0.
    return 31 * (name == null ? 0 : name.hashCode()) + (value == null ? 0 : value.hashCode());
  }
  
  // Only the masked value is serialized
  @Override
  public void xmlSerialize(XMLSerializer serializer) {
    serializer.startElement("Property");
    serializer.addAttribute("name", getName());
    // The value attribute carries getMaskedValue, so the unmasked value never appears in the XML.
    serializer.addAttribute("value", getMaskedValue());
    serializer.endElement();
  }
  
  @Override
  public String toString() { return XMLUtil.indentingToString(this); }
  
}
