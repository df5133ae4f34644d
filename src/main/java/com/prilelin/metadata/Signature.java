package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.common.xml.serialization.XMLBindingException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.DOMUtil;
import com.obvivio.common.xml.util.XMLUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class encapsulates the method signature of a Custom Function.
 */
public final class Signature implements XMLSerializable
{
    /**
     * A List of SigParam objects that represent the declared input parameters
     * of a custom function.
     */
    private List params = new ArrayList();

    /**
     * A String representing the return type of the custom function in XML
     * Schema format.
     */
    private String returnType = null;

    /**
     * An XMLSchema object describing the XML output of a function that has a
     * return type of "xml".
     * For non-XML functions, this will be null.
     */
    private XMLSchema schema = null;


    /**
     * Constructs an empty Signature object.
     */
    public Signature() { }


    /**
     * Constructs a Signature object by reading from an input stream.
     * 
     * @param in the input stream
     * 
     * @throws IOException if an error occurs reading from the input stream
     */
    public Signature(InputStreamEx in) throws IOException
    {
        // The stream layout is a count, that many parameters, the return type, then the schema
        // text. write() emits the same order, so the two must change together.
        int n = in.readInt();
        for (int i = 0; i < n; i++)
        {
            params.add(new SigParam(in));
        }
        returnType = in.readString();

        // A schema parse failure is rethrown as an IOException so stream readers see one failure
        // type; only the message is kept.
        String schemaText = in.readString();
        try {
            if (schemaText.length() > 0)
            {
                schema = new XMLSchema(new StringReader(schemaText));
            }
        }
        catch (LocalizedException le) {
            throw new IOException(le.getMessage());
        }
    }

    /**
     * Constructs a Signature object by reading from a DOM Element representing
     * the signature definition.
     * 
     * @param root An Element representing the signature
     * 
     * @throws LocalizedException if the serialized signature is invalid
     */
    public Signature(Element root) throws LocalizedException
    {
        // Non-element children such as whitespace text and comments are skipped. Children are
        // matched by exact node name, so a schema element with a prefix other than "xsd" is not
        // recognized.
        NodeList nodes = root.getChildNodes();
        for (int i = 0, n = nodes.getLength(); i < n; i++)
        {
            Node child = nodes.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element)child;
                String name = child.getNodeName();
                if (name.equals("Param"))
                {
                    // Params are appended in document order, which fixes each one's ordinal for
                    // getParam(i).
                    params.add(new SigParam(element));
                }
                else if (name.equals("ReturnType"))
                {
                    // Trimmed so whitespace around the element text is not part of the type. A
                    // repeated ReturnType or schema element replaces the earlier one.
                    returnType = DOMUtil.getText(element).trim();
                }
                else if (name.equals("xsd:schema"))
                {
                    schema = new XMLSchema();
                    try {
                        // Binding failures become a LocalizedException with code
                        // "UnexpectedException" and the full stack trace as its message.
                        schema.bindElement(null, element);
                    } catch (XMLBindingException e) {
                        String code = "UnexpectedException";
                        String msg = ExceptionUtil.getStackTrace(e);
                        throw new LocalizedException(code, msg);
                    }
                }
            }
        }
    }


    /**
     * Returns the number of parameters in the signature.
     * 
     * @return the number of params
     */
    public int getParamCount()
    {
        return params.size();
    }

    /**
     * Returns a SigParam object representing one of the signature parameters.
     * 
     * @param i the ordinal position of the parameter
     * 
     * @return a SigParam object
     */
    public SigParam getParam(int i)
    {
        // Throws IndexOutOfBoundsException for i outside 0 to getParamCount() - 1.
        return (SigParam)params.get(i);
    }

    /**
     * Returns an ordered, unmodifiable List of SigParam objects
     * in this signature.
     * 
     * @return the List of SigParam objects
     */
    public List getParams()
    {
        // The view reflects later addParam calls but cannot be modified through.
        return Collections.unmodifiableList(params);
    }

    /**
     * Adds a parameter to the signature.
     * 
     * @param param a SigParam object representing a parameter to add
     */
    public void addParam(SigParam param)
    {
        // No check for null or duplicates; the parameter takes the next ordinal.
        params.add(param);
    }


    /**
     * Returns the return type of the function the signature represents.
     * 
     * @return the return type
     */
    public String getReturnType()
    {
        return returnType;
    }

    /**
     * Sets the return type of the function the signature represents.
     *
     * @param returnType the new return type
     */
    public void setReturnType(String returnType)
    {
        this.returnType = returnType;
    }


    /**
     * Returns the schema of the function represented by the signature.
     * 
     * @return the XMLSchema object that represents the resultset schema of the
     *     function represented by the signature, or null if the return type is
     *     not xml.
     */
    public XMLSchema getSchema()
    {
        return schema;
    }

    /**
     * Sets the schema of the function represented by the signature.
     *
     * @param schema the XMLSchema object that is the schema of the function
     */
    public void setSchema(XMLSchema schema)
    {
        this.schema = schema;
    }


    /**
     * Writes the Signature object to an output stream.
     * 
     * @param out the output stream
     * 
     * @throws IOException if an error writing to the output stream occurs
     */
    public void write(OutputStreamEx out) throws IOException
    {
        // The count goes first so the stream constructor knows how many SigParam records to read.
        out.writeInt(params.size());
        for (int i = 0, n = params.size(); i < n; i++)
        {
            ((SigParam)params.get(i)).write(out);
        }
        out.writeString(returnType);
        out.writeString(schema == null ? "" : schema.toString());
    }


    //-------------------------------------------------------------
    // XMLSerializable methods
    //-------------------------------------------------------------

    public void xmlSerialize(XMLSerializer out)
    {
        out.startElement("Signature");
        // Params in ordinal order, then ReturnType, then the schema element.
        for (int i = 0, n = getParamCount(); i < n; i++)
        {
            getParam(i).xmlSerialize(out);
        }
        out.startElement("ReturnType");
        out.addText(returnType);
        out.endElement();
        if (schema != null)
        {
            schema.xmlSerialize(out);
        }
        out.endElement();
    }

    /**
     * Returns a string containing an XML representation of the signature.
     */
    public String toString()
    {
        // Built from xmlSerialize, so it holds the same elements, indented.
        return XMLUtil.indentingToString(this);
    }
}
