/*
 * Supplies selectivity estimators for boolean and comparison functions; each estimate is the
 * fraction, from 0 to 1, of rows a predicate is expected to keep. The logical evaluators combine
 * their operands' own selectivity. The comparison evaluators find a column through ExprUtil and
 * read its cost statistics, either the distinct count or the min and max. They fall back to fixed
 * defaults when the entity is not an Expr, when the column or literal is missing, or when the
 * statistics are empty. getComparableValue maps literals and statistics onto one float scale so
 * that ranges can be compared.
 */
package com.prilelin.typesystem;

import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public final class SelectivityEvaluators
{
	public static final float DEFAULT_SELECTIVITY = 1.0f;	
	public static final float DEFAULT_EQUALITY_SELECTIVITY = .1f;
	public static final float DEFAULT_RANGE_SELECTIVITY = 0.5f;
	public static final float DEFAULT_BETWEEN_SELECTIVITY = 0.3333f;
	public static final float DEFAULT_LIKE_SELECTIVITY = .2f;
	public static final float DEFAULT_EMPTY_SELECTIVITY = 0.5f;

		
	public static class ORSelectivityEvaluator implements Function.ISelectivityEvaluator
	{

		public float selectivity(IExprEntity e)
		{
			if (!(e instanceof Expr))
			{
				return DEFAULT_SELECTIVITY;
			}
			
			IExprEntity operand0 = ((Expr)e).getOperand(0);
			IExprEntity operand1 = ((Expr)e).getOperand(1);

			// Inclusion–exclusion assuming independent operands: 0.5 and 0.2 give 0.5 + 0.2 - 0.1
			// = 0.6.
			return operand0.selectivity() + operand1.selectivity() - operand0.selectivity()*operand1.selectivity();
		}
	}

	public static class ANDSelectivityEvaluator implements Function.ISelectivityEvaluator
	{
		public float selectivity(IExprEntity e)
		{
			if (!(e instanceof Expr))
			{
				return DEFAULT_SELECTIVITY;
			}
			
			IExprEntity operand0 = ((Expr)e).getOperand(0);
			IExprEntity operand1 = ((Expr)e).getOperand(1);

			// Product under the same independence assumption, so 0.5 and 0.2 give 0.1.
			return operand0.selectivity() * operand1.selectivity();
		}
	}
	public static class NOTSelectivityEvaluator implements Function.ISelectivityEvaluator
	{
		public float selectivity(IExprEntity e)
		{
			if (!(e instanceof Expr))
			{
				return DEFAULT_SELECTIVITY;
			}
			
			IExprEntity operand0 = ((Expr)e).getOperand(0);

			return 1 - operand0.selectivity();
		}
	}
	
	/**
	 * Dates become epoch milliseconds and numbers their float value, so large values lose
	 * precision; any other type, null included, maps to Float.MAX_VALUE.
	 */
	public static float getComparableValue(Object o)
	{
		if (o instanceof Date)
		{
			Date d = (Date)o;
			return d.getTime();
		}	  	
		else if (o instanceof Integer)
		{
			Integer i = (Integer)o;
			return i.floatValue();
		}
		else if (o instanceof java.math.BigDecimal)
		{
			BigDecimal d = (BigDecimal)o;
			return d.floatValue();
		}
		else if (o instanceof Float)
		{
			Float f = (Float)o;
			return f.floatValue();
		}
		else 
		{
			return Float.MAX_VALUE;
		}
	}

		
	public static class EQSelectivityEvaluator implements Function.ISelectivityEvaluator
	{
		public float selectivity(IExprEntity e)
		{
			if (!(e instanceof Expr))
			{
				return DEFAULT_SELECTIVITY;
			}
			
			Column col = ExprUtil.getColFromExpr((Expr)e);

			if (col == null)
			{
				return DEFAULT_SELECTIVITY;
			}
			
			float descr;
			// With 40 distinct values the estimate is 1/40 = 0.025; a count of zero or less uses
			// the 0.1 default.
			if (col.getCostInfo().getDistinctValuesCount() > 0)
			{
				descr = 1.0f/col.getCostInfo().getDistinctValuesCount();
			}
			else
			{
				descr = DEFAULT_EQUALITY_SELECTIVITY;
			}
			
			return descr;
			
		}
	}
	
	public static class NEQSelectivityEvaluator implements Function.ISelectivityEvaluator
	{
		public float selectivity(IExprEntity e)
		{
			if (!(e instanceof Expr))
			{
				return DEFAULT_SELECTIVITY;
			}
			
			EQSelectivityEvaluator eval = new EQSelectivityEvaluator();			

			// Complement of the equality estimate, e.g. 1 - 0.025 = 0.975.
			return 1.0f - eval.selectivity(e);
			
		}
	}
	
	public static class RangeSelectivityEvaluator implements Function.ISelectivityEvaluator
	{
		public float selectivity(IExprEntity e)
		{
			float selectivity = 1.0f;
			if (!(e instanceof Expr))
			{
				return selectivity;
			}
			
			selectivity = DEFAULT_RANGE_SELECTIVITY;

			Function f = ((Expr)e).getFunction();
			
			Column col = ExprUtil.getColFromColLitExpr((Expr)e);
			Literal literal = ExprUtil.getLitFromColLitExpr((Expr)e);
			
			if (col == null || literal == null)
			{
				return selectivity;
			}

			float minVal = 0.0f;
			float maxVal = 0.0f;
			float val = 0.0f;

			val = getComparableValue(literal.getValue());

			minVal = getComparableValue(col.getCostInfo().getMinValue());
			maxVal = getComparableValue(col.getCostInfo().getMaxValue());
			float range = maxVal - minVal;
		  	
			// For column min 0, max 100 and literal 25, a less-than gives (25 - 0)/100 = 0.25, and
			// any other function gives the part above, (100 - 25)/100 = 0.75. The result is
			// clamped to [0, 1], and a zero or negative range keeps the 0.5 default.
			if (range > 0)
			{
				if (NimbleDomain.isLEFunction(f) || NimbleDomain.isLTFunction(f))
				{
					selectivity = (val - minVal)/range;
				}
				else
				{
					selectivity = (maxVal - val)/range;
				}
				selectivity = Math.max(0.0f, Math.min(1.0f, selectivity));
			}
			
			return selectivity;
			
		}		
		
	}

		
	public static class BetweenSelectivityEvaluator implements Function.ISelectivityEvaluator
	{
		public float selectivity(IExprEntity e)
		{
			float selectivity = 1.0f;
			if (!(e instanceof Expr))
			{
				return selectivity;
			}
			
			selectivity = DEFAULT_BETWEEN_SELECTIVITY;
			// The first two conjuncts supply the lower and upper literals, and the column comes
			// from the first conjunct only.
			List operands = ExprUtil.breakOnConjunctions(e);
			Expr operand0 = (Expr)operands.get(0);
			Expr operand1 = (Expr)operands.get(1);

			Literal minValue = ExprUtil.getLitFromColLitExpr(operand0);
			Literal maxValue = ExprUtil.getLitFromColLitExpr(operand1);
			Column col = ExprUtil.getColFromColLitExpr(operand0);
			if (col == null || minValue == null || maxValue == null)
			{
				return selectivity;
			}

			if (col.getCostInfo().getMaxValue() == null || col.getCostInfo().getMinValue() == null)
			{
				return selectivity;
			}

			float minVal = 0.0f;
			float maxVal = 0.0f;

			minVal = getComparableValue(minValue.getValue());
			maxVal = getComparableValue(maxValue.getValue());

			float range = getComparableValue(col.getCostInfo().getMaxValue()) - getComparableValue(col.getCostInfo().getMinValue());
			
			if (range > 0.0)
			{
				float colMin = getComparableValue(col.getCostInfo().getMinValue());
				// Overlap of the query interval with the column's range: for a column spanning
				// 0..100, BETWEEN 80 AND 150 gives (min(150, 100) - max(80, 0))/100 = 0.2. A
				// disjoint interval gives a negative value, which is raised to 0.
				selectivity = Math.max(0.0f, (Math.min(maxVal, colMin + range) - Math.max(minVal, colMin))/range);
			}
			return selectivity;

		}
	}




	public static class LikeSelectivityEvaluator implements Function.ISelectivityEvaluator
	{
		public float selectivity(IExprEntity e)
		{
			if (!(e instanceof Expr))
			{
				return DEFAULT_SELECTIVITY;
			}
			
			return DEFAULT_LIKE_SELECTIVITY;
			
		}		
	}

	public static class EmptySelectivityEvaluator implements Function.ISelectivityEvaluator
	{
		public float selectivity(IExprEntity e)
		{
			if (!(e instanceof Expr))
			{
				return DEFAULT_SELECTIVITY;
			}
			
			return DEFAULT_EMPTY_SELECTIVITY;
			
		}		
	}

}
