package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.repository.ObjectName;

import java.io.IOException;

/**
 * A function of another Nimble server (N2N): the local physical store that connects to that
 * server, and the name of the function in its repository. The signature is copied from the remote
 * function when it is defined.
 */
public class N2NFunctionDefinition extends FunctionDefinition
{
	private ObjectName physicalStore = null;
	private ObjectName remoteFunction = null;

	public N2NFunctionDefinition()
	{
		super();
	}

	/**
	 * Reads the store name and the remote name after the superclass state, as write() emits them.
	 */
	public N2NFunctionDefinition(InputStreamEx in) throws IOException
	{
		super(in);
		try {
			physicalStore = ObjectName.createName(in.readString());
			remoteFunction = ObjectName.createName(in.readString());
		} catch (LocalizedException e) {
			throw new IOException(e.getMessage());
		}
	}

	public ObjectName getPhysicalStore()
	{
		return physicalStore;
	}

	public ObjectName getRemoteFunction()
	{
		return remoteFunction;
	}

	public void setPhysicalStore(ObjectName physicalStore)
	{
		this.physicalStore = physicalStore;
	}

	public void setRemoteFunction(ObjectName remoteFunction)
	{
		this.remoteFunction = remoteFunction;
	}

	public void write(OutputStreamEx out) throws IOException
	{
		super.write(out);
		out.writeString(physicalStore.getQualifiedName());
		out.writeString(remoteFunction.getQualifiedName());
	}

	public void xmlSerialize(XMLSerializer out)
	{
		out.startElement("N2NFunctionDefinition");
		super.xmlSerialize(out);
		out.startElement("PhysicalStore");
		out.addText(physicalStore.getQualifiedName());
		out.endElement();
		out.startElement("RemoteFunction");
		out.addText(remoteFunction.getQualifiedName());
		out.endElement();
		out.endElement();
	}
}
