/*
 * Represents one node of an operator tree in an extract program and keeps the tree links and the
 * column bookkeeping consistent as operators are added, moved, spliced or replaced. Each operator
 * has operand slots below it and a single output above it. Parallel input and output column arrays
 * run from the target column (index 0) up to the operand's root column. Output column i stands in
 * for input column i for every user downstream. Column user registrations are maintained through
 * attach/detach and eclipse/reveal so that the columns and their users stay in step as edges
 * change.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public abstract class IExtractOperator implements XMLSerializable,
		Comparable, IColumnAuthor, IColumnUser {
	
	

	/**
	 * Shared empty set that can be handed out by code that needs an empty result.
	 */
	public static final Set EMPTY_SET = new ArraySet(0);

	/**
	 * Shared one-slot marker array that leaf operators use as their input columns; setInputColumn
	 * allocates a new array instead of writing into this one.
	 */
	public static final Column[] LEAF_OP_INPUT_COLUMNS = new Column[] { null };
	

	// Extract operator types
	public static final int BOX = 0;
	public static final int DUP = 1;
	public static final int NOOP = 2;
	public static final int ONE_EMPTY_TUPLE = 3;
	public static final int AUGMENT = 4;
	public static final int FLATTEN = 5;
	public static final int PROJECT = 6;
	public static final int SELECT = 7;
	public static final int SORT = 8;
	public static final int MULTI_AUGMENT = 9;
	public static final int  N2N =           10;  
	public static final int  LUNARYJOIN =    11;  
	public static final int  LUNARYUNION =   12;  
	public static final int  LJOIN =         13;  
	public static final int  LMATCH =        14;  
	public static final int  LNEST =         15;  
	public static final int  LRELDATA =      16;  
	public static final int  LUNION =        17;

	public static final int PNESTED_LOOP_JOIN = 20;
	public static final int PUNION = 21;
	public static final int PDEPENDENT_JOIN = 22;
	public static final int PNAP_2 = 23;
	public static final int PODA = 24;
	public static final int PSQL_QUERY = 25;
	public static final int PMERGE_JOIN = 26;
	public static final int PCALL_EU = 27;
	public static final int PITERATOR_AS_LEAF = 28;
	public static final int PNEST = 29;
	public static final int PMATERIALIZE = 30;
	public static final int PPARAM_AS_LEAF = 31; 
	public static final int PSQL_STORED_PROC = 32;
	

	/**
	 * Id written by serializeEdges for an operand slot that holds no operator.
	 */
	public static final String MISSING_CONNECTION = "-1";
	/**
	 * The containing extract program
	 */
	private ExtractProgram containingExtractProgram;
	
	/**
	 * Operator type 
	 */
	public final int type;

	/**
	 * Child slots; a slot may be null after removeOperand or disconnect, and the array length (0,
	 * 1 or 2) decides isLeaf, isUnary and isBinary.
	 */
	protected IExtractOperator[] operands;
	/**
	 * Single parent; setOperand keeps it in step with the parent's operand slot through addOutput
	 * and removeOutput.
	 */
	protected IExtractOperator output;

	/**
	 * Path of columns in the first operand's output, from the target column at index 0 up to the
	 * operand's root output column at the last index; each entry is nested in the schema of the
	 * next one.
	 */
	protected Column[] inputColumns;
	/**
	 * Columns this operator authors, parallel to inputColumns: outputColumns[i] replaces
	 * inputColumns[i] for downstream users, and the last entry is the root output column.
	 */
	protected Column[] outputColumns;

	boolean removed = false;  // whether the op has been removed from the program

	protected boolean columnsCalculated = false; // indicates whether calculateTypes has been invoked for this operator or not

	/**
	 * Stored cardinality; getCardinality reads it only for leaves, and non-leaves pass through the
	 * first operand's value.
	 */
	protected long cardinality;

	/**
	 * Leaves outputColumns unset; resetInputOutputColumns creates them later, once operands and
	 * the target column are known.
	 */
	protected IExtractOperator(ExtractProgram containingExtractProgram, int type, Column inputColumn) {
		this.containingExtractProgram = containingExtractProgram;
		this.type = type;
		
		if (inputColumn != null) {
			inputColumns = new Column[] { inputColumn };

		}
		if (containingExtractProgram != null)
			containingExtractProgram.addOperator(this);

	}

	/**
	 * Takes both column arrays ready-made and marks this operator as author of the output columns.
	 */
	protected IExtractOperator(ExtractProgram containingExtractProgram, int type, Column[] outputColumns,
			Column[] inputColumns) {
		this.containingExtractProgram = containingExtractProgram;
		this.type = type;
		
		if (containingExtractProgram != null)
			containingExtractProgram.addOperator(this);
		// The loop runs over the input length, so outputColumns must have at least as many entries
		// as inputColumns.
		for (int i = 0, depth = inputColumns.length; i < depth; i++) {
			outputColumns[i].setAuthor(this);
		}
		this.inputColumns = inputColumns;
		this.outputColumns = outputColumns;
	}

	public ExtractProgram getContainingExtractProgram() {
		return containingExtractProgram;
	}
	public void setContainingExtractProgram(ExtractProgram containingExtractProgram) {
		this.containingExtractProgram = containingExtractProgram;
	}

	public abstract Object clone(ExtractProgram newParent, Map mapping);

	/**
	 * Checks structural invariants and throws IllegalStateException on the first violation; leaves
	 * have no path to check.
	 */
	public void sanity() {
		if (isLeaf())
			return;
		int n = inputColumns.length;
		for (int i = 0; i < n; i++) {
			if (i != n - 1) {
				if (!inputColumns[i + 1].getSchema().contains(inputColumns[i],
						false)) {
					throw new IllegalStateException("Input column "
							+ inputColumns[i]
							+ " not found in schema of operand. Op= " + this
							+ " operand = " + getOperand());
				}

			} else {
				// The last path entry must be exactly the first operand's root output column, not
				// merely a column that is equal to it.
				if (getOperand().getRootOutputColumn() != inputColumns[i]) {
					throw new IllegalStateException("Input column "
							+ inputColumns[i]
							+ " not found in schema of operand. Op= " + this
							+ " operand = " + getOperand());
				}
			}
		}

		// Any used column authored by the execution unit itself must be one of its params, outer
		// references or precomputed expression columns.
		Schema euParams = getExecutionUnit().getParams();
		Schema outerRefs = getExecutionUnit().getOuterRefs();
		Set columnUses = getColumnUses();

		Iterator it = columnUses.iterator();
		Column c;

		while (it.hasNext()) {
			c = (Column) it.next();
			if (c.getAuthor() instanceof ExecutionUnit) {
				if (!euParams.contains(c, false) && !outerRefs.contains(c, false)
						&& !getExecutionUnit().isPreComputedExprColumn(c))
					throw new IllegalStateException("Column [" + c
							+ "] not found in the schema of EU params\n"
							+ euParams + "\n or outerRefs " + outerRefs
							+ "\n" + this);
			}
		}
	}

	/**
	 * For unary operators only the target schema counts; otherwise a column is in scope if any
	 * schema along the input path contains it, or, for binary operators, the second operand's root
	 * schema contains it.
	 */
	public boolean isColumnInScope(Column column, boolean isUnary) {
		if (isUnary)
			return inputColumns[0].getSchema().contains(column, false);
		else {

			int n = inputColumns.length;
			for (int i = 0; i < n; i++) {
				if (inputColumns[i].getSchema().contains(column, false)) {
					return true;
				}
				if (isBinary()
						&& operands[1].getRootOutputColumn().getSchema()
								.contains(column, false))
					return true;
			}
			return false;

		}
	}

	/**
	 * Uses the position in the containing program, which changes when operators are added or
	 * removed; an operator with no program falls back to hashCode.
	 */
	public int getId() {

		return containingExtractProgram == null ? hashCode()
				: containingExtractProgram.getOperatorIndex(this);
	}

	/**
	 * Orders only operators of the same program by id, for example ids 3 and 7 give -4; any other
	 * argument throws.
	 */
	public int compareTo(Object o) {
		if (o instanceof IExtractOperator) {
			IExtractOperator other = (IExtractOperator) o;
			if (this.containingExtractProgram == other.containingExtractProgram) {
				return getId() - other.getId();
			}
		}

		throw new IllegalStateException("Illegal comparison between " + this
				+ " and " + o);
	}

	/**
	 * A single output column means the target is the operand's root column, so there is no nesting
	 * path.
	 */
	public final boolean isTopLevel() {
		return outputColumns.length == 1;
	}

	public final boolean isLeaf() {
		return operands.length == 0;
	}

	public final boolean isRoot() {
		return output == null;
	}

	public Column getInputColumn() {
		return inputColumns[0];
	}

	/**
	 * Drops the column and the output column at the same index, keeping the two arrays parallel;
	 * for example, inputs [a,b,c] and outputs [x,y,z] with b removed give [a,c] and [x,z]. Returns
	 * false if the column is not on the path.
	 */
	public boolean removeTableValueColumn(Column column) {
		if (this.inputColumns == null)
			return false;
		int removeIndex = -1;
		int len = this.inputColumns.length;
		for (int i = 0; i < len; i++) {
			if (this.inputColumns[i] == column) {
				removeIndex = i;
				break;
			}
		}
		if (removeIndex == -1) {
			return false;
		}
		{
			// Only the input column's user registration is removed; the dropped output column
			// keeps whatever users it has.
			column.removeUser(this);
			Column[] newInputColumns = new Column[this.inputColumns.length - 1];
			int newIndex = 0;
			for (int i = 0, len1 = this.inputColumns.length; i < len1; i++) {
				if (i != removeIndex) {
					newInputColumns[newIndex] = this.inputColumns[i];
					newIndex++;
				}
			}

			this.inputColumns = newInputColumns;

			Column[] newOutputColumns = new Column[this.outputColumns.length - 1];
			newIndex = 0;
			for (int i = 0, len1 = this.outputColumns.length; i < len1; i++) {
				if (i != removeIndex) {
					newOutputColumns[newIndex] = this.outputColumns[i];
					newIndex++;
				}
			}
			this.outputColumns = newOutputColumns;
		}
		return true;
	}

	/**
	 * Retargets the operator to a new column in its first operand and rebuilds the whole input
	 * path and output columns around it.
	 */
	public void setInputColumn(Column targetColumn) {
		// Null or the shared leaf marker get a fresh array, so the shared constant is never
		// changed; otherwise every current input column first drops this operator as a user.
		if (inputColumns == null || inputColumns == LEAF_OP_INPUT_COLUMNS) {
			inputColumns = new Column[] { targetColumn };

		} else {
			for (int i = 0; i < inputColumns.length; i++) {
				inputColumns[i].removeUser(this);
			}
		}

		inputColumns[0] = targetColumn;
		// Must run before the users are re-attached, because it replaces inputColumns with the
		// full path from the new target up to the operand root.
		resetInputOutputColumns();
		for (int i = 0; i < inputColumns.length; i++) {
			inputColumns[i].addUser(this);
		}
	}

	

	public Column getTargetOutputColumn() {
		return outputColumns[0];
	}

	/**
	 * Throws instead of returning null when output columns have not been built yet, for example
	 * before the first operand is set.
	 */
	public Column getRootOutputColumn() {
		if (outputColumns == null) {
			throw new IllegalStateException(
					"Calling getRootOutputColumn before setting left operand");
		}
		return outputColumns[outputColumns.length - 1];
	}

	public int getDepth() {
		if (this.inputColumns == null)
			return -1;
		return this.inputColumns.length;
	}

	public List getOutputColumns() {
		return Arrays.asList(outputColumns);
	}
	/* return a list of the input columns, from the target column
	 * up to the root column of the operand
	 */
	public List getInputColumns() {
		return  Arrays.asList(inputColumns);
	}

	public List getValueIndex() {
		
		//without an execution unit there is no value index
		ExecutionUnit eu = getExecutionUnit();
		if (eu == null){
			return  null;
		}
		return eu.getValueIndex(this);
	}

	 /**
	  * Splits the expression on AND, removes each conjunct that a value index already evaluates,
	  * and glues the rest back together. The input is returned unchanged when there is no index,
	  * and the result may be null, as the null check allows.
	  */
	 public IExprEntity getNonIndexedConjuncts(IExprEntity expr) {
	    	List valueIndex = getValueIndex();
	        if( valueIndex == null || valueIndex.isEmpty() ) {
	            return expr;
	        }
	        List conjuncts= ExprUtil.breakOnConjunctions( expr);
	        
	        for( Iterator iter = valueIndex.iterator();iter.hasNext();){
	        	ValueIndex vi= (ValueIndex)iter.next();
	            conjuncts.remove( vi.iterExp);
	        }
	        IExprEntity result =ExprUtil.glueWithConjunctions( conjuncts);
	        return result == null ? null : (Expr)result;
	    }

	 /**
	  * Conjunction of the iteration expressions of all value indexes, or null when there are none.
	  */
	 public IExprEntity getIndexedConjuncts() {
	    	List valueIndex = getValueIndex();
	        if( valueIndex == null || valueIndex.isEmpty() ) {
	            return null;
	        }
	        List conjuncts= new ArrayList();
	        for( Iterator iter = valueIndex.iterator();iter.hasNext();){
	        	ValueIndex vi= (ValueIndex)iter.next();
	            conjuncts.add( vi.iterExp);
	        }
	        IExprEntity result =ExprUtil.glueWithConjunctions( conjuncts);
	        return result == null ? null : (Expr)result;
	    }
	
	
	/**
	 * address is sequence of indices in target
	 */
	public List getTargetAddress() {
		// Null output columns and top-level operators both yield an empty address.
		if (outputColumns == null) {
			return new ArrayList(0);
		} else if (outputColumns != null && isTopLevel()) {
			return new ArrayList(0); // root
		} else {
			// Walks from the root down, recording the position of each nested column in its
			// parent's schema; for inputs [t,m,r] the address is [index of m in r's schema, index
			// of t in m's schema].
			List address = new ArrayList(inputColumns.length - 1);
			for (int i = inputColumns.length - 1; i >= 1; i--) {
				int idx = inputColumns[i].getSchema().getIndex(
						inputColumns[i - 1]);
				address.add(new Integer(idx));
			}
			return address;
		}
	}

	/**
	 * Starts at 1, so the target output column itself does not count, only the columns that
	 * enclose it.
	 */
	public boolean isContainingColumn(Column column) {
		for (int i = 1; i < outputColumns.length; i++) {
			if (outputColumns[i] == column)
				return true;
		}
		return false;
	}

	public boolean hasOutputColumn(Column column){
		for (int i = 0; i < outputColumns.length; i++) {
			if (outputColumns[i] == column)
				return true;
		}
		return false;
	}
	
	private int outputColumnIndex(Column column) {
		for (int i = 0; i < outputColumns.length; i++) {
			if (outputColumns[i] == column)
				return i;
		}
		return -1;
	}

	/**
	 * True if the column was introduced by this operator
	 */
	public boolean introducedColumn(Column column) {
		// With the base getAuthoredColumns, which returns just the output columns, this is false;
		// it can be true only when an override reports extra authored columns.
		Set authoredColumns  = getAuthoredColumns();
		return authoredColumns.contains(column) && !hasOutputColumn(column);
	}


	/**
	 * Registers this operator as a user of every column that getColumnUses reports; detachUses is
	 * the exact inverse and must see the same set.
	 */
	public void attachUses() {
		Iterator uses = getColumnUses().iterator();
		while (uses.hasNext()) {
			Column column = (Column) uses.next();
			column.addUser(this);
		}
	}

	public void detachUses() {
		Iterator uses = getColumnUses().iterator();
		while (uses.hasNext()) {
			Column column = (Column) uses.next();
			column.removeUser(this);
		}
	}

	protected void attachUse(Column column) {
		column.addUser(this);
	}

	protected void detachUse(Column column) {
		column.removeUser(this);
	}
	/**
	 * Recomputes inputColumns as the path from the current target up to the first operand's root,
	 * and resizes outputColumns to the same length, keeping existing output columns where
	 * possible.
	 */
	protected void resetInputOutputColumns() {

		// Leaves have no path: they get the marker array and exactly one output column, and more
		// than one output column is rejected.
		if (isLeaf()) {
			this.inputColumns = LEAF_OP_INPUT_COLUMNS;
			if (outputColumns == null) {
				outputColumns = new Column[1];
				outputColumns[0] = new Column("output", this);
				return;
			} else if (outputColumns.length==1){
				return;
			}
			else {
				throw new IllegalStateException("why were there so many output columns? " + this);
			}
		} else {
			
			Column targetColumn = inputColumns[0];
			Column[] prevInputColumns = inputColumns;
			IExtractOperator operand = operands[0];
			// If the target is one of the operand's own output columns, the path is the tail of
			// the operand's outputs; for example, outputs [o0,o1,o2] with target o1 give [o1,o2].
			// Otherwise the path is looked up from the operand's root column.
			int idx = operand.outputColumnIndex(targetColumn);
			if (idx != -1) {
				inputColumns = new Column[operand.outputColumns.length - idx];
				System.arraycopy(operand.outputColumns, idx, inputColumns, 0,
						inputColumns.length);
			} else {
				inputColumns = operand.getRootOutputColumn().getPath(
						targetColumn);
			}

			int len = inputColumns.length;

			if (outputColumns == null) {
				outputColumns = new Column[len];
				for (int i = 0; i < len; i++) {
					outputColumns[i] = new Column("output", this);
				}

			} else if (len != outputColumns.length) {
				// Growing keeps the existing output columns at the front and appends fresh ones
				// for the new outer levels.
				if (len > outputColumns.length) {
					Column[] newOutputColumns = new Column[len];
					System.arraycopy(outputColumns, 0, newOutputColumns, 0,
							outputColumns.length);
					for (int i = outputColumns.length; i < len; i++) {
						newOutputColumns[i] = new Column("output", this);
					}
					outputColumns = newOutputColumns;
				} else {
					// Shrinking drops the leading output columns. Their users are first pointed
					// back at the previous input columns, and the last len columns are kept, so
					// the root output column survives.
					revealDownstreamUses(0, outputColumns.length - len,
							prevInputColumns);
					Column[] newOutputColumns = new Column[len];
					System.arraycopy(outputColumns, outputColumns.length - len,
							newOutputColumns, 0, len);
					outputColumns = newOutputColumns;
				}
				
			}
		}
		// After resizing, downstream users of every input column are switched to the matching
		// output column.
		eclipseDownstreamUses(0, outputColumns.length);
	}

	/**
	 * Switches users of inputColumns[i] to outputColumns[i] for i in [start,end) when the user is
	 * not an operator, or is an operator downstream of this one, across calling execution units
	 * too; users upstream or beside this operator keep the input column.
	 */
	public void eclipseDownstreamUses(int start, int end) {
		for (int i = start; i < end; i++) {

			// Works on a copy because replaceColumnUse adds and removes users on the very list
			// being walked.
			List users = new ArrayList(inputColumns[i].getUsers());
			int len = users.size();
			for (int j = 0; j < len; j++) {
				IColumnUser user = (IColumnUser) users.get(j);
				if (user == this)
					continue;
				else if (!(user instanceof IExtractOperator)
						|| isDownStream((IExtractOperator) user, true)) {
					user.replaceColumnUse(inputColumns[i], outputColumns[i]);
				}
			}
		}
	}

	/**
	 * Inverse of eclipsing: for each i in [start,end), every user of outputColumns[i] is pointed
	 * at prevInputColumns[i], and this operator stops using that input column.
	 */
	protected void revealDownstreamUses(int start, int end,
			Column[] prevInputColumns) {
		for (int i = start; i < end; i++) {
			Column source = outputColumns[i];
			Column replacement = prevInputColumns[i];
			replacement.removeUser(this);

			List users = new ArrayList(source.getUsers());
			for (int j = 0; j < users.size(); j++) {
				IColumnUser user = (IColumnUser) users.get(j);
				user.replaceColumnUse(source, replacement);
			}
		}
	}

	public Schema getRootSchema() {
		if (outputColumns == null)
			return null;
		return outputColumns[outputColumns.length - 1].getSchema();
	}

	public Schema getTargetSchema() {
		return inputColumns[0].getSchema();
	}

	/**
	 * The target output column shares the target input schema. Any other output column i gets a
	 * copy of input column i's schema with the nested input column i-1 swapped for output column
	 * i-1; for example, outputs [x0,x1] over inputs [t,r] give x1 the schema of r with t replaced
	 * by x0.
	 */
	public Schema getSchema(Column column) {
		if (column == outputColumns[0]) {
			return getTargetSchema();
		} else {
			int len = outputColumns.length;
			for (int i = 1; i < len; i++) {
				if (column == outputColumns[i]) {
					// Copied so the operand's own schema keeps its original column.
					Schema result = inputColumns[i].getSchema().copy();
					result.replace(inputColumns[i - 1], outputColumns[i - 1]);
					return result;
				}
			}
		}
		throw new IllegalArgumentException("operator " + getId()
				+ " does not author column " + column);
	}

	public final int getNumOperands() {
		return operands.length;
	}

	public final int getOperandIndex(IExtractOperator op) {
		int len = getNumOperands();
		for (int i = 0; i < len; i++) {
			if (operands[i] == op)
				return i;
		}
		return -1;
	}

	public final IExtractOperator getOperand() {
		return operands[0];
	}

	public final IExtractOperator getOperand(int i) {
		return operands[i];
	}

	/**
	 * Unlinks the old operand's parent pointer only if it still points here, then links the new
	 * one; input columns are not touched.
	 */
	public final void setOperand(IExtractOperator op, int i) {
		if (operands[i] != null) {
			operands[i].removeOutput(this);
		}
		operands[i] = op;
		if (op != null)
			op.addOutput(this);
	}

	/**
	 * Fills slot 0 and retargets to a column of that operand, which rebuilds the column path.
	 */
	public final void setOperand(IExtractOperator op,
			Column targetInputColumn) {
		setOperand(op, 0);
		setInputColumn(targetInputColumn);
	}

	/**
	 * An empty address targets the operand's root column; otherwise the address is resolved in the
	 * root schema, and an address that does not resolve is rejected before any link changes.
	 */
	public final void setOperand(IExtractOperator op, List targetAddress) {
		if (op == null)
			throw new IllegalArgumentException("attempt to set null operand");
		
		Column targetInputColumn;
		if (targetAddress.size() == 0) {
			targetInputColumn = op.getRootOutputColumn();
		} else {
			targetInputColumn = op.getRootSchema().getColumn(targetAddress);
		}
		if (targetInputColumn == null) {
			throw new IllegalArgumentException("invalid target address: "
					+ targetAddress);
		}
		setOperand(op, 0);
		setInputColumn(targetInputColumn);
	}

	/**
	 * Needs two operands; the new left operand's root column becomes the target, since the input
	 * path always refers to slot 0.
	 */
	public void swapOperands() {
		IExtractOperator tmp = operands[0];
		operands[0] = operands[1];
		operands[1] = tmp;
		setInputColumn(operands[0].getRootOutputColumn());
	}

	/**
	 * Disconnects from all neighbours and leaves the old program before joining the new one, so no
	 * links cross between the two programs.
	 */
	public final void moveOperator(ExtractProgram ep) {
		//eliminate all references in the 'containing' program, if one exists
		if(getContainingExtractProgram() != null) {
			disconnect();
			getContainingExtractProgram().removeOperator(this);
		}
		
		//now move it to the new program
		if (ep == null)
			throw new IllegalArgumentException("Argument cannot be null");
		ep.addOperator(this);
		//give authored columns names unique in the new execution unit
		Iterator columns = getAuthoredColumns().iterator();
		while(columns.hasNext()) {
			Column column = (Column) columns.next();
			// Authored columns are renamed to names unique in the new program's execution unit.
			column.setName(ep.containingExecutionUnit.getUniqueColumnName(column.getName()));
		}

	}

	public void removeOperand(int i) {
		if (i >= 0 && i < getNumOperands())
			setOperand(null, i);
		else
			throw new IllegalArgumentException("invalid operand index: " + i
					+ " requested, but " + name() + " has only "
					+ getNumOperands() + " available");
	}

	public final IExtractOperator getOutput() {
		return output;
	}

	/**
	 * Returns the parent slot that holds this operator, -1 for a root, and throws if the parent's
	 * operands do not list it.
	 */
	public final int getOutputPort() {
		if (output == null)
			return -1;

		for (int i = 0; i < output.operands.length; i++) {
			if (output.operands[i] == this)
				return i;
		}

		throw new IllegalStateException();
	}

	public Column getContainingOutputColumn(Column column) {
		return getContainingOutputColumn(getRootOutputColumn(), column);
	}

	/**
	 * Depth-first search through the nested table columns for the column whose schema directly
	 * contains the given one; returns null when none does.
	 */
	public Column getContainingOutputColumn(Column containingColumn,
			Column column) {

		Schema schema = containingColumn.getSchema();
		{
			if (schema.contains(column, false)) {
				return containingColumn;
			}
			List tableColumns = schema.getTableColumns(false);
			Iterator it = tableColumns.iterator();
			while (it.hasNext()) {

				Column result = getContainingOutputColumn((Column) it.next(),
						column);
				if (result != null)
					return result;
			}
			return null;
		}

	}

	/**
	 * An operator has one parent, so this overwrites any earlier output.
	 */
	protected final void addOutput(IExtractOperator op) {
		output = op;
	}

	protected final void removeOutput(IExtractOperator op) {
		if (output == op) {
			output = null;
		}
	}

	public final void clearOutput() {
		output = null;
	}
	
	public boolean isSameTarget(IExtractOperator child) {
		return (getInputColumn() == child.getTargetOutputColumn());
	}

	/**
	 * Detaches first and re-attaches after, so user registrations move from the old columns to the
	 * replacements for every use a subclass reports.
	 */
	public final void replaceColumnUses(Map m) {
		detachUses();
		_replaceColumnUses(m);
		attachUses();
	}

	/**
	 * Moves the user registration, then tries the single input-path replacement; only when that
	 * finds nothing does it fall back to the map form, which overrides can extend to other column
	 * uses.
	 */
	public void replaceColumnUse(Column orig, Column replacement) {
		orig.removeUser(this);
		replacement.addUser(this);

		if (_replaceColumnUse(orig, replacement))
			return;

		Map map = Collections.singletonMap(orig, replacement);
		_replaceColumnUses(map);
	}

	public void replaceAuthoredColumn(Column orig, Column replacement) {
		//NOTE: unlike _replaceColumnUse, this replaces every occurrence.
		for (int i = 0; i < this.outputColumns.length; i++) {
			if (this.outputColumns[i] == orig) {
				this.outputColumns[i] = replacement;
			}
		}
	}
	
	/**
	 * return true if replaced
	 */
	protected boolean _replaceColumnUse(Column orig, Column replacement) {
		// Replaces only the first matching path entry and reports whether one was found.
		for (int i = 0; i < inputColumns.length; i++) {
			if (inputColumns[i] == orig) {
				inputColumns[i] = replacement;
				return true;

			}
		}
		return false;
	}

	/**
	 * Replaces every path entry that has a mapping; entries with no mapping stay as they are.
	 */
	protected void _replaceColumnUses(Map m) {
		for (int i = 0; i < inputColumns.length; i++) {
			if(m.get(inputColumns[i]) != null)
				inputColumns[i] = (Column) m.get(inputColumns[i]);
		}
	}

	/**
	 * Leaves report no uses, because their marker array holds only null; otherwise each non-null
	 * path entry is added to the given set, which is returned.
	 */
	public Set getColumnUses(Set results) {
		if (this.operands.length == 0) {
			return results;
		}
		if (inputColumns != null)
			for (int i = 0; i < inputColumns.length; i++) {
				if (inputColumns[i] != null)
					results.add(inputColumns[i]);
			}
		return results;
	}

	public Set getColumnUses() {
		return getColumnUses(new ArraySet(5));
	}

	public Set getSecColumnUses() {
		return Collections.EMPTY_SET;
	}

	public void replaceSecColumnUses(Map m) {
	}

	public void attachSecUses() {
		Iterator it = getSecColumnUses().iterator();
		while (it.hasNext()) {
			Column c = (Column) it.next();
			c.addSecUser(this);
		}
	}

	public void detachSecUses() {
		Iterator it = getSecColumnUses().iterator();
		while (it.hasNext()) {
			Column c = (Column) it.next();
			c.removeSecUser(this);
		}
	}

	/**
	 * Adds every output column to the given set; an operator without output columns adds nothing.
	 */
	public ArraySet getAuthoredColumns(ArraySet results) {
		if (outputColumns == null)
			return results;
		for (int i = 0; i < outputColumns.length; i++) {
			results.add(outputColumns[i]);
		}
		return results;
	}

	public ArraySet getAuthoredColumns() {
		return getAuthoredColumns(new ArraySet(5));
	}

	/**
	 * Clears the parent's slot that holds this operator, then empties each own operand slot, which
	 * also clears those operands' parent links.
	 */
	public void disconnect() {
		if (output != null) {
			output.removeOperand(output.getOperandIndex(this));
		}
		int len = operands.length;
		for (int i = 0; i < len; i++) {
			if (operands[i] != null)
				removeOperand(i);
		}
	}

	public void insert(IExtractOperator insertPoint) {
		// Places this operator between insertPoint and its parent: the parent's slot now holds
		// this operator, and insertPoint moves into slot 0 without its target column being
		// changed.
		IExtractOperator output = insertPoint.getOutput();
		int operandIndex = -1;
		if (output != null) {
			operandIndex = output.getOperandIndex(insertPoint);
		}
		if (output != null)
			output.setOperand(this, operandIndex);
		else
			this.output = null;
		this.setOperand(insertPoint, 0);
		insertPoint.output = this; // already done by this.setOperand
	}

	/**
	 * Short name of the operator, used in messages.
	 */
	public abstract String name();

	public String toString() {
		return XMLUtil.indentingToString(this);
	}

	/**
	 * Writes one In element per operand slot, with MISSING_CONNECTION for an empty slot, and one
	 * Out element naming the parent and the slot that holds this operator.
	 */
	protected final void serializeEdges(XMLSerializer serializer) {
		serializer.addAttribute("numInputs", getNumOperands());
		serializer.addAttribute("numOutputs", output == null ? 0 : 1);

		for (int i = 0; i < getNumOperands(); i++) {
			serializer.startElement("In");
			if (operands[i] == null) {
				serializer.addAttribute("id", MISSING_CONNECTION);

			} else {
				serializer.addAttribute("id", operands[i].getId());
				serializer.addAttribute("operand", i);
			}
			serializer.endElement();
		}
		if (output != null) {
			serializer.startElement("Out");
			serializer.addAttribute("id", output.getId());
			serializer.addAttribute("operand", output.getOperandIndex(this));
			serializer.endElement();
		}
	}

	public boolean isUnary() {
		return operands.length == 1;
	}

	public boolean isBinary() {
		return operands.length == 2;
	}

	public boolean isSymmetric() {
		return true;
	}
	
	/**
	 * Places this operator between op and op's parent, putting op into this operator's first empty
	 * slot; the slot-0 case also retargets to targetColumn.
	 */
	public void putMeAbove(IExtractOperator op, Column targetColumn) {
		IExtractOperator output = op.getOutput();
		// Set before the parent's setOperand call, so that call's removeOutput on op sees a
		// different parent and leaves op pointing at this operator.
		op.addOutput(this);
		if(output != null) {
			output.setOperand(this, output.getOperandIndex(op));
		}
		int operandSlot = -1;
		for(int i = 0; i < operands.length; i++) {
			if(operands[i] == null) {
				operands[i] = op;
				operandSlot = i;
				break;
			}
		}
		if(operandSlot == -1) {
			throw new IllegalStateException("no operand slot available");
		}		
		if(operandSlot == 0) {
			setInputColumn(targetColumn);
		}
		// op's columns now have this operator downstream, so its users are eclipsed again to pick
		// it up.
		if(! op.isLeaf())
			op.eclipseDownstreamUses(0, op.getOutputColumns().size());
	}

	/**
	 * Removes a unary operator from the tree: its output columns' users fall back to its input
	 * columns, and the operand takes over its place in the parent. With remove true, its uses are
	 * detached and it is marked removed.
	 */
	public void spliceOut(boolean remove) {
		if (! isUnary())
			throw new IllegalArgumentException("can only splice out unary operators");

		if (remove) {
			detachUses();
			removed = true;
		}
		
		// Must run before the arrays are cleared, because it pairs each output column with its
		// input column.
		revealDownstreamUses(0, outputColumns.length, inputColumns); 
		
		inputColumns = null;
		outputColumns = null;

		IExtractOperator output = getOutput();
		int operandIndex = -1;
		if (output != null) {
			operandIndex = output.getOperandIndex(this);
		}
		IExtractOperator input = getOperand();
		disconnect();

		// disconnect has already emptied the slots, so the saved operand and slot index reconnect
		// the parent to the former operand.
		if (output != null)
			output.setOperand(input, operandIndex);
		else
			input.output = null;
	}

	/**
	 * Maps a column upward through every operator to the root of the tree; a column that is not on
	 * some operator's input path passes through that step unchanged.
	 */
	public final Column getOutputColumnRecursive(Column column) {
		for (IExtractOperator op = this; op != null; op = op.getOutput()) {
			column = op.getOutputColumn(column);
		}
		return column;
	}
	
	/**
	 * Starts at the column's author and maps the column through each operator above it, stopping
	 * below this operator or at the root; columns authored by an execution unit are returned as
	 * is.
	 */
	public Column getRenamedColumn(Column column) {
		IColumnAuthor author = column.getAuthor();
		if(author instanceof ExecutionUnit) { //over boundaries
			return column;
		}
		IExtractOperator op = (IExtractOperator) author;
		while(op != this && op != null) {
			column = op.getOutputColumn(column);
			op = op.getOutput();
		}
		return column;
	}
	
	/*
	 * Find the column that corresponds to the input one (if any), either
	 * us, or underneath, i.e. the view before it was projected.
	 */
	public Column getRenamedColumnRev(Column column){
		// Maps a column back down to what this operator sees as input. Execution-unit columns and
		// columns authored downstream of this operator are returned as is. A column from another
		// execution unit is accepted only when that unit's caller is downstream of this operator,
		// and rejected otherwise.
		IColumnAuthor author = column.getAuthor();
		if(author instanceof ExecutionUnit) { //over boundaries
			return column;
		}
		
		if(column.getAuthor().getExecutionUnit() != this.getExecutionUnit()) {
			//the column comes from another EU; it is accepted as is
			//when we are downstream of that EU's caller
			ExecutionUnit otherEU = column.getAuthor().getExecutionUnit();
			IExtractOperator caller = (IExtractOperator) otherEU.caller;
			if(caller.isDownStream(this)) {
				return column;
			} else {
				throw new IllegalStateException("Author of column " + column + " is from an execution unit " +  
						" whose caller is downstream of me");
			}
		}
		if(((IExtractOperator)column.getAuthor()).isDownStream(this)) {
			return column;
		}
		// Walks from the author down through first operands, mapping each output column to its
		// input column, so the author must be reachable from this operator by following slot 0
		// upward.
		IExtractOperator op = (IExtractOperator) author;
		while(op != this) {
			column = op.getInputColumn(column);
			op = op.getOperand();
		}
		return getInputColumn(column);
	}

	/**
	 * Maps the column from its author up to this operator, including this operator's own
	 * input-to-output step.
	 */
	public Column getRenamedOutputColumn(Column column) {
		IColumnAuthor author = column.getAuthor();
		if(author instanceof ExecutionUnit) { //over boundaries
			return column;
		}

		for (IExtractOperator op = (IExtractOperator) author; op != this;  op = op.getOutput()) {
			column = op.getOutputColumn(column);
		}
		return getOutputColumn(column);
	}

	
	public Column getOutputColumn(int i) {
		if (outputColumns == null)
			return null;
		return outputColumns[i];
	}

	public Column getInputColumn(int i) {
		if (inputColumns == null)
			return null;
		return inputColumns[i];
	}
	/**
	 * Input column i maps to output column i; any other column is returned unchanged, so lookups
	 * can be chained across operators.
	 */
	public Column getOutputColumn(Column column) {
		for (int i = 0; i < inputColumns.length; i++) {
			if (inputColumns[i] == column)
				return outputColumns[i];
		}
		return column;
	}

	/**
	 * Reverse of getOutputColumn: output column i maps back to input column i, and anything else
	 * passes through.
	 */
	public Column getInputColumn(Column column) {
		for (int i = 0; i < outputColumns.length; i++) {
			if (outputColumns[i] == column)
				return inputColumns[i];
		}
		return column;
	}

	/**
	 * Top-level operators have an empty address, because their target is the operand root.
	 */
	public String serializeTargetAddress() {
		if (isTopLevel())
			return "";

		Column target = getInputColumn();
		return operands[0].getRootSchema().serializeAddress(target);
	}

	/**
	 * Each path schema is mapped at its own depth, with the root at 0 and the target deepest; with
	 * three path columns the depths are 2, 1 and 0.
	 */
	public java.util.Map getColumnAddressMap(java.util.Map results) {
		int len = inputColumns.length;
		for (int i = 0; i < len; i++) {
			inputColumns[i].getSchema().getColumnAddressMap(len - i - 1,
					false, results);
		}
		return results;
	}

	public ExtractProgram getProgram() {
		return containingExtractProgram;
	}
	
	public ExecutionUnit getExecutionUnit() {
		if(containingExtractProgram == null){
			return null;
		}
		return containingExtractProgram.getExecutionUnit();
	}

	/**
	 * Needs a containing program; unlike getExecutionUnit there is no null check.
	 */
	public QueryProgram getQueryProgram() {
			return containingExtractProgram.getExecutionUnit()
				.getQueryProgram();
	}

	/**
	 * Within one program this is the plain parent-chain test. Across programs, when
	 * checkCallingEUs is set, both operators are lifted along their callers to the outermost
	 * calling operator. The shared part of the two caller chains is then popped off, and the first
	 * pair that differ is compared with the plain test.
	 */
	public boolean isDownStream(IExtractOperator op, boolean checkCallingEUs) {
		IExtractOperator startOp = this;
		IExtractOperator maybeDownstreamOp = op;
		if (this.containingExtractProgram != op.containingExtractProgram) {
			if(!checkCallingEUs){
				return false;
			}
			Stack start = new Stack(), downstream = new Stack();
			if(startOp.containingExtractProgram == null){
				return false;
			}
			//follow the calling operators up to the outermost one
			for (IExtractOperator temp = startOp; ;temp = (IExtractOperator) temp.containingExtractProgram.containingExecutionUnit.caller) {
				startOp = temp;
				start.push(temp);
				IColumnUser caller = temp.containingExtractProgram.containingExecutionUnit.caller;
				if(!(caller instanceof IExtractOperator)){
					break;
				}
			}
			if (maybeDownstreamOp.containingExtractProgram == null) {
				return false;
			}
			for (IExtractOperator temp = maybeDownstreamOp; ; temp =(IExtractOperator) temp.containingExtractProgram.containingExecutionUnit.caller) {
				maybeDownstreamOp = temp;
				downstream.push(temp);
				IColumnUser caller = temp.containingExtractProgram.containingExecutionUnit.caller;
				if(!(caller instanceof IExtractOperator)){
					break;
				}
			}
			// For example, with this inside a unit called by C and op being C itself, both chains
			// end at C; after the shared levels are popped, op's chain runs out first, so C counts
			// as downstream of the operators of the unit it calls.
			while (startOp == maybeDownstreamOp) {
				if(start.isEmpty()){
					return  false;
				}
				startOp = (IExtractOperator) start.pop();
				if (downstream.isEmpty()) {
					return true;
				}
				maybeDownstreamOp = (IExtractOperator) downstream.pop();
			}
			return startOp.isDownStream(maybeDownstreamOp);

		} else {
			return isDownStream(op);
		}

	}

	/**
	 * Follows parent links only, so an operator is never downstream of itself.
	 */
	public boolean isDownStream(IExtractOperator op) {
		IExtractOperator output = this.output;
		if (output == null)
			return false;

		for (; output != null; output = output.output) {
			if (op == output)
				return true;
		}
		return false;
	}

	/**
	 * Same filter as eclipseDownstreamUses, but for an arbitrary pair of columns; works on a copy
	 * of the user list because replacing changes it.
	 */
	public void replaceDownstreamColumnUse(Column orig, Column repl) {
		List l = new ArrayList(orig.getUsers());
		int len = l.size();
		for (int i = 0; i < len; i++) {
			IColumnUser user = (IColumnUser) l.get(i);
			if(user instanceof IExtractOperator){
				if (isDownStream((IExtractOperator) user, true)) 
					user.replaceColumnUse(orig, repl);
			} else {
				user.replaceColumnUse(orig, repl);
			}
		}
	}

	/**
	 * Replaces a binary operator by its left operand: users of this operator's output columns fall
	 * back to the left-side input path. The parent takes the left operand, and the right subtree
	 * and this operator leave the program. Does nothing unless there are exactly two operands.
	 */
	public void replaceWithLHS() {
		if (getNumOperands() != 2)
			return;

		ExtractProgram ep = this.getContainingExtractProgram();

		IExtractOperator input = this.operands[0];
		IExtractOperator rootOfUnusedSide = this.operands[1];

		detachUses();
		// Must run before the arrays are cleared, because it pairs each output column with its
		// input path column.
		revealDownstreamUses(0, outputColumns.length, inputColumns);

		inputColumns = null;
		outputColumns = null;

		IExtractOperator output = getOutput();
		int operandIndex = -1;
		if (output != null) {
			operandIndex = output.getOperandIndex(this);
		}
		disconnect();

		if (output != null)
			output.setOperand(input, operandIndex);
		else
			input.clearOutput();

		if (rootOfUnusedSide != null)
			ep.removeSubtree(rootOfUnusedSide);
		ep.removeOperator(this);
	}

	/**
	 * Mirror of replaceWithLHS that keeps the right operand and drops the left subtree.
	 */
	public void replaceWithRHS() {
		if (getNumOperands() != 2)
			return;
		ExtractProgram ep = this.getContainingExtractProgram();

		IExtractOperator input = this.operands[1];
		IExtractOperator rootOfUnusedSide = this.operands[0];

		detachUses();
		// Users are pointed at the right operand's output columns by position, so that operand
		// needs at least as many output columns as this operator.
		revealDownstreamUses(0, outputColumns.length, input.outputColumns);

		inputColumns = null;
		outputColumns = null;

		IExtractOperator output = getOutput();
		int operandIndex = -1;
		if (output != null) {
			operandIndex = output.getOperandIndex(this);
		}
		disconnect();

		if (output != null)
			output.setOperand(input, operandIndex);
		else
			input.clearOutput();

		if (rootOfUnusedSide != null)
			ep.removeSubtree(rootOfUnusedSide);
		ep.removeOperator(this);
	}
	
	/**
	 * Maps a column upward from this operator to endOp, inclusive; returns null when endOp is not
	 * above this operator in the same program.
	 */
	public Column getOutputColumnRecursive(IExtractOperator endOp, Column column) {
		if (this == endOp) {
			return getOutputColumn(column);
		}
		if (!isDownStream(endOp, false))
			return null;
		for (IExtractOperator op = this; op != null; op = op.getOutput()) {

			column = op.getOutputColumn(column);
			if (op == endOp)
				return column;
		}
	
		return column;
	}
	
	public ExecutionUnit getDependentExecutionUnit(){
		return null;
	}

	/**
	 * Writes cardinality and target names always; missing arrays are marked with placeholder text
	 * instead of failing.
	 */
	protected void serializeIOColumns(XMLSerializer serializer) {
		Long l = new Long(this.getCardinality());
		serializer.addAttribute("cardinality",l.toString());
		
		//serializing the target input and output column names
		serializer.addAttribute("targetInputColumn", serializeTargetInputColumn());
		serializer.addAttribute("targetOutPutColumn", serializeTargetOutputColumn());
		
		if(inputColumns == null ) {
			serializer.addAttribute("rootInputColumn", "THIS ARRAY IS CURRENTLY NULL");
		}
		if(outputColumns == null) {
			serializer.addAttribute("rootOutputColumn", "THIS ARRAY IS CURRENTLY NULL");
		}
		if(inputColumns != null) {
			int length = inputColumns.length;
			// Root columns are written only when the path is deeper than one, since with one entry
			// the root is the target already written.
			if( length >1){
				serializer.addAttribute("rootInputColumn", inputColumns[length-1].toString());
				serializer.addAttribute("rootOutputColumn", outputColumns[length-1].toString());
			}
		}
	}
	
	
	public String serializeTargetInputColumn() {
		String result;
		if(inputColumns == null) {
			result = "THIS ARRAY IS CURRENTLY NULL";
		}
		else if(inputColumns.length == 0) {
			result = "THIS ARRAY IS CURRENTLY EMPTY";
		}
		else if( inputColumns[0] == null) {
			result =  "THIS ARRAY HAS A NULL 0th ELEMENT";
		}
		else {
			result = inputColumns[0].getName();
		}
		return result;
	}
	
	public String serializeTargetOutputColumn() {
		String result;
		if(outputColumns == null) {
			result = "THIS ARRAY IS CURRENTLY NULL";
		}
		else if(outputColumns.length == 0) {
			result = "THIS ARRAY IS CURRENTLY EMPTY";
		}
		else if( outputColumns[0] == null) {
			result =  "THIS ARRAY HAS A NULL 0th ELEMENT";
		}
		else {
			result = outputColumns[0].getName();
		}
		return result;
	}
	
	public boolean usesColumn(Column column) {
		return column.hasUser(this);
	}
	
	/**
	 * True only when there is at least one operand and every operand is a NoOp; leaves are never
	 * treated as NoOps.
	 */
	public boolean isNoOp() {
		int count = this.getNumOperands();
		if (count == 0) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			if (!(this.getOperand(i) instanceof NoOp)) {
				return false;
			}
		}
		return true;
	}
	
	public boolean isRelDataAccessOp() {
		return (this instanceof PRelData);
	}
	
	
	/**
	 * If all operands of 'this' are NoOps, replaces it with a NoOp over its root schema,
	 * attaching its output to the NoOp and removing it and its sub-tree from the extract program.
	 */
	public boolean makeIntoNoOp(){
		// Redirects uses of the root output column across the execution unit before unlinking, so
		// downstream users, including those in other units, follow the new NoOp.
		if (isNoOp()) {
			ExecutionUnit eu = this.getExecutionUnit();
			ExtractProgram ep = getProgram();

			NoOp noop = new NoOp(ep,getRootSchema());
			eu.replaceColumnUsesAcrossEU(this.getRootOutputColumn(), noop.getRootOutputColumn());
			
			IExtractOperator out = this.getOutput();
			if(out != null) {
				int pos = out.getOperandIndex(this);
				out.setOperand(noop, pos);
			}
			
			ep.removeSubtree(this);
			return  true;
		}
		return false;
	}

	public Set getExprEntitiesUsed(){
		return Collections.EMPTY_SET; 
	}

	/**
	 * Needs parallel arrays and returns null for a column that is not an output here. Only the
	 * first call computes types; after that it returns the column's stored type.
	 */
	public DataType calculateColumnType(Column column){
		if(inputColumns.length != outputColumns.length)
			throw new IllegalStateException("Cannot calculate column types.");
		if(!getOutputColumns().contains(column))
			return null;
		
		DataType result = column.getDataType();
		if (!columnsCalculated){
			// Set before calculateTypes, so re-entrant calls during the recursive calculation do
			// not start it again.
			columnsCalculated = true;
			calculateTypes();  //recursively calculating types
			for (int i=0; i < outputColumns.length;i++){
				if (outputColumns[i]==column){
					result = (inputColumns[i]==null) ? null : inputColumns[i].getDataType();
				}
			}
		}
		return result;
	}

	/**
	 * Computes the types of used expressions first, then each non-null input column's type and
	 * copies it onto the matching output column.
	 */
	public void calculateTypes(){
		Iterator iter = getExprEntitiesUsed().iterator();
		while(iter.hasNext()){
			IExprEntity expr = (IExprEntity) iter.next();
			expr.calculateType();
		}
		for (int i=0;i<inputColumns.length; i++){
			if (inputColumns[i]!=null){
				inputColumns[i].calculateType();
				if (outputColumns[i]!=null){
					outputColumns[i].setDataType(inputColumns[i].getDataType());
				}
			}
		}
		
	}
	
	protected void traceCloneOperator(){
	}
	/**
	 * To find all the upstream operators of desired type.
	 * 
	 * @param ops  contain the list of the operators found
	 * @param type the type of desired operator
	 */
	public void getUpstreamOperators(List ops, int type){
		// Pre-order walk that adds this operator first, then each operand's subtree; every operand
		// slot must be filled.
		if(this.type == type){
			ops.add(this);	
		}
		for(int i = 0; i < getNumOperands(); i++){
			IExtractOperator operand =getOperand(i) ;
			operand.getUpstreamOperators(ops,type);
		}
	}
	
	/**
	 * Non-leaves pass through their first operand's cardinality, giving 0 when that slot is empty,
	 * so the value always comes from the leaf at the end of the first-operand chain.
	 */
	public long getCardinality(){
		if(!isLeaf()){
			if(this.getOperand()==null){
				return 0;
			}
			else return this.getOperand().getCardinality();
		}
		else return cardinality;
	}
	/**
	 * Attaches the output of binaryOp to newOp; for the first operand slot the
	 * output keeps its input column unless it was binaryOp's root output column.
	 * @param binaryOp
	 * @param newOp
	 */
	public static void adjustBinaryOpOutput(IExtractOperator binaryOp, IExtractOperator newOp){
		// Slot 0 carries the target column path, so it is retargeted explicitly: a parent that
		// targeted binaryOp's root now targets newOp's root, otherwise the same column is kept and
		// must be reachable from newOp. Other slots are just relinked.
		IExtractOperator output=binaryOp.getOutput();
		if (output!=null){
			int position=output.getOperandIndex(binaryOp);
			if (position==0){
				if (output.getInputColumn()==binaryOp.getRootOutputColumn()){
					output.setOperand(newOp,newOp.getRootOutputColumn());
				}
				else{
					output.setOperand(newOp,output.getInputColumn());
				}
			}
			else
				output.setOperand(newOp,position);
		}
	}
}
