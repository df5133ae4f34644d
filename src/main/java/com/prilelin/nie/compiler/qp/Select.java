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
 * Implementiation of the extract Select operator.
 * <br>Literature equivalent to Select is &sigma; (sigma), known as restriction
 * in Relational databases.
 *
 */
public final class Select
    extends IExtractOperator
{

    // Complex expression.
    private IExprEntity expr;
    
    /**
     * Marks this select as a post filter.
     */
    private boolean isPostFilter = false;


    /** 
     * Indicates if this select is correlated (driven by the parent(s)
     * of the current node). Until such time that we can tell if a select
     * is correlated, when it's created, it's assumed it is NOT correlated.
     */
    private boolean isCorrelated = false;
    

    /** 
     * Create a select 
     */
    public Select(ExtractProgram containingExtractProgram) 
    {
        // A Select always has exactly one operand slot.
        super(containingExtractProgram, SELECT, null);
        operands = new IExtractOperator[1];
    }
    
    
    /**
     * Create a select over the input column with the given predicate.
     */
    public Select(ExtractProgram containingExtractProgram,
                  Column inputColumn,
                  IExprEntity expr)
    {
        super(containingExtractProgram, SELECT, inputColumn);
        this.expr = expr;
        operands = new IExtractOperator[1];
        attachUses();
    }


    public IExprEntity getExpr() 
    {
        return expr;
    }

    
    /**
     * Get entity expressions used by this operator.
     *
     * @return Set  
     */
    public Set getExprEntitiesUsed() 
    {
        return (expr == null)? Collections.EMPTY_SET: Collections.singleton(expr);
    }

    
    public void setExpr(IExprEntity expr) 
    {
        // Detach runs while the old predicate is still stored and attach after the new one is set,
        // so uses follow the current predicate.
        detachUses();
        this.expr = expr;
        attachUses();
    }

    
    public boolean isPostFilter()
    {
        return isPostFilter;
    }

    
    public void setPostFilter(boolean isPostFilter) 
    {
        this.isPostFilter = isPostFilter;
    }
    

    /**
     * Is the current node either correlated or never been
     * analyzed?
     */
    public boolean isCorrelated() 
    {        
        return isCorrelated;
    }
    
    
    /**
     * Sets the operator to be correlated or not.
     */
    public void setCorrelated(boolean isCorrelated)
    {
        this.isCorrelated = isCorrelated;
    }
    

    /**
     *  Select needs to clone its predicate expression too!
     */
    public Object clone(ExtractProgram ep, Map m)
    {
        IExprEntity newExpr = null;
        // Tree predicates are cloned and their columns remapped; a leaf is swapped through m if
        // mapped, otherwise shared with the original.
        if (expr != null && expr instanceof IExprNode) {
            // replace the columns with new columns
            newExpr = (IExprEntity)((IExprNode)expr).clone();
            newExpr = ExprUtil.replace(newExpr, m);
        } else if (m.get(expr) != null) {
            // constant case
            newExpr = (IExprEntity)m.get(expr);
        } else {
            // leave the expr alone
            if(expr != null) newExpr = expr;
        }

        // m must map the input column. The copy carries over isPostFilter and isCorrelated.
        Column newInputColumn = 
            (Column)m.get(inputColumns[0]);
        if (newInputColumn == null) {
            throw new IllegalStateException(
                     "No mapping for inputColumns[0]");
        }
            
        Select copy = 
            new Select(ep, newInputColumn, newExpr);
        copy.setPostFilter(isPostFilter);
        copy.setCorrelated(isCorrelated);
        return copy;
    }


    /**
     * Replace column uses
     *
     * @param m the mapping from old columns to new columns.
     */
    protected void _replaceColumnUses(Map m)
    {
        // The predicate is remapped first, then the superclass remaps the input columns.
        expr = ExprUtil.replace(expr, m);
        super._replaceColumnUses(m);
    }


    /**
     * The column components of a Select come from the input
     * column and all the columns used in the expression.
     */
    public Set getColumnUses(Set results) 
    {
        return super.getColumnUses(Column.getColumnUses(expr, results));
    }
    

    /**
     * xmlSerialize this operator.
     */
    public void xmlSerialize(XMLSerializer serializer)
    {
        serializer.startElement(name());
        serializer.addAttribute("id", getId());
        serializeIOColumns(serializer);
        serializeEdges(serializer);

        Schema rootSchema = getRootSchema();

        if (rootSchema != null) {
            rootSchema.xmlSerialize(serializer);
        }

        if (expr != null) {
            serializer.startElement("Predicate");
            expr.xmlSerialize(serializer);
            serializer.endElement();
        }

	serializer.endElement();
    }

    /**
     * A sanity check, select expression cannot contain columns not
     * in scope.
     */
    public void sanity()
    {
        super.sanity();

        // A Sequence leaf is checked through its table column. An out-of-scope column passes only
        // when its author is this execution unit.
        Iterator it = ExprUtil.leafIterator( expr );
        while( it.hasNext() )
        {
            Object leaf = it.next();
            Column c = null;

            if( leaf instanceof Column )
            {
                c = (Column)leaf;
            }
            else if( leaf instanceof Sequence )
            {
                c = ((Sequence)leaf).getTable();
            }
            if( c != null && !isColumnInScope( c, false ) )
            {
                // Out-of-scope columns are allowed only when authored
                // by the current execution unit.
                if(c.getAuthor() != this.getExecutionUnit()) {
                    System.err.println("this eu id: " + this.getExecutionUnit().hashCode());
                    System.err.println("c: " + c + " author " + c.getAuthor().getExecutionUnit().getClass() + c.getAuthor().hashCode());
                    throw new IllegalStateException( "Select " + this + "\n expr references column: " + leaf + " which is not in scope" );
                }
            }
        }        
        
    }
    
    
    public String name() 
    {
        return "Select";
    }
    
    
    public long getCardinality() 
    {
        // Operand cardinality times predicate selectivity, rounded: 1000 rows at 0.25 gives 250.
        // This needs a non-null predicate.
        return Math.round( getOperand().getCardinality() * 
            (double)expr.selectivity()
            );
    }
}
