package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IExprNode;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Condition step: evaluates expr and runs the then list (subLists[0]) or the else list
 * (subLists[1]). Both lists are always present.
 */
public final
class Conditional extends IConstructStep
{
//--------------------------------------------------------------------------
//    C O N S T R U C T O R S
//--------------------------------------------------------------------------

    public 
    Conditional( ExecutionUnit eu )
    {
        // Both branch lists start empty, so getThenSteps and getElseSteps never return null until
        // a setter stores null.
        super( eu, CONDITIONAL_STEP, new StepList[] { new StepList( eu ), new StepList( eu ) } );
    }

//--------------------------------------------------------------------------
//    O V E R R I D E N  /  O V E R L O A D E D  M E T H O D S
//--------------------------------------------------------------------------

    @Override
    public IConstructStep
    clone( com.prilelin.nie.compiler.qp.ExecutionUnit eu, Map columnMap )
    {
        Conditional clone = new Conditional( eu );
        // The clone's expression and both branch lists are remapped through columnMap, and the
        // clone is registered as a user of its expression's columns.
        clone.expr = ExprUtil.replace( expr instanceof IExprNode
                ? (IExprEntity) ( (IExprNode) expr ).clone() : expr, columnMap );
        clone.attachUses();
        clone.subLists[ 0 ] = subLists[ 0 ].clone( eu, columnMap );
        clone.subLists[ 1 ] = subLists[ 1 ].clone( eu, columnMap );
        return clone;
    }

    public String
    name()
    {
        return "Conditional";
    }

//--------------------------------------------------------------------------
//    P U B L I C  M E T H O D S
//--------------------------------------------------------------------------

    public IExprEntity
    getExpression()
    {
        return expr;
    }

    public Set
    getExprEntitiesUsed()
    {
        return Collections.singleton( expr );
    }

    public void
    setExpression( IExprEntity e )
    {
        // Detach before assigning so the columns of the old expression stop listing this step.
        // After the assignment they could no longer be found.
        detachUses();
        this.expr = e;
        // Register this step as a user of every column in the new expression.
        attachUses();
    }

    public StepList
    getThenSteps()
    {
        return subLists[ 0 ];
    }

    public void
    setThenSteps( StepList steps )
    {
        subLists[ 0 ] = steps;
    }

    public StepList
    getElseSteps()
    {
        return subLists[ 1 ];
    }

    public void
    setElseSteps( StepList steps )
    {
        subLists[ 1 ] = steps;
    }
    
    @Override
    public void
    replaceColumnUses( Map map )
    {
        super.replaceColumnUses( map );
        
        // Detach here, after super has remapped the sublists, so that user registrations follow
        // the expression's columns through the replacement.
        detachUses();

        this.expr =     ExprUtil.replace( this.expr, map );

        attachUses();
    }

    /**
     * Returns the columns used by the substeps plus those used by
     * the condition expression.
     */

    public Set
    getColumnUses( Set results )
    {
        super.getColumnUses( results );
        Column.getColumnUses( expr, results );
        
        return results;
    }

    /**
     * Replaces a single column use inside the condition expression.
     */

    public void
    replaceColumnUse( Column original, Column replacement )
    {
        // Only the two named columns change registration. Other columns in the expression keep
        // their user entries.
        original.removeUser( this );

        Map map = Collections.singletonMap( original, replacement );

        this.expr =     ExprUtil.replace( this.expr, map );

        replacement.addUser( this );
    }
    
    public boolean
    usesColumn( Column c )
    {
        // Recomputed from the expression on each call, so it always reflects the current
        // expression.
        return Column.getColumnUses( expr ).contains( c );
    }

    protected void
    attachUses()
    {
        Set     uses = Column.getColumnUses( expr );
        
        for ( Iterator itr = uses.iterator(); itr.hasNext(); )
        {
            Column  column = (Column) itr.next();

            column.addUser( this );
        }
    }

    /**
     * True when every column in the expression lists this step as a user. It is also true for an
     * expression that uses no columns.
     */
    protected boolean
    hasUsesSet()
    {
        Set     uses = Column.getColumnUses( expr );
        
        for ( Iterator itr = uses.iterator(); itr.hasNext(); )
        {
            Column  column = (Column) itr.next();

            if ( !column.hasUser( this ) ) { return false; }
        }

        return true;
    }

    protected void  detachUses()
    {
        Set     uses = Column.getColumnUses( expr );
        
        for ( Iterator itr = uses.iterator(); itr.hasNext(); )
        {
            Column  column = (Column) itr.next();

            column.removeUser( this );
        }
    }

    public void
    xmlSerialize(XMLSerializer x)
    {
        x.startElement("Conditional");
        expr.xmlSerialize(x);
        x.startElement("Then");
        subLists[0].xmlSerialize(x);
        x.endElement();
        // Then is always written, even when empty. Else is written only when its list has steps.
        if ( subLists[1].size() > 0 )
        {
            x.startElement("Else");
            subLists[1].xmlSerialize(x);
            x.endElement();
        }
        x.endElement();
    }

//--------------------------------------------------------------------------
//    P I V A T E   V A R I A B L E S
//--------------------------------------------------------------------------

    private IExprEntity expr;
} // class Conditional
