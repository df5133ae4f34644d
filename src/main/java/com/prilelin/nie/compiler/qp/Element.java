package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.Map;

/**
 * Element construct: attribute steps in subLists[0], body steps in subLists[1].
 */
public final
class Element extends IConstructStep
{
//--------------------------------------------------------------------------
//    C O N S T R U C T O R S
//--------------------------------------------------------------------------

    /**
     * Missing attribute or body lists are replaced by empty ones.
     */

    public 
    Element( ExecutionUnit containingExecutionUnit, QName name,
             StepList attributesOrNull, StepList bodyOrNull )
    {
        // A null attribute list or body is replaced by an empty StepList, so both sublists are
        // never null after construction.
        super( containingExecutionUnit, ELEMENT_STEP,
                        new StepList[] {
                        attributesOrNull == null ?
             new StepList( containingExecutionUnit ) :
                        attributesOrNull,
                        bodyOrNull == null ?
             new StepList( containingExecutionUnit ) : bodyOrNull } );
        this.name = name;
    }

    public 
    Element( ExecutionUnit eu, String name )
    {
        this( eu, new QName( name ), null, null );
    }

    public QName 
    getName()
    {
        return name;
    }
    
    public void
    setName( QName name )
    {
        this.name = name;
    }

    public String getActuateSQLName()
    {
        return actuateSQLName;
    }
    
    public void setActuateSQLName(String name)
    {
        actuateSQLName = name;
    }

    public StepList
    getAttributes()
    {
        return subLists[ 0 ];
    }

    public StepList
    getBody()
    {
        return subLists[ 1 ];
    }

    public void
    setAttributes( StepList al )
    {
        this.subLists[ 0 ] = al;
    }

    public void
    setBody( StepList body )
    {
        this.subLists[ 1 ] = body;
    }

    public void
    addComment( String comment )
    {
        if (this.comment == null)
        {
            this.comment = comment;
        } else {
            // Later comments are appended on new lines; the first comment is stored as given.
            this.comment += "\n" + comment;
        }
    }

    public String
    getComment()
    {
        return comment;
    }

//--------------------------------------------------------------------------
//   O V E R R I D D E N  M E T H O D S 
//--------------------------------------------------------------------------

    public String
    name()
    {
        return "Element";
    }
    
    public IConstructStep
    clone( com.prilelin.nie.compiler.qp.ExecutionUnit eu, Map columnMap )
    {
        // The clone gets a new QName with the same URI, local name and prefix, and keeps the
        // comment and actuateSQLName.
        QName cloneName = new QName( name.getURI(), name.getLocalName(), name.getPrefix() );
        StepList cloneAttr = getAttributes().clone( eu, columnMap );
        StepList cloneBody = getBody().clone( eu, columnMap );
        
        Element clone = new Element( eu, cloneName, cloneAttr, cloneBody );
        clone.actuateSQLName = actuateSQLName;
        clone.comment = comment;
        return clone;
    }

    public void
    xmlSerialize(XMLSerializer x)
    {
        x.startElement("Element");
        if (name.getURI() != null)
            x.addAttribute("namespace", name.getURI());
        if (name.getPrefix() != null)
            x.addAttribute("prefix", name.getPrefix());
        if (name.getLocalName() != null)
            x.addAttribute("name", name.getLocalName());
        // The comment is written as CDATA ahead of the Attributes and Body children.
        if (comment != null)
            x.addCDATA(comment);
        // Attributes is written only when non-empty. Body is always written, even when empty.
        if (subLists[0].size() > 0)
        {
            x.startElement("Attributes");
            subLists[0].xmlSerialize(x);
            x.endElement();
        }
        x.startElement("Body");
        subLists[1].xmlSerialize(x);
        x.endElement();
        x.endElement();
    }

//--------------------------------------------------------------------------
//    P R I V A T E   I N S T A N C E   D A T A 
//--------------------------------------------------------------------------

    QName name;

    String actuateSQLName;

    String comment = null;

} // class Element
