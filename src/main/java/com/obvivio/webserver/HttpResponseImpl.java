/*
 * Writes an HTTP response directly to a socket or stream through a NimbleServletOutputStream,
 * which holds the status, headers, content type and length passed in by the setters. The setters
 * only hand values to that stream. They must therefore run before the first write, print,
 * getOutputStream or flushBuffer call, because each of these commits the response and calls
 * writeHeaders once. writeFailure is a separate path that writes its own 400 status line and
 * content type, and it refuses to run after commit. close ends the response, after which write,
 * print and writeFailure throw RuntimeException.
 */
package com.obvivio.webserver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

//
// Http response implementation. The implementation is not compliant as it
// does not wrap the supplied writer/output stream.
//
public class HttpResponseImpl
						implements HttpServletResponse{

	// Members
   	private Socket				m_socket;
    /**
     * Every write goes through this stream, and getOutputStream hands out this same instance; it
     * also keeps the header values that setHeader, setStatus, setContentType and setContentLength
     * pass in.
     */
    private NimbleServletOutputStream	m_out;
    /**
     * Kept only so getBufferSize can return it; no write reads it.
     */
    private int				m_bufSize;

    /**
     * Set by close; write, print and writeFailure check it and throw RuntimeException once it is
     * true.
     */
    boolean			m_closed 				= false;
    /**
     * Passed to writeHeaders when the response commits; only the protected sendCookie can change
     * it.
     */
    boolean			m_sendCookie			= false;
    /**
     * Becomes true on the first write, getOutputStream, flushBuffer or writeFailure and is never
     * reset here; it keeps writeHeaders to a single call.
     */
    boolean			m_isCommitted			= false;
    
    protected final static String HTTP_1_0_200_OK_BACK_R_BACK_N = "HTTP/1.0 200 OK\r\n";
    protected final static String HTTP_1_0_400 = "HTTP/1.0 400 ";
    protected final static String SET_COOKIE_HOST_EQUALS = "Set-Cookie: host=";
    protected final static String BACK_R_BACK_N = "\r\n";
    protected final static String BACK_R_BACK_N_TWICE = "\r\n\r\n";
    protected final static String NO_MESSAGE = "The exception thrown does not contain a message";
    protected final static String CONTENT_LENGTH = "Content-Length";
    protected final static String COLON_SPACE = ": ";
    protected final static String CONTENT_LENGTH_COLON_SPACE = CONTENT_LENGTH + COLON_SPACE;
    protected final static String CONTENT_TYPE = "Content-Type";
    protected final static String HOST_NAME = "HOST:";
    protected final static String CONTENT_TYPE_COLON_SPACE = CONTENT_TYPE + COLON_SPACE;
    protected final static String RESPONSE_ALREADY_SUBMITTED = "this response has been already submitted";
    protected final static String SEMI_COLON_SPACE_PATH_EQUALS_SLASH = "; path=/";
    protected final static String APPLICATION_TEXT_XML = "text/xml";
    protected final static String CONTENT_TYPE_TEXT_XML = "Content-Type: " + APPLICATION_TEXT_XML;
    protected final static String CONNECTION = "Connection";
    protected final static String CONNECTION_CLOSE = "Connection:close";
    protected final static String CHUNKED = "Transfer-Encoding: chunked";
    protected static final String MIME_TYPE_MULTIPART = "multipart/related";

    /**
     * Logger
     */
    private final static Logger logger = Logger.getLogger(HttpResponseImpl.class.getName());

    /**
     * Wraps the given stream; m_socket stays null on this path.
     */
    public HttpResponseImpl(OutputStream out)
	{
		m_out = new NimbleServletOutputStream(new DataOutputStream(out));
	}

    /**
     * Keeps the socket and writes to its output stream; fetching that stream can fail, hence the
     * throws clause.
     */
    protected HttpResponseImpl(Socket s) throws Exception{
    	m_socket = s;
        m_out = new NimbleServletOutputStream(new DataOutputStream(m_socket.getOutputStream()));
    }

    protected void sendCookie(boolean send){
        m_sendCookie = send;
    }

    public void setHttpVersion(String v){
    	if (m_out != null)
    		m_out.setHttpVersion(v);
    }

    public void setCloseConnection(boolean close){
    	if (m_out != null)
    		m_out.setCloseConenction(close);
    }

    // Writes a 400 status line with the exception's message, followed by a content type header
	public void writeFailure(Throwable exc) throws IOException{
		// The closed check comes first, so a closed response throws even if it was also committed.
		if (m_closed)
            throw new RuntimeException(RESPONSE_ALREADY_SUBMITTED);
		// Once committed, a status line is already out and another would land in the body, so the
		// failure is only logged.
		if (m_isCommitted) {
            logger.warning("Response already committed; failure status not sent");
            return;
        }

            // writeHeaders is not called on this path. Example: an exception with message bad and
            // no content type set gives HTTP/1.0 400 bad, CRLF, Content-Type: text/xml, then a
            // blank line.
            m_out.writeBytes(HTTP_1_0_400);
            m_isCommitted = true;

            // Write exception's content
            if (exc.getMessage() != null){
                m_out.writeBytes(exc.getMessage());
            }else{
            		m_out.writeBytes(NO_MESSAGE);
            }
            m_out.writeBytes(BACK_R_BACK_N);

            // Write content type header if any
            if (m_out.getContentType() != null){
                m_out.writeBytes(CONTENT_TYPE_COLON_SPACE + m_out.getContentType());
            }else{
            	m_out.writeBytes(CONTENT_TYPE_TEXT_XML);
            }
            // Ends the content type line and adds the blank line that closes the header block, so
            // anything written after it is body.
            m_out.writeBytes(BACK_R_BACK_N_TWICE);
	}

	/**
	 * String.getBytes() with no argument encodes with the platform default charset.
	 */
	public void print(String s) throws IOException{
		write(s.getBytes());
	}

	public void write(byte[] block) throws IOException{

		if (m_closed)
		    throw new RuntimeException(RESPONSE_ALREADY_SUBMITTED);
        // Headers go out once, just before the first body bytes.
        if ( ! m_isCommitted ) {
            m_out.writeHeaders(m_sendCookie);
        }
        m_isCommitted  = true;
        m_out.writeResponse(block);
	}

	/**
	 * The stream is closed before the flag is set, so if close throws, m_closed stays false.
	 */
	public void close() throws IOException{
        m_out.close();
        m_closed = true;
	}

	// Servlet API methods, several of them not supported
	public void addCookie(Cookie arg0){
    	// Cookies cannot be added here; the only cookie control is the m_sendCookie flag.
    	throw new RuntimeException("addCookie not implemented");
    }

	public boolean containsHeader(String arg0){
		// Answered by the stream, which holds the headers set through setHeader.
		return m_out.containsHeader(arg0);
    }

    public String encodeRedirectURL(String arg0){
    	// URLs come back unchanged, with no session id added.
    	return arg0;
    }

    public String encodeURL(String arg0){
    	return arg0;
    }

    /**
     * @deprecated use encodeURL instead.
     * This method is called to encode the passed URL and returns an encoded URL.
     *
     * @param url the URL to be encoded
     * @return the encoded URL
     */
    public String encodeUrl(String url)
    {
            return encodeURL(url);
    }

    public String getCharacterEncoding(){
    	return null;
    }

    public ServletOutputStream getOutputStream() throws IOException{
	    // Commits and calls writeHeaders on the first call, so content type, length and status
	    // must be set before asking for the stream; later calls return the same stream.
	    if ( ! m_isCommitted ) {
	        m_isCommitted = true;
	        m_out.writeHeaders(m_sendCookie);
	    }
	    return m_out;
    }

    public PrintWriter getWriter() throws IOException{
    	// No writer is offered; callers must use getOutputStream, write or print.
    	return null;
    }

    public void sendError(int arg0) throws IOException{
    	// Delegates to the two-argument form, which throws, so every sendError call ends in
    	// RuntimeException.
    	sendError(arg0, "No detailed message");
    }

    public void sendError(int arg0, String arg1) throws IOException{
    	throw new RuntimeException("sendError not implemented");
    }

    public void sendRedirect(String arg0) throws IOException, IllegalArgumentException{
    	if (arg0 == null)
    			throw new IllegalArgumentException("blah");
    	
    	// Goes through sendError with status 302, which throws RuntimeException; only a null
    	// target gets the IllegalArgumentException above.
    	sendError(HttpServletResponse.SC_MOVED_TEMPORARILY, arg0);
    	return;
    }

    /**
     * Must come before the first write, getOutputStream or flushBuffer, after which writeHeaders
     * has already run.
     */
    public void setContentLength(int arg0){
    	// Reset content length to writer
        m_out.setContentLength(arg0);
    }

    public void setContentType(String arg0){
    	// Reset content type to writer
        m_out.setContentType(arg0) ;
    }

    public void setDateHeader(String arg0, long arg1){
    	throw new RuntimeException("setDateHeader not implemented");
    }

    public void addDateHeader(String arg0, long arg1){
    	throw new RuntimeException("addDateHeader not implemented");
    }

    /**
     * setHeader is the only header setter that reaches the stream; the add and typed variants
     * throw.
     */
    public void setHeader(String arg0, String arg1) {
    	m_out.setHeader(arg0, arg1) ;
    }

    public void addHeader(String arg0, String arg1){
    	throw new RuntimeException("addHeader not implemented");
    }

    public void setIntHeader(String arg0, int arg1){
    	throw new RuntimeException("setIntHeader not implemented");
    }

    public void addIntHeader(String arg0, int arg1){
    	throw new RuntimeException("addIntHeader not implemented");
    }

    public void setStatus(int arg0){
    	// Held by the stream for writeHeaders; writeFailure ignores it and writes 400.
    	m_out.setStatus(arg0);
    }

    // Deprecated method
    public void setStatus(int arg0, String arg1){
            // The reason text is dropped.
            setStatus(arg0);
    }

    public void setBufferSize(int arg0) throws IllegalStateException{
    		m_bufSize = arg0;
    }

    public int getBufferSize(){
    	return m_bufSize;
    }

    public void reset() throws IllegalStateException{
    	throw new RuntimeException("reset not implemented");
    }

    public boolean isCommitted(){
    	return m_isCommitted;
    }

    public void flushBuffer() throws IOException {
        // Flushing an uncommitted response first commits it and calls writeHeaders, so a response
        // with no body still gets its header block.
        if ( ! m_isCommitted ) {
            m_isCommitted = true;
            m_out.writeHeaders(m_sendCookie);
        }
        m_out.flush();
    }

    public void setLocale(Locale arg0){
    	throw new RuntimeException("setLocale not implemented");
    }

    public Locale getLocale(){
    	// Returns null rather than a default locale.
    	return null;
    }

    public String encodeRedirectUrl(String arg0){
    	return arg0;
    }

	/**
	 * Does nothing; bytes already passed to the stream stay there.
	 */
	public void resetBuffer() {
	}
}
