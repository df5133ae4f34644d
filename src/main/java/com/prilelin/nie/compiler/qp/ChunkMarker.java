/*
 * Defines a construct step that holds no columns and no child step lists. Cloning builds a fresh
 * marker for the given execution unit without using the column map, and serialization writes one
 * empty element.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.Map;

public final class ChunkMarker extends IConstructStep 
{
	public ChunkMarker(ExecutionUnit eu)
	{
		super(eu, CHUNK_MARKER_STEP, new StepList[0]);
	}

    @Override
    public IConstructStep clone(ExecutionUnit eu, Map columnMap)
    {
    	return new ChunkMarker(eu);
    }

    @Override
    public String name()
    {
    	return "ChunkMarker";
    }

    @Override
    public void xmlSerialize(XMLSerializer out)
    {
    	out.startElement("ChunkMarker");
    	out.endElement();
    }

}
