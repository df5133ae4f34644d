package com.obvivio.istudio.iod.model.command;

import com.obvivio.istudio.iod.model.IRelationalMap;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Brings a relational map in line with the server: the columns of a native-query map come from
 * the query's description there. The SOAP messages of this client carry no query, so the map is
 * left as it is and the sink is warned.
 */
public class SyncMapCommand extends AbstractCommand
{
	/**
	 * Sync settings of a map: its connection name and whether the query is compiled too.
	 */
	public static class SyncMapParams extends SyncCommand.SyncParams
	{
		private String connectionName;
		private boolean compile = true;

		public void setConnectionName(String connectionName) { this.connectionName = connectionName; }
		public void setCompile(boolean compile) { this.compile = compile; }
	}

	private final IRelationalMap map;
	private final SyncMapParams params;

	public SyncMapCommand(EditingDomain domain, IRelationalMap map, URI baseURI, SyncMapParams params)
	{
		this.map = map;
		this.params = params;
	}

	protected boolean prepare()
	{
		return map != null;
	}

	public boolean canUndo()
	{
		return false;
	}

	public void execute()
	{
		params.notSynchronized("The map");
	}

	public void redo()
	{
		execute();
	}
}
