package com.prilelin.nap.query;

import java.util.ArrayList;
import java.util.List;

/**
 * PQInputs: Holds a generic collection of child objects, such as PQInput
 * or PQElement objects.
 */
public class PQInputs
{

    private List m_children;

    protected PQInputs()
    {
        m_children = new ArrayList();
    }

    /**
     * The given list is kept as is, so later additions show up in the caller's list too.
     */
    protected PQInputs( List children )
    {

        m_children = children;
    }

    public List getChildren()
    {
        return m_children;
    }

    /**
     * Both add methods append to the same list, which can mix inputs and elements.
     */
    public void addPQInputChild( PQInput child )
    {
        m_children.add( child );
    }

    public void addPQElementChild( PQElement child )
    {
        m_children.add( child );
    }
}
