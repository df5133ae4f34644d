/*
 * Holds an ordered list of named facets together with an SQL type class, and merges a data type's
 * facet definitions with the facet values a caller supplies. Facets are matched by name, ignoring
 * case, so lookups, containment tests and list equality all go through Facet.equals. A
 * FacetDefinition is a facet that also records whether it is not used, used or required, and a
 * plain facet can point at its definition. A typical sequence builds a Facets from supplied
 * values, calls implement with the type's definitions so each supplied facet is checked and
 * linked, then reads values or calls hasAllRequiredFacets, which throws for a facet with no
 * definition link.
 */
package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Facets implements IFacets {
    /**
     * Name and value pair; facetDef stays null until implement links the facet to its definition,
     * and in a FacetDefinition it points to itself.
     */
    static public class Facet implements IFacets.IFacet {
        private String name;
        private Object value;
        protected FacetDefinition facetDef = null;

        public Facet(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public Facet(String name, int value) {
            this.name = name;
            // Boxing to Integer is what lets getFacetIntegerVal read the value back later.
            this.value = new Integer(value);
        }

        /**
         * Called only by implement, to build a facet that carries a supplied value together with
         * its definition.
         */
        private Facet(String name, Object value, FacetDefinition facetDef) {
            this.name = name;
            this.value = value;
            this.facetDef = facetDef;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }

        /**
         * Equality uses the name alone, ignoring case and value, so a facet named Length equals
         * one named LENGTH with any value; valueEquals compares values separately.
         */
        public boolean equals(Object o) {
            if (o == null || !(o instanceof Facet)) {
                return false;
            }

            Facet other = (Facet) o;
            return name.equalsIgnoreCase(other.name);
        }

        public boolean valueEquals(Facet other) {
            // Two null values count as equal; otherwise the value's own equals decides.
            if (this.value == null) {
                return other.value == null;
            }
            else {
                return this.value.equals(other.value);
            }
        }

        public void xmlSerialize(XMLSerializer out) {
            out.startElement("Facet");
            out.addAttribute("name", getName().toString());
            // A null value leaves out the value attribute entirely.
            if (value != null) {
                out.addAttribute("value", getValue().toString());
            }
            out.endElement();
        }

        public String toString() {
            return XMLUtil.indentingToString(this);
        }

    }

    /**
     * Facet whose type says whether it is not used, used or required; its value is what remains in
     * the list when implement receives no value for it.
     */
    static public final class FacetDefinition extends Facet {
        private int type;

        public FacetDefinition(String name, Object value, int type) {
            super(name, value);
            this.type = type;
            // Linking to itself lets hasAllRequiredFacets read the type of a definition that is
            // still in the list after implement.
            facetDef = this;
        }

        public FacetDefinition(String name, Object value, String typeStr) {
            super(name, value);
            this.type = convertString2Type(typeStr);
            facetDef = this;
        }

        public int getType() {
            return type;
        }

        public String getTypeString() {
            return convertType2String(type);
        }

        public void xmlSerialize(XMLSerializer out) {
            out.startElement("FacetDefinition");
            out.addAttribute("name", getName().toString());
            if (getValue() != null) {
                out.addAttribute("value", getValue().toString());
            }
            String str = convertType2String(this.type);
            out.addAttribute("type", str);
            out.endElement();
        }

        private String convertType2String(int type) {
            String str;
            switch (type) {
                case Facets.TYPE_NOT_USED:
                    str = "NotUsed";
                    break;
                case Facets.TYPE_USED:
                    str = "Used";
                    break;
                case Facets.TYPE_REQUIRED:
                    str = "Required";
                    break;
                default:
                    // Only the three type constants are accepted; any other number throws,
                    // including during serialization.
                    throw new IllegalStateException("Unknown type specified in FacetDefintion : "
                            + type);
            }
            return str;
        }

        private int convertString2Type(String str) {
            int type;
            // Names match ignoring case, so required and REQUIRED both give TYPE_REQUIRED; any
            // other string throws.
            if (str.equalsIgnoreCase("NotUsed")) {
                type = Facets.TYPE_NOT_USED;
            }
            else {
                if (str.equalsIgnoreCase("Used")) {
                    type = Facets.TYPE_USED;
                }
                else {
                    if (str.equalsIgnoreCase("Required")) {
                        type = Facets.TYPE_REQUIRED;
                    }
                    else {
                        throw new IllegalStateException(
                                "Unknown type specified in FacetDefintion : " + str);
                    }
                }
            }
            return type;
        }
    }

    public static final int TYPE_NOT_USED = 0;
    public static final int TYPE_USED = 1;
    public static final int TYPE_REQUIRED = 2;
    /**
     * Public, copied by clone and implement, and not compared by equals.
     */
    public int sqlTypeClass = DataType.SQL_CLASS_UNSPECIFIED;
    /**
     * Holds the facets in insertion order; names are not checked for duplicates, and lookups by
     * name find the first match.
     */
    private List facetsList = new ArrayList();

    public Facets() {}

    public Facets(String facetName1, int facetValue1) {

        this(new Facet(facetName1, facetValue1));
    }

    public Facets(String facetName1, Object facetValue1) {

        this(new Facet(facetName1, facetValue1));
    }

    public Facets(String facetName1, int facetValue1, String facetName2, int facetValue2) {

        this(new Facet(facetName1, facetValue1), new Facet(facetName2, facetValue2));
    }

    public Facets(String facetName1, Object facetValue1, String facetName2, Object facetValue2) {

        this(new Facet(facetName1, facetValue1), new Facet(facetName2, facetValue2));
    }

    public Facets(String facetName1, int facetValue1, String facetName2, int facetValue2,
            String facetName3, int facetValue3) {

        this(new Facet(facetName1, facetValue1), new Facet(facetName2, facetValue2), new Facet(
                facetName3, facetValue3));
    }

    public Facets(String facetName1, Object facetValue1, String facetName2, Object facetValue2,
            String facetName3, Object facetValue3) {

        this(new Facet(facetName1, facetValue1), new Facet(facetName2, facetValue2), new Facet(
                facetName3, facetValue3));
    }

    public Facets(IFacets.IFacet[] facets) {
        for (int i = 0; i < facets.length; i++) {
            facetsList.add(facets[i]);
        }
    }

    public Object clone() {
        Facets f = new Facets();
        // The new list holds the same Facet objects, so only the list itself is independent of the
        // original.
        f.facetsList = new ArrayList(facetsList);
        f.sqlTypeClass = sqlTypeClass;
        return (f);
    }

    public Facets(Facet facet1) {
        addFacet(facet1);
    }

    public Facets(Facet facet1, Facet facet2) {
        addFacet(facet1);
        addFacet(facet2);
    }

    public Facets(Facet facet1, Facet facet2, Facet facet3) {
        addFacet(facet1);
        addFacet(facet2);
        addFacet(facet3);
    }

    public Facets(String facetName1, String facetValue1) {

        addFacet(facetName1, facetValue1);
    }

    public int getSQLTypeClass() {
        return sqlTypeClass;
    }

    public void setSQLTypeClass(int type) {
        sqlTypeClass = type;
    }

    public void beginFacetsDecl(StringBuffer facetsDecl) {
        facetsDecl.append("(");
    }

    /**
     * Declaration helpers are called in the order begin, value, separator, value, end; for values
     * 10 and 2 they build (10,2) in the buffer.
     */
    public void addFacetToDecl(int facetValue, StringBuffer facetsDecl) {
        facetsDecl.append(facetValue);
    }

    public void addFacetSepToDecl(StringBuffer facetsDecl) {
        facetsDecl.append(",");
    }

    public void endFacetsDecl(StringBuffer facetsDecl) {
        facetsDecl.append(")");
    }

    public void addFacet(String facetName, int facetValue) {
        if (facetName == null) {
            throw (new IllegalArgumentException());
        }
        facetsList.add(new Facet(facetName, facetValue));
    }

    public void addFacet(String facetName, Object facetValue) {
        if (facetName == null) {
            throw (new IllegalArgumentException());
        }
        facetsList.add(new Facet(facetName, facetValue));
    }

    public void addFacet(Facet facet) {
        if (facet == null) {
            throw (new IllegalArgumentException());
        }
        facetsList.add(facet);
    }

    public void addFacetDefinition(FacetDefinition facetDef) {
        if (facetDef == null) {
            throw (new IllegalArgumentException());
        }
        facetsList.add(facetDef);
    }

    public List getListOfFacets() {
        return (new ArrayList(facetsList));
    }

    public void implement(IFacets origFacets) {
        // temp begins as the definitions and becomes the merged result; definitions not matched by
        // a supplied facet stay in it unchanged. For a Facets source this is a copy, so the
        // definitions object itself is not modified.
        List temp = origFacets.getListOfFacets();
        this.sqlTypeClass = origFacets.getSQLTypeClass();
        Iterator itr = getFacetIterator();

        while (itr.hasNext()) {
            Facet facet = (Facet) itr.next();
            // Each supplied facet must name a definition, matched by name ignoring case. An
            // unknown name, or a match that is only a plain facet, throws with facetsList
            // unchanged, though sqlTypeClass has already been copied.
            int index = temp.indexOf(facet);
            if (index == -1) {
                throw new IllegalStateException("invalid facet specified: " + facet.getName());
            }

            Object origFacet = temp.get(index);
            if (!(origFacet instanceof FacetDefinition)) {
                throw new IllegalStateException("facet definition not found: " + facet.getName());
            }

            FacetDefinition facetDef = (FacetDefinition) origFacet;
            // A not-used facet keeps its definition, and the supplied value is dropped. Otherwise
            // a new facet pairs the supplied value with the definition. Example: a supplied facet
            // with value 10 against a required definition becomes a Facet with value 10 whose
            // facetDef is that definition.
            if (facetDef.getType() == TYPE_NOT_USED) {
                temp.set(index, facetDef);
            }
            else {
                temp.set(index, new Facet(facet.getName(), facet.getValue(), facetDef));
            }
        }
        // The merged list replaces this object's own facets, so afterwards it follows the
        // definitions' order and includes every definition.
        this.facetsList = temp;
    }

    public boolean hasFacet(String name) {
        return facetsList.contains(new Facet(name, null)); // null for
                                                            // value is ok coz
                                                            // compare is based
                                                            // on name only. Use
                                                            // of null avoids
                                                            // creating a new
                                                            // Object

    }

    public boolean hasAllRequiredFacets() {
        Iterator iter = facetsList.listIterator();
        while (iter.hasNext()) {
            Facet facet = (Facet) iter.next();
            // Every facet must be linked to a definition, which holds after implement; supplied
            // plain facets that were never passed through implement make this throw.
            if (facet.facetDef == null) {
                throw new IllegalStateException("Facet " + facet.name + " has no definition.");
            }
            // A required definition left unfilled after implement is still in the list and linked
            // to itself, so a null default counts as missing and the result is false.
            if (facet.facetDef.type == TYPE_REQUIRED && (facet.value == null)) {
                return false;
            }

        }
        return true;
    }

    public Object getFacet(String name) {
        Facet target = new Facet(name, null); // null for value is ok coz
                                                // compare is based on name
                                                // only. Use
                                                // of null avoids creating a new
                                                // Object
        int index = facetsList.indexOf(target);
        // A missing name throws, while a present facet with a null value returns null; the getters
        // below rely on that difference.
        if (index == -1) {
            throw new IllegalStateException("invalid facet specified");
        }

        Facet facet = (Facet) facetsList.get(index);
        return facet.getValue();

    }

    public Integer getFacetIntegerVal(String name) {
        Object obj = getFacet(name);
        // Null passes through; any non-Integer value, such as a String, throws.
        if (obj != null && !(obj instanceof Integer)) {
            throw new IllegalArgumentException("Facet " + name + " is not an integer.");
        }

        return obj == null ? null : (Integer) obj;
    }

    public int getFacetIntVal(String name) {
        Integer integer = getFacetIntegerVal(name);
        if (integer == null) {
            throw new IllegalStateException("Facet " + name + " is not set.");
        }
        return integer.intValue();
    }

    public String getFacetStringVal(String name) {
        Object obj = getFacet(name);
        if (obj == null) {
            return null;
        }

        if (obj != null && !(obj instanceof String)) {
            throw new IllegalArgumentException("Facet " + name + " is not a string.");
        }

        return obj == null ? null : (String) obj;
    }

    /**
     * The default applies only to a present facet with a null value; a missing name still throws
     * from getFacet.
     */
    public int getFacetIntVal(String name, int defaultValue) {
        Integer integer = getFacetIntegerVal(name);
        if (integer == null) {
            return defaultValue;
        }
        return integer.intValue();
    }

    /**
     * The alternate name is read only when the first facet exists with a null value; if the first
     * name is missing, getFacet throws before any fallback.
     */
    public Integer getFacetIntegerVal(String name, String alternate) {
        Integer integer = getFacetIntegerVal(name);
        if (integer == null) {
            return getFacetIntegerVal(alternate);
        }
        return integer;
    }

    /**
     * Same fallback rule, but the alternate is read with getFacetIntVal, so it throws if that
     * value is null too.
     */
    public int getFacetIntVal(String name, String alternate) {
        Integer integer = getFacetIntegerVal(name);
        if (integer == null) {
            return getFacetIntVal(alternate);
        }
        return integer.intValue();
    }

    public Iterator getFacetIterator() {
        return (facetsList.iterator());
    }

    /**
     * Returns only the data type name; facet values are not added to the declaration here.
     */
    public String getTypeDecl(IFacets.TypeDeclParams typeDeclParams) {
        return typeDeclParams.getDataTypeName();
    }

    /**
     * Order does not matter: each facet here is looked up by name in the other list and must have
     * an equal value. Example: {A=1, B=2} equals {b=2, a=1} but not {A=1, B=3}. sqlTypeClass is
     * not compared.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Facets)) {
            return false;
        }

        Facets other = (Facets) o;
        int size = this.facetsList.size();
        int otherSize = other.facetsList.size();
        if (size != otherSize) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            Facet thisFacet = (Facet) facetsList.get(i);
            int otherIndex = other.facetsList.indexOf(thisFacet);
            if (otherIndex == -1) {
                return false;
            }

            Facet otherFacet = (Facet) other.facetsList.get(otherIndex);
            if (!thisFacet.valueEquals(otherFacet)) {
                return false;
            }

        }

        return true;
    }

    public void xmlSerialize(XMLSerializer out) {
        out.startElement("Facets");

        Iterator itr = facetsList.iterator();
        while (itr.hasNext()) {
            IFacet facet = (IFacet) itr.next();
            facet.xmlSerialize(out);
        }

        out.endElement();
    }

    public String toString() {
        return XMLUtil.indentingToString(this);
    }
}
