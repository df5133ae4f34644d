package com.prilelin.typesystem;

import com.obvivio.common.util.CaseInsensitiveString;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

/**
 * Collation information for character data types: a collation name and
 * a flag which denotes whether or not the collation is the character
 * set's default. Collations compare equal by name, ignoring case.
 */

public final class Collation implements XMLSerializable
 {
  /**
   * Because equals compares names, any collation with an empty name also reports exists() as
   * false. UNKNOWN uses "*" as its name.
   */
  public static final Collation UNSUPPORTED=new Collation("");
  public static final Collation UNKNOWN=new Collation("*");
  public static final boolean IS_DEFAULT=true, IS_NOT_DEFAULT=false;
  private String name; // If it's UNSUPPORTED, there's no collation.
  private boolean isDefault;

  public Collation(String name, boolean isDefault)
   { 
    // Null is rejected so that equals and getCollationCast can always dereference name.
    if (name == null)
     { throw new IllegalStateException("Invalid collation name: null "); }

    this.name=name;
    this.isDefault=isDefault;
   }

  public Collation(String name)
   { this(name, false); }

  public boolean isDefaultCollation()
   { return isDefault; }

  // Return true if a collation exists. This is true unless it's the unsupported
  // collation.
  public boolean exists()
   { return !equals(UNSUPPORTED); }


  public String getName()
   { return name; }

  // Return EXPR with a COLLATE clause for this collation; EXPR is returned
  // unchanged for the unsupported and unknown collations.
  public String getCollationCast(String expr)
   { 
    if (!exists())
     { return expr; }

    // "*" is not a real collation name, so no COLLATE clause is emitted for it.
    if (equals(UNKNOWN))
     { return expr; }

    return expr+" COLLATE " + name; 
   }

  /**
   * A String or another Collation matches by name ignoring case; isDefault is not compared.
   */
  public boolean equals(Object obj)
   { 
    if (obj == null) { return false; }

    if (obj instanceof String)
     { return name.equalsIgnoreCase((String) obj); }
    else if (obj instanceof Collation)
     { return name.equalsIgnoreCase(((Collation) obj).name); }
    else
     { return false; }
   }

  public int hashCode()
   { return new CaseInsensitiveString(name).hashCode(); }

   public void xmlSerialize(XMLSerializer out)
    {
      out.startElement("Collation");
        out.addAttribute("name", name);
        out.addAttribute("isDefault", isDefault);
      out.endElement();
    }

    public String toString()
    {
      return XMLUtil.indentingToString(this);
    }
 }
