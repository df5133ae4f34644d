package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.obvivio.util.server.DebugUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Contains the graph of extraction operators
 * 
 */
public class ExtractProgram implements XMLSerializable {
	
	/*
	 * Various column arities
	 */
	public static final int ARITY_OPTIONAL = 0;
	/**
	 * Arity codes used in the singular/optional sets: membership in neither set means
	 * ARITY_MULTIPLE.
	 */
	public static final int ARITY_SINGULAR = 1;
	public static final int ARITY_MULTIPLE = 2;

	public final ExecutionUnit containingExecutionUnit;
		
	public final String name;
	protected final List operators = new ArrayList();

	protected ExtractProgram(ExecutionUnit containingExecutionUnit, String name) {
		this.containingExecutionUnit=containingExecutionUnit;
		this.name = name;
	}

	/*
	 * Get/count operators
	 */
	public boolean isEmpty() {
		return operators.isEmpty();
	}
	
	public final List getOperators() {
		// A read-only view that reflects later additions and removals.
		return Collections.unmodifiableList(operators);
	}

	public IExtractOperator getOperator(int i) {
		// An out-of-range index gives null rather than an exception.
		if(operators.isEmpty() || i>=operators.size() || i<0)
			return null;
		else
			return (IExtractOperator) operators.get(i);
	}

	public int size() {
		return operators.size();
	}

	public boolean contains(IExtractOperator op) {
		Iterator it = operators.iterator();
		while (it.hasNext()) {
			IExtractOperator eo = (IExtractOperator) it.next();
			// Membership is by identity here. addOperator and getOperatorIndex go through the
			// list's equals-based lookup instead.
			if (eo == op)
				return true;
		}

		return false;
	}

	public Schema getRootSchema() {
		return getRootOperator().getRootSchema();
	}

	public IExtractOperator getRootOperator() {
		int rootId = getRootOperatorID();
		// Several roots are treated as a broken graph and throw, while an empty or rootless
		// program yields null.
		if (rootId == -1) // multiple roots exist - something has gone wrong
			throw new IllegalStateException("multiple root operators discovered");
		else if (rootId == -2) // no roots exist
			return null;
		else
			return (IExtractOperator) operators.get(rootId);
	}

	public IExtractOperator getRootOperator(IExtractOperator exclude) {
		IExtractOperator root = null;
		int len = operators.size();
		for (int i = 0; i < len; i++) {
			IExtractOperator op = (IExtractOperator) operators.get(i);
			// The excluded operator is skipped even if it is a root. Any two remaining roots still
			// throw.
			if (op != exclude && op.isRoot()) {
				if (root != null)
					// multiple roots exist - something has gone wrong
					throw new IllegalStateException("multiple root operators discovered");
				root = op;
			}
		}
		return root;
	}

	public int getRootOperatorID() {
		// Returns -2 when no operator is a root and -1 as soon as a second root is seen. Otherwise
		// it returns the list index of the single root.
		int result = -2; // no root

		int len = operators.size();
		for (int i = 0; i < len; i++) {
			IExtractOperator op = (IExtractOperator) operators.get(i);
			if (op.isRoot()) {
				if (result == -2)
					// no root yet
					result = i;
				else
					// it's a duplicate!
					return -1; // multiple roots
			}
		}
		return result;
	}
	
	public Map getColumnAddressMap(Map results) {
		if (!isEmpty()) {
			getRootOperator().getRootSchema().
				getColumnAddressMap(
					0,true,results);
		}
		return results;
	}
	
	
	/*
	 * Add/remove operators
	 */
	// Append a new operator which has no links
	public void addOperator(IExtractOperator op) {
		// An operator may belong to only one program. A second add to the same program throws as
		// well, so the list holds no duplicates.
		if (op.getContainingExtractProgram() != null && op.getContainingExtractProgram() != this)
			throw new IllegalStateException(""+op+" is already owned by another extract program");
		else if (operators.contains(op))
			throw new IllegalStateException(""+op+" is already owned by *this* extract program");

		operators.add(op);
		op.setContainingExtractProgram(this);
	}

	// Disconnect an operator and remove it from this extract program
	public void removeOperator(IExtractOperator op) {
		// Links are cut while the operator still belongs to this program. Only then is ownership
		// cleared and the operator dropped from the list.
		op.disconnect();
		op.setContainingExtractProgram(null);
		operators.remove(op);
	}

	// Remove an entire subgraph from this extract program
	public IExtractOperator removeSubGraph(IExtractOperator root) {
		// the subgraph needs to be completely disconnected from the
		// original graph to which it belongs
		if (root.getOutput() != null)
			root.getOutput().removeOperand(root.getOutput().getOperandIndex(root));

		// release ownership of every operator in the subgraph
		setAllOwners(root, null);
		// The root now has no output link and no owner, and neither do its descendants. Links
		// between operators inside the subgraph are kept.
		return root;
	}

	// Remove a subgraph plus nodes from this extract program
	public void removeSubtree(IExtractOperator root) {
		int len = root.getNumOperands();
		// Operands are removed before their operator, so the whole subtree is disconnected and
		// delisted bottom-up.
		for (int i = 0; i < len; i++)
			removeSubtree(root.getOperand(i));
		removeOperator(root);
	}
	
	// Add an entire subgraph to the extract program which is not currently in any extract program
	public void addSubGraph(IExtractOperator root) {
		// Owners are reset before the operators are listed. The old programs drop them and
		// addOperator's foreign-owner check then passes. The subgraph must not already be listed
		// here, or addOperator throws.
		setAllOwners(root, this);
		addOperators(root);
	}

	public IExtractOperator cloneSubTree(IExtractOperator root, Map columnMap) {
		return cloneSubTree(root, columnMap, this);
	}

	public IExtractOperator cloneSubTree(IExtractOperator root, Map columnMap, ExtractProgram containingExtractProgram) {
		return recursiveCloneSubTree(root, columnMap, containingExtractProgram);
	}

	/**
	 * Debug output to standard error, with each member's hash code in brackets.
	 */
	static void printSet(Set s) {
		int i = 0;
		Iterator members = s.iterator();
		while (members.hasNext()) {
			Object o = members.next();
			if (i > 0)
				System.err.print(", ");
			System.err.print(o.toString() + " [" + o.hashCode() + "]");
			i++;
		}
		System.err.println();
	}

	/**
	 * Operands are cloned before their operator so that columnMap already maps every column
	 * authored below. Clone can then redirect the new operator's column uses to those copies.
	 */
	private IExtractOperator recursiveCloneSubTree(IExtractOperator oldRoot, Map columnMap, ExtractProgram containingExtractProgram) {
		IExtractOperator[] operands = new IExtractOperator[oldRoot.getNumOperands()];

		int len = oldRoot.getNumOperands();
		for (int i = 0; i < len; i++) {
			if (i == 0)
				operands[0] = recursiveCloneSubTree(oldRoot.getOperand(), columnMap, containingExtractProgram);
			else
				operands[i] = recursiveCloneSubTree(oldRoot.getOperand(i), columnMap, containingExtractProgram);
		}

		IExtractOperator newRoot = (IExtractOperator) oldRoot.clone(containingExtractProgram, columnMap);

		len = oldRoot.getNumOperands();
		for (int i = 0; i < len; i++) {
			// Operand 0 is reattached through its target address, while the other operands use
			// their own index as the address.
			if (i == 0)
				newRoot.setOperand(operands[0], oldRoot.getTargetAddress());
			else
				newRoot.setOperand(operands[i], i);
		}

		/*
		 * propagate the column map down this subtree
		 */
		ArraySet oldColumns = oldRoot.getAuthoredColumns();
		ArraySet newColumns = newRoot.getAuthoredColumns();
		int len2 = oldColumns.size();
		// Old and new authored columns are paired by position. Clone must keep the count and order
		// of authored columns, or ancestors will be remapped to the wrong copies.
		for (int i = 0; i < len2; i++)
			columnMap.put(oldColumns.get(i), newColumns.get(i));

		return newRoot;
	}

	private static void setAllOwners(IExtractOperator root, ExtractProgram program) {
		// remove the root from its current owner
		ExtractProgram currentOwner = root.getProgram();
		// Only the old owner's list is changed here. The new owner's list is filled by
		// addOperators, so a bare call with a non-null program leaves the operators unlisted.
		if (currentOwner != null && currentOwner != program)
			currentOwner.operators.remove(root);

		// set ownership to the new owner
		root.setContainingExtractProgram(program);

		// iterate over all operands and find all their children
		int len = root.getNumOperands();
		for (int i = 0; i < len; i++) {
			IExtractOperator operand = root.getOperand(i);
			setAllOwners(operand, program);
		}
	}

	// Remove the operators and all their operands from the extract program,
	// otherwise leaving the extract program unchanged
	public void removeOperators(IExtractOperator root) {
		int len = root.getNumOperands();
		// Same bottom-up order as removeSubtree: every operator in the subtree is disconnected and
		// removed.
		for (int i = 0; i < len; i++)
			removeOperators(root.getOperand(i));
		removeOperator(root);
	}

	// Append a new operator and all its operands which have no links
	private void addOperators(IExtractOperator root) {
		int len = root.getNumOperands();
		// Operands are added before their operator, so in the list every operand comes before its
		// output.
		for (int i = 0; i < len; i++)
			addOperators(root.getOperand(i));
		addOperator(root);

		// Make these columns in the subtree have unique names
		Iterator columns = root.getAuthoredColumns().iterator();
		while (columns.hasNext()) {
			Column column = (Column) columns.next();
			// Authored columns are renamed through the execution unit to avoid clashes with names
			// already in use there.
			column.setName(containingExecutionUnit.getUniqueColumnName(column.getName()));
		}
	}

	// Renames all output columns of this extract program to make them unique
	// relative to the name space of the destination execution unit.
	public void renameColumns(ExecutionUnit executionUnit) {
		Iterator columns = getRootOperator().getRootSchema().getAllColumns(true).iterator();
		while (columns.hasNext()) {
			Column column = (Column) columns.next();
			column.setName(executionUnit.getUniqueColumnName(column.getName()));
		}
	}

	/*
	 * Replace column uses in the graph. Map contains orig->copy
	 */
	public void replaceColumnUses(Map m, boolean includeSecUsers) {
		Set users = new ArraySet(100);
		Iterator keys = m.keySet().iterator();
		while (keys.hasNext()) {
			Column orig = (Column) keys.next();
			users.addAll(orig.getUsers());
		}
			
		Iterator ops = operators.iterator();
		// Every operator in the program gets the orig->copy map, not just the recorded users.
		while (ops.hasNext())
			((IExtractOperator) ops.next()).replaceColumnUses(m);
			
		// Secondary uses are rewritten only on request.
		if(includeSecUsers) {
			users.clear();
			keys = m.keySet().iterator();
			while (keys.hasNext()) {
				Column orig = (Column) keys.next();
				users.addAll(orig.getSecUsers());
			}
				
			ops = operators.iterator();
			while (ops.hasNext())
				((IExtractOperator) ops.next()).replaceSecColumnUses(m);
		}
	}
	
	/*
	 * Replace users of original in the specified subtree
	 */
	public static void replaceDownstreamColumnUses(IExtractOperator start, Map m) {
		// Walks from start up through each output link to the topmost operator, start included.
		// Operands of start are not visited.
		for(IExtractOperator op=start; op!=null; op=op.getOutput())
			op.replaceColumnUses(m);
	}

	/*
	 * Replace users of original with repl, starting at op start's and progressing to
	 * the most distal operator in the same lineage.
	 */
	public static void replaceDownstreamColumnUse(IExtractOperator start, Column orig, Column repl) {
		for(IExtractOperator op=start; op!=null; op=op.getOutput())
			if(orig.hasUser(op))
				op.replaceColumnUse(orig,repl);
	}

	/*
	 * Get all out table column uses in entire graph
	 */
	public Set getColumnUses(Set results) {
		Iterator ops = operators.iterator();
		while (ops.hasNext())
			((IExtractOperator) ops.next()).getColumnUses(results);
		return results;
	}
	public Set getColumnUses() {
		return getColumnUses(new ArraySet(20));
	}

	public static Set getSubtreeColumnUses(IExtractOperator root, Set results) {
		// Pre-order accumulation into the caller's set, which is also returned.
		root.getColumnUses(results);
		int len = root.getNumOperands();
		for (int i = 0; i < len; i++)
			getSubtreeColumnUses(root.getOperand(i), results);
		return results;
	}
	public static Set getSubtreeColumnUses(IExtractOperator root) {
		return getSubtreeColumnUses(root, new ArraySet(20));
	}

	/*
	 * Sanity check
	 */
	public void sanity() {
		// Nothing to check for an empty extract program
		if (operators.isEmpty())
			return;

		// Find the root operator (fails if there are several)
		IExtractOperator root = getRootOperator();

		// Check containership. That is, walk down the tree from the root, following each
		// operator's operands and check that they are all within this container
		checkContainment(root);

		// Check that all operators in the collection are reachable
		Set reachableOps = new ArraySet(operators.size());
		// Every listed operator must be reachable from the single root through operand links.
		getReachableOps(root, reachableOps);
		int len = operators.size();
		for (int i = 0; i < len; i++)
			if (!reachableOps.contains(operators.get(i)))
				throw new IllegalStateException("unreachable operator " + operators.get(i));

		ExecutionUnit eu = getExecutionUnit();

		// Check that all operators know that they use all their columns
		int len1 = operators.size();
		for (int i = 0; i < len1; i++) {
			IExtractOperator op = (IExtractOperator) operators.get(i);

			// check columns this operator uses
			Set uses = op.getColumnUses();

			Iterator columns = uses.iterator();
			while (columns.hasNext()) {
				Column column = (Column) columns.next();

				// make sure containership is reflected
				if (!column.hasUser(op))
					throw new IllegalStateException("column " + column + " does not know of use " + op);
			}
		}

		// Check that all operators know that they author their columns, and all columns' authors know it
		int len2 = operators.size();
		for (int i = 0; i < len2; i++) {
			IExtractOperator op = (IExtractOperator) operators.get(i);

			// check each column it authors
			Set authoredColumns = op.getAuthoredColumns();

			Iterator columns = authoredColumns.iterator();
			while (columns.hasNext()) {
				Column column = (Column) columns.next();

				// make sure the execution unit knows the column name
				if (!eu.columnNames.contains(column.getName()))
					throw new IllegalStateException("EU " + eu + " does not know about column " + column);

				// make sure each user thinks he uses it
				Iterator users = column.getUsers().iterator();
				while (users.hasNext()) {
					IColumnUser user = (IColumnUser) users.next();
					// The user links must agree in both directions: a column's users must list it
					// among their uses.
					if (!user.getColumnUses().contains(column))
						throw new IllegalStateException(
							"user "
								+ user
								+ " thinks he uses column: "
								+ column
								+ ", but he doesn't; I am operator "
								+ op
								+ "\nAnd his column uses are: "
								+ user.getColumnUses());
				}
			}
		}

		// Do sanity check for each individual operator
		int n = operators.size();
		for (int i = 0; i < n; i++)
			((IExtractOperator) operators.get(i)).sanity();
	}
	private void checkContainment(IExtractOperator root) {
		if (root.getContainingExtractProgram() != this)
			throw new IllegalStateException("operator " + root + " not contained by " + this);
		int len = root.getNumOperands();
		for (int i = 0; i < len; i++)
			checkContainment(root.getOperand(i));
	}
	private void getReachableOps(IExtractOperator root, Set set) {
		set.add(root);
		int len = root.getNumOperands();
		for (int i = 0; i < len; i++)
			getReachableOps(root.getOperand(i), set);
	}

	// Returns the index of an extract operator
	public int getOperatorIndex(IExtractOperator op) {
		return operators.indexOf(op);
	}
	public ExecutionUnit getExecutionUnit() {
		return containingExecutionUnit;
	}
	/**
	 * Get query program.
	 * @return The query program.
	 */
	public QueryProgram getQueryProgram() {
		return containingExecutionUnit.getQueryProgram();
	}
	public String toString() {
		return XMLUtil.indentingToString(this);
	}

	/*
	 * Arity computation
	 */
	public void processArityAcrossOperators(Set singular, Set optional) {
		// Arity is computed only for the execution unit's logical program. For any other program
		// this throws before touching the sets.
		if(containingExecutionUnit.lep == this)
			processArityAcrossLogicalOperators(singular,optional,getRootOperator());
		else 
			throw new IllegalStateException("Don't know how to compute arity information for *physical* extract program");
		// Both sets are finally re-expressed as the columns seen at the root operator's output.
		updateColumns(getRootOperator(),singular);
		updateColumns(getRootOperator(),optional);
	}
	/**
	 * Post-order traversal. The operands' arity facts are gathered first, then mapped onto this
	 * operator's columns and adjusted.
	 */
	private void processArityAcrossLogicalOperators(Set singular, Set optional, IExtractOperator op) {
		/*
		 * Do effects of children first
		 */
		int size = op.getNumOperands();
		for (int i = 0; i < size; i++)
			processArityAcrossLogicalOperators(singular,optional,op.getOperand(i));
		
		/*
		 * Now do effects of this operator on previously accumulated state
		 */
		switch (op.type) {
			case IExtractOperator.BOX: {
				/*
				 * Boxing column is a singular column
				 */
				Box box = (Box)op;
				singular.add(box.getBoxingColumn());
				break;
			}
			case IExtractOperator.DUP: {
				/*
				 * Copy arity from incoming columns to outgoing columns.
				 */
				updateColumns(op.getOperand(),singular);
				updateColumns(op.getOperand(),optional);

				/*
				 * Get duplicate column(s) and proceed
				 */
				Dup dup = (Dup)op;
				Set dupColumns = dup.getDuplicateColumn().getSchema().
					getTableColumnsAsSet(true);
				dupColumns.add(dup.getDuplicateColumn());
				Map dup2Orig = dup.getCopies2OriginalsMap();
				Iterator columns = dupColumns.iterator();
				while(columns.hasNext()) {
					/*
					 * Look at each duplicate copy, inherit its arity information
					 */
					Column column = (Column)columns.next();
					
					Column origColumn = (Column)dup2Orig.get(column);
					DebugUtil.nassert(origColumn,"failed to locate original copy of duplicated column "+column);
					
					if(optional.contains(origColumn))
						optional.add(column);
					else if(singular.contains(origColumn))
						singular.add(column);
				}
				break;
			}
			
			/*
			 * Root output column is singular
			 */
			case IExtractOperator.ONE_EMPTY_TUPLE: {
				singular.add(op.getRootOutputColumn());
				break;
			}
			/*
			 * Flatten may get rid of an optional output column
			 */
			case IExtractOperator.FLATTEN: {
				/*
				 * Copy arity from incoming columns to outgoing columns.
				 */
				updateColumns(op.getOperand(),singular);
				updateColumns(op.getOperand(),optional);
				Flatten flatten = (Flatten)op; 
				Column inputColumn = flatten.getInputColumn();
				
				/*
				 * Now that we've corrected the input column's arity, 
				 * find out the arity of the flatten column
				 */
				final Schema targetSchema = inputColumn.getSchema();
				final int flattenArity = getArity(singular,optional,flatten.getFlattenColumn());
				
				/* 
				 * Simple flatten case is when there's only one column 
				 * here, in which case the input column takes the flatten column's arity
				 */
				if(targetSchema.size()==1) {
					singular.remove(inputColumn);
					optional.remove(inputColumn);
					
					// if the arity on inFlatten is singular, then whatever
					// value now arrives on the stream is significant, and 
					// that implies a singular input column 
					if(flattenArity==ARITY_SINGULAR)
						singular.add(inputColumn);
					else if(flattenArity==ARITY_OPTIONAL)
						optional.add(inputColumn);
				} else {
					/*
					 * If the original input column is singular or optional, then flattening needs to
					 * preserve this arity 
					 */
					final int targetArity = getArity(singular,optional,flatten.getInputColumn());
					if(targetArity==ARITY_SINGULAR)
						singular.remove(inputColumn);
					else if(targetArity==ARITY_OPTIONAL)
						optional.remove(inputColumn);
						
					// compute output arity.
					int outputArity = computeArity(targetArity,flattenArity);
					if(outputArity==ARITY_SINGULAR)
						singular.add(inputColumn);
					else if(outputArity==ARITY_OPTIONAL)
						optional.add(inputColumn);
				}
				break;
			}

			case IExtractOperator.SELECT: {
				updateColumns(op.getOperand(),singular);
				updateColumns(op.getOperand(),optional);
				Column inputColumn = op.getInputColumn();
				
				int inputArity = getArity(singular,optional,inputColumn);
				
				//
				// could do something smarter here. For now we say that whenever
				// a select has effects on the stream, then the input column must
				// necessarily be considered optional.
				//
				if(inputArity==ARITY_SINGULAR) {
					singular.remove(inputColumn);
					optional.add(inputColumn);
				}
				break;
			}
			case IExtractOperator.LNEST: {
				/*
				 * Without grouping columns the nest output column is singular
				 */				
				LNest nest = (LNest)op;
				if(nest.getGroupingColumns().size() == 0) {
					singular.add(nest.getOutputColumnRecursive(nest.getNestColumn()));
				}					
				break;
			}
			
			case IExtractOperator.LJOIN: {						
				// A nesting join changes arity only when operand 1 has type 3. Any other nesting
				// join leaves the sets unchanged.
				LJoin join = (LJoin)op;
				
				if(join.isNesting()) {
					/* If the inner operand is of type 3, the nesting column
					 * becomes a singular output column of the join, and the
					 * input column is then weakened as for case 7.
					 */
					if(join.getOperand(1).type == IExtractOperator.ONE_EMPTY_TUPLE) {
						Column nestColumn = join.getNestingColumn();
						singular.add(nestColumn);

						updateColumns(op.getOperand(),singular);
						updateColumns(op.getOperand(),optional);
						Column inputColumn = op.getInputColumn();
						if(getArity(singular,optional,inputColumn)==ARITY_SINGULAR) {
							singular.remove(inputColumn);
							optional.add(inputColumn);
						}
						break;
					}
					else
						return;
				}
				
				// Non-nested joins make both the input of the left table and the output an output of this operator
				updateColumns(op,singular);
				updateColumns(op,optional);
				
				Column targetOutputColumn = join.getTargetOutputColumn(); 
				
				// The left arity comes from the target output column, the right from the root
				// output column of operand 1.
				int leftArity = getArity(singular,optional,targetOutputColumn);
				int rightArity = getArity(singular,optional,join.getOperand(1).getRootOutputColumn());
				
				if(leftArity==ARITY_SINGULAR)
					singular.remove(targetOutputColumn);
				else if(leftArity==ARITY_OPTIONAL)
					optional.remove(targetOutputColumn);

				int outputArity = computeArity(leftArity,rightArity);
				if(outputArity==ARITY_SINGULAR)
					singular.add(targetOutputColumn);
				else if(outputArity==ARITY_OPTIONAL)
					optional.add(targetOutputColumn);
				break;
			}

			/*
			 * If the left input is optional, then the output is optional.
			 */
			case IExtractOperator.LUNARYJOIN: {				
				LUnaryJoin uJoin = (LUnaryJoin)op;
				
				// Nesting joins leave the arity information unchanged
				if(uJoin.isNesting()) {
					// A nesting unary join leaves the sets untouched, without mapping them to its
					// outputs.
					return;
				}
				
				// Non-nested joins make both the input of the left table and the output an output of this operator
				updateColumns(op.getOperand(),singular);
				updateColumns(op.getOperand(),optional);
				
				Column rightInputColumn = uJoin.getRightInputColumn();
				Column leftInputColumn = uJoin.getLeftInputColumn();
				int rightArity = getArity(singular,optional,rightInputColumn);
				int leftArity = getArity(singular,optional,leftInputColumn);
				
				if(leftArity==ARITY_SINGULAR)
					singular.remove(leftInputColumn);
				else if(leftArity==ARITY_OPTIONAL)
					optional.remove(leftInputColumn);

				int outputArity = computeArity(leftArity,rightArity);
				if(outputArity==ARITY_SINGULAR)
					singular.add(uJoin.getLeftOutputColumn());
				else if(outputArity==ARITY_OPTIONAL)
					optional.add(uJoin.getLeftOutputColumn());
				break;
			}
			
			/*
			 * Both input columns lose their arity information.
			 */
			case IExtractOperator.LUNARYUNION: {				
				LUnaryUnion union = (LUnaryUnion)op;
				
				updateColumns(op.getOperand(),singular);
				updateColumns(op.getOperand(),optional);
				
				singular.remove(union.getRightInputColumn());
				singular.remove(union.getLeftInputColumn());
				optional.remove(union.getRightInputColumn());
				optional.remove(union.getLeftInputColumn());
				break;
			}
			
			case IExtractOperator.LMATCH: {
				LMatch lmatch = (LMatch)op;
				// collect the arity of the result column and its table columns
				lmatch.getTableColumnArity(singular,optional,new HashSet());
				break;
			}

			/*
			 * Root output column is singular
			 */
			case IExtractOperator.LRELDATA: {
				singular.add(op.getRootOutputColumn());
				break;
			}
		}
	}
	
	/**
	 * Replace each column by its counterpart in the output of op, where there is one
	 */ 
	private void updateColumns(IExtractOperator op, Set set) {
		// The result is built in a separate set and copied back, so the set is not changed while
		// it is iterated. A column with no counterpart in op's output is kept unchanged.
		HashSet updatedSet = new HashSet(set.size());
		Iterator setIt = set.iterator();
		while(setIt.hasNext()) {
			Column column = (Column)setIt.next();
			if(column==null) {
				throw new IllegalStateException("null column in the set");
			}
			IExtractOperator author = (IExtractOperator)column.getAuthor();
			
			Column updatedColumn = author.getOutputColumnRecursive(op, column);
			if(updatedColumn==null) {
				updatedSet.add(column);
			} else {
				updatedSet.add(updatedColumn);
			}
		}
		set.clear();
		set.addAll(updatedSet);
	}
	
	/*
	 * Get arity of specified column
	 */
	private int getArity(Set singular, Set optional, Column col) {
		// Singular is checked first, so a column in both sets counts as singular. A column in
		// neither set is multiple.
		if(singular.contains(col))
			return ARITY_SINGULAR;
		else if(optional.contains(col))
			return ARITY_OPTIONAL;
		else 
			return ARITY_MULTIPLE;
	}
	
	/*
	 * Compute arity from two source arities:
	 * 
	 * - If any one input is multiple, the result is multiple.
	 * - Else If any one input is optional, the result is optional.
	 * - Else result is singular.
	 */
	public static int computeArity(int arity1, int arity2) {
		// The constants are not in strength order (optional 0, singular 1, multiple 2), so this
		// cannot be a max. For example, computeArity(SINGULAR, OPTIONAL) is OPTIONAL, and anything
		// with MULTIPLE is MULTIPLE.
		if(arity1==ARITY_MULTIPLE || arity2==ARITY_MULTIPLE)
			return ARITY_MULTIPLE;
		else if(arity1==ARITY_OPTIONAL || arity2==ARITY_OPTIONAL)
			return ARITY_OPTIONAL;
		else return ARITY_SINGULAR;
	}
	
	/**
	 * Find all operators of specified type utilizing DFS
	 */
	public static List findOperatorTypeDFS(IExtractOperator op, int type, List results) {
		// Pre-order: an operator is reported before its operands, and operands in index order.
		if(op.type == type)
			results.add(op);
		for(int i=0, len=op.getNumOperands(); i<len; i++)
			findOperatorTypeDFS(op.getOperand(i), type, results);
		return results;
	}
	
	public List findOperatorTypeDFS(int type) {
		return findOperatorTypeDFS(getRootOperator(), type, new ArrayList());
	}
	
	public boolean isLogicalProgram() {
		return containingExecutionUnit.lep == this;
	}
	
	public void xmlSerialize(XMLSerializer serializer) {
		serializer.startElement(name);
		serializer.addAttribute("size", operators.size());
		// The root attribute carries the raw -1/-2 codes when there is not exactly one root.
		serializer.addAttribute("rootOperator", getRootOperatorID());
		serializer.addAttribute("hashcode", hashCode());
		
		// With several roots getRootOperator throws, so serialization fails and toString fails
		// with it.
		if (getRootOperator() != null) {
			xmlSerializeOp(serializer, getRootOperator());
		}
		
		serializer.endElement();
	}
	
	public void xmlSerializeOp(XMLSerializer serializer, IExtractOperator op) {
		// serialize inputs first
		for (int i = 0; i < op.getNumOperands(); ++i) {
			// Inputs are written before the operator that consumes them.
			xmlSerializeOp(serializer, op.getOperand(i));
		}
		
		// then serialize this operator
		op.xmlSerialize(serializer);
	}	
}
