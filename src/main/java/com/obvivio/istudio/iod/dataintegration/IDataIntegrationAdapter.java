/*
 * Declares the data-integration calls the design tools make in process. Most take one request
 * message and return the matching response, while a few take plain arguments or return arrays.
 * Every call except getReturnPlanStreams declares DataIntegrationException, so one catch also
 * covers its subclass DataIntegrationConnectionException. The preview, profile, query-compile and
 * cache-compile calls also take a working directory root string.
 */
package com.obvivio.istudio.iod.dataintegration;

import com.obvivio.aisprivate.ArrayOfParamValue;
import com.obvivio.aisprivate.CloseProfile;
import com.obvivio.aisprivate.CloseProfileResponse;
import com.obvivio.aisprivate.CompileIOCache;
import com.obvivio.aisprivate.CompileQueryResponse;
import com.obvivio.aisprivate.GetConnectionParams;
import com.obvivio.aisprivate.GetConnectionParamsResponse;
import com.obvivio.aisprivate.GetDatabaseConnectionParameters;
import com.obvivio.aisprivate.GetDatabaseConnectionParametersResponse;
import com.obvivio.aisprivate.GetDatabaseConnectionTypes;
import com.obvivio.aisprivate.GetDatabaseConnectionTypesResponse;
import com.obvivio.aisprivate.GetIOCacheCatalogs;
import com.obvivio.aisprivate.GetIOCacheCatalogsResponse;
import com.obvivio.aisprivate.GetIOCacheSchemas;
import com.obvivio.aisprivate.GetIOCacheSchemasResponse;
import com.obvivio.aisprivate.GetProcedureInfoResponse;
import com.obvivio.aisprivate.GetProcedureParameters;
import com.obvivio.aisprivate.GetProcedureParametersResponse;
import com.obvivio.aisprivate.GetProfileInfo;
import com.obvivio.aisprivate.GetProfileInfoResponse;
import com.obvivio.aisprivate.GetProfileStatus;
import com.obvivio.aisprivate.GetProfileStatusResponse;
import com.obvivio.aisprivate.GetSQLCatalogs;
import com.obvivio.aisprivate.GetSQLCatalogsResponse;
import com.obvivio.aisprivate.GetSQLQueryInfo;
import com.obvivio.aisprivate.GetSQLQueryInfoResponse;
import com.obvivio.aisprivate.GetSQLSchemas;
import com.obvivio.aisprivate.GetSQLSchemasResponse;
import com.obvivio.aisprivate.GetSQLTableInfo;
import com.obvivio.aisprivate.GetSQLTableInfoResponse;
import com.obvivio.aisprivate.GetSQLTables;
import com.obvivio.aisprivate.GetSQLTablesEx;
import com.obvivio.aisprivate.GetSQLTablesExResponse;
import com.obvivio.aisprivate.GetSQLTablesResponse;
import com.obvivio.aisprivate.GetStoredProcedures;
import com.obvivio.aisprivate.GetStoredProceduresResponse;
import com.obvivio.aisprivate.GetSupportedDatabasesEx;
import com.obvivio.aisprivate.GetSupportedDatabasesExResponse;
import com.obvivio.aisprivate.PreviewQuery;
import com.obvivio.aisprivate.ProfileQuery;
import com.obvivio.aisprivate.ProfileQueryResponse;
import com.obvivio.aisprivate.QueryExecutionPlans;
import com.obvivio.aisprivate.SQLColumn;
import com.obvivio.aisprivate.TestConnection;
import com.obvivio.aisprivate.TestConnectionResponse;
import com.obvivio.aisprivate.TestIOCacheConnection;
import com.obvivio.aisprivate.TestIOCacheConnectionResponse;
import com.obvivio.istudio.aisprivate.datatypes.PreviewData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The data-integration services the design tools call in process: database and connection
 * metadata, query compilation, preview and profiling, and cache compilation. Each call takes
 * and returns the private AIS message types; failures come back as DataIntegrationException.
 */
public interface IDataIntegrationAdapter
{
	/**
	 * This is the only member that takes no argument and declares no checked exception. It returns
	 * an array of input streams.
	 */
	InputStream[] getReturnPlanStreams();

	GetSupportedDatabasesExResponse getSupportedDatabasesEx(GetSupportedDatabasesEx request) throws DataIntegrationException;

	GetConnectionParamsResponse getConnectionParams(GetConnectionParams request) throws DataIntegrationException;

	GetSQLCatalogsResponse getSQLCatalogs(GetSQLCatalogs request) throws DataIntegrationException;

	GetSQLSchemasResponse getSQLSchemas(GetSQLSchemas request) throws DataIntegrationException;

	GetSQLTablesResponse getSQLTables(GetSQLTables request) throws DataIntegrationException;

	GetSQLTablesExResponse getSQLTablesEx(GetSQLTablesEx request) throws DataIntegrationException;

	/**
	 * Returns rows as PreviewData rather than a response message. The argument order is request,
	 * numCols, workingDirectoryRoot, then parameters, which is not the order profileQuery uses.
	 */
	PreviewData previewQuery(PreviewQuery request, int numCols, String workingDirectoryRoot, Object[] parameters) throws DataIntegrationException;

	/**
	 * Here parameters come before workingDirectoryRoot. This is also the only call that declares
	 * IOException, so callers have to handle it apart from DataIntegrationException.
	 */
	ProfileQueryResponse profileQuery(ProfileQuery request, Object[] parameters, String workingDirectoryRoot) throws DataIntegrationException, IOException;

	GetProfileInfoResponse getProfileInfo(GetProfileInfo request) throws DataIntegrationException;

	CloseProfileResponse closeProfile(CloseProfile request) throws DataIntegrationException;

	GetProfileStatusResponse getProfileStatus(GetProfileStatus request) throws DataIntegrationException;

	TestConnectionResponse testConnection(TestConnection request) throws DataIntegrationException;

	GetSQLTableInfoResponse getSQLTableInfo(GetSQLTableInfo request) throws DataIntegrationException;

	GetStoredProceduresResponse getStoredProcedures(GetStoredProcedures request) throws DataIntegrationException;

	GetProcedureParametersResponse getProcedureParameters(GetProcedureParameters request) throws DataIntegrationException;

	/**
	 * Unlike getProcedureParameters, this takes the connection name, SQL statement and parameter
	 * values as separate arguments instead of one request message.
	 */
	GetProcedureInfoResponse getProcedureInfo(String connectionName, String SQLStatement, ArrayOfParamValue aparamValues) throws DataIntegrationException;

	GetDatabaseConnectionTypesResponse getDatabaseConnectionTypes(GetDatabaseConnectionTypes request) throws DataIntegrationException;

	GetDatabaseConnectionParametersResponse getDatabaseConnectionParameters(GetDatabaseConnectionParameters request) throws DataIntegrationException;

	GetSQLQueryInfoResponse getSQLQueryInfo(GetSQLQueryInfo request) throws DataIntegrationException;

	/**
	 * Takes the query text and its options as plain arguments rather than a request message.
	 * workingDirectoryRoot is the last of the six.
	 */
	CompileQueryResponse compileQuery(String query, QueryExecutionPlans returnExecutionPlans, String workingDirectoryName, String infoObjectName, boolean viewQuery, String workingDirectoryRoot) throws DataIntegrationException;

	GetIOCacheCatalogsResponse getIOCacheCatalogs(GetIOCacheCatalogs request) throws DataIntegrationException;

	GetIOCacheSchemasResponse getIOCacheSchemas(GetIOCacheSchemas request) throws DataIntegrationException;

	TestIOCacheConnectionResponse testIOCacheConnection(TestIOCacheConnection request) throws DataIntegrationException;

	/**
	 * Returns the columns as a bare SQLColumn array instead of a response message.
	 */
	SQLColumn[] compileIOCache(CompileIOCache request, String workingDirectoryRoot) throws DataIntegrationException;

	/**
	 * Reads by file name and returns a String array, while setConnectionProperties takes a Map
	 * from name to value. A read-modify-write round trip therefore has to convert between the two
	 * shapes.
	 */
	String[] getConnectionProperties(String fileName) throws DataIntegrationException;

	void setConnectionProperties(String fileName, Map<String, String> connectionProperties) throws DataIntegrationException;
}
