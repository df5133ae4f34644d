/*
 * Reads database metadata over JDBC and tests connections for one configured database type. It
 * covers catalogs, schemas, tables, stored procedures and their parameters, result-set shapes,
 * computed tables and native-query metadata. Each public method opens its own connection through
 * SQLManager from the stored type name and connection properties, so no connection is held between
 * calls. Names passed to DatabaseMetaData are first turned into patterns or quoted names by the
 * private helpers near the end. Driver errors become LocalizedException for the catalog, table and
 * procedure lookups. Query preparation instead records them as errors or warnings on the returned
 * SQLQueryResult.
 */
package com.prilelin.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.common.localization.MessageFormatter;
import com.obvivio.logging.Log;
import com.obvivio.schemas.actuate11.ParamValue;
import com.prilelin.nie.compiler.qp.connection.ODAProperty;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.nie.server.Executor;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds only final configuration set in the constructor, so its public methods can be called in
 * any order and any number of times without setup between them.
 */
public final class SQLJDBCHelper
{

    /**
     * Key under which SQLManager looks up connections, helpers and type information; it is also
     * used in connect-failure messages.
     */
    private final String dbType;
    /**
     * Connection parameters handed unchanged to SQLManager each time a connection or connection
     * string is built; the map passed to the constructor is kept as is.
     */
    private final Map jdbcConnectionProperties;
    /**
     * Per-type settings such as connection type, driver class and paths, search escape string and
     * quoting rule; the pattern and quoting helpers depend on it.
     */
    private final SQLManager.DBTypeInfo typeInfo;

    /**
     * Resolves the type information once here, so every later call works against the same settings
     * even if the type registry changes afterwards.
     */
    public SQLJDBCHelper(String dbType, Map cnparams)
        throws LocalizedException
    {
        this.dbType = dbType;
        jdbcConnectionProperties = cnparams; 
        typeInfo = SQLManager.getDBTypeIfExists(dbType);
    }

   
    /**
     * Passes only if two checks succeed: a test through the executor for the configured execution
     * path, and then a direct JDBC connection that lists catalogs. It returns true or throws; it
     * never returns false.
     */
    public boolean testConnection()
        throws LocalizedException
    {
        // Only ODBC and ODA are handled; any other connection type stops the test with
        // IllegalStateException before any JDBC work.
        int execType = typeInfo.getConnectionTypeForExecution();
        if (execType == SQLManager.CONNECTION_TYPE_ODBC)
            testExecODBCConnection();
        else
        if (execType == SQLManager.CONNECTION_TYPE_ODA)
        {
            testExecODAConnection();
        } else
        {
            throw new IllegalStateException("Unknown connection type for execution");
        }
        
        // getCatalogs returns null only when a catalog filter is configured and no catalog on the
        // server matches it. That case is reported here as a connect failure, so a wrong database
        // name fails the test.
        String[] catalogs = getCatalogs();
        if (catalogs == null)
        {
            throw SQLManager.buildConnectFailureLocalizedException("JDBC", dbType, jdbcConnectionProperties, "");
        }
        return true;
    }

    /**
     * Builds an ODBC connection string from the JDBC properties and asks the executor to open it.
     * Executor failures are rewrapped as a connect-failure exception that names ODBC and the
     * database type.
     */
    private void testExecODBCConnection()
        throws LocalizedException
    {
        try
        {
            String odbcConnectionString = SQLManager.buildODBCConnectionString(dbType, jdbcConnectionProperties);
            Map connectionMap = new HashMap();
            // The executor receives the type name and the full connection string under these two
            // fixed keys.
            connectionMap.put("DbTypeName", dbType);
            connectionMap.put("ConnectionString", odbcConnectionString);
            Executor.testConnection("ODBC", connectionMap);
        }
        catch (LocalizedException le)
        {
            throw SQLManager.buildConnectFailureLocalizedException("ODBC", dbType, jdbcConnectionProperties, le);
        }
    }

    /**
     * Describes the connection in the shape the ODA test expects: a data source name, optional
     * driver library paths, and a nested property map. Failures from the executor are not
     * rewrapped here.
     */
    private void testExecODAConnection()
        throws LocalizedException
    {
        String jdbcConnectionString = SQLManager.buildJDBCConnectionString(dbType, jdbcConnectionProperties);
        HashMap connectionMap = new HashMap();
        connectionMap.put("DataSourceName", "org.eclipse.birt.report.data.oda.jdbc");
        List jdbcDriverPaths = typeInfo.getJDBCLibraryPaths();
        // The driver path entry is left out entirely when the type lists no library paths, rather
        // than being stored as null.
        if (jdbcDriverPaths != null)
            connectionMap.put("OdaDriverPath", jdbcDriverPaths);
        Map cnparams = new HashMap();
        // Driver class and URL go into the same map as the ODA properties, so a property named
        // odaDriverClass or odaURL in the built list replaces the values set here.
        cnparams.put("odaDriverClass", typeInfo.getJDBCDriverName());
        cnparams.put("odaURL", jdbcConnectionString);
        List odaPropList = SQLManager.buildConnectionProperties(dbType, jdbcConnectionProperties, 22);
        // Copies each ODAProperty as a name and value pair; the list is read by index and cast, so
        // every entry must be an ODAProperty.
        for (int i = 0; i < odaPropList.size(); i++)
        {
            ODAProperty prop = (ODAProperty)odaPropList.get(i);
            cnparams.put(prop.getName(), prop.getValue());
        }

        connectionMap.put("Properties", cnparams);
        Executor.testConnection("ODA", connectionMap);
    }

    /**
     * Returns every catalog name when no catalog filter is configured, and returns a one-element
     * array with the matching server name when one is. In the filtered case it returns null if
     * nothing matches. The connection and result set are closed in all cases.
     */
    public String[] getCatalogs()
        throws LocalizedException
    {
        ResultSet rs = null;
        Connection jdbcConnection = null;
        String[] stringArray = null;
        List catalogList = null;
        // The per-type helper decides how a configured database name is compared with the names
        // the server reports.
        SQLHelper sqlHelper = SQLManager.getHelper(dbType);
        try
        {
            jdbcConnection = SQLManager.getConnection(dbType, jdbcConnectionProperties);
            String databaseName = null;
            DatabaseMetaData md = jdbcConnection.getMetaData();
            String catalogTerm = md.getCatalogTerm();
            rs = md.getCatalogs();
            // The filter decides the mode: without one, catalogList collects every name; with one,
            // catalogList stays null and only stringArray is set.
            String catalogFilter = SQLManager.getCatalogFilter(dbType, jdbcConnectionProperties);
            if (catalogFilter == null || catalogFilter.trim().length() == 0)
            {
                catalogList = new LinkedList();
            } else
            {
                databaseName = catalogFilter;
            }
            do
            {
                if (!rs.next())
                    break;
                if (databaseName != null)
                {
                    String rsDatabaseName = rs.getString(1);
                    if (sqlHelper.compareDatabaseNames(databaseName, rsDatabaseName))
                    {
                        // If several server names match the filter, each match overwrites the
                        // last, so the final matching row wins.
                        stringArray = (new String[] {
                            rsDatabaseName
                        });
                    }
                    continue;
                }
                String catalog = rs.getString(1);
                // A null catalog name from the driver is kept as an empty string so the array has
                // no null entries.
                if (catalog == null)
                    catalog = "";
                catalogList.add(catalog);
            } while (true);
            // Some drivers report no catalogs at all; a single empty name is returned then, so the
            // unfiltered result is never empty. For example, a server with no catalogs yields an
            // array holding one empty string.
            if (databaseName == null && catalogList.isEmpty())
                catalogList.add("");
        }
        catch (SQLException ex)
        {
            String info = "Failed to retrieve metadata :";
            info = (new StringBuilder()).append(info).append("\nMethod name = getCatalogs()").toString();
            Log.errorMessage(info);
            // The driver failure is logged and rethrown with only its message; the original
            // SQLException is not chained.
            throw new LocalizedException("sql.FailedRetrievingMetadata", ex.getMessage());
        }
        finally
        {
            closeResultSet(rs);
            closeConnection(jdbcConnection);
        }
        // Reached only in unfiltered mode; the list is copied into the array that replaces the
        // null stringArray.
        if (catalogList != null)
        {
            stringArray = new String[catalogList.size()];
            for (int i = 0; i < catalogList.size(); i++)
                stringArray[i] = (String)catalogList.get(i);

        }
        return stringArray;
    }

    /**
     * Lists catalog and schema pairs, leaving out system schemas, whose schema name starts with
     * schemaPattern. Each entry is a two-element array of catalog then schema. The prefix test is
     * plain startsWith, so percent and underscore have no wildcard meaning here.
     */
    public String[][] getSchemas(String catalogName, String schemaPattern)
        throws LocalizedException
    {
        ResultSet rs = null;
        Connection jdbcConnection = null;
        SQLHelper sqlHelper = SQLManager.getHelper(dbType);
        // Groups the rows by catalog so the requested catalog can be picked out after the
        // connection is closed.
        Map<String, List<String[]>> cat_schemaList = new HashMap();
        String tmpCatalog;
        // A null catalogName makes tmpCatalog empty, so rows whose catalog the driver leaves null
        // are grouped under the empty name.
        if (catalogName == null)
            tmpCatalog = "";
        else
            tmpCatalog = catalogName;
        String tmpSchema;
        // A null pattern becomes empty, and every schema starts with the empty string, so all
        // non-system schemas are kept.
        if (schemaPattern == null)
            tmpSchema = "";
        else
            tmpSchema = schemaPattern;
        try
        {
            jdbcConnection = SQLManager.getConnection(dbType, jdbcConnectionProperties);
            DatabaseMetaData md = jdbcConnection.getMetaData();
            
            // The catalog-less getSchemas call is used, so the driver returns all schemas and the
            // filtering happens in the loop below.
            rs = md.getSchemas();
            while (rs.next()) 
            {
                String schema = rs.getString(1);
                if (schema == null)
                    schema = "";
                // The second column of getSchemas is the catalog. When it is null the row is
                // credited to the requested catalog. For example, with catalogName "sales" a
                // null-catalog schema "dbo" comes back as sales and dbo.
                String catalog = rs.getString(2);
                if (catalog == null)
                    catalog = tmpCatalog;
                if (sqlHelper.isSystemSchema(schema))
                    continue;
                if (schema.startsWith(tmpSchema)) {
                    List<String[]> sl = (List)cat_schemaList.get(catalog);
                    if (sl == null)
                    {
						sl = new ArrayList();
                        cat_schemaList.put(catalog, sl);
                    }
                    sl.add(new String[] {
                        catalog, schema
                    });
                }
            }

        }
        catch (SQLException ex)
        {
            String info = "Failed to retrieve metadata :";
            info = (new StringBuilder()).append(info).append("\nMethod name = getSchemas()").toString();
            info = (new StringBuilder()).append(info).append("\nArguments :").toString();
            info = (new StringBuilder()).append(info).append(" CatalogName = ").append(catalogName).toString();
            info = (new StringBuilder()).append(info).append(" SchemaPattern = ").append(schemaPattern).toString();
            Log.errorMessage(info);
            throw new LocalizedException("sql.FailedRetrievingMetadata", ex.getMessage());
        }
        finally
        {
            closeResultSet(rs);
            closeConnection(jdbcConnection);
        }
        List<String[]> resList = new ArrayList<>();
        // A null catalogName returns every group; these come from a HashMap, so the order of
        // catalogs in the result is unspecified.
        if (catalogName == null) {
            Set<String> keys = cat_schemaList.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (cat_schemaList.get(key) != null) {
                    resList.addAll((Collection)cat_schemaList.get(key));
				}
            }
        }
        else if (catalogName.equalsIgnoreCase("")) {
            if (cat_schemaList.get("") != null) {
                resList.addAll((Collection)cat_schemaList.get(""));
			}
        }
        else if (cat_schemaList.get(catalogName) != null) {
            resList.addAll((Collection)cat_schemaList.get(catalogName));
		}
        String[][] res = new String[resList.size()][];
        return resList.toArray(res);
    }
    /**
     * Adds a SQLTable to sqlMetadata for each table or view matching the given catalog and prefix
     * patterns, skipping system tables and schemas. Results go into sqlMetadata rather than being
     * returned.
     */
    public void getTables(String catalogName, String schemaPattern, String tablePattern, SQLMetadata sqlMetadata, SQLTableBase.Type types)
        throws LocalizedException
    {
        ResultSet rs = null;
        Connection jdbcConnection = null;
        SQLHelper sqlHelper = SQLManager.getHelper(dbType);
        try
        {
            jdbcConnection = SQLManager.getConnection(dbType, jdbcConnectionProperties);
            // The catalog is passed to the driver unchanged, so null leaves catalogs unrestricted
            // and an empty string asks for objects without a catalog, as JDBC defines it.
            String jdbcCatalogName = catalogName;
            // Schema and table names are treated as prefixes: their own percent and underscore
            // characters are escaped and a trailing percent is added, so "emp" also matches
            // "employee".
            String jdbcSchemaPattern = fixPattern(schemaPattern);
            String jdbcTablePattern = fixPattern(tablePattern);
            // Maps the requested kind to the JDBC table-type filter; anything other than TABLE or
            // VIEW asks for both.
            String filter[] = typeCodeToFilter(types);
            DatabaseMetaData md = jdbcConnection.getMetaData();
            
            rs = md.getTables(jdbcCatalogName, jdbcSchemaPattern, jdbcTablePattern, filter);
            do
            {
                if (!rs.next())
                    break;
                // Columns one to four of getTables are catalog, schema, table name and table type.
                // Null catalog and schema become empty strings before they are stored.
                String catalog = rs.getString(1);
                if (catalog == null)
                    catalog = "";
                String schema = rs.getString(2);
                if (schema == null)
                    schema = "";
                String table = rs.getString(3);
                String type = rs.getString(4);
                if (!sqlHelper.isSystemTable(table) && !sqlHelper.isSystemSchema(schema))
                {
                    // The driver's table-type text is converted to the enum before the table is
                    // created.
                    SQLTableBase.Type t = SQLTableBase.Type.getEnumItem(type);
                    sqlMetadata.addSQLObjectToCatalog(new SQLTable(catalog, schema, table, t));
                }
            } while (true);
        }
        catch (SQLException ex)
        {
            String info = "Failed to retrieve metadata :";
            info = (new StringBuilder()).append(info).append("\nMethod name = getTables()").toString();
            info = (new StringBuilder()).append(info).append("\nArguments :").toString();
            info = (new StringBuilder()).append(info).append(" CatalogName = ").append(catalogName).toString();
            info = (new StringBuilder()).append(info).append(" SchemaPattern = ").append(schemaPattern).toString();
            info = (new StringBuilder()).append(info).append(" TablePattern = ").append(tablePattern).toString();
            info = (new StringBuilder()).append(info).append(" Type = ").append(types).toString();
            Log.errorMessage(info);
            throw new LocalizedException("sql.FailedRetrievingMetadata", ex.getMessage());
        }
        finally
        {
            closeResultSet(rs);
            closeConnection(jdbcConnection);
        }
    }

    /**
     * Adds a SQLStoredProcedure to sqlMetadata for each procedure matching the catalog and prefix
     * patterns, skipping system procedures and system schemas, and keeps each procedure's remarks.
     */
    public void getStoredProcedures(String catalogName, String schemaPattern, String procPattern, SQLMetadata sqlMetadata)
        throws LocalizedException
    {
        ResultSet rs = null;
        Connection jdbcConnection = null;
        SQLHelper sqlHelper = SQLManager.getHelper(dbType);
        try
        {
            jdbcConnection = SQLManager.getConnection(dbType, jdbcConnectionProperties);
            String jdbcCatalogName;
            // Unlike getTables, an empty catalog is sent as null here, so it means any catalog
            // rather than no catalog.
            if (catalogName == null || catalogName.length() == 0)
                jdbcCatalogName = null;
            else
                jdbcCatalogName = catalogName;
            String jdbcSchemaPattern = fixPattern(schemaPattern);
            String jdbcProcPattern = fixPattern(procPattern);
            DatabaseMetaData md = jdbcConnection.getMetaData();
            
            rs = md.getProcedures(jdbcCatalogName, jdbcSchemaPattern, jdbcProcPattern);
            do
            {
                if (!rs.next())
                    break;
                String catalog = rs.getString(1);
                if (catalog == null)
                    catalog = "";
                String schema = rs.getString(2);
                if (schema == null)
                    schema = "";
                String storedProc = rs.getString(3);
                // Column seven of getProcedures is the remarks text, stored with the procedure and
                // possibly null.
                String remarks = rs.getString(7);
                if (!sqlHelper.isSystemStoredProc(storedProc) && !sqlHelper.isSystemSchema(schema))
                    sqlMetadata.addSQLObjectToCatalog(new SQLStoredProcedure(catalog, schema, storedProc, remarks));
            } while (true);
        }
        catch (SQLException ex)
        {
            String info = "Failed to retrieve metadata :";
            info = (new StringBuilder()).append(info).append("\nMethod name = getStoredProcedures()").toString();
            info = (new StringBuilder()).append(info).append("\nArguments :").toString();
            info = (new StringBuilder()).append(info).append(" CatalogName   = ").append(catalogName).toString();
            info = (new StringBuilder()).append(info).append(" SchemaPattern = ").append(schemaPattern).toString();
            info = (new StringBuilder()).append(info).append(" ProcPattern   = ").append(procPattern).toString();
            Log.errorMessage(info);
            throw new LocalizedException("sql.FailedRetrievingMetadata", ex.getMessage());
        }
        finally
        {
            closeResultSet(rs);
            closeConnection(jdbcConnection);
        }
    }

    /**
     * Returns the in, in-out, out and return parameters of one stored procedure in driver order.
     * If the driver reports no rows it checks that the procedure exists, and throws
     * NoSuchStoredProcedure only when it does not. An existing procedure without parameters gives
     * an empty array.
     */
    public SQLParamDescriptor[] getProcedureParameters(String catalog, String schema, String procedure)
        throws LocalizedException
    {
        ResultSet rs = null;
        Connection jdbcConnection = null;

        try
        {
            jdbcConnection = SQLManager.getConnection(dbType, jdbcConnectionProperties);
            DatabaseMetaData md = jdbcConnection.getMetaData();

            
            // Catalog, schema and procedure are sent as exact names, quoted when they contain
            // whitespace and the type asks for it. Unlike fixPattern, no escaping or trailing
            // wildcard is added.
            String jdbcCatalog = quoteName(catalog);
            String jdbcSchema = nameToPattern(schema);
            String jdbcProcedure = nameToPattern(procedure);
            
            // A null column pattern asks for every parameter and result column of the matched
            // procedures.
            rs = md.getProcedureColumns(jdbcCatalog, jdbcSchema, jdbcProcedure, null);
            boolean hasRows = false;
            List procParameterList = new ArrayList();
            do
            {            	
                if (!rs.next())
                    break;
                hasRows = true;
                int parameterType = rs.getInt("COLUMN_TYPE");
                // Only input, in-out, output and return entries are kept; result-set columns and
                // unknown kinds are skipped, though they still count as rows for the existence
                // check.
                if (parameterType != DatabaseMetaData.procedureColumnIn && parameterType != DatabaseMetaData.procedureColumnInOut && parameterType != DatabaseMetaData.procedureColumnOut && parameterType != DatabaseMetaData.procedureColumnReturn)
                    continue;
                // For databases whose helper treats every output parameter as in-out, OUT is
                // widened to IN_OUT so callers also bind an input value for it.
                if (parameterType == DatabaseMetaData.procedureColumnOut && typeInfo.getHelper().allOutParamsAreInOut())
                    parameterType = DatabaseMetaData.procedureColumnInOut;
                String parameterName = rs.getString("COLUMN_NAME");
                // Unnamed parameters, such as return values on some drivers, get an empty name
                // instead of null.
                if (parameterName == null)
                    parameterName = "";
                int dataType = rs.getInt("DATA_TYPE");
                String typeName = rs.getString("TYPE_NAME");
                int scale = rs.getInt("SCALE");
                int precision = rs.getInt("PRECISION");
                procParameterList.add(new SQLParamDescriptor(parameterName, typeName, dataType, precision, scale, false, parameterType));
            } while (true);
            // An empty column list alone cannot tell a procedure without parameters from a missing
            // one, so the procedure list is checked with the same names.
            if (!hasRows)
            {
                ResultSet checkRS = md.getProcedures(jdbcCatalog, jdbcSchema, jdbcProcedure);
                if (!checkRS.next())
                {
                    throw new LocalizedException("sql.NoSuchStoredProcedure", catalog, schema, procedure);
                }
            }
            SQLParamDescriptor parameters[] = new SQLParamDescriptor[procParameterList.size()];
            for (int i = 0; i < parameters.length; i++)
            {
                parameters[i] = (SQLParamDescriptor)procParameterList.get(i);
            }
            return parameters;
        }        
        catch (SQLException ex)
        {
            String info = "Failed to retrieve metadata :";
            info = (new StringBuilder()).append(info).append("\nMethod name = getProcedureParameters()").toString();
            info = (new StringBuilder()).append(info).append("\nArguments :").toString();
            info = (new StringBuilder()).append(info).append(" CatalogName = ").append(catalog).toString();
            info = (new StringBuilder()).append(info).append(" Schema = ").append(schema).toString();
            info = (new StringBuilder()).append(info).append(" Procedure = ").append(procedure).toString();
            // Unlike the other metadata methods, this path builds the argument summary but
            // rethrows without writing to the log.
            throw new LocalizedException("sql.FailedRetrievingMetadata", ex.getMessage());
        }           
        finally
        {
            closeResultSet(rs);
            closeConnection(jdbcConnection);
        }
    }

    /**
     * Runs a stored-procedure call with the given parameter values in order to learn the column
     * layout of each result set it returns. Database warnings from the call are added to the
     * result. It needs a live connection because the procedure is actually executed.
     */
    public SQLQueryResult getProcedureInfo(String statement, ParamValue paramValues[])
        throws LocalizedException
    {
        ResultSet rs = null;
        Connection jdbcConnection = null;
        CallableStatement cstmt = null;
        try
        {
            jdbcConnection = SQLManager.getConnection(dbType, jdbcConnectionProperties);
            // Initialization commands are sent before prepareCall, so session settings they make
            // apply to the call.
            sendStoredProcInitializers(jdbcConnection);
            cstmt = jdbcConnection.prepareCall(statement);
            // The count check runs before any binding, so a wrong number of values fails with
            // ParameterMismatch rather than a driver error on a missing index.
            checkParameterTypes(paramValues, cstmt);
            setParameters(paramValues, cstmt);
            SQLQueryResult sqrs = new SQLQueryResult();
            // Each inner array describes the columns of one result set, in the order the procedure
            // produced them.
            SQLColumn resultSets[][] = execAndGetResultSets(cstmt, sqrs);
            sqrs.setMetadata(new SQLProcedureMetadata(resultSets));
            // Walks the whole linked chain of warnings on the statement; each becomes one
            // localized warning with message, SQL state and vendor code.
            for (SQLWarning sqlWarning = cstmt.getWarnings(); sqlWarning != null; sqlWarning = sqlWarning.getNextWarning())
            {
                LocalizedMessage lm = new LocalizedMessage("nie.metadata.DatabaseWarnings", sqlWarning.getMessage(), sqlWarning.getSQLState(), Integer.toString(sqlWarning.getErrorCode()));
                sqrs.addWarning(lm);
            }

            return sqrs;
        }
        catch (SQLException ex)
        {
            String info = "Failed to retrieve metadata :";
            info = (new StringBuilder()).append(info).append("\nMethod name = getProcedureInfo()").toString();
            info = (new StringBuilder()).append(info).append("\nArguments :").toString();
            info = (new StringBuilder()).append(info).append(" Statement = ").append(statement).toString();
            info = (new StringBuilder()).append(info).append(" ParamValues = ").append(paramValues).toString();
            
            throw new LocalizedException("sql.FailedRetrievingMetadata", ex.getMessage());
        }
        finally
        {
            // Closing the callable statement also ends any result sets it still holds open.
            closeStatement(cstmt);
            closeConnection(jdbcConnection);
        }
    }

    /**
     * Runs, in iterator order, each initialization command the type's domain lists for stored
     * procedure calls, each in a new plain statement on the given connection. Any failure
     * propagates as SQLException to the caller.
     */
    private void sendStoredProcInitializers(Connection jdbcConnection)
        throws LocalizedException, SQLException
    {
        SQLHelper sqlHelper = SQLManager.getHelper(dbType);
        for (Iterator iter = sqlHelper.getDomain().getStoredProcInitCommandsIterator(); iter.hasNext();)
        {
            String initCommand = (String)iter.next();
            Statement intitStmt = jdbcConnection.createStatement();
            intitStmt.execute(initCommand);
        }

    }

    /**
     * Compares the number of supplied values with the driver's parameter count and throws
     * ParameterMismatch when they differ. If the driver cannot give parameter metadata at all, any
     * Throwable skips the check.
     */
    private void checkParameterTypes(ParamValue paramValues[], CallableStatement cstmt)
        throws SQLException, LocalizedException
    {
        ParameterMetaData paramMetadata;
        try
        {
            paramMetadata = cstmt.getParameterMetaData();
        }
        catch (Throwable e)
        {
            return;
        }
        boolean parameterMismatchError = false;
        // A null value array counts as zero values, so it is only accepted when the statement has
        // no parameters; for example, a call with two placeholders and null values fails.
        if (paramValues == null)
        {
            if (paramMetadata.getParameterCount() > 0)
                parameterMismatchError = true;
        } else
        if (paramMetadata.getParameterCount() != paramValues.length)
            parameterMismatchError = true;
        if (parameterMismatchError)
        {
            throw new LocalizedException("sql.ParameterMismatch");
        } else
        {
            return;
        }
    }

    /**
     * Binds input values and registers output types for each entry, by position; entry i goes to
     * JDBC index i plus one because JDBC parameters count from one. An entry can be both input and
     * output and then gets both.
     */
    private void setParameters(ParamValue paramValues[], CallableStatement cstmt)
        throws SQLException
    {
        for (int i = 0; paramValues != null && i < paramValues.length; i++)
        {
            int j = i + 1;
            if (paramValues[i].isIsInParameter())
            {
                // Values arrive as text and are parsed per declared type; a null value is bound as
                // SQL NULL of the matching JDBC type instead of being parsed.
                String paramValue = paramValues[i].getValue();
                if (paramValues[i].getDataType().getValue() == "Boolean")
                {
                    if (paramValue == null)
                        cstmt.setNull(j, Types.BOOLEAN);
                    else
                        cstmt.setBoolean(j, Boolean.valueOf(paramValue).booleanValue());
                } else
                if (paramValues[i].getDataType().getValue() == "Currency")
                {
                    if (paramValue == null)
                        cstmt.setNull(j, Types.NUMERIC);
                    else
                        cstmt.setBigDecimal(j, new BigDecimal(paramValue));
                } else
                if (paramValues[i].getDataType().getValue() == "Date")
                {
                    if (paramValue == null)
                        cstmt.setNull(j, Types.TIMESTAMP);
                    else
                        cstmt.setTimestamp(j, Timestamp.valueOf(paramValue));
                } else
                if (paramValues[i].getDataType().getValue() == "Double")
                {
                    if (paramValue == null)
                        cstmt.setNull(j, Types.DOUBLE);
                    else
                        cstmt.setDouble(j, Double.valueOf(paramValue).doubleValue());
                } else
                if (paramValues[i].getDataType().getValue() == "Integer")
                {
                    if (paramValue == null)
                        cstmt.setNull(j, Types.INTEGER);
                    else
                        cstmt.setInt(j, Integer.valueOf(paramValue).intValue());
                } else
                if (paramValues[i].getDataType().getValue() == "String")
                {
                    if (paramValue == null)
                        cstmt.setNull(j, Types.VARCHAR);
                    else
                        cstmt.setString(j, paramValue);
                }
            }
            // Output parameters must be registered before execution so the driver knows which JDBC
            // type to return for each position.
            if (paramValues[i].isIsOutParameter())
            {
                if (paramValues[i].getDataType().getValue() == "Boolean")
                    cstmt.registerOutParameter(j, Types.BOOLEAN);
                else
                if (paramValues[i].getDataType().getValue() == "Currency")
                    cstmt.registerOutParameter(j, Types.DECIMAL);
                else
                if (paramValues[i].getDataType().getValue() == "Date")
                    cstmt.registerOutParameter(j, Types.DATE);
                else
                if (paramValues[i].getDataType().getValue() == "Double")
                    cstmt.registerOutParameter(j, Types.DOUBLE);
                else
                if (paramValues[i].getDataType().getValue() == "Integer")
                    cstmt.registerOutParameter(j, Types.INTEGER);
                else
                if (paramValues[i].getDataType().getValue() == "String")
                    cstmt.registerOutParameter(j, Types.VARCHAR);
            }
        }

    }

    /**
     * Executes the call as a query and turns every result set it produces into an array of column
     * descriptors. The result sets themselves are only read for metadata, never for rows.
     */
    private SQLColumn[][] execAndGetResultSets(CallableStatement cstmt, SQLQueryResult sqrs)
        throws SQLException
    {
        SQLColumn resultSets[][];
        ResultSet rs = cstmt.executeQuery();
        List rsList = getResultSets(cstmt, rs, sqrs);
        resultSets = new SQLColumn[rsList.size()][];
        for (int i = 0; i < resultSets.length; i++)
            resultSets[i] = (SQLColumn[])rsList.get(i);

        return resultSets;
    }

    /**
     * Describes the current result set by its column metadata and appends the descriptor array to
     * rsList; columns are read from index one to the column count.
     */
    private void addResultSetToList(ResultSet rs, SQLQueryResult sqrs, List rsList)
        throws SQLException
    {
        ResultSetMetaData rsmd = rs.getMetaData();
        SQLColumn colArray[] = new SQLColumn[rsmd.getColumnCount()];
        int n = rsmd.getColumnCount();
        for (int i = 1; i <= n; i++)
        {
            SQLColumn col = getResultColumn(rsmd, i, sqrs);
            colArray[i - 1] = col;
        }

        rsList.add(colArray);
    }

    /**
     * Treats a failing getUpdateCount as no more results by returning -1, so the result loop stops
     * instead of throwing.
     */
    private int getUpdateCount(Statement cstmt)
    {
        try
        {
            return cstmt.getUpdateCount();
        }
        catch (SQLException e)
        {
            return -1;
        }
    }

    /**
     * Advances the statement to its next result and reports whether the loop should keep going. It
     * returns true for a result set, which is recorded, or for an update count. It returns false
     * only when there is neither, which under JDBC means the results are exhausted.
     */
    private boolean obtainedMoreResults(Statement cstmt, ResultSet rs, SQLQueryResult sqrs, List rsList)
        throws SQLException
    {
        boolean hasMoreResults = cstmt.getMoreResults();
        if (!hasMoreResults)
        {
            int updateCount = getUpdateCount(cstmt);
            // An update count between result sets, such as one from an insert inside the
            // procedure, is skipped while the loop continues. For example, a sequence of result
            // set, update count 3, then result set yields two column arrays.
            if (updateCount != -1)
                return true;
            else
                return false;
        } else
        {
            // The reassignment does not change the caller's variable; the new result set is only
            // used to record its columns.
            rs = cstmt.getResultSet();
            addResultSetToList(rs, sqrs, rsList);
            return hasMoreResults;
        }
    }

    /**
     * Collects column descriptors starting with the result set from executeQuery and then each
     * further one. A SQLException partway through becomes a ResultSetUnavailable warning, and the
     * descriptors gathered so far are still returned.
     */
    private List getResultSets(CallableStatement cstmt, ResultSet rs, SQLQueryResult sqrs)
    {
        boolean hasMoreResultSets = true;
        List rsList = new ArrayList();
        try
        {
            addResultSetToList(rs, sqrs, rsList);
            // The loop body is empty; each step is the call to obtainedMoreResults, which both
            // records the next result set and decides whether to continue.
            for (; hasMoreResultSets; hasMoreResultSets = obtainedMoreResults(cstmt, rs, sqrs, rsList));
        }
        catch (SQLException e)
        {
            LocalizedMessage lm = new LocalizedMessage("nie.metadata.ResultSetUnavailable", e.getMessage(), e.getSQLState(), Integer.toString(e.getErrorCode()));
            sqrs.addWarning(lm);
        }
        return rsList;
    }

    /**
     * Builds one column descriptor, starting from placeholders of name unknown, type OTHER (the
     * JDBC code 1111), size and scale of -1, and nullable true. A metadata failure keeps whatever
     * was read before it and adds a ColumnIncomplete warning.
     */
    private SQLColumn getResultColumn(ResultSetMetaData rsmd, int index, SQLQueryResult sqrs)
    {
        String cname = "unknown";
        String tn = "unknown";
        int tc = 1111;
        int size = -1;
        int decimals = -1;
        boolean nulls = true;
        try
        {
            cname = rsmd.getColumnLabel(index);
            // The label is preferred because it carries aliases; the plain column name is used
            // when the driver gives no label.
            if (cname == null || cname.length() == 0)
                cname = rsmd.getColumnName(index);
            tn = rsmd.getColumnTypeName(index);
            tc = rsmd.getColumnType(index);
            size = rsmd.getPrecision(index);
            decimals = rsmd.getScale(index);
            nulls = rsmd.isNullable(index) != ResultSetMetaData.columnNoNulls;
        }
        catch (SQLException e)
        {
            if (cname == null)
                cname = "unknown";
            // If the failure happened before precision or scale was read, the type code is reset
            // to OTHER, so a partly known column is not given a type without its size.
            if (size == -1 || decimals == -1)
                tc = Types.OTHER;
            LocalizedMessage lm = new LocalizedMessage("nie.metadata.ColumnIncomplete", e.getMessage(), e.getSQLState(), Integer.toString(e.getErrorCode()));
            sqrs.addWarning(lm);
        }
        return new SQLColumn(cname, tn, tc, size, decimals, nulls);
    }

    /**
     * Closes quietly, ignoring SQLException, so a failed close never hides the result or exception
     * of the method that called it.
     */
    private void closeConnection(Connection jdbcConnection)
    {
        if (jdbcConnection != null)
            try
            {
                jdbcConnection.close();
                jdbcConnection = null;
            }
            catch (SQLException e) { }
    }

    private void closeResultSet(ResultSet rs)
    {
        if (rs != null)
            try
            {
                rs.close();
                rs = null;
            }
            catch (SQLException e) { }
    }

    private void closeStatement(Statement stmt)
    {
        try
        {
            if (stmt != null)
                stmt.close();
		}
		catch (SQLException e) { } 
    }

    /**
     * Turns a name into a prefix pattern for DatabaseMetaData: wildcard characters in the name are
     * escaped and a percent is appended. With escape "\", the input "a_b" becomes "a\_b%"; null
     * stays null, meaning no restriction.
     */
    private String fixPattern(String patternString)
    {
        if (patternString == null)
        {
            return null;
        } else
        {
            StringBuffer newPattern = escapePattern(patternString);
            newPattern.append('%');
            return newPattern.toString();
        }
    }

    /**
     * Turns an exact name into the form sent to the driver by quoting it when needed; no wildcards
     * are escaped or added.
     */
    private String nameToPattern(String identifier)
    {
        if (identifier == null)
        {
            return null;
        } else
        {
            identifier = quoteName(identifier);
            return identifier.toString();
        }
    }

    /**
     * Wraps a name that contains any whitespace in double quotes, doubling embedded quotes, but
     * only when the type asks for it. For example, My "x" Tab becomes "My ""x"" Tab"; names
     * without whitespace are returned unchanged.
     */
    private String quoteName(String identifier)
    {
        if (identifier == null)
            return null;
        if (identifier.matches(".*\\s.*") && typeInfo.quoteSearchStringsWithSpaces())
            identifier = (new StringBuilder()).append("\"").append(identifier.replaceAll("\"", "\"\"")).append("\"").toString();
        return identifier;
    }

    /**
     * Copies the pattern and puts the type's search escape string before each percent and
     * underscore, so these match literally in metadata searches. Escaping is done before
     * fixPattern adds its own trailing wildcard.
     */
    private StringBuffer escapePattern(String patternString)
    {
        if (patternString == null)
            return null;
        StringBuffer newPattern = new StringBuffer();
        String escape = typeInfo.getSearchEscapeString();
        for (int i = 0; i < patternString.length(); i++)
        {
            switch (patternString.charAt(i))
            {
            // Percent and underscore are the two LIKE wildcards in DatabaseMetaData patterns;
            // every other character is copied unchanged.
            case 37: // '%'
            case 95: // '_'
                newPattern.append(escape);
                break;
            }
            newPattern.append(patternString.charAt(i));
        }

        return newPattern;
    }

    /**
     * Maps a table kind to the types array for getTables; null and every kind other than TABLE or
     * VIEW give both TABLE and VIEW.
     */
    private String[] typeCodeToFilter(SQLTableBase.Type types)
    {
        if (types == SQLTableBase.Type.TABLE)
            return (new String[] {
                "TABLE"
            });
        if (types == SQLTableBase.Type.VIEW)
            return (new String[] {
                "VIEW"
            });
        else
            return (new String[] {
                "TABLE", "VIEW"
            });
    }

    /**
     * Builds a computed table from a SQL text by preparing it, without executing, and reading its
     * result metadata. Each listed key column is then marked as primary key. An unknown key column
     * throws ColumnNotFound.
     */
    public SQLTable createComputedTable(String name, String sql, String key[])
        throws LocalizedException
    {
        PreparedStatement stmt = null;
        Connection jdbcConnection = null;
        try
        {
            jdbcConnection = SQLManager.getConnection(dbType, jdbcConnectionProperties);
            // A computed table has empty catalog and schema and keeps the SQL text it was built
            // from.
            SQLTable table = new SQLTable("", "", name, SQLTableBase.Type.COMPUTED, sql);
            stmt = jdbcConnection.prepareStatement(sql);
            ResultSetMetaData md = stmt.getMetaData();
            int n = md.getColumnCount();
            for (int i = 1; i <= n; i++)
            {
                String cname = md.getColumnName(i);
                String tn = md.getColumnTypeName(i);
                int tc = md.getColumnType(i);
                // Sizes here come from the display size, unlike the precision used for query and
                // procedure columns.
                int size = md.getColumnDisplaySize(i);
                int decimals = md.getScale(i);
                boolean nulls = md.isNullable(i) != ResultSetMetaData.columnNoNulls;
                SQLColumn col = new SQLColumn(cname, tn, tc, size, decimals, nulls);
                table.addColumn(col);
            }

            if (key != null)
            {
                // Key columns are added in the given order; a null key array means no primary key.
                for (int i = 0; i < key.length; i++)
                {
                    String kcol = key[i];
                    if (table.getColumn(kcol) == null)
                    {
                        throw new LocalizedException("sql.ColumnNotFound", name, kcol);
                    }
                    table.addPrimaryKeyColumn(kcol);
                }

            }
            return table;
        }
        catch (SQLException e)
        {
            String info = "Failed to retrieve metadata :";
            info = (new StringBuilder()).append(info).append("\nMethod name = createComputedTable()").toString();
            info = (new StringBuilder()).append(info).append("\nArguments :").toString();
            info = (new StringBuilder()).append(info).append(" Name = ").append(name).toString();
            info = (new StringBuilder()).append(info).append(" SQL = ").append(sql).toString();
            info = (new StringBuilder()).append(info).append(" Key = ").append(key).toString();
            throw new LocalizedException("sql.FailedRetrievingMetadata", e.getMessage());
        }

        finally
        {
            closeStatement(stmt);
            closeConnection(jdbcConnection);
        }
    }

    /**
     * Makes the internal SQL names of the query columns unique in column order by appending an
     * underscore and a counter. Three columns named A become A, A_1 and A_1_2, because the third
     * tries A, then A_1, and both are already taken.
     */
    private void eliminateDuplicateActuateSQLName(SQLQueryResult sqrs)
    {
        Map colsMap = new HashMap();
        SQLQueryMetadata md = (SQLQueryMetadata)sqrs.getMetadata();
        // Nothing to rename when preparation failed before metadata was attached.
        if (md == null)
            return;
        SQLColumn cols[] = md.getColumns();
        for (int i = 0; i < cols.length; i++)
        {
            int idx = 1;
            String name = cols[i].getActuateSQLName();
            // The counter is appended to the already extended name, which is why suffixes stack
            // instead of restarting from the original name.
            while (colsMap.containsKey(name)) 
            {
                name = (new StringBuilder()).append(name).append("_").append(idx).toString();
                idx++;
            }
            colsMap.put(name, null);
            cols[i].setActuateSQLName(name);
        }

    }

    /**
     * Prepares the query to collect column and parameter metadata, then makes column names unique.
     * When that succeeded and the database supports derived tables, it also tests whether the
     * query can be wrapped as a derived table. Errors are returned inside the result rather than
     * thrown.
     */
    public SQLQueryResult getQueryMetadata(String sqlQuery)
        throws LocalizedException
    {
        // The empty test query only selects which initialization commands the domain sends before
        // preparing.
        SQLQuery testQuery = SQLQuery.getEmptyTestQuery(dbType);
        boolean needMetadata = true;
        SQLQueryResult sqrs = prepareNativeQuery(sqlQuery, testQuery, needMetadata);
        eliminateDuplicateActuateSQLName(sqrs);
        // Any preparation error skips the optimization check, so a failed query is never marked
        // optimizable.
        if (sqrs.getErrors().length != 0)
        {
            return sqrs;
        }
        SQLHelper sqlHelper = SQLManager.getHelper(dbType);
        if (!sqlHelper.supportsDerivedTables())
        {
            return sqrs;
        } else
        {
            setQueryOptimizationInfo(sqlQuery, sqrs);
            return sqrs;
        }
    }

    /**
     * Wraps the original query as a computed table with the same columns, formats a derived query
     * over it, and prepares that without metadata. Preparation errors become a NotOptimizable
     * warning; otherwise the result is marked optimizable, and any warnings from the derived query
     * are forwarded as one warning.
     */
    private void setQueryOptimizationInfo(String sqlQuery, SQLQueryResult sqrs)
        throws LocalizedException
    {
        SQLTableBase sqlTableBase = new SQLTableBase("", "", "COMPUTED_TABLE", SQLTableBase.Type.COMPUTED, sqlQuery);
        sqlTableBase.setOptimizable(true);
        SQLQueryMetadata origMetaData = (SQLQueryMetadata)sqrs.getMetadata();
        // The derived query needs the column list of the original so it can select those columns
        // from the wrapped query.
        for (int i = 0; i < origMetaData.getColumnCount(); i++)
        {
            SQLColumn column = origMetaData.getColumn(i);
            sqlTableBase.addColumn(column);
        }

        SQLQuery derivedQuery = SQLQuery.getDerivedNativeQuery(sqlTableBase, dbType);
        String derivedSqlQuery = derivedQuery.format().getText().toString();
        // Only whether the derived query prepares matters here, so no column or parameter metadata
        // is gathered for it.
        boolean needMetadata = false;
        SQLQueryResult derivedSqrs = prepareNativeQuery(derivedSqlQuery, derivedQuery, needMetadata);
        if (derivedSqrs.getErrors().length != 0)
        {
            LocalizedMessage optimizableWarning = new LocalizedMessage("nie.metadata.NativeQueryNotOptimizable", derivedSqlQuery.toString(), arrayOfMessagesToStr(derivedSqrs.getErrors()));
            sqrs.addWarning(optimizableWarning);
        } else
        {
            if (derivedSqrs.getWarnings().size() != 0)
            {
                LocalizedMessage warning = new LocalizedMessage("nie.metadata.NativeQueryOptimizationWarning", arrayOfMessagesToStr(derivedSqrs.getWarnings()), derivedSqlQuery.toString());
                sqrs.addWarning(warning);
            }
            sqrs.setIsQueryOptimizable(true);
        }
    }

    /**
     * Joins messages with each one followed by a newline, so ["a", "b"] becomes "a\nb\n" and an
     * empty array gives an empty string.
     */
    private String arrayOfMessagesToStr(String messages[])
    {
        StringBuffer msgBuffer = new StringBuffer();
        for (int i = 0; i < messages.length; i++)
        {
            msgBuffer.append(messages[i]);
            msgBuffer.append("\n");
        }

        return msgBuffer.toString();
    }

    /**
     * Same joining for localized warnings, using each message's text; the newline is appended in
     * the loop update after each message.
     */
    private String arrayOfMessagesToStr(List messages)
    {
        StringBuffer msgBuffer = new StringBuffer();
        for (Iterator iter = messages.iterator(); iter.hasNext(); msgBuffer.append("\n"))
            msgBuffer.append(((LocalizedMessage)iter.next()).getMessage());

        return msgBuffer.toString();
    }

    /**
     * Prepares the SQL on a new connection after sending the domain's query initialization
     * commands. When asked, it reads column and parameter metadata and collects statement
     * warnings. A SQLException becomes one error string in the form "Message: m (SQLState: s,
     * Error: n)", and the method returns normally.
     */
    private SQLQueryResult prepareNativeQuery(String sqlQuery, SQLQuery testQuery, boolean needMetadata)
        throws LocalizedException
    {
        SQLQueryResult sqrs = new SQLQueryResult();
        PreparedStatement stmt = null;
        Connection jdbcConnection = null;
        try
        {
            jdbcConnection = SQLManager.getConnection(dbType, jdbcConnectionProperties);
            SQLHelper sqlHelper = SQLManager.getHelper(dbType);
            for (Iterator iter = sqlHelper.getDomain().getQueryInitCommandsIterator(testQuery); iter.hasNext();)
            {
                String initCommand = (String)iter.next();
                Statement intitStmt = jdbcConnection.createStatement();
                intitStmt.execute(initCommand);
            }

            stmt = jdbcConnection.prepareStatement(sqlQuery);
            // Empty arrays are the defaults, so the result always has metadata even when none was
            // requested or the driver gave none.
            SQLColumn columns[] = {};
            SQLParamDescriptor paramDescriptors[] = {};
            // A driver that cannot describe the result columns before execution gives null here;
            // that is recorded as an error because no column layout can be reported.
            if (stmt.getMetaData() == null)
            {
                sqrs.addError(MessageFormatter.format("sql.NoColumnInformation"));
            } else
            if (needMetadata)
            {
                columns = getColumnMetadata(sqrs, stmt);
                paramDescriptors = getParamMetadata(sqrs, stmt);
            }
            sqrs.setMetadata(new SQLQueryMetadata(paramDescriptors, columns));
            for (SQLWarning sqlWarning = stmt.getWarnings(); sqlWarning != null; sqlWarning = sqlWarning.getNextWarning())
            {
                LocalizedMessage lm = new LocalizedMessage("nie.metadata.DatabaseWarnings", sqlWarning.getMessage(), sqlWarning.getSQLState(), Integer.toString(sqlWarning.getErrorCode()));
                sqrs.addWarning(lm);
            }

        }
        catch (SQLException e)
        {
            String message = (new StringBuilder()).append("Message: ").append(e.getMessage()).toString();
            message = (new StringBuilder()).append(message).append(" (SQLState: ").append(e.getSQLState()).toString();
            message = (new StringBuilder()).append(message).append(", Error: ").append(e.getErrorCode()).append(")").toString();
            // For example, a syntax error with state 42000 and code 102 is stored as "Message: ...
            // (SQLState: 42000, Error: 102)".
            sqrs.addError(message);
            return sqrs;
        }
        finally
        {
            closeConnection(jdbcConnection);
            closeStatement(stmt);
        }
        return sqrs;
    }

    /**
     * Describes the statement's placeholders as input parameters named param_1, param_2 and so on.
     * A parameter whose details cannot be read gets type Unknown and code 0, and a warning is
     * added. If the driver gives no parameter metadata, it adds a warning and returns null.
     */
    private SQLParamDescriptor[] getParamMetadata(SQLQueryResult sqrs, PreparedStatement stmt)
        throws SQLException
    {
        int paramCount = 0;
        SQLParamDescriptor paramDescriptors[] = (SQLParamDescriptor[])null;
        ParameterMetaData paramMetadata = stmt.getParameterMetaData();
        String message = (String)null;

        if (paramMetadata == null)
        {
            sqrs.addWarning(new LocalizedMessage("sql.NoParameterInformation"));
            return paramDescriptors;
        }
        paramCount = paramMetadata.getParameterCount();
        paramDescriptors = new SQLParamDescriptor[paramCount];
        for (int i = 1; i <= paramCount; i++)
        {
            try
            {
                int precision = paramMetadata.getPrecision(i);
                int scale = paramMetadata.getScale(i);
                String typeName = paramMetadata.getParameterTypeName(i);
                int typeCode = paramMetadata.getParameterType(i);
                // Prepared-statement placeholders have no names, so positional names are made up
                // and every one is treated as an input parameter.
                paramDescriptors[i - 1] = new SQLParamDescriptor((new StringBuilder()).append("param_").append(i).toString(), typeName, typeCode, precision, scale, false, DatabaseMetaData.procedureColumnIn);
            }
            catch (SQLException e)
            {
                paramDescriptors[i - 1] = new SQLParamDescriptor((new StringBuilder()).append("param_").append(i).toString(), "Unknown", 0, 0, 0, false, DatabaseMetaData.procedureColumnIn);
                LocalizedMessage lm = new LocalizedMessage("nie.metadata.DatabaseWarnings", e.getMessage(), e.getSQLState(), Integer.toString(e.getErrorCode()));
                sqrs.addWarning(lm);
            }
        }

        return paramDescriptors;
    }

    /**
     * Reads each result column by label with type, precision, scale and nullability. A column that
     * fails gets a placeholder named Column_ followed by its position, with type Unknown. Only the
     * last failure's text is added, as a single error, after all columns are read.
     */
    private SQLColumn[] getColumnMetadata(SQLQueryResult sqrs, PreparedStatement stmt)
        throws SQLException
    {
        ResultSetMetaData rsMetadata = stmt.getMetaData();
        int columnCount = rsMetadata.getColumnCount();
        SQLColumn columns[] = new SQLColumn[columnCount];
        String errMessage = (String)null;
        for (int i = 1; i <= columnCount; i++)
        {
            try
            {
                String cname = rsMetadata.getColumnLabel(i);  
                String tn = rsMetadata.getColumnTypeName(i);
                int tc = rsMetadata.getColumnType(i);
                int size = rsMetadata.getPrecision(i);
                int decimals = rsMetadata.getScale(i);
                boolean nulls = rsMetadata.isNullable(i) != ResultSetMetaData.columnNoNulls;
                columns[i - 1] = new SQLColumn(cname, tn, tc, size, decimals, nulls);
                continue;
            }
            catch (SQLException e)
            {
                // The placeholder keeps the array full and in position, so column indexes still
                // line up with the query's select list.
                columns[i - 1] = new SQLColumn((new StringBuilder()).append("Column_").append(i).toString(), "Unknown", 0, 0, 0, true);
                errMessage = (new StringBuilder()).append("Message: ").append(e.getMessage()).toString();
                errMessage = (new StringBuilder()).append(errMessage).append(" (SQLState: ").append(e.getSQLState()).toString();
                errMessage = (new StringBuilder()).append(errMessage).append(", Error: ").append(e.getErrorCode()).append(")").toString();
            }
        }

        if (errMessage != null)
            sqrs.addError(errMessage);
        return columns;
    }

    /**
     * Fills the given SQLTable with its columns in ordinal order, then with primary key, foreign
     * key and index details. A missing table throws NoSuchTable; a failure reading columns throws
     * FailedRetrievingMetadata. Failures in the key and index steps are ignored, and those details
     * are simply not added.
     */
    public void getTableInfo(String catalog, String schema, String table, SQLTable t)
        throws LocalizedException
    {
        ResultSet rs = null;
        Connection jdbcConnection = null;  
        DatabaseMetaData md;
        try
        {
            jdbcConnection = SQLManager.getConnection(dbType, jdbcConnectionProperties);
            md = jdbcConnection.getMetaData();
            
            String jdbcCatalog = quoteName(catalog);
            String jdbcSchema = nameToPattern(schema);
            String jdbcTable = nameToPattern(table);
            
            // Names go to the driver unescaped, so an underscore in a name acts as a wildcard. The
            // exact-name check below drops rows that only matched that way.
            rs = md.getColumns(jdbcCatalog, jdbcSchema, jdbcTable, null);
            TreeMap temp = new TreeMap();
            do
            {            	
                if (!rs.next())
                    break;
                // Rows count only when catalog, schema and table equal the requested names
                // exactly; a null argument accepts any value in that position.
                if ((catalog == null || catalog.equals(rs.getString(1))) && (schema == null || schema.equals(rs.getString(2))) && (table == null || table.equals(rs.getString(3))))
                {
                    String cname = rs.getString(4);
                    int tc = rs.getInt(5);
                    String tn = rs.getString(6);
                    int size = rs.getInt(7);
                    // Uses the JDBC getColumns positions: 4 name, 5 type code, 6 type name, 7
                    // column size, 9 decimal digits and 11 nullability.
                    int digits = rs.getInt(9);
                    boolean nullable = rs.getInt(11) != DatabaseMetaData.columnNoNulls;
                    Integer ordinal;
                    try
                    {
                        // Position 17 is the ordinal position. Keying the TreeMap by it puts
                        // columns in declared order whatever order the driver returns them in.
                        ordinal = new Integer(rs.getInt(17));
                    }
                    catch (SQLException e)
                    {
                        // Without an ordinal column the current count is used, so columns keep the
                        // order they arrived in; for example, the third column gets key 2.
                        ordinal = new Integer(temp.size());
                    }
                    SQLColumn column = new SQLColumn(cname, tn, tc, size, digits, nullable);
                    temp.put(ordinal, column);
                }
            } while (true);
            // No columns could also mean a table without readable columns, so the table list is
            // checked before reporting the table as missing.
            if (temp.size() == 0)
            {
                ResultSet checkRS = md.getTables(jdbcCatalog, jdbcSchema, jdbcTable, null);
                if (!checkRS.next())
                {
                	throw new LocalizedException("sql.NoSuchTable", catalog, schema, table);
                }
            }
            Iterator itr = temp.values().iterator();
            do
            {
                if (!itr.hasNext())
                    break;
                t.addColumn((SQLColumn)itr.next());
            } while (true);
        }
        catch (SQLException e)
        {
            String info = "Failed to retrieve metadata :";
            info = (new StringBuilder()).append(info).append("\nMethod name = getTableInfo()").toString();
            info = (new StringBuilder()).append(info).append("\nArguments :").toString();
            info = (new StringBuilder()).append(info).append(" CatalogName = ").append(catalog).toString();
            info = (new StringBuilder()).append(info).append(" Schema = ").append(schema).toString();
            info = (new StringBuilder()).append(info).append(" Table = ").append(table).toString();
            throw new LocalizedException("sql.FailedRetrievingMetadata", e.getMessage());
        }
        
        finally
        {
            closeResultSet(rs);
        }
        try
        {
            // Key lookups pass a null catalog and the raw schema and table names, not the quoted
            // forms used for the column lookup.
            rs = md.getPrimaryKeys(null, schema, table);
            TreeMap temp = new TreeMap();
            do
            {
                if (!rs.next())
                    break;
                String column = rs.getString(4);
                // Position 5 is the key sequence, so the key columns are added in key order, not
                // in result order.
                Integer ordinal = new Integer(rs.getInt(5));
                temp.put(ordinal, column);
            } while (true);
            Iterator itr = temp.values().iterator();
            do
            {
                if (!itr.hasNext())
                    break;
                t.addPrimaryKeyColumn((String)itr.next());
            } while (true);
        }
        catch (SQLException e) { }

        finally
        {
            closeResultSet(rs);
        }
        try
        {
            // Foreign keys use getImportedKeys positions: 1 to 3 are the referenced catalog,
            // schema and table, 8 is the local column, 9 the sequence and 12 the constraint name.
            rs = md.getImportedKeys(null, schema, table);
            HashMap temp = new HashMap();
            do
            {
                if (!rs.next())
                    break;
                String pkcatalog = rs.getString(1);
                if (pkcatalog == null)
                    pkcatalog = "";
                String pkschema = rs.getString(2);
                if (pkschema == null)
                    pkschema = "";
                String pktable = rs.getString(3);
                String column = rs.getString(8);
                Integer ordinal = new Integer(rs.getInt(9));
                String fkname = rs.getString(12);
                // Foreign keys without a name are skipped, since the name is part of how rows of
                // one key are grouped.
                if (null == fkname || fkname.length() == 0)
                    continue;
                SQLForeignKey fkey = null;
                // Rows for the same key share referenced catalog, schema, table and constraint
                // name, so the existing key on the table is reused instead of creating a
                // duplicate.
                for (int i = 0; i < t.getForeignKeyCount(); i++)
                {
                    SQLForeignKey fk = t.getForeignKey(i);
                    if (fk.getReferencedCatalog().equals(pkcatalog) && fk.getReferencedSchema().equals(pkschema) && fk.getReferencedTable().equals(pktable) && fk.getName().equals(fkname))
                    {
                        fkey = fk;
                        break;
                    }
                }

                if (fkey == null)
                {
                    fkey = new SQLForeignKey(pkcatalog, pkschema, pktable, fkname);
                    t.addForeignKey(fkey);
                    // Each key gets its own TreeMap from sequence number to column, so columns of
                    // a multi-column key end up in sequence order.
                    temp.put(fkey, new TreeMap());
                }
                ((TreeMap)temp.get(fkey)).put(ordinal, column);
            } while (true);
            // Columns are attached only after all rows are read, so each key receives its
            // complete, ordered column list at once.
            Iterator itr1 = temp.entrySet().iterator();
            do
            {
                if (!itr1.hasNext())
                    break;
                java.util.Map.Entry entry = (java.util.Map.Entry)itr1.next();
                SQLForeignKey fkey = (SQLForeignKey)entry.getKey();
                Collection cols = ((Map)entry.getValue()).values();
                Iterator itr2 = cols.iterator();
                do
                {
                    if (!itr2.hasNext())
                        break;
                    fkey.addColumn((String)itr2.next());
                } while (true);
            } while (true);
        }
        catch (SQLException e) { }
        
        finally
        {
            closeResultSet(rs);
        }
        try
        {
            // Asks for all indexes, not just unique ones, and allows approximate statistics.
            // Positions used are 4 non-unique flag, 6 index name, 8 ordinal position and 9 column
            // name.
            rs = md.getIndexInfo(null, schema, table, false, true);
            HashMap temp = new HashMap();
            do
            {
                if (!rs.next())
                    break;
                // The driver reports non-uniqueness, so the flag is inverted to get uniqueness.
                boolean unique = !rs.getBoolean(4);
                String name = rs.getString(6);
                Integer ordinal = new Integer(rs.getInt(8));
                String column = rs.getString(9);
                // Rows without an index name or column, such as table statistics rows, are
                // skipped.
                if (name != null && name.length() != 0 && column != null && column.length() != 0)
                {
                    SQLIndex index = null;
                    // Rows of one index are grouped by name alone, and the first row seen sets
                    // whether it is unique.
                    for (int i = 0; i < t.getIndexCount(); i++)
                    {
                        SQLIndex ind = t.getIndex(i);
                        if (ind.getName().equals(name))
                        {
                            index = ind;
                            break;
                        }
                    }

                    if (index == null)
                    {
                        index = new SQLIndex(name, unique);
                        t.addIndex(index);
                        temp.put(index, new TreeMap());
                    }
                    ((TreeMap)temp.get(index)).put(ordinal, column);
                }
            } while (true);
            // As with foreign keys, index columns are added after all rows are read, in ordinal
            // order from each index's TreeMap.
            Iterator itr1 = temp.entrySet().iterator();
            do
            {
                if (!itr1.hasNext())
                    break;
                java.util.Map.Entry entry = (java.util.Map.Entry)itr1.next();
                SQLIndex index = (SQLIndex)entry.getKey();
                Collection cols = ((Map)entry.getValue()).values();
                Iterator itr2 = cols.iterator();
                do
                {
                    if (!itr2.hasNext())
                        break;
                    index.addColumn((String)itr2.next());
                } while (true);
            } while (true);
        }
        catch (SQLException e) 
        {
        }
        finally
        {
            closeResultSet(rs);
            // The connection used by all four lookups is closed only here, after the index step.
            closeConnection(jdbcConnection);
        }
    }

   

}
