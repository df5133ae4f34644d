package com.prilelin.metadata.schemafactory;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.util.Comparator;

/**
 * A Container class used to model children. Contains two string fields 'name' and 'context'
 * Equals function returns equality based on the 'name' and 'context' fields in this class.
 */

public class Child implements XMLSerializable, Comparator {
    private String name;
    private String context;
    private static String EMPTY_STRING = "";

    /**
     * Default constructor. Sets both name and context to null
     */
    Child() {
        this.name = null;
        this.context = null;
    }

    /**
     * valid args are any.
     * @param name
     * @param context
     */
    Child(String name, String context) {
        if (name == null) {
            this.name = null;
        } else {
            // Copies the string so this Child holds its own instance.
            this.name = new String(name);
        }
        if (context == null) {
            this.context = null;
        } else {
            this.context = new String(context);
        }
    }

    public String getName() {
        return this.name;
    }

    public String getContext() {
        return this.context;
    }

    /**
     * Casts without checking, so other must be a non-null Child. Equality compares name and context
     * separately; hashCode and compare use the name+context key, so equal children hash alike and compare as 0.
     */
    public boolean equals(Object other) {
        Child otherChild = (Child) other;
        return (this.name == null ? otherChild.getName() == null : this.name.equals(otherChild.getName()))
                && (this.context == null ? otherChild.getContext() == null : this.context.equals(otherChild.getContext()));
    }

    /**
     * Delegates to compare, so the order matches a Child used as a Comparator.
     */
    public int compareTo(Child c) {
        return this.compare(this, c);
    }


    /**
     * Compares two Child objects on the basis of their name followed by their context.
     * @param c1 First Child object. Must not be null.
     * @param c2 Second Child object. Must not be null.
     * @return An int that is less than 0 if c1 < c2, greater than 0 if c1 > c2 and 0 if c1 == c2.
     */
    public int compare(Object c1, Object c2) {
        // Both arguments must be non-null Child objects; order is plain String order of name
        // followed by context.
        String x = new String(((Child) c1).getName() + ((Child) c1).getContext());
        String y = new String(((Child) c2).getName() + ((Child) c2).getContext());
        int r = x.compareTo(y);
        return (r != 0) ? r : String.valueOf(((Child) c1).getName()).compareTo(String.valueOf(((Child) c2).getName()));
    }

    public int hashCode() {
        String hashOn = name + context;
        return hashOn.hashCode();
    }


    /**
     * serializes to form
     *  <ChildBlock name="" context="" />
     * @param ctx
     */
    public void xmlSerialize(XMLSerializer ctx) {
        ctx.startElement("ChildBlock");
        // A null name or context is written as "*".
        ctx.addAttribute("name", (this.name == null) ? "*" : this.name);
        ctx.addAttribute("context", (this.context == null) ? "*" : this.context);
        ctx.endElement();
    }

    public String toString() {
        return XMLUtil.indentingToString(this);
    }
}
