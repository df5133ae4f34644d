package com.obvivio.common.connectionconfig;

import com.obvivio.common.localization.LocalizedException;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The externalized connection configuration: an XML file, named by the server template's
 * ConnConfigFile setting, that is read once at startup.
 */
public class ExternalizedConnConfig
{
	private Document config;

	/**
	 * Reads the file; a null name means there is no such file.
	 */
	public void readConnectionConfiguration(String filename) throws LocalizedException
	{
		if (filename == null)
			return;
		try {
			config = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(new File(filename));
		}
		catch (Exception e) {
			throw new LocalizedException("nie.system.ConnectionConfigurationFileReadError", e, new String[] { filename, e.toString() });
		}
	}
}
