package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The PCallEU qp-op executes another execution unit.
 * 
 */
public final class PCallEU extends IExtractOperator {

	/*---------------
	 * Variables
	 *---------------*/

	/**
	 * The arguments to the called EU.
	 */
	private Schema arguments = new Schema();

	/**
	 * The execution unit the operator will call.
	 */
	private ExecutionUnit dependentExecutionUnit;

	/**
	 * The column holding the result of the dependent execution unit.
	 */
	private final Column newColumn;

	/**
	 * Constructs a PCallEU.
	 * 
	 * @param containingExtractProgram
	 *            The extract program this operator is inside.
	 */
	public PCallEU(ExtractProgram containingExtractProgram) {
		super(containingExtractProgram, PCALL_EU, null);
		// Exactly one operand. Its schema forms the basis of the target schema.
		operands = new IExtractOperator[1];
		// The result column is authored by this operator. Its schema is the called unit's root
		// schema.
		newColumn = new Column("PCallEU result column", this);
		attachUses();
	}

	/**
	 * Returns an immutable list of the columns that will be supplied as
	 * arguments to the called procedure.
	 * 
	 * @return An immutable list of the columns that will be supplied as
	 *         arguments to the called procedure.
	 */
	public List getArguments() {
		// A read-only view in argument-schema order. Callers cannot add arguments through it.
		return Collections.unmodifiableList(arguments
				.getAllColumns(false));
	}

	/**
	 * Returns true if the given column will be handed to the called procedure
	 * as an argument, or false if it will not.
	 * 
	 * @return True if the given column will be handed to the called procedure
	 *         as an argument, or false if it will not.
	 */
	public boolean isArgument(Column column) {
		return arguments.contains(column, false);
	}

	/**
	 * Adds an argument to this operator. The operator will take the given
	 * column and pass it to the dependent execution unit.
	 * 
	 * @param column
	 *            The column to add.
	 */
	public void addArgument(final Column column) {
		arguments.add(column);
		// Registers this operator as a user of the column, so column replacements and use queries
		// reach the argument.
		column.addUser(this);
	}

	/**
	 * Returns the dependent execution unit.
	 * 
	 * @return The dependent execution unit.
	 */
	public ExecutionUnit getDependentExecutionUnit() {
		return dependentExecutionUnit;
	}

	/**
	 * Sets the dependent execution unit.
	 * 
	 * @param dependentExecutionUnit
	 *            The dependent execution unit.
	 */
	public void setDependentExecutionUnit(
			final ExecutionUnit dependentExecutionUnit) {
		this.dependentExecutionUnit = dependentExecutionUnit;
	}

	/**
	 * Returns the output column which will be used to contain the result of the
	 * dependent execution unit.
	 * 
	 * @return The output column which will be used to contain the result of the
	 *         dependent execution unit.
	 */
	public Column getNewColumn() {
		return newColumn;
	}

	public Object clone(ExtractProgram ep, Map m) {
		PCallEU copy = new PCallEU(ep);
		// Arguments are copied and then remapped through m. The dependent unit is shared, not
		// copied, and the clone gets its own new result column.
		copy.arguments = this.arguments.copy();
		copy.arguments.replace(m);
		copy.dependentExecutionUnit = this.dependentExecutionUnit;
		return copy;
	}

	public Schema getDependentSchema() {
		// A negative root operator ID gives an empty schema.
		if (dependentExecutionUnit.pep.getRootOperatorID() >= 0) {
			return dependentExecutionUnit.pep.getRootOperator().getRootSchema();
		} else {
			return Schema.EMPTY_SCHEMA;
		}
	}

	public Schema getTargetSchema() {
		// Copies before appending, so the input column's schema is left unchanged.
		Schema schema = inputColumns[0].getSchema().copy();
		schema.add(newColumn);
		return schema;
	}

	public Schema getSchema(Column column) {
		if (column == newColumn) {
			return getDependentSchema();
		} else {
			return super.getSchema(column);
		}
	}

	protected void _replaceColumnUses(Map m) {
		arguments.replace(m);
		// The dependent unit's schema map is remapped with the same column map.
		dependentExecutionUnit.replaceSchemaMap(m);
		super._replaceColumnUses(m);
	}

	public Set getColumnUses(Set results) {
		results.addAll(arguments.getAllColumns(false));
		return super.getColumnUses(results);
	}

	public ArraySet getAuthoredColumns(ArraySet results) {
		results.add(newColumn);
		return super.getAuthoredColumns(results);
	}

	public void xmlSerialize(XMLSerializer serializer) {
		serializer.startElement(name());
		serializer.addAttribute("id", getId());
		serializeIOColumns(serializer);
		serializer.addAttribute("newColumn", newColumn.getName());
		// Writes the text "null" when no dependent unit has been set.
		serializer.addAttribute("depEU", (dependentExecutionUnit == null ? "null"
				: String.valueOf(dependentExecutionUnit.getId())));
		serializeEdges(serializer);

		Schema rootSchema = getRootSchema();
		if (rootSchema != null)
			rootSchema.xmlSerialize(serializer);

		serializer.startElement("arguments");
		arguments.xmlSerialize(serializer);
		serializer.endElement();

		serializer.endElement();
	}

	public String name() {
		return "PCallEU";
	}
}
