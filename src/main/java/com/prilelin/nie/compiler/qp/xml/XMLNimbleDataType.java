/*
 * Maps a "datatype" element: "domain" and "name" attributes plus a "Facets" list of Facet
 * name/value pairs. XMLQpColumn holds one as its datatype child.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLBasicArray;
import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.schema.QName;

public class XMLNimbleDataType extends XMLComplexType
{
   protected static final String DATATYPE_ELEMENT_TAGNAME = "datatype";
   private static final String DOMAIN_ATTRIBUTE_TAGNAME = "domain";
   private static final String TYPENAME_ATTRIBUTE_TAGNAME = "name";
   private static final String FACETS_ELEMENT_TAGNAME = "Facets";
   private static final String FACET_ELEMENT_TAGNAME = "Facet";
    
   private XMLString domain = new XMLString();
   private XMLString name = new XMLString();
   
   /**
    * Facet items are built as XMLFacet and matched by the Facet tag. The field is public, so it
    * can be reached directly as well as through getFacets.
    */
   public XMLElementArray facets = new XMLBasicArray("Facets", XMLFacet.class, 
           new QName(FACET_ELEMENT_TAGNAME));

    @Override
    public void register()
    {
        // All three items are registered with the flag false, like XMLFacet's attributes.
        registerAttribute(DOMAIN_ATTRIBUTE_TAGNAME, domain, false);
        registerAttribute(TYPENAME_ATTRIBUTE_TAGNAME, name, false);
        registerArray(FACETS_ELEMENT_TAGNAME, facets, false);
    }
    
    public String getDomain()
    {
        return domain.getValue();
    }
    
    public String getName()
    {
        return name.getValue();
    }
    
    public XMLElementArray getFacets()
    {
        return facets;
    }

    @Override
    public String getTypeName()
    {
        return DATATYPE_ELEMENT_TAGNAME;
    }

}
