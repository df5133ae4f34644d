/*
 * Runs SOAP requests through an Axis engine inside this embedded server and writes the Axis reply
 * back through the servlet response. init makes sure an AxisServer, built from the
 * EngineConfiguration context attribute, is in the servlet context before AxisServlet.init runs,
 * and it picks up an optional AuthIdParser. doPost builds a MessageContext, picks the target
 * service from the path or from getSoapAction, invokes the engine, turns any exception into an
 * AxisFault reply and passes the result to sendResponse. sendResponse records access-log
 * attributes on the request, sets content type and length, then writes the message. The servlet
 * config, name, SOAP action and Axis config file all come from servletParam, keyed by the concrete
 * class name.
 */
package com.obvivio.webserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.AxisServlet;
import org.apache.axis.transport.http.ChunkedOutputStream;
import org.apache.axis.transport.http.HTTPConstants;
import org.w3c.dom.Node;

//
// <code>NimbleAxisServlet</code> replaces the AxisServlet of the SOAP Stack.
// It creates its Axis Server object from the engine configuration stored
// in the servlet context.
public class NimbleAxisServlet extends AxisServlet{
	private static final long serialVersionUID = -2030223946205800396L;

	/**
	 * Context attribute under which init stores the engine; an engine already stored there is
	 * reused.
	 */
	private static String ATTR_AXIS_ENGINE = "AxisEngine";

    private IServletParam			servletParam  = null;
    /**
     * Read from the context attribute AuthIdParser in init; when absent, no User attribute is
     * recorded.
     */
    private IAuthIdParser			authIdParser;

    /**
     * Buffer size placed around the chunked stream when chunking is used.
     */
    private static int CHUNK_SIZE = 4096;

    /**
     * Logger
     */
    private final static Logger logger = Logger.getLogger(NimbleAxisServlet.class.getName());

    /**
     * Should be called before init, because init names the engine through getServletName, which
     * returns null while servletParam is unset.
     */
    public void setServletParam(IServletParam servletParam){
    	this.servletParam = servletParam;
    }

	@Override
	public void init() throws ServletException{
        // Only the first servlet to initialise against a given context creates the engine; later
        // ones reuse it, and their names are not applied.
        if( getServletContext().getAttribute(ATTR_AXIS_ENGINE) == null ) {
            EngineConfiguration config = (EngineConfiguration)getServletContext().
                getAttribute("EngineConfiguration");
            AxisServer eng = new AxisServer( config );
            eng.setName(getServletName());
            getServletContext().setAttribute(ATTR_AXIS_ENGINE, eng );
        }
        authIdParser = (IAuthIdParser) getServletContext().getAttribute("AuthIdParser");
        // Runs after the engine attribute is in place, so the engine already exists when the Axis
        // base class initialises.
        super.init();
	}

    // Axis 1.4 keeps AxisServlet.sendResponse private, so its doPost never calls the one below.
    // This doPost does the same work and answers through it.
    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        AxisServer engine = getEngine();
        // The servlet, request and response are stored as properties; setAccesslogAttributes later
        // reads the request back from here.
        MessageContext msgContext = new MessageContext(engine);
        msgContext.setTransportName("http");
        msgContext.setProperty(HTTPConstants.MC_HTTP_SERVLET, this);
        msgContext.setProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST, req);
        msgContext.setProperty(HTTPConstants.MC_HTTP_SERVLETRESPONSE, res);
        Message responseMsg;
        try {
            // The request body is read from the request stream together with its Content-Type and
            // Content-Location headers.
            msgContext.setRequestMessage(new Message(req.getInputStream(), false,
                req.getHeader(HTTPConstants.HEADER_CONTENT_TYPE), req.getHeader(HTTPConstants.HEADER_CONTENT_LOCATION)));
            String action = req.getHeader(HTTPConstants.HEADER_SOAP_ACTION);
            if (action != null) {
                msgContext.setUseSOAPAction(true);
                // Surrounding quotes are removed: a SOAPAction header of "urn:Echo", quotes
                // included, becomes urn:Echo.
                msgContext.setSOAPActionURI(action.replace("\"", ""));
            }
            // a path /services/NAME names the service, as Axis URLs do; any other path goes to getSoapAction()
            // HttpRequestImpl keeps the request path as its context path, a servlet container in servlet path and path info.
            String path = req.getContextPath() != null && req.getContextPath().startsWith("/services/") ? req.getContextPath()
                : req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
            // Example: context path /services/Echo targets service Echo. Servlet path /soap with
            // no path info gives /soap, so getSoapAction decides, and if it returns null no target
            // is set here.
            if (path.startsWith("/services/")) {
                msgContext.setTargetService(path.substring("/services/".length()));
            } else if (getSoapAction() != null) {
                msgContext.setTargetService(getSoapAction());
            }
            engine.invoke(msgContext);
            responseMsg = msgContext.getResponseMessage();
        } catch (Exception e) {
            // Any exception, including one from reading the request, becomes an AxisFault. The
            // status comes from the fault, and a fault message is built only when the engine left
            // no response.
            AxisFault fault = AxisFault.makeFault(e);
            processAxisFault(fault);
            res.setStatus(getHttpServletResponseStatus(fault));
            responseMsg = msgContext.getResponseMessage();
            if (responseMsg == null) {
                responseMsg = new Message(fault);
                responseMsg.setMessageContext(msgContext);
            }
        }
        // When the engine produced no response, sendResponse receives a null content type and a
        // null message and answers 204.
        sendResponse(responseMsg == null ? null : responseMsg.getContentType(msgContext.getSOAPConstants()),
            res, responseMsg);
    }

    protected void sendResponse(String msgType, String contentType,
            HttpServletResponse res, Message response)
            throws AxisFault, IOException {
        // msgType is ignored and the call goes to the three-argument form.
        sendResponse(contentType, res, response);
    }
	protected void sendResponse(String contentType, HttpServletResponse res,
			                    Message response)
    throws AxisFault, IOException {

        if( response == null ) {
            // recognized, but no response was generated.
            res.setStatus(HttpServletResponse.SC_NO_CONTENT);
        } else {
            // send a content-length header unless the response is chunked
            try {
            // Access-log attributes are recorded on the request before anything is written.
            setAccesslogAttributes(response);

            res.setContentType(contentType);
            // Chunking needs both a false sendContentLength and a multipart/related type; this
            // class returns true, so only a subclass override turns it on.
            boolean chunking = !sendContentLength()
                && contentType.startsWith("multipart/related");

            if (!chunking)
            {
                // Content type and length are set before getOutputStream, because with
                // HttpResponseImpl the first getOutputStream call commits and sends the headers.
                res.setContentLength((int)response.getContentLength());
            }

            if (chunking)
            {
                res.addHeader("Transfer-Encoding", "chunked");

                ChunkedOutputStream out = new ChunkedOutputStream(res.getOutputStream());
                ActuBufferedOutputStream buffer = new ActuBufferedOutputStream(out, CHUNK_SIZE);
                response.writeTo(buffer);
                // Flushes run from the innermost layer out, buffer first, then the chunked stream,
                // then the response, so no buffered bytes are left behind.
                buffer.flush();
                out.flush();
                res.flushBuffer();
            }
            else
            {
                response.writeTo(res.getOutputStream());
            }
            } catch (SOAPException e) {
                // A SOAPException while writing is logged, not rethrown, and part of the message
                // may already be sent.
                logException(e);
            }
        }

        // Covers the 204 path, where nothing was written: flushing commits the response so its
        // headers go out.
        if (!res.isCommitted()) {
            res.flushBuffer();
        }
    }

    /**
     * Public and overridable; returning false lets multipart/related replies be chunked.
     */
    public boolean sendContentLength()
    {
        return true;
    }

    /*
     * Set the additional access log attributes
     */
    protected void setAccesslogAttributes(Message response) throws IOException {
        // The request is taken from the property doPost stored on the message context.
        MessageContext messageContext = response.getMessageContext();
        HttpServletRequest request = (HttpServletRequest)
            messageContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
        Message requestMsg = messageContext.getRequestMessage();
        // Set the DateAndTime attribute
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        // Current local time, formatted as yyyy-MM-dd HH:mm:ss followed by a numeric zone offset
        // such as +0100.
        request.setAttribute("DateAndTime", format.format(Calendar.getInstance().getTime()));
        // Set the User/Role if exist
        SOAPEnvelope reqEnv;
        try {
            reqEnv = requestMsg.getSOAPEnvelope();
            // Headers are looked up in the namespace from getNamespace(), which is empty unless a
            // subclass overrides it.
            SOAPHeaderElement authIdHeader = reqEnv.getHeaderByName( getNamespace(), "AuthId");
            if( authIdHeader != null ) {
                String authId = authIdHeader.getValue();
                // User is recorded only when both an AuthId value and a parser exist.
                if ( authId != null && authIdParser != null) {
                    String uname = authIdParser.getUserName( authId);
                    request.setAttribute("User", uname);
                }
            }
            SOAPHeaderElement soapRequestIdHeader = reqEnv.getHeaderByName( getNamespace(), "SoapRequestID");
            if( soapRequestIdHeader != null ) {
                request.setAttribute("SoapRequestID", soapRequestIdHeader.getValue() );
            }
            SOAPHeaderElement targetVolumeHeader = reqEnv.getHeaderByName( getNamespace(), "TargetVolume");
            if( targetVolumeHeader != null ) {
                request.setAttribute("TargetVolume", targetVolumeHeader.getValue() );
            }

            SOAPBody reqBody = null;       
            reqBody = reqEnv.getBody();
            if (reqBody != null) {
                // First element of the body may be the request name
                String soapRequestName = null;
                
                // If the first child is a text node, such as whitespace before the element, its
                // local name is null and no SoapRequestName is set.
                Node node = reqBody.getFirstChild();
                if (node != null) {
                    soapRequestName =  node.getLocalName();            	
                    if (soapRequestName != null) {
                        request.setAttribute("SoapRequestName", soapRequestName );
                    }
                }
                // Set other request data
                setAccessLogAttributesFromSoapBody(request, reqBody, soapRequestName);
            }

        } catch (AxisFault e) {
            // Envelope failures are logged as warnings, and the reply still goes out without the
            // attributes not yet set.
            logger.warning(e.getLocalizedMessage());
        } catch (SOAPException e) {
            logger.warning(e.getLocalizedMessage());
        }
    }

    /**
     * Hook for subclasses to add attributes from the body; soapRequestName may be null.
     */
    protected void setAccessLogAttributesFromSoapBody(HttpServletRequest request, SOAPBody reqBody, String soapRequestName) {
		return;
	}

	protected String getNamespace() {
    	return "";
    }

    @Override
    public ServletConfig getServletConfig() {
    	// These lookups go through servletParam keyed by the runtime class name, so each subclass
    	// gets its own entries; without servletParam the result is null.
    	if (servletParam != null) {
        	return servletParam.getServletConfig(this.getClass().getName());
        }
    	return null;
    }
    
    public String getSoapAction() {
    	if (servletParam != null) {
        	return servletParam.getSoapAction(this.getClass().getName());
        }
    	return null;
    }

    @Override
    public String getInitParameter(String arg0) {
        // Only axis.ServerConfigFile, matched ignoring case, is answered; every other name gives
        // null, as does a missing servletParam.
        if ( arg0.equalsIgnoreCase("axis.ServerConfigFile")  && servletParam != null) {
        	return servletParam.getAxisConfigFile(this.getClass().getName());
        }
    	return null;
    }    
        
    
    @Override
    public String getServletName() {
    	if (servletParam != null) {
        	// Uses the same per-class config that getServletConfig returns.
        	return servletParam.getServletConfig(this.getClass().getName()).getServletName();
        }
    	return null;
    }

    /**
     * Turns the AuthId SOAP header value into the user name stored in the User request attribute.
     */
    public interface IAuthIdParser {
        String getUserName(String authId);
    }
}
