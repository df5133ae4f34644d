package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.util.server.DebugUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Since this is a projection operator it has an output specification consisting
 * of a subset of the input columns in a specific order.
 */
public final class Project extends IExtractOperator
{
	private Schema schema;

	public Project(ExtractProgram containingExtractProgram, Column inputColumn, Schema schema)
	{
		super(containingExtractProgram, PROJECT, inputColumn);
		this.schema = schema;
		// A projection has exactly one input operand.
		operands = new IExtractOperator[1];
		attachUses();
	}
	
	public void addColumn(Column column)
	{
		// Rejected duplicates leave both the schema and the registered uses unchanged.
		if (schema.contains(column, false))
			throw new IllegalArgumentException(
				"attempt to project duplicate column");
		schema.add(column);
		attachUse(column);
	}
		
	public Schema getTargetSchema()
	{
		return schema;
	}
	
	public void resetSchema(Schema schema)
	{
		// Checked before detaching, so a rejected call leaves the old schema and its uses intact.
		if (schema == null) throw new IllegalArgumentException("null schema not permitted");
		// Uses of the old schema's columns are detached before the switch and the new ones
		// attached after, keeping registered uses in step with the schema.
		detachUses();
		this.schema = schema;
		attachUses();
	}
	
	/**
	 * Returns the set of input columns projected out by this operator.
	 *
	 * @return A set of Columns
	 */
	public Set getProjectedOutColumns()
	{
		return getProjectedOutColumns(false);
	}
	
	public Set getProjectedOutColumns(boolean recursive)
	{
		HashSet result = new HashSet();
		Schema inputSchema = getInputColumn().getSchema();
		int len = inputSchema.size();
		for (int i = 0; i < len; i++)
		{
			Column c = inputSchema.getColumn(i);
			if (!schema.contains(c, false))
			{
				result.add(c);
				if (recursive && c.isTableValued())
				{
					// Dropping a table-valued column also drops every column nested in it.
					result.addAll(c.getSchema().getAllColumns(true));
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns true if this operator keeps as many columns as its input.
	 *
	 * @return True if the input and projected schemas have the same size.
	 */
	public boolean isReordering()
	{		
		Schema inputSchema = getInputColumn().getSchema();
		// Only the sizes are compared; column order is not checked.
		return inputSchema.size() == schema.size();
	}
	
	public Object clone(ExtractProgram program, Map columnMap)
	{
		traceCloneOperator();
		Column newInputColumn = (Column)columnMap.get(inputColumns[0]);
		
		if (newInputColumn == null)
			throw new IllegalStateException("No mapping for inputColumns[0]");
			
		Schema newSchema = schema.copy();
		
		// Every column of the copied schema must have a mapping, so the replacement count must
		// equal the schema size.
		int columnReplaced = newSchema.replace(columnMap);
		
		DebugUtil.nassert( 
			columnReplaced == newSchema.size(),
			"No mapping for one or more columns from schema"
		);
		
		return new Project(program, newInputColumn, newSchema);
	}
	
	protected void _replaceColumnUses(Map map)
	{	
		schema.replace(map);
		super._replaceColumnUses(map);
	}
	
	public Set getColumnUses(Set results)
	{
		results = schema.getColumnUses(results);
		
		return super.getColumnUses(results);
	}
	
	public void xmlSerialize(XMLSerializer serializer)
	{
		serializer.startElement(name());
		
		serializer.addAttribute("id", getId());
		
		// isReordering reads the input column, so it is written only when input columns exist.
		if (inputColumns != null) 
			serializer.addAttribute("isReordering", isReordering());

		// Serialize id of input columns
		serializeIOColumns(serializer);
		
		// Serialize edges to STM operators in which this operator is used.
		serializeEdges(serializer);
		
		Schema rootSchema = getRootSchema();

		if (rootSchema != null)
		{
			rootSchema.xmlSerialize(serializer);
		}
		
		serializer.endElement();
	}
	
	/**
	 * All project uses must exist in the input to project operator.
	 */
	public void sanity()
	{
		Schema inputSchema = this.getInputColumn().getSchema();
		
		for (int i = 0; i < schema.size(); i++)
		{
			Column c = schema.getColumn(i);
			// Deep lookup, so columns nested in table-valued inputs also count as present.
			if (!inputSchema.contains(c, true))	
			{
				throw new IllegalStateException("Project " + this + "\n input schema: " + inputSchema + " does not contain column: " + c);
			}
		}
		super.sanity();
	}
	
	public String name() { return "Project"; }
}
