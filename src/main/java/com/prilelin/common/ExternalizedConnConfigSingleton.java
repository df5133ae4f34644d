package com.prilelin.common;

import com.obvivio.common.connectionconfig.ExternalizedConnConfig;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.logging.Log;

/**
 * Singleton class for maintaining access to the Externalized Connection Configuration.
 *
 */
public final class ExternalizedConnConfigSingleton
{
    /** 
     * The initialized externalized connection configuration
     */
    private ExternalizedConnConfig externalizedConnConfig = null;

    private static ExternalizedConnConfigSingleton instance = null;

    /**
     * The constructor is private to enforce the singleton.
     */
    private ExternalizedConnConfigSingleton()
    {
        externalizedConnConfig = new ExternalizedConnConfig();
    }

    /**
     * Creates the single instance on first use. Every later call returns that same object and the
     * configuration it holds.
     */
    public static synchronized ExternalizedConnConfigSingleton getInstance()
    {
        if( instance == null )
        {
            instance = new ExternalizedConnConfigSingleton();
        }
        return instance;
    }

    /**
     * Read configuration information from the given filename. The filename may be null.
     * @param filename path of the file containing configuration information or null
     * @throws {@link LocalizedException}
     */
    public void initialize(String filename) throws LocalizedException
    {
        // The filename goes to the reader even when null. The info log is written only after a
        // successful read of a named file.
        externalizedConnConfig.readConnectionConfiguration(filename);
        if ( filename != null )
        {
            Log.info("nie.system.ConnectionConfigurationFileInit",filename);
        }
    } 
    public ExternalizedConnConfig getExternalizedConnConfig()
    { 
        return externalizedConnConfig;
    }   
}
