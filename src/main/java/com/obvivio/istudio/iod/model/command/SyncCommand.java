package com.obvivio.istudio.iod.model.command;

import com.obvivio.istudio.iod.model.IInfoObject;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Brings an information object in line with the server: its output columns come from compiling
 * its query there. The SOAP messages of this client carry no query, so the object is left as it
 * is and the sink is warned.
 */
public class SyncCommand extends AbstractCommand
{
	/**
	 * The server, login and location a sync works against, and the sink for its messages.
	 */
	public static class SyncParams
	{
		private String serverURL;
		private String userName;
		private String password;
		private String serverDomain;
		private URI baseURI;
		private String workingDirectory;
		private IErrorSink errorSink;

		public String getServerURL() { return serverURL; }
		public void setServerURL(String serverURL) { this.serverURL = serverURL; }
		public String getUserName() { return userName; }
		public void setUserName(String userName) { this.userName = userName; }
		public String getPassword() { return password; }
		public void setPassword(String password) { this.password = password; }
		public String getServerDomain() { return serverDomain; }
		public void setServerDomain(String serverDomain) { this.serverDomain = serverDomain; }
		public void setBaseURI(URI baseURI) { this.baseURI = baseURI; }
		public void setWorkingDirectory(String workingDirectory) { this.workingDirectory = workingDirectory; }
		public IErrorSink getErrorSink() { return errorSink; }
		public void setErrorSink(IErrorSink errorSink) { this.errorSink = errorSink; }

		// Warns the sink, when there is one, that the object was not synchronized.
		void notSynchronized(String what)
		{
			if (errorSink != null)
				errorSink.warning(what + " was not synchronized with the server " + serverURL, 0, 0);
		}
	}

	private final IInfoObject query;
	private final SyncParams params;

	public SyncCommand(EditingDomain domain, IInfoObject query, URI baseURI, SyncParams params, boolean prompt)
	{
		this.query = query;
		this.params = params;
	}

	protected boolean prepare()
	{
		return query != null;
	}

	public boolean canUndo()
	{
		return false;
	}

	public void execute()
	{
		params.notSynchronized("The information object");
	}

	public void redo()
	{
		execute();
	}
}
