package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.obvivio.util.server.DebugUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Used within an execution unit to serialize a list of flat column values for each row of a
 * table-valued column to the output.
 * 
 */
public final class FlatValues extends IConstructStep implements IConstructTarget {

	/**
	 * Table-valued column of data for this operator. The step is basically just a loop:
	 * 
	 * <pre>
	 * for (row : tableColumn) { emit(&lt;flatColumn name=&gt;value&lt;/flatColumn&gt;+); }
	 * 
	 * </pre>
	 */
	private Column tableColumn;

	/**
	 * For clearly modeling expected metadata about output columns.
	 * 
	 */
	public static class FlatColumn implements XMLSerializable {
		/** Name of the column */
		final QName name;

		/**
		 * Actuate SQL name for the column.
		 */
		final String actuateSQLName;

		/**
		 * This same instance must also sit at this column's index in the step's body; sanity
		 * compares them by identity.
		 */
		final Value value;

		public FlatColumn(QName name, String actuateSQLName, Value value) {
			this.name = name;
			this.actuateSQLName = actuateSQLName;
			this.value = value;
		}

		public void xmlSerialize(XMLSerializer serializer) {
			serializer.startElement("FlatColumn");
			serializer.addAttribute("name", name.getLocalName());
			serializer.addAttribute("actuateSQLName", actuateSQLName);
			value.xmlSerialize(serializer);
			serializer.endElement();
		}
		
		public String toString() {
			return XMLUtil.indentingToString(this);
		}

		public String getActuateSQLName() {
			return this.actuateSQLName;
		}

		public QName getQName() {
			return this.name;
		}

		public Value getValue() {
			return this.value;
		}

	}

	/**
	 * Fixed name of the element emitted per row by createEquivalentIterate.
	 */
	private final QName rootName = new QName("row");

	private final List flatColumns = new ArrayList();

	/**
	 * @param tableColumn table-valued column of data
	 */
	public FlatValues(ExecutionUnit containingExecutionUnit, Column tableColumn) {
		super(containingExecutionUnit, FLAT_VALUES_STEP, new StepList[] { new StepList(
		        containingExecutionUnit) });
		this.tableColumn = tableColumn;
		attachUses();
	}

	private FlatValues(ExecutionUnit containingExecutionUnit, FlatValues other, Map columnMap) {
		// The body is cloned first. The loop below takes each flat column's value from the cloned
		// body by index, which relies on body order matching flatColumns order.
		super(containingExecutionUnit, FLAT_VALUES_STEP, new StepList[] { other.getBody().clone(
		        containingExecutionUnit, columnMap) });
		Column cloneColumn = (Column) columnMap.get(other.tableColumn);

		// The table column must have a counterpart in columnMap.
		DebugUtil.nassert(cloneColumn, "did not find cloned counterpart of column ["
		        + other.tableColumn + "]");

		this.tableColumn = cloneColumn;

		for (int i = 0; i < other.getNumFlatColumns(); i++) {
			FlatColumn newFlatCol = new FlatColumn(other.getFlatColumn(i).getQName(), other
			        .getFlatColumn(i).getActuateSQLName(), (Value) this.getBody().get(i));

			this.flatColumns.add(newFlatCol);
		}

		attachUses();
	}

	public QName getRootName() {
		return rootName;
	}

	public Column getColumn() {
		return tableColumn;
	}

	public void setColumn(Column column) {
		if (column == null)
			throw new IllegalArgumentException("table column cannot be missing");
		// Detach before reassigning, or the old column would keep this step registered as a user.
		detachUses();
		tableColumn = column;
		attachUses();
	}

	public void addFlatColumn(FlatColumn relCol) {
		// Both lists must grow together; adding to only one makes sanity fail.
		flatColumns.add(relCol);
		getBody().add(relCol.getValue());
	}

	public int getNumFlatColumns() {
		return flatColumns.size();
	}

	public FlatColumn getFlatColumn(int i) {
		return (FlatColumn) flatColumns.get(i);
	}

	/**
	 * Linear search for the flat column with the given qualified name.
	 */
	public FlatColumn getFlatColumn(QName qname) {
		for (int i = 0; i < this.getNumFlatColumns(); i++) {
			FlatColumn flatColumn = this.getFlatColumn(i);
			if (flatColumn.getQName().equals(qname))
				return flatColumn;
		}
		return null;
	}

	/**
	 * Returns this operator's single contained StepList.
	 */
	public StepList getBody() {
		return subLists[0];
	}

	public void replaceColumnUses(Map replacements) {
		// The body steps are handled first. A table column absent from the map is kept as is.
		super.replaceColumnUses(replacements);
		Column newCol = (Column) replacements.get(tableColumn);
		if (newCol != null) {
			tableColumn.removeUser(this);
			tableColumn = newCol;
			newCol.addUser(this);
		}
	}

	public void replaceColumnUse(Column orig, Column replacement) {
		// Only the table column is considered here; the body steps are not visited.
		if (orig == tableColumn) {
			tableColumn.removeUser(this);
			tableColumn = replacement;
			replacement.addUser(this);
		}
	}

	public Set getColumnUses(Set results) {
		super.getColumnUses(results);
		results.add(tableColumn);
		return results;
	}

	protected void attachUses() {
		tableColumn.addUser(this);
	}

	protected boolean hasUsesSet() {
		return tableColumn.hasUser(this);
	}

	protected void detachUses() {
		tableColumn.removeUser(this);
	}

	/**
	 * Only the table column counts; columns used inside the body are not checked.
	 */
	public boolean usesColumn(Column column) {
		return column == tableColumn;
	}

	/**
	 * Searches through the given value expression and returns the first column referenced that
	 * is table-valued, or null if there is none.
	 */
	private Column getUsedTableValuedCol(Value flatValue) {
		Iterator iter = flatValue.getColumnUses().iterator();
		while (iter.hasNext()) {
			Column col = (Column) iter.next();
			if (col.isTableValued())
				return col;
		}
		return null;
	}

	public String name() {
		return "FlatValues";
	}

	public IConstructStep clone(ExecutionUnit eu, Map columnMap) {
		return new FlatValues(eu, this, columnMap);
	}

	/**
	 * Builds an Iterate over the table column that emits a row element per row, containing one
	 * element per flat column holding its value.
	 */
	public Iterate createEquivalentIterate() {
		final ExecutionUnit eu = getContainingExecutionUnit();

		Iterate loop = new Iterate(eu, tableColumn, null);
		StepList steps = loop.getBody();

		Element row = new Element(eu, rootName, null, null);
		steps.add(row);

		// A ChunkMarker follows each row element only when eu.pep is non-empty.
		if (!eu.pep.isEmpty())
			steps.add(new ChunkMarker(eu));

		steps = row.getBody();

		for (int i = 0; i < this.getNumFlatColumns(); i++) {
			FlatColumn flatColumn = this.getFlatColumn(i);

			StepList context = steps;

			Element element = new Element(eu, flatColumn.getQName(), null, null);
			element.setActuateSQLName(flatColumn.getActuateSQLName());
			context.add(element);
			context = element.getBody();

			// The same Value instance is placed in the new element, not copied, so the Iterate
			// shares it with this step's body.
			context.add(flatColumn.getValue());
		}

		return loop;
	}

	/**
	 * Requires one body step per flat column in the same order, matched by identity. No flat value
	 * may reference a table-valued column.
	 */
	public void sanity(List targetAddrs) {
		super.sanity(targetAddrs);

		// Try cross-checking that the number of steps is consistent.
		if (this.getBody().size() != this.getNumFlatColumns())
			throw new IllegalStateException("Number of flat columns (" + this.getNumFlatColumns()
			        + ") inconsistent with contained steps (" + this.getBody().size() + ") for "
			        + this);

		// Cross-check that the flat column list and the actual children
		// are in the same order and the same elements
		for (int i = 0; i < this.getNumFlatColumns(); i++) {
			Value flatValue = (this.getFlatColumn(i).getValue());
			if (this.getBody().get(i) != flatValue)
				throw new IllegalStateException("List of flatValues "
				        + " inconsistent with contained steps for " + this);

			Column col = getUsedTableValuedCol(flatValue);
			if (col != null)
				throw new IllegalStateException("Table-valued column " + col
				        + " not permitted in flatValues: " + this);
		}
	}
	
	public void calculateTypes() {
		super.calculateTypes();
		for( int i = 0; i < this.getNumFlatColumns(); i++ ) {
			getFlatColumn(i).getValue().calculateTypes();
		}
		// Value types are computed before the table column's type.
		tableColumn.calculateType();
	}

	public void xmlSerialize(XMLSerializer serializer) {
		serializer.startElement("FlatValues");
		{
			serializer.addAttribute("tableColumn", this.tableColumn.getName());

			for (int i = 0; i < this.getNumFlatColumns(); i++)
				this.getFlatColumn(i).xmlSerialize(serializer);
		}
		serializer.endElement();
	}
}
