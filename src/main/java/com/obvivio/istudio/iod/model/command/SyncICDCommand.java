package com.obvivio.istudio.iod.model.command;

import com.obvivio.istudio.iod.model.ICachedSource;
import com.obvivio.istudio.iod.model.IRelationalColumn;

import java.util.Iterator;

import org.eclipse.emf.common.command.AbstractCommand;

/**
 * Brings a cached source in line with its key: columns named in the primary key are marked as
 * key columns. Compiling the cache table on the server needs messages this client cannot send,
 * so the sink is warned of that.
 */
public class SyncICDCommand extends AbstractCommand
{
	/**
	 * Sync settings of a cache: the server names of its connection, its source and its
	 * incremental update source.
	 */
	public static class SyncICDParams extends SyncCommand.SyncParams
	{
		private String connectionServerName;
		private String sourceServerName;
		private String incrementalUpdateSourceServerName;

		public void setConnectionServerName(String name) { connectionServerName = name; }
		public void setSourceServerName(String name) { sourceServerName = name; }
		public void setIncrementalUpdateSourceServerName(String name) { incrementalUpdateSourceServerName = name; }
	}

	private final ICachedSource cache;
	private final SyncICDParams params;

	public SyncICDCommand(ICachedSource cache, SyncICDParams params)
	{
		this.cache = cache;
		this.params = params;
	}

	protected boolean prepare()
	{
		return cache != null;
	}

	public boolean canUndo()
	{
		return false;
	}

	public void execute()
	{
		if (cache.getColumns() != null)
		{
			for (Iterator<IRelationalColumn> it = cache.getColumns().getColumns().iterator(); it.hasNext();)
			{
				IRelationalColumn col = it.next();
				col.setSourceInKey(cache.getPrimaryKey().contains(col.getName()));
			}
		}
		params.notSynchronized("The cache table of " + params.sourceServerName);
	}

	public void redo()
	{
		execute();
	}
}
