/*
 * A leaf operator with no operands whose output is a schema supplied at construction. The
 * constructor records that schema under the single output column, then absorbSchema walks it,
 * descending into table-valued columns and recording each nested schema under its column so
 * getSchema can answer for it. With copying, the columns are replaced by new ones authored by this
 * NoOp; without it, the existing columns are taken over by resetting their author. clone always
 * copies.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.DataType;

import java.util.HashMap;
import java.util.Map;

/**
 * A placeholder operator without inputs. It can have incoming and outgoing
 * edges.
 * <p>
 * The output schema is set when the NoOp is created.
 */
public final class NoOp extends IExtractOperator {
	/**
	 * Maps the output column and every table-valued column to its schema; getSchema throws for
	 * columns absent here.
	 */
	private final Map schemas;

	public NoOp(ExtractProgram ep) {
		this(ep, Schema.EMPTY_SCHEMA);
	}

	public NoOp(ExtractProgram ep, Schema schema) {
		this(ep, schema, false);
	}

	public NoOp(ExtractProgram ep, Schema schema, boolean copySchema) {
		super(ep, NOOP, null);

		schemas = new HashMap();

		// This operator does not have inputs
		operands = new IExtractOperator[0];

		// outputColumns[0] is read next, so the input and output columns are reset first.
		resetInputOutputColumns();
		// With copySchema the map and the column replacements in absorbSchema act on the copy.
		Schema s = copySchema ? schema.copy() : schema;
		schemas.put(this.outputColumns[0], s);

		absorbSchema(s, copySchema);
	}

	/**
	 * Nested schemas are handled before the current column is taken over, so inner columns get
	 * this NoOp as author first.
	 */
	private void absorbSchema(Schema schema, boolean copy) {
		for (int i = 0, n = schema.size(); i < n; i++) {
			Column oldColumn = schema.getColumn(i);

			Column newColumn;
			if (copy) {
				newColumn = new Column(oldColumn
						.getName(), this, oldColumn.calculateType(), oldColumn
						.getASQLSourceName());
				schema.replace(oldColumn, newColumn);
			} else {
				newColumn = oldColumn;
			}

			if (oldColumn.isTableValued()) {
				Schema oldSchema = oldColumn.getSchema();
				Schema newSchema = copy ? oldSchema.copy() : oldSchema;
				schemas.put(newColumn, newSchema);

				absorbSchema(newSchema, copy);
			}

			if (!copy) {
				// No copy, so we'll just take over the existing columns by
				// updating their authors and recalculating their types.
				oldColumn.calculateType();
				oldColumn.setAuthor(this);
			}
		}
	}

	/**
	 * The column map m is not used; the root schema is copied and its columns reauthored.
	 */
	public Object clone(ExtractProgram ep, Map m) {
		return new NoOp(ep, getRootSchema(), true);
	}

	public Schema getSchema(Column column) {
		Schema schema = (Schema) schemas.get(column);
		if (schema == null) {
			String msg = "Operator " + getId() + " does not author " + "column "
					+ column;
			throw new IllegalStateException(msg);
		}
		return schema;
	}

	public Schema getTargetSchema() {
		return (Schema) schemas.get(outputColumns[0]);
	}

	public ArraySet getAuthoredColumns(ArraySet results) {
		results.add(outputColumns[0]);
		results.addAll(getRootSchema().getAllColumns(true));
		return results;
	}

	public String name() {
		return "NoOp";
	}

	/**
	 * Falls back to the column's current data type when the superclass gives null.
	 */
	public DataType calculateColumnType(Column column) {
		DataType type = super.calculateColumnType(column);
		if (type != null)
			return type;

		return column.getDataType();
	}

	public void xmlSerialize(XMLSerializer out) {
		out.startElement(name());

		out.addAttribute("id", getId());
		serializeIOColumns(out);
		serializeEdges(out);
		getRootSchema().xmlSerialize(out);

		out.endElement();
	}
}
