/*
 * Identifies a query result set either by numeric index or by name; each constructor sets one and
 * leaves the other null, and xmlSerialize writes whichever is present.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

public class ResultSet implements XMLSerializable
{
    private final Integer index;
    private final String name;

    public ResultSet(int index)
    {
        this.index = new Integer(index);
        this.name = null;
    }

    public ResultSet(String name)
    {
        this.name = new String(name);
        this.index = null;
    }

    public Integer getIndex()
    {
        return this.index;
    }

    public String getName()
    {
        return this.name;
    }

    public void xmlSerialize(XMLSerializer serializer)
    {
        serializer.startElement("ResultSet");
        // The index takes precedence; with neither set, the element has no attributes.
        if (index != null)
            serializer.addAttribute("index", this.index.toString());
        else if (name != null)
            serializer.addAttribute("name", this.name);
        serializer.endElement();
    }

    public String toString()
    {
        // Renders the XML form as indented text.
        return XMLUtil.indentingToString(this);
    }
}
