package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CollectionUtil;
import com.obvivio.util.server.DebugUtil;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Box;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Dup;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.Flatten;
import com.prilelin.nie.compiler.qp.IColumnUser;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.LUnaryJoin;
import com.prilelin.nie.compiler.qp.LUnaryUnion;
import com.prilelin.nie.compiler.qp.LUnion;
import com.prilelin.nie.compiler.qp.MultiAugment;
import com.prilelin.nie.compiler.qp.Project;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.security.ISecurityToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contains the collection of rules for optimizing project operators
 */
public final class ProjectRules {

	/**
	 * Pushing a projection into the extract source producing the
	 * columns being projected
	 */
	public static final Optimizer.IRule PUSH_PROJECT_INTO_EXTRACT_SOURCE = new PushProjectIntoExtractSource();

	// Rewrite rule: Projecting out an augmented column
	public static final Optimizer.IRule PROJECT_OUT_AUGMENT = new ProjectOutAugment();

	// Rewrite rule: Projecting out a multi-augmented table
	public static final Optimizer.IRule PROJECT_OUT_MULTI_AUGMENT = new ProjectOutMultiAugment();

	// Remove a box whose boxing column gets projected out
	public static final Optimizer.IRule RULE_BOX_PROJECT = new RuleBoxProject();

	// Project Out LNest when LNest output not used, and pull up
	public static final Optimizer.IRule RULE_LNEST_PROJECT = new RuleLNestProject();

	/**
	 * Removes any non-project operand whose output columns are partly projected out by the project
	 * directly above it.
	 */
	public static final Optimizer.IRule PROJECT_OUT_OPERATOR = new ProjectOutOperator(false);

	// Remove a duplicate whose columns get projected out
	public static final Optimizer.IRule RULE_DUP_PROJECT = new RuleDupProject();

	// migrate a project across a move so that we can eliminate the move
	public static final Optimizer.IRule RULE_MOVE_PROJECT = new RuleMoveProject();

	// Remove a No-Op Project
	public static final Optimizer.IRule REMOVE_NOOP_PROJECT = new RemoveNoOpProject();

	// push unused columns across a lower project for the purpose of pruning
	// the outputs
	public static final Optimizer.IRule RULE_PROJECT_PROJECT = new RuleProjectProject(false);

	// rule to push unused columns across a project and past a select so that
	// select predicates can get closer to the leaves
	public static final Optimizer.IRule RULE_PROJECT_PROJECT_SELECT = new RuleProjectProject(true);

	/**
	 * Pushes projected-out columns that the LJoin does not use below the join, onto its left or
	 * right input.
	 */
	public static final Optimizer.IRule RULE_LJOIN_PROJECT = new RuleLJoinProject();

	// push a project past another extract operator to expose unused columns
	// either to be dropped early or to transfered past another extract
	// operator
	public static final Optimizer.IRule RULE_OPERATOR_PROJECT = new RuleOperatorProject(false);

	// push a project below a select if the select is materializing columns
	// not being used
	public static final Optimizer.IRule RULE_SELECT_PROJECT = new RuleOperatorProject(true);

	// push project underneath flatten, separating the unused columns
	// inside and outside of the flattened column
	public static final Optimizer.IRule RULE_FLATTEN_PROJECT = new RuleFlattenProject();

	/**
	 * Removes an LUnaryJoin when a projected-out non-scalar column is, or contains, its left
	 * output column.
	 */
	public static final Optimizer.IRule RULE_LUNARYJOIN_PROJECT = new RuleLUnaryJoinProject();

	/**
	 * Removes an LUnaryUnion whose left output is projected out, or moves the project across the
	 * union.
	 */
	public static final Optimizer.IRule RULE_LUNARYUNION_PROJECT = new RuleLUnaryUnionProject();

	/**
	 * Pushes a non-reordering project down both inputs of an LUnion.
	 */
	public static final Optimizer.IRule RULE_LUNION_PROJECT = new RuleLUnionProject();

	// rule to get rid of unnecessary adjacent projects.
	public static final Optimizer.IRule RULE_PROJECT_OUT_PROJECT = new ProjectOutOperator(true);

	/**
	 * Basic Optimizer definition that includes the operator rules for projects.
	 */
	public static final Optimizer BASE_OPTIMIZER = new Optimizer();
	/**
	 * Base rules plus RULE_PROJECT_PROJECT. The project-project rules stay out of the base sets
	 * because RuleProjectProject.baseOptimize runs the base sets on its own.
	 */
	public static final Optimizer OPTIMIZER = new Optimizer();

	// same as the base optimizer, but with the push-through select rule.
	public static final Optimizer PROJECT_SELECT_BASE_OPTIMIZER = new Optimizer();
	/**
	 * Project-select base rules plus RULE_PROJECT_PROJECT_SELECT.
	 */
	public static final Optimizer PROJECT_SELECT_OPTIMIZER = new Optimizer();

	// rules to optimize adjacent projects by removing the project that is
	// lower in the tree.
	public static final Optimizer PROJECT_REMOVING_OPTIMIZER = new Optimizer();

	static {
		// Each derived optimizer copies the rules of an optimizer filled earlier, so
		// BASE_OPTIMIZER must be complete before the addRules calls below.
		BASE_OPTIMIZER.addRule(PUSH_PROJECT_INTO_EXTRACT_SOURCE);
		BASE_OPTIMIZER.addRule(PROJECT_OUT_AUGMENT);
		BASE_OPTIMIZER.addRule(PROJECT_OUT_MULTI_AUGMENT);
		BASE_OPTIMIZER.addRule(RULE_BOX_PROJECT);
		BASE_OPTIMIZER.addRule(RULE_LNEST_PROJECT);
		BASE_OPTIMIZER.addRule(PROJECT_OUT_OPERATOR);
		BASE_OPTIMIZER.addRule(RULE_DUP_PROJECT);
		BASE_OPTIMIZER.addRule(RULE_MOVE_PROJECT);
		BASE_OPTIMIZER.addRule(REMOVE_NOOP_PROJECT);
		BASE_OPTIMIZER.addRule(RULE_LJOIN_PROJECT);
		BASE_OPTIMIZER.addRule(RULE_OPERATOR_PROJECT);
		BASE_OPTIMIZER.addRule(RULE_FLATTEN_PROJECT);
		BASE_OPTIMIZER.addRule(RULE_LUNARYJOIN_PROJECT);
		BASE_OPTIMIZER.addRule(RULE_LUNARYUNION_PROJECT);
		BASE_OPTIMIZER.addRule(RULE_LUNION_PROJECT);

		// Built from the base set first, then given the project-project rule on top.
		OPTIMIZER.addRules(BASE_OPTIMIZER);
		OPTIMIZER.addRule(RULE_PROJECT_PROJECT);

		PROJECT_SELECT_BASE_OPTIMIZER.addRules(BASE_OPTIMIZER);
		PROJECT_SELECT_BASE_OPTIMIZER.addRule(RULE_SELECT_PROJECT);

		PROJECT_SELECT_OPTIMIZER.addRules(PROJECT_SELECT_BASE_OPTIMIZER);
		PROJECT_SELECT_OPTIMIZER.addRule(RULE_PROJECT_PROJECT_SELECT);

		// Built from the full project-select set, so it holds every rule in this class plus
		// RULE_PROJECT_OUT_PROJECT.
		PROJECT_REMOVING_OPTIMIZER.addRules(PROJECT_SELECT_OPTIMIZER);
		PROJECT_REMOVING_OPTIMIZER.addRule(RULE_PROJECT_OUT_PROJECT);
	}
	
	// remove projected-out columns directly from a non-native extract source
	private final static class PushProjectIntoExtractSource implements Optimizer.IRule {
		public String getRuleID() {
			return "Push Project Into ExtractSource"; //$NON-NLS-1$;
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// The instanceof test is false when there is no operand, so a null operand is harmless
			// here.
			if (op.type == IExtractOperator.PROJECT && operand instanceof IExtractSource) {
				Project proj = (Project) op;
				IExtractSource source = (IExtractSource) operand;
				Set removedCols = proj.getProjectedOutColumns();
				// Native sources are never changed by this rule.
				if (source.isNative())
					return false;
				boolean didSomething = false;
				for (Iterator it = removedCols.iterator(); it.hasNext();) {
					didSomething = true;
					Column c = (Column) it.next();
					source.removeColumn(c);
				}
				// True only if at least one column was removed. An empty projected-out set reports
				// no change.
				return didSomething;
			} else
				return false;
		}
	}

	/**
	 * Rewrite rule: Projecting out an augmented column
	 */
	private final static class ProjectOutAugment implements Optimizer.IRule {
		public String getRuleID() {
			return "Project Out Augment";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			if (op.type == IExtractOperator.PROJECT && operand.type == IExtractOperator.AUGMENT) {
				Project proj = (Project) op;
				Augment aug = (Augment) operand;
				// The whole augment goes when its new column is dropped. The project stays above
				// and simply no longer sees that column.
				if (proj.getProjectedOutColumns().contains(aug.getNewColumn())) {
					aug.spliceOut(true);
					aug.getProgram().removeOperator(aug);
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Rewrite rule: Projecting out the table created by a MultiAugment
	 */
	private final static class ProjectOutMultiAugment implements Optimizer.IRule {
		public String getRuleID() {
			return "Project Out MultiAugment";
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			if (op.type == IExtractOperator.PROJECT && operand.type == IExtractOperator.MULTI_AUGMENT) {
				Project proj = (Project) op;
				MultiAugment aug = (MultiAugment) operand;
				// This is an identity test. When the project works on the MultiAugment's new
				// table, the project is removed instead of the operand.
				if (proj.getInputColumn() == aug.getNewTable()) {
					// the project targets the new table of the MultiAugment,
					// so the project itself gets eliminated
					proj.spliceOut(true);
					proj.getProgram().removeOperator(proj);
					return true;
				}
				// Otherwise the MultiAugment is removed when its new table is among the dropped
				// columns.
				if (proj.getProjectedOutColumns().contains(aug.getNewTable())) {
					aug.spliceOut(true);
					aug.getProgram().removeOperator(aug);
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Rewrite rule: remove a box whose boxing column gets projected out,
	 * replacing it by a project of the boxed columns
	 */
	private final static class RuleBoxProject implements Optimizer.IRule {
		public String getRuleID() {
			return "RuleBoxProject"; //$NON-NLS-1$
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			if (op.type == IExtractOperator.PROJECT && operand.type == IExtractOperator.BOX) {
				Project proj = (Project) op;
				Box box = (Box) operand;
				if (proj.getProjectedOutColumns().contains(box.getBoxingColumn())) {
					Column target = box.getInputColumn();
					Column[] boxedCols = box.getBoxedColumns();

					// The operand and the program are read before the box is spliced out and
					// removed, because both are needed afterwards.
					IExtractOperator temp = box.getOperand();
					ExtractProgram lep = box.getProgram();

					box.spliceOut(true);
					lep.removeOperator(box);

					Schema boxTargetSchema = target.getSchema();
					Schema projectSchema;
					// The target still carries the boxed columns once the box is gone, so the new
					// project drops them. For example, with a 5-column target and 2 boxed columns
					// the project keeps 3. When every column is boxed, the schema stays empty.
					if (boxTargetSchema.size() == boxedCols.length) {
						/* All columns of the target are boxed. */
						projectSchema = new Schema();
					} else {
						projectSchema = target.getSchema().copy();
						for (int i = 0; i < boxedCols.length; ++i) {
							projectSchema.remove(boxedCols[i]);
						}
					}

					//construct a new project without predicates
					Project newProject = new Project(lep, null, projectSchema); 
					newProject.putMeAbove(temp, target);
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Rewrite rule: lift up the project over LNest, or remove an LNest whose output is projected out
	 */
	private final static class RuleLNestProject implements Optimizer.IRule {
		public String getRuleID() {
			return "RuleLNestProject"; //$NON-NLS-1$
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// The project either targets the nest's output, the nested column, or something else,
			// and each case rewrites differently.
			if (op.type == IExtractOperator.PROJECT && operand.type == IExtractOperator.LNEST) {
				Project proj = (Project) op;
				LNest nest = (LNest) operand;
				Column nestedColumn = nest.getNestColumn();
				Set projectedColumns = proj.getProjectedOutColumns();
				// The nest is touched only when its nest column is dropped and every grouping
				// column is kept.
				if (proj.getInputColumn() == nest.getTargetOutputColumn()) {
					boolean projNestColumn = projectedColumns.contains(nest.getNestColumn());
					List projectedGpColumns = new ArrayList(5);
					for (Iterator it2 = nest.getGroupingColumns().iterator(); it2.hasNext();) {
						Column gpColumn = (Column) it2.next();
						if (projectedColumns.contains(gpColumn))
							projectedGpColumns.add(gpColumn);
					}
					int numProjGpColumn = projectedGpColumns.size();
					if (projNestColumn && numProjGpColumn == 0) {
						// the nest column is projected out while all grouping columns are kept
						if (nestedColumn.getSchema().size() == 0) {
							return false;
						}
						List groupingCols = nest.getGroupingColumns();
						Column origTarget = nest.getInputColumn();
						// With no grouping columns the nest is removed outright. Otherwise it is
						// moved above the project and re-projected.
						if (groupingCols.size() == 0) {
							nest.spliceOut(true);
							nest.getProgram().removeOperator(nest);
						} else {
							// move the nest above the project and re-project its output
							nest.spliceOut(false);
							// The nest's old input is translated to the matching output of the
							// project, so the nest reads the column it read before.
							nest.putMeAbove(proj, proj.getOutputColumn(origTarget));
							Project newProj = new Project(proj.getContainingExtractProgram(), null,
									proj.getTargetSchema().copy());
							// The re-added project copies the old project's schema, so the shape
							// seen downstream stays the same.
							newProj.putMeAbove(nest, nest.getOutputColumn(proj.getTargetOutputColumn()));
						}
						return true;
					}
				} else if (proj.getInputColumn() == nestedColumn) {
					// Pull up the Project only.
					Column origTarget = nest.getInputColumn();
					Column projectInputColumn = proj.getInputColumn();
					nest.spliceOut(false);
					nest.putMeAbove(proj, proj.getOutputColumn(origTarget));
					// The project is retargeted to the nest's former input. Its schema becomes
					// that input's schema minus the dropped columns.
					proj.setInputColumn(origTarget);
					Schema newProjSchema = origTarget.getSchema().copy();
					newProjSchema.remove(projectedColumns);
					proj.resetSchema(newProjSchema);

					Map m = new HashMap(); // Project -> nestedColumn
					// Downstream uses of the project's output are mapped back to the nested
					// column, which is what they referred to before the move.
					m.put(proj.getTargetOutputColumn(), nestedColumn);
					proj.getExecutionUnit().replaceLogicalDownstreamColumnUses(nest.getOutput(), m);
					return true;
				} else if (proj.getProjectedOutColumns(true).contains(nest.getTargetOutputColumn())) {
					// The nested LNest output is not used
					nest.spliceOut(true);
					nest.getProgram().removeOperator(nest);
					return true;
				} else {
					// A project on the same target as the nest is left in place.
					if (!proj.isSameTarget(nest)) {
						// push the project below the nest
						Column target = nest.getInputColumn(proj.getInputColumn());
						List newSchema = target.getSchema().getAllColumns(false);
						for (Iterator it = newSchema.iterator(); it.hasNext();) {
							Column c = (Column) it.next();
							// Each candidate column is mapped to the nest's input before it is
							// tested, because the dropped set is expressed in the nest's terms.
							if (projectedColumns.contains(nest.getInputColumn(c)))
								it.remove();
						}
						proj.resetSchema(new Schema(newSchema));
						proj.spliceOut(false);
						proj.putMeAbove(nest.getOperand(), target);
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Rewrite rule: Get rid of the operand if some of its output columns
	 * get projected out
	 */
	private final static class ProjectOutOperator implements Optimizer.IRule {
		private boolean removeOnlyProjects;

		public ProjectOutOperator(boolean removeOnlyProjects) {
			this.removeOnlyProjects = removeOnlyProjects;
		}

		public String getRuleID() {
			return removeOnlyProjects ? "Project Out Project" : "Project Out Operator"; //$NON-NLS-1$; //$NON-NLS-2$
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			if (op.type != IExtractOperator.PROJECT) {
				return false;
			}
			// The two instances split the work. With removeOnlyProjects true the rule applies only
			// to a project operand, and with it false only to a non-project operand.
			if (removeOnlyProjects != (operand.type == IExtractOperator.PROJECT)) {
				return false;
			}
			Project proj = (Project) op;
			Set outputColumns = new HashSet(operand.getOutputColumns());
			Set projectedOutColumns = proj.getProjectedOutColumns();
			// Any overlap at all removes the whole operand, not just the overlapping columns.
			if (CollectionUtil.setIntersect(outputColumns, projectedOutColumns)) {
				// This operand type is replaced by its left input rather than spliced out.
				if (operand.type == IExtractOperator.LJOIN) {
					LJoin join = (LJoin) operand;
					join.replaceWithLHS();
				} else {
					operand.spliceOut(true);
					operand.getProgram().removeOperator(operand);
				}
				Schema projectSchema = proj.getTargetSchema();
				Schema inputSchema = proj.getInputColumn().getSchema();
				//remove columns no longer in the input schema
				for (int i = projectSchema.size() - 1; i >= 0; --i) {
					if (!inputSchema.contains(projectSchema.getColumn(i), false)) {
						projectSchema.remove(i);
					}
				}
				return true;
			} else {
				return false;
			}
		}
	}


	/**
	 * Rewrite rule: If the dup column which is created is getting projected
	 * out at the next step
	 */
	private final static class RuleDupProject implements Optimizer.IRule {
		public String getRuleID() {
			return "RuleDupProject"; //$NON-NLS-1$
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			if (op.type == IExtractOperator.PROJECT && operand.type == IExtractOperator.DUP) {
				Dup dup = (Dup) operand;
				// Moves are handled by RuleMoveProject.
				if (dup.isMove()) {
					return false;
				}

				Project proj = (Project) op;
				ExtractProgram lep = dup.getProgram();

				// The rule applies only when the project targets neither the duplicate nor the
				// original column, nor anything nested inside them.
				if (dup.getDuplicateColumn() != proj.getInputColumn() &&
						!dup.getDuplicateColumn().getSchema().contains(proj.getInputColumn(), true) &&
						dup.getOrigColumn() != proj.getInputColumn() &&
						!dup.getOrigColumn().getSchema().contains(proj.getInputColumn(), true)) {
					// The duplicate column is dropped, so the dup has no remaining purpose.
					if (proj.getProjectedOutColumns().contains(dup.getDuplicateColumn())) {
						dup.spliceOut(true);
						lep.removeOperator(dup);
						return true;
					} else if (proj.getProjectedOutColumns().contains(dup.getOrigColumn()) &&
							dup.getInputColumn().getSchema().contains(dup.getOrigColumn(), false)) {
						// need to confirm that origColumn is still referenced in the schema
						// of dup's operand...
						List newSchemaList = dup.getDuplicateColumn().getSchema().getAllColumns(true);

						Map map = dup.getCopies2OriginalsMap();
						Column dupCol = dup.getDuplicateColumn();
						List users = new ArrayList(dupCol.getUsers());

						// first update the expressions in the column users of the dup column
						for (Iterator it = users.iterator(); it.hasNext();) {
							IColumnUser user = (IColumnUser)it.next();
							user.replaceColumnUses(map);
						}
						dup.spliceOut(true);
						lep.removeOperator(dup);
						return true;
					} else
						return false;
				} else
					return false;
			} else
				return false;
		}
	}

	// migrate a project across a move so that we can eliminate the move
	private final static class RuleMoveProject implements Optimizer.IRule {
		public String getRuleID() {
			return "RuleMoveProject"; //$NON-NLS-1$
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			if (op.type == IExtractOperator.PROJECT && operand.type == IExtractOperator.DUP) {
				Dup move = (Dup) operand;
				if (!move.isMove()) {
					return false;
				}

				Project proj = (Project) op;
				ExtractProgram lep = move.getProgram();

				// The project must not target the original side of the move.
				if (proj.getInputColumn() != move.getOrigColumn() &&
						!move.getOrigColumn().getSchema().contains(proj.getInputColumn(), true)) {
					if (proj.getInputColumn() == move.getDuplicateColumn() ||
							move.getDuplicateColumn().getSchema().contains(proj.getInputColumn(), true)
							) {
						// whatever is being projected is a duplicate or descendent
						// of the duplicate of move - we can migrate the project
						// across move and replace the column uses
						Column newTarget = (Column) move.getCopies2OriginalsMap().get(proj.getInputColumn());
						proj.spliceOut(false);
						proj.putMeAbove(move.getOperand(), newTarget);
						proj.replaceColumnUses(move.getCopies2OriginalsMap());
						return true;
					} else if (proj.getProjectedOutColumns().contains(move.getDuplicateColumn())) {
						// duplicate is never used except to be projected out
						// so let's remove the move operation
						move.spliceOut(true);
						lep.removeOperator(move);
						return true;
					} else
						return false;
				} else
					return false;
			} else
				return false;
		}
	}

	/**
	 * Rewrite rule: The project does not do anything, remove it
	 */
	private final static class RemoveNoOpProject implements Optimizer.IRule {
		public String getRuleID() {
			return "Remove No-Op Project"; //$NON-NLS-1$
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			if (op.type != IExtractOperator.PROJECT)
				return false;
			Project project = (Project) op;
			ExtractProgram ep = op.getProgram();

			// either the project's schema and its target input columns
			// schema is the same, or this is a reordering project in a
			// logical program without downstream unions.
			if (op.getTargetSchema().equals(op.getInputColumn().getSchema())
					|| (ep.isLogicalProgram() && project.isReordering()
							&& !project.getTargetOutputColumn().hasDownstreamUnions(true))) {
				op.spliceOut(true);
				ep.removeOperator(op);
				return true;
			}
			return false;
		}
	}

	/**
	 * Rewrite rule: rearrange adjacent projects so that unused columns get
	 * projected out as early as possible
	 */
	private final static class RuleProjectProject implements Optimizer.IRule {
		private boolean applyPushProjectPassSelectRule; // true if apply PushProjectPassSelectRule

		public RuleProjectProject(boolean applyPushProjectPassSelectRule) {
			this.applyPushProjectPassSelectRule = applyPushProjectPassSelectRule;
		}

		public String getRuleID() {
			return "RuleProjectProject"; //$NON-NLS-1$
		}

		public boolean isLocalized() {
			return true;
		}

		/**
		 * The rule first tries re-stacking the projects. Only if that changes nothing does it swap
		 * them by how deeply they are targeted.
		 */
		public boolean apply(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			if (op.type == IExtractOperator.PROJECT && operand.type == IExtractOperator.PROJECT) {
				List adjacentProjects = new ArrayList(); // track all adjacent projects
				adjacentProjects.add(op); //add the first one

				// get all adjacent projects and try rearranging them
				if(getAndRearrangeAdjacentProjects(adjacentProjects, token))
				{
					return true;
				}

				// no adjacent projects changed, so try changing their ordering based on their
				// target column set.
				if (arrangeByTargeting(adjacentProjects))
					return true;

				// projects were not reordered
				return false;
			}
			else
				return false;
		}

		/**
		 * get all adjacent projects
		 * and try new arrangements of these projects and try to optimize their expression plan
		 * 
		 * @param adjacentProjects
		 * @param token
		 * @return false means the adjacent projects don't need to be changed/optimized
		 * @throws LocalizedException
		 */
		private boolean getAndRearrangeAdjacentProjects(List adjacentProjects, ISecurityToken token)
				throws LocalizedException {
			Project operand;
			for (IExtractOperator currentOp = ((Project) adjacentProjects.get(0)).getOperand();
			currentOp instanceof Project;
			currentOp = currentOp.getOperand()) 
			{
				// Returning false here still lets apply try arrangeByTargeting on the projects
				// collected so far.
				if(currentOp.getOperand().type == IExtractOperator.PCALL_EU) {
					// stop collecting projects above this kind of operand
					return false;
				}
				operand = (Project) currentOp;
				// The lower project is dropped as soon as isSameTarget holds with the project
				// directly above it.
				if(removeDuplicateTarget(operand)) {
					return true;
				}
				for(int i=0;i<adjacentProjects.size();i++) {
					if (haveOverlappingTarget((Project) adjacentProjects.get(i), currentOp))
					{
						//If two adjacent projects have overlapping target on their inputs, 
						//do not change their arrangement.
						return false;
					}
				}
				// Inserting at index 0 keeps the list ordered bottom to top, so index 0 is the
				// lowest project.
				adjacentProjects.add(0,currentOp);

				// optimization only valid for at least two adjacent projects
				if (adjacentProjects.size()<2) continue;
				
				if (tryArrangements(adjacentProjects, token)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Both lists are compared from the tail for the length of the shorter one. The result is
		 * true when every compared pair matches, including when either list is empty.
		 */
		private boolean haveOverlappingTarget(IExtractOperator op, IExtractOperator operand) {
			// targeting is compared on the columns at the tail of the lists.
			List opInputCols = op.getInputColumns();
			List operandOutputCols = operand.getOutputColumns();
			int opTargetSize = opInputCols.size();
			int operandTargetSize = operandOutputCols.size();
			for(int opIdx=opTargetSize-1,operandIdx=operandTargetSize-1;
			opIdx>=0 && operandIdx>=0;
			opIdx--, operandIdx--) 
			{
				Column opColumn = (Column) opInputCols.get(opIdx);
				Column operandColumn = (Column) operandOutputCols.get(operandIdx);
				if (operand.getOutput().getRenamedColumnRev(opColumn)!=operandColumn) {
					// trailing portion of targets doesn't match up
					return false;
				}
			}
			return true;
		}


		private boolean tryArrangements(List projectsToArrange, ISecurityToken token) throws LocalizedException
		{
			// for each position of the first project, holding all others in
			// their current relative order, try to optimize the expression
			// subtree below the stack of projects.
			for (Iterator iter = projectsToArrange.iterator(); iter.hasNext(); ) {
				Project firstProject = (Project) iter.next();
				Project lastProject = firstProject;
				for (int i=0; i<projectsToArrange.size()-1; ++i)
				{
					// This walks up size-1 levels from the lowest project to reach the topmost
					// one, which assumes the stack is contiguous.
					lastProject = (Project) lastProject.getOutput();
				}
				// try optimizations on the expression below the stack
				if(baseOptimize(lastProject.getOperand(), token))
				{
					return true;
				}
				
				// move the first project to the top of the stack, looking up
				// its target column at each level it passes.
				Column currentTarget = firstProject.getInputColumn();
				IExtractOperator currentOperand = firstProject.getOperand();
				// Splicing out first makes currentOperand's output the project that used to sit
				// above, and the climb starts from there. The target is translated once per level,
				// so with three projects it is translated twice.
				firstProject.spliceOut(false);
				for (int i=0; i<projectsToArrange.size()-1; ++i)
				{
					currentTarget = currentOperand.getOutputColumn(currentTarget);
					currentOperand = currentOperand.getOutput();
				}
				// insert the first project at the current level
				firstProject.putMeAbove(currentOperand, currentTarget);
			}
			return false;
		}

		private boolean removeDuplicateTarget(Project operand) {
			Project op = (Project) operand.getOutput();
			// Only the lower of the two projects is removed.
			if (op.isSameTarget(operand)) {
				operand.spliceOut(true);
				operand.getProgram().removeOperator(operand);
				return true;
			} else
				return false;
		}

		private boolean arrangeByTargeting(List existingProjects) {
			// Each project is compared with the one directly above it.
			for (int i=0; i<existingProjects.size()-1; ++i) {
				Project operand = (Project) existingProjects.get(i);
				Project op = (Project) operand.getOutput();

				IExtractOperator moreDeeplyTargeted = getMoreDeeplyTargeted(op, operand);
				if (moreDeeplyTargeted==op) {
					// the upper project is more deeply targeted, so we
					// move the lower project above it.
					Column oldTarget = operand.getInputColumn();
					operand.spliceOut(false);
					// The old target is translated through the upper project, so the moved project
					// still addresses the same column.
					operand.putMeAbove(op, op.getOutputColumn(oldTarget));
					return true;
				}
			}
			return false;
		}

		private IExtractOperator getMoreDeeplyTargeted(Project op, Project operand) {
			// compare the number of input columns of op with the number of
			// output columns of the operand.
			List opInputCols = op.getInputColumns();
			List operandOutputCols = operand.getOutputColumns();

			int opTargetSize = opInputCols.size();
			int operandTargetSize = operandOutputCols.size();
			// Equal counts never swap, which keeps two projects from trading places back and
			// forth. For example, an upper project with 5 input columns over a lower one with 3
			// outputs gets swapped. With 3 and 3 they do not.
			if (opTargetSize<=operandTargetSize) {
				// if the operand is more or equally targeted to the current op, then there is no need to switch
				// with the lower-level project since that lower-level project is at least as targeted.
				return operand;
			}
			else {
				return op;
			}
		}

		private boolean baseOptimize(IExtractOperator op, ISecurityToken token) throws LocalizedException {
			// only the base optimizations are run here, so we won't
			// loop with the project-project rules.
			boolean applied = false;
			// Only the base sets are used, so this never re-enters the project-project rules.
			if (applyPushProjectPassSelectRule) {
				applied = PROJECT_SELECT_BASE_OPTIMIZER.optimize(op, token);
			} else {
				applied = BASE_OPTIMIZER.optimize(op, token);
			}
			return applied;
		}
	}

	/*
	 * push project below ljoin
	 */
	private final static class RuleLJoinProject implements Optimizer.IRule {
		public String getRuleID() {
			return "RuleLJoinProject"; //$NON-NLS-1$
		}
		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			if (op.type == IExtractOperator.PROJECT && operand.type == IExtractOperator.LJOIN) {
				Project proj = (Project) op;
				LJoin join = (LJoin) operand;
				ExtractProgram lep = proj.getProgram();

				Set projectCols = proj.getProjectedOutColumns();
				// The nesting column is dropped, so only the left side is needed.
				if (join.isNesting() && projectCols.contains(join.getNestingColumn())) {
					// the nesting column is projected out, so only the left side remains
					join.replaceWithLHS();
					return true;
				}

				// Columns that the join reads, outer-reference targets, columns used for
				// pre-computed expressions and the join's own outputs all stay above the join.
				Set joinUses = join.getColumnUses();
				projectCols.removeAll(joinUses);
				if (join.getOuterRefMap()!=null) {
					// columns referenced from an outer relation cannot be dropped
					projectCols.removeAll(join.getOuterRefMap().values());
				}
				if(join.isGeneratedOETLJoin()) {
					// preserve columns used for producing pre-computed columns
					Map exprMap = join.getExecutionUnit().getPreComputedExprMappings();
					projectCols.removeAll(exprMap.values());
				}

				// push only project columns that are not in use
				projectCols.removeAll(join.getOutputColumns());

				// group the project columns by where they come from - left or right matches
				Set leftCols = new HashSet();
				Set rightCols = new HashSet();
				for (Iterator it = projectCols.iterator(); it.hasNext();) {
					Column c = (Column) it.next();
					// A column is sent left only if the left root schema contains it. Everything
					// else is treated as coming from the right.
					if (join.getOperand(0).getRootSchema().contains(c, true))
						leftCols.add(c);
					else
						rightCols.add(c);
				}

				// build one/two new projects
				if(leftCols.size() > 0) {
					Column target = join.getInputColumn(proj.getInputColumn());
					Schema schema = target.getSchema().copy();
					schema.remove(leftCols);
					Project newProj = new Project(proj.getProgram(), null, schema);
					newProj.putMeAbove(join.getOperand(), target);
				}
				if(rightCols.size() > 0) {
					IExtractOperator rhs = join.getOperand(1);
					Column target;
					// For a top-level project, or one on the nesting column or the join output,
					// the right-side project targets the root output of the right input. Otherwise
					// it keeps the original target.
					if ((proj.isTopLevel()||
							(proj.getInputColumn()==join.getNestingColumn())||
							(proj.getInputColumn()==join.getTargetOutputColumn())))
					{
						// target the root output column of the right child
						target = rhs.getRootOutputColumn();
					}
					else {
						target = proj.getInputColumn();
					}
					Schema schema = target.getSchema().copy();
					schema.remove(rightCols);
					Project newProj = new Project(proj.getProgram(), null, schema);
					newProj.putMeAbove(rhs, target);
				}
				// The original project stays in place in every case. Only the pushed copies are
				// added.
				return (leftCols.size() > 0 || rightCols.size() > 0);
			} else
				return false;
		}
	}

	// Rewrite rule: Pushing a project through another extract operator
	private final static class RuleOperatorProject implements Optimizer.IRule {
		private boolean pushPastSelect;

		public RuleOperatorProject(boolean pushPastSelect) {
			this.pushPastSelect = pushPastSelect;
		}

		public String getRuleID() {
			return pushPastSelect ? "RuleSelectProject" : "RuleOperatorSelect"; //$NON-NLS-1$; //$NON-NLS-1$
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			// One instance handles only selects, and the other handles only the listed operator
			// types.
			if (pushPastSelect) {
				if (op.type == IExtractOperator.PROJECT && operand.type == IExtractOperator.SELECT)
					;
				else
					return false;
			} else {
				if (op.type == IExtractOperator.PROJECT &&
						(operand.type == IExtractOperator.SORT ||
								operand.type == IExtractOperator.DUP ||
								operand.type == IExtractOperator.AUGMENT ||
								operand.type == IExtractOperator.MULTI_AUGMENT ||
								operand.type == IExtractOperator.BOX)
						)
					;
				else
					return false;
			}
			Project proj = (Project) op;

			if (operand.type == IExtractOperator.DUP) {
				Dup dup = (Dup) operand;

				// A project on the dup's original, followed by a project on its copy, is pushed
				// below the dup only if every original it drops also has its copy dropped above.
				if (dup.getOrigColumn() == proj.getInputColumn()) {
					// special case: project some orig columns
					// and some copy columns
					IExtractOperator output = proj.getOutput();
					if (output != null && output.type == IExtractOperator.PROJECT) {
						Project projoutput = (Project) output;
						if (projoutput.getInputColumn() == dup.getDuplicateColumn()) {
							Set projectedOutColumns = proj.getProjectedOutColumns();
							Set projectedOutDupColumns = projoutput.getProjectedOutColumns();
							Map orig2copies = dup.getOriginals2CopiesMap();
							for (Iterator iter = projectedOutColumns.iterator(); iter.hasNext(); ) {
								Column c = (Column) iter.next();
								if (!projectedOutDupColumns.contains(orig2copies.get(c)))
									return false;
							}

							// project the columns out below the dup
							Column oldTarget = operand.getInputColumn(proj.getInputColumn());
							Set projectedCols = operand.getAuthoredColumns();
							Schema newSchema = oldTarget.getSchema().copy(); // must copy for later use
							newSchema.remove(projectedOutColumns);
							Project newProj = new Project(proj.getProgram(), null, newSchema);
							newProj.putMeAbove(operand.getOperand(), oldTarget);

							return true;
						}
					}
				}

				// Any other project on a column of the dup, or inside one, is not pushed.
				if (dup.getDuplicateColumn() == proj.getInputColumn() ||
						dup.getDuplicateColumn().getSchema().contains(proj.getInputColumn(), true) ||
						dup.getOrigColumn() == proj.getInputColumn() ||
						dup.getOrigColumn().getSchema().contains(proj.getInputColumn(), true)
						) {
					// the project targets a column of the dup
					return false;
				}
			}

			Set projectedOut = proj.getProjectedOutColumns();
			// filter columns to those that can be projected out below the
			// operand
			Set columnUses = operand.getColumnUses();
			List pushableColumns = new ArrayList(projectedOut.size());
			for (Iterator it = projectedOut.iterator(); it.hasNext(); ) {
				Column projectedOutColumn = (Column) it.next();
				// Columns the operand reads or produces itself cannot be dropped below it.
				if (columnUses.contains(projectedOutColumn) || operand.hasOutputColumn(projectedOutColumn)) {
					continue;
				}

				// A scalar is pushable once it is neither used nor produced by the operand.
				if (projectedOutColumn.isScalar()) {
					pushableColumns.add(projectedOutColumn);
					continue;
				}

				// check whether projectedOutColumn contains any column used directly by columnUses columns
				boolean continueOuter = false;
				// A non-scalar column stays above if anything nested in it is used by the operand.
				for (Iterator it2 = columnUses.iterator(); it2.hasNext(); ) {
					Column col = (Column)it2.next();
					if (projectedOutColumn.getSchema().contains(col, true)) {
						continueOuter = true;
						break;
					}
				}
				if (continueOuter) {
					continue;
				}
				pushableColumns.add(projectedOutColumn);
			}

			// Nothing pushable means no change. If everything is pushable, the full dropped set
			// goes below. Otherwise only the pushable subset does. In every case the original
			// project stays above the operand.
			if (pushableColumns.size() == 0) {
				return false;
			} else if (pushableColumns.size() == projectedOut.size()) {
				Project newProj;

				// project all projected out columns below the operand
				Set projectedColumns = proj.getProjectedOutColumns();
				Column oldTarget = operand.getInputColumn(proj.getInputColumn());
				Set projectedCols = operand.getAuthoredColumns();
				Schema newSchema = oldTarget.getSchema().copy(); // must copy for later use
				newSchema.remove(projectedColumns);
				newProj = new Project(proj.getProgram(), null, newSchema);
				newProj.putMeAbove(operand.getOperand(), oldTarget);

				return true;
			} else {
				// project only the pushable columns below the operand
				Column target = operand.getInputColumn(proj.getInputColumn());
				Schema schema = target.getSchema().copy();
				schema.remove(pushableColumns);
				Project newProj = new Project(proj.getProgram(), null, schema);
				newProj.putMeAbove(operand.getOperand(), target);
				return true;
			}
		}
	}

	// Rewrite rule: push a project below a flatten, splitting the projected
	// out columns into those inside and those outside of the flattened column.
	private final static class RuleFlattenProject implements Optimizer.IRule {
		public String getRuleID() {
			return "RuleFlattenProject"; //$NON-NLS-1$
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			if (op.type == IExtractOperator.PROJECT && operand.type == IExtractOperator.FLATTEN) {
				Project proj = (Project) op;
				Flatten flatten = (Flatten)operand;

				Set projectCols = proj.getProjectedOutColumns();

				// the output columns of the flatten are not pushed down
				projectCols.removeAll(flatten.getOutputColumns());

				Set inside = flatten.getFlattenColumn().getSchema().getAllColumnsAsSet(true);

				// A project that targets a column inside the flattened column is moved below the
				// flatten as a whole.
				if (inside.contains(proj.getInputColumn())) {
					Column target = proj.getInputColumn(); 
					proj.spliceOut(false);
					proj.putMeAbove(flatten.getOperand(), target);
					return true;
				}

				Set insideCols = new HashSet();
				Set outsideCols = new HashSet();
				for (Iterator it = projectCols.iterator(); it.hasNext();) {
					Column c = (Column) it.next();
					if (inside.contains(c))
						insideCols.add(c);
					else
						outsideCols.add(c);
				}

				// build new/changed projects
				if(insideCols.size() > 0) {
					// Dropped columns inside the flattened column are removed by a project on the
					// flatten column itself. Outside columns go to a project on the flatten's
					// input.
					Column target = flatten.getFlattenColumn();
					Schema schema = target.getSchema().copy();
					schema.remove(insideCols);
					Project newProj = new Project(proj.getProgram(), null, schema);
					newProj.putMeAbove(flatten.getOperand(), target);
				}
				if(outsideCols.size() > 0) {
					Column target = flatten.getInputColumn(proj.getInputColumn());
					Schema schema = target.getSchema().copy();
					schema.remove(outsideCols);
					Project newProj = new Project(proj.getProgram(), null, schema);
					newProj.putMeAbove(flatten.getOperand(), target);
				}
				return (insideCols.size() > 0 || outsideCols.size() > 0);
			} else
				return false;
		}
	}

	/**
	 * Rewrite rule: remove an LUnaryJoin whose left output column gets projected out
	 */
	private final static class RuleLUnaryJoinProject implements Optimizer.IRule {
		public RuleLUnaryJoinProject() {

		}
		public String getRuleID() {
			return "RuleLUnaryJoinProject"; //$NON-NLS-1$
		}
		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			if (op.type == IExtractOperator.PROJECT && operand.type == IExtractOperator.LUNARYJOIN) {
				ExtractProgram lep = op.getProgram();
				Project project = (Project) op;
				LUnaryJoin join = (LUnaryJoin)operand;

				Set projectedOutCols = project.getProjectedOutColumns();
				Column leftOutputCol = join.getLeftOutputColumn();
				boolean spliceOut = false;
				for (Iterator it = projectedOutCols.iterator(); it.hasNext();)
				{
					Column c = (Column)it.next();
					// Only a non-scalar column can be, or contain, the left output column.
					if(!c.isScalar()) {
						if(c==leftOutputCol || c.getSchema().contains(leftOutputCol, true)) {
							spliceOut = true;
							break;
						}
					}
				}
				if(spliceOut) {
					join.spliceOut(true);
					lep.removeOperator(join);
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

	private final static class RuleLUnaryUnionProject implements Optimizer.IRule {
		public RuleLUnaryUnionProject() {

		}
		public String getRuleID() {
			return "RuleLUnaryUnionProject"; //$NON-NLS-1$
		}
		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			if (op.type == IExtractOperator.PROJECT && operand.type == IExtractOperator.LUNARYUNION) {
				ExtractProgram lep = op.getProgram();
				Project project = (Project) op;
				LUnaryUnion union = (LUnaryUnion)operand;

				Set projectedOutCols = project.getProjectedOutColumns();
				Column leftOutputCol = union.getLeftOutputColumn();
				boolean spliceOut = false;
				for (Iterator it = projectedOutCols.iterator(); it.hasNext();)
				{
					Column c = (Column)it.next();
					if(!c.isScalar()) {
						if(c==leftOutputCol || c.getSchema().contains(leftOutputCol, true)) {
							spliceOut = true;
							break;
						}
					}
				}
				if(spliceOut) {
					union.spliceOut(true);
					lep.removeOperator(union);
					return true;
				} else {
					// When the project targets something outside the union's left output, the
					// union is moved above the project. The project's schema is then rebuilt from
					// its new input.
					if(union.getLeftOutputColumn()!=project.getInputColumn() &&
							!union.getLeftOutputColumn().getSchema().contains(project.getInputColumn(), true)) {

						Set projectedOutColumns = project.getProjectedOutColumns();
						Column oldTarget = union.getInputColumn();
						union.spliceOut(false);
						union.putMeAbove(project, project.getOutputColumn(oldTarget));
						Schema newSchema = project.getInputColumn().getSchema().copy();		 
						newSchema.remove(projectedOutColumns);
						project.resetSchema(newSchema);

						return true;
					} else if(union.getLeftOutputColumn() == project.getInputColumn())
					{
						// When the project targets the left output itself, it is replaced by a
						// left project and a right project. Columns that have a right match go to
						// both, and any other column goes to whichever side holds it.
						Schema projectSchema = project.getTargetSchema();
						Schema leftProjectSchema = new Schema();
						Schema rightProjectSchema = new Schema();
						for(int i=0, len=projectSchema.size(); i<len; i++) 
						{
							Column c = projectSchema.getColumn(i);
							Column right = union.getRightMatch(c);
							if(right != null) {
								leftProjectSchema.add(c);
								rightProjectSchema.add(right);
							} else if(union.getLeftInputColumn().getSchema().contains(c, false))
							{
								leftProjectSchema.add(c);
							} else
							{
								rightProjectSchema.add(c);
							}
						}

						Project leftProject = new Project(lep, null, leftProjectSchema);
						Project rightProject = new Project(lep, null, rightProjectSchema);

						leftProject.putMeAbove(union.getOperand(0), union.getLeftInputColumn());
						// The right project is placed above the left one and targets the union's
						// right input.
						rightProject.putMeAbove(leftProject, union.getRightInputColumn());

						union.removeFromRtoLMap(projectedOutCols);

						project.spliceOut(true);
						lep.removeOperator(project);

					} else {
						Column target = project.getInputColumn();
						// In a symmetric union the right input has the same layout, so each left
						// column is located on the right by its address within the schema.
						if(union.isSymmetricUnion()) {
							// project the matching columns out of the right input as well
							Schema leftInputSchema = union.getLeftInputColumn().getSchema();
							Schema rightInputSchema = union.getRightInputColumn().getSchema();

							List targetAddr = leftInputSchema.getAddress(target);
							Column rightTarget = rightInputSchema.getColumn(targetAddr);
							DebugUtil.nassert(rightTarget != null, "unable to locate the column correspond to [" + //$NON-NLS-1$
									target + 
									"] in the right input schema."); //$NON-NLS-1$

							Schema rtProjectSchema = rightTarget.getSchema().copy();

							Set rtProjectedOutCols = new HashSet(projectedOutCols.size());
							for(Iterator cols=projectedOutCols.iterator(); cols.hasNext();)
							{
								Column col = (Column)cols.next();
								List rtColAddr = leftInputSchema.getAddress(col);
								Column rightCol = rightInputSchema.getColumn(rtColAddr);
								DebugUtil.nassert(rightCol != null, "unable to locate the column correspond to [" + col + "] in the right input schema.");  //$NON-NLS-1$;//$NON-NLS-2$
								rtProjectedOutCols.add(rightCol);
							}

							rtProjectSchema.remove(rtProjectedOutCols);
							Project rtProject = new Project(lep, null, rtProjectSchema);
							rtProject.putMeAbove(union.getOperand(), rightTarget);
						}

						project.spliceOut(false);
						project.putMeAbove(union.getOperand(), target);

						// The dropped columns are also removed from the union's right-to-left map,
						// so it does not refer to them any more.
						union.removeFromRtoLMap(projectedOutCols);
					}

					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Rewrite rule: Projection pruning for LUnion
	 *
	 */
	private final static class RuleLUnionProject implements Optimizer.IRule {
		public RuleLUnionProject() {
		}

		public String getRuleID() {
			return "RuleLUnionProject"; //$NON-NLS-1$
		}

		public boolean isLocalized() {
			return true;
		}

		public boolean apply(IExtractOperator op, ISecurityToken token) {
			IExtractOperator operand = (op.getNumOperands() == 0 ? null : op.getOperand());
			if (op.type == IExtractOperator.PROJECT && operand.type == IExtractOperator.LUNION) {
				ExtractProgram lep = op.getProgram();
				Project project = (Project) op;
				LUnion union = (LUnion) operand;

				// Reordering projects are left alone by this rule.
				if(project.isReordering()) {
					// Reordering project is not handled by the following code
					return false;
				}

				List projectColumns = project.getTargetSchema().getAllColumns(false);

				union.getOperand(0).getRootSchema();
				union.getOperand(1).getRootSchema();
				Schema rightProjectSchema = new Schema();

				int i=0;
				// The right project lists the right match of each kept left column in the same
				// order, so both union inputs stay aligned.
				for (int size = projectColumns.size(); i<size; i++) {
					Column left = (Column) projectColumns.get(i);
					Column right = union.getRightMatch(left);
					rightProjectSchema.add(right);
				}

				Project rightProject = new Project(lep, null, rightProjectSchema);
				rightProject.putMeAbove(union.getOperand(1), union.getOperand(1).getRootOutputColumn());

				project.spliceOut(false);
				// The original project is moved onto the left input, and the union above now sees
				// both inputs already pruned.
				project.putMeAbove(union.getOperand(0), union.getOperand(0).getRootOutputColumn());

				return true;
			}

			return false;
		}
	}

}
