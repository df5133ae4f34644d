/*
 * Declares repository operations on definitions and folders, all addressed by ObjectName:
 * existence and catalog lookups, listing by directory and type, delete, rename, copy, validation,
 * folder creation and fetching a definition. define methods create each kind of physical store,
 * data source and function. Discovery methods list database types, NAP adapters, connection and
 * setup parameters, and the SQL catalogs, schemas and tables reachable through a physical store.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.common.ParamDefinition;
import com.prilelin.common.QueryLanguage;
import com.prilelin.repository.CatalogEntry;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.io.Reader;
import java.util.Map;

/**
*  Provides metadata management operations
*/

public interface IMetadataOperations
{
	public boolean exists(ObjectName name) throws LocalizedException;
	public CatalogEntry info(ObjectName name) throws LocalizedException;
	public CatalogEntry[] list(ObjectName directory, ObjectType objectType) throws LocalizedException;
	public void delete(ObjectName name) throws LocalizedException;
	public void rename(ObjectName from, ObjectName to) throws LocalizedException;
	/**
	 * The two-argument rename and copy omit the overwrite flag that these overloads take.
	 */
	public void rename(ObjectName from, ObjectName to, boolean overwrite) throws LocalizedException;
	public void copy(ObjectName from, ObjectName to) throws LocalizedException;
	public void copy(ObjectName from, ObjectName to, boolean overwrite) throws LocalizedException;
	/**
	 * Problems are returned as an array of localized messages; the method also declares
	 * LocalizedException.
	 */
	public LocalizedMessage[] validate(ObjectName name) throws LocalizedException;
	public void createFolder(ObjectName name) throws LocalizedException;
	/**
	 * The return type is the base IDefinition, whose description and property accessors are all
	 * that SetProperty and SetProperties use.
	 */
	public IDefinition getDefinition(ObjectName name) throws LocalizedException;
	/**
	 * Every define method starts with overwrite, name, description and properties. The remaining
	 * arguments depend on the kind.
	 */
	public void definePhysicalStore(boolean overwrite, ObjectName name, String description, 
		Map properties, String databaseType, String configKey, Map connectionParams) throws LocalizedException;
	/**
	 * SQL and N2N data sources name the physical store they run against; SQL ones also take a
	 * schema as a Reader, N2N ones a remote data source.
	 */
	public void defineSQLDataSource(boolean overwrite, ObjectName name, String description, Map properties,
		ObjectName physicalStoreName, Reader schema) throws LocalizedException;
	/**
	 * NAP data sources and NAP functions alike take a NAP physical store and a map of runtime
	 * parameters.
	 */
	public void defineNAPDataSource(boolean overwrite, ObjectName name, String description, Map properties,
		ObjectName napPhysicalStoreName, Map runtimeParams) throws LocalizedException;
	public void defineN2NDataSource(boolean overwrite, ObjectName name, String description, Map properties,
		ObjectName physicalStoreName, ObjectName remoteDataSource) throws LocalizedException;
	/**
	 * View data sources and query functions are defined by query text and its QueryLanguage
	 * instead of a store.
	 */
	public void defineViewDataSource(boolean overwrite, ObjectName name, String description, Map properties,
		String queryText, QueryLanguage queryLanguage) throws LocalizedException;
	public void defineQueryFunction(boolean overwrite, ObjectName name, String description, Map properties,
		String queryText, QueryLanguage queryLanguage) throws LocalizedException;
	public void defineNAPFunction(boolean overwrite, ObjectName name, String description, Map properties, 
		ObjectName napPhysicalStoreName, Map runtimeParams) throws LocalizedException;
	public void defineN2NFunction(boolean overwrite, ObjectName name, String description, Map properties, 
		ObjectName physicalStoreName, ObjectName remoteFunction) throws LocalizedException;
	public String[] getSupportedDatabases() throws LocalizedException;
	public String[] getSupportedNAPAdapters() throws LocalizedException;
	public String[] getSupportedNAPAdapters(NAPAdapterType napType) throws LocalizedException;
	/**
	 * Connection parameters are listed per database type, the same string passed as databaseType
	 * to definePhysicalStore.
	 */
	public ParamDefinition[] getConnectionParams(String databaseType) throws LocalizedException;
	public ParamDefinition[] getNAPSetupParams(ObjectName napParamsObjectName) throws LocalizedException;
	public String[] getSQLCatalogs(ObjectName physicalStoreName) throws LocalizedException;
	/**
	 * Schemas and tables come back as arrays of string arrays; the table list can be narrowed by
	 * catalog, schema and SQLTableBase.Type.
	 */
	public String[][] getSQLSchemas(ObjectName physicalStoreName, String catalog) throws LocalizedException;
	public String[][] getSQLTables(ObjectName physicalStoreName, String catalog, String schema, SQLTableBase.Type tableType) throws LocalizedException;
	/**
	 * Returns detail as an SQLTable for one named table in the given physical store.
	 */
	public SQLTable getSQLTableInfo(ObjectName physicalStoreName, String tableName) throws LocalizedException;
}
