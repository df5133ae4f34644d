/*
 * Reads the connection configuration file path from the current template's settings and loads it
 * into the shared ExternalizedConnConfigSingleton at startup.
 */
package com.prilelin.common;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.logging.Log;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;

/**
 * Provides convenience method for application initialization at startup.
 *
 */
public final class AppInit
{
    public static void initExternalConnectionConfiguration() throws LocalizedException
    {
        String configFilePathname = ServerConfig.getInstance().getTemplateConfig( Util.getTemplateName() )
                .getString( "ConnConfigFile" );
        try
        {
            ExternalizedConnConfigSingleton.getInstance().initialize(configFilePathname );
        }
        catch ( LocalizedException e )
        {
            // Logs the path together with the failure message, then rethrows so startup callers
            // still see the error.
            Log.error( "nie.system.ConnectionConfigurationFileInitError",  configFilePathname, e.getMessage() );
            throw e;
        }
    }

}
