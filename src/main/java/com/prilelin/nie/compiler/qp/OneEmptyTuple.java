package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.Map;

/**
 * An IE Operator with a single output column and no inputs.
 * Always provides one row, with an empty tuple.
 * 
 */

public final class OneEmptyTuple extends IExtractOperator
{
	public OneEmptyTuple(ExtractProgram containingExtractProgram)
	{
		// No operands, and cardinality is fixed at one row.
		super(containingExtractProgram, ONE_EMPTY_TUPLE, null);
		operands = new IExtractOperator[0];
		cardinality = 1;

		resetInputOutputColumns();
	}

	public Object clone(ExtractProgram ep, Map m) 
	{
		traceCloneOperator();
			
		// Carries no state beyond the program, so a fresh instance is the whole copy.
		return new OneEmptyTuple(ep);
	}
		
	public Schema getTargetSchema()
	{
		// The single tuple has no columns.
		return Schema.EMPTY_SCHEMA;
	}

	public void xmlSerialize(XMLSerializer serializer) 
	{
		serializer.startElement(name());
		serializer.addAttribute("id", getId());
                
        serializeIOColumns(serializer);
        serializeEdges(serializer);
                
		serializer.endElement();
	}
     
   public String name() 
	{
        return "OneEmptyTuple";
    }
}
