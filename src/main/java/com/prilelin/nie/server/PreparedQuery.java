/*
 * Holds one query compiled for a user and runs it on request through Executor. The constructor
 * gets a plan from the server's execution plan cache, or compiles, serializes and caches a new
 * one. It then copies the plan's warnings and data source names, checks execute permission unless
 * the server is in embedded mode, and writes an audit entry. Both execute paths prepare an
 * execution context and result buffer on first use and reuse them after that. The executing flag
 * allows one run at a time, and usage stats are logged after each run. destroy releases the
 * context and removes the query from the server's query map.
 */
package com.prilelin.nie.server;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.common.util.DateUtil;
import com.obvivio.common.xml.serialization.IndentingStreamWriter;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.logging.Log;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.prilelin.common.ExecutionPlanFormat;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.Transform;
import com.prilelin.metadata.Signature;
import com.prilelin.nie.compiler.QueryCompiler;
import com.prilelin.nie.compiler.SchemaDerivation;
import com.prilelin.nie.compiler.qp.ExecSerializer;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.UserSerializer;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.io.InputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Most public methods wrap their work in methodEntered/methodExited from the base class; close()
 * passes this object to server.terminator.terminate.
 */
public final class PreparedQuery extends Terminator.AbstractDestroyable {
    /**
     * Read and incremented only under the PreparedQuery.class lock in the constructor, so the
     * first query gets 1 and each later one gets the next value.
     */
    private static long lastQueryID = 0L;
    
    private ServerApp server;
    private RepositoryClient metadata;
    private RepositoryContext context;
    
    /**
     * Compiled program plus its serialized physical plan; it may come from the cache, and this
     * class does not change it after construction.
     */
    private PreparedQueryPlan pqPlan = null;
    
    /**
     * Built once by getSignature, or supplied through setSignature, which lets getSignature skip
     * compiling.
     */
    private Signature signature;

    /**
     * True while an execute call is running on the execution context; read and written under this
     * object's monitor, and stopProfiling waits for it to be cleared.
     */
    private boolean executing;
    /**
     * Stays -1 until setTotalRows is called; executeWithBXMLParameters returns its own local count
     * and leaves this field as it is.
     */
    private long totalRows;
    
    private long queryID;

    /**
     * Handle from Executor.prepareQuery; -1 means not prepared yet or already released by destroy,
     * and either execute path prepares a new one when it sees -1.
     */
    private long executionContext;
    /**
     * Direct result buffer of bufferSize bytes, allocated together with the context and passed to
     * every execution.
     */
    private ByteBuffer buffer;
    private int bufferSize;
    /**
     * Made by the first executeWithBXMLParameters; element 0 is the same object
     * as buffer.
     */
    private ArrayList paramBuffers;
    
    /**
     * Captured from the context at construction: userName goes into audit entries and stats,
     * userId is passed to Executor.
     */
    private String userName;
    private String userId;

    private QueryInfo queryInfo;
    private com.prilelin.common.Transform transform;

    /**
     * Qualified names of the data sources the program reads, joined with "; " for the audit entry
     * and for stats.
     */
    private String[] dataSourcesUsed;

    /**
     * Start and end of the latest execution in epoch milliseconds; both stay 0 before the first
     * run, so buildStats then reports a totalTime of 0.
     */
    private Date timePrepared;
    private long lastExecutionStartTime;
    private long lastExecutionCompletionTime;
    /**
     * Milliseconds spent compiling and serializing in the constructor, or 0 when the plan came
     * from the cache.
     */
    private int compileTime;
    
    /**
     * Array copy of the compiled program's warnings, in the collection's iteration order.
     */
    public LocalizedMessage[] warnings;

    /**
     * Keys and values read from the integration service template config by getStatsLevel and
     * getStatsEnabled.
     */
    final String QUERY_STATS_LEVEL_KEY = "StatsLevel";
    final String QUERY_STATS_STANDARD_LEVEL = "Standard";
    final String QUERY_STATS_INFO_LEVEL = "Info";
    final String QUERY_STATS_DETAIL_LEVEL = "Detail";
    final String QUERY_STATS_ENABLED_KEY = "StatsEnabled";

    
    /**
     * Throws LocalizedException when compilation fails or, outside embedded mode, when the given
     * context may not execute the program.
     */
    public PreparedQuery(ServerApp server, RepositoryClient metadata, RepositoryContext context, QueryInfo queryInfo, Transform transform, boolean auth) throws LocalizedException {
        this.server = server;
        this.metadata = metadata;
        this.context = context;
        
        this.userName = context.getUserName();
        this.userId = context.getUserId();
        
        this.queryInfo = queryInfo;
        this.transform = transform;
        
        this.timePrepared = new Date();

        this.executing = false;
        this.lastExecutionStartTime = 0L;
        this.lastExecutionCompletionTime = 0L;
        this.executionContext = -1L;        
        this.totalRows = -1L;
        
        // The class lock makes the read-increment-write atomic when several threads create queries
        // at once.
        synchronized(PreparedQuery.class) {
            this.queryID = ++lastQueryID;
        }
        
        // See if the query plan is in the cache.
        // If so, it avoids the need to compile and serialize
        ExecutionPlanCache cache = this.server.getExecutionPlanCache();       
        RepositoryContext tmpContext = RepositoryContext.getSystemContext(context);
        
        if (cache != null) {
            // The cache is looked up with the system context, not the user's
            pqPlan = cache.getPlan(queryInfo, transform, tmpContext);
        }
               
        // Cache miss - compile query and create PreparedQueryPlan to cache
        if (pqPlan == null) {
            if (transform != Transform.NONE) {
                queryInfo.addPragma(
                        "transform",
                        transform.toString());
            }        
            
            // compileTime covers both QueryCompiler.compile and ExecSerializer, measured in
            // milliseconds.
            long compileStart = System.currentTimeMillis();
            
            // Compiles under the system context; the user's own context is checked separately by
            // checkExecute further down.
            QueryProgram qp = QueryCompiler.compile(queryInfo, metadata, tmpContext);
            pqPlan = new PreparedQueryPlan(qp);
            
            // This text is what Executor.prepareQuery later consumes; keeping it in the plan means
            // a cache hit skips serialization as well as compilation.
            String physicalPlan = ExecSerializer.toString(pqPlan.qp, false);
            pqPlan.setPhysicalPlan(physicalPlan);
            this.compileTime = (int)(System.currentTimeMillis() - compileStart);
            
            // Only programs that report themselves as cachable are offered to the cache.
            if(pqPlan.qp.isQpCachable() && cache != null)
            {
            	// Try to add the physical plan to the cache
            	cache.addPlan(queryInfo, transform, pqPlan, tmpContext);
            }
        }
        else {
            // A plan was found in the cache.
            this.compileTime = 0;
        }

        // The array is sized from the warnings collection and filled in its iteration order.
        this.warnings = new LocalizedMessage[pqPlan.qp.getWarnings().size()];
        int i=0;
        Iterator itr = pqPlan.qp.getWarnings().iterator();
        while(itr.hasNext()) {
        	this.warnings[i] = (LocalizedMessage)itr.next();
        	i++;
        }
                      
        // The execute check is skipped in embedded mode
        if(server.mode != ServerApp.SERVERMODE.EMBEDDED)
        {
            // Runs on cache hits too, so a plan built under the system context is still checked
            // against this user's context.
            checkExecute(context);
        }
    
        // Each entry of getDataSourceNames is cast to ObjectName and stored as its qualified name.
        this.dataSourcesUsed = new String[pqPlan.qp.getDataSourceNames().size()];
        int j= 0;
        Iterator itr1 = pqPlan.qp.getDataSourceNames().iterator();
        while (itr1.hasNext()) {
            String dsname = ((ObjectName) itr1.next()).getQualifiedName();
            this.dataSourcesUsed[j] = dsname;
            j++;
        }
        
        // Written once per prepared query, whether or not the plan came from the cache.
        Log.audit("nie.server.DataSourcesUsed", 
                queryInfo.getQueryText(),
                userName, toString(dataSourcesUsed));
}


    public long getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(long totalRows) {
        this.totalRows = totalRows;
    }
    
       
    /**
     * Uses an empty property map, so the audited serverRequestId is "", and runs with profiling
     * off.
     */
    public void execute(Map params, IResultSink sink, String authId, boolean isPreview) throws LocalizedException {
        execute(params, new HashMap(), sink, false, authId, isPreview);
    }
    

    /**
     * Checks and converts parameters in the program's declared order before taking the executing
     * flag, so a bad argument fails without blocking other callers. The params map is consumed:
     * each declared name is removed from it.
     */
    public void execute(Map params, Map propertyMap, IResultSink sink, boolean profile, String authId, boolean isPreview) throws LocalizedException {
        boolean flagSet = false;

        try {
            methodEntered();
            
            this.lastExecutionStartTime = System.currentTimeMillis();
            
            Collection qpParams = pqPlan.qp.getParams();
            Object[] execParams = new Object[qpParams.size()];
            
            Iterator itr = qpParams.iterator();
            for (int i=0; i < execParams.length; i++) {
                QueryProgram.Param p = (QueryProgram.Param) itr.next();
                // remove both fetches the value and marks the name as used; a missing optional
                // parameter is passed as null.
                Object value = params.remove(p.name);
                if (value == null) {
                    if (!p.optional) {
                        throw new LocalizedException("query.ParamValueNotSpecified", p.name);
                    }
                }
                // Each value must already have the Java type for its domain. DECIMAL values are
                // sent as their toString text (BigDecimal 12.50 becomes "12.50"), DATETIME values
                // as XML schema text, and the others unchanged.
                String dtn = p.dt.getName();
                if (p.dt.equals(NimbleDomain.DT_BOOLEAN)) {
                    if (value != null && !(value instanceof Boolean)) {
                        throw new LocalizedException("query.ParamTypeMismatch", p.name, dtn);
                    }
                } else if (p.dt.equals(NimbleDomain.DT_INTEGER)) {
                    if (value != null && !(value instanceof Integer)) {
                        throw new LocalizedException("query.ParamTypeMismatch", p.name, dtn);
                    }
                } else if (p.dt.equals(NimbleDomain.DT_DECIMAL)) {
                    if (value != null && !(value instanceof BigDecimal)) {
                        throw new LocalizedException("query.ParamTypeMismatch", p.name, dtn);
                    }
                    if (value != null) {
                        value = value.toString();
                    }
                } else if (p.dt.equals(NimbleDomain.DT_FLOAT)) {
                    if (value != null && !(value instanceof Double)) {
                        throw new LocalizedException("query.ParamTypeMismatch", p.name, dtn);
                    }
                } else if (p.dt.equals(NimbleDomain.DT_STRING)) {
                    if (value != null && !(value instanceof String)) {
                        throw new LocalizedException("query.ParamTypeMismatch", p.name, dtn);
                    }
                } else if (p.dt.equals(NimbleDomain.DT_DATETIME)) {
                    if (value != null && !(value instanceof Date)) {
                        throw new LocalizedException("query.ParamTypeMismatch", p.name, dtn);
                    }
                    if (value != null) {
                        Date date = (Date)value;
                        value = DateUtil.formatXML_SCHEMA_FORMAT(date);
                    }
                } else {
                    // A domain outside the six handled here is treated as an internal error rather
                    // than a parameter error.
                    throw new IllegalStateException(p.dt.toString());
                }
                execParams[i] = value;
            }
            
            // Any entry left in the map names a parameter the program does not declare; only the
            // first key in the map's iteration order is reported.
            if (params.size() > 0) {
                String name = (String)params.keySet().iterator().next();
                throw new LocalizedException("query.ParamDoesNotExist", name);
            }
            
            // Testing and setting executing under the monitor makes the check atomic; a second
            // concurrent call fails at once instead of waiting. flagSet records that this call
            // owns the flag.
            synchronized(this) {
                if (executing) {
                    throw new LocalizedException("query.ParallelExecutionNotAllowed");
                }
                this.executing = true;
                flagSet = true;
            }
            
            // The first execution prepares the context from the serialized physical plan and
            // allocates the direct buffer; later calls reuse both until destroy resets the
            // context.
            if (this.executionContext == -1L) {
                this.bufferSize = server.getResultBufferSize();
                this.buffer = ByteBuffer.allocateDirect(bufferSize); // may throw OOM
                
                String qptext = this.pqPlan.physicalPlan;
                this.executionContext = Executor.prepareQuery(qptext, null, queryID);
            }

            boolean completedNormally = false;
            boolean statsEnabled = this.getStatsEnabled();
            try {
                // The stats level comes from config and is raised to Info when profiling.
                Executor.executePreparedQuery(this.executionContext, userId, execParams, sink, this.buffer, this.bufferSize, profile, getStatsLevel(profile), statsEnabled);
                completedNormally = true;
            } finally {
                // Runs even when execution throws, so the failure is logged with completedNormally
                // false and the flag is released before the exception reaches the outer catch.
                this.lastExecutionCompletionTime = System.currentTimeMillis();
        
                // AUDIT LOG
                // If there is an exception, the stats are still logged
                
                if(statsEnabled) {
                    java.util.Map stats = buildStats();
                    // Executor stats hold arrays of maps under two keys; these become lists before
                    // the map is logged.
                    convertLeafStatsToArrayList(stats);

                    // A missing ServerRequestId is logged as an empty string.
                    String serverRequestId = (String) propertyMap.get("ServerRequestId");
                    if(serverRequestId == null)
                        serverRequestId = "";

                    stats.put("nie.statnames.serverRequestId", new String(serverRequestId));
                    stats.put("nie.statnames.completedNormally", new Boolean(completedNormally));              
                    
                    Log.audit("nie.execution.usage", stats);
                }
                
                // Clearing the flag here wakes a stopProfiling caller as soon as execution ends;
                // resetting flagSet stops the outer finally from doing it again.
                synchronized (this) {
                    executing = false;
                    flagSet = false;
                    this.notifyAll();
                }
            }
            
        } catch (Exception e) {
            // Every exception, including the LocalizedExceptions thrown above, passes through
            // ConfigUtil.handleException, and its result is what gets thrown.
            throw ConfigUtil.handleException(e);
        } finally {
            // Set again here, so runs that fail before reaching Executor also update the
            // completion time.
            this.lastExecutionCompletionTime = System.currentTimeMillis();
            // Still true only if something threw after the flag was taken but before the inner
            // finally, for example while preparing the context or allocating the buffer.
            if (flagSet) {
                synchronized (this) {
                    executing = false;
                    this.notifyAll();
                }
            }
            methodExited();
        }
    }
       
    
    /**
     * Reads the parameters as a BXML byte stream into direct buffers instead of checking a map,
     * runs the query, and returns the row count that Executor reports.
     */
    public long executeWithBXMLParameters(InputStream params, IResultSink sink, Map propertyMap, boolean profile, String authId, boolean isPreview) throws LocalizedException {

        java.util.Map stats = null;
        long totalRows = -1;
        boolean flagSet = false;
        
        try {
            methodEntered();
            
            this.lastExecutionStartTime = System.currentTimeMillis();
            
            synchronized(this) {
                if (executing) {
                    throw new LocalizedException("query.ParallelExecutionNotAllowed");
                }
                this.executing = true;
            }
            
            flagSet = true;
            if (this.executionContext == -1L) {
                this.bufferSize = server.getResultBufferSize();
                this.buffer = ByteBuffer.allocateDirect(bufferSize); // may throw OOM
                if(this.buffer == null) {
                    throw new LocalizedException("?? TODO");
                }
                    
                String qptext = this.pqPlan.physicalPlan;
                this.executionContext = Executor.prepareQuery(qptext, null, queryID);
            }
            // execute() may have prepared the context without the parameter buffers
            if (this.paramBuffers == null) {
                // The list is kept across runs, so buffers allocated by an earlier call are
                // cleared and reused instead of being allocated again.
                this.paramBuffers = new ArrayList();
                this.paramBuffers.add(this.buffer);
            }

            // bytesAllocated counts every buffer in the list, including the result buffer at index
            // 0.
            int buffersAllocated = paramBuffers.size();
            int bytesAllocated = buffersAllocated * bufferSize;
            int currentBufferIx = 0;
            ByteBuffer paramBuffer = (ByteBuffer)paramBuffers.get(0);
            ReadableByteChannel inChannel = Channels.newChannel(params);

            
            // Fills buffers in list order, each up to bufferSize bytes, and stops when the
            // stream ends. Example: with bufferSize 65536, a 150000-byte stream fills three buffers
            // with 65536, 65536 and 18928 bytes.
            while(true) {
            
                // Reuse a buffer allocated by an earlier read or execution
                if(currentBufferIx != buffersAllocated) {
                    // Prepare buffer for next read
                    paramBuffer = (ByteBuffer)paramBuffers.get(currentBufferIx);
                    // clear resets position and limit, so the read starts at offset 0 and
                    // overwrites data from the previous run.
                    paramBuffer.clear();
                }
                // a new buffer must be allocated
                else {
                    // Enforce a 5MB limit on the bxml stream
                    if(bytesAllocated > (5*1000*1000))
                        throw new LocalizedException("?? TODO");
                    
                    // Each extra buffer has the same size as the result buffer.
                    paramBuffer = ByteBuffer.allocateDirect(bufferSize); // may throw OOM
                    if(paramBuffer == null) {
                        throw new LocalizedException("?? TODO");
                    }
                    
                    buffersAllocated++;
                    bytesAllocated += bufferSize;
                    
                    paramBuffers.add(paramBuffer);
                }
                
                int bytesRead = 0;
                // A read may return 0 before the stream ends, so reading continues until the
                // buffer is full or read returns -1.
                while(paramBuffer.hasRemaining() && bytesRead != -1) {
                    bytesRead = inChannel.read(paramBuffer);
                }
                // Space left in the buffer means the stream has ended, so the terminator byte
                // written next always fits. If the stream ends exactly when a buffer fills, the
                // next pass finds nothing to read and the terminator goes alone into a fresh or
                // cleared buffer.
                if(paramBuffer.hasRemaining())
                    break;
                currentBufferIx++;
            }
                      
            // Terminating byte after the last parameter data
            paramBuffer.put((byte)-1);

            // Every buffer in the list goes to Executor, and this.buffer goes both as the first
            // parameter buffer and as the result buffer.
            boolean completedNormally = false;
            
            boolean statsEnabled = this.getStatsEnabled();
            // The row count is assigned only when Executor returns normally; on failure the
            // exception is thrown and nothing is returned.
            try {
                // No matter how execution goes, we want to log an audit.
                totalRows = Executor.executePreparedQueryWithBXMLParameters(this.executionContext,
                                                                   userId,
                                                                   propertyMap,
                                                                   paramBuffers.toArray(),
                                                                   sink,
                                                                   this.buffer,
                                                                   this.bufferSize, 
                                                                   profile, 
                                                                   getStatsLevel(profile), 
                                                                   statsEnabled);
                completedNormally = true;
            } finally { 
                // Same audit and flag release as in execute, and likewise done even when execution
                // throws.
                this.lastExecutionCompletionTime = System.currentTimeMillis();
    
                // AUDIT LOG
                if(statsEnabled) {
                    stats = buildStats();
                    convertLeafStatsToArrayList(stats);

                    String serverRequestId = (String) propertyMap.get("ServerRequestId");
                    if(serverRequestId == null) {
                        serverRequestId = "";
                    }

                    stats.put("nie.statnames.serverRequestId", new String(serverRequestId));
                    stats.put("nie.statnames.completedNormally", new Boolean(completedNormally));              

                    Log.audit("nie.execution.usage", stats);
                }
                
                synchronized (this) {
                    executing = false;
                    flagSet = false;
                    this.notifyAll();
                }
            }
        } catch (Exception e) {
            // Exceptions are converted by ConfigUtil.handleException exactly as in execute.
            throw ConfigUtil.handleException(e);
        } finally {
            // Still true only if something threw after the flag was taken but before the inner
            // try, for example during buffer allocation or the stream reads.
            if (flagSet) {
                synchronized (this) {
                    executing = false;
                    this.notifyAll();
                }
            }
            methodExited();
        }
        
        return totalRows;
    }
       

    
    /**
     * Returns the plan's program itself, possibly shared through the cache, without methodEntered
     * bracketing.
     */
    public QueryProgram getQueryProgram() {
        return pqPlan.qp;
    }

    
    /**
     * Compiles a logical plan again on every call, using the user's context rather than the system
     * context used for the physical plan.
     */
    public QueryProgram getLogicalQueryProgram() throws LocalizedException {
        QueryProgram qpL = null;

        try {
                methodEntered();
                qpL = QueryCompiler.getLogicalPlan(queryInfo, metadata, context);
        }
        catch (Exception e) {
            throw ConfigUtil.handleException(e);
        }
        finally {
            methodExited();
        }
        
        return qpL;
    }
    

    /**
     * Compiles under the user's context with stopAfter 8 instead of running a full compile,
     * derives the signature, and keeps it so that later calls return the stored value.
     */
    public Signature getSignature() throws LocalizedException {
        try {
            methodEntered();
            
            if (this.signature == null) {
                if (transform != Transform.NONE) {
                    queryInfo.addPragma(
                            "transform",
                            transform.toString());
                }        
                int stopAfter = 8;
                QueryProgram qp = QueryCompiler.compile(queryInfo, metadata, stopAfter, context);
                this.signature = SchemaDerivation.deriveSignature(qp, false);
            }
            return this.signature;
        } catch (Exception e) {
            throw ConfigUtil.handleException(e);
        } finally {
            methodExited();
        }
    }    
    /**
     * Package-private; a signature supplied here makes getSignature return it without compiling.
     */
    void setSignature(Signature signature) {
        this.signature = signature;
    }
    
    
    
    /**
     * RAW writes the stored serialized plan text; SIMPLIFIED serializes the program again as XML
     * indented by four spaces; any other format writes nothing.
     */
    public void getExecutionPlan(ExecutionPlanFormat format, Writer out) throws LocalizedException {
        try {
            methodEntered();
            
            if (format == ExecutionPlanFormat.RAW) {
                out.write(this.pqPlan.physicalPlan);
            } else if (format == ExecutionPlanFormat.SIMPLIFIED) {
                XMLSerializer xout = new IndentingStreamWriter(out, 4);
                UserSerializer.serialize(xout, pqPlan.qp);
            }
        } catch (Exception e) {
            throw ConfigUtil.handleException(e);
        } finally {
            methodExited();
        }
    }

    
    
    /**
     * Returns the same array as the public warnings field, not a copy.
     */
    public LocalizedMessage[] getWarnings() throws LocalizedException
    {
    	LocalizedMessage[] ret = null;
    	try
    	{
    		this.methodEntered();
    		ret = warnings;
    	}
        catch (Exception e) {
            throw ConfigUtil.handleException(e);
        } finally {
            methodExited();
        }
        return ret;
    }
    
    
    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The value is also the key, as a Long, under which destroy removes this query from
     * server.queries.
     */
    public long getQueryID() {
        return queryID;
    }

    public String getQueryText() throws LocalizedException {
        try {
            methodEntered();
            return this.queryInfo.getQueryText(); 
        } catch (Exception e) {
            throw ConfigUtil.handleException(e);
        } finally {
            methodExited();
        }
    }

    
    /**
     * Builds the same stats map that is audited after each execution, but without serverRequestId
     * and completedNormally; before the first execution only the locally added entries are
     * present.
     */
    public Map getQueryInfo() throws LocalizedException {
        Map stats = null;
        try {
            methodEntered();
            stats = buildStats();
            convertLeafStatsToArrayList(stats);
        } catch (Exception e) {
            throw ConfigUtil.handleException(e);
        } finally {
            methodExited();
        }
        return stats;
    }
   
    
    /**
     * Joins the names with "; ", for example {"a.b", "c"} gives "a.b; c"; an empty array gives an
     * empty string.
     */
    private static String toString(String[] list) {
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<list.length; i++) {
            if (i > 0) {
                buf.append("; ");
            }
            buf.append(list[i]);
        }
        return buf.toString();
    }

    
    /**
     * Asks Executor to stop only while a run is in progress on a prepared context, and returns
     * without waiting for it to end.
     */
    public synchronized void stopQueryExecution() throws LocalizedException {
        
            synchronized (this) {
                if (this.executionContext != -1L && this.executing) {
                    Executor.stopExecution(this.executionContext);
                }
            }
    }
    
    /**
     * Errors raised by the terminator are converted through ConfigUtil.handleException.
     */
    public void close() throws LocalizedException {
        try {
            server.terminator.terminate(this);
        } catch (Exception e) {
            throw ConfigUtil.handleException(e);
        }
    }


    /**
     * Removes the query from server.queries under that map's lock, then takes the context under
     * this object's lock and sets the field to -1, so a second destroy returns early.
     */
    @Override
    public void destroy() {
        super.destroy();
        
        try {
            synchronized (server.queries) {
                server.queries.remove(new Long(queryID));
            }

            long ec;
            synchronized(this) {
                if (this.executionContext == -1L) {
                    return;
                }
                ec = this.executionContext;
                this.executionContext = -1L;
            }
            
            // Stops any running execution before the context is freed; both calls run outside the
            // lock.
            Executor.stopExecution(ec);
            Executor.destroyPreparedQuery(ec);
            
        } catch (Exception e) {
            // ignored while destroying
        }
    }
        
    /**
     * Starts from Executor's stats for the current context, or from an empty map when none is
     * prepared, then adds identity, timing and data source entries. Example: start 1000 and
     * completion 1350 give a totalTime of 350.
     */
    private java.util.Map buildStats() throws Exception {
        java.util.Map stats = null;
        if (this.executionContext != -1L) {
            stats = Executor.getQueryStats(this.executionContext);
        }
        else {
            stats = new HashMap();
        }
        
        /*
        * Update Stats with the following additional info
        */
        stats.put("nie.statnames.queryID", new Long(queryID));
        stats.put("nie.statnames.serviceType", new String("IntegrationService"));
        stats.put("nie.statnames.userid", userName);
        stats.put("nie.statnames.queryLanguage", queryInfo.getQueryLanguage().toString());
        stats.put("nie.statnames.transform", transform.toString());
        
        stats.put("nie.statnames.timePrepared", timePrepared);
        stats.put("nie.statnames.startTime", new Date(lastExecutionStartTime));
        stats.put("nie.statnames.completionTime", new Date(lastExecutionCompletionTime));
        stats.put("nie.statnames.totalTime", new Long((lastExecutionCompletionTime-lastExecutionStartTime)));
        stats.put("nie.statnames.compileTime", new Integer(compileTime));

        stats.put("nie.statnames.dataSourceList", toString(dataSourcesUsed));
        
                 
    	// These two use plain key names, and FileName repeats the data source list.
    	stats.put("OperationType", "Query");
    	stats.put("FileName", toString(dataSourcesUsed));

       
        return stats;
    }


    /**
     * Replaces each Map[] value under the two keys with an ArrayList of the same maps in the same
     * order; a missing key is left absent.
     */
    private void convertLeafStatsToArrayList(Map stats) {
        Map[] opCounters = (Map[]) stats.get("nie.statnames.OperatorCounters");
        if (opCounters != null) {
            ArrayList opCounterList = new ArrayList(opCounters.length);
            for (int i = 0; i < opCounters.length; i++) {
                opCounterList.add(opCounters[i]);
            }
            stats.put("nie.statnames.OperatorCounters", opCounterList);
        }
        Map[] opLeaves = (Map[]) stats.get("nie.statnames.leafOpList");
        if (opLeaves != null) {
            ArrayList opLeavesList = new ArrayList(opLeaves.length);
            for (int i = 0; i < opLeaves.length; i++) {
                opLeavesList.add(opLeaves[i]);
            }
            stats.put("nie.statnames.leafOpList", opLeavesList);
        }
    }
    
    /**
     * Reads StatsLevel from the integration service config, falling back to Standard when there is
     * no config instance or no value. Profiling raises Standard (in any letter case) to Info and
     * leaves other levels alone, so a configured "standard" with profile true gives "Info".
     */
    private String getStatsLevel(boolean profile) {
        String statsLogLevel = QUERY_STATS_STANDARD_LEVEL;      // Default
        
        if(ServerConfig.getInstance() != null) { 
        	statsLogLevel = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getIntegrationService().getString(QUERY_STATS_LEVEL_KEY);
        }
        if (statsLogLevel == null ) {
            statsLogLevel = QUERY_STATS_STANDARD_LEVEL;
        }
        if(profile) {
            if(statsLogLevel.compareToIgnoreCase(QUERY_STATS_STANDARD_LEVEL) == 0) {
               statsLogLevel = QUERY_STATS_INFO_LEVEL; 
            }
        }
        return statsLogLevel;
    }
    

    /**
     * Returns true when no ServerConfig instance exists, but false when config exists without a
     * StatsEnabled value.
     */
    private boolean getStatsEnabled() {
        Boolean statsEnabled = true;      // Default
		if(ServerConfig.getInstance() != null) { 
			 statsEnabled = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getIntegrationService().getBoolean(QUERY_STATS_ENABLED_KEY);
			 
	         if (statsEnabled == null) {
	             return false;
	         }
		}
        return statsEnabled;
    }

    
    // Throws if the context is not allowed to execute the query program
    private void checkExecute(RepositoryContext context)
       throws LocalizedException {
    	pqPlan.qp.checkExecute(context);
    }

    
    public String[] getDirectDependencies() {
    	return pqPlan.qp.getDirectDependencies();    
    }

       
    /**
     * Called while holding this object's monitor; wait() releases it so the executing thread can
     * enter its synchronized block, clear executing and call notifyAll, which wakes this caller.
     * Returns at once when nothing is running.
     */
    public synchronized void stopProfiling() throws LocalizedException {
           if (executionContext != -1L && executing) {
            /* Wait until the executing thread signals that it has finished
              after the Executor.stopExecution call.
              */
	
			Executor.stopExecution(executionContext);
			try 
			{
				// An interrupt ends the wait early and is ignored, so the method returns even if
				// execution has not finished yet.
				wait();
			}
			catch(InterruptedException e)
			{
				//			  ignore
			}
           }
    }
    
}
