/*
 * Exposes the server's MetadataOperations to SDK clients through IMetadataOperations, mostly by
 * passing each call and its arguments straight through. The repository calls, the define calls and
 * the data-source browsing calls all reach the wrapped object unchanged. The other cases are
 * these: the convenience overloads fill in a default argument; getDefinition links the returned
 * Definition back to the server so its setters can save changes; and getSupportedDatabases answers
 * without asking the server.
 */
package com.prilelin.sdk.nie.local;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.common.ParamDefinition;
import com.prilelin.common.QueryLanguage;
import com.prilelin.nie.server.MetadataOperations;
import com.prilelin.repository.CatalogEntry;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.sdk.nie.IDefinition;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.io.Reader;
import java.util.Map;

/**
 * Client-side class that manages NIE Server metadata operations.
 */
final public class MetadataOperationsAdapter implements IMetadataOperations
{
	/**
	 * The server-side metadata operations. This reference is also handed to each Definition
	 * returned by getDefinition, so those definitions share it.
	 */
	private MetadataOperations base;

	public MetadataOperationsAdapter(MetadataOperations base) {
		this.base = base;
	}

	public boolean exists(ObjectName name)
		throws LocalizedException {
		return base.exists(name);
	}

	public CatalogEntry info(ObjectName name)
		throws LocalizedException {
		return base.info(name);
	}

	public CatalogEntry[] list(ObjectName path, ObjectType type)
		throws LocalizedException {
		return base.list(path, type);
	}

	public void delete(ObjectName name)
		throws LocalizedException {
		base.delete(name);
	}
		
	/**
	 * The two-argument form passes overwrite as false; what happens when the destination already
	 * exists is decided by the server.
	 */
	public void rename(ObjectName src, ObjectName dest) throws LocalizedException {
		base.rename(src, dest, false);
	}

	public void rename(ObjectName src, ObjectName dest, boolean overwrite) throws LocalizedException {
		base.rename(src, dest, overwrite);
	}

	/**
	 * Like rename, the two-argument copy passes overwrite as false.
	 */
	public void copy(ObjectName src, ObjectName dest) throws LocalizedException {
		base.copy(src, dest, false);
	}

	public void copy(ObjectName src, ObjectName dest, boolean overwrite) throws LocalizedException {
		base.copy(src, dest, overwrite);
	}

	public LocalizedMessage[] validate(ObjectName name)
		throws LocalizedException {
		return base.validate(name);
	}

	public void createFolder(ObjectName name)
		throws LocalizedException {
		base.createFolder(name);
	}

	public IDefinition getDefinition(ObjectName name)
	throws LocalizedException {
		// The cast requires the server to return a Definition subclass; any other IDefinition
		// would throw ClassCastException here.
		Definition definition = (Definition) base.getDefinition(name);
		// Without this link the definition's setters would have no connection to send changes
		// through, so it must be set before the definition reaches the caller.
		definition.cn = base;
		return definition;
	}
	
	/**
	 * Each define method forwards the overwrite flag and every argument in the same order, and
	 * nothing is checked or changed here.
	 */
	public void definePhysicalStore( boolean overwrite,
									 ObjectName name,
									 String description,
									 Map properties,
									 String type,
									 String configKey,
									 Map cnparams )
		throws LocalizedException {
		base.definePhysicalStore(overwrite, name, description, properties, type, configKey, cnparams);
	}
	
	public void defineSQLDataSource( boolean overwrite,
				                     ObjectName name,
				                     String description,
				                     Map properties,
				                     ObjectName physicalStore,
				                     Reader rxm )
		throws LocalizedException {
		base.defineSQLDataSource(overwrite, name, description, properties, physicalStore, rxm);
	}

	public void defineNAPDataSource( boolean overwrite,
				                     ObjectName name,
				                     String description,
				                     Map properties,
				                     ObjectName physicalStore,
				                     Map params )
		throws LocalizedException {
		base.defineNAPDataSource(overwrite, name, description, properties, physicalStore, params);
	}

	public void defineN2NDataSource( boolean overwrite,
									 ObjectName name,
									 String description,
									 Map properties,
									 ObjectName physicalStore,
									 ObjectName remoteDataSource )
		throws LocalizedException {
		base.defineN2NDataSource(overwrite, name, description, properties, physicalStore, remoteDataSource);
	}

	public void defineViewDataSource( boolean overwrite,
				                      ObjectName name,
				                      String description,
				                      Map properties,
				                      String query,
				                      QueryLanguage language )
		throws LocalizedException {
		base.defineViewDataSource(overwrite, name, description, properties, query, language);
	}

	public void defineQueryFunction( boolean overwrite,
				                     ObjectName name,
				                     String description,
				                     Map properties,
				                     String query,
				                     QueryLanguage language )
		throws LocalizedException {
		base.defineQueryFunction(overwrite, name, description, properties, query, language);
	}
	
	public void defineNAPFunction( boolean overwrite,
				                   ObjectName name,
				                   String description,
				                   Map properties,
				                   ObjectName physicalStore,
				                   Map params )
		throws LocalizedException {
		base.defineNAPFunction(overwrite, name, description, properties, physicalStore, params);
	}

	public void defineN2NFunction( boolean overwrite,
				   ObjectName name,
				   String description,
				   Map properties,
				   ObjectName physicalStore,
				   ObjectName remoteFunction )
		throws LocalizedException {
		base.defineN2NFunction(overwrite, name, description, properties, physicalStore, remoteFunction);
	}
	
	/**
	 * Returns an empty array without a server call, so callers of this adapter see no supported
	 * databases.
	 */
	public String[] getSupportedDatabases()
		throws LocalizedException {
		return new String[0];
	}

	public String[] getSupportedNAPAdapters()
			throws LocalizedException {
		// Passes a null type to the one-argument form; how null is treated is up to the server's
		// getSupportedNAPAdapters.
		return getSupportedNAPAdapters(null);
	}

	public String[] getSupportedNAPAdapters(NAPAdapterType type)
		throws LocalizedException {
		return base.getSupportedNAPAdapters(type);
	}
	
	public ParamDefinition[] getConnectionParams(String type)
		throws LocalizedException {
		return base.getConnectionParams(type);
	}
	
	public ParamDefinition[] getNAPSetupParams(ObjectName physicalStore)
		throws LocalizedException {
		return base.getNAPSetupParams(physicalStore);
	}
	
	/**
	 * The browsing calls take a physical store name and forward it unchanged, and the arrays they
	 * return come straight from the server.
	 */
	public String[] getSQLCatalogs(ObjectName physicalStore)
		throws LocalizedException {
		return base.getSQLCatalogs(physicalStore);
	}
		
	public String[][] getSQLSchemas(ObjectName physicalStore, String catalog)
		throws LocalizedException {
		return base.getSQLSchemas(physicalStore, catalog);
	}

	public String[][] getSQLTables(ObjectName physicalStore, String catalog, String schema, SQLTableBase.Type type)
		throws LocalizedException {
		return base.getSQLTables(physicalStore, catalog, schema, type);
	}
	
	public SQLTable getSQLTableInfo(ObjectName physicalStore, String table)
		throws LocalizedException {
		return base.getSQLTableInfo(physicalStore, table);
	}
}
