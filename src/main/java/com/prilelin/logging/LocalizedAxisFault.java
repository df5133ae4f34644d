/*
 * Builds a SOAP fault from an exception for a named operation, with fault code "Server" and a
 * fixed fault string. Exceptions that are not LocalizedException are first converted by
 * ConfigUtil.handleException. The detail holds a RequestName element, an ErrorCode element mapped
 * from the message key, and a Description element. That Description carries the message, localized
 * for the current Axis MessageContext, and up to three Parameter elements.
 */
package com.prilelin.logging;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.webserver.AxisUtil;

import java.util.ArrayList;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LocalizedAxisFault extends AxisFault
{
public LocalizedAxisFault(String operation, Exception exception)
	{
		LocalizedException le;
		if(exception instanceof LocalizedException)
			le = (LocalizedException)exception;
		else
			le = ConfigUtil.handleException(exception);
		
		// now set the fault string
		String message = le.getMessage(AxisUtil.getLocale(MessageContext.getCurrentContext()));
		// The error code is the mapped ID of the message key, as decimal text.
		String errorCode = Integer.toString(LogConstants.getActuateErrorID(le.getMessageKey()));

		setFaultCodeAsString("Server");
		setFaultString("Soap Server error.");
		ArrayList alElements = new ArrayList(5);
		Element elt = XMLUtils.StringToElement("", "RequestName", operation);
		alElements.add(elt);
		elt = XMLUtils.StringToElement("", "ErrorCode", errorCode);
		alElements.add(elt);
		try{
			Document doc = XMLUtils.newDocument();
			Element edesc = doc.createElement("Description");
			alElements.add(edesc);
			Element emsg = doc.createElement( "Message" );
			edesc.appendChild(emsg);
			emsg.appendChild(doc.createTextNode(message));
			// The "UnexpectedException" key gets no parameters. Otherwise, an exception with five
			// arguments produces Parameter1 to Parameter3 only.
			if (!le.getMessageKey().equals("UnexpectedException")){
				for (int i=0; i < le.getArgs().length && i < 3; i++){
					Element eparam = doc.createElement("Parameter" + (i+1));
					edesc.appendChild(eparam);				
					eparam.appendChild(doc.createTextNode(le.getArgs()[i]));
				}
			}
		}catch(Exception xe) {
			// If building the DOM description fails, a plain Description element holding the
			// exception's message is added.
			elt = XMLUtils.StringToElement("", "Description", xe.getMessage());
			alElements.add(elt);
		}
		
		// The detail elements keep the order in which they were added: RequestName, ErrorCode,
		// then Description.
		setFaultDetail((Element[]) alElements.toArray(new Element[0]));
	}
}
