package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.repository.ObjectName;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;

/**
 * A function served by a NAP adapter: the physical store of the adapter, the runtime parameters
 * the adapter needs, and the schema of the function's input, which some adapters have and others
 * do not.
 */
public class NAPFunctionDefinition extends FunctionDefinition
{
	private ObjectName physicalStore = null;
	private Map runtimeParams = null;
	private XMLSchema inputSchema = null;

	public NAPFunctionDefinition()
	{
		super();
	}

	/**
	 * Reads the store name, the runtime parameters and the input schema text (null when there is
	 * none) after the superclass state, as write() emits them.
	 */
	public NAPFunctionDefinition(InputStreamEx in) throws IOException
	{
		super(in);
		try {
			physicalStore = ObjectName.createName(in.readString());
			runtimeParams = in.readMap();
			String schema = in.readString();
			if (schema != null)
				inputSchema = new XMLSchema(new StringReader(schema));
		} catch (LocalizedException e) {
			throw new IOException(e.getMessage());
		}
	}

	public ObjectName getPhysicalStore()
	{
		return physicalStore;
	}

	public void setPhysicalStore(ObjectName physicalStore)
	{
		this.physicalStore = physicalStore;
	}

	public Map getRuntimeParams()
	{
		return runtimeParams;
	}

	public void setRuntimeParams(Map runtimeParams)
	{
		this.runtimeParams = runtimeParams;
	}

	public XMLSchema getInputSchema()
	{
		return inputSchema;
	}

	public void setInputSchema(XMLSchema inputSchema)
	{
		this.inputSchema = inputSchema;
	}

	public void write(OutputStreamEx out) throws IOException
	{
		super.write(out);
		out.writeString(physicalStore.getQualifiedName());
		out.writeMap(runtimeParams);
		out.writeString(inputSchema == null ? null : inputSchema.toString());
	}

	public void xmlSerialize(XMLSerializer out)
	{
		out.startElement("NAPFunctionDefinition");
		super.xmlSerialize(out);
		out.startElement("PhysicalStore");
		out.addText(physicalStore.getQualifiedName());
		out.endElement();
		for (Iterator itr = runtimeParams.entrySet().iterator(); itr.hasNext();)
		{
			Map.Entry entry = (Map.Entry) itr.next();
			out.startElement("RuntimeParam");
			out.addAttribute("key", (String) entry.getKey());
			out.addAttribute("value", (String) entry.getValue());
			out.endElement();
		}
		if (inputSchema != null)
		{
			out.startElement("InputSchema");
			inputSchema.xmlSerialize(out);
			out.endElement();
		}
		out.endElement();
	}
}
