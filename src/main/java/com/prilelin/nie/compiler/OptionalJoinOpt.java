package com.prilelin.nie.compiler;

import com.obvivio.common.util.ArraySet;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.IColumnUser;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.Project;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.nie.compiler.qp.Value;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OptionalJoinOpt
{
	/**
	 * Removes columns of the given operator that are only used to group a
	 * nest operator (besides values and projects) from those groupings and
	 * from the projects, so they don't block optimization.
	 */
	public static void removeUnusedGroupByColumns(IExtractOperator origRoot, IExtractOperator op, LJoin joinOp)
	{
		if (op == null)
		{
			return;
		}

		Set cpColumns = op.getExecutionUnit().cp.getColumnUses();

		Schema schema = op.getRootSchema();
		Iterator iter = schema.getAllColumns(true).iterator();

		while (iter.hasNext())
		{
			Column col = (Column) iter.next();

			// If the column is used in the CP it has to stay.
			if (cpColumns.contains(col))
			{
				continue;
			}

			// If the column is a correlated reference of the
			// original join it has to stay.
			if (origRoot instanceof LJoin)
			{
				Map outerRefMap = ((LJoin) origRoot).getOuterRefMap();
				if (outerRefMap != null && outerRefMap.containsValue(col))
				{
					continue;
				}
			}

			Set colUsers = col.getUsers();

			if (!colUsers.isEmpty())
			{
				LNest nest = null;
				boolean isUnusedColumn = true;

				// If anyone besides a grouping nest, a value or a project
				// references the column then it has to stay.
				Iterator colIter = colUsers.iterator();

				while (colIter.hasNext())
				{
					IColumnUser colUser = (IColumnUser) colIter.next();

					// If it is used to group a nest/aggregation
					if (colUser instanceof LNest && ((LNest) colUser).isGroupingColumn(col))
					{
						nest = (LNest) colUser;
						continue;
					}
					// If it is used to project the column
					else if (colUser instanceof Value || colUser instanceof Project)
					{
						continue;
					}

					// the column cannot be simply ignored
					isUnusedColumn = false;
					break;
				}

				// If the column is used only to group by in
				// a LNest, remove the column from the column users.
				if (isUnusedColumn && nest != null)
				{
					// Iterates over a copy so that removing users and grouping columns doesn't
					// disturb the iteration. Value users stay attached.
					List<IColumnUser> list = new CopyOnWriteArrayList<IColumnUser>(colUsers);
					Iterator colIter1 = list.iterator();
					// detach the column from all project nodes to prepare for a
					// project column cleanup action
					while (colIter1.hasNext())
					{
						IColumnUser colUser = (IColumnUser) colIter1.next();
						if (colUser instanceof Project)
						{
							Schema projSchema = ((Project) colUser).getTargetSchema();
							projSchema.remove(col);
							((Project) colUser).resetSchema(projSchema);
							col.removeUser(colUser);
						}
						else if (colUser instanceof LNest && ((LNest) colUser).isGroupingColumn(col))
						{
							((LNest) colUser).removeGroupingColumn(col);
						}
					}
				}
			}
		}
	}

	/**
	 * Make sure the project columns will be removed after the column
	 * dereferenced.
	 */
	public static void updateProjectSchema(IExtractOperator op)
	{
		if (op == null)
		{
			return;
		}

		Schema schema = op.getRootSchema();
		Iterator iter = schema.getAllColumns(true).iterator();

		while (iter.hasNext())
		{
			Column col = (Column) iter.next();

			Set colUsers = col.getUsers();

			if (!colUsers.isEmpty())
			{
				Iterator colIter = colUsers.iterator();

				while (colIter.hasNext())
				{
					IColumnUser colUser = (IColumnUser) colIter.next();

					// detach the column from all project nodes to prepare for a
					// project column cleanup action
					if (colUser instanceof Project)
					{
						Schema projSchema = ((Project) colUser).getTargetSchema();
						projSchema.remove(col);
						((Project) colUser).resetSchema(projSchema);
					}
				}
			}
		}
		return;
	}

	/**
	 * True only if no column of op's root schema is needed: none is used by the execution unit's
	 * cp, none is an outer reference of origRoot, and none is used by an operator downstream of
	 * joinOp other than a Value, a Project or joinOp itself. A null op gives false; a root schema
	 * with no columns gives true.
	 */
	public static boolean isUnusedExtractSource(IExtractOperator origRoot, IExtractOperator op, LJoin joinOp,
			boolean onlyLMatch)
	{
		boolean isUnused = true;

		if (op == null)
		{
			return false;
		}

		Schema schema = op.getRootSchema();

		// When only matching sources, the operator must be an extract
		// source, possibly below projects.
		if (onlyLMatch && !(op instanceof IExtractSource))
		{
			IExtractOperator operand;
			
			operand = op;
			
			while (operand != null && operand instanceof Project)
			{
				operand = operand.getOperand();
			}
				
			if (!(operand instanceof IExtractSource))
			{
				return false;
			}
		}

		// don't convert CROSS_PRODUCT, if there's any COUNT(*) downstream
		if (isCountStarDownstream(joinOp))
		{
			return false;
		}
		
		Iterator iter = schema.getAllColumns(true).iterator();

		while (iter.hasNext())
		{
			Column col = (Column) iter.next();

			// If the column is used in the CP then it cannot be
			// removed.
			Set cpColumns = op.getExecutionUnit().cp.getColumnUses();

			if (cpColumns.contains(col))
			{
				// the RHS or cross product can not be removed
				isUnused = false;
				break;
			}

			// If the projected column is a correlated reference
			// within the optional RHS then
			// the RHS or cross product can not be removed
			if (origRoot instanceof LJoin)
			{
				Map outerRefMap = ((LJoin) origRoot).getOuterRefMap();
				if (outerRefMap != null && outerRefMap.containsValue(col))
				{
					isUnused = false;
					break;
				}
			}
			
			// Check if any operator downstream of the join, other than
			// a Project or the join itself, uses the column.
			Set colUsers = col.getUsers();

			if (!colUsers.isEmpty())
			{
				Iterator colIter = colUsers.iterator();

				while (colIter.hasNext())
				{
					IColumnUser colUser = (IColumnUser) colIter.next();

					// If it is used to project the column
					if (colUser instanceof Value || colUser instanceof Project)
					{
						continue;
					}
					// If it is used by its own join operator
					else if (colUser instanceof LJoin && (LJoin) colUser == joinOp)
					{
						continue;
					}
					// Users that are not operators downstream of the join
					// don't matter.
					else if (!(colUser instanceof IExtractOperator)
							|| !joinOp.isDownStream((IExtractOperator) colUser))
					{
						continue;
					}

					// the column cannot be simply ignored,
					// the RHS or cross product can not be removed
					isUnused = false;
					break;
				}
			}

			if (!isUnused)
			{
				break;
			}
		}

		return isUnused;
	}

	/**
	 * return true: if an Augment or Select downstream of joinOp uses the
	 * COUNT function
	 */
	private static boolean isCountStarDownstream(LJoin joinOp)
	{
		boolean hasCountStar = false;
		if (joinOp == null)
		{
			return false;
		}
		IExtractOperator output = joinOp.getOutput();

		// search the COUNT function expression in all of the Augment/Select
		// operators downstream.
		Set cstarSet = new ArraySet();
		cstarSet.add(NimbleDomain.FN_COUNT);
		while (output != null)
		{
			IExprEntity expr = null;
			if (output instanceof Augment)
			{
				expr = ((Augment) output).getExprEntity();
			}
			else if (output instanceof Select)
			{
				expr = ((Select) output).getExpr();
			}
			if (ExprUtil.containsFunction(expr, cstarSet, true))
			{
				hasCountStar = true;
				break;
			}
			output = output.getOutput();
		}
		return hasCountStar;
	}

	/**
	 * Returns false as soon as a Select's expression retains null for its columns. Otherwise
	 * returns true if any Select uses a column of op.
	 */
	public static boolean hasNotNullSelect(IExtractOperator op)
	{
		boolean hasSelect = false;
		if (op == null)
		{
			return false;
		}

		List rhsColumnsList = op.getRootSchema().getAllColumns(true);
		Iterator iter = op.getRootSchema().getAllColumns(true).iterator();

		while (iter.hasNext())
		{
			Column col = (Column) iter.next();

			Set users = col.getUsers();
			Iterator userIter = users.iterator();

			while (userIter.hasNext())
			{
				IColumnUser colUser = (IColumnUser) userIter.next();

				if (colUser instanceof Select)
				{
					// NOTE: There can only one Select for a group otherwise the
					// LJoin should have already been optimized into INNER.

					IExprEntity expr = ((Select) colUser).getExpr();

					// if the NULL value is retained for all the columns
					// used in the expression, the select doesn't count.
					Set columnUses = Column.getColumnUses(expr);
					rhsColumnsList.retainAll(columnUses);

					if (NimbleDomain.isNullRetainedForAllColumnsInExpr(expr, rhsColumnsList))
					{
						return false;
					}

					hasSelect = true;
				}
			}
		}

		return hasSelect;
	}

	/**
	 * True at the first distinct nest above joinOp. False as soon as a nest doesn't group on every
	 * column of op. Otherwise true only if at least one nest was found.
	 */
	public static boolean hasDistinctOrNestAll(IExtractOperator joinOp, IExtractOperator op)
	{
		boolean nestAll = false;

		if (joinOp == null || op == null)
		{
			return false;
		}

		IExtractOperator nest = joinOp.getOutput();

		while (nest != null)
		{
			if (nest instanceof LNest)
			{
				if (((LNest) nest).isDistinct())
				{
					return true;
				}

				Iterator colIter = op.getRootSchema().getAllColumns(true).iterator();

				while (colIter.hasNext())
				{
					Column col = (Column) colIter.next();
					if (!((LNest) nest).getGroupingColumns().contains(col))
					{
						return false;
					}
				}

				nestAll = true;
			}

			nest = nest.getOutput();
		}

		return nestAll;
	}

	/**
	 * For each formal parameter column of op's execution unit, removes the users that are op
	 * itself or operators op is downstream of.
	 */
	public static void detachUpstreamUsersOfParam(IExtractOperator op)
	{
		if (op == null)
		{
			return;
		}

		ExecutionUnit eu = op.getExecutionUnit();
		Map paramMap = eu.getFormal2ActualMap();

		if (!paramMap.isEmpty())
		{
			Iterator paramIter = paramMap.entrySet().iterator();

			while (paramIter.hasNext())
			{
				Map.Entry entry = (Map.Entry) paramIter.next();
				Column key = (Column) entry.getKey();

				Set paramUsers = key.getUsers();
				if (!paramUsers.isEmpty())
				{
					List upPUsers = getUpstreamUsersOfParam(paramUsers, op);
					Iterator userIter = upPUsers.iterator();
					while (userIter.hasNext())
					{
						key.removeUser((IColumnUser) userIter.next());
					}
				}
			}
		}
	}

	/**
	 * The users are collected first and removed afterwards, so the set is not changed while it is
	 * being iterated.
	 */
	private static List getUpstreamUsersOfParam(Set paramUsers, IExtractOperator op)
	{
		List paramUserList = new ArrayList();
		Iterator paramUserIter = paramUsers.iterator();
		while (paramUserIter.hasNext())
		{
			IColumnUser paramUser = (IColumnUser) paramUserIter.next();
			if (paramUser == op || paramUser instanceof IExtractOperator
					&& ((IExtractOperator) paramUser).isDownStream(op))
			{
				paramUserList.add(paramUser);
			}
		}

		return paramUserList;
	}

}
