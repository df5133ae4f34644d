package com.prilelin.sdk.scripting.idapioperations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.scripting.AbstractIDAPIOperation;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Upload a file to the server
 **/

public class InstallFile extends AbstractIDAPIOperation
{
	final static String SYNTAX = ""+
		"<InstallFile> \n"+
		"[<Description>]Description of file</Description>]\n"+
		"<From>SourcePath</FileName>\n"+
		"<To>DestinationPath</To>\n"+
		"</InstallFile>\n";
	public InstallFile()
	{
		super("InstallFile",SYNTAX);
	}
	/**
	 * Uploads the local file named by From as the server file named by To; a missing file raises
	 * sdk.FileNotFound with its name and path before any server call is made.
	 */
	public void execute(String serverURL, String domain, String user, String password, Element op)
		throws LocalizedException
	{  
		String fileName = getText(getElement(op, "From"));
		String to = getText(getElement(op, "To"));
		// Description is optional in SYNTAX, so it is looked up with false.
		String desc =   getText(getElement(op, "Description", false));
		File file = new File(fileName);
		if (!file.exists())
			throw new LocalizedException("sdk.FileNotFound".intern(), file.getName(), file.getPath());
		uploadFile(fileName, to, desc, serverURL, domain, user, password);
	}
	
}
