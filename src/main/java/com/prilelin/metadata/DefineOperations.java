package com.prilelin.metadata;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.xml.schema.XMLSchema;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.common.QueryLanguage;
import com.prilelin.metadata.ddl.RecordMatcherDDLGenerator;
import com.prilelin.metadata.mapping.DeclRDBMapper;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.metadata.schemafactory.SchemaFactory;
import com.prilelin.nap.IAdapter;
import com.prilelin.nap.IAdapterConnection;
import com.prilelin.nap.host.IAdapterHost;
import com.prilelin.nap.NAPDataSourceMetadata;
import com.prilelin.nap.NAPFunctionMetadata;
import com.prilelin.nap.manager.AdapterManager;
import com.prilelin.nie.compiler.CompileDetails;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.IConnectionBase;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IDataSourceDefinition;
import com.prilelin.sdk.nie.IDefinition;
import com.prilelin.sdk.nie.IFunctionDefinition;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.nie.ISignature;
import com.prilelin.sql.SQLDatabaseMetadata;
import com.prilelin.sql.SQLManager;

import java.io.Reader;
import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class defines metadata definitions in the Nimble Repository.
 */
public final class DefineOperations {

	// suppresses default constructor, ensuring non-instantiability.   
	private DefineOperations() {
	}

	/*======================================================================*/

	/**
	 * Defines a new physical store in the target repository.
	 *
	 * @param repository The reference to the target repository.
	 * @param overwrite  Indicates whether or not to overwrite an existing definition (if exists).<p>
	 *                   If the overwrite flag is set to "true" and an existing definition exists, the old definition will be overwritten.<br>
	 *                   If the overwrite flag is set to "false" and an existing definition exists, an exception will be thrown.
	 * @param name       The name of the physical store to be created.
	 * @param type       The physical store type. Can be either a supported database type; or a
	 *                   supported NAP adapter name; or "N2N" (Nimble-to-Nimble).
	 * @param configKey  The key in the warehouse configuration file (if applicable), or null
	 * @param cnparams   The mapping of the connection params (from name to value)
	 * @param context    The repository context.
	 * @return A localized warning message, or null, if there are no warnings.
	 * @throws LocalizedException if any error occurs.
	 */
	public static LocalizedMessage definePhysicalStore(
			RepositoryClient repository,
			boolean overwrite,
			ObjectName name,
			String description,
			Map properties, // can be null
			String type,
			String configKey,
			Map cnparams, // can be null
			RepositoryContext context)
			throws LocalizedException {

		// A failed connection test does not stop the definition. The problem is returned as a
		// warning, and the store is written anyway.
		final LocalizedMessage warning; // value to be returned

		ObjectType objType = ObjectType.PHYSICAL_STORE;

		String subType;
		// The order of these checks matters. A type that is both a supported database and a
		// supported adapter is classified as "SQL". "N2N" is chosen only when neither of the first
		// two matches.
		if (SQLManager.isDatabaseSupported(type)) {
			subType = "SQL";
			warning = testSQLConnection(type, cnparams);

		} else if (AdapterManager.getAdapterManager().isAdapterSupported(type)) {
			subType = "NAP";
			warning = testNAPConnection(type, cnparams);

		} else if (type.equals("N2N")) {
			subType = "N2N";
			warning = testN2NConnection(cnparams);

		} else {
			String code = "metadata.UnknownPhysicalStoreType";
			throw new LocalizedException(code, type);
		}

		PhysicalStoreDefinition ps = new PhysicalStoreDefinition();
		ps.setObjectName(name);
		ps.setObjectType(objType);
		ps.setSubType(subType);
		ps.setDescription(description);
		ps.setProperties(properties);
		// A physical store references no other repository object.
		ps.setReferencedObjects(Collections.EMPTY_SET);
		ps.setDatabaseType(type);
		ps.setConfigKey(configKey);
		ps.setConnectionParams(cnparams);

		repository.write(ps, overwrite, context);
		return warning;
	}

	/**
	 * Defines a new SQL data source in the target repository using default rdb-to-xml mapping.
	 *
	 * @param repository    The reference to the target repository.
	 * @param overwrite     Indicates whether or not to overwrite an existing definition (if exists).<p>
	 *                      If the overwrite flag is set to "true" and an existing definition exists, the old definition will be overwritten.<br>
	 *                      If the overwrite flag is set to "false" and an existing definition exists, an exception will be thrown.
	 * @param name          The name of the data source to be created.
	 * @param physicalStore The name of the physical store (SQL) object to install the data source in.
	 * @param context       The repository context.
	 * @throws LocalizedException if any error occurs.
	 */
	public static void defineSQLDataSource(
			RepositoryClient repository,
			boolean overwrite,
			ObjectName name,
			String description,
			Map properties, //can be null
			ObjectName physicalStore,
			Reader rxm, // rdb-to-xml mapping description, can be null
			RepositoryContext context)
			throws LocalizedException {

		// read the target physical store
		IRepositoryObject obj = repository.read(physicalStore, context);
		// The cast in the second condition is reached only after the first condition has confirmed
		// a physical store, because || short-circuits. Reordering the two conditions would risk a
		// ClassCastException on other object types.
		if (!obj.getObjectType().isSubTypeOf(ObjectType.PHYSICAL_STORE) ||
				!((PhysicalStoreDefinition) obj).getSubType().equals("SQL")) {
			String code = "metadata.SQLPhysicalStoreExpected";
			String qname = physicalStore.getQualifiedName();
			throw new LocalizedException(code, qname);
		}

		// get the notions
		PhysicalStoreDefinition ps = (PhysicalStoreDefinition) obj;
		String dbType = ps.getDatabaseType();
		// The connection parameters come from the store definition resolved with the context, not
		// from the values originally passed when the store was defined.
		Map cnparams = ps.getMappedConnectionParams(context);

		// create the DB metadata
		SQLDatabaseMetadata sqlmd = SQLManager.getMetadata(dbType, cnparams, null, null, null, null);

		// create the mapping
		final XML_RDB_Map mapping;
		// A null reader selects the default mapping. Otherwise the caller's mapping description is
		// applied to the same database metadata.
		if (rxm == null) {
			// no rdb-to-xml mapping provided -- use the default mapping
			mapping = DeclRDBMapper.createDefaultMap(sqlmd);

		} else {
			// use the custom mapping provided
			mapping = DeclRDBMapper.createCustomMap(sqlmd, rxm);
		}

		// define the data source
		defineSQLDataSource(repository, overwrite, name, description, properties, physicalStore, mapping, context);
	}

	/**
	 * Defines a new SQL data source in the target repository using the specified rdb-to-xml mapping.
	 *
	 * @param repository    The reference to the target repository.
	 * @param overwrite     Indicates whether or not to overwrite an existing definition (if exists).<p>
	 *                      If the overwrite flag is set to "true" and an existing definition exists, the old definition will be overwritten.<br>
	 *                      If the overwrite flag is set to "false" and an existing definition exists, an exception will be thrown.
	 * @param name          The name of the data source to be created.
	 * @param physicalStore The name of the physical store (SQL) object to install the data source in.
	 * @param mapping       The rdb-to-xml mapping.
	 * @param context       The repository context.
	 * @throws LocalizedException if any error occurs.
	 */
	private static void defineSQLDataSource(
			RepositoryClient repository,
			boolean overwrite,
			ObjectName name,
			String description,
			Map properties, //can be null
			ObjectName physicalStore,
			XML_RDB_Map mapping,
			RepositoryContext context)
			throws LocalizedException {

		// translate the mapping into the XML schema
		final XMLSchema schema;
		// Any failure while converting the mapping is rethrown as "UnexpectedException", with the
		// stack trace text as its argument. Callers therefore see only LocalizedException.
		try {
			SchemaFactory factory = new SchemaFactory(mapping);
			schema = factory.convertMapToXMLSchema(false);

		} catch (Exception e) {
			String code = "UnexpectedException";
			String trace = ExceptionUtil.getStackTrace(e);
			throw new LocalizedException(code, trace);
		}

		SQLDataSourceDefinition ds = new SQLDataSourceDefinition();
		ds.setObjectName(name);
		// Data sources of every kind are stored as ObjectType.MAP, while views and functions use
		// ObjectType.INFO_OBJECT.
		ds.setObjectType(ObjectType.MAP);
		ds.setDescription(description);
		ds.setProperties(properties);
		// The single referenced object is the physical store that holds the data source.
		ds.setReferencedObjects(Collections.singleton(physicalStore));
		ds.setSchema(schema);
		ds.setPhysicalStore(physicalStore);
		// The SQL metadata is taken from the mapping, not from the metadata object built by the
		// public overload.
		ds.setSQLMetadata(mapping.getSQLMetadata());

		repository.write(ds, overwrite, context);
	}

	/**
	 * Defines a new NAP data source in the target repository.
	 *
	 * @param repository    The reference to the target repository.
	 * @param overwrite     Indicates whether or not to overwrite an existing definition (if exists).<p>
	 *                      If the overwrite flag is set to "true" and an existing definition exists, the old definition will be overwritten.<br>
	 *                      If the overwrite flag is set to "false" and an existing definition exists, an exception will be thrown.
	 * @param name          The name of the data source to be created.
	 * @param physicalStore The name of the physical store (NAP) object to install the data source in.
	 * @param params        The runtime parameters required by the NAP adapter.
	 * @param context       The repository context.
	 * @throws LocalizedException if any error occurs.
	 */
	public static void defineNAPDataSource(
			RepositoryClient repository,
			boolean overwrite,
			ObjectName name,
			String description,
			Map properties, //can be null
			ObjectName physicalStore,
			Map params,
			RepositoryContext context)
			throws LocalizedException {

		// read the target physical store
		IRepositoryObject obj = repository.read(physicalStore, context);
		// The cast in the second condition is reached only after the first condition has confirmed
		// a physical store, because || short-circuits. The sub-type must be "NAP".
		if (!obj.getObjectType().isSubTypeOf(ObjectType.PHYSICAL_STORE) ||
				!((PhysicalStoreDefinition) obj).getSubType().equals("NAP")) {
			String code = "metadata.NAPPhysicalStoreExpected";
			String qname = physicalStore.getQualifiedName();
			throw new LocalizedException(code, qname);
		}

		// get the notions
		PhysicalStoreDefinition ps = (PhysicalStoreDefinition) obj;
		String adapterName = ps.getDatabaseType();
		Map cnparams = ps.getMappedConnectionParams(context);

		// open connection
		AdapterManager am = AdapterManager.getAdapterManager();
		IAdapter adapter = am.getAdapter(adapterName);
		// The adapter type is checked before connecting, so no connection is opened for a function
		// adapter.
		if (adapter.getType() != NAPAdapterType.DATA_SOURCE_ADAPTER) {
			String code = "nap.DataSourceAdapterExpected";
			throw new LocalizedException(code, adapterName);
		}

		IAdapterConnection cn = adapter.connect((IAdapterHost) null, cnparams);

		// fetch the metadata
		NAPDataSourceMetadata napmd;
		// The cast sits inside the try, so the connection is destroyed even when getMetadata
		// throws or returns another metadata type.
		try {
			napmd = (NAPDataSourceMetadata)(cn.getMetadata(params));

		} finally {
			// close the connection
			cn.destroy();
		}

		// create the data source
		NAPDataSourceDefinition ds = new NAPDataSourceDefinition();
		ds.setObjectName(name);
		ds.setObjectType(ObjectType.MAP);
		ds.setDescription(description);
		ds.setProperties(properties);
		ds.setReferencedObjects(Collections.singleton(physicalStore));
		ds.setSchema(napmd.getSchema());
		ds.setPhysicalStore(physicalStore);
		ds.setRuntimeParams(napmd.getRuntimeParams());

		repository.write(ds, overwrite, context);
	}

	/**
	 * Defines a new N2N data source in the target repository.
	 *
	 * @param repository       The reference to the target repository.
	 * @param overwrite        Indicates whether or not to overwrite an existing definition (if exists).<p>
	 *                         If the overwrite flag is set to "true" and an existing definition exists, the old definition will be overwritten.<br>
	 *                         If the overwrite flag is set to "false" and an existing definition exists, an exception will be thrown.
	 * @param name             The name of the data source to be created.
	 * @param physicalStore    The name of the physical store (N2N) object to install the data source in.
	 * @param remoteDataSource The name of the remote data source in the repository behind the N2N homeserver.
	 * @param context          The repository context.
	 * @throws LocalizedException if any error occurs.
	 */
	public static void defineN2NDataSource(
			RepositoryClient repository,
			boolean overwrite,
			ObjectName name,
			String description,
			Map properties, //can be null
			ObjectName physicalStore,
			ObjectName remoteDataSource,
			RepositoryContext context)
			throws LocalizedException {

		// read the target physical store
		IRepositoryObject obj = repository.read(physicalStore, context);
		if (!obj.getObjectType().isSubTypeOf(ObjectType.PHYSICAL_STORE) ||
				!((PhysicalStoreDefinition) obj).getSubType().equals("N2N")) {
			String code = "metadata.N2NPhysicalStoreExpected";
			String qname = physicalStore.getQualifiedName();
			throw new LocalizedException(code, qname);
		}

		// allocate a new hashmap for connection parameters and get a reference to the connection parameters
		PhysicalStoreDefinition ps = (PhysicalStoreDefinition) obj;
		// The store's parameters are copied before "server" and "auth" are removed below, so the
		// removals change only this local map and never the map returned by the store definition.
		Map credentials = new HashMap(ps.getMappedConnectionParams(context));

		// take the server and auth params out of the credentials
		String server = (String) credentials.remove("server");
		// After these removals the remaining entries are passed to the connection as credentials.
		// If either key is absent, null goes to ConnectionFactory.connect rather than causing an
		// early error here.
		String method = (String) credentials.remove("auth");

		// open connection
		IConnectionBase cn = ConnectionFactory.connect(server, method, credentials);
		final XMLSchema schema;
		// The type checks run inside the try, so the connection is closed even when it is
		// rejected.
		try {
			// ensure that the connection is to Nimble
			if (!(cn instanceof IConnection)) {
				String code = "metadata.n2n.NIEServerExpected";
				throw new LocalizedException(code, server);
			}

			// fetch the data source metadata
			IMetadataOperations md = ((IConnection) cn).getMetadataOperations();
			IDefinition def = md.getDefinition(remoteDataSource);
			if (!(def instanceof IDataSourceDefinition)) {
				String code = "metadata.DataSourceExpected";
				String qname = remoteDataSource.getQualifiedName();
				throw new LocalizedException(code, qname);
			}

			// The schema stream is read into an XMLSchema here, before the finally block closes
			// the connection.
			Reader stream = ((IDataSourceDefinition) def).getSchema();
			schema = new XMLSchema(stream);

		} finally {
			// close the connection
			try {
				// Errors on close are swallowed so they cannot replace an exception from the try
				// block or discard a schema that was already read.
				cn.close();
			} catch (Exception ignore) {
				// ignore
			}
		}

		N2NDataSourceDefinition ds = new N2NDataSourceDefinition();
		ds.setObjectName(name);
		ds.setObjectType(ObjectType.MAP);
		ds.setDescription(description);
		ds.setProperties(properties);
		ds.setReferencedObjects(Collections.singleton(physicalStore));
		ds.setSchema(schema);
		ds.setPhysicalStore(physicalStore);
		ds.setRemoteDataSource(remoteDataSource);

		repository.write(ds, overwrite, context);
	}

	/**
	 * Defines a new view data source in the target repository.
	 *
	 * @param repository The reference to the target repository.
	 * @param overwrite  Indicates whether or not to overwrite an existing definition (if exists).<p>
	 *                   If the overwrite flag is set to "true" and an existing definition exists, the old definition will be overwritten.<br>
	 *                   If the overwrite flag is set to "false" and an existing definition exists, an exception will be thrown.
	 * @param name       The name of the data source to be created.
	 * @param query      The query text for the view to be created.
	 * @param language   The language of the query text.
	 * @param context    The repository context.
	 * @throws LocalizedException if any error occurs.
	 */
	public static void defineViewDataSource(
			RepositoryClient repository,
			boolean overwrite,
			ObjectName name,
			String description,
			Map properties, //can be null
			String query,
			QueryLanguage language,
			RepositoryContext context)
			throws LocalizedException {

		ViewDefinition ds = new ViewDefinition();
		ds.setObjectName(name);
		ds.setObjectType(ObjectType.INFO_OBJECT);
		ds.setDescription(description);
		ds.setProperties(properties);
		ds.setQueryText(query);
		ds.setQueryLanguage(language);

		// initialize the view
		ds.init(repository, new CompileDetails(context));
		repository.write(ds, overwrite, context);
	}

	/**
	 * Defines a new Nimble query function in the target repository.
	 *
	 * @param repository The reference to the target repository.
	 * @param overwrite  Indicates whether or not to overwrite an existing definition (if exists).<p>
	 *                   If the overwrite flag is set to "true" and an existing definition exists, the old definition will be overwritten.<br>
	 *                   If the overwrite flag is set to "false" and an existing definition exists, an exception will be thrown.
	 * @param name       The name of the function to be created.
	 * @param query      The query text for the function to be created.
	 * @param language   The language of the query text.
	 * @param context    The repository context.
	 * @throws LocalizedException if any error occurs.
	 */
	public static void defineQueryFunction(
			RepositoryClient repository,
			boolean overwrite,
			ObjectName name,
			String description,
			Map properties, //can be null
			String query,
			QueryLanguage language,
			RepositoryContext context)
			throws LocalizedException {

		QueryFunctionDefinition fn = new QueryFunctionDefinition();
		fn.setObjectName(name);
		fn.setObjectType(ObjectType.INFO_OBJECT);
		fn.setDescription(description);
		fn.setProperties(properties);
		fn.setQueryText(query);
		fn.setQueryLanguage(language);
		fn.setEnabled(true); // enabled by default

		// initialize the function
		fn.init(repository, new CompileDetails(context));
		repository.write(fn, overwrite, context);
	}

	/**
	 * Defines a new NAP function in the target repository.
	 *
	 * @param repository    The reference to the target repository.
	 * @param overwrite     Indicates whether or not to overwrite an existing definition (if exists).<p>
	 *                      If the overwrite flag is set to "true" and an existing definition exists, the old definition will be overwritten.<br>
	 *                      If the overwrite flag is set to "false" and an existing definition exists, an exception will be thrown.
	 * @param name          The name of the function to be created.
	 * @param physicalStore The name of the physical store (NAP) object to install the function in.
	 * @param params        The runtime parameters used to access the function.
	 * @param context       The repository context.
	 * @throws LocalizedException if any error occurs.
	 */
	public static void defineNAPFunction(
			RepositoryClient repository,
			boolean overwrite,
			ObjectName name,
			String description,
			Map properties, //can be null
			ObjectName physicalStore,
			Map params,
			RepositoryContext context)
			throws LocalizedException {

		// read the target physical store
		IRepositoryObject obj = repository.read(physicalStore, context);
		if (!obj.getObjectType().isSubTypeOf(ObjectType.PHYSICAL_STORE) ||
				!((PhysicalStoreDefinition) obj).getSubType().equals("NAP")) {
			String code = "metadata.NAPPhysicalStoreExpected";
			String qname = physicalStore.getQualifiedName();
			throw new LocalizedException(code, qname);
		}

		// get the notions
		PhysicalStoreDefinition ps = (PhysicalStoreDefinition) obj;
		String adapterName = ps.getDatabaseType();
		Map cnparams = ps.getMappedConnectionParams(context);

		// open connection
		AdapterManager am = AdapterManager.getAdapterManager();
		IAdapter adapter = am.getAdapter(adapterName);
		// The adapter type is checked before connecting, so no connection is opened for a
		// data-source adapter.
		if (adapter.getType() != NAPAdapterType.FUNCTION_ADAPTER) {
			String code = "nap.FunctionAdapterExpected";
			throw new LocalizedException(code, adapterName);
		}

		IAdapterConnection cn = adapter.connect((IAdapterHost) null, cnparams);

		// fetch the metadata
		NAPFunctionMetadata napmd;
		// The cast sits inside the try, so the connection is destroyed even when getMetadata
		// throws or returns another metadata type.
		try {
			napmd = (NAPFunctionMetadata)(cn.getMetadata(params));

		} finally {
			// close the connection
			cn.destroy();
		}

		// create the function
		NAPFunctionDefinition fn = new NAPFunctionDefinition();
		fn.setObjectName(name);
		fn.setObjectType(ObjectType.INFO_OBJECT);
		fn.setDescription(description);
		fn.setProperties(properties);
		fn.setReferencedObjects(Collections.singleton(physicalStore));
		fn.setSignature(napmd.getSignature());
		fn.setInputSchema(napmd.getInputSchema());
		fn.setPhysicalStore(physicalStore);
		fn.setRuntimeParams(napmd.getRuntimeParams());
		fn.setEnabled(true); // enabled by default

		repository.write(fn, overwrite, context);
	}

	/**
	 * Defines a new N2N function in the target repository.
	 *
	 * @param repository     The reference to the target repository.
	 * @param overwrite      Indicates whether or not to overwrite an existing definition (if exists).<p>
	 *                       If the overwrite flag is set to "true" and an existing definition exists, the old definition will be overwritten.<br>
	 *                       If the overwrite flag is set to "false" and an existing definition exists, an exception will be thrown.
	 * @param name           The name of the function to be created.
	 * @param physicalStore  The name of the physical store (N2N) object to install the function in.
	 * @param remoteFunction The name of the remote function in the repository behind the N2N homeserver.
	 * @param context        The repository context.
	 * @throws LocalizedException if any error occurs.
	 */
	public static void defineN2NFunction(
			RepositoryClient repository,
			boolean overwrite,
			ObjectName name,
			String description,
			Map properties, //can be null
			ObjectName physicalStore,
			ObjectName remoteFunction,
			RepositoryContext context)
			throws LocalizedException {

		// read the target physical store
		IRepositoryObject obj = repository.read(physicalStore, context);
		if (!obj.getObjectType().isSubTypeOf(ObjectType.PHYSICAL_STORE) ||
				!((PhysicalStoreDefinition) obj).getSubType().equals("N2N")) {
			String code = "metadata.N2NPhysicalStoreExpected";
			String qname = physicalStore.getQualifiedName();
			throw new LocalizedException(code, qname);
		}

		// allocate a new hashmap for connection parameters and get a reference to the connection parameters
		PhysicalStoreDefinition ps = (PhysicalStoreDefinition) obj;
		// The store's parameters are copied before "server" and "auth" are removed below, so the
		// removals change only this local map and never the map returned by the store definition.
		Map credentials = new HashMap(ps.getMappedConnectionParams(context));

		// take the server and auth params out of the credentials
		String server = (String) credentials.remove("server");
		// After these removals the remaining entries are passed to the connection as credentials.
		// If either key is absent, null goes to ConnectionFactory.connect rather than causing an
		// early error here.
		String method = (String) credentials.remove("auth");

		// open connection
		IConnectionBase cn = ConnectionFactory.connect(server, method, credentials);
		final Signature signature;
		// The type checks run inside the try, so the connection is closed even when it is
		// rejected.
		try {
			// ensure that the connection is to Nimble
			if (!(cn instanceof IConnection)) {
				String code = "metadata.n2n.NIEServerExpected";
				throw new LocalizedException(code, server);
			}

			// fetch the function metadata
			IMetadataOperations md = ((IConnection) cn).getMetadataOperations();
			IDefinition def = md.getDefinition(remoteFunction);
			if (!(def instanceof IFunctionDefinition)) {
				String code = "metadata.FunctionExpected";
				String qname = remoteFunction.getQualifiedName();
				throw new LocalizedException(code, qname);
			}

			// The SDK signature from the remote server is converted into the local Signature type
			// before the connection is closed.
			signature = convert(((IFunctionDefinition) def).getSignature());

		} finally {
			// close the connection
			try {
				// Errors on close are swallowed so they cannot replace an exception from the try
				// block or discard a signature that was already converted.
				cn.close();
			} catch (Exception ignore) {
				// ignore
			}
		}

		N2NFunctionDefinition fn = new N2NFunctionDefinition();
		fn.setObjectName(name);
		fn.setObjectType(ObjectType.INFO_OBJECT);
		fn.setDescription(description);
		fn.setProperties(properties);
		fn.setReferencedObjects(Collections.singleton(physicalStore));
		fn.setSignature(signature);
		fn.setPhysicalStore(physicalStore);
		fn.setRemoteFunction(remoteFunction);
		fn.setEnabled(true); // enabled by default

		repository.write(fn, overwrite, context);
	}

	/**
	 * Defines a new record matcher.
	 *
	 * @param repository    The reference to the target repository.
	 * @param overwrite     Indicates whether or not to overwrite an existing definition (if exists).<p>
	 *                      If the overwrite flag is set to "true" and an existing definition exists, the old definition will be overwritten.<br>
	 *                      If the overwrite flag is set to "false" and an existing definition exists, an exception will be thrown.
	 * @param name          The name of the record matcher to create.
	 * @param physicalStore The physical store where the entity (shadow) and lineage (primary) tables will be installed.
	 * @param sources       The set of data sources under the matcher's control.
	 * @param matcher       The name of the matcher to be used.
	 * @param fields        Matcher-specific fields.
	 * @param schema        The name of the database schema to be created.
	 * @param context       The repository context.
	 * @throws LocalizedException if any error occurs.
	 */
	public static void defineRecordMatcher(
			RepositoryClient repository,
			boolean overwrite,
			ObjectName name,
			String description,
			Map properties, // can be null
			ObjectName physicalStore,
			Set sources,
			String matcher,
			Map fields,
			String schema,
			RepositoryContext context) throws LocalizedException {

		// read the target physical store
		IRepositoryObject obj = repository.read(physicalStore, context);
		if (!obj.getObjectType().isSubTypeOf(ObjectType.PHYSICAL_STORE) ||
				!((PhysicalStoreDefinition) obj).getSubType().equals("SQL")) {
			String code = "metadata.SQLPhysicalStoreExpected";
			String qname = physicalStore.getQualifiedName();
			throw new LocalizedException(code, qname);
		}

		// get the target database type
		PhysicalStoreDefinition ps = (PhysicalStoreDefinition) obj;
		String dbType = ps.getDatabaseType();

		// ensure that all data sources are sources
		Iterator itr = sources.iterator();
		while (itr.hasNext()) {
			ObjectName dsName = (ObjectName) itr.next();
			ObjectType dsType = repository.info(dsName, context).getObjectType();
			if (!dsType.isSubTypeOf(ObjectType.SOURCE)) {
				String code = "metadata.DataSourceExpected";
				String qname = dsName.getQualifiedName();
				throw new LocalizedException(code, qname);
			}
		}

		// default values
		RecordMatcherDDLGenerator generator = RecordMatcherDDLGenerator.getGenerator(dbType);
		String shadowTablePrefix = generator.getShadowTablePrefix();
		String primaryTablePrefix = "";
		String primarySchema = schema;
		String shadowSchema = schema;

		// the set of referenced object names
		Set referenced = new HashSet();
		referenced.addAll(sources);
		referenced.add(physicalStore);

		// define the matcher
		RecordMatcherDefinition cl = new RecordMatcherDefinition();
		cl.setObjectName(name);
		cl.setObjectType(ObjectType.RECORD_MATCHER);
		cl.setDescription(description);
		cl.setProperties(properties);
		cl.setReferencedObjects(referenced);
		cl.setMatcher(matcher);
		cl.setMatcherFields(fields);
		cl.setDataSources(sources);
		cl.setTargetPhysicalStore(physicalStore);
		cl.setPrimarySchema(primarySchema);
		cl.setPrimaryTablePrefix(primaryTablePrefix);
		cl.setShadowSchema(shadowSchema);
		cl.setShadowTablePrefix(shadowTablePrefix);
		// Record matchers are stored disabled, unlike functions, which are stored enabled.
		cl.setEnabled(false); // not enabled by default

		repository.write(cl, overwrite, context);
	}

	/*======================================================================*/

	public static LocalizedMessage testSQLConnection(String type, Map cnparams)
			throws LocalizedException {

		Connection cn = null;
		try {
			cn = SQLManager.getConnection(type, cnparams);

		} catch (LocalizedException e) {
			return new LocalizedMessage(e.getMessageKey(), e.getArgs());

		} finally {
			try {
				if (cn != null) {
					cn.close();
				}
			} catch (Exception ignore) {
				// do nothing
			}
		}

		return null;
	}

	/**
	 * Only LocalizedException is turned into a warning; any other exception propagates. The
	 * adapter connection is destroyed right after opening. Null means it succeeded.
	 */
	public static LocalizedMessage testNAPConnection(String adapter, Map cnparams) {

		IAdapterConnection cn = null;
		try {
			AdapterManager am = AdapterManager.getAdapterManager();
			cn = am.getAdapter(adapter).connect((IAdapterHost) null, cnparams);

		} catch (LocalizedException e) {
			return new LocalizedMessage(e.getMessageKey(), e.getArgs());

		} finally {
			try { // close the connection
				if (cn != null) {
					cn.destroy();
				}

			} catch (Exception ignore) {
				// ignore
			}
		}

		return null;
	}

	/**
	 * Missing "server" or "auth" yields a warning without any connection attempt. "server" is
	 * checked first, so when both are missing only "server" is reported.
	 */
	public static LocalizedMessage testN2NConnection(Map cnparams) {

		String server = (cnparams == null) ? null : (String) cnparams.get("server");
		if (server == null) {
			String code = "metadata.MissingConnectionParam";
			return new LocalizedMessage(code, "server");
		}

		String method = (String) cnparams.get("auth");
		if (method == null) {
			String code = "metadata.MissingConnectionParam";
			return new LocalizedMessage(code, "auth");
		}

		// Unlike the N2N define methods, this test passes the full map to the connection, with
		// "server" and "auth" still in it.
		IConnectionBase cn = null;
		try {
			// open connection
			cn = ConnectionFactory.connect(server, method, cnparams);
			// ensure that the connection is to Nimble
			if (!(cn instanceof IConnection)) {
				String code = "metadata.n2n.NIEServerExpected";
				return new LocalizedMessage(code, server);
			}

		} catch (LocalizedException e) {
			return new LocalizedMessage(e.getMessageKey(), e.getArgs());

		} finally {
			// close the connection
			try {
				if (cn != null) {
					cn.close();
				}
			} catch (Exception ignore) {
				// do nothing
			}
		}

		return null;
	}

	/*======================================================================*/

	/**
	 * For module internal use.
	 */
	private static Signature convert(ISignature sig) throws LocalizedException {

		// Parameters are copied by index from 0 to n-1, so their order is preserved. A signature
		// with no parameters gives an empty list.
		Signature res = new Signature();

		int n = sig.getParamCount();
		for (int i = 0; i < n; i++) {
			res.addParam(convert(sig.getParam(i)));
		}

		res.setReturnType(sig.getReturnType());
		// The schema reader from the SDK signature is parsed into a new XMLSchema.
		res.setSchema(new XMLSchema(sig.getSchema()));
		return res;
	}

	/**
	 * For module internal use.
	 */
	private static SigParam convert(com.prilelin.sdk.nie.SigParam param) throws LocalizedException {

		SigParam res = new SigParam();
		res.setName(param.getName());
		res.setTypeQName(param.getType());
		// Cardinality is carried over by its code, so both enumerations must use the same codes.
		res.setCardinality(SigParam.Cardinality.getEnumItem(param.getCardinality().getCode()));
		return res;
	}


    /*======================================================================*/

	/**
	 * Defines a new managed physical store in the target repository.
	 *
	 * @param repository The reference to the target repository.
	 * @param overwrite  Indicates whether or not to overwrite an existing definition (if exists).<p>
	 *                   If the overwrite flag is set to "true" and an existing definition exists, the old definition will be overwritten.<br>
	 *                   If the overwrite flag is set to "false" and an existing definition exists, an exception will be thrown.
	 * @param name       The name of the physical store to be created.
	 * @param type       The physical store type. Can be either a supported database type; or a
	 *                   supported NAP adapter name; or "N2N" (Nimble-to-Nimble).
	 * @param configKey  The key in the warehouse configuration file (if applicable), or null
	 * @param cnparams   The mapping of the connection params (from name to value)
	 * @param context    The repository context.
	 * @return The localized warning messages, or null, if there are no warnings.
	 * @throws LocalizedException if any error occurs.
	 */
	public static LocalizedMessage[] defineManagedPhysicalStore(
			RepositoryClient repository,
			boolean overwrite,
			ObjectName name,
			String description,
			Map properties, // can be null
			String type,
			String configKey,
			Map cnparams, // can be null
			RepositoryContext context)
			throws LocalizedException {

		// Warnings are collected in a list and returned as an array, or null when there are none.
		List warnings = new LinkedList();

		String subType;
		if (SQLManager.isDatabaseSupported(type)) {
			subType = "SQL";

		} else if (AdapterManager.getAdapterManager().isAdapterSupported(type)) {
			subType = "NAP";

		} else if (type.equals("N2N")) {
			subType = "N2N";

		} else {
			// An unknown type is rejected before any definition is built or tested.
			String code = "metadata.UnknownPhysicalStoreType";
			throw new LocalizedException(code, type);
		}

		ManagedPhysicalStoreDefinition mps = new ManagedPhysicalStoreDefinition();
		mps.setObjectName(name);
		mps.setObjectType(ObjectType.PHYSICAL_STORE);
		mps.setDescription(description);
		mps.setProperties(properties);
		mps.setReferencedObjects(Collections.EMPTY_SET);

		mps.setSubType(subType);
		mps.setDatabaseType(type);
		mps.setConfigKey(configKey);
		mps.setConnectionParams(cnparams);

		// The tests repeat the sub-type classification above in the same order, so the connection
		// test always matches the stored sub-type. Unlike definePhysicalStore, the test uses the
		// definition's mapped parameters rather than the raw cnparams.
		if (SQLManager.isDatabaseSupported(type)) {
			LocalizedMessage w = testSQLConnection(type, mps.getMappedConnectionParams(context));
			if (w != null) {
				warnings.add(w);
			}

		} else if (AdapterManager.getAdapterManager().isAdapterSupported(type)) {
			LocalizedMessage w = testNAPConnection(type, mps.getMappedConnectionParams(context));
			if (w != null) {
				warnings.add(w);
			}

		} else if (type.equals("N2N")) {
			LocalizedMessage w = testN2NConnection(mps.getMappedConnectionParams(context));
			if (w != null) {
				warnings.add(w);
			}
		}

		// The store is written whatever the test results were. Warnings only inform the caller.
		repository.write(mps, overwrite, context);

		// When there are no warnings the method returns null, not an empty array. At most one
		// warning can be collected, because only one test branch runs.
		if (warnings.isEmpty()) {
			return null;

		} else {
			LocalizedMessage[] warray = new LocalizedMessage[warnings.size()];
			int i = 0;
			for (Iterator it = warnings.iterator(); it.hasNext(); i++) {
				warray[i] = (LocalizedMessage)(it.next());
			}
			return warray;
		}
	}

}
