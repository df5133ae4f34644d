package com.prilelin.typesystem;

import com.obvivio.common.localization.LocalizedException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * A DomainMapper translates entities (functions, data types, etc.) from a primary domain 
 * into a secondary domain (the mapping may not necessarily be 1-1). Mapping between two 
 * different domain representations is a pre-requisite for translation of the source logical 
 * plan into a target representation. 
 * 
 * This is an abstract class that provides basic behaviour needed for all mappers. Concrete 
 * mappers must provide domain-specific implementations by implementing specific functions. 
 */
public abstract class DomainMapper implements IDomainMapper
{
	public DomainMapper ()
	{
	}
	
	/*
	 * Map the specified source data type into to a data type in the target domain; returns 
	 * null if no mapping exists.
	 */
	public DataType mapDataType (DataType source, DataTypeHelper helper)
	{
		// Double check to ensure that it is possible to map from the source domain
		// into the different target domain
		if (source == null || source.getDomain () != getSourceDomain ())
			throw new IllegalStateException ("invalid source data type: " + source);
		
		// The single-argument overload is tried first. The helper is consulted only when that
		// overload finds no mapping, and a null helper means the result stays null.
		DataType res = mapDataType (source);
		if (res != null)
			return res;
		
		res = (helper == null ? null : helper.map (source));
		return res;
	}
	
	/*
	 * Map the specified source expression entity to an expression entity on the target domain. 
	 * Depending on the type of the expression entity, SourceDomain mapper functions 
	 * are called to perform the mapping. Returns null if the mapping was not possible.
	 */
	public IExprEntity mapExpr (Mapper mapper, IExprEntity source, ExprMapParams mapParams) throws LocalizedException
	{
		IExprEntity res = null;
		
		if (source == null)
			throw new IllegalArgumentException ("cannot map a null source expression entity");
		
		// Entities already on the target domain are accepted and handed back unchanged. An entity
		// from any third domain is rejected.
		if (!(source.getDomain() == getTargetDomain() || source.getDomain() == getSourceDomain()))
			throw new IllegalArgumentException ("source expression entity was from domain " + source.getDomain().getName() + "; expecting domain " + getSourceDomain().getName() + " instead");
		
		if (source.getDomain() == getTargetDomain())
			return source;
		
		// Expr nodes go through the mapper's templates. Switch, Literal and ExprRef each have
		// their own path. Any other entity tries the parameters' helper first, then the
		// domain-specific helpers.
		if (source instanceof Expr)
		{
			Expr expr = (Expr) source;
		
			res = mapUsingMapper (mapper, expr, mapParams);
			if (res != null)
				res.setLineage (source);
			
			return res;
		}
		
		if (source instanceof Switch)
		{
			Switch sSwitch = (Switch) source;
			
			return mapSwitch(mapParams, sSwitch);			
		}
		
		if (source instanceof Literal)
		{
			Literal lit = (Literal) source;
			
			return mapLiteral (mapParams, lit);
		}
		
		if (source instanceof ExprRef)
		{
			ExprRef ref = (ExprRef) source;
			
			return mapExprRef (ref);
		}
		
		ExprHelper helper = mapParams.getHelper();
		res = (helper == null ? null : helper.map (source, mapParams));
		if (res == null)
			res = mapUsingHelpers (source, mapParams);
		
		if (res != null)
			res.setLineage (source);
			
		return res;
	}
	
	/**
	 * Every alternative and every operand must map. A single null abandons the whole switch and
	 * returns null, never a partial switch.
	 */
	private IExprEntity mapSwitch (ExprMapParams mapParams, Switch sSwitch) throws LocalizedException 
	{
		Switch tSwitch = new Switch (getTargetDomain());
		tSwitch.setLineage (sSwitch);
					
		Iterator itr = sSwitch.getAlternatives ().iterator();
		while (itr.hasNext())
		{
			IExprEntity entity = (IExprEntity) itr.next ();
			IExprEntity alt = mapExpr (entity, mapParams);
			if (alt == null)
				return null;
			
			tSwitch.addAlternative (alt);
		}
					
		itr = sSwitch.getOperands ().iterator();
		while (itr.hasNext())
		{
			IExprEntity subexpr = mapExpr ((IExprEntity) itr.next(), mapParams);
			if (subexpr == null)
				return null;
			
			tSwitch.addOperand (subexpr);
		}
			
		return tSwitch;
	}

	/**
	 * Fallback order is the parameters' helper, then the domain helpers, then a rebuilt literal
	 * with the mapped data type and the same value. A literal holding Domain.NULL_VALUE is never
	 * rebuilt this way, so it yields null unless a helper maps it.
	 */
	protected IExprEntity mapLiteral (ExprMapParams mapParams, Literal lit) throws LocalizedException 
	{
		IExprEntity res = null;
		
		ExprHelper helper = mapParams.getHelper();
		res = (helper == null ? null : helper.map (lit, mapParams));
		if (res == null)
			res = mapUsingHelpers (lit, mapParams);
		
		if (res == null && lit.getValue() != Domain.NULL_VALUE)
		{
			DataType dt = mapDataType (lit.getDataType());
			if (dt != null)
				res = new Literal (dt, lit.getValue());
		}
		
		if (res == null)
			return null;
		res.setLineage (lit);
		
		return res;
	}

	private IExprEntity mapExprRef(ExprRef ref)
	{
		DataType sourceDataType = ref.getDataType();
		DataType targetDataType = mapDataType (sourceDataType);
		
		if (targetDataType == null)
			return null;
		
		// Only the data type is translated; the operand address is kept as is.
		return new ExprRef (targetDataType, ref.getRefAddr());
	}
		
	/*
	 * Attempt to map the specified source expression using the domain-specific helpers.
	 */
	protected abstract IExprEntity  mapUsingHelpers (IExprEntity expr, ExprMapParams  mapParams) throws LocalizedException;
	
	/*
	 * Attempt to map the specified source expression on the source domain to an expression on 
	 * the target domain, using mapping templates registered with the specified mapper. 
	 * Returns the translated source expression, or null if the source expression could not 
	 * be mapped.
	 */
	public IExprEntity mapUsingMapper (Mapper mapper, Expr expr, ExprMapParams mapParams) throws LocalizedException
	{
		Function fn = expr.getFunction();
		Object  template = mapper.getFunctionMapping (fn, mapParams);
		
		
		// A Function template builds a new Expr from the mapped operands, and falls through to the
		// hooks below if that yields null. An IExprEntity template returns its rewrite result,
		// even when that is null. Any other non-null template type is an error.
		if (template instanceof Function)
		{
			// Mapping template is a Function object; just replace the source Function with 
			// this Function. It should be a function defined on the target domain, and the 
			// source expression must map to it without incident.
			
			Expr result = canCreateExpr ((Function) template, expr, mapParams);
			if (result != null)
				return result;
		}
		else if (template instanceof IExprEntity)
		{
			// Mapping template is some type of expression template, perform the requested 
			// mapping.
			return applyRewriteTemplate (expr, (IExprEntity) template, mapParams);
		}
		else if (template != null)
		{
			throw new IllegalStateException ();
		}
		
		/*
		 * castTimeStampToDate = true specified the rewriting need for sql
		 */
		if(expr.getFunction().getName().equals("toDate( s, s )"))
		{
			// The flag is set on the mapper and never cleared by this method, so it stays set for
			// later expressions mapped with the same mapper.
			mapper.isCastTimeStampToDate = true;
		}
		// Mapping templates didn't have a match; use function mapper hook. If the hook
		// fails to produce a result, use the generic expression mapper hooks.
		IExprEntity res = mapper.mapExprUsingHelpers (expr, mapParams);
		if (res != null)
			return res;
		
		ExprHelper helper = mapParams.getHelper();
		res = (helper == null ? null : helper.map (expr, mapParams));
		return res;
	}
	
	/**
	 * Returns null as soon as any operand fails to map. Lineage is set only on a non-null result.
	 */
	private Expr canCreateExpr (Function function, Expr expr, ExprMapParams  mapParams) throws LocalizedException
	{
		List operands = new ArrayList ();
		
		Iterator   itr = expr.getOperands().iterator();
		while (itr.hasNext())
		{
			IExprEntity subexpr = mapExpr ((IExprEntity) itr.next(), mapParams);
			if (subexpr == null)
				return null;
			
			operands.add (subexpr);
		}
		
		Expr target = function.getExpr(operands); 
		if (target != null)
			target.setLineage (expr);
		return target;
	}
	
	/**
	 * Expr nodes are rebuilt with the template's function. ExprRef leaves are replaced by the
	 * mapped source operand at that address. Any other template node is returned as the same
	 * instance, shared rather than copied. For example, a reference to address 1 on source f(a, b)
	 * maps b.
	 */
	private IExprEntity applyRewriteTemplate (Expr source, IExprEntity template, ExprMapParams mapParams) throws LocalizedException
	{
		if (template instanceof Expr)
		{
			Expr templatefn = (Expr) template;
			Expr target = new Expr (templatefn.getFunction());
			
			Iterator  itr = templatefn.getOperands().iterator();
			for(int i = 0; itr.hasNext(); ++i)
			{
				IExprEntity operand = (IExprEntity) itr.next();
				IExprEntity e = applyRewriteTemplate (source, operand, mapParams);
				if (e == null)
					return null;
					
				target.addOperand (e);
			}
			target.setLineage(source);
			return target;
		}
		
		if (template instanceof ExprRef)
		{
			ExprRef ref = (ExprRef) template;
			int addr = ref.getRefAddr();
			
			// The address must lie in [0, arity); a source of arity 2 allows only 0 or 1.
			if(addr < 0 || addr >= source.getArity())
				throw new IllegalArgumentException("Template references an operand not present in the source expression.");
			
			return mapExpr (source.getOperand (addr), mapParams);
		}
		
		return template;
	}
}
