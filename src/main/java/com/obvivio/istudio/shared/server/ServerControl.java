package com.obvivio.istudio.shared.server;

import com.obvivio.schemas.actuate11.Login;
import com.obvivio.schemas.actuate11.LoginResponse;
import com.obvivio.schemas.wsdl.ActuateSoapBindingStub;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.apache.axis.attachments.AttachmentPart;

/**
 * A logged-in SOAP session with a server volume. Sessions are pooled by URL, domain and
 * credentials: getFromPool hands out an idle one or logs in anew, and release puts it back.
 */
public class ServerControl
{
	private static final Map<String, LinkedList<ServerControl>> POOL = new HashMap<String, LinkedList<ServerControl>>();

	private final String key;
	private final ActuateSoapBindingStub soapPort;

	private ServerControl(String key, URL url, String user, String password, String domain)
		throws RemoteException
	{
		this.key = key;
		com.obvivio.schemas.actuate11.wsdl.ActuateSoapBindingStub login =
			new com.obvivio.schemas.actuate11.wsdl.ActuateSoapBindingStub(url, null);
		login.setHeader(null, "TargetVolume", domain);
		login.setHeader(null, "Locale", "en_US");
		Login request = new Login();
		request.setUser(user);
		request.setPassword(password);
		request.setDomain(domain);
		LoginResponse response = login.login(request);

		soapPort = new ActuateSoapBindingStub(url, null);
		soapPort.setHeader(null, "AuthId", response.getAuthId());
		soapPort.setHeader(null, "Locale", "en_US");
		soapPort.setHeader(null, "TargetVolume", domain);
	}

	public static synchronized ServerControl getFromPool(URL url, String user, String password, String domain)
		throws RemoteException
	{
		String key = url + "\n" + domain + "\n" + user + "\n" + password;
		LinkedList<ServerControl> idle = POOL.get(key);
		if (idle != null && !idle.isEmpty())
			return idle.removeFirst();
		return new ServerControl(key, url, user, password, domain);
	}

	public static synchronized void release(ServerControl control)
	{
		LinkedList<ServerControl> idle = POOL.get(control.key);
		if (idle == null)
		{
			idle = new LinkedList<ServerControl>();
			POOL.put(control.key, idle);
		}
		idle.add(control);
	}

	public ActuateSoapBindingStub getSoapPort()
	{
		return soapPort;
	}

	/**
	 * Attaches the file at path to the next requests under the given content id, which the
	 * request's Attachment names.
	 */
	public void setFileAttachment(String path, String contentId)
	{
		AttachmentPart part = new AttachmentPart(new DataHandler(new FileDataSource(path)));
		part.setContentId(contentId);
		soapPort.addAttachment(part);
	}

	public void clearAttachment()
	{
		soapPort.clearAttachments();
	}
}
