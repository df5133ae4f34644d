package com.prilelin.typesystem;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CollectionUtil;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.PNAP;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An expression tree node.
 */
public final class Expr extends AbstractExprNode
{
	private Function function;
	private Set      dataTypes   = null;
	private DataType dataType;
	
	/**
	 * Constructor.
	 * 
	 * @param function
	 *            function of the expression tree node.
	 */
	public Expr(final Function function)
	{
		// Each constructor takes the domain and the initial data type from the function, so the
		// function must be non-null.
		super(function.getDomain());
		this.function = function;
		dataType = this.function.getReturnType();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param function
	 *            function of the expression tree node.
	 * @param operand
	 *            first operand of the expression tree node.
	 */
	public Expr(Function function, IExprEntity operand)
	{
		super(function.getDomain());
		this.function = function;
		addOperand(operand);
		dataType = this.function.getReturnType();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param function
	 *            function of the expression tree node.
	 * @param operand1
	 *            first operand of the expression tree node.
	 * @param operand2
	 *            second operand of the expression tree node.
	 */
	public Expr(final Function function, final IExprEntity operand1, final IExprEntity operand2)
	{
		super(function.getDomain());
		this.function = function;
		addOperand(operand1);
		addOperand(operand2);
		dataType = this.function.getReturnType();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param function
	 *            function of the expression tree node.
	 * @param operand1
	 *            first operand of the expression tree node.
	 * @param operand2
	 *            second operand of the expression tree node.
	 * @param operand3
	 *            third operand of the expression tree node.
	 */
	public Expr(final Function function, final IExprEntity operand1, final IExprEntity operand2,
			final IExprEntity operand3)
	{
		super(function.getDomain());
		this.function = function;
		addOperand(operand1);
		addOperand(operand2);
		addOperand(operand3);
		dataType = this.function.getReturnType();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param function
	 *            function of the expression tree node.
	 * @param operands
	 *            operands of the expression tree node.
	 */
	public Expr(final Function function, final List operands)
	{
		super(function.getDomain());
		this.function = function;
		addOperands(operands);
		dataType = this.function.getReturnType();
	}
	
	
	/**
	 * Function: equals
	 * 
	 * Compares the two expressions and determines if they are logically
	 * equivalent. Two expressions are logically equivalent if they both
	 * have the same function, and if they have the same logically
	 * equivalent operands.
	 * 
	 * @return
	 * 		true/false
	 */
	
	public boolean equals(final Object obj)
	{
		// Expressions are equal when their functions are equal and their operands are equal
		// pairwise, in order.
		if (this == obj)
			return true;
		
		if (!(obj instanceof Expr))
			return false;
		
		final Expr expr = (Expr) obj;
		
		if (!function.equals(expr.function))
			return false;
		
		if (this.operands.size() != expr.operands.size())
			return false;
		
		for (int i = 0, n = this.operands.size(); i < n; i++)
		{
			if (!getOperand(i).equals(expr.getOperand(i)))
				return false;
		}
		
		return true;
	}
	
	
	/**
	 * Only the function is hashed, so equal expressions always share a hash code.
	 */
	public int hashCode()
	{
		return function.hashCode();
	}
	
	
	/**
	 * Operands that are IExprNode are cloned; any other operand is shared. The copy's lineage
	 * points to this expression.
	 */
	public Object clone()
	{
		Expr c = new Expr(this.function);
		c.setLineage(this);
		
		Iterator  itr = this.operands.iterator();
		while (itr.hasNext())
		{
			IExprEntity  operand = (IExprEntity) itr.next();
			
			c.addOperand((operand instanceof IExprNode)
					? (IExprNode)((IExprNode)operand).clone()
					: operand);
		}
		
		return c;
	}
	
	/**
	 * The set is built once from dataType. It is not rebuilt when calculateType changes dataType;
	 * only setFunction replaces it.
	 */
	public Set  getDataTypes ()
	{
		if (this.dataTypes == null)
			this.dataTypes = Collections.singleton (this.dataType);
		return this.dataTypes;
	}
	
	
	public DataType  getDataType ()
	{
		return this.dataType;
	}
	
	
	/**
	 * Purpose:
	 * 		This method returns the function of the node represented by this instance of the "Expr" class.
	 * 
	 * Parameters:
	 * 		None
	 * 
	 * Return value:
	 * 		an instance of the function class
	 * 
	 * Pre-conditions:
	 * 		None
	 * 
	 * Post-conditions:
	 * 		None
	 */
	public Function getFunction ()
	{
		return this.function;
	}
	
	/**
	 * Purpose:
	 * 		This method returns the name of the function belonging to the node represented by this instance of the "Expr" class.
	 * 
	 * Parameters:
	 * 		None
	 * 
	 * Return value:
	 * 		String function name
	 * 
	 * Pre-conditions:
	 * 		None
	 * 
	 * Post-conditions:
	 * 		None
	 */
	public String getFunctionName ()
	{
		return this.function.getName();
	}
	
	
	/**
	 * Purpose:
	 * 		This method set a function to an Expr 
	 * 
	 * Parameters:
	 *   	Function - the new function to be set for the expr
	 *   
	 * Return value:
	 * 		Nothing
	 * 
	 * Pre-conditions:
	 * 		Function must not be null
	 * 
	 * Post-conditions:
	 * 		None
	 */
	public void setFunction(final Function function)
	{
		if(function==null)
			throw new IllegalArgumentException();
		
		this.function = function;
		
		
		// The dataType field is left as it was, so getDataType keeps the old type while
		// getReturnType follows the new function.
		if(dataTypes==null)
			dataTypes = Collections.singleton(this.function.getReturnType());
		else 
		{
			// the cached set is immutable, so it is replaced rather than modified
			this.dataTypes = Collections.singleton(this.function.getReturnType());
		}
	}
	
	
	public DataType  getReturnType ()
	{
		return this.function.getReturnType ();
	}
	
	
	/**
	 * True when every operand is a Literal, which includes the case of no operands.
	 */
	public boolean isLiteral ()
	{
		for (int i = 0, n = this.operands.size(); i < n; i++)
		{
			if (!(this.operands.get(i) instanceof Literal))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Purpose:
	 * 		Evaluates this expression tree node with the function's evaluator. When recursive,
	 * 		operands that are expressions are evaluated first and replaced by their results.
	 * 
	 * Parameters:
	 * 		recursive - whether to evaluate the operand sub trees first
	 * 
	 * Return value:
	 * 		IExprEntity.
	 * 
	 * Pre-conditions:
	 * 		None
	 * 
	 * Post-conditions:
	 * 		None
	 * 
	 */
	public IExprEntity evaluate (boolean recursive) throws LocalizedException
	{
		// Recursive evaluation replaces Expr operands in place with their results. This changes
		// this tree even when the function has no evaluator.
		if (recursive)
		{
			IExprEntity op;
			for (int i = 0, n = this.operands.size(); i < n; i++)
			{
				op = getOperand(i);
				if (op instanceof Expr)
					setOperand(i, ((Expr) op).evaluate(true));
			}
		}
		
		Function.IEvaluator evaluator = this.function.getEvaluator();
		if (evaluator == null)
			return this;
		return evaluator.evaluate(this);
	}
	
	
	public IExprEntity evaluate() throws LocalizedException
	{
		return this.evaluate (true);
	}
	
	
	
	/**
	 * Operands are typed first. Without a type calculator, the existing dataType is kept.
	 */
	public DataType  calculateType ()
	{	
		IExprEntity  op = null;
		for (int i = 0, n = this.operands.size(); i < n; i++)
		{	
			op = getOperand(i);
			
			// We are calling this only to cause the side effect
			// of the type calculator. 
			op.calculateType();
		}
		
		Function.ITypeCalculator typeCalc = this.function.getTypeCalculator();		
		if (typeCalc == null)
			return this.dataType;
		this.dataType = typeCalc.calculateReturnType(operands);
		
		return this.dataType;
	}
	
	
	public ExprEntityReturnTypeSet  evaluateNull (final List  columnList)
	{
		Function func = getFunction ();
		
		Function.INullEvaluator nullEvaluator = func.getNullEvaluator();
		if (nullEvaluator != null)
			return nullEvaluator.evaluateNull (this, columnList); 
		
		return new NullEvaluators.computedNullEvaluator ().evaluateNull (this, columnList);
	}
	
	/**
	 * Each disjunct combines as s + t - s*t. For example, 0.2 then 0.5 gives 0.2 + 0.5 - 0.1 =
	 * 0.6. An empty list gives 0.
	 */
	public float selectivity()
	{
		float selectivity = 0.0f;
		
		// The selectivity of the an expression that contains
		// ORs is calculated by assuming independence for the
		// ORed expressions:
		// 
		// total selectivity = s1 + s2 - s1 * s2.
		
		List orExprs = ExprUtil.breakOnDisjunctions(this);
		
		Iterator orExprIter = orExprs.iterator();
		IExprEntity e;
		float orOperandSelectivity;
		while(orExprIter.hasNext())
		{
			e = (IExprEntity)orExprIter.next();
			
			orOperandSelectivity = orOperandSelectivity(e);
			
			selectivity += orOperandSelectivity - selectivity * orOperandSelectivity;
		}
		
		return selectivity;
	}
	
	/**
	 * Factors multiply from 1.0, assuming the conjuncts are independent. Between pairs and
	 * composite-key matches remove their conjuncts from the list before the per-conjunct loop, so
	 * each predicate counts once.
	 */
	public float orOperandSelectivity(IExprEntity e)
	{
		float selectivity = 1.0f;
		
		List conjuncts = ExprUtil.breakOnConjunctions(e);
		
		// combine lower and upper bound predicates on the same column into between expressions
		List bnExprs = findBetweenExprs(conjuncts);
		
		Iterator bnExprsIter;
		IExprEntity op;
		
		if(!bnExprs.isEmpty())
		{
			bnExprsIter = bnExprs.iterator();
			
			while(bnExprsIter.hasNext())
			{
				op = (IExprEntity)bnExprsIter.next();
				
				SelectivityEvaluators.BetweenSelectivityEvaluator eval = new SelectivityEvaluators.BetweenSelectivityEvaluator();
				
				selectivity *= eval.selectivity(op);
			}
		}
		
		// match composite primary keys
		List lmatchs = findCompositePKExprs(conjuncts);

		if(!lmatchs.isEmpty())
		{
			Iterator lmIter = lmatchs.iterator();
			while(lmIter.hasNext())
			{
				IExtractSource source = (IExtractSource)lmIter.next();
				
				// Each matched source divides by its cardinality; 1000 rows gives a factor of
				// 0.001. A cardinality of zero or below is skipped, which avoids dividing by zero.
				if(source.getCardinality() > 0)
				{
					selectivity /= (float)source.getCardinality();
				}
			}
		}
		Iterator exprsIter = conjuncts.iterator();
		
		while(exprsIter.hasNext())
		{
			op = (IExprEntity)exprsIter.next();
			
			if(!(op instanceof Expr))
			{
				
				continue;
			}
			Function.ISelectivityEvaluator eval = ((Expr)op).getFunction().getSelectivityEvaluator();
			
			// A conjunct whose function has no selectivity evaluator contributes a factor of 1.
			if(eval != null)
			{
				selectivity *= ((Expr)op).getFunction().selectivity(op);
			}
		}
		return selectivity;
	}
	
	/**
	 * Only equality conjuncts with a column on both sides are recorded. Each key column maps to
	 * the last such conjunct seen. Matched conjuncts are removed from the list passed in.
	 */
	public List findCompositePKExprs(List exprs)
	{
		List lmatchs = new ArrayList();
		
		Map keyToConjunct = new HashMap();
		
		Iterator iter = exprs.iterator();
		
		IExprEntity e;
		Expr expr;
		Function f;
		while(iter.hasNext())
		{
			e = (IExprEntity)iter.next();
			
			if(!(e instanceof Expr))
			{
				continue;
			}
			
			expr = (Expr)e;
			f = expr.getFunction();
			
			if(!NimbleDomain.isEqualityFunction(f))
			{
				continue;
			}
			Column leftCol = ExprUtil.getColFromOperand(expr.getOperand(0));
			Column rightCol = ExprUtil.getColFromOperand(expr.getOperand(1));
			
			if(leftCol == null || rightCol == null)
			{
				continue;
			}
			
			if(leftCol.isKeyColumn())
			{
				keyToConjunct.put(leftCol, expr);
			}
			
			if(rightCol.isKeyColumn())
			{
				keyToConjunct.put(rightCol, expr);
			}
		}
		
		// Fewer than two distinct key columns cannot cover a composite key.
		if(keyToConjunct.size() < 2)
		{
			// less than 2 key columns
			return lmatchs;
		}
		
		Set keys = keyToConjunct.keySet();
		
		List processedKeys = new ArrayList();
		
		Iterator iter1 = keys.iterator();
		while(iter1.hasNext())
		{
			Column col = (Column)iter1.next();
			
			if(processedKeys.contains(col))
			{
				continue;
			}
			
			processedKeys.add(col);
			
			if(!(col.getAuthor() instanceof IExtractSource))
			{
				// invalid key column
				continue;
			}
			
			IExtractSource source = (IExtractSource)col.getAuthor();
			
			Set lmatchKeys = source.getPrimaryKeys();
			
			// Only multi-column keys whose columns are all constrained match. Marking every column
			// of the key as processed adds the source once per key.
			if(lmatchKeys.size() > 1 && CollectionUtil.isSubset(lmatchKeys, keys))
			{
				Iterator keyIter = lmatchKeys.iterator();
				while(keyIter.hasNext())
				{
					Column lmatchKey = (Column)keyIter.next();
					
					if(!processedKeys.contains(lmatchKey))
					{
						processedKeys.add(lmatchKey);
					}
					// remove the key conjuncts to avoid double counting the keys
					exprs.remove(keyToConjunct.get(lmatchKey));
				}
				lmatchs.add(col.getAuthor());
			}
		}
		
		return lmatchs;
	}
	
	/**
	 * Upper and lower bounds on the same column are paired into an AND, and both are removed from
	 * the list passed in. For example, c >= 1 and c < 10 becomes AND(c >= 1, c < 10). Each column
	 * keeps only the last bound seen in each direction.
	 */
	public List findBetweenExprs(List exprs)
	{
		Map leColumnRefs = new HashMap();
		Map geColumnRefs = new HashMap();
		
		Iterator iter = exprs.iterator();
		
		IExprEntity e;
		Expr expr;
		Function f;
		Column col;
		while(iter.hasNext())
		{
			e = (IExprEntity)iter.next();
			
			if(!(e instanceof Expr))
			{
				continue;
			}
			
			expr = (Expr)e;
			f = expr.getFunction();
			
			if(NimbleDomain.isLEFunction(f) ||
					NimbleDomain.isLTFunction(f) )
			{
				col = ExprUtil.getColFromColLitExpr(expr);
				if(col != null)
				{
					leColumnRefs.put(col, expr);
				}
			}
			else if(NimbleDomain.isGEFunction(f) ||
					NimbleDomain.isGTFunction(f))
			{
				col = ExprUtil.getColFromColLitExpr(expr);
				if(col != null)
				{
					geColumnRefs.put(col, expr);
				}
			}
		}
		
		Column lcol;
		List betweenList = new ArrayList();
		Iterator colIter = leColumnRefs.keySet().iterator();
		while(colIter.hasNext())
		{
			lcol = (Column)colIter.next();
			
			if(geColumnRefs.containsKey(lcol))
			{
				Expr e1 = (Expr)geColumnRefs.get(lcol);
				Expr e2 = (Expr)leColumnRefs.get(lcol);

				Expr newExpr = new Expr(NimbleDomain.FN_AND, e1, e2);
				betweenList.add(newExpr);
				
				exprs.remove(e1);
				exprs.remove(e2);
			}
		}
		
		return betweenList;
	}

	/**
	 * On a match, the operands are copied into arg, whose length must equal the arity. On no
	 * match, arg is left untouched.
	 */
	public boolean match (final String name, final IExprEntity[] arg)
	{
		boolean result;
		if (getFunctionName ().equals (name) &&
				getArity () == arg.length)
		{
			for (int i = 0, size = this.getArity (); i < size; ++i)
			{
				arg[i] = this.getOperand (i);
			}
			result = true;
		}
		else
			result = false;
		
		return result;
	}
	
	public boolean matchStart (String prefix, final IExprEntity[] arg)
	{
		boolean result;
		if (getFunctionName ().startsWith (prefix) &&
				getArity () == arg.length)
		{
			for (int i = 0, size = this.getArity (); i < size; ++i)
			{
				arg[i] = this.getOperand (i);
			}
			result = true;
		}
		else
			result = false;
		
		return result;
	}
	
	public void xmlSerialize(XMLSerializer serializer) 
	{
		serializer.startElement("expression");
		serializer.addAttribute("dataType", this.dataType.getDataTypeDecl());
		this.function.xmlSerialize(serializer);
		
		// The operands element is omitted when there are no operands.
		if (this.operands.size() > 0)
		{
			serializer.startElement("operands");
			
			Iterator itr = this.operands.iterator();
			while (itr.hasNext())
			{
				IExprEntity entity = (IExprEntity) itr.next();
				
				// Nav operands are written through their own overload, with fixed flags.
				if (entity instanceof PNAP.Nav)
				{
					((PNAP.Nav)entity).xmlSerialize (serializer, false, true);
				}
				else
				{
					entity.xmlSerialize(serializer);
				}				
			}
			
			serializer.endElement();
		}
		serializer.endElement();
	}
}
