/*
 * Removes joins from an extract-program operator tree. Each rule checks an LJoin against
 * conditions on column users, cardinality, aggregation or not-null selects. When they hold, it
 * detaches one operand and replaces the join with the other. The static initializer registers the
 * rules into four Optimizer instances. invoke runs MiscRules.OPTIMIZER on the program, then
 * OPTIONAL_OPTIMIZER on the root; that optimizer's one rule walks joins through a JoinTreeUtil
 * and, where both cardinalities are known, hands each LJoin to INNERJOIN_OPTIMIZER or
 * OUTERJOIN_OPTIMIZER. Each walk resets the JoinTreeUtil's lists afterwards, and passes repeat
 * until one changes nothing.
 */
package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IColumnAuthor;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.IJoinTreeUtil;
import com.prilelin.nie.compiler.qp.JoinTreeUtil;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.Project;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.security.ISecurityToken;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IExprNode;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JoinRules
{

	/**
	 * Each optimizer gets its rules only from the static block below; in this file
	 * INNERJOIN_OPTIMIZER and OUTERJOIN_OPTIMIZER are run by the implicit pass of
	 * RemoveUnusedTablesFromJoin, and OPTIONAL_OPTIMIZER by invoke.
	 */
	public static final Optimizer OPTIMIZER = new Optimizer();
	public static final Optimizer INNERJOIN_OPTIMIZER = new Optimizer();
	public static final Optimizer OUTERJOIN_OPTIMIZER = new Optimizer();
	public static final Optimizer OPTIONAL_OPTIMIZER = new Optimizer();

	/**
	 * Stateless rule singletons; each is shared by whichever optimizer registers it, so any
	 * per-call data must stay in locals.
	 */
	public static final Optimizer.IRule REMOVE_UNUSED_DISTINCT_LJOIN = new RemoveUnusedDistinctLJoin();
	public static final Optimizer.IRule REMOVE_UNUSED_TABLES_LJOIN = new RemoveUnusedTablesFromJoin();
	public static final Optimizer.IRule INNER_JOIN_R2L_ONE_ONE = new InnerJoin_R2LOne2One();
	public static final Optimizer.IRule INNER_JOIN_NESTALL_R2L_ONE_ONEORMORE = new InnerJoin_NestAll_R2LOne2OneOrMore();
	public static final Optimizer.IRule OUTER_JOIN_L2R_ONE_ZEROORONE = new OuterJoin_L2ROne2ZeroOrOne();
	public static final Optimizer.IRule OUTER_JOIN_NESTALL_NOCARDINALITY = new OuterJoin_NestAll_NoCardinality();
	public static final Optimizer.IRule OUTER_JOIN_L2R_ONE_ONEORMORE_R2L_ONE_ONE = new OuterJoin_L2ROne2OneOrMore_R2LOne2One();
	public static final Optimizer.IRule OUTER_JOIN_NESTALL_R2L_ONE_ONEORMORE_L2R_ONE_ONEORMORE = new OuterJoin_NestAll_R2LOne2OneOrMore_L2ROne2OneOrMore();
	public static final Optimizer.IRule OUTER_JOIN_NOTNULL_R2L_ONE_ONEORMORE = new OuterJoin_NotNull_R2LOne2OneOrMore();
	public static final Optimizer.IRule OUTER_JOIN_NESTALL_NOTNULL_R2L_ONE_ONEORMORE = new OuterJoin_NestAll_NotNull_R2LOne2OneOrMore();
	
	static
	{
		OPTIMIZER.addRule(REMOVE_UNUSED_DISTINCT_LJOIN);	

		OPTIONAL_OPTIMIZER.addRule(REMOVE_UNUSED_TABLES_LJOIN);
		
		INNERJOIN_OPTIMIZER.addRule(INNER_JOIN_R2L_ONE_ONE);
		INNERJOIN_OPTIMIZER.addRule(INNER_JOIN_NESTALL_R2L_ONE_ONEORMORE);

		
		// These six outer-join rules are added in this order; the inner-join optimizer above gets
		// its two rules the same way.
		OUTERJOIN_OPTIMIZER.addRule(OUTER_JOIN_L2R_ONE_ZEROORONE);
		OUTERJOIN_OPTIMIZER.addRule(OUTER_JOIN_NESTALL_NOCARDINALITY);
		OUTERJOIN_OPTIMIZER.addRule(OUTER_JOIN_L2R_ONE_ONEORMORE_R2L_ONE_ONE);
		OUTERJOIN_OPTIMIZER.addRule(OUTER_JOIN_NESTALL_R2L_ONE_ONEORMORE_L2R_ONE_ONEORMORE);
		OUTERJOIN_OPTIMIZER.addRule(OUTER_JOIN_NOTNULL_R2L_ONE_ONEORMORE);
		OUTERJOIN_OPTIMIZER.addRule(OUTER_JOIN_NESTALL_NOTNULL_R2L_ONE_ONEORMORE);

	}
	
	/** Rules for optimizing distinct lquery in join tree */
	private static final class RemoveUnusedDistinctLJoin implements Optimizer.IRule
	{

		public String getRuleID()
		{
			return "REMOVE_UNUSED_DISTINCT_LJOIN";
		}

		public boolean isLocalized()
		{	
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token)
		{
			String automaticRemoval = op.getContainingExtractProgram().getQueryProgram().getPragma("pushDistinctJoin","true");
			if(automaticRemoval.equalsIgnoreCase("false"))
					 return false;
			// 13: join operator
			if (op.type != IExtractOperator.LJOIN) 
				return false;
			if(((LJoin)op).isOuterJoin())
				return false;
			return processJoin(op, token);
		}

		/**
		 * Removes one side of an inner join when that side's columns have no users and all
		 * aggregates above the join ignore duplicates; returns true only if this join itself was
		 * replaced.
		 */
		public boolean processJoin(IExtractOperator op, ISecurityToken token)
		{
			// Process the joins below first...
			if (op.getOperand(0).type == IExtractOperator.LJOIN && !((LJoin)op.getOperand(0)).isOuterJoin())
			{
				processJoin(op.getOperand(0), token);
			}
			if (op.getOperand(1).type == IExtractOperator.LJOIN && !((LJoin)op.getOperand(1)).isOuterJoin())
			{
				processJoin(op.getOperand(1), token);
			}

			IExtractOperator lhs = op.getOperand(0);
			// Project operators with an empty target schema are looked through on each side, so
			// the schema test below sees the operator underneath.
			while (lhs != null && (lhs instanceof Project) && lhs.getTargetSchema().empty())
			{
				lhs = lhs.getOperand();
			}

			IExtractOperator rhs = op.getOperand(1);			
			while (rhs != null && (rhs instanceof Project) && rhs.getTargetSchema().empty())
			{
				rhs = rhs.getOperand();
			}
			
			// The kept side is chosen here: the left schema is kept if no right column has users
			// or secondary users; otherwise the right schema is kept if no left column is used; if
			// both sides have used columns, schema ends up null and the rule fails. If neither
			// side is used, the left is kept.
			Schema schema = lhs.getRootSchema();
			Iterator iter = rhs.getRootSchema().getAllColumns(true).iterator();
			while (iter.hasNext())
			{
				Column col = (Column)iter.next();
				if (!col.getUsers().isEmpty()
					|| !col.getSecUsers().isEmpty())
				{
					schema = null;
					break;
				}
			}
			if( schema == null)
			{
				schema = rhs.getRootSchema();				
				iter = lhs.getRootSchema().getAllColumns(true).iterator();
				while (iter.hasNext())
				{
					Column col = (Column)iter.next();
					if (!col.getUsers().isEmpty()
						|| !col.getSecUsers().isEmpty())
					{
						schema = null;
						break;
					}
				}
			}
			
			if(schema == null)
				return false;
			// Gathers every LNEST, AUGMENT and SELECT operator on the chain of outputs above this
			// join, starting at the join itself.
			List lNestAugOperators =  new ArrayList();
			getUserOperators(op,lNestAugOperators);

			if (isDistinctJoinRuleSatisfied(lNestAugOperators))
			{
				// When the right side is the one to keep, swapping first lets replaceWithLHS keep
				// it, so one replace call covers both cases.
				if (schema.equals(rhs.getRootSchema()))
				{
					op.swapOperands();
				}
				((LJoin)op).replaceWithLHS();					
			
				return true;	
			}
			else
			{
				return false;
			}

		}
		/**
		 * Recursively reports whether this operator or any operator below it is an IExtractSource
		 * marked as a candidate for pruning.
		 */
		private boolean isExtractSourceCandidate(IExtractOperator op)
		{
			if(op instanceof IExtractSource)
				if(((IExtractSource)op).isCandidateForPruning())
					return true;
			
			for(int i = 0;i < op.getNumOperands();i++)
			{
				IExtractOperator oper = op.getOperand(i);
				if (isExtractSourceCandidate(oper))
					return true;
			}
			return false;
		}
		
		/**
		 * Requires at least one LNEST above the join and that every aggregate met above it is
		 * duplicate-insensitive; the first failing operator ends the scan.
		 */
		private boolean isDistinctJoinRuleSatisfied(List lNestAugOperators)
		{
			boolean hasNest = false;
			boolean distinctAgg = true;
			Iterator opIter = lNestAugOperators.iterator();
			while (opIter.hasNext())
			{
				IExtractOperator userOp = (IExtractOperator)(opIter.next());
				// 15: nest, 4: augment, 7: select
				if (userOp.type == IExtractOperator.LNEST)
				{
					hasNest = true;
				}
				else
				if(userOp.type == IExtractOperator.AUGMENT)
				{
					Augment aug = (Augment)userOp;
					// Augments whose entity is not an Expr are ignored; any Expr augment must pass
					// isExprFuncDistinct, which returns false for non-aggregate functions, so a
					// plain computed Expr column also blocks the rule.
					if (!(aug.getExprEntity() instanceof Expr))
					{
						continue;
					}
					Expr expr = (Expr)aug.getExprEntity();
					if (!isExprFuncDistinct(expr))
					{
						distinctAgg = false;
						break;
					}
				}
				else if(userOp.type == IExtractOperator.SELECT)
				{
					Select select = (Select)userOp;
					IExprEntity expr = select.getExpr();
					// Selects with no aggregate function anywhere in their predicate cannot be
					// affected by duplicate rows and are skipped.
					if (!ExprUtil.containsFunction(expr, NimbleDomain.aggregrateFunctions, true))
						continue;
					if (!isDistinctExpr(expr))
					{
						distinctAgg = false;
						break;
					}	
				}
				else
					continue;
			}
			
			if (!hasNest || !distinctAgg)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		
		
		/**
		 * Follows getOutput links upward from op until null, adding matching operators in
		 * bottom-to-top order.
		 */
		private void getUserOperators(IExtractOperator op,List lNestAugOperators)
		{
			if(op == null)
				return;
			if(op.type == IExtractOperator.LNEST || op.type == IExtractOperator.AUGMENT || op.type == IExtractOperator.SELECT)
			{				
				lNestAugOperators.add(op);			
			}
			getUserOperators(op.getOutput(),lNestAugOperators);
		}
		
		/**
		 * A non-node entity gives false and a leaf with no operands gives true. An aggregate Expr
		 * returns its distinct check directly. A non-aggregate Expr or other node defers to its
		 * first operand, so for example a comparison whose first operand is MAX(x) is distinct.
		 */
		private boolean isDistinctExpr(IExprEntity e)
		{
			if (!(e instanceof IExprNode))
			{
				return false;
			}

			IExprNode expr = (IExprNode)e;
			if (expr instanceof Expr)
			{
				Expr exp = (Expr)expr;
				if (!isExprFuncAgg(exp))
				{
			  
				}
				else if (!isExprFuncDistinct(exp))
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			// only the first operand decides
			if (expr.getArity() > 0)
			{
				return isDistinctExpr(expr.getOperand(0));
			}
			return true;
		}

		private boolean isExprFuncAgg(Expr expr)
		{
			Function exprFunc = expr.getFunction();

			if(NimbleDomain.isAggregateFunction(exprFunc))
				return true;
			else
				return false;
		}
		
		/**
		 * MIN and MAX give true without further checks. Any other aggregate is true only if its
		 * first operand is a Sequence over a grouping column of a nest, and a non-aggregate
		 * function is always false.
		 */
		private boolean isExprFuncDistinct(Expr expr)
		{
			if (isExprFuncAgg(expr))
			{
				Function exprFunc = expr.getFunction();
				if( NimbleDomain.isMinFunction(exprFunc) || NimbleDomain.isMaxFunction(exprFunc))
					return true;
				IExprEntity operand = expr.getOperand(0);
				if (operand instanceof Sequence)
				{
					Sequence seq = (Sequence)operand;
					if (isSequenceDistinct(seq))
					{
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Looks for the LNest that authors the sequence's table, either directly or by walking
		 * single-operand links down from an authoring Project; the sequence column must be one of
		 * that nest's grouping columns. Any other author, or a Project chain with no LNest, gives
		 * false.
		 */
		private boolean isSequenceDistinct(Sequence operand)
		{
			Sequence seq = operand;
			Column seqCol = seq.getColumn();
			Column tableCol = seq.getTable();
			if (tableCol.getAuthor() instanceof LNest)
			{
				LNest nest = (LNest)tableCol.getAuthor();
				if (nest.getGroupingColumns().contains(seqCol))
				{
					return true;
				}
			}
			else
			{
				IColumnAuthor colAuthor = tableCol.getAuthor();
				if (colAuthor instanceof Project)
				{
					IExtractOperator op = ((Project)colAuthor).getOperand();
					while (op != null && !(op instanceof LNest))
					{
						op = op.getOperand();
					}
					if (op == null)
					{
						return false;
					}				 
					LNest nest = (LNest)op;
					if (nest.getGroupingColumns().contains(seqCol))
					{
						return true;
					}
				}
			}
			return false;
		}
	}

	private static final class RemoveUnusedTablesFromJoin implements Optimizer.IRule
	{

		public String getRuleID()
		{
			return "OPTIONAL_JOIN_PRUNING";
		}

		public boolean isLocalized()
		{	
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException
		{
			String disableOptJoinOpt = op.getContainingExtractProgram().getQueryProgram().getPragma("disableOptionalJoinOpt","false");
			if(disableOptJoinOpt.equalsIgnoreCase("true"))
				 return false;				
			ExtractProgram ep = op.getContainingExtractProgram();
			
			boolean optimized = false;
			IJoinTreeUtil jtu = new JoinTreeUtil(ep.getRootOperator());
			
			// Nothing is done unless the tree has optional joins or join cardinality information;
			// with nesting joins each subquery is handled separately, otherwise the whole tree is
			// treated as one join region.
			if(jtu.hasOptionalJoins() || jtu.isCardinalityAvailable())
			{					
				if(jtu.hasNestingJoins())
				{
					optimized = applySubQueryJoinOpt(jtu,ep, token);
				}
				else
				{
					optimized = applyJoinOpt(jtu,ep, ep.getRootOperator(), ep.getRootOperator(), token, false);
				}
			}
			else
				return false;			
			return optimized;
			
		}
		
	
		/**
		 * Walks the nesting joins in JoinTreeUtil order and optimizes only operands that contain
		 * no further nesting join, so each join region is handled once at its innermost level. The
		 * index is reset at the end so the next walk starts from the first nesting join.
		 */
		private boolean applySubQueryJoinOpt(IJoinTreeUtil jtu, ExtractProgram ep, ISecurityToken token) throws LocalizedException 
		{
	
			boolean optimized = false;
			boolean inSubQuery = true;			
			IJoinOperator joinOp = jtu.getFirstNestingJoin();			
			
			while(joinOp != null)
			{
				IExtractOperator operand0 = joinOp.getOperand(0);
				IExtractOperator operand1 = joinOp.getOperand(1);			
			
				if( ! jtu.hasNestingJoins(operand0))
					optimized |= applyJoinOpt(jtu,ep,joinOp,operand0, token, inSubQuery);
				if( ! jtu.hasNestingJoins(operand1))
					optimized |= applyJoinOpt(jtu,ep,joinOp,operand1, token, inSubQuery);
				
				joinOp = jtu.getNextNestingJoin();
				
			}			
			
			jtu.resetNestingJoinIndex();
			return optimized;
			}

		/**
		 * Runs the cardinality-based pass first when cardinality is available, then the
		 * optional-join pass; the operand index is computed here because the explicit pass
		 * re-reads the operand through origRoot on each pass rather than holding the reference.
		 */
		private boolean applyJoinOpt(IJoinTreeUtil jtu, ExtractProgram ep, 
							IExtractOperator origRoot, IExtractOperator rootOp, ISecurityToken token, boolean inSubQuery) throws LocalizedException
		{
			
			boolean optimized = false;

			if(jtu.isCardinalityAvailable())
					optimized |= applyImplicitJoinOpt(jtu, ep, rootOp, token, inSubQuery);
		
			if(jtu.hasOptionalJoins())
			{			
				optimized |= applyExplicitJoinOpt(jtu, origRoot, origRoot.getOperandIndex(rootOp) ,ep, inSubQuery);				
			}

			return optimized;
		}
	
		private boolean applyImplicitJoinOpt(IJoinTreeUtil jtu, ExtractProgram ep, IExtractOperator op, ISecurityToken token, boolean inSubQuery) throws LocalizedException
		{
			boolean applied = false;
			boolean optimized = false;
			do
			{
				// Outside a subquery the walk always restarts from the program root. The loop ends
				// at the first pass that removes nothing, because each removal changes the join
				// list built by the next makeJoinList.
				applied = applyImplicitTrimming(jtu, inSubQuery ? op:ep.getRootOperator(), token);
				optimized |= applied;
			}while(applied);
			return optimized;
		}

		private boolean applyImplicitTrimming(IJoinTreeUtil jtu, IExtractOperator op, ISecurityToken token) throws LocalizedException
		{
			boolean optimized = false;
			// The join list is rebuilt from op for this pass and reset afterwards so the shared
			// JoinTreeUtil does not carry it into the next call.
			jtu.makeJoinList(op);
			LJoin joinOp = (LJoin)jtu.getFirstJoin();
			
			while(joinOp != null)
			{				
				optimized |= applyImplicitJoinOpt(joinOp, token);
				joinOp = (LJoin)jtu.getNextJoin();	
			}			
		
			jtu.resetJoinList();
			return optimized;
		}
		
		private boolean applyImplicitJoinOpt(LJoin op, ISecurityToken token) throws LocalizedException
		{
			if(op == null)
				return false;
			boolean applied = false;
			// Joins with an unknown cardinality in either direction are left untouched; otherwise
			// the outer or inner rule set is chosen by join kind.
			if (op.getR2LCardinality().getJoinCardinality() != IJoinOperator.IJoinOptOptions.IJoinCardinality.UNKNOWN_CARDINALITY
					&& op.getL2RCardinality().getJoinCardinality() != IJoinOperator.IJoinOptOptions.IJoinCardinality.UNKNOWN_CARDINALITY)
			{
			
				if(op.isOuterJoin())		
					applied = OUTERJOIN_OPTIMIZER.optimize(op, token);
				else
					applied = INNERJOIN_OPTIMIZER.optimize(op, token);
			}
			return applied;
		}
		
		
		/**
		 * Returns which optional side was dropped, or NONE_OPTIONAL if none. A one-sided type
		 * tests operand 0 for LEFT_OPTIONAL and operand 1 otherwise. BOTH_OPTIONAL tries the left
		 * operand first and the right only if the left stays, so at most one side is dropped per
		 * call.
		 */
		private int applyExplicitJoinOpt(IExtractOperator origRoot, int optionalType, LJoin op)
		{
			if(optionalType == IJoinOperator.IJoinOptOptions.NONE_OPTIONAL) 
				return optionalType;

			if(optionalType != IJoinOperator.IJoinOptOptions.BOTH_OPTIONAL)
			{
				int index = optionalType == IJoinOperator.IJoinOptOptions.LEFT_OPTIONAL ? 0 : 1;
				if ( applyTrimLMatch(origRoot, optionalType, op.getOperand(index), op))
					return optionalType;
			}
			else
			{				
				if ( applyTrimLMatch(origRoot, IJoinOperator.IJoinOptOptions.LEFT_OPTIONAL, op.getOperand(0), op))
					return IJoinOperator.IJoinOptOptions.LEFT_OPTIONAL;			
				if ( applyTrimLMatch(origRoot, IJoinOperator.IJoinOptOptions.RIGHT_OPTIONAL, op.getOperand(1), op))
					return IJoinOperator.IJoinOptOptions.RIGHT_OPTIONAL;	
			}
		
			return IJoinOperator.IJoinOptOptions.NONE_OPTIONAL;
		}
	
		private boolean applyExplicitJoinOpt(IJoinTreeUtil jtu, IExtractOperator origRoot, int index, ExtractProgram ep, boolean inSubQuery) throws LocalizedException
		{
			boolean applied = false;		
			boolean optimized = false;
			do
			{
				 // In a subquery the operand is fetched from origRoot by index on every pass
				 // instead of reusing one reference.
				 applied = applyExplicitTrimming(jtu, origRoot,inSubQuery ? origRoot.getOperand(index):ep.getRootOperator());	
				 optimized |= applied;
			}while(applied);

			return optimized;
		}
	
		/**
		 * Merges a newly inherited optional side into a join: NONE becomes optType, LEFT plus
		 * RIGHT in either order becomes BOTH_OPTIONAL, and any other combination (same side again,
		 * or already BOTH) is left unchanged.
		 */
		private void addOptionalType(LJoin join, int optType)
		{
			if (join.getOptionalType() == IJoinOperator.IJoinOptOptions.NONE_OPTIONAL)
				join.setOptionalType(optType);
			else if ((optType == IJoinOperator.IJoinOptOptions.LEFT_OPTIONAL && join.getOptionalType() == IJoinOperator.IJoinOptOptions.RIGHT_OPTIONAL) || (optType == IJoinOperator.IJoinOptOptions.RIGHT_OPTIONAL && join.getOptionalType() == IJoinOperator.IJoinOptOptions.LEFT_OPTIONAL))
				join.setOptionalType(IJoinOperator.IJoinOptOptions.BOTH_OPTIONAL);
			
			return;
		}
	
		/**
		 * prevJoin tracks the last join in list order that dropped nothing; it starts as the first
		 * join.
		 */
		private boolean applyExplicitTrimming(IJoinTreeUtil jtu, IExtractOperator origRoot, IExtractOperator op)
		{			

			jtu.makeJoinList(op);
			LJoin joinOp = (LJoin)jtu.getFirstJoin();		
			LJoin prevJoin = joinOp;			
		
			boolean optimized = false;
			while(joinOp != null)
			{						
				int prevOptionalType = joinOp.getOptionalType();
				int droppedOptType = applyExplicitJoinOpt(origRoot, prevOptionalType, joinOp);

				if(droppedOptType != IJoinOperator.IJoinOptOptions.NONE_OPTIONAL)
				{
					optimized |= true;
				}
				else
				{
					prevJoin = joinOp;
				}
				
				joinOp = (LJoin)jtu.getNextJoin();
				// When a BOTH_OPTIONAL join lost one side, the optional marking is passed on to a
				// neighbour. A dropped RIGHT side is added to the previous retained join, and a
				// dropped LEFT side to the next join in the list, if there is one.
				if(optimized && prevOptionalType == IJoinOperator.IJoinOptOptions.BOTH_OPTIONAL)
				{
				
					if(droppedOptType == IJoinOperator.IJoinOptOptions.RIGHT_OPTIONAL)
						addOptionalType(prevJoin, droppedOptType);
					else
					if(joinOp != null)
						addOptionalType(joinOp, droppedOptType);				
				}
				

			}					
			jtu.resetJoinList();					
		
			return optimized;
		}

	
	
		/**
		 * Unused group-by columns are removed before the usage test, so columns referenced only by
		 * grouping do not keep the operand alive. If it is still in use, nothing else changes.
		 */
		private boolean applyTrimLMatch(IExtractOperator origRoot, int optType, 	IExtractOperator op, LJoin joinOp)
		{
		
			boolean isDropped = false;
			OptionalJoinOpt.removeUnusedGroupByColumns(origRoot, op, joinOp);
			if (OptionalJoinOpt.isUnusedExtractSource(origRoot, op, joinOp, false))
			{			
				OptionalJoinOpt.detachUpstreamUsersOfParam(op);	
				OptionalJoinOpt.updateProjectSchema(op);
				// The tested operand is the one removed: a left-optional drop keeps the right side
				// via replaceWithRHS, any other type keeps the left.
				if(optType == IJoinOperator.IJoinOptOptions.LEFT_OPTIONAL)
					joinOp.replaceWithRHS();
				else
					joinOp.replaceWithLHS();					
				isDropped= true;
			}
			return isDropped;	
	
		}
	}
	

	private static final class InnerJoin_R2LOne2One implements Optimizer.IRule
	{

		public String getRuleID()
		{
			return "INNER_JOIN_R2L_ONE_ONE";
		}

		public boolean isLocalized()
		{	
			return true;
		}

		/**
		 * For an inner join, the right-to-left cardinality is checked first. When it is ONE_ONE,
		 * operand 0 is tested and the join is replaced by its right side; otherwise L2R ONE_ONE
		 * tests operand 1 and keeps the left side.
		 */
		public boolean apply(IExtractOperator op, ISecurityToken token)
		{
			if (op.type != IExtractOperator.LJOIN) 
				return false;
			if(((LJoin)op).isOuterJoin())
				return false;
			LJoin ljoin = (LJoin)op;
			IJoinOperator.IJoinOptOptions.IJoinCardinality r2lcardinality = ljoin.getR2LCardinality();
			IJoinOperator.IJoinOptOptions.IJoinCardinality l2rcardinality = ljoin.getL2RCardinality();
			if ( r2lcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONE ||
				l2rcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONE)
			{
				int index = (r2lcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONE) ? 0 : 1;
				if (OptionalJoinOpt.isUnusedExtractSource(ljoin.getContainingExtractProgram().getRootOperator(),ljoin.getOperand(index),ljoin, true))
				{
					OptionalJoinOpt.detachUpstreamUsersOfParam(ljoin.getOperand(index));
					OptionalJoinOpt.updateProjectSchema(ljoin.getOperand(index));
					if (index == 0)
						ljoin.replaceWithRHS();
					else
						ljoin.replaceWithLHS();
					ljoin = null;
					return true;
				}
				else
				{
					return false;
				}
			}
		
			return false;
		}

	}

	private static final class InnerJoin_NestAll_R2LOne2OneOrMore implements Optimizer.IRule
	{

		public String getRuleID()
		{
			return "INNER_JOIN_NESTALL_R2L_ONE_ONEORMORE";
		}

		public boolean isLocalized()
		{	
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token)
		{   
			if (op.type != IExtractOperator.LJOIN) 
				return false;
			if(((LJoin)op).isOuterJoin())
				return false;
			LJoin ljoin = (LJoin)op;
			IJoinOperator.IJoinOptOptions.IJoinCardinality r2lcardinality = ljoin.getR2LCardinality();
			IJoinOperator.IJoinOptOptions.IJoinCardinality l2rcardinality = ljoin.getL2RCardinality();
			// Needs ONE_ONEORMORE in one direction plus hasDistinctOrNestAll on the opposite
			// operand. R2L with operand 1 is tried first and tests operand 0; otherwise L2R with
			// operand 0 tests operand 1. The condition is re-evaluated to pick the index.
			if ((r2lcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONEORMORE &&
					OptionalJoinOpt.hasDistinctOrNestAll(ljoin, ljoin.getOperand(1))) ||
				(l2rcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONEORMORE &&
					OptionalJoinOpt.hasDistinctOrNestAll(ljoin, ljoin.getOperand(0))))
			{
				int index = (r2lcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONEORMORE &&
					OptionalJoinOpt.hasDistinctOrNestAll(ljoin, ljoin.getOperand(1))) ? 0 : 1;
				if (OptionalJoinOpt.isUnusedExtractSource(ljoin.getContainingExtractProgram().getRootOperator(),ljoin.getOperand(index), ljoin,true))
				{
					OptionalJoinOpt.detachUpstreamUsersOfParam(ljoin.getOperand(index));
					OptionalJoinOpt.updateProjectSchema(ljoin.getOperand(index));
					if (index == 0)
						ljoin.replaceWithRHS();
					else
						ljoin.replaceWithLHS();
					ljoin = null;
					return true;
				}
			}
			return false;
		}

	}

	private static final class OuterJoin_L2ROne2ZeroOrOne implements Optimizer.IRule
	{

		public String getRuleID()
		{
			return "OUTER_JOIN_L2R_ONE_ZEROORONE";
		}

		public boolean isLocalized()
		{	
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token)
		{
			if (op.type != IExtractOperator.LJOIN) 
				return false;
			if(!((LJoin)op).isOuterJoin())
				return false;
			LJoin ljoin = (LJoin)op;

			IJoinOperator.IJoinOptOptions.IJoinCardinality l2rcardinality = ljoin.getL2RCardinality();
			// For an outer join, a left-to-right cardinality of ONE_ONE or ONE_ZEROORONE plus an
			// unused right operand lets the right operand be dropped and the left kept.
			if ((l2rcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONE ||
				l2rcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ZEROORONE) &&
				OptionalJoinOpt.isUnusedExtractSource(ljoin.getContainingExtractProgram().getRootOperator(),ljoin.getOperand(1),ljoin,true))
			{
				OptionalJoinOpt.detachUpstreamUsersOfParam(ljoin.getOperand(1));
				OptionalJoinOpt.updateProjectSchema(ljoin.getOperand(1));
				ljoin.replaceWithLHS();
				ljoin = null;
				return true;

			}
			return false;
		}

	}

	private static final class OuterJoin_NestAll_NoCardinality implements Optimizer.IRule
	{

		public String getRuleID()
		{
			return "OUTER_JOIN_NESTALL_NO_CARDINALITY";
		}

		public boolean isLocalized()
		{	
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token)
		{
			if (op.type != IExtractOperator.LJOIN) 
				return false;
			if(!((LJoin)op).isOuterJoin())
				return false;
			LJoin ljoin = (LJoin)op;
			// Needs no cardinality check: hasDistinctOrNestAll on the left operand and an unused
			// right operand are enough to keep only the left side.
			if (OptionalJoinOpt.hasDistinctOrNestAll(ljoin, ljoin.getOperand(0)) &&
				OptionalJoinOpt.isUnusedExtractSource(ljoin.getContainingExtractProgram().getRootOperator(),ljoin.getOperand(1),ljoin, true))
			{
				OptionalJoinOpt.detachUpstreamUsersOfParam(ljoin.getOperand(1));
				OptionalJoinOpt.updateProjectSchema(ljoin.getOperand(1));
				ljoin.replaceWithLHS();
				ljoin = null;
				return true;
			}
			
			return false;
		}

	}

	private static final class OuterJoin_L2ROne2OneOrMore_R2LOne2One implements Optimizer.IRule
	{

		public String getRuleID()
		{
			return "OUTER_JOIN_L2R_ONE_ONEORMORE_R2L_ONE_ONE";
		}

		public boolean isLocalized()
		{	
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token)
		{
			if (op.type != IExtractOperator.LJOIN) 
				return false;
			if(!((LJoin)op).isOuterJoin())
				return false;
			LJoin ljoin = (LJoin)op;
			IJoinOperator.IJoinOptOptions.IJoinCardinality r2lcardinality = ljoin.getR2LCardinality();
			IJoinOperator.IJoinOptOptions.IJoinCardinality l2rcardinality = ljoin.getL2RCardinality();
			// Drops the left operand instead of the right: requires R2L ONE_ONE, L2R ONE_ONEORMORE
			// or ONE_ONE, and an unused left operand, and then keeps the right side.
			if (r2lcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONE &&
				(l2rcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONEORMORE ||
				 l2rcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONE) &&
				OptionalJoinOpt.isUnusedExtractSource(ljoin.getContainingExtractProgram().getRootOperator(),ljoin.getOperand(0),ljoin, true))
			{	
				OptionalJoinOpt.detachUpstreamUsersOfParam(ljoin.getOperand(0));
				OptionalJoinOpt.updateProjectSchema(ljoin.getOperand(0));
				ljoin.replaceWithRHS();
				ljoin = null;
				return true;
			}
			return false;
		}

	}

	private static final class OuterJoin_NestAll_R2LOne2OneOrMore_L2ROne2OneOrMore implements Optimizer.IRule
	{

		public String getRuleID()
		{
			return "OUTER_JOIN_NESTALL_R2L_ONE_ONEORMORE_L2R_ONE_ONEORMORE";
		}

		public boolean isLocalized()
		{	
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token)
		{
			if (op.type != IExtractOperator.LJOIN) 
				return false;
			if(!((LJoin)op).isOuterJoin())
				return false;
			LJoin ljoin = (LJoin)op;
			IJoinOperator.IJoinOptOptions.IJoinCardinality r2lcardinality = ljoin.getR2LCardinality();
			IJoinOperator.IJoinOptOptions.IJoinCardinality l2rcardinality = ljoin.getL2RCardinality();
			// Like the previous rule but with R2L ONE_ONEORMORE, which additionally requires
			// hasDistinctOrNestAll on the right operand before the left is dropped.
			if (r2lcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONEORMORE &&
				(l2rcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONEORMORE ||
				l2rcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONE) &&
				OptionalJoinOpt.hasDistinctOrNestAll(ljoin, ljoin.getOperand(1)) &&
				OptionalJoinOpt.isUnusedExtractSource(ljoin.getContainingExtractProgram().getRootOperator(),ljoin.getOperand(0),ljoin, true))
			{
				OptionalJoinOpt.detachUpstreamUsersOfParam(ljoin.getOperand(0));
				OptionalJoinOpt.updateProjectSchema(ljoin.getOperand(0));
				ljoin.replaceWithRHS();
				ljoin = null;
				return true;
			
			}	
			return false;
		}

	}

	private static final class OuterJoin_NotNull_R2LOne2OneOrMore implements Optimizer.IRule
	{

		public String getRuleID()
		{
			return "OUTER_JOIN_NOTNULL_R2L_ONE_ONEORMORE";
		}

		public boolean isLocalized()
		{	
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token)
		{
			if (op.type != IExtractOperator.LJOIN) 
				return false;
			if(!((LJoin)op).isOuterJoin())
				return false;
			LJoin ljoin = (LJoin)op;		
			IJoinOperator.IJoinOptOptions.IJoinCardinality r2lcardinality = ljoin.getR2LCardinality();
			// This test is for R2L ONE_ONE together with a not-null select on the right operand
			// and an unused left operand, in which case only the right side is kept.
			if (r2lcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONE &&
				OptionalJoinOpt.hasNotNullSelect(ljoin.getOperand(1)) &&
				OptionalJoinOpt.isUnusedExtractSource(ljoin.getContainingExtractProgram().getRootOperator(),ljoin.getOperand(0),ljoin, true))
			{
				OptionalJoinOpt.detachUpstreamUsersOfParam(ljoin.getOperand(0));
				OptionalJoinOpt.updateProjectSchema(ljoin.getOperand(0));
				ljoin.replaceWithRHS();
				ljoin = null;
				return true;
			}
			
			return false;
		}

	}

	private static final class OuterJoin_NestAll_NotNull_R2LOne2OneOrMore implements Optimizer.IRule
	{

		public String getRuleID()
		{
			return "OUTER_JOIN_NESTALL_NOTNULL_R2L_ONE_ONEORMORE";
		}

		public boolean isLocalized()
		{	
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token)
		{
			if (op.type != IExtractOperator.LJOIN) 
				return false;
			if(!((LJoin)op).isOuterJoin())
				return false;
			LJoin ljoin = (LJoin)op;
			IJoinOperator.IJoinOptOptions.IJoinCardinality r2lcardinality = ljoin.getR2LCardinality();
			// Requires R2L ONE_ONEORMORE, a not-null select and hasDistinctOrNestAll on the right
			// operand, and an unused left operand; all four checks are short-circuited in this
			// order.
			if (r2lcardinality.getJoinCardinality() == IJoinOperator.IJoinOptOptions.IJoinCardinality.ONE_ONEORMORE &&
				OptionalJoinOpt.hasNotNullSelect(ljoin.getOperand(1)) &&
				OptionalJoinOpt.hasDistinctOrNestAll(ljoin, ljoin.getOperand(1)) &&
				OptionalJoinOpt.isUnusedExtractSource(ljoin.getContainingExtractProgram().getRootOperator(),ljoin.getOperand(0),ljoin, true))
			{
				OptionalJoinOpt.detachUpstreamUsersOfParam(ljoin.getOperand(0));
				OptionalJoinOpt.updateProjectSchema(ljoin.getOperand(0));
				ljoin.replaceWithRHS();
				ljoin = null;
				return true;
			}		
			return false;
		}

	}

	/**
	 * Entry point: the program-level MiscRules optimizer runs first, then optional and
	 * cardinality-based join pruning starts from the resulting root operator.
	 */
	public static void invoke(ExtractProgram lep, ISecurityToken token) 
		throws LocalizedException
	{

		MiscRules.OPTIMIZER.optimize(lep, token);
		OPTIONAL_OPTIMIZER.optimize(lep.getRootOperator(), token);

	}


}
