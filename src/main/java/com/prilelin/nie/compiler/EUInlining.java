package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ArraySet;
import com.obvivio.common.util.CollectionUtil;
import com.obvivio.common.util.Integers;
import com.prilelin.nie.compiler.qp.AbstractNav;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Dup;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IConstructStep;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.Invoke;
import com.prilelin.nie.compiler.qp.Iterate;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.LMatch;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.LUnaryJoin;
import com.prilelin.nie.compiler.qp.LUnaryUnion;
import com.prilelin.nie.compiler.qp.MultiAugment;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.nie.compiler.qp.Sort;
import com.prilelin.nie.compiler.qp.StepList;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Inlines execution units called through Invoke steps into their callers. The callee's extract
 * program is merged into the caller's, and the callee's control program takes the place of the
 * Invoke. EUs that are unreachable afterwards are removed.
 */
public final class EUInlining {

    public static void invoke(QueryProgram qp)
        throws LocalizedException {
        qp.sanity();

        // One on-stack flag is kept per EU id, so ids must lie in 0..getNumExecutionUnits()-1.
        // Reachability is computed only after every Invoke has been handled, which is why
        // elimination runs last.
        inlineEU(qp.getTopLevelExecutionUnit(), new boolean[qp.getNumExecutionUnits()], new Stack());
        eliminateUnreachableEUs(qp);
        qp.setCompilationState(QueryCompiler.EU_INLINING);
        qp.sanity();
    }

    /**
     * The EU is flagged as on the stack while its control program is walked, so invocations that
     * lead back to it are not inlined. The root output column of its extract program, if it has
     * one, is pushed as the first target on columnStack and is not popped here.
     */
    private static void inlineEU(ExecutionUnit eu, boolean[] onStack, Stack columnStack) throws CompilerException {
        // Don't process EUs on the stack (non-simple recursion with multiple invoke calls).
        int euId = eu.getId();
        if (onStack[euId]) {
            return;
        }
        onStack[euId] = true;

        IExtractOperator root = eu.lep.getRootOperator();
        Column rootOutputColumn = root == null ? null : 
            eu.lep.getRootOperator().getRootOutputColumn();
        if(root != null) {
        	columnStack.push(rootOutputColumn);
		}
        if (eu.cp != null) {
            inlineStepList(eu.cp, onStack, rootOutputColumn, null, columnStack);
        }

        onStack[euId] = false;
    }

    /**
     * Walks a step list and inlines each Invoke in place. targetColumn is where inlined data
     * attaches. curIterColumn is the column of the innermost enclosing Iterate, or null at top
     * level. The list is changed during the loop, so the index is adjusted after each replacement.
     */
    private static void inlineStepList(StepList clist, boolean[] onStack, 
			Column targetColumn, Column curIterColumn, Stack columnStack) throws CompilerException {
        if (clist == null) {
            return;
        }

        int calleeId = -1;
        for (int i = 0; i < clist.size(); i++) {
            IConstructStep step = clist.get(i);
            if (step.getType() == IConstructStep.INVOKE_STEP) {
                Invoke invoke = (Invoke)step;
                ExecutionUnit callee = invoke.callee;
                calleeId = callee.getId();

                // Don't re-inline EUs that are already on the stack (directly or indirectly recursive calls).
                if (onStack[calleeId]) {
                    // Returning leaves this Invoke in place, and the remaining steps of this list
                    // are not visited.
                    return;
                }

                // Mark the callee's EU so that we remember that it has already been processed (for infinite recursion).
                onStack[calleeId] = true;

                // inlineInvoke replaces step i, either with the callee's steps or with a new
                // Iterate around them. inlineEP may push a column onto columnStack, and the top of
                // the stack becomes the target for the inlined body.
                Column inlinedColumn = inlineInvoke(clist, i, invoke, targetColumn, curIterColumn, columnStack);
                Column newTargetColumn = columnStack.isEmpty() ? null : 
                    (Column) columnStack.peek();
                    
                if (inlinedColumn == null) {
                    // Revisit the steps that replaced the Invoke.
                    --i;
                } else {
                	// After a merge, position i holds an Iterate. Its body is inlined with the new
                	// stack top as target, and with the Iterate's column as iteration column when
                	// the step is a type 3 Iterate.
                	IConstructStep inlinedStep = clist.get(i);
		            Column newIterColumn = inlinedStep.getType()==IConstructStep.ITERATE_STEP ? 
		            		((Iterate)inlinedStep).getColumn() : curIterColumn;
					StepList body = inlinedStep.getNumStepLists() > 0 ? inlinedStep.getStepList(0) : null;
					inlineStepList(body, onStack, newTargetColumn, newIterColumn, columnStack);
                }
                // The column pushed for this Invoke is popped once its body is done, and the
                // callee's flag stays set. On the revisit path the flag is cleared instead.
                if (inlinedColumn != null) {
                	columnStack.pop();
                }
                else if (calleeId != -1) {
                    onStack[calleeId] = false;                
                }
            } else if(step.getType() == IConstructStep.ITERATE_STEP) {
                Iterate iterate = (Iterate)step;
                // An Iterate's column serves as both the target and the iteration column for its
                // body.
                inlineStepList(iterate.getBody(), onStack, iterate.getColumn(), iterate.getColumn(), columnStack);
			} else {
                // Other steps are recursed into with the target and iteration column unchanged.
                int numStepLists = step.getNumStepLists();
                for (int j = 0; j < numStepLists; j++) {
                    inlineStepList(step.getStepList(j), onStack, targetColumn, curIterColumn, columnStack);
                }
            }
        }
    }

	/**
	 * Inlines one Invoke at stepList[stepListIndex]. Returns the column where the callee's data
	 * was merged into the caller, or null when no merge took place. callee.cp is cleared at the
	 * end.
	 */
	private static Column inlineInvoke(
			StepList stepList, 
			int stepListIndex, 
			Invoke invoke, 
			Column inputColumn, 
			Column curIterColumn,
			Stack columnStack) throws CompilerException {
 
        ExecutionUnit caller = stepList.getContainingExecutionUnit();
        ExecutionUnit callee = invoke.callee;

        // LEP and expression inlinings
        int numArgs = invoke.size();
        HashMap formals2actuals = new HashMap(5);
        // Argument i binds formal parameter i, so the callee must have at least invoke.size()
        // parameters.
        for(int i=0; i<numArgs; i++) {
			Column formalParam = callee.params.getColumn(i);
			IExprEntity actualArg = invoke.getArgument(i);
			if(actualArg instanceof Column) {
				Column column = (Column)actualArg;
				formals2actuals.put(formalParam, column);
			}
			else {
				formals2actuals.put(formalParam, actualArg);
			}
        }
        // This rewrite runs before the merge so the callee's operators already refer to the
        // caller's values.
        callee.replaceColumnUsesAcrossEU(formals2actuals);

        // Filled by the merge with callee columns mapped to their clones or copies in the caller.
        // The callee's control program is rewritten with it.
        Map columns2Replacements = new HashMap();
        Column targetColumn = inlineEP(caller, callee.lep, 
        	inputColumn, columnStack, columns2Replacements);
        StepList calleeCP = callee.cp;
        
        calleeCP.setContainingExecutionUnit(caller);
        calleeCP.replaceColumnUses(columns2Replacements);

		// The merge may have rewritten the iterated column. Following it to its latest output
		// column lets it be compared with the container below.
		curIterColumn = (curIterColumn==null) ? null :
			((IExtractOperator)curIterColumn.getAuthor()).getOutputColumnRecursive(curIterColumn);
		
		// The container is the parent of the merged column: the address minus its last step, or
		// the root output column at depth one. For example, address [2, 0] gives container [2]. If
		// the current iteration is over something else, the Invoke is replaced by a new Iterate
		// over the container, and the callee's steps go into its empty body at index 0.
		if(targetColumn != null ) {
			Schema rootSchema = caller.lep.getRootSchema();
			List targetAddress = rootSchema.getAddress(targetColumn);
			targetAddress.remove(targetAddress.size()-1);
			Column container = targetAddress.size()==0 ? 
				caller.lep.getRootOperator().getRootOutputColumn() : rootSchema.getColumn(targetAddress);
			if(curIterColumn != null && curIterColumn != container) {
				Iterate missingIter = new Iterate(caller, container, new StepList(caller));
				stepList.set(stepListIndex, missingIter);
				stepList = missingIter.getBody();
				stepListIndex = 0;
			}
		}

        // Control outlinings.
        if (calleeCP.size()==1) {
        	IConstructStep firstStep = calleeCP.get(0);
        	if(firstStep.getType()==IConstructStep.ITERATE_STEP) {
        		Iterate loop = (Iterate)firstStep;
				if(targetColumn != null )
					loop.setColumn(targetColumn);

        		if(stepList.size()==0)
        			stepList.add(loop);
        		else
        			stepList.set(stepListIndex, loop);
        	}
        	else {
        		if(stepList.size()==0)
        			stepList.add(firstStep);
        		else
        			stepList.set(stepListIndex, firstStep);
        	}
        }
        else {
            // A multi-step program is inserted as one nested step list, and the Invoke is then
            // removed by identity.
            stepList.add(stepListIndex, calleeCP);
            stepList.remove(invoke);
        }
        callee.cp.clear();

		return targetColumn;
	}

	/**
	 * Merges innerLEP into eu's extract program. If outer is empty, the inner graph moves over
	 * whole, its root output is pushed, and null is returned. If inner is empty, nothing is pushed
	 * and null is returned. If both are non-empty, exactly one column is pushed and the merged
	 * column is returned.
	 */
	private static Column inlineEP(ExecutionUnit eu, 
			ExtractProgram innerLEP, Column targetColumn,
			Stack columnStack, Map columns2Replacements) throws CompilerException {

		ExtractProgram outerLEP = eu.lep;

		// There is no outerEP: simply assign the innerLEP has the new outerLEP.
		if(outerLEP.isEmpty()) {
			if(innerLEP.isEmpty()) 
				return null;

			IExtractOperator subtreeToMove = innerLEP.removeSubGraph(innerLEP.getRootOperator());
			outerLEP.addSubGraph(subtreeToMove);
			columnStack.push(subtreeToMove.getRootOutputColumn());
			return null;
		}

		// There is no innerEP: nothing to inline.
		if(innerLEP.isEmpty()) {
			return null;
		}

		// Both EPs are not empty:
		
		// Attempt to merge the two extract programs with the smallest number of operators.
		Columns mergingResults = lmatchMerging(outerLEP, innerLEP.getRootOperator(), columnStack, columns2Replacements);
		Column inlinedColumn = mergingResults.inlinedColumn;

		// When LMatch merging fails, the outer operators from the deepest type 8 operator upwards
		// are detached. The target is found again by address, because the root has changed. The
		// inner program is then forced into nesting form, and the detached operators are
		// reattached above the new root.
		if(mergingResults.inlinedColumn == null) {
			// The two EPs could not be merged in their current form. 
			// Find a way to get the inner EP under all the operators of the innerEP.

			Set inScopeColumns = outerLEP.getRootSchema().getAllColumnsAsSet(true);

			List subtree = new ArrayList(10);
			List addresses = new ArrayList(10);
			// The address is taken before removal so the same position can be located in the
			// shortened program.
			List targetAddr = ((IExtractOperator)targetColumn.getAuthor()).getRootSchema().getAddress(targetColumn);

			// Temporarily remove the operators from the first sort upwards.
			boolean removed = removeSubtree(outerLEP.getRootOperator(), subtree, addresses, IExtractOperator.SORT);
			if(removed) {
				IExtractOperator rootOp = outerLEP.getRootOperator();
				targetColumn = targetAddr==null ? rootOp.getRootOutputColumn() : rootOp.getRootSchema().getColumn(targetAddr);
			}

			inlinedColumn = forceIntoNestingForm(outerLEP, innerLEP, inScopeColumns, targetColumn);
			if(removed) {
				IExtractOperator rootOp = outerLEP.getRootOperator();
				attachOperators(subtree, addresses, rootOp, rootOp.getRootOutputColumn());
			}
		}
		else {
			// A successful merge does not use the callee's join algorithm. Any code other than -4
			// is reported as a warning naming it, and codes outside -1..-4 throw.
			int algcode = innerLEP.containingExecutionUnit.getJoinAlgorithm();
			if(algcode!=IJoinOperator.NO_ALGORITHM) {
				String code = "nie.query.JoinWithIgnored";
				String algname;
				if(algcode==IJoinOperator.NL_JOIN) algname="NL_JOIN";
				else if(algcode==IJoinOperator.MERGE_JOIN) algname="MERGE_JOIN";
				else if(algcode==IJoinOperator.DEPENDENT_JOIN) algname="DEPENDENT_JOIN";
				else {
					throw new IllegalStateException();
				}
				eu.containingQueryProgram.addWarning(code, algname);
			}
		}

		// When the merge passed through a nest operator, the nested column becomes the next target
		// instead of the inlined one.
		Column nestedColumn=mergingResults.nestedColumn;
		if(nestedColumn != null)
			columnStack.push(nestedColumn);
		else
			columnStack.push(inlinedColumn);

		return inlinedColumn;
	}

	/**
     * Puts a Dup of @c duplicateColumn at @c targetColumn and replaces the uses of
     * the duplicated columns in the control program.
     */
	private static Dup pullLMatchToParent(
			ExtractProgram outerLEP,
			Column targetColumn, 
			Column duplicateColumn,
			Map columns2Replacements) {
		StepList cp = outerLEP.containingExecutionUnit.cp;
		outerLEP.getRootSchema();
		IExtractOperator rootOp = outerLEP.getRootOperator();

		// The Dup's original-to-copy map is added to the replacements and made transitive, so the
		// control program is rewritten to the newest copies.
		Dup dup = new Dup(outerLEP, targetColumn, duplicateColumn, true);
		dup.setOperand(rootOp, targetColumn);

		// Update all columns downstream of the current column.
		dup.getDuplicateColumn().getSchema().getAllColumns(true);

		// Update the map of columns replaced.  This map will be used to update the element.
		columns2Replacements.putAll(dup.getOriginals2CopiesMap());
		// Earlier entries may point at columns this Dup has just copied. Chasing the chains makes
		// every value the final copy.
		updateTransitiveEntries(columns2Replacements);

		// Replace all originals by the clones into the downstream `cp.
		cp.replaceColumnUses(columns2Replacements);

		return dup;
	}

	/**
	 * Returns the column that will remain used in the merged LEP. The nestedColumn
	 * is not null is the new extract program should be defined as a nesting outer join.
	 */
	private static Columns lmatchMerging(ExtractProgram outerLEP, IExtractOperator op, 
			Stack columnStack, Map columns2Replacements) throws CompilerException {
		// Works in post-order. Leaves of type 2, 3 and 16, and LMatches without a column source,
		// merge nothing (inlinedColumn null). Above a merged leaf, each operator is cloned into
		// outerLEP on top of its current root. targetColumn tracks where the next operator
		// attaches.
		Column outputColTmp, outputCol;
		ExtractProgram innerLEP = op.getContainingExtractProgram();

		if (op.isUnary()) {
			// Recursive call on the operand.
			IExtractOperator operand = op.getOperand();
			Columns result = lmatchMerging(outerLEP, operand, columnStack, columns2Replacements);
			Column target = result.targetColumn;
			outerLEP.getRootSchema();
			IExtractOperator rootOp = outerLEP.getRootOperator();

			// The inlined column will be null when no operator could be inlined somewhere.
			if(result.inlinedColumn == null) {
				result.targetColumn = op.getTargetOutputColumn();
			}
			// Compute the new target address and set thee new root operator.
			else {
				List retTargetAddress = outerLEP.getRootSchema().getAddress(target);
				List opTargetAddress = op.getTargetAddress();
				// The operator's own target address is appended to the merged target's address.
				// For example, [1] followed by [0] gives [1, 0].
				retTargetAddress.addAll(opTargetAddress);

				// Clone operator using the map for already cloned columns to new columns.
				IExtractOperator opClone = (IExtractOperator)op.clone(outerLEP, columns2Replacements);
				opClone.setOperand(rootOp, retTargetAddress);

				// Add the current operator and all the "previous" to the set of columns to replace.
				Iterator cloneIt = opClone.getAuthoredColumns(new ArraySet(10)).iterator();
				Iterator origIt = op.getAuthoredColumns(new ArraySet(10)).iterator();
				while(origIt.hasNext()) {
					columns2Replacements.put(origIt.next(), cloneIt.next());
				}

				if (opClone.type == IExtractOperator.LNEST) {
					result.nestedColumn = ((LNest)opClone).getNestColumn();
				} else if (result.nestedColumn != null) {
					outputColTmp = opClone.getOutputColumn(result.nestedColumn);
					result.nestedColumn = outputColTmp;
				}

				// Retrieve the output columns.
				outputColTmp = opClone.getOutputColumn(result.inlinedColumn);
				result.inlinedColumn = outputColTmp;

				outputColTmp = opClone.getTargetOutputColumn();
				result.targetColumn = outputColTmp;
			}

			return result;
		}
		else if(op.isBinary()) {
			// Recursive calls on the left (0) and right (1) operands.
			IExtractOperator leftOperand = op.getOperand(0);
			IExtractOperator rightOperand = op.getOperand(1);
			Columns leftResult = lmatchMerging(outerLEP, leftOperand, columnStack, columns2Replacements);
			Columns rightResult = lmatchMerging(outerLEP, rightOperand, columnStack, columns2Replacements);
			Column leftColumn = leftResult.targetColumn;
			Column rightColumn = rightResult.targetColumn;

			boolean isLeftInlined = leftResult.inlinedColumn !=null;
			boolean isRightInlined =rightResult. inlinedColumn !=null;
			Schema rootSchema = outerLEP.getRootSchema();

			if((!isRightInlined && !isLeftInlined)) {
				// No inlining happened in this binary operation or below.
				leftResult.targetColumn = op.getTargetOutputColumn();
				return leftResult;
			}

			IExtractOperator rootOp = outerLEP.getRootOperator();
			if(isLeftInlined && !isRightInlined) {
				// Clone operator using the map for already cloned columns to new columns.
				IExtractOperator opClone = (IExtractOperator)op.clone(outerLEP, columns2Replacements);
				// The clone sits on the merged root at the left column, and the unmerged right
				// subtree is cloned in as operand 1.
				opClone.setOperand(rootOp, leftColumn);

				IExtractOperator subGraph = outerLEP.cloneSubTree(rightOperand, columns2Replacements);
				opClone.setOperand(subGraph, 1);

				// Add the current operator and all the "previous" to the set of columns to replace.
				Iterator cloneIt = opClone.getAuthoredColumns(new ArraySet(10)).iterator();
				Iterator origIt = op.getAuthoredColumns(new ArraySet(10)).iterator();
				while(origIt.hasNext()) {
					columns2Replacements.put(origIt.next(), cloneIt.next());
				}

				return new Columns(opClone.getTargetOutputColumn(), opClone.getOutputColumn(leftResult.inlinedColumn));
			}

			if(isRightInlined && !isLeftInlined) {
				// Clone operator using the map for already cloned columns to new columns.
				IExtractOperator opClone = (IExtractOperator)op.clone(outerLEP, columns2Replacements);
				// Same as above, but with the left subtree cloned in as operand 1.
				opClone.setOperand(rootOp, rightColumn);
				IExtractOperator subGraph = outerLEP.cloneSubTree(leftOperand, columns2Replacements);
				opClone.setOperand(subGraph, 1);

				// Add the current operator and all the "previous" to the set of columns to replace.
				Iterator cloneIt = opClone.getAuthoredColumns(new ArraySet(10)).iterator();
				Iterator origIt = op.getAuthoredColumns(new ArraySet(10)).iterator();
				while(origIt.hasNext()) {
					columns2Replacements.put(origIt.next(), cloneIt.next());
				}

				return new Columns(opClone.getTargetOutputColumn(), 
					opClone.getOutputColumnRecursive(rightResult.inlinedColumn));
			}

			// When both sides merged, only a type 13 join is handled. It is rebuilt as an
			// LUnaryJoin over the current root, with the left input being the left column extended
			// by the join's target address.
			Column inputColumn = rootOp.getContainingOutputColumn(leftColumn);

			List opTargetAddress = op.getTargetAddress();
			List leftInputAddress = rootSchema.getAddress(leftColumn);
			leftInputAddress.addAll(opTargetAddress);
			Column newOpLeftCol = rootSchema.getColumn(leftInputAddress);

			if(op.type == IExtractOperator.LJOIN) {
				IExtractOperator unaryOp = new LUnaryJoin(outerLEP,
											inputColumn, newOpLeftCol, rightColumn, ((LJoin)op).getExpr() );
				((LUnaryJoin)unaryOp).setAlgorithm(((LJoin)op).getAlgorithm());

				unaryOp.setOperand(rootOp, inputColumn);
				if(unaryOp.type==IExtractOperator.LUNARYJOIN)
					return new Columns(((LUnaryJoin)unaryOp).getLeftOutputColumn(),
						unaryOp.getOutputColumn(leftColumn));
				else
					return new Columns(((LUnaryUnion)unaryOp).getLeftOutputColumn(),
						unaryOp.getOutputColumn(leftColumn));
			}

			throw new IllegalStateException("Unexpected binary operator " + op.name());
		}

		else if(op.type == IExtractOperator.NOOP ||
				op.type == IExtractOperator.ONE_EMPTY_TUPLE ||
				op.type == IExtractOperator.LRELDATA) 
		{
			outputCol = op.getRootOutputColumn();
			return new Columns(outputCol, null);
		}

		else if(op.type == IExtractOperator.LMATCH) {
			LMatch lmatch = (LMatch) op;
			if(!(lmatch.getDataSource() instanceof Column)) {
				outputCol = lmatch.getRootOutputColumn();
				return new Columns(outputCol, null);
			}

			Column inColumn = (Column)lmatch.getDataSource();
			IExtractOperator author = (IExtractOperator)inColumn.getAuthor();

			// When the input column was authored by a Dup, continue with the original column.
			if(author.type != IExtractOperator.LMATCH) {
				Dup authorDup = (Dup)author;
				inColumn = (Column)authorDup.getCopies2OriginalsMap().get(inColumn);
				author = (IExtractOperator)inColumn.getAuthor();
			}
			LMatch originatingLMatch = (LMatch)inColumn.getAuthor();
			AbstractNav authoringNav = originatingLMatch.findColumnAuthor(inColumn);
			AbstractNav innerRootNav = lmatch.getRootNav();

			// Uses are detached before the navigation is cloned under the originating LMatch.
			lmatch.detachUses();

			// Clone the navigation upto the current column.
			// TODO: simplify the code by keeping the root navigation when dealing with a Dup.
			LMatch.Nav innerRootNavClone = originatingLMatch.new Nav(innerRootNav, true, true);
			ArraySet origColumns = innerRootNav.getAuthoredColumns(new ArraySet(10));
			ArraySet clonedColumns = innerRootNavClone.getAuthoredColumns(new ArraySet(10));
			Iterator originals = origColumns.iterator();
			Iterator clones = clonedColumns.iterator();
			while(originals.hasNext()) {
				// Original inner columns map to their clones so the control program can be
				// rewritten later.
				columns2Replacements.put(originals.next(), clones.next());
			}
			// Connect to tree to the new clone to the right place.
			authoringNav.addSubNav(innerRootNavClone);
			innerRootNavClone.setType(AbstractNav.TYPE_NESTED_SELF); 
			innerRootNavClone.setNested();
			innerRootNavClone.setOptional(true);
			// Carry over the join algorithm of the inlined EU.
			innerRootNavClone.setJoinAlgorithm(innerLEP.containingExecutionUnit.getJoinAlgorithm());


			// Adjust the target column.
			Column inStackColumn = (Column)columnStack.peek();
			Column currentInlinedColumn = ((IExtractOperator)inStackColumn.getAuthor()).
				getOutputColumnRecursive(inStackColumn);
			Set outerColumns = currentInlinedColumn.getSchema().getAllColumnsAsSet(true);

			// Computed the output column of the two merged operators as a function of what columns
			// are accessible.
			Column inlinedResult = innerRootNavClone.getTableColumn();
			Column origINcolumn = (Column)lmatch.getDataSource();
			IExtractOperator origAuthor = (IExtractOperator)origINcolumn.getAuthor();
			// If the input came from a type 1 Dup whose column is visible, the Dup's copy of the
			// table column is used. If the input is not visible, the result is duplicated at the
			// target. Otherwise the clone's table column is used as is.
			if (origAuthor.type == IExtractOperator.DUP && outerColumns.contains(origINcolumn)) {
				// The input column of the LMatch operator being pulled is available.
				Dup dup = (Dup)origAuthor;
				dup.getDuplicateColumn().getSchema().getAllColumns(true);
				inlinedResult = (Column)dup.getOriginals2CopiesMap().get(inlinedResult);

				// Update the map of columns replaced.  This map will be used to update the element.
				columns2Replacements.putAll(dup.getOriginals2CopiesMap());
				updateTransitiveEntries(columns2Replacements);
			}
			else if(!outerColumns.contains(inColumn)) {
				Dup dup = pullLMatchToParent(outerLEP, currentInlinedColumn, inlinedResult, columns2Replacements);
				inlinedResult = dup.getDuplicateColumn();
			}

			return new Columns(inlinedResult, inlinedResult);
		}

		throw new IllegalStateException("Encountered a new leaf operator that we are not handling right now.");
	}

	/**
	 * Chases each value through the map until it has no replacement, so a→b and b→c becomes a→c.
	 * The map must be acyclic, or this never ends. put only replaces values of existing keys, so
	 * iterating the entry set stays valid.
	 */
	private static void updateTransitiveEntries(Map map) {
		Iterator it = map.entrySet().iterator();
		while( it.hasNext() ) {
			Map.Entry entry = (Map.Entry)it.next();
			Column original = (Column)entry.getKey();
			Column replacement = (Column)entry.getValue();

			Column temp = replacement;
			boolean cont = true;
			while(cont) {
				if(map.get(temp) != null)
					temp = (Column)map.get(temp);
				else
					cont = false;
			}

			// Update the value of the current entry if it was transitively replaced.
			if (temp != replacement)
				map.put(original, temp);
		}
    }

	/**
	 * Descends the operand chain, stopping at a leaf or a type 13 operator. The deepest operator
	 * of operatorType and every operator above it are removed. They are added bottom-up with their
	 * target addresses, empty for a top-level operator, which is the order attachOperators
	 * expects. Returns whether anything was removed.
	 */
	private static boolean removeSubtree(IExtractOperator op, List subtree, List targetAddresses, int operatorType ) {
		if(op.type == IExtractOperator.LJOIN || op.isLeaf())
			return false;

		ExtractProgram ep = op.getContainingExtractProgram();
		List targetAddr = op.isTopLevel() ? new ArrayList() : op.getTargetAddress();
		boolean found = removeSubtree(op.getOperand(), subtree, targetAddresses, operatorType);
		if(op.type == operatorType || found) {
			targetAddresses.add(targetAddr);

			op.disconnect();
			ep.removeOperator(op);
			subtree.add(op);
			return true;
		}
		return false;
	}

	/**
	 * Collection runs before removal because it reads target addresses and join predicates of
	 * operators that removal takes out.
	 */
	public static void gatherOpsOfSubQuery(List newOrMoveOps, List targets, IExtractOperator op, ExtractProgram targetEP) {
		collectOpsOfSubQuery(newOrMoveOps, targets, op, targetEP);
		removeOpsOfSubQuery(op, targetEP);
	}

	/**
	 * Works bottom-up and stops at leaves and type 5 operators. A nesting join with a type 15
	 * operator below it in its operand chain stops the walk. A non-nesting join yields a new
	 * Select holding its predicate and loses its expression. Other operators are queued to be
	 * moved.
	 */
	private static void collectOpsOfSubQuery(List newOrMoveOps, List targets, IExtractOperator op, ExtractProgram targetEP) {
		if(op.isLeaf() || op.type==IExtractOperator.FLATTEN)
			return;

		if(op.type==IExtractOperator.LJOIN) {
			LJoin join = (LJoin)op;
			if(join.isNesting()) {
				// Disallow pulling data above a nesting join or even a nesting leaf.
				IExtractOperator operand = op.getOperand();
				while( !operand.isLeaf() ) {
					if( operand.type == IExtractOperator.LNEST)
						return;
					operand = operand.getOperand();
				}
			}
		}

		IExtractOperator operand = op.getOperand();
		collectOpsOfSubQuery(newOrMoveOps, targets, operand, targetEP);

		// Handle the reconstruction of the extract program for EU inlining.
		if(op.type == IExtractOperator.LJOIN) {
			LJoin join = (LJoin)op;
			if(join.isNesting())
				return;
			IExprEntity predicate = join.getExpr();
			
			// Create and collect the new select.
			Select newSelect = new Select(targetEP, null, predicate);
			newOrMoveOps.add(newSelect);
			targets.add(join.getTargetAddress());

			// Remove the expression from the Join operator.
			join.setExpr(null);
		}
		else {
			// The operator and it target address will be moved to a new parent.
			newOrMoveOps.add(op);
			targets.add(op.getTargetAddress());
		}
	}

	/**
	 * Follows the same stopping rules as collectOpsOfSubQuery, so exactly the collected operators
	 * are spliced out. Joins stay in place.
	 */
	private static void removeOpsOfSubQuery(IExtractOperator op, ExtractProgram targetEP) {
		if(op.isLeaf() || op.type==IExtractOperator.FLATTEN)
			return;

		// TRICKY: A nesting join operator must be treated a leaf here since it will be removed
		// by the calling method.
		if(op.type==IExtractOperator.LJOIN) {
			LJoin join = (LJoin)op;
			if(join.isNesting()) {
				// Disallow pulling data above a nesting join or even a nesting leaf.
				IExtractOperator operand = op.getOperand();
				while( !operand.isLeaf() ) {
					if( operand.type == IExtractOperator.LNEST)
						return;
					operand = operand.getOperand();
				}
			}
		}

		IExtractOperator operand = op.getOperand();
		removeOpsOfSubQuery(operand, targetEP);

		// A non-nesting join operator must be treated a leaf here since the reference to
		// the left input must remain. The caller should only have update the expression
		// before calling this method after recursive calls and before the removal.
		if(op.type == IExtractOperator.LJOIN)
			return;

		op.spliceOut(false);
		targetEP.removeOperator(op);
	}

	/**
	 * Chains ops, in list order, on top of attachPoint. Each is placed at the target's address
	 * plus its own target address, relative to the operator below it. A null target address counts
	 * as the root. targets must hold at least as many entries as ops. Returns false, changing
	 * nothing, when ops is empty.
	 */
	public static boolean attachOperators(List ops, List targets, IExtractOperator attachPoint, Column target) {
		if(ops.isEmpty())
			return false;

		ExtractProgram lep = attachPoint.getContainingExtractProgram();
		List address = attachPoint.getRootSchema().getAddress(target);

		IExtractOperator operand = attachPoint;
		Iterator aIt = targets.iterator();
		Iterator it = ops.iterator();
		while(it.hasNext()) {
			IExtractOperator op = (IExtractOperator)it.next();
			List opTargetAddress = (List)aIt.next();
			List newAddress = new ArrayList();
			if(address != null) {
				newAddress.addAll(address);
			}
			newAddress.addAll(opTargetAddress);

			op.moveOperator(lep);
			Column newTarget = newAddress.size() ==0 ? operand.getRootOutputColumn() :
				operand.getRootSchema().getColumn(newAddress);
			op.setOperand(operand, newTarget);
			operand = op;
		}

		Iterator opsIt = ops.iterator();
		while(opsIt.hasNext()) {
			IExtractOperator op = (IExtractOperator)opsIt.next();
			// Preserve all columns downstream of the root column
			op.eclipseDownstreamUses(0, op.getOutputColumns().size());
		}
		
		return true;
	}

	public static void gatherOpsWithOuterColsUses(List newOrMoveOps, List targets,
		Set outerScopeCols, IExtractOperator subtreeRoot, ExtractProgram targetEP) throws CompilerException {
		List ops = new ArrayList(10);
		List opsConjuncts = new ArrayList(10);
		gatherColsWithOuterColUses(ops, opsConjuncts, new HashMap(), outerScopeCols, subtreeRoot);
		removeOpsWithOuterColUses(ops, opsConjuncts, newOrMoveOps, targets, targetEP);
	}

	/**
	 * Works in post-order. augmentExprMap maps columns created by augments to their resolved
	 * expressions, so later uses are seen through them. A type 9 operator with an outer use adds
	 * its new columns to outerScopeCols and returns. Any other unlisted operator with outer uses
	 * makes the whole pass throw.
	 */
	private static void gatherColsWithOuterColUses(List ops, List opsConjuncts, Map augmentExprMap,
		Set outerScopeCols, IExtractOperator op) throws CompilerException {
		if ( op.isLeaf() ) {
			return;
		}

		// Traverse the bottom subtree of the current operator:
		int numOperands = op.getNumOperands();
		for(int i=0; i<numOperands; ++i) {
			IExtractOperator operand =  op.getOperand(i);
			gatherColsWithOuterColUses(ops, opsConjuncts, augmentExprMap, outerScopeCols, operand);
		}

		// If the current operator uses some outer columns, then add into the two lists the current
		// operator and its conjunctions which reference outer columns.
		switch ( op.type ){
			case IExtractOperator.SORT:
				Sort sort = (Sort)op;
				List sortColumns = sort.getSortColumns();
				Iterator columns = sortColumns.iterator();
				while(columns.hasNext()) {
					Sort.SortColumn sortColumn = (Sort.SortColumn)columns.next();
					IExprEntity resolvedEntity = resolveColumn(augmentExprMap, sortColumn.column);
					if(CollectionUtil.setIntersect(outerScopeCols, Column.getColumnUses(resolvedEntity) )) {
						ops.add(sort);
						opsConjuncts.add(null);
                        break;
					}
				}
				break;
			case IExtractOperator.MULTI_AUGMENT:
				MultiAugment multiAug = (MultiAugment)op;
				int numExprs = multiAug.getNumOfExpr();
				for( int i = 0; i < numExprs; i ++ ) {
					IExprEntity resolvedEntity = resolveColumn(augmentExprMap, multiAug.getExprEntity(i));
					if( CollectionUtil.setIntersect(outerScopeCols, Column.getColumnUses(resolvedEntity) )) {
						ops.add(multiAug);
						opsConjuncts.add(null);
						
						// TODO: Check if correct to add the columns but this is updated later.
						// Add the all the new columns to the list of outter scope columns.
						outerScopeCols.add(multiAug.getNewColumn());
						outerScopeCols.add(multiAug.getNewTable());
						
						return;
					}
				}
				break;
			case IExtractOperator.AUGMENT:
			case IExtractOperator.SELECT:
			case IExtractOperator.LJOIN:
				// A type 4 expression is only resolved for inspection, while type 7 and 13
				// expressions are resolved and stored back.
				List conjuncts = extractConjuncts(outerScopeCols, op, augmentExprMap, (op.type!=IExtractOperator.AUGMENT));
				if(conjuncts.isEmpty())
					break;

				ops.add(op);
				opsConjuncts.add(conjuncts);

				// Update the augmentExprMap map with the current augment expression (fully resolverd).
				if( op.type == IExtractOperator.AUGMENT ) {
					IExprEntity resolvedExpr = resolveColumn(augmentExprMap, getExpr(op));
					augmentExprMap.put(((Augment)op).getNewColumn(), resolvedExpr);
				}
				break;
			default:
				if ( CollectionUtil.setIntersect(op.getColumnUses(), outerScopeCols )) {
					// An operator is discovered; no pull-up could be performed.  Stop the algorithm by 
					// throwing an exception.
					throw new IllegalStateException("I am giving up; this operator had outer columns uses, which cannot be pulled to the root operator.");
				}
				// Do nothing on the other cases.
				break;
		}
	}

	/**
	 * ops and opsConjuncts are parallel lists. Type 4 and 9 operators move whole. A Select loses
	 * its outer conjuncts to a new Select at its target and is spliced out if nothing remains. For
	 * a nesting join, conjuncts that touch its right side go to a Select at the nesting column,
	 * and the rest go to its target.
	 */
	public static void removeOpsWithOuterColUses(List ops, List opsConjuncts,
		List newOrMoveOps, List targets, ExtractProgram targetEP) {
		if(ops.isEmpty())
			return;

		ExtractProgram ep = ((IExtractOperator)ops.get(0)).getProgram();
		Iterator exprIt = opsConjuncts.iterator();
		Iterator opIt = ops.iterator();
		while( opIt.hasNext() && exprIt.hasNext() ) {
			IExtractOperator op = (IExtractOperator)opIt.next();
			List conjuncts = (List)exprIt.next();
			if(op.type == IExtractOperator.AUGMENT || op.type == IExtractOperator.MULTI_AUGMENT) {
				// For augment operators, just move the augment operator to the target query program.
				newOrMoveOps.add(op);
				targets.add(op.getTargetAddress());

				op.spliceOut(false);
				ep.removeOperator(op);
				continue;
			}
			reconstructExpression(conjuncts, op);
			if(op.type == IExtractOperator.SELECT) {
				IExprEntity selectCriteria = ExprUtil.glueWithConjunctions(conjuncts);
				Select newSelect = new Select(targetEP, null, selectCriteria);
				newOrMoveOps.add(newSelect);
				targets.add(op.getTargetAddress());

				Select currentSelect = (Select)op;
				if(currentSelect.getExpr() == null) {
					op.spliceOut(false);
					ep.removeOperator(op);
				}
			}
			else if(op.type == IExtractOperator.LJOIN) {
				LJoin join = (LJoin)op;
				if( !join.isNesting() ) {
					IExprEntity predicate = ExprUtil.glueWithConjunctions(conjuncts);
					Select newSelect = new Select(targetEP, null, predicate);
					newOrMoveOps.add(newSelect);
					targets.add(join.getTargetAddress());
				}
				else {
					List rightOrBoth = new ArrayList();
					List leftOnly = new ArrayList();
					Set rightColumns = join.getOperand(1).getRootSchema().getAllColumnsAsSet(false);
					Iterator it = conjuncts.iterator();
					while(it.hasNext()) {
						IExprEntity entity = (IExprEntity)it.next();
						Set columnUses = Column.getColumnUses(entity);
						if(CollectionUtil.setIntersect(rightColumns, columnUses))
							rightOrBoth.add(entity);
						else
							leftOnly.add(entity);
					}

					if(!rightOrBoth.isEmpty()) {
						IExprEntity rightPredicate = ExprUtil.glueWithConjunctions(rightOrBoth);
						Select newSelect = new Select(targetEP, null, rightPredicate);
						newOrMoveOps.add(newSelect);
						targets.add(join.getRootSchema().getAddress(join.getNestingColumn()));
					}

					if(!leftOnly.isEmpty()) {
						IExprEntity leftPredicate = ExprUtil.glueWithConjunctions(leftOnly);
						Select newSelect = new Select(targetEP, null, leftPredicate);
						newOrMoveOps.add(newSelect);
						targets.add(join.getTargetAddress());
					}

				}
			}
		}
	}

	/**
	 * Removes the first type 15 operator and everything above it, or failing that the first type
	 * 8, from the inner program. Operators using outer columns are pulled out. A new nesting LJoin
	 * then connects the outer root at the target to the inner graph, and the pulled and removed
	 * operators are reattached on its nesting column. Returns the nesting column as seen at the
	 * final root.
	 */
	private static Column forceIntoNestingForm(ExtractProgram outerLEP, ExtractProgram innerLEP, 
		Set inScopeColumns, Column targetColumn) throws CompilerException {

		List subtree = new ArrayList(10);
		List addresses = new ArrayList(10);

		// Attempt to remove the first nest operator in the LEP.
		boolean removed = removeSubtree(innerLEP.getRootOperator(), subtree, addresses, IExtractOperator.LNEST);
		if(!removed) {
			// Attempt to remove the first sort operator in the LEP.
			removed = removeSubtree(innerLEP.getRootOperator(), subtree, addresses, IExtractOperator.SORT);
		}

		IExtractOperator outerRoot = outerLEP.getRootOperator();

		List targets = new ArrayList(5);
		List newOrMoveOps = new ArrayList(5);
		gatherOpsWithOuterColsUses(newOrMoveOps, targets, inScopeColumns, innerLEP.getRootOperator(), outerLEP );

		// Create a nesting join operator.
		//	The input column is to be changed.
		outerRoot.getRootSchema();
		LJoin nestedJoin = new LJoin(outerLEP, null, null, "EU inlining nested join" );

		// The target may have been rewritten, so its latest output column is used.
		Column actualTarget = ((IExtractOperator)targetColumn.getAuthor()).getOutputColumnRecursive(targetColumn);
		nestedJoin.setOperand(outerRoot, actualTarget);

		int joinAlgorithm = innerLEP.containingExecutionUnit.getJoinAlgorithm();
		nestedJoin.setAlgorithm(joinAlgorithm);

		IExtractOperator subtreeToMove = innerLEP.removeSubGraph(innerLEP.getRootOperator());
		outerLEP.addSubGraph(subtreeToMove);
		nestedJoin.setOperand(subtreeToMove, 1);

		IExtractOperator attachPoint = null;
		Column target = null;
		boolean modified = false;

		attachPoint = nestedJoin;
		target = nestedJoin.getNestingColumn(); 
		modified = attachOperators(newOrMoveOps, targets, attachPoint, target);

		// After the first attach, the root is the last attached operator, so the removed subtree
		// goes there at the nesting column's current version.
		if(modified) {
			attachPoint = outerLEP.getRootOperator();
			target = nestedJoin.getOutputColumnRecursive(target);
		}
		modified = attachOperators(subtree, addresses, attachPoint, target) || modified;

		if(modified)
			return nestedJoin.getOutputColumnRecursive(nestedJoin.getNestingColumn());
		else
			return nestedJoin.getNestingColumn();
	}

	private static IExprEntity getExpr( IExtractOperator op ) {
		IExprEntity opExpr = null;
		switch( op.type ) {
			case IExtractOperator.SELECT:
				opExpr = ((Select)op).getExpr();
				break;
			case IExtractOperator.LJOIN:
				opExpr = ((LJoin)op).getExpr();
				break;
			case IExtractOperator.AUGMENT:
				opExpr = ((Augment)op).getExprEntity();
				break;
		}
		return opExpr;
	}

	private static void setExpr( IExtractOperator op, IExprEntity expr ) {
		switch( op.type ) {
			case IExtractOperator.SELECT:
				((Select)op).setExpr(expr);
				break;
			case IExtractOperator.LJOIN:
				((LJoin)op).setExpr(expr);
				break;
			case IExtractOperator.AUGMENT:
				((Augment)op).setExprEntity(expr);
				break;
			default:
				throw new IllegalStateException("Unexpected operator " + op.name());
		}
	}

	/**
	 * For example, "a = outer.x AND b > 0" yields [a = outer.x] when outer.x is in outerColumns.
	 */
	private static List extractConjuncts( Set outerColumns, IExtractOperator op, Map map, boolean replaceExpr) {
		IExprEntity opExpr = resolveColumn(map, getExpr(op));
		if (replaceExpr) {
			// Store back the new expression with the column definition fully resolved in the current 
			// augment scope.
			setExpr(op, opExpr);
		}
		List conjuncts = ExprUtil.breakOnConjunctions(opExpr);
		List conjunctsWithOuterColumn = new ArrayList();
		Iterator it = conjuncts.iterator();
		while( it.hasNext() ) {
			IExprEntity conjunct = (IExprEntity)it.next();
			if( CollectionUtil.setIntersect(outerColumns, Column.getColumnUses(conjunct)) ) {
			 	conjunctsWithOuterColumn.add(conjunct);
			 } 
		}
		return conjunctsWithOuterColumn;
	}

	/**
	 * Removes the given conjuncts. A non-Expr expression that is itself one of them becomes null.
	 */
	private static void reconstructExpression(List conjuncts, IExtractOperator op) {
		IExprEntity opExpr = getExpr(op);
		if (opExpr == null)
			throw new IllegalStateException("Unexpected operator " + op);

		op.detachUses();
		IExprEntity newExpr;
		if (opExpr instanceof Expr)
			newExpr = ExprUtil.removeConjunct((Expr)opExpr, conjuncts);
		else if (conjuncts.contains(opExpr))
			newExpr = null;
		else
			newExpr = opExpr;

		setExpr(op,newExpr);
	}

	/**
	 * Builds new Expr trees rather than changing the input. A single lookup suffices because
	 * stored values are already resolved.
	 */
	private static IExprEntity resolveColumn( Map map, IExprEntity entity ) {
		if (entity instanceof Expr ) {
			Expr resolvedExpr = new Expr(((Expr)entity).getFunction());
			Iterator it = ((Expr)entity).getOperands().iterator();
			while(it.hasNext())
				resolvedExpr.addOperand(resolveColumn( map, (IExprEntity)it.next()));
			return resolvedExpr;
		}
		else if (entity instanceof Column) {
			IExprEntity e = (IExprEntity)map.get(entity) ;
			if(e != null) 
				return e;
			else
				return entity;
		}
		return entity;
	}


    /**
     * Removes all EUs that are no longer used after inlining their callers.
     */
    private static void eliminateUnreachableEUs(QueryProgram qp) {
        // An unreached EU has its operators' uses detached before it is removed.
        Set reached = new HashSet(qp.getNumExecutionUnits());
        ExecutionUnit root = qp.getTopLevelExecutionUnit();
        reached.add(root);
        root.cp.findReachableEUs(reached, true);

        for (Iterator allEUs = qp.getExecutionUnits().iterator(); allEUs.hasNext();) {
            ExecutionUnit eu = (ExecutionUnit)allEUs.next();
            if (!reached.contains(eu)) {
                Iterator ops = eu.lep.getOperators().iterator();
				while(ops.hasNext()) {
					IExtractOperator op = (IExtractOperator) ops.next();
					op.detachUses();
				}
                qp.removeExecutionUnit(eu);
            }
        }
    }

	/**
	 * Result of lmatchMerging. targetColumn is where the next operator attaches. inlinedColumn is
	 * null when nothing was merged. nestedColumn is set once a nest operator has been passed.
	 */
	private static class Columns {
		Columns( Column targetColumn, Column inlinedColumn, Column nestedColumn) {
			this.targetColumn = targetColumn;
			this.inlinedColumn = inlinedColumn;
			this.nestedColumn = nestedColumn;
		}
		Columns( Column targetColumn, Column inlinedColumn) {
			this.targetColumn = targetColumn;
			this.inlinedColumn = inlinedColumn;
			this.nestedColumn = null;
		}
		Column targetColumn = null;
		Column inlinedColumn = null;
		Column nestedColumn = null;
	}

    /**
     * Integer literal of value 1
     */
    private final static Literal LITERAL_ONE = new Literal(NimbleDomain.DT_INTEGER, Integers.ONE);
}
