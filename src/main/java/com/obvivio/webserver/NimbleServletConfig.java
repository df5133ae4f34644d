/*
 * Base ServletConfig whose subclasses supply the servlet name and context. Init parameters are
 * read from a private Properties table that no method here fills, so lookups return null and the
 * name enumeration is empty.
 */
package com.obvivio.webserver;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public abstract class NimbleServletConfig implements ServletConfig
{
    private Properties properties = new Properties();

    public NimbleServletConfig()
    {
        super();
    }

    public String getInitParameter(String key)
    {
        return properties.getProperty(key);
    }

    public Enumeration getInitParameterNames()
    {
        return properties.propertyNames();
    }

    public abstract String getServletName();
   
    public abstract ServletContext getServletContext();
        
}
