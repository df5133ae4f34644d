/*
 * Holds one index constraint: an optional name, a primary-key-extension flag, a selector XPath and
 * an ordered list of IndexField entries. An instance is filled by the path constructor, the stream
 * constructor or bindElement, and is emitted either through write, whose layout the stream
 * constructor reads back in the same order, or through xmlSerialize, whose output bindElement
 * reads. Equality covers all four pieces of state, with field order significant.
 */
package com.prilelin.metadata.mapping;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.serialization.XMLBindable;
import com.obvivio.common.xml.serialization.XMLBinder;
import com.obvivio.common.xml.serialization.XMLBindingException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.DOMUtil;
import com.obvivio.common.xml.util.XMLUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

/** Represents an index constraint
 */
public final class IndexConstraint implements XMLBindable, XMLSerializable
{
  public static final QName XML_INDEX = new QName ("index");
  public static final QName XML_NAME = new QName ("name");
  public static final QName XML_EXTENDSPRIMARYKEY = new QName ("extendsPrimaryKey");
  public static final QName XML_SELECTOR = new QName ("selector");
  public static final QName XML_FIELD = new QName ("field");
  public static final QName XML_XPATH = new QName ("xpath");

  /**
   * The name stays null until set; selector starts empty, and fields holds IndexField objects,
   * which every add method and the binary reader append to.
   */
  String name = null;
  boolean extendsPrimaryKey = false;
  String selector = "";
  List fields = new LinkedList();

  public IndexConstraint()  {  }

  public IndexConstraint (String name,
                           String selector,
                           String[] fieldPaths,
                           boolean extendsPrimaryKey)
  {
    this.name = name;
    this.selector = selector;
    this.extendsPrimaryKey = extendsPrimaryKey;

    for (int i = 0; i < fieldPaths.length; ++i)
    {
      addField (fieldPaths[i]);
    }
  }

  /**
   * Reads name, flag, selector, a field count and then that many XPath strings, the exact order
   * write produces; changing one side without the other breaks round trips.
   */
  public IndexConstraint (InputStreamEx in) throws IOException
  {
    name = in.readString();
    extendsPrimaryKey = in.readBoolean();
    selector = in.readString();
    int n = in.readInt();
    for (int i = 0; i < n; ++i)
    {
      addField (in.readString());
    }
  }

  public String getName (){
    return name;
  }
  public void setName (String n) {
    name = n;
  }

  public boolean extendsPrimaryKey (){
    return extendsPrimaryKey;
  }
  public void setExtendsPrimaryKey (boolean value){
    extendsPrimaryKey = value;
  }

  public String getSelector() {
    return selector;
  }
  public void setSelector (String value){
    selector = value;
  }

  /**
   * Returns the live list, so callers' changes alter this constraint and its equality.
   */
  public List getFields(){
    return fields;
  }

  public void addField (IndexField field)
  {
    fields.add (field);
  }

  public void addField (String xpath)
  {
    fields.add (new IndexField (xpath));
  }

  public void addFields (String[] xpaths)
  {
    // A null array adds nothing rather than failing.
    if (xpaths == null) return;
    for (int i = 0; i < xpaths.length; ++i)
    {
      fields.add (new IndexField (xpaths[i]));
    }
  }

  /* Serialization method; fields are written as their xpath strings */
  public void write (OutputStreamEx out) throws IOException
  {
    out.writeString (name);
    out.writeBoolean (extendsPrimaryKey);
    out.writeString (selector);
    out.writeInt (fields.size());
    int n = fields.size();
    for (int i = 0; i < n; ++i)
    {
      out.writeString (((IndexField)(fields.get (i))).getXPath());
    }

  }

  @Override
  public void bindElement(XMLBinder binder, Element root) throws XMLBindingException
  {
    name = root.getAttribute (XML_NAME.getQualifiedName());
    // Only the exact text "true" sets the flag; a missing attribute gives an empty string under
    // DOM rules and so yields false.
    if (root.getAttribute (XML_EXTENDSPRIMARYKEY.getQualifiedName()).equals ("true"))
      extendsPrimaryKey = true;
    else
      extendsPrimaryKey = false;
    Element se = (Element)DOMUtil.getChildByName (root, XML_SELECTOR.getQualifiedName());
    // Without a selector child the previous selector, empty by default, is kept.
    if (se != null)
      selector = se.getAttribute (XML_XPATH.getQualifiedName());
    Iterator it = DOMUtil.getElementChildrenByTagName (root, XML_FIELD.getQualifiedName()).iterator();
    // Bound fields are appended without clearing the list, so binding the same instance twice
    // doubles its fields.
    while (it.hasNext())
    {
      Element e = (Element)it.next();
      IndexField f = new IndexField();
      f.bindElement (binder, e);
      fields.add (f);
    }
  }

  @Override
  public void xmlSerialize(XMLSerializer serializer)
  {
    serializer.startElement (XML_INDEX);
    // A null name and a false flag are left out entirely, which bindElement reads back as an empty
    // name and false.
    if (name != null)
      serializer.addAttribute (XML_NAME, name);
    if (extendsPrimaryKey)
      serializer.addAttribute (XML_EXTENDSPRIMARYKEY, "true");

    // The selector element is always written, even when its XPath is empty.
    serializer.startElement (XML_SELECTOR);
    serializer.addAttribute (XML_XPATH, selector);
    serializer.endElement();

    Iterator it = fields.iterator();
    while (it.hasNext())
    {
      IndexField f = (IndexField)it.next();
      f.xmlSerialize (serializer);
    }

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
    if( !(obj instanceof IndexConstraint ) ) return false;
    IndexConstraint b = (IndexConstraint) obj;
    if( name == null && b.name != null) return false;
    if( name != null && !(name.equals (b.name) )) return false;
    if( selector == null && b.selector != null) return false;
    if( selector != null && !(selector.equals (b.selector) )) return false;
    if( fields == null && b.fields != null) return false;
    // List equality compares fields pairwise with IndexField.equals, so the same paths in a
    // different order are unequal.
    if( fields != null && !(fields.equals (b.fields) )) return false;
    if (extendsPrimaryKey != b.extendsPrimaryKey) return false;
    return true;
  }
  @Override
  public int hashCode()
  {
    int h = (name == null) ? 0 : name.hashCode();
    h = 31 * h + ((selector == null) ? 0 : selector.hashCode());
    // Only the field count enters the hash, so it stays consistent with equals; e.g. null name,
    // empty selector, two fields and false flag give 31*2 = 62.
    h = 31 * h + ((fields == null) ? 0 : fields.size());
    h = 31 * h + (extendsPrimaryKey ? 1 : 0);
    return h;
  }
}
