/*
 * Entry point for the XML data source adapter. It reports its name and type, declares one
 * file-name connection parameter, and opens a new XmlAdapterConnection on each connect call. The
 * static block registers the XML domain and the Nimble-to-XML mapper with DomainManager when the
 * class loads.
 */
package com.prilelin.nap.adapters.xml;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.common.ParamDefinition;
import com.prilelin.nap.IAdapter;
import com.prilelin.nap.IAdapterConnection;
import com.prilelin.nap.host.IAdapterHost;
import com.prilelin.typesystem.DomainManager;
import com.prilelin.typesystem.domains.NimbleToXMLMapper;
import com.prilelin.typesystem.domains.XMLDomain;

import java.util.Map;

public class XmlAdapter implements IAdapter {

    protected static final String ADAPTER_NAME = "XML";
    protected static final String FILE = "file";

    static {
		DomainManager.addDomain(ADAPTER_NAME, XMLDomain.DOMAIN);
		DomainManager.addMapper(NimbleToXMLMapper.MAPPER);
	}

    public String getName() {
        return ADAPTER_NAME;
    }

    public NAPAdapterType getType() {
        return NAPAdapterType.DATA_SOURCE_ADAPTER;
    }

    public boolean useInfixExpressions() {
        return true;
    }

    public ParamDefinition[] getConnectionParams() {
        // The array holds only the file parameter, typed FILE_NAME.
        ParamDefinition[] ret = new ParamDefinition[1];
        ret[0] = new ParamDefinition(
                FILE,
                ParamDefinition.Type.FILE_NAME,
                new String[] {}, null,
                "XML File");
        return ret;
    }

    /**
     * The params map is passed unchanged to the connection.
     */
    public IAdapterConnection connect(IAdapterHost host, Map params) throws LocalizedException {
        return new XmlAdapterConnection(host, params);
    }

}
