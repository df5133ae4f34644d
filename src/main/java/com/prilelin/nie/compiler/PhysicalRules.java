package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ArraySet;
import com.prilelin.nie.compiler.Optimizer.IRule;
import com.prilelin.nie.compiler.qp.AbstractNav;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Dup;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.Flatten;
import com.prilelin.nie.compiler.qp.IColumnAuthor;
import com.prilelin.nie.compiler.qp.IColumnUser;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.PDependentJoin;
import com.prilelin.nie.compiler.qp.PMergeJoin;
import com.prilelin.nie.compiler.qp.PNAP;
import com.prilelin.nie.compiler.qp.PNest;
import com.prilelin.nie.compiler.qp.PNestedLoopJoin;
import com.prilelin.nie.compiler.qp.PSQLQuery;
import com.prilelin.nie.compiler.qp.PUnion;
import com.prilelin.nie.compiler.qp.Project;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.nie.compiler.qp.Sort;
import com.prilelin.nie.compiler.qp.sql.BasicSQLQuery;
import com.prilelin.nie.compiler.qp.sql.ColumnRef;
import com.prilelin.nie.compiler.qp.sql.DerivedTableRef;
import com.prilelin.nie.compiler.qp.sql.FixedSQLQuery;
import com.prilelin.nie.compiler.qp.sql.JoinRef;
import com.prilelin.nie.compiler.qp.sql.OrderItem;
import com.prilelin.nie.compiler.qp.sql.OrderedQuery;
import com.prilelin.nie.compiler.qp.sql.OuterUnion;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.nie.compiler.qp.sql.SelectQuery;
import com.prilelin.nie.compiler.qp.sql.SetOpQuery;
import com.prilelin.nie.compiler.qp.sql.SortedOuterUnion;
import com.prilelin.nie.compiler.qp.sql.SubQuery;
import com.prilelin.nie.compiler.qp.sql.UnionQuery;
import com.prilelin.security.ISecurityToken;
import com.prilelin.sql.SQLHelper;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IDomainMapper.ExprMapParams;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.SQLBaseDomain;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PhysicalRules {

	private PhysicalRules() {
		// This class is never instantiated.
	}

	public static final IRule DETECT_NOOP = new DetectNoOp();

	public static final class DetectNoOp implements IRule {
		public String getRuleID() {
			return "DETECT_NOOP";
		}

		public boolean isLocalized() {
			return true;
		}

		// Is this a trivial operator? (If so remove it.)
		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			return op.makeIntoNoOp();
		}
	}

	public static final IRule PUSH_SELECT_PAST_DEPENDENT_JOIN = new PushSelectPastDependentJoin();

	public static final class PushSelectPastDependentJoin implements IRule {
		public String getRuleID() {
			return "PUSH_SELECT_PAST_DEPENDENT_JOIN";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// SELECT (7) above a dependent join (22)
			if (op.type != IExtractOperator.SELECT || operand.type != IExtractOperator.PDEPENDENT_JOIN)
				return false;

			Select select = (Select) op;
			PDependentJoin join = (PDependentJoin) operand;

			// If expression is correlated then we cannot push further
			// than the input of the dependent join we're currently sitting on.
			Column origTarget = select.getInputColumn();
			if (select.isCorrelated())
				return false;

			// Depending on the relationship of the select's target to the
			// join we may be able to move the SELECT into the dependent EU,
			// through the join, or split its predicates around the join.

			Column joinTarget = join.getTargetOutputColumn();
			Column nestingColumn = join.getNestingColumn();
			if (select.getInputColumn() == joinTarget || (join.isNesting() && select.getInputColumn() == nestingColumn)) {
				// The select applies to the join's output (or nesting column).
				// Classify the individual predicates according to
				// whether they apply to the left side, the right side,
				// or above the join.

				Schema schemaLeft = join.getOperand().getRootSchema();
				Schema schemaRight = join.getDependentSchema();
				List predicatesLeft = new ArrayList();
				List predicatesRight = new ArrayList();
				List predicatesTop = new ArrayList();

				List exprs = ExprUtil.breakOnConjunctions(select.getExpr());
				for (Iterator itr = exprs.iterator(); itr.hasNext();) {
					IExprEntity expr = (IExprEntity) itr.next();

					boolean seenLeft = false;
					boolean seenRight = false;
					boolean seenTop = false;
					for (Iterator columns = Column.getColumnUses(expr).iterator(); columns.hasNext();) {
						Column col = (Column) columns.next();
						// The nesting column is tested first, so a predicate that uses it is kept
						// above the join whatever else it reads.
						if (col == join.getNestingColumn())
							seenTop = true;
						if (schemaLeft.contains(col, true))
							seenLeft = true;
						if (schemaRight.contains(col, true))
							seenRight = true;
						// Once the nesting column has been seen the predicate stays above the
						// join, so the remaining columns need not be checked.
						if (seenTop)
							break;
					}

					// A predicate on the nesting column stays above the join. A predicate that
					// reads both sides goes into the dependent EU, where its left-side columns are
					// passed in as arguments. A predicate that reads no column is copied to both
					// sides, with Expr copies cloned so the two sides do not share an expression
					// tree.
					if (seenTop)
						predicatesTop.add(expr);
					else if (seenLeft && seenRight)
						predicatesRight.add(expr);
					else if (seenLeft)
						predicatesLeft.add(expr);
					else if (seenRight)
						predicatesRight.add(expr);
					else {
						// Duplicate the predicate into each domain.
						predicatesLeft.add(expr);
						if (expr instanceof Expr)
							predicatesRight.add(((Expr) expr).clone());
						else
							predicatesRight.add(expr);
					}
				}
				// A select on the nesting column filters data produced by the dependent EU, so
				// predicates on left columns also move to the right side.
				if (join.isNesting() && select.getInputColumn() == join.getNestingColumn()) {
					predicatesRight.addAll(predicatesLeft);
					predicatesLeft.clear();
				}

				// Nothing can be pushed below the join.
				if (predicatesLeft.isEmpty() && predicatesRight.isEmpty())
					return false;

				// Remove the select from its input chain and from
				// the operator collection for this program.
				select.spliceOut(true);
				// The original select is removed before its predicates are redistributed. Each
				// non-empty group becomes a new SELECT.
				select.getProgram().removeOperator(select);

				// Now dispatch the selects that belong above.
				if (!predicatesTop.isEmpty()) {
					IExprEntity expr = ExprUtil.glueWithConjunctions(predicatesTop);
					Select sel = new Select(join.getProgram(), null, expr);
					sel.putMeAbove(join, origTarget);
				}

				// Send predicates that only apply to left components down
				// as one single SELECT operator.
				if (!predicatesLeft.isEmpty()) {
					IExprEntity expr = ExprUtil.glueWithConjunctions(predicatesLeft);
					ExtractProgram ep = join.getProgram();
					IExtractOperator sel = new Select(ep, null, expr);
					sel.putMeAbove(join.getOperand(0), join.getInputColumn());
				}

				// For the dependent side,
				// we may need to relink the argument columns.

				if (!predicatesRight.isEmpty()) {
					IExprEntity expr = ExprUtil.glueWithConjunctions(predicatesRight);
					ExecutionUnit eu = join.getDependentExecutionUnit();
					IExtractOperator root = eu.pep.getRootOperator();

					// Add arguments for columns coming from the left side
					// or from the join's execution unit.

					for (Iterator itr1 = Column.getColumnUses(expr).iterator(); itr1.hasNext();) {
						Column col = (Column) itr1.next();
						// Columns of the left side or of the join's own execution unit are not
						// visible inside the dependent EU, so each one becomes a join argument
						// with a matching EU parameter. addArgument and params.add always go
						// together, so argument i and parameter i stay paired for mapSchemas.
						if (schemaLeft.contains(col, false) || col.getAuthor() == join.getExecutionUnit()) {
							if (!join.isArgument(col)) {
								join.addArgument(col);
								eu.params.add(col);
							}
						}
					}

					// Relink the SELECT's predicate so it has the correct
					// column linkages.

					Map columnMap = new HashMap();
					// Maps each argument to its parameter by position and rewrites the predicate
					// to read the parameters.
					Schema.mapSchemas(join.getArgumentsAsSchema(), eu.getParams(), columnMap, true);
					expr = ExprUtil.replace(expr, columnMap);

					// Now splice the SELECT onto the root operator in
					// the EU.

					IExtractOperator sel = new Select(eu.pep, null, expr);
					sel.putMeAbove(root, root.getRootOutputColumn());
					if (!join.isNesting() && join.isOuterJoin())
						join.setOuterJoin(false);
					eu.uniquifyParams(false);
				}
				return true;
			} else {
				// The select applies to a column below the join's output.
				// Any columns it uses that the dependent EU doesn't produce
				// are passed into the dependent EU as parameters.

				Column target = join.getInputColumn(origTarget);
				Set colUses = Column.getColumnUses(select.getExpr());
				ExecutionUnit depEU = join.getDependentExecutionUnit();
				Set depEUCols = new HashSet(depEU.pep.getRootOperator().getRootSchema().getAllColumns(true));
				// Find if SELECT can be pushed all the way down into dep EU

				if (depEUCols.contains(target)) {
					Iterator itr = colUses.iterator();
					while (itr.hasNext()) {
						Column col = (Column) itr.next();
						if (!depEUCols.contains(col) && !join.isArgument(col)) {
							join.addArgument(col);
							depEU.params.add(col);
						}
					}

					Map columnMap = new HashMap();
					Schema.mapSchemas(join.getArgumentsAsSchema(), depEU.getParams(), columnMap, true);

					select.spliceOut(true);
					select.getProgram().removeOperator(select);

					IExprEntity expr = select.getExpr();
					expr = ExprUtil.replace(expr, columnMap);
					IExtractOperator depRootOp = depEU.pep.getRootOperator();
					Select newSelect = new Select(depEU.pep, null, expr);
					newSelect.setOperand(depRootOp, target);

					depEU.uniquifyParams(false);
					return true;
				} else {
					// Find if SELECT can be pushed through the DJN
					if (!colUses.contains(joinTarget) && !colUses.contains(nestingColumn)) {
						select.spliceOut(false);
						select.putMeAbove(join.getOperand(), target);
						return true;
					} else
						return false;
				}
			}
		}
	}

	public static final IRule PUSH_AUGMENT_PAST_DEPENDENT_JOIN = new PushAugmentPastDependentJoin();

	public static final class PushAugmentPastDependentJoin implements IRule {

		public String getRuleID() {
			return "PUSH_AUGMENT_PAST_DEPENDENT_JOIN";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// AUGMENT (4) above a dependent join (22)
			if (op.type != IExtractOperator.AUGMENT || operand.type != IExtractOperator.PDEPENDENT_JOIN)
				return false;

			Augment aug = (Augment) op;
			PDependentJoin join = (PDependentJoin) operand;

			Column target = aug.getInputColumn();
			IExtractOperator rightOperand = join.getDependentExecutionUnit().pep.getRootOperator();
			Schema rightSchema = rightOperand.getRootSchema();
			ArraySet columnUses = new ArraySet(5);

			Column.getColumnUses(aug.getExprEntity(), columnUses);

			boolean usesLeftCols = false;
			boolean usesRightCols = false;

			// For a nesting join, the augment moves into the dependent EU when it targets the
			// nesting column or a right-side column and does not read the nesting column.
			// Left-side columns it reads become join arguments.
			if (join.isNesting() && !columnUses.contains(join.getNestingColumn())
					&& (target == join.getNestingColumn() || rightSchema.contains(target, true))) {

				Map replacementMap = new HashMap();
				ExecutionUnit depEU = join.getDependentExecutionUnit();
				int len = columnUses.size();
				for (int i = 0; i < len; i++) {
					Column c = (Column) columnUses.get(i);

					if (!rightSchema.contains(c, true)) {
						// The expression will read the parameter instead of c, so the augment
						// stops being registered as a user of c.
						c.removeUser(aug);
						if (!join.isArgument(c)) {
							join.addArgument(c);
							depEU.params.add(c);
						}
					}
				}

				Schema.mapSchemas(join.getArgumentsAsSchema(), depEU.getParams(), replacementMap, true);
				aug.setExprEntity(ExprUtil.replace(aug.getExprEntity(), replacementMap));

				aug.spliceOut(false);
				aug.moveOperator(depEU.pep);
				// Inside the dependent EU, the nesting column is mapped to the EU's root output
				// column.
				aug.putMeAbove(rightOperand, ((target == join.getNestingColumn()) ? rightOperand.getRootOutputColumn() : target));
				depEU.uniquifyParams(false);

				return true;
			} else {
				// The target counts as a use, so an augment whose target is on the right side is
				// treated as right-side even if its expression reads only left columns.
				columnUses.add(target);

				int len = columnUses.size();
				for (int i = 0; i < len && !(usesLeftCols && usesRightCols); i++) {
					Column c = (Column) columnUses.get(i);

					// For a non-nesting join the join's own output column is not classified. For a
					// nesting join the nesting column counts as right side.
					if (c != join.getTargetOutputColumn() || join.isNesting())
						if (rightSchema.contains(c, true) || (join.isNesting() && c == join.getNestingColumn()))
							usesRightCols = true;
						else
							usesLeftCols = true;
				}

				// An augment that reads both sides stays above the join.
				if (usesLeftCols && usesRightCols)
					return false;

				// if it uses only right columns, move into the dependent EU
				if (usesRightCols) {
					// an outer join can't handle a null on the right side of the join
					if (join.isOuterJoin() && !join.isNesting() && !Column.containsNonNullTestColumnFromSchema(aug.getExprEntity(), rightSchema)) {
						return false;
					}

					aug.spliceOut(false);

					aug.moveOperator(join.getDependentExecutionUnit().pep);
					aug.putMeAbove(rightOperand, (target == join.getRootOutputColumn() || target == join.getNestingColumn() ? rightOperand
							.getRootOutputColumn() : target));
				} else {
					// if it uses only left columns, move to the left operand
					aug.spliceOut(false);
					aug.putMeAbove(join.getOperand(), join.getInputColumn(target));
				}

				return true;
			}
		}
	}

	public static final IRule PUSH_PNEST_PAST_DEPENDENT_JOIN = new PushPNestPastDependentJoin();

	public static final class PushPNestPastDependentJoin implements IRule {
		public String getRuleID() {
			return "PUSH_PNEST_PAST_DEPENDENT_JOIN";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// PNEST (29) above a dependent join (22)
			if (op.type != IExtractOperator.PNEST || operand.type != IExtractOperator.PDEPENDENT_JOIN)
				return false;

			PNest pnest = (PNest) op;
			PDependentJoin join = (PDependentJoin) operand;

			// Only operate on nesting PDJs
			if (!join.isNesting())
				return false;

			// Figure out which side the target is from
			IExtractOperator rightOperand = join.getDependentExecutionUnit().pep.getRootOperator();
			Schema rightSchema = rightOperand.getRootSchema();
			Column target = pnest.getInputColumn();
			// Only a PNEST whose target lies on the dependent side can move into the dependent EU.
			// The nesting column maps to the EU's root output column there.
			if (target == join.getNestingColumn() || rightSchema.contains(target, true)) {
				pnest.spliceOut(false);

				target = (target == join.getNestingColumn() ? rightOperand.getRootOutputColumn() : target);

				pnest.moveOperator(join.getDependentExecutionUnit().pep);
				pnest.putMeAbove(rightOperand, target);

				return true;
			} else
				return false;
		}
	}

	public static final IRule PUSH_DUP_PAST_DEPENDENT_JOIN = new PushDupPastDependentJoin();

	public static final class PushDupPastDependentJoin implements IRule {
		public String getRuleID() {
			return "PUSH_DUP_PAST_DEPENDENT_JOIN";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// DUP (1) above a dependent join (22)
			if (op.type != IExtractOperator.DUP || operand.type != IExtractOperator.PDEPENDENT_JOIN)
				return false;

			Dup dup = (Dup) op;
			PDependentJoin join = (PDependentJoin) operand;

			IExtractOperator rightOperand = join.getDependentExecutionUnit().pep.getRootOperator();
			Schema rightSchema = rightOperand.getRootSchema();
			Column orig = dup.getOrigColumn();
			Column target = dup.getInputColumn();
			// Whether the DUP moves depends on the column it copies. It moves only when that
			// column comes from the dependent side of a nesting join.
			if (join.isNesting() && rightSchema.contains(orig, true)) {
				dup.spliceOut(false);
				dup.moveOperator(join.getDependentExecutionUnit().pep);
				target = (target == join.getNestingColumn() ? rightOperand.getRootOutputColumn() : target);
				dup.putMeAbove(rightOperand, target);
				return true;
			} else
				return false;
		}
	}

	public static final IRule PUSH_PROJECT_PAST_DEPENDENT_JOIN = new PushProjectPastDependentJoin();

	public static final class PushProjectPastDependentJoin implements IRule {
		public String getRuleID() {
			return "PUSH_PROJECT_PAST_DEPENDENT_JOIN";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// PROJECT (6) above a dependent join (22)
			if (op.type != IExtractOperator.PROJECT || operand.type != IExtractOperator.PDEPENDENT_JOIN)
				return false;
			Project proj = (Project) op;
			PDependentJoin join = (PDependentJoin) operand;
			ExtractProgram ep = join.getProgram();

			// Get those columns projected out which are neither used
			// by the join nor produced by it.

			Set projectedOutCols = proj.getProjectedOutColumns();
			// Columns that the join reads or produces are kept, so only columns that merely pass
			// through the join are dropped early.
			projectedOutCols.removeAll(join.getColumnUses());
			projectedOutCols.removeAll(join.getOutputColumns());

			Set leftCols = new HashSet();
			Set rightCols = new HashSet();
			Schema inputSchema = join.getOperand().getRootSchema();
			for (Iterator itr = projectedOutCols.iterator(); itr.hasNext();) {
				Column c = (Column) itr.next();
				if (inputSchema.contains(c, true))
					leftCols.add(c);
				else
					rightCols.add(c);
			}
			// The original PROJECT stays above the join. The new ones drop the same columns lower
			// down.
			if (leftCols.size() > 0) {
				Column target = join.getInputColumn(proj.getInputColumn());
				Schema schema = target.getSchema().copy();
				schema.remove(leftCols);
				Project newProj = new Project(ep, null, schema);
				newProj.putMeAbove(join.getOperand(), target);
			}

			if (rightCols.size() > 0) {
				ExtractProgram dep = join.getDependentExecutionUnit().pep;
				IExtractOperator root = dep.getRootOperator();

				Column target;
				// A top-level project, or one targeting the join's nesting or output column, is
				// mapped to the dependent EU's root output column.
				if (proj.isTopLevel() || proj.getInputColumn() == join.getNestingColumn() || proj.getInputColumn() == join.getTargetOutputColumn())
					target = root.getRootOutputColumn();
				else
					target = proj.getInputColumn();

				Schema schema = target.getSchema().copy();
				schema.remove(rightCols);
				Project newProj = new Project(dep, null, schema);
				newProj.putMeAbove(root, target);
			}

			// Removing the join does not affect the return value, which reports only whether new
			// PROJECTs were added.
			if (join.isNesting() && projectedOutCols.contains(join.getNestingColumn())) {
				join.spliceOut(true);
				ep.removeOperator(join);
			}

			return (leftCols.size() > 0 || rightCols.size() > 0);
		}
	}

	public static final IRule PUSH_SORT_PAST_DEPENDENT_JOIN = new PushSortPastDependentJoin();

	public static final class PushSortPastDependentJoin implements IRule {
		public String getRuleID() {
			return "PUSH_SORT_PAST_DEPENDENT_JOIN";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// SORT (8) above a dependent join (22)
			if (op.type != IExtractOperator.SORT || operand.type != IExtractOperator.PDEPENDENT_JOIN)
				return false;
			Sort sort = (Sort) op;
			PDependentJoin join = (PDependentJoin) operand;
			ExtractProgram dep = join.getDependentExecutionUnit().pep;
			IExtractOperator root = dep.getRootOperator();

			// A sort on the nesting column orders data from the dependent EU. A copy goes into
			// that EU's program and the original is discarded.
			if (join.isNesting() && sort.getInputColumn() == join.getNestingColumn()) {
				// Position new SORT above current root with target
				// being output column at current root.

				Sort newSort = sort.clone(dep);
				newSort.putMeAbove(root, root.getRootOutputColumn());

				// Remove the now redundant SORT.

				sort.spliceOut(true);
				sort.getProgram().removeOperator(sort);

				return true;
			}

			// Is the sort positioned above this DJN?
			if (join.isNesting() && sort.getInputColumn() == join.getTargetOutputColumn()) {
				sort.spliceOut(false);
				sort.putMeAbove(join.getOperand(), join.getInputColumn());
				return true;
			}
			
			// Is the sort applied to the output of the operand to our left?
			if (!join.isNesting() && sort.getInputColumn() == join.getTargetOutputColumn()) {
				Schema leftSchema = join.getInputColumn().getSchema();
				// For a non-nesting join, the sort moves to the left side only when every sort key
				// is a left column.
				for (Iterator itr = sort.getSortColumns().iterator(); itr.hasNext();) {
					Column col = ((Sort.SortColumn) itr.next()).column;
					if (!leftSchema.contains(col, false))
						return false;
				}
				
				sort.spliceOut(false);
				sort.putMeAbove(join.getOperand(), join.getInputColumn());
				
				return true;
			}
			
			Column target = join.getInputColumn(sort.getInputColumn());
			// Into the dependent EU the SORT is cloned and the original removed. Toward the left
			// operand it is moved, since that operand is in the same program.
			if (root.getRootSchema().contains(target, true)) {
				// Position new SORT above current root of the dependent EU.

				Sort newSort = sort.clone(dep);
				newSort.putMeAbove(root, target);

				// Remove the now redundant SORT.

				sort.spliceOut(true);
				sort.getProgram().removeOperator(sort);
			} else {
				// Move the sort onto the left operand.
				sort.spliceOut(false);
				sort.putMeAbove(join.getOperand(), target);
			}
			return true;
		}
	}

	public static final IRule PUSH_SELECT_PAST_MERGE_JOIN = new PushSelectPastMergeJoin();

	public static final class PushSelectPastMergeJoin implements IRule {
		public String getRuleID() {
			return "PUSH_SELECT_PAST_MERGE_JOIN";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// SELECT (7) above a merge join (26)
			if (op.type != IExtractOperator.SELECT || operand.type != IExtractOperator.PMERGE_JOIN)
				return false;

			Select select = (Select) op;
			PMergeJoin join = (PMergeJoin) operand;

			// If expression is correlated then we cannot push further
			// than the input of the merge join we're currently sitting on.
			Column origTarget = select.getInputColumn();
			if (select.isCorrelated())
				return false;

			// Depending on the relationship of the select's target to the
			// join we may be able to move the SELECT through the join
			// or split its predicates between the join's operands.

			Column joinTarget = join.getTargetOutputColumn();
			Column nestingColumn = join.getNestingColumn();
			if (select.getInputColumn() == joinTarget || (join.isNesting() && select.getInputColumn() == nestingColumn)) {
				// The select applies to the join's output (or nesting column).
				// Predicates using both sides stay above the join.

				Schema schemaLeft = join.getOperand().getRootSchema();
				Schema schemaRight = join.getOperand(1).getRootSchema();
				List predicatesLeft = new ArrayList();
				List predicatesRight = new ArrayList();
				List predicatesTop = new ArrayList();

				List exprs = ExprUtil.breakOnConjunctions(select.getExpr());
				for (Iterator itr = exprs.iterator(); itr.hasNext();) {
					IExprEntity expr = (IExprEntity) itr.next();

					boolean seenLeft = false;
					boolean seenRight = false;
					boolean seenTop = false;
					for (Iterator columns = Column.getColumnUses(expr).iterator(); columns.hasNext();) {
						Column col = (Column) columns.next();
						if (col == join.getNestingColumn())
							seenTop = true;
						if (schemaLeft.contains(col, true))
							seenLeft = true;
						if (schemaRight.contains(col, true))
							seenRight = true;
						if (seenLeft && seenRight)
							break;
					}

					// Unlike the dependent join rule, predicates that read both sides stay above
					// the merge join.
					if (seenTop)
						predicatesTop.add(expr);
					else if (seenLeft && seenRight)
						predicatesTop.add(expr);
					else if (seenLeft)
						predicatesLeft.add(expr);
					else if (seenRight)
						predicatesRight.add(expr);
					else {
						// Duplicate the predicate into each domain.
						predicatesLeft.add(expr);
						if (expr instanceof Expr)
							predicatesRight.add(((Expr) expr).clone());
						else
							predicatesRight.add(expr);
					}
				}
				if (join.isNesting() && select.getInputColumn() == join.getNestingColumn()) {
					predicatesRight.addAll(predicatesLeft);
					predicatesLeft.clear();
				}

				// Nothing can be pushed below the join.
				if (predicatesLeft.isEmpty() && predicatesRight.isEmpty())
					return false;

				// Remove the select from its input chain and from
				// the operator collection for this program.
				select.spliceOut(true);
				select.getProgram().removeOperator(select);

				// Now dispatch the selects that belong above.
				if (!predicatesTop.isEmpty()) {
					IExprEntity expr = ExprUtil.glueWithConjunctions(predicatesTop);
					Select sel = new Select(join.getProgram(), null, expr);
					sel.putMeAbove(join, origTarget);
				}

				// Send predicates that only apply to left components down
				// as one single SELECT operator.
				if (!predicatesLeft.isEmpty()) {
					IExprEntity expr = ExprUtil.glueWithConjunctions(predicatesLeft);
					ExtractProgram ep = join.getProgram();
					IExtractOperator sel = new Select(ep, null, expr);
					sel.putMeAbove(join.getOperand(0), join.getInputColumn());
				}

				// Send predicates that only apply to right components down
				// as one single SELECT operator.

				if (!predicatesRight.isEmpty()) {
					IExprEntity expr = ExprUtil.glueWithConjunctions(predicatesRight);
					ExtractProgram ep = join.getProgram();
					IExtractOperator sel = new Select(ep, null, expr);
					// Right-side predicates go above the right operand and target its root output
					// column.
					sel.putMeAbove(join.getOperand(1), join.getOperand(1).getRootOutputColumn());
					if (!join.isNesting() && join.isOuterJoin())
						join.setOuterJoin(false);
				}

				return true;
			} else {
				// The select applies to a column below the join's output.
				Column target = join.getInputColumn(origTarget);
				Set colUses = Column.getColumnUses(select.getExpr());

				// Find if SELECT can be pushed through the join
				if (!colUses.contains(joinTarget) && !colUses.contains(nestingColumn)) {
					select.spliceOut(false);
					select.putMeAbove(join.getOperand(), target);
					return true;
				} else
					return false;
			}
		}
	}

	public static final IRule PUSH_SORT_PAST_MERGE_JOIN = new PushSortPastMergeJoin();

	public static final class PushSortPastMergeJoin implements IRule {
		public String getRuleID() {
			return "PUSH_SORT_PAST_MERGE_JOIN";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			// SORT (8)
			if (op.type != IExtractOperator.SORT)
				return false;
			Sort sort = (Sort) op;
			Column sortInputColumn = sort.getInputColumn();
			IExtractOperator operand = op.getOperand();
			// skip PROJECTs (6)
			while (operand.type == IExtractOperator.PROJECT) {
				sortInputColumn = operand.getInputColumn(sortInputColumn);
				operand = operand.getOperand();
			}
			// merge join (26)
			if (operand.type != IExtractOperator.PMERGE_JOIN)
				return false;

			PMergeJoin join = (PMergeJoin) operand;
			if (join.getTargetOutputColumn() == sortInputColumn) {
				Iterator leftColumns = join.getLeftColumns().iterator();
				Iterator sortColumns = sort.getSortColumns().iterator();
				// The sort is dropped when its keys are a prefix of the join's left columns and
				// all of them are ascending. Example: left columns (a, b, c) with keys (a ASC, b
				// ASC) remove the sort. Keys (a DESC) or (b ASC) return false at once.
				while (leftColumns.hasNext() && sortColumns.hasNext()) {
					Sort.SortColumn entry = (Sort.SortColumn) sortColumns.next();
					// 1 is ascending
					if (leftColumns.next() != entry.column || entry.direction != Sort.DIRECTION_ASCENDING)
						return false;
				}
				if (!sortColumns.hasNext()) {
					// the sort matches the ascending order of the left join
					// columns, so we can just remove the sort
					sort.spliceOut(true);
					sort.getProgram().removeOperator(sort);
					return true;
				}

				// Reaching here means the keys matched the join columns but there are more of
				// them. The sort still moves to the left operand if every key is a left column.
				IExtractOperator leftop = join.getOperand(0);
				Schema leftSchema = leftop.getTargetSchema();
				for (Iterator itr = sort.getSortColumns().iterator(); itr.hasNext();) {
					Sort.SortColumn entry = (Sort.SortColumn) itr.next();
					if (!leftSchema.contains(entry.column, false)) {
						return false;
					}
				}

				sort.spliceOut(false);
				sort.putMeAbove(leftop, join.getInputColumn());
				return true;
			} else
				return false;
		}
	};

	public static final IRule PUSH_SORT_PAST_PNEST = new PushSortPastPNest();

	public static final class PushSortPastPNest implements IRule {
		public String getRuleID() {
			return "PUSH_SORT_PAST_PNEST";
		}

		public boolean isLocalized() {
			return true;
		}

		// Need to make sure there aren't any operators between the sort
		// and the nest which author the sort columns.

		private IExtractOperator findNest(Sort sort) {
			// Collects the operators that author the sort keys.
			Set authors = new HashSet();
			List columns = sort.getSortColumns();
			int n = columns.size();
			for (int i = 0; i < n; i++) {
				IColumnAuthor author = ((Sort.SortColumn) columns.get(i)).column.getAuthor();
				authors.add(author);
			}
			IExtractOperator op = sort.getOperand();
			Column sortTarget = op.getInputColumn(sort.getInputColumn());
			// walk down through SELECT (7), AUGMENT (4), SORT (8) and
			// PROJECT (6) until a PNEST (29)
			while (op.type != IExtractOperator.PNEST) {
				if ((op.type != IExtractOperator.SELECT) && (op.type != IExtractOperator.AUGMENT) && (op.type != IExtractOperator.SORT)
						&& (op.type != IExtractOperator.PROJECT))
					return null;
				// A lower SORT on the same target would run after this one once it is moved, so
				// the walk stops there.
				if (op.type == IExtractOperator.SORT && op.getInputColumn() == sortTarget)
					return null;
				// Moving the sort below the operator that authors one of its keys would leave that
				// key undefined.
				if (authors.contains(op))
					return null;
				op = op.getOperand();
				sortTarget = op.getInputColumn(sortTarget);
			}
			return op;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			// SORT (8)
			if (op.type != IExtractOperator.SORT)
				return false;
			Sort sort = (Sort) op;
			PNest nest = (PNest) findNest(sort);
			if (nest == null)
				return false;
			// Sort only orders the data, so we can simply move it below
			// the nest operator. In order to guarantee that one can
			// see each group, we need to sort within each group.

			Column newSortTarget = nest.getRenamedColumnRev(sort.getInputColumn());
			if (nest.getInputColumn() == newSortTarget) {
				// The sort applies to the data points that form the basis
				// of the nest. Therefore, it may happen here.

				List groupColumns = nest.getGroupingColumns();
				int n = groupColumns.size();
				for (int i = 0; i < n; i++) {
					Column column = (Column) groupColumns.get(i);
					// Missing grouping columns are appended after the existing keys. Keys that are
					// already present keep their place and direction.
					if (!sort.isSortColumn(column))
						sort.addSortColumn(column);
				}
				// PushNestIntoPSQL keeps ORDER BY items only for a nest marked this way.
				nest.setDownstreamOfUserSort(true);
			}
			// A sort whose target is the nest column itself cannot go below the nest.
			if (nest.getNestColumn() != nest.getOutputColumn(newSortTarget)) {
				sort.spliceOut(false);
				sort.putMeAbove(nest.getOperand(), newSortTarget);
				return true;
			} else
				return false;
		}
	};

	public static final IRule PUSH_SELECT_INTO_PSQL = new PushSelectIntoPSQL();

	// Push SELECT into a PSQL node. Currently only outer unions are
	// supported.

	public static final class PushSelectIntoPSQL implements IRule {

		public String getRuleID() {
			return "PUSH_SELECT_INTO_PSQL";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// SELECT (7) above a PSQL query (25)
			if (op.type != IExtractOperator.SELECT || operand.type != IExtractOperator.PSQL_QUERY)
				return false;

			Select select = (Select) op;
			PSQLQuery psql = (PSQLQuery) operand;
			Column targCol = select.getInputColumn();
			// outer union support
			if (psql.isOuterUnion() && PhysicalOptimization.canPushOperators(op.getQueryProgram())) {
				OuterUnion ou = (OuterUnion) psql.getQuery();
				UnionQuery sql = ou.findColumnAuthor(targCol);

				// SELECT cannot be pushed if it's correlated or if it is
				// already a post filter.

				if (select.isCorrelated())
					return false;
				// A post-filter is what this rule leaves behind for predicates it could not push,
				// so this check stops the rule from running again on the same remainder.
				if (select.isPostFilter())
					return false;

				// Now convert to SQL. Perform the operation in as
				// piecemeal a fashion as possible, so if it turns
				// out that very little can be pushed then we don't
				// actually change anything.

				List conjunctsPushed = new ArrayList();
				List conjunctsNotPushed = new ArrayList();
				List conjuncts = ExprUtil.breakOnConjunctions(select.getExpr());
				for (Iterator itr = conjuncts.iterator(); itr.hasNext();) {
					IExprEntity expr = (IExprEntity) itr.next();
					IExprEntity sqlexpr = sql.getOuterUnion().convertExpr(expr, new ExprMapParams(sql, token));
					if (sqlexpr == null) {
						conjunctsNotPushed.add(expr);
						sqlexpr = sql.getOuterUnion().convertExpr(expr, new ExprMapParams(sql, token));
						if (sqlexpr != null)
							conjunctsPushed.add(sqlexpr);
					} else
						conjunctsPushed.add(sqlexpr);
				}
				if (conjunctsPushed.size() > 0) {
					int n = conjunctsPushed.size();
					for (int i = 0; i < n; i++) {
						sql.addPredicate((IExprEntity) conjunctsPushed.get(i));
					}
					if (conjunctsNotPushed.size() == 0) {
						// With every predicate pushed, the PSQL takes over the select's
						// cardinality.
						psql.setCardinality(select.getCardinality());
						select.spliceOut(true);
						select.getProgram().removeOperator(select);
					} else {
						IExprEntity remainder = ExprUtil.glueWithConjunctions(conjunctsNotPushed);
						// The PSQL now yields more rows than the select, so its cardinality is the
						// select's divided by the remainder's selectivity. Example: cardinality
						// 100 with selectivity 0.25 gives 400. The cast truncates toward zero.
						psql.setCardinality((long) (select.getCardinality() / remainder.selectivity()));
						select.setExpr(remainder);
						select.setPostFilter(true);
					}
					return true;
				} else
					return false;
			} else
				return false;
		}
	};

	// push Sort into PSQLQuery.
	public static final IRule PUSH_SORT_INTO_PSQL = new PushSortIntoPSQL();

	public static final class PushSortIntoPSQL implements IRule {
		public String getRuleID() {
			return "PUSH_SORT_INTO_PSQL";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// SORT (8) above a PSQL query (25)
			if (op.type != IExtractOperator.SORT || operand.type != IExtractOperator.PSQL_QUERY)
				return false;

			Sort sort = (Sort) op;
			PSQLQuery psql = (PSQLQuery) operand;

			if (!psql.isBasicSQLQuery())
				return false;

			BasicSQLQuery query = (BasicSQLQuery) psql.getQuery();
			UnionQuery sql = query.findColumnAuthor(sort.getInputColumn());

			if (!PhysicalOptimization.canPushOperators(op.getQueryProgram())) {
				return false;
			}

			if (sql.isOldNullableColumn(sort.getInputColumn())) {
				// This SORT has no effect.
				sort.spliceOut(true);
				sort.getProgram().removeOperator(sort);
				return true;
			}

			if (!psql.pushSort()) {
				return false;
			}

			SQLHelper helper = query.getSQLQuery().sqlHelper;

			ArrayList orderItems = new ArrayList();
			for (Iterator itr = sort.getSortColumns().iterator(); itr.hasNext();) {
				Sort.SortColumn key = (Sort.SortColumn) itr.next();

				IExprEntity sortExpr = sql.getSelectItem(key.column);
				// The converted form only checks that the backend accepts the key in ORDER BY. The
				// order item stores the original select item.
				IExprEntity newSortExpr = sql.getSQLDomain().getClauseHelper().convertOrderByClause(sortExpr, query);
				if (newSortExpr == null)
					return false;

				// 6: sub-queries in ORDER BY
				if (!query.sqlHelper.supportsSubQueriesIn(SQLHelper.QueryPart.ORDER_BY_CLAUSE) && SQLQuery.containsSubQueries(newSortExpr))
					return false;

				OrderItem orderItem = new OrderItem(sortExpr, key.direction);
				// A key whose order item is already in the list, as judged by contains, is added
				// only once.
				if (!orderItems.contains(orderItem))
					orderItems.add(orderItem);
			}

			query.setOrderItems(orderItems);

			sort.spliceOut(true);
			sort.getProgram().removeOperator(sort);

			return true;
		}
	};

	public static final IRule PUSH_PROJECT_INTO_PSQL = new PushProjectIntoPSQL();

	public static final class PushProjectIntoPSQL implements IRule {
		public String getRuleID() {
			return "PUSH_PROJECT_INTO_PSQL";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// PROJECT (6) above a PSQL query (25)
			if (op.type != IExtractOperator.PROJECT || operand.type != IExtractOperator.PSQL_QUERY)
				return false;

			Project project = (Project) op;
			PSQLQuery psql = (PSQLQuery) operand;

			// outer union support
			if (psql.isOuterUnion() && PhysicalOptimization.canPushOperators(op.getQueryProgram())) {
				OuterUnion query = (OuterUnion) psql.getQuery();
				UnionQuery uq = query.findColumnAuthor(project.getInputColumn());

				if (!canPushProjectIntoPSQL(uq, project)) {
					if (!(query instanceof BasicSQLQuery))
						return false;
					// When the project cannot go into this block, the query is wrapped in a
					// derived table and the project applies to the new outer block.
					uq = ((BasicSQLQuery) query).simplifyUsingDerivedTable();
					if (uq == null)
						return false;
				}

				Map columnReplacements = new HashMap();
				// replace users of project column with its source one
				columnReplacements.put(project.getTargetOutputColumn(), project.getInputColumn());

				// Users of the project's output are pointed at its input, since the PSQL now
				// carries the projected schema on that column.
				project.getProgram().replaceColumnUses(columnReplacements, false);

				psql.setProjectSchema(project.getInputColumn(), project.getTargetSchema());

				// remove project
				project.spliceOut(true);
				project.getProgram().removeOperator(project);

				return true;
			} else
				return false;
		}

		private boolean canPushProjectIntoPSQL(UnionQuery uq, Project project) {
			// We can always push project into non distinct unionQuery
			if (!uq.isDistinct())
				return true;

			// We can always push project that projects out no columns
			Set projectedOutColumns = project.getProjectedOutColumns();
			if (projectedOutColumns.isEmpty())
				return true;

			// We can always push project that projects out only nest target
			// column
			if (projectedOutColumns.size() == 1 && projectedOutColumns.contains(uq.getNestTableColumn()))
				return true;

			// We can push project that projects all repeated select items
			if (uq.areAllRepeatedSelectItems(projectedOutColumns))
				return true;

			// Finally we push only when the project feeds a select
			// distinct nest
			IExtractOperator output = project.getOutput();
			if (output != null && output.type == IExtractOperator.PNEST) {
				PNest pnest = (PNest) output;
				if (pnest.isSelectDistinct())
					return true;
			}
			return false;
		}
	}

	// push Augment into PSQLQuery
	public static final IRule PUSH_AUGMENT_INTO_PSQL = new PushAugmentIntoPSQL();

	public static final class PushAugmentIntoPSQL implements IRule {

		public String getRuleID() {
			return "PUSH_AUGMENT_INTO_PSQL";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// AUGMENT (4) above a PSQL query (25)
			if (op.type != IExtractOperator.AUGMENT || operand.type != IExtractOperator.PSQL_QUERY)
				return false;

			Augment augment = (Augment) op;
			PSQLQuery psql = (PSQLQuery) operand;

			// outer union support
			if (psql.isOuterUnion() && PhysicalOptimization.canPushOperators(op.getQueryProgram())) {
				OuterUnion query = (OuterUnion) psql.getQuery();
				UnionQuery sql = query.findColumnAuthor(op.getInputColumn());

				if (sql.isOldNullableColumn(augment.getInputColumn()))
					return false;

				SQLHelper helper = query.sqlHelper;

				/**
				 * The following are reasons for not pushing augment down to SQL.
				 */
				IExprEntity expr = augment.getExprEntity();
				if (expr.getDataType() == NimbleDomain.DT_BOOLEAN && !helper.supportsBooleanColumns())
					return false;

				// A new select item in a DISTINCT block could change which rows count as
				// duplicates, so the augment goes into a derived table wrapping that block.
				if (sql.isDistinct()) {
					if (!(query instanceof BasicSQLQuery))
						return false;
					sql = ((BasicSQLQuery) query).simplifyUsingDerivedTable();
					if (sql == null)
						return false;
				}

				// convert Nimble expr to SQL expr
				IExprEntity exprSQL = query.convertExpr(expr, new ExprMapParams(sql, token));
				if (exprSQL == null)
					return false;

				// 1: sub-queries in SELECT
				if (!helper.supportsSubQueriesIn(SQLHelper.QueryPart.SELECT_CLAUSE) && SQLQuery.containsSubQueries(exprSQL))
					return false;

				Column newColAugment = augment.getNewColumn();
				// The new column is authored by the PSQL before it becomes an output of the SQL
				// block.
				newColAugment.setAuthor(psql);

				sql.addOutColumn(exprSQL, newColAugment);

				// An augment on the nest table column also adds its column to the nested row.
				// Users of the augment's output switch to the nest table column.
				if (augment.getInputColumn() == sql.getNestTableColumn()) {
					sql.addNestNCRColumn(newColAugment);

					psql.getExecutionUnit().replaceColumnUsesAcrossEU(augment.getTargetOutputColumn(), sql.getNestTableColumn());
				}

				// remove Augment!
				augment.spliceOut(true);
				augment.getProgram().removeOperator(augment);

				return true;
			} else
				return false;
		}
	}

	public static final IRule PUSH_NEST_INTO_PSQL = new PushNestIntoPSQL();

	public static class PushNestIntoPSQL implements IRule {

		public String getRuleID() {
			return "PUSH_NEST_INTO_PSQL";
		}

		public boolean isLocalized() {
			return false;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// PNEST (29) above a PSQL query (25)
			if (op.type != IExtractOperator.PNEST || operand.type != IExtractOperator.PSQL_QUERY)
				return false;

			PNest nest = (PNest) op;
			PSQLQuery psql = (PSQLQuery) operand;

			if (!PhysicalOptimization.canPushOperators(op.getQueryProgram()))
				return false;

			// Can't deal with a pushed in PNEST.
			if (nest.getInputColumn() != psql.getRootOutputColumn())
				return false;

			if (!psql.isBasicSQLQuery())
				return false;

			BasicSQLQuery query = (BasicSQLQuery) psql.getQuery();
			UnionQuery sql = query.getRootQuery();
			List others = new ArrayList();
			ArrayList ops = new ArrayList();

			// The grouping columns of nested PNESTs in the block are marked as distinct aggregate
			// columns before the conversion checks run. Each failing path below clears the mark
			// again.
			if (!setDistinctOthers(nest, true))
				return false;

			if (!determinePushableOthers(nest, query, sql, others, ops, token)) {
				setDistinctOthers(nest, false);
				return false;
			}

			// When there are no operators to fold in and the query is already aggregated, two
			// cases are handled here. A DISTINCT aggregate on a backend without multiple DISTINCTs
			// is wrapped in a derived table first. A select-distinct nest just turns the query
			// into SELECT DISTINCT and ends the rule.
			if (others.isEmpty() && sql.isAggr()) {
				if (sql.isAggrDistinct() && !query.sqlHelper.supportsMultipleDistincts()) {
					sql = query.simplifyUsingDerivedTable();
					if (sql == null) {
						setDistinctOthers(nest, false);
						return false;
					}
				} else if (nest.isSelectDistinct()) {
					if (!modifySelectDistinctQuery(nest, sql)) {
						setDistinctOthers(nest, false);
						return false;
					} else {
						return true;
					}
				}
			}
			if (!modifySQLQuery(psql, ops, nest, query, sql, others, token)) {
				setDistinctOthers(nest, false);
				return false;
			}
			return true;
		}

		private boolean setDistinctOthers(PNest nest, boolean distinct) {
			NestedBlockIterator iter = new NestedBlockIterator(nest);
			IExtractOperator currop = iter.getCurrentOp();
			while (!iter.endOfBlock()) {
				if (!iter.currOpIsValid())
					return false;
				// PNEST
				if (currop.type == IExtractOperator.PNEST) {
					List groupingColumns = ((PNest) currop).getGroupingColumns();
					if (groupingColumns.size() != 1)
						return false;
					Column groupingColumn = (Column) groupingColumns.get(0);
					Column.Info info = groupingColumn.getInfo();
					if (info == null)
						return false;
					info.setIsDistinctAggrColumn(distinct);
				}
				currop = iter.iterateToNextOp();
			}
			if (iter.blockWasValid())
				return true;
			else
				return false;
		}

		private boolean determinePushableOthers(PNest nest, BasicSQLQuery query, UnionQuery sql, List others, ArrayList ops, ISecurityToken token)
				throws LocalizedException {
			NestedBlockIterator iter = new NestedBlockIterator(nest);
			IExtractOperator currop = iter.getCurrentOp();
			// ops starts with the operator directly above the nest. It gains every following
			// operator, including the one that ends the block, and pushOthersIntoPSQL depends on
			// that order.
			ops.add(currop);

			// Counts the nested PNESTs. Each one becomes a DISTINCT aggregate, so a second one
			// needs backend support for multiple DISTINCTs.
			int numOfDistinct = 0;
			ExprMapParams mapParams = new ExprMapParams(sql, token);
			while (!iter.endOfBlock()) {
				if (!iter.currOpIsValid())
					return false;

				if (currop.type == IExtractOperator.SELECT) { // SELECT
					others.add(currop);
					IExprEntity e = ((Select) currop).getExpr();
					if (!query.isExprConvertable(e, mapParams))
						return false;
					if (((Select) currop).isCorrelated())
						return false;
				} else if (currop.type == IExtractOperator.AUGMENT) { // AUGMENT
					others.add(currop);
					IExprEntity e = ((Augment) currop).getExprEntity();
					IExprEntity convExpr = query.hypotheticallyConvertExpr(e, mapParams);
					if (convExpr == null)
						return false;
					// 1: sub-queries in SELECT
					if (!query.sqlHelper.supportsSubQueriesIn(SQLHelper.QueryPart.SELECT_CLAUSE) && SQLQuery.containsSubQueries(convExpr))
						return false;
				} else if (currop.type == IExtractOperator.PDEPENDENT_JOIN) { // dependent join
					// Check if SOU Promotion would happen if left could go to
					// sou. If it can, allow it here
					PDependentJoin join = (PDependentJoin) currop;
					// A dependent join is accepted only if SOU_PROMOTION would succeed on it,
					// because pushOthersIntoPSQL later applies that rule to it.
					ExecutionUnit depEU = join.getDependentExecutionUnit();

					IExtractOperator tmp = depEU.pep.getRootOperator();
					if (depEU.pep.getRootOperator().type != IExtractOperator.PSQL_QUERY)
						return false;

					PSQLQuery psqlRight = (PSQLQuery) tmp;
					PSQLQuery psqlLeft = (PSQLQuery) nest.getOperand();
					UnionQuery[] unionQuery = SOU_PROMOTION.getUnionQueriesToMerge(psqlLeft, psqlRight, nest.getInputColumn());
					if (unionQuery == null)
						return false;

					List subQueryOps = new ArrayList();
					if (!SOU_PROMOTION.isDepJoinConvertible(token, join, unionQuery, subQueryOps))
						return false;

					others.add(currop);
				} else if (currop.type == IExtractOperator.DUP) { // DUP
					others.add(currop);
				} else if (currop.type == IExtractOperator.SORT) { // SORT
					others.add(currop);
				} else if (currop.type == IExtractOperator.PNEST) { // PNEST
					// Make sure current backend supports more than one nested
					// query with distinct
					if (numOfDistinct > 0 && !query.sqlHelper.supportsMultipleDistincts())
						return false;
					List groupingColumns = ((PNest) currop).getGroupingColumns();
					if (groupingColumns.size() != 1)
						return false;
					Column groupingColumn = (Column) groupingColumns.get(0);
					if (!query.isExprConvertable(groupingColumn, mapParams))
						return false;

					others.add(currop);
					numOfDistinct++;
				}
				currop = iter.iterateToNextOp();
				if (currop != null)
					ops.add(currop);
			}

			if (iter.blockWasValid())
				return true;
			else
				return false;
		}

		private boolean modifySQLQuery(PSQLQuery psql, ArrayList ops, PNest nest, BasicSQLQuery query, UnionQuery sql, List others, ISecurityToken token)
				throws LocalizedException {
			// simplify.
			if (sql.isAggr()) {
				// An aggregated block is wrapped in a derived table first, so the new grouping
				// applies to its result.
				sql = query.simplifyUsingDerivedTable();
				if (sql == null)
					return false;
			}
			if (nest.isSelectDistinct()) {
				if (!setDistinctQuery(sql))
					return false;
			} else {
				ArrayList temp = new ArrayList(5);
				ArrayList groupByEntities = new ArrayList(5);
				for (Iterator itr = nest.getGroupingColumns().iterator(); itr.hasNext();) {
					Column column = (Column) itr.next();
					IExprEntity colExpr = sql.getSelectItem(column);
					groupByEntities.add(colExpr);

					IExprEntity newColExpr = sql.getSQLDomain().getClauseHelper().convertGroupByClause(colExpr, sql);
					if (newColExpr == null)
						return false;

					// 4: sub-queries in GROUP BY
					if (!query.sqlHelper.supportsSubQueriesIn(SQLHelper.QueryPart.GROUP_BY_CLAUSE) && SQLQuery.containsSubQueries(newColExpr))
						return false;

					// Constant expressions are left out of GROUP BY. The checks above still
					// require them to convert.
					getValidGroupBys(temp, colExpr);
				}
				for (int i = 0, size = temp.size(); i < size; i++) {
					IExprEntity entity = (IExprEntity) temp.get(i);
					sql.addGroupBy(entity);
				}

				// keep only the order items that are group by entities.
				List newOrderItems = new ArrayList();
				List orderItems = query.getOrderItems();
				for (int j = 0; j < orderItems.size(); j++) {
					OrderItem orderItem = (OrderItem) orderItems.get(j);
					// An order item survives only if its expression is one of the grouping
					// expressions, since after GROUP BY no other expression is available to ORDER
					// BY.
					if (groupByEntities.contains(orderItem.getSortExpr()))
						newOrderItems.add(orderItem);
				}
				query.setOrderItems(newOrderItems);
			}
			sql.setIsAggr(true);

			// Destroy order statement unless downstream of a user specified
			// sort.
			if (!nest.isDownstreamOfUserSort())
				query.removeAllOrderItems();

			// Create a replacement column in SQL for the nest column.

			Column sqlNestColumn = new Column("UnionQuery@" + psql.getId() + " nest column", psql);
			Schema sqlNestSchema = nest.getNestColumn().getSchema();
			sql.setNestedNcrColumnSchema(sqlNestColumn, sqlNestSchema.getColumns());

			// Replace idealized nest column by SQL nest column.

			nest.getExecutionUnit().replaceColumnUsesAcrossEU(nest.getNestColumn(), sqlNestColumn);

			Column nestTarget = nest.getInputColumn();
			Column nestTargetOutput = nest.getTargetOutputColumn();

			// With the nest gone, users of its output are pointed at its input, which the PSQL
			// produces.
			nest.getExecutionUnit().replaceColumnUsesAcrossEU(nestTargetOutput, nestTarget);

			nest.spliceOut(true);
			nest.getProgram().removeOperator(nest);

			// Move others into SQL.
			pushOthersIntoPSQL(psql, sql, ops, nestTarget, token);
			return true;
		}

		private boolean setDistinctQuery(UnionQuery sql) {
			SQLBaseDomain.IClauseHelper clauseHelper = sql.getSQLDomain().getClauseHelper();

			// Make sure all the select items can be converted for
			// select distinct.

			for (int i = 0; i < sql.numSelectItems(); i++) {
				IExprEntity selItem = sql.getSelectItem(i);
				IExprEntity newSelItem = clauseHelper.convertSelectDistinctClause(selItem, sql);
				if (newSelItem == null)
					return false;
			}
			sql.setIsDistinct(true);
			return true;
		}

		private boolean modifySelectDistinctQuery(PNest nest, UnionQuery sql) {
			if (!setDistinctQuery(sql))
				return false;

			nest.spliceOut(true);
			nest.getProgram().removeOperator(nest);

			BasicSQLQuery sqlQuery = (BasicSQLQuery) sql.getSQLQuery();

			// Under SELECT DISTINCT an ORDER BY may only use selected expressions, so only those
			// items are kept when the order comes from a user sort.
			if (nest.isDownstreamOfUserSort()) {
				// remove order items whose sort expression is not a
				// select item.
				if (sqlQuery.getOrderItems() != null)
					removeInvalidOrderItems(sqlQuery);
			} else {
				sqlQuery.removeAllOrderItems();
			}
			return true;
		}

		private void pushOthersIntoPSQL(PSQLQuery psql, UnionQuery sql, ArrayList ops, Column nestTarget, ISecurityToken token)
				throws LocalizedException {
			boolean inPushNestIntoPSQL = true;
			// The last entry of ops is the PROJECT that closed the block (see
			// NestedBlockIterator). It is pushed after the loop, once every other operator of the
			// block has been folded in.
			for (int i = 0, len = ops.size() - 1; i < len; i++) {
				IExtractOperator currop = (IExtractOperator) ops.get(i);
				if (currop.type == IExtractOperator.SELECT) { // SELECT
					// determinePushableOthers already accepted each of these operators, and the
					// PNEST has already been removed at this point, so a refusal is raised as an
					// exception instead of being returned as false.
					if (!PUSH_SELECT_INTO_PSQL.apply(currop, token))
						throw new IllegalStateException();
				} else if (currop.type == IExtractOperator.AUGMENT) { // AUGMENT
					if (!PUSH_AUGMENT_INTO_PSQL.apply(currop, token))
						throw new IllegalStateException();
				} else if (currop.type == IExtractOperator.PDEPENDENT_JOIN) { // dependent join
					if (!SOU_PROMOTION.apply(currop, token))
						throw new IllegalStateException();
				} else if (currop.type == IExtractOperator.PROJECT) { // PROJECT
					// A PROJECT inside the block is folded in by pointing users of its output at
					// its input. Only an SOU query also records the projected schema.
					if (psql.isSOU())
						psql.setProjectSchema(currop.getInputColumn(), currop.getTargetSchema());
					Map columnReplacements = new HashMap();
					columnReplacements.put(currop.getTargetOutputColumn(), currop.getInputColumn());
					currop.getProgram().replaceColumnUses(columnReplacements, false);
					currop.spliceOut(true);
					currop.getProgram().removeOperator(currop);
				} else if (currop.type == IExtractOperator.DUP) { // DUP
					Dup dup = (Dup) currop;
					// Make the copies select items too when the originals
					// are select items.
					// Otherwise, do column replacements
					Map originals2Copies = dup.getOriginals2CopiesMap();
					Set originals = originals2Copies.keySet();
					Map replaceMap = new HashMap();
					for (Iterator iter = originals.iterator(); iter.hasNext();) {
						Column original = (Column) iter.next();
						Column copy = (Column) originals2Copies.get(original);
						// The copy of a column that is a select item becomes a second output of
						// the same select item. Copies of other columns are replaced everywhere by
						// their originals.
						if (sql.getSelectItem(original) != null) {
							IExprEntity selectItem = sql.getSelectItem(original);
							copy.setAuthor(psql);
							sql.addOutColumn(selectItem, copy);
						} else {
							replaceMap.put(copy, original);
						}
					}
					dup.getExecutionUnit().replaceColumnUsesAcrossEU(replaceMap);
					currop.spliceOut(true);
					currop.getProgram().removeOperator(currop);
				} else if (currop.type == IExtractOperator.SORT) { // SORT
					currop.spliceOut(true);
					currop.getProgram().removeOperator(currop);
				} else if (currop.type == IExtractOperator.PNEST) { // PNEST
					// When encountering a nest with select distinct, we set the
					// corresponding select distinct flags
					Column groupingColumn = (Column) ((PNest) currop).getGroupingColumns().get(0);
					// determinePushableOthers required exactly one grouping column for each nested
					// PNEST, so index 0 is that column. It becomes a DISTINCT item of the
					// aggregate query.
					sql.distinctSelectItem(groupingColumn);
					sql.setIsAggrDistinct(true);
					currop.spliceOut(true);
					currop.getProgram().removeOperator(currop);
				} else {
					throw new IllegalStateException();
				}
			}

			// The last op in the list is the project that ends the block.
			PUSH_PROJECT_INTO_PSQL.apply((Project) ops.get(ops.size() - 1), token);
		}

		/**
		 * Adds colExpr to temp unless it is constant, i.e. it contains no
		 * column reference.
		 * 
		 * @param temp
		 * @param colExpr
		 */
		private void getValidGroupBys(ArrayList temp, IExprEntity colExpr) {
			boolean isExprConstant = true;

			if (colExpr instanceof ColumnRef) {
				isExprConstant = false;
			} else {
				for (Iterator itr2 = ExprUtil.leafIterator(colExpr); itr2.hasNext();) {
					IExprEntity entity = (IExprEntity) itr2.next();
					if (entity instanceof ColumnRef) {
						isExprConstant = false;
						break;
					}
				}
			}

			if (!isExprConstant) {
				temp.add(colExpr);
			}
		}

		private void removeInvalidOrderItems(BasicSQLQuery sql) {
			List orderItems = sql.getOrderItems();
			List validOrderItems = new ArrayList();
			for (Iterator iter = orderItems.iterator(); iter.hasNext();) {
				OrderItem orderItem = (OrderItem) iter.next();
				if (sql.getRootQuery().hasSelectItem(orderItem.getSortExpr())) {
					validOrderItems.add(orderItem);
				}
			}
			sql.setOrderItems(validOrderItems);
		}
	}

	/**
	 * Walks the chain of operators above a PNEST and tracks the columns that still carry its
	 * nested data. Only a PROJECT removes entries, so a block that ends validly always ends at a
	 * PROJECT that drops the last tracked column.
	 */
	private static class NestedBlockIterator {
		IExtractOperator currop;
		boolean currOpIsValid = false;
		final List nestedColumns = new ArrayList();

		private NestedBlockIterator(PNest nest) {
			Column nested = nest.getNestColumn();
			nestedColumns.add(nested);
			currop = nest.getOutput();
			currOpIsValid = updateNestedColumns();
		}

		private IExtractOperator iterateToNextOp() {
			currop = currop.getOutput();
			currOpIsValid = updateNestedColumns();
			return currop;
		}

		private IExtractOperator getCurrentOp() {
			return currop;
		}

		private boolean currOpIsValid() {
			return currOpIsValid;
		}

		/**
		 * The walk stops when the chain runs out or when no tracked column is left. Only the
		 * second case counts as valid in blockWasValid.
		 */
		private boolean endOfBlock() {
			return (currop == null || nestedColumns.isEmpty());
		}

		private boolean blockWasValid() {
			if (nestedColumns.size() > 0)
				return false;
			else
				return true;
		}

		/**
		 * Update the nested columns for the current operator.
		 * 
		 * @return False if the current operator is a select on a nested
		 *         column or an operator that can't be in the block.
		 */
		private boolean updateNestedColumns() {
			// Each tracked column is first replaced by its name after the current operator, so the
			// list always holds the names visible at currop, and the PROJECT and SELECT checks
			// below compare against those renamed columns.
			for (int i = 0; i < nestedColumns.size(); i++) {
				Column nestedColumn = (Column) nestedColumns.get(i);
				nestedColumn = currop.getRenamedColumn(nestedColumn);
				nestedColumns.remove(i);
				nestedColumns.add(i, nestedColumn);
			}
			// Nested columns projected out by a Project (6) are dropped.
			if (currop.type == IExtractOperator.PROJECT) {
				Project proj = (Project) currop;
				for (int i = 0; i < nestedColumns.size(); i++) {
					Column nestedColumn = (Column) nestedColumns.get(i);
					if (proj.getProjectedOutColumns().contains(nestedColumn)) {
						nestedColumns.remove(nestedColumn);
						// Step back after a removal so that the element shifted into slot i is not
						// skipped.
						i--;
					}
				}
			} else if (currop.type == IExtractOperator.SELECT) { // SELECT
				if (nestedColumns.contains(currop.getInputColumn()))
					return false;
			} else if (currop.type == IExtractOperator.AUGMENT) { // AUGMENT
				// Do nothing;
			} else if (currop.type == IExtractOperator.DUP) { // DUP
				// A DUP of a tracked column makes its copy tracked too, so the block ends only
				// once the original and the copy have both been projected out.
				if (nestedColumns.contains(((Dup) currop).getOrigColumn()))
					nestedColumns.add(((Dup) currop).getDuplicateColumn());
			} else if (currop.type == IExtractOperator.SORT || currop.type == IExtractOperator.PNEST
					|| currop.type == IExtractOperator.PDEPENDENT_JOIN) { // SORT, PNEST, dependent join
				// Do nothing;
			} else {
				return false;
			}
			return true;
		}
	}

	/**
	 * Fills sql with the root blocks of both queries. An aggregated block is wrapped in a derived
	 * table so the join applies to its result. Both queries must be basic and on the same
	 * database, and sql may be partly filled when false is returned.
	 */
	private static boolean canJoin(PSQLQuery psqlLeft, PSQLQuery psqlRight, UnionQuery[] sql) {
		if (!psqlLeft.isBasicSQLQuery() || !psqlRight.isBasicSQLQuery())
			return false;

		BasicSQLQuery leftQuery = (BasicSQLQuery) psqlLeft.getQuery();
		BasicSQLQuery rightQuery = (BasicSQLQuery) psqlRight.getQuery();

		if (!psqlLeft.isSameDatabase(psqlRight)) {
			return false;
		}

		// Set-up the join by bringing up the root query join references.
		sql[0] = leftQuery.getRootQuery();
		sql[1] = rightQuery.getRootQuery();

		if (sql[0].isAggr()) {
			// Create a new query block
			sql[0] = leftQuery.simplifyUsingDerivedTable();
			if (sql[0] == null)
				return false;
		}
		if (sql[1].isAggr()) {
			sql[1] = rightQuery.simplifyUsingDerivedTable();
			if (sql[1] == null)
				return false;
		}

		return true;
	}

	public static final IRule PUSH_NESTED_LOOP_JOIN_INTO_PSQL = new PushNestedLoopJoinIntoPSQL();

	public static final class PushNestedLoopJoinIntoPSQL implements IRule {

		public String getRuleID() {
			return "PUSH_NESTED_LOOP_JOIN_INTO_PSQL";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			ExtractProgram ep = op.getContainingExtractProgram();

			// nested loop join (20)
			if (op.type != IExtractOperator.PNESTED_LOOP_JOIN)
				return false;

			PNestedLoopJoin join = (PNestedLoopJoin) op;
			IExtractOperator temp = join.getOperand(0);
			// PSQL query (25)
			if (temp.type != IExtractOperator.PSQL_QUERY)
				return false;
			PSQLQuery psqlLeft = (PSQLQuery) temp;

			temp = join.getOperand(1);
			if (temp.type != IExtractOperator.PSQL_QUERY)
				return false;
			PSQLQuery psqlRight = (PSQLQuery) temp;

			// Can't deal with a pushed in join.
			if (join.getInputColumn() != psqlLeft.getRootOutputColumn())
				return false;

			if (join.isNesting()) {
				// cannot combine a nesting NestedLoopJoin
				return false;
			}

			// Set-up the join by bringing up the root query join references.
			UnionQuery[] sql = new UnionQuery[2];

			if (!canJoin(psqlLeft, psqlRight, sql))
				return false;

			BasicSQLQuery leftQuery = (BasicSQLQuery) psqlLeft.getQuery();
			BasicSQLQuery rightQuery = (BasicSQLQuery) psqlRight.getQuery();

			// The new query keeps the ordering of the left query.

			BasicSQLQuery ou = new BasicSQLQuery(leftQuery);
			// Create a new PSQLQuery operator to field this new query.

			PSQLQuery newPSQL = new PSQLQuery(ep, ou, psqlLeft.getInfo());
			// The PSQLQuery constructor received ep, so the rollback removes the new operator from
			// it again.
			if (!mergeSQLStatements(token, join, sql, newPSQL, ou)) {
				// roll back
				ep.removeOperator(newPSQL);
				return false;
			}
			BasicSQLQuery leftSQLQuery = (BasicSQLQuery) sql[0].getSQLQuery();
			// The merged query takes its ORDER BY from the left block that canJoin chose.
			ou.setOrderItems(leftSQLQuery.getOrderItems());

			// The join's output columns are now authored by the new PSQL.
			Column.resetAuthor(join.getTargetSchema(), newPSQL);

			// Update all the users of columns in the join
			Column outColJoin = join.getRootOutputColumn();
			Column outColPSQL = newPSQL.getRootOutputColumn();
			// Iterates over a copy of the user list, so replaceColumnUse can change the original
			// without disturbing the loop.
			List users = new ArrayList(outColJoin.getUsers());
			for (int i = 0; i < users.size(); i++) {
				IColumnUser user = (IColumnUser) users.get(i);
				user.replaceColumnUse(outColJoin, outColPSQL);
			}

			// fix structure
			IExtractOperator.adjustBinaryOpOutput(join, newPSQL);

			ep.removeOperator(psqlLeft);
			ep.removeOperator(psqlRight);

			join.detachUses();
			ep.removeOperator(join);

			newPSQL.attachUses();

			return true;

		}

		private boolean mergeSQLStatements(ISecurityToken token, PNestedLoopJoin join, UnionQuery[] sql, PSQLQuery newPSQL, BasicSQLQuery newQuery)
				throws LocalizedException {

			// Set-up the join by bringing up the root query join references.
			UnionQuery sqlnew;

			sqlnew = newQuery.createRootQuery(newPSQL.getRootOutputColumn());
			ExprMapParams mapParams = new ExprMapParams(sqlnew, token);

			// Merge the conditions of the two query blocks along with the join
			// condition.

			List joinCondition = new ArrayList();

			long cardinality = join.getCardinality();
			newPSQL.setCardinality(cardinality);
			JoinRef joinRef = new JoinRef();

			for (int i = 0; i < 2; i++) {
				UnionQuery cursql = sql[i];

				joinRef.joinInTable(cursql.getJoinRef());

				// copy the select items of cursql to the new query;
				// table valued columns become old nullable columns

				int len = cursql.numSelectItems();
				for (int j = 0; j < len; j++) {
					Column c = cursql.getNCRColumn(j);
					IExprEntity selectItem = cursql.getSelectItem(j);
					if (c.isTableValued()) {
						Schema s = c.getSchema();
						// An empty nested schema gives a null scalar column.
						Column scalar = (s.size() == 0 ? null : s.getColumn(0));
						sqlnew.addOldNullableColumn(selectItem, c, scalar);
					} else {
						sqlnew.addOutColumn(selectItem, c);
					}
				}

				// For an outer join every predicate of the right side must be
				// placed in the join predicate.

				if (i == 1 && join.isOuterJoin()) {
					// Predicates all belong in the join criteria.
					if (cursql.where() != null)
						joinCondition.add(cursql.where());
				} else
					// Predicates stay on their side.
					sqlnew.addPredicate(cursql.where());
			}
			// Add the join condition.

			if (join.getExpr() != null) {
				// The join expression is converted against the new root block, so it can refer to
				// select items from either side.
				IExprEntity condition = newQuery.convertExpr(join.getExpr(), mapParams);
				if (condition == null)
					return false;
				joinCondition.add(condition);

				IExprEntity joinedCondition = ExprUtil.glueWithConjunctions(joinCondition);
				// roll back
				if (joinedCondition == null) {
					return false;
				}

				// The condition and join type are set only when the join has an expression.
				joinRef.setCondition(joinedCondition);

				// 2: outer join, 1: regular join
				joinRef.setJoinType(join.isOuterJoin() ? JoinRef.LEFT_OUTER_JOIN : JoinRef.INNER_JOIN);
			}
			sqlnew.setJoinRef(joinRef);
			return true;
		}
	}

	public static final IRule PUSH_DEPENDENT_JOIN_INTO_PSQL = new PushDependentJoinIntoPSQL();

	public static final class PushDependentJoinIntoPSQL implements IRule {

		public String getRuleID() {
			return "PUSH_DEPENDENT_JOIN_INTO_PSQL";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			ExtractProgram ep = op.getContainingExtractProgram();

			// dependent join (22)
			if (op.type != IExtractOperator.PDEPENDENT_JOIN)
				return false;

			PDependentJoin join = (PDependentJoin) op;

			IExtractOperator temp = join.getOperand(0);
			// PSQL query (25)
			if (temp.type != IExtractOperator.PSQL_QUERY)
				return false;
			PSQLQuery psqlLeft = (PSQLQuery) temp;

			// Can't deal with a pushed in join.
			if (join.getInputColumn() != psqlLeft.getRootOutputColumn())
				return false;

			ExecutionUnit depEU = join.getDependentExecutionUnit();
			// The dependent EU must contain nothing but the PSQL query.
			if (depEU.pep.getOperators().size() != 1)
				return false;

			temp = depEU.pep.getOperator(0);

			if (temp.type != IExtractOperator.PSQL_QUERY)
				return false;
			PSQLQuery psqlRight = (PSQLQuery) temp;

			if (join.isNesting()) {
				// cannot combine a nesting DependentJoin
				return false;
			}

			// Set-up the join by bringing up the root query join references.
			UnionQuery[] sql = new UnionQuery[2];

			if (!canJoin(psqlLeft, psqlRight, sql))
				return false;

			// The right query's parameters are replaced by left-side expressions before the merge,
			// so its WHERE clause can refer to the left block.
			BasicSQLQuery leftQuery = (BasicSQLQuery) psqlLeft.getQuery();
			BasicSQLQuery rightQuery = (BasicSQLQuery) psqlRight.getQuery();

			// Replace params in depEU with arguments
			replaceParamsInDependentEU(join, depEU, leftQuery, rightQuery, token);

			// The new query keeps the ordering of the left query.

			BasicSQLQuery ou = new BasicSQLQuery(leftQuery);
			// Create a new PSQLQuery operator to field this new query.

			PSQLQuery newPSQL = new PSQLQuery(ep, ou, psqlLeft.getInfo());
			if (!mergeSQLStatements(token, join, sql, newPSQL, ou)) {
				ep.removeOperator(newPSQL);
				return false;
			}
			ou.setOrderItems(leftQuery.getOrderItems());

			Column.resetAuthor(join.getTargetSchema(), newPSQL);

			// Move psqlRight from the dependent EU's program into this one
			psqlRight.moveOperator(ep);

			// The depEU is no longer used, so remove it.
			op.getQueryProgram().removeExecutionUnit(depEU);

			// Update all the users of columns in the join
			Column outColJoin = join.getRootOutputColumn();
			Column outColPSQL = newPSQL.getRootOutputColumn();
			// Iterates over a copy of the user list, as in the nested loop join rule.
			List users = new ArrayList(outColJoin.getUsers());
			for (int i = 0; i < users.size(); i++) {
				IColumnUser user = (IColumnUser) users.get(i);
				user.replaceColumnUse(outColJoin, outColPSQL);
			}

			// fix structure
			IExtractOperator.adjustBinaryOpOutput(join, newPSQL);

			ep.removeOperator(psqlLeft);
			ep.removeOperator(psqlRight);

			join.detachUses();
			ep.removeOperator(join);

			newPSQL.attachUses();

			return true;

		}

		/**
		 * Parameter i of the dependent EU is paired with argument i of the join. An argument
		 * authored by an execution unit stays a parameter. Any other argument is replaced by the
		 * left root block's select item for it.
		 */
		private void replaceParamsInDependentEU(PDependentJoin join, ExecutionUnit depEU,
				BasicSQLQuery leftQuery, BasicSQLQuery rightQuery, ISecurityToken token) throws LocalizedException {
			Schema args = join.getArgumentsAsSchema();
			Schema params = depEU.getParams();
			Map params2args = new HashMap();
			int len = params.size();

			for (int i = 0; i < len; i++) {
				Column paramCol = params.getColumn(i);
				ExprMapParams mapParams = new ExprMapParams(leftQuery.getRootQuery(), token);
				DataType dt = leftQuery.getSQLQuery().nimble2sqlMap.mapDataType(paramCol, mapParams);
				Param param = new Param(dt, paramCol);
				Column actualCol = args.getColumn(i);

				IExprEntity replacement;

				// if the column is authored by an EU, the replacement for the
				// param column is param(actualCol);
				if (actualCol.getAuthor() instanceof ExecutionUnit) {
					replacement = new Param(dt, actualCol);
				} else {
					replacement = leftQuery.getRootQuery().getSelectItem(actualCol);
				}
				params2args.put(param, replacement);
			}

			rightQuery.replaceColumnUses(params2args);
		}

		boolean mergeSQLStatements(ISecurityToken token, PDependentJoin join, UnionQuery[] sql, PSQLQuery newPSQL, BasicSQLQuery ou)
				throws LocalizedException {
			// Set-up the join by bringing up the root query join references.
			UnionQuery sqlnew = ou.createRootQuery(newPSQL.getRootOutputColumn());
			ExprMapParams mapParams = new ExprMapParams(sqlnew, token);

			// Merge the conditions of the two query blocks along with the join
			// condition.

			IExprEntity condition = null;

			long cardinality = join.getCardinality();
			newPSQL.setCardinality(cardinality);
			JoinRef joinRef = new JoinRef();
			for (int i = 0; i < 2; i++) {
				UnionQuery cursql = sql[i];
				joinRef.joinInTable(cursql.getJoinRef());

				// copy the select items of cursql to the new query;
				// table valued columns become old nullable columns
				int len = cursql.numSelectItems();
				for (int j = 0; j < len; j++) {
					Column c = cursql.getNCRColumn(j);
					IExprEntity selectItem = cursql.getSelectItem(j);
					if (c.isTableValued()) {
						Schema s = c.getSchema();
						Column scalar = (s.size() == 0 ? null : s.getColumn(0));
						sqlnew.addOldNullableColumn(selectItem, c, scalar);
					} else {
						sqlnew.addOutColumn(selectItem, c);
					}
				}

				// For an inner join both WHERE clauses go into the merged WHERE and the join gets
				// no ON condition. For an outer join, the right WHERE, now holding the substituted
				// parameters, becomes the ON condition.
				if (i == 1 && join.isOuterJoin()) {
					// Predicates all belong in the join criteria.
					condition = cursql.where();
				} else {
					sqlnew.addPredicate(cursql.where());
				}
			}
			// add join condition
			if (condition != null) {
				// 2: outer join, 1: regular join
				joinRef.setJoinType(join.isOuterJoin() ? JoinRef.LEFT_OUTER_JOIN : JoinRef.INNER_JOIN);

				// The condition is converted again against the new root block.
				condition = ou.convertExpr(condition, mapParams);
				if (condition == null)
					return false;
				joinRef.setCondition(condition);
			}
			sqlnew.setJoinRef(joinRef);

			return true;

		}
	}

	// move Merge Join into PSQLQuery
	public static final IRule PUSH_MERGE_JOIN_INTO_PSQL = new PushMergeJoinIntoPSQL();
	
	public static final class PushMergeJoinIntoPSQL implements IRule {
		public String getRuleID() {
			return "PUSH_MERGE_JOIN_INTO_PSQL";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			ExtractProgram ep = op.getContainingExtractProgram();

			// merge join (26)
			if (op.type != IExtractOperator.PMERGE_JOIN)
				return false;

			PMergeJoin join = (PMergeJoin) op;
			IExtractOperator temp = join.getOperand(0);
			// PSQL query (25)
			if (temp.type != IExtractOperator.PSQL_QUERY)
				return false;
			PSQLQuery psqlLeft = (PSQLQuery) temp;

			temp = join.getOperand(1);
			if (temp.type != IExtractOperator.PSQL_QUERY)
				return false;
			PSQLQuery psqlRight = (PSQLQuery) temp;

			// Can't deal with a pushed in join.
			if (join.getInputColumn() != psqlLeft.getRootOutputColumn())
				return false;

			if (join.isNesting()) {
				// cannot combine a nesting PMergeJoin
				return false;
			}

			// Set-up the join by bringing up the root query join references.
			UnionQuery[] sql = new UnionQuery[2];

			if (!canJoin(psqlLeft, psqlRight, sql))
				return false;

			BasicSQLQuery leftQuery = (BasicSQLQuery) psqlLeft.getQuery();
			BasicSQLQuery rightQuery = (BasicSQLQuery) psqlRight.getQuery();

			BasicSQLQuery ou = new BasicSQLQuery(leftQuery);
			// Create a new PSQLQuery operator to field this new query.

			PSQLQuery newPSQL = new PSQLQuery(ep, ou, psqlLeft.getInfo());
			if (!mergeSQLStatements(token, join, sql, newPSQL, ou)) {
				// roll back
				ep.removeOperator(newPSQL);
				return false;
			}
			ou.setOrderItems(leftQuery.getOrderItems());

			Column.resetAuthor(join.getTargetSchema(), newPSQL);

			// Update all the users of columns in the join
			Column outColJoin = join.getRootOutputColumn();
			Column outColPSQL = newPSQL.getRootOutputColumn();
			// Iterates over a copy of the user list, as in the nested loop join rule.
			List users = new ArrayList(outColJoin.getUsers());
			for (int i = 0; i < users.size(); i++) {
				IColumnUser user = (IColumnUser) users.get(i);
				user.replaceColumnUse(outColJoin, outColPSQL);
			}

			// fix structure
			IExtractOperator.adjustBinaryOpOutput(join, newPSQL);

			ep.removeOperator(psqlLeft);
			ep.removeOperator(psqlRight);

			join.detachUses();
			ep.removeOperator(join);

			newPSQL.attachUses();

			return true;

		}

		private boolean mergeSQLStatements(ISecurityToken token, PMergeJoin join, UnionQuery[] sql, PSQLQuery newPSQL, BasicSQLQuery newQuery)
				throws LocalizedException {
			// Set-up the join by bringing up the root query join references.
			UnionQuery sqlnew = newQuery.createRootQuery(newPSQL.getRootOutputColumn());

			ExprMapParams mapParams = new ExprMapParams(sqlnew, token);

			// Merge the conditions of the two query blocks along with the join
			// condition.

			List joinCondition = new ArrayList();

			long cardinality = join.getCardinality();
			newPSQL.setCardinality(cardinality);
			JoinRef joinRef = new JoinRef();
			for (int i = 0; i < 2; i++) {
				UnionQuery cursql = sql[i];

				joinRef.joinInTable(cursql.getJoinRef());

				// copy the select items of cursql to the new query;
				// table valued columns become old nullable columns
				int len = cursql.numSelectItems();
				for (int j = 0; j < len; j++) {
					Column c = cursql.getNCRColumn(j);
					IExprEntity selectItem = cursql.getSelectItem(j);
					if (c.isTableValued()) {
						Schema s = c.getSchema();
						Column scalar = (s.size() == 0 ? null : s.getColumn(0));
						sqlnew.addOldNullableColumn(selectItem, c, scalar);
					} else {
						sqlnew.addOutColumn(selectItem, c);
					}
				}

				// For an outer join every predicate of the right side must be
				// placed in the join predicate.

				if (i == 1 && join.isOuterJoin()) {
					// Predicates all belong in the join criteria.
					if (cursql.where() != null)
						joinCondition.add(cursql.where());
				} else
					// Predicates stay on their side.
					sqlnew.addPredicate(cursql.where());
			}

			// Add the join condition: equality of the paired join columns.

			List leftColumns = join.getLeftColumns();
			List rightColumns = join.getRightColumns();

			// Join columns are paired by position, and the columns of a longer list that have no
			// partner are ignored. Example: left (a, b) and right (x, y) give a = x AND b = y. The
			// types of each pair must be equal.
			for (Iterator iterLeft = leftColumns.iterator(), iterRight = rightColumns.iterator(); iterLeft.hasNext() && iterRight.hasNext();) {
				Column left = (Column) iterLeft.next();
				Column right = (Column) iterRight.next();
				DataType leftType = left.getDataType();
				DataType rightType = right.getDataType();

				// the two datatypes must be the same
				if (!leftType.equals(rightType)) {
					return false;
				}

				Function fn = NimbleDomain.getEqualityFunction(leftType);

				// roll back if no function supporting equality operation
				if (fn == null) {
					return false;
				}

				Expr expr = new Expr(fn, left, right);

				IExprEntity conjunction = newQuery.convertExpr(expr, mapParams);

				if (conjunction == null) {
					return false;
				} else {
					joinCondition.add(conjunction);
				}
			}

			IExprEntity condition = ExprUtil.glueWithConjunctions(joinCondition);
			// 2: outer join, 1: regular join
			joinRef.setJoinType(join.isOuterJoin() ? JoinRef.LEFT_OUTER_JOIN : JoinRef.INNER_JOIN);
			// roll back
			if (condition == null) {
				return false;
			}
			joinRef.setCondition(condition);

			sqlnew.setJoinRef(joinRef);
			return true;
		}
	}
		
	public static final IRule JOIN_SEQUENCE_OPTIMIZATION = new JoinSequenceOptimization();
		
	// reconstruct joins in a sequence so that psqls on the same database
	// become adjacent for pushing into the psql.
	public static final class JoinSequenceOptimization implements IRule {
	
		public String getRuleID() {
			return "JOIN_SEQUENCE_OPTIMIZATION";
		}
	
		public boolean isLocalized() {
			return true;
		}
		
		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			// nested loop join (20)
			if (op.type != IExtractOperator.PNESTED_LOOP_JOIN)
				return false;
			
			// Skip projects (6) above this join; if the next operator is a
			// plain (neither nesting nor outer) join, the rule is applied
			// there instead.
			
			IExtractOperator output = op.getOutput();
			while (output != null && output.type == IExtractOperator.PROJECT)
			{
				output = output.getOutput();
			}
			
			// The rule runs only at the top join of a chain of plain joins, so each chain is
			// rebuilt once.
			if(output != null && output.type == IExtractOperator.PNESTED_LOOP_JOIN)
			{
				PNestedLoopJoin join = (PNestedLoopJoin)output;
				if(!join.isNesting() && !join.isOuterJoin())
				{
					return false;
				}
			}
			
			// Joins built by this rule carry the flag, as do chains found too short, so neither is
			// examined again.
			PNestedLoopJoin join = (PNestedLoopJoin)op;
			
			// check if applied
			if(join.getPostJoinSeqOpt())
			{
				return false;
			}
			
			List joins = new ArrayList();
			List predicates = new ArrayList();
			List projects = new ArrayList();
			List psqls = new ArrayList();
			
			if(!preApplyChecking(join, joins, predicates, projects, psqls))
			{
				return false;
			}
			
			// With fewer than three PSQLs there is no order to change.
			if(psqls.size() < 3)
			{
				// fewer than 3 psqls: nothing to reorder, so mark the
				// rule as applied.
				join.setPostJoinSeqOpt(true);
				return false;
			}
			
			ExtractProgram ep = op.getContainingExtractProgram();
			
			//remove all projects
			Iterator iter = projects.iterator();
			while(iter.hasNext())
			{
				Project proj = (Project)iter.next();
				proj.spliceOut(true);
				ep.removeOperator(proj);
			}
			
			// put the conjunction of the join predicates into a select
			// above the join
			IExprEntity predicate = ExprUtil.glueWithConjunctions(predicates);
			
			// Every join here is a plain inner join, that is, a cross product filtered by its
			// predicate. With all the predicates in one SELECT above, the joins can be regrouped
			// without conditions.
			Select sel = new Select(ep);
			sel.setExpr(predicate);
			sel.putMeAbove(op, op.getRootOutputColumn());

			// op's output is now the new SELECT, and the rebuilt tree is attached below it.
			output = op.getOutput();
			
			IExtractOperator root = reconstructJoinTree(psqls);
			
			if (output != null)
				output.setOperand(root, root.getTargetOutputColumn());
			
			// remove all old joins
			iter = joins.iterator();
			while(iter.hasNext())
			{
				PNestedLoopJoin removingJoin = (PNestedLoopJoin)iter.next();
				removingJoin.disconnect();
				ep.removeOperator(removingJoin);
			}
			
			return true;
		}
	
		/**
		 * Collects, depth first and left to right, every join, join predicate, skipped PROJECT and
		 * leaf PSQL of the tree. It fails on any nesting or outer join, and on any other kind of
		 * leaf.
		 */
		private boolean preApplyChecking(
			PNestedLoopJoin join,
			List joins,
			List predicates,
			List projects,
			List psqls)
		{
			// Check if it is correct to apply current rule
			if(join.isNesting())
			{
				return false;
			}
			
			if(join.isOuterJoin())
			{
				return false;
			}
			
			if(join.getExpr() != null)
			{
				predicates.add(join.getExpr());
			}
			joins.add(join);
			
			for(int i=0; i<join.getNumOperands(); i++)
			{
				IExtractOperator operand = join.getOperand(i);
				// Only one PROJECT directly above an operand is skipped. A second one fails the
				// check.
				if(operand.type == IExtractOperator.PROJECT)
				{
					// Only a single Project above an operand is skipped.
					projects.add(operand);
					operand = operand.getOperand();
				}
				if(operand.type == IExtractOperator.PSQL_QUERY)
				{
					psqls.add(operand);
				}
				else if(operand.type == IExtractOperator.PNESTED_LOOP_JOIN)
				{
					if(!preApplyChecking((PNestedLoopJoin)operand, joins, predicates, projects, psqls))
					{
						return false;
					}
				}
				else {
					return false;
				}
			}
			return true;
		}
		
		/**
		 * Repeatedly joins the first adjacent pair of entries on the same database and then starts
		 * over. An entry that is already a join is represented by its leftmost PSQL. Example: with
		 * A and B on one database and C and D on another, [A, B, C, D] becomes [join(A,B), C, D],
		 * then [join(A,B), join(C,D)]. No pair matches after that, and the final loop joins the
		 * two.
		 */
		private IExtractOperator reconstructJoinTree(List psqls)
		{
			// first join adjacent PSQLs on the same database
			
			ExtractProgram ep = ((IExtractOperator)psqls.get(0)).getContainingExtractProgram();
			
			int index = 0;
			boolean applied;
			
			do
			{
				applied = false;
				index = 0;
				
				while(index < (psqls.size() - 1))
				{
					IExtractOperator op1 = (IExtractOperator)psqls.get(index);
					IExtractOperator op2 = (IExtractOperator)psqls.get(index+1);
					
					IExtractOperator leaf1 = op1;
					while(leaf1 instanceof PNestedLoopJoin)
					{
						leaf1 = leaf1.getOperand();
					}
					
					IExtractOperator leaf2 = op2;
					while(leaf2 instanceof PNestedLoopJoin)
					{
						leaf2 = leaf2.getOperand();
					}
					
					PSQLQuery psql1 = (PSQLQuery)leaf1;
					PSQLQuery psql2 = (PSQLQuery)leaf2;
					
					if(!psql1.isSameDatabase(psql2))
					{
						index++;
						continue;
					}
					else
					{
						PNestedLoopJoin join = new PNestedLoopJoin(ep, null);
						join.setOperand(op1, op1.getRootOutputColumn());
						// The right operand is set by position.
						join.setOperand(op2, 1);
						join.setPostJoinSeqOpt(true);
						psqls.add(index, join);
						psqls.remove(op1);
						psqls.remove(op2);
						applied = true;
						break;
					}
				}
			}while(applied);
			
			//if there are still two or more entries, join them together.
			while(psqls.size() > 1)
			{
				// The remaining entries are joined left-deep from the front. Example: [X, Y, Z]
				// becomes join(join(X, Y), Z).
				index = 0;
				
				if(index < psqls.size())
				{
					IExtractOperator op1 = (IExtractOperator)psqls.get(index);
					IExtractOperator op2 = (IExtractOperator)psqls.get(index+1);
					PNestedLoopJoin join = new PNestedLoopJoin(ep, null);
					join.setOperand(op1, op1.getRootOutputColumn());
					join.setOperand(op2, 1);
					join.setPostJoinSeqOpt(true);
					psqls.add(index, join);
					psqls.remove(op1);
					psqls.remove(op2);
				}
			}
			
			return (IExtractOperator)psqls.get(0);
		}
	}
	
	/**
	 * Shared checks and helpers for merging a dependent join over two PSQLs into one query. Used
	 * by SOU_PROMOTION and by PushNestIntoPSQL.
	 */
	abstract static class SubQueryPromotion implements IRule {
			
		protected UnionQuery[] getUnionQueriesToMerge(PSQLQuery psqlLeft, PSQLQuery psqlRight, Column inputColumn)
		{
			if (!psqlLeft.isBasicSQLQuery() || !psqlRight.isBasicSQLQuery())
				return null;

			BasicSQLQuery leftQuery = (BasicSQLQuery) psqlLeft.getQuery();
			BasicSQLQuery rightQuery = (BasicSQLQuery) psqlRight.getQuery();

			if (!psqlLeft.isSameDatabase(psqlRight)) {
				return null;
			}
			// The left block is the one that authors the join's input column, which need not be
			// the root. The right block is always the root.
			UnionQuery[] unionQuery = new UnionQuery[2];

			// Set-up the join by bringing up the root query join references.
			unionQuery[0] = leftQuery.findColumnAuthor(inputColumn);
			unionQuery[1] = rightQuery.getRootQuery();

			return unionQuery;
		}
		
		protected boolean isDepJoinConvertible(ISecurityToken token,  PDependentJoin join, UnionQuery[] unionQuery,
				List subQueryOps) throws LocalizedException
		{
			if (unionQuery[0].isOldNullableColumn(join.getInputColumn()))
				return false;

			if (!isSubQueryJoin(join) && !canBeSubQueryJoin(join))
				return false;
						
			return canPromoteToSubQuery(token, join, unionQuery, subQueryOps);
		}
		
		/**
		 * Pairs parameter i of the dependent EU with argument i of the join and maps the parameter
		 * to an SQL expression over the left block. Returns null when some argument cannot be
		 * expressed that way.
		 */
		protected Map getParams2ArgsMap(PDependentJoin join, UnionQuery[] unionQuery, ISecurityToken token) throws LocalizedException
		{
			BasicSQLQuery leftQuery = (BasicSQLQuery) unionQuery[0].getOuterUnion();
			Schema args = join.getArgumentsAsSchema();
			Schema params = join.getDependentExecutionUnit().getParams();
			Map params2args = new HashMap();
			int len = params.size();

			for (int i = 0; i < len; i++) {
				Column paramCol = params.getColumn(i);

				ExprMapParams mapParams = new ExprMapParams(leftQuery.getRootQuery(), token);
				DataType dt = leftQuery.getSQLQuery().nimble2sqlMap.mapDataType(paramCol, mapParams);
				Param param = new Param(dt, paramCol);
				Column actualCol = args.getColumn(i);

				IExprEntity replacement;

				// if the column is authored by an EU, the replacement for the
				// param column is param(actualCol);
				if (actualCol.getAuthor() instanceof ExecutionUnit) {
					replacement = new Param(dt, actualCol);
				}
				else if (actualCol.getAuthor() instanceof PSQLQuery){
					// inner query references a Nimble column authored by left query
					replacement = unionQuery[0].getSelectItem(actualCol);
				}
				else{
					// inner query references a Nimble column authored by other query blocks
					replacement = unionQuery[0].getOuterUnion().hypotheticallyConvertExpr(actualCol,  mapParams);
				}
				
				if(replacement == null)
				{
					return null;
				}

				params2args.put(param, replacement);
			}

			return params2args;
		}
		
		/**
		 * Besides the SQL checks, the operators above the join must be SELECTs and AUGMENTs
		 * convertible against the left block, followed by a PROJECT. They are collected into ops.
		 * Example: join, SELECT, PROJECT gives ops [SELECT, PROJECT] and true. Join, PROJECT,
		 * SELECT, then end of chain, gives false.
		 */
		private boolean canPromoteToSubQuery(
			ISecurityToken token,
			PDependentJoin join,
			UnionQuery[] unionQuery,
			List ops) throws LocalizedException
		{
			if (!unionQuery[1].canBeSingleSelectItemSubQuery())
				return false;
			
			Map params2args = getParams2ArgsMap(join, unionQuery, token);

			if (params2args == null || !unionQuery[1].allOuterRefsSupported(params2args))
				return false;
			
			boolean foundNonProject = false;
			boolean foundLastProject = false;

			IExtractOperator nextOp = join.getOutput();

			while (nextOp != null && !(foundNonProject && foundLastProject)) {
				switch (nextOp.type) {
					case IExtractOperator.AUGMENT: // AUGMENT
						{
							Augment nextAugment = (Augment) nextOp;
							if (!unionQuery[0].getOuterUnion().isExprConvertable(
								nextAugment.getExprEntity(),
								new ExprMapParams(unionQuery[0], token)))
								return false;
							foundNonProject = true;
							// An AUGMENT or SELECT after a PROJECT reopens the chain, so another
							// PROJECT is needed.
							foundLastProject = false;
							break;
						}
					case IExtractOperator.PROJECT: // PROJECT
						{
							foundLastProject = true;
							break;
						}
					case IExtractOperator.SELECT: // SELECT
						{
							Select nextSelect = (Select) nextOp;
							if (!unionQuery[0].getOuterUnion().isExprConvertable(nextSelect.getExpr(),
									new ExprMapParams(unionQuery[0], token)))
								return false;
							foundNonProject = true;
							foundLastProject = false;
							break;
						}
					default:
						{
							return false;
						}
				}
				// if nextOp is not a project or augment or select, we could
				// not reach at this point because we would have returned false
				// in default: branch.
				ops.add(nextOp);
				nextOp = nextOp.getOutput();
			}

			return (foundNonProject && foundLastProject);
		}
		
		/**
		 * Pushes the collected operators in the order collected, from the join upward. Return
		 * values are not checked.
		 */
		protected void pushSubQueryOpsIntoPSQL(List ops, ISecurityToken token) throws LocalizedException
		{
			for (int i = 0; i < ops.size(); i++) {
				IExtractOperator currop = (IExtractOperator) ops.get(i);
				
				if (currop.type == IExtractOperator.PROJECT) { // PROJECT
					PUSH_PROJECT_INTO_PSQL.apply(currop, token);
				} else if (currop.type == IExtractOperator.SELECT) { // SELECT
					PUSH_SELECT_INTO_PSQL.apply(currop, token);
				} else if (currop.type == IExtractOperator.AUGMENT) { // AUGMENT
					PUSH_AUGMENT_INTO_PSQL.apply(currop, token);
				}
			}
		}

		
		private boolean canBeSubQueryJoin(PDependentJoin join) {

			// Only nesting joins that are not user specified qualify.
			if (join.isNesting() && !join.isUserSpecified())
				return true;
			else
				return false;
		}

		private boolean isSubQueryJoin(PDependentJoin join) {

			return canBeSubQueryJoin(join) && isNestingColProjectedOut(join);
		}

		/**
		 * Checks that the first PROJECT above a SELECT or AUGMENT sitting on the join drops the
		 * nesting column, and that no operator in between uses it. When that PROJECT is not
		 * directly above, this check also inserts a new PROJECT that drops the column right above
		 * the SELECT or AUGMENT.
		 */
		private boolean isNestingColProjectedOut(PDependentJoin join) {
			IExtractOperator output = join.getOutput();

			// SELECT (7) or AUGMENT (4)
			if (output != null && (output.type == IExtractOperator.SELECT || output.type == IExtractOperator.AUGMENT)) {
				IExtractOperator selOrAug = output;
				output = output.getOutput();

				// PROJECT (6)
				if (output != null && output.type == IExtractOperator.PROJECT) {
					Project proj = (Project) output;
					Set projectedOutColumns = proj.getProjectedOutColumns();

					if (!projectedOutColumns.contains(join.getNestingColumn()))
						return false;

					return true;
				}

				Column nestingCol = join.getNestingColumn();

				// Find the closest Project, failing if the nestingCol is
				// used by any operator between the Select/Augment and it.
				for (; output != null; output = output.getOutput()) {
					if (output.type == IExtractOperator.PROJECT)
						break;
					if (nestingCol.getUsers().contains(output)) {
						return false;
					}
				}

				if (output == null)
					return false;

				Project proj = (Project) output;

				if (!proj.getProjectedOutColumns().contains(nestingCol))
					return false;

				// Project out the nestingCol right above selOrAug
				Schema schema = selOrAug.getRootSchema();
				schema.remove(nestingCol);
				Column outputColumn = selOrAug.getTargetOutputColumn();
				ExtractProgram ep = selOrAug.getContainingExtractProgram();
				Project newproj = new Project(ep, outputColumn, schema);
				newproj.putMeAbove(selOrAug, outputColumn);

				return true;
			}

			return false;
		}
	}
	
	
	public static final SubQueryPromotion SOU_PROMOTION = new SOUPromotion();
	
	public static final class SOUPromotion extends SubQueryPromotion {

		public String getRuleID() {
			return "SOU_PROMOTION";
		}

		public boolean isLocalized() {
			return false;
		}
		
		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			ExtractProgram ep = op.getContainingExtractProgram();

			// dependent join (22)
			if (op.type != IExtractOperator.PDEPENDENT_JOIN)
				return false;

			PDependentJoin join = (PDependentJoin) op;

			IExtractOperator tmp = join.getOperand(0);
			// PSQL query (25)
			if (tmp.type != IExtractOperator.PSQL_QUERY)
				return false;
			PSQLQuery psqlLeft = (PSQLQuery) tmp;

			ExecutionUnit depEU = join.getDependentExecutionUnit();

			tmp = depEU.pep.getRootOperator();

			if (tmp.type != IExtractOperator.PSQL_QUERY)
				return false;
			PSQLQuery psqlRight = (PSQLQuery) tmp;
					
			UnionQuery[] unionQuery = getUnionQueriesToMerge(psqlLeft, psqlRight, join.getInputColumn());
		
			if (unionQuery == null)
				return false;

			BasicSQLQuery leftQuery = (BasicSQLQuery) psqlLeft.getQuery();
			BasicSQLQuery rightQuery = (BasicSQLQuery) psqlRight.getQuery();
			
			SQLHelper sqlHelper = unionQuery[0].getSQLQuery().sqlHelper;
			List subQueryOps = new ArrayList();
									
			// when the left query is in the nesting state, the join is being
			// pushed in by PushNestIntoPSQL
			boolean insidePushNestIntoSQL = unionQuery[0].isInNestingState();
			// Inside PushNestIntoPSQL, determinePushableOthers has already checked this join, so
			// the check is skipped and subQueryOps stays empty.
			boolean canPromoteToSubQuery = insidePushNestIntoSQL ? true : isDepJoinConvertible(token, join, unionQuery, subQueryOps);
		
			if (!canPromoteToSubQuery && !canPromoteBothToSOU(join, leftQuery, rightQuery, sqlHelper))
				return false;
			
			// Move psqlRight from the dependent EU's program into this one
			psqlRight.moveOperator(ep);

			// The depEU is no longer used, so remove it.
			op.getQueryProgram().removeExecutionUnit(depEU);
			
			// getParams2ArgsMap still reads the dependent EU through the join, so
			// join.setDependentExecutionUnit(null) must stay below this call even though the EU
			// was already removed from the program.
			Map params2args = getParams2ArgsMap(join, unionQuery, token);

			rightQuery.replaceColumnUses(params2args);

			// Make the join's nesting column the table column of the right
			// query.
			Column nestingCol = join.getNestingColumn();
			// The nesting column is now authored by psqlLeft and becomes the right block's table
			// column.
			nestingCol.setAuthor(psqlLeft);
			unionQuery[1].setTableColumn(nestingCol);

			// Create a SortedOuterUnion to replace the query of psqlLeft
			SortedOuterUnion sou = new SortedOuterUnion(leftQuery, canPromoteToSubQuery);
			sou.setJoin(unionQuery[0], unionQuery[1]);

			// Relink columns from the right side to point to the psqlLeft as
			// authors.
			Schema rightSchema = psqlRight.getTargetSchema();
			Column.resetAuthor(rightSchema, psqlLeft);

			psqlLeft.setQuery(sou);

			Map replace = new HashMap();

			// Each join output maps back to its input column, because psqlLeft now produces every
			// column the join used to produce.
			List outputColumns = join.getOutputColumns();
			int len = outputColumns.size();

			for (int i = 0; i < len; i++) {
				Column outputColumn = (Column) outputColumns.get(i);
				Column inputColumn = join.getInputColumn(outputColumn);
				replace.put(outputColumn, inputColumn);
			}

			IExtractOperator output = join.getOutput();

			if (output != null) {
				int position = output.getOperandIndex(join);
				// For operand 0 the consumer's target column is mapped back through the join. For
				// any other position the operand is replaced by index.
				if (position == 0) {
					Column target = output.getInputColumn();
					output.setOperand(psqlLeft, join.getInputColumn(target));
				} else {
					output.setOperand(psqlLeft, position);
				}
			}

			ep.replaceColumnUses(replace, false);
			// The same replacement is applied to the containing EU's cp, not just to this program.
			ep.containingExecutionUnit.cp.replaceColumnUses(replace);

			ep.removeOperator(psqlRight);
			ep.removeOperator(join);
			join.setDependentExecutionUnit(null);

			psqlLeft.attachUses();
			
			// Push the operators collected above the join into the PSQL,
			// except when promoted to SOU or when inside PushNestIntoPSQL.
			if (canPromoteToSubQuery && !insidePushNestIntoSQL)
				pushSubQueryOpsIntoPSQL(subQueryOps, token);
			return true;
		}
		
		private boolean canPromoteBothToSOU(PDependentJoin join, BasicSQLQuery leftQuery, BasicSQLQuery rightQuery, SQLHelper sqlHelper)
		{
			// SOU is used only when pragma useSOU is set to something other than false
			if( join.getQueryProgram().getPragma("useSOU", "false").equalsIgnoreCase("false") )
			{				
				return false;
			}
			
			if (leftQuery.getRootQuery().isOldNullableColumn(join.getInputColumn()))
				return false;

			if (!sqlHelper.supportsUnionAll())
				return false;
			
			if(!canPromoteToSOU(leftQuery, join))
				return false;
			
			if(!canPromoteToSOU(rightQuery, join))
				return false;
			
			return true;
		}
		
		private boolean canPromoteToSOU(BasicSQLQuery query, PDependentJoin join)
		{
			UnionQuery select = query.getRootQuery(); 
			if(select.isAggr())
				return false;
		
			// souNeedsPK defaults to "true". Any value other than "true", compared ignoring case,
			// lets tables without primary keys through.
			boolean souNeedsPK = join.getQueryProgram().getPragma("souNeedsPK", "true").equalsIgnoreCase("true");
			if(!select.allTablesHavePrimaryKeys() && souNeedsPK)
				return false;
			
			// make sure all primary keys are order comparable
        	List keys = select.getAllPrimaryKeys();
        	SQLBaseDomain.IClauseHelper clauseHelper = query.sqlDomain.getClauseHelper();
        	for (int j = 0, len = keys.size(); j < len; j++) {
        		IExprEntity item = (IExprEntity) keys.get(j);
        		if (clauseHelper.convertOrderByClause(item, query) == null)
        			return false;
        	}
			
			return true;
		}
	}
	

	public static final IRule PUSH_FLATTEN_INTO_PSQL = new PushFlattenIntoPSQL();

	// push Flatten into PSQLQuery.

	public static final class PushFlattenIntoPSQL implements IRule {
		public String getRuleID() {
			return "PUSH_FLATTEN_INTO_PSQL";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// FLATTEN (5) above a PSQL query (25)
			if (op.type != IExtractOperator.FLATTEN || operand.type != IExtractOperator.PSQL_QUERY)
				return false;

			Flatten flatten = (Flatten) op;
			PSQLQuery psql = (PSQLQuery) operand;

			// outer union support
			if (psql.isOuterUnion() && PhysicalOptimization.canPushOperators(op.getQueryProgram())) {
				Column column = flatten.getFlattenColumn();
				OuterUnion ou = (OuterUnion) psql.getQuery();
				UnionQuery sql = ou.findColumnAuthor(flatten.getInputColumn());
		
				// Only an old nullable column can be flattened in SQL.
				if (!sql.isOldNullableColumn(flatten.getFlattenColumn()))
					return false;

				ou.flatten(column);

				// remove Flatten
				flatten.spliceOut(true);
				flatten.getProgram().removeOperator(flatten);

				return true;
			} else
				return false;
		}
	};

	public static final IRule PUSH_FLATTEN_INTO_PNAP = new PushFlattenIntoPNAP();

	public static final class PushFlattenIntoPNAP implements IRule {
		public String getRuleID() {
			return "PUSH_FLATTEN_INTO_PNAP";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// FLATTEN (5) above a PNAP (23)
			if (op.type != IExtractOperator.FLATTEN || operand.type != IExtractOperator.PNAP_2)
				return false;

			Flatten flatten = (Flatten) op;
			// 2: outer join
			if (flatten.getJoinType() == Flatten.INNER)
				return false;

			PNAP pnap = (PNAP) operand;
			Column column = flatten.getFlattenColumn();

			// look up for column's author
			AbstractNav nav = pnap.findColumnAuthor(column);

			// clear the table column in the corresponding navigator
			nav.setTableColumn(null);

			flatten.spliceOut(true);
			flatten.getProgram().removeOperator(flatten);

			return true;
		}
	};

	// push Project into PNAP
	public static final IRule PUSH_PROJECT_INTO_PNAP = new PushProjectIntoPNAP();

	public static final class PushProjectIntoPNAP implements IRule {
		public String getRuleID() {
			return "PUSH_PROJECT_INTO_PNAP";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// PROJECT (6) above a PNAP (23)
			if (op.type != IExtractOperator.PROJECT || operand.type != IExtractOperator.PNAP_2)
				return false;

			Project project = (Project) op;
			PNAP pnap = (PNAP) operand;

			// drop the projected out columns from their navigators
			for (Iterator itr = project.getProjectedOutColumns().iterator(); itr.hasNext();) {
				Column col = (Column) itr.next();

				AbstractNav nav = pnap.findColumnAuthor(col);
				// A scalar column is dropped by clearing its navigator's value column. A table
				// column from an optional navigator removes the whole sub-navigator, and otherwise
				// only the table column is cleared.
				if (col.isScalar()) {
					nav.setValueColumn(null);
				} else {
					if (nav.getOptional())
						nav.getParentNav().removeSubNav(nav);
					else
						nav.setTableColumn(null);
				}
			}
			project.spliceOut(true);
			project.getProgram().removeOperator(project);
			return true;
		}
	};

	// push select into PNAP
	public static final IRule PUSH_SELECT_INTO_PNAP = new PushSelectIntoPNAP();

	public static final class PushSelectIntoPNAP implements IRule {
		public String getRuleID() {
			return "PUSH_SELECT_INTO_PNAP";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {

			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// SELECT (7) above a PNAP (23)
			if (op.type != IExtractOperator.SELECT || operand.type != IExtractOperator.PNAP_2)
				return false;

			Select select = (Select) op;
			PNAP pnap = (PNAP) operand;
			// A post-filter is left by this rule for predicates the PNAP refused, so it is not
			// tried again.
			if (select.isPostFilter())
				return false;

			boolean somePushed = false;

			// classify predicates
			List conjunctsNotPushed = new ArrayList();

			List conjuncts = ExprUtil.breakOnConjunctions(select.getExpr());
			for (Iterator itr = conjuncts.iterator(); itr.hasNext();) {
				IExprEntity expr = (IExprEntity) itr.next();
				IExprEntity origExpr = expr;

				// turn boolean column selects into [col] = TRUE
				// turn the boolean negation of a boolean column select
				// into [col] = FALSE

				if (expr instanceof Column)
					expr = new Expr(NimbleDomain.FN_EQ_BOOLEAN, expr, NimbleDomain.TRUE);
				if (expr instanceof Expr) {
					Expr e = (Expr) expr;
					if (e.getFunction() == NimbleDomain.FN_NOT && (e.getOperand(0) instanceof Column))
						expr = new Expr(NimbleDomain.FN_EQ_BOOLEAN, e.getOperand(0), NimbleDomain.FALSE);
				}

				// try to push down the predicate (expression)
				ExprMapParams mapParams = new ExprMapParams((IDomainMapper.ExprHelper) null, token);
				if (pnap.addExpression(expr, mapParams))
					somePushed = true;
				else {
					// The post-filter keeps the original conjunct, not its boolean rewrite.
					conjunctsNotPushed.add(origExpr);
					if (pnap.addExpression(expr, mapParams))
						somePushed = true;
				}
			}

			if (somePushed) {
				// recordParameters runs once, after at least one predicate was accepted.
				pnap.recordParameters();
				if (conjunctsNotPushed.size() == 0) {
					// entire set of predicates was pushed down
					select.spliceOut(true);
					select.getProgram().removeOperator(select);
				} else {
					IExprEntity remainder = ExprUtil.glueWithConjunctions(conjunctsNotPushed);
					select.setExpr(remainder);
					select.setPostFilter(true);
				}
				return true;
			} else
				return false;
		}

	};

	// push Union into PSQLQuery
	public static final IRule PUSH_UNION_INTO_PSQL = new PushUnionIntoPSQL();

	public static final class PushUnionIntoPSQL implements IRule {
		public String getRuleID() {
			return "PUSH_UNION_INTO_PSQL";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {

			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// PUNION (21)
			if (op.type != IExtractOperator.PUNION)
				return false;

			// look up for the union operator
			PUnion union = (PUnion) op;
			IExtractOperator temp = union.getOperand(0);
			// PSQL query (25)
			if (temp.type != IExtractOperator.PSQL_QUERY) {
				return false;
			}

			PSQLQuery psqlLeft = (PSQLQuery) temp;

			temp = union.getOperand(1);
			if (temp.type != IExtractOperator.PSQL_QUERY) {
				return false;
			}

			PSQLQuery psqlRight = (PSQLQuery) temp;

			if (!PhysicalOptimization.canPushOperators(op.getQueryProgram())) {
				return false;
			}

			// check if they are on the same database
			if (!psqlLeft.isSameDatabase(psqlRight)) {
				return false;
			}

			SQLHelper sqlHelper = psqlLeft.getQuery().sqlHelper;

			if (!sqlHelper.supportsUnionAll())
				return false;

			Schema leftSchema = psqlLeft.getRootSchema();
			OrderedQuery leftQuery = getOrderedQuery(psqlLeft);

			if (leftQuery == null)
				return false;

			Schema rightSchema = psqlRight.getRootSchema();
			OrderedQuery rightQuery = getOrderedQuery(psqlRight);

			if (rightQuery == null)
				return false;

			SetOpQuery unionAllQuery = combineQueries(leftQuery, leftSchema, rightQuery, rightSchema, union);

			ExtractProgram ep = union.getContainingExtractProgram();

			// Create a new PSQLQuery operator to field this new query.
			PSQLQuery newPSQL = new PSQLQuery(ep, null, psqlLeft.getInfo());

			Column newRootColumn = newPSQL.getRootOutputColumn();

			// A union at the root of a top-level EU, or one feeding another union that has a PSQL
			// operand, keeps the UNION ALL as a fixed query. Any other union becomes a derived
			// table in a new basic query. Without derived table support, or when the union cannot
			// be a subquery, the fixed form is used.
			boolean useFixedSQLQuery = false;
			// Determine if we want to use a FixedSQLQuery or a BasicSQLQuery
			if (sqlHelper.supportsDerivedTables() && unionAllQuery.canBeSubQuery()) {

				if (union.isRoot() && union.getExecutionUnit().caller == null) {
					useFixedSQLQuery = true;
				} else if (!union.isRoot() && union.getOutput().type == IExtractOperator.PUNION) {
					PUnion nextUnion = (PUnion) union.getOutput();

					// Use FixedSQLQuery if the next union has a PSQL operand
					if (nextUnion.getOperand(0).type == IExtractOperator.PSQL_QUERY 
							|| nextUnion.getOperand(1).type == IExtractOperator.PSQL_QUERY)
						useFixedSQLQuery = true;
				}
			} else {
				useFixedSQLQuery = true;
			}

			SQLQuery resultQuery;
			if (useFixedSQLQuery) {
				resultQuery = new FixedSQLQuery(leftQuery.getSQLQuery().getDatabaseType(), union.getQueryProgram(), newRootColumn);
				((FixedSQLQuery) resultQuery).setTableQuery(unionAllQuery);
				((FixedSQLQuery) resultQuery).addNcrColumns(leftSchema.getColumns());

			} else {
				resultQuery = new BasicSQLQuery(leftQuery.getSQLQuery().getDatabaseType(), union.getQueryProgram());
				// use the union query as a derived table
				SubQuery subQuery = new SubQuery(unionAllQuery, resultQuery);
				DerivedTableRef derivedTable = new DerivedTableRef(subQuery);
				((BasicSQLQuery) resultQuery).createNewUnionQuery(derivedTable, newRootColumn, leftSchema.getColumns());
			}

			newPSQL.setQuery(resultQuery);

			Column.resetAuthor(leftSchema, newPSQL);

			// Users of the union's output switch to the new PSQL's root output across the EU.
			ep.getExecutionUnit().replaceColumnUsesAcrossEU(union.getRootOutputColumn(), newPSQL.getRootOutputColumn());

			// fix structure
			IExtractOperator output = union.getOutput();
			IExtractOperator.adjustBinaryOpOutput(union, newPSQL);

			ep.removeOperator(psqlLeft);
			ep.removeOperator(psqlRight);

			union.detachUses();
			ep.removeOperator(union);

			newPSQL.attachUses();

			return true;
		}

		private OrderedQuery getOrderedQuery(PSQLQuery psql) {
			if (psql.isBasicSQLQuery()) {
				BasicSQLQuery sqlQuery = (BasicSQLQuery) psql.getQuery();

				// A basic query with ORDER BY items is not combined into the union.
				if (sqlQuery.getOrderItems().size() > 0)
					return null;

				return sqlQuery.getProcessedSelectQuery(sqlQuery.getRootQuery(), sqlQuery.getOrderItems());
			} else if (psql.getQuery() instanceof FixedSQLQuery) {
				FixedSQLQuery sqlQuery = (FixedSQLQuery) psql.getQuery();

				if (sqlQuery.getTableQuery() instanceof OrderedQuery)
					return (OrderedQuery) sqlQuery.getTableQuery();
			}

			return null;
		}

		private SetOpQuery combineQueries(OrderedQuery leftQuery, Schema leftSchema, OrderedQuery rightQuery, Schema rightSchema, PUnion union) {
			// Right column i moves to the position of its left match. Example: left (a, b) and
			// right (y, x), with y matching b and x matching a, give the map {0 to 1, 1 to 0}.
			Map newIndexMap = new HashMap();

			// Reorder the right query's columns to match the left schema.
			for (int i = 0; i < rightSchema.size(); i++) {
				Column rightCol = rightSchema.getColumn(i);
				Column leftCol = union.getLeftMatch(rightCol);
				int newIndex = leftSchema.getIndex(leftCol);
				newIndexMap.put(new Integer(i), new Integer(newIndex));

				// Each of these columns can have its DataType updated now
				// to reflect the Union's merged data type.
				DataType unionType = NimbleDomain.getUnionType(leftCol.calculateType(), rightCol.calculateType());
				// Both matched columns take the merged union type.
				leftCol.setDataType(unionType);
				rightCol.setDataType(unionType);
			}
			rightQuery.changeColumnOrder(newIndexMap);

			// Pad in any missing select items
			if (leftQuery.numSelectItems() > rightQuery.numSelectItems())
				fillInSelectItems(leftQuery, rightQuery);
			else if (rightQuery.numSelectItems() > leftQuery.numSelectItems())
				fillInSelectItems(rightQuery, leftQuery);

			SetOpQuery setOpQuery = new SetOpQuery(SetOpQuery.UNION_ALL, leftQuery, rightQuery, leftQuery.getSQLQuery());

			// Name the select items after the columns of the left schema.
			setOpQuery.computeSelectItemNames(leftSchema.getColumns());

			return setOpQuery;
		}

		/**
		 * Pads the shorter query at the end with items typed like the longer query's items.
		 * Example: 5 left items and 3 right items add two padding items to the right, typed as
		 * left items 3 and 4.
		 */
		private void fillInSelectItems(OrderedQuery biggerQuery, OrderedQuery smallerQuery) {
			List biggerDataTypes = biggerQuery.getSelectItemDataTypes();

			int smallerSize = smallerQuery.numSelectItems();
			int biggerSize = biggerQuery.numSelectItems();

			for (int i = smallerSize; i < biggerSize; i++) {
				DataType missingItemDT = (DataType) biggerDataTypes.get(i);
				smallerQuery.addSelectItemForPadding(missingItemDT);
			}
		}
	};

	public static final Optimizer OPTIMIZER;
	public static final Optimizer OPTIMIZER_PUSHING;
	static {
		OPTIMIZER = new Optimizer();

		OPTIMIZER.addRule(DETECT_NOOP);

		OPTIMIZER.addRule(PUSH_SELECT_PAST_DEPENDENT_JOIN);
		OPTIMIZER.addRule(PUSH_PROJECT_PAST_DEPENDENT_JOIN);
		OPTIMIZER.addRule(PUSH_AUGMENT_PAST_DEPENDENT_JOIN);
		OPTIMIZER.addRule(PUSH_PNEST_PAST_DEPENDENT_JOIN);
		OPTIMIZER.addRule(PUSH_DUP_PAST_DEPENDENT_JOIN);
		OPTIMIZER.addRule(PUSH_SORT_PAST_DEPENDENT_JOIN);

		OPTIMIZER.addRule(PUSH_SELECT_PAST_MERGE_JOIN);
		OPTIMIZER.addRule(PUSH_SORT_PAST_MERGE_JOIN);
		OPTIMIZER.addRule(PUSH_SORT_PAST_PNEST);

		OPTIMIZER.addRule(SelectRules.MERGE_ADJACENT_SELECTS);
		OPTIMIZER.addRule(SelectRules.PUSH_JOIN_PREDICATES);	
		OPTIMIZER.addRule(SelectRules.PUSH_SELECT_PAST_JOIN);
		OPTIMIZER.addRule(SelectRules.PUSH_SELECT_PAST_SORT);
		OPTIMIZER.addRule(SelectRules.PUSH_SELECT_PAST_PROJECT);
		OPTIMIZER.addRule(SelectRules.PUSH_SELECT_PAST_FLATTEN);
		OPTIMIZER.addRule(SelectRules.PUSH_SELECT_PAST_BOX);
		OPTIMIZER.addRule(SelectRules.PUSH_SELECT_PAST_AUGMENT);
		OPTIMIZER.addRule(SelectRules.PUSH_SELECT_PAST_NEST);

		OPTIMIZER.addRule(ProjectRules.REMOVE_NOOP_PROJECT);
		OPTIMIZER.addRule(ProjectRules.PROJECT_OUT_AUGMENT);
		OPTIMIZER.addRule(ProjectRules.RULE_FLATTEN_PROJECT);
		OPTIMIZER.addRule(ProjectRules.RULE_PROJECT_PROJECT);
		OPTIMIZER.addRule(ProjectRules.RULE_OPERATOR_PROJECT);

		OPTIMIZER.addRule(MiscRules.REMOVE_SUPERCEDED_SORT);

		// OPTIMIZER_PUSHING holds every OPTIMIZER rule plus the rules that push operators into
		// PSQL, PNAP and N2N nodes.
		OPTIMIZER_PUSHING = new Optimizer();
		OPTIMIZER_PUSHING.addRules(OPTIMIZER);

		OPTIMIZER_PUSHING.addRule(PUSH_SELECT_INTO_PSQL);
		OPTIMIZER_PUSHING.addRule(PUSH_SORT_INTO_PSQL);
		OPTIMIZER_PUSHING.addRule(PUSH_PROJECT_INTO_PSQL);
		OPTIMIZER_PUSHING.addRule(PUSH_AUGMENT_INTO_PSQL);
		OPTIMIZER_PUSHING.addRule(PUSH_NEST_INTO_PSQL);
		OPTIMIZER_PUSHING.addRule(PUSH_NESTED_LOOP_JOIN_INTO_PSQL);
		OPTIMIZER_PUSHING.addRule(PUSH_MERGE_JOIN_INTO_PSQL);
		OPTIMIZER_PUSHING.addRule(PUSH_DEPENDENT_JOIN_INTO_PSQL);
		OPTIMIZER_PUSHING.addRule(PUSH_FLATTEN_INTO_PSQL);
		OPTIMIZER_PUSHING.addRule(PUSH_UNION_INTO_PSQL);
		OPTIMIZER_PUSHING.addRule(SOU_PROMOTION);

		OPTIMIZER_PUSHING.addRule(PUSH_PROJECT_INTO_PNAP);
		OPTIMIZER_PUSHING.addRule(PUSH_SELECT_INTO_PNAP);
		OPTIMIZER_PUSHING.addRule(PUSH_FLATTEN_INTO_PNAP);
		
		OPTIMIZER_PUSHING.addRule(SelectRules.PUSH_SELECT_INTO_N2N);
	}

}
