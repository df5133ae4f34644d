package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <code>Box</code> extract operator takes in a row of columns and a subset
 * of those columns to pack into an append column. Subsequent operators 
 * only look at the unpacked columns and the "appended" column for boxed 
 * values.
 */
public final class Box extends IExtractOperator
{
	/**
	 * Set of columns to be turned into a field of the output row object.
	 */
	private Column[]	boxedColumns;

	/**
	 * Column to append the boxed values to.
	 */
	private Column	boxingColumn;

	/**
	 * The Box operator's boxedSchema is just a column array. It is
	 * refreshed from the boxedColumns field whenever it is requested.
	 */
	private Schema boxedSchema = new Schema();

	/**
	 * The targetSchema field is computed on demand based on the
	 * input column's schema.
	 */
	private Schema targetSchema = new Schema();


	/**
	 * Constructor used by parser to construct "abstract" instances of
	 * the operator that have no input/output columns and no boxed columns.
	 * @param containingExtractProgram
	 */
	public Box(ExtractProgram containingExtractProgram)
	{
		// The parser's placeholder has no input column and no boxed columns, but still gets one
		// operand slot and a boxing column so later setters have something to work on.
		super(containingExtractProgram, BOX, null);
		this.operands = new IExtractOperator[1];
		this.boxedColumns = new Column[0];
		this.boxingColumn = new Column("boxing col", this);
	}

	/**
	 * Constructor to create a Box operator described by the set of boxed columns and boxed column name.
	 * @param containingExtractProgram
	 * @param inputColumn
	 * @param boxedColumns
	 * @param boxedColumnName
	 */
	public Box(ExtractProgram containingExtractProgram, Column inputColumn, Column[] boxedColumns, String boxedColumnName) 
	{
		super(containingExtractProgram, BOX, inputColumn);
		// A null boxed set becomes an empty array, so every loop over boxedColumns can read its
		// length without a null check.
		if (boxedColumns == null) boxedColumns = new Column[0];
		this.boxedColumns = boxedColumns;
		this.boxingColumn = new Column(boxedColumnName, this);
		this.operands = new IExtractOperator[1];
		attachUses();
	}

	/**
	 * Like constructor above but takes Collection instead of Column[].
	 * @param containingExtractProgram
	 * @param inputColumn
	 * @param boxedColumns
	 * @param boxedColumnName
	 */
	public Box(ExtractProgram containingExtractProgram, Column inputColumn, Collection boxedColumns, String boxedColumnName)
	{
		this(containingExtractProgram,inputColumn,(Column[])(boxedColumns.toArray(new Column[boxedColumns.size()])),boxedColumnName);
	}

	/**
	 * Like constructor below but takes List instead of Column[].
	 * @param ep
	 * @param boxingColumn
	 * @param boxedColumns
	 * @param outputColumns
	 * @param inputColumns
	 */
	public Box(ExtractProgram ep, Column boxingColumn, List boxedColumns, Column[] outputColumns, Column[] inputColumns)
	{
		this(ep, boxingColumn, 
				(Column[])(boxedColumns.toArray(new Column[boxedColumns.size()])),
				outputColumns,inputColumns);
	}

	/**
	 * Constructor taking an existing boxing column and explicit output and input columns.
	 * @param ep
	 * @param boxingColumn
	 * @param boxedColumns
	 * @param outputColumns
	 * @param inputColumns
	 */
	public Box(ExtractProgram ep, Column boxingColumn, Column[] boxedColumns,Column[] outputColumns, Column[] inputColumns)
	{
		super(ep, BOX, outputColumns, inputColumns);
		this.boxedColumns = boxedColumns;
		this.boxingColumn = boxingColumn;
		// An existing column is handed in, so this Box takes over as its author.
		this.boxingColumn.setAuthor(this);
		this.operands = new IExtractOperator[1];
		attachUses();
	}

	/**
	 * @return clone of the array of columns to be boxed.
	 */
	public Column[] getBoxedColumns()
	{
		// The array is copied so callers cannot reorder or swap entries behind
		// detachUses/attachUses. The Column objects themselves are shared.
		return this.boxedColumns.clone();
	}

	/**
	 * @return new list of columns to be boxed
	 */
	public List getBoxedColumnList()
	{
		List result = new ArrayList(this.boxedColumns.length);
		for(int i = 0; i < this.boxedColumns.length; i++) 
			result.add(boxedColumns[i]);
		return result;
	}

	/**
	 * Updates the array of columns to be boxed.
	 * @param boxedColumns
	 */
	public void setBoxedColumns(Column[] boxedColumns)
	{
		if (boxedColumns == null) boxedColumns = new Column[0];
		// Uses must be detached while the old array is still in place and reattached once the new
		// one is set. Otherwise the use links would describe the wrong columns.
		detachUses();
		this.boxedColumns = boxedColumns;
		attachUses();
	}

	/**
	 * Adds a column to boxed column set.
	 * @param column
	 */
	public void addBoxedColumn(Column column)
	{
		Column[] newBoxedColumns = new Column[this.boxedColumns.length + 1];
		System.arraycopy(this.boxedColumns, 0, newBoxedColumns, 0, this.boxedColumns.length);
		newBoxedColumns[this.boxedColumns.length] = column;
		setBoxedColumns(newBoxedColumns);
	}

	/**
	 * @param column
	 * @return false if column is not a boxedColumn; otherwise return true after removing column from the boxed set.
	 */
	public boolean removeBoxedColumn(Column column)
	{
		// This guard ensures the boxed array has at least one entry, so the length - 1 below is
		// never negative.
		if (!isBoxed(column)) return false;

		Column[] newBoxedColumns = new Column[this.boxedColumns.length - 1];

		int index = 0;
		for(int i = 0; i < this.boxedColumns.length; i++){
			if (this.boxedColumns[i] != column)
				newBoxedColumns[index++] = this.boxedColumns[i];
		}

		setBoxedColumns(newBoxedColumns);

		return true;
	}

	/**
	 * @return boxingColumn
	 */
	public Column getBoxingColumn()
	{
		return this.boxingColumn;
	}

	/**
	 * @return number of boxed columns.
	 */
	public int getNumBoxedColumns()
	{
		return this.boxedColumns.length;
	}

	/**
	 * @return ith boxed column.
	 */
	public Column getBoxedColumn(int i)
	{
		return this.boxedColumns[i];
	}

	/**
	 * @param column
	 * @return true if column is a boxed column
	 */
	public boolean isBoxed(Column column)
	{
		for (int i = 0; i < this.boxedColumns.length; i++)
			if (this.boxedColumns[i] == column)
				return true;
		return false;
	}

	/**
	 * @param boxingColumn a new boxingColumn. Also update all consumers of 
	 * this column to use this new boxingColumn.
	 */
	public void setBoxingColumn(Column boxingColumn)
	{
		// replace all of this.boxingColumn's users with boxingColumn.
		Set users = this.boxingColumn.getUsers();
		// Users are found through the old column, so they are moved to the new column before the
		// field is overwritten.
		for (Iterator it = users.iterator(); it.hasNext(); ) {
			IColumnUser user = (IColumnUser) it.next();
			user.replaceColumnUse(this.boxingColumn, boxingColumn);
		}
		this.boxingColumn = boxingColumn;
	}

	/**
	 * Replace all occurrences of orig column with col.
	 * @param orig
	 * @param col
	 */
	public void replace(Column orig, Column col)
	{
		// A fresh array is built rather than edited in place, so setBoxedColumns can detach uses
		// from the old contents first.
		Column[] newBoxedColumns = new Column[this.boxedColumns.length];
		for (int i = 0; i < this.boxedColumns.length; i++)
			newBoxedColumns[i] = (this.boxedColumns[i] == orig ? col : this.boxedColumns[i]);

		setBoxedColumns(newBoxedColumns);
	}

	/**
	 * Replaces all occurrences of orig column with the set of columns in 'cols'.
	 * @param orig
	 * @param cols
	 */
	public void replace(Column orig, Column[] cols)
	{
		// Allocate a new 'boxedColumns' array that is big enough 
		// to hold all new elements.
		int newLen = this.boxedColumns.length;
		for (int i = 0; i < this.boxedColumns.length; i++)
			if (this.boxedColumns[i] == orig) newLen += cols.length - 1;
		// For example, [a, orig, c] with cols [x, y] gives a length of 3 - 1 + 2 = 4 and yields
		// [a, x, y, c].
		Column[] newBoxedColumns = new Column[newLen];

		for (int i = 0, current = 0; i < this.boxedColumns.length; i++){
			if (this.boxedColumns[i] == orig)
				for(int j = 0; j < cols.length; j++)
					newBoxedColumns[current++] = cols[j];
			else
				newBoxedColumns[current++] = this.boxedColumns[i];
		}

		setBoxedColumns(newBoxedColumns);
	}

	/**
	 * @return clone of this instance.
	 */
	@Override
	public Object clone(ExtractProgram ep, Map m)
	{
		traceCloneOperator();

		// The map must hold a clone for the input column. A missing mapping throws instead of
		// building a copy with no input.
		Column newInputColumn = (Column) m.get(this.inputColumns[0]);
		if (newInputColumn == null) throw new IllegalStateException("No mapping for inputColumns[0]");
		int nBoxedColumns = this.boxedColumns.length;
		Column[] newBoxedColumns = new Column[nBoxedColumns];
		for (int i = 0; i < nBoxedColumns; i++)
			newBoxedColumns[i] = (Column) m.get(this.boxedColumns[i]);

		// The copy gets a new boxing column rather than a mapped one, named with a suffix. For
		// example, "box" becomes "box#copy".
		return new Box(ep, newInputColumn, newBoxedColumns, this.boxingColumn.getName() + "#copy");
	}

	/**
	 * @return schema describing fields contained by the new append column.
	 */
	@Override
	public Schema getSchema(Column column)
	{
		// Columns match by identity. The same Schema object is refilled and returned on every
		// call, so it always reflects the current boxed set.
		if (column == this.boxingColumn) {
			this.boxedSchema.set(boxedColumns);
			return this.boxedSchema;
		}
		return super.getSchema(column);
	}

	/**
	 * Returns the schema describing the columns output by this
	 * operator.  The target schema is the input schema with the
	 * boxed columns removed and the boxing column appended.
	 */
	@Override
	public Schema getTargetSchema()
	{
		Schema inputSchema = this.inputColumns[0].getSchema();
		// For example, 5 input columns with 2 boxed gives 5 - 2 + 1 = 4 slots: the 3 unboxed
		// columns in input order, then the boxing column last.
		Column[] schemaCols = new Column[inputSchema.size() - this.boxedColumns.length + 1];
		this.targetSchema.set(schemaCols);

		int schemaIdx = 0;
		for (int i=0, len = inputSchema.size(); i < len; i++) {
			Column column = inputSchema.getColumn(i);
			if (!isBoxed(column))
				schemaCols[schemaIdx++] = column;
		}
		schemaCols[schemaIdx] = this.boxingColumn;

		return this.targetSchema;
	}

	/**
	 * @return string representation of the boxed columns
	 */
	private String printableBoxedColumns()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		for (int i = 0; i < this.boxedColumns.length; i++) {
			if (i > 0) buf.append(", ");
			buf.append(this.boxedColumns[i].toString());
		}
		buf.append("]");
		return buf.toString();
	}

	// Replace each boxed column that has a mapping in m by its mapped column.
	@Override
	protected void _replaceColumnUses(Map m) 
	{
		// Unlike setBoxedColumns, this rewrites entries in place. Columns with no mapping are
		// kept.
		for (int i = 0; i < this.boxedColumns.length; i++) 
			if (m.get(this.boxedColumns[i]) != null)
				this.boxedColumns[i] = (Column) m.get(this.boxedColumns[i]);

		super._replaceColumnUses(m);
	}

	@Override
	public Set getColumnUses(Set results) 
	{
		// Each boxed column counts as a use of this operator, on top of the uses the superclass
		// reports.
		for (int i = 0; i < this.boxedColumns.length; i++)
			results.add(this.boxedColumns[i]);
		return super.getColumnUses(results);
	}

	/**
	 * @see com.prilelin.nie.compiler.qp.IExtractOperator#getAuthoredColumns(com.obvivio.common.util.ArraySet)
	 */
	@Override
	public ArraySet getAuthoredColumns(ArraySet results)
	{
		// Only the boxing column is authored here. Boxed columns are consumed, not produced.
		results.add(this.boxingColumn);
		return super.getAuthoredColumns(results);
	}


	/**
	 * @return the name of this operator
	 */
	@Override
	public String name()
	{
		return "Box";
	}

	/**
	 * @see com.prilelin.nie.compiler.qp.IExtractOperator#sanity()
	 */
	@Override
	public void sanity()
	{
		super.sanity();
		// Every boxed column must be in scope at this operator, or sanity fails with the
		// operator's text.
		for (int i = 0, n = this.boxedColumns.length; i < n; i++) {
			Column column = this.boxedColumns[i];
			// check that the boxed column is in scope
			if (!isColumnInScope(column, true))
				throw new IllegalStateException("Boxed column \"" + column.getName() + "\" is not " + 
						"in scope.\n" + this);
		}
	}

	/**
	 * @see com.prilelin.nie.compiler.qp.IExtractOperator#xmlSerialize(com.obvivio.common.xml.serialization.XMLSerializer)
	 */
	@Override
	public void xmlSerialize(XMLSerializer serializer)
	{
		serializer.startElement(name());
		serializer.addAttribute("id", getId());
		super.serializeIOColumns(serializer);
		serializer.addAttribute("boxingColumn", this.boxingColumn.getName());
		super.serializeEdges(serializer);
		// If the root schema cannot be serialized, a marker attribute is written instead, so the
		// rest of the output is still produced.
		if (!isRoot()) {
			try {
				getRootSchema().xmlSerialize(serializer);
			} catch (Exception e) {
				serializer.addAttribute("MY SCHEMA IS","BOGUS!");
			}
		}

		serializer.startElement("BoxedColumns");
		for (int i = 0; i < this.boxedColumns.length; i++) {
			serializer.startElement("BoxedColumn");
			serializer.addAttribute("Name",boxedColumns[i].getName());
			serializer.endElement();
		}
		serializer.endElement();
		// This closes the Box element; the line above closes BoxedColumns.
		serializer.endElement();
	}

}
