package com.prilelin.ccs.batch;

import com.prilelin.repository.ObjectName;

/**
 * Captures the state of a transaction at a point in time. The status holds the
 * same values as the WorkflowTransaction from which an instance is created. The
 * intent of this class is to represent the last known state of a transaction.
 * 
 */
public final class WorkflowTransactionStatus{

	final ObjectName m_mdid;
	final String m_wtid;
	final int m_state;
	final String m_returnValue;
	final long m_start, m_end;
	final String m_annotation;
	final String m_progress;

	/**
	 * The values are captured once. Later changes to the transaction are not reflected in this
	 * status.
	 */
	WorkflowTransactionStatus(WorkflowTransaction wt){
		// The transaction's database must be non-null.
		m_mdid = wt.getDatabase().getMetadataID();
		m_wtid = wt.getID();
		m_state = wt.getState();
		m_returnValue = wt.getReturnValue();
		m_start = wt.getStart();
		m_end = wt.getEnd();
		m_annotation = wt.getAnnotation();
		m_progress = wt.getProgress();
	}

	public ObjectName getMetadataID(){
		return m_mdid;
	}

	public String getID(){
		return m_wtid;
	}

	public int getState(){
		return m_state;
	}

	public String getReturnValue(){
		return m_returnValue;
	}

	public long getStart(){
		return m_start;
	}

	public long getEnd(){
		return m_end;
	}

	public String getAnnotation(){
		return m_annotation;
	}

	public String getProgress(){
		return m_progress;
	}

}
