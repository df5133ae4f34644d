package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.util.Iterator;

/**
 * Generic DataType values. A DataType value is a class of values which
 * can be treated as equivalent for the purpose of arguments in an
 * expression.
 */
public abstract class DataType implements XMLSerializable
 {
    /**
     * Enumerate possible SQL_CLASS_xxx values for Facets.getSQLTypeClass()
     */

    /** unspecified */
    public static final int SQL_CLASS_UNSPECIFIED  = 0;

    /** integer */
    public static final int SQL_CLASS_INTEGER      = 4;

    /** decimal */
    public static final int SQL_CLASS_DECIMAL      = 3;

    /** float  */
    public static final int SQL_CLASS_FLOAT        = 6;

    /** char */
    public static final int SQL_CLASS_CHARACTER    = 12;

    /** time */
    public static final int SQL_CLASS_TIME         = 93; 

    /** boolean */
    public static final int SQL_CLASS_BOOLEAN      = 16;


  private final Domain domain;
  private final String name;
  private final IFacets facets;
  private final Collation collation;

  /**
   * cs is stored as given. supportsCollation, getDBColumnDecl and xmlSerialize dereference it, so
   * those calls need it to be non-null.
   */
  protected DataType(Domain domain, String name, IFacets facets, 
                     Collation cs)
   { 
    this.domain=domain;
    this.name=name;
    this.facets=facets;
    collation=cs;
   }

  // Copy a DataType with the given facets.
  public abstract DataType copy(IFacets facets,
                                DataType sourceDataType);

  /**
   * Return whether this datatype supports collation
   */
    public boolean supportsCollation()
    {
       return collation.exists();
    }

    public int getSQLTypeClass()
    {
            return facets.getSQLTypeClass();
    }

  /*
   * Compare on Domain and type name only; facets and collation are
   * not compared.
   */
   public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof DataType)) {
            return false;
        }

        DataType dt = (DataType) obj;

        // Facets and collation are ignored here, so "INT" and "int" in the same domain with
        // different facets are equal. Use exactlyEquals to tell them apart.
        if (!basicCompareTo(dt))
         {
          return false;
         }

        return true;
    }

    /*
     * Compare DataTypes, including the collation and all the facets.
     * Unlike equals(), which compares only domain and name, the two
     * cannot be used interchangeably.
     */
    public boolean exactlyEquals(DataType dt)
     {
      if (!basicCompareTo(dt))
       {
        return false;
       }

      // Collations match by name ignoring case; their isDefault flags are not compared.
      if (!collation.equals(dt.collation))
        { return false; }

      if (!facets.equals(dt.facets))
       {
        return false;
       }

      return true;
     }

    /*
     * Basic compare of two data types: domain and name (ignoring case).
     */
    private boolean basicCompareTo(DataType dt)
     {
      if (dt == this)
       {
        return true;
       }

      // Domains are compared by reference, not by name.
      if (domain != dt.domain)
       {
        return false;
       }

      if (!name.equalsIgnoreCase(dt.name))
       {
        return false;
       }

      return true;
     }

     /*
      * Hashcode is based upon the fact that two data types are equal if their
      * names are equal ignoring case, given that they have the same domain.
      */
    public int hashCode()
     {
      int h = 0;
      for (int i = 0; i < name.length(); i++)
       {
        // Each character is folded the same way String.equalsIgnoreCase folds it, so "Int" and
        // "INT" hash alike. The domain is left out, so same-named types in different domains share
        // a hash but remain unequal.
        h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
       }
      return h;
     }

  public Domain getDomain()
   { return domain; }

  public String getName()
   { return name; }

  public IFacets getFacets()
   { return facets; }

  public boolean hasFacet(String facetName)
   { return facets.hasFacet(facetName); }

  public Object getFacet(String facetName)
   { return facets.getFacet(facetName); }

  public Integer getFacetIntegerVal(String facetName)
   { return facets.getFacetIntegerVal(facetName); }

  public int getFacetIntVal(String facetName)
   { return facets.getFacetIntVal(facetName); }

  public int getFacetIntVal(String facetName, int defaultValue)
   { return facets.getFacetIntVal(facetName, defaultValue); }

  public Integer getFacetIntegerVal(String facetName, String defaultValue)
   { return facets.getFacetIntegerVal(facetName, defaultValue); }

  public int getFacetIntVal(String facetName, String defaultValue)
   { return facets.getFacetIntVal(facetName, defaultValue); }

  public String getFacetStringVal(String facetName)
   { return facets.getFacetStringVal(facetName); }

  public String getDataTypeDecl()
   { return getDataTypeDecl(1); }

  /**
   * The no-argument form passes 1 byte per character.
   */
  public String getDataTypeDecl(int maxBytesPerChar)
   {
    return facets.getTypeDecl(new IFacets.TypeDeclParams(this, 
                                                         maxBytesPerChar));
   }

  public String getDBColumnDecl()
   {
    // A COLLATE clause is appended only for a named collation. Unsupported and "*" collations give
    // the bare declaration.
    return collation.getCollationCast(getDataTypeDecl());
   }

  public Collation getCollation()
    { return collation; }

    public void xmlSerialize(XMLSerializer out, String elementName)
    {
      out.startElement(elementName);
      out.addAttribute("name", name);
      out.addAttribute("domain", domain.getName());
      // The unsupported collation writes no element, but UNKNOWN is still written.
      if(collation.exists())
         { collation.xmlSerialize(out); }
      facets.xmlSerialize(out);
      out.endElement();
    }

    public void xmlSerialize(XMLSerializer out)
    {
        xmlSerialize(out, "datatype");
    }

  public java.util.Iterator getFacetIterator()
   {
    return facets.getFacetIterator();
   }


    public String toString()
     {
       return XMLUtil.indentingToString(this);
     }
 }
