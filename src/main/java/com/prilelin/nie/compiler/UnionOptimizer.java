package com.prilelin.nie.compiler;

import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.LUnion;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.security.ISecurityToken;

import java.util.Iterator;
import java.util.Map;

/**
 * Rewrite rules for binary unions (LUnion), run once after the join rules. SelectRules only pushes
 * selects past unary unions; here a filter over an LUnion goes into both legs.
 */
public final class UnionOptimizer
{
	public static final Optimizer UNION_OPTIMIZER = new Optimizer();

	public static final Optimizer.IRule PUSH_SELECT_PAST_LUNION = new PushSelectPastLUnion();

	static
	{
		UNION_OPTIMIZER.addRule(PUSH_SELECT_PAST_LUNION);
	}

	private static final class PushSelectPastLUnion implements Optimizer.IRule
	{
		public String getRuleID()
		{
			return "PUSH_SELECT_PAST_LUNION";
		}

		public boolean isLocalized()
		{
			return true;
		}

		/**
		 * A select (7) over an LUnion (17) whose predicate reads only matched union columns is
		 * moved onto the left leg, and a clone mapped through the left-to-right matching goes onto
		 * the right leg. A correlated select, or one reading any other column, stays where it is.
		 */
		public boolean apply(IExtractOperator op, ISecurityToken token)
		{
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			if (op.type != IExtractOperator.SELECT || operand.type != IExtractOperator.LUNION)
				return false;

			Select select = (Select) op;
			LUnion union = (LUnion) operand;
			if (select.isCorrelated() || select.getInputColumn() != union.getRootOutputColumn())
				return false;

			Map leftToRight = union.getLeftToRightMatching();
			for (Iterator it = Column.getColumnUses(select.getExpr()).iterator(); it.hasNext(); )
			{
				if (!leftToRight.containsKey(it.next()))
					return false;
			}

			IExtractOperator left = union.getOperand(0);
			IExtractOperator right = union.getOperand(1);
			Column leftRoot = left.getRootOutputColumn();
			Column rightRoot = right.getRootOutputColumn();

			select.spliceOut(false);
			select.putMeAbove(left, leftRoot);

			// The clone reads the right leg: its input column and predicate columns are mapped.
			leftToRight.put(select.getInputColumn(), rightRoot);
			Select rightSelect = (Select) select.clone(select.getProgram(), leftToRight);
			rightSelect.putMeAbove(right, rightRoot);
			return true;
		}
	}
}
