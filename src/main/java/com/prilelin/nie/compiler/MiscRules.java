/*
 * Nine rewrite rules over the extract-operator graph, registered with one Optimizer in a static
 * block. Each rule's apply looks at an operator and its first operand. When it recognizes a pair
 * (Sort over Sort; Sort, LNest, Dup, Augment or MultiAugment over LJoin; Flatten over LNest;
 * Augment or LNest over a moving Dup), it restructures the graph with spliceOut and putMeAbove, or
 * removes operators, and returns true. Otherwise it returns false and leaves the graph as it was.
 * Pushing an operator down means finding the column that matches its target on the chosen side:
 * through getInputColumn, the operand's root output column, or the move's copies-to-originals map.
 */
package com.prilelin.nie.compiler;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.util.CollectionUtil;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Dup;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.Flatten;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.MultiAugment;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Sort;
import com.prilelin.security.ISecurityToken;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IExprNode;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
*	This class encapsulates a collection of miscelaneous optimization rules.
*/
public final class MiscRules
{
	public static final Optimizer.IRule REMOVE_SUPERCEDED_SORT = new RemoveSupercededSort();
	public static final Optimizer.IRule PUSH_SORT_PAST_LJOIN = new PushSortPastLJoin();
	public static final Optimizer.IRule RULE_LJOIN_LNEST = new RuleLJoinLNest();
	public static final Optimizer.IRule RULE_LJOIN_DUP = new RuleLJoinDup();
	public static final Optimizer.IRule RULE_AUGMENT_LJOIN = new RuleAugmentLJoin();
	public static final Optimizer.IRule RULE_MULTI_AUGMENT_LJOIN = new RuleMultiAugmentLJoin();
	public static final Optimizer.IRule REMOVE_FLATTEN_NEST = new RemoveFlattenNest();
	public static final Optimizer.IRule PUSH_AUGMENT_PAST_MOVE = new PushAugmentPastMove();
	public static final Optimizer.IRule PUSH_LNEST_PAST_MOVE = new PushLNestPastMove();
		
	/**
	 * Shared optimizer holding all nine rules, filled by the static block below in declaration
	 * order.
	 */
	public static final Optimizer OPTIMIZER = new Optimizer();
 	
	static
	{
		MiscRules.OPTIMIZER.addRule( MiscRules.REMOVE_SUPERCEDED_SORT );
		MiscRules.OPTIMIZER.addRule( MiscRules.PUSH_SORT_PAST_LJOIN );
	  	MiscRules.OPTIMIZER.addRule( MiscRules.RULE_LJOIN_LNEST );
		MiscRules.OPTIMIZER.addRule( MiscRules.RULE_LJOIN_DUP );
		MiscRules.OPTIMIZER.addRule( MiscRules.RULE_AUGMENT_LJOIN );
		MiscRules.OPTIMIZER.addRule( MiscRules.RULE_MULTI_AUGMENT_LJOIN );
		MiscRules.OPTIMIZER.addRule( MiscRules.REMOVE_FLATTEN_NEST );
		MiscRules.OPTIMIZER.addRule( MiscRules.PUSH_AUGMENT_PAST_MOVE );
		MiscRules.OPTIMIZER.addRule( MiscRules.PUSH_LNEST_PAST_MOVE );
	}
		
	/**
	 * Drops the lower of two stacked Sorts on the same target, because the upper Sort reorders
	 * that column anyway. Sorts on different targets are left alone.
	 */
	private static final class RemoveSupercededSort implements Optimizer.IRule
	{
		public String getRuleID()
		{
			return "REMOVE_SUPERCEDED_SORT";
		}
		
		public boolean isLocalized()
		{
			return true;
		}

		public boolean apply( IExtractOperator op, ISecurityToken token )
		{
			IExtractOperator operand = op.getNumOperands()==0 ? null : op.getOperand();

			// Sort directly above another Sort
			if( op.type == IExtractOperator.SORT && operand.type == IExtractOperator.SORT )
			{
				if( op.isSameTarget( operand ) )
				{
					operand.spliceOut(true);
					operand.getProgram().removeOperator( operand );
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

	/**
	 * Moves a Sort from above an LJoin down to one of the join's operands. Three cases are tried
	 * in order: a sort on a nesting join's nesting column, a sort on the join's own output column,
	 * and any other target.
	 */
	private static final class PushSortPastLJoin implements Optimizer.IRule
	{
		public String getRuleID()
		{
			return "PUSH_SORT_PAST_LJOIN";
		}
		
		public boolean isLocalized()
		{
			return true;
		}

		public boolean apply( IExtractOperator op, ISecurityToken token )
		{
			IExtractOperator operand = op.getNumOperands()==0 ? null : op.getOperand();

			// Sort directly above an LJoin
			if( op.type == IExtractOperator.SORT && operand.type == IExtractOperator.LJOIN )
			{
				Sort sort = (Sort) op;
				LJoin join = (LJoin) operand;
				
				// Recognize a special case where the Sort is on a join's nesting column
				// and deal with that edge:
				//
				if( join.isNesting() && sort.getInputColumn() == join.getNestingColumn() )
				{
					// Merge joins are never rewritten in this case or the next one.
					if( join.getAlgorithm() == IJoinOperator.MERGE_JOIN )
						return false;
					
					// The nesting column corresponds to the right operand's root output, so the
					// Sort goes above the right operand and targets that column.
					sort.spliceOut(false);
					IExtractOperator rhs = join.getOperand(1);
					sort.putMeAbove( rhs, rhs.getRootOutputColumn() );
					
					return true;
				}
				
				if( sort.getInputColumn() == join.getTargetOutputColumn() )
				{
					// Origins are -1 for none seen yet, 0 for the left schema and 1 for the right.
					// Every sort column must share one origin; e.g. columns a (left) then b
					// (right) give 0 then 1 and block the push.
					int lastColumnOrigin = -1;
					int currColumnOrigin = -1;
					boolean canPush = true;
					if( join.getAlgorithm() == IJoinOperator.MERGE_JOIN )
						canPush = false;
					else if( !join.isNesting() )
					{
						Schema leftSchema = join.getInputColumn().getSchema();
						Iterator itr = sort.getSortColumns().iterator();
						while( itr.hasNext() )
						{
							Sort.SortColumn sortColumn = (Sort.SortColumn)itr.next();
							currColumnOrigin = ( leftSchema.contains(sortColumn.column, false) ? 0 : 1 );
							if( lastColumnOrigin == -1 || currColumnOrigin == lastColumnOrigin )
								lastColumnOrigin = currColumnOrigin;
							else
							{
								canPush = false;
								break;
							}
						}	
					}
					else
						currColumnOrigin = 0;
					
					if( !canPush )
						return false;
					
					// With no sort columns the origin stays -1, which takes the right-side branch.
					if( currColumnOrigin == 0 )
					{
						// The join is marked to preserve order, which the Sort now placed above
						// its left input relies on.
						join.setPreserveOrder(true);
						sort.spliceOut(false);
						sort.putMeAbove( join.getOperand(0), join.getInputColumn() );							
					}									
					else
					{
						if( join.isSymmetric() )
						{
						    join.getOperand(0);
						    join.getOperand(1);
								
							// Right-side sort columns are pushed only when the join is symmetric:
							// swapping makes the right operand the left one, and the Sort then
							// goes above the new left input.
							join.swapOperands();
							join.setPreserveOrder(true);
							sort.spliceOut(false);
							sort.putMeAbove( join.getOperand(0), join.getInputColumn() );								
						}
						else
							return false;
					}
					return true;
				}

				// Figure out where to push the sort:
				//
				IExtractOperator targetOp;
				// A top-level Sort always goes to the first operand. Otherwise the target, renamed
				// to the join's input column, picks the side whose root schema contains it.
				if( sort.isTopLevel() )
				{
					targetOp = join.getOperand();
				}
				else
				{
					IExtractOperator lhs = join.getOperand();

					Schema leftSchema = lhs.getRootSchema();
					Column renamedSortTarget = join.getInputColumn( sort.getInputColumn() );
					boolean isLHS = leftSchema.contains( renamedSortTarget, true );
					targetOp = isLHS ? lhs : join.getOperand(1);
				}
				
				// Push the sort
				//
				Column target = join.getInputColumn( sort.getInputColumn() );
				sort.spliceOut(false);
				sort.putMeAbove( targetOp, target );								
				return true;
			}

			return false;
		}
	}

	/**
	 * Moves an LNest from above an LJoin to below it. A nest on the join's own target is pushed
	 * only when the join is nesting, and then goes onto the left input. A nest on the nesting
	 * column goes onto the right input, and any other nest goes to whichever side's root schema
	 * holds its target.
	 */
	private static final class RuleLJoinLNest implements Optimizer.IRule
	{
		public String getRuleID()
		{
			return "RULE_LJOIN_LNEST";
		}
		
		public boolean isLocalized()
		{
			return true;
		}

		public boolean apply( IExtractOperator op, ISecurityToken token )
		{							
			IExtractOperator operand = op.getNumOperands()==0 ? null : op.getOperand();
			// LNest directly above an LJoin
			if( op.type == IExtractOperator.LNEST && operand.type == IExtractOperator.LJOIN )
			{
				LNest nest = (LNest) op;
				LJoin join = (LJoin) operand;
				
				if( !nest.isSameTarget( join ) || join.isNesting() )					
				{
					if( nest.isSameTarget( join ) )
					{
						// Push the nest below the join:
						//
						nest.spliceOut(false);
						nest.putMeAbove( join.getOperand(), join.getInputColumn() );
						// The nest now sits between the join and its old input, so the join must
						// read the nest's output column.
						join.setInputColumn( nest.getNestColumn() );
					}
					else if( nest.getInputColumn() == join.getNestingColumn() )
					{
						// Check first if the join uses any column produced by this nest:
						//
						ArraySet columnUses = new ArraySet(5);
						Column.getColumnUses( join.getExpr(), columnUses );
						Schema rightSchema = join.getNestingColumn().getSchema();
						int len = columnUses.size();
						for( int i=0; i<len; i++ )
						{
							Column c = (Column) columnUses.get(i);
							if( rightSchema.contains( c, false ) && !nest.isGroupingColumn( c ) )
								return false;
						}

						// Push the nest onto the right-hand side
						//
						nest.spliceOut(false);
						nest.putMeAbove( join.getOperand(1), join.getOperand(1).getRootOutputColumn() );
					}
					else
					{
						Schema rightSchema = join.getOperand(1).getRootSchema();
						
						Column target = nest.getInputColumn();
						nest.spliceOut(false);
						if( rightSchema.contains( target, true ) )
							nest.putMeAbove( join.getOperand(1), target );
						else
							nest.putMeAbove( join.getOperand(), join.getInputColumn( target ) );
					}
						
					return true;
				}
			}

			return false;
		}
	}		
		
	/**
	 * Moves a Dup below an LJoin. If the duplicated original column comes from the right root
	 * schema, the Dup goes above the right operand, onto its root output when the target is the
	 * nesting column. Otherwise it goes above the left operand at the renamed target. Once the
	 * pattern matches, the rule never declines.
	 */
	private static final class RuleLJoinDup implements Optimizer.IRule
	{
		public String getRuleID()
		{
			return "RULE_LJOIN_DUP";
		}
		
		public boolean isLocalized()
		{
			return true;
		}

		public boolean apply( IExtractOperator op, ISecurityToken token )
		{							
			IExtractOperator operand = op.getNumOperands()==0 ? null : op.getOperand();
			// Dup directly above an LJoin
			if( op.type == IExtractOperator.DUP && operand.type == IExtractOperator.LJOIN )
			{						
				Dup dup = (Dup) op;
				LJoin join = (LJoin) operand;

				Schema rightSchema = join.getOperand(1).getRootSchema();
				
				Column orig = dup.getOrigColumn();
				Column target = dup.getInputColumn();
					
				// The Dup is detached before the side is chosen; both branches reattach it.
				dup.spliceOut(false);
				
				if( rightSchema.contains( orig, true ) )
				{
					if( join.isNesting() && target == join.getNestingColumn() )
						dup.putMeAbove( join.getOperand(1), join.getOperand(1).getRootOutputColumn() );
					else
						dup.putMeAbove( join.getOperand(1), target );
				}
				else
					dup.putMeAbove( join.getOperand(), join.getInputColumn( target ) );
					
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Pushes an Augment below an LJoin onto the one side that supplies every column it touches; an
	 * Augment that needs both sides stays where it is.
	 */
	private static final class RuleAugmentLJoin implements Optimizer.IRule
	{
		public String getRuleID()
		{
			return "RULE_AUGMENT_LJOIN";
		}
		
		public boolean isLocalized()
		{
			return true;
		}

		public boolean apply( IExtractOperator op, ISecurityToken token )
		{			
			IExtractOperator operand = op.getNumOperands()==0 ? null : op.getOperand();

			// Augment directly above an LJoin
			if( op.type == IExtractOperator.AUGMENT && operand.type == IExtractOperator.LJOIN )
			{
				Augment aug = (Augment) op;
				LJoin join = (LJoin) operand;
				Column target = aug.getInputColumn();
				Schema rightSchema = join.getOperand(1).getRootSchema();
				
				// The target goes into the use set, so the side it lives on counts too.
				ArraySet columnUses = new ArraySet(5);
				columnUses.add(target);
				Column.getColumnUses( aug.getExprEntity(), columnUses );
				boolean usesLeftCols = false;
				boolean usesRightCols = false;
				int len = columnUses.size();
				for( int i=0; i<len && !(usesLeftCols&&usesRightCols); i++ )
				{
					Column c = (Column) columnUses.get(i);
					// The join's target output column belongs to neither side and is skipped
					// unless the join nests; on a nesting join the nesting column counts as
					// right-side.
					if( c != join.getTargetOutputColumn() || join.isNesting() )
					{
						if( rightSchema.contains( c, true ) || ( join.isNesting() && c == join.getNestingColumn() ) )
							usesRightCols = true;
						else
							usesLeftCols = true;
					}
				}
				
				// E.g. uses {x from the left, y from the right} end the loop with both flags set,
				// so the rule declines.
				if( usesLeftCols && usesRightCols )
					return false;

				// If no column was classified, both flags stay false and the Augment goes to the
				// left side.
				if( usesRightCols )
				{
					// Above an outer non-nesting join, a right-side Augment is pushed only when
					// Column.containsNonNullTestColumnFromSchema holds for its expression against
					// the right schema.
					if( join.isOuterJoin() && !join.isNesting() && !Column.containsNonNullTestColumnFromSchema( aug.getExprEntity(), rightSchema ) )
						return false;		// Can't optimize
						
					aug.spliceOut(false);
					// A target that is the join's output or nesting column is replaced by the
					// right operand's root output column; other targets are kept as they are.
					aug.putMeAbove( join.getOperand(1), (
						( target == join.getTargetOutputColumn() ) || ( target == join.getNestingColumn() ) ?
						join.getOperand(1).getRootOutputColumn() : target ) );
				}
				else
				{
					aug.spliceOut(false);
					aug.putMeAbove( join.getOperand(), join.getInputColumn(target) );
				}
				
				return true;
			}
			return false;
		}
	}

	/**
	 * Same classification as RuleAugmentLJoin, but over the target plus the columns of every
	 * expression in the MultiAugment.
	 */
	private static final class RuleMultiAugmentLJoin implements Optimizer.IRule
	{
		public String getRuleID()
		{
			return "RULE_MULTI_AUGMENT_LJOIN";
		}
		
		public boolean isLocalized()
		{
			return true;

		}

		public boolean apply( IExtractOperator op, ISecurityToken token )
		{			
			IExtractOperator operand = op.getNumOperands()==0 ? null : op.getOperand();
			// MultiAugment directly above an LJoin
			if( op.type == IExtractOperator.MULTI_AUGMENT && operand.type == IExtractOperator.LJOIN )
			{
				MultiAugment aug = (MultiAugment) op;
				LJoin join = (LJoin) operand;
				Column target = aug.getInputColumn();
				Schema rightSchema = join.getOperand(1).getRootSchema();
				
				ArraySet columnUses = new ArraySet(5);
				columnUses.add(target);
				int len = aug.getNumOfExpr();
				for( int i=0; i<len; i++ )
				{
					IExprEntity e = aug.getExprEntity(i);
					Column.getColumnUses( e, columnUses );
				}
				
				boolean usesLeftCols = false;
				boolean usesRightCols = false;
				int len1 = columnUses.size();
				for( int i=0; i<len1 && !(usesLeftCols&&usesRightCols); i++ )
				{
					Column c = (Column) columnUses.get(i);
					if( c != join.getTargetOutputColumn() || join.isNesting() )
					{
						if( rightSchema.contains( c, true ) || ( join.isNesting() && c == join.getNestingColumn() ) )
							usesRightCols = true;
						else
							usesLeftCols = true;
					}
				}
				
				if( usesLeftCols && usesRightCols )
					return false;

				if( usesRightCols )
				{
					// Unlike the single-Augment rule, an outer non-nesting join always blocks a
					// right-side push.
					if( join.isOuterJoin() && !join.isNesting() )
						return false;
					
					aug.spliceOut(false);
					aug.putMeAbove( join.getOperand(1), (
						( target == join.getTargetOutputColumn() ) || ( target == join.getNestingColumn() ) ?
						join.getOperand(1).getRootOutputColumn() : target ) );
				}
				else
				{
					aug.spliceOut(false);
					aug.putMeAbove( join.getOperand(), join.getInputColumn(target) );
				}

				return true;
			}
			return false;
		}
	}
	
	/**
	 * A Flatten of exactly the column produced by the LNest directly below it undoes that nest, so
	 * both operators are spliced out and removed from the program.
	 */
	private static final class RemoveFlattenNest implements Optimizer.IRule
	{
		public String getRuleID()
		{
			return "REMOVE_FLATTEN_NEST";
		}
		
		public boolean isLocalized()
		{
			return true;
		}

		public boolean apply( IExtractOperator op, ISecurityToken token )
		{
			IExtractOperator operand = op.getNumOperands()==0 ? null : op.getOperand();
			// Flatten directly above an LNest
			if( op.type == IExtractOperator.FLATTEN && operand.type == IExtractOperator.LNEST )
			{
				Flatten flatten = (Flatten) op;
				LNest nest = (LNest) operand;
				
				if( flatten.getFlattenColumn() == nest.getNestColumn() )
				{
					flatten.spliceOut(true);
					flatten.getProgram().removeOperator( flatten );
					nest.spliceOut(true);
					nest.getProgram().removeOperator( nest );
				}
				else
					return false;
			}
			else
				return false;

			return true;
		}
	}
	
	/**
	 * Pushes an Augment below a Dup that is a move. If the Augment works inside the moved copy,
	 * its expression is translated back to the original columns, and the push goes ahead only when
	 * those columns are in the move's scope. Downstream users and the construct program are then
	 * redirected from the Augment's new column to its image under the move. Otherwise the target
	 * is simply mapped through the move's input columns.
	 */
	private static final class PushAugmentPastMove implements Optimizer.IRule
	{
		public String getRuleID()
		{
			return "PUSH_AUGMENT_PAST_MOVE";
		}

		public boolean isLocalized()
		{
			return true;
		}

		public boolean apply( IExtractOperator op, ISecurityToken token )
		{
			// A leaf has no operand to inspect.
			if( op.isLeaf() ) return false;
			
			IExtractOperator operand = op.getOperand();
			// Augment directly above a Dup
			if( op.type == IExtractOperator.AUGMENT && operand.type == IExtractOperator.DUP )
			{
				if( !((Dup)operand).isMove() )
					return false;
				
				Augment aug = (Augment) op;
				Dup move = (Dup) operand;
				
				if ((aug.getInputColumn() == move.getDuplicateColumn()) ||
					(move.getDuplicateColumn().getSchema().contains(aug.getInputColumn(), true)))
				{
					// move the augment below move
					Map copiesToOriginals = move.getCopies2OriginalsMap();
					
					Set inScopeCols = move.getAllInScopeColumns_origColumn();
					IExprEntity augExpr = aug.getExprEntity();
					IExprEntity origExprEntity = null;
					boolean inscope = false;
					// The expression is translated to originals. An Expr is rewritten on a clone,
					// so the Augment's own expression is untouched here; a Column is looked up
					// directly; a Literal needs no columns and counts as in scope.
					if( augExpr instanceof Expr )
					{
						origExprEntity = (IExprEntity) ((Expr)augExpr).clone();
						origExprEntity = ExprUtil.replace(origExprEntity, copiesToOriginals);
					}
					else if( augExpr instanceof Column )
					{
						// A Column with no entry in the map yields null, which later gives an
						// empty use set.
						origExprEntity = (IExprEntity) copiesToOriginals.get(augExpr);					
					}
					else if( augExpr instanceof Literal )
						inscope = true;
					else
						throw( new IllegalStateException("Unrecognized IExprEntity type "+augExpr) );
							
					Set colUses = new ArraySet(10);
					if( !inscope )
						colUses = getColumnUses_ignoreAggr(origExprEntity, colUses);
					
					// An empty use set is a subset of any set, so it passes. E.g. with scope {a,
					// b}, uses {a} pass and uses {a, c} decline.
					if( inscope || inScopeCols.isEmpty() || CollectionUtil.isSubset(colUses, inScopeCols))
					{
					   Column augColumn = aug.getNewColumn();								
						
						Column newTarget = (Column) copiesToOriginals.get( aug.getInputColumn());
						aug.spliceOut(false);
						aug.putMeAbove( move.getOperand(), newTarget );
						// After the push, the Augment must refer to original columns. Downstream
						// operators and the construct program must then read its new column
						// through the move's image of it.
						aug.replaceColumnUses(copiesToOriginals);
						Map m = new HashMap(1);
						m.put(augColumn, move.getImage(augColumn));
						ExtractProgram.replaceDownstreamColumnUses( move.getOutput(), m );
						move.getExecutionUnit().cp.replaceColumnUses(m);
					}		
					else					
						return false;
				}
				else // push the augment below the move
				{
					Column newTarget = move.getInputColumn( aug.getInputColumn() );
					aug.spliceOut(false);
					aug.putMeAbove( move.getOperand(), newTarget );
				}			
			}
			else
				return false;
			
			return true;
		}
		
		/**
		 * Collects the columns in an expression tree but skips the arguments of aggregate
		 * functions; e.g. f(a, sum(b)) yields {a} when f is not an aggregate. Adds to results and
		 * returns it; a null entity leaves results unchanged.
		 */
		private static Set getColumnUses_ignoreAggr(IExprEntity e, Set results)
		{
			if (e == null) 
				return results;
			if (e instanceof Column)
				results.add(e);
			if (!(e instanceof IExprNode))
			   return results;
			if( e instanceof Expr )
			{
				Expr expr = (Expr) e;
				if( NimbleDomain.isAggregateFunction( expr.getFunction() ) )
					return results;
			}
				
			// recursive step
			IExprNode enode = (IExprNode) e;
			for(int i=0; i<enode.getArity(); i++)
			{
				IExprEntity operand = enode.getOperand(i);
				getColumnUses_ignoreAggr(operand, results);				
			}
			return results;
		}
	}

	/**
	 * Same pattern for an LNest. Inside the moved copy, the nest is rebuilt over the original
	 * column, and every reference to its nest column and to the nested schema's columns is
	 * redirected to their images under the move. Otherwise its target is mapped through the move's
	 * input columns.
	 */
	private static final class PushLNestPastMove implements Optimizer.IRule
	{
		public String getRuleID()
		{
			return "PUSH_LNEST_PAST_MOVE";
		}

		public boolean isLocalized()
		{
			return true;
		}

		public boolean apply( IExtractOperator op, ISecurityToken token )
		{
			// A leaf has no operand to inspect.
			if( op.isLeaf() ) return false;
			
			IExtractOperator operand = op.getOperand();
			// LNest directly above a Dup
			if( op.type == IExtractOperator.LNEST && operand.type == IExtractOperator.DUP )
			{
				if( !((Dup)operand).isMove() )
					return false;

				LNest nest = (LNest) op;
				Dup move = (Dup) operand;
				
				if ((nest.getInputColumn() == move.getDuplicateColumn()) ||
					(move.getDuplicateColumn().getSchema().contains(nest.getInputColumn(), true)))
				{
					// move below move
					Column nestColumn = nest.getNestColumn();
					Schema nestSchema = nestColumn.getSchema();
					Map copiesToOriginals = move.getCopies2OriginalsMap();
					Column newTarget = (Column) copiesToOriginals.get(nest.getInputColumn());
					nest.spliceOut(false);
					nest.putMeAbove( move.getOperand(), newTarget );
					nest.replaceColumnUses(copiesToOriginals);
					// Old and new nested columns are paired by position from getAllColumns(true),
					// and the image schema's iterator decides when pairing stops.
					Map m = new HashMap(10);
					m.put(nestColumn, move.getImage(nestColumn));
					Iterator oldColumns = nestSchema.getAllColumns(true).iterator();
					Iterator newColumns = move.getImage(nestColumn).getSchema().getAllColumns(true).iterator();
					while (newColumns.hasNext())
					  m.put(oldColumns.next(), newColumns.next());
					ExtractProgram.replaceDownstreamColumnUses( move.getOutput(), m );				
					move.getExecutionUnit().cp.replaceColumnUses(m);				
				}
				else
				{
					Column newTarget = move.getInputColumn( nest.getInputColumn() );
					nest.spliceOut(false);
					nest.putMeAbove( move.getOperand(), newTarget );
				}							
			}
			else
				return false;
				
			return true;
		}
	}
}
