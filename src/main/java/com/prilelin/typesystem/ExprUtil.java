package com.prilelin.typesystem;

import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.nie.compiler.qp.sql.SubQuery;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ExprUtil {

	private ExprUtil() {
	}

	public static interface Predicate {
		boolean evaluate(Object obj);
	}

	public static class TypeCheckFailure extends Exception {
		public String code;
		public String[] args;
		public IExprNode failPoint, nimbleExpr;

		public TypeCheckFailure(String code, String[] args, IExprNode failPoint,
				IExprNode nimbleExpr) {
			this.code = code;
			this.args = args;
			this.failPoint = failPoint;
			this.nimbleExpr = nimbleExpr;
		}
	}

	/**
	 * Typecheck an expression tree returning a tree that contains no
	 * alternatives.
	 */
	public static IExprEntity resolve(IExprEntity expr) throws TypeCheckFailure {

		// Collects columns still of unknown type. Any left after resolution make the whole
		// expression a failure.
		Set unTypedColumns = new HashSet(10);

		IExprEntity resolvedExpr = resolve(expr, null, unTypedColumns);
		if (unTypedColumns.size() == 0) {
			return resolvedExpr;
		} else {
			throw typeFailure("nie.query.ParameterTypeUnresolved",
					(IExprNode) expr);
		}
	}

	private static IExprEntity resolve(IExprEntity expr,
			DataType pushedReturnType, Set unTypedColumns)
			throws TypeCheckFailure {

		// Process leaf node
		if (!(expr instanceof IExprNode)) {

			// If a column and we don't have a type, maybe we'll get one later
			if (expr instanceof Column
					&& expr.getDataType().equals(NimbleDomain.DT_UNKNOWN)) {
				// An untyped column is recorded until some caller pushes a type. When a type is
				// pushed, the column is typed in place and dropped from the pending set.
				if (pushedReturnType == null) {
					unTypedColumns.add(expr);
				} else {
					unTypedColumns.remove(expr);
					Column col = (Column) expr;
					col.setDataType(pushedReturnType);
				}
			}
			return expr;
		}

		IExprNode node = (IExprNode) expr;

		// If we're not working on an alternative, first type-check the operands
		if (pushedReturnType == null) {
			// Operands are resolved only on the first pass. When a type is pushed down, the
			// operands were already resolved on that earlier pass.
			int count = node.getArity();
			for (int i = 0; i < count; i++) {
				IExprEntity operand = node.getOperand(i);
				IExprEntity opResult = resolve(operand, null,
						unTypedColumns);
				if (opResult != operand) {
					node.setOperand(i, opResult);
				}
			}
		}

		/**
		 * If we've found a switch, then we're going to need first to weigh the
		 * various alternatives.
		 */
		if (expr instanceof Switch) {
			Switch sw = (Switch)expr;
			// Retrieve the datatypes of the operands
			List optypes = new ArrayList();
			for (int i = 0; i < sw.getArity(); i++) {
				optypes.add(sw.getOperand(i).getDataType());
			}
			
			List alts = sw.getAlternatives();
			int numAlts = alts.size();
			// Each cost is a sum of cast costs. The value -1 marks an alternative as infeasible
			// and is never added to.
			int[] costs = new int[numAlts];
			for (int i = 0; i < numAlts; i++) {
				costs[i] = 0;
			}
			
			// If there's a return type expected, then we score each alt the cast - cost to the return type
			if (pushedReturnType != null) {
				for (int i = 0; i < numAlts; i++) {
					DataType altReturnType = ((IExprEntity)alts.get(i)).getDataType();
					costs[i] = NimbleDomain.getCastCost(
							altReturnType, pushedReturnType);
				}
			}
			
			/**
			 * Add the cast cost of each switch operand to the type expected by
			 * the references in the prototype
			 */

			for (int i = 0; i < numAlts; i++) {
				if (costs[i] == -1) {
					continue;
				}
				
				IExprEntity alt = (IExprEntity)alts.get(i);

				Iterator itr = leafIterator(alt);
				while (itr.hasNext()) {
					IExprEntity leaf = (IExprEntity) itr.next();
					if (leaf instanceof ExprRef) {
						ExprRef ref = (ExprRef) leaf;

						DataType refDT = ref.getDataType();
						// Reference addresses index the switch operands, so every ref in an
						// alternative must be below the switch's arity.
						DataType operandDT = (DataType) optypes.get(ref
								.getRefAddr());

						int operandCost;
						// A sequence operand may never bind to a non-sequence reference, whatever
						// the cast cost says.
						if (NimbleDomain.isSequenceType(operandDT) && !NimbleDomain.isSequenceType(refDT)) {
							operandCost = -1;
						} else {
							operandCost = NimbleDomain.getCastCost(operandDT,
									refDT);
						}

						// One infeasible operand rules out the whole alternative, so the leaf scan
						// stops.
						if (operandCost == -1) {
							costs[i] = -1;
							break;
						} else {
							costs[i] += operandCost;
						}
					}
				}
			}

			// Now we know the cost of each alternative. Let's see if we have
			// any clear winners

			// First let's find out the cheapest but feasible alternatives
			int bestAlt = -1;
			// Both sentinels are -1: bestCost -1 means nothing feasible seen yet. A tie with the
			// current best sets the flag, and a strictly cheaper cost clears it. For costs [1, 1,
			// 0] the tie at index 1 is later cleared, giving bestAlt 2. For [2, -1, 1, 1] the
			// result is bestAlt 2 with multipleBestMatches true.
			int bestCost = -1;
			boolean multipleBestMatches = false;
			for (int i = 0; i < numAlts; i++) {
				int curCost = costs[i];
				if (curCost != -1) {
					if (curCost == bestCost) {
						multipleBestMatches = true;
					} else {
						if (bestCost == -1 || curCost < bestCost) {
							multipleBestMatches = false;
							bestAlt = i;
							bestCost = curCost;
						}
					}
				}
			}

			// If we can't find a best match, let's try to intrepret this
			// as an elevated scalar op
			if (bestAlt == -1) {
				// Promotion can occur when the first alt is an Expr
				IExprEntity alt0 = sw.getAlternative(0);
				if (alt0 instanceof Expr) {
					Function fn = getFunction(sw);
					// Try downcasting sequences
					if (NimbleDomain.isSequenceComparisonFunction(fn)) {
						// Sequence comparisons can only be downcast if no operand is a sequence
						boolean canDowncast = true;
						int arity = sw.getArity();
						for (int i = 0; i < arity; i++) {
							IExprEntity operand = sw.getOperand(i);
							if (NimbleDomain.isSequenceType(operand
									.getDataType())) {
								canDowncast = false;
								break;
							}
						}

						// Downcast and upcast need opposite conditions (no operand a sequence
						// versus some operand a sequence), so a rewritten switch cannot bounce
						// between the two branches, and each recursion is tried at most once.
						if (canDowncast) {
							// Downcast functions and alternatives and try
							// again!
							List newAlts = new ArrayList(numAlts);
							for (int i = 0; i < numAlts; i++) {
								// Every alternative is cast to Expr, not just alternative 0, so
								// all alternatives must be Expr here.
								Expr alt = (Expr) sw.getAlternative(i);
								Function seqFn = NimbleDomain
										.getValueComparisonFunction(alt
												.getFunction());
								// New alternatives are rebuilt from the function's own parameter
								// list (refs 0..n-1), so any ref wiring in the old alternative is
								// not carried over.
								Expr newAlt = new Expr(seqFn, makeRefs(seqFn));
								newAlts.add(newAlt);
							}
							sw.removeAlternatives();
							for (int i = 0; i < numAlts; i++) {
								sw.addAlternative((IExprEntity) newAlts.get(i));
							}

							return resolve(sw, pushedReturnType,
									unTypedColumns);
						}
					}

					// Try upcasting scalars, much more natural!
					else if (NimbleDomain.isValueComparisonFunction(fn)) {
						// Value comparisons can only be upcast if some operand is a sequence
						boolean canPromote = false;
						int arity = sw.getArity();
						for (int i = 0; i < arity; i++) {
							IExprEntity operand = sw.getOperand(i);
							if (NimbleDomain.isSequenceType(operand
									.getDataType())) {
								canPromote = true;
								break;
							}
						}

						if (canPromote) {
							// 		Upcast functions and alternatives and try again!
							List newAlts = new ArrayList(numAlts);
							for (int i = 0; i < numAlts; i++) {
								Expr alt = (Expr) sw.getAlternative(i);
								Function seqFn = NimbleDomain
										.getSequenceComparisonFunction(alt
												.getFunction());
								Expr newAlt = new Expr(seqFn, makeRefs(seqFn));
								newAlts.add(newAlt);
							}
							sw.removeAlternatives();
							for (int i = 0; i < numAlts; i++) {
								sw.addAlternative((IExprEntity) newAlts.get(i));
							}

							return resolve(sw, pushedReturnType,
									unTypedColumns);
						}
					}

				}

				// Ok try no more
				throw typeFailure("nie.query.TypeCheckFailed", sw);
			} else if (multipleBestMatches) {
				// Ambiguity is fatal only when nothing more can be learned: a return type was
				// already pushed and every column has been typed.
				if (pushedReturnType != null && unTypedColumns.size() == 0) {
					// There are multiple matches even though a return type was pushed and no untyped columns remain
					throw typeFailure("nie.query.MultipleBestMatches", sw);
				}

				// There are multiple best matches, so wait till the parameter types
				// get inferenced; meanwhile drop the infeasible alternatives
				for (int i = numAlts - 1; i >= 0; i--) {
					if (costs[i] == -1) {
						sw.removeAlternative(i);
					}
				}
				return sw;
			}

			IExprEntity alt = (IExprEntity) alts.get(bestAlt);

			/*
			 * This is a bit of a tricky case. Suppose we have a switched node
			 * for which the children contain columns and also parameters. If we
			 * now have the alt for the parent, it might make sense to end up
			 * pushing type guidance to the child operand. For example in the
			 * case of
			 * 
			 * col == [ParameterOfTypeX] 
			 * 
			 * That's easy we can push to [ParameterOfTypeX] whether X >= the
			 * type of column 'col'. However this is much harder to do for:
			 * 
			 * col == add(colAtTypeY, [ParameterOfTypeX])
			 * 
			 * Where would push types to the operands of the 'add' function?
			 * Surely we can't do much there!!! Various answers are possible,
			 * but we're going to go with only ever pushing down into the
			 * switched operand trees.
			 */

			// push type info down switch operands to our chosen alternative
			if (!unTypedColumns.isEmpty() && alt instanceof IExprNode) {
				IExprNode prototype = (IExprNode) alt;
				int arity = sw.getArity();
				for (int i = 0; i < arity; i++) {
					IExprEntity currentProtoOperand = prototype.getOperand(i);
					int currentNodeOperandIx;
					// A prototype operand that is a reference points at a switch operand by
					// address. Otherwise the switch operand at the same position is used.
					if (currentProtoOperand instanceof ExprRef) {
						currentNodeOperandIx = ((ExprRef) currentProtoOperand)
								.getRefAddr();
					} else {
						currentNodeOperandIx = i;
					}

					// We have to redetermine the operand, we have documented
					// this is something derived
					IExprEntity operand = sw
							.getOperand(currentNodeOperandIx);

					// Resolving with a pushed type is what types pending columns and removes them
					// from unTypedColumns.
					operand = resolve(operand, currentProtoOperand
							.getDataType(), unTypedColumns);
					if (operand != sw.getOperand(currentNodeOperandIx)) {
						sw.setOperand(currentNodeOperandIx, operand);
					}
				}
			}

			// Replaces references in the chosen alternative with casts of the switch operands. The
			// alternative becomes the result in place of the switch.
			return resolveHelper(alt, sw);
		}

		
		/**
		 * We are now dealing with a plain function expression
		 */
		Expr e = (Expr) node;

		// Check types on the operands to this function 
		int count = e.getArity();
		for (int i = 0; i < count; i++) {
			IExprEntity operand = e.getOperand(i);
			DataType toDT = e.getFunction().getParamType(i);

			// Types are pushed only while untyped columns remain. The atomic type is used when
			// there is one, and the parameter type itself otherwise.
			if (!unTypedColumns.isEmpty()) {
				// If we are pushing down types, we might need to traverse a
				// situation 'add(col, add(col, 4))', and pushing the type of
				// add(, ) is a bad idea. We shouldn't assume type
				// compatability, and so should only push the atomic type!
				DataType pushDT = NimbleDomain.getAtomicType(toDT);

				if (pushDT == null) {
					pushDT = toDT;
				}

				operand = resolve(operand, pushDT, unTypedColumns);
				e.setOperand(i, operand);
			}

			// Cast operand
			if (pushedReturnType == null) {
				if (NimbleDomain.getCastCost(operand.getDataType(), toDT) == -1) {
					//we failed to cast operand type to formal parameter type, which indicates type checking failed
					throw typeFailure("nie.query.TypeCheckFailed", e);
				}
				
				e.setOperand(i, NimbleDomain.castExpr(
								toDT, operand));
			}
		}
		return e;
	}

	/**
	 * Operand types come from the failing node, but the function name comes from its outermost
	 * ancestor found via getLineage. That ancestor must be an Expr or a Switch. The ancestor is
	 * stored as failPoint, and the failing node is stored as nimbleExpr.
	 */
	private static TypeCheckFailure typeFailure(String code, IExprNode failPoint) {
		StringBuffer operandTypes = new StringBuffer();
		for (int i = 0; i < failPoint.getArity(); i++) {
			DataType operandType = failPoint.getOperand(i).getDataType();
			if (operandTypes.length() > 0) {
				operandTypes.append(", ");
			}
			operandTypes.append(operandType.getName());
		}
		IExprNode nimbleExpr = failPoint;
		IExprEntity parent;
		while ((parent = failPoint.getLineage()) != null) {
			failPoint = (IExprNode) parent;
		}

		String fnname = getFunction(failPoint).getName();
		return new TypeCheckFailure(code, new String[] { fnname,
				operandTypes.toString() }, failPoint, nimbleExpr);
	}

	/**
	 * Mutates the alternative in place, replacing each reference by a cast of the switch operand
	 * it addresses to the reference's type.
	 */
	private static IExprEntity resolveHelper(IExprEntity expr, Switch sw) {
		if (expr instanceof ExprRef) {
			ExprRef ref = (ExprRef) expr;
			int index = ref.getRefAddr();
			IExprEntity swop = sw.getOperand(index);
			return NimbleDomain.castExpr(ref.getDataType(), swop);
		} else if (expr instanceof IExprNode) {
			IExprNode exprn = (IExprNode) expr;
			int count = exprn.getArity();
			for (int i = 0; i < count; i++) {
				IExprEntity op = exprn.getOperand(i);
				exprn.setOperand(i, resolveHelper(op, sw));
			}
			return exprn;
		}
		return expr;
	}

	public static Iterator leafIterator(IExprEntity expr) {
		List leaves = new ArrayList();
		leafGenerator(expr, leaves);
		return leaves.iterator();
	}

	// Substitutes the leaf node Table for the sequence in leaves, otherwise adds the leaf node to leaves
	public static void leafGenerator(IExprEntity expr, List leaves) {
		if (expr instanceof IExprNode) {

			Iterator itr = ((IExprNode) expr).getOperands().iterator();
			while (itr.hasNext()) {
				leafGenerator((IExprEntity) itr.next(), leaves);
			}
		}
		else if (expr instanceof Sequence) {
			Sequence seq = (Sequence)expr;
			leaves.add(seq.getTable());
		}
		else {
			leaves.add(expr);
		}
	}

	public static Iterator leafIterator(IExprEntity expr, Predicate predicate) {
		List leaves = new ArrayList();
		leafGenerator(expr, predicate, false, leaves);
		return leaves.iterator();
	}
	
	public static Iterator exprIterator(IExprEntity expr, Predicate predicate) {
		List exprs = new ArrayList();
		exprGenerator(expr, predicate, exprs);
		return exprs.iterator();
	}

	public static Iterator aggrExprIterator(IExprEntity expr) {
		return exprIterator(expr, new AggrExprPredicate());
	} 
	
	/**
	 * Collection stops at the first match on each path, so matches nested inside a match are not
	 * returned.
	 */
	private static void exprGenerator(IExprEntity expr, Predicate predicate, List exprs) {
		if (predicate.evaluate(expr)) {
			exprs.add(expr);
		} else if (expr instanceof IExprNode) {
			Iterator itr = ((IExprNode) expr).getOperands().iterator();
			while (itr.hasNext()) {
				exprGenerator((IExprEntity) itr.next(), predicate, exprs);
			}
		}		
	}

	/**
	 * Once a node matches, the flag stays set for its whole subtree. Only leaves at or below a
	 * matching entity are collected.
	 */
	private static void leafGenerator(IExprEntity expr, Predicate predicate, boolean predicateMatched, List leaves) {
		predicateMatched |= predicate.evaluate(expr);
		
		if (expr instanceof IExprNode) {
			
			Iterator itr = ((IExprNode) expr).getOperands().iterator();
			while (itr.hasNext()) {
				leafGenerator((IExprEntity) itr.next(), predicate, predicateMatched, leaves);
			}
		} else if (predicateMatched) {
			if (expr instanceof Sequence) {
				Sequence seq = (Sequence) expr;				
				leaves.add(seq.getTable());
			}
			else {				
				leaves.add(expr);
			}
		}
	}
	
	private static class AggrExprPredicate implements Predicate {
		public boolean evaluate(Object obj) {
			if (obj instanceof Expr && ((Expr)obj).getFunction().isAggregateFn()) {
				return true;
			}
			else if (obj instanceof Switch) {
				// A Switch is judged by its first alternative only.
				IExprEntity firstAlt = ((Switch)obj).getAlternative(0);
				return this.evaluate(firstAlt);
			}
			return false;
		}
	}

	private static class AggregateFunctionPred implements Predicate {
		public boolean evaluate(Object obj) {
			if (obj instanceof Expr) {
				Expr expr = (Expr) obj;
				return NimbleDomain.isAggregateFunction(expr.getFunction());
			}
			else if (obj instanceof Switch) {
				Switch sw = (Switch) obj;
				IExprEntity e = sw.getAlternative(0);
				if (e instanceof Expr) {
					Expr expr = (Expr) e;					
					return NimbleDomain.isAggregateFunction(expr.getFunction());
				}
			}
			return false;
		}
	}
	
	/**
	 * Returns the first aggregate in pre-order, or null when there is none.
	 */
	public static IExprEntity getAggregateFunction(IExprEntity expr) {
		Iterator iter = exprIterator(expr, new AggregateFunctionPred());
		if (iter.hasNext()) {
			return (IExprEntity) iter.next();
		}
		return null;
	}
	
	/**
	 * Reference i is typed with parameter i. For example, a function taking (A, B) yields [ref(A,
	 * 0), ref(B, 1)].
	 */
	public static List makeRefs(Function func) {
		DataType[] paramTypes = func.getParamTypes();
		List result = new ArrayList(paramTypes.length);
		for (int i = 0; i < paramTypes.length; i++) {
			result.add(new ExprRef(paramTypes[i], i));
		}
		return result;
	}

	/**
	 * The root is looked up first, so a replaced entity's children are never visited. Nodes and
	 * Params are rewritten in place.
	 */
	public static IExprEntity replace(IExprEntity expr, Map replacements) {
		
		if (expr == null) 
			return null;
		
		// Check for the replacement at the root
		Object target = replacements.get(expr);
		if (target != null) { 
			return (IExprEntity) target; 
		}
		
		// Replace any references to cols within Params
		if (expr instanceof Param && ((Param)expr).getName() instanceof IExprEntity) 
		{
			Param param = (Param) expr;
			IExprEntity replace = replace((IExprEntity) param.getName(), replacements);
			if (replace != null) 
			{ 
				param.setName(replace);
			}
		// Nodes
		} else if (expr instanceof IExprNode) {			
			IExprNode enode = (IExprNode)expr;
			int len = enode.getArity();
			for (int i = 0; i < len; i++) {
				enode.setOperand(i, replace(enode.getOperand(i), replacements));
			}
		}
		else if (expr instanceof SubQuery) {
			SubQuery subQuery = (SubQuery)expr;
			subQuery.getQuery().replace(replacements);
		}
		else if (expr instanceof Sequence) {
			Sequence seq = (Sequence)expr;
			
			// Sequence replacements must map to Column values. A new Sequence is built only when
			// the table or the column is mapped, keeping the unmapped part.
			Column newTable = (Column) replacements.get(seq.getTable());
			Column newColumn = (Column) replacements.get(seq.getColumn());
			
			if (newTable != null || newColumn != null) {
				if (newTable == null) {
					newTable = seq.getTable();
				}
				if (newColumn == null) {
					newColumn = seq.getColumn();
				}
				return new Sequence(newTable, newColumn);
			}
		}
		return expr;
	}

	public static void replace(List list, Map replacementMap) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			IExprEntity entity = (IExprEntity) list.get(i);
			entity = replace(entity, replacementMap);
			
			list.set(i, entity);
		}
	}	

	/**
	 * Requires exact type equality, with no casts allowed, so it is only meaningful after resolve
	 * has removed every Switch.
	 */
	public static void typeCheck(IExprEntity entity) {
		
		if (entity == null)
			return ;
		
		if (!(entity instanceof IExprNode)) 
			return ;
		
		if (entity instanceof Switch) {
			throw new IllegalStateException();
		}

		Expr expr = (Expr) entity;
		Function f = expr.getFunction();
		int arity = expr.getArity();				
		for (int i = 0; i < arity; i++) {
			typeCheck(expr.getOperand(i));
		}
		
		DataType[] paramTypes = f.getParamTypes();
		// A function with no declared parameter types skips both the arity check and the type
		// check.
		if (paramTypes == null)
			return ;		

		if (arity != paramTypes.length) {
			throw new IllegalStateException("Actual/Formal number mismatch. Expr = " + expr + " paramTypes = " + paramTypes);
		}
		
		int len = expr.getArity();
		for (int i = 0; i < len; i++) {
			IExprEntity operand = expr.getOperand(i);
			
			if (!operand.getDataType().equals(paramTypes[i])) {
				throw new IllegalStateException("TYPE CHECK FAILED!\n"
						+"Function name: " + expr.getFunction().getName() + "\n"
						+"Function parameter type: " + paramTypes[i] +"\n"
						+"Operand type(s): " + operand.getDataTypes() + "\n");
			}
		}		
	}
		
	public static boolean containsParam(IExprEntity entity) {
		// Starts with an empty stack, so the entity must not be a bare ExprRef, which needs a
		// stack frame to follow.
		return containsParam(entity, new List[0]);
	}

	/**
	 * 
	 * @param entity - The entity to check for param. May be the ExprRef having paramstack 'stack' - no operands
	 * @param stack - The stack of arguments that are to be replaced for an ExprRef at the front of the stack
	 * @return true if 'entity' (or the higher parts of the available stack) references a param
	 */
	public static boolean containsParam(IExprEntity entity, List[] stack) {
		
		if (entity == null)
			return false;
		
		if (entity instanceof Param)
			return true;
		
		if (!(entity instanceof IExprNode))
			return false;
		
		// Unwinding the param stack
		if (entity instanceof Switch) {
			Switch sw= (Switch) entity;
			boolean hasParam = false;						
			// A switch pushes its operands on the front of the stack. Only alternative 0 is
			// examined.
			List[] nstack = new List[stack.length+1];
			nstack[0] = sw.getOperands();
			for (int i = 0; i < stack.length; i++) {
				nstack[i+1] = stack[i];
			}
			hasParam = containsParam(sw.getAlternative(0), nstack);								
			if (hasParam)
				return true;
		}		

		// Unwinding the param stack
		else if (entity instanceof ExprRef) {
			// A reference pops the front frame and continues at the switch operand it addresses,
			// against the outer frames.
			List swoperands = stack[0];
			boolean hasParam = false;						
			List[] nstack = new List[stack.length-1];
			for (int i = 1; i < stack.length; i++) {
				nstack[i-1] = stack[i];
			}
			int ref =((ExprRef)entity).getRefAddr(); 
			hasParam = containsParam((IExprEntity) swoperands.get(ref), nstack);
			if (hasParam)
				return true;
		}
		else if (entity instanceof Expr) 
		{
			Expr expr = (Expr) entity;
			
			boolean hasParam = false;
			int arity = expr.getArity();
			for (int i = 0; i < arity; i++) {
				hasParam = containsParam(expr.getOperand(i), stack);
				if (hasParam)
					return true;
			}
		}		
		return false;
	}

	/**
	 * A Switch reports the function of alternative 0, which must be an Expr. Any other node type
	 * throws.
	 */
	public static Function getFunction(IExprNode expr) {
		if (expr instanceof Expr) 
		{
			return ((Expr)expr).getFunction();
		}
		else if (expr instanceof Switch) {
			IExprEntity alt = ((Switch)expr).getAlternative(0);
			return ((Expr)alt).getFunction();
		}
		throw new IllegalStateException();
	}
	
	public static List breakOnConjunctions(IExprEntity expr) {
		List ret = new ArrayList();
		if (expr == null) {
			return ret; // return empty list if expression is null	
		}
		
		// Conjunctions use the expression's own domain, while disjunctions always use
		// NimbleDomain.DOMAIN. Nested uses of the function are flattened, so AND(a, AND(b, c))
		// gives [a, b, c].
		breakOnLogicalFunction(ret, expr, expr.getDomain().getANDfunction());				
		return ret;
	}

	public static List breakOnDisjunctions(IExprEntity expr) {
		List ret = new ArrayList();
		if (expr == null) {
			return ret; // return empty list if expression is null
		}
		
		breakOnLogicalFunction(ret, expr, NimbleDomain.DOMAIN.getORfunction());				
		return ret;
	}
	
	private static void breakOnLogicalFunction(List list, IExprEntity expr, Function logicalFunction) {
		if (expr instanceof Expr) {
			Expr e = (Expr) expr;
			if (e.getFunction() == logicalFunction) {
				Iterator itr = e.getOperands().iterator();
				while (itr.hasNext()) {
					breakOnLogicalFunction(list, (IExprEntity)itr.next(), logicalFunction);
				}
			}
			else {
				list.add(e);
			}
		}
		else {
			list.add(expr);
		}
	}

	/**
	 * Takes the AND function from the domain of the first element.
	 */
	public static IExprEntity glueWithConjunctions(List exprs) {
		if (exprs.isEmpty()) {
			return null;
		}		
		IExprEntity first = (IExprEntity) exprs.get(0);
		Function ANDfunction = first.getDomain().getANDfunction();

		return glueWithConjunctions(exprs, ANDfunction);
	}

	/**
	 * Builds a left-deep tree: [a, b, c] gives AND(AND(a, b), c). A single element is returned as
	 * is.
	 */
	public static IExprEntity glueWithConjunctions(List exprs, Function ANDfunction) {
		if (exprs.isEmpty()) {
			return null;
		}
		IExprEntity ret = null;
		Iterator itr = exprs.iterator();
		while (itr.hasNext()) {
			if (ret == null) {
				ret = (IExprEntity) itr.next();
			}
			else {				
				Expr newExpr = new Expr(ANDfunction);
				newExpr.addOperand(ret);
				newExpr.addOperand((IExprEntity) itr.next());
				ret = newExpr;					
			}
		}
		return ret;
	}

	public static IExprEntity glueWithDisjunctions(List exprs) {
		if (exprs.isEmpty()) {
			return null;
		}		
		IExprEntity first = (IExprEntity) exprs.get(0);
		Function ORfunction = NimbleDomain.DOMAIN.getORfunction();

		return glueWithDisjunctions(exprs, ORfunction);
	}

	public static IExprEntity glueWithDisjunctions(List exprs, Function ORfunction) {
		if (exprs.isEmpty()) {
			return null;
		}
		IExprEntity ret = null;
		Iterator itr = exprs.iterator();
		while (itr.hasNext()) {
			if (ret == null) {
				ret = (IExprEntity) itr.next();
			}
			else {				
				Expr newExpr = new Expr(ORfunction);
				newExpr.addOperand(ret);
				newExpr.addOperand((IExprEntity) itr.next());
				ret = newExpr;					
			}
		}
		return ret;
	}

	public static IExprEntity removeConjunct(Expr expr, Expr conjunct) {
		if (expr == null) {
			return null;
		}		
		return removeConjunct(expr, conjunct, expr.getDomain().getANDfunction());
	}

	/**
	 * Matches by identity and assumes a binary AND. Removing one side collapses the node to the
	 * other side, so AND(a, b) minus a gives b. The method returns null when nothing remains, and
	 * surviving nodes are mutated in place.
	 */
	private static IExprEntity removeConjunct(Expr expr, Expr conjunct, Function ANDfunction) {
		if (conjunct == expr) {
			return null;
		}
		
		if (expr.getFunction() == ANDfunction) {
			IExprEntity origLeft = expr.getOperand(0);
			IExprEntity origRight = expr.getOperand(1);
			IExprEntity newLeft = origLeft;
			IExprEntity newRight = origRight;
			// Only Expr operands are searched, since a conjunct compared by identity can only
			// match an Expr.
			if ( origLeft instanceof Expr ) {
				newLeft = removeConjunct((Expr) origLeft, conjunct, ANDfunction);			
			}
			if ( origRight instanceof Expr ) {
				newRight = removeConjunct((Expr) origRight, conjunct, ANDfunction);			
			}
			
			if (newLeft == null) {
				return newRight;
			}			
			if (newRight == null) {
				return newLeft;
			}			
						
			expr.setOperand(0, newLeft);
			expr.setOperand(1, newRight);
			return expr;			
		}
		return expr;
	}
	
	public static IExprEntity removeConjunct(Expr expr, List conjuncts) {
		if (expr == null) {
			return null;
		}		
		return removeConjunct(expr, conjuncts, expr.getDomain().getANDfunction());
	}

	/**
	 * This variant matches by equals through contains, and it can also remove non-Expr operands.
	 */
	private static IExprEntity removeConjunct(Expr expr, List conjuncts, Function ANDfunction) {
		if (conjuncts.contains(expr)) {
			return null;
		}
		
		if (expr.getFunction() == ANDfunction) {
			IExprEntity origLeft = expr.getOperand(0);
			IExprEntity origRight = expr.getOperand(1);
			IExprEntity newLeft = origLeft;
			IExprEntity newRight = origRight;
			if ( origLeft instanceof Expr ) {
				newLeft = removeConjunct((Expr) origLeft, conjuncts, ANDfunction);			
			}
			else if (conjuncts.contains(origLeft)) {
				newLeft = null;
			}
			if ( origRight instanceof Expr ) {
				newRight = removeConjunct((Expr) origRight, conjuncts, ANDfunction);			
			}
			else if (conjuncts.contains(origRight)) {
				newRight = null;
			}
			
			if (newLeft == null) {
				return newRight;
			}			
			if (newRight == null) {
				return newLeft;
			}			
						
			expr.setOperand(0, newLeft);
			expr.setOperand(1, newRight);
			return expr;			
		}
		return expr;
	}
	
	/**
	 * The root itself is never replaced. References outside the replacements array are left
	 * untouched and are not counted. The return value is the number of references replaced.
	 */
	public static int replaceExprRefs(IExprNode  inExpr, IExprEntity[] replacements) {
		int count = 0;
		
		List ops = inExpr.getOperands();
		int n = ops.size();
		for (int i = 0; i < n; ++i) {
			IExprEntity operand = (IExprEntity)ops.get(i);
			if (operand instanceof IExprNode) {
				count += replaceExprRefs((IExprNode)operand,replacements);
			} else if (operand instanceof ExprRef) {
				int index = ((ExprRef)operand).getRefAddr();
				if (index >= 0 && index < replacements.length) {
					inExpr.setOperand(i, replacements[index]);
					++count;
				}
			}
		}
		
		return count;
	}
	
	public static boolean containsFunction(IExprEntity e, Set functions, boolean recursive)
	{
		if (!(e instanceof IExprNode)) {
			return false;			
		}
		IExprNode expr = (IExprNode) e;
				
		// getFunction throws for nodes other than Expr and Switch.
		if (functions.contains(getFunction(expr))) {
			return true;
		}		
		
		if (recursive) {			
			for (int i = 0; i < expr.getArity(); i++) {
				if (containsFunction(expr.getOperand(i), functions, true)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Counts every matching node, including ones nested inside other matches.
	 */
	public static int numFunctions(IExprEntity e, Set functions) {
		int num = 0;

		if (!(e instanceof IExprNode)) {
			return num;			
		}

		IExprNode expr = (IExprNode) e;
				
		if (functions.contains(getFunction(expr))) {
			num++; 
		}
		
		for (int i = 0; i < expr.getArity(); i++) {
			num += numFunctions(expr.getOperand(i), functions);
		}

		return num;
	}

	public static void getParamPlaceHolders(FormatNodeList queryFormat, List results) {
		for (int i = 0; i < queryFormat.getNumNodes(); i++) {
			FormatNodeList.IFormatNode formatNode = queryFormat.getNode(i);
			
			if (formatNode instanceof FormatNodeList.FormatNode) {
				FormatNodeList.FormatNode node = (FormatNodeList.FormatNode) formatNode;
				// type 1 marks a node holding an expression entity
				if (node.getType() == FormatNodeList.TYPE_EXPR_ENTITY) {
					IExprEntity entity = node.getExprEntity();
					if (entity instanceof Param.PlaceHolder) {
						results.add(entity);
					}
				}
				// Children are searched whatever the node's type.
				getParamPlaceHolders(node.getChildren(), results);
			}
			else if (formatNode instanceof Param.IPlaceHolderList) {
				Param.IPlaceHolderList placeHolderList = (Param.IPlaceHolderList) formatNode;
				results.addAll(placeHolderList.getParamPlaceHolders());
			}
		}
	}
	
	// Returns the column (or Cast(column)) of the first operand, else that of the second operand, else null
	public static Column getColFromExpr(Expr e) {
			 // Needs at least two operands. Only one level of cast is unwrapped.
			 if ( getColFromOperand( e.getOperand(0) ) != null )
				 return getColFromOperand( e.getOperand(0) );
			 else if ( getColFromOperand( e.getOperand(1) ) != null )
				 return getColFromOperand( e.getOperand(1) );
			 else
				 return null;		 
	}
	
	// Returns the column operand of the Expr if either operand is a column and the other operand is a lit. Cast functions are resolved using getColFromOperand and getLitFromOperand
	public static Column getColFromColLitExpr(Expr e)
	{
		if ( ( getColFromOperand( e.getOperand(0) ) != null ) && ( getLitFromOperand( e.getOperand(1) ) != null ) )
			 return getColFromOperand( e.getOperand(0) );
		else if ( ( getColFromOperand( e.getOperand(1) ) != null ) && ( getLitFromOperand( e.getOperand(0) ) != null ) )
			 return getColFromOperand( e.getOperand(1) );
		else
			 return null;
	}
	
	// Returns the lit operand of the Expr if either operand is a lit and the other operand is a column. Cast functions are resolved using getColFromOperand and getLitFromOperand
	public static Literal getLitFromColLitExpr(Expr e)
	{
		if ( ( getColFromOperand( e.getOperand(0) ) != null ) && ( getLitFromOperand( e.getOperand(1) ) != null ) )
			 return getLitFromOperand( e.getOperand(1) );
		else if ( ( getColFromOperand( e.getOperand(1) ) != null ) && ( getLitFromOperand( e.getOperand(0) ) != null ) )
			 return getLitFromOperand( e.getOperand(0) );
		else
			 return null;
	}	
	
	// Returns the column operand, or the operand of Cast(column)
	public static Column getColFromOperand(IExprEntity operand)
	{
		 if ( operand instanceof Column )
		 	return (Column) operand;
		 else if ( operand instanceof Expr && NimbleDomain.isCastFunction(((Expr)operand).getFunction()) )
		 {
			 IExprEntity operand0 = ((Expr)operand).getOperand(0);
			 if ( operand0 instanceof Column )
				 return (Column) operand0;
		 }
		 return null;
	}

	// Returns the lit operand, or the operand of Cast(lit)
	public static Literal getLitFromOperand(IExprEntity operand)
	{
		 if ( operand instanceof Literal )
		 	return (Literal) operand;
		 else if ( operand instanceof Expr && NimbleDomain.isCastFunction(((Expr)operand).getFunction()) )
		 {
			 IExprEntity operand0 = ((Expr)operand).getOperand(0);
			 if ( operand0 instanceof Literal )
				 return (Literal) operand0;
		 }
		 return null;
	}
	
	// Returns true if operand is a column or the operand of Cast(column)
	private static boolean isInstanceOfColumn(IExprEntity op)
	{
		if( op instanceof Column )
			 return true;
		 else if ( op instanceof Expr && NimbleDomain.isCastFunction(((Expr)op).getFunction()) )
		 {
			 IExprEntity operand0 = ((Expr)op).getOperand(0);
			 if ( operand0 instanceof Column )
				 return true;
		 }
		 return false;		
	}
	
	// Returns true if operand is a lit or the operand of Cast(lit)
	private static boolean isInstanceOfLiteral(IExprEntity op)
	{
		if ( op instanceof Literal )
			return true;
		else if ( op instanceof Expr && NimbleDomain.isCastFunction(((Expr)op).getFunction()) )
		 {
			 IExprEntity operand0 = ((Expr)op).getOperand(0);
			 if ( operand0 instanceof Literal )
				 return true;
		 }
		return false;

	}
	
	// Returns true if the Expr is an equality expr where one operand is either a column or the operand of Cast(column) and the other operand is either a lit or the operand of Cast(lit)
	// Exprs with more than two operands always return false
	public static boolean isColEqLitExpr(Expr op)
	{
		// The operand-count check comes before any access to operand 1.
		if (!NimbleDomain.isEqualityFunction(op.getFunction()))
			return false;
		else if(op.getOperands().size()!=2)
			return false;
		else if ( (isInstanceOfColumn(op.getOperand(0)) && isInstanceOfLiteral(op.getOperand(1)))
				|| (isInstanceOfColumn(op.getOperand(1)) &&	isInstanceOfLiteral(op.getOperand(0))) )
			return true;
		else
			return false;
	}

}
