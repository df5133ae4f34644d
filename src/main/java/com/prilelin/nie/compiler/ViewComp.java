/*
 * Composes view query programs into a query program and then simplifies the combined operator
 * tree. invoke scans the first execution unit's extract operators, collects the sources whose data
 * source is a view, loads each view's query program and calls compose for it. compose normalizes
 * the view's construct program through canonConstructProgram, maps the source's columns onto the
 * view's construct columns, moves parameters into the query's execution unit and splices the
 * view's operator tree in place of the source. After composition, invoke removes redundant Box,
 * Dup, Augment and one-empty-tuple operators and hands the extract program to JoinRules. Most
 * helpers change StepLists and the ExtractProgram in place, and updateConstructTargets is rerun
 * after passes that add operators so construct targets use the current output columns.
 */
package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.common.util.ArraySet;
import com.obvivio.common.util.CollectionUtil;
import com.obvivio.common.util.Integers;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.util.server.DebugUtil;
import com.prilelin.nie.DebugHelper;
import com.prilelin.nie.compiler.qp.AbstractNav;
import com.prilelin.nie.compiler.qp.Attribute;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Box;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Dup;
import com.prilelin.nie.compiler.qp.Element;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.FlatValues;
import com.prilelin.nie.compiler.qp.Flatten;
import com.prilelin.nie.compiler.qp.IColumnAuthor;
import com.prilelin.nie.compiler.qp.IColumnUser;
import com.prilelin.nie.compiler.qp.IConstructStep;
import com.prilelin.nie.compiler.qp.IConstructTarget;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.Iterate;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.LMatch;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.LRelData;
import com.prilelin.nie.compiler.qp.LUnaryJoin;
import com.prilelin.nie.compiler.qp.LUnaryUnion;
import com.prilelin.nie.compiler.qp.LUnion;
import com.prilelin.nie.compiler.qp.OneEmptyTuple;
import com.prilelin.nie.compiler.qp.Project;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.nie.compiler.qp.Sort;
import com.prilelin.nie.compiler.qp.StepList;
import com.prilelin.nie.compiler.qp.Value;
import com.prilelin.repository.AbstractRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members; the private constructor at the end prevents instances.
 */
public final class ViewComp
{
	private static final int MAX_INT_LENGTH = 11;

	/**
	 * Reduces the construct program to the steps needed for merging with the
	 * query: elements whose name differs from the required name are removed,
	 * as are iterates left empty by that.
	 * 
	 * @param stepList
	 * @param requiredName
	 */
	private static void preoptimizeConstructProgram( StepList stepList, QName requiredName ) {
		// The size is read again on every pass because steps are removed in place, and the
		// post-decrement on removal keeps the index on the step that moves into the freed slot.
		for (int i = 0; i < stepList.size(); i++) {
			IConstructStep step = stepList.get(i);
			switch (step.getType()) {
				case IConstructStep.ELEMENT_STEP :
					Element elem = (Element)step;
					// Only elements in this list or inside iterate bodies are tested, and element
					// contents are not searched. For example, with requiredName "order", a sibling
					// element named "invoice" is removed and an "order" element is kept.
					if (!elem.getName().equals(requiredName))
						stepList.remove(i--);
					break;
                case IConstructStep.ITERATE_STEP :
					Iterate iter = (Iterate)step;
					StepList body = iter.getBody();
					// The body is pruned before it is tested for emptiness, so an iterate whose
					// only content was non-matching elements is dropped as well.
					preoptimizeConstructProgram( body, requiredName );
					if (body.size() == 0) {
						// nothing left to iterate over
						stepList.remove(i--);
					}
					break;
				// Value and flat values steps are kept whatever the required name is.
				case IConstructStep.VALUE_STEP :
				case IConstructStep.FLAT_VALUES_STEP :
					break;
                // Attribute steps and any other type are not expected in the lists walked here and
                // end the pass with IllegalStateException.
                default :
					throw new IllegalStateException(
						"invalid step encountered while preoptimizing construct program" );
			}
		}
	}

    /**
     * A null or empty list counts as empty. Only elements and flat values steps count as output,
     * found directly or inside iterate bodies at any depth, so [Iterate{Value}] is empty while
     * [Iterate{Element}] is not.
     */
    private static boolean isConstructEmpty(StepList cp)
    {
		if (cp == null || cp.size() == 0)
			return true;
		for (int i = 0, len = cp.size(); i < len; i++) {
			// look for anything that produces output: an element or a
			// step of type 8, possibly nested inside iterates
			for (Iterator it = cp.iterator(); it.hasNext(); ) {
				IConstructStep step = (IConstructStep)it.next();
				switch (step.getType()) {
					default :
						break;
					case IConstructStep.ELEMENT_STEP :
					case IConstructStep.FLAT_VALUES_STEP :
						return false;
					// An iterate makes the program non-empty only when its own body, checked
					// recursively, holds an element or flat values step.
					case IConstructStep.ITERATE_STEP :
						if (!isConstructEmpty(((Iterate)step).getBody()))
							return false;
						break;
				}
			}
		}
		return true;
	}
    
	/**
	 * Runs the normalization passes in a fixed order: strip chunk markers and top-level text,
	 * ensure a single root, record arity, coalesce values, make iterated and scalar columns
	 * unique, fix iterate depth and scope, aggregate sets of values, wrap mixed values in #PCDATA
	 * elements, compute length facets, project out unused columns and union same-named siblings.
	 * arityMap and facetMap may be null, which skips that bookkeeping. The result only reports
	 * whether top-level text was removed.
	 */
	public static boolean canonConstructProgram( ExecutionUnit eu, Map arityMap, Map facetMap )
			throws
				CompilerException {
		// Chunk markers go first because later passes such as canonScope and
		// coalesceAdjacentValues throw on step types they do not list.
		removeChunkMarkers( eu.cp );
		// Removed text only adds a warning to the query program; compilation goes on with the
		// remaining steps.
		boolean removedValueStep = removeTopLevelValueSteps( eu.cp );
		if (removedValueStep) {
			eu.getQueryProgram().addWarning( "nie.jack.query.RemovedTopLevelText" );
		}		
		// When no element or flat values step is left, the later passes are skipped and only the
		// removal flag is returned.
		if (isConstructEmpty( eu.cp )) {
			return removedValueStep;
		}
		IConstructStep rootStep = eu.cp.get( 0 );
		// A program that is already one IConstructTarget is kept as it is; two or more steps, or a
		// lone step of another type, get wrapped in a new top-level iterate.
		if (eu.cp.size() > 1 || !(rootStep instanceof IConstructTarget)) {
			// guarantee a single root step by adding an iterate
			DebugHelper.print(28, "Adding top level iterate step as it is currently missing");
			addTopLevelIterate( eu.cp, IJoinOperator.NO_ALGORITHM );
		}

		// the pattern iterate - iterate - xyz is handled specially below
		boolean doubleIterate = hasDoubleIterate( eu.cp );
		Set singularArityColumns = null;
		Set optionalArityColumns = null;
		// The two sets are filled from the extract program only when arity is tracked; otherwise
		// they stay null and canonIterBody does not read them.
		if (arityMap != null) {
			// figure out what the columns used in the iterates mean as is
			singularArityColumns = new HashSet();
			optionalArityColumns = new HashSet();
			eu.lep.processArityAcrossOperators( singularArityColumns, optionalArityColumns );
		}
		// The first coalescing pass adds Augments, so construct targets are renamed right after it
		// to point at the columns those Augments output.
		coalesceAdjacentValues( eu.cp, eu.getLogicalRootColumn() );
		updateConstructTargets( eu.cp );
		if (doubleIterate) {
			Iterate rootIter = (Iterate)eu.cp.get( 0 );
			Column iterCol = rootIter.getColumn();
			Short arity;
			// In the double-iterate form the root iterate's arity comes from its column's
			// membership in the two sets, falling back to multiple; without arity tracking the
			// root is treated as singular.
			if (arityMap != null) {
				// for the root construct step, use a multiple unless it is marked otherwise
				if (singularArityColumns.contains( iterCol )) {
					arity = SchemaDerivation.SINGULAR;
				}
				else if (optionalArityColumns.contains( iterCol )) {
					arity = SchemaDerivation.OPTIONAL;
				}
				else {
					arity = SchemaDerivation.MULTIPLE;
				}
			}
			else {
				arity = SchemaDerivation.SINGULAR;
			}
			canonIterBody( rootIter.getBody(), arityMap, arity,
					singularArityColumns, optionalArityColumns );
		}
		else {
			canonIterBody( eu.cp, arityMap, SchemaDerivation.SINGULAR,
					singularArityColumns, optionalArityColumns );                
		}

		// canonRootIter may still add a wrapping iterate after canonIterBody split iterates into
		// siblings; if it does, later passes treat the program as double-iterate.
		if (!doubleIterate) {
			doubleIterate = canonRootIter( eu.cp );
		}
        // The set is shared across the whole recursion, so a column iterated a second time
        // anywhere in the program gets a Dup.
        Set iteratedColumns = new HashSet();
		canonTableColumns( eu.cp, eu.getLogicalRootColumn(), iteratedColumns );
		updateConstructTargets( eu.cp );
        // A fresh set records scalar columns already used by a value, so every later value that
        // uses the same column receives its own Augment copy.
        canonScalarColumnUses( eu.cp, eu.getLogicalRootColumn(), new HashSet() );
		updateConstructTargets( eu.cp );
		// Iterate depth is fixed with boxing on at the outermost level; in the double-iterate form
		// it starts from the root iterate's body with that iterate's column as the address.
		if (doubleIterate) {
			Iterate rootIter = (Iterate)eu.cp.get( 0 );
			canonIterDepth( rootIter.getBody(), rootIter.getColumn(), true );
		}
		else {
			canonIterDepth( eu.cp, eu.getLogicalRootColumn(), true );
		}
		updateConstructTargets( eu.cp );

		canonScope( eu.cp, eu.getLogicalRootColumn() );
		updateConstructTargets( eu.cp );

		// After canonScope the single root is read as an IConstructTarget, and sets of values
		// inside its body are aggregated with the root's column as the enclosing address.
		IConstructTarget rootIter = (IConstructTarget)eu.cp.get( 0 );
		coalesceSetsOfValues( rootIter.getBody(), rootIter.getColumn() );
		updateConstructTargets( eu.cp );
		// A second coalescing pass merges values that became adjacent when sets of values were
		// replaced by single values.
		coalesceAdjacentValues( eu.cp, eu.getLogicalRootColumn() );
		updateConstructTargets( eu.cp );
		// #PCDATA creation runs after both coalescing passes, which its contract requires, and
		// records the new elements' arity when arityMap is given.
		createPCDATAs( eu.cp, eu.getLogicalRootColumn(), arityMap );
		updateConstructTargets( eu.cp );
        
        // Facets are computed after #PCDATA creation, so values moved into #PCDATA elements are
        // covered too.
        if(facetMap!=null){
            ViewComp.computeLengthFacet(eu.cp, facetMap);
        }

		// Projection runs after every Augment and Box of the earlier passes has been added.
		LogicalOptimization.projectOutUnusedColumns( eu );

		// The root is read again after projection before the union pass.
		rootIter = (IConstructTarget)eu.cp.get( 0 );
		// In the double-iterate form the union pass works on the inner iterates directly, and
		// removeDoubleIterate then flattens the inner iterate away when exactly one sibling
		// remains.
		if (doubleIterate) {
			canonUnions( rootIter.getBody(), rootIter.getColumn(), arityMap, facetMap, false );
			// now get rid of it
			removeDoubleIterate( rootIter );
		}
		else if (rootIter instanceof Iterate) {
			// Otherwise the root iterate's first body step must be an element; a value there
			// raises query.InvalidViewExposedValue, and any other type fails the Element cast.
			IConstructStep step = rootIter.getBody().get( 0 );
			if (step.getType() == IConstructStep.VALUE_STEP) {
				throw new CompilerException("query.InvalidViewExposedValue");
			}
			Element rootElement = (Element)step;
			canonUnions( rootElement.getBody(), rootIter.getColumn(), arityMap, facetMap, false );
		}
		updateConstructTargets( eu.cp );
        return removedValueStep;
    }

	/**
     * This is a clean up method for removing the "stubs" from chunking
     * steps.
     * @param steps
     */
    private static void removeChunkMarkers(StepList steps) {
        for(int i=0;i<steps.size();i++){
            IConstructStep step = steps.get(i);
            switch(step.getType()){
                case IConstructStep.ITERATE_STEP:
                    removeChunkMarkers(((Iterate) step).getBody());
                    break;
                case IConstructStep.ELEMENT_STEP:
                    removeChunkMarkers(((Element) step).getBody());
                    break;
                // Removal is by object, and the index is stepped back so the step that moves into
                // the freed slot is examined. Only iterate and element bodies are searched;
                // element attribute lists are not.
                case IConstructStep.CHUNK_MARKER_STEP:
                    steps.remove(step);
                    i--;
                    break;
                default:
                    break;
            }
        }
    }
    
	/**
	 * Returns the column as it is exposed by the output of its authoring
	 * extract operator, so that the construct program refers to a column
	 * that is actually produced downstream.
     * 
     * @param column an input column to retrieve the output column from
     * @return
     */
    private static Column rename(Column column) {
        // Columns whose author is not an extract operator, such as execution-unit parameters, are
        // returned unchanged.
        IColumnAuthor author = column.getAuthor();
        if(author instanceof IExtractOperator){
            IExtractOperator op = (IExtractOperator)author;
            return op.getOutputColumnRecursive(column);
        }
        return column;
    }

    /**
     * Resets every construct target in this list and in all nested step lists to rename of its
     * current column. Value steps are not targets and keep their columns. It is rerun after each
     * pass that inserts operators.
     */
    private static void updateConstructTargets(StepList stepList) {
		for (int i = 0, len = stepList.size(); i < len; i++) {
			IConstructStep step = stepList.get(i);
			if (step instanceof IConstructTarget) {
				IConstructTarget target = (IConstructTarget)step;
				Column origColumn = target.getColumn();
				Column newColumn = rename( origColumn );
				target.setColumn( newColumn );
			}
			// getNumStepLists and getStepList reach bodies and attribute lists of any step type,
			// so no switch on the step type is needed.
			for (int j = 0, len2 = step.getNumStepLists(); j < len2; j++) {
				updateConstructTargets( step.getStepList( j ) );
			}
		}
	}
    
	/**
	 * Check to see if the top level has any contents which must be
	 * squashed into a single iterate. 
	 * @param stepList
	 * @param names
	 * @return
	 */
    private static boolean reqTopLevelUnion(StepList stepList, Set names) {
		for (int i = 0, len = stepList.size(); i < len; i++) {
			IConstructStep step = stepList.get( i );
			switch (step.getType()) {
				case IConstructStep.ITERATE_STEP :
					// This could be anything inside
					Iterate iter = (Iterate)step;
					if (reqTopLevelUnion( iter.getBody(), names ))
						return true;
					break;
				case IConstructStep.ELEMENT_STEP :
					QName name = ((Element)step).getName();
					if (names.contains( name )) {
						// multiple top level elements with the same name
						// need to be combined
						return true;
					}
					// A name is added only after the check, so its first occurrence never reports
					// a repeat.
					names.add( name );
					break;
				default :
					break;
			}
		}
		return false;
	}
    
	/**
	 * Only iterates directly in the list are compared. For example, two top-level iterates over
	 * the same column c return true, while iterates nested deeper are not examined.
	 */
	private static boolean reqTopLevelDup(StepList stepList) {
		Set iterColumns = new HashSet( stepList.size() );
		// if iterates use the same column then
		// also need to combine at top level
		for (int i = 0, len = stepList.size(); i < len; i++) {
			IConstructStep step = stepList.get( i );
			if (step.getType() == IConstructStep.ITERATE_STEP) {
				Iterate iter = (Iterate)step;
				Column iterCol = iter.getColumn();
				if (iterColumns.contains( iterCol )) {
					return true;
				}
				iterColumns.add( iterCol );
			}
		}
		return false;
	}
    
	/**
	 * Where there is more than one top level step and they iterate the
	 * same column or repeat an element name, wraps them in a single
	 * top level iterate.
     * 
	 * @param cp
	 * @return true if a top level iterate was added
	 */
	private static boolean canonRootIter(StepList cp) {
		int cpSize = cp.size();
		// An empty program returns false at once, and a single top-level step never needs
		// wrapping.
		if (cpSize == 0) {
			return false;
		}
        if (cp.size() > 1) {
            Set names = new HashSet(cp.size());
			// Because of the short-circuit, the element-name check runs only when no iterated
			// column repeats; names starts empty on every call.
			if (reqTopLevelDup( cp ) ||
					reqTopLevelUnion( cp, names )) {
				addTopLevelIterate( cp, IJoinOperator.NO_ALGORITHM );
				DebugHelper.print(28, "canonRootIter fired");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Identifies when a construct program has two iterates nested among each
	 * other.
	 * 
	 * @param cp
	 * @return
	 */
	private static boolean hasDoubleIterate(StepList cp) {
		// True only for exactly one root iterate whose body holds nothing but iterates. An empty
		// body also passes, since the loop then finds no non-iterate.
		if (cp.size() != 1)
			return false;
		IConstructStep firstStep = cp.get( 0 );
		if (firstStep.getType() != IConstructStep.ITERATE_STEP)
			return false;
        StepList body = ((Iterate)firstStep).getBody();
        int size = body.size();
		for (int i = 0; i < size; i++) {
			IConstructStep innerStep = body.get( i );
			if (innerStep.getType() != IConstructStep.ITERATE_STEP)
				return false;
		}
		// the single root iterate contains only iterates
		return true;
	}

	/**
	 * Normalize and simplify the iterates within this step list.
	 * 
	 * @param stepList
	 * @param arityMap
	 * @param arity
	 * @param singularArityColumns
	 * @param optionalArityColumns
	 */
    private static void canonIterBody(StepList stepList, Map arityMap, Short arity,
            Set singularArityColumns, Set optionalArityColumns) {
		// The size is read each pass because split-off iterates are inserted just after the
		// current one while the loop runs.
		for (int i = 0; i < stepList.size(); i++) {
            IConstructStep step = stepList.get(i);
            if (step.getType() == IConstructStep.ITERATE_STEP) {
                // split the iterate if there is more than one
                // constructStep in it
                Iterate iterate = (Iterate)step;
				Column iterationColumn = iterate.getColumn();
				StepList body = iterate.getBody();
				// recursively calculate arity (from deepest out)
                Short curArity = null;
				if (arityMap != null) {
					// Once an enclosing arity is multiple, everything beneath stays multiple;
					// otherwise the iteration column's membership in the singular and optional
					// sets decides, with multiple as fallback.
					if (arity == SchemaDerivation.MULTIPLE) {
						// if outer arity is unlimited, just assume
						// it is unlimited here as well
						curArity = SchemaDerivation.MULTIPLE;
					}
					else if (singularArityColumns.contains( iterationColumn )) {
						curArity = SchemaDerivation.SINGULAR;
					}
					else if (optionalArityColumns.contains( iterationColumn )) {
						curArity = SchemaDerivation.OPTIONAL;
					}
					else {
						curArity = SchemaDerivation.MULTIPLE;
					}
				}
				// The body is normalized before splitting, so the steps moved into new iterates
				// below are already processed.
				canonIterBody( body, arityMap, curArity,
						singularArityColumns, optionalArityColumns );
                // Example: Iterate(c){A, B, C} at index i becomes Iterate(c){A}, Iterate(c){B},
                // Iterate(c){C} at i, i+1 and i+2. The loop index moves past the new iterates,
                // whose steps were already handled.
                int insertionPoint = i + 1;
                Iterator iter = iterate.getBody().iterator();
                if (iter.hasNext()) {
                    // read the first element, it stays with the
                    // original iterate
                    iter.next();
                }
                while (iter.hasNext()) {
					// Every split-off iterate keeps the original iteration column and belongs to
					// the same execution unit.
					ExecutionUnit eu = iterate.getContainingExecutionUnit();
					IConstructStep stepToMove = (IConstructStep)iter.next();
                    Iterate newIterate = new Iterate( eu, iterationColumn,
							new StepList(eu, stepToMove ) );
                    // Inserting at the advancing insertion point keeps the original step order;
                    // appending is used when that point is past the end of the list.
                    if (stepList.size() > insertionPoint) {
                        stepList.add(insertionPoint++,newIterate);
                    }
                    else {
                        stepList.add(newIterate);
                        insertionPoint++;
                    }
                    // The moved step is removed through the iterator, so the original iterate ends
                    // up holding only its first step.
                    iter.remove();
                    i++;
                }
            }
            else if (step.getType() == IConstructStep.ELEMENT_STEP) {
				Element element = (Element)step;
				if (arityMap != null) {
					// An element takes the arity of its context, while its body and attributes
					// restart at singular, so only iterates can raise arity below an element.
					arityMap.put(element, arity);
				}
				canonIterBody(element.getBody(), arityMap, SchemaDerivation.SINGULAR,
						singularArityColumns, optionalArityColumns);
				if (arityMap != null) {
					canonIterBody(element.getAttributes(), arityMap, SchemaDerivation.SINGULAR,
							singularArityColumns, optionalArityColumns);
                }
            }
            else if (step.getType() == IConstructStep.ATTRIBUTE_STEP) {
                // an attribute below a non-singular arity is optional
                if (arity != SchemaDerivation.SINGULAR) {
                    // An attribute under any arity other than singular is recorded as optional;
                    // for example, an attribute reached through an optional iterate is optional.
                    arityMap.put(step, SchemaDerivation.OPTIONAL);                    
                } else {
                    arityMap.put(step, SchemaDerivation.SINGULAR);                    
                }
            } 
		}
	}

	/**
	 * Reforms the construct program so that it contains a single iterate
	 * which then contains all of the original steps of the construct program.
	 * 
     * @param cp
	 * @param algorithm algorithm type for LJoin
     * @return the column iterated by the new top level iterate
	 */
	public static Column addTopLevelIterate(StepList cp, int algorithm) {
		// The new iterate takes cp as its body, and eu.cp is replaced by a one-step list holding
		// that iterate, so callers must read eu.cp again afterwards.
		ExecutionUnit eu = cp.getContainingExecutionUnit();	
		ExtractProgram lep = eu.lep;
		Column newIterCol;
		// With an empty extract program a lone one-empty-tuple supplies the column to iterate, and
		// nothing is joined.
		if(eu.lep.isEmpty()){
			IExtractOperator currentRoot = new OneEmptyTuple(lep);
			newIterCol = currentRoot.getRootOutputColumn();
		}
		else{
			// Otherwise the current root becomes the right operand of an LJoin over a
			// one-empty-tuple, so the new iterate runs once over the single empty tuple and the
			// old root's output is nested inside it.
			IExtractOperator currentRoot = lep.getRootOperator();
			OneEmptyTuple oet = new OneEmptyTuple(lep);
			LJoin join = new LJoin(lep,null,null,"canonRootIter");
			join.putMeAbove(oet, oet.getRootOutputColumn());   
			join.setOperand(currentRoot, 1);
			join.setAlgorithm( algorithm );
			// Construct uses of the old root output column are moved to the join's nesting column,
			// which now carries that output inside the outer tuple.
			Column.replaceCPColumnUse(currentRoot.getRootOutputColumn(), join.getNestingColumn());
			newIterCol = join.getRootOutputColumn();
		}
		Iterate newOutermostIteration = new Iterate(eu,newIterCol,cp);
		eu.cp = new StepList(eu, newOutermostIteration);
		return newIterCol;
	}

	/**
     * CanonIterDepth guarantees that all of the leaves in the construct program
     * don't have lower iterates [since they indicate further nesting] which would
     * require them to have direct access to upper scopes.  This maintaining of the
     * current scope is accomplished by having each leaf maintain its own target
     * address for when an upper scope needs to be propagated down
	 * 
     * @param stepList
     * @param addr - the scope which is being propagated down
     * @param boxing - whether or not a box is needed
     */
    private static void canonIterDepth(StepList stepList, Column addr,
            boolean boxing) {
        for (int i = 0; i < stepList.size(); i++) {
            IConstructStep step = stepList.get(i);
            if (step.getType() == IConstructStep.VALUE_STEP || step.getType() == IConstructStep.FLAT_VALUES_STEP) {
                // nothing to do here
                continue;
            }
            // Boxing alternates by level: at a boxing level an iterate's body is processed without
            // boxing, and at a non-boxing level a nested iterate is flattened into its enclosing
            // scope.
            if (step.getType() == IConstructStep.ITERATE_STEP) {
                Iterate iterate = (Iterate)step;
                StepList body = iterate.getBody();
                Column target = iterate.getColumn();
                if (boxing == false) {
                    // flatten the iterated column and move the body up
					ExecutionUnit eu = stepList.getContainingExecutionUnit();
					IExtractOperator currentRoot = eu.lep.getRootOperator();
					// An inner Flatten of the iterate's column is placed on the current root at
					// the renamed address, unnesting its tuples into the enclosing scope so the
					// iterate wrapper can be dropped.
					Flatten flatten = new Flatten(eu.lep, null, target, Flatten.INNER);
                    flatten.setOperand(currentRoot, rename( addr ));
                    // The iterate is replaced by its body, and stepping the index back makes the
                    // loop process that index again.
                    stepList.set(i,body);
                    i--;
				}
				else {
					canonIterDepth( body, target, false );
				}
            }
            else {
                // At a boxing level an element or other non-iterate step gets its own nested
                // scope: the columns of the current scope it uses are boxed, and the step is
                // wrapped in an iterate over the boxing column.
                if (boxing) {
                    // box the used columns of the current scope and iterate over the box
					ExecutionUnit eu = stepList.getContainingExecutionUnit();
					IExtractOperator currentRoot = eu.lep.getRootOperator();
                    List columnsToBox = new ArrayList();                    
                    Set uses = step.getColumnUses();
                    Column renamedTarget = rename( addr );
					// Only top-level columns of the renamed address that the step uses are boxed.
					// For example, with scope columns a, b, c and a step using a and c, the Box
					// holds [a, c] in schema order.
					Iterator it = renamedTarget.getSchema().getAllColumns( false ).iterator();
					while (it.hasNext()) {
						Column column = (Column)it.next();
						if (uses.contains( column )) {
							columnsToBox.add( column );
						}
					}
                    Box box = new Box(eu.lep,null,columnsToBox, "CP iterDepth canon");
					box.setOperand(currentRoot, renamedTarget);
					Column nestedTargetAddr = box.getBoxingColumn();
					Iterate iterate = new Iterate( eu, nestedTargetAddr, new StepList( eu, step ) );
					stepList.set( i, iterate );
					// The wrapped step's nested lists are processed with boxing on, addressed by
					// the new boxing column.
					for (int j = 0, len2 = step.getNumStepLists(); j < len2; j++) {
						StepList nestedStepList = step.getStepList( j );
						canonIterDepth( nestedStepList, nestedTargetAddr, true );
					}
				}
				else {
					// if not boxing, then recurse with current address
					for (int j = 0, len2 = step.getNumStepLists(); j < len2; j++) {
						StepList nestedStepList = step.getStepList( j );
						canonIterDepth( nestedStepList, addr, true );
					}
				}
			}
		}
	}

	/**
	 * Determine cases where the same column is iterated more than once.
	 * Resolve this by adding Dups as appropriate as well as
	 * changing the iterate column.
	 * 
	 * @param iteratedColumns
	 * @param stepList
	 * @param addr
	 */
    private static void canonTableColumns(StepList stepList, Column addr, Set iteratedColumns) {
		for (int i = 0, len = stepList.size(); i < len; i++) {
			IConstructStep step = stepList.get( i );
			if (step.getType() == IConstructStep.ITERATE_STEP) {
				Iterate iterate = (Iterate)step;
				Column iterationColumn = iterate.getColumn();
				// A column already iterated earlier in the walk is duplicated: a Dup on the
				// current root at the renamed address supplies a copy, and the iterate switches to
				// that copy.
				if (iteratedColumns.contains( iterationColumn )) {
					// If already iterating, then need to bind with
					// a Dup.
					ExecutionUnit eu = stepList.getContainingExecutionUnit();
					IExtractOperator currentRoot = eu.lep.getRootOperator();
					Dup dup = new Dup( eu.lep, null, iterationColumn );
					dup.setOperand( currentRoot, rename( addr ) );
					Column newIterationColumn = dup.getDuplicateColumn();
					// the dup holds the new name for the iterate
					iterate.setColumn( newIterationColumn );
					// all references in the body of the iterate
					// must now use the duplicate or copy columns
                    newIterationColumn.getSchema().getAllColumns(true);
                    Map origColDupColMap = dup.getOriginals2CopiesMap();
                    // The originals-to-copies map rewrites every column use in the iterate's body
                    // so it reads the copy rather than the original.
                    iterate.getBody().replaceColumnUses(origColDupColMap);
                    for (int j = 0, len2 = step.getNumStepLists(); j < len2; j++) {
						// The recursion below uses the duplicate column as the address for the
						// iterate's nested lists.
						canonTableColumns( step.getStepList( j ),
								newIterationColumn, iteratedColumns );
					}
				}
				else {
					// First use of this column: it is recorded, and it becomes the address for the
					// nested lists.
					iteratedColumns.add( iterationColumn );
					for (int j = 0, len2 = step.getNumStepLists(); j < len2; j++) {
						canonTableColumns( step.getStepList( j ),
								iterationColumn, iteratedColumns );
					}
				}
			}
			else {
				for (int j = 0, len2 = step.getNumStepLists(); j < len2; j++) {
					// just recurse with current address
					canonTableColumns( step.getStepList( j ),
							addr, iteratedColumns );
				}
			}
		}
	}

	/**
	 * Public entry point: runs the table-column pass with a fresh set from the logical root
	 * column, then renames construct targets to the new Dup outputs.
	 */
	public static void cannonTableColumns(ExecutionUnit eu) {
        Set iteratedColumns = new HashSet();
        canonTableColumns(eu.cp, eu.getLogicalRootColumn(), iteratedColumns);
        updateConstructTargets(eu.cp);
    }
    
	/**
     * canonScope moves the usage of columns which are not part of
     * the current scope onto the current scope by augmenting scope
     * with the column as needed. The addr points to the column
     * of the innermost enclosing iterate.
     * 
     * @param stepList
     * @param addr
     */
    private static void canonScope(StepList stepList, Column addr) {
        for (int i = 0, len = stepList.size(); i < len; i++) {
            IConstructStep step = stepList.get(i);
            switch (step.getType()) {
                case IConstructStep.ATTRIBUTE_STEP :
					Attribute attribute = (Attribute)step;
					canonScope( attribute.getValue(), addr );
					break;
				case IConstructStep.ELEMENT_STEP :
					canonScope( ((Element)step).getAttributes(), addr );
					canonScope( ((Element)step).getBody(), addr );
                    break;
                // Flat values steps are handled like iterates, since both are construct targets
                // whose column becomes the scope of their body.
                case IConstructStep.ITERATE_STEP :
				case IConstructStep.FLAT_VALUES_STEP :
					// recurse with the iterate column as address
					IConstructTarget iterate = (IConstructTarget)step;
					Column origIterColumn = iterate.getColumn();
					canonScope( iterate.getBody(), origIterColumn );
                    break;
				case IConstructStep.VALUE_STEP :
					Value value = (Value)step;
					// The cast relies on the earlier coalescing pass having turned every value
					// into a plain column.
					Column column = (Column)value.getExprEntity();
					Schema schema = addr.getSchema();
					// Only top-level columns of the address's schema count as in scope. A value
					// reading any other column gets an Augment at the renamed address that copies
					// the column into the current scope, and the value reads the copy.
					if (!schema.contains( column, false ) ) {
						// fix up the reference so it operates from the proper scope
						ExecutionUnit eu = stepList.getContainingExecutionUnit();
						IExtractOperator currentRoot = eu.lep.getRootOperator();
						Augment aug = new Augment( eu.lep, null, column, "canonScope" );
						aug.setOperand( currentRoot, rename( addr ) );
						// replace current column
						value.setExprEntity( aug.getNewColumn() );
					}
					break;
                default :
                    throw new IllegalStateException(
						"unexpected CP step type " + step.getType() );
            }
		}
	}

	/**
     * Combines adjacent value steps into one value computed by an Augment
     * that concatenates them; values which are not plain columns are also
     * moved into an Augment.
     * 
     * @param stepList
     * @param addr
     */
    private static void coalesceAdjacentValues(StepList stepList, Column addr) {
        ExecutionUnit eu = stepList.getContainingExecutionUnit();
        // lastStep is the previous sibling, and migratedLastStep tells whether that previous value
        // already reads an Augment column created in this pass.
        IConstructStep lastStep = null;
        boolean migratedLastStep = false;
        for (int i = 0; i < stepList.size(); i++) {
            IConstructStep step = stepList.get(i);
            switch (step.getType()) {
				case IConstructStep.ATTRIBUTE_STEP :
                    coalesceAdjacentValues(((Attribute) step).getValue(), addr);
					migratedLastStep = false;
					lastStep = step;
					break;
				case IConstructStep.ELEMENT_STEP :
					coalesceAdjacentValues( ( (Element)step ).getAttributes(), addr );
                    coalesceAdjacentValues( ( (Element)step ).getBody(), addr );
					migratedLastStep = false;
					lastStep = step;
                    break;
                case IConstructStep.ITERATE_STEP :
					// recurse with the iterate column as address
					Iterate iterate = (Iterate)step;
					Column origIterColumn = iterate.getColumn();
					coalesceAdjacentValues( iterate.getBody(), origIterColumn );
					migratedLastStep = false;
					lastStep = step;
                    break;
                case IConstructStep.VALUE_STEP :
                    Value value = (Value)step;
					IExprEntity exprEntity = value.getExprEntity();
					// A plain column value with no value right before it is left as it is.
					if ((lastStep == null ||
							lastStep.getType() != IConstructStep.VALUE_STEP)
							&& exprEntity instanceof Column) {
                        // don't need to modify value, at least
                        // not yet
						migratedLastStep = false;
						lastStep = step;
						break;
					}
					// do migration, concatenating the exprEntity
					// with the previous exprEntity
					if (migratedLastStep) {
						Augment aug = (Augment)eu.lep.getRootOperator();
						aug.setExprEntity( new Expr( NimbleDomain.FN_CONCAT, NimbleDomain.castToString( aug.getExprEntity() ), NimbleDomain.castToString( exprEntity ) ) );
						stepList.remove( i-- );
					}
					else {
						IExprEntity current = exprEntity;
						// Without an enclosing address a top-level iterate is created first, and
						// its column becomes the address of the new Augment.
						if (addr == null) {
							// a top level iterate is needed to get an address
                            addr = addTopLevelIterate( eu.cp, IJoinOperator.NO_ALGORITHM );
                        }
                        IExtractOperator currentRoot = eu.lep.getRootOperator();
						Augment aug = new Augment( eu.lep, null, current,
								"migrated CP expr" );
						aug.setOperand( currentRoot, rename( addr ) );
                        // Concatenating with a preceding value: the Augment computes
                        // concat(previous, current), the previous value is pointed at its new
                        // column and the current step is removed; lastStep stays on the previous
                        // value, so later values keep appending to it.
                        if (lastStep != null && lastStep.getType() == IConstructStep.VALUE_STEP) {
                            Value prevStep = (Value)lastStep;
							aug.setExprEntity( new Expr( NimbleDomain.FN_CONCAT, NimbleDomain.castToString( prevStep.getExprEntity() ), NimbleDomain.castToString( current ) ) );
							prevStep.setExprEntity( aug.getNewColumn() );
							stepList.remove( i-- );
						}
						else {
							// if last step is not a value, just set the value steps exprEntity to be the Augment new column
							aug.setExprEntity( current );
							value.setExprEntity( aug.getNewColumn() );
							lastStep = step;
						}
						migratedLastStep = true;
					}
					break;
				case IConstructStep.FLAT_VALUES_STEP :
					migratedLastStep = false;
					lastStep = step;
					break;
                default :
                    throw new IllegalStateException(
						"unexpected CP step type " + step.getType() );
			}
		}
	}
    
    /**
     * Public entry point: coalesces from the logical root column, then renames construct targets
     * to the new Augment outputs.
     */
    public static void coalesceAdjacentValues(ExecutionUnit eu) {
        coalesceAdjacentValues(eu.cp, eu.getLogicalRootColumn());
        updateConstructTargets(eu.cp);
    }

    /**
     * Replaces an iterate whose body is a single value with a value
     * computed by an Augment that aggregates the iterated values with
     * sum_string.
     * 
     * @param stepList
     * @param addr
     */
    private static void coalesceSetsOfValues(StepList stepList, Column addr) {
        for (int i = 0, len = stepList.size(); i < len; i++) {
            IConstructStep step = stepList.get(i);
            switch (step.getType()) {
                case IConstructStep.ATTRIBUTE_STEP :
                    coalesceSetsOfValues(((Attribute) step).getValue(), addr);
					break;
				case IConstructStep.ELEMENT_STEP :
					coalesceSetsOfValues( ( (Element)step ).getAttributes(), addr );
                    coalesceSetsOfValues( ( (Element)step ).getBody(), addr );
                    break;
                case IConstructStep.ITERATE_STEP :
					Iterate iterate = (Iterate)step;
					StepList body = iterate.getBody();
					// Only an iterate whose body is exactly one value is collapsed; any other
					// iterate is searched further with its own column as the address.
					if (body.size() != 1) {
						// couldn't have been a scalar
						coalesceSetsOfValues( body, iterate.getColumn() );
						break;
					}
					IConstructStep substep = body.get( 0 );
					if (substep.getType() != IConstructStep.VALUE_STEP) {
						// this is not a simple scalar case, just recurse deeper
						coalesceSetsOfValues( iterate.getBody(), iterate.getColumn() );
						break;
					}
					Value oldValue = (Value)substep;
					IExprEntity exprEntity = oldValue.getExprEntity();
					ExecutionUnit eu = stepList.getContainingExecutionUnit();
					IExtractOperator currentRoot = eu.lep.getRootOperator();
					Augment rootAug;
					// the aggregation needs string values
					if (!exprEntity.getDataType().equals( NimbleDomain.DT_STRING )) {
						Augment aug = new Augment( eu.lep, null, NimbleDomain
								.castToString( exprEntity ),
								"CP set - cast2string" );
						aug.setOperand( currentRoot, iterate.getColumn() );
						currentRoot = aug;
						Column renamedIterCol = currentRoot.getTargetOutputColumn();
						// The Sequence pairs the iterated table column with the value column
						// inside it, so the aggregate runs over the tuples of the iterated table.
						rootAug = new Augment( eu.lep, null, new Expr( NimbleDomain.FN_SUM_STRING, new Sequence( renamedIterCol, aug.getNewColumn() ) ), "migrated CP set" );
					}
					else {
						rootAug = new Augment( eu.lep, null, new Expr( NimbleDomain.FN_SUM_STRING, new Sequence( iterate.getColumn(), (Column)exprEntity ) ), "migrated CP set" );
					}
					// The aggregate Augment sits at the renamed enclosing address, so it yields
					// one value per enclosing tuple. For example, an iterate producing the values
					// "x" and "y" becomes a single value read from the sum_string column.
					rootAug.setOperand( currentRoot, rename( addr ) );
					Value newValue = new Value( eu, rootAug.getNewColumn() );
					// The iterate is replaced by a plain value, so later passes see a scalar here.
					stepList.set( i, newValue );
					break;
                case IConstructStep.VALUE_STEP :
                case IConstructStep.FLAT_VALUES_STEP :
                    break;
                default :
                    throw new IllegalStateException(
						"unexpected CP step type " + step.getType() );
			}
		}
	}

    public static void coalesceSetsOfValues(ExecutionUnit eu) {
        coalesceSetsOfValues(eu.cp, eu.getLogicalRootColumn());
        updateConstructTargets(eu.cp);
    }

	/**
     * Must be applied after coalescing scalar values.
     * 
     * Purpose: in elements that mix values with other steps, wrap each
     * value in its own #PCDATA element.
     * 
     * Converts
     * 
     * [Element]{
     *     .
     *     .
     *     [Value col1]
     * }
     * 
     * To
     * [Element]{
     *     .
     *     .
     *     [Iterate]{
     *         [Element #PCDATA]{
     *             [Value col1]
     *         }
     *     }
     * }
     * 
     * @param eu
     */
    public static void createPCDATAs(ExecutionUnit eu) {
        createPCDATAs(eu.cp, eu.getLogicalRootColumn(), null);
        updateConstructTargets(eu.cp);
    }

    /**
     * @param stepList
     * @param col
     * @param arityMap may be null
     */
    private static void createPCDATAs(StepList stepList, Column col, Map arityMap) {
        for (int i = 0, len = stepList.size(); i < len; i++) {
            IConstructStep step = stepList.get(i);
            switch (step.getType()) {
                case IConstructStep.ATTRIBUTE_STEP :
                case IConstructStep.VALUE_STEP :
                case IConstructStep.FLAT_VALUES_STEP :
                    break;
				case IConstructStep.ELEMENT_STEP :
					Element elem = (Element)step;
					StepList body = elem.getBody();
					// Wrapping happens only when values are mixed with other steps. A body made
					// only of values, or an empty body (0 is not less than 0), is left as it is.
					int scalarCount = countValueSteps( body );
					if (scalarCount < body.size()) {
						for (int j = 0; j < body.size(); j++) {
							IConstructStep substep = body.get( j );
							if (substep.getType() == IConstructStep.VALUE_STEP) {
								Value oldValue = (Value)substep;
								IExprEntity exprEntity = oldValue
                                        .getExprEntity();
								ExecutionUnit eu = stepList
                                        .getContainingExecutionUnit();
                                IExtractOperator currentRoot = eu.lep
                                        .getRootOperator();
                                // cast to string first if necessary
								if (!exprEntity.getDataType().equals(
                                        NimbleDomain.DT_STRING)) {
                                    exprEntity = NimbleDomain
                                            .castToString(exprEntity);
                                    Augment aug = new Augment(eu.lep, null,
                                            exprEntity,
											"CP set - cast2string" );
                                    // the current root is now the augment
                                    aug.setOperand(currentRoot, rename(col));
                                    currentRoot = aug;
                                    // point the value to the augment column
                                    oldValue.setExprEntity(aug.getNewColumn());
                                }
                                // Boxing the single value column at the current scope gives a
                                // nested table with one tuple per value, which the new iterate
                                // walks.
                                Column[] columnsToBox = new Column[]{
                                        (Column)oldValue.getExprEntity()};
                                Box box = new Box(eu.lep, null, columnsToBox,
										"CP #PCDATA canon" );
                                box.setOperand(currentRoot, rename( col ) );
                                // The iterate and #PCDATA element start with null bodies and get
                                // them here; when arity is tracked the #PCDATA element is recorded
                                // as multiple.
                                Iterate newIterate = new Iterate(eu, box.getBoxingColumn(),null);
								Element newElem = new Element( eu, QName.PCDATA, null, null );
                                newElem.setBody(new StepList(eu,oldValue));
                                newIterate.setBody(new StepList(eu,newElem));
                                if (arityMap != null) {
									arityMap.put( newElem,
											SchemaDerivation.MULTIPLE );
								}
                                // replace in the body
                                body.set( j, newIterate );                                
							}
						}
					}
					// The body is searched after the replacements, so the new iterates are visited
					// too; their #PCDATA bodies hold only a value and are left alone.
					createPCDATAs( body, col, arityMap );
					break;
				case IConstructStep.ITERATE_STEP :
					Iterate iterate = (Iterate)step;
					createPCDATAs( iterate.getBody(), iterate.getColumn(), arityMap );
					break;
                default :
					throw new IllegalStateException(
						"unexpected CP step type " + step.getType() );
            }
        }
    }

    /**
     * Counts value steps directly in the list; nested lists are not counted.
     */
    private static int countValueSteps(StepList stepList) {
        int result = 0;
        for (int i = 0, len = stepList.size(); i < len; i++) {
            IConstructStep step = stepList.get( i );
            if (step.getType() == IConstructStep.VALUE_STEP) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Recursively traverse the entries of the StepList which are at the
	 * same level.  If a value is found, then remove it, otherwise recurse
	 * down an iterate.
	 * 
	 * @param stepList
	 * @return true if a text value was removed
	 */
	private static boolean removeTopLevelValueSteps(StepList stepList) {
		boolean removed = false;
		// Removing through the iterator keeps the walk going while steps are taken out.
		for (Iterator it = stepList.iterator(); it.hasNext();) {
			IConstructStep step = (IConstructStep)it.next();
			switch (step.getType()) {
				case IConstructStep.ITERATE_STEP :
					Iterate iter = (Iterate)step;
					StepList body = iter.getBody();
					// Only iterate bodies are searched, so values inside elements are kept and
					// only text outside every element is dropped.
					removed |= removeTopLevelValueSteps( body );
					// if the iterate is now empty, then the iterate itself
					// can go too (don't iterate over nothing)
					if (body.size() == 0) {
						it.remove();
					}
					break;
				case IConstructStep.VALUE_STEP :
					it.remove();
					removed = true;
					break;
				default :
					break;
			}
		}
		return removed;
	}

	/**
     * Gives every value step its own column: a column already used by an
     * earlier value is copied with an Augment.
     * 
     * @param stepList
     * @param col
     */
    private static void canonScalarColumnUses(StepList stepList, Column col,
            Set scalarColumns) {
        for (int i = 0, len = stepList.size(); i < len; i++) {
            IConstructStep step = stepList.get(i);
            switch (step.getType()) {
                case IConstructStep.ATTRIBUTE_STEP :
                    canonScalarColumnUses(((Attribute) step).getValue(), col,
                            scalarColumns);
                    break;
                case IConstructStep.ELEMENT_STEP :
                    canonScalarColumnUses(((Element) step).getAttributes(),
                            col, scalarColumns);
                    canonScalarColumnUses(((Element) step).getBody(), col,
                            scalarColumns);
                    break;
                case IConstructStep.ITERATE_STEP :
				case IConstructStep.FLAT_VALUES_STEP :
					IConstructTarget iterate = (IConstructTarget)step;
					canonScalarColumnUses( iterate.getBody(), iterate
                            .getColumn(), scalarColumns);
                    break;
                case IConstructStep.VALUE_STEP :
                    Value value = (Value)step;
                    Column scalarColumn = (Column)value.getExprEntity();
					// The set is shared across the whole walk. If two values read column n, the
					// second gets an Augment named "canonScalarColumnUses copy of" plus n, placed
					// at the renamed scope, so no two values share a column.
					if (scalarColumns.contains( scalarColumn )) {
						// we have already used this one before, so we need a second
						// one to use here.
						ExecutionUnit eu = stepList.getContainingExecutionUnit();
						IExtractOperator currentRoot = eu.lep.getRootOperator();
						Augment aug = new Augment( eu.lep, null, scalarColumn,
								"canonScalarColumnUses copy of " + scalarColumn
                                        .getName() );
						aug.setOperand( currentRoot, rename( col ) );
						Column newValueColumn = aug.getNewColumn();
						value.setExprEntity( newValueColumn );
					}
					else {
						scalarColumns.add( scalarColumn );
					}
                    break;
                default :
                    throw new IllegalStateException(
						"unexpected CP step type " + step.getType() );
            }
        }
    }
    
    /**
	 * Any named elements that are appearing on the same level twice or more
     * are union'd together with LUnaryUnion operators.
     * 
     * @param body
     * @param col
     * @param arityMap
     * @param facetMap
     * @param unioned
	 * @throws CompilerException
	 */
    private static void canonUnions(StepList body, Column col, Map arityMap,
            Map facetMap, boolean unioned) throws CompilerException {
        ExecutionUnit eu = body.getContainingExecutionUnit();
        ExtractProgram lep = eu.lep;
        
		final int bodySize = body.size();
		// leftmost maps each element name to the first iterate that carries it in this body.
		Map leftmost = new HashMap( bodySize );
		Set unionElems = new HashSet(bodySize);
		Set asymmetricUnions = new HashSet();
		// currentRoot is the operator the next union is placed on; every new operator becomes the
		// new currentRoot.
		IExtractOperator currentRoot = lep.getRootOperator();
		Map unionMap = null;
		if (arityMap != null) {
			unionMap = new HashMap( bodySize );
		}
		for (int i = 0; i < body.size(); i++) {
			IConstructStep curstep = body.get( i );
			if (curstep.getType() == IConstructStep.VALUE_STEP) {
				return;
			}
			Iterate curIter = (Iterate)curstep;
			Element curElem = (Element)curIter.getBody().get( 0 );
			QName name = curElem.getName();
			Object o = leftmost.get( name );
			if (o == null) {
				leftmost.put( name, curstep );
			}
			else {
				// the leftmost step with this name absorbs the current step
				Iterate canonIter = (Iterate)o;
				Element canonElem = (Element)canonIter.getBody().get( 0 );
				unionElems.add(canonElem);
				// An element counts as scalar when its body starts with a value; an empty body
				// counts as structured.
				boolean curElemIsScalar = ( ( curElem.getBody().size() > 0 ) && ( curElem
						.getBody().get( 0 ).getType() == IConstructStep.VALUE_STEP ) );
				boolean canonElemIsScalar = ( ( canonElem.getBody().size() > 0 ) && ( canonElem
						.getBody().get( 0 ).getType() == IConstructStep.VALUE_STEP ) );
				if (curElemIsScalar != canonElemIsScalar) {
					// one of the two is scalar: box its value so that it can
					// become a #PCDATA element of the combined element
					StepList canonBody = canonElem.getBody();
					StepList curBody = curElem.getBody();
					// In the mixed case the value column comes from whichever side is scalar.
					Column valueCol = canonElemIsScalar ? (Column)( (Value)canonBody
							.get( 0 ) ).getExprEntity()
							: (Column)( (Value)curBody.get( 0 ) )
									.getExprEntity();

					Box box = new Box( lep, null, new Column[]{valueCol},
							"polymorphic union box" );

					// The scalar side's value is boxed at that side's iterate column, turning it
					// into a nested table that can feed a #PCDATA iterate.
					Column boxTarget = canonElemIsScalar ? canonIter
							.getColumn() : curIter.getColumn();
					box.putMeAbove( currentRoot, boxTarget );
					asymmetricUnions.add( canonElem );

					Column target = rename( col );
					Column leftAddr = rename( canonIter.getColumn() );
					Column rightAddr = rename( curIter.getColumn() );
					// A non-symmetric union, placed on the box and targeting the renamed address,
					// combines the tuples of both iterate columns.
					LUnaryUnion union = new LUnaryUnion( lep, null, leftAddr,
							rightAddr, new HashMap( 20 ), false );
					union.setOperand( box, target );
					currentRoot = union;
					if (unionMap != null) {
						if (!unioned) {
							// Outside an enclosing union target the combined element becomes
							// multiple. Singular attributes and sub-elements of the structured
							// side become optional, since tuples from the scalar side lack them.
							arityMap.put( canonElem, SchemaDerivation.MULTIPLE );
						}
						StepList attributes = canonElemIsScalar ? curElem
								.getAttributes() : canonElem.getAttributes();
						StepList subElements = canonElemIsScalar ? curElem
								.getBody() : canonElem.getBody();
						changeSingularToOptional( attributes, arityMap );
						changeSingularToOptional( subElements, arityMap );
					}
					// The scalar value is carried in a #PCDATA element iterated over the renamed
					// boxing column.
					Element pcdata = new Element( eu, QName.PCDATA, null,
							new StepList( eu, new Value( eu, valueCol ) ) );
					if (arityMap != null) {
						arityMap.put( pcdata, SchemaDerivation.MULTIPLE );
					}
					Iterate pcdataIter = new Iterate(
							eu,
							rename( box.getBoxingColumn() ),
							new StepList(lep.getExecutionUnit(),pcdata) );
					// If the canonical side was scalar, its body becomes the #PCDATA iterate
					// followed by the other side's body, and it takes the other side's attributes;
					// otherwise the #PCDATA iterate is appended to its body.
					if (canonElemIsScalar) {
						canonBody.clear();
						canonBody.add( pcdataIter );
						canonElem.getAttributes().add( curElem.getAttributes() );
						canonBody.add( curElem.getBody() );
					}
					else {
						canonBody.add( pcdataIter );						
					}
					// union the attribute list as well
					currentRoot = unionAttributes( canonElem,
							canonIter.getColumn(), facetMap);
				}
				else if (curElemIsScalar) {
					if (arityMap != null) {
						if (!unioned) {
							arityMap.put( canonElem, SchemaDerivation.MULTIPLE );
						}
						else {
							Short canonArity = (Short)arityMap.get( canonElem );
							Short curArity = (Short)arityMap.get( curElem );
							if (canonArity == SchemaDerivation.MULTIPLE
									|| curArity == SchemaDerivation.MULTIPLE) {
								arityMap.put( canonElem, SchemaDerivation.MULTIPLE );
							}
							else if (canonArity == SchemaDerivation.OPTIONAL
									|| curArity == SchemaDerivation.OPTIONAL) {
								arityMap.put( canonElem, SchemaDerivation.OPTIONAL );
							}
							else {
								// both are singular
								arityMap.put( canonElem, SchemaDerivation.SINGULAR );
							}
						}
					}
					Column leftAddr = rename( canonIter.getColumn() );
					Column rightAddr = curIter.getColumn();
					Column leftValue = (Column)( (Value)canonElem.getBody()
							.get( 0 ) ).getExprEntity();
					Column rightValue = (Column)( (Value)curElem.getBody()
							.get( 0 ) ).getExprEntity();
					DataType leftType = leftValue.getDataType();
					DataType rightType = rightValue.getDataType();
					// With equal types the union maps the right value column straight onto the
					// left one.
					if (leftType.equals( rightType )) {
						LUnaryUnion union = new LUnaryUnion( lep,
                                null, leftAddr, rightAddr, null, false);
                        union.setOperand(currentRoot,rename(col));
						currentRoot = union;
						union.mapRightColumnToLeftColumn( rightValue, leftValue );
						if(facetMap!=null){
							updateFacetValue(leftValue, rightValue, facetMap);
						}
					}
					else {
						// different types: cast both sides to string
						if (!leftType.equals( NimbleDomain.DT_STRING )) {
							Augment castLeft = new Augment( lep, null,
									NimbleDomain.castToString( leftValue ),
									"canonUnion type coerce of '" + leftValue );
							castLeft.setOperand( currentRoot, leftAddr );
							// project out the original column
							Schema leftSchema = castLeft.getTargetSchema().copy();
							leftSchema.remove(leftValue);
							Project projLeft = new Project(lep,null,leftSchema);                        
							projLeft.setOperand(castLeft,castLeft.getTargetOutputColumn());
							currentRoot = projLeft;
							leftAddr = projLeft.getTargetOutputColumn();
							leftValue = castLeft.getNewColumn();
						}
						if (!rightType.equals( NimbleDomain.DT_STRING )) {
							Augment castRight = new Augment( lep, null,
									NimbleDomain.castToString( rightValue ),
									"canonUnion type coerce of '" + rightValue );
							castRight.setOperand( currentRoot, rightAddr );
							// project out the original column
							Schema rightSchema = castRight.getTargetSchema().copy();
							rightSchema.remove(rightValue);
							Project projRight = new Project(lep,null,rightSchema);                        
							projRight.setOperand(castRight,castRight.getTargetOutputColumn());
							currentRoot = projRight;
							rightAddr = projRight.getTargetOutputColumn();
							rightValue = castRight.getNewColumn();
						}
						LUnaryUnion union = new LUnaryUnion( lep, null, leftAddr,
                                rightAddr, null, false);
                        union.setOperand(currentRoot,rename(col));
						currentRoot = union;
						union.mapRightColumnToLeftColumn( rightValue, leftValue );
						( (Value)canonElem.getBody().get( 0 ) )
								.setExprEntity( leftValue );
						if (facetMap != null) {
							updateFacetValue(leftValue, rightValue, facetMap);
						}
					}
				}
				else {
					// Both structured: computeArityMap merges child arities into unionMap, which
					// persists across all groups of this body, so results of earlier merges feed
					// later ones.
					if (unionMap != null) {
						if (!unioned) {
							arityMap.put( canonElem, SchemaDerivation.MULTIPLE );
						}
						computeArityMap( canonElem, curElem, unionMap, arityMap );
						arityMap.putAll( unionMap );
					}
					// Symmetric means same names, same body and attribute counts, and equal value
					// types position by position; the union then maps every corresponding column
					// pair.
					boolean symmetric = isSymmetricUnion( canonElem, curElem );
					if (symmetric) {
						// map each right column onto the corresponding left column
						currentRoot = lep.getRootOperator();
						Column target = rename( col );
						Column leftAddr = rename( canonIter.getColumn() );
						Column rightAddr = curIter.getColumn();
						LUnaryUnion union = new LUnaryUnion( lep, null,
                                leftAddr, rightAddr, new HashMap( 20 ), true );
						populateRtoLMap( canonElem.getBody(), curElem
								.getBody(), union, facetMap );
						populateRtoLMap( canonElem.getAttributes(), curElem
								.getAttributes(), union, facetMap );
						union.setOperand( currentRoot, target );
						currentRoot = union;
                        union.getLeftOutputColumn().getSchema();
					}
					else {
						// Asymmetric: a warning names the element, the right body and attributes
						// are appended to the left element, and unionAttributes merges attributes
						// that now share a name.
						asymmetricUnions.add( canonElem );
						Column target = rename( col );
						Column leftAddr = rename( canonIter.getColumn() );
						Column rightAddr = curIter.getColumn();
						LUnaryUnion union = new LUnaryUnion( lep, null, leftAddr,
								rightAddr, new HashMap( 20 ), false );
						QueryProgram qp = canonElem.getContainingExecutionUnit()
								.getQueryProgram();
						qp.addWarning( new LocalizedMessage(
								"nie.jack.query.AsymmetricUnion", 
                                canonElem.getName().getLocalName() ) );
						// append the right hand body onto the left
						canonElem.getBody().add( curElem.getBody() );
						union.setOperand( currentRoot, target );
						currentRoot = union;
                        union.getLeftOutputColumn().getSchema();
						canonElem.getAttributes().add( curElem.getAttributes() );
						// union the attribute list as well
						currentRoot = unionAttributes( canonElem, canonIter
								.getColumn(), facetMap);
					}
				}
				// Now it is safe to remove the duplicate step
				body.remove( i-- );
			}
		}

		// Each remaining element's body is processed next; membership in unionElems tells the
		// recursion to combine arities rather than force multiple.
		for (int i = 0; i < body.size(); i++) {
			IConstructStep substep = body.get( i );
			if (substep.getType() == IConstructStep.VALUE_STEP) {
				return;
			}
			Iterate iterate = (Iterate)substep;
			Element subElem = (Element)iterate.getBody().get( 0 );
			canonUnions( subElem.getBody(), iterate.getColumn(), arityMap, facetMap,
					unionElems.contains( subElem ) );
		}
	}
	
	/**
	 * The kept column takes the larger known length. For example, keep 10 and discard 25 sets keep
	 * to 25; if either length is unknown the map is unchanged.
	 */
	private static void updateFacetValue(Column keep, Column discard, Map facetMap) {
		Long kLen = (Long)facetMap.get(keep);
		Long dLen = (Long)facetMap.get(discard);
		if(kLen !=null && dLen!=null && kLen < dLen)
			facetMap.put(keep, dLen);
	}
	
	/**
	 * Each step in the list is expected to be an iterate wrapping the real step. Only entries
	 * recorded as singular are changed; other and missing entries stay as they are.
	 */
	private static void changeSingularToOptional(StepList stepList, Map arityMap) {
		Iterator aIt = stepList.iterator();
		while (aIt.hasNext()) {
			Iterate iterate = (Iterate)aIt.next();
			IConstructStep step = iterate.getBody().get( 0 );
			Short arity = (Short)arityMap.get( step );
			if (arity == SchemaDerivation.SINGULAR) {
				arityMap.put( step, SchemaDerivation.OPTIONAL );
			}
		}
	}

	/**
	 * Attributes compare names and their first value steps; iterates compare only their first body
	 * steps; values compare the data types of their columns. Different step types are never
	 * symmetric, and other step types throw.
	 */
	private static boolean isSymmetricUnion(IConstructStep canonStep,
			IConstructStep curStep) {
		if (canonStep.getType() != curStep.getType())
			// if not the same type, then no way
			return false;
		switch (canonStep.getType()) {
			case IConstructStep.ELEMENT_STEP :
				return isSymmetricUnion( (Element)canonStep, (Element)curStep );
			case IConstructStep.ATTRIBUTE_STEP :
				Attribute canonAttr = (Attribute)canonStep;
				Attribute curAttr = (Attribute)curStep;
				QName canonName = canonAttr.getName();
				QName curName = curAttr.getName();
				if (!canonName.equals( curName ))
					return false;
				return isSymmetricUnion( canonAttr.getValue().get( 0 ), curAttr
						.getValue().get( 0 ) );
			case IConstructStep.ITERATE_STEP :
				return isSymmetricUnion( ( (Iterate)canonStep ).getBody()
						.get( 0 ), ( (Iterate)curStep ).getBody().get( 0 ) );
			case IConstructStep.VALUE_STEP :
				Column canonCol = (Column)( (Value)canonStep ).getExprEntity();
				Column curCol = (Column)( (Value)curStep ).getExprEntity();
				return canonCol.getDataType().equals( curCol.getDataType()
						);
			default :
				throw new IllegalStateException(
						"Unexpected construct steps encountered "
                                + canonStep + "\n" + curStep );
		}
	}

	/**
	 * Comparison is by position, so elements with the same children in a different order are not
	 * symmetric.
	 */
	private static boolean isSymmetricUnion(Element canonElem, Element curElem) {
		QName canonName = canonElem.getName();
		QName curName = curElem.getName();
		if (!canonName.equals( curName ))
			return false;
		StepList canonList = canonElem.getBody();
		StepList curList = curElem.getBody();
		if (canonList.size() != curList.size())
			return false;
		for (int i = 0, len = canonList.size(); i < len; i++) {
			if (!isSymmetricUnion( canonList.get( i ),
					curList.get( i ) )) {
				return false;
			}
		}
		StepList canonAttr = canonElem.getAttributes();
		StepList curAttr = curElem.getAttributes();
		if (canonAttr.size() != curAttr.size())
			return false;
		for (int i = 0, len = canonAttr.size(); i < len; i++) {
			if (!isSymmetricUnion( canonAttr.get( i ),
					curAttr.get( i ) )) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Walks both lists in parallel and tells the union which right column stands for which left
	 * column; only iterate columns and value columns are mapped, and elements and attributes just
	 * recurse. It runs only after the symmetry check, so a size or type mismatch raises
	 * IllegalStateException. Facets are merged for each mapped pair when given.
	 */
	private static void populateRtoLMap(StepList canonList, StepList curList,
			LUnaryUnion union, Map facetMap) {
		if (canonList.size() != curList.size()) {
			throw new IllegalStateException( "StepList size mis-match" );
		}
		for (int i = 0, len = canonList.size(); i < len; i++) {
			IConstructStep canonStep = canonList.get( i );
			IConstructStep curStep = curList.get( i );
			if (curStep.getType() != canonStep.getType()) {
				throw new IllegalStateException(
						"Construct step type mis-match" );
			}
			Column left, right;
			switch (canonStep.getType()) {
				case IConstructStep.ATTRIBUTE_STEP :
					Attribute canonAttr = (Attribute)canonStep;
					Attribute curAttr = (Attribute)curStep;
					populateRtoLMap( canonAttr.getValue(), curAttr.getValue(),
							union, facetMap );
					break;
                case IConstructStep.ELEMENT_STEP :
					Element canonElem = (Element)canonStep;
					Element curElem = (Element)curStep;
					populateRtoLMap( canonElem.getAttributes(), curElem
							.getAttributes(), union, facetMap );
					populateRtoLMap( canonElem.getBody(), curElem.getBody(),
							union, facetMap );
					break;
				case IConstructStep.ITERATE_STEP :
					Iterate canonIter = (Iterate)canonStep;
					Iterate curIter = (Iterate)curStep;
					left = canonIter.getColumn();
					right = curIter.getColumn();
					union.mapRightColumnToLeftColumn( right, left );
					if(facetMap!=null){
						updateFacetValue(left, right, facetMap);
					}
					populateRtoLMap( canonIter.getBody(), curIter.getBody(),
							union, facetMap );
					break;
				case IConstructStep.VALUE_STEP :
					left = (Column)( (Value)canonStep ).getExprEntity();
					right = (Column)( (Value)curStep ).getExprEntity();
					union.mapRightColumnToLeftColumn( right, left );
					if(facetMap!=null){
						updateFacetValue(left, right, facetMap);
					}
					break;
				default :
					break;
			}
		}
	}
	
	/**
	 * Given two elements to consider in a union, this method will determine
	 * the arity of the like named sub-elements and attributes of the union.
	 * 
	 * @param canonElem
	 * @param curElem
	 * @param unionMap receives the arity of the combined steps
	 * @param currentArityMap stores the known arity of construct steps
	 * 		to this point
	 * @throws CompilerException 
	 */
	private static void computeArityMap(Element canonElem, Element curElem, Map unionMap, Map currentArityMap) throws CompilerException {
		// Each child in the canonical body is expected to be an iterate wrapping an element.
		Map names2leftArity = new HashMap();
		Map names2canonElem = new HashMap();
		for(int i=0,len=canonElem.getBody().size();i<len;i++){
			Iterate iter = (Iterate) canonElem.getBody().get(i);
			Element elem = (Element) iter.getBody().get(0);
			QName name = elem.getName();
			if(!names2canonElem.containsKey(name)){
				// This only takes the leftmost
				names2canonElem.put(name,elem);
			}
			Short elemArity = (Short) currentArityMap.get(elem);
			// The first occurrence of a non-multiple name keeps its own arity, optional or else
			// singular, with no recorded arity counting as singular. A repeated name or a multiple
			// element is multiple, so body [a, a] gives a multiple.
			if(elemArity!=SchemaDerivation.MULTIPLE && !names2leftArity.containsKey(name)){
	            if (elemArity == SchemaDerivation.OPTIONAL) {
	                names2leftArity.put(name,SchemaDerivation.OPTIONAL);	               
	            } else {
	                names2leftArity.put(name,SchemaDerivation.SINGULAR);	               
	            }
			}
			else{
				// a repeated name or a multiple element counts as multiple
				names2leftArity.put(name,SchemaDerivation.MULTIPLE);	            
			}
		}

		Map names2rightArity = new HashMap();
		for(int i=0,len=curElem.getBody().size();i<len;i++){
			Iterate iter = (Iterate) curElem.getBody().get(i);
			Element elem = (Element) iter.getBody().get(0);
			QName name = elem.getName();
			if(!names2canonElem.containsKey(name)){
				names2canonElem.put(name,elem);
			}
			Short elemArity = (Short) currentArityMap.get(elem);
			if(elemArity!=SchemaDerivation.MULTIPLE && !names2rightArity.containsKey(name)){
	            if (elemArity == SchemaDerivation.OPTIONAL) {
	                names2rightArity.put(name,SchemaDerivation.OPTIONAL);	               
	            } else {
	                names2rightArity.put(name,SchemaDerivation.SINGULAR);	               
	            }
			}
			else{
				// a repeated name or a multiple element counts as multiple
				names2rightArity.put(name,SchemaDerivation.MULTIPLE);
			}
		}
		
		Set names = new HashSet();			
		names.addAll(names2leftArity.keySet());
		names.addAll(names2rightArity.keySet());
		for(Iterator it = names.iterator();it.hasNext();){
			QName name = (QName) it.next();
			Object elem = names2canonElem.get(name);
			// An arity already stored in unionMap for this element, from an earlier merge, takes
			// precedence over the canonical side's own arity.
			Short leftArity = unionMap.containsKey(elem) ? (Short) unionMap.get(elem) : (Short) names2leftArity.get(name);
            Short rightArity = (Short) names2rightArity.get(name);
            
            // Examples: singular on the left and absent on the right gives optional; optional and
            // singular gives optional; singular on both sides gives singular; multiple on either
            // side gives multiple.
            if (leftArity == SchemaDerivation.MULTIPLE || rightArity == SchemaDerivation.MULTIPLE) {
				unionMap.put( elem, SchemaDerivation.MULTIPLE );
			}
            else if (leftArity == SchemaDerivation.OPTIONAL || rightArity == SchemaDerivation.OPTIONAL
                    || leftArity == null || rightArity == null) {
                // missing on one side or optional on either side
				unionMap.put( elem, SchemaDerivation.OPTIONAL );
			}
			else {
				unionMap.put( elem, SchemaDerivation.SINGULAR );
			}
		}
		
		// now repeat for attributes
		
		names2leftArity.clear();
		names2rightArity.clear();
		Map names2canonAttr = new HashMap();
		StepList attrList = canonElem.getAttributes();
		for(int i=0,len=attrList.size();i<len;i++){
			Iterate iter = (Iterate) attrList.get(i);
			Attribute attr = (Attribute) iter.getBody().get(0);
			QName name = attr.getName();
			names2canonAttr.put(name,attr);
			names2leftArity.put(name,currentArityMap.get(attr));
		}
		attrList = curElem.getAttributes();
		for(int i=0,len=attrList.size();i<len;i++){
			Iterate iter = (Iterate) attrList.get(i);
			Attribute attr = (Attribute) iter.getBody().get(0);
			QName name = attr.getName();
			if(!names2canonAttr.containsKey(name)){
				names2canonAttr.put(name,attr);
			}
			names2rightArity.put(name,currentArityMap.get(attr));
		}
		
		names.clear();
		names.addAll(names2leftArity.keySet());
		names.addAll(names2rightArity.keySet());
		for(Iterator it = names.iterator();it.hasNext();){
			QName name = (QName) it.next();
			Object attr = names2canonAttr.get(name);
			Short leftArity;
			if (unionMap.containsKey(attr)) {
				leftArity = (Short)unionMap.get( attr );
			}
			else {
				leftArity = (Short)names2leftArity.get( name );
			}
            Short rightArity = (Short) names2rightArity.get(name);
            
            // attributes can not be multiple
            if (leftArity == SchemaDerivation.OPTIONAL || rightArity == SchemaDerivation.OPTIONAL
                    || leftArity == null || rightArity == null) {
				unionMap.put( attr, SchemaDerivation.OPTIONAL );
            } else {
				unionMap.put( attr, SchemaDerivation.SINGULAR );
            }
		}
	}
	
	
	// unions the like named attributes of the element
	private static IExtractOperator unionAttributes(Element elem, Column col, Map facetMap) {
		ExecutionUnit eu = elem.getContainingExecutionUnit();
		ExtractProgram lep = eu.lep;
		IExtractOperator currentRoot = lep.getRootOperator();
		Map leftmost = new HashMap();
		StepList attributes = elem.getAttributes();
		for (int i = 0; i < attributes.size(); i++) {
			IConstructStep curstep = attributes.get( i );
			Iterate curIter = (Iterate)curstep;
			Attribute curAttr = (Attribute)curIter.getBody().get( 0 );
			QName name = curAttr.getName();
			Iterate canonIter = (Iterate)leftmost.get( name );
			if (canonIter == null) {
				leftmost.put( name, curstep );
			}
			else {
				// the leftmost attribute with this name absorbs the current one
                Attribute canonAttr = (Attribute)canonIter.getBody().get( 0 );
                // The iterate columns are used as addresses without renaming, while the union's
                // target is rename(col).
                Column leftAddr = canonIter.getColumn();
                Column rightAddr = curIter.getColumn();
                Column leftValue = (Column)( (Value)canonAttr.getValue()
                        .get( 0 ) ).getExprEntity();
                Column rightValue = (Column)( (Value)curAttr.getValue()
                        .get( 0 ) ).getExprEntity();
                DataType leftType = leftValue.getDataType();
                DataType rightType = rightValue.getDataType();
                if (leftType.equals( rightType )) {
                    LUnaryUnion union = new LUnaryUnion( lep, null, leftAddr,
                            rightAddr, null, false );
                    union.setOperand( currentRoot, rename( col ) );
                    currentRoot = union;
                    union
                            .mapRightColumnToLeftColumn( rightValue, leftValue );
                    if (facetMap != null) {
						updateFacetValue(leftValue, rightValue, facetMap);
					}
				}
				else {
                    if (!leftType.equals( NimbleDomain.DT_STRING )) {
                        Augment castLeft = new Augment( lep, null,
                                NimbleDomain.castToString( leftValue ),
                                "canonUnion type coerce of '" + leftValue );
                        castLeft.setOperand( currentRoot, leftAddr );
						// project out the original column
						Schema leftSchema = castLeft.getTargetSchema().copy();
                        leftSchema.remove(leftValue);
                        Project projLeft = new Project(lep,null,leftSchema);                        
                        projLeft.setOperand(castLeft,castLeft.getTargetOutputColumn());
                        currentRoot = projLeft;
                        leftAddr = projLeft.getTargetOutputColumn();
                        leftValue = castLeft.getNewColumn();
                    }
                    if (!rightType.equals( NimbleDomain.DT_STRING )) {
                        Augment castRight = new Augment( lep, null,
                                NimbleDomain.castToString( rightValue ),
                                "canonUnion type coerce of '" + rightValue );
                        castRight.setOperand( currentRoot, rightAddr );
						// project out the original column
						Schema rightSchema = castRight.getTargetSchema().copy();
                        rightSchema.remove(rightValue);
                        Project projRight = new Project(lep,null,rightSchema);                        
                        projRight.setOperand(castRight,castRight.getTargetOutputColumn());
                        currentRoot = projRight;
                        rightAddr = projRight.getTargetOutputColumn();
                        rightValue = castRight.getNewColumn();
                    }
                    LUnaryUnion union = new LUnaryUnion( lep, null, leftAddr,
                            rightAddr, null, false );
                    union.setOperand(currentRoot, rename(col));
                    currentRoot = union;
                    union.mapRightColumnToLeftColumn( rightValue, leftValue );
                    ( (Value)canonAttr.getValue().get( 0 ) )
							.setExprEntity( leftValue );
					if(facetMap!=null){
						updateFacetValue(leftValue, rightValue, facetMap);
					}
                }
                // Now it is safe to remove the duplicate attribute
                attributes.remove( i-- );
            }
        }
        return currentRoot;
	}

	/**
	 * Brings the navigations of the LMatch into nesting form, eliminates
	 * SELF navigations and duplicate names, and replaces the affected
	 * column uses downstream.
	 * 
	 * @param lmatch
	 */
	private static void canonLMatch(LMatch lmatch) throws LocalizedException {
		// get the form into nesting
		nestingForm( lmatch.getRootNav(), lmatch, lmatch.getRootOutputColumn() );
		// self elimination of tree
		Map columnReplacements = new HashMap();
		// SELF elimination collects replaced columns, and downstream uses past the LMatch output
		// are rewritten before duplicate elimination builds on that shape.
		SELFelim( lmatch.getRootNav(), lmatch, columnReplacements );
		lmatch.getExecutionUnit().replaceLogicalDownstreamColumnUses( lmatch
				.getOutput(), columnReplacements );
        
		// perform duplicate elimination on AbstractNav structure
		columnReplacements = new HashMap();
		// Every inserted Dup is put directly above the LMatch, so they form a stack; walking past
		// numDups outputs reaches the first operator above that stack, where the copies exist.
		int numDups = eliminateDuplicates( lmatch.getRootNav(), lmatch,
				columnReplacements );
		IExtractOperator start = lmatch.getOutput();
		// skip past the Dup stack
		for (int i = 0; i < numDups; i++) {
			start = start.getOutput();
		}
		// With no Dups inserted there are no replacements to apply.
		if (numDups > 0) {
			lmatch.getExecutionUnit().replaceLogicalDownstreamColumnUses( start, columnReplacements );            
		}

	}

	private static void nestingForm(AbstractNav nav, LMatch lmatch,
			Column target) {
		ExtractProgram lep = lmatch.getContainingExtractProgram();
		// A non-root navigation without a table column, other than a nested SELF, is marked
		// nested, and a Flatten of its table column (read after setNested) is placed above the
		// LMatch at the current target.
		if(lmatch.getRootNav()!=nav &&
				nav.getTableColumn() == null && nav.getType() != AbstractNav.TYPE_NESTED_SELF) {
			nav.setNested();
			Flatten lflatten = new Flatten( lep, null, nav.getTableColumn(), Flatten.INNER );
            lflatten.putMeAbove(lmatch, target);
        }
        // Children are addressed by this navigation's table column when it has one, otherwise by
        // the inherited target.
        for (int i = 0, len=nav.size(); i < len; i++) {
            nestingForm(nav.getSubNav(i), lmatch,
					( nav.getTableColumn() == null ) ? target : nav
                            .getTableColumn());
        }
    }

	/**
	 * Eliminate SELF navigations, replacing each with a Box and moving
	 * its sub-navigations up into the parent.
	 * 
	 * @param nav
	 * @param source from which columns are coming
	 * @param columnReplacements
	 */
    public static void SELFelim(AbstractNav nav, IExtractSource source,
            Map columnReplacements) {
		ExtractProgram lep = source.getContainingExtractProgram();
		for (int i = 0; i < nav.size(); i++) {
			AbstractNav subNav = nav.getSubNav( i );
			// Each nested SELF child is replaced by a Box of its schema's top-level columns above
			// the source, at the parent's table column or the source's root output column, and its
			// table column maps to the boxing column.
			if (subNav.getType() == AbstractNav.TYPE_NESTED_SELF) {
				Schema schema = subNav.createSchema( true );
				Box lbox = new Box( lep, null, schema.getAllColumns( false ), "SELF box" );
				lbox.putMeAbove( source, ( nav.getTableColumn() == null ) ? source
						.getRootOutputColumn() : nav.getTableColumn() );
				columnReplacements.put( subNav.getTableColumn(), lbox
						.getBoxingColumn() );
				// A SELF value column moves up to a parent that has none; otherwise the parent's
				// value column is copied by an Augment, and the box carries that copy in place of
				// the SELF value column.
				if (subNav.getValueColumn() != null) {
					if (nav.getValueColumn() == null) {
						nav.setValueColumn( subNav.getValueColumn() );
					}
					else {
						// copy the value column of this navigation with an
						// augment and box the copy instead
						Augment laug = new Augment( lep, null, nav
								.getValueColumn(),
								"lmatch split box around "
                                        + subNav.getValueColumn() );
						laug.putMeAbove( source, ( nav.getTableColumn() == null ) ? source
								.getRootOutputColumn()
								: nav.getTableColumn() );
						columnReplacements.put( subNav.getValueColumn(), laug
								.getNewColumn() );
						lbox.replace( subNav.getValueColumn(), laug
								.getNewColumn() );
					}
				}
				// The SELF child's own children become optional and are spliced in at its
				// position; stepping the index back makes those spliced children be checked at
				// this level too.
				List subsubNavs = subNav.getSubNavs();
				for (Iterator ssNavs = subsubNavs.iterator(); ssNavs.hasNext();) {
					AbstractNav ssNav = (AbstractNav)ssNavs.next();
					// since this navigation may or may not happen
					ssNav.setOptional( true );
                }
                nav.removeSubNav( subNav );
				nav.addSubNavs( i, subsubNavs );
				i--;
			}
		}
		// have to recurse afterwards since the shuffling of the subnavs
		// may leave some SELF's which we did not catch
        for (int i = 0,len = nav.size(); i < len; i++) {
            SELFelim(nav.getSubNav(i), source, columnReplacements);
        }
	}

	/**
	 * Consolidates navigations with duplicate names into one navigation
	 * tree, inserts Dups for the duplicates and records in
	 * columnReplacements the images of the original columns.
     * 
	 * @param nav
     * @param lmatch
	 * @param columnReplacements
	 * @return the number of Dups inserted
	 * @throws LocalizedException
	 */
    public static int eliminateDuplicates(AbstractNav nav, LMatch lmatch,
            Map columnReplacements) throws LocalizedException {
		Set needsDup = new HashSet();
		markDups( nav, needsDup );
		// The Dup count equals the number of navigations marked as duplicates.
		int numDups = needsDup.size();
		if (numDups == 0)
			return 0;

		// populateReverseMap pairs copy nodes with original nodes by position, so it must run
		// before consolidation changes the copy's shape. The LMatch then takes the consolidated
		// copy as its root, while the original tree stays available to insertDups and
		// calculateColumnImages.
		LMatch.Nav consolidatedCopy = lmatch.new Nav( nav, false, true );
		Map copy2orig = new HashMap();
		populateReverseMap( consolidatedCopy, nav, copy2orig );
		Map original2canon = new HashMap();
		buildConsolidatedNavTree( consolidatedCopy, original2canon, copy2orig );
        lmatch.setRootNav(consolidatedCopy);
		Map original2dup = new HashMap();
        insertDups(nav,lmatch,needsDup, original2canon, original2dup);
		List dupStack = new ArrayList();
		calculateColumnImages( nav, original2canon, original2dup, dupStack,
				columnReplacements );
		return numDups;
	}

	private static void markDups(AbstractNav nav, Set needsDup) {
		Set elems = new ArraySet(20);
		Set attrs = new ArraySet(20);
		for (int i = 0, len=nav.size(); i < len; i++) {
			AbstractNav subNav = nav.getSubNav( i );
			Set s = ( subNav.getType() == AbstractNav.TYPE_ATTRIBUTE ) ? attrs
					: elems;
			if (s.contains( subNav.getName() )) {
				needsDup.add( subNav );
			}
			else {
				s.add( subNav.getName() );
			}
			markDups( subNav, needsDup );
		}
	}

	/**
	 * Requires the copy to have the same shape as the original.
	 */
	private static void populateReverseMap(AbstractNav copy,
			AbstractNav orig, Map copy2orig) {
		copy2orig.put( copy, orig );
		for (int i = 0, len = orig.size(); i < len; i++) {
			populateReverseMap( copy.getSubNav( i ), orig.getSubNav( i ),
					copy2orig );
		}
	}

	private static void buildConsolidatedNavTree(AbstractNav nav, Map original2canon, Map copy2original ) {
		Map elems = new HashMap();
		Map attrs = new HashMap();
		for (int i = 0; i < nav.size(); i++) {
			AbstractNav subNav = nav.getSubNav( i );
			Map m = ( subNav.getType() == AbstractNav.TYPE_ATTRIBUTE ) ? attrs
					: elems;
			// The first navigation of a name is canonical. A later one is removed, its children
			// are moved under the canonical one, and the index is stepped back; a value column it
			// carries is recreated as a new column on the canonical node if that node has none.
			AbstractNav leftmost = (AbstractNav)m.get( subNav.getName() );
			if (leftmost == null) {
				// the first navigation with this name is the canonical one
                m.put(subNav.getName(), subNav);
				original2canon.put( copy2original.get( subNav ), subNav );
			}
			else {
                // merge the duplicate into the canonical navigation
                AbstractNav canon = leftmost;
				original2canon.put( copy2original.get( subNav ), canon );
                nav.removeSubNav(subNav);
                i--;
                for (int j = 0, len=subNav.size(); j < len; j++) {
                    canon.addSubNav( subNav.getSubNav( j ) );
                }
                // preserve the column
                Column v = subNav.getValueColumn();
                if (canon.getValueColumn() == null && v != null) {
                    canon.setValueColumn(new Column("consolidate copy of " + v,
                            nav.getOwner(), v.getDataType(), v
                                    .getASQLSourceName() ) );
                }
            }
        }
        // Recursion follows merging, so children gathered from duplicates are consolidated at the
        // next level as well.
        for (int i = 0, len = nav.size(); i < len; i++) {
            buildConsolidatedNavTree(nav.getSubNav(i), original2canon,
							copy2original );
        }
    }

	private static void insertDups(AbstractNav nav, LMatch lmatch, Set needsDup , Map original2canon, Map original2dup) {
		for (int i = 0, len=nav.size(); i < len; i++) {
            AbstractNav subNav = nav.getSubNav(i);
            // Children are handled before their parent, so Dups for deeper navigations are
            // inserted first.
            insertDups(subNav,lmatch,needsDup, original2canon, original2dup);
            if (needsDup.contains(subNav)) {                
				AbstractNav canon = (AbstractNav)original2canon.get( subNav );
				Dup dup = new Dup( lmatch.getContainingExtractProgram(), null, canon
						.getTableColumn() );
				Column targetAddr = null;
				// find the nearest enclosing table column
				AbstractNav curNav = canon;
				// Climbs from the canonical navigation until a parent gives an address; reaching
				// the LMatch root navigation yields the LMatch root output column, which ends the
				// climb.
				while (targetAddr == null) {
					AbstractNav parent = curNav.getParentNav();
					targetAddr = (lmatch.getRootNav() == parent) ? lmatch
							.getRootOutputColumn() : parent.getTableColumn();
					curNav = parent;
				}
				dup.putMeAbove( lmatch, targetAddr );
				original2dup.put( subNav, dup );
			}
		}
	}
	
	private static void calculateColumnImages(AbstractNav nav,
			Map original2canon, Map original2dup, List dupStack,
			Map columnReplacements) {
		// dupStack holds the Dups of marked navigations on the path from the root to this one,
		// pushed on entry and popped on exit.
		Object o = original2dup.get( nav );
		boolean didPush = false;
		if (o != null) {
			dupStack.add( o );
			didPush = true;
		}
		if (dupStack.size() > 0) {
			Column origTableColumn = nav.getTableColumn();
			Column origValueColumn = nav.getValueColumn();
			if (origTableColumn != null || origValueColumn != null) {
                // Under at least one Dup, the canonical navigation's columns are renamed and
                // mapped to their images through every Dup on the stack, from outermost to
                // innermost, and the results replace the original navigation's columns.
                Column tableColumn = ((AbstractNav) original2canon.get(nav))
                        .getTableColumn();
                Column valueColumn = ((AbstractNav) original2canon.get(nav))
                        .getValueColumn();
                // follow the columns through each dup in the stack
				for (int i = 0, len = dupStack.size(); i < len; i++) {
					Dup dup = (Dup)dupStack.get( i );
					if (tableColumn != null) {
						tableColumn = dup.getRenamedColumn( tableColumn );
						tableColumn = dup.getImage( tableColumn );
					}
					if (valueColumn != null) {
						valueColumn = dup.getRenamedColumn( valueColumn );
						valueColumn = dup.getImage( valueColumn );
					}
				}
				if (tableColumn != null)
					columnReplacements.put( origTableColumn, tableColumn );
				if (valueColumn != null)
					columnReplacements.put( origValueColumn, valueColumn );
			}
		}
		for (int i = 0, len = nav.size(); i < len; i++) {
            calculateColumnImages(nav.getSubNav(i), original2canon,
					original2dup, dupStack, columnReplacements);
		}
		if (didPush) {
			dupStack.remove( dupStack.size() - 1 );
		}
	}

	/**
	 * If the target contains a single inner iterate, flattens the inner
	 * iterate's column and splices the inner iterate out.
	 * @param target 
	 * @return true if the inner iterate was removed
	 */
	private static boolean removeDoubleIterate(IConstructTarget target) {
		// Flat values targets and bodies without exactly one step are left as they are. Otherwise
		// the single step must be an iterate; its column is flattened at the outer column and the
		// iterate is spliced out.
		if (target instanceof FlatValues ||
              target.getBody().size() != 1) {
			return false;
		}
		Iterate innerIter = (Iterate)target.getBody().get( 0 );
		DebugUtil.nassert( innerIter.getBody().size() == 1,
				"expected only one thing inside iteration\n" + innerIter );
		ExecutionUnit eu = target.getContainingExecutionUnit();
		IExtractOperator currentRoot = eu.lep.getRootOperator();
		Flatten flatten = new Flatten( eu.lep, null, innerIter.getColumn(), Flatten.INNER );
		flatten.setOperand( currentRoot, target.getColumn() );
		innerIter.spliceOut();
		return true;
	}
    
	/**
     * Adds a dependent join whose left side is a one-empty-tuple and whose
     * right side is the view's root operator.
     * 
	 * @param viewRootOp
	 * @param queryEP 
	 * @return
	 */
	private static LJoin addOETDepJoin(IExtractOperator viewRootOp,
			ExtractProgram queryEP) {
		// The dependent join runs the view's root, its right operand, for each tuple of the
		// one-empty-tuple on the left.
		OneEmptyTuple oet = new OneEmptyTuple(queryEP);
        LJoin join = new LJoin(queryEP,null,null);
		join.setAlgorithm( IJoinOperator.DEPENDENT_JOIN );
        join.putMeAbove(oet,oet.getRootOutputColumn());
		join.setOperand( viewRootOp, 1 );
		return join;
    }

    private static void compose(IExtractSource source, ExecutionUnit view)
            throws LocalizedException {
		view.getExecutionUnit().uniquifyParams( true );
		// The view program is first cut down to elements named like the source's root, then
		// normalized without arity or facet tracking.
		preoptimizeConstructProgram( view.cp, source.getRootName() );
		canonConstructProgram( view, null, null );

		// An LMatch source is brought into the nested, SELF-free and duplicate-free shape that
		// populateColumnMap matches one to one against the view's elements.
		if (source instanceof LMatch) {
			canonLMatch( (LMatch)source );
		}
		ExecutionUnit queryEU = source.getExecutionUnit();
		Map LMatchColumn2ViewColumnMap = new HashMap();
		IExtractOperator downstreamOp = source.getOutput();
		IExtractOperator viewRootOp =
				view.lep.getRootOperator();

		populateLMatch2ViewColumnMap( source, view,
				LMatchColumn2ViewColumnMap );

        Schema viewParams = view.getEUParamsOnly();
        // Runs from last to first so removeParameter does not shift parameters still to be
        // visited. Formal i pairs with actual i; a formal with no users and no dependent formals
        // is dropped, and the others become formal parameters of the query, with their schema when
        // table-valued.
        for (int i = viewParams.size() - 1; i > -1; i--) {
            Column formal = viewParams.getColumn(i);
            IExprEntity actual = source.getParameter(i);
			if (formal.getUsers().isEmpty() &&
					view.getDependentFormalParameters( formal ).isEmpty()) {
				// unreferenced parameters can be removed
				source.removeParameter( i );
			}
			else if (formal.isTableValued()) {
				queryEU.addFormalParam( formal, formal.getSchema(), actual );
			}
			else {
				queryEU.addFormalParam( formal, actual );
			}
		}
		// Add "nested" parameters as well.
		for (Iterator entries = view.getFormal2ActualMap().entrySet().iterator(); entries
				.hasNext();) {
			Map.Entry entry = (Map.Entry)entries.next();
			Column formal = (Column)entry.getKey();
			IExprEntity actual = (IExprEntity)entry.getValue();
			// Set the column author to this query program's EU so that
			// we don't lose any references to this parameter.
			Set colUses = Column.getColumnUses( actual );
			for (Iterator it = colUses.iterator(); it.hasNext();) {
				Column colUsed = (Column)it.next();
				if (colUsed.getAuthor() == view) {
					colUsed.setAuthor( queryEU );
				}
			}
			if (formal.isTableValued()) {
				queryEU.addFormalParam( formal, formal.getSchema(),
						actual );
			}
			else {
				queryEU.addFormalParam( formal, actual );
			}
        }
        // Runs after the parameters have moved and raises an error when a parameter column cannot
        // be brought into scope.
        verifyAndRecordParameters(source);
        // get the most downstream generated LJoin in each ExtractProgram
        IExtractOperator euLJoinOp = findMostDownstreamBinaryOperator(queryEU.lep.getRootOperator(), true);
        IExtractOperator viewLJoinOp = findMostDownstreamBinaryOperator(viewRootOp, true);
        replacePreComputedExprMappings(queryEU, view);

        // Actuals that are keys of the precomputed mappings are replaced by the mapped column.
        for (Iterator entries = queryEU.getFormal2ActualMap().entrySet().iterator(); entries.hasNext();) {
            Map.Entry entry = (Map.Entry)entries.next();
            IExprEntity actual = (IExprEntity)entry.getValue();
            // replace actuals that have a preComputedExpr mapping
            if (actual instanceof Column) {
                Column sysCol = (Column)actual;
                if (queryEU.getPreComputedExprMappings().containsKey(sysCol)) {
                    Column col = (Column)queryEU.getPreComputedExprMappings().get(sysCol);
                    entry.setValue(col);
                }
            }
        }
        // With the source at the root, the view subgraph is added directly and the construct
        // program's column uses are rewritten. A source with parameters and no dependent join
        // above it gets a one-empty-tuple dependent join over the view, and its root output maps
        // to that join's output.
        if (downstreamOp == null) {
			// the source is the root of the query
			if (source.hasParameters() &&
                    !isRHSDependentJoin(source)) {
				LJoin join = addOETDepJoin( viewRootOp, queryEU.lep );
				LMatchColumn2ViewColumnMap.put( source.getRootOutputColumn(),
						join.getRootOutputColumn() );
			}
			queryEU.lep.addSubGraph( viewRootOp );
			queryEU.cp.replaceColumnUses( LMatchColumn2ViewColumnMap );
		}
		else {
			// replace the source with the view in downstreamOp
			IExtractOperator subtree = viewRootOp;
			if (source.hasParameters() &&
                    !isRHSDependentJoin(source)) {
				subtree = addOETDepJoin( viewRootOp, queryEU.lep );
				LMatchColumn2ViewColumnMap.put( source.getRootOutputColumn(),
						subtree.getRootOutputColumn() );
			}
            // Otherwise the source's operand slot in its output operator is filled by the view
            // subtree, and column uses from that operator downward are rewritten.
            int opIndex = downstreamOp.getOperandIndex(source);
			downstreamOp.setOperand( subtree, opIndex );
			queryEU.lep.addSubGraph( viewRootOp );
			queryEU.replaceLogicalDownstreamColumnUses( downstreamOp,
					LMatchColumn2ViewColumnMap );
        }
        // remove the lmatch
		queryEU.lep.removeOperator( source );
        pullupOETLJoinOp(queryEU, euLJoinOp, viewLJoinOp);
        eliminatePointlessOET(queryEU.lep.getRootOperator());
    }

    private static void populateLMatch2ViewColumnMap(IExtractSource source, ExecutionUnit view,
            Map LMatchColumn2ViewColumnMap) {
        // For an LMatch the view root must be an iterate, and an inner iterate is removed first.
        // For LRelData the view root must be a flat values step whose columns are matched by name.
        switch (source.type) {
            case IExtractOperator.LMATCH :
                Iterate viewTopIter = (Iterate)view.cp.get( 0 );
                if (viewTopIter.getBody().get( 0 ).getType() == IConstructStep.ITERATE_STEP) {
                    boolean removed = removeDoubleIterate( viewTopIter );
                    DebugUtil.nassert( removed,
                            "Failed to remove double iteration in construct program \n" + viewTopIter );
                    DebugHelper.print(28, "Removed double iteration from construct program");
                }
                // The source's root output column maps to the view's top iterate column;
                // navigations are then matched to the view's element tree, and input satisfaction
                // settings are copied.
                LMatchColumn2ViewColumnMap.put( source.getRootOutputColumn(), viewTopIter.getColumn() );
                LMatch lmatch = (LMatch)source;
                populateColumnMap( lmatch.getRootNav(), viewTopIter, LMatchColumn2ViewColumnMap );
                populateInputInfo( lmatch.getRootNav(), LMatchColumn2ViewColumnMap, new HashMap( 10 ),
                        new HashMap( 10 ) );
                break;
            case IExtractOperator.LRELDATA :
                LRelData lrelData = (LRelData)source;
                FlatValues flatValues = (FlatValues)view.cp.get( 0 );
                populateColumnMap( lrelData, flatValues, LMatchColumn2ViewColumnMap );
                break;
            default :
                throw new IllegalStateException( "Unknown extract source: " + source );
        }
    }
    
	/**
	 * If a join has a one-empty-tuple as its left operand and its right
	 * operand outputs its root column, replace the join with its right operand.
	 * @param rootOp
	 */
	private static void eliminatePointlessOET(IExtractOperator rootOp) {
    	// The first LJoin over a one-empty-tuple found on a path is replaced by its right side
    	// only when that side's root and target output columns are the same; the search does not
    	// go below such a join either way.
    	if ((rootOp instanceof LJoin) && 
    	        (rootOp.getOperand(0) instanceof OneEmptyTuple)) {
    	    if (rootOp.getOperand(1).getRootOutputColumn() == rootOp.getOperand(1).getTargetOutputColumn()) {
                ((LJoin)rootOp).replaceWithRHS();
            }
    	    return;
    	}
    	for (int i=0; i<rootOp.getNumOperands(); i++) {
    	    IExtractOperator operand = rootOp.getOperand(i);
    	    eliminatePointlessOET(operand);
    	}
    }

	/**
	 * Adds the preComputedExpr mappings of the view to the query. Where the
	 * query already has a key of the same name, the view's key column is
	 * replaced by a copy.
	 * 
	 * @param queryEU EU of the query
	 * @param view EU of the view being composed
	 */
	private static void replacePreComputedExprMappings(ExecutionUnit queryEU, ExecutionUnit view) {
        if (view.getPreComputedExprMappings().isEmpty()) {
        	return;
        }
	    
	    // A view key whose name matches a query key, ignoring case, is replaced by a new column
	    // named "copy of" plus that name in its extract-operator users; construct users are not
	    // changed.
	    Iterator exprIter = view.getPreComputedExprMappings().entrySet().iterator();
        Map.Entry entry;
        Column key, value;
        while (exprIter.hasNext()) {
            entry = (Map.Entry)exprIter.next();
            key = (Column)entry.getKey();
            value = (Column)entry.getValue();
            Column newCol = null;
            for (Iterator keyIter = queryEU.getPreComputedExprMappings().keySet().iterator(); keyIter.hasNext(); ) {
                Column c = (Column)keyIter.next();
                if (c.getName().equalsIgnoreCase(key.getName())) {
                    newCol = new Column("copy of " + key.getName(),
                            key.getAuthor(),
							key.getDataType(), key.getASQLSourceName() );
					// Replace old Column with this new one
					Object[] colUsers = key.getUsers().toArray();
					for (int i = 0; i < colUsers.length; i++) {
						IColumnUser colUser = (IColumnUser)colUsers[i];
						if (colUser instanceof IExtractOperator) {
							( (IExtractOperator)colUser ).replaceColumnUse(
									key, newCol );
						}
					}

					break;
				}
			}
			// The key, or its copy, is authored by the query's execution unit before the mapping
			// is added to the query.
			Column keyCol = newCol == null ? key : newCol;
			keyCol.setAuthor( queryEU );
			queryEU.getPreComputedExprMappings().put( keyCol, value );
		}
	}
	
    /** 
     * -If the generated OET LJoin is present in the view but not in the
     *  query, it is moved to the root of the query.
     * -If it is present in both, the augments of the view's join are moved
     *  onto the query's join, the view's join is replaced by its right hand
     *  side and the query's join is moved to the root.
     */                
    private static void pullupOETLJoinOp(ExecutionUnit eu, IExtractOperator euRootOp, IExtractOperator viewRootOp) {
        // When only the view has a generated join, that join is moved to the root of the query.
        // When both do, the branch below runs; the two branches never both apply, since the second
        // needs a query join.
        if (euRootOp == null && viewRootOp instanceof LJoin && ((LJoin)viewRootOp).isGeneratedOETLJoin()) {
            IExtractOperator rootOp = eu.lep.getRootOperator();            
            moveGeneratedOETLJoin(viewRootOp, rootOp);
        } 
    	if (euRootOp != viewRootOp && (euRootOp instanceof LJoin && ((LJoin)euRootOp).isGeneratedOETLJoin()) 
    			&& (viewRootOp instanceof LJoin && ((LJoin)viewRootOp).isGeneratedOETLJoin())) {
    		IExtractOperator base = euRootOp.getOperand(0);
    		IExtractOperator op = viewRootOp.getOperand(0);
    		IExtractOperator upStreamOper = viewRootOp.getOperand(1);
    		// For each Augment stacked on the view join's left side, its precomputed system column
    		// is recomputed above the right side, downstream uses switch to the new column, the
    		// old Augment moves onto the query join's left base, and the query join gets the old
    		// column as an argument.
    		while (op instanceof Augment) {
    			Column oldColumn = ((Augment)op).getNewColumn();
    			Column sysCol = viewRootOp.getExecutionUnit().getPreComputedExprSystemColumn(oldColumn);
                if (sysCol == null) {
                    throw new IllegalStateException("No system column found for an preComputedExprMapping augment : "
                            + op);
                }
    			Augment newAug = new Augment(viewRootOp.getContainingExtractProgram(), sysCol);
    			newAug.putMeAbove(upStreamOper, upStreamOper.getRootOutputColumn());
    			Map replaceMap = new HashMap();
    			replaceMap.put(oldColumn, newAug.getNewColumn());
    	        viewRootOp.getContainingExtractProgram().replaceDownstreamColumnUses(viewRootOp.getOutput(), replaceMap);
    	        op.spliceOut(false);
    	        op.putMeAbove(base, base.getRootOutputColumn());
    	        // Operand 0 is read again because splicing out the Augment changed the join's left
    	        // operand.
    	        op = viewRootOp.getOperand(0);
    	        ((LJoin)euRootOp).addArguments(replaceMap.keySet());
    		}
    		((LJoin)viewRootOp).replaceWithRHS();
    	    moveGeneratedOETLJoin(euRootOp, eu.lep.getRootOperator());
        }
    }
    
    private static void moveGeneratedOETLJoin(IExtractOperator ljoin, IExtractOperator rootOp) {
    	// Does nothing when the join is already the root or is not a generated one-empty-tuple
    	// join.
    	if (ljoin == rootOp || !(ljoin instanceof LJoin) || !((LJoin)ljoin).isGeneratedOETLJoin()) {
    	    return;
    	}
    	// for each augment on the left of the LJoin, add an augment of its
        // system column above the right hand side
        IExtractOperator oldAug = ljoin.getOperand();
        IExtractOperator upStreamOper = ljoin.getOperand(1);
        Augment newAug = null;
        Map replaceMap = new HashMap();
        // Each Augment on the join's left chain is recomputed from its precomputed system column
        // above the right operand, and the old-to-new pairs are collected for one downstream
        // replacement.
        while (oldAug instanceof Augment) {
            Column oldColumn = ((Augment)oldAug).getNewColumn();
            Column sysCol = ljoin.getExecutionUnit().getPreComputedExprSystemColumn(oldColumn);
            if (sysCol == null) {
                throw new IllegalStateException("No system column found for an OET augment : " + oldAug);
            }
            newAug = new Augment(ljoin.getContainingExtractProgram(), sysCol);
            newAug.putMeAbove(upStreamOper, upStreamOper.getRootOutputColumn());
            replaceMap.put(oldColumn, newAug.getNewColumn());
            oldAug = oldAug.getOperand();
        }
        ljoin.getContainingExtractProgram().replaceDownstreamColumnUses(ljoin.getOutput(), replaceMap);
        // The right operand is detached from slot 1 and the join is placed above the previous
        // root; construct targets on the previous root's output then move to the join's output.
        IExtractOperator.adjustBinaryOpOutput(ljoin, ljoin.getOperand(1));
        ljoin.setOperand(null, 1);        
        ljoin.putMeAbove(rootOp, rootOp.getRootOutputColumn());
        //update construction program output column if needed
        updateCPOutputColumn(ljoin, rootOp);
    }
    
    private static void updateCPOutputColumn(IExtractOperator newRoot, IExtractOperator previousRoot) {
        Column previousRootOutputColumn = previousRoot.getRootOutputColumn();
        Column newRootOutputColumn = newRoot.getRootOutputColumn();
        // Only construct targets are redirected, iterating a snapshot of the users; extract
        // operators keep their columns.
        Set users = new ArraySet(previousRootOutputColumn.getUsers());
        IColumnUser user;
        for (Iterator userIter = users.iterator(); userIter.hasNext(); ) {
            user = (IColumnUser)userIter.next();
            if (user instanceof IConstructTarget) {
                user.replaceColumnUse(previousRootOutputColumn, newRootOutputColumn);
            }
        }
    }

    /**
     * Finds the most downstream join or union, or with getGenerated the
     * most downstream generated OET LJoin.
     * @param rootOp
     * @param getGenerated
     * @return the operator found, or null
     */
    private static IExtractOperator findMostDownstreamBinaryOperator(IExtractOperator rootOp, boolean getGenerated) {
        IExtractOperator op = null;
    	// The search is preorder, trying operands in index order, and returns the first match;
    	// without getGenerated any LJoin or LUnion matches.
    	if (!getGenerated) {
            if (rootOp instanceof LJoin || rootOp instanceof LUnion) { 
                return rootOp;
            }
    	} else if (rootOp instanceof LJoin && ((LJoin)rootOp).isGeneratedOETLJoin()) {
            return rootOp;
        }
        for (int i=0; i<rootOp.getNumOperands(); i++) {
            op = findMostDownstreamBinaryOperator(rootOp.getOperand(i), getGenerated);
            if (op != null) {
                break;
            }
        }
        return op;
        
    }
    
    private static void populateColumnMap(LRelData relData, FlatValues flatValues, Map map) {
        // map the root output column to the column of the flat values
        map.put(relData.getRootOutputColumn(), flatValues.getColumn());
        // Each rel data column maps to the column read by the value of the flat column with the
        // same name.
        for (int i = 0; i < relData.getNumRelDataColumns(); i++) {
            LRelData.RelDataColumn relCol = relData.getRelDataColumn(i);
            map.put(relCol.getColumn(), (Column) flatValues.getFlatColumn(relCol.getName()).getValue()
                    .getExprEntity());
        }
    }
    
    private static void populateColumnMap(AbstractNav nav, Iterate iter, Map map) {
		// The iterate's first body step must be an element or attribute. The table column maps to
		// the iterate column, and the value column maps to the column of the element body's first
		// value or the attribute's first value; only elements go on to match child navigations.
		IConstructStep elemAttr = iter.getBody().get( 0 );
		QName name;
		if (elemAttr.getType() == IConstructStep.ELEMENT_STEP) {
			name = ( (Element)elemAttr ).getName();
		}
		else if (elemAttr.getType() == IConstructStep.ATTRIBUTE_STEP) {
			name = ( (Attribute)elemAttr ).getName();
		}
		else
			throw new IllegalStateException( "Unexpected construct step "
					+ elemAttr );
        if (nav.getTableColumn() != null) {
			map.put( nav.getTableColumn(), iter.getColumn() );
		}
		if (nav.getValueColumn() != null) {
			Column valueColumn;
			if (elemAttr.getType() == IConstructStep.ELEMENT_STEP) {
				valueColumn = (Column)( (Value)( (Element)elemAttr ).getBody()
						.get( 0 ) ).getExprEntity();
			}
			else {
				valueColumn = (Column)( (Value)( (Attribute)elemAttr )
						.getValue().get( 0 ) ).getExprEntity();
			}
			map.put( nav.getValueColumn(), valueColumn );
		}
		if (elemAttr.getType() != IConstructStep.ELEMENT_STEP)
			return;
		Element elem = (Element)elemAttr;
		populateColumnMap( nav, elem, map );
	}

	/**
	 * Walk down the sub-navigations and the element at the same time,
	 * matching them by name, to record the matchings to the construct program.
	 * 
	 * @param nav
	 * @param elem
	 * @param map
	 */
	private static void populateColumnMap( AbstractNav nav, Element elem, Map map )
			 {
		// Child-element navigations are matched by name to body iterates, and attribute
		// navigations to attribute-list iterates; steps that are not iterates are skipped, and
		// assertions require exactly one match per navigation.
		for (int i = 0, len = nav.size(); i < len; i++) {
			AbstractNav subNav = nav.getSubNav( i );
			QName name = subNav.getName();
			if (subNav.getType() == AbstractNav.TYPE_CHILD_ELEMENT) {
				StepList stepList = elem.getBody();
				boolean found = false;
				for (int j = 0, len2 = stepList.size(); j < len2; j++) {
					IConstructStep step = stepList.get( j );
					if (step.getType() == IConstructStep.ITERATE_STEP) {
						Iterate wrapperIterate = (Iterate)step;
						Element subElem = (Element)wrapperIterate.getBody()
                                .get(0);
						QName subElemName = subElem.getName();
						if (subElemName.equals( name )) {
                            DebugUtil.nassert( !found, "duplicate name "
                                    + subElemName
									+ " should have been eliminated by canonUnion" );
							populateColumnMap( subNav, wrapperIterate, map );
                            found = true;
                        }
                    }
				}
				DebugUtil.nassert( found, "attempt to match empty box" );
			}
			else if (subNav.getType() == AbstractNav.TYPE_ATTRIBUTE) {
				StepList stepList = elem.getAttributes();
				boolean found = false;
				for (int j = 0, len2 = stepList.size(); j < len2; j++) {
					IConstructStep step = stepList.get( j );
					if (step.getType() == IConstructStep.ITERATE_STEP) {
						Iterate wrapperIterate = (Iterate)step;
						Attribute attr = (Attribute)wrapperIterate.getBody()
                                .get(0);
						QName attrName = attr.getName();
						if (attrName.equals( name )) {
                            DebugUtil.nassert( !found, "duplicate name "
                                    + attrName
									+ " should have been eliminated by canonUnion" );
							populateColumnMap( subNav, wrapperIterate, map );
                            found = true;
                        }
                    }
                }
                DebugUtil.nassert( found, "attempt to match empty box" );
			}
			else {
				throw new IllegalStateException( "nav with unexpected type: "
						+ subNav );
			}
		}
	}

    // These functions do a DFS walk on the nav to make a map of the
    // scalar columns mapped back to the navigation that produced it, then
    // map the nav back to its input.
    private static void mapScalarColumnsToNavigations(AbstractNav nav,
            Map scalarColumnsToNavs) {
        // Depth-first walk mapping each value column to the navigation that produces it.
        Column scalar = nav.getValueColumn();
        if (scalar != null)
            scalarColumnsToNavs.put(scalar, nav);
        Iterator subNavs = nav.getSubNavs().iterator();
        while (subNavs.hasNext())
            mapScalarColumnsToNavigations((AbstractNav)subNavs.next(),
					scalarColumnsToNavs );
	}

	/**
	 * Keyed by each input's inputNav; a later input for the same navigation overwrites an earlier
	 * one.
	 */
	private static void mapNavigationsToInputs(AbstractNav nav, Map navsToInputs) {
		if (nav.hasInputs()) {
			for (Iterator inputs = nav.getInputs().iterator(); inputs.hasNext();) {
                AbstractNav.Input input = (AbstractNav.Input)inputs.next();
                navsToInputs.put(input.inputNav, input); }
		}
        Iterator subNavs = nav.getSubNavs().iterator();
        while (subNavs.hasNext())
            mapNavigationsToInputs((AbstractNav)subNavs.next(), navsToInputs);
    }

    private static void populateInputInfo(AbstractNav nav, Map lmatchToViewColMap, 
            Map scalarColumnsToNavs, Map navsToInputs) {
        // Each query input is followed through its value column to the view column. When an LMatch
        // in the view authors that column, the maps of the view's navigations are built on the
        // first miss, and the query input's expectSatisfaction is copied onto the matching view
        // input.
        for (Iterator inputs = nav.getInputs().iterator(); inputs.hasNext();){
			AbstractNav.Input queryInput = (AbstractNav.Input)inputs.next();
            AbstractNav queryInputNav = queryInput.inputNav;
            Column queryCol = queryInputNav.getValueColumn();
            // ...get the matching view column from the map
            Column viewCol = (Column)lmatchToViewColMap.get(queryCol);
            DebugUtil.nassert( viewCol,
					"Failed to locate view column for " + queryCol );
            // ...see if it is authored by an LMatch
            IExtractOperator author = (IExtractOperator)viewCol.getAuthor();
            if (author.type == IExtractOperator.LMATCH) {
				LMatch viewLMatch = (LMatch)author;
				AbstractNav viewNav = (AbstractNav)scalarColumnsToNavs
                        .get(viewCol);
                if (viewNav == null) {
                    // build the maps from the view's navigations
                    mapScalarColumnsToNavigations(viewLMatch.getRootNav(), scalarColumnsToNavs);
                    mapNavigationsToInputs(viewLMatch.getRootNav(), navsToInputs); }

				viewNav = (AbstractNav)scalarColumnsToNavs.get( viewCol );
                DebugUtil.nassert(viewNav, "unable to locate navigations in view QP for " + viewCol);
                // ...dig out the input for the view nav
                AbstractNav.Input viewInput = (AbstractNav.Input)navsToInputs.get(viewNav);
                DebugUtil.nassert(viewInput, "unable to locate corresponding input in view for " + queryInput);
                viewInput.expectSatisfaction = queryInput.expectSatisfaction; }}
        Iterator subNavs = nav.getSubNavs().iterator();
        while (subNavs.hasNext())
            populateInputInfo((AbstractNav)subNavs.next(),
					lmatchToViewColMap, scalarColumnsToNavs, navsToInputs );
    }
    
    /**
     * Removes nesting joins over a one-empty-tuple whose nesting column is
     * flattened downstream without being used in between.
     * 
     * @param lep
     */
    private static void optimizeEmptyRootCONSTRUCT(ExtractProgram lep) {
        // For every one-empty-tuple feeding a nesting LJoin, looks for a Flatten of the join's
        // nesting column among its users and walks from the join's output to that Flatten,
        // renaming both columns through each operator. Any operator that takes the outer column as
        // input, or boxes, duplicates or unions either column, stops the rewrite for that join.
        List emptyTupleOps = new ArrayList();
        lep.findOperatorTypeDFS(lep.getRootOperator(),IExtractOperator.ONE_EMPTY_TUPLE,emptyTupleOps);
        for (int i = 0; i < emptyTupleOps.size(); i++) {
            OneEmptyTuple op = (OneEmptyTuple)emptyTupleOps.get(i);
            IExtractOperator output = op.getOutput();
            if (output == null || output.type != IExtractOperator.LJOIN)
                continue;
            LJoin join = (LJoin)output;
            if (!join.isNesting())
                continue;
            // go down the chain of operators to see if we end up at a
            // flatten of the nesting column
            Column nestingColumn = join.getNestingColumn();
            Column outerColumn = join.getTargetOutputColumn();
			Set users = nestingColumn.getUsersWithRenaming();
            Flatten flattener = getFlattener( users, nestingColumn );
            if (flattener == null) {
				continue;
			}
			IExtractOperator user = join.getOutput();
			boolean canReplace = true;
			while (user != flattener) {
				// rename through it
				nestingColumn = user.getRenamedColumn( nestingColumn );
				outerColumn = user.getRenamedColumn( outerColumn );
				if (user.getInputColumn() == outerColumn) {
					canReplace = false;
					break;
				}
				switch (user.type) {
					case IExtractOperator.BOX :
						Box box = (Box)user;
						if (box.isBoxed( nestingColumn ) ||
								box.isBoxed( outerColumn ) ) {
							canReplace = false;
						}
						break;
					case IExtractOperator.DUP :
						Dup dup = (Dup)user;
						if (dup.getOrigColumn() == nestingColumn
								|| dup.getOrigColumn() == outerColumn
								||
								dup.getOrigColumn().getSchema().contains(
										outerColumn, true )
								||
								dup.getOrigColumn().getSchema().contains(
										nestingColumn, true )
								) {
							canReplace = false;
						}
						break;
					case IExtractOperator.LUNARYUNION :
						LUnaryUnion uunion = (LUnaryUnion)user;
						if (uunion.getLeftInputColumn() == nestingColumn
								||
								uunion.getRightInputColumn() == nestingColumn
								||
								uunion.getLeftInputColumn() == outerColumn
								||
								uunion.getRightInputColumn() == outerColumn
								) {
							canReplace = false;
						}
						break;
					case IExtractOperator.LUNARYJOIN :
						LUnaryJoin ujoin = (LUnaryJoin)user;
						if (ujoin.getLeftInputColumn() == nestingColumn
								||
								ujoin.getRightInputColumn() == nestingColumn
								||
								ujoin.getLeftInputColumn() == outerColumn
								||
								ujoin.getRightInputColumn() == outerColumn
								) {
							canReplace = false;
						}
						break;
					default :
						break;
				}
				if (!canReplace) {
					break;
                }
                user = user.getOutput();
            }
            // reached the flattener
            if (canReplace) {
				// With a clear path, the join is replaced by its right side and the Flatten is
				// removed.
				replaceOETJoinWithRHS( flattener, join );
			}
        }
    }

	private static void replaceOETJoinWithRHS(Flatten flatten, LJoin join) {
		ExtractProgram ep = join.getContainingExtractProgram();
        IExtractOperator oet = join.getOperand();
        IExtractOperator rhs = join.getOperand(1);
        Column nestingColumn = join.getNestingColumn();
        IExtractOperator flattenOutput = flatten.getOutput();
		// The Flatten, the one-empty-tuple and the join are taken out; the right side takes the
		// join's slot in the join's output operator.
		flatten.spliceOut( true );
		ep.removeOperator( flatten );
		ep.removeOperator( oet );
        IExtractOperator joinOutput = join.getOutput();
        // The operand index stays -1 when the join has no output, and is then not used.
        int operandIndex = joinOutput == null ? -1 : joinOutput.getOperandIndex(join); 
        Column renamedNestingColumn = nestingColumn;
        Column joinTarget = join.getTargetOutputColumn();
        Column rhsOutput = rhs.getRootOutputColumn();
		join.detachUses();
		ep.removeOperator( join );
        // move the RHS subtree up one, where the Join used to be
        if (joinOutput != null) {
			joinOutput.setOperand( rhs, operandIndex );
		}
		// in the chain of renamings, remove the nesting column
		for (IExtractOperator output = joinOutput; output != flattenOutput;
                output = output.getOutput()) {
			if (output.getInputColumn() == renamedNestingColumn ||
					output.getInputColumns().contains(
                            renamedNestingColumn)) {
				Column temp = output.getOutputColumn( renamedNestingColumn );
				output.removeTableValueColumn( renamedNestingColumn );
				renamedNestingColumn = temp;
            }
        }
		// Finally, uses of the join's target column switch to the right side's root output column.
		Column.replaceColumnUse( joinTarget, rhsOutput );
    }

    /*
     * Tries to move each box downstream until it cancels against a
     * flatten, can be removed, or is absorbed by a symmetric union.
     */
    private static void eliminateBoxes(ExtractProgram lep, Set processedBox) {
        List allBoxes = new ArrayList();
        lep.findOperatorTypeDFS(lep.getRootOperator(), IExtractOperator.BOX,allBoxes);
        
        List boxes  = new ArrayList(allBoxes.size());
        // Boxes already in processedBox are skipped; the rest are reversed, so the box found first
        // by the search is popped first by the list version.
        if (processedBox.isEmpty()) {
            boxes = allBoxes;
        } else {
            //remove all processed boxes.
            int size = allBoxes.size();
            for (int i = 0; i < size; i++) {
                Object b = allBoxes.get(i);
                if (!processedBox.contains(b)) {
                    boxes.add(b);
                }
            }
        }        
        Collections.reverse(boxes);
        eliminateBoxes(lep, boxes);        
    }

    private static void eliminateBoxes(ExtractProgram lep, List boxes) {
    IExtractOperator op;
    
    ArraySet unions = new ArraySet(10);
    
    // Pops boxes from the end of the list and walks down each box's output chain, deciding per
    // operator whether the box can pass it, cancels against a Flatten, must stop, or can be
    // absorbed by a symmetric union. Boxes created by cleanup are pushed back onto the list.
    outer:
    while (boxes.size() > 0) {
        int last = boxes.size() -1;
        Box box= (Box)boxes.get(last);
        boxes.remove(last);        
        List boxedColumns = box.getBoxedColumnList();        
        Column boxingColumn = box.getBoxingColumn();
        Column targetOutputColumn = box.getTargetOutputColumn();
        
        //true if we can absorb. 
        boolean absorb = false;

        // is it OK to remove this box?
        boolean canRemove = true;
        
        // the final location after we finish the downstream walk.
        IExtractOperator newLocation = box.getOperand(); 
        
        // Parallel lists with one entry per operator passed, holding the operator, the target
        // column, the boxed columns and the boxing column as they were before passing, for cleanup
        // to undo later.
        List interOp = new ArrayList();
        List boxingColumns = new ArrayList();      
        List boxedColumnsList = new ArrayList();      
        List targets = new ArrayList();
     
        IExtractOperator next;
        
        search:
        for (op = box.getOutput(); op != null; op = next) {
            next = op.getOutput();
            switch (op.type) {
                case IExtractOperator.BOX: {
                    Box downstreamBox = (Box)op;
                    // A downstream box that boxes this box's column is passed, and the target
                    // becomes that box's boxing column.
                    if (downstreamBox.isBoxed(boxingColumn)) {
                        // the box is boxed by a downstream box
                        interOp.add(downstreamBox);
                        targets.add(targetOutputColumn);
                        boxedColumnsList.add(boxedColumns.toArray(new Column[boxedColumns.size()]));
                        boxingColumns.add(boxingColumn);                        
                        targetOutputColumn = downstreamBox.getBoxingColumn();
                        newLocation = downstreamBox;
                        continue;
                    }
                    // A downstream box addressed at this box's column moves into it. For example,
                    // if this box holds [a, b, c] and the downstream box boxes [a], the list
                    // becomes [b, c, downstream boxing column].
                    if (downstreamBox.getInputColumn() == boxingColumn) {
                        //this box is accessed by another box then add it to the original box.
                        boxedColumns.add(downstreamBox.getBoxingColumn());                        
                        for (int i = 0; i < downstreamBox.getNumBoxedColumns(); i++) {
                            boxedColumns.remove(downstreamBox.getBoxedColumn(i));                            
                        }
                    }
                    break;
                }
                case IExtractOperator.DUP: {
                    // if the boxingColumn is duped then add its copy to the
                    // box.
                    Dup dup = (Dup)op;
                    // A Dup or Augment reading the boxing column adds its new column to the boxed
                    // columns.
                    if (dup.getInputColumn() == boxingColumn) {
                        boxedColumns.add(dup.getDuplicateColumn());
                    }
                    break;
                }
                case IExtractOperator.AUGMENT: {
                    // if the boxingColumn is augmented then add the new
                    // column to be boxed.                                          
                    Augment augment = (Augment)op;
                    if (augment.getInputColumn() == boxingColumn) {
                        boxedColumns.add(augment.getNewColumn());
                    }
                    break;
                }
                case IExtractOperator.FLATTEN: {
                    Flatten flatten = (Flatten)op;
                    Column flattenCol = flatten.getFlattenColumn();
                    
                    // A Flatten of a boxed column cancels directly when it is the only boxed
                    // column. Otherwise a Flatten of the boxing column reached through Flattens
                    // only is looked for; if found, the box moves directly below this Flatten and
                    // the box and that Flatten cancel; if not, the walk stops.
                    if (boxedColumns.contains(flattenCol)) {

                        if (boxedColumns.size() == 1) {
                            //remove the box
                            List l = removeBox(box,flatten,
                                    boxingColumn,targetOutputColumn,
                                    boxedColumns,boxingColumns,
                                    targets,boxedColumnsList, interOp);                            
                            boxes.addAll(l);                            
                            continue outer;
                        }
                        
                        //look for a flattener.                                         
                        Flatten flattener =
                            haveFlattenerForCancellation(
                                    boxingColumn, op.getOperand());
                        if (flattener != null) {
                            if (box.getOutput() != flatten) {
                                List l = moveBox(box, flatten.getOperand(),
                                        boxingColumn,
                                        targetOutputColumn,
                                        boxedColumns,boxingColumns,
                                        targets, boxedColumnsList, interOp);
                                boxes.addAll(l);
                            }                                                        
                            eliminateBoxFlattenPair(
                                    (Box)flatten.getOperand(), flattener);
                            continue outer;
                        }                       
                        canRemove = false;                    
                        break search;
                    }
                    // A Flatten of the boxing column itself cancels the box.
                    if (flatten.getFlattenColumn() == boxingColumn) {
                        List l = removeBox(box,flatten,
                                boxingColumn,targetOutputColumn,
                                boxedColumns,boxingColumns,
                                targets,boxedColumnsList, interOp);                            
                        boxes.addAll(l);                            
                        continue outer;
                    }
                    // A Flatten of the box's target is passed, and its target output becomes the
                    // new target.
                    if (flatten.getFlattenColumn() == targetOutputColumn) {
                        // flattening the target of the box
                        interOp.add(op);
                        targets.add(targetOutputColumn);
                        boxedColumnsList.add(boxedColumns.toArray(new Column[boxedColumns.size()]));
                        boxingColumns.add(boxingColumn);                        
                        targetOutputColumn = flatten.getTargetOutputColumn();
                        newLocation = flatten;
                        continue;
                    }                   
                    break;
                }
                case IExtractOperator.PROJECT: {
                    Project project = (Project) op;
                    Set projectedOutColumns = project.getProjectedOutColumns();
                    // A reordering Project stops the walk; one that projects out the boxing column
                    // removes the box; one addressed at the boxing column removes the
                    // projected-out columns from the boxed list.
                    if (project.isReordering()) {
                        canRemove = false;
                        break search;
                    } 
                    if (projectedOutColumns.contains(boxingColumn)) {
                        List l = removeBox(box,boxingColumn,
                                boxedColumns,targetOutputColumn,
                                project,boxingColumns,targets, 
                                boxedColumnsList,interOp);                            
                        boxes.addAll(l);                            
                        continue outer;
                    }
                    if (project.getInputColumn() == boxingColumn) {
                        //remove projectedOut columns from the set of columns being boxed.
                        Iterator bIt = boxedColumns.iterator();
                        while (bIt.hasNext()) {
                            Object obj = bIt.next();
                            if (projectedOutColumns.contains(obj)) {
                                bIt.remove();
                            }
                        }
                    }
                    break;
                }
                case IExtractOperator.SELECT: {
                    Select select  = (Select)op;
                    // A Select reading the boxing column stops the walk.
                    if (select.getInputColumn() == boxingColumn) {
                       canRemove = false; 
                       break search;
                    }     
                    break;
                }
                case IExtractOperator.SORT: {
                    // a sort within the box can be removed
                    Sort sort = (Sort)op;
                    // A Sort addressed at the boxing column is spliced out and removed.
                    if (sort.getInputColumn() == boxingColumn) {
                        sort.spliceOut(true);
                        lep.removeOperator(sort);
                    }
                    break;
                }
                case IExtractOperator.MULTI_AUGMENT:
                    break;
                case IExtractOperator.LUNARYJOIN: {
                    LUnaryJoin uJoin = (LUnaryJoin) op;
                    Column leftInputColumn = uJoin.getLeftInputColumn();
                    Column rightInputColumn = uJoin.getRightInputColumn();
                    // A unary join reading the boxing column on either side stops the walk.
                    if ((leftInputColumn == boxingColumn) || (rightInputColumn == boxingColumn)) {
                        canRemove = false;
                        break search;
                    } 
                    break;
                }
                case IExtractOperator.LUNARYUNION: {
                    LUnaryUnion union = (LUnaryUnion)op;                    
                    Column leftInputColumn = union.getLeftInputColumn();
                    Column rightInputColumn = union.getRightInputColumn();

                    // A union reading the boxing column stops the walk. A symmetric union that
                    // holds this box in its input absorbs it. A union addressed at the boxing
                    // column drops its right input column from the boxed list, and one whose input
                    // schemas contain the boxing column stops the walk.
                    if (leftInputColumn == boxingColumn || rightInputColumn == boxingColumn) {
                        canRemove = false;
                        break search;                        
                    } 

                    if (union.isSymmetricUnion() && union.containsBoxInInput(boxingColumn)) {
                        //the box goes as far as the union, try to absorb it.
                        newLocation = union;
                        absorb = true;
                        break search;
                    }
                    if (boxingColumn == op.getInputColumn()) {
                        boxedColumns.remove(rightInputColumn);
                        break;
                    }
                    Schema leftSchema = leftInputColumn.getSchema();
                    Schema rightSchema = rightInputColumn.getSchema();
                    if (leftSchema.contains(boxingColumn, true) ||
                            rightSchema.contains(boxingColumn,true)) {
                        canRemove = false;
                        break search;
                    }                       
                    break;
                }
                case IExtractOperator.LJOIN: {
                    LJoin join = (LJoin) op;                                       
                    // A join whose first operand is this box and whose input is the boxing column
                    // leaves the box in place with no cleanup.
                    if ((join.getOperand() == box )
                            && join.getInputColumn() == boxingColumn) {
                        // leave this box in place
                        continue outer;
					}
					break;
                }
                case IExtractOperator.LNEST: {
                    LNest nest = (LNest) op;
                    if (nest.getInputColumn() == boxingColumn) {
                        canRemove = false;
                        break search;
                    }
                    break;
                }
				// Any operator type not listed stops the walk and the box is kept.
				default :
					canRemove = false;
					break search;
            }
            // follow the box through this operator
            newLocation = op;
            interOp.add(op);
            targets.add(targetOutputColumn);
            boxedColumnsList.add(boxedColumns.toArray(new Column[boxedColumns.size()]));
            boxingColumns.add(boxingColumn);
            targetOutputColumn = op.getOutputColumn(targetOutputColumn);
            if (op.getInputColumns().contains(boxingColumn)) {
                boxingColumn = op.getOutputColumn(boxingColumn);
                if (op.getInputColumn() != boxingColumn) {
                    List temp = new ArrayList(boxedColumns.size());
                    Iterator it = boxedColumns.iterator();
                    while (it.hasNext()) {
                        temp.add(op.getOutputColumn((Column)it.next()));
                    }
                    boxedColumns = temp;
                }
            }
        }
        // Absorption: the box is moved directly below the union when operators lie in between, and
        // the union absorbs it and is remembered for emitting later.
        if (absorb) {
            //absorb the box in the union
            LUnaryUnion union = (LUnaryUnion)newLocation;
            // move the box if there is anything in between the box and the union
            if (box.getOutput() != union) {
                List l = moveBox(box, union.getOperand(),
                        boxingColumn, targetOutputColumn,
                        boxedColumns, boxingColumns,
                        targets, boxedColumnsList, interOp);
                boxes.addAll(l);
            } 
            Box movedBox = (Box)union.getOperand();
            union.absorb(movedBox);

            lep.getQueryProgram().sanity();            
            unions.add(union);                
        } else if (canRemove) {
            List l =
                removeBox(
                    box,
                    boxingColumn,
                    (Column[])boxedColumns.toArray(
                            new Column[boxedColumns.size()]),
                            boxingColumns,
                            targets,
                            boxedColumnsList,
                            interOp);
            boxes.addAll(l);
        }
    }

    // now let each union emit its boxes and eliminate those
    Iterator uIt = unions.iterator();
    while (uIt.hasNext()) {
        LUnaryUnion union = (LUnaryUnion)uIt.next();                
        List symBoxes = union.emitBoxes();
        lep.getQueryProgram().sanity();
        if (symBoxes.isEmpty())
            continue;
        final LUnaryUnion nextUnion = nextLUnaryUnionDownstream(union);
        if (nextUnion != null) {
            // another symmetric union downstream: eliminate the boxes
            // between the two unions
            List newBoxes = new ArrayList();
            getOperators(union, nextUnion, IExtractOperator.BOX, newBoxes);
            eliminateBoxes(lep, newBoxes);
            continue;
        }
        Collections.reverse( symBoxes );
        eliminateBoxes(lep, symBoxes);
    }
}
private static void cleanup(List boxingColumns, List boxedColumnsList, List targets, List opList, List newBoxes ) {

		// Undoes the box's passage through each recorded operator, most downstream first, using
		// the state saved when that operator was passed. Boxes created here are returned through
		// newBoxes, and an unknown operator type throws.
		for (int j = opList.size() - 1; j >= 0; j--) {
			IExtractOperator op = (IExtractOperator)opList.get( j );
			Column boxingColumn = (Column)boxingColumns.get( j );
			Column target = (Column)targets.get( j );
			Column boxedColumns[] = (Column[])boxedColumnsList.get( j );
			Box downstreamBox;
			switch (op.type) {
				case IExtractOperator.BOX :
					downstreamBox = (Box)op;
					// A downstream box that boxed the boxing column now boxes the boxed columns
					// instead; one addressed at the boxing column is readdressed at the saved
					// target; any other just drops the boxing column.
					if (downstreamBox.getBoxedColumnList().contains(
							boxingColumn )) {
						// fold the boxed columns into the downstream box
						downstreamBox.replace( boxingColumn, boxedColumns );
					}
					else if (downstreamBox.getInputColumn() == boxingColumn) {
						downstreamBox.setInputColumn( target );
					}
					else {
						op.removeTableValueColumn( boxingColumn );
					}
					break;
				case IExtractOperator.DUP :
					Dup dup = (Dup)op;
                    ExtractProgram lep = dup.getProgram();
                    // A Dup of the boxing column is replaced by a chain of copies, a Dup per
                    // table-valued boxed column and an Augment per scalar one, capped by a new
                    // Box. Images of the old Dup, including columns nested in table columns, map
                    // onto the new columns downstream, and the old Dup is removed.
                    if (dup.getOrigColumn() == boxingColumn) {
						// replace the dup by copies of each boxed column
						// capped with a new box
                        Column newBoxedColumns[] = new Column[boxedColumns.length];
                        // use op as temporary place storage
						op = dup;
						int len = boxedColumns.length;
                        for (int i = 0; i < len; i++) {
                            Column c = boxedColumns[i];
                            if (c.isTableValued()) {
								Dup newDup = new Dup( lep, null, c, dup
										.isMove() );
								newDup.putMeAbove(op, op
										.getTargetOutputColumn() );
								op = newDup;
								newBoxedColumns[i] = newDup.getDuplicateColumn();
							}
							else {
								Augment newAug = new Augment( lep, null, c,
										"exploded box column " + c );
								newAug.putMeAbove(op, op
										.getTargetOutputColumn() );
								op = newAug;
								newBoxedColumns[i] = newAug.getNewColumn();
							}
						}
                        // now cap the end with a new box
						Box newBox = new Box( lep, null, newBoxedColumns,
                                "Box explosion");
                        newBox.putMeAbove(op, op.getTargetOutputColumn());
						newBoxes.add( newBox );
						// map the dup's images onto the new columns
                        Map m = new HashMap();
						m.put( dup.getDuplicateColumn(), newBox
								.getBoxingColumn() );
						int len1 = boxedColumns.length;
                        for (int i = 0; i < len1; i++) {
                            Column oldBoxedColumn = boxedColumns[i];
                            Column newBoxedColumn = newBoxedColumns[i];
							m.put( dup.getImage( oldBoxedColumn ), newBoxedColumn );
							if (oldBoxedColumn.isTableValued()) {
								// also have to zip through the columns inside
								List oldColumns = oldBoxedColumn.getSchema()
										.getAllColumns( true );
								List newColumns = newBoxedColumn.getSchema()
										.getAllColumns( true );
								// The nested columns are paired by position, so the old and new
								// schemas must list them in the same order and number.
								Iterator newCIt = newColumns.iterator();
								Iterator oldCIt = oldColumns.iterator();
								while (oldCIt.hasNext()) {
									m.put( dup.getImage( (Column)oldCIt.next() ),
											newCIt.next() );
								}
							}
						}
						lep.getExecutionUnit().replaceLogicalDownstreamColumnUses(
								newBox.getOutput(), m );
						// remove the old Dup
						dup.spliceOut( true );
						lep.removeOperator( dup );
					}
					else if (dup.getOrigColumn().getSchema().contains(
							boxingColumn, true )) {
						// the box lies inside the duplicated column: box the
						// images of the boxed columns again
						Column duppedBox = dup.getImage( boxingColumn );
						Column newBoxedColumns[] = new Column[boxedColumns.length];
						int len = boxedColumns.length;
                        for (int i = 0; i < len; i++) {
                            Column orig = boxedColumns[i];
                            newBoxedColumns[i] = dup.getImage(orig);
                        }
						dup.removeTableValueColumn( boxingColumn );
                        Column newTarget = dup.getImage(dup.getOrigColumn());
                        Box newBox = new Box(lep,null,newBoxedColumns,"Double Box");
						newBox.putMeAbove( dup, newTarget );
						Map updateColumnMap = new HashMap( 1 );
						updateColumnMap
								.put( duppedBox, newBox.getBoxingColumn() );
						lep.getExecutionUnit().replaceLogicalDownstreamColumnUses(
								newBox, updateColumnMap );
						newBoxes.add( newBox );
					}
					else {
						op.removeTableValueColumn( boxingColumn );
					}
					break;
				case IExtractOperator.AUGMENT :
					Augment augment = (Augment)op;
					// Aggregations over the boxed columns in the Augment's expression are reduced,
					// since the columns are no longer nested.
					augment.setExprEntity( ViewComp.reduceBoxAggregations(
							augment.getExprEntity(), boxedColumns ) );
					augment.removeTableValueColumn( boxingColumn );
					break;
				case IExtractOperator.FLATTEN :
					op.removeTableValueColumn( boxingColumn );
					break;
				case IExtractOperator.PROJECT :
					// must replace either the output column or the input column
                    Project project = (Project)op;
                    Set projectedOutColumns = project.getProjectedOutColumns();

                    // A Project whose schema lists the boxing column gets the boxed columns in its
                    // place. One addressed at the boxing column keeps only the boxed columns it
                    // did not project out, based on the saved target's schema, or drops the boxing
                    // column when none remain.
                    if (project.getTargetSchema().contains(boxingColumn, false)) {                            
                        //must substitute in new columns for boxing columns.
                        Schema newSchema = project.getTargetSchema().copy();
                        newSchema.replace(boxingColumn, boxedColumns);
                        project.resetSchema(newSchema);                        
					}
                    else if (project.getInputColumn() == boxingColumn) {
                        // keep the boxed columns that are not projected out
                        List remainingCols = new ArrayList(boxedColumns.length);
                        int len = boxedColumns.length;
						for (int i = 0; i < len; i++) {
							Column c = boxedColumns[i];
							if (!projectedOutColumns.contains( c ))
								remainingCols.add( c );
						}
						Schema newSchema = target.getSchema().copy();
						if (remainingCols.size() > 0) {
							newSchema.replace(boxingColumn, (Column[])remainingCols.toArray(new Column[remainingCols.size()]));
						}
						else {
							newSchema.remove(boxingColumn);
						}
                        project.resetSchema(newSchema);
                    }
                    op.removeTableValueColumn(boxingColumn);
					break;
                case IExtractOperator.LJOIN:
                    op.removeTableValueColumn(boxingColumn);
					break;
				case IExtractOperator.SELECT :
					Select select = (Select)op;
					select
							.setExpr( ViewComp.reduceBoxAggregations( select
									.getExpr(), boxedColumns ) );
					op.removeTableValueColumn( boxingColumn );
					break;

				case IExtractOperator.SORT :
					op.removeTableValueColumn( boxingColumn );
					break;
				case IExtractOperator.LUNARYJOIN :
					op.removeTableValueColumn( boxingColumn );
					break;
				case IExtractOperator.LUNARYUNION :
					op.removeTableValueColumn( boxingColumn );
					break;
				case IExtractOperator.LNEST :
					LNest nest = (LNest)op;
					// An LNest addressed at the saved target and grouping by the boxing column
					// groups by the boxed columns instead; any other LNest just drops the boxing
					// column.
					if (nest.getInputColumn() == target) {
                        if (nest.getGroupingColumns().contains(boxingColumn)) {
							nest.replace( boxingColumn, boxedColumns );
                        }
                    } else {
						op.removeTableValueColumn( boxingColumn );
                    }
                    break;
				default :
					throw new IllegalStateException(
							"ViewComp.cleanup: don't know how to handle this operator\n "
                                    + op );
            }
        }
    }

    
    /**
     * Cleans up the operators passed so far and moves the box above op.
     * @param box
     * @param op
     */
    private static List moveBox(Box box, IExtractOperator op,
            Column boxingColumn, Column target, List boxedColumns, List boxingColumns, 
            List targets, List boxedColumnsList, List cleanupOps) {
		ExtractProgram lep = op.getProgram();
		List newBoxes = new ArrayList();
		// Cleanup runs first, then the box is spliced out and placed above op at its mapped target
		// with the updated boxed columns, and downstream uses of the old boxing column switch to
		// the box's boxing column.
		cleanup( boxingColumns, boxedColumnsList, targets, cleanupOps, 
				newBoxes );
		target = box.getInputColumn( target );
		box.spliceOut( false );
		// now update the new address
		box.putMeAbove( op, target );
		box.setBoxedColumns( (Column[])boxedColumns.toArray(
				new Column[boxedColumns.size()] ) );
		box.replaceDownstreamColumnUse( boxingColumn, box.getBoxingColumn() );
		lep.getQueryProgram().sanity();
		return newBoxes;
    }
    
    private static List removeBox(Box box, Column boxingColumn, 
            List boxedColumns, Column target, IExtractOperator op, 
            List boxingColumns, List targets, 
            List boxedColumnsList, List cleanupOps) {
		ExtractProgram lep = box.getProgram();
		List newBoxes = new ArrayList();
		cleanup( boxingColumns, boxedColumnsList, targets, cleanupOps, 
				newBoxes );        
        // A Project that projected out the boxing column is kept; any other operator passed here
        // is spliced out and removed with the box.
        if (op.type != IExtractOperator.PROJECT) {
			op.spliceOut( true );
			lep.removeOperator( op );
        }
		box.spliceOut( true );
		lep.removeOperator( box );
        return newBoxes;        
    }
    
    private static List removeBox(Box box,
            Column boxingColumn, Column boxedColumns[], List boxingColumns, 
            List targets, List boxedColumnsList, List cleanupOps) {
		ExtractProgram lep = box.getProgram();
		List newBoxes = new ArrayList();
		if (cleanupOps.size() > 0) {
			cleanup( boxingColumns, boxedColumnsList, targets, cleanupOps, 
					newBoxes );
		}
		// Users are copied before the box is removed; the remaining users are construct steps, so
		// iterates over the boxing column are spliced out and values have their aggregations over
		// the boxed columns reduced.
		List users = new ArrayList( boxingColumn.getUsers() );
		box.spliceOut( true );
		lep.removeOperator( box );
        // the remaining users are construct steps
        for (int i = 0, size = users.size(); i < size; i++) {
			Object o = users.get( i );
			IConstructStep step = (IConstructStep)o;
			if (step.getType() == IConstructStep.ITERATE_STEP) {
				Iterate iterate = (Iterate)step;
				iterate.spliceOut();
			}
			else {
				Value value = (Value)step;
				value.setExprEntity( ViewComp.reduceBoxAggregations( value
						.getExprEntity(), boxedColumns ) );
			}
		}
        return newBoxes;
	}
    private static List removeBox(Box box,
            Flatten flatten, Column boxingColumn, Column target, List boxedColumns, 
            List boxingColumns, List targets, List boxedColumnsList, List cleanupOps) {
		ExtractProgram lep = flatten.getProgram();
		List newBoxes = new ArrayList();
		// This variant is reached when the Flatten's column is the only boxed column: the Flatten
		// goes, and downstream uses of the boxing column switch to that column. A Flatten of the
		// boxing column itself just removes both operators.
		if (boxedColumns.contains( flatten.getFlattenColumn() )) {
			IExtractOperator output = flatten.getOutput();
			flatten.spliceOut( true );
			lep.removeOperator( flatten );
			lep.getExecutionUnit().replaceLogicalDownstreamColumnUse(
					output, boxingColumn, (Column)boxedColumns
							.get( 0 ) );
			if (cleanupOps.size() > 0) {
				cleanup( boxingColumns, boxedColumnsList, targets, cleanupOps, 
						newBoxes );
			}
			box.spliceOut( true );
			lep.removeOperator( box );
		}
		else if (flatten.getFlattenColumn() == boxingColumn) {
			flatten.spliceOut( true );
			lep.removeOperator( flatten );
			if (cleanupOps.size() > 0) {
				cleanup( boxingColumns, boxedColumnsList, targets, cleanupOps, 
						newBoxes );
			}
			box.spliceOut( true );
			lep.removeOperator( box );
        }
        else{
			throw new IllegalStateException(
					"don't know how to cancel out:\n " + box + "\n"
                            + "with\n" + flatten );
        }
        lep.getQueryProgram().sanity();
        return newBoxes;
    }
    
    private static LUnaryUnion nextLUnaryUnionDownstream(IExtractOperator op) {
        for (IExtractOperator curOp = op.getOutput(); curOp != null;
        curOp = curOp.getOutput()) {
            // Returns the first symmetric unary union on the output chain, excluding op itself, or
            // null.
            if (curOp.type == IExtractOperator.LUNARYUNION &&
                ((LUnaryUnion) curOp).isSymmetricUnion())
                return (LUnaryUnion) curOp;
        }
        return null;
    }
    

    public static void exchange(Box box, IExtractOperator op) {
        // Moves the box from below op to above it. When op is addressed at the boxing column, uses
        // of op's target output switch to the boxing column and op is readdressed at the box's
        // target.
        Column boxingColumn = box.getBoxingColumn();
        Column outputBoxingColumn = op.getOutputColumn(boxingColumn);
        Set temp = outputBoxingColumn.getUsers();
        List outputBoxingColumnUsers = new ArrayList(temp);
        if (op.getInputColumn() == box.getBoxingColumn()) {
            Map m = new HashMap();
            m.put(op.getTargetOutputColumn(), box.getBoxingColumn());
            op.getExecutionUnit().replaceLogicalDownstreamColumnUses(op.getOutput(), m);
            op.setInputColumn(box.getTargetOutputColumn());
        }
        Column newTargetAddr = box.getInputColumn();        
        // A top-level box that is not op's first operand is readdressed at op's nesting column, or
        // its target column when op does not nest; op must then be an LJoin.
        if (op.getOperand() != box && box.isTopLevel()) {
            // a top level box below the right side of a join targets the
            // nesting column, or the join's target
            LJoin join = (LJoin)op;
            newTargetAddr = join.isNesting() ? join.getNestingColumn() : join.getTargetOutputColumn();
        }
        box.spliceOut( false );
        newTargetAddr = op.getOutputColumn( newTargetAddr );
        box.putMeAbove( op, newTargetAddr );
        // When op renamed the boxing column, op drops the original and every former user of the
        // renamed column is pointed back at the boxing column.
        if (outputBoxingColumn != boxingColumn) {
            // the operator renamed the boxing column: point its users back
            // to the boxing column
            op.removeTableValueColumn( boxingColumn );
            Iterator users = outputBoxingColumnUsers.iterator();
            while (users.hasNext()) {
                IColumnUser user = (IColumnUser)users.next();
                user.replaceColumnUse(outputBoxingColumn,boxingColumn);
            }
        }
        
    }
    
	private static Flatten haveFlattenerForCancellation(Column boxingColumn,
			IExtractOperator op) {
        IExtractOperator output = op.getOutput();
        // Returns null when op has no output. Otherwise the Flatten of the boxing column must be
        // reachable through Flatten operators only.
        if (output == null)
            return null;
		Set users = boxingColumn.getUsersWithRenaming();
        Flatten flattener = getFlattener(users,boxingColumn);
        if (flattener == null) {
			return null;
		}
		// only flattens may lie between op and the flattener
		while (output != flattener) {
			if (output.type != IExtractOperator.FLATTEN)
				return null;
			output = output.getOutput();
		}
        return flattener;
    }
        
	private static void eliminateBoxFlattenPair( Box box, Flatten flattener ) {
        IExtractOperator output = box.getOutput();
        // Every operator between the box and the Flatten drops the boxing column, renamed forward
        // at each step, before both operators are removed.
        Column renamedBoxingColumn = box.getBoxingColumn();
        // rename the boxing column through to the flattener
		while (output != flattener) {
			Column temp = output.getOutputColumn( renamedBoxingColumn );
			output.removeTableValueColumn( renamedBoxingColumn );
			renamedBoxingColumn = temp;
			output = output.getOutput();
        }
        ExtractProgram lep = flattener.getProgram();
		box.spliceOut( true );
		lep.removeOperator( box );
		flattener.spliceOut( true );
		lep.removeOperator( flattener );
	}
    
    /**
     * Applies reduceBoxAggregation for each unboxed column.
     * 
     * @param exprEntity
     * @param unboxedColumns the columns that were pulled out of the box
     * @return
     */
    public static IExprEntity reduceBoxAggregations(IExprEntity exprEntity, Column unboxedColumns[]) {
        // The rules are applied one unboxed column at a time, in array order.
        for (int i = 0; i < unboxedColumns.length; i++) {
            exprEntity = reduceBoxAggregation(exprEntity, unboxedColumns[i]);                
        }
        return exprEntity;
    }
    
    /**
     * Applies following rules:
     * 
     * COUNT(col) -> 1
     * AGGR(col) -> col [non-COUNT]
     * 
     * and recurses into the operands otherwise.
     *            
     * @param exprEntity
     * @param unboxedColumn
     * @return
     */
    private static IExprEntity reduceBoxAggregation(IExprEntity exprEntity, Column unboxedColumn) {
        // Only expressions change. For column c, COUNT(c) becomes the integer literal 1 and SUM(c)
        // becomes c; otherwise every operand is rewritten in place and the same Expr is returned.
        // Only the first operand is compared with the column, by reference.
        if (!(exprEntity instanceof Expr)) {
            return exprEntity;
        }
        Expr expr = (Expr)exprEntity;
        Function f = expr.getFunction();
        if (NimbleDomain.isCountFunction(f) && expr.getOperand( 0 ) == unboxedColumn) {
            return new Literal(NimbleDomain.DT_INTEGER, Integers.ONE);
        }
        if (NimbleDomain.isAggregateFunction(f) && expr.getOperand( 0 ) == unboxedColumn) {
            return unboxedColumn;
        }
        int len = expr.getArity();
        for (int i = 0; i < len; i++) {
            expr.setOperand( i, reduceBoxAggregation( expr.getOperand( i ),
                    unboxedColumn ) );
        }
        return expr;
    }
    
    /**
     * Removes Dups that duplicate a column of their own target schema,
     * when the users of the copy and of the original allow it.
     *   
     * @param lep
     */
    private static void eliminatePointlessDups(ExtractProgram lep) {
        List dups = new ArrayList();
        lep.findOperatorTypeDFS(lep.getRootOperator(), IExtractOperator.DUP,dups); 
        int len = dups.size();
		for (int i = 0; i < len; i++) {
			Dup dup = (Dup)dups.get( i );
			// Only Dups whose original column is a top-level column of their own target schema,
			// with no downstream unions on their input, are considered.
			if (!dup.getTargetSchema().contains( dup.getOrigColumn(), false ) ) {
				continue;
			}
			if (dup.getInputColumn().hasDownstreamUnions( true )) {
				continue;
			}
            // Users of the original other than the Dup itself count only when downstream of the
            // Dup.
            Set origUsers = dup.getOrigColumn().getUsersWithRenaming();
            origUsers.remove(dup);
            // only the users downstream of the dup count
            origUsers = CollectionUtil.setIntersection(origUsers, getAllDownstreamOps(dup));
            
            Set dupUsers = dup.getDuplicateColumn().getUsersWithRenaming();
            
            ArraySet origProjects = new ArraySet();
            ArraySet dupProjects = new ArraySet();
            
            boolean onlyAllowedOps_orig = canMerge(origUsers, origProjects);
            boolean onlyAllowedOps_dup = canMerge(dupUsers, dupProjects);

            boolean canMergeDupUsers = false;
            boolean canSpliceOut = false;
            
            // The Dup is removed outright when its copy has no users or only Projects. Otherwise
            // it is merged when the original is unused or used only by Projects, or when both
            // sides use only allowed operators; merging removes the Projects and redirects the
            // copies' downstream uses to the originals.
            if (origUsers.isEmpty() || origUsers.size() == origProjects.size()) {
                canMergeDupUsers = true;
            }

            if (dupUsers.isEmpty() || dupUsers.size() == dupProjects.size()) {
                canSpliceOut = true;
            }
            
            if (onlyAllowedOps_orig && onlyAllowedOps_dup) {
                canMergeDupUsers = true;
            }
            if (canSpliceOut) {
                removeOps(dupProjects,lep);                
                dupUsersCleanup(dup);
				dup.spliceOut( true );
				lep.removeOperator( dup );
            }
            else if (canMergeDupUsers) { 
                // point the users of the copies to the originals
                removeOps(origProjects,lep);
                removeOps(CollectionUtil.setDifference(dupProjects,origProjects),lep);                
                Map replacementMap = dup.getCopies2OriginalsMap();
                replaceDownstreamUsesWithRenaming(dup.getOutput(),replacementMap,lep.containingExecutionUnit);
                dupUsersCleanup(dup);
				dup.spliceOut( true );
				lep.removeOperator( dup );
            }
        }
    }

    private static void dupUsersCleanup(Dup dup) {
        // Every extract operator using the copy drops the copy and every table column inside it.
        List users = new ArrayList(dup.getDuplicateColumn().getUsers());
        List duppedTables = dup.getDuplicateColumn().getSchema().getTableColumns(true);
        // have to add the top level one
        duppedTables.add(dup.getDuplicateColumn());
        int len = users.size();
		for (int i = 0; i < len; i++) {
			Object obj = users.get( i );
			if (obj instanceof IExtractOperator) {
				IExtractOperator op = (IExtractOperator)obj;
				int size = duppedTables.size();
				for (int j = 0; j < size; j++) {
					Column c = (Column)duppedTables.get( j );
					op.removeTableValueColumn( c );
				}
			}
		}
	}
    
    /**
     * does not include start operator.
     * @param start
     * @return
     */
    private static Set getAllDownstreamOps(IExtractOperator start) {
        // Follows outputs from start, excluding start itself.
        Set downstreamOps = new HashSet(10);
        IExtractOperator op = start.getOutput();
        while (op != null) {            
            downstreamOps.add(op);
            op = op.getOutput();
        }
        return downstreamOps;
    }

    /**
     * Replaces column uses from start downstream, renaming the replacement
     * columns through each operator, and finally in the construct program.
     */
    private static void replaceDownstreamUsesWithRenaming(IExtractOperator start, Map replacementMap, ExecutionUnit eu) {
        Map updatedMap = replacementMap;
        int mapSize = replacementMap.size();
        // At each operator the uses are replaced, then the replacement columns are renamed through
        // it for the next one. For example, with copy mapped to orig, if the first operator
        // outputs orig as orig2, the second replaces copy with orig2; the construct program gets
        // the final mapping.
        for (IExtractOperator op = start; op != null; op = op.getOutput()) {
            op.replaceColumnUses(updatedMap);
            Map temp = new HashMap(mapSize);
            Iterator entries = updatedMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry)entries.next();
                Column key = (Column)entry.getKey();
                Column value = (Column)entry.getValue();
                Column updatedValue = op.getOutputColumn(value);
                temp.put(key, updatedValue);
            }
            updatedMap = temp;
        }
        if (eu.cp != null) {
            eu.cp.replaceColumnUses(updatedMap);
        }
    }
    
    /**
     * Determines whether all of the users are construct steps or operators
     * of the allowed types, following the users of downstream Dups and
     * collecting Projects.
     * 
     * @return true if only allowed users were found
     */
    private static boolean canMerge(Collection usersList, Collection projects) {
        // Worklist from the end: construct steps, Augments and MultiAugments are allowed, Projects
        // are collected, and Dups add the users of their copies. Any other operator returns false
        // at once, leaving projects partly filled.
        List users = new ArrayList(usersList);
        while (!users.isEmpty()) {
            Object user = users.get(users.size() - 1);
            users.remove(users.size() - 1);
            if (user instanceof IConstructStep){
                continue;
            }
            IExtractOperator downstreamOp = (IExtractOperator)user;
            switch(downstreamOp.type){
                case IExtractOperator.DUP:
                    Dup otherDup = (Dup)downstreamOp;
                    users.addAll(otherDup.getDuplicateColumn().getUsersWithRenaming());
                    continue;
                case IExtractOperator.AUGMENT:
                case IExtractOperator.MULTI_AUGMENT:
					continue;
				case IExtractOperator.PROJECT :
					Project project = (Project)downstreamOp;
					projects.add( project );
					continue;
				default :
					return false;
            }            
        }        
        return true;
    }
    
    private static void removeOps(Collection ops, ExtractProgram lep){
        Iterator it = ops.iterator();
        while(it.hasNext()){
            IExtractOperator op = (IExtractOperator)it.next();
			op.spliceOut( true );
			lep.removeOperator( op );
        }        
    }
    
    /**
     * Returns the first Flatten among the users whose flatten column equals column renamed up to
     * the Flatten's operand; a column authored by an execution unit is compared as it is.
     */
    private static Flatten getFlattener(Set ops, Column column){
        Iterator it = ops.iterator();
        while (it.hasNext()) {
            IColumnUser user = (IColumnUser)it.next();
            if (user instanceof IConstructStep) {
                continue;
            }
            IExtractOperator op = (IExtractOperator)user;
            if (op.type == IExtractOperator.FLATTEN) {
                Flatten flatten = (Flatten)op;
                // rename the column to the operand of the flatten
                IColumnAuthor author = column.getAuthor();
                Column renamedCol;
                if (author instanceof ExecutionUnit) {
                	renamedCol = column;
                } else {
                	renamedCol = ((IExtractOperator)author).getOutputColumnRecursive(flatten.getOperand(), column);
                }
                if (renamedCol == flatten.getFlattenColumn()) {
					return flatten;
				}
			}
		}
		return null;
	}

    /**
     * Removes Augments that only copy a column of their own target schema,
     * unless the new column is used by a Box.
     * 
     * @param lep
     */
    private static void eliminatePointlessAugs(ExtractProgram lep) {
        List augs = new ArrayList();
        lep.findOperatorTypeDFS(lep.getRootOperator(), IExtractOperator.AUGMENT,augs);
        int len = augs.size();
        for (int i = 0; i < len; i++) {
            Augment aug = (Augment)augs.get(i);
            // Only Augments that copy a plain top-level column of their own target schema are
            // candidates; those with downstream unions on their input, or whose copy feeds a Box,
            // are kept.
            if (!(aug.getExprEntity() instanceof Column)) {
                continue;
            }
            Column c = (Column)aug.getExprEntity();
            if (!aug.getTargetSchema().contains( c, false ) ) {
                continue;
            }
            if (aug.getInputColumn().hasDownstreamUnions( true )) {
                continue;
            }
            Set users = aug.getNewColumn().getUsersWithRenaming();
            Iterator it;
            boolean usedByBox = false;
            for(it = users.iterator();it.hasNext();){
                IColumnUser user = (IColumnUser) it.next();
                if(user instanceof IConstructStep){
                    continue;
                }
                IExtractOperator op = (IExtractOperator) user;
                if(op.type == IExtractOperator.BOX){
                    usedByBox = true;
                    break;
                }
            }
            if (usedByBox) {
                continue;
            }
            if ("".equals(c.getASQLSourceName()))
				c
						.setASQLSourceName( aug.getNewColumn()
								.getASQLSourceName() );
			// Projects using the copy are removed, then downstream uses of the copy switch to the
			// original column and the Augment is removed.
			for (it = users.iterator(); it.hasNext();) {
				IColumnUser user = (IColumnUser)it.next();
				if (user instanceof IConstructStep) {
                    continue;
                }
                IExtractOperator op = (IExtractOperator) user;
                if(op.type == IExtractOperator.PROJECT){
					op.spliceOut( true );
					lep.removeOperator( op );
				}
			}
            Map m = new HashMap();
            m.put(aug.getNewColumn(),c);
            lep.getExecutionUnit().replaceLogicalDownstreamColumnUses(aug.getOutput(),m);
			aug.spliceOut( true );
			lep.removeOperator( aug );
        }
    }
    private static void emitLUnionProjects(ExtractProgram lep) {
        int size = lep.size();
        // Each LUnion in the extract program emits its projects.
        for (int i = 0; i < size; i++) {
            IExtractOperator op = lep.getOperator(i);
            if (op.type == IExtractOperator.LUNION) {
                ((LUnion)op).emitProjects();
            }
        }
    }

	private static void computeLengthFacet(StepList stepList, Map facetMap) {
		
		// Every value's column gets a facet estimate. Flat values steps are not in the switch and
		// reach the default, which throws.
		for (int i = 0; i < stepList.size(); i++) {
			IConstructStep step = stepList.get(i);
			switch (step.getType()) {
				case IConstructStep.ITERATE_STEP :
					Iterate iterate = (Iterate)step;
					computeLengthFacet(iterate.getBody(), facetMap);
					break;
				case IConstructStep.VALUE_STEP :
					Value value = (Value)step;
					calculateLengthFacet((Column)value.getExprEntity(),
							facetMap);
					break;
				case IConstructStep.ATTRIBUTE_STEP :
					Attribute attr = (Attribute)step;
					computeLengthFacet(attr.getValue(), facetMap);
					break;
				case IConstructStep.ELEMENT_STEP :
					Element element = (Element)step;
					computeLengthFacet(element.getBody(), facetMap);
					computeLengthFacet(element.getAttributes(), facetMap);
					break;
				default :
					throw new IllegalStateException(
							"Encountered unexpected construct step:\n " + step );
			}
		}
	}

	private static void getOperators( IExtractOperator start, IExtractOperator end, int type, List results) {
		// Collects operators of the given type strictly between start and end along the output
		// chain.
		IExtractOperator op = start.getOutput();
		while (op != end) {
			if (op.type == type)
				results.add( op );
			op = op.getOutput();
		}
	}

	private static void calculateLengthFacet(Column col, Map facetMap) {
		// Only scalar string columns get a facet; an estimate of -1 means unknown and is not
		// stored.
		if (col.isTableValued() ||
				!col.getDataType().equals(
						NimbleDomain.DT_STRING) ) {
			return;
		}
		long lenFacet = calculateLengthFacet( col );
		if(lenFacet >-1)
			facetMap.put(col,new Long(lenFacet));
	}
	
	private static long calculateLengthFacet(IExprEntity entity){
		if(entity instanceof Column){
			Column col = (Column) entity;
			IColumnAuthor author = col.getAuthor();
			// Parameter columns authored by an execution unit have no known length.
			if(author instanceof ExecutionUnit){
				return -1;
			}
			switch(((IExtractOperator)author).type){
				case IExtractOperator.DUP:
					// follow the dups back to the original column
					do{
						Dup dup = (Dup) author;
						col = dup.getOriginal(col);
						author = col.getAuthor();
					}while(author instanceof IExtractOperator && ((IExtractOperator)author).type==IExtractOperator.DUP);
					if(author instanceof ExecutionUnit || ((IExtractOperator)author).type!=IExtractOperator.AUGMENT){
						return -1;
					}
					// fall through to augment case
				case IExtractOperator.AUGMENT:
					return calculateLengthFacet( ( (Augment)author )
							.getExprEntity() );
				case IExtractOperator.LMATCH:
				case IExtractOperator.LRELDATA:
					// use the length facet of the data type, if any
				    Object lengthFacet = null;
					// Columns read from a source use the length facet of their data type, if it
					// has one.
					lengthFacet = col.getDataType().getFacet( "length" );
					return lengthFacet==null ? -1 : ( (Integer)lengthFacet ).longValue();
				default:
					return -1;
			}
		}
		else if(entity instanceof Expr){
			return calculateLengthFacet( (Expr)entity );
		}
		else if(entity instanceof Literal){
			// A literal counts as the length of its string form, so the value "abc" gives 3.
			return ( (Literal)entity ).getValue().toString().length();
		}
		throw new IllegalStateException("Unexpected expression entity: " + entity.getClass().getName());
	}

	private static long calculateLengthFacet(Expr expr) {
		// Non-string results and aggregates are unknown.
		if (!expr.getDataType().equals(
				NimbleDomain.DT_STRING )) {
			return -1;
        }
        Function func = expr.getFunction();
		if ( NimbleDomain.isAggregateFunction( func )) {
            return -1;
        }
		if (func == NimbleDomain.FN_CONCAT ) {
			// A concatenation adds known lengths, so operands of 5 and 3 give 8; either unknown
			// makes the result unknown.
			long length0 = calculateLengthFacet(expr.getOperand( 0 ));
			long length1 = calculateLengthFacet(expr.getOperand( 1 ));
			return ( length0 == -1 || length1 == -1 ) ? -1 : length0
					+ length1;
		}
		else if (func == NimbleDomain.FN_REPLACE ) {
			// The estimate is the source length times the replacement length, counting at least 1.
			// For example, 10 and 3 give 30, and 10 and 0 give 10.
			long origLen = calculateLengthFacet(expr.getOperand( 0 ));
			long replaceLen = calculateLengthFacet(expr.getOperand( 2 ));
			return ( origLen == -1 || replaceLen == -1 ) ? -1 : origLen
					* Math.max( replaceLen, 1 );
        }
		else if (func == NimbleDomain.FN_FORMAT_DATETIME ) {
			// Only this exact template is known, measured by the template string's own length.
			IExprEntity t = expr.getOperand( 1 );
			if (!(t instanceof Literal)) {
				return -1;
            }
			String template = (String)((Literal)t).getValue();
			if (template.equals("yyyy-mm-dd hh:nn:ss.mss")) {
				return "yyyy-mm-dd hh:nn:ss.mss".length();
			}
			return -1;
        }
		else if (func == NimbleDomain.FN_FORMAT_DECIMAL ) {
			// A fixed bound is returned only for this exact template; any other format is unknown.
			IExprEntity t = expr.getOperand( 1 );
			if (!(t instanceof Literal)) {
				return -1;
            }
			String template = (String)((Literal)t).getValue();
			if (template.equals("0.####")) {
				return 48;
			}
			return -1;
        }
		else if (func == NimbleDomain.FN_FORMAT_FLOAT ) {
			IExprEntity t = expr.getOperand( 1 );
			if (!(t instanceof Literal)) {
				return -1;
            }
			String template = (String)((Literal)t).getValue();
            // Only this exact template is known: its own length plus one.
            if (template.equals("0.0###############E-0##")) {
                return "0.0###############E-0##".length()+1;
            }
            return -1;
        }
		else if (func == NimbleDomain.FN_FORMAT_INTEGER ) {
			IExprEntity t = expr.getOperand( 1 );
			if (!(t instanceof Literal)) {
				return -1;
            }
			String template = (String)((Literal)t).getValue();
            // A fixed bound is returned only for the template "0".
            if (template.equals("0")) {
				return 11;
            }
            return -1;
        }
		else if (func == NimbleDomain.FN_IF_STRING ) {
			// The larger of the first two operands' lengths, or unknown if either is unknown.
			long cond0Len = calculateLengthFacet( expr.getOperand( 0 ) );
			long cond1Len = calculateLengthFacet( expr.getOperand( 1 ) );
			return ( cond0Len == -1 || cond1Len == -1 ) ? -1 : Math.max(
                    cond0Len, cond1Len);
        }
		else if (func == NimbleDomain.FN_LTRIM || func == NimbleDomain.FN_RTRIM || func == NimbleDomain.FN_UPPER || func == NimbleDomain.FN_LOWER || func == NimbleDomain.FN_PROPER ) {
			// Trimming, case changes and substrings take the first operand's length as their
			// estimate.
			return calculateLengthFacet( expr.getOperand( 0 ) );
        }
		else if (func == NimbleDomain.FN_SUBSTR ) {
			return calculateLengthFacet( expr.getOperand( 0 ) );
		}
        return -1;
    }        


    private static boolean isRHSDependentJoin(IExtractOperator op) {
		// Checks op itself and each operator on its output chain, returning true at the first
		// LJoin using the dependent-join algorithm.
		IExtractOperator opTemp = op;
		while (opTemp != null) {
			if (opTemp.type == IExtractOperator.LJOIN) {
                LJoin join = (LJoin)opTemp;
				if (join.getAlgorithm() == IJoinOperator.DEPENDENT_JOIN)
					return true;
            }
            opTemp = opTemp.getOutput();
        }
        return false;
    }
    public static void invoke(QueryProgram qp, RepositoryContext context) throws LocalizedException {
		ExecutionUnit eu = qp.getExecutionUnit( 0 );
		IExtractSource source;
		List sourcesRequiringViewComposition = new ArrayList();
		// Sources over views are set aside for composition. Every other source registers as a user
		// of the execution-unit parameters whose names exactly match its parameter columns, and a
		// data source given by name is opened and closed on the query program.
		for (Iterator ops = eu.lep.getOperators().iterator(); ops.hasNext();) {
			IExtractOperator op = (IExtractOperator)ops.next();
			if (op instanceof IExtractSource) {
				source = (IExtractSource)op;
				if (source.isViewDataSource( context )) {
					sourcesRequiringViewComposition.add( source );
					continue;
				}
                ObjectName dsName = source.getDataSource() instanceof ObjectName ?
                        (ObjectName) source.getDataSource() : null;
				
                Schema euParams = eu.getEUParamsOnly();
                List lmatchParams = source.getParameters();
                // register the source as user of the EU params it uses
                for (int i = 0; i < lmatchParams.size(); i++) {
					Object object = lmatchParams.get( i );
                    Column column = null;
					if (object instanceof Column) {
						column = (Column)object;
						for (int j = 0; j < euParams.size(); j++) {
                            Column euColumn = euParams.getColumn(j);
                            if (euColumn.getName().compareTo(column.getName()) == 0) {
                                euColumn.addUser(source);
                                break;
                            }	
                        }
                    }
                }
                
                if (null != dsName) {
                    qp.openDataSource((ObjectName)source.getDataSource());
                    qp.closeDataSource();
                }
            }
        }
        // need to know if the view has an optional in it
        int numOptionalViews = 0;
        boolean usesOpt = false;
        String viewName = new String();
        for (Iterator it = sourcesRequiringViewComposition.iterator();
			 it.hasNext();) {
			source = (IExtractSource)it.next();
			Object dataSource = source.getDataSource();
			QueryProgram viewQP;
			if (dataSource instanceof ObjectName) {
				ObjectName view = (ObjectName)dataSource;
				qp.openDataSource( view );
				AbstractRepositoryObject def = qp
						.getDefinition( view, context );
				boolean profile = qp.getPragma(
						QueryProgram.PRAGMA_PROFILE, Boolean.toString( false ) ).equalsIgnoreCase(Boolean.toString(true));
				
				viewQP = QueryProgram.getViewQueryProgram( def, context,
						profile );
				if (viewQP.usesOptional()) {
					if (qp.usesOptional()) {
						// more than 1 level of optional nesting
						throw new LocalizedException(
                                "nie.query.MultipleOptionalLevel",
                                view.toString());
                    }
					usesOpt = true;
                    numOptionalViews++;
                    viewName = view.toString();
                    IExtractOperator output = source;
					// nested optionals in query
					if (output != null) {
						output = source.getOutput();
						// An optional view feeding an LJoin that neither nests nor is a generated
						// one-empty-tuple join is rejected.
						if (output instanceof LJoin) {
							LJoin join = (LJoin)output;
							if (!join.isNesting()
									&& !join.isGeneratedOETLJoin()) {
                                throw new LocalizedException("nie.query.MultipleOptionalInQuery", viewName);
                            }
                        }
                    }
                }
				qp.addChildView( viewQP );
				qp.closeDataSource();
			}
			else if (dataSource instanceof QueryProgram) {
                viewQP = (QueryProgram) dataSource;
				qp.openDataSource( null );
				qp.addChildView( viewQP );
				qp.closeDataSource();
			}
			else {
				throw new IllegalStateException( "Unknown view : "
						+ dataSource );
			}
			qp.addWarnings( viewQP.getWarnings() );
            // A view that sets applyIndexing or EnableCBO to "false" turns it off for the query;
            // other values are not passed on.
            String idxPragma = viewQP.getPragma("applyIndexing");
            if (idxPragma != null && idxPragma.equalsIgnoreCase("false")) {
                qp.addPragma("applyIndexing", "false");
            }
			String cboPragma = viewQP.getPragma( "EnableCBO" );
            if (cboPragma != null && cboPragma.equalsIgnoreCase("false")) {
                qp.addPragma("EnableCBO", "false");
            }
			// After composing, the view's optimized boxes move to the query program and are
			// cleared in the view.
			compose( source, viewQP.getTopLevelExecutionUnit() );
			qp.addOptimizedBoxes( viewQP.getOptimizedBoxes() );
			viewQP.clearOptimizedBoxes();
		}
		if (usesOpt) {
			if (numOptionalViews > 1) {
				throw new LocalizedException(
                        "nie.query.MultipleOptionalInQuery", viewName);
            }
            qp.setUsesOptional(true);
        }
		// Box elimination treats the boxes already optimized as processed; every box left
		// afterwards is recorded as optimized before LUnion projects are emitted.
		if (sourcesRequiringViewComposition.size() > 0) {
			eliminateBoxes( eu.lep, qp.getOptimizedBoxes() );
			qp.addOptimizedBoxes( eu.lep.findOperatorTypeDFS( IExtractOperator.BOX ) );
			emitLUnionProjects( eu.lep );
		}
		// Dup and Augment removal run for every query; the one-empty-tuple rewrite runs only when
		// views were composed.
		eliminatePointlessDups( eu.lep );
        eliminatePointlessAugs(eu.lep);
        if (sourcesRequiringViewComposition.size() > 0) {
			optimizeEmptyRootCONSTRUCT( eu.lep );
		}
		JoinRules.invoke( qp
                .getTopLevelExecutionUnit().lep, context.getToken() );
        qp.setCompilationState(QueryCompiler.VIEW_COMPOSITION);
    }    
    
    
    /**
     * Collects the columns used by the parameters of the source that are
     * not authored by an execution unit and records them as arguments of
     * the downstream joins that have them in scope.
     *     
     * @param source
     */
    public static void verifyAndRecordParameters(IExtractSource source) throws LocalizedException{
        // A source without parameters needs no checking.
        if(!source.hasParameters()){
            return;
        }
        Set paramColUses = new HashSet();
        for (int i = 0, size = source.getNumParameters(); i < size; i++) {
            IExprEntity param = source.getParameter(i);
			// Leaves of every parameter expression except OPT_PARAM are collected; a Sequence
			// contributes its table column. Columns authored by an execution unit are left out,
			// since only operator-produced columns must be brought into scope by a join.
			if (param != IExtractSource.OPT_PARAM) {
				for (Iterator it = ExprUtil.leafIterator( param ); it
						.hasNext();) {
					Object leaf = it.next();
					Column c = null;
					if (leaf instanceof Column) {
						c = (Column)leaf;
					}
					else if (leaf instanceof Sequence) {
						// handle sequence table
						c = ( (Sequence)leaf ).getTable();
					}
					else {
						continue;
					}
					if (!(c.getAuthor() instanceof ExecutionUnit)) {
						paramColUses.add( c );
					}
				}
			}
        }
		if (!paramColUses.isEmpty())
			verifyAndRecordParameters( source, paramColUses );
	}

	private static void verifyAndRecordParameters(IExtractOperator lmatch,
			Set paramColUses) throws LocalizedException {
		Set outOfScopeCols = paramColUses;
		// Walks up the output chain. At each LJoin, the still-unsatisfied columns in scope on its
		// left side become its arguments and the join switches to a dependent join, with a warning
		// when it had another algorithm set. For example, x from the first join's left side and y
		// from the second's give each join one argument.
		for (IExtractOperator op = lmatch.getOutput(); op != null;
				op = op.getOutput()) {
			if (op.type == IExtractOperator.LJOIN) {
				LJoin join = (LJoin)op;
				Set joinLHSCols = getInScopeColumnsLHS( join );
				// split the columns into those in scope of the join and the rest
				List intersect = new ArrayList();
				Set setDiff = new HashSet();
				for (Iterator cols = outOfScopeCols.iterator();
						cols.hasNext();) {
					Column col = (Column)cols.next();
					if (joinLHSCols.contains( col )) {
						intersect.add( col );
					}
					else {
						setDiff.add( col );
					}
				}
				outOfScopeCols = setDiff;
				if (!intersect.isEmpty()) {
					// need a dependent join
					if (join.getAlgorithm() != IJoinOperator.DEPENDENT_JOIN) {
						if (join.getAlgorithm() != IJoinOperator.NO_ALGORITHM) {
							join.getQueryProgram().addWarning(
									"query.ParamViewCompReqDepJoin",
									IJoinOperator.algorithmToString( join
											.getAlgorithm() ) );
						}
						join
								.setAlgorithm( IJoinOperator.DEPENDENT_JOIN );
					}
					join.addArguments( intersect );
				}
			}
		}
		// Any column no join brought into scope fails the composition with
		// query.UnsatisfiedViewParameter.
		if (!outOfScopeCols.isEmpty()) {
			throw new LocalizedException( "query.UnsatisfiedViewParameter" );
		}
	}

	private static Set getInScopeColumnsLHS(LJoin join) {
		// Scope is the union of the top-level schema columns of each of the join's input columns,
		// counting up to its depth.
		Set inScopeCols = new HashSet( 10 );
		int size = join.getDepth();
		for (int i = 0; i < size; i++) {
			Column inputCol = join.getInputColumn( i );
			inScopeCols.addAll( inputCol.getSchema().getAllColumns( false ) );
		}
		return inScopeCols;
	}
	
    private ViewComp() {}
}
