package com.prilelin.oda;

import com.prilelin.nie.server.Executor;

import java.util.HashMap;
import java.util.Map;

/**
 * The ODAManager class is the server entry point into a database.
 * It accepts a datasourcename (String) and a MAP of the connection
 * parameters such as username, password etc.
 */
public class ODAManager {

    /**
     * Tests a connection.
     * @param dbType data source name
     * @param cnparams connection parameters
     */
    public static void testConnection(String dbType, Map cnparams)
    {   
        // The executor expects the data source name and the connection properties wrapped in one
        // map under these two keys, with the executor type "ODA".
        Map params=new HashMap();
        params.put("DataSourceName",dbType);
        params.put("Properties", cnparams);

        Executor.testConnection("ODA",params);
    }
}
