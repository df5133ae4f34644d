package com.prilelin.nap.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * PQElement: a node in the element tree of a query.
 */
public class PQElement
    implements IPQElement
{

    /**
     * These are the values for arity. The KIND constants below are compared with key.
     */
    public static final int SINGLE_ARITY = 1;
    public static final int MULTIPLE_ARITY = 2;
    public static final int ELEMKIND = 1;
    public static final int FIELDKIND = 2;
    public static final int ATTRKIND = 3;
    public String name;
    public int arity;
    public boolean required;
    public IPQElement parent;
    public PQExpression expression;
    public List inputs;
    public int key;
    public String type; // this is valid only for attribute element
    public boolean retrieve; // True if it is to be returned
    public ArrayList children;

    /**
     * Constructs a PQElement given a bucnh of parameters. Expression has to be
     * set using the addExpression method and inputs can be set using its
     * related interface.
     * 
     * @param key
     *            key used to identify the element.
     * @param name
     *            is the userfriendly name for this element
     * @param parent
     *            defines element's parent in the path tree.
     * @param type
     *            this is to indicate the type of the attribute. Currently this
     *            is only valid for attributes. O/W a value of null is fine.
     * @param arity
     *            this indicates the cardinality of the element, and it can be
     *            either SINGLE or MULTIPLE.
     * @param required
     *            flag indicating this element is required.
     * @param retrieve
     *            flag indicating whether this is meant to be retieved (i.e,
     *            part of the select list)
     */
    public PQElement(int key, String name, IPQElement parent, String type,
            int arity, boolean required, boolean retrieve)
    {
        
        this.key = key;
        this.name = name;
        this.arity = arity;
        this.required = required;
        this.parent = parent;
        this.type = type;
        this.retrieve = retrieve;
        this.inputs = new ArrayList();
        this.children = new ArrayList();
        this.expression = null;
    }

    /**
     * Children are later cast to IPQElement, so anything else added here fails in getElementByName
     * and childAt.
     */
    public void addChild( Object child )
    {
        
        synchronized( this.children )
        {
            this.children.add( child );
        }
    }

    /**
     * adds an expression object to this PQElement
     * 
     * @param e
     *            expression object to specify rules for this PQElement.
     */
    public void addExpression( PQExpression e )
    {
        
        // Only one non-null expression may be set. A second one throws.
        if( this.expression != null )
        {
            throw new RuntimeException(
                    "expression has already been added to this PQElement object" );
        }
        this.expression = e;
    }

    public void addInput( PQInput i )
    {
        
        synchronized( this.inputs )
        {
            this.inputs.add( i );
        }
    }

    /**
     * Returns the first child with a matching name, or null. A null name throws
     * NullPointerException.
     */
    public IPQElement getElementByName( String name )
    {
        
        IPQElement child;
        Iterator iter = this.children.iterator();
        while( iter.hasNext() )
        {
            child = ( IPQElement )iter.next();
            if( name.equals( child.getName() ) )
            {
                return child;
            }
        }
        return null;
    }

    // ============== IPQElement implementation =================

    public IPQElement parent()
    {
        
        return this.parent;
    }

    public int arity()
    {
        
        return this.arity;
    }

    public String getName()
    {
        
        return this.name;
    }

    public boolean isLeaf()
    {
        
        // key holds the kind, so any element that is not ELEMKIND always counts as a leaf.
        return this.key != ELEMKIND || this.children.isEmpty();
    }

    // This assumes the element is an ELEMENT type otherwise child does not
    // matter.
    public IPQElement childAt( int i )
    {
        
        if( this.key != PQElement.ELEMKIND )
        {
            return null;
        }
        // An index equal to the size returns null, so callers can loop until null. Larger indexes
        // throw, and negative ones fail in ArrayList.get.
        int len = this.children.size();
        if( i == len )
        {
            return null;
        }
        else if( i > len )
        {
            throw new RuntimeException(
                    "Index out of bounds on element " + this.getName()
                            + ": Index: " + i + ", Size: " + len );
        }
        return ( IPQElement )this.children.get( i );
    }

    public String getType()
    {
        
        return this.type;
    }

    public int kind()
    {
        
        return this.key;
    }

    public boolean retrievable()
    {
        
        return this.retrieve;
    }
}
