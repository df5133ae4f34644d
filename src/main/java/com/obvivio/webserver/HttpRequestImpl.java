package com.obvivio.webserver;

import com.obvivio.common.net.NetUtils;
import com.obvivio.logging.Level;
import com.obvivio.logging.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 
 * HttpRequestImpl it is the implementation class of javax.servlet.http.HttpServletRequest.
 * It holds the header entries, data bytes and related values of a given HTTP Request.
 */
public class HttpRequestImpl implements HttpServletRequest
{

    /**
     * Set only by the socket constructor; it stays null for a request built from a wrapped servlet
     * request, and getInputStream and getLocalPort use that to choose their source.
     */
    private Socket m_socket = null;
    /**
     * Recieved http request's entire header.
     */
    protected String m_httpHeader;
    /**
     * http version protocol.
     */
    protected String m_httpVersion = "HTTP/1.0";
    /**
     * hash table to contain all the header entries.
     */
    private Properties m_headerEntries = null;
    /**
     * everything that's not in the HTTP header in a big byte buffer.
     */
    protected byte[] m_dataBytes;
    /**
     * content length given in header.
     */
    private int m_contentLength;
    /**
     * content-type given in the header.
     */
    private String m_contentType;
    /**
     * does this message contain cookie(s), as indicated by the
     * presence of a "cookie" text in the HTTP header (case is
     * ignored for the initial "c").
     */
    private boolean m_hasCookie;
    /**
     * whether this request is receiving a secure request.
     */
    private boolean m_isHttps = false;
    /**
     * port number assigned to this request.
     */
    private int m_port = 80;
    /**
     * the local port number.
     */
    private int m_localport = 80;
    /** 
     * the http request method of this request. 
     */
    private String m_method = null;
     
    /**
     * context path.
     */
    private String m_contextPath = null;
    /**
     * close connection this connection when request is done with response/
     */
    private boolean m_closeConenction = false; 
    /**
     * the entire http header string of this incoming request.
     */
    private String m_wholeHeader;
    /**
     * the transfer-encoding value.
     */
    private String m_encoding = null;
    /**
     * the query string.
     */
    private String m_query = null;
    /**
     * the http request object, which this implementation handles.
     */
    private HttpServletRequest m_request;
    
    /** 
     * the cookie headers marker.
     */
    private static final String COOKIE_MARKER = "cookie";
    /** the capitalised "Cookie" header marker. */
    private static final String COOKIE_MARKER_COM = "Cookie";
    /** 
     * the content length headers marker, if it is present. 
     */
    private static final String CONTENT_LENGTH_MARKER = "content-length";
    /** the capitalised content length headers marker. */
    private static final String CONTENT_LENGTH_MARKER_COM = "Content-Length";
    /** 
     * the content type headers marker if it is present.
     */
    private static final String CONTENT_TYPE_MARKER = "content-type";
    /**
     * is the data in ascii or binary?
     */
    private static final String APPLICATION_OCTET_STREAM = "application/octet-stream"; 
     
    /**
     * connection.
     */
    protected static final String CONNECTION = "connection";
    /**
     * transfer encoding.
     */
    public static final String TRANSFER_ENCODING = "transfer-encoding";
    /**
     * SOAP action constant.
     */
    public static final String SOAP_ACTION = "SOAPAction";
    /**
     * http GET method, case sensitive.
     */
    public static final String GET = "GET";
    /**
     * http POST method, case sensitive.
     */
    public static final String POST = "POST";
    /**
     * http protocol keyword.
     */
    protected static final String HTTP = "HTTP";
    /**
     * http Connection-close value, indicating that the connection
     * should not be persisted.
     */
    public static final String CONNECTION_CLOSE = "Close";
    /**
     * http Connection-keepalive value, indicating that the connection
     * should be persisted.
     */
    public static final String CONNECTION_KEEP_ALIVE = "Keep-Alive";
    /**
     * http version 0 protocol identifier.
     */
    public static final String HTTP_VERSION_0 = "HTTP/1.0";
    /**
     * http version 1 protocol identifier.
     */
    public static final String HTTP_VERSION_1 = "HTTP/1.1";

    /**
     * MIME Boundary.
     */
    public static final String MIME_BOUNDARY = "MIME_boundary";
    /** ampersand character. */
    public final static String AMPERSAND = "&";

    /** equals sign character. */
    public final static String EQUALS = "=";

    /** ASCII linefeed (use with single or escaped double	quotes in string literals). */
    public static final String BACK_N = "\n";

    /** colon character. */
    public static final String COLON = ":";

    /** semicolon character. */
    public static final String SEMI_COLON = ";";

    /** space character. */
    public static final String SPACE = " ";

    /** delimiter used in headers. */
    public static final String CRLF = "\r\n";
    
    protected static final String QUESTION_MARK = "?";

    /**
     * Millisecond timestamps used by timing(); prevMillis holds the time of the previous call.
     */
    private long prevMillis, nowMillis;
    {
        prevMillis = nowMillis = 0;
    }
    
    private long myid;
    /**
     * Shared by all instances; each new request takes the next value in the initializer below.
     */
    private static long ids = 0;  
    {
        synchronized ( HttpRequestImpl.class )
        {
            myid = ++ids; // pre-increment, so ids start at 1
        }
    }

    /** set logging category for this class. */ 
    private static final Logger logger = Logger
		.getLogger( HttpRequestImpl.class.getName() );
    
    /**
     * HttpRequestImpl constructor with the request from HttpServletRequest.
     * 
     * @param request the HttpServletRequest
     * 
     * @throws IOException the io exception
     * @throws ServletException the servlet exception
     */
    public HttpRequestImpl( HttpServletRequest request )
        throws IOException, ServletException
    {
       constructFromRequest( request );
    }
    
    /**
     * It constructs by reading HttpServletRequest m_request.
     * 
     * @param m_request the request to be processed for constructing.
     * 
     * @throws IOException the io exception
     * @throws ServletException the servlet exception
     */
    private void constructFromRequest( HttpServletRequest m_request )
        throws IOException, ServletException
    {
        try
        {
            // Resets the timer; the elapsed value is discarded here.
            timing();
            this.m_request = m_request;
            m_headerEntries = new Properties();
            // get all of request's header. 
            Enumeration hNames = m_request.getHeaderNames();
            // Headers are stored under the names the container reports; Properties lookups are
            // case-sensitive, so the lower-case keys used below, but for the content type and the
            // transfer encoding, only match when the container reports lower-case names.
            while ( hNames.hasMoreElements() ) 
            {
                // add each header entry to m_headerEntries
                String key = (String)hNames.nextElement();
                String value = m_request.getHeader( key );
                m_headerEntries.put( key, value );
            }
         
            m_method = m_request.getMethod();
            m_httpVersion = m_request.getProtocol();
      
            // The request URI, which excludes the query, becomes the context path used in the
            // rebuilt request line.
            m_contextPath = m_request.getRequestURI().toString();
            m_query = m_request.getQueryString();
             
            m_encoding = getHeaderIgnoreCase( TRANSFER_ENCODING );
            m_contentType = getHeaderIgnoreCase( CONTENT_TYPE_MARKER );

            // get the connection value.
            String conn = (String)m_headerEntries.get( CONNECTION );
            // HTTP/1.0 closes the connection unless Keep-Alive is given
            if ( m_httpVersion.equalsIgnoreCase( HTTP_VERSION_0 ) )
            {
                // Only Keep-Alive, in any case, keeps an HTTP/1.0 connection open.
                if ( conn != null && conn.equalsIgnoreCase( CONNECTION_KEEP_ALIVE ) )
                {
                    m_closeConenction = false;
                }
                else
                {
                    m_closeConenction = true;
                 }
            }
            else if ( m_httpVersion.equalsIgnoreCase( HTTP_VERSION_1 ) )
             {
                // HTTP/1.1 uses a close connection header to indicate
                // the connection should be closed.
                if ( conn != null && conn.equalsIgnoreCase( CONNECTION_CLOSE ) )
                {
                    m_closeConenction = true;
                }
                else
                {
                    // Without Connection: close an HTTP/1.1 connection stays open; protocol
                    // strings other than 1.0 and 1.1 skip both branches and keep false.
                    m_closeConenction = false;
                }
            }  

            // Without a content-length header m_contentLength stays 0; a negative or non-numeric
            // value is rejected with an IOException.
            String c_length = (String)m_headerEntries.get( CONTENT_LENGTH_MARKER );
            try
            {
                if ( c_length != null )
                {
                    m_contentLength = Integer.parseInt( c_length );
                    if ( m_contentLength < 0 )
                    {
                        throw new IOException( "NISHTTP: bad content length " + c_length );
                    }
                }
            }
            catch ( NumberFormatException e )
            {
                // something is wrong...don't try to use it
                throw new IOException( "NISHTTP: bad content length " + c_length );
            }
                
            // process cookie, if any...this is only for forwarding purposes
            if ( m_headerEntries.get( COOKIE_MARKER ) != null )
            {
                // Only a header stored under exactly "cookie" counts here.
                m_hasCookie = true;
            }
            else
            {
                m_hasCookie = false;
            }
          
            // Built after method, path, version and headers are set, since the request line and
            // header lines are taken from them.
            m_wholeHeader = constructWholeHeader();
            
            // Methods other than GET and POST read nothing and leave m_dataBytes null.
            if ( getMethod().equals( GET ) ) 
            {
                // A GET has no body; its query stays in m_query and goes into the rebuilt request
                // line instead.
                m_dataBytes = new byte[0];
            }
            // POST requests must have content length indicated, and
            // exactly that number of bytes is read.
            else if ( getMethod().equals( POST ) ) 
            {
                // Binary content needs a length; a textual POST without one reads an empty body.
                if ( m_contentLength == 0 && isBinaryData() )
                {
                    throw new IOException( "NISHTTP: missing Content-length in header" );  
                }
                // read everything in byte chunks from the appropriate reader.
                ServletInputStream bstream = m_request.getInputStream();                
                // read into the m_dataBytes array from the stream
                m_dataBytes = readBody( bstream, m_contentLength );
            }
        }
        catch (RuntimeException e)
        {
            // Runtime failures are logged and rethrown as IOException so callers handle one
            // checked type for every parse error.
            Log.error("nimble.nishttp.UnexpectedException", "error in parsing http message",e);
            throw new IOException("NISHTTP: unexpected parse error in http message");
        }
    }
    /**
     * Reads exactly the given number of bytes from the stream, growing the
     * buffer only as data actually arrives.
     */
    private static byte[] readBody( InputStream in, int length ) throws IOException
    {
        // At most 8192 bytes are requested per read, so a declared length of 20000 is read as
        // 8192, 8192 and 3616 bytes, or in more, smaller reads.
        byte[] buf = new byte[8192];
        // The initial capacity is capped at the chunk size so a large declared length does not
        // reserve memory before data arrives.
        ByteArrayOutputStream out = new ByteArrayOutputStream( Math.min( length, buf.length ) );
        int remaining = length;
        // A length of 0 returns an empty array without touching the stream.
        while ( remaining > 0 )
        {
            int rcount = in.read( buf, 0, Math.min( buf.length, remaining ) );
            // End of stream before the declared length is an error; no partial body is returned.
            if ( rcount == - 1 )
            { // hit end of stream...protocol error
                throw new IOException( "NISHTTP: premature end of message" );
            }
            out.write( buf, 0, rcount );
            remaining -= rcount;
        }
        return out.toByteArray();
    }

    /**
     * re construct the HTTP request header.
     * 
     * @throws ServletException servelt exception
     */
    public void refreshWholeHeader()throws ServletException{
    	// Call after changing the context path or the SoapRequestID attribute so getHeader("")
    	// reflects them.
    	m_wholeHeader = constructWholeHeader();
    }
    /**
     * Constructs the whole header string that will be needed for 
     * the servlet util to process this incoming request .
     * 
     * @return the whole header string
     * 
     * @throws ServletException the servlet exception
     */
    private String constructWholeHeader() throws ServletException
    {
        StringBuffer wholeHeader = new StringBuffer();
        
        // init the frst HTTP line
        if ( m_method != null )
        {
            // get the URL
            wholeHeader.append( m_method );
            // For a POST the rebuilt request line reads "POST /path HTTP/1.1" followed by CRLF.
            wholeHeader.append( SPACE );
            if ( m_contextPath != null )
            {
                wholeHeader.append( m_contextPath );
            }
            else
            {
                wholeHeader.append( "/" );
            }  
            // if this is HTTP GET method, add the query string
            if ( (m_method.equalsIgnoreCase( GET ) ) && 
                 (m_query != null) && (!m_query.isEmpty()) )
            {
                wholeHeader.append( QUESTION_MARK );
                wholeHeader.append( m_query );
                wholeHeader.append( SPACE );
            }  
            else 
            {
                wholeHeader.append( SPACE );
            }  
            // now append the http version 
            if ( m_httpVersion != null )
            {
                wholeHeader.append( m_httpVersion );
                wholeHeader.append( CRLF );
            }
            else
            {
                throw new ServletException( "Bad request: no HTTP version defined." );
            }  
            
            // now append all the HTTP headers
            Map.Entry currentEntry;
            
            // Header lines follow the Properties iteration order, not the order the client sent
            // them.
            Set m_headerEntrySet = m_headerEntries.entrySet();
            
            Iterator setIterator = m_headerEntrySet.iterator();
            
            while ( setIterator.hasNext() )
            {
                currentEntry = (Map.Entry) setIterator.next();
                // Any client Connection header is dropped so that exactly one "connection: Close"
                // line appears, whatever the client asked for.
                if ( currentEntry.getKey().toString().equalsIgnoreCase( CONNECTION ) )
                {
                    continue; // the connection header is appended separately below
                }
                
                if ( currentEntry.getKey().toString().equalsIgnoreCase( SOAP_ACTION ) )
                {
                    // A SOAPAction key in any case is written with this exact spelling.
                    wholeHeader.append( SOAP_ACTION );
                }
                else
                {
                    wholeHeader.append( (String)currentEntry.getKey() );
                }
                wholeHeader.append( COLON );
                wholeHeader.append( SPACE );
                wholeHeader.append( (String)currentEntry.getValue() );
                wholeHeader.append( CRLF );
            }      
            wholeHeader.append( CONNECTION );
            wholeHeader.append( COLON );
            wholeHeader.append( SPACE );
            wholeHeader.append( CONNECTION_CLOSE );  
            wholeHeader.append( CRLF );
            // The SoapRequestID attribute of the wrapped request is added as a header only when it
            // is set and non-empty.
            String _uniqueSoapRequestId = (String) getAttribute("SoapRequestID");
            if (_uniqueSoapRequestId != null && !_uniqueSoapRequestId.isEmpty()) {
            	wholeHeader.append( "SoapRequestID" );
            	wholeHeader.append( ": " );
            	wholeHeader.append( _uniqueSoapRequestId);
            	wholeHeader.append( CRLF );
            }
            
            // The empty line ends the header block.
            wholeHeader.append( CRLF );
        }
        else
        {
            throw new ServletException( "Bad request: no method defined." );
        }
        return wholeHeader.toString();
    }
    
    /**
     * Reads the request from the socket's input stream by constructing the header and data bytes.
     *  
     * @param socket the socket the request is read from.
     * @param isSecure  whether this request is comming from a secure port.
     * @param httpPort port number assigned to this request 
     * 
     * @throws IOException io exception
     */
    protected HttpRequestImpl( Socket socket, boolean isSecure, int httpPort )
	throws IOException
    {
        m_socket = socket;
        m_isHttps = isSecure;
        m_port = httpPort;
        
        // The request is fully parsed, including any POST body, before audit logging starts.
        constructFromInputStream( socket.getInputStream() );
        if (Log.willLog(Level.AUDIT))
        {
          String clientIP = socket.getInetAddress().getHostAddress();

          // The client address comes from the socket, and the logged header is the one with CR
          // characters removed.
          final RequestLogger requestLogger = new RequestLogger(
                  clientIP, myid, m_httpHeader);

          // log the request on the thread pool, so this thread
          // isn't held up by the logging.
          HttpServer.getThreadPool().runJob(requestLogger);
        }       
    }

    /**
     * Reads from the inputStream and construct the string buffer and other properties by parsing.
     * 
     * @param s the input stream to be processed.
     * 
     * @throws IOException io exception.
     */
    private void constructFromInputStream( InputStream s )
        throws IOException
    {
        try
        {
            timing();  // initialize the timer
            //reading the stream data
            char c = 0; 
            char lc;  // last non-CR char read
            StringBuffer httpHeader = new StringBuffer();
            StringBuffer wholeHeader = new StringBuffer(); 
       
           // read the first three characters of the request line.
            for ( int i = 0; i < 3; i++ )
            {
                // Each byte becomes one char with no charset decoding, and reading byte by byte
                // leaves the stream exactly at the first body byte after the blank line.
                c = (char)s.read();
                httpHeader.append( c ); 
                wholeHeader.append( c );
            }  
           // accumulate the HTTP header up to and including the blank line that
           // ends the headers; CR characters are kept out of the parsed header.
            lc = 0;  // lastchar read is null by default
            // The limit counts characters of httpHeader, which excludes CRs; reaching it rejects
            // the request.
            int maxHTTPHeaderLength = HttpServer.getMaxHTTPHeaderLength();
            while ( true )
            {
                int read = s.read();
                // premature end of message
                if ( read == -1 )
                {
                    throw new IOException( "NISHTTP: premature end of message" );
                }
                c = (char)read;
                // wholeHeader keeps the raw bytes including CRs; httpHeader does not.
                wholeHeader.append( c );
                if ( c == '\r' )
                {
                    continue; // toss it, the CR character
                }
                
                httpHeader.append( c ); 
                
                // Because CRs are skipped, both "\r\n\r\n" and a bare "\n\n" end the header.
                if ( c == '\n' && lc == '\n' )
                {
                    break; // found blank line with the <CR><LF>
                }
              
                lc = c;
                if ( httpHeader.length() >= maxHTTPHeaderLength )
                {
                    throw new IOException( "NISHTTP: invalid HTTP header." );
                }
            }
            
            m_wholeHeader = String.valueOf( wholeHeader );
            String test = "keep-alive";
            // replaceAll takes a regular expression and matches case-sensitively, so only
            // lower-case "keep-alive" anywhere in the raw header, values included, becomes
            // "close"; "Keep-Alive" is left as sent.
            m_wholeHeader = m_wholeHeader.replaceAll(test,"close");
         
            // we've read up to and including the blank-line character, or
            // its just the http request header
            m_httpHeader = httpHeader.toString();
         
            // now parse the header strings
            parseHeaderEntries();
            // parseHeaderEntries stores keys with the client's capitalisation, so the content type
            // and transfer encoding are looked up ignoring case, while the content length lookups
            // only match the exact spelling given.
            m_contentType = getHeaderIgnoreCase( CONTENT_TYPE_MARKER );
            // get the transfer-encoding value
            m_encoding = getHeaderIgnoreCase( TRANSFER_ENCODING );
            String c_length = (String)m_headerEntries.get( CONTENT_LENGTH_MARKER );
            
            // Only the all-lower-case and the "Content-Length" spellings are tried; any other
            // casing leaves the length at 0.
            if (c_length == null)
            {
                c_length = (String)m_headerEntries.get( CONTENT_LENGTH_MARKER_COM );
            }
            
            try
            {
                if ( c_length != null )
                {
                    m_contentLength = Integer.parseInt( c_length );
                    if ( m_contentLength < 0 )
                    {
                        throw new IOException( "NISHTTP: bad content length " + c_length );
                    }
                }
            }
            catch ( NumberFormatException e )
            {
                // something is wrong...don't try to use it
                throw new IOException( "NISHTTP: bad content length " + c_length );
            }

            // POST requests must have content length indicated, and
            // exactly that number of bytes is read.
            if ( getMethod().equals( POST ) )
            {
                // As in the servlet path, binary content without a length is rejected.
                if ( m_contentLength == 0 && isBinaryData() )
                {
                    throw new IOException( "NISHTTP: missing Content-length length in header");  
                }
                
	      // read these bytes directly to avoid any line termination translation
                m_dataBytes = readBody( s, m_contentLength );
            } 

            // process cookie, if any...this is only for forwarding purposes;
            // check for both the "cookie" and "Cookie" markers.
            if ( m_httpHeader.indexOf( COOKIE_MARKER) == -1 && 
                 m_httpHeader.indexOf( COOKIE_MARKER_COM) == -1)
            {
                // The search runs over the whole header text, so "cookie" or "Cookie" anywhere,
                // even inside another header's value, sets the flag.
                m_hasCookie = false;
            }
            else
            {
                m_hasCookie = true;
            }
            
        }
        catch (RuntimeException e)
        {
            Log.error("nimble.nishttp.UnexpectedException", "error in parsing http message", e);
            throw new IOException("NISHTTP: unexpected parse error in http message");  
        }
    }

    /**
     * parseHeaderEntries can be called multiple times to process new additional headers into
     * the current request's property (i.e., m_headerEntries).
     * 
     * @throws IOException  io exception
     */
    private void parseHeaderEntries()
        throws IOException
    {
        // Creates the table on first use; later calls add to or overwrite existing entries.
        if ( m_headerEntries == null )
        {
            m_headerEntries = new Properties();
        }
      
        // move on to the header line tokens
        StringTokenizer httpHeaderLines = 
            new StringTokenizer( m_httpHeader, BACK_N );
        
        // process remaining header tokens for user headers...
        while ( httpHeaderLines.hasMoreTokens() )
        {
            // CRs were removed while reading, so splitting on LF yields one header per token;
            // empty lines produce no token.
            String headerLine = httpHeaderLines.nextToken();
            StringTokenizer aLine = 
                new StringTokenizer( headerLine, COLON );      
            
            // its a regular key-value pair
            if ( aLine.countTokens() >= 2 )
            {
                // Everything after the colon that follows the key is kept as the value, so "Host:
                // example:8080" stores "example:8080" under "Host"; keys are neither trimmed nor
                // case-folded.
                String key = aLine.nextToken();
                String value = headerLine.substring( headerLine.indexOf( key ) + key.length() + 1 ).trim();
    
                if ( key != null && value != null )
                {
                    m_headerEntries.put( key, value.trim() );
                    if ( key.equalsIgnoreCase( CONNECTION ) )
                    {
                        m_closeConenction = value.equalsIgnoreCase( CONNECTION_CLOSE );
                    }
                }   
            }     
            else // otherwise it may be the request line with the http method.
            {
                // A line without a colon is the request line if it contains "HTTP"; other such
                // lines are ignored.
                if ( headerLine.indexOf( HTTP ) == -1 )
                {
                    // ignore empty lines, extra header lines, if any
                }  
                else
                {
                    // Everything from the first "HTTP" to the end of the line, trimmed, becomes
                    // the version, for example "HTTP/1.1".
                    m_httpVersion = headerLine.substring( headerLine.indexOf( HTTP ) );
                    m_httpVersion = m_httpVersion.trim();
                    // The method must start the line and is matched case-sensitively; anything
                    // other than GET or POST is rejected below.
                    if ( headerLine.indexOf( GET ) == 0 )
                    {
                        m_method = GET;
                        if ( headerLine.indexOf( QUESTION_MARK ) != -1 )
                        {
                            // For "GET /x?a=1 HTTP/1.1" the data bytes are "a=1" and the context
                            // path is "/x"; both conversions use the platform default charset.
                            m_dataBytes = headerLine.substring( headerLine.indexOf( QUESTION_MARK ) + 1,
                                                                headerLine.indexOf( HTTP ) ).trim().getBytes();
                            m_contextPath = new String( headerLine.substring( GET.length(), 
                                                                              headerLine.indexOf( QUESTION_MARK ) ).trim().getBytes() );
                        }  
                        else
                        {
                            m_contextPath = new String( headerLine.substring( GET.length(), 
                                                                              headerLine.indexOf( HTTP ) ).trim().getBytes() );

                             // m_socket is non-null on this path because only the socket
                             // constructor parses header text.
                             m_dataBytes = new byte[0];
                             // a GET without query data has no body, so shut down the socket input
                            m_socket.shutdownInput(); 
                        } 
                    }
                    else if ( headerLine.indexOf( POST ) == 0 )
                    {
                        m_method = POST;
                        // For a POST the path runs up to the "HTTP" version text; the body is read
                        // later by the caller.
                        m_contextPath = new String( headerLine.substring( POST.length(), 
                                                                          headerLine.indexOf( HTTP ) ).trim().getBytes() );
                    }
                    else 
                    {
                        throw new IOException( "Unexpected method: " + headerLine );  
                    }
                }
            }
        } 
            
        // HTTP/1.0 requests always close the connection
        if ( m_httpVersion.equalsIgnoreCase( HTTP_VERSION_0 ) )
        {
            // Unlike the servlet path, an HTTP/1.0 request here closes even if it sent Keep-Alive.
            m_closeConenction = true;    
        }
    }
    
    /**  reset timing. */
    public long timing()
    {
       // Because prevMillis starts at 0, the first call returns the whole current epoch time in
       // milliseconds; later calls return the gap since the previous call.
       nowMillis = System.currentTimeMillis();
       long t = nowMillis - prevMillis;
       prevMillis = nowMillis;
       return t;
    }

    /**
     * this tells if there are cookies in this message
     * @return true == have cookie(s) as indicated by cookie header
     */
    public boolean hasCookie() 
    {
     return m_hasCookie;
    }
    
    /**
     * Looks up a header value ignoring the case of its name.
     */
    private String getHeaderIgnoreCase( String name )
    {
        for ( Map.Entry entry : m_headerEntries.entrySet() )
        {
            if ( entry.getKey().toString().equalsIgnoreCase( name ) )
            {
                return (String)entry.getValue();
            }
        }
        return null;
    }

    /**
     * blob data (according to content-type) ?
     * @return true means Binary, false means Ascii data
     */
    private boolean isBinaryData() 
    {
        boolean t = false;
        if ( m_contentType != null )
        {
            // A case-sensitive substring match, so "application/octet-stream; charset=x" counts as
            // binary.
            if ( m_contentType.indexOf( APPLICATION_OCTET_STREAM ) != -1 )
            {
                t = true;
            }
        }
        
        return t;
    }

    /**
     * Parameters are not supported; always returns null.
     * 
     * @param s the parameter name.
     * 
     * @return null.
     */
    public String getParameter( String s )
    {
        return null;
    }

    /**
     * Parameters are not supported; always returns an empty Enumeration.
     * 
     * @return an empty enumeration.
     */
    public Enumeration getParameterNames()
    {
        return new NimbleEnumeration(new Object[] {});
    }

    /**
     * Parameters are not supported; always returns null.
     * 
     * @param s name of the parameter.
     * 
     * @return null.
     */
    public String[] getParameterValues( String s )
    {
        return null;
    }

    /**
     * Returns the data bytes of this request as a string.
     * @return java.lang.String
     */
    public String getQueryString()
    {
        // Decoded with the platform default charset: for a POST this is the body, for a socket GET
        // the text after "?" in the request line.
        return new String(m_dataBytes);
    }
    
    /**
     * A unique id for this request. Used for monitoring HTTP request objects.
     * 
     * @return the unique id.
     */
    public long getID(){
        return myid;
    }

    /**
     * Returns the value of the named attribute of the wrapped servlet request.
     *
     * @param name a String specifying the name of the attribute. 
     * 
     * @return an Object containing the value of the attribute, or null if 
     * the attribute does not exist.
     */
    public Object getAttribute(String name)
    {
        // Delegates to the wrapped request, which exists only for a request built from a servlet
        // request.
        return ( m_request != null ) ? m_request.getAttribute( name ) : null;
    }

    /**
     * Returns an Enumeration containing the names of the attributes of the
     * wrapped servlet request. 
     * 
     * @return an Enumeration of strings containing the names of the request's 
     * attributes. 
     */
    public Enumeration getAttributeNames()
    {        
        if ( m_request == null )
        {
            return new NimbleEnumeration(new Object[] {});
        }
        return m_request.getAttributeNames(); 
    }

    /**
     * Stores an attribute in the wrapped servlet request, if there is one.
     *
     * @param name a String specifying the name of the attribute. 
     * 
     * @param value the Object to be stored.
     */
    public void setAttribute( String name, Object value ) 
    {
        if( m_request != null ){
            m_request.setAttribute( name, value );
        }
    }

    /**
     * Does nothing.
     * 
     * @param s a String specifying the name of the attribute. 
     */
    public void removeAttribute( String s ) { }

    /**
     * Character encoding is not supported; always returns null.
     * 
     * @return null.
     */
    public String getCharacterEncoding()
    {
        return null;
    }

    /**
     * Returns the HTTP protocol version.
     * 
     * @return the HTTP protocol version.
     */
    public String getHttpVersion()
    {
        return m_httpVersion;
    }

    /**
     * Returns whether the connection should be closed or not
     * 
     * @return true if this request should close connection after
     * 		servicing the request.
     */
    public boolean getCloseConnection()
    {
        return m_closeConenction;
    }

    /**
     * Returns the content length given in the header, or 0 if none was given. 
     * 
     * @return the content length.
     */
    public int getContentLength()
    {
        return m_contentLength;
    }

    /**
     * Returns the MIME type of the body of this request, or null if it is 
     * unknown. 
     * 
     * @return the MIME type of the body of this request, or null if it is unknown.
     */
    public String getContentType()
    {
        return m_contentType;
    }   

    public String getTransferEncoding()
    {
        return m_encoding;
    }

    /**
     * Cookies are not supported; always returns an empty array.
     * 
     * @return an empty array.
     */
    public Cookie[] getCookies()
    {
        return new Cookie[0];
    }

    /**
     * Date headers are not supported; always returns -1.
     * 
     * @param name the request header
     * 
     * @return -1
     */
    public long getDateHeader( String name )
    {
        return -1;
    }

    /**
     * Returns the value of the named header as a String, or null if no header 
     * of the given name exists. 
     * If the name specified is an empty string then the whole header will be
     * returned. For MIME_boundary the boundary value of the content type is returned.
     * 
     * @param name the request header, if empty string the whole header will be returned
     * 
     * @return the value of the sepcified header
     */
    public String getHeader( String name )
    {

        // The empty name returns the whole header: the raw text read from the socket, or the one
        // rebuilt from the wrapped request.
        if ( name.equals("") )
        {
            return m_wholeHeader;
        }
        // Need to extract MIME_boundary value from Content-Type and return it.
        else if (name.equals(MIME_BOUNDARY))
        {
            String m_bound = null;
            String cnt_type = m_contentType;
            if ( cnt_type == null )
            {
                return null;
            }
            // For "multipart/related; type=text/xml; boundary="abc"" this returns abc. All
            // whitespace is removed first, and only the text between the first and second "=" is
            // taken.
            String[] attributes_header = cnt_type.split(SEMI_COLON);
            for (String attr : attributes_header)
            {
               // removing all of the spaces before processing 
               attr = attr.replaceAll("\\s+", "");
               if(attr.startsWith("boundary=")){
                    m_bound = attr.split("=")[1];
                    if (m_bound.startsWith("\"") && m_bound.endsWith("\"")) {
                    	//remove double quotes from MIME boundary value.
                    	m_bound = m_bound.substring(1, m_bound.length()-1);
                    }
                    break;
               }
            }
            
            return m_bound;
        }
        else
        {
            // Lookup is case-sensitive on the stored names.
            return (String)m_headerEntries.get( name );
        }    
    }

    /**
     * Multiple header values are not supported; always returns an empty Enumeration. 
     * 
     * @param s the request header.
     * 
     * @return an empty Enumeration. 
     */
    public Enumeration getHeaders( String s )
    {
        return new NimbleEnumeration(new Object[] {});
    }

    /**
     * Returns an enumeration of all the header names this request contains.
     * 
     * @return an enumeration of all the header names this request contains.
     */
    public Enumeration getHeaderNames()
    {
        return m_headerEntries.propertyNames();
    }

    /**
     * Returns the body of the request as binary data using a ServletInputStream. 
     * 
     * @return a ServletInputStream object containing the body of the request.
     * 
     * @throws IOException io exception.
     */
    public ServletInputStream getInputStream() throws IOException
    {
        // Only "chunked", in any case, switches to the live stream; any other encoding replays the
        // buffered m_dataBytes.
        if ( (m_encoding != null) && 
             (m_encoding.equalsIgnoreCase( "Chunked" )) )
        {
            // chunked content has not been read into the byte array, so the
            // underlying stream is returned here.

            if ( m_socket != null )  // using socket
            {
                return new NimbleServletInputStream(m_socket.getInputStream() );
            }
            else // using servlet request
            {
                return m_request.getInputStream(); 
            }
        }
        else
        {
            return new NimbleServletInputStream( m_dataBytes );
        }
    }

    /**
     * Int headers are not supported; always returns -1.
     * 
     * @param s the name of the request header.
     * 
     * @return -1
     * 
     * @throws NumberFormatException number format exception.
     */
    public int getIntHeader( String s ) throws NumberFormatException
    {
        return -1;
    }

    /**
     * Returns the name of the HTTP method with which this request was made,
     * for example, GET or POST.
     * 
     * @return a String specifying the name of the method with which this 
     * request was made. 
     */
    public String getMethod()
    {
        return m_method;
    }


    /**
     * Always returns "/".
     * 
     * @return "/"
     */
    public String getPathInfo()
    {
        return "/";
    }

    /**
     * Always returns null.
     * 
     * @return null
     */
    public String getPathTranslated()
    {
        return null;
    }

    /**
     * Always returns null; use getHttpVersion() for the protocol version.
     * 
     * @return null
     */
    public String getProtocol()
    {
        return null;
    }

    /**
     * Always returns null.
     * 
     * @return null
     */
    public String getRemoteUser()
    {
        return null;
    }

    /**
     * returns the protocol name part of a request, http or https.
     */
    public String getScheme()
    {
        String protocol;
        // Reflects only the flag given to the socket constructor; isSecure() does not consult it.
        if ( m_isHttps )
        {
            protocol = "https";
        }
        else
        {
            protocol = "http";
        }    
        return protocol;
    }
    
    /** 
     * Returns the local host name, or "localhost" if it cannot be determined. 
     * 
     * @return a String containing the name of the server.
     */
    public String getServerName()
    {   
        try 
        {
            // Any failure falls back to "localhost" after printing the stack trace.
            return NetUtils.getLocalHostName();
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            return "localhost";  
        }
    }

    /**
     * Returns the port number on which this request was received. 
     * 
     * @return an integer specifying the port number
     */
    public int getServerPort()
    {
        // The wrapped request's port takes precedence over the port given to the socket
        // constructor.
        if ( m_request != null )
        {
            return m_request.getServerPort();
        }
        else
        {
            return m_port;
        }  
    }

    
    /**
     * Always returns null; use getInputStream() to read the body. 
     * 
     * @return null
     * 
     * @throws IOException IOException
     */

    public BufferedReader getReader() throws IOException
    {
        return null;
    }

    /**
     * getLocalPort method comment
     * @return int
     */
    public int getLocalPort()
    {
        // Without a socket this returns the value from setLocalPort, or 80 if it was never set.
        if ( m_socket != null )
        {  // socket
            return m_socket.getLocalPort();
        }
        else
        {  // servlet
            return m_localport;
        } 
    }
    
    /**
     * Sets a local port manually
     * @param localPort the local port used when there is no socket
     */
    public void setLocalPort(int localPort) {
    	m_localport = localPort;
    }

    /**
     * Always returns null.
     * 
     * @return null
     */
    public String getRemoteAddr()
    {
        return null;
    }

    /**
     * Always returns null.
     * 
     * @return null
     */
    public String getRemoteHost()
    {
        return null;
    }

    /**
     * Always returns "/"; the request path is available from getContextPath().
     * 
     * @return "/"
     */
    public String getRequestURI()
    {
        return "/";
    }

    /**
     * Always returns null.
     * 
     * @param s the pathname to the resource.
     * 
     * @return null
     */
    public RequestDispatcher getRequestDispatcher( String s )
    {
        return null;
    }

    /**
     * Always returns null.
     * 
     * @return null
     */
    public Locale getLocale()
    {
        return null;
    }

    /**
     * Always returns null.
     * 
     * @return null
     */
    public Enumeration getLocales()
    {
        return null;
    }

    /**
     * Returns the path of the request, as taken from the request line or
     * the request URI of the wrapped servlet request.
     *
     * @return a String specifying the path of the request 
     */
    public String getContextPath()
    {
        return m_contextPath;
    }

    /**
     * function for setting an URI in the context path; returns the new value
     */
    public String setContextPath( String s )
    {
        // The rebuilt header is not updated until refreshWholeHeader() runs.
        m_contextPath = s;
        return s;
    }
    /**
     * Always returns "/".
     * 
     * @return "/"
     */
	public String getServletPath() {
		return "/";
	}
    /**
     * Always returns null.
     * 
     * @return null
     */
    public String getAuthType()
    {
        return null;
    }

    /**
     * Always returns false.
     * 
     * @return false
     */
    public boolean isSecure()
    {
        return false;
    }

    /**
     * Always returns false.
     * 
     * @param s a String specifying the name of the role 
     * 
     * @return false
     */
    public boolean isUserInRole( String s )
    {
        return false;
    }

    /**
     * Always returns null.
     * 
     * @return null
     */
    public Principal getUserPrincipal()
    {
        return null;
    }

    /**
     * Sessions are not supported; always returns null. 
     * 
     * @return null
     */
    public HttpSession getSession()
    {
        return null;
    }

    /**
     * Sessions are not supported; always returns null.
     * 
     * @param flag ignored
     * 
     * @return null
     */
    public HttpSession getSession( boolean flag )
    {
        return null;
    }

    /**
     * Always returns null.
     * 
     * @return null
     */
    public String getRequestedSessionId()
    {
        return null;
    }

    /**
     * Always returns false.
     * 
     * @return false
     */
    public boolean isRequestedSessionIdValid()
    {
        return false;
    }

    /**
     * Always returns false.
     * 
     * @return false
     */
    public boolean isRequestedSessionIdFromCookie()
    {
        return false;
    }

    /**
     * Always returns false.
     * 
     * @return false
     */
    public boolean isRequestedSessionIdFromURL()
    {
        return false;
    }

    /**
     * Always returns null.
     * 
     * @param s a String specifying a virtual path 
     * 
     */
    public String getRealPath( String s )
    {
        return null;
    }

    /**
     * Same as isRequestedSessionIdFromURL(). 
     * 
     * @return false
     */
    public boolean isRequestedSessionIdFromUrl()
    {
        return isRequestedSessionIdFromURL();
    }

    /**
     * Always returns null.
     * 
     * @return null
     */
    public StringBuffer getRequestURL()
    {
        return null;
    }

    /**
     * Does nothing. 
     * 
     * @param s a String specifying the character encoding
     * 
     * @throws UnsupportedEncodingException UnsupportedEncodingException 
     */
    public void setCharacterEncoding( String s ) throws UnsupportedEncodingException { }
    
    /**
     * Always returns null.
     */
    public Map getParameterMap()
    {
        return null;
    }
    
    // the request name
    private String m_requestName;
    protected void setRequestName( String s ){m_requestName = s;}
    public String getRequestName() {return m_requestName;}    
}
