package com.obvivio.webserver;

import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * 
 * AxisUtil reads the SOAP Header elements posted by an Axis client, such as
 * Locale, AuthId, ConnectionHandle and UseCache, from the SOAP Envelope.
 */
public class AxisUtil
{
    
    /** 
     * locale header name.
     */
    public static final String LOCALE = "Locale"; 
    /**
     * auth id constant.
     */
    public static final String AUTH_ID = "AuthId"; 
    /**
     * the connection handle constant.
     */
    public static final String CONNECTION_HANDLE = "ConnectionHandle";
    /** 
     * use cache header name.
     */
    public static final String USE_CACHE = "UseCache"; 
    
    /** namespaces of SOAP header elements. */
    public static final String[] namespaces =
    {
        "",
        "http://schemas.obvivio.com/actuate11"
    };
    
    public AxisUtil()
    {
        super();
    }  
    
    // ===========================
    // SOAP header processing
    // ===========================
    
    /**
     * Retrieves SOAP session header and returns the Locale.
     * 
     * @param mc the soap message context.
     * 
     * @return the locale or US locale if none is specified.
     */
    public static Locale getLocale( MessageContext mc )
    {
        
        // default value is US locale
        Locale l = Locale.US;        
        if ( mc != null )
        {            
            // Any failure, including a missing Locale header that reaches the tokenizer as null,
            // leaves the US default in place.
            try
            {
                // get header values.
                String hLocale = AxisUtil.getHeaderString(AxisUtil.LOCALE,mc);
                // get locale from the header values Locale
                StringTokenizer st = new StringTokenizer(hLocale, "_");
                String lang = "";
                String country = "";
                if(st.hasMoreTokens())
                    lang = st.nextToken();
                if(st.hasMoreTokens())
                    country = st.nextToken();
                // A value such as "fr_CA" gives language "fr" and country "CA"; "de" alone gives
                // an empty country, and any third part is ignored.
                l = new Locale(lang, country);
            }
            catch (Exception e)
            {
            }
            
        }
        return l;
    }
    
    /**
     * Retrieves the AuthId SOAP session header and returns it.
     * 
     * @param mc the soap message context.
     * 
     * @return the AuthId.
     */
    public static String getAuthID( MessageContext mc )
    {
        return AxisUtil.getHeaderString( AxisUtil.AUTH_ID,mc );
    }
    
    /**
     * Retrieves UseCache SOAP session header and returns true if it 
     * is not set, empty or "true".
     * 
     * @param mc the soap message context.
     * 
     * @return true if UseCache is not set, empty or "true".
     */
    public static boolean getUseCache( MessageContext mc )
    {
        String useCache = AxisUtil.getHeaderString( AxisUtil.USE_CACHE,mc);
        // Only an absent or empty header, or "true" in any case, enables the cache; "false", "no"
        // or any other text disables it.
        return ( null == useCache  || useCache.length() == 0 || useCache.equalsIgnoreCase( "true" ));
    }
    
    /**
     * Get the connection Handle from the soap message context and 
     * returns.
     * 
     * @param mc the soap message context.
     * 
     * @return the connection handle.
     */
    public static String getConnectionHandle( MessageContext mc )
    {
        return AxisUtil.getHeaderString(AxisUtil.CONNECTION_HANDLE,mc);
    }
    
    /**
     * Here SOAP header is processed based on the namespace, header element's name from the namespaces array
     * and returns associated string value.
     * 
     * @param headerName the header elements name wanted.
     * @param mc the message context to be processed.
     * 
     * @return the associated string value.
     */
    public static String getHeaderString( String headerName, MessageContext mc  )
    {
        if ( mc != null )
        {
            try
            {                
                // A message that is not an Axis Message, or has no envelope, also ends in the
                // handler below and yields null.
                SOAPEnvelope se = ((Message)mc.getMessage()).getSOAPEnvelope();
                SOAPHeaderElement sHE = null;
                // Namespaces are tried in array order, so a header in no namespace wins over the
                // same name in the schema namespace.
                for( int i=0; i < namespaces.length; i++)
                {
                    sHE = se.getHeaderByName( namespaces[i], headerName );
                    if(  null != sHE  )
                    {
                        break;
                    }
                }
                // The text value is preferred over the object value. When no namespace held the
                // header, sHE is null here and the handler turns that into a null result.
                return ((sHE.getValue() != null)? sHE.getValue(): (String) sHE.getObjectValue());
            }
            catch (Exception e)
            {
                return null;
            }
        }
        return null;
    }
}
