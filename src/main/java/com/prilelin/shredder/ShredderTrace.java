package com.prilelin.shredder;

/**
 * Interface to support optional shredder trace ability.
 */
public interface ShredderTrace
{
	/**
	 * Trace an exception.
	 * @param e
	 */
	public void trace(Exception e);
	
	/**
	 * Trace a message (no args).
	 * @param message
	 */
	public void trace(String message);
	
	/**
	 * Trace a message (single argument)
	 * @param message
	 * @param arg
	 */
	public void trace(String message, Object arg);
	
	/**
	 * Trace a message (multiple arguments)
	 * @param message
	 * @param args
	 */
	public void trace(String message, Object[] args);
}
