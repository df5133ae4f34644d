/*
 * Exposes repository metadata operations and live database introspection on behalf of one
 * connection, pairing a repository client with that connection's context. Most public methods
 * bracket their work with cn.methodEntered() and cn.methodExited() and pass any exception through
 * ConfigUtil.handleException, so callers receive the converted exception. Catalog calls such as
 * exists, list, rename and the setters go straight to the repository, while the define methods
 * delegate to DefineOperations. Introspection methods first load a physical store definition
 * through readPhysicalStore, which insists on the SQL subtype, then hand its database type and
 * mapped connection parameters to SQLManager. The NAP setup path instead opens an adapter
 * connection and destroys it when done.
 */
package com.prilelin.nie.server;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.istudio.iod.model.ISource;
import com.obvivio.schemas.actuate11.ArrayOfCatalog;
import com.obvivio.schemas.actuate11.DatabaseInfoType;
import com.obvivio.schemas.actuate11.DatabaseType;
import com.obvivio.schemas.actuate11.GetProcedureParametersResponse;
import com.obvivio.schemas.actuate11.ParamValue;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.common.ParamDefinition;
import com.prilelin.common.QueryLanguage;
import com.prilelin.metadata.DefineOperations;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.nap.IAdapter;
import com.prilelin.nap.IAdapterConnection;
import com.prilelin.nap.manager.AdapterManager;
import com.prilelin.nie.server.soap2.ParameterConverter;
import com.prilelin.oda.ODAManager;
import com.prilelin.repository.CatalogEntry;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.sql.SQLManager;
import com.prilelin.sql.SQLObject;
import com.prilelin.sql.SQLProcedureDescription;
import com.prilelin.sql.SQLQueryResult;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.io.Reader;
import java.util.Map;

/**
 * Holds no state beyond the two final fields, so every call works against the same connection
 * context and repository client.
 */
public final class MetadataOperations {
	
	/**
	 * Connection whose methodEntered/methodExited pair brackets each call and whose getContext()
	 * is passed to every repository and connection-parameter lookup.
	 */
	private final Connection cn;
	/**
	 * Repository client that stores catalog entries and object definitions and performs reads,
	 * writes, copies and deletes.
	 */
	private final RepositoryClient metadata;

	public MetadataOperations(Connection cn, RepositoryClient metadata)
	{
		this.cn = cn;
		this.metadata = metadata;
	}
	
	// Permission checks are currently not enforced.
	private void hasItemPermission(CatalogEntry item, String permission) throws LocalizedException{
	}
	
	public boolean exists(ObjectName name) throws LocalizedException
	{
		try{
			// Entering inside the try means the finally below pairs every successful entry with an
			// exit, even when the repository call throws.
			cn.methodEntered();
			return (metadata.exists(name, cn.getContext()));
		}catch(Exception e){
			// Every exception, checked or runtime, is converted by handleException into the
			// exception thrown to the caller; the same catch-convert-exit shape repeats in most
			// methods below.
			throw ConfigUtil.handleException(e);
		}finally{
			cn.methodExited();
		}
	}
	
	public CatalogEntry info(ObjectName name) throws LocalizedException
	{
		try{
			cn.methodEntered();
			// Returns the repository's catalog entry for the name; a missing object surfaces as
			// the converted exception, not as null from this method.
			return (metadata.info(name, cn.getContext()));
		}catch(Exception e){
			throw ConfigUtil.handleException(e);
		}finally{
			cn.methodExited();
		}
	}

	public CatalogEntry[] list(ObjectName path, ObjectType type)
			throws LocalizedException {
		try {
			cn.methodEntered();
			// The repository filters the children of path by type.
			return metadata.list(path, type, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}

	public void delete(ObjectName name)
			throws LocalizedException {
		try {
			cn.methodEntered();
			metadata.delete(name, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}

	public void rename(ObjectName src, ObjectName dest, boolean overwrite)
			throws LocalizedException {
		try {
			cn.methodEntered();
			CatalogEntry destEntry = null;
			try  { 
				// A missing destination makes info throw LocalizedException, which is swallowed
				// here so the rename still goes ahead.
				destEntry = metadata.info(dest, cn.getContext());
			} catch ( LocalizedException le ) {}
			
			// Whether an existing destination is replaced is left to the repository through the
			// overwrite flag.
			metadata.rename(src, dest, overwrite, cn.getContext());

		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}

	public void copy(ObjectName src, ObjectName dest, boolean overwrite)
			throws LocalizedException {
		try {
			cn.methodEntered();
			// Copy follows the same overwrite rule as rename, decided by the repository.
			metadata.copy(src, dest, overwrite, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}

	public LocalizedMessage[] validate(ObjectName name) throws LocalizedException {
		try {
			cn.methodEntered();
			//TODO validate object
			throw new UnsupportedOperationException();

		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}

	public void createFolder(ObjectName name)
			throws LocalizedException {
		try {
			cn.methodEntered();
			// The repository creates the folder under the caller's context.
			metadata.createFolder(name, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public ISource getRawSource(ObjectName name)
		throws LocalizedException{
		try{
			cn.methodEntered();
			// Hands back whatever ISource the repository holds for the name.
			return metadata.getRawSource(name, cn.getContext());
		}catch(Exception e){
			throw ConfigUtil.handleException(e);
		}finally{
			cn.methodExited();
		}
	}

	public IRepositoryObject getDefinition(ObjectName name)
			throws LocalizedException {
		try {
			cn.methodEntered();
			
			// Uses the two-argument read, unlike the setters below, which pass an extra false
			// before the context.
			return metadata.read(name, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public void definePhysicalStore(boolean overwrite, ObjectName name, String description, Map properties, 
			String type, String configKey, Map cnparams) throws LocalizedException {
		try {
			cn.methodEntered();
			// The store's type, config key and connection parameters all go to DefineOperations,
			// which writes the definition through the repository client.
			DefineOperations.definePhysicalStore(metadata, overwrite, name, description, properties, type,
					configKey, cnparams, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public void defineSQLDataSource(boolean overwrite, ObjectName name, String description, Map properties,
			ObjectName physicalStore, Reader rxm) throws LocalizedException {
		try {
			cn.methodEntered();
			// The Reader is passed through unchanged; this method neither reads it nor closes it.
			DefineOperations.defineSQLDataSource(metadata, overwrite, name, description, properties,
					physicalStore, rxm, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public void defineNAPDataSource(boolean overwrite, ObjectName name, String description, Map properties,
			ObjectName physicalStore, Map params) throws LocalizedException {
		try {
			cn.methodEntered();
			// A NAP data source is bound to a physical store plus adapter-specific params.
			DefineOperations.defineNAPDataSource(metadata, overwrite, name, description, properties,
					physicalStore, params, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public void defineN2NDataSource(boolean overwrite, ObjectName name, String description, Map properties,
			ObjectName physicalStore, ObjectName remoteDataSource) throws LocalizedException {
		try {
			cn.methodEntered();
			// An N2N data source is tied both to a local physical store and to the name of a
			// remote data source.
			DefineOperations.defineN2NDataSource(metadata, overwrite, name, description, properties,
					physicalStore, remoteDataSource, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public void defineViewDataSource(boolean overwrite, ObjectName name, String description, Map properties,
			String query, QueryLanguage language) throws LocalizedException {
		try {
			cn.methodEntered();
			// A view is defined by query text in the given language rather than by a physical
			// store.
			DefineOperations.defineViewDataSource(metadata, overwrite, name, description, properties,
					query, language, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public void defineQueryFunction(boolean overwrite, ObjectName name, String description, Map properties,
			String query, QueryLanguage language) throws LocalizedException {
		try {
			cn.methodEntered();
			// Same inputs as a view definition, but stored as a query function.
			DefineOperations.defineQueryFunction(metadata, overwrite, name, description, properties,
					query, language, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public void defineNAPFunction(boolean overwrite, ObjectName name, String description, Map properties,
			ObjectName physicalStore, Map params) throws LocalizedException {
		try {
			cn.methodEntered();
			// Mirrors defineNAPDataSource, but defines a function instead of a data source.
			DefineOperations.defineNAPFunction(metadata, overwrite, name, description, properties,
					physicalStore, params, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public void defineN2NFunction(boolean overwrite, ObjectName name, String description, Map properties,
			ObjectName physicalStore, ObjectName remoteFunction) throws LocalizedException {
		try {
			cn.methodEntered();
			// Mirrors defineN2NDataSource, with a remote function name in place of a remote data
			// source.
			DefineOperations.defineN2NFunction(metadata, overwrite, name, description, properties,
					physicalStore, remoteFunction, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public DatabaseType[] getSupportedDatabases() throws LocalizedException {
		try {
			cn.methodEntered();
			// The list comes directly from SQLManager; the connection context is not involved.
			return SQLManager.getSupportedDatabases();
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	/**
	 * Builds one info record per input database in the same order, so two databases yield a
	 * two-element array; a null array would fail on databases.length.
	 */
	private DatabaseInfoType[] toDatabaseInfoType(DatabaseType[] databases) throws LocalizedException
	{
		DatabaseInfoType[] versions = new DatabaseInfoType[databases.length];
		for (int i = 0; i < databases.length; i++)
		{	
			versions[i] = new DatabaseInfoType();		
			versions[i].setName(databases[i].getName());		
			versions[i].setDisplayName(databases[i].getDisplayName());
			
			// The passthrough and disabled flags are looked up by each database's name, one
			// SQLManager call per flag per entry.
			versions[i].setPassthroughCredentialsSupported(supportsPassthroughCredentials(databases[i].getName()));
			versions[i].setDisabled(SQLManager.isDBDisabled(databases[i].getName()));
		}
		return versions;
	}
	
	public DatabaseInfoType[] getSupportedDatabasesEx() throws LocalizedException {
		try {
			cn.methodEntered();
			// getSupportedDatabases brackets itself too, so methodEntered runs twice here before
			// two matching exits.
			DatabaseType[] databases = getSupportedDatabases();
			return toDatabaseInfoType(databases);
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public String[] getSupportedNAPAdapters(NAPAdapterType type) throws LocalizedException {
		 try {
			cn.methodEntered();	
			AdapterManager am = AdapterManager.getAdapterManager();
			// AdapterManager is obtained through its static accessor on every call.
			return am.getSupportedAdapters(type);
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	/**
	 * @param type - either the name of a supported SQL databases, or the name of a supported adapter
	 */
	public ParamDefinition[] getConnectionParams(String type) throws LocalizedException {
		 try {
			cn.methodEntered();
			AdapterManager am = AdapterManager.getAdapterManager();
			// SQL databases are checked before adapters, so a name known to both returns SQL
			// connection parameters.
			if ( SQLManager.isDatabaseSupported(type) ) {
				return SQLManager.getConnectionParams(type);
			} else if ( am.isAdapterSupported(type) ) {
				return am.getAdapter(type).getConnectionParams();
			}
			// Reached only when the type matches neither; this exception also passes through the
			// catch below and handleException.
			String code = "metadata.NotSQLOrNAPType";
			throw new LocalizedException(code);
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public boolean supportsPassthroughCredentials(String dbType) throws LocalizedException {
		// Unlike its neighbours, this neither brackets the call nor converts exceptions; it also
		// serves toDatabaseInfoType.
		return SQLManager.supportsPassthroughCredentials(dbType);
	}
	
	public ParamDefinition[] getNAPSetupParams(ObjectName physicalStore)
		throws LocalizedException {
		try {
			cn.methodEntered();
			// Unlike setDescription, a failed info lookup here is not caught and aborts the call.
			CatalogEntry targetEntry = metadata.info(physicalStore, cn.getContext());
			hasItemPermission(targetEntry, "R");
			IRepositoryObject obj = metadata.read(physicalStore, cn.getContext());
			// The || short-circuits, so the cast to PhysicalStoreDefinition runs only when the
			// object is a physical store; any subtype other than NAP is rejected.
			if(!obj.getObjectType().isSubTypeOf(ObjectType.PHYSICAL_STORE) ||
					!((PhysicalStoreDefinition)obj).getSubType().equals("NAP")) {
				String code = "metadata.NAPPhysicalStoreExpected";
				String qname = physicalStore.getQualifiedName();			
				throw new LocalizedException(code, qname);
			}
			PhysicalStoreDefinition ps = (PhysicalStoreDefinition) obj;
			// For NAP stores the database type field holds the adapter name used to look up the
			// adapter.
			String adapterName = ps.getDatabaseType();
			Map cnparams = ps.getMappedConnectionParams(cn.getContext());
			AdapterManager am = AdapterManager.getAdapterManager();
			IAdapter adapter = am.getAdapter(adapterName);
			// This local cn shadows the connection field until the end of the try block; the catch
			// and finally below refer to the field again.
			IAdapterConnection cn = adapter.connect(null, cnparams);
			try {
				return cn.getSetupParams();
			} finally {
				// The adapter connection is destroyed even if getSetupParams throws, before the
				// outer catch converts the error.
				cn.destroy();
			}
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}	

    public void setDescription(ObjectName name, String description)	
		throws LocalizedException{
		try{
			cn.methodEntered();
			CatalogEntry targetEntry = null;
			try{
				// A failed lookup leaves targetEntry null; the read below still runs and raises
				// its own error if the object is missing.
				targetEntry = metadata.info(name, cn.getContext());
			}catch(LocalizedException le){
				//Do nothing
			}
			hasItemPermission(targetEntry, "R");
			hasItemPermission(targetEntry, "W");
			// Read-modify-write: the whole object is read, only its description changes, and the
			// object is written back, so its other fields are kept.
			IRepositoryObject obj = metadata.read(name, false, cn.getContext());
			obj.setDescription(description);
			metadata.write(obj, true, cn.getContext());
		}catch(Exception e){
			throw ConfigUtil.handleException(e);
		}finally{
			cn.methodExited();
		}		
			
	}
	
	public void setProperties(ObjectName name, Map properties)
		throws LocalizedException{
		try{
			cn.methodEntered();
			CatalogEntry targetEntry = null;
			try{
				targetEntry = metadata.info(name, cn.getContext());
			}catch(LocalizedException le){
				//Do nothing
			}
			hasItemPermission(targetEntry, "R");
			hasItemPermission(targetEntry, "W");
			
			IRepositoryObject obj = metadata.read(name, false, cn.getContext());
			// Same read-modify-write as setDescription, applying the whole properties map instead.
			obj.setProperties(properties);
			metadata.write(obj, true, cn.getContext());
		}catch(Exception e){
			throw ConfigUtil.handleException(e);
		}finally{
			cn.methodExited();
		}
	}
	
	public void setProperty(ObjectName name, String property, String value)
		throws LocalizedException{
		try{
			cn.methodEntered();
			CatalogEntry targetEntry = null;
			try{
				targetEntry = metadata.info(name, cn.getContext());
			}catch(LocalizedException le){
				//Do nothing
			}			
			hasItemPermission(targetEntry, "R");
			hasItemPermission(targetEntry, "W");
			
			IRepositoryObject obj = metadata.read(name, false, cn.getContext());
			// Changes one property and writes the whole object back, leaving the other properties
			// as they were.
			obj.setProperty(property, value);
			metadata.write(obj, true, cn.getContext());
		}catch(Exception e){
			throw ConfigUtil.handleException(e);
		}finally{
			cn.methodExited();
		}
	}
	
	/**
	 * Sets connection parameters for a physical store after testing a connection with them.
	 */
	public void setConnectionParams(ObjectName physicalStore, Map cnparams)
		throws LocalizedException {
		try {
			cn.methodEntered();
			// The store must exist; this info failure is not swallowed.
			CatalogEntry targetEntry = metadata.info(physicalStore, cn.getContext());
			hasItemPermission(targetEntry, "R");
			hasItemPermission(targetEntry, "W");
			PhysicalStoreDefinition ps = 
				(PhysicalStoreDefinition)metadata.read(physicalStore, cn.getContext());
			// The subtype picks the test: SQL tests with the database type, NAP with the adapter
			// name held in the same field, N2N with the params alone. Any other subtype skips
			// testing.
			String subType = ps.getSubType();
			if (subType.equals("SQL")) {
				String dbType = ps.getDatabaseType();
				DefineOperations.testSQLConnection(dbType, cnparams);
			} else if (subType.equals("NAP")) {
				String adapter = ps.getDatabaseType();
				DefineOperations.testNAPConnection(adapter, cnparams);
			} else if (subType.equals("N2N")) {
				DefineOperations.testN2NConnection(cnparams);
			}
			
			ps.setConnectionParams(cnparams);
			// The new params are stored on the definition and written back with the true flag.
			metadata.write(ps, true, cn.getContext());
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}	

	public void testConnection(ObjectName physicalStore) throws LocalizedException {
		cn.methodEntered();
		// Both start null so the catch can tell whether the failure came before the store was read
		// and its params mapped.
		String dbType = null;
		Map cnparams = null;
		try {
			// false turns off the repository cache for this read, so the test uses the stored
			// definition rather than a cached copy.
			PhysicalStoreDefinition ps = readPhysicalStore(physicalStore, false);
			dbType = ps.getDatabaseType();
			cnparams = ps.getMappedConnectionParams(cn.getContext());
			
			// Only SQL-subtype stores get here, since readPhysicalStore rejects others; ODA stores
			// are tested by ODAManager, the rest by SQLManager.
			if(ps.isODA()) {
				ODAManager.testConnection(dbType, cnparams);
			} else {
				SQLManager.testConnection(dbType, cnparams);
			}
		} catch ( LocalizedException e ) {
			// If the store could not be read or mapped, there is nothing to diagnose, so the
			// original error is just converted.
			if (dbType == null || cnparams == null) {
				throw ConfigUtil.handleException(e);
			}
			LocalizedException le = e;			
			
			// If the connection failure may have been caused by trailing or leading whitespace, 
			// then also throw this specific error.
			String displayNameOfAValueWithWhiteSpace = SQLManager.getDisplayNameOfAParamValueWithLeadingTrailingWhiteSpaces(dbType, cnparams);
			if (displayNameOfAValueWithWhiteSpace != null) { // only do this if a param with leading or trailing whitespace was found. 
				String warn_code = "sql.ConnectFailureWarnLeadingTrailingWhitespace";
				String warn_args[] = new String[1];
				warn_args[0] = displayNameOfAValueWithWhiteSpace;
				// Example: if a value shown as User has a trailing space, the chain becomes
				// ConnectFailure(dbType), then the whitespace warning naming User, then the
				// original error.
				le = new LocalizedException (warn_code, e, warn_args);			
			}
			
			String code = "sql.ConnectFailure";
			String args[] = new String[1];
			args[0]=dbType;
			
			// The outermost error always carries the database type as its single argument.
			LocalizedException sqlle = new LocalizedException (code, le, args);
			throw ConfigUtil.handleException(sqlle); // wrap SQL le with generic exception message.
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {			
			cn.methodExited();
		}
	}
	
	public String[] getSQLCatalogs(ObjectName physicalStore) throws LocalizedException {
		try {
			cn.methodEntered();
			// The private helpers below do no bracketing; their public callers supply it.
			return getCatalogs(physicalStore);		
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	private String[] getCatalogs(ObjectName physicalStore) throws LocalizedException {
		// Cached read; the store must be of SQL subtype.
		PhysicalStoreDefinition ps = readPhysicalStore(physicalStore);
		String dbType = ps.getDatabaseType();
		Map cnparams = ps.getMappedConnectionParams(cn.getContext());
		
		return SQLManager.getCatalogs(dbType, cnparams);
	}
	
	public String[][] getSQLSchemas(ObjectName physicalStore, String catalog) throws LocalizedException {
		try {
			cn.methodEntered();
			// The schema pattern is always null from this entry point.
			return getSchemas(physicalStore, catalog, null);			
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	private String[][] getSchemas(ObjectName physicalStore, 
			String catalogName, String schemaPattern) throws LocalizedException {
		// Whatever schemaPattern is given goes unchanged to SQLManager.getSchemas.
		PhysicalStoreDefinition ps = readPhysicalStore(physicalStore);
		String dbType = ps.getDatabaseType();
		Map cnparams = ps.getMappedConnectionParams(cn.getContext());	
		
		return SQLManager.getSchemas(dbType, cnparams, catalogName, schemaPattern);
	}
	
	/**
	 * Overload returning names as a String[][]; the later overload takes a table pattern and
	 * returns ArrayOfCatalog.
	 */
	public String[][] getSQLTables(ObjectName physicalStore, 
			String catalog, String schema, SQLTableBase.Type type) throws LocalizedException {
		try {
			cn.methodEntered();
			return getTables(physicalStore, catalog, schema, type);			
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	private String[][] getTables(ObjectName physicalStore, 
			String catalogName, String schemaPattern, SQLTableBase.Type type) throws LocalizedException{
		// This getTables and the five-argument one below differ only in the table pattern and the
		// SQLManager overload they call.
		PhysicalStoreDefinition ps = readPhysicalStore(physicalStore);
		String dbType = ps.getDatabaseType();
		Map cnparams = ps.getMappedConnectionParams(cn.getContext());	
		return SQLManager.getTables(dbType, cnparams, catalogName, 
				schemaPattern, type);
	}

	public ArrayOfCatalog getSQLTables(ObjectName physicalStore,
			String catalogName, String schemaPattern, String tablePattern,
			SQLTableBase.Type type) throws LocalizedException {
		try {
			cn.methodEntered();
			return getTables(physicalStore, catalogName, schemaPattern, tablePattern, type);			
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}

	// Accepts a procedure name pattern.
	public ArrayOfCatalog getStoredProcedures(ObjectName physicalStore,
			String catalogName, String schemaPattern, String procPattern) throws LocalizedException {
		try {
			cn.methodEntered();
			// Each introspection call reads the store fresh through the cached path, then maps its
			// params under the current context.
			PhysicalStoreDefinition ps = readPhysicalStore(physicalStore);
			String dbType = ps.getDatabaseType();
			Map cnparams = ps.getMappedConnectionParams(cn.getContext());
			return SQLManager.getStoredProcedure(dbType, cnparams, catalogName, schemaPattern,procPattern);			
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	private ArrayOfCatalog getTables(ObjectName physicalStore,
			String catalogName, String schemaPattern, String tablePattern,
			SQLTableBase.Type type) throws LocalizedException {
		PhysicalStoreDefinition ps = readPhysicalStore(physicalStore);
		String dbType = ps.getDatabaseType();
		Map cnparams = ps.getMappedConnectionParams(cn.getContext());	
		
		return SQLManager.getTables(dbType, cnparams, catalogName, schemaPattern, tablePattern, type);
	}
	
	public SQLTable getSQLTableInfo(ObjectName physicalStore, String table) throws LocalizedException {
		try {
			cn.methodEntered();
			PhysicalStoreDefinition ps = readPhysicalStore(physicalStore);
			String dbType = ps.getDatabaseType();
			Map cnparams = ps.getMappedConnectionParams(cn.getContext());
			
			// Splits a qualified name into parts; one to three parts are accepted.
			String[] qName = SQLObject.parseQualifiedName(table);
			int length = qName.length;
			if (length < 1 || length > 3) {
				String code = "sql.InvalidTableName";
				throw new LocalizedException(code, table);
			}
			
			// Parts fill from the right: a.b.c gives catalog a, schema b, table c; b.c gives
			// schema b and null catalog; c alone leaves both null.
			String catalog = (length > 2) ? qName[0] : null;
			String schema = (length > 1) ? qName[length - 2] : null;
			String tableName = qName[length - 1];
			SQLTable res = SQLManager.getTableInfo(dbType, cnparams, catalog, schema, tableName);
			// A null result from SQLManager is turned into a not-found error naming the table as
			// given.
			if (res == null) {
				String code = "sql.TableNotFound";
				throw new LocalizedException(code, table);
			}			
			return res;
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public SQLQueryResult getSQLQueryInfo(ObjectName physicalStore, String query) 
			throws LocalizedException {
		try {
			cn.methodEntered();
			PhysicalStoreDefinition ps = readPhysicalStore(physicalStore);
			String dbType = ps.getDatabaseType();
			Map cnparams = ps.getMappedConnectionParams(cn.getContext());	
			
			// The query text goes to SQLManager unchanged with the store's type and params.
			return SQLManager.getSQLQueryInfo(dbType, cnparams, query);			
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}		
	}
	
	private PhysicalStoreDefinition readPhysicalStore(ObjectName physicalStore) 
			throws LocalizedException {
		// Default read uses the repository cache.
		return readPhysicalStore(physicalStore, true);
	}
	
	private PhysicalStoreDefinition readPhysicalStore(ObjectName physicalStore, boolean useCache) 
			throws LocalizedException {
		// The flag is set on the shared context and stays set, so later reads through the same
		// context see whatever value was set last.
		cn.getContext().setUseCache(useCache);
		IRepositoryObject obj = metadata.read(physicalStore, cn.getContext());
		// Short-circuit keeps the cast safe; only SQL-subtype stores pass, NAP ones included are
		// rejected.
		if(!obj.getObjectType().isSubTypeOf(ObjectType.PHYSICAL_STORE) ||
				!((PhysicalStoreDefinition)obj).getSubType().equals("SQL")) {
			String code = "metadata.SQLPhysicalStoreExpected";
			String qname = physicalStore.getQualifiedName();			
			throw new LocalizedException(code, qname);
		}
		return (PhysicalStoreDefinition) obj;			
	}

	public GetProcedureParametersResponse getProcedureParameters(ObjectName physicalStore, 
			String procedureName) throws LocalizedException {
		try {
			cn.methodEntered();
			PhysicalStoreDefinition ps = readPhysicalStore(physicalStore);
			String dbType = ps.getDatabaseType();
			Map cnparams = ps.getMappedConnectionParams(cn.getContext());
			
			// Same one-to-three-part name parsing as getSQLTableInfo, with its own error code.
			String[] qName = SQLObject.parseQualifiedName(procedureName);
			int length = qName.length;
			if (length < 1 || length > 3) {
				String code = "sql.InvalidProcedureName";
				throw new LocalizedException(code, procedureName);
			}
			
			String catalog = (length > 2) ? qName[0] : null;
			String schema = (length > 1) ? qName[length - 2] : null;
			String procedure = qName[length - 1];
			SQLProcedureDescription procDesc = SQLManager.getProcedureParameters(dbType, cnparams, catalog, schema, procedure); 
			// The SQL description is turned into the response type by ParameterConverter, which
			// also receives the database type.
			return ParameterConverter.saponifyToProcedureDef(procDesc, dbType);			
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}

	public SQLQueryResult getProcedureInfo(PhysicalStoreDefinition physicalStoreDef, String statement, ParamValue[] paramValues) 
			throws LocalizedException {
		try {
			cn.methodEntered();
			// Takes a definition object directly, so no repository read, subtype check or cache
			// flag change happens here.
			String dbType = physicalStoreDef.getDatabaseType();
			Map cnparams = physicalStoreDef.getMappedConnectionParams(cn.getContext());
			
			return SQLManager.getProcedureInfo(dbType, cnparams,statement,paramValues);
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
	
	public Map getConnectionProperties(ObjectName name) throws LocalizedException
	{
		Map connectionProperties;
		try {
			cn.methodEntered();
			
			// Connection params are mapped by the repository for the named object under the
			// current context.
			connectionProperties = metadata.getMappedConnectionParams( name, cn.getContext() );			
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
		
		// Always assigned when reached, because the catch rethrows on every failure.
		return connectionProperties;
	}
	
	public void setConnectionProperties(ObjectName name, Map<String,String> connectionProperties) throws LocalizedException
	{
		try {
			cn.methodEntered();
			
			// The typed map is cast to raw Map for the repository call, along with the two boolean
			// flags false and true.
			metadata.setObjectProperties( name, (Map)connectionProperties, cn.getContext(), false, true );
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			cn.methodExited();
		}
	}
}
