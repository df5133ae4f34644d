/*
 * Holds a tree of data-source names in which each node keeps its child nodes, the sources it
 * depends on, in insertion order. Trees are built inside the package through the constructor and
 * addChild, and clone makes a deep copy of a subtree. checkExecute walks the tree to check
 * permissions, find searches it by name, and xmlSerialize writes nested elements that toString
 * prints indented. addChild, checkExecute, getDependencies and find synchronize on the node they
 * are called on.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The DSTree class represents an acyclic tree of data sources, each node
 * holding one data source and the data sources it depends on.
 */

public
class DSTree
implements XMLSerializable
{
    DSTree( ObjectName dataSource )
    {
        this.dataSource = dataSource;
    }
    
    synchronized void
    addChild( DSTree child )
    {
        children.add( child );
    }

    DSTree
    clone( QueryProgram executableSource )
    {
        DSTree  result = new DSTree( dataSource );

        for ( Iterator itr = children.iterator(); itr.hasNext(); )
        {
            DSTree child = (DSTree) itr.next();

            result.addChild( child.clone( executableSource ) );
        }

        return result;
    }

    /**
     * The node's own source is checked for execution when both it and the client are non-null.
     * Descent into children happens only for a node with no source, or when a client is present
     * and lacks the "T" item permission. A null root therefore causes every child to be checked,
     * and a permitted node ends the walk at that node.
     */
    synchronized void checkExecute(RepositoryContext rc, RepositoryClient rci)
        throws LocalizedException
    {
        if (dataSource != null && rci != null)
        {
            rci.checkExecute( dataSource, rc );
        }
        if (dataSource == null ||
            (rci != null && !rci.hasItemPermission(dataSource,"T",rc )))
        {
            for (Iterator itr = children.iterator(); itr.hasNext(); )
            {
                DSTree  dsTree = (DSTree )itr.next();
                dsTree.checkExecute( rc, rci );
            }
        }
    }

    public String
    getSourceName()
    {
        // Throws NullPointerException for a node with no source, so getDirectDependencies fails if
        // any child has a null source.
        return dataSource.getQualifiedName();
    }
    
    public String[] getDirectDependencies()
    {
        String[] outArray = new String[children.size()];
        int curName = 0;
        for (Iterator i = children.iterator(); i.hasNext();)
        {
            DSTree dsTree = (DSTree )(i.next());
            outArray[curName] = dsTree.getSourceName();
            curName++;
        }
        return outArray;
    }

    public synchronized List
    getDependencies()
    {
        // Read-only view backed by the live list, so children added later still show through it.
        return Collections.unmodifiableList( children );
    }

    /**
     * Searches depth-first with the parent before its children and returns the first match. source
     * must be non-null because equals is called on it.
     */
    public synchronized DSTree find( ObjectName source )
    {
        if ( source.equals(dataSource) )
            return this;
        for (Iterator itr = children.iterator(); itr.hasNext(); )
        {
            DSTree result = ((DSTree) itr.next()).find(source);
            if ( result != null )
            {
                return result;
            }
        }
        return null;
    }

    public void xmlSerialize(XMLSerializer x)
    {
        x.startElement("DSTree");
        {
            // A node with no source is written as the text "null", since getSourceName would
            // throw.
            final String s = (dataSource != null)
                ? getSourceName() : "null";
            x.addAttribute("dataSource", s );
            if ( children.size() > 0 )
            {
                x.startElement("children");
                for (Iterator itr = children.iterator(); itr.hasNext(); )
                {
                    DSTree child = (DSTree) itr.next();
                    child.xmlSerialize( x );
                }
                x.endElement();
            }
        }
        x.endElement();
    }

    public String
    toString()
    {
        return XMLUtil.indentingToString( this );
    }

    private final ObjectName dataSource;
    private final List children = new LinkedList();
}
