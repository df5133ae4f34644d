/*
 * Holds the shared keys, argument indices and names used by usage logging, stat maps and server
 * logs, plus four static lookups that turn those keys into output. The stat-map key strings feed
 * two private maps, filled once during class initialization, that getDisplayNameForStat and
 * getMeasurementUnitForStat read, each falling back to an empty string on a miss.
 * getActuateErrorID reads a resource bundle loaded when the class initializes, so a missing bundle
 * makes the first use of the class throw instead of loading. getServerLogName picks between the
 * two collector log names by service name. There are no instance fields.
 */
package com.prilelin.logging;

import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * Class describing various logging-related constants.
 */
public class LogConstants
{
    // common to all services -------------------------------------

    // message id used for usage logging.
    public static final String MESSAGEID_usage = "nie.execution.usage";
    
    // configuration keys for buffer sizes
    public static final String CONFIGKEY_UsageLogBufferSize = "CustomerLogging/UsageLog/BufferSize";
    /**
     * Both buffer-size keys are slash-separated configuration paths that differ only in the log
     * segment, UsageLog versus ErrorLog.
     */
    public static final String CONFIGKEY_ErrorLogBufferSize = "CustomerLogging/ErrorLog/BufferSize";

    /** stat keys to various operations */
    public static final String FILE_NAME = "FileName";
    /**
     * Key under which a stat entry records which kind of operation ran; its values are
     * OPERATION_TYPE_QUERY or one of the cache-management types below.
     */
    public static final String OPERATION_TYPE = "OperationType";
    public static final String OPERATION_TYPE_QUERY = "Query";
    /**
     * Plain key without the "nie.statnames." prefix, so it is a different string from
     * STATMAPKEY_serverRequestId and has no entry in displayNames.
     */
    public static final String SERVER_REQUEST_ID = "ServerRequestId";
    public static final String CACHE_ENGINE = "CacheEngine";

    /** operation types for manage cache operations */
    public static final String OPERATION_TYPE_ACTIVATE_CACHE = "ActivateCache";
    /**
     * Each cache-management type string is a value stored under OPERATION_TYPE, not a key of its
     * own.
     */
    public static final String OPERATION_TYPE_UPDATE_CACHE = "UpdateCache";
    public static final String OPERATION_TYPE_DELETE_CACHE = "DeleteCache";
    public static final String OPERATION_TYPE_DELETE_CACHE_ENTRY = "DeleteCacheEntry";
    /**
     * The managed-connection type strings read CacheDatabaseConnection, not ManagedConnection, so
     * code matching on the stored value must use these strings.
     */
    public static final String OPERATION_TYPE_CREATE_MANAGED_CONNECTION = "CreateCacheDatabaseConnection";
    public static final String OPERATION_TYPE_UPDATE_MANAGED_CONNECTION = "UpdateCacheDatabaseConnection";
    public static final String OPERATION_TYPE_DELETE_MANAGED_CONNECTION = "DeleteCacheDatabaseConnection";
    public static final String OPERATION_TYPE_CREATE_RECORD_MATCHER = "CreateRecordMatcher";
    public static final String OPERATION_TYPE_UPDATE_RECORD_MATCHER = "UpdateRecordMatcher";
    public static final String OPERATION_TYPE_DELETE_RECORD_MATCHER = "DeleteRecordMatcher";

    /** message argument indices for usage message */
    public static final int USAGEARG_userName = 0;
    /**
     * Indices run from 0 to 6 with no gaps, one slot per usage-message argument.
     */
    public static final int USAGEARG_domain = 1;
    public static final int USAGEARG_completionStatus = 2;
    public static final int USAGEARG_startTimestamp = 3;	
    public static final int USAGEARG_finishTimestamp = 4;
    public static final int USAGEARG_runningTime = 5;
    public static final int USAGEARG_waitingTime = 6;	
    /**
     * Equals the highest index plus one, so an argument array sized with it has exactly the slots
     * 0 to 6 addressed by the constants above.
     */
    public static final int USAGEARG_argListSize = 7;

    
    // map of Nimble MessageIDs to Actuate MessageIDs -------------
    public static final HashMap nimbleMsgIdToActuateId = new HashMap(); 
    
    // a constant value added to the Actuate Message id when converting from a Nimble MessageID.
    public static final int nimbleActuateIdBase = 100000;
    
    // stat keys in Stat Maps  ( These keys represent the Nimble specific names, 
    // use getDisplayNameForStat to get the user visible name for the stat key )
    public static final String STATMAPKEY_PAGEPOOLALLOCATED = "nie.statnames.PAGEPOOLALLOCATED";
    /**
     * Each STATMAPKEY value is the exact string used as a map key; displayNames and
     * measurementUnits are looked up by these strings, not by the constant names.
     */
    public static final String STATMAPKEY_PAGEPOOLHIGHWATERMARK = "nie.statnames.PAGEPOOLHIGHWATERMARK";
    public static final String STATMAPKEY_PAGEPOOLSIZE = "nie.statnames.PAGEPOOLSIZE";
    public static final String STATMAPKEY_PAGESIZE = "nie.statnames.PAGESIZE";
    public static final String STATMAPKEY_MACHINENAME = "nie.statnames.MACHINENAME";
    public static final String STATMAPKEY_PAGEFAULTS = "nie.statnames.PAGEFAULTS";
    public static final String STATMAPKEY_DISKIOS = "nie.statnames.DISKIOS";
    public static final String STATMAPKEY_CPULOAD = "nie.statnames.CPULOAD";
    public static final String STATMAPKEY_CPUUTILIZATION = "nie.statnames.CPUUTILIZATION";
    public static final String STATMAPKEY_NETWORKIOS = "nie.statnames.NETWORKIOS";
    public static final String STATMAPKEY_UNUSEDPHYSICALMEMORY = "nie.statnames.UNUSEDPHYSICALMEMORY";
    public static final String STATMAPKEY_UNUSEDSWAP = "nie.statnames.UNUSEDSWAP";
    public static final String STATMAPKEY_QUERYRUNNINGTIME = "nie.statnames.QUERYRUNNINGTIME";
    public static final String STATMAPKEY_QUERYEXECSTARTTIME = "nie.statnames.QUERYEXECSTARTTIME";
    public static final String STATMAPKEY_QUERYWAITONDATASOURCE = "nie.statnames.QUERYWAITONDATASOURCE";
    public static final String STATMAPKEY_QUERYBYTESRETRIEVED = "nie.statnames.QUERYBYTESRETRIEVED";
    /**
     * The constant name omits ROWS but its string contains QUERYROWSRETRIEVED; lookups go by the
     * string, and displayNames gives it "Query Retrieved".
     */
    public static final String STATMAPKEY_QUERYRETRIEVED = "nie.statnames.QUERYROWSRETRIEVED";
    public static final String STATMAPKEY_QUERYBYTESRETURNED = "nie.statnames.QUERYBYTESRETURNED";
    public static final String STATMAPKEY_QUERYUNUSEDPAGESPACE = "nie.statnames.QUERYUNUSEDPAGESPACE";
    public static final String STATMAPKEY_TUPLESCOPIED = "nie.statnames.TUPLESCOPIED";
    public static final String STATMAPKEY_TUPLEADDREFS = "nie.statnames.TUPLEADDREFS";
    public static final String STATMAPKEY_TUPLERELEASES = "nie.statnames.TUPLERELEASES";
    public static final String STATMAPKEY_PHYSICALSTORENAME = "nie.statnames.PHYSICALSTORENAME";
    public static final String STATMAPKEY_BYTESTRANSFERRED = "nie.statnames.BYTESTRANSFERRED";
    public static final String STATMAPKEY_TOTALRESPONSETIME = "nie.statnames.TOTALRESPONSETIME";
    public static final String STATMAPKEY_COUNTOFFAILEDQUERIES = "nie.statnames.COUNTOFFAILEDQUERIES";
    public static final String STATMAPKEY_COUNTOFSUCCESSFULQUERIES = "nie.statnames.COUNTOFSUCCESSFULQUERIES";
    public static final String STATMAPKEY_CONNECTIONPOOLSIZE = "nie.statnames.CONNECTIONPOOLSIZE";
    public static final String STATMAPKEY_CONNECTIONSINUSE = "nie.statnames.CONNECTIONSINUSE";
    public static final String STATMAPKEY_CONNECTIONPOOLMISSES = "nie.statnames.CONNECTIONPOOLMISSES";
    public static final String STATMAPKEY_CONNECTIONPOOLLIMIT = "nie.statnames.CONNECTIONPOOLLIMIT";
    public static final String STATMAPKEY_STATEMENTPOOLSIZE = "nie.statnames.STATEMENTPOOLSIZE";
    public static final String STATMAPKEY_STATEMENTSINUSE = "nie.statnames.STATEMENTSINUSE";
    public static final String STATMAPKEY_STATEMENTPOOLMISSES = "nie.statnames.STATEMENTPOOLMISSES";
    
    // the leaf op list key for aggregations
    public static final String STATMAPKEY_leafOp = "nie.statnames.leafOpList";
    /**
     * Same string as STATMAPKEY_EUId, so a lookup with this key yields "Execution Unit ID";
     * likewise leafOpId holds the same string as STATMAPKEY_OpId and yields "Operator ID".
     */
    public static final String STATMAPKEY_leafEUId = "nie.statnames.EUId";
    public static final String STATMAPKEY_leafOpId = "nie.statnames.OpId";
    /**
     * The leaf wait and row keys, and STATMAPKEY_leafOp itself, have no displayNames entry, so
     * getDisplayNameForStat returns an empty string for them.
     */
    public static final String STATMAPKEY_leafAvgWait = "nie.statnames.leafAvgWait";
    public static final String STATMAPKEY_leafTotalWait = "nie.statnames.leafTotalWait";
    public static final String STATMAPKEY_leafTotalRows = "nie.statnames.leafTotalRows";
    
    // subkeys in an OperatorCounterList - allows multiple counter lists
    public static final String STATMAPKEY_OperatorCounters = "nie.statnames.OperatorCounters";
    /**
     * Because STATMAPKEY_leafEUId holds the same string, putting both into one HashMap stores a
     * single entry, and the later put replaces the earlier value.
     */
    public static final String STATMAPKEY_EUId = "nie.statnames.EUId";
    public static final String STATMAPKEY_OpId = "nie.statnames.OpId";
    public static final String STATMAPKEY_InputTuplesExhausted = "nie.statnames.InputTuplesExhausted";
    public static final String STATMAPKEY_OutputTuples = "nie.statnames.OutputTuples";
    public static final String STATMAPKEY_CumulativeExecutionTime = "nie.statnames.CumulativeExecutionTime";
    public static final String STATMAPKEY_ExhaustCalls = "nie.statnames.ExhaustCalls";
    public static final String STATMAPKEY_ResetCalls = "nie.statnames.ResetCalls";
    public static final String STATMAPKEY_PagesUsed = "nie.statnames.PagesUsed";
    
    // spill stat keys
    public static final String STATMAPKEY_SpillState = "nie.statnames.MaterializationState";
    /**
     * Together with STATMAPKEY_SpillState, whose string reads MaterializationState rather than
     * SpillState, these spill keys all have display names, but only the spill time has a unit.
     */
    public static final String STATMAPKEY_NumberOfSpilledTuples = "nie.statnames.NumberOfSpilledTuples";
    public static final String STATMAPKEY_NumberOfSpilledFiles = "nie.statnames.NumberOfSpilledFiles";
    public static final String STATMAPKEY_SpilledFileSize = "nie.statnames.SpilledFileSize";
    public static final String STATMAPKEY_SpillTime = "nie.statnames.SpillTime";

    // per query summary stats
    public static final String STATMAPKEY_QueryID = "nie.statnames.queryID";
    /**
     * Lookups are case-sensitive, so this key matches only the all-lower-case string ending in
     * "userid".
     */
    public static final String STATMAPKEY_userID = "nie.statnames.userid";
    public static final String STATMAPKEY_QueryLanguage = "nie.statnames.queryLanguage";
    public static final String STATMAPKEY_transForm = "nie.statnames.transform";
    public static final String STATMAPKEY_timePrepared = "nie.statnames.timePrepared";
    public static final String STATMAPKEY_startTime = "nie.statnames.startTime";
    public static final String STATMAPKEY_completionTime = "nie.statnames.completionTime";
    /**
     * Shown to users as "Execution Time" and given the unit "ms".
     */
    public static final String STATMAPKEY_totalTime = "nie.statnames.totalTime";
    public static final String STATMAPKEY_compileTime = "nie.statnames.compileTime";
    public static final String STATMAPKEY_dsList = "nie.statnames.dataSourceList";
    public static final String STATMAPKEY_completedNormally = "nie.statnames.completedNormally";
    public static final String STATMAPKEY_serverRequestId = "nie.statnames.serverRequestId";
    public static final String STATMAPKEY_serviceType = "nie.statnames.serviceType";
    public static final String STATMAPKEY_queryString = "nie.statnames.queryString";
    public static final String STATMAPKEY_queryType = "nie.statnames.queryType";

    // service names
    public static final String INTEGRATION_SERVICE = "IntegrationService";
    /**
     * getServerLogName tests only against INTEGRATION_SERVICE, so CACHING_SERVICE and any other
     * name fall to the cache log name.
     */
    public static final String CACHING_SERVICE = "CachingService";

    // the name of the collector server logs
    public static final String INTSRVRLOG_NAME = "intsrvrihub";
    /**
     * Returned for every service name that is not IntegrationService in some letter case.
     */
    public static final String CACHESRVRLOG_NAME = "cachesrvrihub";

    // config entry names for logging
    public static final String LOG_DIRECTORY = "LogDirectory";
    /**
     * LOG_FILE_SIZE and LOG_FILE_COUNT stand for the entry names LogSize and NumLogs, so
     * configuration files must use those strings.
     */
    public static final String LOG_LEVEL = "LogLevel";
    public static final String LOG_FILE_SIZE = "LogSize";
    public static final String LOG_FILE_COUNT = "NumLogs";

    // bundle for performing name translation
    protected static final ResourceBundle nimbleToActuateIDMap = ResourceBundle.getBundle( "com.obvivio.common.localization.MessageMap" );
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // static mapping of NIE stat key names to user visible names
    private static final HashMap<String,String> displayNames = new HashMap<String, String>() {
        {
            // The double-brace form creates an anonymous HashMap subclass whose instance
            // initializer runs these puts once, during class initialization; afterwards the
            // private map is only read by getDisplayNameForStat.
            put(STATMAPKEY_EUId, "Execution Unit ID");
            put(STATMAPKEY_OpId, "Operator ID");
            put(STATMAPKEY_InputTuplesExhausted, "Input Tuples Exhausted"); // TOADD <UNITS?>
            put(STATMAPKEY_OutputTuples, "Output Tuples"); // TOADD <UNITS?>
            put(STATMAPKEY_CumulativeExecutionTime, "Cumulative Execution Time");
            put(STATMAPKEY_ExhaustCalls, "Exhaust Calls");
            put(STATMAPKEY_ResetCalls, "Reset Calls");
            put(STATMAPKEY_PagesUsed, "Pages Used");
            put(STATMAPKEY_SpillState, "Spill State");
            put(STATMAPKEY_NumberOfSpilledTuples, "Number Of Spilled Tuples");
            put(STATMAPKEY_NumberOfSpilledFiles, "Number Of Spilled Files");
            put(STATMAPKEY_SpilledFileSize, "Spilled File Size");
            put(STATMAPKEY_SpillTime, "Spill Time");

            //per query summary stats
            put(STATMAPKEY_QueryID, "Query ID");
            put(STATMAPKEY_userID, "User ID");
            put(STATMAPKEY_QueryLanguage, "Query Language");
            put(STATMAPKEY_transForm, "Transform");
            put(STATMAPKEY_timePrepared, "Time Prepared");
            put(STATMAPKEY_startTime, "Start Time");
            put(STATMAPKEY_completionTime, "Completion Time");
            // The totalTime key displays as "Execution Time", not "Total Time".
            put(STATMAPKEY_totalTime, "Execution Time");
            put(STATMAPKEY_compileTime, "Compile Time");
            put(STATMAPKEY_dsList, "Data Sources List");
            put(STATMAPKEY_completedNormally, "Completed Normally");
            put(STATMAPKEY_serverRequestId, "Server Request Id");
            put(STATMAPKEY_serviceType, "Service Type");
            put(STATMAPKEY_queryString, "Query String");
            put(STATMAPKEY_queryType, "Query Type");

            // integrations stat keys         
            put(STATMAPKEY_PAGEPOOLALLOCATED, "Page Pool Allocated");
            put(STATMAPKEY_PAGEPOOLHIGHWATERMARK, "Page Pool High Water Mark");//TOADD <units>
            put(STATMAPKEY_PAGEPOOLSIZE, "Page Pool Size");
            put(STATMAPKEY_PAGESIZE, "Page Size");
            put(STATMAPKEY_MACHINENAME, "Machine Name");
            put(STATMAPKEY_PAGEFAULTS, "Page Faults");//TOADD <units>
            put(STATMAPKEY_DISKIOS, "Disk IOs");//TOADD <units>
            put(STATMAPKEY_CPULOAD, "CPU Load");//TOADD <units>
            put(STATMAPKEY_CPUUTILIZATION, "CPU Utilization");//TOADD <units>
            put(STATMAPKEY_NETWORKIOS, "Network IOs");//TOADD <units>
            put(STATMAPKEY_UNUSEDPHYSICALMEMORY, "Unused Physical Memory");//TOADD <units>
            put(STATMAPKEY_UNUSEDSWAP, "Unused Swap");//TOADD <units>
            put(STATMAPKEY_QUERYRUNNINGTIME, "Query Running Time");
            put(STATMAPKEY_QUERYEXECSTARTTIME, "Query Exec Start Time");
            put(STATMAPKEY_QUERYWAITONDATASOURCE, "Query Wait On DataSource");
            put(STATMAPKEY_QUERYBYTESRETRIEVED, "Query Bytes Retrieved");
            // Display name for the QUERYROWSRETRIEVED string held by STATMAPKEY_QUERYRETRIEVED.
            put(STATMAPKEY_QUERYRETRIEVED, "Query Retrieved");
            put(STATMAPKEY_QUERYBYTESRETURNED, "Query Bytes Returned");
            put(STATMAPKEY_QUERYUNUSEDPAGESPACE, "Query Unused Page Space");
            put(STATMAPKEY_TUPLESCOPIED, "Tuples Copied");
            put(STATMAPKEY_TUPLEADDREFS, "Tuple Add Refs");
            put(STATMAPKEY_TUPLERELEASES, "Tuple Releases");
            put(STATMAPKEY_PHYSICALSTORENAME, "Physical Store Name");
            put(STATMAPKEY_BYTESTRANSFERRED, "Bytes Transferred");
            put(STATMAPKEY_TOTALRESPONSETIME, "Total Response Time");
            put(STATMAPKEY_COUNTOFFAILEDQUERIES, "Count Of Failed Queries");
            put(STATMAPKEY_COUNTOFSUCCESSFULQUERIES, "Count Of Successful Queries");
            put(STATMAPKEY_CONNECTIONPOOLSIZE, "Connection Pool Size");
            put(STATMAPKEY_CONNECTIONSINUSE, "Connections In Use");
            put(STATMAPKEY_CONNECTIONPOOLMISSES, "Connection Pool Misses");
            put(STATMAPKEY_CONNECTIONPOOLLIMIT, "Connection Pool Limit");
            put(STATMAPKEY_STATEMENTPOOLSIZE, "Statement Pool Size");
            put(STATMAPKEY_STATEMENTSINUSE, "Statements In Use");
            put(STATMAPKEY_STATEMENTPOOLMISSES, "Statement Pool Misses");

        }
    };

    // static mapping of NIE stat key names to measurement units
    private static final HashMap<String,String> measurementUnits = new HashMap<String, String>() {
        {
            // Time-like keys missing here, such as STATMAPKEY_TOTALRESPONSETIME,
            // STATMAPKEY_QUERYWAITONDATASOURCE and STATMAPKEY_timePrepared, get an empty unit from
            // getMeasurementUnitForStat.
            put(STATMAPKEY_CumulativeExecutionTime,"ms");
            put(STATMAPKEY_SpillTime, "ms");
            put(STATMAPKEY_totalTime, "ms");
            put(STATMAPKEY_compileTime, "ms");
            put(STATMAPKEY_QUERYRUNNINGTIME, "ms");
        }
    };
        
    /////////////////////////////////////////////////////////////////////////////

    // utility routine
    static public final String getDisplayNameForStat( String key )
    {
        // now we have a name for this, get the display name
        String displayName = displayNames.get( key );

        // if we didn't map it as a special key, use the default ?
        if ( displayName == null )
            displayName = "";

        // A miss, including a null key (no null key is stored, so HashMap.get returns null),
        // yields "" rather than null; for example STATMAPKEY_leafTotalRows gives "" while
        // STATMAPKEY_PagesUsed gives "Pages Used".
        return displayName;
    }

    // utility routine
    static public final String getMeasurementUnitForStat ( String key )
    {
        // Example: STATMAPKEY_SpillTime returns "ms"; STATMAPKEY_PAGESIZE misses and returns "",
        // as does a null key.
        String unit = measurementUnits.get(key);

        // Only the five time stats in measurementUnits have a unit, and all of them are
        // milliseconds. Every other key, including counts and sizes, gets an empty string rather
        // than null.
        if ( unit == null )
            unit = "";

        return unit;
    }
    
    /**
     * Adds nimbleActuateIdBase to the integer the bundle holds for nimbleID; a bundle value of
     * "42" gives 100042. A bundle value above Integer.MAX_VALUE minus 100000 wraps to a negative
     * sum.
     */
    public static final int getActuateErrorID( String nimbleID ) {
        // There is no fallback: a missing key makes ResourceBundle.getString throw
        // MissingResourceException, a non-numeric value makes Integer.parseInt throw
        // NumberFormatException, and a null nimbleID makes getString throw NullPointerException.
        return nimbleActuateIdBase + Integer.parseInt(nimbleToActuateIDMap.getString( nimbleID ));    
    }

    /**
     * return the name of the server log, based on the service name.
     */
    public static String getServerLogName( String serviceName ) {
        // Comparison ignores case, so "integrationservice" also maps to intsrvrihub; every other
        // name, including an empty string, returns cachesrvrihub, and a null serviceName throws
        // NullPointerException because equalsIgnoreCase is called on it.
        if ( serviceName.equalsIgnoreCase(INTEGRATION_SERVICE) )
            return INTSRVRLOG_NAME;
        else
            return CACHESRVRLOG_NAME;
    }

}
