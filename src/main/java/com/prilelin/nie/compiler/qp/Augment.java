package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Represents column creation.  This is an extraction operator that creates a new column, with an
 * associated compuatation.  Augment is a pass-through extraction operator -- it
 * happens that it does not restrict schema in any way -- it simple adds a column
 * to the outputed schema.
 */
final public class Augment extends IExtractOperator {

	/**
	 * Reads the owning Augment's expression on every call, so it follows later setExprEntity
	 * changes.
	 */
	public class ColumnInfo extends Column.Info {
		
		private ColumnInfo() {
		}

		public IExprEntity getCorrespondingExpr() {
			return Augment.this.exprEntity;
		}

		public boolean isNestAugmentColumn(){
			return operands[0] instanceof PNest;
		}

		/**
		 * Serializes this column info.
		 */
		public void xmlSerialize(XMLSerializer serializer) {
			serializer.startElement("Augment.ColumnInfo");
			serializer.startElement("Computation");
			exprEntity.xmlSerialize(serializer);
			serializer.endElement();
			serializer.endElement();
		}
	}

	public boolean isRequriedLabel = false;
	/**
	 * The computational expression associated with this operator.
	 */
	private IExprEntity exprEntity;
	/**
	 * The new column authored by this operator.
	 */
	private final Column newColumn;

	/**
	 * Creates a new augment (and a new column that it associates with).
	 * @param containingExtractProgram the containing program
	 * @param dt the data type of this augment's column
	 */
	public Augment(ExtractProgram containingExtractProgram, DataType dt) {
		// doesn't set expr entity
		super(containingExtractProgram, AUGMENT,(Column) null);
		newColumn = new Column("col", this, dt, "");
		newColumn.setInfo(new ColumnInfo());
		operands = new IExtractOperator[1];
	}

	//extremely bogus -- puts this augment into an illegal state with no more information...
	public Augment(ExtractProgram ep, IExprEntity expr) {
		this(ep, null, expr, "col");
	}

	/**
	 * Creates a new augment (including creating a new column) and connects into the
	 * graph with a specified input column.
	 * @param containingExtractProgram the containing program
	 * @param inputColumn the column fed into this column
	 * @param exprEntity the expression to associate with the new column
	 * @param newColumnName the name of the new column
	 */
	public Augment(ExtractProgram containingExtractProgram, Column inputColumn, IExprEntity exprEntity, String newColumnName) {
		super(containingExtractProgram, AUGMENT, inputColumn);
		this.exprEntity = exprEntity;
		// The ASQL source name is inherited only when the expression is a bare column. exprEntity
		// must be non-null here because its type is read.
		String asqlSourceName = "";
		if (exprEntity instanceof Column)
			asqlSourceName = ((Column)exprEntity).getASQLSourceName();
		newColumn = new Column(newColumnName, this, exprEntity.getDataType(), asqlSourceName);
		newColumn.setInfo(new ColumnInfo());
		// The new column takes the cost info of the first leaf column with a positive
		// distinct-value count. If there is none, it keeps its own.
		for (Iterator iter = ExprUtil.leafIterator(exprEntity); iter.hasNext(); ) {
			Object obj = iter.next();
			if (!(obj instanceof Column))
				continue;
			Column col = (Column)obj;
			if (col.getCostInfo().getDistinctValuesCount() > 0) {
				newColumn.setCostInfo(col.getCostInfo());
				break;
			}
		}
		operands = new IExtractOperator[1];
		attachUses();
	}

	/**
	 * Creates a new augment feeding into a specified input column and originating a specified
	 * column.
	 * @param containingExtractProgram the containing program
	 * @param inputColumn the column fed into this column
	 * @param exprEntity the expression to associate with the new column
	 * @param newColumn the column to associate with this augment
	 */
	public Augment(ExtractProgram containingExtractProgram, Column inputColumn, IExprEntity exprEntity, Column newColumn) {
		super(containingExtractProgram, AUGMENT, inputColumn);
		this.exprEntity = exprEntity;
		this.newColumn = newColumn;
		// An info object already on the column is kept. A ColumnInfo is added only when none is
		// present.
		if (this.newColumn.getInfo() == null)
            newColumn.setInfo(new ColumnInfo());
		for (Iterator iter = ExprUtil.leafIterator(exprEntity); iter.hasNext(); ) {
			Object obj = iter.next();
			if (!(obj instanceof Column))
				continue;
			Column col = (Column)obj;
			if (col.getCostInfo().getDistinctValuesCount() > 0) {
				newColumn.setCostInfo(col.getCostInfo());
				break;
			}
		}
		// The supplied column's type is overwritten with the expression's type, and this augment
		// becomes its author.
		updateDataType();
		newColumn.setAuthor(this);
		operands = new IExtractOperator[1];
		attachUses();
	}

    /**
     * Updates the data type of the Augment's column from its expression.
     */
    public void updateDataType() {
		if (exprEntity != null && newColumn != null)
			newColumn.setDataType(exprEntity.getDataType());
    }

	/**
	 * Gets the computation associated with this augment step.
	 */
	public IExprEntity getExprEntity() {
		return exprEntity;
	}

	/**
	 * Sets the computation associated with this augment step.
	 */
	public void setExprEntity(IExprEntity exprEntity) {
		// A column computed from itself would make this augment use its own output.
		if (exprEntity == newColumn)
			throw new IllegalArgumentException("cannot set augmented expression to its own column");
		// Use edges of the old expression are detached before it is replaced and attached again
		// afterwards, so edges always match the current expression.
		detachUses();
		this.exprEntity = exprEntity;
		updateDataType();
		attachUses();
	}

	/**
	 * Returns the column associated with this augment's computation.
	 */
	public Column getNewColumn() {
		return newColumn;
	}

	////////// IExtractOperator methods

	/**
	 * Clones the Augment and all its children.
	 * @see com.prilelin.nie.compiler.qp.IExtractOperator#clone(ExtractProgram, Map)
	 */
	public Object clone(ExtractProgram ep, Map m) {
		traceCloneOperator();

		IExprEntity newExprEntity = null;
		// Expressions are cloned and then have their columns remapped. A bare entity is swapped
		// for its mapping if it has one, otherwise it is shared.
		if (exprEntity instanceof Expr) {
			newExprEntity = (IExprEntity)(((Expr)exprEntity).clone());
			newExprEntity = ExprUtil.replace(newExprEntity, m);
		} else {
			if (m.get(exprEntity) != null)
				newExprEntity = (IExprEntity)(m.get(exprEntity));
			else if (exprEntity != null)
				newExprEntity = exprEntity;
		}

		// The input column must already be in the map, so the producing operator has to be cloned
		// first.
		Column newInputColumn = (Column)(m.get(inputColumns[0]));
		if (newInputColumn == null)
			throw new IllegalStateException("No mapping for inputColumns[0]");

		// The copy's column name gets a suffix, so "col" becomes "col#copy". The ASQL source name
		// is copied next because the constructor derives it only from bare-column expressions.
		Augment copy = new Augment(ep, newInputColumn, newExprEntity, newColumn.getName() + "#copy");
		copy.getNewColumn().setASQLSourceName(this.newColumn.getASQLSourceName());
		return copy;
	}

    /**
     * Returns the schema that this operator outputs.
     */
	public Schema getTargetSchema() {
		// The input schema is copied so that adding the new column leaves the input's schema
		// unchanged. The new column goes last.
		Schema result = inputColumns[0].getSchema().copy();
		result.add(newColumn);
		return result;
	}

	////////// IExtractOperator_LeafVisitable methods

	/**
	 * Replaces defined Columns from M1 with Columns from M2.
     * @param m Maps Columns from M1 to Columns from M2
     */
	protected void _replaceColumnUses(Map m)
	{
		exprEntity = ExprUtil.replace(exprEntity, m);
		// The check runs after replacement because the mapping itself can send a used column to
		// this augment's own column.
		if (exprEntity == newColumn)
			throw new IllegalArgumentException("replaceColumnUses caused Augment to refer" +
				" to its own (new) column");
		super._replaceColumnUses(m);
	}

	/**
	 * Adds Columns used by this operator into the given Set of Columns.
	 * @param results Set to add Columns used by this operator
	 * @return given Set with Columns used by this operator added to it
	 */
	public Set getColumnUses(Set results)
	{
		return super.getColumnUses(Column.getColumnUses(exprEntity, results));
	}

	////////// IExtractOperator_TreeVisitable methods

	/**
	 * Adds the column authored by this operator into the given array of columns.
	 */
	public ArraySet getAuthoredColumns(ArraySet results)
	{
		// add the column authored by this operator
		results.add(newColumn);

		// continue recursively
		return super.getAuthoredColumns(results);
	}

	////////// dataflow-related functions

    /**
     * @see IExtractOperator#calculateColumnType(Column)
     */
	public DataType calculateColumnType(Column column)
	{
		// Falls back to the expression's type only when the base class cannot determine one.
		DataType result = super.calculateColumnType(column);
		if (result != null)
			return result;

		return exprEntity.calculateType();
	}

    public void xmlSerialize(XMLSerializer serializer) {
		serializer.startElement(name());
		serializer.addAttribute("id", getId());
		serializeIOColumns(serializer);
		serializer.addAttribute("newColumn", newColumn.getName());
		serializeEdges(serializer);
		// A failure to build the schema does not stop serialization. A marker is written in its
		// place.
		try{
			getRootSchema().xmlSerialize(serializer);
		}catch(Exception e){
			serializer.addCDATA("MY SCHEMA IS BOGUS!");
		}
		serializer.startElement("Computation");
		exprEntity.xmlSerialize(serializer);
		serializer.endElement();
		serializer.endElement();
	}

    /**
     * Gets the name for this operator.
     */
	public String name() {
		return "Augment";
	}
}
