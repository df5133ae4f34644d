/*
 * Represents a switch expression that keeps a list of alternatives beside the operand list
 * inherited from AbstractExprNode. Alternatives are exposed through a read-only view, and they
 * alone supply the data types reported by getDataTypes and getDataType. Equality, cloning and XML
 * output each walk the alternatives first and then the operands, in list order. Selectivity and
 * null evaluation are refused with IllegalStateException.
 */
package com.prilelin.typesystem;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Expression node for the SQL Switch construct, holding a list of alternatives
 * alongside its operands.
 * The interpretation of the alternatives and operands depends on the domain.
 *
 * @see #getAlternatives
 * @see #getOperands
 *
 */
public final class Switch extends AbstractExprNode
{
	/**
	 * Both lists are built in the constructor; alternativesRO is an unmodifiable view of
	 * alternatives, so it reflects every later add, set or remove.
	 */
	private final List			alternatives;
	private final List			alternativesRO;

	public Switch(Domain domain)
	{
		super(domain);
		this.alternatives = new ArrayList();
		this.alternativesRO = Collections.unmodifiableList(alternatives);
	}

	public Switch(Domain domain, List operands)
	{
		this(domain);
		this.addOperands(operands);
	}

	public boolean equals(Object obj)
	{
		if ( this == obj )
		{
			return true;
		}
		if ( !(obj instanceof Switch))
		{
			return false;
		}
		Switch sw = (Switch)obj;
		// Sizes are compared first so the index loops below stay within both lists. Elements are
		// then matched position by position, so the same alternatives in another order are
		// unequal.
		if ( this.alternatives.size() != sw.alternatives.size() || this.operands.size() != sw.operands.size() )
		{
			return false;
		}

		for ( int i = 0, n = this.alternatives.size(); i < n; ++i )
		{
			if ( !this.getAlternative(i).equals(sw.getAlternative(i)) )
			{
				return false;
			}
		}

		for ( int i = 0, n = this.operands.size(); i < n; ++i )
		{
			if ( !this.getOperand(i).equals(sw.getOperand(i)) )
			{
				return false;
			}
		}
		return true;
	}

	public int hashCode()
	{
		int hash = 0;
		for ( int i = 0, n = alternatives.size(); i < n; ++i )
		{
			hash = hash + this.alternatives.get(0).hashCode();
		}
		return hash;
	}

	public Object clone()
	{
		Switch c = new Switch(this.domain);
		// The copy records this node as its lineage; IExprNode children are cloned, while other
		// entities are shared between the original and the copy.
		c.setLineage(this);

		for ( Iterator itr = this.alternatives.iterator(); itr.hasNext(); )
		{
			IExprEntity alternative = (IExprEntity)itr.next();
			c.addAlternative(alternative instanceof IExprNode
					? (IExprNode)((IExprNode)alternative).clone()
					: alternative);
		}
		for ( Iterator itr = operands.iterator(); itr.hasNext(); )
		{
			IExprEntity operand = (IExprEntity)itr.next();
			c.addOperand(operand instanceof IExprNode
					? (IExprNode)((IExprNode)operand).clone()
					: operand);
		}
		return c;
	}

	public DataType getDataType()
	{
		// Only in NimbleDomain do mixed types across alternatives give DT_UNKNOWN; with one type,
		// with none, or in any other domain, the inherited data type is returned.
		if ( domain == NimbleDomain.DOMAIN )
		{
			Set dataTypes = this.getDataTypes();
			if ( dataTypes.size() > 1 )
			{
				return NimbleDomain.DT_UNKNOWN;
			}
		}
		return super.getDataType();
	}

	public Set getDataTypes()
	{
		// Operand types are not included, and the set keeps one entry for a type shared by several
		// alternatives.
		Set ret = new ArraySet();
		for ( Iterator itr = this.alternatives.iterator(); itr.hasNext(); )
		{
			ret.addAll(((IExprEntity)itr.next()).getDataTypes());
		}
		return ret;
	}

	public List getAlternatives()
	{
		return this.alternativesRO;
	}

	public IExprEntity getAlternative(int index)
	{
		return (IExprEntity)this.alternatives.get(index);
	}

	public IExprEntity addAlternative(IExprEntity alternative)
	{
		if ( alternative == null )
		{
			throw new IllegalArgumentException();
		}
		this.alternatives.add(alternative);
		return alternative;
	}

	public IExprEntity removeAlternative(int index)
	{
		return (IExprEntity)this.alternatives.remove(index);
	}

	public IExprEntity setAlternative(int index, IExprEntity alternative)
	{
		return (IExprEntity)this.alternatives.set(index, alternative);
	}

	public void removeAlternatives()
	{
		this.alternatives.clear();
	}


	public float selectivity()
	{
		// A switch has no selectivity of its own, so callers cannot estimate it as a predicate.
		throw new IllegalStateException("selectivity is called for switch object: "+this.toString());
	}
	

	public ExprEntityReturnTypeSet evaluateNull(List columnList)
	{
		throw new IllegalStateException("evaluateNull called for Switch: "+this.toString());
	}

	/** @see XMLSerializer#startElement(String) */
	public void xmlSerialize(XMLSerializer out)
	{
		out.startElement("switch");

		out.startElement("alternatives");
		// Only the alternatives element carries a count attribute. Each endElement closes the most
		// recent startElement, so the three closing calls depend on this order.
		out.addAttribute("count", this.alternatives.size());
		for ( int i = 0, n = this.alternatives.size(); i < n; ++i )
		{
			((IExprEntity)this.alternatives.get(i)).xmlSerialize(out);
		}
		out.endElement(); // "alternatives"

		out.startElement("operands");
		for ( int i = 0, n = this.operands.size(); i < n; ++i )
		{
			((IExprEntity)this.operands.get(i)).xmlSerialize(out);
		}
		out.endElement(); // "operands"
		out.endElement(); // "switch"
	}
}
