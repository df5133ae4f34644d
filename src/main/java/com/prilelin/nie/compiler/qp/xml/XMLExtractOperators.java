/*
 * Maps the "ExtractOperators" element as a keyed list. Items are built from two registered kinds,
 * LRelData and Select, and each item is keyed by its type name. The list also carries hashcode,
 * rootOperator and size attributes, all returned as raw text.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.datatype.XMLDataType;
import com.obvivio.common.xml.datatype.XMLItemInfo;
import com.obvivio.common.xml.datatype.XMLKeyedArray;
import com.obvivio.common.xml.datatype.XMLString;

public class XMLExtractOperators extends XMLKeyedArray
{
  public static final String EXTRACT_OPERATORS_QNAME = "ExtractOperators";
  private static final String HASHCODE_ATTRIBUTE_TAGNAME = "hashcode";
  private static final String ROOTOPERATOR_ATTRIBUTE_TAGNAME = "rootOperator";
  private static final String SIZE_ATTRIBUTE_TAGNAME = "size";

  /**
   * Fallback key text handed to the key maker below.
   */
  private static final String NO_NAME_KEY = "(No name)";
  
  private XMLString hashcode = new XMLString();
  private XMLString rootOperator = new XMLString();
  private XMLString size = new XMLString();

  public String getHashcode()
  {
    return hashcode.getValue();
  }

  public String getRootOperator()
  {
    return rootOperator.getValue();
  }

  public String getSize()
  {
    return size.getValue();
  }

  @Override
  public void register()
  {
    // The base array's own registration is kept, and the three attributes are added on top of it.
    super.register();
    registerAttribute(HASHCODE_ATTRIBUTE_TAGNAME, hashcode, true);
    registerAttribute(ROOTOPERATOR_ATTRIBUTE_TAGNAME, rootOperator, true);
    registerAttribute(SIZE_ATTRIBUTE_TAGNAME, size, true);
  }

  /**
   * Each entry pairs a class with the element tag that produces it. An element whose tag matches
   * neither entry has no class here to build from.
   */
  private static XMLItemInfo[] itemsInfo = new XMLItemInfo[]
  {
    new XMLItemInfo(XMLLRelData.class, XMLLRelData.LRELDATA_ELEMENT_TAGNAME),
    new XMLItemInfo(XMLSelect.class, "Select")
  };
  
  private static XMLKeyedArray.NameKeyMaker keyMaker = new XMLKeyedArray.NameKeyMaker(EXTRACT_OPERATORS_QNAME,
          XMLString.class, NO_NAME_KEY);

  /**
   * The key is the item's type name, so an LRelData item gets the key "LRelData". Two items of the
   * same type therefore share a key.
   */
  @Override
  public Object[] getKeys(XMLDataType object) throws LocalizedException
  {
    return new Object[] { object.getTypeName() };
  }

  public XMLExtractOperators()
  {
    super(EXTRACT_OPERATORS_QNAME, keyMaker, itemsInfo);
  }

}
