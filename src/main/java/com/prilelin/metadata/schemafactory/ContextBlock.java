/*
 * Holds what is known about one schema component: its block type, content kind, derivation, arity,
 * data type, facets and child references, plus column names, value statistics and a join row from
 * a reverse database mapping. Callers build it through a constructor, then fill it with setters,
 * addFacet and addChild. The isVirtual flag overrides several getters, so a virtual block reports
 * occurrence 1 to 1, no data type and not nullable. xmlSerialize writes all of this as one
 * ContextBlock element with nested Facets and Children, and toString returns that XML indented.
 */
package com.prilelin.metadata.schemafactory;

import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.metadata.mapping.XML_RDB_JoinRow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 *  ContextBlock is a container class that is used to model information contained in a schema component(i.e XSD Element or Attribute)
 *  It encapsulates properties and relationships.
 */

public class ContextBlock implements XMLSerializable {

    /**
     * Marker for content and derivation when nothing has been set; both constructors start them at
     * this value, which the string helpers render as notApplicable.
     */
    static final int NOT_APPLICABLE = -1;

    //---------------------------------------------------------- Block ------------------------------------------------------------------------//
    static final int BLOCK_ATTRIBUTE = 1;            //maps to <attribute/> in XSDs
    static final int BLOCK_COMPLEX = 2;
    static final int BLOCK_CONTAINS_ELEMENT = 3;
    static final int BLOCK_ELEMENT = 4;
    static final int BLOCK_ATTRIBUTE_ONLY = 5;
    static final int BLOCK_REFERENCE = 6;
    static final int BLOCK_SIMPLE = 7;

    //--------------------------------------------------------- Arity 'Cardinality' -----------------------------------------------------------//

    static final int ARITY_SINGULAR = 0;     //1-1
    static final int ARITY_OPTIONAL = 1;     //1-0
    static final int ARITY_MULTIPLE = 2;     //1-n
    /**
     * Default arity of a new block; getMinOccurs treats it like optional (0) and getMaxOccurs like
     * multiple (unbounded).
     */
    static final int ARITY_NOT_SET = -1;

    private String context = null;                             //may be null

    private QName xmlDataType = null;

    /**
     * Kept sorted by FacetObject.compare, which compares the type string joined with the value. An
     * entry whose joined string equals one already present is not added, and getFacets and
     * xmlSerialize return facets in this order.
     */
    private TreeSet facetList = new TreeSet(new FacetObject());       //will be a list of objects of class FacetObject
    private int blockType;
    String parentName = null;                  //name of the context that caused this schema component to be created
    String parentContext = null;               //context  Uri of the context that caused this schema component to be created
    private int content;
    private int derivation;
    /**
     * When set, getMinOccurs and getMaxOccurs return 1, getXmlDataType returns null and
     * getNullable returns false, whatever the fields hold; xmlSerialize still writes the stored
     * data type and nullable flag.
     */
    boolean isVirtual = false;
    private int arity = ARITY_NOT_SET;

    boolean nullable = false;

    boolean hasText = false;        //if this is an element, this property will tell whether this element has text.

    /**
     * Holds Child objects in insertion order. addChildren swaps in the caller's list itself and
     * getChildren hands out this list, so changes made through either reference are shared.
     */
    private List childList = new ArrayList();           //will be a list of objects of class Child

    private String EMPTY_STRING = "";

    // Database reverse mapping related fields
    XML_RDB_JoinRow joinRow = null;
    String dbColName = null;                        //This would correspond to reverse mapping's databasemap[context]
    String actuateColName = null;                   //This would correspond to reverse mapping's relationalCols[context]
    /**
     * Serialized only when greater than 0, so a count of 0 leaves the attribute out.
     */
    int distinctValuesCount = 0;                    //This would correspond to reverse mapping's distinctvaluesMap
    String maxValue = null;
    String minValue = null;


    /**
     * Stores blockType as given, without the check setBlockType applies; content and derivation
     * start as NOT_APPLICABLE and arity as ARITY_NOT_SET.
     */
    ContextBlock(String ctxt, String parentName, String parentContext, int blockType) {
        this.context = ctxt;
        this.parentName = parentName;
        this.parentContext = parentContext;
        this.blockType = blockType;
        this.content = NOT_APPLICABLE;
        this.derivation = NOT_APPLICABLE;
    }

    /**
     * Same as the four-argument constructor, but also records the data type; a null type leaves
     * the field null.
     */
    ContextBlock(String ctxt, String parentName, String parentContext, int blockType, QName xmlDataType) {
        this.context = ctxt;
        this.parentName = parentName;
        this.parentContext = parentContext;
        this.blockType = blockType;
        this.content = NOT_APPLICABLE;
        this.derivation = NOT_APPLICABLE;
        if (xmlDataType != null) {
            this.xmlDataType = xmlDataType;
        }
    }

    public int getArity() {
        return arity;
    }

    public void setArity(int arity) {
        this.arity = arity;
    }

    /**
     * Matches the three words exactly and case-sensitively; any other string throws
     * IllegalArgumentException, and a null string throws NullPointerException from the equals
     * call.
     */
    public void setArity(String s) {
        if (s.equals("singular")) {
            this.arity = ARITY_SINGULAR;
        } else if (s.equals("optional")) {
            this.arity = ARITY_OPTIONAL;
        } else if (s.equals("multiple")) {
            this.arity = ARITY_MULTIPLE;
        } else
            throw new IllegalArgumentException(" Invalid arity ");
    }

    /**
     * Returns 1 for a virtual or singular block, else 0; for example, an optional or not-set arity
     * gives 0.
     */
    public int getMinOccurs() {
        if (this.isVirtual) return 1;
        if (this.arity == ARITY_SINGULAR) return 1;
        return 0;
    }

    ;

    /**
     * Returns -2 to mean unbounded; a multiple arity, or one still ARITY_NOT_SET, gets -2, while
     * singular and optional get 1.
     */
    public int getMaxOccurs() {
        if (this.isVirtual) return 1;
        if (this.arity == ARITY_SINGULAR || this.arity == ARITY_OPTIONAL)
            return 1;
        return -2;    //unbounded
    }

    ;

    /**
     * Maps arity to a block-type constant: singular gives BLOCK_ATTRIBUTE_ONLY (5), and every
     * other arity, including not set, gives BLOCK_CONTAINS_ELEMENT (3).
     */
    public int getUse() {
        if (this.arity == ARITY_SINGULAR)
            return ContextBlock.BLOCK_ATTRIBUTE_ONLY;
        else return ContextBlock.BLOCK_CONTAINS_ELEMENT;
    }

    ;

    public QName getXmlDataType() {
        if (this.isVirtual) {
            return null;
        }
        return this.xmlDataType;
    }

    ;

    public void setXmlDataType(QName xmlDataType) {
        this.xmlDataType = xmlDataType;
    }

    ;

    public String getContext() {
        return this.context;
    }

    public int getBlockType() {
        return this.blockType;
    }

    /**
     * Accepts only the seven BLOCK_ constants, 1 to 7; NOT_APPLICABLE and any other value throw
     * IllegalArgumentException and leave the type unchanged.
     */
    public void setBlockType(int type) {
        if (type != ContextBlock.BLOCK_ATTRIBUTE &&
                type != ContextBlock.BLOCK_COMPLEX &&
                type != ContextBlock.BLOCK_CONTAINS_ELEMENT &&
                type != ContextBlock.BLOCK_ELEMENT &&
                type != ContextBlock.BLOCK_ATTRIBUTE_ONLY &&
                type != ContextBlock.BLOCK_REFERENCE &&
                type != ContextBlock.BLOCK_SIMPLE)
            throw new IllegalArgumentException(" Invalid Block Type ");
        this.blockType = type;
    }

    public int getContent() {
        return this.content;
    }

    /**
     * Only 1 and 2 are accepted, the values contentToString renders as simple and complex; once
     * content is set, this setter cannot return it to NOT_APPLICABLE.
     */
    public void setContent(int content) {
        if (content != 1 && content != 2)
            throw new IllegalArgumentException(" Invalid content ");
        this.content = content;
    }

    public int getDerivationMethod() {
        return this.derivation;
    }

    /**
     * No range check; values outside 1 to 5 are stored and serialize as notApplicable.
     */
    public void setDerivationMethod(int method) {
        derivation = method;
    }

    /**
     * The iterator reads the live list, so adding or removing children while iterating makes it
     * throw ConcurrentModificationException.
     */
    public Iterator getChildList() {
        return this.childList.iterator();
    }

    public List getChildren() {
        return this.childList;
    }

    public int childListSize() {
        return this.childList.size();
    }

    /**
     * Null-safe comparison with the stored context: two nulls match, one null against a non-null
     * never matches, and otherwise String.equals decides.
     */
    public boolean isSameContext(String ctxt) {
        if (context == null && ctxt == null) {
            return true;
        } else if ((context != null) && (ctxt != null)) {
            return context.equals(ctxt);
        }
        return false;
    }

    public void addChild(String name, String context) {
        childList.add(new Child(name, context));
    }

    /**
     * Replaces the whole child list with the given list rather than appending, dropping any
     * children added before.
     */
    public void addChildren(List childList) {
        this.childList = childList;
    }

    /**
     * Removes the first entry that Child.equals matches, meaning the same name and context; if
     * none matches, the list is unchanged.
     */
    public void removeChild(Child child) {
        childList.remove(child);
    }

    public Iterator getFacets() {
        return this.facetList.iterator();
    }

    /**
     * Goes through the FacetObject constructor, so a null or empty type or value throws
     * IllegalArgumentException before anything is added.
     */
    public void addFacet(String type, String value) {
        facetList.add(new FacetObject(type, value));
    }

    public void addFacet(FacetObject f) {
        facetList.add(f);
    }

    public boolean isFacetEmpty() {
        return this.facetList.isEmpty();
    }

    public int facetListSize() {
        return this.facetList.size();
    }

    public void setNullable(boolean flag) {
        nullable = flag;
    }

    public boolean getNullable() {
        if (this.isVirtual) return false;
        return this.nullable;
    }

    /**
     * Writes all attributes first, then the join row text, then the nested Facets and Children
     * elements, each only when present, and closes the ContextBlock element last. A null data type
     * or parent field is written as *, while the optional mapping attributes are simply omitted
     * when null.
     */
    public void xmlSerialize(XMLSerializer ctx) {
        ctx.startElement("ContextBlock");
        ctx.addAttribute("BlockType", this.blockTypeToString());
        ctx.addAttribute("Content", this.contentToString());
        ctx.addAttribute("DataType", (xmlDataType == null) ? "*" : xmlDataType.getQualifiedName());
        ctx.addAttribute("pName", (parentName == null) ? "*" : parentName);
        ctx.addAttribute("pContext", (parentContext == null) ? "*" : parentContext);
        // Arity is written as its number, so an unset arity appears as -1.
        ctx.addAttribute("arity", String.valueOf(arity));
        ctx.addAttribute("derivation", this.derivationToString());
        ctx.addAttribute("nullable", (nullable) ? "true" : "false");

        if (dbColName != null) {
            ctx.addAttribute("dbColName", dbColName);
        }

        if (actuateColName != null) {
            ctx.addAttribute("actuateColName", actuateColName);
        }

        if (distinctValuesCount > 0) {
            ctx.addAttribute("distinctValuesCount", distinctValuesCount);
        }

        if (maxValue != null) {
            ctx.addAttribute("maxValue", maxValue);
        }

        if (minValue != null) {
            ctx.addAttribute("minValue", minValue);
        }

        // The join row becomes text content of the ContextBlock element, through its toString.
        if (joinRow != null) {
            ctx.addText(joinRow.toString());
        }

        if (facetList.size() > 0) {
            ctx.startElement("Facets");
            Iterator itr = facetList.iterator();
            while (itr.hasNext()) {
                ((FacetObject) itr.next()).xmlSerialize(ctx);
            }
            ctx.endElement();
        }
        // Children are written in list order, each as a ChildBlock element with * for a null name
        // or context.
        if (childList.size() > 0) {
            ctx.startElement("Children");
            Iterator itr = childList.iterator();
            while (itr.hasNext()) {
                ((Child) itr.next()).xmlSerialize(ctx);
            }
            ctx.endElement();
        }
        ctx.endElement();
    }

    /**
     * Turns blockType into a label; any value other than the seven constants, such as an unchecked
     * constructor argument, gives notApplicable.
     */
    private String blockTypeToString() {
        switch (blockType) {
            case ContextBlock.BLOCK_ATTRIBUTE:
                return "attribute";
            case ContextBlock.BLOCK_COMPLEX:
                return "complex";
            case ContextBlock.BLOCK_CONTAINS_ELEMENT:
                return "containsElement";
            case ContextBlock.BLOCK_ELEMENT:
                return "element";
            case ContextBlock.BLOCK_ATTRIBUTE_ONLY:
                return "attributeOnly";
            case ContextBlock.BLOCK_REFERENCE:
                return "reference";
            case ContextBlock.BLOCK_SIMPLE:
                return "simple";
            default:
                return "notApplicable";                           //NOT_APPLICABLE
        }
    }

    private String contentToString() {
        switch (content) {
            case 1:
                return "simple";
            case 2:
                return "complex";
            default:
                return "notApplicable";
        }
    }

    /**
     * Maps the derivation code to a label; codes 1 and 3 both give restriction, and anything
     * outside 1 to 5, including the initial NOT_APPLICABLE, gives notApplicable.
     */
    private String derivationToString() {
        switch (derivation) {
            case 1:
                return "restriction";
            case 2:
                return "extension";
            case 3:
                return "restriction";
            case 4:
                return "list";
            case 5:
                return "union";
            default:
                return "notApplicable";
        }
    }

    public String toString() {
        return XMLUtil.indentingToString(this);
    }
}
