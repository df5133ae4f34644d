package com.prilelin.nie.compiler;

/**
 * Provides an interface for accessing error locations for syntax errors detected
 * during parsing.
 */
public interface IErrorState
{
	/**
	 * @return line number of overall syntax error
	 */
	public int getLineNumber();

	/**
	 * @return column number of overall syntax error
	 */
	public int getColumnNumber();

	/**
	 * @return The String containing the line where error occurred.
	 */
	public String getOffendingLine();

	/**
	 * @return String pointing to the offending text
	 */
	public String getPointerToError();
}
