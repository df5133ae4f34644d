/*
 * Holds a SQL domain, two ordered lists of initialisation command strings (one for queries, one
 * for stored procedures) and an optional clause helper that is set after construction.
 */
package com.prilelin.typesystem;

import java.util.ArrayList;
import java.util.List;

public class SQLSpace
{
	private SQLBaseDomain domain;
	private List		  queryInitCommands = new ArrayList();
	private List		  storedProcInitCommands = new ArrayList();	
	private SQLBaseDomain.IClauseHelper clauseHelper = null;
    
    public SQLSpace(SQLBaseDomain domain)
    {
        this.domain = domain;
    }
    
    public SQLBaseDomain getSQLDomain()
    {
        return domain;
    }


	/**
	 * Null commands are skipped; duplicates are kept, in insertion order.
	 */
	public void addQueryInitCommand(String command)
	{
		if (command != null)
		{
			queryInitCommands.add(command);
		}
		
	}

	public void addStoredProcInitCommand(String command)
	{
		if (command != null)
		{
			storedProcInitCommands.add(command);
		}
	}

	/**
	 * Returns the backing list itself, so callers see later additions and can modify it.
	 */
	public List getQueryInitCommands()
	{
		return queryInitCommands;
	}

	public List getStoredProcInitCommands()
	{
		return storedProcInitCommands;
	}
    
    public void setClauseHelper(SQLBaseDomain.IClauseHelper helper)   
    {
        this.clauseHelper = helper;
    }
    
    public SQLBaseDomain.IClauseHelper getClauseHelper()
    {
        return this.clauseHelper;
    }
    
    
}
