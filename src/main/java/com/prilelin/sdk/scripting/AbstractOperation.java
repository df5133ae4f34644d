/*
 * Base for all scripting operations: it stores the name and syntax, offers a setProperties hook
 * that does nothing by default, and supplies static helpers for reading an operation's XML
 * element. getElement and getElements look only at direct children with a matching node name.
 * getText and getCDATA take the first text node or CDATA node of an element. getMap turns
 * attribute pairs on a set of elements into a sorted map. Missing, duplicate or blank input raises
 * LocalizedException with codes under sdk.scripting.
 */
package com.prilelin.sdk.scripting;

import com.obvivio.common.localization.LocalizedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

abstract public class AbstractOperation implements IOperation
{
    private final String name;
    private final String syntax;

    public AbstractOperation( String name, String syntax )
    {
        this.name = name;
        this.syntax = syntax;
    }

    public String getName()
    {
        return name;
    }

    public String getSyntax()
    {
        return syntax;
    }

    /**
     * Subclasses override this to receive configuration; the default ignores it.
     */
    public void setProperties( Map properties )
    {
        // Empty by default
    }

    protected static Element getElement( Element parent, String name )
            throws LocalizedException
    {
        // The element is required, so a missing child throws instead of returning null.
        return getElement( parent, name, true );
    }

    @SuppressWarnings("all")
    protected static Element getElement( Element parent, String name, boolean required )
            throws LocalizedException
    {
        // Possible optimization: cache name -> Element per parent.
        String pname = parent.getNodeName();
        NodeList nodes = parent.getChildNodes();
        Element child = null;

        int n = nodes.getLength();
        // Only direct children are scanned; matching descendants further down are ignored.
        for( int i = 0; i < n; i++ ) {
            Node node = nodes.item( i );
            if( node.getNodeType() == Node.ELEMENT_NODE
                    && node.getNodeName().equals( name ) ) {
                // A second match throws DuplicateElement even when required is false.
                if( child != null ) {
                    String code = "sdk.scripting.DuplicateElement";
                    throw new LocalizedException( code, pname, name );
                }
                else {
                    child = (Element) node;
                }
            }
        }
        // When required is false, a missing child yields null.
        if( required && child == null ) {
            String code = "sdk.scripting.MissingElement";
            throw new LocalizedException( code, pname, name );
        }
        return child;
    }

    @SuppressWarnings("all")
    protected static Element[] getElements( Element parent, String name )
            throws LocalizedException
    {
        // Possible optimization: cache name -> Element[] per parent.
        NodeList nodes = parent.getChildNodes();
        List res = new ArrayList();

        int n = nodes.getLength();
        for( int i = 0; i < n; i++ ) {
            Node node = nodes.item( i );
            if( node.getNodeType() == Node.ELEMENT_NODE
                    && node.getNodeName().equals( name ) ) {
                res.add( node );
            }
        }
        // Matches come back in document order; no match gives an empty array.
        return (Element[]) res.toArray( new Element[res.size()] );
    }

    protected static String getText( Element element )
            throws LocalizedException
    {
        return getText( element, true );
    }

    protected static String getText( Element element, boolean required )
            throws LocalizedException
    {
        // A null element returns null even when required, so getText(getElement(parent, name,
        // false)) passes an absent optional element through.
        if( element == null ) {
            return null;
        }

        String text = null;
        NodeList nodes = element.getChildNodes();
        int i = 0;
        int n = nodes.getLength();
        for( ; i < n; i++ ) {
            Node node = nodes.item( i );
            // Only the first text node counts: for <a> <b/>x</a> the first text node is
            // whitespace, which trims to null, and the later x is never read.
            if( node.getNodeType() == Node.TEXT_NODE ) {
                text = node.getNodeValue().trim();
                if( text.length() == 0 ) {
                    text = null;
                }
                break;
            }
        }
        if( required && text == null ) {
            String code = "sdk.scripting.MissingElementText";
            throw new LocalizedException( code, element.getNodeName() );
        }
        return text;
    }

    protected static String getCDATA( Element element )
            throws LocalizedException
    {
        return getCDATA( element, true );
    }

    protected static String getCDATA( Element element, boolean required )
            throws LocalizedException
    {
        if( element == null ) {
            return null;
        }

        String text = null;
        NodeList nodes = element.getChildNodes();
        int i = 0;
        int n = nodes.getLength();
        for( ; i < n; i++ ) {
            Node node = nodes.item( i );
            if( node.getNodeType() == Node.CDATA_SECTION_NODE ) {
                // CDATA content is returned untrimmed, but content that is only whitespace counts
                // as absent.
                text = node.getNodeValue();
                if( text.trim().length() == 0 ) {
                    text = null;
                }
                break;
            }
        }
        if( required && text == null ) {
            String code = "sdk.scripting.MissingElementText";
            throw new LocalizedException( code, element.getNodeName() );
        }
        return text;
    }

    protected static Map<String, String> getMap( Element[] elements, String keyName,
                                                 String valueName )
        throws LocalizedException
    {
        // A TreeMap keeps keys sorted, and when two elements share a key the later one wins; for
        // <p k="a" v="1"/> with keyName k and valueName v the entry is a=1.
        Map<String, String> map = new TreeMap<String, String>();
        for( int i = 0; i < elements.length; i++ ) {
            // Both attributes must be present; if either is missing the element name is reported
            // as MissingElementText.
            if( !elements[i].hasAttribute( keyName ) || !elements[i].hasAttribute( valueName ) ) {
                String code = "sdk.scripting.MissingElementText";
                throw new LocalizedException( code, elements[i].getNodeName() );
            }
            map.put( elements[i].getAttribute( keyName ),
                     elements[i].getAttribute( valueName ) );
        }
        return map;
    }
}
