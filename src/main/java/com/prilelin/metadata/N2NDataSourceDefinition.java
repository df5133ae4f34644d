package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.repository.ObjectName;

import java.io.IOException;

/**
 * A data source of another Nimble server (N2N): the local physical store that connects to that
 * server, and the name of the data source in its repository.
 */
public class N2NDataSourceDefinition extends DataSourceDefinition
{
	private ObjectName physicalStore = null;
	private ObjectName remoteDataSource = null;

	public N2NDataSourceDefinition()
	{
		super();
	}

	/**
	 * Reads the store name and the remote name after the superclass state, as write() emits them.
	 */
	public N2NDataSourceDefinition(InputStreamEx in) throws IOException
	{
		super(in);
		try {
			physicalStore = ObjectName.createName(in.readString());
			remoteDataSource = ObjectName.createName(in.readString());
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

	public ObjectName getRemoteDataSource()
	{
		return remoteDataSource;
	}

	public void setRemoteDataSource(ObjectName remoteDataSource)
	{
		this.remoteDataSource = remoteDataSource;
	}

	public void write(OutputStreamEx out) throws IOException
	{
		super.write(out);
		out.writeString(physicalStore.getQualifiedName());
		out.writeString(remoteDataSource.getQualifiedName());
	}

	public void xmlSerialize(XMLSerializer out)
	{
		out.startElement("N2NDataSourceDefinition");
		super.xmlSerialize(out);
		out.startElement("PhysicalStore");
		out.addText(physicalStore.getQualifiedName());
		out.endElement();
		out.startElement("RemoteDataSource");
		out.addText(remoteDataSource.getQualifiedName());
		out.endElement();
		out.endElement();
	}
}
