package com.obvivio.istudio.iod.model.command;

/**
 * Receives the errors and warnings of a model command, with the line and column they refer to
 * (0 when they refer to no text).
 */
public interface IErrorSink
{
	void error(String error, long line, long column);

	void warning(String error, long line, long column);
}
