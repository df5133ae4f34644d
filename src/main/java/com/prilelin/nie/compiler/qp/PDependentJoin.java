package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Nested-loop join of the single operand's rows with a dependent execution unit. The argument
 * columns carry the correlated values into that unit. Output is the input schema followed by
 * either the nesting column or the dependent unit's root columns.
 */
public final class PDependentJoin extends IExtractOperator {
	/**
	 * The join is a nested-loop inner join
	 */
	public static final int TYPE_INNER = 1;

	/**
	 * The join is a nested-loop left outer join
	 */
	public static final int TYPE_LEFT_OUTER = 2;

	/*
	 * Column representing the "nested" columns
	 */
	private Column nestingColumn;

	/*
	 * Does this operator perform an OUTER JOIN? Default is no.
	 */
	private boolean isOuter = false;

	/*
	 * Arguments that are correlated and used by the dependent execution unit
	 */
	private Schema arguments = new Schema();

	/*
	 * Dependent execution unit
	 */
	private ExecutionUnit dependentExecutionUnit;
	
	/**
	 * Is the dependent join explicitly specified by the user?
	 */
	private boolean isUserSpecified = false;
	
	/**
	 * Can we push join conditions into the dependent query plan? Default is to.
	 */
	private boolean pushDepJoinConditions = true;
	

	/**
	 * Constructor for the non-nesting case.
	 *
	 * @param inputColumn  the input column whose value is set as params to dependentExecutionUnit
	 */
	public PDependentJoin(ExtractProgram containingExtractProgram, Column inputColumn) {
		super(containingExtractProgram, 
			  PDEPENDENT_JOIN, 
			  inputColumn);
		
		// Only one operand slot: the dependent side is held in dependentExecutionUnit, not in
		// operands.
		operands = new IExtractOperator[1];
		attachUses();
	}

	/**
	 * Constructor for the nesting case.
	 *
	 * @param inputColumn   column in the outer
	 * @param nestColumnName name of the nesting column created by this operator
	 */
	public PDependentJoin(ExtractProgram containingExtractProgram, Column inputColumn, String nestColumnName) {
		super(containingExtractProgram, 
			  PDEPENDENT_JOIN, 
			  inputColumn);
		// Created before attachUses. getSchema resolves this column's schema to the dependent
		// unit's root schema.
		nestingColumn = new Column(nestColumnName, this);
		operands = new IExtractOperator[1];
		attachUses();
	}

	public boolean isNesting() {
		return nestingColumn != null;
	}


	/**
	 * Get the column representing the "nested" attribute.
	 * @return the column.
	 */
	public Column getNestingColumn() {
		return nestingColumn;
	}

	/**
	 * Allows setting of nesting column directly, usually from XML deserialization.
	 */
	public void setNestingColumn(Column nestingColumn) {
		this.nestingColumn = nestingColumn;
	}

	/**
	 * Was the dependent join explicitly specified, or was it implicitly created.
	 * 
	 * @return true if specified explicitly, or false otherwise
	 */
	public boolean isUserSpecified() {
		return isUserSpecified;
	}
	
	public void setUserSpecified(boolean isUserSpecified) {
		this.isUserSpecified = isUserSpecified;
	}
	
	public boolean isOuterJoin() {
		return isOuter;
	}


	/**
	 * Set/unset this join to be nested-loop left outer join.
	 *
	 * @param outer true to set this join as nested-loop left outer join
	 */
	public void setOuterJoin(boolean outer) {
		this.isOuter = outer;
	}




	public List getArguments() {
		// Read-only view. Change arguments through addArgument or replaceArgument so that column
		// uses stay attached.
		return Collections.unmodifiableList(arguments.getAllColumns(false));
	}

	public Schema getArgumentsAsSchema() {
		return arguments;
	}

	public boolean isArgument(Column column) {
		return arguments.contains(column, true);
	}

	/**
	 * Registers the argument and its use. For a table-valued column, its first schema column is
	 * also registered as a use.
	 */
	public void addArgument(Column column) {
		arguments.add(column);
		attachUse(column);
		if (column.isTableValued()) {
			// Treat IN parameters as 1-ary tuples for uniformity
			//
			attachUse(column.getSchema().getColumn(0));
		}
	}

	/**
	 * Mirrors addArgument. Uses of orig, and of its first nested column when table-valued, are
	 * detached before repl's are attached.
	 */
	public void replaceArgument(Column orig, Column repl) {
		arguments.replace(orig, repl);
		detachUse(orig);
		if (orig.isTableValued()) {
			detachUse(orig.getSchema().getColumn(0));
		}
		attachUse(repl);
		if (repl.isTableValued()) {
			attachUse(repl.getSchema().getColumn(0));
		}
	}

	public ExecutionUnit getDependentExecutionUnit() {
		return dependentExecutionUnit;
	}

	public void setDependentExecutionUnit(ExecutionUnit dependentExecutionUnit) {
		this.dependentExecutionUnit = dependentExecutionUnit;
	}
	
	public boolean pushDepJoinConditions() {
		return pushDepJoinConditions;
	}
	
	public void setPushDepJoinConditions(boolean push) {
		this.pushDepJoinConditions = push;
	}
	

	//============================================================================
	// Implementation of IExtractOperator interface
	//============================================================================
	public boolean isSymmetric() {
		// Asymmetric if nesting or outer
		//
		return (! isNesting()) && (!isOuterJoin());
	}

	public Object clone(ExtractProgram ep, Map m) {
		traceCloneOperator();

		// The input column must have an entry in m, otherwise cloning fails.
		Column newInputColumn = (Column)m.get(inputColumns[0]);
		if (newInputColumn == null) {
			throw new IllegalStateException("No mapping for inputColumns[0]");
		}

		PDependentJoin copy = new PDependentJoin(ep, newInputColumn);
		// The copy's nesting column is renamed, for example "n" becomes "n#copy".
		copy.nestingColumn = (nestingColumn == null)? null : new Column(nestingColumn.getName() + "#copy", copy);

		// Copy and substitute the arguments schema
		//
		copy.arguments = arguments.copy();
		// Arguments are copied first, so remapping them leaves this operator's arguments
		// unchanged.
		copy.arguments.replace(m);

		// Share the dependent EU and substitute its schema map
		//
		copy.dependentExecutionUnit = this.dependentExecutionUnit;
		// The unit is the same object in both operators, so this remapping is also seen by the
		// original.
		copy.dependentExecutionUnit.replaceSchemaMap(m);
		copy.pushDepJoinConditions = this.pushDepJoinConditions;
		copy.isUserSpecified = this.isUserSpecified;

		copy.isOuter = this.isOuter;


		return copy;
	}

	/**
	 * Return the rooted target schema of the dependent execution unit
	 */
	public Schema getDependentSchema() {
		// Requires dependentExecutionUnit to be set.
		return dependentExecutionUnit.pep.getRootOperator().getRootSchema();
	}


	/**
	 * @see IExtractOperator#getSchema(Column)
	 */

	public Schema getSchema(Column column) {
		// Identity comparison: only this operator's own nesting column takes the dependent schema.
		if (column == nestingColumn) {
			return getDependentSchema();
		}
		else {
			return super.getSchema(column);
		}
	}

	 public Schema getTargetSchema() {
		// Copied so that adding columns does not alter the input column's schema. With input (a,b)
		// and dependent (x,y), the result is (a,b,x,y), or (a,b,n) when nesting with column n.
		Schema result = inputColumns[0].getSchema().copy();
		if (isNesting()) {
			result.add(nestingColumn);
		}
		else {
			result.add(getDependentSchema().getAllColumns(false));
		}
		return result;
	}

	 //*************************************************************
	 // Implementation of dataflow methods
	 //*************************************************************

	protected void _replaceColumnUses(Map m) {

		// Arguments and the dependent unit's schema map are remapped along with the base class's
		// column uses.
		arguments.replace(m);
		dependentExecutionUnit.replaceSchemaMap(m);
		super._replaceColumnUses(m);
	}

	/**
	 * Return the set of all columns this operator uses, starting with the arguments.
	 */

	public Set getColumnUses(Set results) {
		// Add the arguments first
		//
		results.addAll(arguments.getAllColumns(true));
		return super.getColumnUses(results);
	}

	//*************************************************************
	// XML I/O
	//*************************************************************

	public ArraySet getAuthoredColumns(ArraySet results) {
		// The nesting column is created by this operator, so it is reported as authored.
		if (isNesting()) results.add(nestingColumn);
		return super.getAuthoredColumns(results);
	}


	public void xmlSerialize ( XMLSerializer s ) {
		s.startElement(name());
		s.addAttribute("id",getId());
		serializeIOColumns(s);
		if (isNesting()){// write out output name if it's non-null
			s.addAttribute("nestingColumn", nestingColumn.getName());
		}
		// Writes the literal "null" when no dependent unit is set yet.
		s.addAttribute("depEU", dependentExecutionUnit == null ? "null" : String.valueOf(dependentExecutionUnit.getId()));
		serializeEdges(s);
		Schema schema = getRootSchema();
		if (schema!= null)
			schema.xmlSerialize(s);
		// Arguments go in their own child element, after the root schema.
		s.startElement("arguments");
		arguments.xmlSerialize(s);
		s.endElement();
		s.endElement();
	}

	public String name() {
		return "PDependentJoin";
	} //name()

}
