package com.prilelin.metadata;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.repository.AbstractRepositoryObject;
import com.prilelin.repository.RepositoryContext;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A physical store: the connection to a database ("SQL"), a NAP adapter ("NAP") or another
 * Nimble server ("N2N") that data sources and functions are installed in. The connection
 * parameters are kept as defined; parameters flagged as encrypted are masked when shown.
 */
public class PhysicalStoreDefinition extends AbstractRepositoryObject
{
	private String subType = null;
	private String databaseType = null;
	private String configKey = null;
	private Map connectionParams = new HashMap();
	private Set maskedParams = new HashSet();
	private boolean translateCredentials = false;
	private boolean isODA = false;
	private String catalogName = null;
	private String schemaName = null;

	public PhysicalStoreDefinition()
	{
		super();
	}

	/**
	 * Reads the fields in the order write() emits them.
	 */
	public PhysicalStoreDefinition(InputStreamEx in) throws IOException
	{
		super(in);
		subType = in.readString();
		databaseType = in.readString();
		configKey = in.readString();
		connectionParams = in.readMap();
		for (int i = 0, n = in.readInt(); i < n; i++)
		{
			maskedParams.add(in.readString());
		}
		translateCredentials = in.readBoolean();
		isODA = in.readBoolean();
		catalogName = in.readString();
		schemaName = in.readString();
	}

	public String getSubType()
	{
		return subType;
	}

	public void setSubType(String subType)
	{
		this.subType = subType;
	}

	public String getDatabaseType()
	{
		return databaseType;
	}

	public void setDatabaseType(String databaseType)
	{
		this.databaseType = databaseType;
	}

	public String getConfigKey()
	{
		return configKey;
	}

	public void setConfigKey(String configKey)
	{
		this.configKey = configKey;
	}

	/**
	 * Replaces all parameters; a null map leaves none. The encrypted flags are dropped with them.
	 */
	public void setConnectionParams(Map cnparams)
	{
		connectionParams = (cnparams == null) ? new HashMap() : new HashMap(cnparams);
		maskedParams.clear();
	}

	public void addConnectionParam(String name, String value, boolean encrypted)
	{
		connectionParams.put(name, value);
		if (encrypted)
			maskedParams.add(name);
		else
			maskedParams.remove(name);
	}

	/**
	 * True for a parameter that was added as encrypted, such as a password.
	 */
	public boolean isMaskedProperty(String name)
	{
		return maskedParams.contains(name);
	}

	/**
	 * The parameters as defined, read-only.
	 */
	public Map getUnmappedConnectionParams()
	{
		return Collections.unmodifiableMap(connectionParams);
	}

	/**
	 * The parameters used to connect on behalf of the context's user: a copy of the defined ones.
	 * When credentials are translated, no proxy credentials are stored and the user name is the
	 * context's user.
	 */
	public Map getMappedConnectionParams(RepositoryContext context)
	{
		Map res = new HashMap(connectionParams);
		if (translateCredentials)
			res.put("username", context.getUserId());
		return res;
	}

	/**
	 * The defined parameters as "name=value" pairs separated by ';', as AdapterManager parses them.
	 */
	public String getConnectionString()
	{
		StringBuffer res = new StringBuffer();
		for (Iterator itr = connectionParams.entrySet().iterator(); itr.hasNext();)
		{
			Map.Entry entry = (Map.Entry) itr.next();
			if (res.length() > 0)
				res.append(';');
			res.append((String) entry.getKey()).append('=').append((String) entry.getValue());
		}
		return res.toString();
	}

	public boolean isTranslateCredentials()
	{
		return translateCredentials;
	}

	public void setTranslateCredentials(boolean translateCredentials)
	{
		this.translateCredentials = translateCredentials;
	}

	public boolean isODA()
	{
		return isODA;
	}

	public void setIsODA(boolean isODA)
	{
		this.isODA = isODA;
	}

	public String getCatalogName()
	{
		return catalogName;
	}

	public void setCatalogName(String catalogName)
	{
		this.catalogName = catalogName;
	}

	public String getSchemaName()
	{
		return schemaName;
	}

	public void setSchemaName(String schemaName)
	{
		this.schemaName = schemaName;
	}

	public void write(OutputStreamEx out) throws IOException
	{
		super.write(out);
		out.writeString(subType);
		out.writeString(databaseType);
		out.writeString(configKey);
		out.writeMap(connectionParams);
		out.writeInt(maskedParams.size());
		for (Iterator itr = maskedParams.iterator(); itr.hasNext();)
		{
			out.writeString((String) itr.next());
		}
		out.writeBoolean(translateCredentials);
		out.writeBoolean(isODA);
		out.writeString(catalogName);
		out.writeString(schemaName);
	}

	/**
	 * Masked parameter values are not written out.
	 */
	public void xmlSerialize(XMLSerializer out)
	{
		out.startElement("PhysicalStoreDefinition");
		super.xmlSerialize(out);
		out.startElement("Store");
		out.addAttribute("subType", subType);
		out.addAttribute("databaseType", databaseType);
		out.addAttribute("configKey", configKey);
		out.addAttribute("translateCredentials", translateCredentials);
		out.addAttribute("oda", isODA);
		out.addAttribute("catalog", catalogName);
		out.addAttribute("schema", schemaName);
		for (Iterator itr = connectionParams.entrySet().iterator(); itr.hasNext();)
		{
			Map.Entry entry = (Map.Entry) itr.next();
			String name = (String) entry.getKey();
			out.startElement("ConnectionParam");
			out.addAttribute("name", name);
			out.addAttribute("value", isMaskedProperty(name) ? "****" : (String) entry.getValue());
			out.endElement();
		}
		out.endElement();
		out.endElement();
	}
}
