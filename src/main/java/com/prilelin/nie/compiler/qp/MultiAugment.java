/*
 * Holds an operator that adds two columns to its single input: a value column (`newColumn`) and a
 * table column (`newTable`) whose schema is just that value column, filled from an ordered array
 * of expression entities. Every entity must have the value column's data type and must not be a
 * `Sequence`. The constructors, `setExprEntities` and `exprEntitiesTypeCheck` enforce the type
 * rule for whole arrays, and `setExprEntity` and `addExprEntity` enforce it for single entries.
 * Each mutator swaps the array between `detachUses` and `attachUses`, so column-use links always
 * follow the current entities. `getTargetSchema` and `getSchema` expose the input schema plus
 * `newTable`, and `clone` rebuilds the entities through the column mapping.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.Map;
import java.util.Set;

/**
 * Augments its input with a new table column holding a sequence of expression entities.
 * 
 * A constructor takes the parameter newColumnName,
 *  so that we have control over naming newColumn.
 */


public final class MultiAugment extends IExtractOperator
{							 
	/**
	 * The value column; its type is fixed at construction and decides which entities can be added
	 * later.
	 */
	private final Column newColumn;
	/**
	 * The table-valued output column; `getSchema` gives it a schema holding only `newColumn`.
	 */
	private final Column newTable; 
	// renaming of 'newColumn' can be achieved by Rename operator
	//NOTE: the new table column is authored by this operator, but it is not an operand
	// its schema is what emerges from getTargetSchema()
	private IExprEntity[] exprEntities; 

	/**
	 * Constructor.
	 */
	
	public MultiAugment(ExtractProgram containingExtractProgram,
					    DataType type)
	{
		// Builds an unattached operator: it has no input column, default column names and a table
		// column with no data type, and `attachUses` is not called.
		super(containingExtractProgram, MULTI_AUGMENT,null);			
	
		// In this constructor the value column takes its type directly from the argument.
		newColumn = new Column("col", this, type, "");
		newTable = new Column("table", this, null, "");
		exprEntities = new IExprEntity[0];
		operands = new IExtractOperator[1];
	}
	
	/**
	 * Constructor.
	 */
	
	public MultiAugment(ExtractProgram containingExtractProgram,
						Column inputColumn,
						IExprEntity[] exprEntities,
						String newColumnName)
	{
		// `exprEntitiesTypeCheck` runs before `newColumn` is assigned, so only the
		// equal-types-among-entities rule applies here. The array's length is read right after, so
		// it must not be null.
		super(containingExtractProgram, MULTI_AUGMENT,inputColumn);
		
		// type checking		
		exprEntitiesTypeCheck(exprEntities);	
		this.exprEntities = exprEntities;			
			
		// with no expressions the new column falls back to integer
		if(this.exprEntities.length == 0)
			newColumn = new Column(newColumnName, this, NimbleDomain.DT_INTEGER,"");
		else	
			newColumn = new Column(newColumnName, this, this.exprEntities[0].getDataType(),"");
		
		// For example, a name of "x" gives a table column named "table of x".
		newTable = new Column("table of " + newColumnName, this);

		operands = new IExtractOperator[1];
		attachUses(); // attach inputColumns to this operator
	}
	
	// Constructor with an explicit data type and no expressions
	public MultiAugment(ExtractProgram containingExtractProgram,
						Column inputColumn,
						DataType datatype,
						String newColumnName)
	{
		// Starts with no entities. The value column keeps the given type, unlike the other
		// constructor, which defaults to integer.
		super(containingExtractProgram, MULTI_AUGMENT,inputColumn);

		exprEntities = new IExprEntity[0];		
		newColumn = new Column(newColumnName, this, datatype,"");
		newTable = new Column("table of " + newColumnName, this);

		operands = new IExtractOperator[1];
		attachUses();
	}

	//---------------------------------------------------------------

	public IExprEntity[] getExprEntities()		{ return exprEntities ;}
	
	@Override
	public Set getExprEntitiesUsed()
	{
		Set result = new ArraySet();
		for (int i = 0; i < exprEntities.length; i++)
			result.add(exprEntities[i]);
			
		return result;
	}
	
	/**
	 * With an empty array this returns null for any index. Otherwise the index must be between 0
	 * and length-1: with 3 entities, i=3 throws.
	 */
	public IExprEntity getExprEntity(int i)
	{
		if (exprEntities.length==0)	return null;
		if (i<0 || i>exprEntities.length-1)
			throw new IllegalStateException(" Index [" + i + "] is out of bound. Legal range is 0 to " + exprEntities.length + ".");
			
		return exprEntities[i];	
	}
	
	public void setExprEntity(IExprEntity e, int i)
	{
		if (e==null)	throw new IllegalStateException("ExprEntity cannot be null");
		if (e instanceof Sequence)	throw new IllegalStateException("Sequence within sequence not supported!");
		if(!newColumn.getDataType().equals(e.getDataType())) 
			throw new IllegalStateException("ExprEnity type mis-match. It must be of type: \n "+newColumn.getDataType() + " instead of " + e.getDataType());
		if (i<0 || i>exprEntities.length-1)
			throw new IllegalStateException(" Index [" + i + "] is out of bound. Legal range is 0 to " + exprEntities.length + ".");
		
		// Uses are detached before the slot changes, so the old entity's column uses are dropped,
		// and then reattached for the new one.
		detachUses();
		exprEntities[i] = e;
		attachUses();
	}
	
	/**
	 * Matches by identity and removes only the first occurrence: removing `a` from [a,b,a] leaves
	 * [b,a]. Returns false when `e` is absent.
	 */
	public boolean removeExprEntity(IExprEntity e)
	{
		int removeIndex = -1;
		for (int i = 0; i<exprEntities.length; i++)
		{
			if (exprEntities[i]==e)		{removeIndex = i; break;}
		}
		if (removeIndex != -1)
		{
			IExprEntity[] newList = new IExprEntity[exprEntities.length-1];
			int j = 0;
			for (int i = 0; i<exprEntities.length; i++)
			{
				if(i != removeIndex)
				{ 
					newList[j] = exprEntities[i]; 
					j++; 
				}
			}
			detachUses();
			exprEntities = newList;
			attachUses();
				
			return true;
		}
		else return false;
	}
	
	public void addExprEntity(IExprEntity e)
	{
		if (e==null)	throw new IllegalStateException("cannot add null to the sequence of ExprEntity");
		if (e instanceof Sequence)	throw new IllegalStateException("Sequence within sequence is not supported");
		if(!newColumn.getDataType().equals(e.getDataType())) 
			throw new IllegalStateException("ExprEnity type mis-match. It must be of type: \n "+newColumn.getDataType() + " instead of " + e.getDataType());
		
		// The array is copied into one a slot longer rather than resized, so the old array is
		// replaced, not edited.
		IExprEntity[] newList = new IExprEntity[exprEntities.length+1];
		System.arraycopy(exprEntities, 0, newList, 0, exprEntities.length);
		newList[exprEntities.length] = e;
		detachUses();
		exprEntities = newList;
		attachUses();
	}
	
	public int getNumOfExpr()	{ return exprEntities.length; }
	
	// We need to make sure that the datatypes of every item match
	private void exprEntitiesTypeCheck(IExprEntity[] exprEntities)
	{
		// A null or empty array passes with no checks.
		if (exprEntities == null || exprEntities.length==0)	return;
		DataType dataType = exprEntities[0].getDataType();
		for (int i = 0; i < exprEntities.length; i++)
		{
			if (exprEntities[i] instanceof Sequence)	
				throw new IllegalStateException("Sequence within sequence is not supported!");
			if (!exprEntities[i].getDataType().equals(dataType))
				throw new IllegalStateException("data types of every item must match");		
		}
		// `newColumn` is null while the expression constructor is still running, so this
		// comparison only happens on later calls through `setExprEntities`.
		if(newColumn != null && !dataType.equals(newColumn.getDataType()))
			throw new IllegalStateException("type mis-match");	
	}

	public void setExprEntities(IExprEntity[] exprEntities)
	{
		exprEntitiesTypeCheck(exprEntities);
		detachUses();
		this.exprEntities = exprEntities;
		attachUses();
	}

	/**
	 * Get the extracted column. 
	 */
	
	public Column getNewColumn()
	{
		return newColumn;
	}

	//--------------------------------------------------------------------

	/**
	 * Get the new table column.
	 */

	public Column getNewTable()
	{
		return newTable;
	}

	//--------------------------------------------------------------------

	@Override
	public Object clone(ExtractProgram program, Map mapping)
	{
		traceCloneOperator();

		// `Expr` entities are deep-cloned, then their column references are rewritten through the
		// mapping. Other entities take their mapped counterpart when one exists and are otherwise
		// shared. Null entries stay null.
		IExprEntity[] cloneSeq = new IExprEntity[exprEntities.length];
		for (int i = 0; i < exprEntities.length; i++)
		{
			IExprEntity e = exprEntities[i];
			if(e instanceof Expr)
			{
				cloneSeq[i] = (IExprEntity)((Expr)e).clone();
				cloneSeq[i] = ExprUtil.replace(cloneSeq[i],mapping);
			}
			else if (mapping.get(e)!=null)		
				cloneSeq[i] = (IExprEntity)mapping.get(e);
			else if (e!=null)
				cloneSeq[i] = e; // unmapped non-expression entities are shared as is
		}
		
		// apply mapping to our column fields:
		Column newInputColumn = 
			(Column)mapping.get(inputColumns[0]);
		if (newInputColumn == null) throw new IllegalStateException("No mapping for inputColumns[0]");
		
		// An empty sequence goes through the data-type constructor, so the copy keeps the original
		// column type instead of falling back to integer. Names gain a suffix: "x" becomes
		// "x#copy".
		if (cloneSeq.length == 0)
			return new MultiAugment(program,newInputColumn,newColumn.getDataType(),newColumn.getName()+"#copy");
		return new MultiAugment(program,newInputColumn,cloneSeq,newColumn.getName()+"#copy");
	}
	

	//--------------------------------------------------------------------
	
	/**
	 * Special handling for the augment output:
	 */

	@Override
	public Schema getSchema(Column column)
	{				  
		// Augment's table output has only my added column in its schema
		if (column == newTable)
		{
			// A new single-column schema is built on every call.
			Schema schema = new Schema();
			schema.add(newColumn);
			return schema;
		}

		return super.getSchema(column);
	}

	//--------------------------------------------------------------------

	/**
	 * Get the schema of our output.
	 */

	@Override
	public Schema getTargetSchema()
	{			
		// Appends one additional attribute to our input  
		Schema result =
			inputColumns[0].getSchema().copy();

		// Input (a, b) gives output (a, b, newTable). The copy keeps the input schema itself
		// unchanged.
		result.add(newTable);
		return result;										
	}

	//-------------------------------------------------------------------

	@Override
	protected void _replaceColumnUses(Map mapping)
	{
		for (int i = 0; i < exprEntities.length; i++)
		{
			IExprEntity e = exprEntities[i];
			// Entities are rewritten in place. A rewrite that would make the operator read its own
			// new columns is rejected.
			exprEntities[i] = ExprUtil.replace(e, mapping);
			if (exprEntities[i] == newTable || exprEntities[i] == newColumn) 
				throw new IllegalArgumentException("replaceColumnUses caused Augment to refer to its own (new) column");
		}
		super._replaceColumnUses(mapping);
	}

	//--------------------------------------------------------------------

	/**
	 * Get the set of columns we depend on.
	 */

	@Override
	public Set getColumnUses(Set results)
	{
		// Adds every column referenced inside the entities to `results`, then the base-class uses.
		for (int i = 0; i < exprEntities.length; i++)	
			Column.getColumnUses(exprEntities[i], results);
		return super.getColumnUses(results);
	}

	//--------------------------------------------------------------------

	/*
	 * Report the columns we author.
	 */

	@Override
	public ArraySet getAuthoredColumns(ArraySet results)
	{															 
		// Both new columns count as authored here even though neither one is an operand.
		results.add(newColumn);
		results.add(newTable);
	
		return super.getAuthoredColumns(results);
	}

	//-------------------------------------------------------------------

	/**
	 * XML serialize this node
	 */

	@Override
	public void xmlSerialize(XMLSerializer serializer)
	{
		serializer.startElement(name());
		serializer.addAttribute("id", getId());

		serializer.addAttribute("newColumn", newColumn.getName());
		serializer.addAttribute("newTable", newTable.getName());
		
		serializeIOColumns(serializer);
		serializeEdges(serializer);

		// If the root schema fails to serialize, a marker attribute is written instead, so the
		// rest of the element still gets written.
		try {
			getRootSchema().xmlSerialize(serializer);
		} catch (Exception e) {
			serializer.addAttribute("MY SCHEMA IS", "BOGUS!");
		}

		// Each entity is serialized inside a `Sequence` element in array order.
		serializer.startElement("Sequence");	
		for (int i = 0; i < exprEntities.length; i++)
			exprEntities[i].xmlSerialize(serializer);
		serializer.endElement();
			
		serializer.endElement();
	}
	
	//-------------------------------------------------------------------

	/**
	 * Get the name for this operator:
	 */

	@Override
	public String name()
	{
		return "MultiAugment";
	}
		
	//--------------------------------------------------------------------

}
