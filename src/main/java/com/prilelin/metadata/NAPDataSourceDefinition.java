package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.repository.ObjectName;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * A data source served by a NAP adapter: the physical store of the adapter and the runtime
 * parameters the adapter needs to reach the data.
 */
public class NAPDataSourceDefinition extends DataSourceDefinition
{
	private ObjectName physicalStore = null;
	private Map runtimeParams = null;

	public NAPDataSourceDefinition()
	{
		super();
	}

	/**
	 * Reads the store name and the runtime parameters after the superclass state, as write()
	 * emits them.
	 */
	public NAPDataSourceDefinition(InputStreamEx in) throws IOException
	{
		super(in);
		try {
			physicalStore = ObjectName.createName(in.readString());
		} catch (LocalizedException e) {
			throw new IOException(e.getMessage());
		}
		runtimeParams = in.readMap();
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

	public void write(OutputStreamEx out) throws IOException
	{
		super.write(out);
		out.writeString(physicalStore.getQualifiedName());
		out.writeMap(runtimeParams);
	}

	public void xmlSerialize(XMLSerializer out)
	{
		out.startElement("NAPDataSourceDefinition");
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
		out.endElement();
	}
}
