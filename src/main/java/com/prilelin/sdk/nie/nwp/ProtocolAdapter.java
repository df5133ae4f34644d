/*
 * Connects the client to a service at a host and port and decodes repository objects from its
 * binary stream. Service-level calls each build a fresh service proxy through getService and
 * forward to it, and connect wraps the connection proxy it gets in a ConnectionAdapter. The static
 * readers consume fields in a fixed order from an InputStreamEx, so each must match exactly the
 * layout the peer wrote. A LocalizedException raised in readDefinition or readSignature is turned
 * into an IOException. writeIndexConstraint emits the per-constraint layout that
 * readIndexConstraints reads.
 */
package com.prilelin.sdk.nie.nwp;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.AppInfo;
import com.prilelin.common.ParamDefinition;
import com.prilelin.common.QueryLanguage;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.sdk.IConnectionBase;
import com.prilelin.sdk.IProtocolAdapter;
import com.prilelin.sdk.ServiceAddress;
import com.prilelin.sdk.nie.IDefinition;
import com.prilelin.sdk.nie.IndexConstraint;
import com.prilelin.sdk.nie.IndexField;
import com.prilelin.sdk.nie.MatcherInfo;
import com.prilelin.sdk.nie.SigParam;
import com.prilelin.sdk.nie.nwp.proxies.ConnectionProxy;
import com.prilelin.sdk.nie.nwp.proxies.ServiceProxy;
import com.prilelin.sql.SQLTable;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Protocol adapter for nwp services. It reaches a service through a
 * ServiceProxy, wraps established connections in a ConnectionAdapter and
 * provides helpers to read definitions, signatures and index constraints from
 * the wire.
 */
public class ProtocolAdapter implements IProtocolAdapter {
	/*
	 * See: com.prilelin.sdk.IProtocolAdapter#ping(com.prilelin.sdk.ServiceAddress)
	 */
	public void ping(ServiceAddress svc) throws LocalizedException {
		// A new service proxy is created for this single call; nothing is cached between calls.
		getService(svc).ping();
	}

	/*
	 * See: com.prilelin.sdk.IProtocolAdapter#getAppInfo(com.prilelin.sdk.ServiceAddress)
	 */
	public AppInfo getAppInfo(ServiceAddress svc) throws LocalizedException {
		return getService(svc).getAppInfo();
	}

	/*
	 * See: com.prilelin.sdk.IProtocolAdapter#getAuthenticationMethods(com.prilelin.sdk.ServiceAddress)
	 */
	public String[] getAuthenticationMethods(ServiceAddress svc) throws LocalizedException {
		return getService(svc).getAuthenticationMethods();
	}

	/*
	 * See: com.prilelin.sdk.IProtocolAdapter#getConnectionParams(com.prilelin.sdk.ServiceAddress,
	 * java.lang.String)
	 */
	public ParamDefinition[] getConnectionParams(ServiceAddress svc, String method) throws LocalizedException {
		return getService(svc).getConnectionParams(method);
	}

	/*
	 * See: com.prilelin.sdk.IProtocolAdapter#connect(com.prilelin.sdk.ServiceAddress,
	 * java.lang.String, java.util.Map)
	 */
	public IConnectionBase connect(ServiceAddress svc, String method, Map credentials) throws LocalizedException {
		ServiceProxy sv = getService(svc);
		// The cast assumes the service returned a ConnectionProxy; any other type fails with a
		// ClassCastException.
		ConnectionProxy cn = (ConnectionProxy) sv.connect(method, credentials);
		return new ConnectionAdapter(cn);
	}

	// overrideable
	protected ServiceProxy getService(ServiceAddress svc) throws LocalizedException {
		// Subclasses may override this to supply a different proxy; every service-level method and
		// connect go through it.
		return new ServiceProxy(svc.getHost(), svc.getPort());
	}

	/**
	 * Reads a common header of name, type name, description and property map, then the fields of
	 * the branch chosen by the type, and the first branch whose base type matches wins. For
	 * example, a map object with subtype NAP reads the header, the string NAP, the physical store
	 * name and then its parameter map.
	 */
	public static IDefinition readDefinition(InputStreamEx in) throws IOException {
		try {
			ObjectName name = ObjectName.createName(in.readString());
			ObjectType type = ObjectType.getObjectType(in.readString());
			String description = in.readString();
			Map properties = in.readMap();
			Definition def;
			if (type.isSubTypeOf(ObjectType.PHYSICAL_STORE)) {
				PhysicalStoreDefinition ps = new PhysicalStoreDefinition();
				ps.subtype = in.readString();
				ps.dbtype = in.readString();
				ps.cnstr = in.readString();
				ps.cnparams = Collections.unmodifiableMap(in.readMap());
				def = ps;
			} else if (type.isSubTypeOf(ObjectType.MAP)) {
				String subType = in.readString();
				if (subType.equals("SQL")) {
					SQLDataSourceDefinition ds = new SQLDataSourceDefinition();
					ds.psname = ObjectName.createName(in.readString());
					def = ds;
				} else if (subType.equals("NAP")) {
					NAPDataSourceDefinition ds = new NAPDataSourceDefinition();
					ds.psname = ObjectName.createName(in.readString());
					ds.params = Collections.unmodifiableMap(in.readMap());
					def = ds;
				} else if (subType.equals("N2N")) {
					N2NDataSourceDefinition ds = new N2NDataSourceDefinition();
					ds.remoteDataSource = ObjectName.createName(in.readString());
					ds.physicalStore = ObjectName.createName(in.readString());
					def = ds;
				} else
					throw new IOException();
			} else if (type.isSubTypeOf(ObjectType.INFO_OBJECT)) {
				String infoType = in.readString();
				if (infoType.equals("View")) {
					ViewDefinition ds = new ViewDefinition();
					ds.queryText = in.readString();
					ds.queryLanguage = QueryLanguage.getEnumItem(in.readInt());
					def = ds;
				} else if (infoType.equals("Function")) {
					String subType = in.readString();
					if (subType.equals("Query")) {
						QueryFunctionDefinition fn = new QueryFunctionDefinition();
						fn.queryText = in.readString();
						fn.queryLanguage = QueryLanguage.getEnumItem(in.readInt());
						fn.signature = new FunctionSignature();
						// A signature is a parameter count followed by name, type and cardinality
						// code for each parameter, then the return type and the schema flag; the
						// NAP and N2N branches and readSignature use the same layout.
						fn.signature.params = new SigParam[in.readInt()];
						for (int n = fn.signature.params.length, i = 0; i < n; ++i) {
							String pname = in.readString();
							String ptype = in.readString();
							SigParam.Cardinality card = SigParam.Cardinality.getEnumItem(in.readInt());
							fn.signature.params[i] = new SigParam(pname, ptype, card);
						}
						fn.signature.returnType = in.readString();
						fn.signature.schemaExists = in.readBoolean();
						def = fn;
					} else if (subType.equals("NAP")) {
						NAPFunctionDefinition fn = new NAPFunctionDefinition();
						fn.psname = ObjectName.createName(in.readString());
						fn.params = Collections.unmodifiableMap(in.readMap());
						fn.signature = new FunctionSignature();
						fn.signature.params = new SigParam[in.readInt()];
						for (int n = fn.signature.params.length, i = 0; i < n; ++i) {
							String pname = in.readString();
							String ptype = in.readString();
							SigParam.Cardinality card = SigParam.Cardinality.getEnumItem(in.readInt());
							fn.signature.params[i] = new SigParam(pname, ptype, card);
						}
						fn.signature.returnType = in.readString();
						fn.signature.schemaExists = in.readBoolean();
						def = fn;
					} else if (subType.equals("N2N")) {
						N2NFunctionDefinition fn = new N2NFunctionDefinition();
						fn.physicalStore = ObjectName.createName(in.readString());
						fn.remoteFunction = ObjectName.createName(in.readString());
						fn.signature = new FunctionSignature();
						fn.signature.params = new SigParam[in.readInt()];
						for (int n = fn.signature.params.length, i = 0; i < n; ++i) {
							String pname = in.readString();
							String ptype = in.readString();
							SigParam.Cardinality card = SigParam.Cardinality.getEnumItem(in.readInt());
							fn.signature.params[i] = new SigParam(pname, ptype, card);
						}
						fn.signature.returnType = in.readString();
						fn.signature.schemaExists = in.readBoolean();
						def = fn;
					} else
						throw new IOException();
				} else
					throw new IOException();
			} else if (type.isSubTypeOf(ObjectType.CACHE_DATA_SOURCE)) {
				CacheDefinition ds = new CacheDefinition();
				// Index constraints come before the physical store name and schema in this layout.
				ds.constraints = readIndexConstraints(in);
				ds.psname = ObjectName.createName(in.readString());
				ds.schema = in.readString();
				def = ds;
			} else if (type.isSubTypeOf(ObjectType.RECORD_MATCHER)) {
				RecordMatcherDefinition cc = new RecordMatcherDefinition();
				cc.matcher = in.readString();
				cc.fields = Collections.unmodifiableMap(in.readMap());
				// Sources are a count followed by that many object names.
				cc.sources = new ObjectName[in.readInt()];
				for (int i = 0; i < cc.sources.length; ++i) {
					cc.sources[i] = ObjectName.createName(in.readString());
				}
				cc.psname = ObjectName.createName(in.readString());
				cc.schema = in.readString();
				def = cc;
			} else
				throw new IOException();
			// The common header values are applied only after the subtype-specific fields are
			// read, because the concrete object exists only from then on.
			def.name = name;
			def.type = type;
			def.description = description;
			// The properties are copied and wrapped, so later changes to the map read from the
			// stream do not reach the definition, and callers cannot modify it.
			def.properties = Collections.unmodifiableMap(new HashMap(properties));
			return def;
		} catch (LocalizedException e) {
			// Only the message of the localized failure is kept; the cause is not attached.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * The returned signature has no connection or id set; PreparedQueryAdapter.getSignature fills
	 * those in before handing it out.
	 */
	public static PreparedSignature readSignature(InputStreamEx in) throws IOException {
		try {
			PreparedSignature sig = new PreparedSignature();
			sig.params = new SigParam[in.readInt()];
			for (int n = sig.params.length, i = 0; i < n; ++i) {
				String name = in.readString();
				String type = in.readString();
				int c = in.readInt();
				SigParam.Cardinality card = SigParam.Cardinality.getEnumItem(c);
				sig.params[i] = new SigParam(name, type, card);
			}
			sig.returnType = in.readString();
			sig.schemaExists = in.readBoolean();
			return sig;
		} catch (LocalizedException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static IndexConstraint[] readIndexConstraints(InputStreamEx in) throws IOException {
		// Layout is a constraint count, then for each constraint its name, the primary-key flag,
		// the selector, a field count and that many field strings, each added through addField.
		IndexConstraint[] ics = new IndexConstraint[in.readInt()];
		for (int i = 0; i < ics.length; ++i) {
			IndexConstraint ic = new IndexConstraint();
			ic.setName(in.readString());
			ic.setExtendsPrimaryKey(in.readBoolean());
			ic.setSelector(in.readString());
			for (int j = 0, fields = in.readInt(); j < fields; ++j) {
				ic.addField(in.readString());
			}
			ics[i] = ic;
		}
		return ics;
	}

	/**
	 * Writes one constraint without the leading count that readIndexConstraints expects, so a
	 * caller writing an array must write the count first.
	 */
	public static void writeIndexConstraint(OutputStreamEx out, IndexConstraint ic) throws IOException {
		out.writeString(ic.getName());
		out.writeBoolean(ic.extendsPrimaryKey());
		out.writeString(ic.getSelector());
		List fields = ic.getFields();
		// The field count comes before the fields, and each field is written as its XPath string,
		// which is what the reader passes to addField.
		out.writeInt(fields.size());
		Iterator it = fields.iterator();
		while (it.hasNext()) {
			IndexField ifld = (IndexField) it.next();
			out.writeString(ifld.getXPath());
		}
	}

	public static MatcherInfo readMatcherInfo(InputStreamEx in) throws IOException {
		String name = in.readString();
		// The table reads its own part of the stream, so the map read next starts right after it.
		SQLTable subjectTable = new SQLTable(in);
		Map tableHelp = in.readMap();
		return new MatcherInfo(name, subjectTable, tableHelp);
	}
}
