package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements a UNION operation.
 *
 */
public final class LUnion extends IUnionOperator {

//-----------------------------------------------------------------------

/**
 * Constructor:
 */

public LUnion(ExtractProgram containingExtractProgram,
		  Column inputColumn,
		  Map rightToLeftMap)
{
	// The two operand slots are the left and right inputs; only the left input column is passed up
	// here.
	super(containingExtractProgram, inputColumn,
		  LUNION,
		  rightToLeftMap);

	operands = new IExtractOperator[2];
	// Registers the left input column as used by this operator, so the constructor must leave
	// inputColumns set before this call.
	attachUses(); // attach inputColumns to this operator
}

//-------------------------------------------------------------------

/**
 * Clone code:
 */

@Override
public Object clone(ExtractProgram program,Map mapping)
{
	traceCloneOperator();
			
	// apply mapping to our column fields:
	Column newInputColumn = 
		(Column)mapping.get(inputColumns[0]);
	// Every clone needs the left input column mapped; there is no fallback to the original.
	if (newInputColumn == null) throw new IllegalStateException("No mapping for inputColumns[0]");

	// we have to be careful to use both maps and/or identity clones if the same object 
	// in both sides. We prefer map, but may get null
	HashMap newRightToLeftMatching = new HashMap();
	// Each side of a pair takes its mapped column when there is one, else keeps the original
	// object, so a pair with neither side mapped is copied unchanged.
	for (Iterator rightIter=rightToLeftMatching.keySet().iterator();rightIter.hasNext(); )
	{
		Object right = rightIter.next();
		Object newRight = mapping.get(right);
		Object left = rightToLeftMatching.get(right);
		Object newLeft = mapping.get(left);
		if (newRight == null || newLeft == null)
		{
			if (newRight == null) newRight = right;
			if (newLeft == null) newLeft = left;
		}
		newRightToLeftMatching.put(newRight, newLeft);
	}
	
	// The new LUnion is built on the rebuilt map only, and the constructor derives the
	// left-to-right map from it.
	LUnion copy = new LUnion(program,
							 newInputColumn,
							 newRightToLeftMatching);
	
	return copy;
}

//-------------------------------------------------------------------

/**
 * Limit the schema to columns that made it:
 */

@Override
public Schema getTargetSchema()
{
	// schema relational attributes (struct fields) 
	// expressed in the matching parts of the tuple constructor
	List result = new ArrayList(leftToRightMatching.size());
			
	// Output keeps the left input's column order but drops unmatched columns: left (a,b,c) with
	// only a and c matched gives (a,c).
	Schema leftInput = inputColumns[0].getSchema();
	int size = leftInput.size();
	for (int i=0; i<size; i++)
	{
		Column c = leftInput.getColumn(i);
		if (leftToRightMatching.containsKey(c))
			result.add(c);
	}

	return new Schema(result);
}

//-------------------------------------------------------------------

@Override
protected void _replaceColumnUses(Map mapping) 
{
	// Change keyed columns from right side to remap with new keys
	List keys = new ArrayList(mapping.keySet()); 
	int count = keys.size();
	for (int i=0; i<count; i++) {
		// Each key is looked up on the right side first, so a column found in both maps is rekeyed
		// only as a right column; the partner entry in the other map is overwritten to keep the
		// two maps mirrored.
		Object key = keys.get(i); // be sure to pick up all old keys to look up the corresponding values
		Object mapped;
		if ((mapped=rightToLeftMatching.get(key)) != null) {
			Object newKey = mapping.get(key);
			rightToLeftMatching.remove(key);
			rightToLeftMatching.put(newKey, mapped);
			leftToRightMatching.put(mapped, newKey);
		} else if ((mapped=leftToRightMatching.get(key)) != null) {
			Object newKey = mapping.get(key);
			leftToRightMatching.remove(key);
			leftToRightMatching.put(newKey, mapped);		
			rightToLeftMatching.put(mapped, newKey);
		}
	}
	
	// Matching maps are rekeyed before the superclass remaps the input columns.
	super._replaceColumnUses(mapping); 
}

//-------------------------------------------------------------------

/**
 * Surgical remapping of refs. 
 */

@Override
protected boolean _replaceColumnUse(Column orig, Column repl) 
{
	// The matching maps are only rekeyed when the superclass reports no replacement.
	if (super._replaceColumnUse(orig, repl)) return true;

	// further, avoid leaving a stale key in the matching maps
	Object mapped;
	if ((mapped=rightToLeftMatching.get(orig)) != null) {
		rightToLeftMatching.remove(orig);
		rightToLeftMatching.put(repl, mapped);
		leftToRightMatching.put(mapped, repl);	
		return true;	
	} else if ((mapped=leftToRightMatching.get(orig)) != null) {
		leftToRightMatching.remove(orig);
		leftToRightMatching.put(repl, mapped);		
		rightToLeftMatching.put(mapped, repl);
		return true;	
	}

	return false;
}

//-------------------------------------------------------------------

/**
 * Using our maps determine new left/right inputs, and put projects above them
 */

public void emitProjects()
{
	Set leftCols = leftToRightMatching.keySet();
	Schema leftInputSchema = getInputColumn().getSchema();
	Schema outputSchema = getTargetSchema();
	// A left project is added only when some left columns are unmatched; it narrows the left side
	// to the output schema.
	if (leftInputSchema.size() > leftCols.size())
	{
		Schema projectSchema = outputSchema.copy();
		Project project = new Project(getProgram(), null, projectSchema);
		project.putMeAbove(getOperand(), getInputColumn());
	}
	
	Set rightCols = rightToLeftMatching.keySet();
	Schema rightInputSchema = getOperand(1).getRootSchema();
	if (rightInputSchema.size() > rightCols.size())
	{
		// Right columns are put in output order so positions line up with the left side: output
		// (a,c) with a↔z and c↔x projects the right to (z,x).
		List keep = new ArrayList( outputSchema.size() );		///keeps order of output fields
		int size = outputSchema.size();
		for (int i=0; i<size; i++)
		{
			Column c = outputSchema.getColumn(i);
			keep.add(getRightMatch(c));
		}
		Schema projectSchema = new Schema(keep);	///right columns in the same output order

		Project project = new Project(getProgram(), null, projectSchema);
		project.putMeAbove(getOperand(1), getOperand(1).getRootOutputColumn());
	}
}

//--------------------------------------------------------------------

/**
 * XML serialize this node
 */

@Override
public void xmlSerialize(XMLSerializer serializer)
{
	serializer.startElement(name());
	serializer.addAttribute("id", getId());
	
	serializeIOColumns(serializer);
	serializeEdges(serializer);

	Schema rootSchema = getRootSchema();
	if (rootSchema != null) rootSchema.xmlSerialize(serializer);
	serializer.startElement("rightToLeftMap");
	
	for (Iterator it = rightToLeftMatching.keySet().iterator(); it.hasNext(); )
	{
		Column right = (Column)it.next();
		Column left = (Column)rightToLeftMatching.get(right);
		// Each pair becomes one attribute named after the right column; a right column with no
		// left partner is written as "RESIDUAL".
		serializer.addAttribute(right.getName(), left==null ? "RESIDUAL" : left.getName());
	}

	serializer.endElement();
	// Closes the operator element opened at the top; the previous call closed rightToLeftMap.
	serializer.endElement();
}

//-------------------------------------------------------------------

/**
 * Correctness test:
 */

@Override
public void sanity()
{
	super.sanity();
	
	// An LUnion must target the top level, and no right-side matched column may be table valued.
	if (!isTopLevel())
		throw new IllegalStateException("LUnion: "+this+"\n must be targetting the top level");
	Set rightCols = rightToLeftMatching.keySet();
	for (Iterator it = rightCols.iterator(); it.hasNext(); )
		if (((Column)it.next()).isTableValued())
			throw new IllegalStateException("LUnion: "+this+"\n cannot union table value column ");
}

//-------------------------------------------------------------------

/**
 * Get the name of this operator:
 */

@Override
public String name()
{
	return "LUnion";
}

//-------------------------------------------------------------------

}
