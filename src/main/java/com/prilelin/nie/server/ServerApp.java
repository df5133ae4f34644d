package com.prilelin.nie.server;

import com.obvivio.common.util.DateUtil;
import com.obvivio.config.impl.ConfigDB;
import com.obvivio.server.config.IntegrationService;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base for both server modes. Subclasses are expected to assign config, terminator and cache,
 * which stay null here.
 */
public abstract class ServerApp
{

	/**
	 * The server mode: either SERVER or EMBEDDED.
	 */
	public enum SERVERMODE {SERVER, EMBEDDED};
	SERVERMODE mode;
	
	/**
	 * A Map of the server's queries.
	 */
	final Map queries = new TreeMap();

	/// The config file handler.
	protected ConfigDB	config;
	
	/// The terminator.
	protected Terminator terminator;
	
	/// The execution cache.
	protected ExecutionPlanCache cache;
	
	/**
	 * Constructor.
	 * 
	 * This should be used by derivatives.
	 * 
	 * @param mode The mode for the ServerApp.
	 */
	protected ServerApp(SERVERMODE mode)
	{
		this.mode = mode;
	}

	/// The current Server statistics.
	String statStartTime = DateUtil.formatDISPLAY_FORMAT(new Date());
	int statFailedAuths = 0;
	int statQueriesSubmitted = 0;
	int statQueriesFailedComp = 0;
	int statQueriesFailedExec = 0;

	
	/**
	 * Returns the query execution plan cache.
	 *
	 * This method is because the cache is protected, and should still be accessible.
	 *
	 * @return The global query ExecutionPlanCache for this ServerApp.
	 */
	public ExecutionPlanCache getExecutionPlanCache()
	{
		return cache;
	}
	
	/**
	 * Returns the fetch size for query data...
	 */  
	public int getResultBufferSize( )
	{
		// This default applies only when ServerConfig has no instance. Once an instance exists, a
		// missing IntegrationService throws IllegalStateException instead of falling back.
		int bufferSize = 32000;
		
		if( ServerConfig.getInstance() != null ) {
			IntegrationService intConfig = 
				ServerConfig.getInstance().getTemplateConfig( Util.getTemplateName() ).getIntegrationService();
   		    
			if( intConfig == null ) {
				throw new IllegalStateException( "Cannot read config value" );
			}
			
	   		bufferSize = intConfig.getInt( "ResultBufferSize" );
		} 		
		    
    	return bufferSize;
    }

	
	public int getMaxQueries( )
	{
		// As with the result buffer size, the default of 50 applies only while ServerConfig has no
		// instance.
		int maxQueries = 50;

		if( ServerConfig.getInstance() != null ) {
			IntegrationService intConfig = 
				ServerConfig.getInstance().getTemplateConfig( Util.getTemplateName() ).getIntegrationService();
   		    
			if( intConfig == null ) {
				throw new IllegalStateException( "Cannot read config value" );
			}
			 
   		    maxQueries = intConfig.getInt( "MaxConcurrentQueries" );
		} 		
		    
    	return maxQueries;
    }
    
}
