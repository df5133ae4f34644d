/*
 * Reapplies log level, file size and file count from the server configuration to a named log
 * observer when a configuration update is handled. run() lets ServerConfig process the update and,
 * if it reports one, counts it and calls updateLog(), which reads the section of the configured
 * service. Service name, log name and update count are static, so all instances share them, and
 * updateLog() throws IllegalStateException until setServiceName gives a recognised name.
 */
package com.prilelin.common;

import com.obvivio.config.IServerConfigNotifier;
import com.obvivio.logging.ILogObserver;
import com.obvivio.logging.Level;
import com.obvivio.logging.Log;
import com.obvivio.server.config.IConfigObject;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;

/**
 * The Server Log Notifier updates the log settings dynamically when the server configuration
 * has changed. Everything in this class is generic to both the integration and caching services.
 *
 */
public class ServerLogNotifier implements IServerConfigNotifier {
	private static String s_serviceName 		= null;
	private static String s_srvrLogName			= null;
	private static int s_numberOfConfigUpdates	= 0;

	public void run()
	{
		if (ServerConfig.getInstance().handleConfigurationUpdate())
		{
			s_numberOfConfigUpdates++;
			updateLog();
		}
	}

	public void setServiceName( String serviceName )
	{
		s_serviceName = serviceName;
	}
     
	public String getServiceName()
	{
		return s_serviceName;
	}
	
	public void setLogName( String logName )
	{
		s_srvrLogName = logName;
	}

	public String getLogName()
	{
		return s_srvrLogName;
	}

	public int getNumberOfConfigUpdates()
	{
		return s_numberOfConfigUpdates;
	}

	public boolean updateLog()
	{
	    IConfigObject config = null;
		
		boolean isUpdated = false; 

    	if( "IntegrationService".equalsIgnoreCase( s_serviceName ) )
	        config = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getIntegrationService();
    	else if( "CachingService".equalsIgnoreCase( s_serviceName ) )
	        config = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getCachingService();
    	else
    		throw new IllegalStateException("Unknown service name in ServerLogNotifier : " + s_serviceName);

        // The level is read as a number and handed on as its decimal text to
        // Level.convertFromActuateLogLevel.
        String logLevel     = config.getLong("LogLevel").toString(); 		
        int logSize         = config.getLong("LogSize").intValue();
        int logCount        = config.getLong("NumLogs").intValue();

	    Level level = Level.convertFromActuateLogLevel(logLevel);
	    ILogObserver iLog = Log.getObserver( s_srvrLogName );

	    // The level is reset when no observer exists yet, or when the observer has a minimum level
	    // whose code differs; an existing observer with no minimum level is left as is.
	    if(iLog == null || (iLog.getMinLevel() != null && level.getCode() != iLog.getMinLevel().getCode()))
	    {
	        Log.setObserverLevel( s_srvrLogName, level );
	        isUpdated = true;
	    }

        // The configured size is scaled by 1000 before comparing, e.g. LogSize 500 is compared
        // with an observer file size of 500000.
        int logSizeInByte = logSize * 1000; 
	    if(iLog == null || logSizeInByte != iLog.getLogFileSize())
	    {
	        Log.setObserverLogFileSize( s_srvrLogName, logSize );
	        isUpdated = true;
	    }

	    if(iLog == null || logCount != iLog.getLogFileCount())
	    {
	        Log.setObserverLogFileCount( s_srvrLogName, logCount );
	        isUpdated = true;
	    }

	    return isUpdated;
	}
}
