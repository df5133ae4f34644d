package com.prilelin.repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * class InputStreamDataSource implements a javax.activation.DataSource that
 * returns its data as an input stream. It cannot return data as an output stream.
 * 
 */
public final class InputStreamDataSource implements DataSource {

	/**
	 * The stream is held as given. Every getInputStream call returns the same instance, so the
	 * data can be consumed only once.
	 */
	public InputStreamDataSource(String type, String name, InputStream str) {
		m_type = type;
		m_name = name;
		m_stream = str;
	}

	public String getContentType() {
		return m_type;
	}

	public InputStream getInputStream() {
		return m_stream;
	}

	public String getName() {
		return m_name;
	}

	/**
	 * Always throws, because this source is read-only.
	 */
	public OutputStream getOutputStream() throws IOException {
		throw new IOException("cannot return output stream from InputStreamDataSource");
	}

	final InputStream m_stream;
	final String m_type;
	final String m_name;
}
