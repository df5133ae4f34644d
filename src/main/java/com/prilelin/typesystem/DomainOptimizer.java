package com.prilelin.typesystem;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * Holds an ordered rule list. Earlier rules take priority, because the first rule that returns a
 * non-null result wins.
 */
public final class DomainOptimizer 
{
	public static interface IRule
	{
		public String       getRuleID ();
		
		public IExprEntity  apply (IExprEntity expr, OptimizerParams  params) throws LocalizedException;
	}
	
	public static class OptimizerParams
	{
		final Map         pragmas;
		final IDomainMapper  mapper;
		final SQLQuery	  query;
		
		public OptimizerParams (Map pragmas, SQLQuery query)
		{
			this.pragmas = pragmas;
			// The query must be non-null, since the mapper is read from it.
			this.mapper  = query.nimble2sqlMap;		
			this.query	 = query;		
		}	
		
		public IDomainMapper getMapper ()
		{
			return this.mapper;
		}
		
		public Map getPragmas ()
		{
			return this.pragmas;
		}
		
		public SQLQuery getQuery()
		{
			return this.query;
		}
	}
	
	public static final DomainOptimizer  OPTIMIZER = new DomainOptimizer ();
	
	/**
	 * Cast rules are registered before null rules, so they are tried first on every expression.
	 */
	static
	{
		// Default optimization rules
		
		OPTIMIZER.addRules (CastOptimizationRules.OPTIMIZER);
		OPTIMIZER.addRules (NullOptimizationRules.OPTIMIZER);		
	}
	
	private ArrayList  rules = new ArrayList ();
	
	/*
	 * Repeatedly optimize the specified expression until no further optimization applies, 
	 * and return the optimized expression.
	 */
	public IExprEntity optimize (IExprEntity expr, OptimizerParams params) throws LocalizedException
	{
		IExprEntity optimizedExpr = expr;
		
		IExprEntity  newExpr = null;
		// Passes repeat until one reports no change. Rules must eventually return null, or this
		// loop does not end.
		while ((newExpr = optimize (null, optimizedExpr, 0, params)) != null)
			optimizedExpr = newExpr;
							
		return optimizedExpr;
	}
	
	/*
	 * Optimize the specified expression, return null if no optimization could be performed on 
	 * the expression.
	 */
	private IExprEntity optimizeExpr (IExprEntity expr, OptimizerParams ep) throws LocalizedException
	{
		// Try all optimizer rules one-by-one.
			
		IExprEntity  optimizedExpr = null;
		
		int   cnt = this.rules.size();
		for (int i = 0; i < cnt; ++i)
		{
			IRule rule = (IRule) this.rules.get(i);
			
			// Skip over rules that were turned off via pragmas.
		
			String  pragma = (String) ep.getPragmas().get (rule.getRuleID());
			if (pragma != null && pragma.equals ("off"))
				continue;
			
			// Apply rule, stop matching further rules if one of them is 100% successful.
				
			optimizedExpr = rule.apply (expr, ep);
			if (optimizedExpr != null)
			{
				rule.getRuleID();
				break;
			}
		}
		
		return optimizedExpr;
	}
	
	/*
	 * Applies the generic expression optimizers rules on the specified expression. If an 
	 * optimized expression result was generated, it is set as the operand.
	 */
	private IExprEntity optimize (IExprEntity parent, IExprEntity child, int operandPos, OptimizerParams params) throws LocalizedException 
	{
		// Optimize as much as possible.
		IExprEntity optimizedChildExpr = optimizeExpr (child, params);

		// If an optimization was performed on the child, reset the operand.
		
		if (optimizedChildExpr != null && parent != null)
		{
			((Expr)parent).setOperand (operandPos, optimizedChildExpr);
		}
		
		// If an optimization wasn't performed on the child expression, descend into the 
		// sub-expressions.
		if (optimizedChildExpr == null)
		{
			boolean optimized = false;
			if (child instanceof Expr)
			{
				Expr  childExpr = (Expr) child;
				
				int  count = childExpr.getArity();
				for (int i = 0; i < count; ++i)
				{
					// All operands are visited even after one of them changes.
					IExprEntity optimizedChildOperand = optimize (child, childExpr.getOperand (i), i, params);
				
					optimized |= (optimizedChildOperand != null);
				}
			}
			
			if (optimized)
				return child;
			
			return null;
		}
		
		// OptimizedExpr is already logically set as operand of parent.
		
		if (parent == null)
		{
			// At the root there is no parent to update, so the replacement is returned and the
			// outer loop runs another pass.
			return optimizedChildExpr;
		}
		else if (parent != null && parent instanceof Expr)
		{
			Expr  parentExpr = (Expr) parent;
			
			int  count = parentExpr.getArity();
			for (int i = 0; i < count; ++i)
			{
				optimize (parent, parentExpr.getOperand(i), i, params);
			}
			
			return parent;
		}
		
		return null;
	}
	
	/**
	 * Rules keep insertion order. A rule whose ID matches an existing one is not added, so the
	 * first registration keeps its place.
	 */
	public void addRule (IRule  rule)
	{
		// Does rule's ID match an existing rule?
		
		int   cnt = this.rules.size();
		for (int i = 0; i < cnt; ++i)
		{
			IRule  cur = (IRule) this.rules.get(i);
			if (Objects.equals(cur.getRuleID(), rule.getRuleID()))
				return;
		}
		
		this.rules.add (rule);
	}
	
	public void addRules (DomainOptimizer optimizer)
	{
		int   cnt = optimizer.rules.size();
		for (int i = 0; i < cnt; ++i)
		{
			addRule ((IRule) optimizer.rules.get(i));
		}
	}
	
	public String toString ()
	{
		StringBuffer  buf = new StringBuffer ();
		buf.append ("Rule-Based Optimizer\n");
		
		int   cnt = this.rules.size();
		for (int i = 0; i < cnt; ++i)
		{
			IRule  rule = (IRule) this.rules.get(i);
			
			// Rules are listed starting from 1, in priority order.
			buf.append ((i+1) + ". " + rule.getRuleID() + "\n");
		}
		
		return buf.toString ();
	}
}
