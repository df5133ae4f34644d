/*
 * Collects the outcome for a query: its metadata, error strings, localized warnings, and whether
 * it is optimizable. Callers fill it through the add and set methods and read it back later.
 */
package com.prilelin.sql;

import com.obvivio.common.localization.LocalizedMessage;

import java.util.List;
import java.util.Vector;

public class SQLQueryResult {
	
	private SQLObjectMetadata md = null;
	private List errors = new Vector();
	private List warnings = new Vector();
	/**
	 * Package-private and false by default; setIsQueryOptimizable changes it.
	 */
	boolean isQueryOptimizable = false;
	
	public SQLQueryResult(){

	}

	/**
	 * The given warnings list is stored as is, so later addWarning calls append to the caller's
	 * list.
	 */
	public SQLQueryResult(SQLObjectMetadata md, List warnings){
		this.md = md;
		this.warnings = warnings;
	}

	public boolean isQueryOptimizable() {
		return isQueryOptimizable;
	}
	
	/**
	 * Copies the errors into a new array, so the returned array doesn't change when more errors
	 * are added.
	 */
	public String[] getErrors() {
		
		String[] cmArray = new String[errors.size()];
		String cm = null;
		for(int i = 0; i < errors.size(); i++){
			cm = (String)errors.get(i);
			cmArray[i] = cm;
		}
		return cmArray;
	}
	
	
	public void addError(String err){
		this.errors.add(err);	
	}
	
	public List getWarnings(){
		return this.warnings;
	}

	public void addWarning(LocalizedMessage warn){
		this.warnings.add(warn);
	}

	public SQLObjectMetadata getMetadata(){
		return this.md;
	}

	public void setMetadata(SQLObjectMetadata md){
		this.md = md;
	}
	
	public void setIsQueryOptimizable(boolean b) {
		isQueryOptimizable = b;
	}
}
