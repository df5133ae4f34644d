/*
 * Base for expression nodes that keep their operands in one ordered list, which callers see
 * through a single read-only view created alongside it. Operands are added, replaced and removed
 * by position, add and set refuse null operands, and the arity is the current operand count.
 */
package com.prilelin.typesystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An expression node
 */
public abstract class AbstractExprNode
		extends AbstractExprEntity
		implements IExprNode
{
	protected final ArrayList operands = new ArrayList( 2 );
	private final List operandsRO = Collections.unmodifiableList( operands );
	
	protected AbstractExprNode( Domain domain )
	{
		super( domain );
	}
	
	public abstract Object clone();
	
	public List getOperands()
	{
		return operandsRO;
	}
	
	public IExprEntity getOperand( int pos )
	{
		return (IExprEntity) operands.get( pos );
	}
	
	public IExprEntity addOperand( IExprEntity operand )
	{
		if ( operand == null )
		{
			throw new IllegalArgumentException( "AbstractExprNode.addOperand invoked with null" );
		}
		
		operands.add( operand );
		return operand;
	}
	
	/**
	 * Adds the operands one at a time through addOperand, so a null partway through the list
	 * throws after the earlier operands are already added.
	 */
	public void addOperands( List operands )
	{
		for ( int i = 0, len = operands.size(); i < len; i++ )
		{
			addOperand( (IExprEntity) operands.get( i ) );
		}
	}
	
	/**
	 * The position must already exist (0 to arity minus 1), otherwise ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public IExprEntity setOperand( int pos, IExprEntity operand )
	{
		if ( operand == null )
		{
			throw new IllegalArgumentException();
		}
		
		operands.set( pos, operand );
		return operand;
	}
	
	public IExprEntity removeOperand( int pos )
	{
		return (IExprEntity) operands.remove( pos );
	}
	
	public int getArity()
	{
		return operands.size();
	}
	
}
